/*
 * ProgressBar subclass with no added behavior; its three constructors pass straight to
 * ProgressBar, so it looks and acts as whatever style the layout gives it.
 */
package com.dalvetor.weishangdaren.WecatAddFans.SearchLoading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 搜索中的加载圈
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
