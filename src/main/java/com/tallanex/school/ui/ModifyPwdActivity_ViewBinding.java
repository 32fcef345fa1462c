/*
 * Binds ModifyPwdActivity's back image, title text and three password fields to the layout. Clicks
 * on the back image and the confirm view go through debouncing listeners to the activity's
 * onClick. unbind clears those fields and both listeners, and throws if it is called a second
 * time.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  private View backView;

  private View sureView;

  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only found and cast, with no click handling. A missing id throws.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.originalPwdEt = Utils.findRequiredViewAsType(source, R.id.activity_modify_original_pwd_et, "field 'originalPwdEt'", EditText.class);
    target.newPwdEt = Utils.findRequiredViewAsType(source, R.id.activity_modify_new_pwd_et, "field 'newPwdEt'", EditText.class);
    target.newRepeatPwdEt = Utils.findRequiredViewAsType(source, R.id.activity_modify_new_repeat_pwd_et, "field 'newRepeatPwdEt'", EditText.class);
    // The confirm view has no activity field, so sureView is the only reference kept for detaching
    // its listener in unbind.
    view = Utils.findRequiredView(source, R.id.activity_modify_pwd_sure_iv, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A null target means an earlier unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.originalPwdEt = null;
    target.newPwdEt = null;
    target.newRepeatPwdEt = null;

    // Detaching both listeners stops the views from holding this binding and the activity through
    // it.
    backView.setOnClickListener(null);
    backView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
