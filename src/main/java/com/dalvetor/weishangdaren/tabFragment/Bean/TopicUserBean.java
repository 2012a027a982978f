/*
 * Holds a user's avatar, name, link, time and vip, all as public strings.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class TopicUserBean {

    public String avatar;
    public String name;
    public String link;
    public String time;
    public String vip;
}
