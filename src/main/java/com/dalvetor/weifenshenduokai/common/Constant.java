/*
 * Process-wide mutable statics for screen width and height, status bar height, density scale,
 * image width and a cache path. They stay zero or empty until some code assigns them.
 */
package com.dalvetor.weifenshenduokai.common;

public class Constant {
    //屏幕宽
    public static int displayWidth = 0;
    //屏幕高
    public static int displayHeight = 0;

    public static int statusBarHeight = 0;
    //屏幕强素密度
    public static float scale = 0.0f;


    public static int IMAGEWIDTH = 640;
    public static String CACHEPATH = "";

}
