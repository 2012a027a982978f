package com.dalvetor.weishangdaren.customView;

import android.widget.PopupWindow;

/**
 * 选择图片的弹出菜单（页面只保留引用并关闭它，未创建过）
 */
public class SelectPicPopupWindow extends PopupWindow {
}
