package com.zaldenix.nanajiang;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: Volley and the app's threads answer on it. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // A condition that already holds returns at once without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 15 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                // Gives worker threads time to post their answers before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of looping on.
                throw new AssertionError(e);
            }
        }
    }
}
