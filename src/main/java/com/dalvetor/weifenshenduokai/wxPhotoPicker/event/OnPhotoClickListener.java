/*
 * Click callback that reports the tapped view and its list position.
 */
package com.dalvetor.weifenshenduokai.wxPhotoPicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean isCamera); // isCamera判断点击事件是否是想照相
}
