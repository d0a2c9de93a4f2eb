/*
 * until(...) blocks the test, repeatedly idling the main looper and sleeping briefly, until the
 * condition holds or its timeout fails the test.
 */
package jhss.lorrodor.finance;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/** Runs the main looper until the condition holds: answers come from the request threads. */
public class Await {

    /**
     * Default wait of ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        until(10000, condition);
    }

    public static void until(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Checked before any idling, so a condition already true returns at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the request threads time to post results for the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
