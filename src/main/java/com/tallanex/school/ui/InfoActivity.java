/*
 * Shows and edits the signed-in parent's or teacher's profile: photo, address, masked phone number
 * and name. loadUserInfo fetches the profile with an id read from shared preferences and fills the
 * views by role. It runs at start and again whenever an IntEvent with value 1 arrives. The photo
 * flow runs from a bottom popup menu, through the camera or a picked image, to a crop, and
 * onActivityResult uploads the cropped image, shows it and posts IntEvent 3. The static helpers
 * take the activity as an argument and use its photo fields and disposables, and onDestroy
 * releases the disposables, view bindings and event-bus registration.
 */
package com.tallanex.school.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.IntEvent;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.UserInfoResponse;
import com.tallanex.school.keyboard.KeyboardVisibilityListener;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.photo.ImageUtils;

import app.util.AppUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息界面
 *
 */

public class InfoActivity extends BaseActivity {

    public static final int NONE = 0;

    @BindView(R.id.com_title_back_iv)
    ImageView backIv;
    @BindView(R.id.com_title_tv)
    TextView titleTv;
    @BindView(R.id.activity_info_head_iv)
    ImageView headIv;
    @BindView(R.id.activity_info_addrss_tv)
    TextView addressTv;
    @BindView(R.id.activity_phone_tv)
    TextView phoneTv;
    @BindView(R.id.activity_info_name_tv)
    EditText nameTv;
    @BindView(R.id.activity_info_ll)
    LinearLayout infoLL;

    private Unbinder unbinder;
    private String title = AppUtils.getString(R.string.activity_info);
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Target file for the camera shot; startCamera sets it before launching the capture, and it is
     * read when result 3023 returns.
     */
    private File photoFile;

    private Bitmap photoBitmap;
    /**
     * Image to be cropped and then decoded: set from the picked image (3021) or the scanned
     * capture (3023), and read when 3024 returns.
     */
    private Uri photoUri;
    PopupWindow popupWindow;

    /**
     * Local path of the saved cropped bitmap that gets uploaded; the upload's success callback
     * reads it again to show the new photo.
     */
    String photoPath = null;

