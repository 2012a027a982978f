/*
 * Holds a status, a list of order data and image settings. Each data entry has a total, made of a
 * message and a date, and a list of bills. Every bill stores product, money, address, courier and
 * remark fields as strings. The Image part holds a prefix, a suffix and a replace string.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {

	public int status;
	public List<Data> data;
	
	public Image image;
	public class Data {
		public Total total;
		public class Total{
			public String msg;
			public String date;
		}
		public List<Bill> bill;
		public class Bill implements Serializable{
			public String name;
			public String pic;
			public String commodity;
			public String cost;
			public String price;
			public String express_fee;
			public String commission;
			public String income;
			public String bill;
			public String address;
			public String mobile;
			public String province;
			public String city;
			public String area;
			public String traces;
			public String expCode;
			public String expNum;
			public String remark;
		}
	}
	
	public class Image{
		public String prefix;
		public String suffix;
		public String replace;
	}
}
