/*
 * Form for a slide-unlock ad holding one advertising line and one link or phone number, reusing
 * the dialog_ad_car layout with its own prompts and top image. onCreate fills the views, then
 * initData with type "7" prefills both text fields. Done sends them through saveAd, and Close
 * finishes the dialog.
 */
package com.dalvetor.weifenshenduokai.NewArticleAds.AdsDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.loopj.android.http.RequestParams;

/**
 * 滑动解锁界面
 */

public class SlideUnlockAdDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    private ImageView btnClose, btnDone;//关闭按钮，确认按钮
    private EditText editText, textLink;//广告语，链接
    private ImageView topPic;//顶部图片
    private TextView firstLine, secondLine;//上一行提示语，下一行提示语

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_car);
        context = this;

        init();
        // init must come first so that editText and textLink are already looked up when handed to
        // initData. The null means no image is prefilled for this ad.
        initData(context, "7", editText, textLink, null);
    }

    public void init() {
        firstLine = (TextView) findViewById(R.id.first_line);
        firstLine.setText("请输入滑动解锁为您播放的广告语");
        secondLine = (TextView) findViewById(R.id.second_line);
        secondLine.setText("请输入点击滑动解锁广告后要跳转的网站链接或者电话");
        topPic = (ImageView) findViewById(R.id.top_pic);
        topPic.setBackgroundResource(R.drawable.new_ad_top_slideunclock);
        editText = (EditText) findViewById(R.id.edit_text);
        textLink = (EditText) findViewById(R.id.text_link);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_done:
                // The keyboard is hidden before the request so it does not cover the screen during
                // the save.
                hideInput();
                RequestParams params = new RequestParams();
                // Prefixing "" converts each Editable into a String, so empty fields are still
                // sent as empty values. No loading view is passed to saveAd.
                params.put("description", "" + editText.getText());
                params.put("link_to", "" + textLink.getText());
                //滑动解锁广告提交
                saveAd(context,params, null);

                break;
        }
    }
}
