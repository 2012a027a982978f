/*
 * Dialog that shows a share tip and, on the share button, hands the share text, picture, link and
 * QR code size and position to NewShareAction; either button then closes it. Subclasses change the
 * tip by overriding getTip, which onCreate calls when the dialog is first built.
 */
package com.dalvetor.weishangdaren.WecatAddFans.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;

import java.util.ArrayList;

/**
 * 上榜成功：分享到微信朋友圈
 */
public class ShareWXFriendDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    protected Activity activity;
    protected int qrcode_size;
    protected int qrcode_y;
    protected int qrcode_x;
    protected String share_doc;
    protected String link;
    protected String share_pic;
    /**
     * Minute count shown in the tip; the constructor takes it as pay_share_time_toast.
     */
    protected int time_toast;

    public ShareWXFriendDialog(Context context, int qrcode_size, int qrcode_y, int qrcode_x, String share_doc,
                               String link, String share_pic, Activity activity, int pay_share_time_toast) {
        super(context);
        this.mContext = context;
        this.qrcode_size = qrcode_size;
        this.qrcode_y = qrcode_y;
        this.qrcode_x = qrcode_x;
        this.share_doc = share_doc;
        this.link = link;
        this.share_pic = share_pic;
        this.activity = activity;
        this.time_toast = pay_share_time_toast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_wx_friend);
        ((TextView) findViewById(R.id.tv_share_tip)).setText(getTip());
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Called from onCreate, so in a subclass it runs after the subclass constructor has set its
     * own fields.
     */
    protected String getTip() {
        return "分享到朋友圈，再送" + time_toast + "分钟上榜时间";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // Size and coordinates go as strings and the extra picture list is empty; x is passed
            // before y here, the reverse of the constructor order.
            new NewShareAction(mContext, activity).getMorePicWithLastBack(share_doc, share_pic, new ArrayList<String>(),
                    link, String.valueOf(qrcode_size), String.valueOf(qrcode_x), String.valueOf(qrcode_y));
        }
        dismiss();
    }
}
