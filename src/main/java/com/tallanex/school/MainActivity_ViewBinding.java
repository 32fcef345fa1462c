/*
 * Binds MainActivity's view fields to views found by id under the given root view, and sends
 * clicks on the user and message icons to MainActivity.onClick. The constructor does every lookup
 * at once, and a missing id makes the find call throw with the quoted field description in its
 * message. unbind undoes this: it clears each field it set, detaches the two click listeners and
 * drops the target. Because the target is dropped, a binding can be unbound only once.
 */
package com.tallanex.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.view.DragLayout;
import com.tallanex.school.view.VerticalTextview;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can still reach this view's click listener after target.mUserIv has been
   * cleared.
   */
  private View mUserIvView;

  private View mMessageIvView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up as a plain View first, so the same object can be cast into mUserIv and
    // also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.activity_main_user_iv, "field 'mUserIv' and method 'onClick'");
    target.mUserIv = Utils.castView(view, R.id.activity_main_user_iv, "field 'mUserIv'", ImageView.class);
    mUserIvView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // next main-thread post, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDL = Utils.findRequiredViewAsType(source, R.id.activity_main_dl, "field 'mDL'", DragLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_main_message_iv, "field 'mMessageIv' and method 'onClick'");
    target.mMessageIv = Utils.castView(view, R.id.activity_main_message_iv, "field 'mMessageIv'", ImageView.class);
    mMessageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.myRouteRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_main_my_route_recyclerview, "field 'myRouteRecyclerView'", RecyclerView.class);
    target.noJourIv = Utils.findRequiredViewAsType(source, R.id.activity_main_bus_no_jour_iv, "field 'noJourIv'", ImageView.class);
    target.reddotIv = Utils.findRequiredViewAsType(source, R.id.activity_main_reddot_iv, "field 'reddotIv'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_my_route_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshLayout2 = Utils.findRequiredViewAsType(source, R.id.activity_main_my_route_swiperefreshlayout2, "field 'swipeRefreshLayout2'", SwipeRefreshLayout.class);
    target.weekCnTv = Utils.findRequiredViewAsType(source, R.id.main_center_week_cn_tv, "field 'weekCnTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.main_center_date_tv, "field 'dateTv'", TextView.class);
    target.weatherIv = Utils.findRequiredViewAsType(source, R.id.main_weather_iv, "field 'weatherIv'", ImageView.class);
    target.temperatureTv = Utils.findRequiredViewAsType(source, R.id.main_weather_temperature_tv, "field 'temperatureTv'", TextView.class);
    target.dragCrlFL = Utils.findRequiredViewAsType(source, R.id.activity_main_drag_crl_fl, "field 'dragCrlFL'", FrameLayout.class);
    target.noticeLl = Utils.findRequiredViewAsType(source, R.id.notice_ll, "field 'noticeLl'", LinearLayout.class);
    target.rollNoticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'rollNoticeTv'", VerticalTextview.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the activity even while the fields
    // are being reset.
    this.target = null;

    target.mUserIv = null;
    target.mDL = null;
    target.mMessageIv = null;
    target.myRouteRecyclerView = null;
    target.noJourIv = null;
    target.reddotIv = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshLayout2 = null;
    target.weekCnTv = null;
    target.dateTv = null;
    target.weatherIv = null;
    target.temperatureTv = null;
    target.dragCrlFL = null;
    target.noticeLl = null;
    target.rollNoticeTv = null;

    // Listeners are removed through the saved views because the activity fields are already null
    // by this point.
    mUserIvView.setOnClickListener(null);
    mUserIvView = null;
    mMessageIvView.setOnClickListener(null);
    mMessageIvView = null;
  }
}
