/*
 * Mirrors one feed message as public fields shaped like the sample JSON in its comment, with
 * nested Fuzzy and Material holders and four log or comment lists. The amounts and two of the
 * counts are Strings while the other counts are ints, so code that sums or compares them must
 * parse the Strings first. The element types of the four lists declare no fields, so those lists
 * keep only how many entries arrived.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 组装数据
 */

public class INfo {

    /**
     * fuzzy : {"enter":0,"fuzzy":0}
     * material : {"image":["http://pic.job1001.net/upload/images/8362.gif","http://img5.imgtn.bdimg.com/it/u=663801496,656255646&fm=21&gp=0.jpg"],"picture":"http://f.hiphotos.baidu.com/zhidao/pic/item/60d0f703918fa0ec76ee509b279759ee3d6ddba8.jpg","content":"送礼天机，尺寸超大，颜色丰富","url":"http://www.hupu.com/"}
     * uid : 20
     * msg_id : 1483606087
     * status : 0
     * type : 3
     * name : TestUser
     * pub_time : 1483606087
     * portrait : http://203.0.113.10:8090/COMPANY/test.jpg
     * praise_count : 0
     * praises : []
     * red_logs : [{"red_id":"1483584797","name":"TestUser","portrait":"http://203.0.113.10:8090/COMPANY/test.jpg","amount":"88.35"},{"red_id":"1483584797","name":"TestUser","portrait":"http://203.0.113.10:8090/COMPANY/test.jpg","amount":"200.35"}]
     * task_logs : [{"name":"sssssssssssss","portrait":"","stamp":0,"now":1483665629,"type":"1","todo":"64","red_id":"1483584797","comment_id":"","content":"","r_uid":"7","r_name":"sssssssssssss","r_portrait":"","c_uid":"","c_portrait":"","c_name":""}]
     * comment_count : 0
     * comments : []
     * r_amount : 200.35
     * r_count : 2
     * t_amount : 97.88
     * t_count : 13
     * trample_count : 0
     */

    public Material material;
    /**
     * type is an int code; the sample shows 3, and nothing in this class says what each value
     * means.
     */
    public int type;
    public String portrait;
    /**
     * fuzzy is an object here that holds two int flags, enter and fuzzy, both 0 in the sample.
     */
    public Fuzzy fuzzy;
    public String msg_id;
    public int status;
    public String pub_time;
    public int comment_count;
    /**
     * Decimal amounts such as the sample's 200.35 stay as Strings, so no floating-point rounding
     * happens until a caller parses them.
     */
    public String r_amount;
    public String r_count;
    public String t_amount;
    public String t_count;
    public int praise_count;
    public int trample_count;
    public String name;
    public List<Bean1> praises;
    public List<Bean> red_logs;
    public List<Bean2> task_logs;
    public List<Comment> comments;
    public int uid;

    public class Fuzzy {
        /**
         * enter : 0
         * fuzzy : 0
         */

        public int enter;
        public int fuzzy;
    }

    public class Material {
        /**
         * image : ["http://pic.job1001.net/upload/images/8362.gif","http://img5.imgtn.bdimg.com/it/u=663801496,656255646&fm=21&gp=0.jpg"]
         * picture : http://f.hiphotos.baidu.com/zhidao/pic/item/60d0f703918fa0ec76ee509b279759ee3d6ddba8.jpg
         * content : 送礼天机，尺寸超大，颜色丰富
         * url : http://www.hupu.com/
         */

        public String picture;
        public String content;
        public String material;
        public List<String> image;
    }

    public class Bean2 {
    }

    public class Bean {
    }

    public class Comment {
    }

    public class Bean1 {
    }
}
