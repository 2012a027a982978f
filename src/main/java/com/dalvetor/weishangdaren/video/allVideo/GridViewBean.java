/*
 * Carries one grid cell's video fields. Unlike AllVideoBean.DataBean, the vip flag is named isVip
 * and read_num is a String.
 */
package com.dalvetor.weishangdaren.video.allVideo;

public class GridViewBean {
    private int isVip;
    private String pic_url;
    private String read_num;
    private String title;
    private String video_id;

    public int getIsVip() {
        return isVip;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getRead_num() {
        return read_num;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }
}
