/*
 * Shows GIF template entries as rows and highlights the one selected entry. Selection is kept in
 * two places, currentPosition and each bean's select flag. setCurrentPosition clears the old flag,
 * sets the new one, redraws every row and then reports the chosen template id to the server
 * through uploadTemplateNum. At construction no bean is flagged, even though currentPosition
 * starts at 0.
 */
package com.dalvetor.weishangyi.VideoMake.Adapter;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Bean.GifTemplateBean;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class GifTemplateAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference. The adapter reads it and also writes the select flag on its
     * elements, so callers see those changes.
     */
    private List<GifTemplateBean.DataBean> data;
    private final LayoutInflater layoutInflater;
    /**
     * Index of the flagged entry. Because it starts at 0, the first setCurrentPosition call clears
     * item 0's flag whether or not it was ever set.
     */
    private int currentPosition = 0;

    public GifTemplateAdapter(Context context, List<GifTemplateBean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The count always follows the live list size, so the list must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift if entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the passed-in view is not reused, so each bind
        // starts Glide on a new ImageView.
        view = layoutInflater.inflate(R.layout.item_oneminute_videoitem, viewGroup, false);
        ImageView img_showTemplate = (ImageView) view.findViewById(R.id.img_showTemplate);
        LinearLayout ll_templateLayout = (LinearLayout) view.findViewById(R.id.ll_templateLayout);
        RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        Glide.with(context)
                .load(data.get(i).getPic_min())
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img_showTemplate);
        // The highlight is driven by the bean's flag, not by currentPosition. Both branches are
        // needed so a row never keeps a stale background.
        if (data.get(i).isSelect()) {
            ll_templateLayout.setBackgroundResource(R.drawable.video_pic_back);
        } else {
            ll_templateLayout.setBackgroundResource(R.color.transparent);
        }
        Log.i("AAA", "getView: position" + i);
        return view;
    }

    public void setCurrentPosition(int i) {
        // Indices outside 0..size-1 are ignored with no redraw and no upload. For example, with 5
        // entries, i = 5 or i = -1 changes nothing.
        if (i < data.size() && i >= 0) {
            // The old flag is cleared before moving, so at most one entry is flagged. If i equals
            // currentPosition, the flag is cleared and then set again.
            data.get(currentPosition).setSelect(false);
            currentPosition = i;
            data.get(i).setSelect(true);
            notifyDataSetChanged();
            // Every accepted call sends one usage hit, including reselecting the entry already
            // selected.
            uploadTemplateNum(data.get(currentPosition).getTemp_id());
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
        // Sends an asynchronous GET with temp_id as a query parameter and returns before the reply
        // arrives. Success is only logged.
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
}
