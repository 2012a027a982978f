/*
 * Shows template GIF previews in a list and keeps one item marked as selected, using the isSelect
 * flag stored on each data bean. getView reads that flag to draw a highlight behind the chosen
 * row. setCurrentPosition moves the flag from the old index to the new one, refreshes the list and
 * then reports the choice to the server through uploadTemplateNum. The adapter and its caller
 * share the same list, so the flags set here are visible to the caller too.
 */
package com.dalvetor.weifenshenduokai.VideoMake.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.VideoMake.Bean.GifTemplateBean;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class GifTemplateAdapter extends BaseAdapter {


    private List<GifTemplateBean.DataBean> data;
    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Index whose bean currently has isSelect set to true. setCurrentPosition clears that bean
     * before moving, so only one item stays flagged as long as changes go through that method.
     */
    private int currentPosition = 0;

    public GifTemplateAdapter(Context context, List<GifTemplateBean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and convertView is not reused.
        View view = layoutInflater.inflate(R.layout.item_oneminute_videoitem,parent,false);
        ImageView img_showTemplate = (ImageView) view.findViewById(R.id.img_showTemplate);
        LinearLayout ll_templateLayout = (LinearLayout) view.findViewById(R.id.ll_templateLayout);
        RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        // The preview is decoded as an animated GIF. DiskCacheStrategy.SOURCE caches the original
        // downloaded data, not resized frames.
        Glide.with(context).load(data.get(position).getPic_min()).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_showTemplate);
        if (data.get(position).isSelect()){
            ll_templateLayout.setBackgroundResource(R.drawable.video_pic_back);
        }else {
            ll_templateLayout.setBackgroundResource(R.color.transparent);

        }
        Log.i("AAA", "getView: position"+position);
        return view;
    }

    /**
     * Out-of-range indexes such as -1 or size() are ignored, and nothing is uploaded for them. For
     * example, with currentPosition 0 and newPosition 3, item 0 is cleared, item 3 is flagged, the
     * list is redrawn, and item 3's temp_id is sent.
     */
    public void setCurrentPosition(int newPosition) {
        if (newPosition < data.size()&&newPosition>=0) {
            data.get(currentPosition).setSelect(false);
            currentPosition = newPosition;
            data.get(currentPosition).setSelect(true);
            notifyDataSetChanged();
            String temp_id = data.get(currentPosition).getTemp_id();
            uploadTemplateNum(temp_id);

        }

    }

    /**
     * Sends a one-off GET with temp_id as a query parameter. Success is only logged and failure is
     * silently dropped, so the caller gets no result.
     */
    public void uploadTemplateNum(String temp_id) {
        String url="https://api.appvendor.example/api/train/video/add/read/num/";
        RequestParams params = new RequestParams();
        params.add("temp_id",temp_id);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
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
