/*
 * Data holder for an editable article: a url plus Data with title, author, introduction, publish
 * time, read count and an ordered list of CreatBean content blocks.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.bean;

import java.util.ArrayList;

public class EditBean {

    public Data data;
    public String url;

    public static class Data{
        public String pub_time;
        public String title;
        public String introduce;
        public String author;
        public String head_portrait;
        public String wx_id;
        public String _float;
        public String read_num;

        public ArrayList<CreatBean> content;
    }
}
