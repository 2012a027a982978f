/*
 * Static app-wide settings: an external-storage folder path, display size defaults, a scale
 * factor, a target image width and a cache path.
 */
package com.dalvetor.weishangyi.ImageEdit;

import android.os.Environment;

public class Constants {

    public static final String filePath = Environment.getExternalStorageDirectory()+"/"+"KanHuo/";

    public static int displayWidth = 1920;
    public static int displayHeight = 1080;

    public static float scale = 3.0f;

    public static int IMAGEWIDTH = 720;

    public static String CACHEPATH = "";

}
