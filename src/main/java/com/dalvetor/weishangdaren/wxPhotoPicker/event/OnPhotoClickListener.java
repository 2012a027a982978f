/*
 * Click callback that carries the clicked view, its position and a camera flag.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker.event;

import android.view.View;

public interface OnPhotoClickListener {
  void onClick(View v, int position, boolean showCamera);
}
