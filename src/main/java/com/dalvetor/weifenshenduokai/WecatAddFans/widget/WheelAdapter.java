/*
 * Supplies a wheel's text items by index, their count and a maximum length.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans.widget;

/**
 * 走马灯数据接口
 */
public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();

	public int getMaximumLength();

}
