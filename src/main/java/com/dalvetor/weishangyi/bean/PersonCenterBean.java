/*
 * Holds one person-centre response: an Integer status, a Msg with user identity and display
 * fields, a Right with Integer permission values, a Sides list of entries each with action, type,
 * id, name, icon and link, and a HasPrivilege with int values.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class PersonCenterBean {

    /**
     * Integer fields stay null when unset, and unboxing a null into an int throws
     * NullPointerException, unlike the int fields in HasPrivilege, which default to 0.
     */
    public Integer status;

    public Msg msg;
    public Right right;

    public List<Sides> sides;

    public class Sides {

        public Integer action;
        public Integer type;
        public String icon;

        public String link;
        public String r_icon;
        public Integer id;

        public String name;
        public boolean canClick;


    }
    public class Msg {
        public Integer user_authentic;
        public Integer user_id;
        public String mobile;
        public String name;
        public String portrait;
        public List<String> action;
        public String title;
        public String bottom_wm;
        public Integer com_authentic;
        public String short_name;
    }
    public class Right {

        public Integer is_company_mem;
        public Integer top_ad_edit;
        public Integer can_paste_link;
        public Integer article_edit;
        public Integer bottom_ad_edit;

    }


    public HasPrivilege has_privilege;

    public class HasPrivilege {
        public int admin;
        public int adinternalmin;
        public int send;
        public int send_red_zb;
    }
}
