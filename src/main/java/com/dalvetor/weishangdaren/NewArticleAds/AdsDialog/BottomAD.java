/*
 * Subclass that only passes the context to the bottomAD.BottomAD constructor.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

import android.content.Context;

/**
 * 文章页底部的广告栏：与 bottomAD.BottomAD 相同（共用 adData 数据）
 */
public class BottomAD extends com.dalvetor.weishangdaren.bottomAD.BottomAD {

    public BottomAD(Context context) {
        super(context);
    }
}
