/*
 * Public holder of a name, avatar, time, vip and link, all strings.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class TopicUserBean {

    public String name;
    public String avatar;
    public String time;
    public String vip;
    public String link;
}
