/*
 * Public-field holder of eleven String fields: gift details followed by a name, an avatar and a
 * vip value.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class TopicGiftBean {

    public String id;
    public String time;
    public String amount;
    public String praise;
    public String praised;
    public String link;
    public String gName;
    public String gImg;

    public String name;
    public String avatar;
    public String vip;
}
