/*
 * Holds a parsed topic response: status and msg as strings, an image map from string keys to
 * string values, and a list of topic entries, each with an optional nested content block. All
 * types expose getters only.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import java.util.List;
import java.util.Map;

public class IndexTopicBean {

    private String status;
    private String msg;
    private Map<String, String> image;
    private List<InfoBean> info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getImage() {
        return image;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One topic entry; even pv, comment and vip are kept as strings, so callers convert them
     * before any arithmetic.
     */
    public static class InfoBean {
        private String id;
        private String time;
        private String type;
        private String title;
        private String pv;
        private String comment;
        private String avatar;
        private String vip;
        private String img;
        private ContentBean content;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPv() {
            return pv;
        }

        public String getComment() {
            return comment;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVip() {
            return vip;
        }

        public String getImg() {
            return img;
        }

        public ContentBean getContent() {
            return content;
        }

        /**
         * Content of an entry: a text and a list of image strings, separate from the entry's
         * single img.
         */
        public static class ContentBean {
            private String text;
            private List<String> img;

            public String getText() {
                return text;
            }

            public List<String> getImg() {
                return img;
            }
        }
    }
}
