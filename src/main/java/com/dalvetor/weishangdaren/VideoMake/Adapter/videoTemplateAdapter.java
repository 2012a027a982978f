/*
 * Keeps one selected static template preview by moving each bean's select flag through
 * setCurrentPosition. The constructor calls it with 0, so the first template starts selected.
 * getView inflates a new row per call and styles it from that flag: the selected row gets the
 * highlight background and hides its overlay, while the others show the overlay.
 */
package com.dalvetor.weishangdaren.VideoMake.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.Bean.TemplateBean;

import java.util.List;

public class videoTemplateAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateBean.DataBean> data;
    private final LayoutInflater layoutInflater;
    private int currentPosition = 0;//0,1,2,3,4...


    public videoTemplateAdapter(Context context, List<TemplateBean.DataBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        // On an empty list the range check skips this, so nothing is selected or refreshed.
        setCurrentPosition(0);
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
        View view = layoutInflater.inflate(R.layout.item_oneminute_videoitem, parent, false);
        ImageView img_showTemplate = (ImageView) view.findViewById(R.id.img_showTemplate);
        LinearLayout ll_templateLayout = (LinearLayout) view.findViewById(R.id.ll_templateLayout);
        RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        Glide.with(context).load(data.get(position).getPic_url()).
                into(img_showTemplate);
        if (data.get(position).isSelect()) {
            // The overlay's visibility follows the selection, not the progress of the image load.
            loading_layout.setVisibility(View.GONE);
            ll_templateLayout.setBackgroundResource(R.drawable.video_pic_back);
        } else {
            loading_layout.setVisibility(View.VISIBLE);
            ll_templateLayout.setBackgroundResource(R.color.transparent);
        }
        return view;
    }

    /**
     * 设置当前选中项
     *
     * @param position 选中项
     */
    public void setCurrentPosition(int position) {
        // Example: with item 0 selected, calling with 3 clears item 0, sets item 3 and redraws. On
        // a list of 3 items, calling with 3 is ignored. Nothing is reported to the server here.
        if (position < data.size() && position >= 0) {
            data.get(currentPosition).setSelect(false);
            currentPosition = position;
            data.get(position).setSelect(true);
            notifyDataSetChanged();
        }
    }
}
