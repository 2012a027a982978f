/*
 * Frame-rate gate: setFps turns a rate into a minimum gap in milliseconds, and shouldDropFrame
 * measures the gap from the last frame it kept.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.os.SystemClock;

/**
 * Drops frames that come faster than the set frame rate.
 */
public class FrameRateController {
    private long intervalMs;
    private long lastMs = -1;

    public void setFps(int fps) {
        // Integer division: 20 fps gives 50 ms and 30 fps gives 33; 0 or less gives 0, so no frame
        // is ever dropped. Resetting lastMs lets the next frame through.
        intervalMs = fps > 0 ? 1000 / fps : 0;
        lastMs = -1;
    }

    public boolean shouldDropFrame() {
        long now = SystemClock.elapsedRealtime();
        // At 50 ms, frames at 0, 30 and 55 are kept, dropped and kept; a dropped frame does not
        // move lastMs.
        if (lastMs >= 0 && now - lastMs < intervalMs) {
            return true;
        }
        lastMs = now;
        return false;
    }
}
