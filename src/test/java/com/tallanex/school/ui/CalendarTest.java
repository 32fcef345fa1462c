/*
 * Drives the journey calendar and the ride history screens under Robolectric against an in-process
 * backend whose store each test resets and may edit before or after opening a screen. Screens are
 * reached as a user reaches them: sign in, open the home screen, tap the drawer row, then start
 * whatever intent that tap produced. Data arrives asynchronously, so checks poll with
 * Backend.waitFor, and rows are read by binding fresh view holders so that rows off screen can be
 * checked too. Every activity started through start is destroyed after its test.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.Backend.click;
import static com.tallanex.school.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The journey calendar of both roles, leave, and the history list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * The backend's in-memory data, fresh for each test; tests write to it to stage a case and
     * read it to check what the app sent.
     */
    private Store store;
    /**
     * Controllers of every activity opened through start, kept so tearDown can destroy them and no
     * screen outlives its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
    }

    @After
    public void tearDown() {
        // Destroying in start order runs each screen's teardown, so pending loads or listeners of
        // one test cannot touch the next.
        screens.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs create, start, resume and makes the window visible, so layouts exist before
        // any findViewById.
        ActivityController<T> s = Robolectric.buildActivity(c, i).setup();
        screens.add(s);
        return s.get();
    }

    /** Home → the drawer's first entry, resolved through the manifest's intent filter. */
    private JourCalendarActivity openCalendar(String role, String id) {
        Backend.signIn(role, id);
        MainActivity main = start(MainActivity.class, null);
        click(row(main.findViewById(R.id.fragment_me_recycleview), 0));
        // The drawer tap only starts an intent; the activity is built by hand from it, and the
        // resolve check proves that the manifest routes that intent to the calendar.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(JourCalendarActivity.class.getName(), main.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        JourCalendarActivity a = start(JourCalendarActivity.class, i);
        // The journey list fills only after the backend answers, so callers get a calendar whose
        // list already has rows.
        Backend.waitFor(() -> list(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private RecyclerView openHistory(String role, String id, String title) {
        JourCalendarActivity cal = openCalendar(role, id);
        // The title bar's right icon leads from the calendar to the history list; its started
        // intent opens the history screen.
        click(cal.findViewById(R.id.com_title_right_iv));
        HistoryJourActivity h = start(HistoryJourActivity.class, shadowOf(cal).getNextStartedActivity());
        assertEquals(title, text(h.getWindow().getDecorView(), R.id.com_title_tv));
        RecyclerView list = h.findViewById(R.id.activity_his_jour_recyclerview);
        // Ten rows is the first page, so callers begin from a known page boundary before scrolling
        // for more.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    private static RecyclerView list(Activity a) {
        RecyclerView p = a.findViewById(R.id.jour_recyclerview);
        // Parent and teacher layouts use different journey lists; the parent list is taken when
        // visible, otherwise the teacher list.
        return p.getVisibility() == View.VISIBLE ? p : a.findViewById(R.id.tea_jour_recyclerview);
    }


    /** Row {@code i} of a list as its adapter draws it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = list.getAdapter();
        // A new holder is created and bound on every call instead of reading laid-out children, so
        // any index works even off screen; a returned view reflects the data at call time and goes
        // stale after a reload.
        RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }


    private static int cells(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.calen_recyclerview)).getAdapter().getItemCount();
    }

    /** The grid cell of a day of the shown month. */
    private static View cell(Activity a, int day) {
        RecyclerView grid = a.findViewById(R.id.calen_recyclerview);
        // Linear scan for the first cell whose date text equals the day number. The matching row
        // is bound again for the return, so the caller gets a fresh view.
        for (int i = 0; i < cells(a); i++)
            if (text(row(grid, i), R.id.jour_calen_date_tv).equals("" + day)) return row(grid, i);
        // Reached when the shown month has no such day, for example day 31 in a 30-day month.
        throw new AssertionError("no day " + day);
    }

    private static int background(View cell) {
        // The drawable resource the cell's background was inflated from, which tells today,
        // selected, leave and plain days apart.
        return shadowOf(cell.findViewById(R.id.jour_calen_date_rl).getBackground()).getCreatedFromResId();
    }

    private static String month(LocalDate d) {
        // Formats like the calendar header, with the month zero-padded: month 3 of year Y gives
        // "Y.03".
        return String.format("%d.%02d", d.getYear(), d.getMonthValue());
    }

    @Test
    public void parentCalendarShowsMonthDaysAndJourneys() {
        JourCalendarActivity a = openCalendar("parent", "10001");
        LocalDate today = LocalDate.now(), next = today.plusMonths(1);
        // Title and month label are joined with a space so one comparison covers both.
        assertEquals("Bus Trips " + month(today), text(a.getWindow().getDecorView(), R.id.com_title_tv) + " " + a.dateTv.getText());
        View todayCell = cell(a, today.getDayOfMonth());
        assertEquals(R.mipmap.activity_jour_calen_date_yellow_bg, background(todayCell));
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.jour_calen_dot_iv).getVisibility());
        assertEquals(6, list(a).getAdapter().getItemCount()); // three children, two lines
        View r = row(list(a), 0);
        assertEquals("Wang Lily|" + today + "   Line 1 Morning|Maple Street",
                text(r, R.id.child_name_tv) + "|" + text(r, R.id.jour_content_type_tv) + "|" + text(r, R.id.stop_name_tv));

        click(a.findViewById(R.id.activity_jour_calen_date_right_iv));
        assertEquals(month(next), a.dateTv.getText().toString());
        // Grid size for the new month: getValue() runs Monday 1 to Sunday 7, and % 7 turns Sunday
        // into 0, giving a Sunday-first week of leading blanks. A 30-day month that starts on a
        // Wednesday (3) gives 3 + 30 = 33 cells.
        Backend.waitFor(() -> cells(a) == next.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + next.lengthOfMonth());
        click(cell(a, 2));
        // Selecting a day reloads its journeys; the first row's date prefix shows when that reload
        // has landed.
        Backend.waitFor(() -> text(row(list(a), 0), R.id.jour_content_type_tv).startsWith(next.withDayOfMonth(2).toString()));
        // The selected day takes the circle background while the day after it stays plain white.
        assertEquals(R.mipmap.activity_jour_calen_date_cricel_bg, background(cell(a, 2)));
        assertEquals(R.mipmap.activity_jour_calen_date_white_bg, background(cell(a, 3)));
        click(a.findViewById(R.id.activity_jour_calen_date_left_iv));
        assertEquals(month(today), a.dateTv.getText().toString());
    }

    @Test
    public void teacherCalendarShowsTheTeachersLines() {
        JourCalendarActivity a = openCalendar("teacher", "30001");
        assertEquals("Trip Calendar", text(a.getWindow().getDecorView(), R.id.com_title_tv));
        assertEquals(R.mipmap.activity_jour_calen_date_yellow_bg, background(cell(a, LocalDate.now().getDayOfMonth())));
        assertEquals(2, list(a).getAdapter().getItemCount());
        View r = row(list(a), 1);
        assertEquals("Line 1 Afternoon 放学 16:30", text(r, R.id.calen_jour_name_tv) + " " + text(r, R.id.calen_jour_flag_tv) + " " + text(r, R.id.calen_jour_time_tv));
    }

    @Test
    public void parentAppliesAndCancelsLeave() {
        store.todayJour("L1").finishState = "1";
        JourCalendarActivity a = openCalendar("parent", "10001");
        click(row(list(a), 0).findViewById(R.id.leave_iv)); // today's run has started: refused
        Backend.waitFor(() -> "The journey has already started".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.leaves.isEmpty());

        LocalDate day = LocalDate.now().plusDays(1);
        // When tomorrow is the 1st it lies in the next month, so the calendar is moved forward
        // first.
        if (day.getDayOfMonth() == 1) click(a.findViewById(R.id.activity_jour_calen_date_right_iv));
        Backend.waitFor(() -> cells(a) >= day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.lengthOfMonth());
        click(cell(a, day.getDayOfMonth()));
        Backend.waitFor(() -> text(row(list(a), 0), R.id.jour_content_type_tv).startsWith(day.toString()));
        // Journey ids are the line id, an underscore and the date with its hyphens removed.
        Store.Jour jour = store.jour("L1_" + day.toString().replace("-", ""));
        click(row(list(a), 0).findViewById(R.id.leave_iv));
        Backend.waitFor(() -> "Leave applied".equals(ShadowToast.getTextOfLatestToast()));
        // The store now holds state "3" for the child on that journey, the state leave shows as.
        assertEquals("3", store.childState(jour, "C1")); // on leave in the teacher's lists
        Backend.waitFor(() -> leaveIcon(a) == R.mipmap.calen_jour_leaveen_cancel_img);
        // the month reloads: the day is marked "leave on the to-school run" (the reload drops the selection)
        Backend.waitFor(() -> background(cell(a, day.getDayOfMonth())) == R.mipmap.activity_jour_calen_date_pr_1__bg);

        click(row(list(a), 0).findViewById(R.id.leave_iv));
        Backend.waitFor(() -> "Leave cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling puts the child back to state "0" on the same journey.
        assertEquals("0", store.childState(jour, "C1"));
        Backend.waitFor(() -> leaveIcon(a) == R.mipmap.calen_jour_leave_en_img);
        // With the leave gone the day's cell drops its leave background and returns to plain
        // white.
        Backend.waitFor(() -> background(cell(a, day.getDayOfMonth())) == R.mipmap.activity_jour_calen_date_white_bg);
    }

    private static int leaveIcon(Activity a) {
        // Reads the leave button of the bound first row, whose image switches between apply and
        // cancel.
        return shadowOf(((ImageView) row(list(a), 0).findViewById(R.id.leave_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void parentHistoryPagesWithLoadMore() {
        RecyclerView list = openHistory("parent", "10001", "Ride Records");
        LocalDate today = LocalDate.now();
        View r = row(list, 0);
        assertEquals(today + " 16:30|Home from school  Line 1 Afternoon|Did not get on",
                text(r, R.id.his_jour_date_tv) + "|" + text(r, R.id.his_jour_name_tv) + "|" + text(r, R.id.his_jour_status_tv));
        // Scrolling far past the end triggers the load of the next page of ten.
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // six rides a day (three children, two lines): row 19 is Leo's ride home three days ago
        r = row(list, 19);
        assertEquals(today.minusDays(3) + " 16:30|Finished|On the bus 16:30, off the bus 16:55",
                text(r, R.id.his_jour_date_tv) + "|" + text(r, R.id.his_jour_status_tv) + "|" + text(r, R.id.his_jour_time_tv));
        // The store's state "2" for that child and run backs the "Finished" status and times shown
        // in the row.
        assertEquals("2", store.childState(store.jour("L2_" + today.minusDays(3).toString().replace("-", "")), "C2"));
    }

    @Test
    public void teacherHistoryStopsAtAShortPage() throws Exception {
        // With only this line's 15 journeys, page 2 holds 5 rows, fewer than a full page.
        RecyclerView list = openHistory("teacher", "30002", "Trip History"); // one line: 15 journeys
        assertEquals("Line 1 Morning|Not finished", text(row(list, 0), R.id.his_jour_name_tv) + "|" + text(row(list, 0), R.id.his_jour_status_tv));
        baseUrl("http://127.0.0.1:1/bus/"); // page 2 finds no server, a later scroll asks again
        list.scrollBy(0, 100000);
        // Lets the failed request of page 2 finish, so the list is idle again before the address
        // is restored.
        ShadowLooper.idleMainLooper();
        baseUrl(Backend.server().baseUrl());
        // Scrolling up and back down triggers another load after the failure, which must now reach
        // the server.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // 10 + 5 rows: the retried page 2 arrived once and was not appended twice.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("Finished", text(row(list, 14), R.id.his_jour_status_tv));
        // Another scroll to the end, after a page shorter than ten, must not grow the list: the
        // count stays 15.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void todayWithLeaveOnTheHomeRun() {
        // Gson reads the unquoted names leniently; lineForward '2' puts today's leave on the home
        // run only.
        store.leaves.put("v1", new Gson().fromJson("{childId:C1,lineForward:'2',bizDate:'" + LocalDate.now() + "'}", Store.Leave.class));
        JourCalendarActivity a = openCalendar("parent", "10001");
        // Leave on the home run gets its own background, distinct from the to-school-run one used
        // in the leave test.
        assertEquals(R.mipmap.activity_jour_calen_date_pr_2__bg, background(cell(a, LocalDate.now().getDayOfMonth())));
    }

    /** The app's next client goes to this address. */
    private static void baseUrl(String url) throws ReflectiveOperationException {
        // The app reads this property when it builds a new client.
        System.setProperty("bus.baseUrl", url);
        Field client = BusApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Clearing the static singleton field lets the next lookup build a client; without it a
        // cached client would keep the old address.
        client.set(null, null);
    }

    @Test
    public void monthWithoutCalendarShowsItsOwnDays() {
        JourCalendarActivity a = openCalendar("teacher", "30001");
        // Removing the teacher from every line after opening means the next month's request finds
        // no line for this teacher.
        store.lines.values().forEach(l -> l.teacherIds.remove("30001")); // no line, no school calendar
        LocalDate next = LocalDate.now().plusMonths(1);
        click(a.findViewById(R.id.activity_jour_calen_date_right_iv));
        Backend.waitFor(() -> cells(a) == next.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + next.lengthOfMonth());
        // Even without a school calendar the grid ends on the month's last day, after the usual
        // leading blanks.
        assertEquals("" + next.lengthOfMonth(), text(row(a.findViewById(R.id.calen_recyclerview), cells(a) - 1), R.id.jour_calen_date_tv));
    }
}
