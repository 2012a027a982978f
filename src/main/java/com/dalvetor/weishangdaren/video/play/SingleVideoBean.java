/*
 * Holds one video's detail response: the status, the video data with its timed text entries, and
 * the poster's info. Apart from the content list and the ContentBean fields, values have no
 * setters and come only from parsing.
 */
package com.dalvetor.weishangdaren.video.play;

import java.util.List;

public class SingleVideoBean {
    private int status;
    private DataBean data;
    private PersonBean person;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public PersonBean getPerson() {
        return person;
    }

    /**
     * The video id, playable link, title, like count and the list of text entries.
     */
    public static class DataBean {
        private String video_id;
        private String video_link;
        private String title;
        private int praise;
        private List<ContentBean> content;

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_link() {
            return video_link;
        }

        public String getTitle() {
            return title;
        }

        public int getPraise() {
            return praise;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * A non-static inner class, so each instance needs an enclosing DataBean to be created.
         */
        public class ContentBean {
            private String text;
            private int time;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }

    /**
     * The poster's WeChat-style id, avatar URL and user id as strings.
     */
    public static class PersonBean {
        private String wx_id;
        private String head_portrait;
        private String uid;

        public String getWx_id() {
            return wx_id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getUid() {
            return uid;
        }
    }
}
