/*
 * Holds four String fields: an object id, name, remark and mobile number.
 */
package com.dalvetor.weishangyi.bean;

public class RedLiveBean {
    public String obj_id;
    public String name;
    public String remark;
    public String mobile;
}
