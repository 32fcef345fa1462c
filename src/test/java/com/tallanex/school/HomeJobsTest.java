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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Issue 6: the home screen of both roles, weather, push channel, socket, notices and messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Store store;
    private Application app;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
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
        click(((RecyclerView) a.findViewById(R.id.activity_main_my_route_recyclerview)).getChildAt(0));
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

    private MainActivity home(String role, String id) {
        Backend.signIn(role, id);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int rows(MainActivity a) {
        return ((RecyclerView) a.findViewById(R.id.activity_main_my_route_recyclerview)).getAdapter().getItemCount();
    }

    private static String rowText(MainActivity a, int row, int id) {
        RecyclerView list = a.findViewById(R.id.activity_main_my_route_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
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
