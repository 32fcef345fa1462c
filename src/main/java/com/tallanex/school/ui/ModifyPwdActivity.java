/*
 * Lets a signed-in parent or teacher change their password. The confirm click reads the current,
 * new and repeated new passwords. It stops with a toast at the first empty one or at a mismatch,
 * then calls the parent or teacher password API chosen by MyApplication's role checks. On success
 * it shows a toast and closes the screen, and onDestroy disposes the request container before
 * unbinding the views.
 */
package com.tallanex.school.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

public class ModifyPwdActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    /**
     * This is resolved through AppUtils.getString when the activity object is created, and
     * onCreate puts it in the title bar.
     */
    private String title = AppUtils.getString(R.string.activity_modify_pwd);

    @BindView(R.id.activity_modify_original_pwd_et)
    EditText originalPwdEt;
    @BindView(R.id.activity_modify_new_pwd_et)
    EditText newPwdEt;
    @BindView(R.id.activity_modify_new_repeat_pwd_et)
    EditText newRepeatPwdEt;
    private CompositeDisposable disposables = new CompositeDisposable();

    @OnClick({R.id.com_title_back_iv, R.id.activity_modify_pwd_sure_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.activity_modify_pwd_sure_iv:
                // The checks run in the order current, new, repeat, and each empty field gets
                // focus. A mismatch shows a toast without moving focus. For example, new "abc1"
                // and repeat "abc2" pass all three empty checks and stop at equals, which compares
                // exactly and is case-sensitive.
                String originalPwd = originalPwdEt.getText().toString();
                if (AppUtils.isEmptyString(originalPwd)) {
                    AppUtils.showShortToastRes(this, R.string.login_pwd_null);
                    originalPwdEt.requestFocus();
                    return;
                }
                String newPwd = newPwdEt.getText().toString();
                if (AppUtils.isEmptyString(newPwd)) {
                    AppUtils.showShortToastRes(this, R.string.login_new_pwd_null);
                    newPwdEt.requestFocus();
                    return;
                }
                String repeatPwd = newRepeatPwdEt.getText().toString();

                if (AppUtils.isEmptyString(repeatPwd)) {
                    AppUtils.showShortToastRes(this, R.string.login_repeat_pwd_null);
                    newRepeatPwdEt.requestFocus();
                    return;
                }
                if (!newPwd.equals(repeatPwd)) {
                    AppUtils.showShortToastRes(this, R.string.login_pwd_not_equal);
                    return;
                }

                ErrorHandlingSubscriber<BaseModel> errorHandlingSubscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                    @Override
                    protected void onSuccess(BaseModel responseBody) {
                        AppUtils.showShortToastRes(ModifyPwdActivity.this, R.string.activity_register_pwd_modify_sucess);
                        ModifyPwdActivity.this.finish();
                    }
                };
                errorHandlingSubscriber.setSubscribeListener(disposables);
                // If neither isParent nor isTeacher returns true, no request is sent, and after
                // validation the click shows nothing.
                if (MyApplication.instance.isParent()) {
                    BusApiClient.getInstance().modifyUserPassword(errorHandlingSubscriber, originalPwd, newPwd);
                } else if (MyApplication.instance.isTeacher()) {
                    BusApiClient.getInstance().modifyTeacherPassword(errorHandlingSubscriber, originalPwd, newPwd);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        unbinder = ButterKnife.bind(this);
        titleTv.setText(title);
        // For any language other than Chinese, all three password fields get the sans-serif
        // typeface.
        if (!LanguageUtils.isChinese()) {
            originalPwdEt.setTypeface(Typeface.SANS_SERIF);
            newPwdEt.setTypeface(Typeface.SANS_SERIF);
            newRepeatPwdEt.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing comes before unbind, so no pending callback runs against cleared view fields.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
