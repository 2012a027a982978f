/*
 * Adapts a list of ShortVideoBean.DataBean items to a list view of cards. Each card shows a
 * background picture, an avatar, a praise count and a user name. setVideoBeen replaces the data
 * and addVideoBeen appends to it, and both refresh the view. getView reuses cells through a
 * ViewHolder whose fields ButterKnife fills, and it alternates a top and a bottom spacer by
 * position.
 */
package com.dalvetor.weishangdaren.tabFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;

import java.util.List;

public class ShortVideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ShortVideoBean.DataBean> mVideoBeen;

    /**
     * Keeps the caller's list by reference, so later appends through addVideoBeen go into that
     * same list.
     */
    public void setVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    /**
     * setVideoBeen must run first with a non-null list that supports addAll; otherwise this
     * throws.
     */
    public void addVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    public ShortVideoAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so the view never asks for items before data is set.
        return (mVideoBeen != null && mVideoBeen.size() > 0) ? mVideoBeen.size() : 0;
    }

    @Override
    public ShortVideoBean.DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and bound only when nothing can be recycled; otherwise the holder
        // is read back from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.short_video_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Odd positions show the top spacer and hide the bottom one, and even positions do the
        // reverse; for example, position 3 shows top and position 4 shows bottom.
        if (position % 2 != 0) {
            viewHolder.mTopEmptyView.setVisibility(View.VISIBLE);
            viewHolder.mBottomEmptyView.setVisibility(View.GONE);
        } else {
            viewHolder.mTopEmptyView.setVisibility(View.GONE);
            viewHolder.mBottomEmptyView.setVisibility(View.VISIBLE);
        }
        final ShortVideoBean.DataBean videoBean = getItem(position);
        // Picture and avatar are loaded without a placeholder or error image.
        Glide.with(mContext).load(videoBean.getPic_url())
                .into(viewHolder.mVideoBg);
        Glide.with(mContext).load(videoBean.getHead_portrait())
                .into(viewHolder.mHeadImage);
        // The praise value is turned into a String before setText.
        viewHolder.mPraiseCount.setText(String.valueOf(videoBean.getPraise()));
        viewHolder.mUserName.setText(videoBean.getName());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.top_empty_view)
        View mTopEmptyView;
        @BindView(R.id.video_bg)
        RoundImageView mVideoBg;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;
        @BindView(R.id.head_image)
        CircleImageView mHeadImage;
        @BindView(R.id.bottom_empty_view)
        View mBottomEmptyView;
        @BindView(R.id.user_name)
        TextView mUserName;

        ViewHolder(View view) {
            // The returned Unbinder is not kept, so the views stay bound for the holder's
            // lifetime.
            ButterKnife.bind(this, view);
        }
    }
}
