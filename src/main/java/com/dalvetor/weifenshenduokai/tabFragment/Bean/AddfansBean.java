/*
 * Plain data holder: a status code plus one nested Info record of four counts, a flag and two
 * strings.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class AddfansBean {

    public int status;
    public Info info;

    public class Info {

        public int fCount;
        public int fAdd;
        public int gCount;
        public int gAdd;
        public String icon;
        public boolean show;
        public String link;

    }
}
