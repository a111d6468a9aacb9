/*
 * Provides helpers for account tests that talk to a local backend. A test calls startServer, which
 * picks a free port and points CommonData's base URL there, and it calls stopServer afterwards to
 * restore the URL. signIn writes the user id into the preferences. await repeatedly runs the main
 * looper and sleeps until a condition holds, because replies arrive on network threads and their
 * callbacks are posted to the main thread.
 */
package com.welrilio.wfx.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while replies from the server arrive on OkHttp's threads. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    static BackendServer startServer() {
        try {
            // Port 0 lets the operating system choose a free port, which server.port() then
            // reports.
            BackendServer server = BackendServer.start(0);
            CommonData.setBaseUrl("http://127.0.0.1:" + server.port());
            return server;
        } catch (java.io.IOException e) {
            // The checked exception is wrapped so that @Before methods need no throws clause.
            throw new AssertionError(e);
        }
    }

    static void stopServer(BackendServer server) {
        // Restores the system-property URL or the default before stopping, so later tests never
        // point at a closed port.
        CommonData.setBaseUrl(System.getProperty(CommonData.BASE_URL_PROPERTY, CommonData.DEFAULT_BASE_URL));
        server.stop();
    }

    /** Signs a user in (USERINFO USER_ID, as RidUtil reads it); 0 signs out. */
    static void signIn(int rid) {
        // commit writes synchronously, so code that reads the id right after this call sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
                .putInt("USER_ID", rid).commit();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void await(BooleanSupplier done) {
        // The wait is capped at 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper by 150 ms to deliver posted callbacks, then
            // sleeps 20 ms of real time so network threads can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Searches depth-first and returns the first Button in child order whose text matches; it
     * returns null when none matches. contentEquals compares against the CharSequence without
     * converting it to a String first.
     */
    public static android.widget.Button findButton(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Button b = findButton(group.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
