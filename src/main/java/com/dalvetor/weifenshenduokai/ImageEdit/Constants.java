/*
 * Shared static settings for image editing: an external-storage folder path, default display size,
 * a scale factor, output width and a cache path that can be reassigned.
 */
package com.dalvetor.weifenshenduokai.ImageEdit;

import android.os.Environment;

public class Constants {

    public static final String filePath = Environment.getExternalStorageDirectory()+"/KanHuo/";

    public static int displayWidth = 1920;
    public static int displayHeight = 1080;

    //缩放比例
    public static float scale = 3.0f;

    //缩放输出
    public static int IMAGEWIDTH = 720;

    public static String CACHEPATH = "";
}
