/*
 * Lists poster templates as thumbnails with one highlighted selection held in select_position, and
 * badges VIP templates. Taps and the previous/next helpers move the highlight; VIP templates need
 * the isPay preference to equal 1, and taps also need MainActivity.isLogin, otherwise a payment
 * dialog or the login screen opens. Taps and setCurrentSelect apply the template through setFrame
 * on the host, which must be a PreviewActivity; selectPrevious and selectNext only move the
 * highlight and return the index.
 */
package com.dalvetor.weishangdaren.beautyArticle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.beautyArticle.PreviewActivity;
import com.dalvetor.weishangdaren.beautyArticle.bean.HaibaoBean;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

public class haibaoAdapter extends RecyclerView.Adapter<haibaoAdapter.MyViewHolder> {
    private Activity context;
    private List<HaibaoBean.Data> models;
    /**
     * Index of the highlighted template; it starts at 0, so the first item is highlighted before
     * any tap.
     */
    private int select_position = 0;
    private SharedPreferences sp;

    public haibaoAdapter(Activity context, List<HaibaoBean.Data> models) {
        this.context = context;
        this.models = models;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_main, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        showImage.show(models.get(position).thumbnail, holder.tv, false, false, 0);
        // Only the selected row shows its background overlay.
        if (select_position == position) {
            holder.bg.setVisibility(View.VISIBLE);
        } else {
            holder.bg.setVisibility(View.GONE);
        }

        if (models.get(position).vip==1){
            holder.img_vipmoban.setVisibility(View.VISIBLE);
        }else {
            holder.img_vipmoban.setVisibility(View.GONE);
        }

        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires a PreviewActivity host. A VIP template is applied only for a
                // logged-in user whose isPay is 1; others get the payment dialog, or the login
                // screen with login_register set to login.
                PreviewActivity editImageActivity=(PreviewActivity)context;
                //判断授权
                if (models.get(position).vip==1){
                    if (MainActivity.isLogin) {
                        if(sp.getInt("isPay",0)==1) {
                            editImageActivity.setFrame(position);
                            // Rebinding the old index and then the new one moves the highlight
                            // without redrawing the whole list.
                            notifyItemChanged(select_position);
                            select_position = position;
                            notifyItemChanged(select_position);
                        }else{
                            new PayDialog(context).show();
                        }
                    } else {
                        Intent intent=new Intent(context,LoginAndRegisterActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("login_register","login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }else {
                    editImageActivity.setFrame(position);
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
     * Stops at 0 and returns the index after the attempt, unchanged if the move was refused: from
     * 3 it returns 2, or 3 if item 2 is VIP and isPay is not 1.
     */
    public int selectPrevious() {
        if (select_position != 0) {
            selectPosition(select_position - 1);
        }
        return select_position;
    }

    /**
     * Stops at the last index; otherwise the same as selectPrevious.
     */
    public int selectNext() {
        if (select_position != models.size() - 1) {
            selectPosition(select_position + 1);
        }
        return select_position;
    }

    /**
     * Checks only isPay, not login, and does not call setFrame, so callers apply the template from
     * the returned index.
     */
    private void selectPosition(int position) {
        if (models.get(position).vip==1){
            if(sp.getInt("isPay",0)==1) {
                notifyItemChanged(select_position);
                select_position = position;
                notifyItemChanged(select_position);
            }else{
                new PayDialog(context).show();
            }
        }else {
            notifyItemChanged(select_position);
            select_position = position;
            notifyItemChanged(select_position);
        }

    }

    /**
     * Applies the frame and moves the highlight with no VIP or login check.
     */
    public void setCurrentSelect(int position) {
        PreviewActivity editImageActivity=(PreviewActivity)context;
        editImageActivity.setFrame(position);
        notifyItemChanged(select_position);
        select_position = position;
        notifyItemChanged(select_position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tv;
        ImageView bg;
        ImageView img_vipmoban;

        public MyViewHolder(View view) {
            super(view);
            tv = (ImageView) view.findViewById(R.id.recycler_img);
            bg = (ImageView) view.findViewById(R.id.recycler_bg);
            img_vipmoban = (ImageView) view.findViewById(R.id.img_vipmoban);
        }
    }

}
