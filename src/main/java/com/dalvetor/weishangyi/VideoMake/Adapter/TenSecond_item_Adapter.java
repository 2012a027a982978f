/*
 * Shows one category's templates as GIF thumbnails, with a badge on VIP entries. A click sends
 * users who are not logged in to the login screen. A VIP template needs the stored paid flag,
 * otherwise a pay dialog opens. Any other click goes to the recording screen. Before opening
 * TenSecondVideoActivity, jumpToVideoRecord makes sure the full GIF is on local disk, downloading
 * it on a background thread if missing, and passes its path, audio link and template id as extras.
 */
package com.dalvetor.weishangyi.VideoMake.Adapter;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weishangyi.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangyi.VideoMake.TenSecondVideoActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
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
     * Default preferences, read for the "isPay" flag, where 1 means the user has paid.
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
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TenSecond_Bean.DataBean.ContentBean bean = itemData.get(position);
        // A vip value of 1 shows the badge and any other value hides it. Both branches are needed
        // because holders are reused across positions.
        if (bean.getVip() == 1) {
            holder.img_vipMark.setVisibility(View.VISIBLE);
        } else {
            holder.img_vipMark.setVisibility(View.GONE);
        }
        holder.img_Template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again from the holder when the click happens, so the click
                // maps to the item currently shown there.
                int position = holder.getPosition();
                final TenSecond_Bean.DataBean.ContentBean data = itemData.get(position);
                if (MainActivity.isLogin) {
                    if (data.getVip() == 1) {
                        // "isPay" defaults to 0 when absent, so a user with no stored flag is
                        // treated as unpaid.
                        if (sp.getInt("isPay", 0) != 1) {
                            new PayDialog(context).show();
                            // Returning here skips the usage upload below when only the pay dialog
                            // is shown.
                            return;
                        } else {
                            jumpToVideoRecord(data);
                        }
                    } else {
                        jumpToVideoRecord(data);
                    }
                    // Reached after either call to jumpToVideoRecord, so both free and paid opens
                    // report one use of the template captured when this holder was bound.
                    uploadTemplateNum(bean.getTemp_id());
                } else {
                    // Opens the login screen with "login" stored under the key login_register.
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        Glide.with(context).load(R.drawable.back_woman).into(holder.img_back);
        // The thumbnail comes from pic_min, while the recording screen later uses pic_url.
        Glide.with(context).load(itemData.get(position).getPic_min()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img_Template);
    }

    private void jumpToVideoRecord(TenSecond_Bean.DataBean.ContentBean data) {
        final TenSecond_Bean.DataBean.ContentBean bean = data;
        final String pic_url = bean.getPic_url();
        // The cache path is the template directory plus a name derived from pic_url plus ".gif".
        // The same URL always maps to the same file, so a second click skips the download.
        String gifPath = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(pic_url) + ".gif";
        File gifFile = new File(gifPath);
        if (!gifFile.exists()) {
            // loadGifFile returns the local path only once it has finished, so the download runs
            // on a new thread instead of the calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This cast requires the adapter's context to be a TenSecondTemplateActivity.
                    // Any other context throws ClassCastException. showLoad and hideLoad post
                    // messages, so the overlay itself changes on the activity's main thread.
                    TenSecondTemplateActivity activity = (TenSecondTemplateActivity) context;
                    activity.showLoad();
                    String loadedPath = BitmapUtil.loadGifFile(pic_url);
                    activity.hideLoad();
                    Intent intent = new Intent(context, TenSecondVideoActivity.class);
                    // Passes the path returned by the download rather than gifPath.
                    intent.putExtra("template", loadedPath);
                    intent.putExtra("template_Music", bean.getAudio_link());
                    intent.putExtra("template_id", bean.getTemp_id());
                    context.startActivity(intent);
                }
            }).start();
        } else {
            // The file is already cached, so the screen starts at once with no loading overlay.
            Intent intent = new Intent(context, TenSecondVideoActivity.class);
            intent.putExtra("template", gifPath);
            intent.putExtra("template_Music", bean.getAudio_link());
            intent.putExtra("template_id", bean.getTemp_id());
            context.startActivity(intent);
        }
    }

    /**
     * 上传模板使用次数
     *
     * @param temp_id 模板id
     */
    public void uploadTemplateNum(String temp_id) {
        String url = "https://api.videoapp.example/api/train/video/add/read/num/";
        RequestParams requestParams = new RequestParams();
        requestParams.add("temp_id", temp_id);
        // Asynchronous GET with temp_id as a query parameter. Success is only logged.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.i("AAA", "onSuccess: 模板次数+1");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Holds the template GIF, the VIP badge and the background image for one strip item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_Template, img_vipMark, img_back;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_Template = (ImageView) itemView.findViewById(R.id.img_Template);
            img_vipMark = (ImageView) itemView.findViewById(R.id.img_vipMark);
            img_back = (ImageView) itemView.findViewById(R.id.img_back);
        }
    }
}
