/*
 * Lets the user view and change their top advertisement: a caption, a link, an on/off switch and a
 * banner image. onCreate reads the user id and requests the current ad, and the reply fills the
 * fields and keeps ad_id, the status and the existing image address. A picked photo from either
 * the camera or the gallery passes through KSYCropPhotoActivity, and the returned bytes become a
 * base64 PNG string. Saving posts every field with that string, or the old address when no new
 * image was chosen, and closes the screen on a 200 status.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/* 顶部广告词编辑界面
 */

public class EditTopAdActivity extends Activity implements View.OnClickListener {
    /**
     * Checked means the ad is shown, and its listener maps that to drop_status 2, or 1 when
     * unchecked.
     */
    private ToggleButton toggle;
    private RelativeLayout back;
    private EditText edit;
    private EditText edt_link;
    private ImageView image_tonglantu;
    private Button button;
    private RelativeLayout save_ad;
    private String uid;
    /**
     * Server id of the ad, set only by the getTopAd reply and sent back by saveAd.
     */
    private String ad_id;
    /**
     * Full address of the current banner from getTopAd, which saveAd sends when no new image was
     * picked.
     */
    private String ad_imag;
    private String adDesc;
    /**
     * 1 for off and 2 for on, matching the server's ad_status. It is set by the toggle listener
     * and by getTopAd, and stays null until one of them runs.
     */
    private Integer drop_status;
    private String domain;
    private String original_url;
    /**
     * File the camera writes to, kept so onActivityResult can pass it on to the crop screen.
     */
    private String tempPhotoPath;
    /* 保存的docimen路径 */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    public static final String IMAGE_URI = "iamge_uri";
    //图库访问
    public static final int REQ_CODE_GALLERY = 201;
    //拍照访问
    public static final int REQ_CODE_CAMERA = 203;
    //裁剪相片访问uri
	public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Request code for the crop screen's result, which carries the cropped image as bytes under
     * the bitmap extra.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Empty until a cropped image arrives, after which it holds a data:image/png;base64 string.
     * saveAd tests its length to decide whether a new image was chosen.
     */
    public String base64 = "";
    /**
     * Kept so the camera branch of onActivityResult can hand the same Uri to the crop screen.
     */
    public Uri mCameraImageUri;
    public Context context;
    //图片高宽比 1:7
    private String proportion = "0.142857";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_top_ad);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        uid = pref.getString("userId", "");
        init();
        initview();
        // The reply is handled in a callback that runs after onCreate returns, so original_url,
        // assigned below, is already set when the callback uses it.
        getTopAd();
       original_url = MyApplication.getInstance().getUrl();
        domain = MyApplication.getDomain();


        //按钮监听 保存状态
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on with a blank caption is refused: the switch is flipped
                // back off and drop_status is set to 1.
                if (b) {
                    adDesc = edit.getText().toString();
                    if (adDesc.trim().length() == 0) {
                        Toast toast = Toast.makeText(EditTopAdActivity.this, "文本框不能为空", Toast.LENGTH_SHORT);
                        toast.show();
                        toggle.setTextOff("关闭");
                        // This re-enters the listener with b false before the next line runs, and
                        // both paths leave drop_status at 1.
                        toggle.setChecked(false);
                        drop_status = 1;

                    } else {

                        drop_status = 2;
                    }
                } else {


                    drop_status = 1;

                }

            }
        });
    }

    private void init() {
        toggle = (ToggleButton) findViewById(R.id.top_toggle);
        back = (RelativeLayout) findViewById(R.id.btn_back);
        edit = (EditText) findViewById(R.id.edt_desc);
        edt_link = (EditText) findViewById(R.id.edt_link);
        image_tonglantu = (ImageView) findViewById(R.id.image_tonglantu);
        button = (Button) findViewById(R.id.button);
        save_ad = (RelativeLayout) findViewById(R.id.save_ad);
    }

    private void initview() {
        back.setOnClickListener(this);
        image_tonglantu.setOnClickListener(this);
        button.setOnClickListener(this);
        save_ad.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The banner image and the button both open the same photo source menu.
        switch (view.getId()) {
            case R.id.image_tonglantu:
                showPostMenu();
                break;
            case R.id.button:
                showPostMenu();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_ad:
                saveAd();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void showPostMenu() {

        // Item 0 takes a photo into a new file under FileUtils.DCIMCamera_PATH, and item 1 opens a
        // chooser for any app that returns an image.
        new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //相机拍照
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
                    tempPhotoPath = FileUtils.DCIMCamera_PATH+FileUtils.getNewFileName() + ".jpg";
                    // PhotoUtils.cameraUri builds the Uri the camera app writes to, and the camera
                    // branch of onActivityResult later passes this same Uri to the crop screen.
                    mCameraImageUri = PhotoUtils.cameraUri(EditTopAdActivity.this, new File(tempPhotoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                    startActivityForResult(intent, REQ_CODE_CAMERA);
                //相册选取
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

    //图像返回回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        //图像裁剪页返回、把byte转化为bitmap，并取到图像base64字符串
        if (requestCode ==  REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

                // The crop result is checked before resultCode and needs only non-null data
                // carrying bitmap bytes. A crop that returns nothing leaves the image view and
                // base64 unchanged.
                byte[] bis = data.getByteArrayExtra("bitmap");
                if (bis != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (bitmap != null) {
                        image_tonglantu.setImageBitmap(bitmap);
                            // Scaled and center-cropped to 980 by 140 pixels, a width-to-height
                            // ratio of 7 to 1 that matches the proportion given to the crop
                            // screen. Only this thumbnail is encoded, while the view shows the
                            // full bitmap.
                            Bitmap   headPortrait = ThumbnailUtils.extractThumbnail(bitmap, 980, 140);
                            Log.d("size:",""+getBitmapsize(bitmap));
                            base64 = bitmapToBase64(headPortrait);
                            // The data URI prefix marks the string as an inline PNG. saveAd puts
                            // either this string or the old image address into the same img field.
                            base64 = "data:image/png;base64,"+ base64 ;
                            Log.d("base64","base64:"+base64);
                    }
                }

        }
        if (resultCode == RESULT_OK) {//路径处理
            // Both sources end at readLocalImage. The gallery passes the picked Uri with the
            // marker isGallery in place of a path, and the camera passes its own Uri and the file
            // it wrote.
            if (requestCode == REQ_CODE_GALLERY) {
                // 取得相片后返回本画面
                Uri result = data.getData();
                if (result != null) {
                    //读取并保存图片
                    readLocalImage(result, "isGallery");
                }
            } else if (requestCode ==  REQ_CODE_CAMERA) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                //读取并保存图片
                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }
    }


    //获取bitmap大小
    public long getBitmapsize(Bitmap bitmap) {
        // Bytes in the pixel data: for a 980 by 140 ARGB_8888 bitmap, 3920 row bytes times 140
        // rows gives 548,800.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    /**
     * Bitmap转换成Base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or a failed write. PNG is lossless, so the quality of 100
        // is ignored, and Base64.DEFAULT wraps the output with line breaks, which stay inside the
        // string that is sent.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the exception path, and closing a ByteArrayOutputStream
            // twice has no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    // 读取本地图片
    private void readLocalImage(Uri uri,String path) {

        // A null Uri starts nothing. Otherwise the crop screen gets the source Uri, type 3, the
        // camera file path or the gallery marker, and the 1:7 scale, and it answers under
        // REQ_CODE_CROPPhOTO.
        if (uri != null) {
            //图像裁剪，并转化为bitmap
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path",path);
            intent.putExtra("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }



    //保存顶部广告
    public void saveAd() {
        // Posts uid, ad_id, link, caption, drop_status and the image to the top-ad update
        // endpoint, and ad_id stays null until getTopAd has answered.
        AsyncHttpClient client = new AsyncHttpClient();
        String urlString = Common.SERVER_IP+ "/api/ad/top_update/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("ad_id", ad_id);
        params.put("link_to", edt_link.getText());
        Log.i("clap---", edit.getText() + "");
        Log.i("drop_status---", drop_status + "");
        params.put("description", edit.getText() + "");
        params.put("drop_status", drop_status);
        //未选新图时沿用原图片
        if(base64.length()==0){
            if(ad_imag == null || ad_imag.length()==0){
                base64 = "";
            }else {
                base64 = ad_imag;
            }
        }

        // Example: with no new crop and ad_imag holding the existing banner address, that address
        // goes out as img, and with neither, img is sent empty.
        params.put("img", base64);
        client.post(urlString, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Integer status = jsonObject.getInt("status");
                    // Only status 200 in the JSON body counts as saved, and the screen then
                    // returns RESULT_OK with its launch intent and closes. Any other status, an
                    // unparsable body or an HTTP failure shows the failure toast and keeps the
                    // screen open.
                    if (status == 200) {
                        Intent intent = getIntent();
                        Toast toast = Toast.makeText(EditTopAdActivity.this, "保存成功", Toast.LENGTH_SHORT);
                        toast.show();
                        setResult(RESULT_OK,intent);

                        EditTopAdActivity.this.finish();
                    } else {
                        Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //获取广告词
    public void getTopAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String urlString = Common.SERVER_IP+ "/api/user/top_ad_detail/";

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        client.get(urlString, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // The msg field holds the ad as a JSON string, so it is parsed a second
                        // time to reach ad_desc, ad_status, ad_url, ad_img and ad_id.
                        String msg = new String(jsonObject.getString("msg"));
                        JSONObject jsonObject1 = new JSONObject(msg);
                        Log.i("edit---", jsonObject1.getString("ad_desc"));
                        edit.setText(jsonObject1.getString("ad_desc"));
                        // Only ad_status 2 shows as on. Changing the checked state here runs the
                        // toggle listener, which may change drop_status. drop_status is assigned
                        // from the server value after these calls, so that value is what saveAd
                        // sends unless the user toggles again.
                        if (jsonObject1.getInt("ad_status") != 2) {
                            toggle.setTextOff("关闭");
                            toggle.setChecked(false);
                        } else {
                            toggle.setTextOn("开启");
                            toggle.setChecked(true);
                        }
                        edt_link.setText(jsonObject1.getString("ad_url"));

                        String show_image = jsonObject1.getString("ad_img");
                        // Example: an ad_img of /upload/a.png gets original_url placed before it,
                        // while any value containing http is used as it is.
                        if (!show_image.contains("http")) {
                            show_image = original_url + show_image;

                        }
                        showImage.show(show_image, image_tonglantu, false, true, R.drawable.top_ad_default);
                        ad_id = jsonObject1.getString("ad_id");
                        drop_status = jsonObject1.getInt("ad_status");
                        Log.i("clap1---", jsonObject1.getString("ad_desc"));
                        Log.i("drop_status1---", drop_status + "");
                        adDesc = jsonObject1.getString("ad_desc");
                        ad_imag = show_image;

                    }
                } catch (JSONException e) {
                    // A missing key stops the filling at that point and leaves the later fields
                    // unset.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


}
