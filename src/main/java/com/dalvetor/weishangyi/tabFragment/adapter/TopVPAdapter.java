/*
 * Shows a RecyclerView of banner images from PicBean.DataBean items, loaded with Glide. On tap it
 * sends the user either to the login screen or to KSYCoreWebViewActivity. A link_b value without
 * "http" anywhere in it is prefixed with the application's base URL string. A resulting link
 * containing "teaching/home" while MainActivity.isLogin is false opens LoginAndRegisterActivity in
 * login mode. Every other link is passed as "posturl" to the web view activity.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.tabFragment.Bean.PicBean;

import java.util.List;

public class TopVPAdapter extends RecyclerView.Adapter<TopVPAdapter.MyHolder> {
    private List<PicBean.DataBean> mDataBeen;
    private LayoutInflater mInflater;

    private Context mContext;

    public TopVPAdapter(Context aContext, List<PicBean.DataBean> aDataBeen) {
        mContext = aContext;
        mDataBeen = aDataBeen;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.top_vp_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Captured as final so the click handler uses the item bound to this row at bind time.
        final PicBean.DataBean dataBean = mDataBeen.get(position);
        // The same train_placeholder drawable is used while loading and on failure.
        Glide.with(mContext)
                .load(dataBean.getPic_url())
                .placeholder(R.drawable.train_placeholder)
                .error(R.drawable.train_placeholder)
                .into(holder.screen);
        holder.screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转web
                String link = dataBean.getLink_b();
                String original_url = MyApplication.getInstance().getUrl();
                // contains, not startsWith, so any link with "http" anywhere, even mid-path, is
                // treated as absolute. For example, "page/http-guide" is left without a base.
                if (!link.contains("http")) {
                    link = original_url + link;
                }
                // Example: link_b "teaching/home/1" with isLogin false becomes base +
                // "teaching/home/1", matches here, and opens the login screen instead of the page.
                if (link.contains("teaching/home") && !MainActivity.isLogin) {
                    Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    // Tells LoginAndRegisterActivity to open in login mode.
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Intent toPlay = new Intent(mContext, KSYCoreWebViewActivity.class);
                    toPlay.putExtra("posturl", link);
                    mContext.startActivity(toPlay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list, so onBindViewHolder is never reached without data.
        return mDataBeen != null && mDataBeen.size() > 0 ? mDataBeen.size() : 0;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public ImageView screen;

        public MyHolder(View view) {
            super(view);
            screen = (ImageView) view.findViewById(R.id.screen);
        }
    }
}
