/*
 * Shows a flat list that mixes group headings and grids of videos, and each AllVideoTempBean's
 * type picks which of the two layouts its row uses. The list is set or extended from outside, and
 * rows are inflated or reused per type. Tapping a grid cell opens PLVideoPlayActivity with that
 * video's id. For a VIP video, the tap instead shows a PayDialog unless the stored isPay flag is
 * 1.
 */
package com.dalvetor.weishangyi.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.video.allVideo.AllVideoBean;
import com.dalvetor.weishangyi.video.play.PLVideoPlayActivity;

import java.util.List;

public class AllVideoAdapter extends BaseAdapter {

    /**
     * Row type values. Each bean's getType must return one of these, because getViewTypeCount
     * reports 2 and the switch in getView draws nothing else.
     */
    private static final int TEXT_ITEM = 0;
    private static final int GRID_ITEM = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AllVideoTempBean> mBeanList;
    private SharedPreferences sp;

    public AllVideoAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setBeanList(List<AllVideoTempBean> aBeanList) {
        mBeanList = aBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list set earlier, so setBeanList must already have been called with a list
     * that accepts addAll.
     */
    public void addBeanList(List<AllVideoTempBean> aBeanList) {
        mBeanList.addAll(aBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The framework only passes getView a convertView built for the same type, which is why each
     * case can cast the tag to its own holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return mBeanList.get(position).getType();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mBeanList != null && mBeanList.size() > 0 ? mBeanList.size() : 0;
    }

    @Override
    public AllVideoTempBean getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TextViewHolder textHolder = null;
        GridViewHolder gridHolder = null;
        AllVideoTempBean itemBean = getItem(position);
        switch (type) {
            case TEXT_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_tv, parent, false);
                    textHolder = new TextViewHolder();
                    textHolder.mTextView = (TextView) convertView.findViewById(R.id.group_name);
                    convertView.setTag(textHolder);
                } else {
                    textHolder = (TextViewHolder) convertView.getTag();
                }
                textHolder.mTextView.setText(itemBean.getGroupName());
                break;
            case GRID_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_grid, parent, false);
                    gridHolder = new GridViewHolder();
                    gridHolder.mGridView = (MyGridViewForScrollview) convertView.findViewById(R.id.video_gv);
                    convertView.setTag(gridHolder);
                } else {
                    gridHolder = (GridViewHolder) convertView.getTag();
                }
                // A new inner adapter and click listener are set on every bind, because a reused
                // grid row may still hold another group's videos.
                ItemGridAdapter itemGridAdapter = new ItemGridAdapter(mContext, itemBean.getDataBeen());
                gridHolder.mGridView.setAdapter(itemGridAdapter);
                gridHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped DataBean comes from the inner grid's adapter, not from this
                        // list. The inner position and parent parameters shadow the outer ones.
                        AllVideoBean.DataBean dataBean = (AllVideoBean.DataBean) parent.getItemAtPosition(position);
                        // Videos with vip 1 play only when the isPay preference is 1, and all
                        // others play directly. For example, vip 1 with isPay 0 shows the pay
                        // dialog and starts nothing.
                        if (dataBean.getVip() == 1) {
                            if (sp.getInt("isPay", 0) == 1) {
                                Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                                toPlay.putExtra("videoId", dataBean.getVideo_id());
                                mContext.startActivity(toPlay);
                            } else {
                                new PayDialog(mContext).show();
                            }
                        } else {
                            Intent toPlay = new Intent(mContext, PLVideoPlayActivity.class);
                            toPlay.putExtra("videoId", dataBean.getVideo_id());
                            mContext.startActivity(toPlay);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public class TextViewHolder {
        TextView mTextView;
    }

    public class GridViewHolder {
        MyGridViewForScrollview mGridView;
    }
}
