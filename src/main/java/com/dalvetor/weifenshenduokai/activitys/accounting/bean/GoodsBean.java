/*
 * Holds a response with a status, a message and a list of goods entries. Each entry carries names,
 * a picture, a type, cost, unit, three extra prices and descriptions, and is Serializable.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean {

	public int status;
	public String msg;
	public List<Data> data;
	public class Data implements Serializable{
		public String commodity;
		public String name;
		public String pic;
		public double price;
		public int type;
		public String cost;
		public String unit;
		public double price1;
		public double price2;
		public double price3;
		public String desc;
		public String description;
	}
}
