package com.dalvetor.weishangdaren.bean;

import java.util.List;

public class KanHuoNews {
    /**
     * status : 0
     * msg : [{"content":"也没有，先做软文之利用文章做大伞的含义  另外还是大陆  率很长时间的","portrait":"http://10.10.10.10/qh.server.com/base/images/head.jpg","stamp":"1483846191"}]
     */

    public int status;
    public List<Msg> msg;

    public class Msg {
        /**
         * content : 也没有，先做软文之利用文章做大伞的含义  另外还是大陆  率很长时间的
         * portrait : http://10.10.10.10/qh.server.com/base/images/head.jpg
         * stamp : 1483846191
         */

        public String content;
        public String portrait;
        public String stamp;
    }
}
