package com.dalvetor.weishangyi.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean {
    /**
     * msg : 无数据
     * status : 100
     */

    public String msg;
    public int status;
    public List<Data> data;

    public class Data implements Serializable{
        /**
         * price : 70
         * cost : 70
         * pic : false
         * desc : 指得到佐证
         * price3 : 50
         * price2 : 60
         * unit : 件
         * type : 11
         * description : fsdfdsf
         * commodity : asdfsadfa
         * name : accccc
         * price1 : 60
         */

        public double price;
        public String cost;
        public String pic;
        public String desc;
        public double price3;
        public double price2;
        public String unit;
        public int type;
        public String description;
        public String commodity;
        public String name;
        public double price1;
    }
}
