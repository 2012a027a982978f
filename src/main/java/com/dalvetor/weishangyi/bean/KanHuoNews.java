/*
 * Carries an int status and a list of messages, each with portrait, content and stamp Strings.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class KanHuoNews {

    public int status;
    public List<Msg> msg;

    public class Msg {


        public String portrait;
        public String content;
        public String stamp;
    }
}
