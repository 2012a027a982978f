/*
 * Holds an order summary: the total price as text and a list of line items, each with name, unit,
 * count, picture file name, description, price, unit price and type.
 */
package com.dalvetor.weishangyi.activitys.accounting.bean;

import java.util.List;

public class OrderlistBean {

    /**
     * list : [{"name":"测试库存无缺货2","unit":"斤","count":2,"commodity":"dfdsf","pic":"3w4OIgVIYpU6S77.jpg","desc":"2","price":"2","unitprice":"4.00","type":13},{"name":"sfd","unit":"3","count":2,"commodity":"d","pic":"bdettTSfmvH101b.jpg","desc":"s","price":"3","unitprice":"6.00","type":5}]
     * price : 10.00
     */

    public String price;
    public List<Info> list;

    public class Info {
        /**
         * name : 测试库存无缺货2
         * unit : 斤
         * count : 2
         * commodity : dfdsf
         * pic : 3w4OIgVIYpU6S77.jpg
         * desc : 2
         * price : 2
         * unitprice : 4.00
         * type : 13
         */

        public String name;
        public String unit;
        /**
         * count is numeric while the prices stay strings. In the sample, unitprice is count times
         * price (2 × 2 = 4.00, 2 × 3 = 6.00), and the top-level price is their sum, 10.00.
         */
        public int count;
        public String commodity;
        public String pic;
        public String desc;
        public String price;
        public String unitprice;
        public int type;
    }
}
