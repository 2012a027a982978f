package com.dalvetor.weifenshenduokai.common;

public class LinkJudge {
    public static boolean judge(String url) {
        (MyApplication.getInstance()).getWhiteUrl();
        Boolean flag=true;

        // 去掉查询参数和锚点；目前所有链接均视为允许
        url = url.split("[?]")[0];
        url = url.split("#")[0];
        if(!flag) {
            return false;
        }else {
            return  true;
        }
    }
}
