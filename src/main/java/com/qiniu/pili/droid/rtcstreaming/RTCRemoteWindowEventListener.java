package com.qiniu.pili.droid.rtcstreaming;

/**
 * Reports when a remote user is bound to or unbound from an added RTCVideoWindow.
 */
public interface RTCRemoteWindowEventListener {
    /**
     * 视频窗口绑定远端用户的回调
     *
     * @param remoteWindow 视频窗口对象
     * @param userId       用户Id
     */
    void onRemoteWindowAttached(RTCVideoWindow remoteWindow, String userId);

    /**
     * 视频窗口解绑远端用户的回调
     *
     * @param remoteWindow 视频窗口对象
     * @param userId       用户Id
     */
    void onRemoteWindowDetached(RTCVideoWindow remoteWindow, String userId);
}
