package com.garlario.yywl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlario.yywl.user.LoginManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import courseserver.CourseServer;

/**
 * Starts the course server stand-in, points the app at it, and waits for the answers that the
 * main looper delivers.
 */
public class TestSupport {

    /** Starts the stand-in (once), clears what earlier tests stored, logs out; returns its URL. */
    public static String startServer() {
        String url = CourseServer.start();
        CourseServer.reset();
        // RetrofitUtil reads this property each time it builds. A test that points it elsewhere is
        // set back by the next call.
        System.setProperty("yywl.server", url);
        // Keeps a login made by an earlier test from leaking into this one.
        LoginManager.logout(RuntimeEnvironment.getApplication());
        return url;
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Answers come from other threads, so the deadline is wall-clock time, checked after every
        // idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives the HTTP threads time to answer between idles.
            Thread.sleep(20);
        }
    }
}
