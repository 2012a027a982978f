/*
 * Holds a single name string, exposed read-only.
 */
package com.dalvetor.weishangdaren.video.allVideo;

public class TextViewBean {
    private String name;

    public String getName() {
        return name;
    }
}
