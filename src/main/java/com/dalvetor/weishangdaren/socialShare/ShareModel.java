/*
 * Holds the content for one share: a type code, title, text, link, local image path and remote
 * image URL. It has no setters or constructor arguments, so every field reads as 0 or null unless
 * something outside these methods assigns it.
 */
package com.dalvetor.weishangdaren.socialShare;

/**
 * 分享内容：分享类型、标题、文字、链接、本地图片、网络图片
 */
public class ShareModel {

    private int shareType;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
