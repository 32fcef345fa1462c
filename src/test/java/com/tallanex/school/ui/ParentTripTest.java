/*
 * Robolectric tests of the parent's live trip screen and stop detail screen, run against the
 * in-process backend whose store each test resets before signing in as parent 10001. openTrip goes
 * through the home screen, starts the socket service the home requests, waits until the backend
 * sees the parent online, and only then opens the trip screen. The tests then act as the teacher,
 * either through REST calls carrying teacher 30001's token or by writing locations straight into
 * the store, and wait for the screen to show each push. Every activity and the socket service are
 * recorded so that tearDown destroys them.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.ui.CalendarTest.row;
import static com.tallanex.school.Backend.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.server.SocketHub;
import com.tallanex.school.server.Store;
import com.tallanex.school.service.GeTuiIntentService;
import com.tallanex.school.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The parent's live trip screen and the stop detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ParentTripTest {
    /**
     * The store of the freshly reset backend; tests read it for expected values and change it
     * directly.
     */
    private Store store;
    /**
     * Set only by openTrip, so it stays null in tests that never open a trip; tearDown checks for
     * that.
     */
    private ServiceController<SocketService> socket;
    /**
     * Each activity built through start() is added here so tearDown can destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        Backend.signIn("parent", "10001");
    }

    @After
    public void tearDown() {
        // Destroys all screens first, then the socket service if one was started.
        screens.forEach(ActivityController::destroy);
        if (socket != null) socket.destroy();
    }

    /** Home → trip row → live trip; the socket service the home starts runs as on a device. */
    private PrOnWayActivity openTrip(int row) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView trips = main.findViewById(R.id.activity_main_my_route_recyclerview);
        // The seeded parent has two trips: row 0 is line L1 and row 1 is line L2, as the tests
        // below check.
        Backend.waitFor(() -> trips.getChildCount() == 2);
        trips.getChildAt(row).performClick();
        // The click only records the trip intent; the trip screen is built later, once the socket
        // is online.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the service the home starts, so the test builds it from that
        // intent and runs onCreate and onStartCommand (flags 0, start id 1).
        socket = Robolectric.buildService(SocketService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Store keeps its socket hub in a private field, read by reflection so the test can wait
        // for the parent's connection.
        var f = Store.class.getDeclaredField("hub");
        f.setAccessible(true);
        SocketHub hub = (SocketHub) f.get(store);
        // Opening the trip only after the backend counts 10001 as online lets the later teacher
        // actions reach the screen as pushes.
        Backend.waitFor(() -> hub.online("10001"));
        PrOnWayActivity a = start(PrOnWayActivity.class, next);
        // A filled stop name shows that the trip data has loaded.
        Backend.waitFor(() -> a.stopNameTv.length() > 0);
        return a;
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> s = Robolectric.buildActivity(c, i).setup();
        screens.add(s);
        return s.get();
    }

    /** What the teacher's app sends: a REST call with the teacher's token. */
    private void teacher(String path, String body) throws Exception {
        // Writing a body after setDoOutput(true) makes HttpURLConnection send a POST; an empty
        // body still sends it.
        var c = (HttpURLConnection) new URL(Backend.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", store.token("30001"));
        c.getOutputStream().write(body.getBytes(UTF_8));
        // Reading the response performs the request, and the call fails unless the backend answers
        // with "success":true.
        assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"success\":true"));
    }

    /** The teacher's UPLOAD_LOCATION as the socket hands it to the backend. */
    private void upload(String jourId, String lng, String lat) {
        // addrX carries the longitude and addrY the latitude, the same order the stop markers use.
        JsonObject v = new JsonObject();
        v.addProperty("addrX", lng);
        v.addProperty("addrY", lat);
        v.addProperty("jourId", jourId);
        v.addProperty("storage", "1");
        // Calling the store directly skips the socket; the store then pushes the location on to
        // the parent.
        store.location("30001", v);
    }

    private static String prompt(PrOnWayActivity a) {
        // A hidden prompt counts as "", so one comparison checks both the text and its visibility.
        return a.stationTimePromptTv.getVisibility() == View.VISIBLE ? a.stationTimePromptTv.getText().toString() : "";
    }

    private static String eta(PrOnWayActivity a) {
        // Joins minutes, distance and stop count, e.g. "5 min 2.2 km 1".
        return a.stationTimeTv.getText() + " min " + a.stationDisTv.getText() + " km " + a.stationNumTv.getText();
    }

    @Test
    public void liveTripShowsStopsMarkersAndBoardingStop() throws Exception {
        PrOnWayActivity a = openTrip(0);
        Store.Jour jour = store.todayJour("L1");
        assertEquals(jour.jourId, a.jourId);
        RecyclerView stops = a.findViewById(R.id.stop_recyclerview);
        // Four stops: the list rows and the map markers are matched index by index below.
        assertEquals(4, stops.getAdapter().getItemCount());
        var markers = a.mapView.getMap().getMapScreenMarkers();
        assertEquals(4, markers.size());
        for (int i = 0; i < 4; i++) {
            Store.Stop s = jour.stops.get(i).stop;
            View r = row(stops, i);
            // Each row shows name, time and "Not arrived", and its marker sits at (addrY, addrX).
            assertEquals(s.stopNameEn + s.time + "Not arrived" + new LatLng(Double.parseDouble(s.addrY), Double.parseDouble(s.addrX)),
                    text(r, R.id.route_station_name_tv) + text(r, R.id.route_station_time_tv) + text(r, R.id.route_station_status_tv) + markers.get(i).getPosition());
        }
        // the boarding stop: the first of the children's stops
        assertEquals("Maple Street|Maple Street bus bay|" + a.getString(R.string.plan_arrived_stop_time) + "07:05",
                a.stopNameTv.getText() + "|" + a.detailAddressTv.getText() + "|" + a.planTimeTv.getText());
        // The trip has not been started yet, so the prompt is the not-started text.
        assertEquals(a.getString(R.string.bus_jour_status_no_start), prompt(a));
    }

    @Test
    public void promptsFollowTheTeachersStopPushes() throws Exception {
        PrOnWayActivity a = openTrip(0);
        String j = a.jourId;
        // Each teacher step below waits for its own prompt: arrive at stop _0, skip it, leave it,
        // then end at the last stop _3.
        teacher("jour/start/" + j, "");
        teacher("teacher/stopArrive/" + j + "_0", "");
        Backend.waitFor(() -> a.getString(R.string.bus_station_status_arrived).equals(prompt(a)));
        // Stop ids are the trip id plus "_" and the stop index; arriving sets overState to "1".
        assertEquals("1", store.jourStop(j + "_0").overState);
        teacher("teacher/stopJump/" + j + "_0", "");
        Backend.waitFor(() -> a.getString(R.string.bus_jour_stop_no_skip).equals(prompt(a)));
        teacher("teacher/stopStart", "{\"jourStopId\":\"" + j + "_0\"}");
        Backend.waitFor(() -> a.getString(R.string.bus_station_status_over).equals(prompt(a)));
        assertEquals("Departed", text(row(a.findViewById(R.id.stop_recyclerview), 0), R.id.route_station_status_tv));
        teacher("jour/end", "{\"jourStopId\":\"" + j + "_3\"}");
        Backend.waitFor(() -> a.getString(R.string.fragment_onway_jour_end).equals(prompt(a)));
        // Ending the trip leaves finishState at "-1" in the store.
        assertEquals("-1", store.jour(j).finishState);
    }

    @Test
    public void liveBusMovesWithTheTeachersLocations() throws Exception {
        // Row 1 is line L2.
        PrOnWayActivity a = openTrip(1);
        assertEquals(store.todayJour("L2").jourId, a.jourId);
        teacher("jour/start/" + a.jourId, "");
        upload(a.jourId, "121.4900", "31.2400");
        // The time, distance and stop panel appears only once a location has given an ETA.
        Backend.waitFor(() -> a.stationTimeInfoLl.getVisibility() == View.VISIBLE);
        // to Central Square: two legs of 1.1 km at 30 km/h plus 60 s at the school stop before it
        assertEquals("5 min 2.2 km 1", eta(a));
        // A second location 1.1 km nearer: one 1.1 km leg at 30 km/h is 2.2 min, plus the 60 s
        // stop, 3.2 min shown as 3.
        upload(a.jourId, "121.4800", "31.2350");
        var map = a.mapView.getMap();
        // A second polyline appears; its two points are checked below.
        Backend.waitFor(() -> map.getPolylines().size() == 2);
        assertEquals("3 min 1.1 km 1", eta(a));
        assertEquals(2, map.getPolylines().get(1).getPoints().size());
        var bus = map.getMapScreenMarkers();
        // Keeps only the markers carrying the bus marker's title, so stop markers are left out.
        bus.removeIf(m -> !"\u8f66\u5b9e\u65f6\u4f4d\u7f6e".equals(m.getTitle()));
        assertEquals("[" + new LatLng(31.235, 121.48) + "]", bus.stream().map(m -> m.getPosition().toString()).toList().toString());
        // The store tags the latest location with the stop it belongs to, ST21 here.
        assertEquals("ST21", store.jour(a.jourId).lastLocation.get("stopId").getAsString());
        a.lastLocationTime -= 6000; // no location for 6 s
        // The missing-location icon shows; the next upload hides it again.
        Backend.waitFor(() -> a.showPromptIv.getVisibility() == View.VISIBLE);
        upload(a.jourId, "121.4790", "31.2345");
        Backend.waitFor(() -> a.showPromptIv.getVisibility() == View.GONE);
    }

    @Test
    public void refreshMessageIconAndRedDot() throws Exception {
        // Every message starts read, so the red dot starts hidden.
        store.messages.values().forEach(m -> m.readFlag = "1");
        PrOnWayActivity a = openTrip(0);
        assertEquals(View.GONE, a.redDotIv.getVisibility());
        GTTransmitMessage push = new GTTransmitMessage();
        JsonObject payload = new JsonObject();
        // The push payload is a JSON string whose content is itself an escaped JSON string.
        payload.addProperty("payload", "{\"noticeType\":4,\"title\":\"Notice\",\"content\":\"{\\\"title\\\":\\\"Hi\\\"}\"}");
        push.setPayload(payload.toString().getBytes(UTF_8));
        // The push plays the default notification sound; Robolectric's media player fails on a
        // data source with no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo()); // the notification sound
        // Calls the push service's message callback directly, with the trip screen as context.
        new GeTuiIntentService().onReceiveMessageData(a, push);
        // Runs the UI work the push posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.redDotIv.getVisibility());

        teacher("jour/start/" + a.jourId, "");
        upload(a.jourId, "121.4400", "31.2100");
        // the start push has reloaded the trip (refresh recomputes only a running one) and a location came
        Backend.waitFor(() -> "1".equals(a.onWayResponse.finishState) && a.stationTimeInfoLl.getVisibility() == View.VISIBLE);
        var map = a.mapView.getMap();
        // Panning away and clearing the count let the test see that refresh moves the camera back
        // and rewrites the count.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30, 120))); // the user pans away
        a.stationNumTv.setText("");
        a.findViewById(R.id.pr_onway_refresh_ll).performClick();
        // One second lets the refresh icon's rotation run to its end of 360 degrees.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(360f, a.refreshIv.getRotation(), 0);
        assertEquals(new LatLng(31.215, 121.445), map.getCameraPosition().target); // between bus and stop
        // No stops lie between the bus and the next stop.
        assertEquals("0", a.stationNumTv.getText().toString());

        a.findViewById(R.id.pr_onway_message_iv).performClick();
        ShadowLooper.idleMainLooper();
        // Opening messages clears the red dot and starts the chat list.
        assertEquals(View.GONE, a.redDotIv.getVisibility());
        assertEquals(ChatListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreShowsBusAndTeachersWithChatAndCall() throws Exception {
        PrOnWayActivity a = openTrip(0);
        teacher("jour/start/" + a.jourId, "");
        a.findViewById(R.id.pr_onway_more_iv).performClick();
        // The dialog loads its list asynchronously, so the wait covers both the dialog and its
        // list view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // A sorted set makes the check independent of row order.
        var rows = new TreeSet<String>();
        View liNa = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            rows.add(text(r, R.id.tea_list_name_tv) + ":" + text(r, R.id.tea_status_tv));
            if ("Li Na".equals(text(r, R.id.tea_list_name_tv))) liNa = r;
        }
        // the driver row made from the bus detail; the teacher who started the trip is online
        assertEquals("[Chen Gang:Plate number: SH-A1234, Li Na:Online, Zhang Tao:Offline]", rows.toString());
        assertEquals("30001", store.todayJour("L1").startedBy);
        liNa.findViewById(R.id.stu_list_message_iv).performClick();
        // The chat intent names the teacher as targetId in its data URI.
        assertEquals("30001", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("targetId"));
        // With CALL_PHONE granted, the call button starts the call instead of asking for the
        // permission.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        liNa.findViewById(R.id.stu_list_call_iv).performClick();
        // The call intent is recorded on the application, so it is read from there.
        Intent call = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void stopDetailScreenShowsTheStop() throws Exception {
        // Stop index 1 of line L1.
        Store.Stop s = store.lines.get("L1").stops.get(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StationDetailPrActivity.class).putExtra("stopId", s.stopId)
                .putExtra("jourId", store.todayJour("L1").jourId).putExtra("addrX", s.addrX).putExtra("addrY", s.addrY);
        StationDetailPrActivity a = start(StationDetailPrActivity.class, i);
        View v = a.getWindow().getDecorView();
        Backend.waitFor(() -> text(v, R.id.station_name_tv).length() > 0);
        // The weekday times for day 1 and day 7 both show the stop time, 07:15.
        assertEquals("Stop: Lake Park|Address: Lake Park east gate|07:15|07:15", text(v, R.id.station_name_tv) + "|"
                + text(v, R.id.detail_address_tv) + "|" + text(v, R.id.station_detail_week_1_tv) + "|" + text(v, R.id.station_detail_week_7_tv));
        // The single marker sits at the stop's addrY and addrX.
        assertEquals(new LatLng(31.225, 121.46), a.mapView.getMap().getMapScreenMarkers().get(0).getPosition());
    }
}
