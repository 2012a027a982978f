/*
 * Holds four public strings, obj_id, mobile, name and remark, with no logic.
 */
package com.dalvetor.weifenshenduokai.bean;

public class RedLiveBean {

    public String obj_id;
    public String mobile;
    public String name;
    public String remark;
}
