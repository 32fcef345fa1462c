/*
 * Fills the three TextView fields of a RouteStationV2Adapter.ViewHolder from the row's view by id,
 * and clears them again in unbind, so the constructor must run before unbind and unbind can
 * succeed only once.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class RouteStationV2Adapter$ViewHolder_ViewBinding implements Unbinder
{
    private RouteStationV2Adapter.ViewHolder holder;

    public RouteStationV2Adapter$ViewHolder_ViewBinding(final RouteStationV2Adapter.ViewHolder holder, final View view) {
        this.holder = holder;
        holder.signInStatusTv = Utils.findRequiredViewAsType(view, R.id.route_station_status_tv, "field 'signInStatusTv'", TextView.class);
        holder.timeTv = Utils.findRequiredViewAsType(view, R.id.route_station_time_tv, "field 'timeTv'", TextView.class);
        holder.nameTv = Utils.findRequiredViewAsType(view, R.id.route_station_name_tv, "field 'nameTv'", TextView.class);
    }
    
    @Override
    public void unbind() {
        final RouteStationV2Adapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // A second unbind call finds holder already null and fails here instead of clearing
            // the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        holder.signInStatusTv = null;
        holder.timeTv = null;
        holder.nameTv = null;
    }
}
