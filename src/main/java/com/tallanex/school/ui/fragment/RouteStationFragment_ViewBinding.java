/*
 * Fills RouteStationFragment's view fields and click handlers from an inflated layout and clears
 * them again on unbind. The constructor looks up each required view by id, assigns it to the
 * matching fragment field and routes clicks on the start layout and the map-skip icon to the
 * fragment's onClick through debouncing listeners. It keeps its own references to those two
 * clickable views so that unbind can detach their listeners after clearing the fields. unbind can
 * run once: the second call finds target null and throws IllegalStateException.
 */
package com.tallanex.school.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class RouteStationFragment_ViewBinding implements Unbinder {
  private RouteStationFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View startRlView;
  private View skipView;

  public RouteStationFragment_ViewBinding(final RouteStationFragment target, View source) {
    this.target = target;

    target.weekTv = Utils.findRequiredViewAsType(source, R.id.activity_route_week_tv, "field 'weekTv'", TextView.class);
    target.dateStatusTv = Utils.findRequiredViewAsType(source, R.id.activity_route_date_status_tv, "field 'dateStatusTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activity_route_start_rl, "field 'startRl' and method 'onClick'");
    target.startRl = Utils.castView(view, R.id.activity_route_start_rl, "field 'startRl'", RelativeLayout.class);
    startRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.slideArrowIv = Utils.findRequiredViewAsType(source, R.id.slide_arrow_iv, "field 'slideArrowIv'", ImageView.class);
    target.slideTvBg = Utils.findRequiredViewAsType(source, R.id.slide_tv_bg, "field 'slideTvBg'", TextView.class);
    target.stationRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_route_recyclerview, "field 'stationRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_route_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_route_map_skip_iv, "method 'onClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RouteStationFragment target = this.target;
    // target is nulled before any field is cleared, which is what makes a repeated unbind fail
    // fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekTv = null;
    target.dateStatusTv = null;
    target.startRl = null;
    target.slideArrowIv = null;
    target.slideTvBg = null;
    target.stationRecyclerView = null;
    target.swipeRefreshLayout = null;

    startRlView.setOnClickListener(null);
    startRlView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
