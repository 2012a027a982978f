package com.dalvetor.weishangyi.beautyArticle.bean;

public class CreatBean {

    public int type;//0 画板 1 文字 2 图片 3 音频
    public String h;
    public String w;

    public String url;
    public Para para;


public static class Para{

        public String text;//文字内容，尽在文字段落情况下使用
        public String color;//颜色 用十六进制系统 不包括#号
        public String slope;// 斜体   1 为斜体 0为正常字体
        public String align;// 1 居左 ， 2 居中 ， 3 居右
        public String size;//原图大小，8 , 母版大小
        public String thickness;// 1 加粗  0 正常
    }

}
