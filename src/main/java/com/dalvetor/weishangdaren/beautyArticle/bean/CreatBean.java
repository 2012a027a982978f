/*
 * Holds one content block: an int type, a Para of text style strings and text, plus image url, h
 * and w strings.
 */
package com.dalvetor.weishangdaren.beautyArticle.bean;

/**
 * 创建
 */
public class CreatBean {
	public int type;
	public Para para;

	/**
	 * 根据type 的类型划分para 的内容
	 * 
	 */
	public static class Para {
		public String color;
		public String align;
		public String size;
		public String thickness;
		public String slope;
		public String text;

	}

	/**
	 * 图片
	 */
	public String url;

	public String h;

	public String w;

}
