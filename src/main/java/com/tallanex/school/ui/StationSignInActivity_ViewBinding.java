/*
 * Binds the StationSignInActivity fields by view id and attaches click listeners that forward to
 * its onClick, for the six views the activity's @OnClick lists. The constructor stores each
 * clickable view, so unbind can later detach its listener. unbind nulls the activity's view fields
 * and the stored views, and a second call throws. The activity creates this binding through
 * ButterKnife.bind in onCreate and calls unbind in onDestroy.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class StationSignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private StationSignInActivity target;

  private View goOffCarView;

  private View titleRightView;

  private View titleRight1View;

  private View bottomLeftView;

  private View bottomRightView;

  private View backView;

  /**
   * findRequiredView throws if an id is missing from the layout. Each description string names the
   * field and method that need the view, for that error message.
   */
  public StationSignInActivity_ViewBinding(final StationSignInActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_off_car_iv, "field 'goOffCarIv' and method 'onClick'");
    target.goOffCarIv = Utils.castView(view, R.id.go_off_car_iv, "field 'goOffCarIv'", ImageView.class);
    goOffCarView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.com_title_right_tv, "field 'titleRightTv' and method 'onClick'");
    target.titleRightTv = Utils.castView(view, R.id.com_title_right_tv, "field 'titleRightTv'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.com_title_right_1_tv, "field 'titleRight1Tv' and method 'onClick'");
    target.titleRight1Tv = Utils.castView(view, R.id.com_title_right_1_tv, "field 'titleRight1Tv'", TextView.class);
    titleRight1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_station_bootom_left_iv, "field 'bottomLeftIv' and method 'onClick'");
    target.bottomLeftIv = Utils.castView(view, R.id.activity_station_bootom_left_iv, "field 'bottomLeftIv'", ImageView.class);
    bottomLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_station_bootom_right_iv, "field 'bottomRightIv' and method 'onClick'");
    target.bottomRightIv = Utils.castView(view, R.id.activity_station_bootom_right_iv, "field 'bottomRightIv'", ImageView.class);
    bottomRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_stu_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The back button has no field on the activity; only its listener is kept, so it can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StationSignInActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.goOffCarIv = null;
    target.titleRightTv = null;
    target.titleRight1Tv = null;
    target.bottomLeftIv = null;
    target.bottomRightIv = null;
    target.mRecyclerView = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // forwarding closures.
    goOffCarView.setOnClickListener(null);
    goOffCarView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    titleRight1View.setOnClickListener(null);
    titleRight1View = null;
    bottomLeftView.setOnClickListener(null);
    bottomLeftView = null;
    bottomRightView.setOnClickListener(null);
    bottomRightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
