/*
 * Exercises the message features end to end under Robolectric: the parent's message centre, the
 * paged help and system lists, bind invitations created through HTTP calls, the web notice pages
 * and their JavaScript bridge, picture upload for a web page, private and group chat, and push
 * delivery. Each test resets the backend store, signs in, opens a screen and follows the intents
 * it starts with next, checking titles, row texts, toasts and the URL each WebView loaded. Web
 * pages are driven through js, which calls the page's bridge object on a separate thread and then
 * drains the main looper.
 */
package com.tallanex.school.ui;

import static com.tallanex.school.Backend.click;
import static com.tallanex.school.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.school.*;
import com.tallanex.school.adapter.SysMessageAdapter;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.server.Store;
import com.tallanex.school.service.GeTuiIntentService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import io.rong.imkit.RongIM;
import okhttp3.*;

/** Message centre, help/system lists, bind invitations, web notice pages, chat and push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Prefix of every web page URL; page expects this, then the route, then a timestamp.
     */
    private static final String H5 = "https://app.campus.example/";
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
    }

    @Test
    public void messageCentreRowsOpenTheirPagesAndImUsersLoad() {
        // With M2 read before the screen opens, its row must show no red dot.
        store.messages.get("M2").readFlag = "1";
        MainActivity main = main("parent", "10001");
        click(main.findViewById(R.id.activity_main_message_iv));
        ChatListActivity chats = next(main, ChatListActivity.class);
        RecyclerView rows = chats.findViewById(R.id.chat_list_recyclerview);
        // Polls the laid-out rows until all three show their latest text, in this order.
        Backend.waitFor(() -> texts(rows, R.id.chat_list_message_tv).equals("Online service is here to help|The bus has arrived at Maple Street|绑定成功 Binding succeeded"));
        // The time column shows only hours and minutes, characters 11 to 16 of a "yyyy-MM-dd
        // HH:mm:ss" creation time.
        assertEquals(store.messages.get("M4").createTime.substring(11, 16), text(rows.getChildAt(1), R.id.chat_list_time_tv));
        assertFalse(rows.getChildAt(0).findViewById(R.id.chat_list_reddot_iv).isShown());
        assertTrue(rows.getChildAt(1).findViewById(R.id.chat_list_reddot_iv).isShown());
        assertTrue(chats.getSupportFragmentManager().findFragmentById(R.id.conversationlist).isAdded());
        click(rows.getChildAt(0));
        // The online service row opens the web list with the session token, type=0 and the English
        // zone.
        page(next(chats, WebNoticeActivity.class), "Online Service", "#/pages/bus/msg_list?token=" + token() + "&type=0&typeZone=en-US&");
        click(rows.getChildAt(1));
        assertEquals("Help", title(next(chats, InformActivity.class)));
        click(rows.getChildAt(2));
        assertEquals("System Messages", title(next(chats, InformActivity.class)));
        // The IM kit asks the provider for users it does not know: parents' ids start with 1, teachers' with 3.
        var im = RongIM.getInstance();
        im.getUserInfo("10001");
        im.getUserInfo("30001");
        // The first lookups may return null while the provider asks the backend, so the poll
        // repeats them until both names are cached.
        Backend.waitFor(() -> im.getUserInfo("10001") != null && im.getUserInfo("30001") != null);
        assertEquals("Wang Wei/Li Na", im.getUserInfo("10001").getName() + "/" + im.getUserInfo("30001").getName());
    }

    @Test
    public void helpListPagesOnScrollMarksReadAndRingShowsTip() {
        // 25 help messages plus the two in the seed give 27, so the first page of 20 leaves 7 for
        // the second.
        addHelp(0, 25);
        InformActivity help = inform("10001", 0);
        RecyclerView list = help.findViewById(R.id.inform_list_recyclerview);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The newest entry comes first, and the time drops the seconds of msgTime.
        assertEquals("help 24 2026-01-02 08:30", text(list.getChildAt(0), R.id.xb_help_name_tv) + " " + text(list.getChildAt(0), R.id.xb_help_time_tv));
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 27);
        // Loading the pages marks every help message read in the store.
        assertTrue(store.messages.values().stream().filter(m -> m.noticeType == 2).allMatch(m -> "1".equals(m.readFlag)));
        View ring = help.findViewById(R.id.com_title_right_iv);
        // The ring in the title toggles alerts; the first tap turns them off, shows that tip and
        // marks the ring selected.
        click(ring);
        assertEquals("Message alerts are off", tip());
        assertTrue(ring.isSelected());
    }

    @Test
    public void bindInvitationAcceptedAndRefused() throws Exception {
        // Parent 10001 invites a phone number as backup contact; the number then registers with
        // the SMS code the store recorded, and that new parent is the invitee.
        post(store.token("10001"), "bind/addBackupContact", "{'phoneNum':'13800000002','relationType':'2'}");
        post(null, "common/sendCheckNum", "{'phoneNum':'13800000002','smsType':'2'}");
        post(null, "user/registerParent", "{'phoneNum':'13800000002','checkNum':'" + store.lastSmsCode("13800000002")
                + "','password':'pw1234','repeatPassword':'pw1234'}");
        String invitee = store.parentByPhone("13800000002").userId;
        // Type 1 is the system message list, where the invitations arrive one per child.
        RecyclerView list = inform(invitee, 1).findViewById(R.id.inform_list_recyclerview);
        Backend.waitFor(() -> texts(list, R.id.sys_message_content_tv).equals("Wang Wei invites you to follow Wang Mia (Grade 5Class 1).|"
                + "Wang Wei invites you to follow Wang Leo (Grade 1Class 4).|Wang Wei invites you to follow Wang Lily (Grade 3Class 2)."));
        View mia = list.getChildAt(0), leo = list.getChildAt(1);
        // Mia is declined and Leo accepted; each answer shows its own toast.
        click(mia.findViewById(R.id.sys_message_refuse_iv));
        Backend.waitFor(() -> "Invitation declined".equals(ShadowToast.getTextOfLatestToast()));
        click(leo.findViewById(R.id.sys_message_accept_iv));
        Backend.waitFor(() -> "Invitation accepted".equals(ShadowToast.getTextOfLatestToast()));
        // Both answered invitations are now marked processed in the store.
        assertEquals(2, store.messages.values().stream().filter(m -> invitee.equals(m.to) && "1".equals(m.processFlag)).count());
        RecyclerView kids = open(FamilyMemberActivity.class, null).findViewById(R.id.child_recyclerview);
        Backend.waitFor(() -> texts(kids, R.id.child_name_tv).equals("Wang Lily|Wang Leo"));
        // An invitation that came without content is answered too; the backend knows its child.
        Store.Message lily = store.messages.values().stream().filter(m -> invitee.equals(m.to) && m.bindId != null && "0".equals(m.processFlag)).findFirst().get();
        // The row's data has only id, type and flag, no content, so the adapter must answer from
        // the id alone.
        MessageResponse.Message bare = new Gson().fromJson("{messageId:'" + lily.messageId + "',msgType:'1',processFlag:'0'}", MessageResponse.Message.class);
        // A standalone adapter over that single message; its bound row's accept button is clicked
        // directly.
        SysMessageAdapter adapter = new SysMessageAdapter(list.getContext(), List.of(bare));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        click(row.itemView.findViewById(R.id.sys_message_accept_iv));
        // Both the adapter's own object and the stored message must flip to processed.
        Backend.waitFor(() -> "1".equals(bare.processFlag) && "1".equals(lily.processFlag));
    }

    @Test
    public void webNoticeUrlsByTypeAndTheJsBridge() throws Exception {
        Backend.signIn("parent", "10001");
        // Type 1 opens a notice detail for the id given in values.
        page(web(new Intent().putExtra("type", 1).putExtra("values", "N1")), "Notice", "#/pages/bus/notice_detail?noticeId=N1&typeZone=en-US&");
        // Type 4 opens the online service list, here with type=1 in the query.
        page(web(new Intent().putExtra("type", 4)), "Online Service", "#/pages/bus/msg_list?token=" + token() + "&type=1&typeZone=en-US&");
        String child = "{\"childName\":\"Wang Leo\",\"action\":\"initChild\"}";
        // Type 5 opens the send-message page for the journey in values; params is held until the
        // page has loaded.
        WebView student = web(new Intent().putExtra("type", 5).putExtra("values", "L1_20260102").putExtra("params", child)).findViewById(R.id.webView);
        page((Activity) student.getContext(), "发消息", "#/pages/bus/teacher/send_msg?jourId=L1_20260102&token=" + token() + "&");
        // Simulating the end of page load makes the activity hand params to the page script.
        shadowOf(student).getWebViewClient().onPageFinished(student, shadowOf(student).getLastLoadedUrl());
        assertEquals("javascript:appSendMsgToJs('" + child + "')", shadowOf(student).getLastEvaluatedJavascript());

        WebNoticeActivity service = web(new Intent().putExtra("type", 2));
        // The title sent by the page contains a line break and must appear unchanged in the title
        // bar.
        js(service, "changeTitle", "{\"title\":\"Bus questions\\nLine L1\"}"); // two lines: the title bar grows
        assertEquals("Bus questions\nLine L1", title(service));
        js(service, "pushNextView", "{\"title\":\"Answer\",\"url\":\"/pages/bus/msg_detail\",\"exstring\":\"msgId=7\"}");
        // pushNextView starts another notice screen loading the given route with exstring as its
        // query.
        page(next(service, WebNoticeActivity.class), "Answer", "pages/bus/msg_detail?msgId=7&");
        // An empty argument is not JSON; the bridge answers with an error toast instead of opening
        // a page.
        js(service, "pushNextView", "");
        assertEquals("系统错误，请联系管理员", ShadowToast.getTextOfLatestToast());
        js(service, "backAction", "{}");
        // backAction finishes the screen.
        assertTrue(service.isFinishing());
    }

    @Test
    public void pictureForTheHealthCodePageFromAlbumAndCamera() throws Exception {
        MainActivity main = main("parent", "10001");
        click(main.findViewById(R.id.activity_main_user_iv));
        // The third row of the me list opens the health code page.
        click(((RecyclerView) main.findViewById(R.id.fragment_me_recycleview)).getChildAt(2));
        WebNoticeActivity page = next(main, WebNoticeActivity.class);
        page(page, "Health Code", "#/pages/bus/uploadHealthCode?token=" + token() + "&local=en-us&");
        // Cancel must close the popup and bring the window's dimming back to full opacity.
        PopupWindow popup = choose(page, R.id.pop_upload_cancel_tv);
        assertFalse(popup.isShowing());
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);
        choose(page, R.id.pop_upload_album_tv);
        // Without storage and camera permissions the album choice first asks for them with request
        // code 105.
        assertEquals(105, shadowOf(page).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        choose(page, R.id.pop_upload_album_tv);
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // With permissions granted the album choice starts a picker for result with request code
        // 3021.
        assertEquals(3021, pick.requestCode);
        File album = Files.write(File.createTempFile("album", ".jpg").toPath(), new byte[]{1, 2, 3}).toFile();
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        // An empty before only rules out an empty argument, so any uploaded URL is accepted.
        String first = uploaded(page, new byte[]{1, 2, 3}, "");
        // This content uri has no file column, so the page gets no picture and a toast explains
        // why.
        choose(page, R.id.pop_upload_album_tv); // a gallery's uri with no file column
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.miui.gallery.open/raw/a.jpg")));
        assertEquals(page.getString(R.string.info_has_not_photo), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera path asks the media store about its file output, so a provider answering that
        // call is registered.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        choose(page, R.id.pop_upload_photograph_tv);
        IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3023, camera.requestCode);
        // The camera writes to the file named in EXTRA_OUTPUT, so that file is filled before the
        // result comes back.
        Files.write(new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), new byte[]{4, 5});
        // A camera result carries no data intent; the picture is read from the output file.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Passing the album URL as before makes the wait hold until a new URL for the camera bytes
        // arrives.
        uploaded(page, new byte[]{4, 5}, first);
    }

    @Test
    public void chatFromTripRowAndGroupRingSwitchesNotification() {
        MainActivity main = main("parent", "10001");
        RecyclerView trips = main.findViewById(R.id.activity_main_my_route_recyclerview);
        Backend.waitFor(() -> trips.getChildCount() > 0);
        // The parent's trip row has a chat icon, visible on its first row.
        View chatIcon = trips.getChildAt(0).findViewById(R.id.main_route_message_iv);
        assertEquals(View.VISIBLE, chatIcon.getVisibility());
        click(chatIcon);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The chat targets the line's teacher.
        assertEquals("30001", intent.getData().getQueryParameter("targetId"));
        Locale.setDefault(new Locale("tr")); // "private" upper-cases to "PRİVATE" there
        // The chat opens under Turkish rules, then the default locale is restored so later steps
        // and tests run under US rules.
        ChatActivity chat = open(ChatActivity.class, intent);
        Locale.setDefault(Locale.US);
        assertEquals("Li Na", title(chat));
        // A private chat has no alert ring.
        assertEquals(View.GONE, chat.findViewById(R.id.com_title_right_iv).getVisibility());

        chat = group();
        View ring = chat.findViewById(R.id.com_title_right_iv);
        assertEquals("Bus L1", title(chat));
        assertTrue(ring.getVisibility() == View.VISIBLE && !ring.isSelected());
        click(ring);
        assertEquals("Message alerts are off", tip());
        // Reopening the group shows the ring selected, so the off status survived the screen.
        ring = group().findViewById(R.id.com_title_right_iv);
        assertTrue(ring.isSelected());
        click(ring);
        assertEquals("Message alerts are on", tip());
        assertFalse(group().findViewById(R.id.com_title_right_iv).isSelected());
    }

    /** A group chat as RongIM's conversation list opens it; its ring shows the status RongIM keeps. */
    private static ChatActivity group() {
        // The same URI the conversation list would send; its query gives the group id and the
        // percent-encoded title.
        ChatActivity chat = open(ChatActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.tallanex.school/conversation/group?targetId=G7&title=Bus%20L1")));
        // The alert status arrives asynchronously; idling the main looper applies it before the
        // ring is read.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void pushClientIdAfterConsentAndTransparentMessage() {
        Robolectric.buildActivity(LoginMainActivity.class).setup();
        // The privacy dialog appears after launch; the wait holds until it exists with its confirm
        // button.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv));
        // The push client id is filled only after consent, so its presence shows the push SDK was
        // started.
        Backend.waitFor(() -> MyApplication.instance.pushClientId != null);
        assertEquals(PushManager.getInstance().getClientid(MyApplication.instance), MyApplication.instance.pushClientId);

        MainActivity main = main("parent", "10001");
        View dot = main.findViewById(R.id.activity_main_reddot_iv);
        Backend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.activity_main_message_iv));
        // Opening the message screen hides the unread dot.
        assertEquals(View.GONE, dot.getVisibility());
        // The payload nests three JSON levels: the push bytes hold an object whose "payload" is a
        // message string, whose "content" is again a JSON string with the notification text.
        JsonObject message = new JsonObject(), payload = new JsonObject();
        message.addProperty("title", "Bus news");
        message.addProperty("noticeType", 4);
        message.addProperty("content", "{\"title\":\"Wang Leo got on the bus\"}");
        payload.addProperty("payload", message.toString());
        GTTransmitMessage push = new GTTransmitMessage();
        push.setTaskId("T1");
        push.setMessageId("P1");
        push.setPayload(payload.toString().getBytes());
        // The device's notification sound, which AppUtils.showNotification plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        // The push is delivered straight to the service as the SDK would deliver it.
        new GeTuiIntentService().onReceiveMessageData(main, push);
        shadowOf(Looper.getMainLooper()).idle();
        // A new push shows the unread dot again.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The service reports receipt back with the push task and message ids.
        assertTrue(PushManager.getInstance().getFeedbackMessages().contains("T1/P1/90001"));
        Notification shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Bus news", shadowOf(shown).getContentTitle());
        assertEquals("Wang Leo got on the bus", shadowOf(shown).getContentText());
        // Tapping the notification opens the login screen.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void teacherMessageCentreLeaveCalendarAndSendMessage() {
        MainActivity main = main("teacher", "30001");
        click(main.findViewById(R.id.activity_main_message_iv));
        WebNoticeActivity centre = next(main, WebNoticeActivity.class);
        // A teacher's message icon opens the web message centre, with getType=teacher instead of
        // the parent lists.
        page(centre, "Message Center", "#/pages/bus/newMsgList?token=" + token() + "&getType=teacher&");
        click(centre.findViewById(R.id.com_title_notice_right_iv));
        // The notice icon in that title bar opens the leave calendar page.
        page(next(centre, WebNoticeActivity.class), "Leave Calendar", "#/pages/bus/vacateCalendar?token=" + token() + "&getType=teacher&");
        String jourId = store.todayJour("L1").jourId;
        RouteActivity route = open(RouteActivity.class, new Intent().putExtra("jourId", jourId));
        click(route.findViewById(R.id.activity_route_message_teacher_ll));
        page(next(route, WebNoticeActivity.class), "发消息", "#/pages/bus/teacher/send_msg?jourId=" + jourId + "&token=" + token() + "&");
    }

    private static MainActivity main(String role, String id) {
        Backend.signIn(role, id);
        return open(MainActivity.class, null);
    }

    /**
     * Signs in as the given parent, which can be the invitee, and opens the list chosen by type: 0
     * help, 1 system messages.
     */
    private static InformActivity inform(String parent, int type) {
        Backend.signIn("parent", parent);
        return open(InformActivity.class, new Intent().putExtra("type", type));
    }

    private static WebNoticeActivity web(Intent intent) {
        return open(WebNoticeActivity.class, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike the calendar tests, nothing here keeps the controller, so screens are not
        // destroyed after the test.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks the last screen started an explicit intent for the expected class, then opens
        // that class with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }


    private static String texts(RecyclerView list, int id) {
        // Only laid-out children are read, so the result covers the rows currently on screen, in
        // display order.
        return String.join("|", java.util.stream.IntStream.range(0, list.getChildCount()).mapToObj(i -> text(list.getChildAt(i), id)).toList());
    }

    private static String tip() {
        // The ring's tip is read from the most recent dialog.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ring_tips_content_tv);
    }

    private static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.com_title_tv);
    }


    private static String token() {
        // The session token the app saved on sign-in, or "" when none is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0).getString("token", "");
    }

    /** The page's title, and the URL its WebView loaded: H5 + path + a timestamp. */
    private static void page(Activity page, String title, String path) {
        assertEquals(title, title(page));
        String loaded = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The quoted prefix makes "?" and "." literal, and the thirteen digits match a millisecond
        // timestamp.
        assertTrue(loaded, loaded.matches(Pattern.quote(H5 + path) + "\\d{13}"));
    }

    /** A call of the page's script on the bridge object the page registered as "Send", on the WebView's bridge thread. */
    private static void js(Activity page, String method, String json) throws Exception {
        // The page registered its bridge object under "Send".
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("Send");
        Method m = bridge.getClass().getDeclaredMethod(method, String.class);
        // The bridge methods need not be public, so access is forced.
        m.setAccessible(true);
        // A separate thread stands in for the WebView's bridge thread, so anything the bridge must
        // post to the main thread really does.
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.start();
        FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, json));
        new Handler(thread.getLooper()).post(call);
        // get() waits for the call and rethrows any exception it threw.
        call.get();
        thread.quit();
        // Runs what the bridge posted to the main thread, such as a title change, toast or new
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page asks for a picture; the user taps one of the popup's rows. */
    private static PopupWindow choose(Activity page, int row) throws Exception {
        js(page, "chooseImage", "{}");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // While the popup shows, the window behind is dimmed to half opacity.
        assertTrue(popup.isShowing() && page.getWindow().getAttributes().alpha == 0.5f);
        click(popup.getContentView().findViewById(row));
        return popup;
    }

    /** The page was handed a new picture URL (not before), where the backend keeps these bytes. */
    private String uploaded(Activity page, byte[] bytes, String before) {
        WebView web = page.findViewById(R.id.webView);
        // Waits until the last script call passes an argument other than before: the lookahead
        // rejects exactly the old URL followed by its closing quote.
        Backend.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).matches("javascript:appSendMsgToJs\\('(?!" + before + "').*"));
        // "javascript:appSendMsgToJs('" is 27 characters, and the last two, "')", are cut off,
        // leaving the URL.
        String js = shadowOf(web).getLastEvaluatedJavascript(), url = js.substring(27, js.length() - 2);
        assertTrue(url, url.startsWith(Backend.server().baseUrl() + "files/"));
        // The stored file is found by the URL's last path segment, and its bytes must equal those
        // provided.
        assertTrue(Arrays.equals(bytes, store.files.get(url.substring(url.lastIndexOf('/') + 1))));
        return url;
    }

    private static void post(String token, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(Backend.server().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json.replace('\'', '"')));
        // The token header is sent only when given; the response is closed without checking its
        // status.
        new OkHttpClient().newCall((token == null ? request : request.header("token", token)).build()).execute().close();
    }

    private void addHelp(int from, int to) {
        for (int i = from; i < to; i++) {
            // Ids H{from} to H{to - 1}, help notices (type 2) for parent 10001; an existing id is
            // replaced, not duplicated.
            store.messages.put("H" + i, new Gson().fromJson("{'messageId':'H" + i + "','to':'10001','noticeType':2,"
                    + "'content':{'keyWord':'help " + i + "','msgTime':'2026-01-02 08:30:45'}}", Store.Message.class));
        }
    }

    /** The device's media scanner: the platform asks it about a file:// camera output (target below R). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers the call with a file uri for the given path in EXTRA_STREAM; the other methods
         * do nothing.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void helpListLoadsMoreAgainAfterAnEmptyPage() {
        addHelp(0, 38); // with the seed's two: two full pages, then an empty one
        RecyclerView list = inform("10001", 0).findViewById(R.id.inform_list_recyclerview);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 40);
        // The third page comes back empty.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // One more message, H38, appears after the empty page.
        addHelp(38, 39);
        list.scrollBy(0, -100);
        // Scrolling up and back down must ask again, and the list grows to 41: an empty page did
        // not stop further loading.
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 41);
    }
}
