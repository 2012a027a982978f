/*
 * Describes a poster list response: a status, a link, and for each poster its thumbnail, large
 * image, vip value and a QR code's x, y, size and picture.
 */
package com.dalvetor.weishangyi.beautyArticle.bean;

import java.util.List;

public class HaibaoBean {
    public int status;
    public String link;
    public List<Data> data;
    public class Data{
        public String id;
        public String thumbnail;//缩略图
        public String big_pic;//大图
        public int vip;
        public Bean or_code;
        public class  Bean{
            public String x;
            public String y;
            public String size;
            public String share_pic;//二维码
        }
    }
}
