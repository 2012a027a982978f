package com.dalvetor.weishangdaren.LiveVideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;

/**
 * Video live room started by util/LiveUtil. It shares the
 * room with a loading view until NewShareAction calls hideProgress(), and sends gifts through
 * GiftMoneyDialog, whose payment broadcasts android.live.success to close it.
 */
public class NewStreamingBaseActivity extends Activity implements View.OnClickListener {

    private Context context;
    private RelativeLayout rl_loading;
    private GiftMoneyDialog giftMoneyDialog;

    private String share_pic, share_url, share_doc, qrcode_size, qrcode_x, qrcode_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_streaming_base);
        context = this;

        Intent intent = getIntent();
        share_pic = intent.getStringExtra("share_pic");
        share_url = intent.getStringExtra("share_url");
        share_doc = intent.getStringExtra("share_doc");
        qrcode_size = intent.getStringExtra("qrcode_size");
        qrcode_x = intent.getStringExtra("qrcode_x");
        qrcode_y = intent.getStringExtra("qrcode_y");

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.btn_send_red).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.live.success");
        registerReceiver(myBroadcastReceiver, filter);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (giftMoneyDialog != null) {
                giftMoneyDialog.dismiss();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.share_btn:
                if (MainActivity.isLogin) {
                    rl_loading.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NewShareAction shareAction = new NewShareAction(context, NewStreamingBaseActivity.this);
                            shareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                        }
                    }).start();
                } else {
                    toLogin();
                }
                break;
            case R.id.btn_send_red:
                if (MainActivity.isLogin) {
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                } else {
                    toLogin();
                }
                break;
        }
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra("login_register", "login");
        startActivity(intent);
    }

    public void hideProgress() {
        rl_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }
}
