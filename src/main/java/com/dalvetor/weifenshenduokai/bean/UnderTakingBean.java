/*
 * Holds an int status and a list of Msg entries.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class UnderTakingBean {

    public int status;
    public List<Msg> msg;

    public class Msg {

        /**
         * pv and type are ints, while reward is a String and must be parsed before arithmetic.
         */
        public int pv;
        public String cover;
        public String title;
        public int type;
        public String reward;
        public String summary;
        public String author;
        public String id;
        public String portrait;
        public String industry;
    }
}
