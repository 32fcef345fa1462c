/*
 * Holds no state; the constructor takes a context but stores nothing.
 */
package com.tallanex.school.overlay;

import android.content.Context;

import java.util.ArrayList;


public class RouteOverlay {

    public RouteOverlay(Context context) {
        new ArrayList<>();
        new ArrayList<>();
    }
}
