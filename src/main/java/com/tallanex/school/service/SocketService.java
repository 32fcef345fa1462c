/*
 * Holds one WebSocket connection for the app and publishes it as
 * MyApplication.instance.socketClient, the field other components send through. onCreate only
 * builds the client. onStartCommand connects it, or builds and connects a new one when the last
 * one was discarded. Once the handshake opens, sendToken identifies the user. onError and onClose
 * clear both references, so the next start command is what reconnects.
 */
package com.tallanex.school.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallanex.school.MyApplication;
import com.tallanex.school.http.socket.JWebSocketClient;
import com.tallanex.school.prefs.SpUtils;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {

    /**
     * Null after any error or close; onStartCommand uses that null to choose between connecting
     * the current client and making a new one.
     */
    private JWebSocketClient webSocketClient;

    @Override
    public void onCreate() {
        super.onCreate();
        if (webSocketClient == null) {
            // The "bus.socketUrl" system property, or the built-in default, is joined directly to
            // "endpoint", so the base must end with a slash.
            URI uri = URI.create(System.getProperty("bus.socketUrl", "wss://cloud-services.example/message-center/") + "endpoint");
            webSocketClient = new JWebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    super.onOpen(handshakedata);
                    sendToken(SocketService.this);
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    webSocketClient = null;
                    // The shared reference is cleared along with the field, so callers that
                    // null-check socketClient stop sending through a failed client.
                    MyApplication.instance.socketClient = null;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    webSocketClient = null;
                    MyApplication.instance.socketClient = null;
                }
            };
            // Publishing happens before any connect, so socketClient can be non-null while the
            // connection is not yet open.
            MyApplication.instance.socketClient = webSocketClient;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (webSocketClient != null) {
            // A client that is already open is left alone, so repeated start commands do not
            // reconnect it.
            if (!webSocketClient.isOpen()) {
                try {
                    // connect returns at once: the handshake runs on the client's own thread and
                    // onOpen sends the token; failures to start are only printed.
                    webSocketClient.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Rebuilds the client the same way onCreate does, after onError or onClose has cleared
            // it.
            URI uri = URI.create(System.getProperty("bus.socketUrl", "wss://cloud-services.example/message-center/") + "endpoint");
            webSocketClient = new JWebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    super.onOpen(handshakedata);
                    sendToken(SocketService.this);
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    webSocketClient = null;
                    MyApplication.instance.socketClient = null;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    webSocketClient = null;
                    MyApplication.instance.socketClient = null;
                }
            };
            MyApplication.instance.socketClient = webSocketClient;
            try {
                webSocketClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client still connecting is closed too; both references are cleared either way.
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        webSocketClient = null;
        MyApplication.instance.socketClient = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs from onOpen on the client's thread, while webSocketClient is set. It sends a JSON
     * object with messageType "token", userType "1" and the saved token, or an empty string when
     * none is stored.
     */
    static void sendToken(SocketService service) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageType", "token");
            jsonObject.put("userType", "1");
            jsonObject.put("messageValue", SpUtils.getStringOrDefault(MyApplication.instance, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.webSocketClient.send(jsonObject.toString());
    }
}
