/*
 * Shows a horizontal strip of drawable-resource images and draws a selection background only
 * behind the item at selectPosition. Tapping an image moves the selection and asks the host
 * activity to show the fragment for that index. The context passed in must be a
 * NewArticleDetailActivity, because the click handler casts it to that type.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;

import java.util.ArrayList;
import java.util.List;

public class LittleAdapter extends RecyclerView.Adapter<LittleAdapter.MyViewHolder> {

    private List<Integer> imageList = new ArrayList<> ();
    private Context     context;
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    private int selectPosition=0;

    public LittleAdapter(List<Integer> imageList, Context context) {
        this.imageList = imageList;
        this.context=context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder (LayoutInflater.from (context).inflate (R.layout.recyclerview_main2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {

        // Both branches set visibility because a recycled holder may still carry the previous
        // item's selection state.
        if (selectPosition==position){
            holder.selectBg.setVisibility (View.VISIBLE);
        }else {
            holder.selectBg.setVisibility (View.GONE);
        }
        holder.imageView.setImageResource (imageList.get (position));
        holder.imageView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Rebinding the old position and then the new one redraws just those two rows; for
                // example, tapping item 3 while 0 is selected rebinds rows 0 and 3.
                notifyItemChanged (selectPosition);
                selectPosition=position;
                notifyItemChanged (selectPosition);

                // Hands the tapped index to the host so it can add or show the matching fragment.
                NewArticleDetailActivity activity= (NewArticleDetailActivity) context;
                activity.addOrShowFragment (position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size ();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selectBg;

        public MyViewHolder(View itemView) {
            super (itemView);
            imageView = (ImageView) itemView.findViewById (R.id.recycler_img);
            selectBg = (ImageView) itemView.findViewById(R.id.recycler_bg);
        }
    }
}
