/*
 * Shows ten-second video templates as thumbnails and, when one is tapped, sends the user to login,
 * to a pay dialog, or to the video maker. Binding loads each thumbnail with Glide, hides the
 * shared layout's "more" and make-button views, and shows a VIP badge unless vip is exactly "0". A
 * tap first checks MainActivity.isLogin, then, for templates whose vip is "1", the "isPay" int in
 * default SharedPreferences. An allowed tap calls gifTemplateJumpTo_TS_Activity, which uses a
 * cached GIF or downloads it on a background thread while posting progress messages to the
 * caller's Handler. uploadTemplateNum then reports the template's use to the server.
 */
package com.dalvetor.weishangdaren.marketing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ItemTensencondAdapter extends RecyclerView.Adapter<ItemTensencondAdapter.MyHolder> {

    /**
     * Filled by casting the constructor's List, so the caller must pass an ArrayList or the
     * constructor throws ClassCastException.
     */
    private ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean> data;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Cache path of the most recently opened template; each call of gifTemplateJumpTo_TS_Activity
     * overwrites it.
     */
    private String gifPath;
    /**
     * Receives MKAdapter.SHOW_CIRCLEPROGRESS_DIALOG before a GIF download and MKAdapter.DISMISS
     * after it, sent from the download thread.
     */
    private Handler outHandler;
    /**
     * Default preferences, read for the "isPay" flag: 1 counts as paid, and a missing key reads as
     * 0.
     */
    private final SharedPreferences sp;

    public ItemTensencondAdapter(Context context, List<SendCircleBean.RootBean.TenSeconds.DataBean> data,Handler handler) {
        this.context = context;
        this.data = (ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean>) data;
        outHandler=handler;
        inflater = LayoutInflater.from(context);
        sp= PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_poster_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The item layout is shared with other lists, so the "more" overlay is hidden for every
        // template.
        holder.rl_more.setVisibility(View.GONE);
        Glide.with(context).load(data.get(position).getPic_min()).placeholder(R.drawable.zhan_9_16).into(holder.imgPic);

        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.isLogin){
                    final SendCircleBean.RootBean.TenSeconds.DataBean dataBean = data.get(position);
                    // Only the exact string "1" requires payment; null or any other value takes
                    // the free branch below.
                    if ("1".equals(dataBean.getVip())) {
                        if (sp.getInt("isPay",0)==1) {
                            gifTemplateJumpTo_TS_Activity(dataBean);
                            // The template id comes from the holder's current layout position, not
                            // from the bound position captured above.
                            uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                        }else {
                            new PayDialog(context).show();
                        }
                    }else {
                        gifTemplateJumpTo_TS_Activity(dataBean);
                        uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                    }
                }else {
                    // Not logged in: opens the login screen with "login_register" set to "login"
                    // in the extras.
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("login_register","login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        holder.btn_toMake.setVisibility(View.GONE);

        // Only the exact string "0" hides the badge; null or any other value shows it.
        if ("0".equals(data.get(position).getVip())) {
            holder.rl_vip.setVisibility(View.GONE);
        }else {
            holder.rl_vip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens TenSecondVideoActivity with the template GIF, downloading it first if it isn't cached.
     * @param dataBean
     */
    private void gifTemplateJumpTo_TS_Activity(final SendCircleBean.RootBean.TenSeconds.DataBean dataBean) {
        final String pic_url = dataBean.getImg();
        final String tempid = dataBean.getTempid();
        // The file name is derived from the image URL, so the same URL always maps to the same
        // cached ".gif" under the template directory.
        gifPath = FileUtils.get_ksy_TS_TemplateDir() +FileUtils.fileUrlToFileName(pic_url)+".gif";
        File gifFile=new File(gifPath);
        // Cache miss: the download blocks, so it runs on a new thread, and the activity is started
        // from that thread once it finishes.
        if(!gifFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    outHandler.sendEmptyMessage(MKAdapter.SHOW_CIRCLEPROGRESS_DIALOG);
                    // This local shadows the field, so the intent gets the path returned by
                    // BitmapUtil.loadGifFile, not the computed cache path.
                    String gifPath = BitmapUtil.loadGifFile(pic_url);
                    outHandler.sendEmptyMessage(MKAdapter.DISMISS);

                    Intent intent = new Intent(context, TenSecondVideoActivity.class);
                    intent.putExtra("template_id", tempid);
                    intent.putExtra("template", gifPath);
                    Log.i("AAA", "run: "+dataBean.getAudio_link());
                    intent.putExtra("template_Music",dataBean.getAudio_link());
                    context.startActivity(intent);
                }
            }).start();
        } else {
            // Cache hit: the activity starts at once on the calling thread with the same three
            // extras.
            Intent intent = new Intent(context, TenSecondVideoActivity.class);
            intent.putExtra("template", gifPath);
            intent.putExtra("template_id", tempid);
            Log.i("AAA", "run: "+dataBean.getAudio_link());
            intent.putExtra("template_Music",dataBean.getAudio_link());
            context.startActivity(intent);
        }
    }

    /**
     * Increments the usage count of the template on the server.
     * @param temp_id
     */
    public void uploadTemplateNum(String temp_id){
        // A fire-and-forget GET carrying temp_id. Success is only logged, failures are ignored,
        // and nothing in this adapter waits for the result.
        String url="https://api.backend.example/api/train/video/add/read/num/";
        RequestParams requestParams=new RequestParams();
        requestParams.add("temp_id",temp_id);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.i("AAA", "onSuccess: \u6a21\u677f\u6b21\u6570+1");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Caches the four views looked up once per inflated item_poster_item layout.
     */
    class MyHolder extends RecyclerView.ViewHolder {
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
