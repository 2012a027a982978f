/*
 * Holds advertisement records. The outer class has no members and only wraps the static nested Ads
 * bean, whose fields are read and written through plain accessors. Values are stored as given with
 * no checks, so an unset string stays null and an unset number stays 0.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 广告
 */
public class AdsBean {


    /**
     * Because Ads is static, it can be created on its own without an enclosing AdsBean instance.
     */
    public static class Ads {
        private String title;
        private String link_to;
        private String show_image;
        private String mobile;
        private String name;
        private int advertising_type;
        private String address;
        private String description;
        private int advertising_id;
        /**
         * The amount is kept as text rather than a number, so no parsing or rounding happens here.
         */
        private String amount;
        private int pageIndex;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink_to() {
            return link_to;
        }

        public void setLink_to(String link_to) {
            this.link_to = link_to;
        }

        public String getShow_image() {
            return show_image;
        }

        public void setShow_image(String show_image) {
            this.show_image = show_image;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAdvertising_type() {
            return advertising_type;
        }

        public void setAdvertising_type(int advertising_type) {
            this.advertising_type = advertising_type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAdvertising_id() {
            return advertising_id;
        }

        public void setAdvertising_id(int advertising_id) {
            this.advertising_id = advertising_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

    }

}
