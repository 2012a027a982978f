/*
 * Holds the goods list response: a status, a message and one Data entry per product with its type,
 * name, unit, texts, four price fields, cost, service id and picture.
 */
package com.dalvetor.weishangdaren.activitys.accounting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报单页面商品展示
 */
public class GoodsBean {

    public int status;
    public String msg;
    public List<Data> data;

    public class Data implements Serializable{

        public int type;
        // 商品名称
        public String name;
        // 商品单位
        public String unit;
        public String description;
        // 商品搞笑文案
        public String desc;
        // 商品价格
        public double price;
        public double price1;
        public double price2;
        public double price3;
        // 商品成本价
        public String cost;
        // 商品的serviceId
        public String commodity;
        public String pic;
    }

}
