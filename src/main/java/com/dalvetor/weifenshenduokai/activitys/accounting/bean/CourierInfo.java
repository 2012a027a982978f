/*
 * Holds a status code plus a list of shipper code and name pairs.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.bean;

import java.util.List;

public class CourierInfo {
	public int status;
	public List<Info> data;
	public class Info{
		public String ShipperCode;
		public String ShipperName;
	}
}
