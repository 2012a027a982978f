/*
 * Plain data for one tag: bid and bname, the side it faces, its type, a position on the picture
 * and four margins, all public fields with no checks.
 */
package com.dalvetor.weishangdaren.tag;

/**
 * 图片上的一个文字标签：文字、朝向、在图片上的相对位置和边距
 */
public class TagInfo {

    public enum Direction {
        Left, Right
    }

    public enum Type {
        Undefined, Exists, CustomPoint, OfficalPoint;

        /**
         * Returns the number of constants, 4.
         */
        public static int size() {
            return values().length;
        }
    }

    public long bid;
    public String bname;
    public Direction direct;
    public Type type;
    /** 标签圆点在图片上的位置，按图片宽度的比例 */
    public double pic_x;
    public double pic_y;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
}
