/*
 * Mutable model of a contact list: an is_open string, a count string and a list of
 * SingleContactsBean entries, each with name, mobile, lever, sex, logo and count strings. Flags
 * and numbers are all held as strings, so callers parse them themselves.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import java.util.ArrayList;

/**
 * 加粉联系人列表
 */
public class ContactsBean {

    private String is_open;
    private String count;
    /**
     * Starts as an empty list, so getSinglContactsBeans is non-null until setSinglContactsBeans is
     * given null.
     */
    private ArrayList<SingleContactsBean> singlContactsBeans = new ArrayList<>();

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this bean directly.
     */
    public ArrayList<SingleContactsBean> getSinglContactsBeans() {
        return singlContactsBeans;
    }

    public void setSinglContactsBeans(ArrayList<SingleContactsBean> singlContactsBeans) {
        // Stores the passed reference, so later changes to that list show up here too.
        this.singlContactsBeans = singlContactsBeans;
    }

    public static class SingleContactsBean {
        private String name;
        private String mobile;
        private String lever;
        private String sex;
        private String logo;
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLever() {
            return lever;
        }

        public void setLever(String lever) {
            this.lever = lever;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
