/*
 * Decides by host whether a URL may load in the app: it passes if it shares the host of the app's
 * own URL or of any whitelist entry.
 */
package com.dalvetor.weishangdaren.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class LinkJudge {
	public static boolean judge(String url) {// 判短链
		// 白名单取到之前链接照旧放行；取到之后，链接须在本站或白名单所列的站点上
		ArrayList<String> whiteUrl = MyApplication.getInstance().getWhiteUrl();
		// Query and fragment are cut off, so a path like /a?b#c is checked as /a.
		String tail = url.split("[?]")[0].split("#")[0];
		Boolean isLink = whiteUrl == null || !isOtherSite(MyApplication.getInstance().getUrl(), tail);
		for (int i = 0; !isLink && i < whiteUrl.size(); i++) {
			isLink = !isOtherSite(whiteUrl.get(i), tail);
		}
		return isLink;
	}

	// 链接不在本页 pageUrl 所在的站点上
	public static boolean isOtherSite(String pageUrl, String url) {
		String pageHost = Uri.parse(pageUrl).getHost();
		// Host comparison ignores case, and a page URL with no host makes every link count as
		// another site.
		return pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	// 链接交给系统打开，不在带原生接口的网页中加载
	public static void openOutside(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("LinkJudge", "no handler for url:" + url);
		}
	}
}
