/*
 * Callbacks that MediaService sends to registered listeners on play, pause, stop and clip
 * completion.
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

/**
 * 播放状态监听器
 * 
 */
public interface OnMediaChangeListener {
	public void onMediaPlay();

	public void onMediaPause();

	public void onMediaStop();

	public void onMediaCompletion();
}
