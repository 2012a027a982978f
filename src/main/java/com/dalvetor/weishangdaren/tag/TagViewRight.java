/*
 * Adds the text before the dot, so the horizontal row ends with the dot on the far side of the
 * label.
 */
package com.dalvetor.weishangdaren.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文字在左、圆点在右的标签
 */
public class TagViewRight extends TagView {

    public TagViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addChildren() {
        addView(textView);
        addView(dot);
    }
}
