/*
 * RecyclerView adapter that shows one row per paragraph, with images taken either from local Files
 * or from CreatBean entries, and uses the matching Para to style the row's text. The item count
 * follows whichever image list was given; the text list is read only where it reaches the
 * position, so a shorter text list just hides the text on later rows.
 */
package com.dalvetor.weishangdaren.beautyArticle.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.beautyArticle.bean.CreatBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 美篇预览：只读显示每一段的图片（或视频首帧）和文字
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    private Context mcontext;
    private ArrayList<File> fileList;
    private ArrayList<CreatBean> beanList;
    private ArrayList<CreatBean.Para> mtextList;

    public PreviewAdapter(Context context, ArrayList<File> list, ArrayList<CreatBean.Para> textList) {
        this.mcontext = context;
        this.fileList = list;
        this.mtextList = textList;
    }

    /**
     * The boolean keeps this signature distinct, because without it both constructors erase to
     * (Context, ArrayList, ArrayList).
     */
    public PreviewAdapter(Context context, ArrayList<CreatBean> list, ArrayList<CreatBean.Para> textList, boolean edit) {
        this.mcontext = context;
        this.beanList = list;
        this.mtextList = textList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-null beanList selects the CreatBean path; the first constructor leaves it null, so
        // those rows load from fileList.
        if (beanList != null) {
            CreatBean bean = beanList.get(position);
            holder.video_icon.setVisibility(bean.type == 0 ? View.GONE : View.VISIBLE);
            // Type 0 loads the url as an image; any other type shows the video icon and loads the
            // url with the vframe query appended.
            Glide.with(mcontext).load(bean.type == 0 ? bean.url : bean.url + "?vframe/jpg/offset/0").into(holder.iv);
        } else {
            holder.video_icon.setVisibility(View.GONE);
            Glide.with(mcontext).load(fileList.get(position)).into(holder.iv);
        }
        // A position past the end of the text list yields null, so the row hides its text instead
        // of throwing.
        CreatBean.Para para = position < mtextList.size() ? mtextList.get(position) : null;
        if (para == null || TextUtils.isEmpty(para.text)) {
            holder.tv.setVisibility(View.GONE);
            return;
        }
        holder.tv.setVisibility(View.VISIBLE);
        holder.tv.setText(para.text);
        // Size "2" gives 25, "1" gives 20, and anything else, including null, gives 15, in scaled
        // sp units.
        holder.tv.setTextSize("2".equals(para.size) ? 25 : "1".equals(para.size) ? 20 : 15);
        holder.tv.getPaint().setFakeBoldText("1".equals(para.thickness));
        // Every value other than "1" resets skew to 0; this matters because recycled holders keep
        // the paint settings of an earlier row.
        holder.tv.getPaint().setTextSkewX("1".equals(para.slope) ? -0.25f : 0);
        holder.tv.setGravity("1".equals(para.align) ? Gravity.CENTER_HORIZONTAL : "2".equals(para.align) ? Gravity.RIGHT : Gravity.LEFT);
        if (!TextUtils.isEmpty(para.color)) {
            // color holds hex digits without the '#', so "ff0000" becomes "#ff0000"; unparsable
            // text makes parseColor throw IllegalArgumentException.
            holder.tv.setTextColor(Color.parseColor("#" + para.color));
        } else {
            // Restores the colours captured when the holder was created, so a recycled row does
            // not keep an earlier paragraph's colour.
            holder.tv.setTextColor(holder.defaultColors);
        }
    }

    @Override
    public int getItemCount() {
        return beanList != null ? beanList.size() : fileList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, video_icon;
        TextView tv;
        ColorStateList defaultColors;

        ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);
            video_icon = (ImageView) view.findViewById(R.id.video_icon);
            tv = (TextView) view.findViewById(R.id.tv);
            // Captured once from the freshly inflated layout, before any paragraph colour is
            // applied, so binding has a value to reset to.
            defaultColors = tv.getTextColors();
        }
    }
}
