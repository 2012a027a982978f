/*
 * Holds a courier list response, a status code plus shipper name and code pairs, with field names
 * matching the keys in the sample JSON.
 */
package com.dalvetor.weishangyi.activitys.accounting.bean;

import java.util.List;

public class CourierInfo {


    /**
     * status : 200
     * data : [{"ShipperName":"快捷快递","ShipperCode":"FAST"},{"ShipperName":"Fedex国际快递","ShipperCode":"FEDEX"},{"ShipperName":"EMS","ShipperCode":"EMS"},{"ShipperName":"顺丰10000","ShipperCode":"SF"},{"ShipperName":"EUB","ShipperCode":"EUB"}]
     */

    public int status;
    public List<Info> data;


    /**
     * Info is a non-static inner class, so each instance needs an enclosing CourierInfo.
     */
    public class Info {
        /**
         * ShipperName : 快捷快递
         * ShipperCode : FAST
         */
        public String ShipperName;
        public String ShipperCode;
    }
}
