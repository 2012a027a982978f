/*
 * Describes an edited article as plain public fields: the author's profile, the payment amount,
 * publish time, read count and an ordered CreatBean list of content blocks.
 */
package com.dalvetor.weishangyi.beautyArticle.bean;

import java.util.ArrayList;

public class EditBean {
    public Data data;
    public String url;//PATH+图片
    public static class Data {

        public String title;//文章标题
        public String wx_id;//人的id
        public String introduce;//人的简介
        public String _float;//付款金额
        public String pub_time;//时间
        public String head_portrait;//图片
        public String read_num;//阅读数
        public String author;//作者
        public ArrayList<CreatBean> content;
    }
}
