package com.dalvetor.weishangyi.tabFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

public class CloudJobAdapter extends RecyclerView.Adapter<CloudJobAdapter.MyHolder> {    private LayoutInflater inflater;

    private Context context;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it without a check.
     */
    private List<HomeActivityBean.Info13> list;

    public CloudJobAdapter(Context context, List<HomeActivityBean.Info13> list) {
        this.context = context;
        this.list = list;
        // Created once from the constructor's context and reused to inflate every row.
        inflater = LayoutInflater.from(context);

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=inflater.inflate(R.layout.cloud_job_item_layout,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        showImage.show(list.get(position).icon,holder.iv_mg_job,false,true,R.drawable.yun_job_cache);

        // A new listener is set on every bind, which replaces the one left on a recycled holder by
        // its earlier row.
        holder.iv_mg_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the link at the position captured when this row was bound.
                startActivityForRequestparm(list.get(position).link);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        ImageView iv_mg_job;
        public MyHolder(View view) {
            super(view);
            iv_mg_job= (ImageView) view.findViewById(R.id.iv_mg_job);
        }
    }

    private void startActivityForRequestparm(String newurl) {
        if (newurl.regionMatches(true, 0, "http://", 0, 7) || newurl.regionMatches(true, 0, "https://", 0, 8)){
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", newurl);
            context.startActivity(intent);
        }else {
            String original_url = MyApplication.getInstance().getUrl();
            // Plain concatenation with no separator added, so base "abc" plus link "job/list"
            // gives "abcjob/list".
            String url = original_url + newurl;
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", url);
            context.startActivity(intent);
        }

    }

}
