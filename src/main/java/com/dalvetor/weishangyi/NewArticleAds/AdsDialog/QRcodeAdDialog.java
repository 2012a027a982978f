/*
 * Edits a QR-code ad made of one picture and one description. On creation, initData is called with
 * type "4", the description box, no link box and imageView as the image target. Tapping the
 * picture or the plus icon opens showPostMenu, and onActivityResult turns a crop result into a
 * 200x200 image stored in the inherited base64 field. Gallery and camera picks are passed to
 * readLocalImage. btn_done sends base64 and the description to saveAd with the loading view.
 */
package com.dalvetor.weishangyi.NewArticleAds.AdsDialog;

import android.app.Activity;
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

import com.dalvetor.weishangyi.R;
import com.loopj.android.http.RequestParams;

/**
 * 二维码广告弹窗
 */
public class QRcodeAdDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imageView, btn_close, btn_done, plus;
    private EditText edit_text;
    /**
     * A row in the layout that this dialog keeps hidden.
     */
    private RelativeLayout couponId;
    private SharedPreferences sp;
    private Context context;
    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_qrcode);
        context = this;
        // onActivityResult reads the camera photo's URI and temp path from these preferences.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();
        // Passing null for the link box means this ad type has no link field.
        initData(context, "4", edit_text, null, imageView);
    }

    public void init() {
        loading = (RelativeLayout) findViewById(R.id.loading);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        edit_text = (EditText) findViewById(R.id.edit_text);
        plus = (ImageView) findViewById(R.id.plus);
        plus.setOnClickListener(this);
        couponId = (RelativeLayout) findViewById(R.id.coupon_id);
        // The coupon row is hidden because a QR-code ad has no coupon fields.
        couponId.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                hideInput();
                //保存广告
                RequestParams params = new RequestParams();
                // base64 is whatever was last loaded or cropped.
                params.put("img", base64);
                params.put("description", edit_text.getText().toString());
                saveAd(context, params, loading);
                break;
            case R.id.btn_close:
                finish();
                break;
            // The plus icon and the picture both open the picture menu.
            case R.id.plus:
                showPostMenu(context);
                break;
            case R.id.imageView:
                showPostMenu(context);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", requestCode + "");
        // The crop result is handled regardless of resultCode whenever data carries a "bitmap"
        // extra; the picture is scaled to 200x200, shown in imageView, and saved in base64.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                base64 = BitmapToString(b, 200, 200, imageView);
            }
        }

        // Gallery and camera results are processed only when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                //返回地址
                Uri uri = data.getData();
                if (uri == null) { //用户没有选择图片
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    //得到用户选择图片的路径
                    readLocalImage(context, uri, "isGallery", 1);
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera URI and temp path are restored from preferences, not taken from the
                // result intent.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath", "");
                if (TextUtils.isEmpty(mCameraImageUri + "") || TextUtils.isEmpty(tempPhotoPath)) {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(context, mCameraImageUri, tempPhotoPath, 1);
                }
            }
        }
    }


}
