package com.dalvetor.weishangyi.WecatAddFans.widget;

/**
 * Wheel scrolled listener interface.
 * <p>It is using as the listener while wheel is scrolling:
 * onScrollingStarted() - when scrolling is started
 * onScrollingFinished() - scrolling is finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
