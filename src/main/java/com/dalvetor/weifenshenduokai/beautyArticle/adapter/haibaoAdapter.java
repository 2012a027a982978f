/*
 * Shows poster template thumbnails in a RecyclerView hosted by a PreviewActivity, highlighting one
 * selected template with its bg overlay and marking VIP templates with a badge. A tap on a VIP
 * template selects it only when MainActivity.isLogin is set and isPay in default preferences is 1;
 * otherwise it opens the login screen or the payment dialog. Free templates are selected on any
 * tap. A tap selection calls PreviewActivity.setFrame and refreshes both the old and the new row
 * so only one overlay stays visible. selectPrevious, selectNext and setCurrentSelect move the
 * selection from outside the list.
 */
package com.dalvetor.weifenshenduokai.beautyArticle.adapter;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.PreviewActivity;
import com.dalvetor.weifenshenduokai.beautyArticle.bean.HaibaoBean;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;

/**
 * 海报的适配器
 */
public class haibaoAdapter extends RecyclerView.Adapter<haibaoAdapter.MyViewHolder> {
    /**
     * Index of the highlighted template; starts at the first one.
     */
    private int select_position = 0;
    private Activity context;
    private List<HaibaoBean.Data> models;
    private SharedPreferences sp;
    public haibaoAdapter(final Activity context, List<HaibaoBean.Data> models) {
        this.context = context;
        this.models = models;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_main, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        showImage.show(models.get(position).thumbnail, holder.tv, false, false, 0);
        if (select_position == position)
            holder.bg.setVisibility(View.VISIBLE);
        else
            holder.bg.setVisibility(View.GONE);

        if (models.get(position).vip == 1) {
            holder.img_vipmoban.setVisibility(View.VISIBLE);
        } else {
            holder.img_vipmoban.setVisibility(View.GONE);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast needs the adapter to have been built with a PreviewActivity.
                PreviewActivity pv = (PreviewActivity) context;
                if (models.get(position).vip == 1) {
                    if (MainActivity.isLogin) {//判断是否登陆

                        if (1 == sp.getInt("isPay", 0)) {//判断是否付款
                            pv.setFrame(position);// 选中框框切换触发
                            // Refreshing the old index before the change and the new index after
                            // it hides the previous overlay and shows the new one.
                            notifyItemChanged(select_position);// 勾框框更新
                            select_position = position;// 记录当前选中框框的坐标
                            notifyItemChanged(select_position);// 勾框框更新
                        } else {//未付款
                            new PayDialog(context).show();
                        }
                    } else {//未登陆
                        // When not logged in, opens the login screen in login mode.
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else {
                    pv.setFrame(position);// 选中框框切换触发
                    notifyItemChanged(select_position);// 勾框框更新
                    select_position = position;// 记录当前选中框框的坐标
                    notifyItemChanged(select_position);// 勾框框更新


                }
            }
        });

    }




    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Moves one step back unless already at index 0 and returns the resulting index; if the target
     * is VIP and unpaid, the payment dialog opens and the old index is returned.
     */
    public int selectPrevious() {

        if (select_position != 0)
            selectPosition(select_position - 1);
        return select_position;
    }

    /**
     * At the last index nothing moves: with 3 templates and index 2, it returns 2.
     */
    public int selectNext() {
        if (select_position != models.size() - 1)
            selectPosition(select_position + 1);
        return select_position;
    }

    /**
     * Unlike a tap, this checks payment but not login, and does not call setFrame.
     */
    private void selectPosition(int position) {
        if (models.get(position).vip == 1) {
            if (1 == sp.getInt("isPay", 0)) {//判断是否付款
                notifyItemChanged(select_position);
                select_position = position;
                notifyItemChanged(select_position);
            } else {
                new PayDialog(context).show();
            }
        } else {
            notifyItemChanged(select_position);
            select_position = position;
            notifyItemChanged(select_position);
        }

    }

    /**
     * Selects with no VIP or payment check and tells PreviewActivity to switch frames.
     */
    public void setCurrentSelect(int position) {
        PreviewActivity pv = (PreviewActivity) context;
        pv.setFrame(position);// 选中框框切换触发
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
