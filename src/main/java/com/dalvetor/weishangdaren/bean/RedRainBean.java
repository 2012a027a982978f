/*
 * One red packet in the rain: int red_id and type plus a String value, each with a getter and
 * setter.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 红包雨的红包
 */
public class RedRainBean {

    private int red_id;
    /**
     * type is a plain int code; value stays a String whatever type holds.
     */
    private int type;
    private String value;

    public int getRed_id() {
        return red_id;
    }

    public void setRed_id(int red_id) {
        this.red_id = red_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
