/*
 * Edits the talk ad with a round head image, a text field and a link field. On start the inherited
 * initData loads the ad of type 11 into them, and Done posts the image as base64 with both texts
 * through saveAd. Tapping the head or the plus icon calls showPostMenu; gallery and camera picks
 * are read in onActivityResult, and the crop result there replaces base64.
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
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkDialog extends BaseDialog implements View.OnClickListener {
    private static String TAG = "TalkDialog";
    private RoundImageView head;
    private ImageView plus;
    private List<View> views = new ArrayList<View>();

    private EditText editText, textLink;
    private ImageView btnDone, btnClose;
    private Context context;
    private SharedPreferences sp;
    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_talk);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();

        // Runs after init so the field and head references it receives are already found.
        initData(context,"11",editText,textLink,head);
    }

    public void init() {
        loading = (RelativeLayout) findViewById(R.id.loading);
        editText = (EditText) findViewById(R.id.edit_text);
        textLink = (EditText) findViewById(R.id.text_link);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        head = (RoundImageView) findViewById(R.id.head);
        plus = (ImageView) findViewById(R.id.plus);

        // All four views share this screen as listener; onClick tells them apart by id.
        Collections.addAll(views, new ImageView[]{btnDone, btnClose, head, plus});
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The head image and the plus icon both call showPostMenu.
            case R.id.head:
                showPostMenu(context);
                break;
            case R.id.btn_done:
                hideInput();
                // Sends img from the current base64, which a crop result updates, plus both texts
                // as description and link_to, and hands loading to saveAd.
                RequestParams params = new RequestParams();
                params.put("img", base64);
                params.put("description", editText.getText().toString());
                params.put("link_to", textLink.getText().toString());
                saveAd(context,params,loading);
                break;
            case R.id.btn_close:
                finish();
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
        Log.i(TAG, "onActivityResult");
        Log.i("requestCode---", "" + requestCode);
        // Checked before and apart from resultCode: a bitmap extra goes to BitmapToString with
        // 200, 200 and head, and its result is kept as base64 for Done.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                base64 = BitmapToString(b, 200, 200, head);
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
                    readLocalImage(context, uri, "isGallery", 1);
                }
            } else if (requestCode == REQ_CODE_CAMERA) { //如果是用相机拍照后获取
                // The camera URI and temp path are read from default preferences under the ad_bot_
                // keys; an empty path leads to the toast, not to readLocalImage.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath", "");
                if (!TextUtils.isEmpty("" + mCameraImageUri) && !TextUtils.isEmpty(tempPhotoPath)) {
                    readLocalImage(context, mCameraImageUri, tempPhotoPath, 1);
                } else {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
