package com.dalvetor.weishangyi.wxPhotoPicker.event;

import com.dalvetor.weishangyi.wxPhotoPicker.entity.Photo;

/**
 * <pre>
 *     desc  : 可选择的  为了选择图片
 * </pre>
 */
public interface Selectable {
    /**
     * toggle selection
     *
     * @param photo photo
     */
    void toggleSelection(Photo photo);

    /**
     * Clear photo selection
     */
    void clearSelection();

    /**
     * Photo is selected?
     *
     * @param photo photo
     * @return true for selected, false for not
     */
    boolean isSelected(Photo photo);

    /**
     * selected photo count
     *
     * @return count of selected photos
     */
    int getSelectedItemCount();
}
