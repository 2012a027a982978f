/*
 * Groups a status, a Msg, a Right, a HasPrivilege and a list of Sides as public mutable fields,
 * with no logic.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class PersonCenterBean {
    public Msg msg;
    public List<Sides> sides;
    /**
     * status and the other Integer fields default to null, and unboxing a null Integer into an int
     * throws NullPointerException.
     */
    public Integer status;
    public Right right;
    public HasPrivilege has_privilege;

    public class Msg {
        public String name;
        public String title;

        public String short_name;
        public Integer user_id;
        public String mobile;
        public String portrait;
        public Integer user_authentic;
        public Integer com_authentic;
        public String bottom_wm;

        public List<String> action;

    }


    public class Sides {
        public String name;
        public Integer id;
        public Integer type;
        public Integer action;
        public String icon;
        public String link;
        public String r_icon;
        /**
         * canClick is a primitive boolean, so it reads false when unset.
         */
        public boolean canClick;
    }

    public class Right {
        public Integer article_edit;
        public Integer top_ad_edit;
        public Integer bottom_ad_edit;
        public Integer is_company_mem;
        public Integer can_paste_link;
    }


    /**
     * HasPrivilege uses primitive ints, so its unset values read 0, not null as in Right.
     */
    public class HasPrivilege {
        public int admin;
        public int adinternalmin;
        public int send;
        public int send_red_zb;

    }
}
