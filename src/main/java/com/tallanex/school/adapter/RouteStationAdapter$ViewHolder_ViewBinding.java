/*
 * Binds the ten views of a RouteStationAdapter row: each id in the row layout is found under the
 * given source view, cast to its field's type and written into the holder. unbind hands the holder
 * back by nulling every one of those fields and forgetting the target, so the binder cannot be
 * used again.
 */
package com.tallanex.school.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallanex.school.R;

public class RouteStationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RouteStationAdapter.ViewHolder target;

    public RouteStationAdapter$ViewHolder_ViewBinding(RouteStationAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // A missing id, or a view of another class, makes the lookup throw, with the quoted field
        // name in the message.
        target.logoIv = Utils.findRequiredViewAsType(source, R.id.route_station_logo_iv, "field 'logoIv'", ImageView.class);
        target.signInStatusTv = Utils.findRequiredViewAsType(source, R.id.route_station_sgin_status_tv, "field 'signInStatusTv'", TextView.class);
        target.statusIv = Utils.findRequiredViewAsType(source, R.id.route_station_status_iv, "field 'statusIv'", ImageView.class);
        target.rightRl = Utils.findRequiredViewAsType(source, R.id.route_station_right_rl, "field 'rightRl'", RelativeLayout.class);
        // The two connector lines are fetched with findRequiredView because their fields are
        // declared as plain View and need no cast.
        target.topView = Utils.findRequiredView(source, R.id.route_station_line_top_view, "field 'topView'");
        target.bottomView = Utils.findRequiredView(source, R.id.route_station_line_bottom_view, "field 'bottomView'");
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.route_station_time_tv, "field 'timeTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.route_station_name_tv, "field 'nameTv'", TextView.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.route_station_num_tv, "field 'numTv'", TextView.class);
        target.mineIv = Utils.findRequiredViewAsType(source, R.id.route_station_mine_iv, "field 'mineIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        RouteStationAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoIv = null;
        target.signInStatusTv = null;
        target.statusIv = null;
        target.rightRl = null;
        target.topView = null;
        target.bottomView = null;
        target.timeTv = null;
        target.nameTv = null;
        target.numTv = null;
        target.mineIv = null;
    }
}
