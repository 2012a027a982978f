/*
 * Lets a view be told a new orientation and whether it changed.
 */
package com.dalvetor.weishangdaren.LiveVideo.ui;

public interface Rotatable {
	public void setOrientation(int orientation, boolean isOrientationChanged);
}
