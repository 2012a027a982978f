package com.dalvetor.weishangdaren.WeiShangTrain;

public interface OnMediaChangeListener {
	public void onMediaPlay();

	public void onMediaPause();

	public void onMediaStop();

	public void onMediaCompletion();
}
