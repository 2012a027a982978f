/*
 * Shows ten-second video templates as a grid of thumbnails with a VIP badge, and decides what a
 * tap does. A logged-out tap opens the login screen. A VIP template whose stored "isPay"
 * preference is not 1 opens a PayDialog. Any other tap opens TenSecondVideoActivity with the
 * template GIF and then reports one more use of the template to the server. When the GIF is not
 * yet on disk it is downloaded on a worker thread, and the Handler passed to the constructor is
 * sent MKAdapter messages just before and just after that download.
 */
package com.dalvetor.weishangyi.marketing;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ItemTensencondAdapter extends RecyclerView.Adapter<ItemTensencondAdapter.MyHolder> {
    private Context context;
    private ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean> data;

    private final LayoutInflater inflater;
    private String gifPath;
    private final SharedPreferences sp;
    private Handler outHandler;

    public ItemTensencondAdapter(Context context, List<SendCircleBean.RootBean.TenSeconds.DataBean> data, Handler handler) {
        this.context = context;
        // The caller's list must really be an ArrayList, or this cast throws ClassCastException.
        // The same list object is kept, so the caller's later edits show up here after a notify
        // call.
        this.data = (ArrayList<SendCircleBean.RootBean.TenSeconds.DataBean>) data;
        this.outHandler = handler;
        inflater = LayoutInflater.from(context);
        // The default shared preferences are read on each tap to get the "isPay" flag, so a
        // payment recorded after binding takes effect without rebinding.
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
        // The shared item layout also holds a "more" tile and a make button. This adapter hides
        // both on every bind, so only the picture and the VIP badge show.
        holder.rl_more.setVisibility(View.GONE);
        //设置图片
        Glide.with(context)
                .load(data.get(position).getPic_min())
                .placeholder(R.drawable.zhan_9_16)
                .into(holder.imgPic);
        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read when the user taps, not when the item is bound, so
                // logging in later changes what the same card does.
                if (MainActivity.isLogin) {
                    // The bean comes from the position captured at bind time. The usage upload
                    // below reads the id through holder.getLayoutPosition() instead.
                    final SendCircleBean.RootBean.TenSeconds.DataBean dataBean = data.get(position);
                    //会员模板的情况
                    if ("1".equals(dataBean.getVip())) {
                        //付费的情况
                        if (sp.getInt("isPay", 0) == 1) {
                            //加载gif  然后跳转
                            gifTemplateJumpTo_TS_Activity(dataBean);
                            //数量+1
                            uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                        } else {
                            //没有付费的情况
                            new PayDialog(context).show();
                        }
                    } else {
                        // Templates whose vip value is not "1" open with no payment check, for
                        // example "0", null or any other string.
                        gifTemplateJumpTo_TS_Activity(dataBean);
                        //数量+1
                        uploadTemplateNum(data.get(holder.getLayoutPosition()).getTempid());
                    }
                } else {
                    //跳转到登陆界面
                    Intent intent1 = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    // The "login" value is passed under the "login_register" key for
                    // LoginAndRegisterActivity to read.
                    bundle.putString("login_register", "login");
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                }
            }
        });
        holder.btn_toMake.setVisibility(View.GONE);
        // The badge is hidden only for exactly "0". So a vip value of null or "2" still shows the
        // badge, even though the tap handler gates payment only on "1".
        if ("0".equals(data.get(position).getVip())) {
            holder.rl_vip.setVisibility(View.GONE);
        } else {
            holder.rl_vip.setVisibility(View.VISIBLE);
        }

    }
    private void gifTemplateJumpTo_TS_Activity(final SendCircleBean.RootBean.TenSeconds.DataBean dataBean) {
        final String pic_url = dataBean.getImg();
        final String tempid = dataBean.getTempid();
        // The cache path is the ten-second template directory, plus a file name derived from the
        // image URL, plus ".gif". The same URL therefore always maps to the same file, and the
        // gifPath field is overwritten on every call.
        gifPath = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(pic_url)+".gif";

        File gifFile = new File(gifPath);
        // An existing file serves as the cache hit. It opens the editor at once, with no download
        // and no handler messages.
        if (!gifFile.exists()){
            // The download runs off the main thread. The progress dialog is driven through
            // outHandler rather than shown directly from here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    outHandler.sendEmptyMessage(MKAdapter.SHOW_CIRCLEPROGRESS_DIALOG);
                    // This local variable shadows the field, so the editor receives whatever path
                    // loadGifFile returns rather than the path computed above.
                    String gifPath = BitmapUtil.loadGifFile(pic_url);
                    // DISMISS is sent right after loadGifFile returns, whatever that call
                    // produced.
                    outHandler.sendEmptyMessage(MKAdapter.DISMISS);
                    // Both branches put the same three extras: template_id, template (the GIF
                    // path) and template_Music (the audio link).
                    Intent intent = new Intent(context, TenSecondVideoActivity.class);
                    intent.putExtra("template_id", tempid);
                    intent.putExtra("template", gifPath);
                    Log.i("AAA", "run: "+dataBean.getAudio_link());
                    intent.putExtra("template_Music", dataBean.getAudio_link());
                    context.startActivity(intent);
                }
            }).start();
        }else{
            Intent intent = new Intent(context, TenSecondVideoActivity.class);
            intent.putExtra("template", gifPath);
            intent.putExtra("template_id", tempid);
            Log.i("AAA", "run: "+dataBean.getAudio_link());
            intent.putExtra("template_Music", dataBean.getAudio_link());
            context.startActivity(intent);
        }
    }

    /**
     * A fire-and-forget GET that sends the template id as "temp_id". Success only writes a log
     * line, and failure is silently ignored, so a lost count is never retried.
     */
    public void uploadTemplateNum(String temp_id) {
        String url= "https://api.vendor.example/api/train/video/add/read/num/";
        RequestParams requestParams=new RequestParams();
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

    /**
     * Looks up the item views once per inflated view, so binding only sets their state.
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
