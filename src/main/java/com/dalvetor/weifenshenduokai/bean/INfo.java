/*
 * Groups one record's values, a nested Material and Fuzzy object and four lists, as public mutable
 * data with no logic.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class INfo {


    public Material material;
    public String name;
    public String portrait;
    /**
     * r_count, t_amount, r_amount and t_count are Strings, while the praise, trample and comment
     * counts are ints, so the Strings need parsing before arithmetic.
     */
    public String r_count;
    public Fuzzy fuzzy;
    public int uid;
    public int type;
    public int status;
    public String msg_id;
    public String pub_time;
    public String t_amount;
    public String r_amount;
    public String t_count;
    public List<Bean> red_logs;
    public int praise_count;
    public int trample_count;
    public int comment_count;
    public List<Comment> comments;
    public List<Bean1> praises;
    public List<Bean2> task_logs;

    public class Fuzzy {
        public int enter;
        public int fuzzy;
    }

    /**
     * Bean, Bean1, Bean2 and Comment declare no members, so their lists convey only how many
     * elements they hold.
     */
    public class Bean {
    }

    public class Bean1 {
    }

    public class Bean2 {
    }

    public class Comment {
    }


    public class Material {
        public String material;
        public String content;
        public String picture;
        public List<String> image;
    }
}
