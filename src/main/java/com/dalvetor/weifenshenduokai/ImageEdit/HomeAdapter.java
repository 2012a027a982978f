/*
 * Binds a list of frame models to thumbnail rows in a RecyclerView and keeps one selected row,
 * marked by making its bg overlay visible. Every selection change, whether by tap,
 * selectPrevious/selectNext or setCurrentSelect, notifies both the old and the new position so
 * both rows rebind and the highlight moves. Taps and setCurrentSelect also pass the index to the
 * hosting AddImageActivity through setFrame; selectPrevious and selectNext do not.
 */
package com.dalvetor.weifenshenduokai.ImageEdit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.AddImageActivity;
import com.dalvetor.weifenshenduokai.bean.FrameBean;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Context context;

    private ArrayList<FrameBean.Models> models;
    /**
     * Index of the highlighted row; it starts at 0, so the first item shows as selected before any
     * tap.
     */
    private int select_position=0;

    public HomeAdapter(Context context, ArrayList<FrameBean.Models> models){
        this.context = context;

        this.models = models;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.recyclerview_main,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        showImage.show(models.get(position).getThumbnail(), holder.img, false, true, R.drawable.frame);
        // Visibility is set in both branches because a recycled holder may still show the state of
        // the row it displayed before.
        if (select_position == position)
            holder.bg.setVisibility(View.VISIBLE);
        else
            holder.bg.setVisibility(View.GONE);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap changes the selection only when the adapter was built with an
                // AddImageActivity context; with any other context it does nothing.
                if (context instanceof AddImageActivity) {
                    final AddImageActivity editImageActivity = (AddImageActivity) context;
                    editImageActivity.setFrame(position);
                    //当前的选中效果
                    notifyItemChanged(select_position);
                    select_position = position;
                    notifyItemChanged(select_position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Moves the selection back one row unless it is already at 0, then returns the resulting
     * index; from 3 it returns 2, from 0 it returns 0.
     */
    public int selectPrevious() {
        if (select_position != 0)
        {
            selectPosition(select_position - 1);
        }
        return select_position;
    }

    /**
     * Moves forward one row unless on the last; with five models and the selection at 4, nothing
     * changes and 4 is returned.
     */
    public int selectNext() {
        if (select_position != models.size() - 1)
        {
            selectPosition(select_position + 1);
        }
        return select_position;
    }
    private void selectPosition(int position) {
        notifyItemChanged(select_position);
        select_position = position;
        notifyItemChanged(select_position);
    }

    public void setCurrentSelect(int position) {
        // The cast is unchecked, so the context must be an AddImageActivity; unlike
        // selectPosition, this also tells the activity which frame to use.
        final AddImageActivity editImageActivity = (AddImageActivity) context;
        editImageActivity.setFrame(position);
        notifyItemChanged(select_position);
        select_position = position;
        notifyItemChanged(select_position);
    }

    //创建MyViewHolder   上面onCreateViewHolder（）方法创建对象的时候需要使用到的MyViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img,bg;

        public MyViewHolder(View view) {
            super(view);

            img = (ImageView) view
                    .findViewById(R.id.recycler_img);
            bg = (ImageView) view
                    .findViewById(R.id.recycler_bg);
        }

    }

}
