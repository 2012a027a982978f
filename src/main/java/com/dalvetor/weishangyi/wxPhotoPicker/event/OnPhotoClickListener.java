package com.dalvetor.weishangyi.wxPhotoPicker.event;

import android.view.View;

/**
 * <pre>
 *     desc  : 点击item的监听器, 当item被点击时触发
 * </pre>
 */
public interface OnPhotoClickListener {

    /**
     * The Photo has been clicked
     *
     * @param v        v
     * @param position position
     * @param isCamera isCamera
     */
    void onClick(View v, int position, boolean isCamera);
}
