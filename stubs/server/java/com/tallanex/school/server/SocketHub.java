// Stand-in for the app's message-center WebSocket.
package com.tallanex.school.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/** The message-center socket: the first frame's token names the user; teachers upload locations; journey changes are pushed. */
public class SocketHub extends WebSocketServer {
    final Store store;
    final Map<WebSocket, String> users = new ConcurrentHashMap<>();
    final CountDownLatch started = new CountDownLatch(1);

    SocketHub(InetSocketAddress address, Store store) {
        super(address);
        this.store = store;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("PING".equals(message)) {
            conn.send("PONG");
            return;
        }
        try {
            JsonObject frame = new Gson().fromJson(message, JsonObject.class);
            String type = Store.str(frame, "messageType"), value = Store.str(frame, "messageValue"), id = users.get(conn);
            if ("token".equals(type)) {
                String user = store.principal(value);
                if (user == null) conn.close(1008, "unknown token"); else users.put(conn, user);
            } else if ("UPLOAD_LOCATION".equals(type) && id != null && id.startsWith("3")) {
                store.location(id, new Gson().fromJson(value, JsonObject.class));
            }
        } catch (RuntimeException e) {
            System.out.println("Ignored socket message " + message + ": " + e);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Sends a text frame to every open socket of the given user ids. */
    public void push(Collection<String> ids, String text) {
        users.forEach((socket, id) -> { if (ids.contains(id) && socket.isOpen()) socket.send(text); });
    }

    public boolean online(String id) {
        return users.containsValue(id);
    }
}
