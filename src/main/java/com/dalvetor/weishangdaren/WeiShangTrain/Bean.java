/*
 * Plain data holder of public string fields plus an integer type, with no behavior.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

public class Bean {
    public String text,ext,size,w,h,link,time,duration,desc;
    public int type;
}
