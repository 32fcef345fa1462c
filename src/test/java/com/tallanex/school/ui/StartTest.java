/*
 * Tests the launch path against a freshly reset backend. The welcome screen counts down, starts
 * LoginMainActivity and finishes; the role-choice screen then shows the privacy consent dialog.
 * Accepting stores privcy_protocol and shows both role buttons, while refusing finishes the screen
 * and leaves the flag unset. toConsent() brings each consent test to the open dialog, and the last
 * test calls the upgrade check on the API client directly.
 */
package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.tallanex.school.Backend;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.http.response.AppUpgradeResponse;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, version check, privacy consent and role choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The app's preferences file, read to check the stored consent flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0);
    }

    /** The launcher waits its countdown, then the role choice asks for consent. */
    private Activity toConsent() {
        Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the polling lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        Backend.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(LoginMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Built from the intent the welcome screen sent, as the system would.
        Activity login = Robolectric.buildActivity(LoginMainActivity.class, next[0]).setup().get();
        // Waiting for the OK view, not just any dialog, makes sure the dialog found is the consent
        // dialog.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv) != null);
        return login;
    }

    @Test
    public void consentAgreedShowsTheRoleButtons() {
        Activity login = toConsent();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.grant_privacy_ok_tv).performClick();
        Backend.waitFor(() -> login.findViewById(R.id.activity_login_pr_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_dr_tv).getVisibility());
        // Accepting the dialog writes the consent flag.
        assertTrue(prefs.getBoolean("privcy_protocol", false));
    }

    @Test
    public void consentRefusedClosesTheApp() {
        Activity login = toConsent();
        ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_cancel_tv).performClick();
        assertTrue(login.isFinishing());
        // Refusing leaves the flag unset, so the dialog will show again on the next start.
        assertTrue(!prefs.getBoolean("privcy_protocol", false));
    }

    @Test
    public void versionCheckGetsTheServersVersion() {
        TestObserver<AppUpgradeResponse> observer = new TestObserver<>();
        // The TestObserver receives the response asynchronously, so the test polls until a value
        // arrives.
        BusApiClient.getInstance().checkAppUpgrade(observer);
        Backend.waitFor(() -> observer.valueCount() > 0);
        // The server reports app version 0.
        assertEquals(0, observer.values().get(0).appVersion);
    }
}
