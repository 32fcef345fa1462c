/*
 * Connects a LoginActivity to its layout. The protocol toggle, password field and phone field are
 * stored on the activity, and six clickable views (the toggle, back, login, the one with the
 * findpwd id, the protocol link and the privacy link) all get debouncing listeners that call the
 * activity's single onClick. unbind clears the activity's fields and detaches every listener. It
 * can run only once.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which turns any second unbind call into an IllegalStateException.
     */
    private  LoginActivity target;
    /**
     * These keep references to the clickable views so that unbind can detach listeners that still
     * reference the activity.
     */
    private View protocolIvView ;
    private View backView ;
    private View loginView ;
    private View findPwdView ;
    private View protocolView ;
    private View privacyView;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        View view;
        // The toggle is both a field and a click source, so it is looked up once and then cast,
        // rather than looked up as a type.
        view = Utils.findRequiredView(source, R.id.activity_login_protocol_iv, "field 'protcolIv' and method 'onClick'");
        target.protcolIv = Utils.castView(view, R.id.activity_login_protocol_iv, "field 'protcolIv'", ImageView.class);
        protocolIvView =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The two text fields take no clicks, so they are looked up by type and not stored here.
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'pwdEt'", EditText.class);
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'phoneEt'", EditText.class);

        // The remaining clickable views are not fields of the activity and are held only in this
        // class.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
         backView = view ;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.activity_login_tv, "method 'onClick'");
         loginView = view ;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.activity_login_findpwd_tv, "method 'onClick'");
        findPwdView = view ;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.activity_login_protocol_tv, "method 'onClick'");
         protocolView = view ;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.activity_login_protocol_privacy_tv, "method 'onClick'");
         privacyView = view ;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so bindings count as released even if a later step throws.
        this.target = null;
        target.protcolIv = null;
        target.pwdEt = null;
        target.phoneEt = null;
        // Removing the listeners drops the last references these views hold to the activity.
        protocolIvView.setOnClickListener(null);
        protocolIvView = null;
        backView.setOnClickListener(null);
        backView= null;
        loginView.setOnClickListener(null);
        loginView = null;
        findPwdView.setOnClickListener(null);
        findPwdView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
        privacyView.setOnClickListener(null);
        privacyView=null;

    }
}
