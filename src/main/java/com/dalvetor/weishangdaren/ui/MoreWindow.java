/*
 * A PopupWindow built from a context, with nothing added to the base class.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 分享转盘所在的弹窗
 */
public class MoreWindow extends PopupWindow {

    public MoreWindow(Context context) {
        super(context);
    }
}
