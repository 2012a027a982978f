/*
 * Holds one row for AllVideoAdapter. Type 0 rows show groupName, and type 1 rows show the DataBean
 * list as a grid of videos, so the field the chosen type doesn't use may stay unset.
 */
package com.dalvetor.weishangyi.activitys;

import com.dalvetor.weishangyi.video.allVideo.AllVideoBean;

import java.util.List;

public class AllVideoTempBean {

    private int type;
    private String groupName;
    private List<AllVideoBean.DataBean> mDataBeen;

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        type = aType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String aGroupName) {
        groupName = aGroupName;
    }

    public List<AllVideoBean.DataBean> getDataBeen() {
        return mDataBeen;
    }

    public void setDataBeen(List<AllVideoBean.DataBean> aDataBeen) {
        mDataBeen = aDataBeen;
    }
}
