/*
 * Teacher login screen. After ButterKnife binds the phone field, the password field and the
 * protocol toggle, one onClick handles every tappable view. The login branch checks, in this
 * order, that the phone is present, that it is well formed, that the protocol is accepted and that
 * a password is present. It shows a toast and stops at the first failure; otherwise it calls
 * loginTeacher. On success it saves the token, teacher id and phone through SpUtils and opens the
 * main screen. Request subscriptions are collected in a CompositeDisposable that is disposed in
 * onDestroy, and onResume refills the phone field from preferences.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.LoginResponse;
import com.tallanex.school.util.LanguageUtils;
import com.tallanex.school.prefs.SpUtils;
import app.util.AppUtils;

/**
 * 教师登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * The selected state of this view serves as the protocol-acceptance flag. onCreate resets it
     * to false and the login branch checks it.
     */
    @BindView(R.id.activity_login_protocol_iv)
    ImageView protcolIv;

    @BindView(R.id.login_pwd_et)
    EditText pwdEt;

    @BindView(R.id.login_phone_et)
    EditText phoneEt;

    /**
     * The phone number is captured when login is tapped and read again in onSuccess. A second tap
     * before the response arrives overwrites the value that will be saved.
     */
    private String phone;
    private Unbinder unbinder;
    /**
     * The name reported to TalkingData as the page begins in onResume and ends in onPause.
     */
    private String pageName = "教师登录";

    @OnClick({R.id.activity_login_protocol_iv, R.id.activity_login_tv, R.id.back_iv, R.id.activity_login_findpwd_tv,
            R.id.activity_login_protocol_tv, R.id.activity_login_protocol_privacy_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to the role chooser and finishes this screen, so it is not left on the
            // back stack.
            case R.id.back_iv:
                LoginMainActivity.launch(this);
                finish();
                break;
            case R.id.activity_login_protocol_iv:
                // Each tap flips acceptance between on and off.
                protcolIv.setSelected(!protcolIv.isSelected());
                break;
            case R.id.activity_login_protocol_tv:
                WebViewActivity.start(this, getString(R.string.activity_about_xb_bus_protocol), "http://static.transit-app.example/UserPolicy.html");
                break;
            case R.id.activity_login_protocol_privacy_tv:
                WebViewActivity.start(this, getString(R.string.activity_about_xb_bus_privacy_protocol), "https://www.transit-app.example/privacypolicy.html");
                break;
            case R.id.activity_login_tv:
                // The phone is validated before the protocol and password checks, so with an empty
                // phone and an empty password only the phone toast appears.
                phone = phoneEt.getText().toString();
                if (AppUtils.isEmptyString(phone)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_null);
                    phoneEt.requestFocus();
                    return;
                }

                if (!AppUtils.isPhoneNumber(phone)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_error);
                    phoneEt.requestFocus();
                    return;
                }

                if (!protcolIv.isSelected()) {
                    AppUtils.showShortToastRes(this, R.string.login_accept_user_protocol);
                    return;
                }

                // The subscriber is built before the password check. It is only passed to loginTeacher
                // when the password is non-empty.
                ErrorHandlingSubscriber<LoginResponse> subscriber = new ErrorHandlingSubscriber<LoginResponse>(this, true) {
                    @Override
                    protected void onSuccess(LoginResponse loginResponse) {
                        AppUtils.showShortToastRes(LoginActivity.this, R.string.activity_login_sucess);
                        // The token is stored under the key "token", which LoginMainActivity reads
                        // during its countdown to skip the login screens.
                        SpUtils.putString(LoginActivity.this, "token", loginResponse.token);
                        // This dereferences teacherVo without a null check, so the response is
                        // expected to always carry it.
                        SpUtils.putString(LoginActivity.this, "TEACHER_ID", loginResponse.teacherVo.teacherId);
                        SpUtils.putString(LoginActivity.this, "TEACHER_PHONE", phone);
                        MainActivity.start(LoginActivity.this);
                        LoginActivity.this.finish();
                    }
                };
                // Passes the activity's CompositeDisposable to the subscriber, which ties it to
                // the disposal in onDestroy.
                subscriber.setSubscribeListener(subscriptions);

                String pwd = pwdEt.getText().toString();
                if (AppUtils.isEmptyString(pwd)) {
                    AppUtils.showShortToastRes(this, R.string.login_pwd_null);
                    pwdEt.requestFocus();
                    return;
                }
                // Sends the request only after all four checks have passed.
                BusApiClient.getInstance().loginTeacher(subscriber, phone, pwd);
                break;

            case R.id.activity_login_findpwd_tv:
                // Opens RegisterActivity with the argument 3.
                RegisterActivity.start(this, 3);
                break;

            default:
                break;
        }
    }

    /**
     * This is a field initializer, so it runs at construction, before onCreate and any click, even
     * though it is declared below onClick.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        protcolIv.setSelected(false);
        // The password field gets the SANS_SERIF typeface whenever the current language is not the
        // default one.
        if (!LanguageUtils.isDefaultLanguage()) {
            pwdEt.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here ends the subscriptions registered through setSubscribeListener before the
        // view bindings are released.
        subscriptions.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.tendcloud.tenddata.TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.tendcloud.tenddata.TalkingDataSDK.onPageBegin(this, pageName);
        SharedPreferences sp = getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        // Reads the TEACHER_PHONE key, which onSuccess also writes through SpUtils. An empty value
        // leaves the field as it is.
        String phone = sp.getString("TEACHER_PHONE", "");
        if (AppUtils.isNotEmptyString(phone)) {
            phoneEt.setText(phone);
        }
    }
}
