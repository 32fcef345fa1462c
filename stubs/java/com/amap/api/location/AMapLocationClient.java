// Stand-in for the AMap location SDK's client: reports the fix set in system property amap.location ("lat,lng,City").
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    /**
     * The context is ignored in this stub, while the SDK uses it to run its location service.
     */
    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("gps");
        // Each report reads the property anew, whereas the SDK gets its fix from positioning.
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.trim().isEmpty()) {
            location.setErrorCode(13);
            location.setErrorInfo("no location: system property amap.location is not set");
            return location;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setCity(parts.length > 2 ? parts[2].trim() : "");
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
