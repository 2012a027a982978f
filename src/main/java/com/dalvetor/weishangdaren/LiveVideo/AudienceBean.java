/*
 * Holds the list of viewers, each with a picture link and a stamp, plus a count. getInfo never
 * returns null.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import java.util.ArrayList;

/**
 * Audience of a live room (api/lb/room/info/), read by Gson.
 */
public class AudienceBean {

    private ArrayList<AudienceInfo> info;
    private Data data;

    public ArrayList<AudienceInfo> getInfo() {
        // When the list is missing, each call returns a new empty list, so items added to it are
        // not kept.
        return info == null ? new ArrayList<AudienceInfo>() : info;
    }

    public Data getData() {
        return data;
    }

    public static class AudienceInfo {
        private String headimgurl;
        private double stamp;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public double getStamp() {
            return stamp;
        }
    }

    /**
     * Data is null if the response has no data object.
     */
    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
