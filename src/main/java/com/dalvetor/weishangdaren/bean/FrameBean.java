/*
 * Read-only holder for a list of frame templates: an int status and a list of Models, each with
 * image Strings and a list of TextStyle entries. There are only getters, so a fresh instance
 * reports status 0 and null lists until its fields are filled from outside.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 图片相框模板
 */
public class FrameBean {

    private int status;
    private List<Models> models;

    public int getStatus() {
        return status;
    }

    public List<Models> getModels() {
        return models;
    }

    /**
     * One template; free is a String rather than a boolean or int, so callers compare it as text.
     */
    public static class Models {
        private String thumbnail;
        private String frame;
        private String material;
        private String free;
        private List<TextStyle> text_style;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getFrame() {
            return frame;
        }

        public String getMaterial() {
            return material;
        }

        public String getFree() {
            return free;
        }

        public List<TextStyle> getText_style() {
            return text_style;
        }

    }

    /**
     * Text placement for a template; size, color and both coordinates are Strings and must be
     * parsed before drawing.
     */
    public static class TextStyle {
        private String name;
        private String size;
        private String color;
        private String coordinateX;
        private String coordinateY;

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }

        public String getCoordinateX() {
            return coordinateX;
        }

        public String getCoordinateY() {
            return coordinateY;
        }

    }

}
