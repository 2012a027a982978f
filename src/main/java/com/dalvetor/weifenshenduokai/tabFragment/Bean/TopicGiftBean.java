/*
 * Flat holder of eleven public fields, all Strings, even vip and amount, so any arithmetic needs
 * parsing first.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class TopicGiftBean {

    public String id;
    public String name;
    public String avatar;
    public String vip;
    public String time;
    public String gImg;
    public String gName;
    public String amount;
    public String link;
    public String praised;
    public String praise;
}
