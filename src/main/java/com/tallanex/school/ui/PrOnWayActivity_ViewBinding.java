/*
 * Wires the views and click handlers of the on-the-way route screen into a PrOnWayActivity and
 * later detaches them. The constructor looks up each view by id under source and stores it
 * straight into the activity's fields. It also registers four click targets that all forward to
 * the activity's single onClick. It keeps its own references to those four so that unbind can
 * remove their listeners. unbind nulls both sets, and the cleared target field stops it from
 * running twice.
 */
package com.tallanex.school.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.tallanex.school.R;

public class PrOnWayActivity_ViewBinding implements Unbinder {
  private PrOnWayActivity target;

  /**
   * Kept only so unbind can reach these views again to remove their click listeners, since none of
   * them is stored in an activity field.
   */
  private View backView;

  private View messageView;

  private View moreView;

  private View refreshView;

  /**
   * Every lookup here is required, so a layout that lacks one of these ids, or holds a view of
   * another class under it, fails during binding rather than later when the activity touches the
   * field.
   */
  public PrOnWayActivity_ViewBinding(final PrOnWayActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used to name the missing field in the exception message when
    // the lookup fails.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.route_onway_map, "field 'mapView'", TextureMapView.class);
    target.redDotIv = Utils.findRequiredViewAsType(source, R.id.pr_onway_reddot_iv, "field 'redDotIv'", ImageView.class);
    target.stopRecyclerview = Utils.findRequiredViewAsType(source, R.id.stop_recyclerview, "field 'stopRecyclerview'", RecyclerView.class);
    target.stopNameTv = Utils.findRequiredViewAsType(source, R.id.pr_onway_stop_name_tv, "field 'stopNameTv'", TextView.class);
    target.lineTypeTv = Utils.findRequiredViewAsType(source, R.id.pr_onway_linetype_tv, "field 'lineTypeTv'", TextView.class);
    target.detailAddressTv = Utils.findRequiredViewAsType(source, R.id.pr_onway_detail_address_tv, "field 'detailAddressTv'", TextView.class);
    target.planTimeTv = Utils.findRequiredViewAsType(source, R.id.pr_onway_plantime_tv, "field 'planTimeTv'", TextView.class);
    target.drawerLl = Utils.findRequiredViewAsType(source, R.id.pre_onway_drawer_ll, "field 'drawerLl'", LinearLayout.class);
    target.stationTimePromptTv = Utils.findRequiredViewAsType(source, R.id.station_time_prompt_tv, "field 'stationTimePromptTv'", TextView.class);
    target.stationTimeTv = Utils.findRequiredViewAsType(source, R.id.station_time_tv, "field 'stationTimeTv'", TextView.class);
    target.stationTimehTv = Utils.findRequiredViewAsType(source, R.id.station_time_h_tv, "field 'stationTimehTv'", TextView.class);
    target.stationTimePrompt1Tv = Utils.findRequiredViewAsType(source, R.id.station_time_prompt1_tv, "field 'stationTimePrompt1Tv'", TextView.class);
    target.stationNumTv = Utils.findRequiredViewAsType(source, R.id.station_num_tv, "field 'stationNumTv'", TextView.class);
    target.stationDisTv = Utils.findRequiredViewAsType(source, R.id.station_dis_tv, "field 'stationDisTv'", TextView.class);
    target.stopPromptTv = Utils.findRequiredViewAsType(source, R.id.bus_jour_stop_prompt_tv, "field 'stopPromptTv'", TextView.class);
    target.stationTimeInfoLl = Utils.findRequiredViewAsType(source, R.id.station_time_info_ll, "field 'stationTimeInfoLl'", LinearLayout.class);
    target.refreshIv = Utils.findRequiredViewAsType(source, R.id.pr_onway_refresh_iv, "field 'refreshIv'", ImageView.class);
    target.refreshZitiIv = Utils.findRequiredViewAsType(source, R.id.pr_onway_refresh_ziti_iv, "field 'refreshZitiIv'", ImageView.class);
    target.showPromptIv = Utils.findRequiredViewAsType(source, R.id.pr_onway_show_prompt_iv, "field 'showPromptIv'", ImageView.class);
    // All four click targets forward to the same target.onClick, so the activity must branch on
    // the clicked view's id to tell back, message, more and refresh apart.
    view = Utils.findRequiredView(source, R.id.pr_onway_back_iv, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so one quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_onway_message_iv, "method 'onClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_onway_more_iv, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_onway_refresh_ll, "method 'onClick'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared first, and a null field marks this binding as
    // already released.
    PrOnWayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields means the activity no longer keeps the view tree
    // reachable after it is unbound.
    target.mapView = null;
    target.redDotIv = null;
    target.stopRecyclerview = null;
    target.stopNameTv = null;
    target.lineTypeTv = null;
    target.detailAddressTv = null;
    target.planTimeTv = null;
    target.drawerLl = null;
    target.stationTimePromptTv = null;
    target.stationTimeTv = null;
    target.stationTimehTv = null;
    target.stationTimePrompt1Tv = null;
    target.stationNumTv = null;
    target.stationDisTv = null;
    target.stopPromptTv = null;
    target.stationTimeInfoLl = null;
    target.refreshIv = null;
    target.refreshZitiIv = null;
    target.showPromptIv = null;

    // Each listener is removed before the reference is dropped, because the anonymous listeners
    // capture target and would otherwise keep the activity reachable from views that outlive it.
    backView.setOnClickListener(null);
    backView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