    @OnClick({R.id.com_title_back_iv, R.id.activity_info_head_iv, R.id.activity_info_addrss_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_title_back_iv:
                finish();
                break;
            case R.id.activity_info_head_iv:
                // A fresh menu and PopupWindow are built on every tap, and each option listener is
                // given this activity.
                View headMenuView = LayoutInflater.from(this).inflate(R.layout.layout_upload_head_pop, null);
                TextView albumTv = headMenuView.findViewById(R.id.pop_upload_album_tv);
                TextView photographTv = headMenuView.findViewById(R.id.pop_upload_photograph_tv);
                TextView cancelTv = headMenuView.findViewById(R.id.pop_upload_cancel_tv);

                albumTv.setOnClickListener(new InfoPickImageClickListener(this));
                photographTv.setOnClickListener(new InfoCameraClickListener(this));
                cancelTv.setOnClickListener(new InfoDismissClickListener(this));

                // The last argument makes the popup focusable, and with outside touches enabled, a
                // tap outside closes it.
                popupWindow = new PopupWindow(headMenuView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(infoLL, Gravity.BOTTOM, 0, 0);
                // Dims the activity window to half opacity while the menu is open.
                CommonUtils.setWindowAlpha(this, 0.5f);
                popupWindow.setOnDismissListener(new InfoPopupDismissListener(this));
                break;
            case R.id.activity_info_addrss_ll:
                startActivity(new Intent(this, SearchAddressActivity.class));
                break;
        }
    }
    /**
     * Requests the profile for the current role and fills the views in onSuccess; with neither
     * role, no request is made.
     */
    final void loadUserInfo() {
        ErrorHandlingSubscriber<UserInfoResponse> subscriber = new ErrorHandlingSubscriber<UserInfoResponse>(this, true) {
            @Override
            protected void onSuccess(UserInfoResponse response) {
                if (MyApplication.instance.isParent()){
                    // When empty, the parent fields fall back to a default head image, an address
                    // prompt and a default user name.
                    if (AppUtils.isNotEmptyString(response.userImgUrl)) {
                        ImageUtils.loadImageInFragment(InfoActivity.this, headIv, response.userImgUrl);
                    } else {
                        headIv.setImageResource(R.mipmap.xb_default_head_img);
                    }

                    addressTv.setText(AppUtils.isNotEmptyString(response.addrName)
                            ? response.addrName : getString(R.string.activity_info_input_address));

                    // Requiring more than 8 characters keeps indices 3 to 6 inside the array; e.g.
                    // "01234567890" shows as "012****7890". An empty or shorter number leaves
                    // phoneTv unchanged.
                    if (AppUtils.isNotEmptyString(response.phoneNum) && response.phoneNum.length() > 8) {
                        char[] chars = response.phoneNum.toCharArray();
                        for (int i = 3; i < 7; i++) {
                            chars[i] = '*';
                        }
                        phoneTv.setText(new String(chars));
                    }

                    nameTv.setText(AppUtils.isNotEmptyString(response.userName)
                            ? response.userName : getString(R.string.fragment_me_xb_user));
                } else if (MyApplication.instance.isTeacher()){
                    // Teacher fields fall back to empty strings, and the photo URL is passed to
                    // the loader as is, empty or not.
                    ImageUtils.loadImageInFragment(InfoActivity.this, headIv, response.teacherVo.imgUrl);

                    addressTv.setText(AppUtils.isNotEmptyString(response.teacherVo.addrName)
                            ? response.teacherVo.addrName : "");

                    if (AppUtils.isNotEmptyString(response.teacherVo.phoneNum) && response.teacherVo.phoneNum.length() > 8) {
                        char[] chars = response.teacherVo.phoneNum.toCharArray();
                        for (int i = 3; i < 7; i++) {
                            chars[i] = '*';
                        }
                        phoneTv.setText(new String(chars));
                    }

                    nameTv.setText(AppUtils.isNotEmptyString(response.teacherVo.realName)
                            ? response.teacherVo.realName : "");
                }

            }
        };

        subscriber.setSubscribeListener(disposables);
        if (MyApplication.instance.isParent()) {
            // Both ids come from the same private preferences file under different keys, and each
            // defaults to an empty string when its key is absent.
            SharedPreferences sp = this.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
            String userId = sp.getString("USER_ID", "");
            BusApiClient.getInstance().getUserInfo(subscriber, userId);
        } else if (MyApplication.instance.isTeacher()){
            SharedPreferences sp = this.getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
            String userId = sp.getString("TEACHER_ID", "");
            BusApiClient.getInstance().getTeacherUserInfo(subscriber, userId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        unbinder = ButterKnife.bind(this);

        // Registration is checked first so the activity is registered only once; onDestroy
        // unregisters it with the same check.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

        backIv.setImageResource(R.mipmap.com_title_back_white_img);
        titleTv.setText(title);
        titleTv.setTextColor(getResources().getColor(R.color.white));

        // Only parents may edit the name; for them a keyboard listener is set up and given
        // InfoNameFocusListener, built with this activity.
        if (MyApplication.instance.isParent()){
            nameTv.setEnabled(true);
            KeyboardVisibilityListener keyboardListener = new KeyboardVisibilityListener(this);
            keyboardListener.setListener(new InfoNameFocusListener(this));
        } else if (MyApplication.instance.isTeacher()){
            nameTv.setEnabled(false);
        }

        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscribers registered through setSubscribeListener, including those from
        // loadUserInfo and updateName.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (EventBusHelper.getInstance().isRegistered(this)){
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * MAIN mode delivers on the UI thread, where loadUserInfo's callbacks update the views. Only
     * value 1 reloads; other values, such as the 3 this activity posts, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntEvent event) {
        if (event != null && event.value == 1) {
            loadUserInfo();
        }
    }

    /**
     * Sends the new name; the subscriber is added to the activity's disposables, so it is disposed
     * with the activity.
     */
    static void updateName(final InfoActivity activity, String nick) {
        final ErrorHandlingSubscriber<BaseModel> subscriber = new InfoSyncCallback(activity, activity, false);
        subscriber.setSubscribeListener(activity.disposables);
        BusApiClient.getInstance().modifyUserName(subscriber, nick);
    }

    /**
     * Checks that storage is mounted, then, on Android 6.0 and later, the camera and storage
     * permissions; capture is launched only when both are granted.
     */
    static void startCamera(final InfoActivity activity) {
        if (ImageUtils.isSdCardMounted()) {
            //判断6.0相机权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                int storagePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Each case requests only what is missing, all under request code 104, and returns
                // without opening the camera, so this call starts no capture.
                if (cameraPermission != PackageManager.PERMISSION_GRANTED && storagePermission != PackageManager.PERMISSION_GRANTED) {

                    //如果什么权限都没有
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                    return;
                }
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

                    //没有相机权限
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 104);
                    return;
                }
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {

                    //没有读写权限
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                    return;
                }
            }

            try {
                // Photos go to DCIM/Photo on external storage; the folder is created if absent,
                // and ImageUtils supplies the file name.
                File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Stored on the activity before launching so the 3023 result can find the file.
                activity.photoFile = new File(file, ImageUtils.createImageFileName());
                activity.startActivityForResult(ImageUtils.buildCaptureIntent(activity.photoFile), 3023);
            } catch (ActivityNotFoundException anf) {
                // If no app handles the capture intent, the user gets a toast instead of a crash.
                AppUtils.showLongToast(activity, activity.getString(R.string.info_has_not_photo));
            }

        } else {
            AppUtils.showShortToast(activity, activity.getString(R.string.has_not_sdcasd));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns at once and also skips super.onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 3021:
                // The chosen image arrives as the intent's data Uri, so this branch needs a
                // non-null data intent.
                photoUri = data.getData();
                ImageUtils.cropImage(photoUri, this);
                break;
            case 3023:
                // 3023 records the scanned Uri of the captured file; scanMedia also starts the crop.
                photoUri = ImageUtils.scanMedia(this, photoFile);
                break;
            case 3024:
                // Decodes whichever Uri 3021 or 3023 stored, so 3024 relies on one of them having
                // run in this activity instance.
                photoBitmap = ImageUtils.decodeUri(this, photoUri);
                photoPath = null; // an unreadable photo must not upload the previous one again
                if (photoBitmap != null) {
                    photoPath = ImageUtils.saveBitmap(photoBitmap);
                }

                if (AppUtils.isNotEmptyString(photoPath)) {
                    ErrorHandlingSubscriber<BaseModel> subscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                        // Shows the local file instead of fetching the image again, then posts
                        // IntEvent 3 for other subscribers.
                        @Override
                        protected void onSuccess(BaseModel baseModel) {
                            ImageUtils.loadFileInto(InfoActivity.this, headIv, new File(photoPath));
                            EventBusHelper.getInstance().post(new IntEvent(3));
                        }
                    };

                    // Parents and teachers upload to different endpoints, each sending the file as
                    // an image/jpg body.
                    if (MyApplication.instance.isParent()) {
                        okhttp3.RequestBody requestFile = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), new File(photoPath));
                        BusApiClient.getInstance().uploadUserImage(subscriber, requestFile);
                    } else if (MyApplication.instance.isTeacher()){
                        okhttp3.RequestBody requestFile = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpg"), new File(photoPath));
                        BusApiClient.getInstance().uploadTeacherImage(subscriber, requestFile);
                    }

                } else {
                    // A missing or undecodable crop ends in a toast, and nothing is uploaded.
                    AppUtils.showShortToast(this, getString(R.string.info_has_not_photo));
                }

                break;
        }
        // Reached only for RESULT_OK, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageBegin in onResume under the same page name.
        TalkingDataSDK.onPageEnd(InfoActivity.this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(InfoActivity.this, title);
    }
}
