// Stand-in for the AMap walk route result (the stand-in plans drive routes only).
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult {
}
