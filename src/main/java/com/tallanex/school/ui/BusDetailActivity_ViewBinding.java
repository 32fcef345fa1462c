/*
 * Connects BusDetailActivity to its layout. It fills six view fields and fails at construction if
 * any id is missing or has the wrong type. The back icon and the phone row get debouncing
 * listeners that forward to target.onClick. Those two views are kept in fields so unbind can
 * remove their listeners. unbind clears target first, so calling it twice throws.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class BusDetailActivity_ViewBinding implements Unbinder {
  private BusDetailActivity target;

  private View backView;

  private View phoneView;

  public BusDetailActivity_ViewBinding(final BusDetailActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is both a field and a click target, so it is looked up once and then cast; if
    // it is missing, the error message names both uses.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.teaNameTv = Utils.findRequiredViewAsType(source, R.id.activity_bus_tea_name_tv, "field 'teaNameTv'", TextView.class);
    target.teaPhoneTv = Utils.findRequiredViewAsType(source, R.id.activity_bus_tea_phone_tv, "field 'teaPhoneTv'", TextView.class);
    target.busNumTv = Utils.findRequiredViewAsType(source, R.id.activity_bus_num_tv, "field 'busNumTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.activity_bus_tea_head_iv, "field 'headIv'", ImageView.class);
    // The phone row is only a click target and gets no field.
    view = Utils.findRequiredView(source, R.id.activity_stu_right_phone_tv, "method 'onClick'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BusDetailActivity target = this.target;
    // Clearing target before the rest makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.teaNameTv = null;
    target.teaPhoneTv = null;
    target.busNumTv = null;
    target.headIv = null;

    backView.setOnClickListener(null);
    backView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
