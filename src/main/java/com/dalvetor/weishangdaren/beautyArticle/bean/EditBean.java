/*
 * Plain data holder: a url plus one Data record of article header strings and an ordered list of
 * CreatBean content blocks.
 */
package com.dalvetor.weishangdaren.beautyArticle.bean;

import java.util.ArrayList;

/**
 * 编辑
 */
public class EditBean {
	public String url;
	public Data data;

	public static class Data {
		public String wx_id;
		public String title;
		public String author;
		public String pub_time;
		public String head_portrait;
		public String introduce;
		public String read_num;
		public String _float;

		public ArrayList<CreatBean> content;
	}

}
