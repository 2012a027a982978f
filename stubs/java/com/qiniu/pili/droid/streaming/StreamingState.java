/* Stand-in for the PLDroid media streaming SDK (com.qiniu.pili.droid.streaming), which no registry serves: camera/encoder device; only the members the code calls. */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, UNKNOWN, OPEN_CAMERA_FAIL, AUDIO_RECORDING_FAIL,
    DISCONNECTED, INVALID_STREAMING_URL, UNAUTHORIZED_STREAMING_URL, CAMERA_SWITCHED
}
