/*
 * Holds an int status, a link and Data entries, each with image strings, an int vip and a Bean of
 * x, y, size and share_pic.
 */
package com.dalvetor.weishangdaren.beautyArticle.bean;

import java.util.List;

public class HaibaoBean {

	public int status;

	public String link;

	public List<Data> data;

	public class Data {

		public String id;
		public String thumbnail;

		public String big_pic;
		public int vip;

		public Bean or_code;

		public class Bean {

			public String x;
			public String y;
			public String size;
			public String share_pic;

		}

	}

}
