package com.dalvetor.weishangdaren;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper run while the app's background work (HTTP calls to the backend stand-in, timers) ends;
 * the looper's clock moves on with real time, so delayed messages and count-downs come due.
 */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until cond holds or ms pass; returns cond. A cond that meets a null (a request not sent yet) holds not. */
    public static boolean until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (holds(cond)) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Waits until cond holds or ms pass with the main looper still: for work on a thread of its own that touches views
     * the looper would handle meanwhile. Returns cond.
     */
    public static boolean withLooperStill(BooleanSupplier cond, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !cond.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(BooleanSupplier cond) {
        try {
            return cond.getAsBoolean();
        } catch (NullPointerException notYet) {
            return false;
        }
    }

    /** Runs the main looper for ms. */
    public static void idle(long ms) {
        until(() -> false, ms);
    }
}
