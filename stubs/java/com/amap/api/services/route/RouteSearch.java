// Stand-in for the AMap route search: a drive route is straight legs from, via the passed-by points, to; driven at 30 km/h.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final double AVERAGE_SPEED_KMH = 30;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The route is a chain of straight great-circle legs, and the mode, avoid polygons and avoid
     * road are ignored, while the AMap SDK plans along roads. At the fixed 8.33 m/s, 3000 m gives
     * a duration of 360 s.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += distance(points.get(i - 1), points.get(i));
        }
        DrivePath path = new DrivePath();
        path.setDistance((float) metres);
        path.setDuration(Math.round(metres / (AVERAGE_SPEED_KMH / 3.6)));
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(query.getFromAndTo().getFrom());
        result.setTargetPos(query.getFromAndTo().getTo());
        result.setPaths(Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(result, 1000));
    }

    // Great-circle (haversine) distance in metres.
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Only onDriveRouteSearched is ever called here, while the AMap SDK also answers bus, walk and
     * ride searches.
     */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }
}
