/*
 * Holds part of a submitted order: a total price and, per item, its service id, name, unit, price,
 * picture, count, unit price, type and description.
 */
package com.dalvetor.weishangdaren.activitys.accounting.bean;

import java.util.List;

/**
 * 提交订单信息中的部分数据
 */
public class OrderlistBean {

    public String price;
    public List<Info> list;

    public class Info {

        // 商品的serviceId
        public String commodity;
        // 商品名称
        public String name;
        public String unit;
        public String price;
        // 商品图片
        public String pic;
        // 商品数量
        public int count;
        // 商品单价
        public String unitprice;
        public int type;
        public String desc;
    }
}
