/*
 * Public-field model of a list of entries, each holding stamp, name, content and time description
 * strings.
 */
package com.dalvetor.weishangdaren.WecatAddFans.Bean;

import java.util.List;

/**
 * 加粉动态（Gson）
 */
public class AddfansNewsBean {

    public List<Data> data;

    public static class Data {
        public String stamp;
        public String name;
        public String content;
        public String time_desc;
    }
}
