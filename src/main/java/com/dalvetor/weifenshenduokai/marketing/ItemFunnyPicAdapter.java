/*
 * Lists hot-search pictures followed by one trailing "more" card. getItemCount reports one more
 * than the data size, and onBindViewHolder uses that extra last position for the card. Normal
 * items show a title and a Glide-loaded image. Tapping either kind opens KSYCoreWebViewActivity
 * with a "posturl" extra: a fixed address for the card, or the tapped item's href.
 */
package com.dalvetor.weifenshenduokai.marketing;

import android.content.Context;
import android.content.Intent;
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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 七日热搜
 */
public class ItemFunnyPicAdapter extends RecyclerView.Adapter<ItemFunnyPicAdapter.MyHolder> {

    private Context context;
    private ArrayList<SendCircleBean.RootBean.FunnyPicsBean.DataBean> data;
    private LayoutInflater inflater;

    public ItemFunnyPicAdapter(Context context, List<SendCircleBean.RootBean.FunnyPicsBean.DataBean> funnyPicsData) {
        this.context = context;
        // The cast requires an actual ArrayList; other List types throw ClassCastException.
        data = (ArrayList<SendCircleBean.RootBean.FunnyPicsBean.DataBean>) funnyPicsData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // With 3 items the count is 4: positions 0 to 2 are items and position 3 is the more card.
        // An empty list still yields the card alone.
        return data.size() + 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_funnypic_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Only the extra last position passes this test. With 3 items only position 3 does, and
        // with an empty list position 0 does, since 0 is greater than -1.
        if (position > data.size() - 1) {
            // Both branches set both visibilities, because all positions share one view type and a
            // recycled holder may come from the other kind.
            holder.ll_view.setVisibility(View.GONE);
            holder.rl_more.setVisibility(View.VISIBLE);
            holder.cv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = "https://trend.example/";
                    // The more card opens a fixed address instead of an item's href.
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", link);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.ll_view.setVisibility(View.VISIBLE);
            holder.rl_more.setVisibility(View.GONE);
            SendCircleBean.RootBean.FunnyPicsBean.DataBean dataBean = data.get(position);
            holder.tv_fPicName.setText(dataBean.getTitle());
            // Glide is given the application context, so the load is tied to the application
            // rather than to the hosting activity's lifecycle.
            Glide.with(context.getApplicationContext()).load(dataBean.getImg())
                    .placeholder(R.drawable.zhan_funpic).into(holder.img_fPicImg);
            holder.img_fPicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so the href comes from the item
                    // currently at that slot.
                    int current = holder.getPosition();
                    Log.i("AAA", "onClick: current="+current);
                    SendCircleBean.RootBean.FunnyPicsBean.DataBean FPdata = data.get(current);
                    String href = FPdata.getHref();

                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", href);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * One holder type serves both items and the more card; ll_view and rl_more switch between the
     * two.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public TextView tv_fPicName;
        public ImageView img_fPicImg;
        public CardView cv_more;
        public LinearLayout ll_view;
        public RelativeLayout rl_more;

        public MyHolder(View view) {
            super(view);
            tv_fPicName = (TextView) view.findViewById(R.id.tv_fPicName);
            img_fPicImg = (ImageView) view.findViewById(R.id.img_fPicImg);
            cv_more = (CardView) view.findViewById(R.id.cv_more);
            ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        }

    }
}
