/*
 * Callback that receives a photo, its position, a checked flag and a selected count, and returns a
 * boolean.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker.event;

import com.dalvetor.weishangdaren.wxPhotoPicker.entity.Photo;

public interface OnItemCheckListener {
  boolean OnItemCheck(int position, Photo photo, boolean isChecked, int selectedItemCount);
}
