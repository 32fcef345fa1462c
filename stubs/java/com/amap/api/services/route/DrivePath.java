// Stand-in for the AMap drive path.
package com.amap.api.services.route;

public class DrivePath extends Path {
}
