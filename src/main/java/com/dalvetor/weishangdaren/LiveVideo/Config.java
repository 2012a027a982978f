/*
 * Holds compile-time constants for the video live code: debug and filter switches, portrait
 * orientation, the hardware encoding level, an orientation-change hint message and the key string
 * stream_json_str.
 */
package com.dalvetor.weishangdaren.LiveVideo;

public class Config {

    //for debug, 线上发布时要设置成false
	public static final boolean DEBUG_MODE = false;
	public static final boolean FILTER_ENABLED = false;

	public static final int SCREEN_ORIENTATION = 1;//0:landscape  1:portrait

	public static final int ENCODING_LEVEL = 1;  // 0: soft; 1: hard

	public static final String	HINT_ENCODING_ORIENTATION_CHANGED    = "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect";

	public static final String EXTRA_KEY_STREAM_JSON = "stream_json_str";
}
