package com.qiniu.pili.droid.rtcstreaming;

/**
 * States of a conference, reported to RTCConferenceStateChangedListener.
 */
public enum RTCConferenceState {
    READY, CONNECTING, CONNECTED, CONNECT_FAIL, OPEN_CAMERA_FAIL, AUDIO_RECORDING_FAIL,
    VIDEO_PUBLISH_SUCCESS, VIDEO_PUBLISH_FAILED, AUDIO_PUBLISH_SUCCESS, AUDIO_PUBLISH_FAILED,
    USER_JOINED_AGAIN, USER_KICKOUT_BY_HOST
}
