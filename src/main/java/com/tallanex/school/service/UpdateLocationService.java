/*
 * Streams the device location to the server while the service runs. onCreate starts an AMap
 * location client that polls every 2000 ms. Each successful fix becomes an UPLOAD_LOCATION JSON
 * message sent over the shared socket client. onStartCommand sets the journey id attached to every
 * message and resets the upload counter.
 */
package com.tallanex.school.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tallanex.school.MyApplication;
import com.tallanex.school.prefs.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this service is just for location update to server.
 */
public class UpdateLocationService extends Service implements AMapLocationListener {

    /**
     * Null until the first start command; while it is null, JSONObject.put drops the "jourId" key
     * from the messages.
     */
    private String jourId;
    private String tag = UpdateLocationService.class.getSimpleName();
    /**
     * Grows by 2 for each successful fix and is reset to 0 on every start command; it only drives
     * the "storage" flag.
     */
    private int uploadCount = 0;

    public AMapLocationClient locationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure while building or starting the client is swallowed, so the service can run
        // without updates and locationClient may stay null.
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // start loc
            locationClient.startLocation();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix; for any other code the error is read and ignored, and
        // nothing is sent.
        if (aMapLocation.getErrorCode() == 0) {
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            float speed = aMapLocation.getSpeed();  // speed m/s
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("messageType", "UPLOAD_LOCATION");
                jsonObject.put("userType", "1");
                JSONObject locationObject = new JSONObject();
                locationObject.put("addrX", longitude);
                locationObject.put("addrY", latitude);
                locationObject.put("jourId", jourId);
                locationObject.put("speed", speed);
                // With uploadCount at 0, 2, 4, 6 and so on, only 0, 6, 12 and so on are multiples
                // of 6. So "storage" is "1" on the first fix after a start and on every third fix
                // after that, about every 6 s at the 2 s interval.
                locationObject.put("storage", uploadCount % 6 == 0 ? "1" : "0");
                // The nested object is stored as a string, so messageValue reaches the server as
                // JSON text inside JSON.
                jsonObject.put("messageValue", locationObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.toString();
            // the socket client is cleared when the connection closes or fails
            if (MyApplication.instance.socketClient != null) {
                MyApplication.instance.socketClient.send(jsonObject.toString());
            }
            uploadCount += 2;
        } else {
            //定位失败
            aMapLocation.getErrorCode();
            aMapLocation.getErrorInfo();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadCount = 0;
        if (intent != null) {
            jourId = intent.getStringExtra("jourId");
            SpUtils.putString(this, "jourId", jourId);
        } else {
            // A null intent means the system restarted the service, so the journey id is read back
            // from the "xb_school_sp" preferences file.
            jourId = this.getSharedPreferences("xb_school_sp", MODE_PRIVATE).getString("jourId", "");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
