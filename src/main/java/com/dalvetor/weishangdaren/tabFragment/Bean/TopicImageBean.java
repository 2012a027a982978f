/*
 * Holds an image's link, type and align as strings; toString joins type, link and align with no
 * separator between them.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class TopicImageBean {

    public String link;
    public String type;
    public String align;

    @Override
    public String toString() {
        return type + link + align;
    }
}
