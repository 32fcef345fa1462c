/*
 * Runs the login screen, which signs in with a phone number plus either a password or an SMS check
 * code. One click handler serves all the clickable views. It switches the form between the two
 * modes, checks the phone number, requests a code and runs a resend countdown, and submits the
 * login. Each network call reports through an ErrorHandlingSubscriber given the shared
 * CompositeDisposable, which onDestroy disposes along with the countdown. A successful login saves
 * the token, user id and phone through SpUtils, opens MainActivity and closes this screen, while
 * onResume fills the phone field in from saved preferences.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.http.response.LoginResponse;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.util.LanguageUtils;

import app.util.AppUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * The screen's state lives in three fields. loginType is 0 for password login and 1 for code
 * login. phoneNumber is taken from the phone field on each code request or login attempt and read
 * again by the login success callback. codeTimer is the running countdown.
 */
public class LoginPrActivity extends BaseActivity {
    //登录密码方式标志
    private int loginType = 0;
    /**
     * ButterKnife.bind returns this in onCreate, and onDestroy calls unbind on it to clear the
     * view fields and click listeners.
     */
    private Unbinder unbinder;
    @BindView(R.id.login_phone_et)
    EditText phoneEt;
    @BindView(R.id.login_pwd_et)
    EditText pwdEt;
    @BindView(R.id.login_code_et)
    EditText codeEt;
    @BindView(R.id.login_get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.activity_login_protocol_iv)
    ImageView protcolIv;
    @BindView(R.id.login_code_ll)
    LinearLayout codeLL;
    @BindView(R.id.activity_login_type_tv)
    TextView typeTv;
    @BindView(R.id.activity_login_findpwd_tv)
    TextView findPwdTv;
    @BindView(R.id.activity_login_tv)
    TextView loginTv;
    @BindView(R.id.activity_login_register_tv)
    TextView registerTv;
    //手机号码
    private String phoneNumber;
    /**
     * This is the countdown subscription for the get-code button. It is also held in disposables
     * so onDestroy stops it. It is disposed early either by its own tick handler at zero or by the
     * code request's error handler.
     */
    private Disposable codeTimer;
    /**
     * The same label is passed to the analytics page-begin call in onResume and the page-end call
     * in onPause, so the two calls pair up.
     */
    private String pageName = "家长登录";
    /**
     * This collects the countdown and is handed to every request subscriber. It is disposed once
     * in onDestroy, and under RxJava's CompositeDisposable rules anything added after that is
     * disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The handler dispatches on the clicked view's id. An id listed here without a matching case
     * falls to default and does nothing.
     */
    @OnClick({R.id.login_get_code_tv, R.id.activity_login_register_tv,
            R.id.activity_login_type_tv, R.id.activity_login_findpwd_tv,
            R.id.activity_login_protocol_iv, R.id.activity_login_tv,
            R.id.back_iv, R.id.activity_login_protocol_tv,
            R.id.activity_login_protocol_privacy_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_type_tv:
                // Switching to code mode hides the password field and the find-password and
                // register links, shows the code row, relabels the toggle to offer password login,
                // and gives the login button a 40dp top margin. The else branch undoes each of
                // these steps and sets the margin back to 0dp.
                if (loginType == 0) {
                    pwdEt.setVisibility(View.GONE);
                    codeLL.setVisibility(View.VISIBLE);
                    typeTv.setText(getString(R.string.login_pwd_login));
                    loginType = 1;
                    findPwdTv.setVisibility(View.GONE);
                    registerTv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) loginTv.getLayoutParams();
                    p.topMargin = AppUtils.dpToPx(this, 40.0F);
                    loginTv.setLayoutParams(p);
                } else if (loginType == 1) {
                    pwdEt.setVisibility(View.VISIBLE);
                    codeLL.setVisibility(View.GONE);
                    typeTv.setText(getString(R.string.login_checknum_login));
                    loginType = 0;
                    findPwdTv.setVisibility(View.VISIBLE);
                    registerTv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) loginTv.getLayoutParams();
                    p.topMargin = AppUtils.dpToPx(this, 0.0F);
                    loginTv.setLayoutParams(p);
                }
                break;
            case R.id.activity_login_findpwd_tv:
                // The find-password link and the register link open the same RegisterActivity,
                // with mode 2 and mode 1 respectively.
                RegisterActivity.start(this, 2);
                break;
            case R.id.activity_login_register_tv:
                RegisterActivity.start(this, 1);
                break;
            case R.id.login_get_code_tv:
                // The phone number is checked for emptiness first and then for format. Each
                // failure shows a toast, focuses the phone field and returns before any request is
                // sent.
                phoneNumber = phoneEt.getText().toString();
                if (AppUtils.isEmptyString(phoneNumber)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_null);
                    phoneEt.requestFocus();
                    return;
                }

                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_error);
                    phoneEt.requestFocus();
                    return;
                }

                // Success only shows a toast. On error the countdown is stopped and the button
                // gets back its normal text, color and enabled state, so a new code can be asked
                // for at once.
                ErrorHandlingSubscriber<BaseModel> baseModelErrorHandlingSubscriber = new ErrorHandlingSubscriber<BaseModel>(this, true) {
                    @Override
                    protected void onSuccess(BaseModel response) {
                        AppUtils.showShortToastRes(LoginPrActivity.this, R.string.login_checknum_send_sucess);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        codeTimer.dispose();
                        getCodeTv.setText(getString(R.string.login_get_checknum));
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_com_color));
                        getCodeTv.setEnabled(true);
                    }
                };
                // The subscriber is handed the same disposables container that onDestroy disposes.
                baseModelErrorHandlingSubscriber.setSubscribeListener(disposables);
                BusApiClient.getInstance().sendSmsCode(baseModelErrorHandlingSubscriber, phoneNumber, 1);

                // The button is disabled and shows 60s at once. The interval's first tick comes
                // one second later and shows 59s. The label then drops by one each second until
                // tick 59 restores the button.
                getCodeTv.setTextColor(getResources().getColor(R.color.text_code_time_color));
                getCodeTv.setText("60s");
                getCodeTv.setEnabled(false);
                //每秒倒计时，结束后恢复获取验证码按钮
                codeTimer = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                // A tick value shows 59 - tick seconds. For example, tick 0 shows
                                // 59s, tick 58 shows 1s, and tick 59 gives 0, which ends the
                                // countdown.
                                Long time = 59L - tick;
                                if (time < 1L) {
                                    // Disposing from inside the handler stops any further ticks.
                                    // codeTimer is already assigned by then, because the first
                                    // tick comes one second after subscribe returns.
                                    codeTimer.dispose();
                                    getCodeTv.setText(getString(R.string.login_get_checknum));
                                    getCodeTv.setTextColor(getResources().getColor(R.color.text_com_color));
                                    getCodeTv.setEnabled(true);
                                } else {
                                    getCodeTv.setText(time + "s");
                                }
                            }
                        });
                disposables.add(codeTimer);

                break;
            case R.id.activity_login_protocol_iv:
                // Tapping the protocol image toggles its selected state. The login case reads that
                // state as agreement, and onCreate starts it unselected.
                protcolIv.setSelected(!protcolIv.isSelected());
                break;
            case R.id.activity_login_tv:
                phoneNumber = phoneEt.getText().toString();
                if (AppUtils.isEmptyString(phoneNumber)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_null);
                    phoneEt.requestFocus();
                    return;
                }
                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    AppUtils.showShortToastRes(this, R.string.login_phone_error);
                    phoneEt.requestFocus();
                    return;
                }
                // Login is refused with a toast until the protocol image is selected.
                if (!protcolIv.isSelected()) {
                    AppUtils.showShortToastRes(this, R.string.login_accept_user_protocol);
                    return;
                }

                // On success the token, the user id from response.userVo and the stored
                // phoneNumber are saved, then MainActivity starts and this screen finishes.
                ErrorHandlingSubscriber<LoginResponse> loginResponseErrorHandlingSubscriber = new ErrorHandlingSubscriber<LoginResponse>(this, true) {
                    @Override
                    protected void onSuccess(LoginResponse response) {
                        AppUtils.showShortToastRes(LoginPrActivity.this, R.string.activity_login_sucess);
                        SpUtils.putString(LoginPrActivity.this, "token", response.token);
                        SpUtils.putString(LoginPrActivity.this, "USER_ID", response.userVo.userId);
                        SpUtils.putString(LoginPrActivity.this, "USER_PHONE", phoneNumber);
                        MainActivity.start(LoginPrActivity.this);
                        LoginPrActivity.this.finish();
                    }
                };
                // The subscriber is built before the mode's own check, so an empty password or
                // code returns before it is ever passed to an API call.
                loginResponseErrorHandlingSubscriber.setSubscribeListener(disposables);
                // Mode 0 sends the typed password and mode 1 sends the typed code. Each mode first
                // rejects an empty field with a toast and moves focus to it.
                if (loginType == 0) {
                    String pwd = pwdEt.getText().toString();
                    if (AppUtils.isEmptyString(pwd)) {
                        AppUtils.showShortToastRes(this, R.string.login_pwd_null);
                        pwdEt.requestFocus();
                        return;
                    }
                    BusApiClient.getInstance().loginByPassword(loginResponseErrorHandlingSubscriber, phoneNumber, pwd);
                } else if (loginType == 1) {
                    String code = codeEt.getText().toString();
                    if (AppUtils.isEmptyString(code)) {
                        AppUtils.showShortToastRes(this, R.string.login_checknum_null);
                        codeEt.requestFocus();
                        return;
                    }
                    BusApiClient.getInstance().loginWithCode(loginResponseErrorHandlingSubscriber, phoneNumber, code);
                }
                break;
            case R.id.back_iv:
                // Back opens LoginMainActivity and then finishes this screen.
                LoginMainActivity.launch(this);
                finish();
                break;
            case R.id.activity_login_protocol_tv:
                // Both protocol links open a fixed web page in WebViewActivity under a localized
                // title.
                WebViewActivity.open(LoginPrActivity.this, getString(R.string.activity_about_xb_bus_protocol), "http://static.transit-app.example/UserPolicy.html");
                break;
            case R.id.activity_login_protocol_privacy_tv:
                WebViewActivity.open(LoginPrActivity.this, getString(R.string.activity_about_xb_bus_privacy_protocol), "https://www.school-transit.example/privacypolicy.html");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        // All later uses of those fields depend on this order.
        setContentView(R.layout.activity_login_pr);
        unbinder = ButterKnife.bind(this);
        protcolIv.setSelected(false);
        // Only the password field gets the sans-serif typeface, and only when LanguageUtils
        // reports a language other than Chinese.
        if (!LanguageUtils.isChinese()) {
            pwdEt.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing before unbind stops the countdown from writing to getCodeTv after unbind has
        // cleared that field.
        disposables.dispose();

        // unbinder is null only when onCreate did not reach the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageName);
        // Each resume reads USER_PHONE from the xb_school_sp preferences. A non-empty value
        // replaces the phone field's text, while an empty or missing one leaves the field as it
        // is.
        SharedPreferences sp = getSharedPreferences("xb_school_sp", Context.MODE_PRIVATE);
        String phone = sp.getString("USER_PHONE", "");
        if (AppUtils.isNotEmptyString(phone)) {
            phoneEt.setText(phone);
        }
    }
}
