/*
 * Edits the marquee ad: the inherited initData loads the ad of type 6 into a text field and a link
 * field, and Done posts both through saveAd. It reuses the dialog_ad_car layout, setting only its
 * own prompts and top image.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.loopj.android.http.RequestParams;

/**
 * 跑马灯广告
 */

public class MarqueeAdDialog extends BaseDialog implements View.OnClickListener {
    private ImageView topPic,btnClose,btnDone;
    private TextView firstLine,secondLine;

    private EditText editText, textLink;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_car);
        context=this;

        init();
        // Comes after init because the EditText references passed here are null until init finds
        // them; null is passed for the image.
        initData(context,"6",editText,textLink,null);
    }

    public void init() {
        firstLine=(TextView)findViewById(R.id.first_line);
        firstLine.setText("请输入跑马灯为您播放的广告语");
        secondLine=(TextView)findViewById(R.id.second_line);
        secondLine.setText("请输入点击跑马灯广告后要跳转的网站链接或者电话");
        topPic=(ImageView)findViewById(R.id.top_pic);
        topPic.setBackgroundResource(R.drawable.new_ad_top_marquee);
        editText = (EditText) findViewById(R.id.edit_text);
        textLink = (EditText) findViewById(R.id.text_link);
        btnClose=(ImageView)findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnDone=(ImageView)findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close and done buttons get this listener, so only these two ids arrive here.
        switch (v.getId()){
            case R.id.btn_done:
                hideInput();
                // Only the two texts are sent, as description and link_to, with no image and a
                // null loading view.
                RequestParams params = new RequestParams();
                params.put("description", editText.getText().toString());
                params.put("link_to", textLink.getText().toString());
                saveAd(context,params,null);
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
