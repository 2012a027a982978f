/*
 * Holds one text fragment together with its type and align strings as public fields.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class TopicTextBean {

    public String text;
    public String type;
    public String align;
}
