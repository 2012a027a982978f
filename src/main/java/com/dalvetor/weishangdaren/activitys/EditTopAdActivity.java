/*
 * Lets the user edit a top banner ad: its description, link, on or off state and image. On create
 * it fetches the current ad from the server and fills the form, and the toggle keeps drop_status
 * at 2 for on and 1 for off, refusing on while the description is blank. An image is taken with
 * the camera or picked from the gallery, passed to a crop activity, and the cropped result is
 * shrunk to 980 by 140 and kept as a base64 PNG data URI. saveAd posts all fields and finishes
 * with RESULT_OK when the server answers status 200.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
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

public class EditTopAdActivity extends Activity implements View.OnClickListener {
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    public static final int REQ_CODE_GALLERY = 0xc9;
    public static final int REQ_CODE_PHOTO_CROP = 0x66;
    public static final int REQ_CODE_CAMERA = 0xcb;
    public static final int REQ_CODE_CROPPhOTO = 0xcc;
    /**
     * Extra key under which readLocalImage passes the image Uri to the crop activity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Encoded cropped image; it stays empty until a crop result arrives, and saveAd uses that
     * emptiness to decide whether to resend the existing image instead.
     */
    public String base64 = "";
    public Uri mCameraImageUri;
    private String original_url;
    private ToggleButton toggle;
    private EditText edit;
    private RelativeLayout back;
    private RelativeLayout save_ad;
    private EditText edt_link;
    private Button button;
    private ImageView image_tonglantu;
    private String uid;
    /**
     * Height-to-width ratio handed to the crop activity as its scale; it equals 140 / 980, the
     * size the cropped image is later reduced to.
     */
    private String proportion = "0.142857";

    private String domain;
    /**
     * Ad state sent to the server, 2 for on and 1 for off; it is first taken from the server's
     * ad_status and then changed by the toggle listener.
     */
    private Integer drop_status;
    private String adDesc;
    private String tempPhotoPath;
    private String ad_id;
    /**
     * Full URL of the image loaded from the server, sent back by saveAd when no new image was
     * cropped.
     */
    private String ad_imag;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_top_ad);
        // User id from the default shared preferences, or an empty string when none is stored; it
        // is sent as uid with both requests.
        uid = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
        init();
        initview();
        // The request starts before original_url is assigned below; the response handler runs
        // later and prefixes relative image paths with original_url, so that field is set by the
        // time it is read.
        getTopAd();
        original_url = MyApplication.getInstance().getUrl();
        domain = MyApplication.getDomain();

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener fires whenever the checked state changes, including the setChecked
                // calls made in getTopAd.
                if (isChecked) {
                    adDesc = edit.getText().toString();
                    // A description of only spaces counts as blank. In that case the toast shows,
                    // and setChecked(false) runs this listener again with isChecked false, which
                    // leaves drop_status at 1.
                    if (adDesc.trim().length() == 0) {
                        Toast toast = Toast.makeText(EditTopAdActivity.this, "文本框不能为空", Toast.LENGTH_SHORT);
                        toast.show();
                        toggle.setTextOff("关闭");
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
    public void onClick(View v) {
        // The photo view and the button both open the same camera-or-gallery menu.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.image_tonglantu:
                showPostMenu();
                break;
            case R.id.button:
                showPostMenu();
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

    /**
     * Item 0 starts the camera, which writes to a new file under the camera folder; any other item
     * opens a gallery chooser. tempPhotoPath and mCameraImageUri are stored in fields because
     * onActivityResult needs them to locate and crop the photo.
     */
    public void showPostMenu() {
        final String[] items = {"拍照", "相册"};
        new AlertDialog.Builder(EditTopAdActivity.this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 拍照
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 创建存放照片的文件地址
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    mCameraImageUri = PhotoUtils.cameraUri(EditTopAdActivity.this, new File(tempPhotoPath));
                    // 设置相机拍照后照片保存路径
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    // 启动相机程序
                    startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                } else {
                    // 相册
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // A crop result is handled whatever resultCode is, as long as data is present. A missing
        // or undecodable byte array leaves the preview and base64 unchanged.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bytes_bitmap = data.getByteArrayExtra("bitmap");
            if (bytes_bitmap != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes_bitmap, 0, bytes_bitmap.length);
                if (bitmap != null) {
                    image_tonglantu.setImageBitmap(bitmap);
                    // ThumbnailUtils scales and then center-crops, so the upload is exactly 980 by
                    // 140, while the preview keeps the full cropped bitmap.
                    Bitmap bitmap1 = ThumbnailUtils.extractThumbnail(bitmap, 980, 140);
                    Log.d("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap1);
                    // The prefix turns the encoded bytes into a data URI, which is the form the
                    // img parameter carries for a newly chosen image.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }
            }

        }
        // Gallery and camera results both go on to the crop step. The gallery passes the marker
        // string isGallery as path, and the camera passes the file it wrote to.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                Uri result = data.getData();
                if (result != null) {
                    readLocalImage(result, "isGallery");
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }
    }

    /**
     * Byte size of the pixel buffer. For example, a 980 by 140 bitmap at 4 bytes per pixel has
     * 3920 bytes per row, giving 3920 × 140 = 548,800.
     */
    public long getBitmapsize(Bitmap bitmap) {
        // 一行的字节数乘以高度
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns null for a null bitmap. PNG is lossless, so the quality value 100 has no effect; the
     * finally block closes the stream whichever path is taken.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag wraps the Base64 output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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

    /**
     * 裁剪本地图片
     */
    private void readLocalImage(Uri uri, String path) {
        // A null Uri does nothing, so no crop screen opens.
        if (uri != null) {
            Intent intent = new Intent(EditTopAdActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            // The crop activity reads type 3, path and scale, and returns the cropped bytes under
            // the bitmap extra to the REQ_CODE_CROPPhOTO branch of onActivityResult.
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", proportion);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }

    }


    /**
     * ad_id and ad_imag are filled only by getTopAd's response. The image rule is: a fresh crop
     * sends its data URI; otherwise the URL loaded from the server is resent, or an empty string
     * when there is none.
     */
    public void saveAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String requsetUrl = "https://api.vendor.example/api/ad/top_update/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("ad_id", ad_id);
        params.put("link_to", edt_link.getText());
        Log.i("clap---", edit.getText() + "");
        Log.i("drop_status---", drop_status + "");
        params.put("description", edit.getText() + "");
        params.put("drop_status", drop_status);
        if (base64.length() == 0) {
            if (ad_imag == null || ad_imag.length() == 0) {
                base64 = "";
            } else
                base64 = ad_imag;
        }

        params.put("img", base64);

        client.post(requsetUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] data, Throwable arg3) {
                arg3.printStackTrace();
                Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                // onSuccess only means the HTTP request succeeded. The body's status field must be
                // 200 for the save to count; any other value, or JSON that cannot be parsed, shows
                // the failure toast.
                String result = new String(data);
                try {
                    JSONObject object = new JSONObject(result);
                    Integer status = object.getInt("status");
                    if (status == 200) {
                        Intent intent = getIntent();
                        Toast toast = Toast.makeText(EditTopAdActivity.this, "保存成功", Toast.LENGTH_SHORT);
                        toast.show();
                        // Returns the launching intent with RESULT_OK, so the caller can tell that
                        // the ad was saved.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditTopAdActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getTopAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String requsetUrl = "https://api.vendor.example/api/user/top_ad_detail/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);

        client.get(requsetUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] data, Throwable arg3) {
                arg3.printStackTrace();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                String result = new String(data);
                try {
                    JSONObject object = new JSONObject(result);
                    Integer status = object.getInt("status");
                    if (status == 200) {
                        // The msg field holds the ad as a JSON string, so it is parsed a second
                        // time.
                        String msg = new String(object.getString("msg"));
                        object = new JSONObject(msg);
                        Log.i("edit---", object.getString("ad_desc"));
                        // The description is filled before the toggle changes, because
                        // setChecked(true) runs the toggle listener. That listener reads this text
                        // and would turn the toggle back off if the text were still empty.
                        edit.setText(object.getString("ad_desc"));

                        if (object.getInt("ad_status") == 2) {
                            toggle.setTextOn("开启");
                            toggle.setChecked(true);
                        } else {
                            toggle.setTextOff("关闭");
                            toggle.setChecked(false);
                        }
                        edt_link.setText(object.getString("ad_url"));
                        String show_image = object.getString("ad_img");
                        // The server may return a relative path, so any value not containing http
                        // gets the app base URL in front.
                        if (!show_image.contains("http")) {
                            show_image = original_url + show_image;
                        }
                        showImage.show(show_image, image_tonglantu, false, true, R.drawable.top_ad_default);

                        ad_id = object.getString("ad_id");
                        // drop_status is set after the toggle, so the server's ad_status replaces
                        // whatever the listener just wrote.
                        drop_status = object.getInt("ad_status");
                        Log.i("clap1---", object.getString("ad_desc"));
                        Log.i("drop_status1---", String.valueOf(drop_status) + "");
                        adDesc = object.getString("ad_desc");
                        ad_imag = show_image;
                    }


                } catch (JSONException e) {
                    // A missing key stops filling at that point and keeps the fields already set.
                    // A failed request is only logged and leaves the form empty.
                    e.printStackTrace();
                }
            }
        });
    }
}
