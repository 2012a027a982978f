/*
 * Contract for views that take an orientation, optionally animating the change.
 */
package com.dalvetor.weishangyi.LiveVideo.ui;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
