/*
 * Connects RegisterActivity's fields and click handlers to its layout and later takes them apart.
 * The register and get-code views are looked up once and serve both as activity fields and as
 * click targets. Back and the protocol link are click-only, so this class keeps their views
 * itself. All four clicks go to the activity's single onClick, and unbind clears the fields and
 * listeners exactly once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View registerView;

  private View getCodeView;

  private View backView;

  private View protocolView;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // One required lookup serves both roles: the view is cast to TextView for the field and also
    // gets the click listener, so a view of the wrong class fails here.
    view = Utils.findRequiredView(source, R.id.activity_register_tv, "field 'registerTv' and method 'onClick'");
    target.registerTv = Utils.castView(view, R.id.activity_register_tv, "field 'registerTv'", TextView.class);
    registerView = view;
    // The debouncing listener drops a repeat tap that arrives before the first is handled, which
    // keeps a double tap from sending two registration requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_get_code_tv, "field 'getCodeTv' and method 'onClick'");
    target.getCodeTv = Utils.castView(view, R.id.login_get_code_tv, "field 'getCodeTv'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These inputs are bound as fields only; the activity reads their text when register or
    // get-code is clicked.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'phoneEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.login_code_et, "field 'codeEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'pwdEt'", EditText.class);
    target.repeatPwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_repeat_et, "field 'repeatPwdEt'", EditText.class);
    target.protocolLl = Utils.findRequiredViewAsType(source, R.id.activity_login_protocol_ll, "field 'protocolLl'", LinearLayout.class);
    target.protocolIv = Utils.findRequiredViewAsType(source, R.id.activity_login_protocol_iv, "field 'protocolIv'", ImageView.class);
    // Back and the protocol link have no activity field, so only this class holds their references
    // for unbind.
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
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The cleared target marks a released binding, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerTv = null;
    target.getCodeTv = null;
    target.phoneEt = null;
    target.codeEt = null;
    target.pwdEt = null;
    target.repeatPwdEt = null;
    target.protocolLl = null;
    target.protocolIv = null;

    // Listeners are removed because each one captures target, and leaving them would keep the
    // activity reachable through its views.
    registerView.setOnClickListener(null);
    registerView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
