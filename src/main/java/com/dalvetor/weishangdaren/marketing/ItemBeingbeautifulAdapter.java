/*
 * Lists poster templates as images with a VIP badge and opens the article editor when one is
 * tapped. A VIP template opens only when the user has paid. Pay state is read from default
 * SharedPreferences key "isPay" at click time, with 1 meaning paid, so a later payment takes
 * effect without rebinding. Free taps and paid VIP taps launch EditArticleActivity with identical
 * extras. Unpaid VIP taps show PayDialog instead.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemBeingbeautifulAdapter extends RecyclerView.Adapter<ItemBeingbeautifulAdapter.MyHolder> {
    private Context context;
    private ArrayList<SendCircleBean.RootBean.BeingBeautiful.DataBean> data;

    private final LayoutInflater inflater;

    private SharedPreferences sp;

    public ItemBeingbeautifulAdapter(Context context, List<SendCircleBean.RootBean.BeingBeautiful.DataBean> data) {
        this.context = context;
        // The caller must pass an ArrayList; the list is kept by reference and read at bind and
        // click time.
        this.data = (ArrayList) data;

        inflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_poster_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The "more" area and the make button of the shared poster layout are hidden for every
        // item in this list.
        holder.rl_more.setVisibility(View.GONE);
        Glide.with(context).load(data.get(position).getBigpic()).placeholder(R.drawable.zhan_meitu).into(holder.imgPic);

        // Only the exact string "0" counts as free; null or any other value shows the VIP badge.
        if ("0".equals(data.get(position).getVip())) {
            holder.rl_vip.setVisibility(View.GONE);
        } else {
            holder.rl_vip.setVisibility(View.VISIBLE);
        }

        //设置海报的编辑界面
        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP check uses the position captured at bind time, while the extra uses the
                // holder's position at click time.
                if ("0".equals(data.get(position).getVip())) {
                    int current = holder.getPosition();
                    Intent intent = new Intent(context, EditArticleActivity.class);
                    // The editor receives only the list index and a true "select" flag, not the
                    // template data itself.
                    intent.putExtra("select_position", current);
                    intent.putExtra("select", true);
                    context.startActivity(intent);
                } else {
                    // VIP templates require a paid account
                    if (sp.getInt("isPay", 0) == 1) {
                        int current = holder.getPosition();
                        Intent intent = new Intent(context, EditArticleActivity.class);
                        intent.putExtra("select_position", current);
                        intent.putExtra("select", true);
                        context.startActivity(intent);
                    } else {
                        PayDialog payDialog = new PayDialog(context);
                        payDialog.show();
                    }
                }
            }
        });
        holder.btn_toMake.setVisibility(View.GONE);
    }

    class MyHolder extends RecyclerView.ViewHolder{
        public ImageView imgPic;
        public Button btn_toMake;
        public RelativeLayout rl_more;
        public RelativeLayout rl_vip;

        public MyHolder(View view) {
            super(view);
            imgPic = (ImageView) view.findViewById(R.id.img_pic);
            btn_toMake = (Button) view.findViewById(R.id.btn_toMake);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            rl_vip = (RelativeLayout) view.findViewById(R.id.rl_vip);
        }
    }
}
