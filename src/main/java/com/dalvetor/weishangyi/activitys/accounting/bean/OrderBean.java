/*
 * Models an order list response: a status, three image name parts (prefix, suffix, replace) and
 * entries that each pair a list of bills with a total. Bill implements Serializable, and every
 * bill value, including price, fees, commission and income, is kept as a string.
 */
package com.dalvetor.weishangyi.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {

    public int status;
    public Image image;
    public List<Data> data;

    public class Image {

        public String replace;
        public String suffix;
        public String prefix;
    }

    /**
     * Data and its nested classes are non-static, so each instance holds a reference to its
     * enclosing object.
     */
    public class Data {

        public List<Bill> bill;
        public Total total;

        public class Bill implements Serializable{

            public String commodity;
            public String area;
            public String city;
            public String province;
            public String mobile;
            public String remark;
            public String pic;
            public String cost;
            public String name;
            public String address;
            public String price;
            public String bill;
            public String express_fee;
            public String expCode;
            public String expNum;

            public String traces;
            public String commission;
            public String income;
        }

        public class Total {

            public String date;
            public String msg;
        }
    }
}
