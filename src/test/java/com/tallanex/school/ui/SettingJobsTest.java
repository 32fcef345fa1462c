package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.MyApplication;
import com.tallanex.school.R;
import com.tallanex.school.server.Store;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.service.UpdateLocationService;
import com.tallanex.school.view.DragLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 6: the drawer, settings (password, rate, log out), About and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private Store store;
    private Application app;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawerShowsTheUserAndOpensTheRoleMenu() {
        Backend.signIn("parent", "10001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        DragLayout drawer = a.findViewById(R.id.activity_main_dl);
        click(a.findViewById(R.id.activity_main_user_iv));
        for (int i = 0; i < 200 && drawer.getState() != DragLayout.STATE_OPEN; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertEquals(DragLayout.STATE_OPEN, drawer.getState());
        Backend.waitFor(() -> "Wang Wei".equals(text(a, R.id.fragment_me_nickname_tv)));
        List<String> opened = new ArrayList<>();
        RecyclerView menu = a.findViewById(R.id.fragment_me_recycleview);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 3000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            click(menu.getChildAt(i));
            Intent next = shadowOf(a).getNextStartedActivity();
            String target = next.getComponent() != null ? next.getComponent().getClassName() + next.getIntExtra("type", 0)
                    : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
            opened.add(((TextView) menu.getChildAt(i).findViewById(R.id.me_v2_tv)).getText() + ">" + target.replace("com.tallanex.school.ui.", ""));
        }
        assertEquals("[" + a.getString(R.string.activity_bus_route) + ">JourCalendarActivity, " + a.getString(R.string.activity_family_member)
                + ">FamilyMemberActivity, " + a.getString(R.string.activity_health_code) + ">WebNoticeActivity6, " + a.getString(R.string.activity_setting)
                + ">SettingActivity, " + a.getString(R.string.activity_about_xb) + ">AboutActivity]", opened.toString());
        click(a.findViewById(R.id.fragment_me_head_iv));
        assertEquals(InfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // a teacher: own name, own menu
        Backend.signIn("teacher", "30001");
        MainActivity t = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> "Li Na".equals(text(t, R.id.fragment_me_nickname_tv)));
        assertEquals(3, ((RecyclerView) t.findViewById(R.id.fragment_me_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void changePasswordFromSettings() {
        Backend.signIn("parent", "10001");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s.findViewById(R.id.activity_setting_modify_pwd_ll));
        ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        submit(m, "parent123", "newpass1", "newpass1");
        Backend.waitFor(m::isFinishing);
        assertEquals(m.getString(R.string.activity_register_pwd_modify_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", store.parents.get("10001").password);
    }

    @Test
    public void passwordFieldChecksServerRefusalAndTeacherChange() {
        Backend.signIn("teacher", "30001");
        ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        String[][] cases = {{"", "a", "a"}, {"x", "", "a"}, {"x", "a", ""}, {"x", "a", "b"}};
        int[] toasts = {R.string.login_pwd_null, R.string.login_new_pwd_null, R.string.login_repeat_pwd_null, R.string.login_pwd_not_equal};
        for (int i = 0; i < cases.length; i++) {
            submit(m, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(m.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        submit(m, "wrong", "newpass1", "newpass1");
        Backend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("teacher123", store.teachers.get("30001").password);
        submit(m, "teacher123", "newpass1", "newpass1");
        Backend.waitFor(m::isFinishing);
        assertEquals("newpass1", store.teachers.get("30001").password);
    }

    @Test
    public void rateWithoutAStoreAndLogOut() {
        Backend.signIn("teacher", "30001");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s.findViewById(R.id.activity_setting_star_ll));
        assertEquals(s.getString(R.string.setting_activity_prsise_no_market), ShadowToast.getTextOfLatestToast());
        MyApplication.instance.privacyAgreed = true;
        click(s.findViewById(R.id.activity_setting_quit_iv));
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.containsAll(List.of(UpdateLocationService.class.getName(), BackGroundService.class.getName(), SocketService.class.getName())));
        assertSignedOut(s);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(s).getNextStartedActivity().getFlags() & 0x10008000);
        assertEquals(s.getString(R.string.setting_activity_quit_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThreePages() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(a, R.id.activity_version_tv));
        int[] rows = {R.id.activity_about_xbkj_ll, R.id.activity_about_protocol_ll, R.id.activity_about_privacy_protocol_ll};
        String[] urls = {"http://static.company.example/techEn.html", "http://static.company.example/BusUserPolicyEn.html", "https://www.company.example/busprivacypolicy.html"};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            click(a.findViewById(rows[i]));
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("url"));
        }
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(a.getString(R.string.activity_about_xb_bus_privacy_protocol), text(w, R.id.com_title_tv));
        assertEquals(urls[2], shadowOf((android.webkit.WebView) w.findViewById(R.id.activity_webView)).getLastLoadedUrl());
    }

    @Test
    public void anExpiredSessionReturnsToTheRoleChoice() {
        Backend.signIn("parent", "10001");
        app.getSharedPreferences("xb_school_sp", 0).edit().putString("token", "expired").commit();
        MyApplication.instance.privacyAgreed = true;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> "".equals(prefs().getString("userType", null)));
        assertSignedOut(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private void assertSignedOut(Activity a) {
        SharedPreferences p = prefs();
        assertEquals("||||", p.getString("token", null) + "|" + p.getString("USER_ID", null) + "|" + p.getString("TEACHER_ID", null) + "|"
                + p.getString("userType", null) + "|" + (MyApplication.instance.privacyAgreed ? "agreed" : ""));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("xb_school_sp", 0);
    }

    private static void submit(ModifyPwdActivity m, String org, String pwd, String repeat) {
        ((EditText) m.findViewById(R.id.activity_modify_original_pwd_et)).setText(org);
        ((EditText) m.findViewById(R.id.activity_modify_new_pwd_et)).setText(pwd);
        ((EditText) m.findViewById(R.id.activity_modify_new_repeat_pwd_et)).setText(repeat);
        click(m.findViewById(R.id.activity_modify_pwd_sure_iv));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
