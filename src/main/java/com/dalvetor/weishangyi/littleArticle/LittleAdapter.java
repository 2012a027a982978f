/*
 * Shows a row of images from drawable resource ids and marks one as selected by showing its
 * background view. select_position starts at 0, so the first item is highlighted before any tap. A
 * tap redraws the old and the new selected rows, then asks the hosting NewArticleDetailActivity to
 * show the content for that index. The context passed in must therefore be that activity.
 */
package com.dalvetor.weishangyi.littleArticle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangyi.R;

import java.util.ArrayList;
import java.util.List;

public class LittleAdapter extends RecyclerView.Adapter<LittleAdapter.MyViewHolder> {

    private List<Integer> imageList=new ArrayList<>();
    private int select_position = 0;
    private Context context;

    public LittleAdapter(List<Integer> imageList,Context context) {
        this.imageList = imageList;
        this.context = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tv;
        ImageView bg;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv = (ImageView) itemView.findViewById(R.id.recycler_img);
            this.bg = (ImageView) itemView.findViewById(R.id.recycler_bg);

        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_main2, parent, false));
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the selected row shows bg; every other row hides it, so a reused row that was once
        // selected loses its highlight.
        if (select_position == position) {
            holder.bg.setVisibility(View.VISIBLE);
        } else {
            holder.bg.setVisibility(View.GONE);
        }
        holder.tv.setImageResource(imageList.get(position));
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifying the old position before select_position changes rebinds that row so
                // its highlight goes away; the second call rebinds the tapped row so it shows.
                notifyItemChanged(select_position);
                select_position = position;
                notifyItemChanged(select_position);
                // The cast throws ClassCastException if the adapter was built with any other
                // Context.
                NewArticleDetailActivity activity = (NewArticleDetailActivity) context;
                activity.addOrShowFragment(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
