/* Stand-in for the PLDroid player SDK (com.pili.pldroid.player, native decoder), which no registry serves: keeps the source and the play state, decodes nothing. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
    public static final String KEY_PROBESIZE = "probesize";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_DELAY_OPTIMIZATION = "delay-optimization";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_START_ON_PREPARED = "start-on-prepared";

    private final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public int getInteger(String key, int fallback) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : fallback;
    }
}
