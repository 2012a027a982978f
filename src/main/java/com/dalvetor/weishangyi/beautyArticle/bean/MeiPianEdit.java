/*
 * Describes a response that carries a status and the author's profile: id, introduction, avatar,
 * bf_id and name.
 */
package com.dalvetor.weishangyi.beautyArticle.bean;

public class MeiPianEdit {
    public int status;
    public Data data;
    public class Data{
        public String wx_id;
        public String introduce;
        public String head_portrait;
        public String bf_id;
        public String author;
    }
}
