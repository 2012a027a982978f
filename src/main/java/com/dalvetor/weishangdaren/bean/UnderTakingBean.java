/*
 * Mirrors a list response: an int status and a list of Msg entries, each with an id, type, title,
 * summary, cover, industry, pv, reward, portrait and author. The numeric-looking id and reward
 * values are kept as Strings.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

public class UnderTakingBean {


    /**
     * status : 0
     * msg : [{"id":"1483159426","type":2,"title":"干货大伞","summary":"大傘店 大傘店 dddd   已破億同時連網人數","cover":"http://cdn.example/owl.jpg","industry":"美容行业","pv":777777600,"reward":"1000.00","portrait":"","author":"TestAuthor"},{"id":"148316671111","type":1,"title":"视频无1111u","summary":"梵蒂冈","cover":"http://cdn.example/hawk.jpg","industry":"其他","pv":0,"reward":"4536.00","portrait":"","author":"TestAuthor"},{"id":"1483246149","type":1,"title":"视频无11111","summary":"梵蒂冈","cover":"http://cdn.example/owl.jpg","industry":"其他","pv":0,"reward":"1000.00","portrait":"","author":"TestAuthor"},{"id":"1483246735","type":1,"title":"视频无","summary":"梵蒂冈","cover":"http://cdn.example/hawk.jpg","industry":"其他","pv":0,"reward":"5000.00","portrait":"","author":"TestAuthor"},{"id":"1483606429","type":1,"title":"42432","summary":"","cover":"http://203.0.113.10:8090/COMPANY/test.jpg","industry":"教育培训","pv":"35","reward":"单笔最低：500.00","portrait":"http://203.0.113.10:8090/COMPANY/test.jpg","author":"TestUser"}]
     */

    public int status;
    public List<Msg> msg;

    /**
     * Msg is a non-static inner class, so each entry is tied to an enclosing UnderTakingBean.
     */
    public class Msg {
        /**
         * id : 1483159426
         * type : 2
         * title : 干货大伞
         * summary : 大傘店 大傘店 dddd   已破億同時連網人數
         * cover : http://cdn.example/owl.jpg
         * industry : 美容行业
         * pv : 777777600
         * reward : 1000.00
         * portrait :
         * author : TestAuthor
         */

        public String id;
        public int type;
        public String title;
        public String summary;
        public String cover;
        public String industry;
        /**
         * pv is an int; the sample's 777777600 is below Integer.MAX_VALUE (2147483647), so it
         * fits.
         */
        public int pv;
        /**
         * reward is a String, so it can hold text beyond a number, like the last sample entry's
         * prefixed value; parse it only after checking its form.
         */
        public String reward;
        public String portrait;
        public String author;
    }

}
