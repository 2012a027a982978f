/*
 * Carries a picture URL and a selection flag; only the flag has a setter, so pic_url is read-only
 * to callers.
 */
package com.dalvetor.weishangdaren.VideoMake.Bean;

public class TemplateBean {

    public static class DataBean {
        private String pic_url;
        private boolean select;

        public String getPic_url() {
            return pic_url;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
