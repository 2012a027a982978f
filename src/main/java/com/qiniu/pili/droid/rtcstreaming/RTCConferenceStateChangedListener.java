/*
 * Callback that receives each new RTCConferenceState with an integer extra.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
