/*
 * Data holder for one content block: an int type, h and w strings, a url, and a nested Para of
 * text styling strings.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.bean;

public class CreatBean {
    public int type;
    public String h;
    public String w;
    public String url;
    public Para para;

    public static class Para{
        public String text;
        public String color;
        public String size;
        public String thickness;
        public String slope;
        public String align;
    }
}
