/*
 * Integer codes 1 to 4 for the four corners, clockwise from top-left, plus two string identifiers.
 */
package com.dalvetor.weifenshenduokai.ImageEdit;

public class OperateConstants {


    public static final int LEFTTOP = 1;
    public static final int RIGHTTOP = 2;
    public static final int RIGHTBOTTOM = 3;
    public static final int LEFTBOTTOM = 4;


    public static final String FACE_BY = "by3500"; //白眼
    public static final String FACE_BYGF = "bygf3500"; //不要害怕
}
