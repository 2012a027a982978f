/*
 * Holds a room's chat entries, each with sender, type, text, description, picture links and time.
 * getMsg never returns null.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import java.util.ArrayList;

/**
 * Chat log of a live room (api/gain/chat/log/), read by Gson.
 */
public class LiveVideoMessage {

    private ArrayList<MSG> msg;

    public ArrayList<MSG> getMsg() {
        // When the list is missing, each call returns a new empty list, so items added to it are
        // not kept.
        return msg == null ? new ArrayList<MSG>() : msg;
    }

    public static class MSG {
        private String name;
        /**
         * The field name is the JSON key as Gson reads it by default.
         */
        private int _type;
        private String content;
        private String description;
        /**
         * Public and without a getter, unlike the other fields, so callers read it directly.
         */
        public String material;
        private String headimg;
        private long stamp;

        public String getName() {
            return name;
        }

        public int get_type() {
            return _type;
        }

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public String getHeadimg() {
            return headimg;
        }

        public long getStamp() {
            return stamp;
        }
    }
}
