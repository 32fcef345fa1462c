// Stand-in for the AMap SDK's camera change: a new target and/or zoom, or bounds to show.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    // Bounds move the centre to the middle of the box; the zoom stays (no screen to fit it to).
    CameraPosition applyTo(CameraPosition old) {
        LatLng center = target;
        if (bounds != null) {
            center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        return new CameraPosition(center != null ? center : old.target, Float.isNaN(zoom) ? old.zoom : zoom, old.tilt, old.bearing);
    }
}
