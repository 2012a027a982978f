/*
 * Holds five public string fields and has no behaviour.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class TopicUserBean {
    public String avatar;
    public String link;
    public String vip;
    public String time;
    public String name;

}
