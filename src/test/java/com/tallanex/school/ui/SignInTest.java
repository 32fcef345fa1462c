/*
 * Robolectric tests that drive the parent and teacher login screens, the shared register/reset
 * screen, the policy web pages and the role-choice screen by clicking real views. Each test checks
 * toasts, the next started intent, the "xb_school_sp" preferences file and the server-side Store.
 * Flows chain across screens: next() reads the intent the current screen started and, when asked,
 * builds that activity from it. click() idles the main looper so posted work finishes, and
 * clickAndWait() also waits until the request's waiting dialog closes. loginScreen() writes
 * userType first, because the login screens read it.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: both logins, SMS-code login, register, password resets, web pages, role choice. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Fresh server state for each test, used to read SMS codes, map tokens back to user ids and
     * check stored passwords without going through the UI.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Resetting before every test keeps changes such as the reset password "fresh1" from
        // reaching the next test, which still logs in with "parent123".
        store = Backend.reset().store;
    }

    @Test
    public void parentPasswordLogin() {
        // The login helper types both fields, ticks the protocol box and waits for the reply, so
        // the success toast is already there.
        LoginPrActivity a = login(LoginPrActivity.class, "13800000001", "parent123");
        assertEquals(str(R.string.activity_login_sucess), toast());
        // Passing false only checks that MainActivity was the component started; it is not built.
        next(a, MainActivity.class, false);
        // The saved token resolves to parent 10001 on the server, so the app kept the token the
        // server issued.
        assertEquals("10001", store.principal(sp().getString("token", "")));
        assertEquals("10001", sp().getString("USER_ID", ""));
        assertEquals("13800000001", sp().getString("USER_PHONE", ""));
    }

    @Test
    public void loginChecksSendNothingAndWrongPasswordShowsServerMessage() {
        // The app shows a parent the server's English text, a teacher its Chinese one (errorMsg).
        for (Object[] c : new Object[][] {{LoginPrActivity.class, "Wrong phone number or password"}, {LoginActivity.class, "\u624b\u673a\u53f7\u6216\u5bc6\u7801\u9519\u8bef"}}) {
            // The cast is unchecked because the cases are held in an Object array; c[1] is the
            // failure text expected for that screen.
            Activity a = loginScreen((Class<? extends Activity>) c[0]);
            // Captured so that the check further down can show that none of the four rejected taps
            // opened a new (waiting) dialog, meaning no request went out.
            Dialog before = ShadowDialog.getLatestDialog();
            // Each rejection is asserted before the next field is fixed, which pins the order of
            // checks: empty phone, malformed phone, protocol not ticked, empty password.
            click(a, R.id.activity_login_tv);
            assertEquals(str(R.string.login_phone_null), toast());
            // "23800000001" is rejected as malformed while "13900000001" passes the format check.
            type(a, R.id.login_phone_et, "23800000001");
            click(a, R.id.activity_login_tv);
            assertEquals(str(R.string.login_phone_error), toast());
            type(a, R.id.login_phone_et, "13900000001");
            click(a, R.id.activity_login_tv);
            assertEquals(str(R.string.login_accept_user_protocol), toast());
            click(a, R.id.activity_login_protocol_iv);
            click(a, R.id.activity_login_tv);
            assertEquals(str(R.string.login_pwd_null), toast());
            assertSame("no request (waiting dialog) yet", before, ShadowDialog.getLatestDialog());
            type(a, R.id.login_pwd_et, "wrong");
            // Only now does the tap reach the server, and the wrong password comes back as the
            // screen's own failure text.
            clickAndWait(a, R.id.activity_login_tv);
            assertEquals(c[1], toast());
            // A failed login keeps the screen open.
            assertFalse(a.isFinishing());
        }
        // After both failed logins no token has been saved.
        assertEquals("", sp().getString("token", ""));
    }

    @Test
    public void parentCodeLogin() {
        LoginPrActivity a = loginScreen(LoginPrActivity.class);
        // The type toggle switches to code mode: the code row shows and the password field is
        // removed from the layout.
        click(a, R.id.activity_login_type_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_code_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_pwd_et).getVisibility());
        type(a, R.id.login_phone_et, "13800000001");
        click(a, R.id.activity_login_protocol_iv);
        // The protocol must be ticked before a code can be requested.
        clickAndWait(a, R.id.login_get_code_tv);
        assertEquals(str(R.string.login_checknum_send_sucess), toast());
        TextView button = a.findViewById(R.id.login_get_code_tv);
        // The get-code button stays disabled while its countdown runs.
        assertFalse(button.isEnabled());
        // The pattern "5\\ds" matches texts such as "59s", so this waits until the countdown has
        // started ticking.
        Backend.waitFor(() -> button.getText().toString().matches("5\\ds"));
        // With no code typed, login is refused locally.
        click(a, R.id.activity_login_tv);
        assertEquals(str(R.string.login_checknum_null), toast());
        // The code is read back from the store's last SMS for this phone, since the test cannot
        // see a real message.
        type(a, R.id.login_code_et, store.lastSmsCode("13800000001"));
        clickAndWait(a, R.id.activity_login_tv);
        next(a, MainActivity.class, false);
        assertEquals("10001", store.principal(sp().getString("token", "")));
    }

    @Test
    public void parentRegisterThenLogin() {
        LoginPrActivity l = loginScreen(LoginPrActivity.class);
        // The register link and the find-password link open the same RegisterActivity; its button
        // text tells the two modes apart.
        click(l, R.id.activity_login_register_tv);
        RegisterActivity r = next(l, RegisterActivity.class, true);
        assertEquals(str(R.string.activity_login_register), text(r, R.id.activity_register_tv));
        assertEquals(View.VISIBLE, r.findViewById(R.id.activity_login_protocol_ll).getVisibility());
        // The repeat "new124" differs from "new123" on purpose; fill() has already requested and
        // typed a valid code.
        fill(r, "13800000002", "new123", "new124");
        click(r, R.id.activity_register_tv);
        assertEquals(str(R.string.login_pwd_not_equal), toast());
        // The mismatch is caught before any request, so no parent exists yet for this phone.
        assertNull(store.parentByPhone("13800000002"));
        // Only the repeat field is corrected; the code and other fields typed by fill() stay in
        // place.
        type(r, R.id.login_pwd_repeat_et, "new123");
        clickAndWait(r, R.id.activity_register_tv);
        assertEquals(str(R.string.activity_register_sucess), toast());
        // A successful registration closes the screen and saves the phone in USER_PHONE.
        assertTrue(r.isFinishing());
        assertEquals("new123", store.parentByPhone("13800000002").password);
        assertEquals("13800000002", sp().getString("USER_PHONE", ""));
        // The new account can log in at once with the password it was registered with.
        next(login(LoginPrActivity.class, "13800000002", "new123"), MainActivity.class, false);
    }

    @Test
    public void parentResetPassword() {
        LoginPrActivity l = loginScreen(LoginPrActivity.class);
        click(l, R.id.activity_login_findpwd_tv);
        RegisterActivity r = next(l, RegisterActivity.class, true);
        assertEquals(str(R.string.activity_login_retrieve_pwd), text(r, R.id.activity_register_tv));
        fill(r, "13800000001", "fresh1", "fresh1");
        clickAndWait(r, R.id.activity_register_tv);
        assertEquals(str(R.string.activity_register_pwd_modify_sucess), toast());
        assertTrue(r.isFinishing());
        assertEquals("fresh1", store.parentByPhone("13800000001").password);
        // The new password works and the old one is rejected afterwards with the server's message.
        next(login(LoginPrActivity.class, "13800000001", "fresh1"), MainActivity.class, false);
        login(LoginPrActivity.class, "13800000001", "parent123");
        assertEquals("Wrong phone number or password", toast());
    }

    @Test
    public void teacherLogin() {
        LoginActivity a = login(LoginActivity.class, "13900000001", "teacher123");
        assertEquals(str(R.string.activity_login_sucess), toast());
        next(a, MainActivity.class, false);
        // Teachers are stored under TEACHER_ID and TEACHER_PHONE instead of the USER_ keys that
        // parents use.
        assertEquals("30001", store.principal(sp().getString("token", "")));
        assertEquals("30001", sp().getString("TEACHER_ID", ""));
        assertEquals("13900000001", sp().getString("TEACHER_PHONE", ""));
    }

    @Test
    public void teacherResetPassword() {
        LoginActivity l = loginScreen(LoginActivity.class);
        click(l, R.id.activity_login_findpwd_tv);
        RegisterActivity r = next(l, RegisterActivity.class, true);
        // 13900000002 is a second teacher account; a reset also stores the phone under
        // TEACHER_PHONE.
        fill(r, "13900000002", "fresh2", "fresh2");
        clickAndWait(r, R.id.activity_register_tv);
        assertEquals(str(R.string.activity_register_pwd_modify_sucess), toast());
        assertEquals("fresh2", store.teacherByPhone("13900000002").password);
        assertEquals("13900000002", sp().getString("TEACHER_PHONE", ""));
        next(login(LoginActivity.class, "13900000002", "fresh2"), MainActivity.class, false);
    }

    @Test
    public void protocolAndPrivacyPagesOpenInWebView() {
        // Both policy pages are expected to carry these string-resource titles on every screen
        // that links to them.
        String agreement = str(R.string.activity_about_xb_bus_protocol), privacy = str(R.string.activity_about_xb_bus_privacy_protocol);
        Activity p = loginScreen(LoginPrActivity.class);
        // The agreement URL is the same on both login screens, but the privacy URL differs between
        // the parent and the teacher screen.
        page(p, R.id.activity_login_protocol_tv, agreement, "http://static.transit-app.example/UserPolicy.html");
        page(p, R.id.activity_login_protocol_privacy_tv, privacy, "https://www.school-transit.example/privacypolicy.html");
        Activity t = loginScreen(LoginActivity.class);
        page(t, R.id.activity_login_protocol_tv, agreement, "http://static.transit-app.example/UserPolicy.html");
        page(t, R.id.activity_login_protocol_privacy_tv, privacy, "https://www.transit-app.example/privacypolicy.html");

        // Without the stored consent flag, the role-choice screen shows the privacy dialog, whose
        // text holds two more links.
        Activity m = open(LoginMainActivity.class, null);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_content2_tv) != null);
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_content2_tv);
        Spanned text = (Spanned) links.getText();
        // getSpans(6, 7) returns the clickable span that covers character offset 6, the first
        // link; offset 14 in the same text is the second.
        text.getSpans(6, 7, ClickableSpan.class)[0].onClick(links);
        web(m, agreement, "http://static.campus-shuttle.example/BusUserPolicy.html");
        text.getSpans(14, 15, ClickableSpan.class)[0].onClick(links);
        web(m, privacy, "https://www.campus-shuttle.example/busprivacypolicy.html");
    }

    @Test
    public void roleChoiceBackKeyAndStoredToken() {
        // The consent flag is stored first, so the role buttons show without the dialog.
        sp().edit().putBoolean("privcy_protocol", true).commit();
        LoginMainActivity m = roleChoice(null);
        click(m, R.id.activity_login_pr_tv);
        // Tapping a role stores userType before the login screen opens.
        assertEquals("parent", sp().getString("userType", ""));
        LoginPrActivity p = next(m, LoginPrActivity.class, true);
        click(p, R.id.back_iv);
        assertTrue(p.isFinishing());
        // Back finishes the login screen, and roleChoice(p) expects it to have started the
        // role-choice screen again.
        m = roleChoice(p);
        click(m, R.id.activity_login_dr_tv);
        assertEquals("teacher", sp().getString("userType", ""));
        LoginActivity t = next(m, LoginActivity.class, true);
        click(t, R.id.back_iv);
        assertTrue(t.isFinishing());
        roleChoice(t);

        // With a signed-in parent already stored, the role-choice screen finishes by itself and
        // goes to MainActivity, leaving the role buttons hidden.
        Backend.signIn("parent", "10001");
        LoginMainActivity auto = open(LoginMainActivity.class, null);
        Backend.waitFor(auto::isFinishing);
        next(auto, MainActivity.class, false);
        assertEquals(View.GONE, auto.findViewById(R.id.activity_login_pr_tv).getVisibility());
    }

    /** LoginMainActivity (opened fresh, or the one `from` started) once its role buttons show. */
    private LoginMainActivity roleChoice(Activity from) {
        // A null from opens a fresh screen; otherwise the screen is built from the intent that
        // from started.
        LoginMainActivity m = from == null ? open(LoginMainActivity.class, null) : next(from, LoginMainActivity.class, true);
        // The role buttons become visible asynchronously, so this waits for the parent button
        // before checking the teacher one.
        Backend.waitFor(() -> m.findViewById(R.id.activity_login_pr_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.activity_login_dr_tv).getVisibility());
        return m;
    }

    private <T extends Activity> T login(Class<T> screen, String phone, String password) {
        T a = loginScreen(screen);
        type(a, R.id.login_phone_et, phone);
        type(a, R.id.login_pwd_et, password);
        // The protocol image toggles, so the helper taps it exactly once on a freshly opened
        // screen.
        click(a, R.id.activity_login_protocol_iv);
        clickAndWait(a, R.id.activity_login_tv);
        return a;
    }

    /** Asks for a code on the register screen and types it with the two passwords. */
    private void fill(RegisterActivity r, String phone, String password, String repeat) {
        type(r, R.id.login_phone_et, phone);
        // The code is requested right after the phone is typed so that the store holds a code for
        // that phone.
        clickAndWait(r, R.id.login_get_code_tv);
        assertEquals(str(R.string.login_checknum_send_sucess), toast());
        type(r, R.id.login_code_et, store.lastSmsCode(phone));
        type(r, R.id.login_pwd_et, password);
        type(r, R.id.login_pwd_repeat_et, repeat);
    }

    private void page(Activity from, int link, String title, String url) {
        click(from, link);
        web(from, title, url);
    }

    private void web(Activity from, String title, String url) {
        // The web screen must be the next started activity; its title and the URL loaded into its
        // WebView come from the starting intent.
        WebViewActivity w = next(from, WebViewActivity.class, true);
        assertEquals(title, text(w, R.id.com_title_tv));
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.activity_webView)).getLastLoadedUrl());
    }

    /** A login screen, with the role stored as the role choice stores it before opening it. */
    private static <T extends Activity> T loginScreen(Class<T> screen) {
        // Any class other than LoginActivity is treated as the parent screen.
        sp().edit().putString("userType", screen == LoginActivity.class ? "teacher" : "parent").commit();
        return open(screen, null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so clicks work at
        // once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen `from` started; opened when asked. */
    private static <T extends Activity> T next(Activity from, Class<T> screen, boolean open) {
        // Robolectric removes the intent from its queue when it is read, so each call sees the
        // next start; with none started the lookup fails with an exception.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Returns null when only the started component is checked.
        return open ? open(screen, intent) : null;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the posted work, such as handler messages and toasts, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then waits until the request's waiting dialog closes on the answer. */
    private static void clickAndWait(Activity a, int id) {
        click(a, id);
        // The latest dialog after the tap is taken to be the waiting dialog of the request just
        // sent.
        Dialog waiting = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !waiting.isShowing());
    }


    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences sp() {
        // The app's preferences file, opened in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0);
    }
}
