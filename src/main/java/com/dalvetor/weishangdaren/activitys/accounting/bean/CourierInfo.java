/*
 * Holds a courier list response: a status code and, per shipper, its code and name.
 */
package com.dalvetor.weishangdaren.activitys.accounting.bean;

import java.util.List;

public class CourierInfo {
    public List<Info> data;

    public int status;

    public class Info{
        public String ShipperCode;
        public String ShipperName;
    }
}
