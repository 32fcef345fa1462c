/*
 * Connects AboutActivity to its layout. The constructor looks up the version text field and the
 * four clickable rows, and fails if any id is missing. Each clickable view gets a debouncing
 * listener that forwards to target.onClick, which then switches on the view id. The clickable
 * views are kept in fields only so unbind can detach their listeners. unbind clears target first,
 * so a second call throws instead of clearing twice.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View backView;

  private View companyView;

  private View protocolView;

  private View privacyProtocolView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not a TextView; the
    // quoted text names the field in that error.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.activity_version_tv, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_xbkj_ll, "method 'onClick'");
    companyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_protocol_ll, "method 'onClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_privacy_protocol_ll, "method 'onClick'");
    privacyProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Because target is read and cleared before anything else, a repeated unbind fails fast at
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;

    backView.setOnClickListener(null);
    backView = null;
    companyView.setOnClickListener(null);
    companyView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    privacyProtocolView.setOnClickListener(null);
    privacyProtocolView = null;
  }
}
