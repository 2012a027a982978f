/*
 * RecyclerView adapter with one image cell per string in the list, each loaded by Glide and
 * centre-cropped. A null list shows nothing. The list is held by reference, so callers must notify
 * after changing it.
 */
package com.dalvetor.weishangdaren.yunJob.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;

import java.util.List;

/**
 * 任务/反馈里的一排图片
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.MyHolder> {

    private Context context;
    private List<String> list;

    public PhotoListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.yun_photo_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Each string is handed to Glide unchanged, so it can be anything Glide accepts as a
        // model.
        Glide.with(context).load(list.get(position)).centerCrop().into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_photo;

        public MyHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
