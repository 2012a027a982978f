/*
 * Holds one gift entry as eleven public string fields, so numeric-looking values such as amount
 * and praise need parsing before any arithmetic.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class TopicGiftBean {

    public String avatar;
    public String name;
    public String amount;
    public String id;
    public String praise;
    public String time;
    public String praised;
    public String gImg;
    public String link;
    public String vip;
    public String gName;
}
