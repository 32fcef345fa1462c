/*
 * Handles callbacks from the com.igexin.sdk push SDK. A client id is stored on
 * MyApplication.instance. Each transmitted message is acknowledged and parsed from JSON into a
 * MessageResponse.Message. It is then announced on the event bus as TaggedEvent(1) and shown as a
 * local notification that opens LoginMainActivity. The notification, online-state, pid and command
 * callbacks take no action.
 */
package com.tallanex.school.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.school.MyApplication;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.TaggedEvent;
import com.tallanex.school.http.response.MessageResponse;
import com.tallanex.school.ui.LoginMainActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = GeTuiIntentService.class.getSimpleName();
    /**
     * Static, so it counts across service instances for the life of the process; it grows only for
     * payloads equal to one fixed test string.
     */
    private static int receivedCount = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // An id that fails the non-empty check leaves any earlier stored id in place.
        if (AppUtils.isNotEmptyString(clientId)) {
            MyApplication.instance.pushClientId = clientId;
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();
        // 回执
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            // They must form a JSON object whose "payload" field is itself a JSON string
            // describing a message.
            String data = new String(payload);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String msgData = jsonObject.getString("payload");
                MessageResponse.Message message = AppUtils.fromJson(msgData, MessageResponse.Message.class);
                // A null result or a missing conMessage ends the method here, so no event, no
                // notification and no test-string count happen.
                if (message == null || message.getConMessage() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, LoginMainActivity.class);
                if (AppUtils.isNotEmptyString("")) {
                    intent.putExtra("from", "");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
                // does not overwrite the intent of a notification still showing.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                EventBusHelper.getInstance().post(new TaggedEvent(1));
                String title = "";
                // Chooses the notification body. Types 2, 6, 7 and 8 use conMessage.content, type
                // 4 uses conMessage.title, and any other type leaves it empty. For example,
                // noticeType 4 shows message.title above conMessage.title.
                switch (message.noticeType) {
                    case 2:
                        title = message.getConMessage().content;
                        break;
                    case 4:
                        title = message.getConMessage().title;
                        break;
                    case 6:
                        title = message.getConMessage().content;
                        break;
                    case 7:
                    case 8:
                        title = message.getConMessage().content;
                        break;
                    default:
                        break;
                }
                AppUtils.showNotification(context, pendingIntent, message.title, title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data.equals("收到一条透传测试消息")) {
                receivedCount++;
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean onlineState) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        String result = "onReceiveCommandResult -> " + cmdMessage;

        int action = cmdMessage.getAction();
    }

}
