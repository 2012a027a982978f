/*
 * RecyclerView adapter with one circular image view per comment, loaded with Glide from the
 * comment's portrait value. A null list shows no items. The list is held by reference, so callers
 * must notify the adapter after changing it.
 */
package com.dalvetor.weishangdaren.yunJob.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.yunJob.bean.TaskBean;

import java.util.List;

/**
 * 任务下一排评论人的头像
 */
public class ImageViewListAdapter extends RecyclerView.Adapter<ImageViewListAdapter.MyHolder> {

    private Context context;
    private List<TaskBean.Comments> list;

    public ImageViewListAdapter(Context context, List<TaskBean.Comments> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.yun_head_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Each portrait value is passed to Glide unchanged, with no crop applied.
        Glide.with(context).load(list.get(position).getPortrait()).into(holder.iv_head);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before data arrives.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_head;

        public MyHolder(View itemView) {
            super(itemView);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
