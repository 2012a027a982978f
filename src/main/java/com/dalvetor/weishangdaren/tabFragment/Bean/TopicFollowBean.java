/*
 * Holds a response made of a string status and an info object with a count and a list of entries,
 * and each entry may carry its own list of LogBean records. Every value, counts and flags
 * included, is kept as a String, so callers must parse numbers themselves. Callers must also
 * handle null for any absent field. LogBean is a static member of the outer class rather than of
 * the entry class, and it is the only class here with setters.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

import java.util.List;

public class TopicFollowBean {

    /**
     * status is a String here, unlike the int status in the other beans.
     */
    private String status;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * count is a String; Integer.parseInt on it fails for null or non-digit text.
         */
        private String count;
        /**
         * Returns null when the field was never set, so check it before iterating.
         */
        private List<FInfoBean> fInfo;

        public String getCount() {
            return count;
        }

        public List<FInfoBean> getFInfo() {
            return fInfo;
        }

        /**
         * One entry. Its type, id, flags such as vip and praised, and counts such as praise and
         * count are all strings.
         */
        public static class FInfoBean {
            private String type;
            private String id;
            private String vip;
            private String praise;
            private String praised;
            private String avatar;
            private String name;
            private String time;
            private String text;
            private String userLink;
            private String duration;
            private String link;
            private String count;
            private String desc;
            /**
             * This entry's records, typed with LogBean from the outer class.
             */
            private List<LogBean> log;

            public String getType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public String getVip() {
                return vip;
            }

            public String getPraise() {
                return praise;
            }

            public String getPraised() {
                return praised;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getText() {
                return text;
            }

            public String getUserLink() {
                return userLink;
            }

            public String getDuration() {
                return duration;
            }

            public String getLink() {
                return link;
            }

            public String getCount() {
                return count;
            }

            public String getDesc() {
                return desc;
            }

            public List<LogBean> getLog() {
                return log;
            }
        }
    }

    /**
     * Declared on TopicFollowBean, so FInfoBean can refer to it without qualification. It is the
     * only class here with setters, so its records can be changed in place.
     */
    public static class LogBean {
        /**
         * price and currency stay as text and must be parsed before any arithmetic.
         */
        private String price;
        private String currency;
        private String desc;
        private String name;
        private String uid;
        private String type;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
