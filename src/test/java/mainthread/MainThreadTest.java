/*
 * Checks under Robolectric's main looper that MainThreadBatcher gathers listener additions into
 * one posted task that calls each distinct listener once. It also checks that a listener removed
 * before the task runs is not called, and that adding from another thread throws
 * IllegalStateException. A second test checks RateLimiter's enabled gate and its limit of four.
 */
package mainthread;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainThreadTest {

    @Test
    public void batcherFlushesEachListenerOnceInOnePost() throws Exception {
        final List<String> flushed = new ArrayList<>();
        MainThreadBatcher batcher = MainThreadBatcher.getInstance();
        MainThreadBatcher.FlushListener a = () -> flushed.add("a");
        MainThreadBatcher.FlushListener b = () -> flushed.add("b");
        batcher.addListener(a);
        batcher.addListener(b);
        batcher.addListener(a);
        assertTrue(flushed.isEmpty());
        // The three adds queue a single task: runOneTask runs just that one, and isIdle afterwards
        // shows nothing else was posted.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(2, flushed.size());
        assertTrue(flushed.contains("a") && flushed.contains("b"));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        batcher.addListener(a);
        batcher.removeListener(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, flushed.size());

        // The worker's throwable is kept here because an exception thrown on another thread would
        // not fail the test by itself.
        final AtomicReference<Throwable> offMain = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                batcher.addListener(b);
            } catch (Throwable t) {
                offMain.set(t);
            }
        });
        worker.start();
        worker.join();
        assertTrue(offMain.get() instanceof IllegalStateException);
    }

    @Test
    public void rateLimiterAllowsFourWhileEnabled() {
        RateLimiter limiter = new RateLimiter();
        assertFalse(limiter.isAllowed());
        limiter.setEnabled(true);
        for (int i = 0; i < 4; i++) {
            assertTrue(limiter.isAllowed());
            limiter.increment();
        }
        // After four increments the fifth check is refused; resetCount clears only the count so
        // checks pass again, while reset also disables the limiter.
        assertFalse(limiter.isAllowed());
        limiter.resetCount();
        assertTrue(limiter.isAllowed());
        limiter.reset();
        assertFalse(limiter.isAllowed());
    }
}
