/*
 * Notified with a user's id when that user joins or leaves a conference.
 */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCUserEventListener {
    void onUserJoinConference(String userId);

    void onUserLeaveConference(String userId);
}
