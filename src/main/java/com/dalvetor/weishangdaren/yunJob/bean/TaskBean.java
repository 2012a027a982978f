/*
 * Plain data holder for one cloud-job task, as its class comment says. It holds scalar fields for
 * the publisher, ids, title and flags, plus three lists: picture strings, RedRecord entries and
 * Comments entries. Each field has a getter and a setter that read or assign it directly, with no
 * checks, conversion or copying. All state gets in through the setters or by writing the fields
 * directly, and the bean shares nothing with other classes.
 */
package com.dalvetor.weishangdaren.yunJob.bean;

import java.util.List;

/**
 * 云工作的一条任务
 */
public class TaskBean {

    /**
     * Both publish times are kept as strings exactly as given; nothing here parses or compares
     * them, so any format rule belongs to the caller.
     */
    private String pub_time;
    private String pub_time_show;
    private String user_id;
    private String user_name;
    /**
     * task_id and company_id are ints that default to 0 when never set, so here a real 0 cannot be
     * told apart from a missing value.
     */
    private int task_id;
    private String msg_id;
    private String title;
    private int company_id;
    /**
     * has_pub_back and has_share_url are ints, not booleans, so any integer passes through
     * unchanged; reading them as yes/no is left to callers.
     */
    private int has_pub_back;
    private int has_share_url;
    /**
     * The three lists start null and stay null until a setter assigns them; nothing here swaps
     * null for an empty list, so callers must check before iterating.
     */
    private List<String> picList;
    private List<RedRecord> red_task;
    private List<Comments> comments;
    private String user_portrait;
    private int type;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getHas_pub_back() {
        return has_pub_back;
    }

    public void setHas_pub_back(int has_pub_back) {
        this.has_pub_back = has_pub_back;
    }

    public int getHas_share_url() {
        return has_share_url;
    }

    public void setHas_share_url(int has_share_url) {
        this.has_share_url = has_share_url;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this bean's list,
     * and the same holds for the other list getters.
     */
    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public List<RedRecord> getRed_task() {
        return red_task;
    }

    public void setRed_task(List<RedRecord> red_task) {
        this.red_task = red_task;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public String getUser_portrait() {
        return user_portrait;
    }

    public void setUser_portrait(String user_portrait) {
        this.user_portrait = user_portrait;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One entry of the red_task list; price is a String, so no rounding or numeric parsing happens
     * here, and type and uid default to 0.
     */
    public static class RedRecord {
        private String currency;
        private String desc;
        private String name;
        private String price;
        private int type;
        private int uid;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * One entry of the comments list: a portrait string, a name, and a uid that defaults to 0 when
     * unset.
     */
    public static class Comments {
        private String portrait;
        private String name;
        private int uid;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
