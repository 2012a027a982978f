/*
 * Callback through which a photo's position, new checked state and current selection count reach
 * the activity.
 */
package com.dalvetor.weifenshenduokai.wxPhotoPicker.event;

import com.dalvetor.weifenshenduokai.wxPhotoPicker.entity.Photo;

// 用于通知activity检测到照片选择事件
public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, final boolean isChecked, final int selectedItemCount);
}
