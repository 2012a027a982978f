/*
 * Public holder of three strings: a text with its align and type.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class TopicTextBean {

    public String text;
    public String align;
    public String type;
}
