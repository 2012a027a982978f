package com.dalvetor.weifenshenduokai.LiveVideo.ui;

public interface Rotatable {
    /**
     * 设置方向
     *
     * @param degree
     * @param animation the transition to the new rotation.
     */
    public void setOrientation(int degree, boolean animation);
}
