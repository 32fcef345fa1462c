/*
 * Keeps the app running in the background as a foreground service. onCreate prepares a looping
 * sound and posts the persistent notification, and each onStartCommand starts playback on a new
 * thread. onDestroy releases the player and may start the service again. That restart happens only
 * when the "Is_foreground" value read through SpContentProviderUtils is "0" and the
 * "IS_On_The_Way" preference is true.
 */
package com.tallanex.school.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.util.SpContentProviderUtils;
import com.tallanex.school.prefs.SpUtils;

public class BackGroundService extends Service {

    private String tag = "XBSchool-->" + BackGroundService.class.getSimpleName();
    private MediaPlayer mediaPlayer;
    private NotificationManager notificationManager;
    private String channelId = "serviceid";
    private String channelName = "servicename";

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is prepared once per service instance and set to loop, so one start keeps the
        // sound repeating until onDestroy stops it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
        mediaPlayer.setLooping(true);
        // 通知
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // From Android O a channel must exist before a notification can be shown, so a
        // high-importance channel is created and the builder points at it. Parents and teachers
        // get different content text, and any other role gets empty text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notification = new Notification
                    .Builder(this)
                    .setChannelId(channelId)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("示例出行")
                    .setContentText(MyApplication.instance.isParent() ? "示例出行正在后台运行" : MyApplication.instance.isTeacher() ? "示例出行正在使用您的位置" : "")
                    .build();
        } else {
            notification = new Notification
                    .Builder(this)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("示例出行")
                    .setContentText(MyApplication.instance.isParent() ? "示例出行正在后台运行" : MyApplication.instance.isTeacher() ? "示例出行正在使用您的位置" : "")
                    .build();
        }
        // Notification id 1 is used on every create, so a recreated service replaces the same
        // notification.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackGroundService.playMusic(BackGroundService.this);
            }
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and posts the notification again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        SpUtils.getStringOrDefault(MyApplication.instance, "Is_foreground", "1");
        // 重启服务
        String isForeground = SpContentProviderUtils.getSpValue(MyApplication.instance, "Is_foreground");
        boolean isOnTheWay = SpUtils.getBoolean(MyApplication.instance, "IS_On_The_Way", false);
        // Both conditions must hold; any "Is_foreground" value other than "0", or a false
        // "IS_On_The_Way", lets the service stay stopped.
        if ("0".equals(isForeground) && isOnTheWay) {
            Intent intent = new Intent(MyApplication.instance, BackGroundService.class);
            // On O and later a background start needs startForegroundService, and onCreate meets
            // that requirement by calling startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 播放音
     */
    static void playMusic(BackGroundService service) {
        // The null check covers a thread that runs after onDestroy has released and cleared the
        // player.
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
        }
    }
}
