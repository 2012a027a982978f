/*
 * Playback event callbacks that MediaService sends to each registered listener.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

public interface OnMediaChangeListener {
    void onMediaPlay();

    void onMediaPause();

    void onMediaStop();

    void onMediaCompletion();
}
