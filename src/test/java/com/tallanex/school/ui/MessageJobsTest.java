package com.tallanex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanex.school.Backend;
import com.tallanex.school.MainActivity;
import com.tallanex.school.R;
import com.tallanex.school.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.school.MyApplication;
import com.tallanex.school.service.GeTuiIntentService;
import android.app.Notification;
import android.media.RingtoneManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.app.NotificationManager;
import android.content.Context;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static InformActivity inform(int type) {
        return Robolectric.buildActivity(InformActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void messageCentreShowsNewestOfEachKindAndOpensIt() {
        store.messages.get("M2").readFlag = "1";
        Backend.signIn("parent", "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.activity_main_message_iv));
        ChatListActivity chats = next(main, ChatListActivity.class);
        RecyclerView list = chats.findViewById(R.id.chat_list_recyclerview);
        Backend.waitFor(() -> list.getChildCount() == 3 && !text(list.getChildAt(1), R.id.chat_list_message_tv).isEmpty());
        assertEquals("Online service is here to help", text(list.getChildAt(0), R.id.chat_list_message_tv));
        assertEquals("The bus has arrived at Maple Street", text(list.getChildAt(1), R.id.chat_list_message_tv));
        assertEquals(store.messages.get("M4").createTime.substring(11, 16), text(list.getChildAt(1), R.id.chat_list_time_tv));
        assertEquals("绑定成功 Binding succeeded", text(list.getChildAt(2), R.id.chat_list_message_tv));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.chat_list_reddot_iv).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chat_list_reddot_iv).getVisibility());
        assertNotNull(chats.getSupportFragmentManager().findFragmentById(R.id.conversationlist));

        click(list.getChildAt(0));
        Intent web = shadowOf(chats).getNextStartedActivity();
        assertEquals(2, web.getIntExtra("type", 0));
        click(list.getChildAt(1));
        assertEquals(0, next(chats, InformActivity.class).getIntent().getIntExtra("type", -1));
        click(list.getChildAt(2));
        assertEquals(1, next(chats, InformActivity.class).getIntent().getIntExtra("type", -1));

        // The IM kit asks the provider for users it does not know: parents by "1…", teachers by "3…".
        RongIM.getInstance().getUserInfo("10001");
        RongIM.getInstance().getUserInfo("30001");
        Backend.waitFor(() -> RongIM.getInstance().getUserInfo("30001") != null && RongIM.getInstance().getUserInfo("10001") != null);
        assertEquals("Wang Wei", RongIM.getInstance().getUserInfo("10001").getName());
        assertEquals(store.teachers.get("30001").realName, RongIM.getInstance().getUserInfo("30001").getName());
    }

    @Test
    public void helpListPagesMarksReadAndRingShowsTip() {
        for (int i = 0; i < 25; i++) {
            Store.Message m = new Store.Message();
            m.messageId = "H" + i;
            m.to = "10001";
            m.noticeType = 2;
            m.createTime = "2026-01-02 08:30:45";
            m.content = new JsonObject();
            m.content.addProperty("keyWord", "help " + i);
            m.content.addProperty("msgTime", m.createTime);
            store.messages.put(m.messageId, m);
        }
        Backend.signIn("parent", "10001");
        InformActivity help = inform(0);
        RecyclerView list = help.findViewById(R.id.inform_list_recyclerview);
        assertEquals("Help", text(help.findViewById(android.R.id.content), R.id.com_title_tv));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("help 24", text(list.getChildAt(0), R.id.xb_help_name_tv));
        assertEquals("2026-01-02 08:30", text(list.getChildAt(0), R.id.xb_help_time_tv));
        assertEquals("0", store.messages.get("M3").readFlag);
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 27);
        assertTrue(store.messages.values().stream().filter(m -> m.noticeType == 2).allMatch(m -> "1".equals(m.readFlag)));

        View ring = help.findViewById(R.id.com_title_right_iv);
        click(ring);
        assertEquals("Message alerts are off", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ring_tips_content_tv));
        assertTrue(ring.isSelected());
    }

    private static void post(String token, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(Backend.server().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("token", token);
        }
        new OkHttpClient().newCall(request.build()).execute().close();
    }

    @Test
    public void bindInvitationAcceptAndRefuse() throws Exception {
        post(store.token("10001"), "bind/addBackupContact", "{\"phoneNum\":\"13800000002\",\"relationType\":\"2\"}");
        post(null, "common/sendCheckNum", "{\"phoneNum\":\"13800000002\",\"smsType\":\"2\"}");
        post(null, "user/registerParent", "{\"phoneNum\":\"13800000002\",\"checkNum\":\"" + store.lastSmsCode("13800000002")
                + "\",\"password\":\"pw1234\",\"repeatPassword\":\"pw1234\"}");
        String invitee = store.parentByPhone("13800000002").userId;
        Backend.signIn("parent", invitee);
        InformActivity sys = inform(1);
        RecyclerView list = sys.findViewById(R.id.inform_list_recyclerview);
        Backend.waitFor(() -> list.getChildCount() == 3);
        View leo = null, mia = null;
        for (int i = 0; i < 3; i++) {
            String content = text(list.getChildAt(i), R.id.sys_message_content_tv);
            if (content.contains("Wang Leo")) leo = list.getChildAt(i);
            if (content.contains("Wang Mia")) mia = list.getChildAt(i);
        }
        assertEquals("Wang Wei invites you to follow Wang Leo (Grade 1Class 4).", text(leo, R.id.sys_message_content_tv));
        assertEquals(View.VISIBLE, leo.findViewById(R.id.sys_message_bottom_ll).getVisibility());

        click(mia.findViewById(R.id.sys_message_refuse_iv));
        Backend.waitFor(() -> "Invitation declined".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        click(leo.findViewById(R.id.sys_message_accept_iv));
        Backend.waitFor(() -> "Invitation accepted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(store.children.get("C2").guardians.stream().anyMatch(g -> g.phoneNum.equals("13800000002")));
        assertTrue(store.children.get("C3").guardians.stream().noneMatch(g -> g.phoneNum.equals("13800000002")));
        assertEquals(2, store.messages.values().stream().filter(m -> invitee.equals(m.to) && "1".equals(m.processFlag)).count());

        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView children = family.findViewById(R.id.child_recyclerview);
        Backend.waitFor(() -> children.getChildCount() == 2);
        assertEquals("Wang Lily,Wang Leo", java.util.stream.IntStream.range(0, 2)
                .mapToObj(i -> text(children.getChildAt(i), R.id.child_name_tv)).collect(Collectors.joining(",")));
    }

    @Test
    public void chatFromTripRowAndGroupRing() {
        Backend.signIn("parent", "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView trips = main.findViewById(R.id.activity_main_my_route_recyclerview);
        Backend.waitFor(() -> trips.getChildCount() > 0);
        click(trips.getChildAt(0).findViewById(R.id.main_route_message_iv));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("30001", intent.getData().getQueryParameter("targetId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Li Na", text(chat.findViewById(android.R.id.content), R.id.com_title_tv));
        assertEquals(View.GONE, chat.findViewById(R.id.com_title_right_iv).getVisibility());

        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, "G7",
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new ResultCallback());
        Intent group = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://com.tallanex.school/conversation/group?targetId=G7&title=Bus%20L1"));
        ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class, group).setup().get();
        View ring = groupChat.findViewById(R.id.com_title_right_iv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bus L1", text(groupChat.findViewById(android.R.id.content), R.id.com_title_tv));
        assertTrue(ring.getVisibility() == View.VISIBLE && ring.isSelected());
        click(ring);
        assertEquals("Message alerts are on", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ring_tips_content_tv));
        ResultCallback status = new ResultCallback();
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "G7", status);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Conversation.ConversationNotificationStatus.NOTIFY, status.status);
        assertTrue(!ring.isSelected());
    }

    private static class ResultCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
        Conversation.ConversationNotificationStatus status;

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus s) {
            status = s;
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
        }
    }

    @Test
    public void pushClientIdAndTransparentMessage() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv));
        Backend.waitFor(() -> MyApplication.instance.extraInfo != null);
        assertEquals(PushManager.getInstance().getClientid(login), MyApplication.instance.extraInfo);

        Backend.signIn("parent", "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.activity_main_reddot_iv);
        Backend.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.activity_main_message_iv));
        assertEquals(View.GONE, dot.getVisibility());

        JsonObject message = new JsonObject();
        message.addProperty("title", "Bus news");
        message.addProperty("noticeType", 4);
        message.addProperty("content", "{\"title\":\"Wang Leo got on the bus\"}");
        JsonObject payload = new JsonObject();
        payload.addProperty("payload", message.toString());
        GTTransmitMessage push = new GTTransmitMessage();
        push.setTaskId("T1");
        push.setMessageId("P1");
        push.setPayload(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The device's notification sound, which AppUtils.showNotification plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        new GeTuiIntentService().onReceiveMessageData(main, push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(PushManager.getInstance().getFeedbackMessages().contains("T1/P1/90001"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bus news", shadowOf(shown).getContentTitle().toString());
        assertEquals("Wang Leo got on the bus", shadowOf(shown).getContentText().toString());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
