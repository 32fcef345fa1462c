/*
 * Drives one phone-and-SMS-code form that serves three flows, chosen by the integer "type" extra:
 * 1 registers an account, 2 resets a user password, and 3 resets a teacher password. onCreate
 * reads the type and sets the title and protocol row to match. onClick then validates the inputs
 * and calls the matching BusApiClient request. On success it stores the phone in preferences and
 * closes the screen. The get-code button starts a 60-second countdown. That countdown and the
 * request subscribers share one CompositeDisposable, which onDestroy disposes before releasing the
 * view bindings.
 */
package com.tallanex.school.ui;

import android.content.Context;
import android.content.Intent;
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
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.callback.ErrorHandlingSubscriber;
import com.tallanex.school.model.BaseModel;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.util.LanguageUtils;
import app.util.AppUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.activity_register_tv)
    TextView registerTv;
    @BindView(R.id.login_get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.login_phone_et)
    EditText phoneEt;
    @BindView(R.id.login_code_et)
    EditText codeEt;
    @BindView(R.id.login_pwd_et)
    EditText pwdEt;
    @BindView(R.id.login_pwd_repeat_et)
    EditText repeatPwdEt;

    @BindView(R.id.activity_login_protocol_ll)
    LinearLayout protocolLl;
    @BindView(R.id.activity_login_protocol_iv)
    ImageView protocolIv;

    private Unbinder unbinder;
    /**
     * Flow selector read from the intent: 1 means register, 2 means user password reset, 3 means
     * teacher password reset, and other values match no branch below.
     */
    private int type;
    /**
     * Used both as the header text and as the page name for the analytics begin and end calls, so
     * both calls report the same name.
     */
    private String title = "";

    /**
     * Handle of the running countdown, kept apart from the composite so the countdown can stop
     * itself and the error handler can stop it.
     */
    private Disposable timerDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Field rather than local because the success callback reads it after the request returns.
     */
    private String phone;

    /**
     * The type passed here selects the flow; if the extra is missing, onCreate falls back to 1.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }
    @OnClick({R.id.activity_register_tv, R.id.login_get_code_tv,R.id.activity_login_protocol_tv,R.id.back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_tv:
                // Checks run in a fixed order: empty phone, then phone format, code, password,
                // repeated password and finally equality. The first failure shows its message and
                // stops, and all but the last also move focus to the offending field.
                phone=phoneEt.getText().toString();
                if (AppUtils.isEmptyString(phone)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_phone_null);
                    phoneEt.requestFocus();
                    return;
                }
                if (!AppUtils.isPhoneNumber(phone)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_phone_error);
                    phoneEt.requestFocus();
                    return;
                }
                String code=codeEt.getText().toString();
                if (AppUtils.isEmptyString(code)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_checknum_null);
                    codeEt.requestFocus();
                    return;
                }
                String pwd=pwdEt.getText().toString();
                if (AppUtils.isEmptyString(pwd)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_pwd_null);
                    pwdEt.requestFocus();
                    return;
                }
                String repwd=repeatPwdEt.getText().toString();
                if (AppUtils.isEmptyString(repwd)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_repeat_pwd_null);
                    repeatPwdEt.requestFocus();
                    return;
                }
                // Plain string equality, so "abc" and "abc " count as different. No field is
                // focused here because either one could be wrong.
                if (!pwd.equals(repwd)){
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_pwd_not_equal);
                    return;
                }
                // onSuccess saves the phone under USER_PHONE for types 1 and 2 and under
                // TEACHER_PHONE for type 3, then shows a toast and finishes the activity.
                ErrorHandlingSubscriber<BaseModel> errorHandlingSubscriber = new ErrorHandlingSubscriber<BaseModel>(RegisterActivity.this,true) {
                    @Override
                    protected void onSuccess(BaseModel baseModel) {
                       String msg="";
                            if (type == 1) {
                                SpUtils.putString(RegisterActivity.this,"USER_PHONE",phone);
                                msg = getString(R.string.activity_register_sucess);
                            } else if (type == 2) {
                                SpUtils.putString(RegisterActivity.this,"USER_PHONE",phone);
                                msg = getString(R.string.activity_register_pwd_modify_sucess);
                            } else if (type == 3) {
                                SpUtils.putString(RegisterActivity.this,"TEACHER_PHONE",phone);
                                msg = getString(R.string.activity_register_pwd_modify_sucess);
                            }
                            AppUtils.showShortToast(RegisterActivity.this,msg);
                            RegisterActivity.this.finish();
                    }
                };
                errorHandlingSubscriber.setSubscribeListener(disposables);
                // The same validated phone, code and password go to a different endpoint per type;
                // a type outside 1 to 3 sends nothing.
                if (type==1) {
                    BusApiClient.getInstance().registerAccount(errorHandlingSubscriber,phone,code,pwd);
                }else if (type==2){
                    BusApiClient.getInstance().resetUserPassword(errorHandlingSubscriber,phone,code,pwd);
                }else if (type==3){
                    BusApiClient.getInstance().resetTeacherPassword(errorHandlingSubscriber,phone,code,pwd);
                }
                break;
            case R.id.login_get_code_tv:
                phone=phoneEt.getText().toString();
                if (AppUtils.isEmptyString(phone)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_phone_null);
                    phoneEt.requestFocus();
                    return;
                }
                if (!AppUtils.isPhoneNumber(phone)) {
                    AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_phone_error);
                    phoneEt.requestFocus();
                    return;
                }
                // On failure the countdown is cancelled and the button is restored at once, so the
                // user can ask for a new code without waiting out the 60 seconds.
                ErrorHandlingSubscriber<BaseModel> codeSubscriber = new ErrorHandlingSubscriber<BaseModel>(RegisterActivity.this,true) {
                    @Override
                    protected void onSuccess(BaseModel baseModel) {
                       AppUtils.showShortToastRes(RegisterActivity.this, R.string.login_checknum_send_sucess);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        timerDisposable.dispose();
                        getCodeTv.setText(getString(R.string.login_get_checknum));
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_com_color));
                        getCodeTv.setEnabled(true);
                    }
                };
                codeSubscriber.setSubscribeListener(disposables);
                // Maps the flow to the SMS code kind sent to the server: type 1 sends 2, types 2
                // and 3 send 3, and any other type sends 0.
                int codeKind=0;
                if (type==1) {
                    codeKind=2;
                }else if (type==2||type==3){
                    codeKind=3;
                }
                BusApiClient.getInstance().sendSmsCode(codeSubscriber,phone,codeKind);
                // The button is disabled right after the request goes out, so repeated taps during
                // the countdown cannot send more codes.
                getCodeTv.setTextColor(getResources().getColor(R.color.text_code_time_color));
                getCodeTv.setText("60s");
                getCodeTv.setEnabled(false);
                // interval(1, 1) emits 0 after the first second, then 1, 2 and so on; events are
                // delivered on the main thread because the callback edits the view.
                timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Converts elapsed ticks to seconds left: tick 0 shows "59s", tick
                                // 58 shows "1s", and tick 59 gives 0, which stops the timer and
                                // re-enables the button about 60 seconds after the tap.
                                aLong = 59 - aLong;
                                if (aLong < 1) {
                                    timerDisposable.dispose();
                                    getCodeTv.setText(getString(R.string.login_get_checknum));
                                    getCodeTv.setTextColor(getResources().getColor(R.color.text_com_color));
                                    getCodeTv.setEnabled(true);
                                } else {
                                    getCodeTv.setText(aLong + "s");
                                }
                            }
                        });
                // Added to the composite so onDestroy also stops a countdown that is still
                // running.
                disposables.add(timerDisposable);
                break;
            case R.id.activity_login_protocol_tv:
                // Opens the user policy page in the Chinese or the English version, depending on
                // the app's language.
                if (LanguageUtils.isChineseLanguage(this)) {
                    WebViewActivity.start(RegisterActivity.this,
                            getString(R.string.activity_login_protocol),
                            "http://static.busapp.example/BusUserPolicy.html");
                } else {
                    WebViewActivity.start(RegisterActivity.this,
                            getString(R.string.activity_login_protocol),
                            "http://static.busapp.example/BusUserPolicyEn.html");
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        unbinder = ButterKnife.bind(this);
        // The default of 1 makes a launch without the extra behave as registration.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            title = getString(R.string.activity_login_register);
            // The protocol row is shown only for registration and hidden for both password reset
            // flows.
            protocolLl.setVisibility(View.VISIBLE);
        } else if (type == 2 || type == 3) {
            title = getString(R.string.activity_login_retrieve_pwd);
            protocolLl.setVisibility(View.GONE);
        }
        registerTv.setText(title);
        protocolIv.setSelected(true);

        // Outside a Chinese locale the password fields get a sans-serif typeface.
        if (!LanguageUtils.isChineseLocale()) {
            pwdEt.setTypeface(Typeface.SANS_SERIF);
            repeatPwdEt.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbinding stops pending countdown ticks and request callbacks before
        // the views they write to are set to null.
        disposables.dispose();
        if (unbinder!=null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageBegin in onResume under the same title, so each visible period is
        // reported as one page view.
        TalkingDataSDK.onPageEnd(this, title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, title);
    }
}
