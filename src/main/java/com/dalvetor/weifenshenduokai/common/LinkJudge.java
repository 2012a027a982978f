package com.dalvetor.weifenshenduokai.common;

import android.net.Uri;

import java.util.ArrayList;

public class LinkJudge {
    public static boolean judge(String url) {
        ArrayList<String> whiteUrl = (MyApplication.getInstance()).getWhiteUrl();
        Boolean flag = whiteUrl == null;

        // 去掉查询参数和锚点；白名单取到之前链接照旧放行，取到之后须在本站或白名单所列的站点上
        url = url.split("[?]")[0];
        url = url.split("#")[0];
        String host = Uri.parse(url).getHost();
        flag = flag || host != null && host.equalsIgnoreCase(Uri.parse((MyApplication.getInstance()).getUrl()).getHost());
        for (int i = 0; !flag && host != null && i < whiteUrl.size(); i++) {
            flag = host.equalsIgnoreCase(Uri.parse(whiteUrl.get(i)).getHost());
        }
        if(!flag) {
            return false;
        }else {
            return  true;
        }
    }
}
