/*
 * Mutable task log entry with a user id, name, currency, price and description.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 任务记录
 */
public class TaskLogs {

    private int uid;
    private String name;
    /**
     * currency and price are separate Strings, so the unit travels beside the amount and totals
     * need parsing.
     */
    private String currency;
    private String price;
    private String desc;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
