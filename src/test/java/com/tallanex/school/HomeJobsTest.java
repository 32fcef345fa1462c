package com.tallanex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.school.server.Store;
import com.tallanex.school.service.SocketService;
import com.tallanex.school.ui.ChatListActivity;
import com.tallanex.school.ui.PrOnWayActivity;
import com.tallanex.school.ui.RouteActivity;
import com.tallanex.school.ui.WebNoticeActivity;
import com.tallanex.school.util.WeekNames;
import com.tallanex.school.view.VerticalTextview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Issue 6: the home screen of both roles, weather, push channel, socket, notices and messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Store store;
    private Application app;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        RxJavaPlugins.reset();
        started.forEach(ActivityController::destroy);
    }

    @Test
    public void parentHomeShowsTripsNoticesDateAndRedDot() {
        MainActivity a = home("parent", "10001");
        Backend.waitFor(() -> rows(a) == 2 && a.findViewById(R.id.notice_ll).getVisibility() == View.VISIBLE);
        assertEquals("Line 1 Morning", rowText(a, 0, R.id.main_route_name_tv));
        assertEquals("Li Na", rowText(a, 0, R.id.main_route_driver_tv));
        assertEquals("SH-A1234", rowText(a, 1, R.id.main_route_car_tv));
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_bus_no_jour_iv).getVisibility());
        assertEquals("The bus timetable has been updated", notice(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_main_reddot_iv).getVisibility());
        assertEquals(WeekNames.EN[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], text(a, R.id.main_center_week_cn_tv));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(a, R.id.main_center_date_tv));
        // a tap on a trip opens the live trip
        click(row(a, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PrOnWayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.todayJour("L1").jourId, next.getStringExtra("jourId"));
    }

    @Test
    public void parentHomeBranches() throws Exception {
        store.schools.get("SC1").busService = false;
        store.notices.get(0).titleEn = "";
        store.messages.values().forEach(m -> m.readFlag = "1");
        MainActivity a = home("parent", "10001");
        View bus = a.findViewById(R.id.activity_main_my_route_swiperefreshlayout), noBus = a.findViewById(R.id.activity_main_my_route_swiperefreshlayout2);
        Backend.waitFor(() -> noBus.getVisibility() == View.VISIBLE && a.findViewById(R.id.notice_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bus.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("校车时刻表已更新", notice(a));
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_reddot_iv).getVisibility());
        // the school opens its service: pulling the no-bus view checks again
        store.schools.get("SC1").busService = true;
        pull(noBus);
        Backend.waitFor(() -> bus.getVisibility() == View.VISIBLE && rows(a) == 2);
        // no trips today: pulling the trip list shows the no-trip image
        store.children.values().forEach(c -> c.stops.clear());
        pull(bus);
        Backend.waitFor(() -> rows(a) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_main_bus_no_jour_iv).getVisibility());
    }

    @Test
    public void teacherHomeRowsRedDotTapAndCalls() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = home("teacher", "30001");
        Backend.waitFor(() -> rows(a) == 2 && a.findViewById(R.id.activity_main_reddot_iv).getVisibility() == View.VISIBLE);
        assertEquals("Chen Gang", rowText(a, 0, R.id.main_route_driver_tv));
        assertEquals("SH-A1234", rowText(a, 0, R.id.main_route_car_tv));
        assertEquals(R.mipmap.activity_main_route_no_start_img, shadowOf(row(a, 0).findViewById(R.id.main_route_status_iv).getBackground()).getCreatedFromResId());
        click(row(a, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.todayJour("L1").jourId, next.getStringExtra("jourId"));
        click(row(a, 0).findViewById(R.id.main_route_phone_iv));
        assertEquals("tel:13700000001", shadowOf(app).getNextStartedActivity().getDataString());
        // the other teacher has started L1: the row asks first, its contact button dials him
        store.todayJour("L1").finishState = "1";
        store.todayJour("L1").startedBy = "30002";
        pull(a.findViewById(R.id.activity_main_my_route_swiperefreshlayout));
        Backend.waitFor(() -> shadowOf(row(a, 0).findViewById(R.id.main_route_status_iv).getBackground()).getCreatedFromResId() == R.mipmap.activity_main_route_started_img);
        click(row(a, 0));
        assertNull(shadowOf(a).getNextStartedActivity());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_route_start_tea) + "Zhang Tao", ((TextView) d.findViewById(R.id.route_start_bus_tea_tv)).getText().toString());
        click(d.findViewById(R.id.route_start_contact_tv));
        assertEquals("tel:13900000002", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void weatherFollowsTheFixAfterTheLocationPermission() {
        System.setProperty("amap.location", "39.90,116.40,Beijing");
        MainActivity a = home("parent", "10001");
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Backend.waitFor(() -> text(a, R.id.main_weather_temperature_tv).length() > 0);
        assertEquals("9°  - 21°", text(a, R.id.main_weather_temperature_tv));
        assertEquals(R.mipmap.activity_main_weather_sun_img, shadowOf(((ImageView) a.findViewById(R.id.main_weather_iv)).getDrawable()).getCreatedFromResId());
        // no fix: the default city (Shanghai, cloudy)
        System.clearProperty("amap.location");
        MainActivity b = again();
        Backend.waitFor(() -> text(b, R.id.main_weather_temperature_tv).length() > 0);
        assertEquals("19° - 27°", text(b, R.id.main_weather_temperature_tv));
        assertEquals(R.mipmap.activity_main_weather_cloud_img, shadowOf(((ImageView) b.findViewById(R.id.main_weather_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void locationDeniedShowsThePromptAndIsAskedOnceForParents() {
        MainActivity a = home("parent", "10001");
        a.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.permission_prompt_main_location), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(a, R.id.main_weather_temperature_tv));
        MainActivity b = again();
        assertNull(shadowOf(b).getLastRequestedPermission());
        Backend.signIn("teacher", "30001");
        MainActivity t = again();
        assertEquals(103, shadowOf(t).getLastRequestedPermission().requestCode);
    }

    @Test
    public void pushClientIdIsUploadedOncePerSession() {
        MyApplication.instance.initSdks();
        shadowOf(Looper.getMainLooper()).idle();
        String cid = MyApplication.instance.extraInfo;
        assertTrue(cid != null && !cid.isEmpty());
        home("parent", "10001");
        Backend.waitFor(() -> cid.equals(store.parents.get("10001").channelId));
        assertEquals("1", store.parents.get("10001").enFlag);
        assertTrue(MyApplication.instance.privacyAgreed);
        store.parents.get("10001").channelId = null;
        again();
        MyApplication.instance.privacyAgreed = false;
        home("teacher", "30001");
        Backend.waitFor(() -> cid.equals(store.teachers.get("30001").channelId));
        assertNull(store.parents.get("10001").channelId);
    }

    @Test
    public void socketSendsTheTokenStaysConnectedAndJourneyPushesReloadTrips() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(sch -> clock);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = home("teacher", "30001");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SocketService.class.getName(), intent.getComponent().getClassName());
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        assertTrue(MyApplication.instance.socketClient.isOpen());
        Backend.waitFor(() -> rows(a) == 2);
        // the other teacher starts L1 on his phone: the server pushes JOUR_STATE_START to this user's socket
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(Backend.server().baseUrl() + "jour/start/" + store.todayJour("L1").jourId)
                .header("token", store.token("30002")).post(RequestBody.create(null, new byte[0])).build()).execute()) {
            assertTrue(r.body().string().contains("\"success\":true"));
        }
        Backend.waitFor(() -> shadowOf(row(a, 0).findViewById(R.id.main_route_status_iv).getBackground()).getCreatedFromResId() == R.mipmap.activity_main_route_started_img);
        // the socket closes: the next 6-second tick starts the service again
        service.destroy();
        assertNull(MyApplication.instance.socketClient);
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noticeTapAndMessageIcons() {
        MainActivity a = home("parent", "10001");
        Backend.waitFor(() -> a.findViewById(R.id.notice_ll).getVisibility() == View.VISIBLE);
        click(((VerticalTextview) a.findViewById(R.id.notice_tv)).getCurrentView());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("N1", next.getStringExtra("values"));
        click(a.findViewById(R.id.activity_main_message_iv));
        assertEquals(ChatListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_reddot_iv).getVisibility());
        MainActivity t = home("teacher", "30001");
        click(t.findViewById(R.id.activity_main_message_iv));
        next = shadowOf(t).getNextStartedActivity();
        assertEquals(WebNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("type", 0));
    }

    private MainActivity home(String role, String id) {
        Backend.signIn(role, id);
        return again();
    }

    private MainActivity again() {
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    private static int rows(MainActivity a) {
        return ((RecyclerView) a.findViewById(R.id.activity_main_my_route_recyclerview)).getAdapter().getItemCount();
    }

    private static View row(MainActivity a, int row) {
        RecyclerView list = a.findViewById(R.id.activity_main_my_route_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(row);
    }

    private static String rowText(MainActivity a, int row, int id) {
        return ((TextView) row(a, row).findViewById(id)).getText().toString();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String notice(MainActivity a) {
        return ((TextView) ((VerticalTextview) a.findViewById(R.id.notice_tv)).getCurrentView()).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on a refresh layout: what its gesture calls. */
    private static void pull(View layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}
