/*
 * Edits the top ad: it loads the user's current ad from the server, lets them replace the image by
 * camera or gallery followed by cropping, and posts image, description and link back. onCreate
 * binds views, then calls getTopAd, which fills ad_id, base64 and the text fields. The image flows
 * from showPostMenu to onActivityResult, then readLocalImage, the crop activity and
 * onActivityResult again, which overwrites base64. saveAd sends the current state and, on success,
 * broadcasts the returned image and closes. Unlike the other ad editors it extends Activity
 * directly and only borrows BaseDialog.BitmapToString.
 */
package com.dalvetor.weishangyi.NewArticleAds.AdsDialog;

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

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAdDialog extends Activity implements View.OnClickListener{
    private RelativeLayout loading;
    private Context context;
    private ImageView imageView,btn_close,btn_done;
    private EditText edit_text,text_link;
    /**
     * Request codes tell results apart in onActivityResult: 201 gallery, 203 camera, 204 crop.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final String IMAGE_URI = "iamge_uri";
    public Uri mCameraImageUri;
    private Uri mCameraImageUris;
    private File mCurrentPhotoFile;
    private String tempPhotoPath;
    private String tempPhotoPaths;
    /**
     * Preferences hold the user id sent with both requests and the pending camera URI and path
     * under the ad_top_ keys.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * base64 starts as the server's ad_img value from getTopAd and is replaced by a crop result;
     * ad_id, also from getTopAd, names the ad to update and stays null if that load fails.
     * proportion is the crop aspect sent to the crop activity: 140 / 980 = 0.142857, matching the
     * size later passed to BitmapToString.
     */
    private String base64,ad_id,canEdit,proportion = "0.142857";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_top);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        init();
        // Called after init because its callback writes into imageView, edit_text and text_link.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                showPostMenu();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_done:
                //确定按钮
                InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard through the decor view's window token, so it works
                // whichever field has focus.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                saveAd();
                break;
            default:
        }
    }

    public void showPostMenu(){
        new AlertDialog.Builder(context)
                .setItems(
                        new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                // Item 0 launches the camera; any other index opens the gallery
                                // chooser.
                                if(which==0) {
                                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // A new file name under the camera folder is built for each
                                    // shot, and PhotoUtils.cameraUri turns it into the URI the
                                    // camera writes into via EXTRA_OUTPUT.
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH
                                            + FileUtils.getNewFileName() + ".jpg";
                                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            mCameraImageUri);
                                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                    // Path and URI are saved with a synchronous commit before
                                    // launching, because onActivityResult reads them back from
                                    // preferences rather than fields, which are lost if this
                                    // activity is recreated while the camera is open.
                                    editor.putString("ad_top_tempPhotoPath", tempPhotoPath);
                                    editor.putString("ad_top_mCameraImageUri", mCameraImageUri + "");
                                    editor.commit();
                                    startActivityForResult(imageCaptureIntent, REQ_CODE_CAMERA);
                                }else{
                                    Intent galleryIntent = new Intent();
                                    galleryIntent.setType("image/*");
                                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                                }
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", "" + requestCode);
        Log.i("data---", "" + data);
        // The crop result is taken whenever the intent carries a bitmap byte array, checked
        // outside the RESULT_OK test; 980 by 140 is the size passed with it.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                base64 = BaseDialog.BitmapToString(b,980,140,imageView);
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(uri,"isGallery");
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The returned intent is not consulted for camera results; the values stored by
                // showPostMenu are used. Uri.parse of an empty string gives a URI with empty text,
                // which the isEmpty check below catches.
                mCameraImageUri = Uri.parse(sp.getString("ad_top_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_top_tempPhotoPath", "");
                Log.i("mCameraImageUris", mCameraImageUri+"");
                Log.i("tempPhotoPaths", tempPhotoPath);
                if (TextUtils.isEmpty(mCameraImageUri + "") || TextUtils.isEmpty(tempPhotoPath)) {
                    Toast.makeText(context, "未找到照片路径", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(mCameraImageUri,tempPhotoPath);
                }
            }
        }
    }

    /**
     * Starts KSYCropPhotoActivity with the image URI, type 3, either the photo path or the literal
     * "isGallery" under "path", and proportion as "scale"; its answer comes back under
     * REQ_CODE_CROPPhOTO. A null URI does nothing.
     */
    public void readLocalImage(Uri mCameraImageUri, String isGallery) {
        if (mCameraImageUri != null) {
            Intent aintent = new Intent(this, KSYCropPhotoActivity.class);
            aintent.putExtra(IMAGE_URI, mCameraImageUri);
            aintent.putExtra("type", 3);
            aintent.putExtra("path", isGallery);
            aintent.putExtra("scale", proportion);
            startActivityForResult(aintent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Fetches the current top ad with a GET keyed by uid. On status 200, ad_img, ad_id and
     * can_edit are kept, and desc and link fill the edit fields with the cursor at their end. Any
     * other status, a JSON error or a network failure only logs, leaving the fields empty and
     * ad_id null.
     */
    public void getTopAd() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String url = "https://api.sample.example/api/new/ad/top/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                System.out.println("status---------------" + i);
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("status-----", "" + object.getInt("status"));
                    if (object.getInt("status") == 200) {
                        // getString returns the text form of the nested value, which is parsed
                        // again, so data works whether it arrives as an object or as a JSON
                        // string.
                        String msg = object.getString("data");
                        JSONObject msgobject = new JSONObject(msg);
                        // The image reference itself goes into base64, so saving without picking a
                        // new image sends the server's ad_img value back unchanged.
                        base64 = msgobject.getString("ad_img");
                        ad_id = msgobject.getString("ad_id");
                        canEdit = msgobject.getString("can_edit");

                        // 图片加载
                        showImage.show(msgobject.getString("ad_img"),imageView,false,true,R.drawable.kongbai);
                        edit_text.setText(msgobject.getString("desc"));
                        Log.i("desc---",""+msgobject.getString("desc"));
                        edit_text.setSelection(msgobject.getString("desc").length());
                        text_link.setText(msgobject.getString("link"));
                        Log.i("text_link---",""+msgobject.getString("link").length());
                        text_link.setSelection(msgobject.getString("link").length());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Posts uid, ad_id, link, description and img while the loading overlay shows. Only status 200
     * counts as success: it broadcasts android.new.ad.updateTop with the returned img, shows a
     * toast and closes. Every other path, including unparseable JSON and network failure, hides
     * the overlay and shows the failure toast, leaving the dialog open for another try.
     */
    public void saveAd() {
        loading.setVisibility(View.VISIBLE);
        String url = "https://api.sample.example/api/ad/top_update/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_id", ad_id);
        params.put("link_to", text_link.getText().toString());
        // Prepending "" turns the Editable into a String, the same as toString.
        params.put("description", ""+edit_text.getText());
        params.put("img", base64);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Integer status = object.getInt("status");
                    if (status == 200) {

                        // If img is missing, getString throws here before anything is broadcast,
                        // and the catch below reports failure instead of closing.
                        String img = object.getString("img");
                        Intent intent = new Intent();
                        intent.setAction("android.new.ad.updateTop");
                        intent.putExtra("img", img);
                        sendBroadcast(intent);
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this,"编辑成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(TopAdDialog.this,"编辑失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(TopAdDialog.this,"编辑失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                loading.setVisibility(View.GONE);
                Toast.makeText(TopAdDialog.this,"编辑失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
