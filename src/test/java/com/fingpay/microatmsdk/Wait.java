/*
 * Each round idles the main looper, then sleeps 50 ms, so 600 rounds give the condition at least
 * 30 seconds before the final assertion fails.
 */
package com.fingpay.microatmsdk;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds (background threads and the server need real time). */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
