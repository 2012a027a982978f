/*
 * Reports whether starting a conference succeeded, or gives the failure's error code.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}
