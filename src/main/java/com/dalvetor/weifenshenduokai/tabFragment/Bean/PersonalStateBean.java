/*
 * Data holder pairing a status code with two inner records, one of an int and two strings, one of
 * five strings and an int.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class PersonalStateBean {

    public int status;
    public Info info;
    public Dynamic dynamic;

    public class Info {

        public int vip;
        public String signature;
        public String wx_account;

    }

    public class Dynamic {

        public String head;
        public String link;
        public String name;
        public int red;
        public String content;
        public String desc;

    }
}
