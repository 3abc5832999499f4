package com.dalbelix.colorphone.callerscreen.flash.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until work from other threads (file reads, network, downloads) lands. */
final class TestSupport {
    /** The contact store keeps one database helper for the process; each test gets a fresh one. */
    static void clearContactStore() throws Exception {
        java.lang.reflect.Field database = data.ContactViewModel.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
    }

    /** Whether the analytics stand-in logged an event of this name. */
    static boolean eventLogged(String name) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(name + " ")) return true;
        }
        return false;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
