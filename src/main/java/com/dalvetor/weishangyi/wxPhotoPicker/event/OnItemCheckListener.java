package com.dalvetor.weishangyi.wxPhotoPicker.event;

import com.dalvetor.weishangyi.wxPhotoPicker.entity.Photo;

/**
 * <pre>
 *     desc  : 按钮监听器, 当按钮被点击时触发
 * </pre>
 */
public interface OnItemCheckListener {
    /**
     * The item has been checked
     *
     * @param position position
     * @param photo    photo
     * @param isCheck  选中状态
     * @param checkedNum  选中总数
     * @return return true if the checked is valid.
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int checkedNum);
}
