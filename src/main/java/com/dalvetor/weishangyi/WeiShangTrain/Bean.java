/*
 * Plain data holder of public string fields plus an integer type, with no behavior or validation.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

public class Bean {

    public String desc;
    public String ext;
    public String duration;
    public String w;
    public String h;
    public String size;
    public String text;
    public String time;
    public String link;
    public int type;
}
