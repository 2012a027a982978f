/*
 * Orders the tag's children dot first, text second; the horizontal LinearLayout in TagView turns
 * that order into left-to-right placement.
 */
package com.dalvetor.weishangdaren.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆点在左、文字在右的标签
 */
public class TagViewLeft extends TagView {

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addChildren() {
        addView(dot);
        addView(textView);
    }
}
