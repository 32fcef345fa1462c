/*
 * Drives the teacher's trip screens, route, stops, map, temperature sheet and more menu, against
 * the reset server Store. setUp reads the Store's private socket hub by reflection so tests can
 * wait until a user's socket is online, then signs in teacher 30001. Each activity built through
 * open() or early() is kept in screens, and tearDown pauses, stops and destroys them together with
 * the socket and location services, so replies arriving late cannot reach the next test.
 * startedJour() marks a trip as started straight in the store, stop() reaches a stop screen
 * through the route list, and cell() reads views inside RecyclerView rows.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.Backend.click;
import static com.tallanex.school.Backend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.amap.api.maps.*;
import com.google.gson.Gson;
import com.tallanex.school.Backend;
import com.tallanex.school.R;
import com.tallanex.school.server.*;
import com.tallanex.school.service.*;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.*;

/** The teacher's trip, from the route screen as MainActivity opens it (jourId), against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTripTest {
    /**
     * View ids used throughout: the route rows, a stop's student list, the route state text, the
     * arrived (LEFT) and leave (RIGHT) buttons, and the map switch.
     */
    static final int ROWS = R.id.activity_route_recyclerview, LIST = R.id.activity_stu_list_recyclerview, STATE = R.id.activity_route_date_status_tv,
            LEFT = R.id.activity_station_bootom_left_iv, RIGHT = R.id.activity_station_bootom_right_iv, MAP = R.id.activity_route_map_skip_iv;
    Store store;
    Application app;
    SocketHub hub;
    /**
     * Service controllers started by connect() and upload(); destroyed in tearDown when set.
     */
    ServiceController<?> socket, location;
    /**
     * Every activity controller created, so tearDown can close them all.
     */
    List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        // The hub field is not accessible, so it is read by reflection; its online(id) is polled
        // to know when a socket is registered.
        Field f = Store.class.getDeclaredField("hub");
        f.setAccessible(true);
        hub = (SocketHub) f.get(store);
        app = RuntimeEnvironment.getApplication();
        // Sign in as teacher 30001 before each test; parentBranches signs in a parent on top of
        // this.
        Backend.signIn("teacher", "30001");
    }

    @After
    public void tearDown() {
        // Clears the location fix set by upload() so it does not carry into later tests.
        System.clearProperty("amap.location");
        // Each screen is taken through pause, stop and destroy.
        screens.forEach(s -> s.pause().stop().destroy());
        if (location != null) location.destroy();
        if (socket != null) socket.destroy();
    }

    @Test
    public void routeScreen() throws Exception {
        // todayJour returns the store's trip of this line for today.
        Store.Jour jour = store.todayJour("L1");
        jour.stops.get(1).signInState = null; // sent as ""
        // Opened the way MainActivity opens it, with only the jourId extra.
        RouteActivity route = route(jour.jourId);
        waitFor(() -> "Line 1 Morning".equals(text(route, R.id.activity_route_title_tv)));
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(route, R.id.activity_route_week_tv));
        // The state line is today's date, the direction label and the trip state, separated by two
        // spaces.
        assertEquals(LocalDate.now() + "  上学  Not started", text(route, STATE));
        assertEquals("Maple Street", text(cell(route, ROWS, 0, R.id.route_station_name_tv)));
        // The socket must be online before another device acts, or the pushes would not reach this
        // screen.
        connect();
        // Teacher 30002 starts the trip from another device; the screen learns of it only through
        // the socket push.
        post("jour/start/" + jour.jourId, "30002", "");
        waitFor(() -> text(route, STATE).endsWith("On the way"));
        // Stop ids are the jourId plus "_" and the stop index, here the first stop.
        post("teacher/stopArrive/" + jour.jourId + "_0", "30002", "");
        waitFor(() -> icon(cell(route, ROWS, 0, R.id.route_station_status_iv)) == R.mipmap.route_station_status_no_sign_warn_img);
        RecyclerView list = route.findViewById(ROWS);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(row, 1); // the warned row's view reused for the stop without a state
        // The reused row's icon must switch to the not-arrived icon, so binding resets it instead
        // of keeping the warning from row 0.
        assertEquals(R.mipmap.route_station_status_no_arrived_img, icon(row.itemView.findViewById(R.id.route_station_status_iv)));
        // The end is set straight in the store, and the pull-to-refresh listener, taken by
        // reflection from SwipeRefreshLayout, is called to reload the state.
        jour.finishState = "-1";
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(route.findViewById(R.id.activity_route_swiperefreshlayout))).onRefresh();
        waitFor(() -> text(route, STATE).endsWith("Completed"));
        click(route.findViewById(MAP));
        // Once the trip has ended, the map switch shows a toast instead of opening the map.
        assertEquals("The trip has ended", toast());
    }

    @Test
    public void startJourney() {
        Store.Jour jour = store.todayJour("L1");
        RouteActivity route = route(jour.jourId);
        View slider = route.findViewById(R.id.activity_route_start_rl), arrow = route.findViewById(R.id.slide_arrow_iv);
        // The start slider shows only for a trip not yet started.
        waitFor(() -> slider.getVisibility() == View.VISIBLE);
        click(route.findViewById(MAP));
        // Before the start, the map switch is refused with a toast.
        assertEquals("The trip has not started yet", toast());
        for (int x = 0; x <= 2000; x += 10) {
            // Actions 0, 2 and 1 are DOWN, MOVE and UP: DOWN at x 0, MOVE from 10 to 1990 in steps
            // of 10, UP at 2000, all at y 5, dragging the arrow across.
            arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 0 ? 0 : x == 2000 ? 1 : 2, x, 5, 0));
        }
        waitFor(() -> slider.getVisibility() == View.GONE);
        assertEquals("Trip started", toast());
        // The store records who started the trip.
        assertEquals("30001", jour.startedBy);
        // The socket's own restarts may come in between.
        List<Intent> started = new ArrayList<>(shadowOf(app).getAllStartedServices());
        started.removeIf(s -> s.getComponent().getClassName().equals(SocketService.class.getName()));
        // After the socket starts are removed, the location service must come first and carry the
        // jourId, then the background service.
        assertEquals(jour.jourId, started.get(0).getStringExtra("jourId"));
        assertEquals(UpdateLocationService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(BackGroundService.class.getName(), started.get(1).getComponent().getClassName());
        // The app's on-the-way flag is set once the trip starts.
        assertTrue(app.getSharedPreferences("xb_school_sp", 0).getBoolean("IS_On_The_Way", false));
    }

    @Test
    public void mapView() throws Exception {
        // Started straight in the store, with no services running.
        Store.Jour jour = startedJour("L1");
        // Marks the first stop as the bus's current stop.
        jour.stops.get(0).currentStop = "1";
        connect();
        RouteActivity route = route(jour.jourId);
        waitFor(() -> text(route, STATE).endsWith("On the way"));
        click(route.findViewById(MAP));
        AMap map = ((TextureMapView) route.findViewById(R.id.route_onway_map)).getMap();
        // Four markers show before any bus position arrives.
        waitFor(() -> map.getMapScreenMarkers().size() == 4);
        upload(jour);
        // upload() supplies the fix, after which the bus time and the station line appear.
        waitFor(() -> text(route, R.id.route_onway_bus_time_tv).equals("Arriving in about 2 min"));
        assertEquals("Lake Park    （2/4）", text(route, R.id.route_onway_station_tv));
        // The bus position adds a fifth marker and a single polyline.
        assertEquals(5, map.getMapScreenMarkers().size());
        assertEquals(1, map.getPolylines().size());
        click(route.findViewById(R.id.route_station_status_iv));
        // The status icon on the map opens the stop screen for stop index 1.
        assertEquals(jour.jourId + "_1", shadowOf(route).getNextStartedActivity().getStringExtra("jourStopId"));
        // The skip icon returns to the station list, and switching back to the map again waits for
        // four markers.
        click(route.findViewById(R.id.activity_route_onway_skip_iv));
        waitFor(() -> text(route, STATE).endsWith("On the way"));
        click(route.findViewById(MAP));
        waitFor(() -> ((TextureMapView) route.findViewById(R.id.route_onway_map)).getMap().getMapScreenMarkers().size() == 4);
        // The trip is ended over HTTP for the last stop (index 3); the screen learns of it through
        // the socket and shows a dialog.
        post("jour/end", "30001", "{\"jourStopId\":\"" + jour.jourId + "_3\"}");
        Dialog[] end = {null};
        waitFor(() -> (end[0] = ShadowDialog.getLatestDialog()) != null && end[0].findViewById(R.id.dialog_content_tv) != null);
        assertEquals("The trip has ended", text(end[0].findViewById(R.id.dialog_content_tv)));
        click(end[0].findViewById(R.id.dialog_ok_tv));
        // Confirming the end dialog brings the station-list fragment back in front.
        assertTrue(route.getSupportFragmentManager().findFragmentByTag("RouteStationFragment").isResumed());
    }

    @Test
    public void locationUpload() throws Exception {
        Store.Jour jour = startedJour("L1");
        connect();
        // A copy-on-write list, because the socket thread adds messages while the test thread
        // reads them.
        List<String> pushes = new CopyOnWriteArrayList<>();
        // A second socket client acting as parent 10001 sends the parent's token as its first
        // message once open.
        WebSocketClient parent = new WebSocketClient(URI.create(Backend.server().socketUrl() + "endpoint")) {
            public void onOpen(ServerHandshake h) { send("{\"messageType\":\"token\",\"messageValue\":\"" + store.token("10001") + "\"}"); }
            public void onMessage(String m) { pushes.add(m); }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        parent.connectBlocking();
        // Pushes are only sent once the hub has registered the parent.
        waitFor(() -> hub.online("10001"));
        // upload() starts the location service with a fix near the first stop.
        upload(jour);
        waitFor(() -> !pushes.isEmpty());
        parent.closeBlocking();
        // The property's "31.2201,121.4501" appears as addrY 31.2201 and addrX 121.4501, tied to
        // the first stop, with jourEndFlag "0".
        assertEquals("{\"jourId\":\"" + jour.jourId + "\",\"lineId\":\"L1\",\"addrX\":\"121.4501\",\"addrY\":\"31.2201\",\"stopId\":\"ST11\","
                + "\"stopName\":\"Maple Street\",\"jourEndFlag\":\"0\"}", jour.lastLocation.toString());
        // The parent receives a LOCATION push carrying the same longitude.
        assertTrue(pushes.get(0).contains("LOCATION") && pushes.get(0).contains("121.4501"));
        // One fix gives one stored track point.
        assertEquals(1, jour.track.size());
    }

    @Test
    public void normalStop() {
        // Line L2's stop 1 is an ordinary stop with one listed student.
        Store.Jour jour = startedJour("L2");
        StationActivity stop = stop(jour, 1, StationActivity.class, "Central Square(1)");
        assertEquals("Wang Mia", text(cell(stop, LIST, 0, R.id.stu_list_name_tv)));
        arrive(stop);
        // Tapping arrived records overState "1" for the stop.
        assertEquals("1", jour.stops.get(1).overState);
        click(stop.findViewById(RIGHT));
        waitFor(stop::isFinishing);
        // Leaving sets the stop's signInState to "1" and closes the screen.
        assertEquals("1", jour.stops.get(1).signInState);
        // Leaving the last stop (index 3) also ends the trip, setting finishState "-1" and
        // stopping tracking.
        StationActivity last = stop(jour, 3, StationActivity.class, "Maple Street(1)");
        arrive(last);
        click(last.findViewById(RIGHT));
        waitFor(last::isFinishing);
        assertEquals("-1", jour.finishState);
        assertTrackingStopped();
    }

    @Test
    public void stopSkipAndGuards() {
        Store.Jour jour = startedJour("L1");
        StationActivity stop = stop(jour, 1, StationActivity.class, "Lake Park(1)");
        // Leave is refused before arrived is tapped.
        click(stop.findViewById(RIGHT));
        assertEquals("Please tap Arrived first", toast());
        // The title's right button asks to skip the stop, with a confirmation dialog.
        click(stop.findViewById(R.id.com_title_right_tv));
        Dialog skip = ShadowDialog.getLatestDialog();
        assertEquals("Skip this stop?", text(skip.findViewById(R.id.dialog_line_1_tv)));
        click(skip.findViewById(R.id.dialog_ok_iv));
        waitFor(stop::isFinishing);
        // A skipped stop has signInState "2".
        assertEquals("2", jour.stops.get(1).signInState);
        // The stop is opened again and skip tapped once more; the latest toast read then is the
        // one expected here.
        assertEquals("Stop skipped", skipToast(jour, 1, "Lake Park(1)"));
        // A stop already left ("1") cannot be skipped.
        jour.stops.get(2).signInState = "1";
        assertEquals("The bus has left this stop, so it cannot be skipped", skipToast(jour, 2, "Central Square(1)"));
        Store.Jour home = startedJour("L2");
        // On line L2's trip, stop 2 has students listed, so skipping is refused and its state
        // stays "0".
        assertEquals("Students are listed at this stop, so it cannot be skipped", skipToast(home, 2, "Lake Park(1)"));
        assertEquals("0", home.stops.get(2).signInState);
    }

    @Test
    public void studentSignIn() {
        Store.Jour jour = startedJour("L1");
        StationActivity stop = stop(jour, 0, StationActivity.class, "Maple Street(1)");
        // The get-off image toggles all students and is selected while all are on the bus.
        View all = stop.findViewById(R.id.go_off_car_iv);
        click(cell(stop, LIST, 0, R.id.station_child_status_iv));
        // A student cannot be signed in before arrived is tapped.
        assertEquals("Please tap Arrived first", toast());
        arrive(stop);
        click(cell(stop, LIST, 0, R.id.station_child_status_iv));
        waitFor(all::isSelected);
        // A single tap puts C1 on the bus ("1"); with one student, that selects the all toggle.
        assertEquals("1", store.childState(jour, "C1"));
        assertEquals(R.mipmap.station_child_status_on_bus_img, icon(cell(stop, LIST, 0, R.id.station_child_status_iv)));
        click(all);
        // The first all tap takes every student off ("0") and clears the selection; the second
        // puts them back on ("1").
        waitFor(() -> "全部学生下车成功".equals(toast()) && !all.isSelected());
        assertEquals("0", store.childState(jour, "C1"));
        click(all);
        waitFor(() -> "全部学生上车成功".equals(toast()));
        assertEquals("1", store.childState(jour, "C1"));
        // The stop is set as left while C1 is off the bus, so tapping the student now opens a
        // supplement dialog instead of signing in.
        jour.stops.get(0).signInState = "1";
        jour.rides.get("C1").signInState = "0";
        StationActivity left = stop(jour, 0, StationActivity.class, "Maple Street(1)");
        click(cell(left, LIST, 0, R.id.station_child_status_iv));
        Dialog supplement = ShadowDialog.getLatestDialog();
        assertEquals("This student has not got on the bus.", text(supplement.findViewById(R.id.dialog_line_1_tv)));
        click(supplement.findViewById(R.id.dialog_ok_iv));
        waitFor(() -> "1".equals(store.childState(jour, "C1")));
        // A leave record for C2 with this trip's date and direction makes the stop show C2 as on
        // leave.
        store.leaves.put("v1", new Gson().fromJson("{childId:C2,lineForward:'1',bizDate:'" + jour.bizDate + "'}", Store.Leave.class));
        StationActivity onLeave = stop(jour, 1, StationActivity.class, "Lake Park(1)");
        assertEquals(R.mipmap.station_child_status_leave_img, icon(cell(onLeave, LIST, 0, R.id.station_child_status_iv)));
        click(cell(onLeave, LIST, 0, R.id.station_child_status_iv));
        // Tapping a student on leave does not change the ride state.
        assertEquals("0", jour.rides.get("C2").signInState);
    }

    @Test
    public void schoolStop() {
        Store.Jour jour = startedJour("L2");
        // Line L3 shares L2's stops and school SC1, so the school stop offers it in the line
        // popup; C4 is L3's only child.
        Store.Line other = new Gson().fromJson("{lineId:L3,lineName:'Line 3',lineForward:'2',schoolId:SC1,teacherIds:[]}", Store.Line.class);
        other.stops = store.lines.get("L2").stops;
        jour.rides.get("C3").signInState = null; // sent as "": the list still shows
        store.lines.put("L3", other);
        store.children.put("C4", new Gson().fromJson("{childId:C4,childName:'Wang Max',schoolId:SC1,stops:{L3:ST22},guardians:[]}", Store.Child.class));
        StationSignInActivity school = stop(jour, 0, StationSignInActivity.class, "Leaving School");
        // Row 2 being laid out means the three L2 students are listed.
        waitFor(() -> cell(school, LIST, 2, 0) != null);
        click(cell(school, LIST, 0, 0));
        // Signing in at the school stop is also refused before arrived.
        assertEquals("Please tap Arrived first", toast());
        arrive(school);
        assertEquals("1", jour.stops.get(0).overState);
        click(cell(school, LIST, 0, 0));
        waitFor(() -> icon(cell(school, LIST, 0, R.id.stu_sigin_status_iv)) == R.mipmap.sigin_student_ob_bus_img);
        assertEquals("1", store.childState(jour, "C1"));
        click(school.findViewById(R.id.com_title_right_tv));
        // The popup lists the lines of this school stop, with the current line first.
        waitFor(() -> school.linePopup != null && cell(school.linePopup.getContentView(), R.id.line_recycleview, 1, 0) != null);
        View lines = school.linePopup.getContentView();
        assertEquals("Current line", text(cell(lines, R.id.line_recycleview, 0, R.id.contact_relation_tv)));
        click(cell(lines, R.id.line_recycleview, 1, 0));
        // Choosing the second line reloads the list to that line's single child.
        waitFor(() -> cell(school, LIST, 1, 0) == null && "Wang Max".equals(text(cell(school, LIST, 0, R.id.stu_list_name_tv))));
        click(cell(school, LIST, 0, 0));
        waitFor(() -> icon(cell(school, LIST, 0, R.id.stu_sigin_status_iv)) == R.mipmap.sigin_student_ob_bus_img);
        // The sign-in is written to L3's own trip for today.
        assertEquals("1", store.childState(store.todayJour("L3"), "C4"));
        click(school.findViewById(RIGHT));
        waitFor(school::isFinishing);
        // Leaving the school stop marks it "1".
        assertEquals("1", jour.stops.get(0).signInState);
        // On the morning trip, C1 is already on the bus, and at the school arrival stop (index 3)
        // a tap sets "2".
        Store.Jour morning = startedJour("L1");
        morning.rides.get("C1").signInState = "1";
        StationSignInActivity arrival = stop(morning, 3, StationSignInActivity.class, "Arrival at School");
        arrive(arrival);
        click(cell(arrival, LIST, 0, 0));
        waitFor(() -> "2".equals(store.childState(morning, "C1")));
        click(arrival.findViewById(RIGHT));
        waitFor(arrival::isFinishing);
        // Leaving the arrival stop ends the trip and stops tracking.
        assertEquals("-1", morning.finishState);
        assertTrackingStopped();
    }

    @Test
    public void temperatureSignIn() {
        Store.Jour jour = store.todayJour("L1");
        // The temperature sheet is opened from the route's more menu.
        TeaSignInActivity sheet = fromMenu(route(jour.jourId), R.id.route_more_bus_tv, TeaSignInActivity.class);
        int rows = R.id.activity_tea_signin_list_recyclerview;
        waitFor(() -> cell(sheet, rows, 1, 0) != null);
        assertEquals("Chen Gang", text(cell(sheet, rows, 0, R.id.name_tv)));
        click(cell(sheet, rows, 0, R.id.temperature_normal_iv));
        click(sheet.findViewById(R.id.signin_tv));
        // Submitting with only row 0 flagged and no temperatures typed is refused with a toast.
        assertEquals("请先签到", toast());
        click(cell(sheet, rows, 0, R.id.temperature_normal_iv));
        ((TextView) cell(sheet, rows, 0, R.id.temperature_et)).setText("36.5");
        click(cell(sheet, rows, 1, R.id.temperature_abnormal_iv));
        ((TextView) cell(sheet, rows, 1, R.id.temperature_et)).setText("37.9");
        // The teacher's row view bound to the driver and back: each row keeps its own entries.
        RecyclerView list = sheet.findViewById(rows);
        // The holder at position 1 is rebound to position 0, shows row 0's typed "36.5", and its
        // edit to "36.6" must land in row 0's data.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("36.5", text(row.itemView.findViewById(R.id.temperature_et)));
        ((TextView) row.itemView.findViewById(R.id.temperature_et)).setText("36.6");
        list.getAdapter().bindViewHolder(row, 1);
        // Submitting asks for confirmation; OK sends the sheet and closes it.
        click(sheet.findViewById(R.id.signin_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_iv));
        waitFor(sheet::isFinishing);
        assertEquals("签到成功", toast());
        // Normal is sent as flag "1" and abnormal as "0", with each row's typed temperature and
        // submitFlag "1".
        assertEquals("{\"teacherTemperatureFlag\":\"0\",\"teacherTemperature\":\"37.9\",\"driverTemperatureFlag\":\"1\","
                + "\"driverTemperature\":\"36.6\",\"submitFlag\":\"1\"}", jour.temperature.toString());
        // Reopened after submitting, the sheet hides the submit button and shows the saved values
        // and flags.
        TeaSignInActivity done = fromMenu(route(jour.jourId), R.id.route_more_bus_tv, TeaSignInActivity.class);
        waitFor(() -> done.findViewById(R.id.signin_tv).getVisibility() == View.GONE && cell(done, rows, 1, 0) != null);
        assertEquals("37.9", text(cell(done, rows, 1, R.id.temperature_et)));
        assertTrue(cell(done, rows, 1, R.id.temperature_abnormal_iv).isSelected());
    }

    @Test
    public void moreMenu() {
        Store.Jour jour = startedJour("L1");
        // With CALL_PHONE granted, tapping a phone starts the call intent directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        RouteActivity route = route(jour.jourId);
        BusDetailActivity bus = fromMenu(route, R.id.route_more_other_tv, BusDetailActivity.class);
        waitFor(() -> "Chen Gang".equals(text(bus, R.id.activity_bus_tea_name_tv)));
        click(bus.findViewById(R.id.activity_stu_right_phone_tv));
        assertEquals("tel:13700000001", shadowOf(app).getNextStartedActivity().getDataString());
        StudentListActivity students = fromMenu(route, R.id.route_more_student_tv, StudentListActivity.class);
        // The student list's title ends with the student count, here 3.
        waitFor(() -> text(students, R.id.com_title_tv).endsWith("(3)"));
        click(cell(students, LIST, 0, 0));
        StudentDetailActivity child = next(students, StudentDetailActivity.class);
        waitFor(() -> "Wang Lily".equals(text(child, R.id.activity_stu_name_tv)));
        assertEquals("Mom", text(child, R.id.activity_stu_right_phone_tv));
        click(child.findViewById(R.id.activity_stu_right_phone_ll));
        assertEquals("tel:13800000002", shadowOf(app).getNextStartedActivity().getDataString());
        // The message entry opens WebNoticeActivity with type 3 and the jourId as values.
        click(route.findViewById(R.id.activity_route_message_teacher_ll));
        Intent message = shadowOf(route).getNextStartedActivity();
        assertEquals(WebNoticeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(3, message.getIntExtra("type", 0));
        assertEquals(jour.jourId, message.getStringExtra("values"));
        click(route.findViewById(R.id.activity_route_more_iv));
        // Quitting the route as the teacher sets finishState "0" and stops tracking.
        click(route.morePopupWindow.getContentView().findViewById(R.id.route_more_quit_route_tv));
        waitFor(route::isFinishing);
        assertEquals("0", jour.finishState);
        assertTrackingStopped();
    }

    /** Parents never open the route screen (their trips open PrOnWayActivity); its parent branches still run. */
    @Test
    public void parentBranches() {
        Backend.signIn("parent", "10001");
        Store.Jour jour = startedJour("L1");
        // A parent's stop tap opens StationDetailPrActivity, with the stop's time and one map
        // marker.
        StationDetailPrActivity stop = stop(jour, 0, StationDetailPrActivity.class, "Stop: Maple Street");
        assertEquals("07:05", text(stop, R.id.station_detail_week_1_tv));
        assertEquals(1, ((TextureMapView) stop.findViewById(R.id.station_detail_map)).getMap().getMapScreenMarkers().size());
        RouteActivity route = route(jour.jourId);
        waitFor(() -> cell(route, ROWS, 3, 0) != null);
        // For a parent, the direction label reads "To school".
        assertEquals(LocalDate.now() + "  To school  On the way", text(route, STATE));
        // Row 2 shows the mine icon, marking the stop of this parent's own child.
        assertEquals(View.VISIBLE, cell(route, ROWS, 2, R.id.route_station_mine_iv).getVisibility());
        // For a parent, the same menu item opens the teacher list instead of the student list.
        TeacherListActivity teachers = fromMenu(route, R.id.route_more_student_tv, TeacherListActivity.class);
        waitFor(() -> cell(teachers, LIST, 1, 0) != null);
        assertEquals("Zhang Tao", text(cell(teachers, LIST, 1, R.id.tea_list_name_tv)));
        assertEquals(R.mipmap.bg_head_default_img, icon(cell(teachers, LIST, 1, R.id.stu_list_head_iv)));
        click(cell(teachers, LIST, 1, R.id.stu_list_call_iv));
        // Without CALL_PHONE granted, the call icon requests the permission with request code 106.
        assertEquals(106, shadowOf(teachers).getLastRequestedPermission().requestCode);
        BusDetailActivity bus = fromMenu(route, R.id.route_more_bus_tv, BusDetailActivity.class);
        waitFor(() -> "Chen Gang".equals(text(bus, R.id.activity_bus_tea_name_tv)));
        click(route.findViewById(MAP));
        AMap map = ((TextureMapView) route.findViewById(R.id.route_onway_map)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 4);
        // The station line shows stop 3 of 4.
        assertEquals("Central Square    （3/4）", text(route, R.id.route_onway_station_tv));
        click(route.findViewById(R.id.activity_route_more_iv));
        click(route.morePopupWindow.getContentView().findViewById(R.id.route_more_quit_route_tv));
        // A parent quitting closes the screen but leaves the trip started ("1").
        assertTrue(route.isFinishing());
        assertEquals("1", jour.finishState);
    }

    /** Taps before a screen's first reply, an arrival after the list failed, a reply after closing, a bus position before the stops. */
    @Test
    public void earlyTapsAndLateReplies() {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that reach no subscriber are collected here; the test expects none.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Store.Jour jour = startedJour("L2");
        // Stop index 0 is L2's school stop and index 1 an ordinary stop.
        String school = jour.jourId + "_0", stop = jour.jourId + "_1";
        early(StationActivity.class, "jourStopId", stop, R.id.com_title_right_tv);
        early(StationActivity.class, "jourStopId", stop, RIGHT);
        early(StationSignInActivity.class, "jourStopId", school, RIGHT);
        early(StationSignInActivity.class, "jourStopId", school, R.id.go_off_car_iv);
        early(BusDetailActivity.class, "jourId", jour.jourId, R.id.activity_stu_right_phone_tv);
        early(StudentDetailActivity.class, "childId", "C1", R.id.activity_stu_left_phone_ll);
        // The early taps changed nothing on the server: stop 1 is still "0".
        assertEquals("0", jour.stops.get(1).signInState);
        List<String> crew = store.lines.get("L2").teacherIds;
        // While 30001 is off the line's teacher list, the two stop screens open; it is added back
        // before arrived is tapped on them.
        crew.remove("30001");
        Activity[] failed = {open(StationActivity.class, new Intent().putExtra("jourStopId", stop)), open(StationSignInActivity.class, new Intent().putExtra("jourStopId", school))};
        crew.add("30001");
        arrive(failed[0]);
        arrive(failed[1]);
        // Created and destroyed at once, so its request is answered after the screen has closed.
        Robolectric.buildActivity(StudentDetailActivity.class, new Intent().putExtra("childId", "C1")).create().destroy();
        RouteActivity route = route(jour.jourId);
        waitFor(() -> text(route, STATE).endsWith("On the way"));
        route.findViewById(MAP).performClick();
        // Running pending transactions makes the map fragment exist before the event is given to
        // it.
        route.getSupportFragmentManager().executePendingTransactions();
        ((com.tallanex.school.ui.fragment.RouteOnWayFragment) route.getSupportFragmentManager().findFragmentByTag("RouteOnWayFragment"))
                .onEventMainThread(new com.tallanex.school.event.StatusEvent(1, "{addrX:'121.45',addrY:'31.22'}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has reached the RxJava error handler.
        assertEquals("[]", crashes.toString());
    }

    /** The screen as the system starts it, tapped once before its first reply arrives. */
    <T extends Activity> void early(Class<T> screen, String key, String value, int tap) {
        // Only create() runs, so the tap comes before start and before any reply.
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).create();
        // Tracked so tearDown closes it.
        screens.add(controller);
        controller.get().findViewById(tap).performClick();
        controller.start().resume().visible();
    }

    Store.Jour startedJour(String line) {
        Store.Jour jour = store.todayJour(line);
        // finishState "1" and startedBy mark the trip as started by 30001 without the slider, so
        // no services are started.
        jour.finishState = "1";
        jour.startedBy = "30001";
        return jour;
    }

    /** The app's socket, as MainActivity starts it, open for the signed-in teacher. */
    void connect() {
        // startCommand(0, 0) opens the socket; the helper waits until the hub has the teacher
        // online.
        socket = Robolectric.buildService(SocketService.class).create().startCommand(0, 0);
        waitFor(() -> hub.online("30001"));
    }

    /** The journey's location service, with a fix near the first stop from the location stand-in. */
    void upload(Store.Jour jour) {
        // The property holds latitude, longitude and city; the service's fix comes from it, as the
        // later addrX and addrY values show.
        System.setProperty("amap.location", "31.2201,121.4501,Shanghai");
        location = Robolectric.buildService(UpdateLocationService.class, new Intent().putExtra("jourId", jour.jourId)).create().startCommand(0, 0);
    }

    /** A request from another device. */
    void post(String path, String id, String json) throws Exception {
        // Sent with the other user's token in the "token" header; success is judged by
        // "\"success\":true" in the body.
        Request request = new Request.Builder().url(Backend.server().baseUrl() + path).header("token", store.token(id))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"success\":true"));
    }

    void assertTrackingStopped() {
        // getNextStoppedService removes each entry as it reads it, so this checks that the
        // location service is stopped before the background service.
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default is true, so false proves the flag was actually written false.
        assertFalse(app.getSharedPreferences("xb_school_sp", 0).getBoolean("IS_On_The_Way", true));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Every screen opened here is tracked for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    RouteActivity route(String jourId) {
        return open(RouteActivity.class, new Intent(app, RouteActivity.class).putExtra("jourId", jourId));
    }

    <T extends Activity> T next(Activity from, Class<T> screen) {
        // Reading the started intent removes it from the queue; the screen is then built from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    <T extends Activity> T fromMenu(RouteActivity route, int item, Class<T> screen) {
        // Opens the more popup, then taps the item in its content view.
        click(route.findViewById(R.id.activity_route_more_iv));
        click(route.morePopupWindow.getContentView().findViewById(item));
        return next(route, screen);
    }

    /** Taps a stop row on a new route screen (closed again) and waits for the stop screen's title. */
    <T extends Activity> T stop(Store.Jour jour, int row, Class<T> screen, String title) {
        RouteActivity route = route(jour.jourId);
        // Waits until the requested row is laid out.
        waitFor(() -> cell(route, ROWS, row, 0) != null);
        click(cell(route, ROWS, row, R.id.route_station_right_rl));
        // The route, the last controller added, is closed before the stop opens; its shadow still
        // holds the started intent.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        T stop = next(route, screen);
        // Stop screens show their title in either com_title_tv or station_name_tv, depending on
        // the screen type.
        waitFor(() -> title.equals(text(stop, R.id.com_title_tv)) || title.equals(text(stop, R.id.station_name_tv)));
        return stop;
    }

    /** Taps "arrived" and waits until the stop's list has been reloaded. */
    static void arrive(Activity stop) {
        click(stop.findViewById(LEFT));
        // Waits until arrived is selected and the latest dialog, the request's waiting dialog, has
        // closed.
        waitFor(() -> stop.findViewById(LEFT).isSelected() && !ShadowDialog.getLatestDialog().isShowing());
    }

    String skipToast(Store.Jour jour, int row, String title) {
        // The skip button is tapped on a newly opened stop screen and the latest toast is
        // returned.
        click(stop(jour, row, StationActivity.class, title).findViewById(R.id.com_title_right_tv));
        return toast();
    }

    /** The view with that id in a row of a list (the row itself for id 0); null while the row is not laid out. */
    static View cell(Activity a, int list, int row, int id) {
        // Searching from the decor view lets popup or activity roots share the other overload.
        return cell(a.getWindow().getDecorView(), list, row, id);
    }

    static View cell(View root, int list, int row, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(row);
        // Returns null while the row has no holder; id 0 returns the row view itself.
        return holder == null ? null : id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view reads as "", so polling conditions simply stay false.
        return v == null ? "" : text(v);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int icon(View v) {
        // The resource id the ImageView's drawable was created from, as Robolectric records it.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

}
