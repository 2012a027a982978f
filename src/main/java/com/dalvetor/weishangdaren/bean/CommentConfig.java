package com.dalvetor.weishangdaren.bean;

import java.util.List;

public class CommentConfig {
    public String type;
    public String c_portrait;
    public String c_name;
    public String r_portrait;
    public String r_name;
    public int todo;
    public String content;
    public List<ReMark> c_lists;
    public int r_comment_id;
    /**
     * Both items are private and reached only through their accessors, which keep the given
     * reference as is.
     */
    private MtaskBean m_circleItem;
    private CommBean c_circleItem;

    public MtaskBean getM_circleItem() {
        return m_circleItem;
    }

    public void setM_circleItem(MtaskBean m_circleItem) {
        this.m_circleItem = m_circleItem;
    }

    public CommBean getC_circleItem() {
        return c_circleItem;
    }

    public void setC_circleItem(CommBean c_circleItem) {
        this.c_circleItem = c_circleItem;
    }
}
