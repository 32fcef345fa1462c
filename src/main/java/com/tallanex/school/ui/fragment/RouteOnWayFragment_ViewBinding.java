/*
 * Connects RouteOnWayFragment's view fields to the inflated layout and sends taps on the status
 * icon and the skip button to its onClick, each through a debouncing listener. unbind undoes this,
 * and a second call throws.
 */
package com.tallanex.school.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.tallanex.school.R;

public class RouteOnWayFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which marks the bindings as cleared.
     */
    private RouteOnWayFragment target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View stationStatusIvView;
    private View skipView;

    public RouteOnWayFragment_ViewBinding(final RouteOnWayFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the text names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.route_station_status_iv, "field 'stationStatusIv' and method 'onClick'");
        target.stationStatusIv = Utils.castView(view, R.id.route_station_status_iv, "field 'stationStatusIv'", ImageView.class);
        stationStatusIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each of these throws if its view is missing or has a different type.
        target.stationTv = Utils.findRequiredViewAsType(source, R.id.route_onway_station_tv, "field 'stationTv'", TextView.class);
        target.busTimeTv = Utils.findRequiredViewAsType(source, R.id.route_onway_bus_time_tv, "field 'busTimeTv'", TextView.class);
        target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'", RelativeLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.route_onway_map, "field 'mapView'", TextureMapView.class);
        view = Utils.findRequiredView(source, R.id.activity_route_onway_skip_iv, "method 'onClick'");
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RouteOnWayFragment target = this.target;
        // A second unbind fails here because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stationStatusIv = null;
        target.stationTv = null;
        target.busTimeTv = null;
        target.bottomRl = null;
        target.mapView = null;

        // Removing the listeners stops them from calling onClick on the fragment after unbinding.
        stationStatusIvView.setOnClickListener(null);
        stationStatusIvView = null;
        skipView.setOnClickListener(null);
        skipView = null;
    }
}
