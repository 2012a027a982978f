/*
 * Holds a status code and one nested Info of two count and added pairs, an icon, a link and a show
 * flag.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class AddfansBean {

	public int status;
	public Info info;

	public class Info {

		public boolean show;
		public int fCount;
		public int fAdd;
		public int gCount;
		public int gAdd;
		public String icon;
		public String link;
	}
}
