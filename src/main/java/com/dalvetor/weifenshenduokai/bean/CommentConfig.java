/*
 * Carries comment data in public fields, plus one MtaskBean and one CommBean held privately behind
 * getters and setters; nothing links the two.
 */
package com.dalvetor.weifenshenduokai.bean;

import java.util.List;

public class CommentConfig {

    public String type;
    public String content;
    public int todo;

    public int r_comment_id;
    public String r_name;
    public String r_portrait;
    public String c_name;
    public String c_portrait;
    public List<ReMark> c_lists;

    public MtaskBean getM_circleItem() {
        return m_circleItem;
    }

    public void setM_circleItem(MtaskBean m_circleItem) {
        this.m_circleItem = m_circleItem;
    }

    private MtaskBean m_circleItem;

    public CommBean getC_circleItem() {
        return c_circleItem;
    }

    public void setC_circleItem(CommBean c_circleItem) {
        this.c_circleItem = c_circleItem;
    }

    private CommBean c_circleItem;

}
