/*
 * Holds an int status and a list of Msg entries, each with three strings.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class KanHuoNews {

    public int status;
    public List<Msg> msg;

    public class Msg {

        public String portrait;
        public String stamp;
        public String content;
    }
}
