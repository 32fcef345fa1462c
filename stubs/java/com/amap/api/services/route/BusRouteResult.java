// Stand-in for the AMap bus route result (the stand-in plans drive routes only).
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
}
