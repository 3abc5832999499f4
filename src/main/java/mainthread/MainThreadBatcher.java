/*
 * Collects listeners on the main thread and calls each one once on a later pass of the main loop,
 * then forgets them. The first listener added while none are pending posts the flush, and later
 * adds join that same flush. Every method except getInstance asserts that it runs on the main
 * thread.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import com.facebook.common.internal.Preconditions;

import java.util.HashSet;
import java.util.Set;

public class MainThreadBatcher {

    private static MainThreadBatcher instance = null;

    private final Runnable flushRunnable =
            new Runnable() {
                @Override
                public void run() {
                    ensureMainThread();
                    for (FlushListener listener : listeners) {
                        listener.onFlush();
                    }
                    // Clearing after the loop lets the next add see a size of 1 and post a fresh
                    // flush.
                    listeners.clear();
                }
            };

    static void ensureMainThread() {
        assertMainThread();
    }

    private static void assertMainThread() {
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread());
    }


    private final Set<FlushListener> listeners = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadBatcher getInstance() {
        if (instance == null) {
            instance = new MainThreadBatcher();
            return instance;
        } else {
            return instance;
        }
    }

    public void removeListener(FlushListener listener) {
        assertMainThread();
        // Removing the last pending listener does not cancel the posted flush; it then runs over
        // an empty set.
        listeners.remove(listener);
    }

    public void addListener(FlushListener listener) {
        assertMainThread();
        // A listener that is already pending is not added twice and posts nothing.
        if (!listeners.add(listener)) {
            return;
        }

        // The first pending listener schedules the flush
        if (listeners.size() == 1) {
            handler.post(flushRunnable);
        }
    }

    public interface FlushListener {
        void onFlush();
    }
}
