/*
 * Static helpers that write picker options into an Intent supplied by the caller, as extras: a
 * maximum count, camera and GIF flags, a column count and a list of selected image URIs. Whatever
 * reads the Intent must use the same keys.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {

  static public void setPhotoCount(Intent intent, int photoCount) {
    intent.putExtra("MAX_COUNT", photoCount);
  }

  static public void setShowCamera(Intent intent, boolean isShow) {
    intent.putExtra("SHOW_CAMERA", isShow);
  }

  static public void setShowGif(Intent intent, boolean isShow) {
    intent.putExtra("SHOW_GIF", isShow);
  }

  static public void setColumn(Intent intent, int column) {
    // This key is lowercase, unlike the other keys, so the reading side must match it exactly.
    intent.putExtra("column", column);
  }

  static public void setSelected(Intent intent, ArrayList<String> imagesUri) {
    intent.putExtra("ORIGINAL_PHOTOS", imagesUri);
  }
}
