/*
 * Nests one Article inside the outer bean and a list of UrlsBean entries inside Article, all
 * public mutable fields.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class ArticleBean {

    public Article article;

    public class Article {

        /**
         * count is set separately from urls, so it need not equal urls.size().
         */
        public int count;
        public String post_id;
        public List<UrlsBean> urls;

        public class UrlsBean {

            public String token;
            public String o_url;
            public String filename;
            public String d_url;
            public String r_url;
        }
    }
}
