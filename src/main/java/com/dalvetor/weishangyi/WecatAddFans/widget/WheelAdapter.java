package com.dalvetor.weishangyi.WecatAddFans.widget;

/**
 * Interface for define string wheel data adapter
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return items count in wheel
	 */
	int getItemsCount();
	
	/**
	 * Gets a string item at specified index
	 * @param index the item index
	 * @return the string item text
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum length of text items
	 * @return maximum length of text items
	 */
	int getMaximumLength();
}
