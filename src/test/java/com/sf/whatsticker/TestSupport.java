package com.sf.whatsticker;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import store.StoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the store stand-in, and waiting for background work that ends on the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startStore() {
        try {
            // Both paths are relative to the working directory: stubs/www holds the served files
            // and the keystore is used for TLS.
            StoreServer.start(new File("stubs/www"), new File("target/store/keystore.jks"));
        } catch (Exception e) {
            // The checked exception becomes a test failure that keeps its cause.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Posted callbacks run before each check. The 20 ms sleep then gives background
                // threads time to progress.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
