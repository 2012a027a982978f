/*
 * Share dialog that puts a gift-time message before the parent's tip; everything else, including
 * the share action, comes from ShareWXFriendDialog.
 */
package com.dalvetor.weishangdaren.WecatAddFans.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * 免费再上榜：送了 gift_time，分享到朋友圈
 */
public class GoOnListShareDialog extends ShareWXFriendDialog {

    private String gift_time;

    public GoOnListShareDialog(Context context, String gift_time, int qrcode_size, int qrcode_y, int qrcode_x,
                               String share_doc, String link, String share_pic, Activity activity, int free_time_toast) {
        // free_time_toast fills the parent's time_toast, so the tip reads the gift time first and
        // then that minute count.
        super(context, qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, activity, free_time_toast);
        this.gift_time = gift_time;
    }

    @Override
    protected String getTip() {
        return "已送您" + gift_time + "，" + super.getTip();
    }
}
