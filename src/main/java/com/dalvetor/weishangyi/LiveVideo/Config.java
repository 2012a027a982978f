/*
 * Compile-time constants for the video live module: debug and filter switches, an
 * orientation-change hint, an extra key and fixed encoding and orientation values. Java inlines
 * such constants into callers, so editing one requires recompiling the callers.
 */
package com.dalvetor.weishangyi.LiveVideo;

public class Config {
    public static final boolean DEBUG_MODE = false;

    public static final String HINT_ENCODING_ORIENTATION_CHANGED = "Encoding orientation had been changed."
            + " Stop streaming first and restart streaming will take effect";

    public static final String EXTRA_KEY_STREAM_JSON = "stream_json_str";

    public static  final int ENCODING_LEVEL = 1;

    public  static  final  int SCREEN_ORIENTATION = 1;

    //begin 是否开启滤波特效
    public static  final boolean FILTER_ENABLED = false;
    //end 是否开启滤波特效



}
