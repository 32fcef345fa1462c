package com.tallanex.school.http.socket;

import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.event.StatusEvent;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server push messages into StatusEvent posts on the app-wide EventBusHelper instance.
 */
public class JWebSocketClient extends WebSocketClient {

    String TAG = JWebSocketClient.class.getSimpleName();

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
        //只过滤心跳反馈信息，还有其它的则根据需求自行添加处理
        if ("PONG".equals(message)) {
            return;
        }
        //message就是接收到的消息
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Messages lacking pushDataType, or with a type not listed below, post nothing.
            if (jsonObject.has("pushDataType")) {
                String dataType = jsonObject.getString("pushDataType");
                // State codes: 3 for stop state, 1 for location (with content), 2 for journey
                // start, quit or end.
                if ("JOUR_STOP_STATE".equals(dataType)) {
                    EventBusHelper.getInstance().post(new StatusEvent(3));
                } else if ("LOCATION".equals(dataType)) {
                    // getString throws JSONException when content is absent, so no event is
                    // posted.
                    String location = jsonObject.getString("content");
                    EventBusHelper.getInstance().post(new StatusEvent(1, location));
                } else if ("JOUR_STATE_START".equals(dataType)) {
                    EventBusHelper.getInstance().post(new StatusEvent(2));
                } else if ("JOUR_STATE_QUIT".equals(dataType)) {
                    EventBusHelper.getInstance().post(new StatusEvent(2));
                } else if ("JOUR_STATE_END".equals(dataType)) {
                    EventBusHelper.getInstance().post(new StatusEvent(2));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        // Keep the super call so the library's own pong handling still runs.
        super.onWebsocketPong(conn, f);
        new StringBuilder("onWebsocketPong:").append(conn.getRemoteSocketAddress()).toString();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
        e.getMessage();
    }
}
