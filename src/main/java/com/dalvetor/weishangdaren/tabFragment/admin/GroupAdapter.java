/*
 * Adapts a list of group beans to rows showing each group's name, inflated from group_item and
 * reused when the list view offers an old row.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean.GroupListBean;

import java.util.List;

/**
 * 推荐到分组时可选的分组列表
 */
public class GroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupListBean> mGroups;

    public GroupAdapter(Context aContext, List<GroupListBean> aGroups) {
        mContext = aContext;
        mGroups = aGroups;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public GroupListBean getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, parent, false);
        }
        // The name view is looked up on each call, including for reused rows.
        TextView name = (TextView) convertView.findViewById(R.id.group_name);
        name.setText(getItem(position).getGroup_name());
        return convertView;
    }
}
