/*
 * Describes one comment action: commenter and replied-to names and portraits, text, type, a reply
 * comment id and a ReMark list, plus the commented item, kept in a CommBean field and an MtaskBean
 * field that are set independently.
 */
package com.dalvetor.weishangyi.bean;

import java.util.List;

public class CommentConfig {
     public  int todo;
    public  int r_comment_id;
    public  String c_portrait;
    public  String c_name;
    public  String r_portrait;
    public  String r_name;
    public  String content;
    public  String type;
    public  List<ReMark> c_lists;
    /**
     * Reachable only through its getter and setter; null until setC_circleItem is called.
     */
    private CommBean c_circleItem;//被评论的
    private MtaskBean m_circleItem;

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
