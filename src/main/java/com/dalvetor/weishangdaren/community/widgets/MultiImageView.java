/*
 * Lays out up to nine image URLs as rows of three 80 dp square thumbnails loaded by Glide, each
 * with a 3 dp gap on its right and bottom. setList rebuilds the whole grid every time. A tap on a
 * thumbnail reports its index to the listener set through setOnItemClickListener.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.community.utils.DensityUtil;

import java.util.List;

/**
 * 九宫格图片，每行三张
 */
public class MultiImageView extends LinearLayout {
    private static final int MAX_PER_ROW = 3;
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<String> lists) {
        removeAllViews();
        int size = DensityUtil.dip2px(getContext(), 80);
        int margin = DensityUtil.dip2px(getContext(), 3);
        LinearLayout row = null;
        // Items past the ninth are ignored, so 7 URLs give rows of 3, 3 and 1.
        for (int i = 0; i < lists.size() && i < 9; i++) {
            // A new row starts at indices 0, 3 and 6, so row is never null when an image is added
            // to it.
            if (i % MAX_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, margin, margin);
            imageView.setLayoutParams(params);
            // The index is copied into a final local because the anonymous listener can only read
            // final variables, so each listener keeps its own index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until a listener is set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
            Glide.with(getContext()).load(lists.get(i)).into(imageView);
            row.addView(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
