/*
 * Lists posts in a RecyclerView, each with a cover image, a title and a count, followed by one
 * trailing card that opens AdsListActivity. Tapping a cover or the add button goes through
 * itemClick. For a logged-in user, itemClick builds the post's full link from a fixed address
 * prefix plus getLink(), copies it to the clipboard and then opens AdsListActivity; anyone else is
 * sent to the login screen. Only the add button also reports click count 6.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemPostAdapter extends RecyclerView.Adapter<ItemPostAdapter.MyHolder> {

    private final LayoutInflater inflater;
    private ArrayList<SendCircleBean.RootBean.PostsBean.DataBean> data;
    private Context context;

    public ItemPostAdapter(Context context, List<SendCircleBean.RootBean.PostsBean.DataBean> data) {
        this.context = context;
        // Cast, not copied, so callers must pass an ArrayList.
        this.data = (ArrayList<SendCircleBean.RootBean.PostsBean.DataBean>) data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One extra position for the trailing card: 3 posts give 4 items, with position 3 as the
        // card.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_post_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final SendCircleBean.RootBean.PostsBean.DataBean dataBean;
        // Same test as position == data.size(); with 3 posts, 3 > 2 selects the card. Both
        // containers have their visibility set in each branch because holders are reused.
        if (position > data.size() - 1) {
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.ll_view.setVisibility(View.GONE);

            holder.cv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AdsListActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.rl_more.setVisibility(View.GONE);
            holder.ll_view.setVisibility(View.VISIBLE);

            // dataBean is final, so each listener acts on the item bound here rather than on the
            // holder's later position.
            dataBean = data.get(position);
            holder.tv_postName.setText(dataBean.getTitle());
            // The count followed by a fixed unit suffix.
            holder.tv_count.setText(dataBean.getCount() + "人");
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(holder, dataBean);
                    HttpUtil.sendClickCount(6);
                }
            });
            // The placeholder shows until the cover has loaded, and also replaces any image left
            // over from a reused holder.
            Glide.with(context)
                    .load(dataBean.getCover())
                    .placeholder(R.drawable.zhan_guanggao)
                    .into(holder.img_postImg);
            holder.img_postImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(holder, dataBean);
                }
            });

        }
    }

    /**
     * Copies link to the clipboard, using the android.content ClipboardManager above HONEYCOMB and
     * the older android.text one otherwise. It then opens AdsListActivity with an intent that
     * carries no extras.
     */
    public void jumpToActivity(int current, String link) {
        /*复制链接到粘贴板*/
        Log.i("AAA", "onClick: link=" + link);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(link);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(link);
        }


        Intent intent = new Intent(context, AdsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared by both tap targets so they behave the same way; the link is built only after the
     * isLogin check passes.
     */
    private void itemClick(MyHolder holder, SendCircleBean.RootBean.PostsBean.DataBean dataBean) {
        if (MainActivity.isLogin) {
            int current = holder.getPosition();
            String link = "https://h5.m.example" + dataBean.getLink();
            jumpToActivity(current, link);

        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            /*此处是判断是注册还是登录*/
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * ll_view holds the post content and rl_more holds the trailing card; onBindViewHolder shows
     * exactly one of them.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv_postName;
        public ImageView img_postImg;
        public TextView tv_count;
        public TextView btn_add;
        public CardView cv_more;
        public RelativeLayout rl_more;
        public LinearLayout ll_view;


        public MyHolder(View view) {
            super(view);
            tv_postName = (TextView) view.findViewById(R.id.tv_postName);
            img_postImg = (ImageView) view.findViewById(R.id.img_postImg);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            btn_add = (TextView) view.findViewById(R.id.btn_add);
            cv_more = (CardView) view.findViewById(R.id.cv_more);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        }
    }

}
