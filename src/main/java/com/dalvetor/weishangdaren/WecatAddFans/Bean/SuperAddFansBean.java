/*
 * Plain mutable record of one ranked user: numeric uid, min, sed and is_vip, string account,
 * avatar, name, signature and remaining time, plus an isAdd flag. Every field has a getter and
 * setter with no checks, so null strings and zero ints are kept as given.
 */
package com.dalvetor.weishangdaren.WecatAddFans.Bean;

/**
 * 微信加粉榜上的一个用户
 */
public class SuperAddFansBean {

    private int uid;
    private String signature;
    private int min;
    private int sed;
    /**
     * is_vip is an int rather than a boolean; no code here says which values count as VIP.
     */
    private int is_vip;
    private String wx_account;
    private String avator;
    private String name;
    private boolean isAdd;
    /**
     * Kept as a ready-made string; nothing here derives it from min and sed.
     */
    private String remainDateTime;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSed() {
        return sed;
    }

    public void setSed(int sed) {
        this.sed = sed;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getRemainDateTime() {
        return remainDateTime;
    }

    public void setRemainDateTime(String remainDateTime) {
        this.remainDateTime = remainDateTime;
    }
}
