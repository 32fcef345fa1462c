package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.tallanex.school.Backend;
import com.tallanex.school.service.BackGroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Issue 10, job 7: Is_foreground through SPContentProvider, and BackGroundService. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void foregroundStateThroughProviderRestartsTheTripServiceInBackground() throws Exception {
        Backend.reset();
        Backend.signIn("teacher", "30001");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xb_school_sp", 0).edit().putBoolean("IS_On_The_Way", true).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays R.raw.no_notice
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals("1", isForeground(app));

        ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("示例出行正在使用您的位置", n.extras.getString(Notification.EXTRA_TEXT));
        service.destroy();
        assertNull(shadowOf(app).getNextStartedService());

        screen.pause().stop();
        assertEquals("0", isForeground(app));
        Robolectric.buildService(BackGroundService.class).create().destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), restart.getComponent().getClassName());
    }

    /** Read as another process would: straight from the provider's table. */
    private static String isForeground(Application app) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.tallanex.school.SPContentProvider/SpContentProvider"),
                new String[]{"content"}, "_id = ?", new String[]{"Is_foreground"}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
