/*
 * Holds one item as a flat record with three overlapping field sets: plain fields such as uid,
 * content, images and msg_id, a T_-prefixed twin for many of them such as T_uid, T_content and
 * T_images, and private fields like reMarkList, RedLogsLists, imgPraise, uidPraise, desc, name,
 * vip and T_des. Most public fields also have a getter and setter over the same storage, so direct
 * access and accessor calls stay in step. Nothing links a plain field to its T_ twin; each is read
 * and written on its own, with unset Strings and lists null and unset ints 0.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class MtaskBean {

    /**
     * T_comment_count is separate from comment_count; getT_comment_count and getComment_count each
     * read only their own field.
     */
    public int T_comment_count;
    public int uid;
    public int praise_count;
    public String portrait;
    public int type;
    public String pub_time;
    /**
     * image is a single String, while images and T_images are lists; getImage and getImages read
     * different fields.
     */
    public String image;
    public int comment_count;
    public String material;
    /**
     * money is a String with its own accessors and is not derived from t_amount, r_amount or
     * T_t_amount.
     */
    public String money;
    public int status;
    public int admin;
    /**
     * T_t_count is read by getT_t_count, while getT_count reads the lowercase t_count, so the two
     * names are easy to mix up.
     */
    public int T_t_count;
    /**
     * T_t_amount is read by getT_t_amount, while getT_amount returns the lowercase t_amount.
     */
    public String T_t_amount;

    /**
     * Returns T_r_amount; getR_amount returns the separate r_amount field.
     */
    public String getT_r_amount() {
        return T_r_amount;
    }

    /**
     * The parameter differs from the field only in case; Java names are case-sensitive, so the
     * assignment targets the field T_r_amount.
     */
    public void setT_r_amount(String t_r_amount) {
        T_r_amount = t_r_amount;
    }

    public String T_r_amount;
    /**
     * T_comments is typed T_Comment and comments is typed Comment; both nested classes declare no
     * fields, so these hold an instance or null but no content.
     */
    public T_Comment T_comments;

    /**
     * Returns the stored list itself, with no copy, so changes made through the returned list show
     * in this object.
     */
    public List<String> getT_task_logs() {
        return T_task_logs;
    }

    public void setT_task_logs(List<String> t_task_logs) {
        T_task_logs = t_task_logs;
    }

    public List<String> T_task_logs;
    public  String T_msg_id;
    public String T_name;
    /**
     * The field T_praises shares its name with its type T_praises; Java tells them apart by
     * context, so this declaration and getT_praises compile as written.
     */
    public T_praises T_praises;
    public String T_portrait;
    public  int T_enter;
    public  int T_trample_count;
    public  int  T_fuzzy;
    public int T_type;
    public  String T_pub_time;
    /**
     * T_r_count is an int, while INfo keeps r_count as a String, so values cannot move between the
     * two without conversion.
     */
    public  int T_r_count;
    public  int T_status;
    public int T_uid;

    public List<String> getT_red_logs() {
        return T_red_logs;
    }

    public void setT_red_logs(List<String> t_red_logs) {
        T_red_logs = t_red_logs;
    }

    /**
     * T_red_logs and red_logs are both List<String> but separate fields with separate accessors.
     */
    public List<String> T_red_logs;
    public int T_praise_count;

   /**
    * reMarkList is private, so this getter and setReMarkList are its only access; it stays null
    * until set.
    */
   public List<ReMark> getReMarkList() {
        return reMarkList;
    }

    public void setReMarkList(List<ReMark> reMarkList) {
        this.reMarkList = reMarkList;
    }

    private  List<ReMark> reMarkList;

    public List<RedLogs> getRedLogsLists() {
        return RedLogsLists;
    }

    public void setRedLogsLists(List<RedLogs> redLogsLists) {
        RedLogsLists = redLogsLists;
    }

    /**
     * RedLogsLists is private and separate from red_logs and T_red_logs, which hold Strings rather
     * than RedLogs items.
     */
    private  List<RedLogs> RedLogsLists;//红包列表

    public int getT_uid() {
        return T_uid;
    }

    public void setT_uid(int t_uid) {
        T_uid = t_uid;
    }

    public int getT_status() {
        return T_status;
    }

    public void setT_status(int t_status) {
        T_status = t_status;
    }



    public int getT_praise_count() {
        return T_praise_count;
    }

    public void setT_praise_count(int t_praise_count) {
        T_praise_count = t_praise_count;
    }

    public String getT_portrait() {
        return T_portrait;
    }

    public void setT_portrait(String t_portrait) {
        T_portrait = t_portrait;
    }



    public int getT_type() {
        return T_type;
    }

    public void setT_type(int t_type) {
        T_type = t_type;
    }

    public String getT_pub_time() {
        return T_pub_time;
    }

    public void setT_pub_time(String t_pub_time) {
        T_pub_time = t_pub_time;
    }

    public int getT_fuzzy() {
        return T_fuzzy;
    }

    public void setT_fuzzy(int t_fuzzy) {
        T_fuzzy = t_fuzzy;
    }

    public int getT_enter() {
        return T_enter;
    }

    public void setT_enter(int t_enter) {
        T_enter = t_enter;
    }

    public int getT_r_count() {
        return T_r_count;
    }

    public void setT_r_count(int t_r_count) {
        T_r_count = t_r_count;
    }

    public T_praises getT_praises() {
        return T_praises;
    }

    public void setT_praises(T_praises t_praises) {
        T_praises = t_praises;
    }

    public String getT_name() {
        return T_name;
    }

    public void setT_name(String t_name) {
        T_name = t_name;
    }

    public int getT_t_count() {
        return T_t_count;
    }

    public void setT_t_count(int t_t_count) {
        T_t_count = t_t_count;
    }

    public int getT_trample_count() {
        return T_trample_count;
    }

    public void setT_trample_count(int t_trample_count) {
        T_trample_count = t_trample_count;
    }

    public String getT_msg_id() {
        return T_msg_id;
    }

    public void setT_msg_id(String t_msg_id) {
        T_msg_id = t_msg_id;
    }

    public String getT_t_amount() {
        return T_t_amount;
    }

    public void setT_t_amount(String t_t_amount) {
        T_t_amount = t_t_amount;
    }


    public T_Comment getT_comments() {
        return T_comments;
    }


    public void setT_comments(T_Comment t_comments) {
        T_comments = t_comments;
    }

    public int getT_comment_count() {
        return T_comment_count;
    }

    public void setT_comment_count(int t_comment_count) {
        T_comment_count = t_comment_count;
    }




    /**
     * T_content, T_picture, T_images and T_material mirror content, picture, images and material
     * but are never synced with them.
     */
    public String T_content;

    public String T_picture;

    public List<String> T_images;

    public String T_material;

    public String getT_content() {
        return T_content;
    }

    public void setT_content(String t_content) {
        T_content = t_content;
    }

    public String getT_picture() {
        return T_picture;
    }

    public void setT_picture(String t_picture) {
        T_picture = t_picture;
    }

    public List<String> getT_images() {
        return T_images;
    }

    public void setT_images(List<String> t_images) {
        T_images = t_images;
    }

    public String getT_material() {
        return T_material;
    }

    public void setT_material(String t_material) {
        T_material = t_material;
    }


    /**
     * fuzzy and enter have T_fuzzy and T_enter counterparts; getFuzzy and getT_fuzzy read
     * different fields.
     */
    public int fuzzy;
    public int enter;
    /**
     * task is a public int with getTask and setTask over the same field.
     */
    public int task;
    public String content;

    public String picture;
    public List<String> images;

    /**
     * imgPraise and uidPraise are separate lists; nothing here keeps their sizes or order matched,
     * so callers pairing them by index must keep both in step.
     */
    private List<String> imgPraise;// 点赞的人的头像
    private List<Integer> uidPraise;
    public String msg_id;
    public int trample_count;
    public int t_count;
    public String t_amount;
    public String r_amount;
    public int r_count;
    public List<String> red_logs;

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getRed_logs() {
        return red_logs;
    }

    public void setRed_logs(List<String> red_logs) {
        this.red_logs = red_logs;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public int getTrample_count() {
        return trample_count;
    }

    public void setTrample_count(int trample_count) {
        this.trample_count = trample_count;
    }


    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }




    public String getR_amount() {
        return r_amount;
    }

    public void setR_amount(String r_amount) {
        this.r_amount = r_amount;
    }


    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public Comment getComments() {
        return comments;
    }

    public void setComments(Comment comments) {
        this.comments = comments;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }


    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public int getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(int fuzzy) {
        this.fuzzy = fuzzy;
    }

    public int getEnter() {
        return enter;
    }

    public void setEnter(int enter) {
        this.enter = enter;
    }

    public int getR_count() {
        return r_count;
    }

    public void setR_count(int r_count) {
        this.r_count = r_count;
    }


    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }



    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }



    public List<String> getImgPraise() {
        return imgPraise;
    }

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
     * comments is public and also exposed through getComments and setComments; it stays null until
     * assigned.
     */
    public Comment comments;

    public class Comment {
    }


    /**
     * desc, name, vip and T_des are private, so only their getters and setters reach them; name
     * here is unrelated to T_name.
     */
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    private int vip;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }



    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * getT_des returns the private T_des declared just below; field order does not affect access.
     */
    public String getT_des() {
        return T_des;
    }

    public void setT_des(String t_des) {
        T_des = t_des;
    }

    private String T_des;

    /**
     * T_Comment and T_praises are empty inner classes; being non-static, each instance needs an
     * enclosing MtaskBean.
     */
    public class T_Comment {
    }

    public class T_praises {
    }


}
