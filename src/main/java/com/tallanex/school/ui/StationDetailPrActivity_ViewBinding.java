/*
 * Connects StationDetailPrActivity to its layout. The constructor fills eleven view fields by
 * resource id and sends back-button clicks through a debounced listener to target.onClick. unbind
 * may be called once, and it nulls those fields and detaches the listener.
 */
package com.tallanex.school.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.tallanex.school.R;

public class StationDetailPrActivity_ViewBinding implements Unbinder {
  private StationDetailPrActivity target;

  /**
   * The back button has no field on the target, so this reference is the only way unbind can reach
   * it to remove the listener.
   */
  private View backIvView;

  public StationDetailPrActivity_ViewBinding(final StationDetailPrActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // not of the requested class, so the layout must supply all eleven views.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.com_title_tv, "field 'titleTv'", TextView.class);
    target.stationNameTv = Utils.findRequiredViewAsType(source, R.id.station_name_tv, "field 'stationNameTv'", TextView.class);
    target.detailAddressTv = Utils.findRequiredViewAsType(source, R.id.detail_address_tv, "field 'detailAddressTv'", TextView.class);
    target.week1Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_1_tv, "field 'week1Tv'", TextView.class);
    target.week2Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_2_tv, "field 'week2Tv'", TextView.class);
    target.week3Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_3_tv, "field 'week3Tv'", TextView.class);
    target.week4Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_4_tv, "field 'week4Tv'", TextView.class);
    target.week5Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_5_tv, "field 'week5Tv'", TextView.class);
    target.week6Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_6_tv, "field 'week6Tv'", TextView.class);
    target.week7Tv = Utils.findRequiredViewAsType(source, R.id.station_detail_week_7_tv, "field 'week7Tv'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.station_detail_map, "field 'mapView'", TextureMapView.class);
    view = Utils.findRequiredView(source, R.id.com_title_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StationDetailPrActivity target = this.target;
    // Clearing this.target first makes a repeat call throw. Afterwards the activity's view fields
    // are null, so code such as fillStopInfo must not run after this point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.stationNameTv = null;
    target.detailAddressTv = null;
    target.week1Tv = null;
    target.week2Tv = null;
    target.week3Tv = null;
    target.week4Tv = null;
    target.week5Tv = null;
    target.week6Tv = null;
    target.week7Tv = null;
    target.mapView = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
