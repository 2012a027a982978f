/*
 * Public-field holder of a status code, an Info record of account details, and a Dynamic record
 * with content, head, name, link, desc and an integer red.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class PersonalStateBean {

    public int status;

    public Info info;

    public Dynamic dynamic;

    public class Info {
        public String wx_account;
        public String signature;
        public int vip;
    }

    public class Dynamic {
        public String content;
        public String head;
        public String name;
        public String link;
        public String desc;
        public int red;
    }
}
