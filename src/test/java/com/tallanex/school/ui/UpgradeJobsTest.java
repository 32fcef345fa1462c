package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tallanex.school.Backend;
import com.tallanex.school.R;
import com.tallanex.school.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;

/** Issue 10, job 6: the app upgrade offered by LoginMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    @Test
    public void confirmedUpgradeDownloadsWithProgressAndDropsAForeignPackage() throws Exception {
        byte[] apk = new byte[150_000];
        new Random(1).nextBytes(apk);
        String url = Backend.reset().store.setApk(2, apk);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        Dialog ask = waitForDialog(R.id.dialog_ok_tv);
        assertEquals(login.getString(R.string.activity_login_main_update_con), text(ask, R.id.dialog_content_tv));
        ask.findViewById(R.id.dialog_ok_tv).performClick();
        assertEquals(105, shadowOf(login).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForDialog(R.id.grant_privacy_ok_tv);
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_waiting_content_tv) != null).reduce((a, b) -> b).get();
        assertEquals(login.getString(R.string.activity_login_main_updateing_con) + "100%",
                text(progress, R.id.dialog_waiting_content_tv));
        assertFalse(DownloadManager.getDownloadFile(url).exists());
    }

    @Test
    public void cancelledUpgradeGoesStraightToConsent() throws Exception {
        String url = Backend.reset().store.setApk(2, new byte[1000]);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        waitForDialog(R.id.dialog_cancel_tv).findViewById(R.id.dialog_cancel_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv) != null);
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertFalse(DownloadManager.getDownloadFile(url).exists());
    }

    private static Dialog waitForDialog(int viewId) {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
