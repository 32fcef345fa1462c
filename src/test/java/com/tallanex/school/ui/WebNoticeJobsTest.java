package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebNoticeJobsTest {

    private static final String H5 = "http://app.campus.example";
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
    }

    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0).getString("token", "");
    }

    /** The device's media scanner, which the platform asks about a file:// camera output (apps targeting < R). */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static WebNoticeActivity open(Intent intent) {
        return Robolectric.buildActivity(WebNoticeActivity.class, intent).setup().get();
    }

    private static WebNoticeActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(WebNoticeActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.webView);
    }

    /** The page's title and the URL its WebView loaded (which ends in a timestamp). */
    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.com_title_tv)).getText().toString());
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches(Pattern.quote(url) + "\\d{13}"));
    }

    private static void js(Activity page, String method, String json) throws Exception {
        Object bridge = shadowOf(web(page)).getJavascriptInterface("Send");
        Method m = bridge.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesOfEachTypeAndTheJsBridge() throws Exception {
        Backend.signIn("parent", "10001");
        String token = token();
        assertPage(open(new Intent().putExtra("type", 1).putExtra("values", "N1")), "Notice",
                H5 + "/#/pages/bus/notice_detail?noticeId=N1&typeZone=en-US&");
        assertPage(open(new Intent().putExtra("type", 4)), "Online Service",
                H5 + "/#/pages/bus/msg_list?token=" + token + "&type=1&typeZone=en-US&");
        assertPage(open(new Intent().putExtra("type", 6)), "Health Code",
                H5 + "/#/pages/bus/uploadHealthCode?token=" + token + "&local=en-us&");
        String child = "{\"childName\":\"Wang Leo\",\"action\":\"initChild\"}";
        WebNoticeActivity student = open(new Intent().putExtra("type", 5).putExtra("values", "L1_20260102").putExtra("params", child));
        assertPage(student, "发消息", H5 + "/#/pages/bus/teacher/send_msg?jourId=L1_20260102&token=" + token + "&");
        WebView studentWeb = web(student);
        shadowOf(studentWeb).getWebViewClient().onPageFinished(studentWeb, shadowOf(studentWeb).getLastLoadedUrl());
        assertEquals("javascript:appSendMsgToJs('" + child + "')", shadowOf(studentWeb).getLastEvaluatedJavascript());

        WebNoticeActivity service = open(new Intent().putExtra("type", 2));
        assertPage(service, "Online Service", H5 + "/#/pages/bus/msg_list?token=" + token + "&type=0&typeZone=en-US&");
        js(service, "changeTitle", "{\"title\":\"Bus questions\"}");
        assertEquals("Bus questions", ((TextView) service.findViewById(R.id.com_title_tv)).getText().toString());
        js(service, "pushNextView", "{\"title\":\"Answer\",\"url\":\"/pages/bus/msg_detail\",\"exstring\":\"msgId=7\"}");
        assertPage(next(service), "Answer", H5 + "/pages/bus/msg_detail?msgId=7&");
        js(service, "pushNextView", "");
        assertEquals("系统错误，请联系管理员", ShadowToast.getTextOfLatestToast());
        js(service, "chooseImage", "{}");
        assertTrue(popup().isShowing());
        js(service, "backAction", "{}");
        assertTrue(service.isFinishing());
    }

    @Test
    public void pictureForTheHealthCodePage() throws Exception {
        Backend.signIn("parent", "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.activity_main_user_iv));
        RecyclerView menu = main.findViewById(R.id.fragment_me_recycleview);
        assertEquals("Health Code", ((TextView) menu.getChildAt(2).findViewById(R.id.me_v2_tv)).getText().toString());
        click(menu.getChildAt(2));
        WebNoticeActivity page = next(main);
        js(page, "chooseImage", "{}");
        PopupWindow popup = popup();
        assertEquals(0.5f, page.getWindow().getAttributes().alpha, 0f);
        click(popup.getContentView().findViewById(R.id.pop_upload_cancel_tv));
        assertFalse(popup.isShowing());
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);

        js(page, "chooseImage", "{}");
        click(popup().getContentView().findViewById(R.id.pop_upload_album_tv));
        assertEquals(105, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        js(page, "chooseImage", "{}");
        click(popup().getContentView().findViewById(R.id.pop_upload_album_tv));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3021, pick.requestCode);
        File album = File.createTempFile("album", ".jpg");
        Files.write(album.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Backend.waitFor(() -> shadowOf(web(page)).getLastEvaluatedJavascript() != null);
        String first = assertUploaded(page, new byte[]{1, 2, 3, 4});

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        js(page, "chooseImage", "{}");
        click(popup().getContentView().findViewById(R.id.pop_upload_photograph_tv));
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(3023, camera.requestCode);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[]{5, 6, 7});
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> !shadowOf(web(page)).getLastEvaluatedJavascript().contains(first));
        assertUploaded(page, new byte[]{5, 6, 7});
    }

    /** The page got the URL of the uploaded picture, which the backend stored with these bytes. */
    private String assertUploaded(Activity page, byte[] bytes) {
        String js = shadowOf(web(page)).getLastEvaluatedJavascript();
        String url = js.substring("javascript:appSendMsgToJs('".length(), js.length() - 2);
        assertTrue(url, url.startsWith(Backend.server().baseUrl() + "files/"));
        assertTrue(Arrays.equals(bytes, store.files.get(url.substring(url.lastIndexOf('/') + 1))));
        return url;
    }

    @Test
    public void teacherMessageCentreLeaveCalendarAndSendMessage() {
        Backend.signIn("teacher", "30001");
        String token = token();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.activity_main_message_iv));
        WebNoticeActivity centre = next(main);
        assertPage(centre, "Message Center", H5 + "/#/pages/bus/newMsgList?token=" + token + "&getType=teacher&");
        View calendar = centre.findViewById(R.id.com_title_notice_right_iv);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        click(calendar);
        assertPage(next(centre), "Leave Calendar", H5 + "/#/pages/bus/vacateCalendar?token=" + token + "&getType=teacher&");

        String jourId = store.todayJour("L1").jourId;
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("jourId", jourId)).setup().get();
        click(route.findViewById(R.id.activity_route_message_teacher_ll));
        assertPage(next(route), "发消息", H5 + "/#/pages/bus/teacher/send_msg?jourId=" + jourId + "&token=" + token + "&");
    }
}
