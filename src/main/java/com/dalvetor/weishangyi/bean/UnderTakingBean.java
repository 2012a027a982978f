/*
 * Holds an int status and a list of Msg entries, each with title, author, summary, cover,
 * industry, reward, id and an int pv.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class UnderTakingBean {

    public int status;

    public List<Msg> msg;

    public class Msg {
        public String reward;
        public String portrait;
        public String summary;
        public String title;
        public String author;
        public int type;
        public String cover;
        public String id;
        public String industry;
        public int pv;
    }
}
