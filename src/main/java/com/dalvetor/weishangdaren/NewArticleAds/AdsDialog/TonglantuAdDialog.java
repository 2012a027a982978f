/*
 * Activity built on BaseDialog that lets the user pick a picture for an ad, crop it, and submit it
 * with a link. onCreate wires the views, then asks the inherited initData to fill the link field
 * and the image view. Tapping the image opens the inherited picker. A gallery or camera result
 * goes through readLocalImage to cropping, and the cropped bytes become the inherited base64
 * string. The done button posts that string with the link text through saveAd.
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
import com.loopj.android.http.RequestParams;

public class TonglantuAdDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView btn_close;
    private ImageView btn_done;
    private EditText text_link;
    private ImageView imageView;
    private SharedPreferences sp;
    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_tonglantu);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();
        // init has to run before this call, because the views passed here are looked up in init
        // and would still be null otherwise.
        initData(context, "2",text_link,null,imageView);
    }

    /**
     * Looks up the views and makes this activity their click handler; onClick tells them apart by
     * view id.
     */
    public void init() {
        loading = ((RelativeLayout) findViewById(R.id.loading));
        imageView = (ImageView) findViewById(R.id.imageView);
        text_link = (EditText) findViewById(R.id.text_link);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        imageView.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                showPostMenu(context);
                break;
            case R.id.btn_close:
                this.finish();
                break;
            case R.id.btn_done:
                // Hides the keyboard, then sends the inherited base64 image string and the current
                // link text through saveAd, which is also handed the loading overlay.
                hideInput();
                RequestParams params = new RequestParams();
                params.put("img",base64);
                params.put("link_to",text_link.getText().toString());
                saveAd(context,params,loading);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", requestCode + "");
        // The crop result is checked before, and independent of, resultCode. Only a returned
        // intent with a non-null bitmap extra replaces base64, using what BitmapToString returns
        // for the bytes, 1000, 200 and imageView.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b =  data.getByteArrayExtra("bitmap");
            if(b!=null){
              base64 = BitmapToString(b, 1000, 200, imageView);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    // The literal isGallery goes in the path slot for gallery picks, while the
                    // camera branch passes the real file path there.
                    readLocalImage(context, uri, "isGallery", 2);
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera's output location is read back from the ad_bot_ preference keys
                // rather than from fields, so it is still known if this activity was recreated
                // while the camera ran. If either value is missing or empty, a toast is shown and
                // no crop starts.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri",""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath","");
                if (TextUtils.isEmpty(mCameraImageUri + "") || TextUtils.isEmpty(tempPhotoPath)) {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                } else {

                    readLocalImage(context, mCameraImageUri, tempPhotoPath, 2);
                }
            }
        }
    }
}
