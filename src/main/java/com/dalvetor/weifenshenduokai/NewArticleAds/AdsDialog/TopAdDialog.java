/*
 * Edits an article's top ad in a standalone activity that has its own picture, crop and upload
 * logic. onCreate binds the views and calls getTopAd, which loads the current ad into the image,
 * description and link fields and keeps ad_id and the image string for the later save. Tapping the
 * image offers camera or gallery, and the picture goes through readLocalImage to
 * KSYCropPhotoActivity at a 1:7 height-to-width ratio. onActivityResult turns the returned bytes
 * into the preview and base64. The done button hides the keyboard, and saveAd posts the fields and
 * broadcasts the new image on success before closing.
 */
package com.dalvetor.weifenshenduokai.NewArticleAds.AdsDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAdDialog extends Activity implements View.OnClickListener {
    private ImageView imageView;
    private EditText edit_text;
    private EditText text_link;
    private ImageView btn_done;
    private ImageView btn_close;

    private RelativeLayout loading;

    private Context context;
    private SharedPreferences sp;

    /**
     * Holds the image value that saveAd sends. getTopAd first fills it with the ad_img string, and
     * each finished crop replaces it, so saving without picking a picture sends back the server's
     * value.
     */
    private String base64;
    /**
     * 140 / 980 = 0.142857, which matches the 980 x 140 size passed to BitmapToString when the
     * crop returns.
     */
    private String proportion = "0.142857";//图片剪切宽高比

    private SharedPreferences.Editor editor;

    /**
     * ad_id is set only when getTopAd succeeds with status 200; saveAd sends whatever it holds at
     * click time.
     */
    private String ad_id,canEdit;
    
    public static final int REQ_CODE_PHOTO_CROP = 0x66;
    /** 图库 **/
    public static final int REQ_CODE_GALLERY = 201;
    /** 拍照 **/
    public static final int REQ_CODE_CAMERA = 203;
    /** 裁剪照片 **/
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Extra key under which readLocalImage passes the picture Uri to the crop screen; the string
     * is used exactly as written.
     */
    public static final String IMAGE_URI = "iamge_uri";

    private File mCurrentPhotoFile;
    private Uri mCameraImageUris;
    private String tempPhotoPaths;
    /**
     * Set when the camera is launched and reloaded from preferences when the camera returns.
     */
    public Uri mCameraImageUri;
    private String tempPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_top);

        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        init();

        // getTopAd runs asynchronously and the fields fill in only when its response arrives. A
        // save before then sends a null ad_id and image and empty texts.
        getTopAd();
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
        text_link = (EditText) findViewById(R.id.text_link);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView://上传图片
                showPostMenu();
                break;
            case R.id.btn_done://完成
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The decor view's window token lets the keyboard close whichever field has focus.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                saveAd();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }
    

    public void showPostMenu() {
        new android.app.AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Item 0 of the array above is the camera; any other item is the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            // Path and Uri are committed synchronously before the camera starts,
                            // so onActivityResult can restore them from preferences even if this
                            // activity is recreated in the meantime. The "ad_top_" keys keep them
                            // apart from the "ad_bot_" keys that the other dialogs read.
                            editor.putString("ad_top_tempPhotoPath",tempPhotoPath);
                            editor.putString("ad_top_mCameraImageUri",""+mCameraImageUri);
                            editor.commit();
                            startActivityForResult(intent, REQ_CODE_CAMERA);
                        } else {
                            Intent intent = new Intent();
                            // 开启Pictures画面Type设定为image
                            intent.setType("image/*");
                            // 使用Intent.ACTION_GET_CONTENT这个Action
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // 取得相片后返回到本画面
                            startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---",""+requestCode);
        Log.i("data---",""+data);
        // This is handled before the resultCode test, so any non-null crop reply with "bitmap"
        // bytes replaces the preview and base64.
        if(requestCode==REQ_CODE_CROPPhOTO && data != null){//剪切完成后回调，取出剪切后图片
            byte[] bis = data.getByteArrayExtra("bitmap");
            if(bis != null){
                base64 = BaseDialog.BitmapToString(bis,980,140,imageView);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // Uri.parse("") gives a Uri whose text is empty, so a missing key fails the
                // isEmpty test and shows the toast instead of cropping.
                mCameraImageUri = Uri.parse(sp.getString("ad_top_mCameraImageUri",""));
                tempPhotoPath = sp.getString("ad_top_tempPhotoPath","");
                Log.i("mCameraImageUris",""+mCameraImageUri);
                Log.i("tempPhotoPaths",tempPhotoPath);
                if (!TextUtils.isEmpty(""+mCameraImageUri) && !TextUtils.isEmpty(tempPhotoPath)) {
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                } else {
                    Toast.makeText(context, "未找到照片路径", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing for a null uri. type is sent as the "path" extra: either "isGallery" for a
     * gallery pick or the saved camera file path. The crop result returns under
     * REQ_CODE_CROPPhOTO.
     */
    public void readLocalImage(Uri uri, String type) {
        if (uri != null) {
            Intent it = new Intent(this, KSYCropPhotoActivity.class);
            it.putExtra(IMAGE_URI, uri);
            it.putExtra("type", 3);
            it.putExtra("path", type);
            it.putExtra("scale", proportion);
            startActivityForResult(it, REQ_CODE_CROPPhOTO);
        }
    }


    /**
     * Fetches the ad for the stored userId with a GET. Only a status of 200 fills the fields;
     * other statuses leave them as they are, and JSON errors and network failures are only
     * printed.
     */
    public void getTopAd() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String url = "https://api.adservice.example/api/new/ad/top/";

        RequestParams params = new RequestParams();

        params.put("uid",sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("status---------------"+statusCode);

                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Log.i("status-----",""+jsonObject.getInt("status"));
                    if(jsonObject.getInt("status")==200){
                        String data = jsonObject.getString("data");

                        JSONObject jsonObject2 = new JSONObject(data);

                        // The ad_img string both seeds base64 and is loaded into imageView through
                        // showImage.
                        base64 = jsonObject2.getString("ad_img");
                        ad_id = jsonObject2.getString("ad_id");
                        canEdit = jsonObject2.getString("can_edit");
                        
                        showImage.show(jsonObject2.getString("ad_img"),imageView,false,true,R.drawable.kongbai);
                        edit_text.setText(jsonObject2.getString("desc"));
                        Log.i("desc---",""+jsonObject2.getString("desc"));
                        // setSelection with the text length puts the cursor at the end of the
                        // loaded description; the link field below gets the same treatment.
                        edit_text.setSelection(jsonObject2.getString("desc").length());
                        
                        text_link.setText(jsonObject2.getString("link"));

                        Log.i("text_link---",""+jsonObject2.getString("link").length());
                        text_link.setSelection(jsonObject2.getString("link").length());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Shows the loading overlay, then posts uid, ad_id, link, description and base64. Every
     * outcome hides the overlay again. Status 200 broadcasts and closes; other statuses, JSON
     * errors and network failures show a failure toast and leave the dialog open for another try.
     */
    public void saveAd() {
        
        loading.setVisibility(View.VISIBLE);
        
        String url = "https://api.adservice.example/api/ad/top_update/";

        RequestParams params = new RequestParams();
        params.put("uid",sp.getString("userId", ""));
        params.put("ad_id",ad_id);
        params.put("link_to",text_link.getText().toString());
        params.put("description",""+edit_text.getText());
        params.put("img",base64);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Integer status = jsonObject.getInt("status");
                    if (status == 200) {
                        // A status 200 reply without an "img" key throws here and is handled as a
                        // failure in the catch below.
                        String img = jsonObject.getString("img");
                        Intent intent = new Intent();
                        // Receivers of the "android.new.ad.updateTop" action get the new image
                        // string in the "img" extra.
                        intent.setAction("android.new.ad.updateTop");
                        intent.putExtra("img",img);
                        sendBroadcast(intent);
                        
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this, "编辑成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this, "编辑失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(TopAdDialog.this, "编辑失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                loading.setVisibility(View.GONE);
                Toast.makeText(TopAdDialog.this, "编辑失败",Toast.LENGTH_SHORT).show();
            }

        });
    }

}
