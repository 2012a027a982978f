/*
 * Holds three public string fields and has no behaviour.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class TopicTextBean {
    public String type;
    public String text;
    public String align;
}
