/*
 * Connects SettingActivity's views and clicks from a root view: the constructor looks up each
 * required id, assigns backIv and titleTv on the target, and gives the back, password, star and
 * quit views a debouncing listener that forwards to target.onClick. The four clickable views are
 * kept so unbind can detach their listeners. unbind nulls the target first, so a second call
 * throws IllegalStateException.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View backIvView;

  private View modifyPwdView;

  private View starView;

  private View quitView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout; the
    // back view is both a field and a click target, so it is looked up once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // titleTv gets no listener, so no reference to it is kept for unbind.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_setting_modify_pwd_ll, "method 'onClick'");
    modifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_setting_star_ll, "method 'onClick'");
    starView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_setting_quit_iv, "method 'onClick'");
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's field references are cleared so it no longer holds these views after
    // unbinding.
    target.backIv = null;
    target.titleTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
    starView.setOnClickListener(null);
    starView = null;
    quitView.setOnClickListener(null);
    quitView = null;
  }
}
