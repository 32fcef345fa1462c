/*
 * Connects LoginPrActivity's annotated view fields and its click handler to the layout. The
 * constructor finds each required view by id, casts it into the matching activity field, and gives
 * each clickable view a debouncing listener that forwards the clicked view to the activity's
 * onClick. It keeps its own reference to every clickable view so unbind can later detach those
 * listeners. unbind clears the activity's fields and the listeners, and works only once.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class LoginPrActivity_ViewBinding implements Unbinder {
  /**
   * target stays set until unbind, and a null target means the bindings are already cleared.
   */
  private LoginPrActivity target;

  /**
   * There is one field per clickable view. Back, protocol text and privacy text have no activity
   * field, so for them these are the only references unbind can use.
   */
  private View protcolIvView;

  private View getCodeView;

  private View typeView;

  private View findPwdView;

  private View loginView;

  private View registerView;

  private View backView;

  private View protocolView;

  private View privacyView;

  /**
   * Every lookup uses findRequiredView or findRequiredViewAsType, which throw if the id is missing
   * from source or the view has the wrong type. So the layout must hold every id referenced here.
   */
  public LoginPrActivity_ViewBinding(LoginPrActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and the method, and is used in the error raised when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.activity_login_protocol_iv, "field 'protcolIv' and method 'onClick'");
    target.protcolIv = Utils.castView(view, R.id.activity_login_protocol_iv, "field 'protcolIv'", ImageView.class);
    protcolIvView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views have no click handler and only need to be found and cast into their fields.
    target.codeLL = Utils.findRequiredViewAsType(source, R.id.login_code_ll, "field 'codeLL'", LinearLayout.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.login_code_et, "field 'codeEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'pwdEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'phoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_get_code_tv, "field 'getCodeTv' and method 'onClick'");
    target.getCodeTv = Utils.castView(view, R.id.login_get_code_tv, "field 'getCodeTv'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_type_tv, "field 'typeTv' and method 'onClick'");
    target.typeTv = Utils.castView(view, R.id.activity_login_type_tv, "field 'typeTv'", TextView.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_findpwd_tv, "field 'findPwdTv' and method 'onClick'");
    target.findPwdTv = Utils.castView(view, R.id.activity_login_findpwd_tv, "field 'findPwdTv'", TextView.class);
    findPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_tv, "field 'loginTv' and method 'onClick'");
    target.loginTv = Utils.castView(view, R.id.activity_login_tv, "field 'loginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_register_tv, "field 'registerTv' and method 'onClick'");
    target.registerTv = Utils.castView(view, R.id.activity_login_register_tv, "field 'registerTv'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_iv and the two protocol text views get only a click listener and no activity field.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_protocol_tv, "method 'onClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_protocol_privacy_tv, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginPrActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the layout's views.
    target.protcolIv = null;
    target.codeLL = null;
    target.codeEt = null;
    target.pwdEt = null;
    target.phoneEt = null;
    target.getCodeTv = null;
    target.typeTv = null;
    target.findPwdTv = null;
    target.loginTv = null;
    target.registerTv = null;

    // Removing each listener stops the views from holding this binding and, through it, the
    // activity.
    protcolIvView.setOnClickListener(null);
    protcolIvView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    backView.setOnClickListener(null);
    backView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
