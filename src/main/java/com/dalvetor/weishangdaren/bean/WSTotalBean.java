/*
 * Read-only course detail reply: String status and msg, a ShareBean with a link, share text, share
 * picture and QR-code size and position, and an InfoBean with mentor, title, praise and image
 * fields plus a list of BodyBean content items.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 课程详情
 */
public class WSTotalBean {

    private String status;
    private String msg;
    private ShareBean share;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ShareBean getShare() {
        return share;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * qrcode_size, qrcode_x and qrcode_y are Strings, so placing a QR code by them needs
     * conversion to numbers first.
     */
    public static class ShareBean {
        private String link;
        private String share_doc;
        private String share_pic;
        private String qrcode_size;
        private String qrcode_x;
        private String qrcode_y;

        public String getLink() {
            return link;
        }

        public String getShare_doc() {
            return share_doc;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getQrcode_size() {
            return qrcode_size;
        }

        public String getQrcode_x() {
            return qrcode_x;
        }

        public String getQrcode_y() {
            return qrcode_y;
        }

    }

    public static class InfoBean {
        private String avatar;
        private String mentorName;
        private String pv;
        private String link;
        private String praise;
        /**
         * praise and praised are both Strings; praised is not a boolean, so callers compare its
         * text.
         */
        private String praised;
        private String title;
        /**
         * Read through gettName, whose name keeps the field's lower-case t as written.
         */
        private String tName;
        private String img;
        private List<BodyBean> body;

        public String getAvatar() {
            return avatar;
        }

        public String getMentorName() {
            return mentorName;
        }

        public String getPv() {
            return pv;
        }

        public String getLink() {
            return link;
        }

        public String getPraise() {
            return praise;
        }

        public String getPraised() {
            return praised;
        }

        public String getTitle() {
            return title;
        }

        public String gettName() {
            return tName;
        }

        public String getImg() {
            return img;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        /**
         * Has the same type, link and durationAndroid Strings as WSCheckBean's CourseBean but is a
         * separate class, so a list of one cannot be assigned to the other.
         */
        public static class BodyBean {
            private String type;
            private String link;
            private String durationAndroid;

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }

            public String getDurationAndroid() {
                return durationAndroid;
            }

        }

    }

}
