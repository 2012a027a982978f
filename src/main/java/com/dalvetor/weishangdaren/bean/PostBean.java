/*
 * Holds one int msg as the fetch result; with no setter it reads 0 unless filled from outside.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 文章抓取结果
 */
public class PostBean {

    private int msg;

    public int getMsg() {
        return msg;
    }

}
