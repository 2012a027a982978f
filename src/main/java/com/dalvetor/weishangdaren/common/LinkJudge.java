package com.dalvetor.weishangdaren.common;

import android.net.Uri;

import java.util.ArrayList;

public class LinkJudge {
	public static boolean judge(String url) {// 判短链
		// 白名单取到之前链接照旧放行；取到之后，链接须在本站或白名单所列的站点上
		ArrayList<String> whiteUrl = MyApplication.getInstance().getWhiteUrl();
		String tail = url.split("[?]")[0].split("#")[0];
		String host = Uri.parse(tail).getHost();
		Boolean isLink = whiteUrl == null || host != null && host.equalsIgnoreCase(Uri.parse(MyApplication.getInstance().getUrl()).getHost());
		for (int i = 0; !isLink && host != null && i < whiteUrl.size(); i++) {
			isLink = host.equalsIgnoreCase(Uri.parse(whiteUrl.get(i)).getHost());
		}
		return isLink;
	}
}
