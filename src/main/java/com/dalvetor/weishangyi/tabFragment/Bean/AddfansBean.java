/*
 * Plain data holder: a numeric status plus one nested Info record of flags, counts, a link and an
 * icon.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class AddfansBean {

    public int status;

    public Info info;

    public class Info {
        public boolean show;
        public int fCount;
        public int fAdd;
        public int gCount;
        public int gAdd;
        public String link;
        public String icon;
    }
}
