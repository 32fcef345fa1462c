/*
 * Binds every view field of a StudentDetailActivity to the view in source with the same id. Utils
 * throws with the quoted field description when a view is missing or has the wrong type. The back
 * button and the four phone slots also get a click listener that calls target.onClick. References
 * to those five views are kept so that unbind can detach their listeners. unbind clears every
 * bound field and listener, and it can run only once.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class StudentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private StudentDetailActivity target;

  /**
   * This field and the four views below are stored only so that unbind can remove their click
   * listeners.
   */
  private View viewBack;

  private View viewLeftPhone;

  private View viewBottomRightPhone;

  private View viewRightPhone;

  private View viewBottomLeftPhone;

  public StudentDetailActivity_ViewBinding(final StudentDetailActivity target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are found first as plain Views and then cast,
    // so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.com_title_back_iv, "field 'backIv'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // dials or finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onClick, which tells the five views apart by id.
        target.onClick(v);
      }
    });
    // Views used only as fields are found and type-checked in a single call.
    target.headIv = Utils.findRequiredViewAsType(source, R.id.activity_stu_head_iv, "field 'headIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_name_tv, "field 'nameTv'", TextView.class);
    target.classTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_class_tv, "field 'classTv'", TextView.class);
    target.leftPhoneTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_left_phone_tv, "field 'leftPhoneTv'", TextView.class);
    target.rightPhoneTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_right_phone_tv, "field 'rightPhoneTv'", TextView.class);
    target.bottomLeftPhoneTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_bottom_left_phone_tv, "field 'bottomLeftPhoneTv'", TextView.class);
    target.bottomRightPhoneTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_bottom_right_phone_tv, "field 'bottomRightPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_stu_left_phone_ll, "field 'leftPhoneLL' and method 'onClick'");
    target.leftPhoneLL = Utils.castView(view, R.id.activity_stu_left_phone_ll, "field 'leftPhoneLL'", LinearLayout.class);
    viewLeftPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_stu_right_phone_ll, "field 'rightPhoneLL' and method 'onClick'");
    target.rightPhoneLL = Utils.castView(view, R.id.activity_stu_right_phone_ll, "field 'rightPhoneLL'", LinearLayout.class);
    viewRightPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_stu_bottom_right_phone_ll, "field 'bottomRightPhoneLL' and method 'onClick'");
    target.bottomRightPhoneLL = Utils.castView(view, R.id.activity_stu_bottom_right_phone_ll, "field 'bottomRightPhoneLL'", LinearLayout.class);
    viewBottomRightPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_stu_bottom_left_phone_ll, "field 'bottomLeftPhoneLL' and method 'onClick'");
    target.bottomLeftPhoneLL = Utils.castView(view, R.id.activity_stu_bottom_left_phone_ll, "field 'bottomLeftPhoneLL'", LinearLayout.class);
    viewBottomLeftPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.activity_stu_bottom_ll, "field 'bottomLL'", LinearLayout.class);
    target.stuNumTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_num_tv, "field 'stuNumTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_address_tv, "field 'addressTv'", TextView.class);
    target.stationTv = Utils.findRequiredViewAsType(source, R.id.activity_stu_station_tv, "field 'stationTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentDetailActivity target = this.target;
    // A second call fails here instead of silently touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a later call hits the check above.
    this.target = null;

    target.backIv = null;
    target.headIv = null;
    target.titleTv = null;
    target.nameTv = null;
    target.classTv = null;
    target.leftPhoneTv = null;
    target.rightPhoneTv = null;
    target.bottomLeftPhoneTv = null;
    target.bottomRightPhoneTv = null;
    target.leftPhoneLL = null;
    target.rightPhoneLL = null;
    target.bottomRightPhoneLL = null;
    target.bottomLeftPhoneLL = null;
    target.bottomLL = null;
    target.stuNumTv = null;
    target.addressTv = null;
    target.stationTv = null;

    // The listeners hold the activity, so detaching them stops the views from keeping the activity
    // reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLeftPhone.setOnClickListener(null);
    viewLeftPhone = null;
    viewRightPhone.setOnClickListener(null);
    viewRightPhone = null;
    viewBottomRightPhone.setOnClickListener(null);
    viewBottomRightPhone = null;
    viewBottomLeftPhone.setOnClickListener(null);
    viewBottomLeftPhone = null;
  }
}
