/*
 * Holds the data for one video entry in eight string fields and an integer video_id, each with a
 * plain getter and setter and no checks. Unset strings stay null. The snake_case field and
 * accessor names are kept as they stand, so any code that fills this class by those names depends
 * on them.
 */
package com.dalvetor.weishangdaren.forwardVideo;

public class Thing {
    private String category_img;
    private String screen;
    private String category;
    private String name;
    private String duration;
    private String url;
    private String pub_time;
    private String et_water;
    /**
     * A primitive int, so an entry whose id was never set reads as 0 rather than null.
     */
    private int video_id;

    public String getCategory_img() {
        return category_img;
    }

    public void setCategory_img(String category_img) {
        this.category_img = category_img;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getEt_water() {
        return et_water;
    }

    public void setEt_water(String et_water) {
        this.et_water = et_water;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }
}
