/*
 * Plain data holder with public string fields and an int type.
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

public class Bean {
	public String time, ext, size, link, text, w, h,desc;
	public int type;
	public String duration ;
}
