/*
 * ButterKnife binding for WaitingDialog. The constructor sets contentTv from the source view and
 * throws if the id is missing or is not a TextView. unbind clears the field and throws on a second
 * call.
 */
package com.tallanex.school.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class WaitingDialog_ViewBinding implements Unbinder {
  private WaitingDialog target;

  public WaitingDialog_ViewBinding(WaitingDialog target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.dialog_waiting_content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WaitingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
  }
}
