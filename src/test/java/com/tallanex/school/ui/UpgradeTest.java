/*
 * Robolectric tests of the upgrade offered at start-up and of the foreground flag that
 * BackGroundService reads. Each test begins with Backend.reset(). The first two tests give its
 * store an APK of versionCode 2, so LoginMainActivity offers an upgrade, and then drive the
 * dialogs by clicking buttons and by polling with waitForDialog until the expected dialog is on
 * top. The foreground test reads the flag back through the content provider, as another process
 * would, and checks whether destroying the service starts it again. The download test runs
 * DownloadManager twice against one MockWebServer, whose queued responses are served in order
 * across both attempts.
 */
package com.tallanex.school.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.tallanex.school.Backend;
import com.tallanex.school.R;
import com.tallanex.school.download.DownloadInfo;
import com.tallanex.school.download.DownloadManager;
import com.tallanex.school.http.callback.ProgressSubscriber;
import com.tallanex.school.service.BackGroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.*;

import okhttp3.mockwebserver.*;

/** The upgrade offered at start; Is_foreground through SPContentProvider and BackGroundService. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void confirmedUpgradeDownloadsWithProgressAndDropsAForeignPackage() throws Exception {
        // A fixed seed gives the same 150,000 bytes on every run, and they are not a valid
        // package, so the app later deletes the downloaded file.
        byte[] apk = new byte[150_000];
        new Random(1).nextBytes(apk);
        String url = Backend.reset().store.setApk(2, apk); // the app is versionCode 1
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // The upgrade prompt is found by its OK button; polling is needed because the prompt
        // appears only after the version check answers.
        Dialog ask = waitForDialog(R.id.dialog_ok_tv);
        assertEquals(login.getString(R.string.activity_login_main_update_con), text(ask, R.id.dialog_content_tv));
        ask.findViewById(R.id.dialog_ok_tv).performClick();
        // Clicking OK first asks for storage permission, and 105 is the request code the activity
        // must later be answered with.
        assertEquals(105, shadowOf(login).getLastRequestedPermission().requestCode);

        // Robolectric does not answer a permission request by itself, so the permission is granted
        // on the shadow application and the result is handed to the activity under the same code,
        // after which the download runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForDialog(R.id.grant_privacy_ok_tv); // random bytes are no package of this app: deleted, consent next
        // More than one waiting dialog may have been shown, so reduce keeps the last; get throws
        // and fails the test if none was shown.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_waiting_content_tv) != null).reduce((a, b) -> b).get();
        assertEquals(login.getString(R.string.activity_login_main_updateing_con) + "100%",
                text(progress, R.id.dialog_waiting_content_tv));
        // getDownloadFile maps the URL to the path the download wrote, so this line checks the
        // deletion.
        assertFalse(DownloadManager.getDownloadFile(url).exists());
    }

    @Test
    public void cancelledUpgradeGoesStraightToConsent() throws Exception {
        Backend.reset().store.setApk(2, new byte[1000]);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        waitForDialog(R.id.dialog_cancel_tv).findViewById(R.id.dialog_cancel_tv).performClick();
        // Idling the main looper runs whatever the cancel click posted before the checks below.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv));
        // Null shows that cancelling asked for no permission.
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_waiting_content_tv) != null));
    }

    @Test
    public void foregroundStateThroughProviderRestartsTheTripServiceInBackground() throws Exception {
        Backend.reset();
        Backend.signIn("teacher", "30001");
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is stored before the activity and the
        // service read it.
        app.getSharedPreferences("xb_school_sp", 0).edit().putBoolean("IS_On_The_Way", true).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays R.raw.no_notice
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        // Resuming AboutActivity has set the flag to "1" by the time setup returns.
        assertEquals("1", isForeground(app));

        ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("示例出行正在使用您的位置", n.extras.getString(Notification.EXTRA_TEXT));
        service.destroy(); // the app is in the foreground: no restart
        assertNull(shadowOf(app).getNextStartedService());

        screen.pause().stop();
        assertEquals("0", isForeground(app));
        // A fresh service instance is enough: its destroy, with the flag now "0", starts the
        // service again.
        Robolectric.buildService(BackGroundService.class).create().destroy();
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Read as another process would: straight from the provider's table. */
    private static String isForeground(Application app) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.tallanex.school.SPContentProvider/SpContentProvider"),
                new String[]{"content"}, "_id = ?", new String[]{"Is_foreground"}, null)) {
            // When no row matches the key, the method returns null instead of throwing, and
            // try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog waitForDialog(int viewId) {
        // The latest dialog must be showing and must contain the view, so a dismissed dialog or a
        // different one on top does not count.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void failedDownloadWritesNothingAndItsRetryReplacesAnOldFile() throws Exception {
        Backend.reset();
        MockWebServer web = new MockWebServer();
        String url = web.url("/d/app.apk").toString();
        for (MockResponse r : new MockResponse[]{new MockResponse().setBody("new"), new MockResponse().setResponseCode(500).setBody("error"),
                new MockResponse().setBody("new"), new MockResponse().setBody("new")}) web.enqueue(r); // probe, download, twice
        File file = DownloadManager.getDownloadFile(url);
        // A stale "old" file sits at the target path first, so the final content check proves the
        // retry replaced it.
        Files.write(file.toPath(), "old".getBytes());
        List<String> ends = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // Each attempt records how it ended, as the error message or "done", and idling the
            // looper lets its callbacks run before the next attempt starts.
            DownloadManager.getInstance().download(url, new ProgressSubscriber<DownloadInfo>(screen, true) {
                @Override protected void onSuccess(DownloadInfo info) { }
                @Override public void handleError(Throwable e) { ends.add(e.getMessage()); }
                @Override public void onComplete() { ends.add("done"); }
            });
            ShadowLooper.idleMainLooper();
        }
        web.shutdown();
        // One error and then one completion: the failed attempt never reports "done".
        assertEquals(Arrays.asList("HTTP 500", "done"), ends);
        assertEquals("new", new String(Files.readAllBytes(file.toPath())));
        // The permission change lands after completion, so it is polled for; others must end with
        // execute and without write.
        Backend.waitFor(() -> perms(file).contains(PosixFilePermission.OTHERS_EXECUTE)); // the chmod has run
        assertFalse(perms(file).contains(PosixFilePermission.OTHERS_WRITE));
    }

    private static Set<PosixFilePermission> perms(File file) {
        try {
            return Files.getPosixFilePermissions(file.toPath());
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that perms can be called inside the waitFor
            // lambda.
            throw new AssertionError(e);
        }
    }
}
