/*
 * Holds a total price string and a list of line items, each with a type, product, unit price,
 * count, line price, unit and description.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.bean;

import java.util.List;

public class OrderlistBean {

	public String price;
	public List<Info> list;
	public class Info{
		public int type;
		public String commodity;
		public String name;
		public String pic;
		public String unitprice;
		public int count ;
		public String price;
		public String unit;
		public String desc;
	}
}
