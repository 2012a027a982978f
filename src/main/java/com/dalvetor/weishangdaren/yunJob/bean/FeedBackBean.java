/*
 * Plain data holder for one feedback entry. Every field is a String except imgsList, which is a
 * list of strings. Each field has a plain getter and setter with no checks or conversion, so ids,
 * status, praise and times are kept exactly as text. Fields never set stay null, including
 * imgsList.
 */
package com.dalvetor.weishangdaren.yunJob.bean;

import java.util.List;

/**
 * 任务的一条反馈
 */
public class FeedBackBean {

    private String status;
    private String comment;
    private String back_id;
    /**
     * Can be handed to PhotoListAdapter, which shows nothing when the list is null.
     */
    private List<String> imgsList;
    private String pub_time;
    /**
     * Held separately from pub_time; nothing here derives one from the other.
     */
    private String pub_time_show;
    private String user_id;
    private String task_id;
    private String title;
    private String user_portrait;
    private String auditing_time;
    private String praise;
    private String user_name;
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBack_id() {
        return back_id;
    }

    public void setBack_id(String back_id) {
        this.back_id = back_id;
    }

    public List<String> getImgsList() {
        // Returns the stored list itself, so changes made by the caller show up in this bean.
        return imgsList;
    }

    public void setImgsList(List<String> imgsList) {
        // Keeps a reference to the given list rather than a copy.
        this.imgsList = imgsList;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getPub_time_show() {
        return pub_time_show;
    }

    public void setPub_time_show(String pub_time_show) {
        this.pub_time_show = pub_time_show;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_portrait() {
        return user_portrait;
    }

    public void setUser_portrait(String user_portrait) {
        this.user_portrait = user_portrait;
    }

    public String getAuditing_time() {
        return auditing_time;
    }

    public void setAuditing_time(String auditing_time) {
        this.auditing_time = auditing_time;
    }

    public String getPraise() {
        // Kept as a String like the other fields, so any count has to be parsed by the caller.
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
