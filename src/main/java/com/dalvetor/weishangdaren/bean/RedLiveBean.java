package com.dalvetor.weishangdaren.bean;

public class RedLiveBean {
    /**
     * obj_id : 1483603829
     * mobile : 13800000000
     * name : TestUser
     * remark : 我是谁
     */

    public String obj_id;
    public String mobile;
    public String name;
    public String remark;

}
