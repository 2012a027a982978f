/*
 * Corner identifiers numbered 1 to 4 clockwise from top-left, plus two string keys.
 */
package com.dalvetor.weishangyi.ImageEdit;

public class OperateConstants {

    public static final int LEFTTOP = 1; //左上角
    public static final int RIGHTTOP = 2; //右上角
    public static final int RIGHTBOTTOM = 3; //右下角
    public static final int LEFTBOTTOM = 4; //左下角

    public static final String FACE_BY = "by3500";
    public static final String FACE_BYGF = "bygf3500";
}
