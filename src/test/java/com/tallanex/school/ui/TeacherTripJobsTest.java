package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tallanex.school.Backend;
import com.tallanex.school.R;
import com.tallanex.school.server.SocketHub;
import com.tallanex.school.server.Store;
import com.tallanex.school.service.SocketService;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import android.app.Dialog;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import com.tallanex.school.service.BackGroundService;
import com.tallanex.school.service.UpdateLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TeacherTripJobsTest {
    private Store store;
    private Application app;

    private SocketHub hub;
    private ServiceController<SocketService> socket;
    private ServiceController<UpdateLocationService> location;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        java.lang.reflect.Field f = Store.class.getDeclaredField("hub");
        f.setAccessible(true);
        hub = (SocketHub) f.get(store);
        app = RuntimeEnvironment.getApplication();
        Backend.signIn("teacher", "30001");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        if (location != null) location.destroy();
        if (socket != null) socket.destroy();
    }

    @Test
    public void routeScreenShowsTheJourneyAndReloads() throws Exception {
        Store.Jour jour = store.todayJour("L1");
        RouteActivity route = route(jour.jourId);
        Backend.waitFor(() -> "Line 1 Morning".equals(text(route, R.id.activity_route_title_tv)));
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(route, R.id.activity_route_week_tv));
        assertEquals(LocalDate.now() + "  上学  Not started", text(route, R.id.activity_route_date_status_tv));
        assertEquals("Maple Street", rowText(route, 0, R.id.route_station_name_tv));
        assertEquals("(4/4)", rowText(route, 3, R.id.route_station_num_tv));
        assertEquals(View.VISIBLE, route.findViewById(R.id.activity_route_start_rl).getVisibility());
        connect("30001");
        post("jour/start/" + jour.jourId, "30002", "");
        Backend.waitFor(() -> text(route, R.id.activity_route_date_status_tv).endsWith("On the way"));
        jour.finishState = "-1";
        SwipeRefreshLayout swipe = route.findViewById(R.id.activity_route_swiperefreshlayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.waitFor(() -> text(route, R.id.activity_route_date_status_tv).endsWith("Completed"));
        click(route.findViewById(R.id.activity_route_map_skip_iv));
        assertEquals("The trip has ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapViewFollowsTheBus() throws Exception {
        Store.Jour jour = startedJour("L1");
        jour.stops.get(0).currentStop = "1";
        connect("30001");
        RouteActivity route = route(jour.jourId);
        Backend.waitFor(() -> text(route, R.id.activity_route_date_status_tv).endsWith("On the way"));
        click(route.findViewById(R.id.activity_route_map_skip_iv));
        AMap map = ((TextureMapView) route.findViewById(R.id.route_onway_map)).getMap();
        Backend.waitFor(() -> map.getMapScreenMarkers().size() == 4);
        assertEquals(31.235, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.46, map.getMapScreenMarkers().get(1).getPosition().longitude, 1e-9);
        System.setProperty("amap.location", "31.2201,121.4501,Shanghai");
        location = Robolectric.buildService(UpdateLocationService.class, new Intent().putExtra("jourId", jour.jourId)).create().startCommand(0, 0);
        Backend.waitFor(() -> map.getMapScreenMarkers().size() == 5 && text(route, R.id.route_onway_bus_time_tv).startsWith("Arriving in about"));
        assertEquals("Lake Park    （2/4）", text(route, R.id.route_onway_station_tv));
        assertEquals(1, map.getPolylines().size());
        assertEquals(31.2201, map.getCameraPosition().target.latitude, 1e-9);
        click(route.findViewById(R.id.route_station_status_iv));
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(jour.jourId + "_1", next.getStringExtra("jourStopId"));
        post("jour/end", "30001", "{\"jourStopId\":\"" + jour.jourId + "_3\"}");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("The trip has ended", ((TextView) end.findViewById(R.id.dialog_content_tv)).getText().toString());
        click(end.findViewById(R.id.dialog_ok_tv));
        assertTrue(route.getSupportFragmentManager().findFragmentByTag("RouteStationFragment").isResumed());
    }

    @Test
    public void slidingTheArrowStartsTheJourney() throws Exception {
        Store.Jour jour = store.todayJour("L1");
        RouteActivity route = route(jour.jourId);
        Backend.waitFor(() -> route.findViewById(R.id.activity_route_start_rl).getVisibility() == View.VISIBLE);
        click(route.findViewById(R.id.activity_route_map_skip_iv));
        assertEquals("The trip has not started yet", ShadowToast.getTextOfLatestToast());
        View arrow = route.findViewById(R.id.slide_arrow_iv);
        touch(arrow, MotionEvent.ACTION_DOWN, 0);
        for (int x = 10; x < 2000; x += 10) touch(arrow, MotionEvent.ACTION_MOVE, x);
        touch(arrow, MotionEvent.ACTION_UP, 2000);
        Backend.waitFor(() -> "1".equals(jour.finishState) && route.findViewById(R.id.activity_route_start_rl).getVisibility() == View.GONE);
        assertEquals("Trip started", ShadowToast.getTextOfLatestToast());
        Intent location = shadowOf(app).getNextStartedService();
        assertEquals(UpdateLocationService.class.getName(), location.getComponent().getClassName());
        assertEquals(jour.jourId, location.getStringExtra("jourId"));
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("xb_school_sp", 0).getBoolean("IS_On_The_Way", false));
        assertEquals("30001", jour.startedBy);
    }

    @Test
    public void locationUploadReachesTheParents() throws Exception {
        Store.Jour jour = startedJour("L1");
        connect("30001");
        java.util.List<String> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.java_websocket.client.WebSocketClient parent = new org.java_websocket.client.WebSocketClient(java.net.URI.create(Backend.server().socketUrl() + "endpoint")) {
            public void onOpen(org.java_websocket.handshake.ServerHandshake h) { send("{\"messageType\":\"token\",\"messageValue\":\"" + store.token("10001") + "\"}"); }
            public void onMessage(String m) { pushes.add(m); }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        parent.connectBlocking();
        Backend.waitFor(() -> hub.online("10001"));
        System.setProperty("amap.location", "31.2201,121.4501,Shanghai");
        location = Robolectric.buildService(UpdateLocationService.class, new Intent().putExtra("jourId", jour.jourId)).create().startCommand(0, 0);
        Backend.waitFor(() -> !pushes.isEmpty());
        parent.closeBlocking();
        com.google.gson.JsonObject push = new com.google.gson.Gson().fromJson(pushes.get(0), com.google.gson.JsonObject.class);
        assertEquals("LOCATION", push.get("pushDataType").getAsString());
        com.google.gson.JsonObject content = new com.google.gson.Gson().fromJson(push.get("content").getAsString(), com.google.gson.JsonObject.class);
        assertEquals(jour.jourId, content.get("jourId").getAsString());
        assertEquals("121.4501", content.get("addrX").getAsString());
        assertEquals("ST11", content.get("stopId").getAsString());
        assertEquals(1, jour.track.size());
    }

    @Test
    public void normalStopArrivesDepartsAndEndsTheJourney() throws Exception {
        Store.Jour jour = startedJour("L2");
        StationActivity stop = openStop(jour.jourId, 1, StationActivity.class);
        Backend.waitFor(() -> "Central Square(1)".equals(text(stop, R.id.com_title_tv)));
        assertEquals("Wang Mia", studentText(stop, 0, R.id.stu_list_name_tv));
        click(stop.findViewById(R.id.activity_station_bootom_left_iv));
        Backend.waitFor(() -> stop.findViewById(R.id.activity_station_bootom_right_iv).isEnabled());
        assertEquals("1", jour.stops.get(1).overState);
        click(stop.findViewById(R.id.activity_station_bootom_right_iv));
        Backend.waitFor(stop::isFinishing);
        assertEquals("1", jour.stops.get(1).signInState);
        StationActivity last = openStop(jour.jourId, 3, StationActivity.class);
        Backend.waitFor(() -> "Maple Street(1)".equals(text(last, R.id.com_title_tv)));
        assertEquals(View.GONE, last.findViewById(R.id.com_title_right_tv).getVisibility());
        click(last.findViewById(R.id.activity_station_bootom_left_iv));
        Backend.waitFor(() -> last.findViewById(R.id.activity_station_bootom_right_iv).isEnabled());
        click(last.findViewById(R.id.activity_station_bootom_right_iv));
        Backend.waitFor(last::isFinishing);
        assertEquals("-1", jour.finishState);
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("xb_school_sp", 0).getBoolean("IS_On_The_Way", true));
    }

    @Test
    public void stopSkipAndItsGuards() throws Exception {
        Store.Jour jour = startedJour("L1");
        StationActivity stop = openStop(jour.jourId, 1, StationActivity.class);
        Backend.waitFor(() -> "Lake Park(1)".equals(text(stop, R.id.com_title_tv)));
        click(stop.findViewById(R.id.activity_station_bootom_right_iv));
        assertEquals("Please tap Arrived first", ShadowToast.getTextOfLatestToast());
        click(stop.findViewById(R.id.com_title_right_tv));
        Dialog skip = ShadowDialog.getLatestDialog();
        assertEquals("Skip this stop?", ((TextView) skip.findViewById(R.id.dialog_line_1_tv)).getText().toString());
        click(skip.findViewById(R.id.dialog_ok_iv));
        Backend.waitFor(stop::isFinishing);
        assertEquals("2", jour.stops.get(1).signInState);
        assertEquals("Stop skipped", skipToast(jour.jourId, 1, "Lake Park(1)"));
        jour.stops.get(2).signInState = "1";
        assertEquals("The bus has left this stop, so it cannot be skipped", skipToast(jour.jourId, 2, "Central Square(1)"));
        assertEquals("Students are listed at this stop, so it cannot be skipped", skipToast(startedJour("L2").jourId, 2, "Lake Park(1)"));
        assertEquals("0", store.todayJour("L2").stops.get(2).signInState);
    }

    @Test
    public void studentSignInAtAStop() throws Exception {
        Store.Jour jour = startedJour("L1");
        StationActivity stop = openStop(jour.jourId, 0, StationActivity.class);
        Backend.waitFor(() -> "Maple Street(1)".equals(text(stop, R.id.com_title_tv)));
        click(studentView(stop, 0, R.id.station_child_status_iv));
        assertEquals("Please tap Arrived first", ShadowToast.getTextOfLatestToast());
        click(stop.findViewById(R.id.activity_station_bootom_left_iv));
        Backend.waitFor(() -> stop.findViewById(R.id.activity_station_bootom_left_iv).isSelected());
        click(studentView(stop, 0, R.id.station_child_status_iv));
        Backend.waitFor(() -> stop.findViewById(R.id.go_off_car_iv).isSelected());
        assertEquals("1", store.childState(jour, "C1"));
        assertEquals(R.mipmap.station_child_status_on_bus_img, icon(studentView(stop, 0, R.id.station_child_status_iv)));
        click(stop.findViewById(R.id.go_off_car_iv));
        Backend.waitFor(() -> "全部学生下车成功".equals(ShadowToast.getTextOfLatestToast()) && !stop.findViewById(R.id.go_off_car_iv).isSelected());
        assertEquals("0", store.childState(jour, "C1"));
        click(stop.findViewById(R.id.go_off_car_iv));
        Backend.waitFor(() -> "全部学生上车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", store.childState(jour, "C1"));
        jour.stops.get(0).signInState = "1";
        jour.rides.get("C1").signInState = "0";
        StationActivity left = openStop(jour.jourId, 0, StationActivity.class);
        Backend.waitFor(() -> "Maple Street(1)".equals(text(left, R.id.com_title_tv)));
        click(studentView(left, 0, R.id.station_child_status_iv));
        Dialog supplement = ShadowDialog.getLatestDialog();
        assertEquals("This student has not got on the bus.", ((TextView) supplement.findViewById(R.id.dialog_line_1_tv)).getText().toString());
        click(supplement.findViewById(R.id.dialog_ok_iv));
        Backend.waitFor(() -> "1".equals(store.childState(jour, "C1")));
        Store.Leave leave = new Store.Leave();
        leave.childId = "C2";
        leave.bizDate = jour.bizDate;
        leave.lineForward = "1";
        store.leaves.put("v1", leave);
        StationActivity onLeave = openStop(jour.jourId, 1, StationActivity.class);
        Backend.waitFor(() -> "Lake Park(1)".equals(text(onLeave, R.id.com_title_tv)));
        assertEquals(R.mipmap.station_child_status_leave_img, icon(studentView(onLeave, 0, R.id.station_child_status_iv)));
        click(studentView(onLeave, 0, R.id.station_child_status_iv));
        assertEquals("0", jour.rides.get("C2").signInState);
    }

    @Test
    public void schoolStopSignInGrid() throws Exception {
        Store.Jour jour = startedJour("L2");
        Store.Line other = new Store.Line();
        other.lineId = "L3";
        other.lineName = "Line 3";
        other.lineForward = "2";
        other.schoolId = "SC1";
        other.teacherIds = java.util.List.of("30002");
        other.stops = store.lines.get("L2").stops;
        store.lines.put("L3", other);
        store.children.get("C3").stops.put("L3", "ST22");
        StationSignInActivity school = openStop(jour.jourId, 0, StationSignInActivity.class);
        RecyclerView grid = school.findViewById(R.id.activity_stu_list_recyclerview);
        Backend.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Leaving School", text(school, R.id.com_title_tv));
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Please tap Arrived first", ShadowToast.getTextOfLatestToast());
        click(school.findViewById(R.id.activity_station_bootom_left_iv));
        Backend.waitFor(() -> school.findViewById(R.id.activity_station_bootom_left_iv).isSelected());
        assertEquals("1", jour.stops.get(0).overState);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        Backend.waitFor(() -> "1".equals(store.childState(jour, "C1")));
        Backend.waitFor(() -> icon(studentView(school, 0, R.id.stu_sigin_status_iv)) == R.mipmap.sigin_student_ob_bus_img);
        click(school.findViewById(R.id.com_title_right_tv));
        Backend.waitFor(() -> school.linePopup != null && school.linePopup.isShowing());
        RecyclerView lines = school.linePopup.getContentView().findViewById(R.id.line_recycleview);
        Backend.waitFor(() -> lines.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Current line", ((TextView) lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_relation_tv)).getText().toString());
        click(lines.findViewHolderForAdapterPosition(1).itemView);
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null
                && "Wang Mia".equals(studentText(school, 0, R.id.stu_list_name_tv)));
        click(school.findViewById(R.id.activity_station_bootom_right_iv));
        Backend.waitFor(school::isFinishing);
        assertEquals("1", jour.stops.get(0).signInState);
        Store.Jour morning = startedJour("L1");
        morning.rides.get("C1").signInState = "1";
        StationSignInActivity arrival = openStop(morning.jourId, 3, StationSignInActivity.class);
        RecyclerView arrivals = arrival.findViewById(R.id.activity_stu_list_recyclerview);
        Backend.waitFor(() -> arrivals.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Arrival at School", text(arrival, R.id.com_title_tv));
        click(arrival.findViewById(R.id.activity_station_bootom_left_iv));
        Backend.waitFor(() -> arrival.findViewById(R.id.activity_station_bootom_left_iv).isSelected());
        click(arrivals.findViewHolderForAdapterPosition(0).itemView);
        Backend.waitFor(() -> "2".equals(store.childState(morning, "C1")));
        click(arrival.findViewById(R.id.activity_station_bootom_right_iv));
        Backend.waitFor(arrival::isFinishing);
        assertEquals("-1", morning.finishState);
    }

    @Test
    public void temperatureSignIn() throws Exception {
        Store.Jour jour = store.todayJour("L1");
        TeaSignInActivity sheet = fromMenu(route(jour.jourId), R.id.route_more_bus_tv, TeaSignInActivity.class);
        RecyclerView rows = sheet.findViewById(R.id.activity_tea_signin_list_recyclerview);
        Backend.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Chen Gang", rowOf(rows, 0, R.id.name_tv));
        assertEquals("Li Na", rowOf(rows, 1, R.id.name_tv));
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temperature_normal_iv));
        click(sheet.findViewById(R.id.signin_tv));
        assertEquals("请先签到", ShadowToast.getTextOfLatestToast());
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temperature_normal_iv));
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temperature_et)).setText("36.5");
        click(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.temperature_abnormal_iv));
        ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.temperature_et)).setText("37.9");
        click(sheet.findViewById(R.id.signin_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_iv));
        Backend.waitFor(sheet::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"teacherTemperatureFlag\":\"0\",\"teacherTemperature\":\"37.9\",\"driverTemperatureFlag\":\"1\",\"driverTemperature\":\"36.5\",\"submitFlag\":\"1\"}",
                jour.temperature.toString());
        TeaSignInActivity done = fromMenu(route(jour.jourId), R.id.route_more_bus_tv, TeaSignInActivity.class);
        RecyclerView read = done.findViewById(R.id.activity_tea_signin_list_recyclerview);
        Backend.waitFor(() -> read.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, done.findViewById(R.id.signin_tv).getVisibility());
        assertEquals("37.9", rowOf(read, 1, R.id.temperature_et));
        assertFalse(read.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.temperature_et).isEnabled());
        assertTrue(read.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.temperature_abnormal_iv).isSelected());
    }

    @Test
    public void moreMenuBusStudentsMessageAndQuit() throws Exception {
        Store.Jour jour = startedJour("L1");
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        BusDetailActivity bus = fromMenu(route(jour.jourId), R.id.route_more_other_tv, BusDetailActivity.class);
        Backend.waitFor(() -> "Chen Gang".equals(text(bus, R.id.activity_bus_tea_name_tv)));
        assertTrue(text(bus, R.id.activity_bus_num_tv).endsWith("SH-A1234"));
        click(bus.findViewById(R.id.activity_stu_right_phone_tv));
        assertEquals("tel:13700000001", shadowOf(app).getNextStartedActivity().getDataString());
        StudentListActivity students = fromMenu(route(jour.jourId), R.id.route_more_student_tv, StudentListActivity.class);
        Backend.waitFor(() -> text(students, R.id.com_title_tv).endsWith("(3)"));
        RecyclerView list = students.findViewById(R.id.activity_stu_list_recyclerview);
        assertEquals("Wang Lily", rowOf(list, 0, R.id.stu_list_name_tv));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detailIntent = shadowOf(students).getNextStartedActivity();
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class, detailIntent).setup().get();
        Backend.waitFor(() -> "Wang Lily".equals(text(detail, R.id.activity_stu_name_tv)));
        assertEquals("Dad", text(detail, R.id.activity_stu_left_phone_tv));
        assertEquals("Mom", text(detail, R.id.activity_stu_right_phone_tv));
        click(detail.findViewById(R.id.activity_stu_right_phone_ll));
        assertEquals("tel:13800000002", shadowOf(app).getNextStartedActivity().getDataString());
        RouteActivity route = route(jour.jourId);
        click(route.findViewById(R.id.activity_route_message_teacher_ll));
        Intent message = shadowOf(route).getNextStartedActivity();
        assertEquals(WebNoticeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(3, message.getIntExtra("type", 0));
        assertEquals(jour.jourId, message.getStringExtra("values"));
        click(route.findViewById(R.id.activity_route_more_iv));
        click(route.morePopupWindow.getContentView().findViewById(R.id.route_more_quit_route_tv));
        Backend.waitFor(route::isFinishing);
        assertEquals("0", jour.finishState);
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("xb_school_sp", 0).getBoolean("IS_On_The_Way", true));
    }

    @Test
    public void parentBranchesOfTheRouteScreens() throws Exception {
        Backend.signIn("parent", "10001");
        Store.Jour jour = startedJour("L1");
        RouteActivity route = route(jour.jourId);
        RecyclerView rows = route.findViewById(R.id.activity_route_recyclerview);
        Backend.waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null);
        assertEquals(LocalDate.now() + "  To school  On the way", text(route, R.id.activity_route_date_status_tv));
        assertEquals(View.GONE, route.findViewById(R.id.activity_route_message_teacher_ll).getVisibility());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.route_station_mine_iv).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.route_station_mine_iv).getVisibility());
        StationDetailPrActivity stop = openStop(jour.jourId, 0, StationDetailPrActivity.class);
        Backend.waitFor(() -> "Stop: Maple Street".equals(text(stop, R.id.station_name_tv)));
        assertEquals("07:05", text(stop, R.id.station_detail_week_1_tv));
        assertEquals(1, ((TextureMapView) stop.findViewById(R.id.station_detail_map)).getMap().getMapScreenMarkers().size());
        TeacherListActivity teachers = fromMenu(route, R.id.route_more_student_tv, TeacherListActivity.class);
        RecyclerView list = teachers.findViewById(R.id.activity_stu_list_recyclerview);
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Zhang Tao", rowOf(list, 1, R.id.tea_list_name_tv));
        BusDetailActivity bus = fromMenu(route, R.id.route_more_bus_tv, BusDetailActivity.class);
        Backend.waitFor(() -> "Chen Gang".equals(text(bus, R.id.activity_bus_tea_name_tv)));
        click(route.findViewById(R.id.activity_route_map_skip_iv));
        AMap map = ((TextureMapView) route.findViewById(R.id.route_onway_map)).getMap();
        Backend.waitFor(() -> map.getMapScreenMarkers().size() == 4);
        assertEquals("Central Square    （3/4）", text(route, R.id.route_onway_station_tv));
        click(route.findViewById(R.id.activity_route_more_iv));
        click(route.morePopupWindow.getContentView().findViewById(R.id.route_more_quit_route_tv));
        assertTrue(route.isFinishing());
        assertEquals("1", jour.finishState);
    }

    private <T extends Activity> T fromMenu(RouteActivity route, int item, Class<T> screen) {
        click(route.findViewById(R.id.activity_route_more_iv));
        click(route.morePopupWindow.getContentView().findViewById(item));
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String rowOf(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private String skipToast(String jourId, int row, String title) {
        StationActivity stop = openStop(jourId, row, StationActivity.class);
        Backend.waitFor(() -> title.equals(text(stop, R.id.com_title_tv)));
        click(stop.findViewById(R.id.com_title_right_tv));
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> T openStop(String jourId, int row, Class<T> screen) {
        RouteActivity route = route(jourId);
        RecyclerView rv = route.findViewById(R.id.activity_route_recyclerview);
        Backend.waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null);
        click(rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.route_station_right_rl));
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static View studentView(Activity a, int row, int id) {
        RecyclerView rv = a.findViewById(R.id.activity_stu_list_recyclerview);
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static String studentText(Activity a, int row, int id) {
        return ((TextView) studentView(a, row, id)).getText().toString();
    }

    private static int icon(View v) {
        return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private Store.Jour startedJour(String line) {
        Store.Jour jour = store.todayJour(line);
        jour.finishState = "1";
        jour.startedBy = "30001";
        return jour;
    }

    private void connect(String id) {
        socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 0);
        Backend.waitFor(() -> hub.online(id));
    }

    private void post(String path, String id, String json) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(Backend.server().baseUrl() + path).header("token", store.token(id))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        assertTrue(new okhttp3.OkHttpClient().newCall(request).execute().body().string().contains("\"success\":true"));
    }

    private RouteActivity route(String jourId) {
        return Robolectric.buildActivity(RouteActivity.class, new Intent(app, RouteActivity.class).putExtra("jourId", jourId)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(Activity a, int row, int id) {
        RecyclerView rv = a.findViewById(R.id.activity_route_recyclerview);
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }
}
