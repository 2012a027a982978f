/*
 * Holds one row for AllVideoAdapter: a type that picks the title or grid layout, a group name
 * shown by title rows, and the list of videos shown by grid rows.
 */
package com.dalvetor.weifenshenduokai.activitys;

import com.dalvetor.weifenshenduokai.video.allVideo.AllVideoBean;

import java.util.List;

public class AllVideoTempBean {

    /**
     * AllVideoAdapter draws 0 as a group title and 1 as a video grid.
     */
    private int type ;
    private String groupName ;
    /**
     * Stored by reference, and AllVideoAdapter hands it unchanged to the grid adapter.
     */
    private List<AllVideoBean.DataBean> mDataBeen ;

    /**
     * @return 获取到的类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置当前的类型
     *
     * @param aType
     */
    public void setType(int aType) {
        type = aType;
    }

    /**
     * @return 组名称
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 设置组名称
     *
     * @param aGroupName
     */
    public void setGroupName(String aGroupName) {
        groupName = aGroupName;
    }

    /**
     * @return 组成员集合
     */
    public List<AllVideoBean.DataBean> getDataBeen() {
        return mDataBeen;
    }

    /**
     * 设置组成员集合
     *
     * @param aDataBeen
     */
    public void setDataBeen(List<AllVideoBean.DataBean> aDataBeen) {
        mDataBeen = aDataBeen;
    }
}
