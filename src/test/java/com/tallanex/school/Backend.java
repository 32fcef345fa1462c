package com.tallanex.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallanex.school.server.BusServer;

import java.util.function.BooleanSupplier;

/** Starts the replacement backend once and points the app at it before BusApiClient is built. */
public final class Backend {

    private static BusServer server;

    private Backend() {
    }

    public static synchronized BusServer server() {
        if (server == null) {
            server = BusServer.start(0, 0);
            System.setProperty("bus.baseUrl", server.baseUrl());
            System.setProperty("bus.socketUrl", server.socketUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds: answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
