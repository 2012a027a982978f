/*
 * Backs a course grid with a list of video entries, showing each entry's cover, title, play count
 * and a VIP badge. The fragment fills it with setVideoBeen for a first page and appends later
 * pages with addVideoBeen. Each call refreshes the grid via notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.dalvetor.weishangdaren.tabFragment.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean;

import java.util.List;

/**
 * 课程列表适配器
 */

public class CourseAdapter extends BaseAdapter {

    /**
     * Stays null when built with the context-only constructor, until setVideoBeen is called;
     * getCount reports 0 meanwhile.
     */
    private List<ShortVideoBean.DataBean> mVideoBeen;

    private Context mContext;

    public CourseAdapter(Context aContext, List<ShortVideoBean.DataBean> aVideoBeen) {
        mContext = aContext;

        mVideoBeen = aVideoBeen;
    }

    public CourseAdapter(Context aContext) {
        mContext = aContext;
    }

    public void setVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;

        notifyDataSetChanged();
    }

    public void addVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        // Appends onto the list handed in earlier, so that caller's list object grows as well.
        mVideoBeen.addAll(aVideoBeen);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows, so the grid can be shown before any data arrives.
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    @Override
    public ShortVideoBean.DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the looked-up child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_video_item, parent,false);

            viewHolder = new ViewHolder();

            viewHolder.videoBg = (RoundImageView) convertView.findViewById(R.id.video_bg);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.train_play_count);
            viewHolder.mIsVip = (ImageView) convertView.findViewById(R.id.is_vip);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShortVideoBean.DataBean videoBean = getItem(position);
        // Only a vip value of exactly 1 shows the badge. Any other value sets it to GONE so a
        // recycled row never keeps a previous item's badge.
        if (videoBean.getVip() == 1) {
            viewHolder.mIsVip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIsVip.setVisibility(View.GONE);
        }

        // If the cover fails to load, train_top_bg is shown instead.
        Glide.with(mContext).load(videoBean.getPic_url()).error(R.drawable.train_top_bg).into(viewHolder.videoBg);
        viewHolder.videoName.setText(videoBean.getTitle());
        // String.valueOf makes sure setText gets text, never a bare int, which it would treat as a
        // string resource ID.
        viewHolder.playCount.setText(String.valueOf(videoBean.getRead_num()));

        return convertView;
    }

    private class ViewHolder {
        private RoundImageView videoBg;
        private TextView videoName;
        private TextView playCount;
        private ImageView mIsVip;
    }
}
