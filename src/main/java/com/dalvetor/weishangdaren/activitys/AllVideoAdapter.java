/*
 * Feeds a list with two kinds of rows built from AllVideoTempBean entries: header rows that show a
 * group name, and rows holding a nested grid of videos whose taps open the player. The row kind
 * comes from each bean's type, so getViewTypeCount, getItemViewType and getView must agree on the
 * values 0 and 1. setBeanList replaces the data and addBeanList appends to it, and both refresh
 * the list. A tap on a members-only video checks a payment flag in the default shared preferences,
 * then either plays the video or shows the pay dialog.
 */
package com.dalvetor.weishangdaren.activitys;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.video.allVideo.AllVideoBean;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;

import java.util.List;

public class AllVideoAdapter extends BaseAdapter {
    /**
     * View type values; each bean's getType must return one of these, because getViewTypeCount
     * reports exactly two types.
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

    /**
     * Keeps the caller's list object itself, so later addBeanList calls append into that same
     * list.
     */
    public void setBeanList(List<AllVideoTempBean> aBeanList) {
        mBeanList = aBeanList;
        notifyDataSetChanged();
    }

    /**
     * Requires setBeanList to have supplied a list first, since this appends to the stored list.
     */
    public void addBeanList(List<AllVideoTempBean> aBeanList) {
        mBeanList.addAll(aBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mBeanList.get(position).getType();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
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
        AllVideoTempBean itemBean = getItem(position);
        TextViewHolder TVholder = null;
        GridViewHolder GVholder = null;
        switch (type) {
            case TEXT_ITEM:
                // The list recycles a convertView only into rows of the same view type, so a
                // reused view here carries a TextViewHolder tag and the cast below matches.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_tv, parent, false);
                    TVholder = new TextViewHolder();
                    TVholder.mTextView = (TextView) convertView.findViewById(R.id.group_name);
                    convertView.setTag(TVholder);
                } else {
                    TVholder = (TextViewHolder) convertView.getTag();
                }
                TVholder.mTextView.setText(itemBean.getGroupName());
                break;
            case GRID_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_grid, parent, false);
                    GVholder = new GridViewHolder();
                    GVholder.mGridView = (MyGridViewForScrollview) convertView.findViewById(R.id.video_gv);
                    convertView.setTag(GVholder);
                } else {
                    GVholder = (GridViewHolder) convertView.getTag();

                }
                // The adapter and click listener are set again on every bind, because a recycled
                // grid row would otherwise keep showing and reacting to the previous group's
                // videos.
                ItemGridAdapter itemGridAdapter = new ItemGridAdapter(mContext, itemBean.getDataBeen());
                GVholder.mGridView.setAdapter(itemGridAdapter);
                GVholder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked item comes from the ItemGridAdapter built from this row's
                        // video list; vip equal to 1 marks a members-only video.
                        AllVideoBean.DataBean dataBean = (AllVideoBean.DataBean) parent.getItemAtPosition(position);
                        if (dataBean.getVip() == 1) { // 会员视频需付费后播放
                            // The payment flag is read at tap time, so a value stored after the
                            // row was bound still counts; a missing key reads as 0, meaning
                            // unpaid, and opens the pay dialog instead of the player.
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
