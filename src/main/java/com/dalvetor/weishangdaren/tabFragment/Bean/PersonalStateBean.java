/*
 * Holds a status code, an Info of vip, account and signature fields, and a Dynamic record of name,
 * head, content, description, link and red values.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class PersonalStateBean {

	public int status;
	public Info info;
	public Dynamic dynamic;

	public class Info {

		public int vip;
		public String wx_account;
		public String signature;
	}

	public class Dynamic {

		public String desc;
		public int red;
		public String name;
		public String head;
		public String content;
		public String link;
	}
}
