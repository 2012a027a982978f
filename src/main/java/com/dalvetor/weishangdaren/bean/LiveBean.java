/*
 * Holds one message record in private fields, each with a plain getter and setter, so outside code
 * reads and writes only through those accessors. Besides the name, uid, type, portrait, stamp and
 * content shown in the sample, it carries ids, counters and flags, and a second portrait, name and
 * content triple suffixed _v.
 */
package com.dalvetor.weishangdaren.bean;

public class LiveBean {


    /**
     * name : TestUser
     * uid : 20
     * type : 0
     * portrait : http://203.0.113.10:8090/COMPANY/test.jpg
     * stamp : 1482718992
     * content : 你好
     */

    private String name;
    private int uid;
    private int type;
    private String portrait;
    /**
     * stamp is a long; the sample value 1482718992 still fits an int, but a long also holds values
     * past 2147483647 without overflow.
     */
    private long stamp;
    private String content;
    private String redpack_id;
    private String live_id;
    /**
     * count defaults to 0 until setCount is called, so a stored 0 cannot be told apart from never
     * set.
     */
    private int count;
    /**
     * is_vip is an int rather than a boolean, so any int value can be stored in it.
     */
    private int is_vip;
    private String gift_id;
    private int danmu;
    /**
     * The _v strings are stored apart from portrait, name and content; setting one never changes
     * its unsuffixed counterpart.
     */
    private String portrait_v;
    private String name_v;
    private String content_v;
    /**
     * images is a single int, unlike the image lists in the other beans.
     */
    private int images;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getRedpack_id() {
        return redpack_id;
    }

    public void setRedpack_id(String redpack_id) {
        this.redpack_id = redpack_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getPortrait_v() {
        return portrait_v;
    }

    public void setPortrait_v(String portrait_v) {
        this.portrait_v = portrait_v;
    }

    public String getName_v() {
        return name_v;
    }

    public void setName_v(String name_v) {
        this.name_v = name_v;
    }

    public String getContent_v() {
        return content_v;
    }

    public void setContent_v(String content_v) {
        this.content_v = content_v;
    }
}
