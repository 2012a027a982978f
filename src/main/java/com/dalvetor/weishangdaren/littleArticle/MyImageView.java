/*
 * Subclass with no behaviour of its own: it only passes the context and layout attributes to the
 * ImageEdit MyImageView.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 段子卡片上可拖动、缩放、点击的图片（即 ImageEdit.MyImageView）
 */
public class MyImageView extends com.dalvetor.weishangdaren.ImageEdit.MyImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
