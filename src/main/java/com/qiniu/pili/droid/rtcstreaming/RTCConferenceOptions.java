/*
 * Read-only bundle of conference settings. Its fields have getters only, and no setter or
 * constructor changes them, so every instance carries 368×640 video at 20 fps with the hardware
 * codec off, 3 reconnect attempts, a connect timeout of 5000 and both bitrate limits at 0.
 */
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Encoding and connection settings of a conference (defaults only).
 */
public class RTCConferenceOptions {
    private int videoEncodingWidth = 368;
    private int videoEncodingHeight = 640;
    private int videoEncodingFps = 20;
    private boolean hwCodecEnabled = false;
    private int reconnectTimes = 3;
    private int connectTimeout = 5000;
    private int minVideoBitrate = 0;
    private int maxVideoBitrate = 0;

    public int getVideoEncodingWidth() {
        return videoEncodingWidth;
    }

    public int getVideoEncodingHeight() {
        return videoEncodingHeight;
    }

    public int getVideoEncodingFps() {
        return videoEncodingFps;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }
}
