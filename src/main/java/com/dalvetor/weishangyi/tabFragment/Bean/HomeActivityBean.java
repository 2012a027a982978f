/*
 * Public-field data holder grouping a status code, one Info2 record and twelve lists of small
 * nested records, most of which hold just an icon and a link.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

import java.util.List;

public class HomeActivityBean {

    public int status;
    /**
     * The only section that is not a list; like every list field it stays null until assigned.
     */
    public Info2 info2;
    public List<Info6> info6;
    public List<Info7> info7;
    public List<Info8> info8;
    public List<Info9> info9;
    public List<Info10> info10;
    public List<Info11> info11;
    public List<Info12> info12;
    public List<Info13> info13;
    public List<Info14> info14;
    public List<Info1> info1;
    public List<Info3> info3;
    public List<Info15> info15;

    /**
     * The nested types are non-static inner classes, so building one directly in code needs an
     * existing HomeActivityBean instance.
     */
    public class Info6 {
        public String icon;
        public String link;
    }

    public class Info7 {
        public String icon;
        public String link;
    }

    public class Info8 {
        public String icon;
        public String link;
    }

    public class Info9 {
        public String icon;
        public String link;
    }

    public class Info10 {
        public String icon;
        public String link;
    }

    public class Info11 {
        public String icon;
        public String name;
        public String link;
    }

    public class Info12 {
        public String icon;
        public String link;
    }

    public class Info13 {
        public String link;
        public String icon;
    }

    /**
     * Unlike its siblings, Info14 carries an icon only, with no link.
     */
    public class Info14 {
        public String icon;
    }

    public class Info2 {
        public String icon;
        public String link;
        public String next;
        public int remainder;
        public int nIndex;
        /**
         * lottery is a plain list of strings, and nothing here relates it to nIndex or remainder.
         */
        public List<String> lottery;
    }

    public class Info1 {
        public String text;
        public String icon;
        public String link;
        public int red;
    }

    public class Info3 {
        public String icon;
        public String link;
    }

    public class Info15 {
        public String link;
        public String name;
        public String icon;
    }
}
