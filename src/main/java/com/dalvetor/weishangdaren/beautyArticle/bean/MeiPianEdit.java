/*
 * Holds an int status and one Data record of id, author, portrait and introduce strings.
 */
package com.dalvetor.weishangdaren.beautyArticle.bean;

/**
 * 编辑美篇
 */
public class MeiPianEdit {

	public int status;
	public Data data;

	public class Data {

		public String bf_id;
		public String wx_id;
		public String author;
		public String head_portrait;
		public String introduce;

	}

}
