// Stand-in for the AMap ride route result (the stand-in plans drive routes only).
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult {
}
