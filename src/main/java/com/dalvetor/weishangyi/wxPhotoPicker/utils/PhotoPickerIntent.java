package com.dalvetor.weishangyi.wxPhotoPicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {

    /**
     * Set photo max count
     *
     * @param photoCount photo max count, maybe 1...n
     */
    public static void setPhotoCount(Intent i, int photoCount){
        i.putExtra("MAX_COUNT", photoCount);
    }

    /**
     * Show camera?
     *
     * @param showCamera true for show camera, otherwise for not
     */
    public static void setShowCamera(Intent i, boolean showCamera){
        i.putExtra("SHOW_CAMERA", showCamera);
    }

    /**
     * Show gif?
     *
     * @param showGif true for show gif file, otherwise for not
     */
    public static void setShowGif(Intent i, boolean showGif){
        i.putExtra("SHOW_GIF", showGif);
    }

    /**
     * Set grid column count
     *
     * @param column column count
     */
    public static void setColumn(Intent i, int column){
        i.putExtra("column", column);
    }

    /**
     * Original photo's path
     *
     * @param imagesUri path list
     */
    public static void setSelected(Intent i, ArrayList<String> imagesUri){
        i.putExtra("ORIGINAL_PHOTOS", imagesUri);
    }
}
