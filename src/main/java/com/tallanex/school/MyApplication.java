/*
 * Application object that publishes itself through the static instance field. It starts
 * third-party SDKs only when a stored privacy consent flag is true, and it tracks whether any
 * activity is visible. It counts started activities through its own lifecycle callbacks and writes
 * "1" or "0" under Is_foreground through SpContentProviderUtils when that count leaves or returns
 * to zero. It also holds the socket client and push state that other classes read and set.
 * connectSocket either pings an open socket or starts SocketService.
 */
package com.tallanex.school;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.tallanex.school.http.socket.JWebSocketClient;
import com.tallanex.school.prefs.SpUtils;
import com.tallanex.school.service.GeTuiIntentService;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.util.CommonUtils;
import com.tallanex.school.util.SpContentProviderUtils;
import com.tendcloud.tenddata.TalkingDataSDK;

import io.rong.imkit.RongIM;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate. Until then it is null, so static access before the application is
     * created finds nothing.
     */
    public static MyApplication instance;

    public JWebSocketClient socketClient;

    /** Push client id handed over by GeTuiIntentService. */
    public String pushClientId;

    /** Set once the push client id has been uploaded in this session. */
    public boolean channelIdUploaded;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // Without the stored consent flag, which reads as false when absent, no SDK starts during
        // onCreate.
        if (SpUtils.getBoolean(this, "privcy_protocol", false)) {
            initSdks();
        }
    }

    public boolean isParent() {
        return "parent".equals(SpUtils.getString(this, "userType"));
    }

    public boolean isTeacher() {
        return "teacher".equals(SpUtils.getString(this, "userType"));
    }

    /** Starts the SDKs that wait for the user's consent. */
    public void initSdks() {
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        RongIM.init(this);
        TalkingDataSDK.init(this, CommonUtils.getMetaDataString(this, "TD_APP_ID"), "", "");
    }

    /** Keeps the socket alive: a missing or closed client is rebuilt by SocketService. */
    public void connectSocket() {
        if (socketClient == null || !socketClient.isOpen()) {
            startService(new Intent(this, SocketService.class));
        } else {
            socketClient.send("PING");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the first started activity (count 0
        // becoming 1) marks the app as foreground.
        if (startedActivities++ == 0) {
            SpContentProviderUtils.putSpValue(this, "Is_foreground", "1");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new count, so the flag drops to "0" only when the last
        // started activity stops (count 1 becoming 0).
        if (--startedActivities == 0) {
            SpContentProviderUtils.putSpValue(this, "Is_foreground", "0");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
