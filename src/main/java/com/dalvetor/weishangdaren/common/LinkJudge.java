package com.dalvetor.weishangdaren.common;

public class LinkJudge {
	public static boolean judge(String url) {// 判短链
		// 白名单与链接解析的结果都未被使用，总是返回true
		MyApplication.getInstance().getWhiteUrl();
		Boolean isLink = true;
		String tail = url.split("[?]")[0].split("#")[0];
		return true;
	}
}
