package com.tallanex.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.tallanex.school.api.BusApiClient;
import com.tallanex.school.event.EventBusHelper;
import com.tallanex.school.server.BusServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

    /**
     * The backend back at its seed, no session stored, and a new BusApiClient: the singleton
     * keeps the application of the test that built it, and each test has its own.
     */
    public static BusServer reset() throws ReflectiveOperationException {
        server().store.reset();
        // Each Robolectric sandbox has its own server, and the properties are the JVM's.
        System.setProperty("bus.baseUrl", server.baseUrl());
        System.setProperty("bus.socketUrl", server.socketUrl());
        Field client = BusApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        // Posts to the main thread that a past test left queued are dropped with its looper: one
        // would keep ButterKnife's clicks disabled, another would block EventBus for good.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        for (Field bus : new Field[] {EventBus.class.getDeclaredField("defaultInstance"), EventBusHelper.class.getDeclaredField("instance")}) {
            bus.setAccessible(true);
            bus.set(null, null);
        }
        // The app's calls run where they are made, so their answers come in the order of the calls.
        RxJavaPlugins.reset();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0).edit().clear().commit();
        return server;
    }

    /** Stores a session as the login screens do: role "parent" or "teacher" and the account's id. */
    public static void signIn(String userType, String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0).edit()
                .putString("userType", userType).putString("token", server().store.token(id))
                .putString("parent".equals(userType) ? "USER_ID" : "TEACHER_ID", id).commit();
    }

    /** A user's tap; idling runs what it posted (ButterKnife re-enables clicks that way). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
