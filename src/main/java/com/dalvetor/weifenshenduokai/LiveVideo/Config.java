/*
 * Holds compile-time constants for the live-video package: feature switches, an encoding level, a
 * screen orientation value, an intent extra key, and a hint shown when the encoding orientation
 * changes.
 */
package com.dalvetor.weifenshenduokai.LiveVideo;

public class Config {
    public static final boolean DEBUG_MODE = false;

    //是否启用 美颜滤镜
    public static final boolean FILTER_ENABLED = false;

    public static final int ENCODING_LEVEL = 1;

    //直播的屏幕方向
    public final static int SCREEN_ORIENTATION = 1;

    public static final String EXTRA_KEY_STREAM_JSON = "stream_json_str";

    public static final String HINT_ENCODING_ORIENTATION_CHANGED = "Encoding orientation had been changed. " +
            "Stop streaming first and restart streaming will take effect"; //编码方向发生改变，停止再开始直到生效
}
