package com.dalvetor.weishangyi.WecatAddFans.widget;

/**
 * Wheel item click listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when item is clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
