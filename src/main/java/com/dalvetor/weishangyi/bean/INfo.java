/*
 * Holds one posted message: the poster's uid, name and portrait, praise, trample and comment
 * counts, amount and count values partly kept as Strings, a Material body and a Fuzzy holding two
 * ints, plus lists of comments, praises and logs.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class INfo {

    public Material material;

    public Fuzzy fuzzy;

    public int uid;
    public int praise_count;
    public String portrait;
    public String t_count;
    public int type;
    public int status;
    public String t_amount;
    public String r_amount;
    public String r_count;
    public String pub_time;
    public String name;
    public String msg_id;
    public int trample_count;
    public int comment_count;
    public List<Comment> comments;
    public List<Bean1> praises;

    public List<Bean> red_logs;
    public List<Bean2> task_logs;

    /**
     * Comment, Bean, Bean1 and Bean2 declare no fields, so the lists typed with them carry no
     * per-element data.
     */
    public class Comment {
    }

    public INfo() {
    }

    public class Bean2 {
    }

    public class Bean {
    }

    public class Bean1 {
    }


    public class Material {
        public String picture;
        public List<String> image;

        public String material;
        public String content;

    }

    public class Fuzzy {
        public int enter;
        public int fuzzy;

    }
}
