/*
 * Read-only configuration reply: an int status, a list of Strings in data, and a Msg holding
 * naming, watermark, contact, payment and sharing settings plus a list of AD entries.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * OEM 信息: 白名单链接与配置
 */
public class SideMenu {

    private int status;
    /**
     * Declared as ArrayList rather than List, so callers receive the concrete type directly.
     */
    private ArrayList<String> data;
    private Msg msg;

    public int getStatus() {
        return status;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public Msg getMsg() {
        return msg;
    }

    public static class Msg {
        private String official_service;
        private String name;
        private String wm_text;
        private String wm_img;
        private String service_tel;
        private String pay_url;
        private String share_type;
        private String pay_type;
        /**
         * Public field with no getter, read and written directly, unlike the private getter-backed
         * fields beside it.
         */
        public List<AD> oem_ad;

        public String getOfficial_service() {
            return official_service;
        }

        public String getName() {
            return name;
        }

        public String getWm_text() {
            return wm_text;
        }

        public String getWm_img() {
            return wm_img;
        }

        public String getService_tel() {
            return service_tel;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getShare_type() {
            return share_type;
        }

        public String getPay_type() {
            return pay_type;
        }

        /**
         * Ad entry of public icon and link Strings with no methods.
         */
        public static class AD {
            public String icon;
            public String link;
        }

    }

}
