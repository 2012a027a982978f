/*
 * Supplies short-video rows: each row shows the cover image, the poster's head image and name, and
 * the praise count, and its to_home button reports its item to an optional listener. The data is
 * set first with setVideoBeen and may then be extended with addVideoBeen; both notify the view to
 * redraw.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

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
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean.DataBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;

import java.util.List;

public class PRVideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference: addVideoBeen appends into the same list object passed to setVideoBeen, so
     * setVideoBeen must be called first.
     */
    private List<DataBean> mVideoBeen;
    private MyClickListener mListener;

    public PRVideoAdapter(Context aContext) {
        mContext = aContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setVideoBeen(List<DataBean> aVideoBeen) {
        mVideoBeen = aVideoBeen;
        notifyDataSetChanged();
    }

    public void addVideoBeen(List<DataBean> aVideoBeen) {
        mVideoBeen.addAll(aVideoBeen);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener aListener) {
        mListener = aListener;
    }

    public interface MyClickListener {
        void onClick(DataBean aDataBean);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mVideoBeen != null && mVideoBeen.size() > 0 ? mVideoBeen.size() : 0;
    }

    @Override
    public DataBean getItem(int position) {
        return mVideoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the ViewHolder kept in the tag saves looking
        // the views up again.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.short_video_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Odd positions show the top spacer and even ones the bottom spacer, so position 3 is
        // pushed down while position 2 is padded below, offsetting neighbouring items.
        if (position % 2 != 0) {
            viewHolder.mTopEmptyView.setVisibility(View.VISIBLE);
            viewHolder.mBottomEmptyView.setVisibility(View.GONE);
        } else {
            viewHolder.mTopEmptyView.setVisibility(View.GONE);
            viewHolder.mBottomEmptyView.setVisibility(View.VISIBLE);
        }

        viewHolder.mToHome.setVisibility(View.VISIBLE);

        final DataBean videoBean = getItem(position);
        Glide.with(mContext).load(videoBean.getPic_url()).into(viewHolder.mVideoBg);
        Glide.with(mContext).load(videoBean.getHead_portrait()).into(viewHolder.mHeadImage);
        viewHolder.mPraiseCount.setText(String.valueOf(videoBean.getPraise()));
        viewHolder.mUserName.setText(videoBean.getName());
        // The listener is reattached on every bind so a recycled row reports its current item, not
        // the one it first showed.
        viewHolder.mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick(videoBean);
                }
            }
        });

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
        @BindView(R.id.to_home)
        TextView mToHome;
        @BindView(R.id.user_name)
        TextView mUserName;

        /**
         * Fills the annotated fields through the generated binding class.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
