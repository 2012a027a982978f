/*
 * Shows one category's templates as GIF previews and turns a tap into a login prompt, a payment
 * prompt or the start of recording. A tap passes three checks in order: the login state held in
 * MainActivity, the item's vip value, then the stored isPay preference. A permitted tap finds a
 * local copy of the full GIF, downloading it on a worker thread if it is absent. It then opens
 * TenSecondVideoActivity with the GIF path, audio link and template id, and reports the use to the
 * server.
 */
package com.dalvetor.weishangdaren.VideoMake.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weishangdaren.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangdaren.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class TenSecond_item_Adapter extends RecyclerView.Adapter<TenSecond_item_Adapter.MyViewHolder> {
    private Context context;
    private List<TenSecond_Bean.DataBean.ContentBean> itemData;
    private LayoutInflater layoutInflater;
    /**
     * Default shared preferences, read on each tap for the isPay value.
     */
    private SharedPreferences sp;

    public TenSecond_item_Adapter(Context context, List<TenSecond_Bean.DataBean.ContentBean> itemData) {
        this.context = context;
        this.itemData = itemData;
        layoutInflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.tensecond_item_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TenSecond_Bean.DataBean.ContentBean bean = itemData.get(position);
        // A vip value of exactly 1 shows the badge. Any other value hides it, which also clears a
        // badge left behind by a recycled holder.
        if(bean.getVip()==1){
            holder.img_vipMark.setVisibility(View.VISIBLE);
        }else{
            holder.img_vipMark.setVisibility(View.GONE);
        }
        holder.img_Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured at bind time, so a
                // holder rebound to another item opens the item it now shows.
                int adapterPosition = holder.getPosition();
                TenSecond_Bean.DataBean.ContentBean data = itemData.get(adapterPosition);
                if(MainActivity.isLogin){
                    if(data.getVip()==1){
                        // Vip templates need isPay equal to 1, and a missing key reads as 0, so
                        // the pay dialog appears. The return also skips the read-count report
                        // below.
                        if(sp.getInt("isPay",0)!=1){
                            PayDialog payDialog = new PayDialog(context);
                            payDialog.show();
                            return;
                        }else{
                            jumpToVideoRecord(data);
                        }
                    }else{
                        jumpToVideoRecord(data);
                    }
                    // Reached only after a recording screen was requested. It reports the temp_id
                    // of the bean bound when this listener was set.
                    uploadTemplateNum(bean.getTemp_id());
                }else{
                    // When not logged in, the login screen opens with login_register set to login,
                    // and no template action happens.
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register","login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

            Glide.with(context).load(R.drawable.back_woman).into(holder.img_back);
        Glide.with(context).load(itemData.get(position).getPic_min()).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img_Template);
    }

    private void jumpToVideoRecord(final TenSecond_Bean.DataBean.ContentBean data) {
        final String pic_url = data.getPic_url();
        // The cache file name comes from the full GIF URL plus a .gif suffix, so each URL maps to
        // one file in the ten-second template directory.
        String gifPath = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(pic_url) + ".gif";
        final File file = new File(gifPath);
        if(!file.exists()){
            // The download runs off the main thread. showLoad and hideLoad only post to the
            // activity's handler, which makes them callable from here. The cast means this branch
            // needs the context to be a TenSecondTemplateActivity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TenSecondTemplateActivity tenSecondTemplateActivity = (TenSecondTemplateActivity) context;
                    tenSecondTemplateActivity.showLoad();
                    String loadedPath=BitmapUtil.loadGifFile(pic_url);
                    tenSecondTemplateActivity.hideLoad();
                    Intent intent = new Intent(context, TenSecondVideoActivity.class);
                    // Passes the path returned by loadGifFile, not gifPath, so the video screen
                    // gets whatever location the download reports.
                    intent.putExtra("template", loadedPath);
                    intent.putExtra("template_Music", data.getAudio_link());
                    intent.putExtra("template_id", data.getTemp_id());
                    context.startActivity(intent);
                }
            }).start();
        }else{
            // The cached GIF already exists, so the video screen opens at once with the same three
            // extras.
            Intent intent = new Intent(context, TenSecondVideoActivity.class);
            intent.putExtra("template", gifPath);
            intent.putExtra("template_Music", data.getAudio_link());
            intent.putExtra("template_id", data.getTemp_id());
            context.startActivity(intent);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_Template;
        public ImageView img_vipMark;
        public ImageView img_back;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_Template = (ImageView) itemView.findViewById(R.id.img_Template);
            img_vipMark = (ImageView) itemView.findViewById(R.id.img_vipMark);
            img_back = (ImageView) itemView.findViewById(R.id.img_back);
        }
    }
    /**
     * Fire-and-forget read-count GET with temp_id. Success only logs and failures are dropped.
     */
    public void uploadTemplateNum(String temp_id) {
        String url = "https://api.videotemplates.example/api/train/video/add/read/num/";
        RequestParams requestParams = new RequestParams();
        requestParams.add("temp_id", temp_id);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("AAA", "onSuccess: 模板次数+1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
