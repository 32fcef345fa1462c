/*
 * Exercises the home screen and its neighbours against the in-process backend. Each test changes
 * the shared Store directly, signs in by writing the session preferences, and then builds
 * activities through start. start records every activity so that tearDown can destroy it.
 * Backend.waitFor waits for answers that arrive asynchronously. The helpers read RecyclerView rows
 * after forcing a layout, and they turn a started intent into a "ClassName+type" string for
 * compact assertions.
 */
package com.tallanex.school;

import static com.tallanex.school.Backend.click;
import static com.tallanex.school.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.tallanex.school.server.SocketHub;
import com.tallanex.school.server.Store;
import com.tallanex.school.service.*;
import com.tallanex.school.ui.*;
import com.tallanex.school.util.WeekNames;
import com.tallanex.school.view.*;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** Home screen of both roles, weather, push channel, socket, drawer, settings, About, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String LOC = Manifest.permission.ACCESS_FINE_LOCATION;
    private Store store;
    private Application app;
    /**
     * Every activity built by start is kept here, so that tearDown destroys it even when a test
     * fails midway.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setUp keeps the store Backend.reset returns, so tests can change server data before a
        // screen loads it.
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Undoes the global state that single tests set: the location property, the TestScheduler
        // hook and the open socket. Without this, that state would leak into the next test.
        System.clearProperty("amap.location");
        RxJavaPlugins.setComputationSchedulerHandler(null);
        if (MyApplication.instance.socketClient != null) MyApplication.instance.socketClient.close();
        started.forEach(ActivityController::destroy);
    }

    @Test
    public void parentHome() {
        MainActivity a = home("parent", "10001");
        // Both conditions are needed because the route list and the notice arrive from separate
        // calls.
        Backend.waitFor(() -> rows(a) == 2 && vis(a, R.id.notice_ll) == View.VISIBLE);
        // Three texts are joined with "|", so one assertion checks two fields of row 0 and the car
        // number of row 1.
        assertEquals("Line 1 Morning|Li Na|SH-A1234", rowText(a, 0, R.id.main_route_name_tv) + "|" + rowText(a, 0, R.id.main_route_driver_tv) + "|" + rowText(a, 1, R.id.main_route_car_tv));
        assertEquals(View.GONE, vis(a, R.id.activity_main_bus_no_jour_iv));
        assertEquals("The bus timetable has been updated", notice(a));
        assertEquals(View.VISIBLE, vis(a, R.id.activity_main_reddot_iv));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WeekNames.EN; Monday,
        // for example, gives 2 and EN[1]. The expected date uses the same yyyy.MM.dd pattern the
        // screen shows.
        assertEquals(WeekNames.EN[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                text(a, R.id.main_center_week_cn_tv) + text(a, R.id.main_center_date_tv));
    }

    @Test
    public void parentHomeBranches() throws Exception {
        // Three branches are set up at once: the school has no bus service, the notice has an
        // empty English title, and every message is read.
        store.schools.get("SC1").busService = false;
        store.notices.get(0).titleEn = "";
        store.messages.values().forEach(m -> m.readFlag = "1");
        MainActivity a = home("parent", "10001");
        View bus = a.findViewById(R.id.activity_main_my_route_swiperefreshlayout), noBus = a.findViewById(R.id.activity_main_my_route_swiperefreshlayout2);
        Backend.waitFor(() -> noBus.getVisibility() == View.VISIBLE && vis(a, R.id.notice_ll) == View.VISIBLE);
        assertEquals(View.GONE, bus.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // With an empty titleEn, the notice falls back to its Chinese title.
        assertEquals("校车时刻表已更新", notice(a));
        store.schools.get("SC1").busService = true;
        // The pull reaches the no-bus layout's listener, which reloads now that busService is true
        // again.
        pull(noBus);
        Backend.waitFor(() -> bus.getVisibility() == View.VISIBLE && rows(a) == 2);
        // With every child's stops removed, the refresh returns no routes; the list empties and
        // the no-journey image appears.
        store.children.values().forEach(c -> c.stops.clear());
        pull(bus);
        Backend.waitFor(() -> rows(a) == 0);
        assertEquals(View.VISIBLE, vis(a, R.id.activity_main_bus_no_jour_iv));
        // The red dot stays hidden because every message was marked read before the screen loaded.
        assertEquals(View.GONE, vis(a, R.id.activity_main_reddot_iv));
    }

    @Test
    public void teacherHome() throws Exception {
        // Both permissions are granted before the screen is built, so the dial and location paths
        // go ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, LOC);
        MainActivity a = home("teacher", "30001");
        Backend.waitFor(() -> rows(a) == 2 && vis(a, R.id.activity_main_reddot_iv) == View.VISIBLE);
        assertEquals("Chen Gang|SH-A1234", rowText(a, 0, R.id.main_route_driver_tv) + "|" + rowText(a, 0, R.id.main_route_car_tv));
        assertEquals(R.mipmap.activity_main_route_no_start_img, status(a));
        click(row(a, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Class name and jourId are joined, so one assertion checks both the target screen and
        // today's journey id for L1.
        assertEquals(RouteActivity.class.getName() + store.todayJour("L1").jourId, next.getComponent().getClassName() + next.getStringExtra("jourId"));
        click(row(a, 0).findViewById(R.id.main_route_phone_iv));
        assertEquals("tel:13700000001", shadowOf(app).getNextStartedActivity().getDataString());
        // started by the other teacher: the row asks first, and its contact button dials him
        store.todayJour("L1").finishState = "1";
        store.todayJour("L1").startedBy = "30002";
        pull(a.findViewById(R.id.activity_main_my_route_swiperefreshlayout));
        // The status icon is read from row 0's background resource, so the wait ends once the
        // refreshed journey state is drawn.
        Backend.waitFor(() -> status(a) == R.mipmap.activity_main_route_started_img);
        click(row(a, 0));
        // A journey started by someone else opens a dialog instead of a screen, so no activity is
        // started.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_route_start_tea) + "Zhang Tao", ((TextView) d.findViewById(R.id.route_start_bus_tea_tv)).getText().toString());
        click(d.findViewById(R.id.route_start_contact_tv));
        assertEquals("tel:13900000002", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void weatherAndLocationPermission() {
        MainActivity a = home("parent", "10001");
        // The first load asks for location under request code 103, which the calls below answer.
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(103, new String[0], new int[0]); // interrupted: cancelled
        // A result of -1 (PERMISSION_DENIED) shows the explanatory dialog, and no weather is
        // loaded afterwards.
        a.onRequestPermissionsResult(103, new String[]{LOC}, new int[]{-1});
        assertEquals(a.getString(R.string.permission_prompt_main_location), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(a, R.id.main_weather_temperature_tv));
        // parents are asked once
        System.setProperty("amap.location", "39.90,116.40,Beijing");
        MainActivity b = again();
        assertNull(shadowOf(b).getLastRequestedPermission());
        // A second screen for the same parent makes no new request, and shows the forecast for the
        // location given through amap.location.
        assertWeather(b, "9°  - 21°", R.mipmap.activity_main_weather_sun_img);
        // teachers are asked each time; no fix keeps the default city
        System.clearProperty("amap.location");
        MainActivity t = home("teacher", "30001");
        shadowOf(app).grantPermissions(LOC);
        // A result of 0 (PERMISSION_GRANTED) with no location set gives the default city's
        // forecast.
        t.onRequestPermissionsResult(103, new String[]{LOC}, new int[]{0});
        assertWeather(t, "19° - 27°", R.mipmap.activity_main_weather_cloud_img);
    }

    @Test
    public void pushClientIdUploadedOncePerSession() {
        // Idling after initSdks lets the push client id get assigned before it is read.
        MyApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        String cid = MyApplication.instance.pushClientId;
        home("parent", "10001");
        // The upload must reach the server and also set channelIdUploaded; both are checked.
        Backend.waitFor(() -> cid.equals(store.parents.get("10001").channelId) && MyApplication.instance.channelIdUploaded);
        assertEquals("1", store.parents.get("10001").enFlag);
        // The id is cleared and the screen opened again while the flag is still true. The
        // assertNull at the end proves no second upload happened in the same session.
        store.parents.get("10001").channelId = null;
        again();
        // Resetting the flag starts a new upload session, so the teacher's id gets sent.
        MyApplication.instance.channelIdUploaded = false;
        home("teacher", "30001");
        Backend.waitFor(() -> cid.equals(store.teachers.get("30001").channelId));
        assertNull(store.parents.get("10001").channelId);
    }

    @Test
    public void socketTokenReconnectAndJourneyPush() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation timers run on this TestScheduler, so the reconnect delay passes only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(sch -> clock);
        shadowOf(app).grantPermissions(LOC);
        MainActivity a = home("teacher", "30001");
        // The service is built from the intent MainActivity started, so its setup matches the
        // app's own.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Backend.waitFor(() -> MyApplication.instance.socketClient.isOpen()); // the handshake runs off the main thread
        // the first frame's token names the socket's user to the server
        SocketHub hub = (SocketHub) get(Store.class.getDeclaredField("hub"), store);
        Backend.waitFor(() -> rows(a) == 2 && hub.online("30001"));
        // the other teacher starts L1 on his phone: the server pushes JOUR_STATE_START to this socket
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(Backend.server().baseUrl() + "jour/start/" + store.todayJour("L1").jourId)
                .header("token", store.token("30002")).post(RequestBody.create(null, new byte[0])).build()).execute()) {
            assertTrue(r.body().string().contains("\"success\":true"));
        }
        Backend.waitFor(() -> status(a) == R.mipmap.activity_main_route_started_img);
        // Destroying the service drops the client. Advancing the clock 6 seconds fires the
        // scheduled reconnect, which starts SocketService again.
        service.destroy();
        assertNull(MyApplication.instance.socketClient);
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noticeTapAndMessageIcons() {
        MainActivity a = home("parent", "10001");
        Backend.waitFor(() -> vis(a, R.id.notice_ll) == View.VISIBLE && vis(a, R.id.activity_main_reddot_iv) == View.VISIBLE);
        // The tap goes to the notice view currently shown by the flipper; its intent carries the
        // notice id "N1".
        click(((VerticalTextview) a.findViewById(R.id.notice_tv)).getCurrentView());
        assertEquals("N1", shadowOf(a).peekNextStartedActivity().getStringExtra("values"));
        assertEquals("WebNoticeActivity1", opened(a));
        click(a.findViewById(R.id.activity_main_message_iv));
        assertEquals("ChatListActivity0", opened(a));
        // Opening the message list clears the red dot.
        assertEquals(View.GONE, vis(a, R.id.activity_main_reddot_iv));
        MainActivity t = home("teacher", "30001");
        click(t.findViewById(R.id.activity_main_message_iv));
        // A teacher's message icon opens notices of type 7 instead of the chat list.
        assertEquals("WebNoticeActivity7", opened(t));
    }

    @Test
    public void drawer() {
        MainActivity a = home("parent", "10001");
        DragLayout drawer = a.findViewById(R.id.activity_main_dl);
        click(a.findViewById(R.id.activity_main_user_iv));
        // Each step advances the looper 16 ms and calls computeScroll to carry the drag on, for up
        // to 200 steps, or 3.2 s of looper time.
        for (int i = 0; i < 200 && drawer.getState() != DragLayout.STATE_OPEN; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertEquals(DragLayout.STATE_OPEN, drawer.getState());
        Backend.waitFor(() -> "Wang Wei".equals(text(a, R.id.fragment_me_nickname_tv)));
        // RecyclerView creates its row views only on layout, so the list is laid out before
        // getChildAt is called.
        RecyclerView menu = layout(a.findViewById(R.id.fragment_me_recycleview));
        assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.me_red_dot_iv).getVisibility());
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            click(menu.getChildAt(i));
            seen.append(opened(a)).append(",");
        }
        // The parent menu has five entries, and each opens the class and type listed here; the
        // teacher menu below has three.
        assertEquals("JourCalendarActivity0,FamilyMemberActivity0,WebNoticeActivity6,SettingActivity0,AboutActivity0,", seen.toString());
        click(a.findViewById(R.id.fragment_me_head_iv));
        assertEquals("InfoActivity0", opened(a));
        MainActivity t = home("teacher", "30001");
        Backend.waitFor(() -> "Li Na".equals(text(t, R.id.fragment_me_nickname_tv)));
        assertEquals(3, ((RecyclerView) t.findViewById(R.id.fragment_me_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void changePassword() {
        Backend.signIn("teacher", "30001");
        SettingActivity s = start(SettingActivity.class, null);
        click(s.findViewById(R.id.activity_setting_modify_pwd_ll));
        ModifyPwdActivity m = start(ModifyPwdActivity.class, shadowOf(s).getNextStartedActivity());
        // Each case is "original,new,repeat" in the order the screen validates them. Each one
        // leaves only the field under test wrong, so the matching toast shows.
        String[] cases = {",a,a", "x,,a", "x,a,", "x,a,b"};
        int[] toasts = {R.string.login_pwd_null, R.string.login_new_pwd_null, R.string.login_repeat_pwd_null, R.string.login_pwd_not_equal};
        for (int i = 0; i < 4; i++) {
            submit(m, cases[i]);
            assertEquals(m.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        submit(m, "wrong,new1,new1");
        // The server rejects the wrong original password, and its message is shown as a toast.
        Backend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(m, "teacher123,new1,new1");
        Backend.waitFor(m::isFinishing);
        assertEquals(m.getString(R.string.activity_register_pwd_modify_sucess), ShadowToast.getTextOfLatestToast());
        Backend.signIn("parent", "10001");
        // The parent path starts the screen without an intent and changes the parent's password.
        submit(m = start(ModifyPwdActivity.class, null), "parent123,new2,new2");
        Backend.waitFor(m::isFinishing);
        assertEquals("new1|new2", store.teachers.get("30001").password + "|" + store.parents.get("10001").password);
    }

    @Test
    public void rateWithoutStoreAndLogOut() {
        Backend.signIn("teacher", "30001");
        SettingActivity s = start(SettingActivity.class, null);
        click(s.findViewById(R.id.activity_setting_star_ll));
        assertEquals(s.getString(R.string.setting_activity_prsise_no_market), ShadowToast.getTextOfLatestToast());
        // The flag is set to true first, so assertSignedOut can prove the logout reset it to
        // false.
        MyApplication.instance.channelIdUploaded = true;
        click(s.findViewById(R.id.activity_setting_quit_iv));
        assertSignedOut("UpdateLocationService,BackGroundService,SocketService,");
        // The login screen is started in a new, cleared task, so back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(s).peekNextStartedActivity().getFlags());
        assertEquals("LoginMainActivity0", opened(s));
        assertEquals(s.getString(R.string.setting_activity_quit_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensThreePages() {
        AboutActivity a = start(AboutActivity.class, null);
        assertEquals("1.0", text(a, R.id.activity_version_tv));
        int[] rows = {R.id.activity_about_xbkj_ll, R.id.activity_about_protocol_ll, R.id.activity_about_privacy_protocol_ll};
        String[] urls = {"http://static.company.example/techEn.html", "http://static.company.example/BusUserPolicyEn.html", "https://www.company.example/busprivacypolicy.html"};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            click(a.findViewById(rows[i]));
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName() + urls[i], next.getComponent().getClassName() + next.getStringExtra("url"));
        }
        WebViewActivity w = start(WebViewActivity.class, next);
        assertEquals(a.getString(R.string.activity_about_xb_bus_privacy_protocol), text(w, R.id.com_title_tv));
        assertEquals(urls[2], shadowOf((WebView) w.findViewById(R.id.activity_webView)).getLastLoadedUrl());
    }

    @Test
    public void expiredSessionReturnsToRoleChoice() {
        Backend.signIn("parent", "10001");
        // The token is replaced with one the backend never issued, so the first call ends in
        // session expiry.
        prefs().edit().putString("token", "expired").commit();
        MyApplication.instance.channelIdUploaded = true;
        MainActivity a = again();
        Backend.waitFor(() -> "".equals(prefs().getString("userType", null)));
        assertSignedOut("SocketService,");
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()).getComponent() == null) ;
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Signs in and opens the home screen.
     */
    private MainActivity home(String role, String id) {
        Backend.signIn(role, id);
        return again();
    }

    private MainActivity again() {
        return start(MainActivity.class, null);
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
        started.add(ac);
        return ac.get();
    }

    /** Session keys cleared, push id to be sent again, the role's services stopped (first ones listed). */
    private void assertSignedOut(String services) {
        SharedPreferences p = prefs();
        StringBuilder b = new StringBuilder();
        // Draining the stopped services and stripping each name through its last dot turns
        // ".service.SocketService" into "SocketService".
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) b.append(i.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(",");
        // The session keys are expected to hold empty strings, not to be missing: missing keys
        // would print "null". Only the first services.length() characters of the stopped list are
        // compared.
        assertEquals("||||false" + services, p.getString("token", null) + "|" + p.getString("USER_ID", null) + "|" + p.getString("TEACHER_ID", null) + "|"
                + p.getString("userType", null) + "|" + MyApplication.instance.channelIdUploaded + b.substring(0, services.length()));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("xb_school_sp", 0);
    }

    private static void assertWeather(MainActivity a, String temperature, int icon) {
        // The wait uses the temperature text, because the text and the icon come from the same
        // answer.
        Backend.waitFor(() -> text(a, R.id.main_weather_temperature_tv).length() > 0);
        assertEquals(temperature, text(a, R.id.main_weather_temperature_tv));
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.main_weather_iv)).getDrawable()).getCreatedFromResId());
    }

    private static void submit(ModifyPwdActivity m, String fields) {
        // A limit of -1 keeps trailing empty fields: "x,a," gives three fields, the last empty,
        // where the default split would give two.
        String[] f = fields.split(",", -1);
        ((EditText) m.findViewById(R.id.activity_modify_original_pwd_et)).setText(f[0]);
        ((EditText) m.findViewById(R.id.activity_modify_new_pwd_et)).setText(f[1]);
        ((EditText) m.findViewById(R.id.activity_modify_new_repeat_pwd_et)).setText(f[2]);
        click(m.findViewById(R.id.activity_modify_pwd_sure_iv));
    }

    /** The next screen started, resolved as the system does (by the manifest's action if implicit), and its "type". */
    private String opened(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // An implicit intent is resolved through the package manager to the activity that would
        // handle it.
        String name = next.getComponent() != null ? next.getComponent().getClassName() : app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        // For example, WebNoticeActivity with type 1 gives "WebNoticeActivity1"; an intent without
        // "type" gives 0.
        return name.substring(name.lastIndexOf('.') + 1) + next.getIntExtra("type", 0);
    }

    private static RecyclerView layout(RecyclerView list) {
        // measure(0, 0) is an UNSPECIFIED spec. The 1000 x 3000 layout gives the rows room to be
        // created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static View row(MainActivity a, int row) {
        return layout(a.findViewById(R.id.activity_main_my_route_recyclerview)).getChildAt(row);
    }

    private static int rows(MainActivity a) {
        return ((RecyclerView) a.findViewById(R.id.activity_main_my_route_recyclerview)).getAdapter().getItemCount();
    }

    private static int status(MainActivity a) {
        return shadowOf(row(a, 0).findViewById(R.id.main_route_status_iv).getBackground()).getCreatedFromResId();
    }

    private static String rowText(MainActivity a, int row, int id) {
        return ((TextView) row(a, row).findViewById(id)).getText().toString();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }


    private static String notice(MainActivity a) {
        // The notice flipper shows one child at a time, so the text is read from its current view.
        return ((TextView) ((VerticalTextview) a.findViewById(R.id.notice_tv)).getCurrentView()).getText().toString();
    }


    /** A pull on a refresh layout: what its gesture calls. */
    private static void pull(View layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) get(SwipeRefreshLayout.class.getDeclaredField("mListener"), layout)).onRefresh();
    }

    /**
     * IllegalAccessException is turned into an AssertionError, so callers need no checked
     * exception.
     */
    private static Object get(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void socketStartDoesNotWaitForAnUnansweredHandshake() throws Exception {
        // The server accepts the connection but never completes the handshake, and hangs up after
        // 5 seconds.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // This property points only this test's socket at the silent port; the next
            // Backend.reset sets it back.
            System.setProperty("bus.socketUrl", "ws://127.0.0.1:" + silent.getLocalPort() + "/");
            new Thread(() -> {
                try (java.net.Socket s = silent.accept()) { Thread.sleep(5000); } catch (Exception e) { } // answers nothing, then hangs up
            }).start();
            long start = System.currentTimeMillis();
            Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
            // Returning within 3 seconds, before the 5-second hang-up, shows that startCommand did
            // not block on the handshake.
            assertTrue(System.currentTimeMillis() - start < 3000);
        }
    }
}
