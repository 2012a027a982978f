/*
 * Mutable bean for one feed post: author fields, text and image fields, several counters, praise
 * lists and three nested lists of ReMark, RedLogs and TaskLogs entries. Every value goes in and
 * out through plain accessors with no validation. List setters keep the caller's list by
 * reference, and list getters return that same list, so changes on either side show up in the
 * other. Unset strings and lists are null and unset numbers are 0.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 朋友圈动态
 */
public class CommBean {

    private int status;
    private String active_time;
    private int uid;
    private int type;
    private String name;
    private String portrait;
    private String content;
    private String desc;
    private String image;
    /**
     * image_picture holds several image strings alongside the single image field.
     */
    private List<String> image_picture;
    private String material;
    private String picture;
    private String pub_time;
    private String msg_id;
    private String census;
    /**
     * r_amount, r_count and t_amount are strings while t_count is an int, so the two counts need
     * different handling by callers.
     */
    private String r_amount;
    private String r_count;
    private String t_amount;
    private int t_count;
    private int trample_count;
    private int praise_count;
    private int comment_count;
    private int enter;
    private int fuzzy;
    private int vip;
    private int position;
    private String text;
    private String img;
    private String link;
    /**
     * imgPraise and uidPraise are separate lists, and nothing in this class keeps their lengths or
     * order in step.
     */
    private List<String> imgPraise;
    private List<Integer> uidPraise;
    private List<ReMark> reMarkList;
    private List<RedLogs> redLogsList;
    private List<TaskLogs> taskLogsList;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this bean.
     */
    public List<String> getImage_picture() {
        return image_picture;
    }

    /**
     * Stores the given list by reference; null is accepted.
     */
    public void setImage_picture(List<String> image_picture) {
        this.image_picture = image_picture;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getCensus() {
        return census;
    }

    public void setCensus(String census) {
        this.census = census;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
    }

    public void setR_count(String r_count) {
        this.r_count = r_count;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public void setTrample_count(int trample_count) {
        this.trample_count = trample_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public int getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(int fuzzy) {
        this.fuzzy = fuzzy;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<String> getImgPraise() {
        return imgPraise;
    }

    /**
     * Keeps the caller's list by reference, like the other list setters.
     */
    public void setImgPraise(List<String> imgPraise) {
        this.imgPraise = imgPraise;
    }

    public List<Integer> getUidPraise() {
        return uidPraise;
    }

    public void setUidPraise(List<Integer> uidPraise) {
        this.uidPraise = uidPraise;
    }

    /**
     * Returns the stored list itself, which is null until setReMarkList has been called.
     */
    public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    public List<RedLogs> getRedLogsList() {
        return redLogsList;
    }

    /**
     * The list is stored as passed, with no copy and no null check.
     */
    public void setRedLogsList(List<RedLogs> redLogsList) {
        this.redLogsList = redLogsList;
    }

    public List<TaskLogs> getTaskLogsList() {
        return taskLogsList;
    }

    /**
     * The list is stored as passed, with no copy and no null check.
     */
    public void setTaskLogsList(List<TaskLogs> taskLogsList) {
        this.taskLogsList = taskLogsList;
    }

}
