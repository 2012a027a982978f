/*
 * Shows poster images in a RecyclerView followed by one trailing cell, and both lead to
 * AddImageActivity. Tapping a poster passes its adapter position as the select extra, while the
 * trailing cell opens the activity with no extra. Images load through Glide with a placeholder
 * drawable.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.AddImageActivity;
import com.dalvetor.weishangdaren.bean.SendCircleBean;

import java.util.ArrayList;
import java.util.List;

public class ItemPosterAdapter extends RecyclerView.Adapter<ItemPosterAdapter.MyHolder> {


    private final LayoutInflater inflater;
    private ArrayList<SendCircleBean.RootBean.PostersBean.DataBean> data;
    private Context context;

    public ItemPosterAdapter(Context context, List<SendCircleBean.RootBean.PostersBean.DataBean> data) {
        this.context = context;
        // Cast, not copied, so callers must pass an ArrayList.
        this.data = (ArrayList<SendCircleBean.RootBean.PostersBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The last position is the trailing cell, so an empty list shows only that cell.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_poster_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        // rl_more is shown here and hidden in the other branch, because holders are reused between
        // both kinds of cell.
        if (position == getItemCount() - 1) {
            holder.rl_more.setVisibility(View.VISIBLE);

            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddImageActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.rl_more.setVisibility(View.GONE);

            Glide.with(context)
                    .load(data.get(position).getPoster())
                    .placeholder(R.drawable.zhan_9_16)
                    .into(holder.imgPic);
            holder.imgPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time. While the list is unchanged it matches the
                    // data index the image came from, and that index is what goes out as select.
                    int current = holder.getPosition();
                    Intent intent = new Intent(context, AddImageActivity.class);
                    intent.putExtra("select", current);
                    context.startActivity(intent);
                }
            });
            holder.btn_toMake.setVisibility(View.GONE);
        }


    }

    /**
     * Views are looked up once for each inflated item_poster_item layout and reused on every bind.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public ImageView imgPic;
        public Button btn_toMake;
        public RelativeLayout rl_more;

        public MyHolder(View view) {
            super(view);
            imgPic = (ImageView) view.findViewById(R.id.img_pic);
            btn_toMake = (Button) view.findViewById(R.id.btn_toMake);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        }
    }

}
