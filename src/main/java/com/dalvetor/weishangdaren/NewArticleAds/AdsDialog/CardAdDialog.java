/*
 * Business-card ad dialog: it loads the type "3" ad's name, mobile and image through initData and
 * lets the user replace the round head image. Tapping the head or the plus button opens the
 * camera/gallery menu. The chosen picture then goes to the crop activity, and onActivityResult
 * turns the crop result into a thumbnail and a new base64 value. Done posts name, mobile, the
 * current base64 and an empty address through saveAd while the loading overlay is shown.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.loopj.android.http.RequestParams;

/**
 * 名片广告
 */
public class CardAdDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    /**
     * Used to read back the camera Uri and path that showPostMenu committed before launching the
     * camera.
     */
    private SharedPreferences sp;
    private EditText edit_text;
    private EditText text_link;
    private ImageView btn_close;
    private ImageView plus;
    private ImageView btn_done;
    private RoundImageView head;
    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_card);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        init();
        // init must run before initData, because initData's callback writes into the views passed
        // here.
        initData(context, "3", edit_text, text_link, head);
    }

    public void init() {
        loading = (RelativeLayout) findViewById(R.id.loading);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_done = (ImageView) findViewById(R.id.btn_done);

        plus = (ImageView) findViewById(R.id.plus);
        edit_text = (EditText) findViewById(R.id.edit_text);

        text_link = (EditText) findViewById(R.id.text_link);

        head = (RoundImageView) findViewById(R.id.head);

        btn_close.setOnClickListener(this);
        plus.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        head.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The head image and the plus button both open the same photo menu.
            case R.id.head:
                showPostMenu(context);
                break;
            case R.id.btn_done:
                hideInput();
                RequestParams params = new RequestParams();
                params.put("name", edit_text.getText().toString());
                params.put("mobile", text_link.getText().toString());
                // base64 is the existing show_image until a crop replaces it with a PNG data URI.
                params.put("img", base64);
                params.put("address", "");
                saveAd(context, params, loading);
                break;

            case R.id.btn_close:
                CardAdDialog.this.finish();
                break;

            case R.id.plus:
                showPostMenu(context);
                break;
            default:
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", "" + requestCode);
        // The crop result is handled whatever the resultCode is, as long as data carries a
        // "bitmap" extra. It becomes a 300×300 thumbnail in head and the new base64; bytes that
        // don't decode set base64 to "".
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] byte_bitmap = data.getByteArrayExtra("bitmap");
            if (byte_bitmap != null) {
                base64 = BitmapToString(byte_bitmap, 300, 300, head);
            }
        }

        // Gallery and camera results are used only on RESULT_OK; both are sent to the crop
        // activity with type 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(context, uri, "isGallery", 1);
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera Uri and path are read back from preferences rather than fields. If
                // either stored value is empty, a toast is shown instead of cropping.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath", "");
                if (!TextUtils.isEmpty(mCameraImageUri + "") && !TextUtils.isEmpty(tempPhotoPath)) {
                    readLocalImage(context, mCameraImageUri, tempPhotoPath, 1);
                } else {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
