/*
 * Data holder for a response with a link, an int status and a list of Data entries. Each entry has
 * picture URLs, an int vip and, under or_code, a nested Bean with x, y, size and share_pic.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.bean;

import java.util.List;

public class HaibaoBean {
    public String link;
    public int status;
    public List<Data> data;


    public class Data{
        public String id;
        public String big_pic;
        public String thumbnail;
        public int vip;
        public Bean or_code;

        public class Bean{
            public String x;
            public String y;
            public String size;
            public String share_pic;
        }
    }
}
