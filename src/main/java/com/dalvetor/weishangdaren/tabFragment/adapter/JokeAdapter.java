/*
 * Shows a RecyclerView of icon tiles, one per HomeActivityBean.Info8 entry, in the
 * she_qu_item_layout layout. Tapping a tile opens its link in KSYCoreWebViewActivity through
 * startActivityForRequestparm. Absolute http(s) links are sent as they are, and other links are
 * appended to the application's base URL.
 */
package com.dalvetor.weishangdaren.tabFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

public class JokeAdapter extends RecyclerView.Adapter<JokeAdapter.MyHolder> {
    private Context context;
    /**
     * Kept by reference; getItemCount reads its size directly, so a null list fails as soon as the
     * RecyclerView asks for the count.
     */
    private List<HomeActivityBean.Info8> list;
    private LayoutInflater inflater;

    public JokeAdapter(Context context,List<HomeActivityBean.Info8> list) {
        this.context = context;
        this.list = list;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.she_qu_item_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder,final int position) {
        showImage.show(list.get(position).icon,holder.iv_mg,false,true,R.drawable.we_chat_bao);
        // The listener is replaced on each bind, so a recycled holder always points at its current
        // row.
        holder.iv_mg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is fetched at tap time from the position captured when the holder was
                // bound.
                startActivityForRequestparm(list.get(position).link);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView iv_mg;

        public MyHolder(View itemView) {
            super(itemView);

            iv_mg = (ImageView) itemView.findViewById(R.id.iv_mg);

        }
    }
    /**
     * Resolves parm into a full address and starts KSYCoreWebViewActivity with it in "posturl".
     */
    private void startActivityForRequestparm(String parm) {
        if(parm.startsWith("http://") || parm.startsWith("https://")){
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", parm);
            context.startActivity(intent);
        }else{
            String original_url = MyApplication.getInstance().getUrl();
            // Concatenation only: base "…/" plus "a/b" yields "…/a/b"; a leading slash on parm
            // would produce a double slash.
            original_url = original_url+parm;
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", original_url);
            context.startActivity(intent);
        }

    }

}
