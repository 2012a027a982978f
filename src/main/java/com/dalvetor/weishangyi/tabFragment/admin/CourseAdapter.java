/*
 * Shows short video entries in the training video row layout, but always reveals the to_group
 * button and sends the entry of the row whose button was tapped to a registered MyClickListener.
 * The list comes from the constructor or setVideoBeen and grows through addVideoBeen, each change
 * calling notifyDataSetChanged.
 */
package com.dalvetor.weishangyi.tabFragment.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bottomAD.RoundImageView;
import com.dalvetor.weishangyi.tabFragment.Bean.ShortVideoBean;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShortVideoBean.DataBean> mVideoBeen;
    /**
     * Receiver for to_group taps; while null, taps do nothing.
     */
    private MyClickListener mListener;

    public CourseAdapter(Context aContext) {
        mContext = aContext;
    }

    public CourseAdapter(Context aContext,List<ShortVideoBean.DataBean> aVideoBeen) {
        mContext = aContext;
        mVideoBeen = aVideoBeen;
    }

    public void setVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    public void addVideoBeen(List<ShortVideoBean.DataBean> aVideoBeen) {
        // Appends into the existing list, so a non-null, modifiable list must have been set first.
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener listener) {
        mListener = listener;
    }


    @Override
    public int getCount() {
        // A null or empty list both count as 0 rows.
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Uses train_video_item, and also looks up to_group in it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.train_video_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.videoBg = (RoundImageView) convertView.findViewById(R.id.video_bg);
            viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.train_play_count);
            viewHolder.mToGroup = (TextView) convertView.findViewById(R.id.to_group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind, so each row shows the button whatever the layout's
        // default is.
        viewHolder.mToGroup.setVisibility(View.VISIBLE);


        // Final so the listener below captures this row's entry; a new listener per bind keeps a
        // recycled row pointing at its current entry.
        final ShortVideoBean.DataBean videoBean = getItem(i);
        // No placeholder is set; train_top_bg appears only if the load fails.
        Glide.with(mContext).load(videoBean.getPic_url())
                .error(R.drawable.train_top_bg)
                .into(viewHolder.videoBg);
        viewHolder.videoName.setText(videoBean.getTitle());
        viewHolder.playCount.setText(String.valueOf(videoBean.getRead_num()));

        viewHolder.mToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener registered after binding still gets
                // taps.
                if (mListener != null) {
                    mListener.onClick(videoBean);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView videoBg;
        private TextView videoName;
        private TextView playCount;
        private TextView mToGroup;
    }

    /**
     * Gets the whole DataBean of the row whose to_group button was tapped.
     */
    public interface MyClickListener {
        void onClick(ShortVideoBean.DataBean originId);
    }
}
