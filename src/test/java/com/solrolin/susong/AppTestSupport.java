/*
 * Static helpers shared by the Robolectric tests: filling and clicking views, following the
 * activity another one started, reading the latest toast, and steering the backend replacement
 * through the stored access token. waitFor is the centre of it; settle and the tests' own waits
 * all run through it, polling while the main looper is idled. click idles the looper itself, so
 * work a click posts has already run when it returns.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrolin.susong.bean.AccessToken;
import com.solrolin.susong.rest.manager.AccessTokenManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waiting for the backend replacement: its answers arrive on FinalHttp's worker threads and are
 * posted to the paused main looper, which this idles until the condition holds.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Lets answers already on their way arrive. */
    public static void settle() {
        // Waits a fixed 300 ms while still idling the looper; the condition depends only on the
        // clock.
        long end = System.currentTimeMillis() + 300;
        waitFor("nothing", () -> System.currentTimeMillis() >= end);
    }

    /** Starts the activity that the given one asked for last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused, so its extras reach the new activity; setup runs it up to
        // resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every request is refused by the server (HTTP 401: a token it never issued) until allowed. */
    public static void serverRefusesRequests() {
        // The expiry is an hour past now in epoch seconds, so the app treats this token as valid
        // and keeps sending it instead of fetching another.
        AccessTokenManager.getInstance().setAccessToken(new AccessToken("refused", (int) (System.currentTimeMillis() / 1000) + 3600));
    }

    /** The next request fetches a token the server issued. */
    public static void serverAcceptsRequests() {
        AccessTokenManager.getInstance().setAccessToken(null);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each pass idles the main looper, so answers posted by worker threads are delivered, then
     * checks; a 20 ms sleep gives those threads time between passes. After 10 seconds the
     * condition is checked a last time and the test fails with the given description.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps going until the condition holds or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
