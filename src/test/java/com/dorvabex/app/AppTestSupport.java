package com.dorvabex.app;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server once for the test run and points the app's base URLs at it, and
 * lets the main looper run while a test waits for the app's network answers.
 */
public final class AppTestSupport {
    private static ApiServer sServer;

    private AppTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (sServer == null) {
            try {
                sServer = ApiServer.start().pointAppHere();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
