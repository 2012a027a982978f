/*
 * Holds one Article with a post id, a count and a UrlsBean list; each entry carries a token, a
 * file name and URL strings.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class ArticleBean {

    public Article article;

    public class Article {

        public String post_id;
        public int count;
        public List<UrlsBean> urls;

        public class UrlsBean {

            public String token;
            public String r_url;
            public String filename;



            public String d_url;
            public String o_url;
        }
    }
}
