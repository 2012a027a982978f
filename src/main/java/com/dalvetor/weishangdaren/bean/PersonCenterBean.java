/*
 * Mirrors the personal-center response: a status, the user's profile in Msg, privilege and right
 * flags, and a list of side entries. Most numbers are Integer wrappers that stay null when never
 * set, so unboxing one in a comparison or in arithmetic throws NullPointerException; HasPrivilege
 * alone uses int, which defaults to 0. Every nested class is a non-static inner class, so each
 * instance is tied to an enclosing PersonCenterBean.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 个人中心数据
 */

public class PersonCenterBean {

    /**
     * status : 0
     * msg : {"user_id":8,"name":"TestUser","portrait":"http://cdn.example/avatar.jpg","bottom_wm":"与微商大人员工约稿","short_name":"222","mobile":"13800000000","title":"T","action":["","10102","10105"],"com_authentic":0,"user_authentic":0}
     * has_privilege : {"adinternalmin":1,"admin":1,"send":1,"send_red_zb":0}
     * right : {"artivle_edit":1,"top_ad_edit":1,"bottom_ad_edit":1,"can_paste_link":1,"is_company_mem":0}
     * sides : [{"name":"打赏设置","icon":"http://10.10.10.10:8091/hl.server.com/base/images/icon_home_my.png","link":"daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.DaShangActivity","id":1,"type":"1","action":0,"r_icon":""},{"name":"认证","icon":"http://cdn.example/browserPost.png","link":"daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.UserAuthApplyActivity","id":3,"type":"9","action":0,"r_icon":""},{"name":"系统云客服","icon":"http://10.10.10.10:8092/qh.server.com/images/kefu.png","link":"","id":4,"type":"3","action":10105,"r_icon":""},{"name":"意见反馈","icon":"http://10.10.10.10:8091/hl.server.com/base/images/icon_home_my.png","link":"daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.SettingsActivity","id":6,"type":"3","action":10102,"r_icon":""},{"name":"好友邀请","icon":"http://10.10.10.10:8091/hl.server.com/base/images/icon_home_my.png","link":"daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.ShareActivity","id":11,"type":"2","action":0,"r_icon":""},{"name":"商家认证","icon":"http://10.10.10.10:8091/hl.server.com/base/images/icon_home_my.png","link":"daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.ShangjiaAuthActivity","id":14,"type":"9","action":0,"r_icon":""}]
     */

    public Integer status;
    /**
     * msg is one object here, unlike the list-shaped msg in the other response beans.
     */
    public Msg msg;
    public HasPrivilege has_privilege;
    public Right right;
    /**
     * sides keeps the entries in list order; in the sample, one entry has an empty link and a
     * nonzero action.
     */
    public List<Sides> sides;


    /**
     * As an inner class, Msg needs an enclosing PersonCenterBean instance to be created, as in
     * outer.new Msg().
     */
    public class Msg {
        /**
         * user_id : 8
         * name : TestUser
         * portrait : http://cdn.example/avatar.jpg
         * bottom_wm : 与微商大人员工约稿
         * short_name : 222
         * mobile : 13800000000
         * title : T
         * action : ["","10102","10105"]
         * com_authentic : 0
         * user_authentic : 0
         */

        public Integer user_id;
        public String name;
        public String portrait;
        public String bottom_wm;
        public String short_name;
        public String mobile;
        public String title;
        public Integer com_authentic;
        public Integer user_authentic;
        /**
         * action is a list of Strings that may include empty entries, as the sample's first
         * element shows.
         */
        public List<String> action;
    }

    /**
     * All four flags are int, so an unset flag reads as 0 rather than null.
     */
    public class HasPrivilege {
        /**
         * adinternalmin : 1
         * admin : 1
         * send : 1
         * send_red_zb : 0
         */

        public int adinternalmin;
        public int admin;
        public int send;
        public int send_red_zb;
    }

    public class Right {
        /**
         * artivle_edit : 1
         * top_ad_edit : 1
         * bottom_ad_edit : 1
         * can_paste_link : 1
         * is_company_mem : 0
         */

        public Integer article_edit;
        public Integer top_ad_edit;
        public Integer bottom_ad_edit;
        public Integer can_paste_link;
        public Integer is_company_mem;
    }

    public class Sides {
        /**
         * name : 打赏设置
         * icon : http://10.10.10.10:8091/hl.server.com/base/images/icon_home_my.png
         * link : daoremu://daorenle?method=Auth&direction=cn.com.hleb.qinghuo.ui.my.DaShangActivity
         * id : 1
         * type : 1
         * action : 0
         * r_icon :
         */

        public String name;
        public String icon;
        public String link;
        public Integer id;
        public Integer type;
        public Integer action;
        /**
         * r_icon is an empty string in every sample entry.
         */
        public String r_icon;
        /**
         * canClick has no key in the sample; as a boolean field it is false until set.
         */
        public boolean canClick;
    }
}
