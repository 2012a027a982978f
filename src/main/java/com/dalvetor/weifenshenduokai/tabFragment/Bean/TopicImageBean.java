/*
 * Holds three public strings with no checks.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class TopicImageBean {
    public String type;
    public String link;
    public String align;

    @Override
    public String toString() {
        // Joins them with no separator, so their boundaries are lost; null fields print as null.
        return type+link+align;
    }
}
