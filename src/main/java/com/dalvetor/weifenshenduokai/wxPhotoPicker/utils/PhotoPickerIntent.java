/*
 * Static helpers that write photo picker options into a caller's Intent as extras: maximum count,
 * camera and GIF switches, column count and previously chosen image URIs. Each one only calls
 * putExtra, so the screen reading them must use these same keys.
 */
package com.dalvetor.weifenshenduokai.wxPhotoPicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {
    public static void setPhotoCount(Intent intent, int count) {
        intent.putExtra("MAX_COUNT", count);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
    }

    public static void setShowGif(Intent intent, boolean showGif) {
        intent.putExtra("SHOW_GIF", showGif);
    }

    public static void setColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }

    public static void setSelected(Intent intent, ArrayList<String> imagesUri) {

        intent.putExtra("ORIGINAL_PHOTOS", imagesUri);
    }
}
