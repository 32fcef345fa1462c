/*
 * Runs the settings screen and routes taps on four bound views through one onClick switch: opening
 * the password-change screen, going back, logging out, and opening this app's store listing.
 * ButterKnife binds the views and click handler in onCreate after setContentView, and onDestroy
 * releases that binding. Logging out stops services according to the role reported by
 * MyApplication.instance, blanks the stored session keys, and starts the login screen in a cleared
 * task.
 */
package com.tallanex.school.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.service.UpdateLocationService;

import java.util.List;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    private Unbinder unbinder;
    /**
     * Resolved when the activity object is built, before onCreate; it is applied to titleTv only
     * after binding, because titleTv stays null until ButterKnife.bind runs.
     */
    private String title = AppUtils.getString(R.string.activity_setting);


    @OnClick({R.id.activity_setting_modify_pwd_ll,
            R.id.com_title_back_iv, R.id.activity_setting_quit_iv,
            R.id.activity_setting_star_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_modify_pwd_ll:
                Intent intent = new Intent(this, ModifyPwdActivity.class);
                startActivity(intent);
                break;


            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.activity_setting_quit_iv:
                // For a teacher the location, background and socket services are stopped and the
                // on-the-way flag is set false; for a parent only the socket service is stopped;
                // any other role stops nothing but still has its session cleared below.
                if (MyApplication.instance.isTeacher()) {
                    Intent locationServiceIntent = new Intent(this, UpdateLocationService.class);
                    stopService(locationServiceIntent);
                    SpUtils.putBoolean(this, "IS_On_The_Way", false);
                    stopService(new Intent(getApplicationContext(), BackGroundService.class));
                    stopService(new Intent(getApplicationContext(), SocketService.class));
                } else if (MyApplication.instance.isParent()) {
                    stopService(new Intent(getApplicationContext(), SocketService.class));
                }

                // Session keys are overwritten with empty strings rather than removed, and the
                // channel-id upload flag is reset along with them.
                SpUtils.putString(this, "token", "");
                SpUtils.putString(this, "TEACHER_ID", "");
                SpUtils.putString(this, "USER_ID", "");
                SpUtils.putString(this, "userType", "");
                MyApplication.instance.channelIdUploaded = false;
                Intent loginIntent = new Intent(this, LoginMainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards every activity in the current task,
                // so pressing back on the login screen cannot return to settings or any screen
                // behind it.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                Toast.makeText(this, getString(R.string.setting_activity_quit_sucess), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.activity_setting_star_ll:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PackageManager pm = getPackageManager();
                List<ResolveInfo> appList = pm.queryIntentActivities(marketIntent, PackageManager.GET_INTENT_FILTERS);
                // A null or empty query result means no store app can open the link, so a long
                // toast is shown instead of starting the intent.
                boolean willCrash = appList == null || appList.size() <= 0;
                if (!willCrash) {
                    startActivity(marketIntent);
                }
                if (willCrash) {
                    AppUtils.showLongToast(SettingActivity.this, getString(R.string.setting_activity_prsise_no_market));
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        unbinder = ButterKnife.bind(this);

        titleTv.setText(title);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
