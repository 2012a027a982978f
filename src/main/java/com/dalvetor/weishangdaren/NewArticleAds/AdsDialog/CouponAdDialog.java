/*
 * Edits the coupon ad. On start it fetches the ad data of type 5 into the image, the 元/折 unit
 * toggle and two text fields, and Done posts them through the inherited saveAd. A new image comes
 * through showPostMenu and onActivityResult, where the crop result is turned into the base64
 * string that Done sends. Both the server load and the gray toggles set the unit through light,
 * which keeps the highlight and the title field in step.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券广告
 */

public class CouponAdDialog extends BaseDialog implements View.OnClickListener {
    private RoundImageView circle_image;
    private ImageView plus;
    private ImageView btn_close, btn_done;
    /**
     * Only the clickable views, so one loop can register this screen as their listener; the light
     * images are left out, so only the gray ones switch the unit.
     */
    private List<View> views = new ArrayList<View>();

    private TextView text;
    private ImageView yuan_light, yuan_gray, zhe_light, zhe_gray;
    /**
     * Unit sent as the title param; it starts at 元, so Done with no toggle and no server value
     * still sends 元.
     */
    private String title = "元";

    private Context context;
    private RelativeLayout loading;

    private EditText edit_text, text_link;
    private SharedPreferences sp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_coupon);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // init must come first, since the network callback in initDatas writes into the views that
        // init looks up.
        init();
        initDatas();
    }

    private void init() {
        loading = (RelativeLayout) findViewById(R.id.loading);
        circle_image = (RoundImageView) findViewById(R.id.circle_image);
        circle_image.setVisibility(View.VISIBLE);

        plus = (ImageView) findViewById(R.id.plus);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        yuan_light = (ImageView) findViewById(R.id.yuan_light);
        yuan_gray = (ImageView) findViewById(R.id.yuan_gray);

        zhe_light = (ImageView) findViewById(R.id.zhe_light);
        zhe_gray = (ImageView) findViewById(R.id.zhe_gray);

        edit_text = (EditText) findViewById(R.id.edit_text);
        text_link = (EditText) findViewById(R.id.text_link);
        text = (TextView) findViewById(R.id.text);
        text.setText("请输入商品名称及优惠使用说明");

        Collections.addAll(views, new ImageView[]{btn_close, btn_done,yuan_gray, zhe_gray, plus, circle_image});
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                hideInput();
                // Built from state at click time: base64 is whatever the last crop or server load
                // left, name is always empty, and the two text fields go out as address and
                // amount.
                RequestParams params = new RequestParams();
                params.put("img", base64);
                params.put("title", title);
                params.put("name", "");
                params.put("address", edit_text.getText().toString());
                params.put("amount", text_link.getText().toString());
                saveAd(context,params,loading);
                break;
            case R.id.btn_close:
                finish();
                break;
            // The plus icon and the image itself both call showPostMenu.
            case R.id.plus:
                showPostMenu(context);
                break;
            case R.id.circle_image:
                showPostMenu(context);
                break;
            case R.id.yuan_gray:
                light("元");
                break;
            case R.id.zhe_gray:
                light("折");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taken whenever data carries a bitmap extra, without checking resultCode; the bytes go to
        // BitmapToString with 300, 300 and circle_image, and its result is kept as base64 for the
        // next Done.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                base64 = BitmapToString(b, 300, 300, circle_image);
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) { //如果是直接从相册获取
                // A gallery result without a URI only shows a toast; otherwise the URI goes to
                // readLocalImage tagged "isGallery".
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(context, uri, "isGallery",1);
                }
            } else if (requestCode == REQ_CODE_CAMERA) { //如果是用相机拍照后获取
                // The camera URI and path are read back from default preferences under the ad_bot_
                // keys; an empty stored path ends in the toast instead of reading an image.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath", "");
                if (!TextUtils.isEmpty("" + mCameraImageUri) && !TextUtils.isEmpty(tempPhotoPath)) {
                    readLocalImage(context, mCameraImageUri, tempPhotoPath,1);
                } else {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the stored userId (empty string if none) with type 5; a status 200 reply fills the
     * form, and any other status leaves it untouched.
     */
    public void initDatas() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("type", "5");
        HttpUtil.get(initUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("couponAd----", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        String msg = new String(object.getString("data"));
                        // The data member is itself JSON text, so it is parsed a second time.
                        JSONObject object2 = new JSONObject(msg);

                        // Keeping show_image in base64 means Done resends the server's image when
                        // no new one is picked.
                        base64 = object2.getString("show_image");
                        showImage.show(object2.getString("show_image"), circle_image, false, true, R.drawable.kongbai);
                        // A null or absent title falls back to 元.
                        if(object2.isNull("title")){
                            light("元");
                        }else{
                            light(object2.getString("title"));
                        }
                        text_link.setText(object2.getString("amount"));
                        edit_text.setText(object2.getString("address"));
                        // Puts the cursor at the end of a loaded address.
                        if (object2.getString("address").length() > 0) {
                            edit_text.setSelection(object2.getString("address").length());
                        }
                        ad_id = object2.getString("advertising_id");

                        userAd.setAdvertising_type(object2.getInt("advertising_type"));

                    }
                } catch (JSONException e) {
                    // A missing key throws partway, so the fields after it keep their earlier
                    // values and the error is only printed.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, leaving the form as init set it.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Shows one highlight and sets title: "元" shows yuan_light; any other string, such as "折" or
     * "", shows zhe_light and sets title to 折.
     */
    public void light(String type) {
        if (type.equals("元")) {
            zhe_light.setVisibility(View.GONE);
            yuan_light.setVisibility(View.VISIBLE);
            title = "元";
        } else {
            zhe_light.setVisibility(View.VISIBLE);
            yuan_light.setVisibility(View.GONE);
            title = "折";
        }
    }
}
