/*
 * Holds an order list response. Each Data entry pairs a Total, with a date and a message, with the
 * list of Bill records under it. Image carries prefix, suffix and replace strings for the whole
 * response.
 */
package com.dalvetor.weishangdaren.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报单界面展现订单Bean
 */
public class OrderBean {

    public int status;
    public List<Data> data;
    public Image image;

    public class Data {

        public Total total;
        public List<Bill> bill;

        public class Total {

            public String date;
            public String msg;
        }

        /**
         * Every bill field is a String, amounts and fees included, so callers must parse them
         * before doing any arithmetic.
         */
        public class Bill implements Serializable {

            public String bill;
            public String area;
            public String province;
            public String city;
            public String address;
            // 购买人
            public String mobile;
            // 购买人姓名
            public String name;
            public String commodity;
            public String price;
            public String cost;
            public String express_fee;
            public String traces;
            public String expNum;
            public String expCode;
            public String income;
            public String remark;
            public String commission;
            public String pic;
        }
    }

    public class Image {

        public String prefix;
        public String suffix;
        public String replace;
    }
}
