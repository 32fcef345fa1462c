// Stand-in for the AMap SDK's marker/texture image: keeps its source, draws nothing.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }
}
