/*
 * Car-ad editing dialog: it loads the user's type "8" ad into a description field and a link field
 * through initData, and on done posts both values through saveAd without an image or loading
 * overlay.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvetor.weishangdaren.R;
import com.loopj.android.http.RequestParams;

/**
 * 拥有车辆
 */
public class CarAdDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    private EditText editText;// 第一行
    private EditText textLink;// 第二行
    private ImageView btnClose, btnDone;
    private ImageView topPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_car);
        context = this;
        init();
        // A null image view is passed because initData's type "8" branch only touches the two text
        // fields; init must run first so those fields are set.
        initData(context, "8", editText, textLink, null);

    }

    public void init() {

        editText = (EditText) findViewById(R.id.edit_text);
        textLink = (EditText) findViewById(R.id.text_link);

        btnClose = (ImageView) findViewById(R.id.btn_close);
        topPic = (ImageView) findViewById(R.id.top_pic);
        topPic.setBackgroundResource(R.drawable.new_ad_top_car);
        btnClose.setOnClickListener(this);

        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                hideInput();
                RequestParams params = new RequestParams();
                // Only description and link_to are sent here; saveAd adds uid, ad_type and ad_id,
                // and the null view means no progress indicator is shown.
                params.put("description", editText.getText().toString());
                params.put("link_to", textLink.getText().toString());
                saveAd(context, params, null);
                break;

            case R.id.btn_close:
                CarAdDialog.this.finish();
                break;

            default:
                break;
        }


    }

}
