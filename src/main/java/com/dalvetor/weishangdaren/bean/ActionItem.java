/*
 * Holds a single menu entry title in a public field.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 弹出菜单的一项
 */
public class ActionItem {

    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
