/*
 * Wires the eight views of a MainRouteAdapter row holder into its fields and releases them again,
 * as a ButterKnife Unbinder. This constructor runs when the holder's own constructor calls
 * ButterKnife.bind. Every id here must therefore exist in the route row layout before any row can
 * be created. unbind clears the holder reference first and then nulls each field, so the holder no
 * longer points at views of a discarded row.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class MainRouteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainRouteAdapter.ViewHolder target;

  public MainRouteAdapter$ViewHolder_ViewBinding(MainRouteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.main_route_name_tv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.main_route_time_tv, "field 'timeTv'", TextView.class);
    target.driverTv = Utils.findRequiredViewAsType(source, R.id.main_route_driver_tv, "field 'driverTv'", TextView.class);
    target.carTv = Utils.findRequiredViewAsType(source, R.id.main_route_car_tv, "field 'carTv'", TextView.class);
    // Four text fields and four image fields are bound. The images hold the phone, message and
    // status icons that the adapter toggles per row.
    target.phoneIv = Utils.findRequiredViewAsType(source, R.id.main_route_phone_iv, "field 'phoneIv'", ImageView.class);
    target.messageIv = Utils.findRequiredViewAsType(source, R.id.main_route_message_iv, "field 'messageIv'", ImageView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.main_route_status_iv, "field 'statusIv'", ImageView.class);
    target.onwayOtherIv = Utils.findRequiredViewAsType(source, R.id.main_route_onway_other_iv, "field 'onwayOtherIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainRouteAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so the binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.timeTv = null;
    target.driverTv = null;
    target.carTv = null;
    target.phoneIv = null;
    target.messageIv = null;
    target.statusIv = null;
    target.onwayOtherIv = null;
  }
}
