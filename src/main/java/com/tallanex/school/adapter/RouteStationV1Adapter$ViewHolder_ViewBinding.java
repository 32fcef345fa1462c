/*
 * Finds the eight views of a RouteStationV1Adapter row by id under the source view and assigns
 * them to the holder's fields. unbind nulls the same eight fields and drops the target, so it can
 * run only once.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class RouteStationV1Adapter$ViewHolder_ViewBinding implements Unbinder {
    private RouteStationV1Adapter.ViewHolder target;

    public RouteStationV1Adapter$ViewHolder_ViewBinding(RouteStationV1Adapter.ViewHolder target,
            View source) {
        this.target = target;

        // logoIv is bound to the car_iv id; a missing id, or a view of another class, throws with
        // the quoted field name in the message.
        target.logoIv = Utils.findRequiredViewAsType(source, R.id.car_iv, "field 'logoIv'", ImageView.class);
        target.stationMarkIv = Utils.findRequiredViewAsType(source, R.id.station_mark_iv, "field 'stationMarkIv'", ImageView.class);
        // topView, bottomView and allView are taken as plain View, so their lookups check no type.
        target.topView = Utils.findRequiredView(source, R.id.line_top_view, "field 'topView'");
        target.bottomView = Utils.findRequiredView(source, R.id.line_bottom_view, "field 'bottomView'");
        target.allView = Utils.findRequiredView(source, R.id.line_all_view, "field 'allView'");
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.route_station_time_tv, "field 'timeTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.route_station_name_tv, "field 'nameTv'", TextView.class);
        target.signInStatusTv = Utils.findRequiredViewAsType(source, R.id.route_station_status_tv, "field 'signInStatusTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RouteStationV1Adapter.ViewHolder target = this.target;
        // Calling unbind again throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoIv = null;
        target.stationMarkIv = null;
        target.topView = null;
        target.bottomView = null;
        target.allView = null;
        target.timeTv = null;
        target.nameTv = null;
        target.signInStatusTv = null;
    }
}
