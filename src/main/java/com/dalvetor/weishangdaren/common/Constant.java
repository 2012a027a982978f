/*
 * Global mutable statics for screen size, scale, status bar height, image width and cache path.
 */
package com.dalvetor.weishangdaren.common;

public class Constant {
	public static int displayWidth = 0;
	// 设备高度
	public static int displayHeight = 0;
	public static float scale = 0;

	// 状态栏高度
	public static int statusBarHeight = 0;
	
	public static int IMAGEWIDTH = 640;
	
	public static String CACHEPATH = "";
}
