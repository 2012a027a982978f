/*
 * Holds one contact name in a single public String field.
 */
package com.dalvetor.weishangdaren.bean;

public class PhoneName {
	/**
	 * name : 当前联系人
	 */

	public String name;
}
