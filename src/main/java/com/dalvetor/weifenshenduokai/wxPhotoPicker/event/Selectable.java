package com.dalvetor.weifenshenduokai.wxPhotoPicker.event;

import com.dalvetor.weifenshenduokai.wxPhotoPicker.entity.Photo;

// activity选择照片的接口
public interface Selectable {
    boolean isSelected(final Photo photo);

    /**
     * Select the photo
     *
     * @param photo item
     */
    void toggleSelection(final Photo photo);

    /**
     * Deselect all selected items
     */
    void clearSelection();

    int getSelectedItemCount();
}
