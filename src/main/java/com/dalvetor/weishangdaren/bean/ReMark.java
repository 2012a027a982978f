/*
 * Mutable comment record with getters and setters: the writer's uid, name and portrait, the
 * content and publish time, and be_ fields describing the user being replied to.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 评论
 */
public class ReMark {

    private int comment_id;
    private int uid;
    private String name;
    private String portrait;
    private String content;
    /**
     * pub_time is a String, so ordering comments by it is lexical unless it is parsed first.
     */
    private String pub_time;
    private int be_uid;
    /**
     * be_name and be_portrait mirror name and portrait for the other side of the reply and stay
     * null unless set.
     */
    private String be_name;
    private String be_portrait;

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public void setBe_uid(int be_uid) {
        this.be_uid = be_uid;
    }

    public String getBe_name() {
        return be_name;
    }

    public void setBe_name(String be_name) {
        this.be_name = be_name;
    }

    public String getBe_portrait() {
        return be_portrait;
    }

    public void setBe_portrait(String be_portrait) {
        this.be_portrait = be_portrait;
    }

}
