/*
 * Activity for editing the top ad: it loads the current ad from the server, lets the user replace
 * its image, description and link, and posts the changes back. onCreate wires the views and calls
 * getTopAd, which fills the fields and stores ad_id and the current image in base64. Tapping the
 * image offers camera or gallery, and either result is sent to KSYCropPhotoActivity through
 * readLocalImage. The cropped bytes come back in onActivityResult and replace base64. saveAd then
 * posts uid, ad_id, link, description and base64, broadcasts the returned image on success, and
 * closes.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAdDialog extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView btn_close;
    /**
     * Sent to the crop screen as its scale extra. 140 / 980 = 0.142857, the same ratio as the 980
     * by 140 size used when the cropped bytes are converted in onActivityResult.
     */
    private String proportion = "0.142857";
    private File mCurrentPhotoFile;
    /**
     * 访问相册Intent跳转的请求码：REQ_CODE_GALLERY ，访问相机Intent的请求码：REQ_CODE_CAMERA
     */
    public static final int REQ_CODE_GALLERY = 201, REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Extra key for the image URI in the crop intent; the receiving activity must read exactly the
     * same string, spelling included.
     */
    public static final String IMAGE_URI = "iamge_uri";
    private ImageView btn_done;
    private ImageView imageView;
    private EditText edit_text;
    private EditText text_link;
    public Uri mCameraImageUri;
    /**
     * Image sent as img on save. It starts as the server's ad_img from getTopAd and is replaced by
     * each crop result, so saving without picking a new picture sends the old value back.
     */
    private String base64;
    /**
     * Set only by getTopAd; saveAd sends it to name the ad being updated.
     */
    private String ad_id;
    private RelativeLayout loading;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String tempPhotoPath;
    private String canEdit;
    private Uri mCameraImageUris;
    private String tempPhotoPaths;
    /**
     * Request code for the crop screen; onActivityResult matches it without looking at resultCode.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_top);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept for the life of the activity and used to persist the camera file path
        // and URI.
        editor = sp.edit();
        init();
        // Loading starts only after init, since the response callback writes into the views init
        // looks up.
        getTopAd();
    }

    public void init() {
        loading = ((RelativeLayout) findViewById(R.id.loading));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                showPostMenu();
                break;
            case R.id.btn_close:
                this.finish();
                break;
            case R.id.btn_done:
                // Hides the soft keyboard first; saveAd then shows the loading overlay and sends
                // the request.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                saveAd();
                break;
        }
    }

    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera; any other index opens the gallery chooser.
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    // Path and URI are saved with commit, which writes synchronously, before the
                    // camera starts. onActivityResult reads them back from these ad_top_ keys
                    // because the fields are lost if the activity is recreated while the camera
                    // runs.
                    editor.putString("ad_top_tempPhotoPath", tempPhotoPath);
                    editor.putString("ad_top_mCameraImageUri", mCameraImageUri + "");
                    editor.commit();
                    startActivityForResult(intent, REQ_CODE_CAMERA);
                } else {
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", requestCode + "");
        Log.i("data---", data + "");
        // Crop results are handled before, and regardless of, resultCode, and a returned intent
        // without the bitmap extra leaves base64 unchanged. BaseDialog.BitmapToString is given the
        // bytes, 980, 140 and imageView, and its return value becomes base64.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b = data.getByteArrayExtra("bitmap");
            if(b!=null){
                base64 = BaseDialog.BitmapToString(b, 980, 140, imageView);
            }
        }
        // Gallery and camera results only count when the result is RESULT_OK; each then goes on to
        // cropping.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    // The literal isGallery fills the path slot for gallery picks, while camera
                    // picks pass the saved file path.
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                mCameraImageUri = Uri.parse(sp.getString("ad_top_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_top_tempPhotoPath", "");
                Log.i("mCameraImageUris", mCameraImageUri + "");
                Log.i("tempPhotoPaths", tempPhotoPath);
                // If either stored value is missing or empty, a toast is shown and cropping is
                // skipped.
                if (TextUtils.isEmpty(mCameraImageUri + "") || TextUtils.isEmpty(tempPhotoPath)) {
                    Toast.makeText(context, "未找到照片路径", Toast.LENGTH_SHORT).show();
                } else {

                    readLocalImage(mCameraImageUri, tempPhotoPath);
                }
            }
        }
    }

    /**
     * 跳转到照片编辑模块
     *
     * @param uri 图片路径
     */
    public  void readLocalImage(Uri uri, String path) {
        // Starts the crop screen with the URI, type 3, the path (a file path or the isGallery
        // marker) and the scale; a null URI does nothing. The crop result comes back under
        // REQ_CODE_CROPPhOTO.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    //从服务器获取头图
    public void getTopAd() {
        // Sends the saved userId as uid in a GET request; if none is stored, an empty string is
        // sent.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String url = "https://api.adhub.example/api/new/ad/top/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        //请求
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status---------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status-----", jsonObject.getInt("status") + "");
                    // Only status 200 fills the form. The data field holds a JSON string that is
                    // parsed a second time to reach ad_img, ad_id, can_edit, desc and link.
                    if (jsonObject.getInt("status") == 200) {
                        String msg = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(msg);
                        // Fields are set one at a time. A missing key throws a JSONException that
                        // is caught below, so fields set before it keep their values and later
                        // ones are left untouched.
                        base64 = dataObject.getString("ad_img");
                        ad_id = dataObject.getString("ad_id");
                        canEdit = dataObject.getString("can_edit");
                        showImage.show(dataObject.getString("ad_img"), imageView, false, true, R.drawable.kongbai);
                        edit_text.setText(dataObject.getString("desc"));
                        Log.i("desc---", dataObject.getString("desc") + "");
                        // Puts the cursor at the end of each filled text.
                        edit_text.setSelection(dataObject.getString("desc").length());
                        text_link.setText(dataObject.getString("link"));
                        Log.i("text_link---", dataObject.getString("link").length() + "");
                        text_link.setSelection(dataObject.getString("link").length());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only logs, leaving the form, ad_id and base64 as they were.
                throwable.printStackTrace();
            }
        });
    }

    public void saveAd() {
        // The loading overlay is shown here and hidden again on every outcome below: status 200,
        // any other status, unparsable JSON and network failure.
        loading.setVisibility(View.VISIBLE);
        String url = "https://api.adhub.example/api/ad/top_update/";

        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        // ad_id comes from getTopAd and base64 from getTopAd or a later crop. The description is
        // turned into a string by concatenating the editable text with an empty string.
        params.put("ad_id", ad_id);
        params.put("link_to", text_link.getText().toString());
        params.put("description", edit_text.getText() + "");
        params.put("img", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Integer status = jsonObject.getInt("status");
                    // On status 200, the image string from the response is broadcast under the
                    // action android.new.ad.updateTop for receivers elsewhere, and then the
                    // activity closes.
                    if (status == 200) {
                        String img = jsonObject.getString("img");
                        Intent intent = new Intent();
                        intent.setAction("android.new.ad.updateTop");
                        intent.putExtra("img", img);
                        sendBroadcast(intent);
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this, "编辑成功", Toast.LENGTH_SHORT).show();
                        TopAdDialog.this.finish();
                    } else {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this, "编辑失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(TopAdDialog.this, "编辑失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                loading.setVisibility(View.GONE);
                Toast.makeText(TopAdDialog.this, "编辑失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
