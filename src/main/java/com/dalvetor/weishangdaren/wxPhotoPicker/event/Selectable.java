/*
 * Selection contract over Photo objects: toggle one photo, ask whether it is selected, clear all,
 * and count the selected ones.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker.event;

import com.dalvetor.weishangdaren.wxPhotoPicker.entity.Photo;

public interface Selectable {
  void toggleSelection(Photo photo);

  boolean isSelected(Photo photo);

  void clearSelection();

  int getSelectedItemCount();
}
