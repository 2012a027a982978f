/*
 * Holder for a status code and a list of templates, each with two picture URLs, an id and a
 * selection flag.
 */
package com.dalvetor.weishangdaren.VideoMake.Bean;

import java.util.List;

public class GifTemplateBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic_url;
        private String pic_min;
        private String temp_id;
        /**
         * The only field with a setter. It defaults to false, so each item starts unselected.
         */
        private boolean select;

        public String getPic_url() {
            return pic_url;
        }

        public String getPic_min() {
            return pic_min;
        }

        public String getTemp_id() {
            return temp_id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
