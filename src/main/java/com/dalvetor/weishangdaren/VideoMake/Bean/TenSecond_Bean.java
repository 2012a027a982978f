/*
 * Read-only model of a nested list: each DataBean is a named group whose content holds ContentBean
 * entries with a template id, an int vip value, two picture fields and an audio link. With no
 * setters, each field keeps its Java default, null or 0, unless set by code outside these classes.
 */
package com.dalvetor.weishangdaren.VideoMake.Bean;

import java.util.List;

public class TenSecond_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ContentBean> content;

        public String getName() {
            return name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String temp_id;
            private int vip;
            private String pic_min;
            private String pic_url;
            private String audio_link;

            public String getTemp_id() {
                return temp_id;
            }

            public int getVip() {
                return vip;
            }

            public String getPic_min() {
                return pic_min;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getAudio_link() {
                return audio_link;
            }
        }
    }
}
