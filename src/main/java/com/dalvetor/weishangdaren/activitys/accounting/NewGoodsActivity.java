/*
 * Lets a user create a new goods item or edit or delete an existing one, then posts the result to
 * a remote commodity service. onCreate reads an optional GoodsBean.Data and an "islist" flag from
 * the Intent; only when both are present is the form pre-filled and the delete button shown. A
 * picture goes from a camera or gallery chooser into a crop activity, whose returned bytes are
 * shown and uploaded through a token request plus UploadManager, leaving the resulting URL in
 * newbase64. Saving builds RequestParams from the form plus that URL, and the isclick flag blocks
 * repeated saves while a request is in flight. A Handler on the UI thread shows the cropped bitmap
 * (message 2) and hides the loading overlay (message 3).
 */
package com.dalvetor.weishangdaren.activitys.accounting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.widget.OnWheelChangedListener;
import com.dalvetor.weishangdaren.WecatAddFans.widget.WheelView;
import com.dalvetor.weishangdaren.WecatAddFans.widget.adapters.ArrayWheelAdapter;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.activitys.accounting.bean.GoodsBean;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGoodsActivity extends Activity implements View.OnClickListener,OnWheelChangedListener{
    private ImageView ivLeft;
    private ImageView pictures;
    private EditText desc;
    private EditText name;
    private TextView tvCenter, unit;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvDelect;
    private TextView cost;
    private TextView price;
    private TextView price1;
    private TextView price2;
    private TextView price3;
    private RelativeLayout rl_iv;
    private RelativeLayout loading;
    private RelativeLayout rlTitle;
    private Spinner spinner_unit;
    /**
     * Holds the URL of the last picture uploaded successfully, not Base64 text; it stays null
     * until an upload completes.
     */
    private String newbase64;
    /**
     * Picture value actually sent on save: the new upload URL if there is one, otherwise the
     * existing item's pic when editing.
     */
    private String pnewbase64;
    /**
     * Save guard: true when a save may start, false while one is running or after it succeeded, so
     * repeated taps on Save send only one request.
     */
    private boolean isclick;
    /**
     * True when opened from a list to edit; together with a non-null data this switches the form
     * into edit mode.
     */
    private boolean islist;
    /**
     * The item being edited, read from the "serial" extra; it is null when creating a new item.
     */
    private GoodsBean.Data data;
    private SharedPreferences sp;
    /**
     * Unit names shown in the wheel; mUnitName is always taken from this array by the wheel's
     * current index.
     */
    private String[] mItems = {"个", "盒", "件", "套", "箱", "瓶", "包","份","组"};
    private ArrayAdapter<String> _Adapter;
    private WheelView mViewUnit;
    /**
     * Unit chosen on the wheel but not yet confirmed; it is copied into the unit TextView only
     * when the confirm button is pressed.
     */
    private String mUnitName;
    private LinearLayout picklayout;
    private LinearLayout ll_total;
    private Button comfirm;
    private Button cancel;
    private TextView finish_pick;
    /**
     * Request codes keep the three activity results apart: gallery pick, camera capture and crop.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM ) + "/Camera";
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * File URI the camera writes into; it is kept as a field because the camera result carries no
     * data and onActivityResult needs this URI again.
     */
    public Uri mCameraImageUri;
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Path of the file the camera is asked to write; it is passed on to the crop activity as
     * "path".
     */
    private String tempPhotoPath;
    /**
     * Last cropped bitmap; handler message 2 reads it to show the preview, so it must be set
     * before that message is sent.
     */
    private Bitmap bitmap;
    private int number;
    public static final int REQ_CODE_CROPPhOTO = 204;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default preferences supply the "userId" that is sent as uid in both save and delete
        // requests.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//进入页面时隐藏软键盘
        setContentView(R.layout.activity_new_goods);
        // Both extras may be missing; a null data and false islist together mean create mode.
        data = (GoodsBean.Data) getIntent().getSerializableExtra("serial");
        islist = getIntent().getBooleanExtra("islist",false);
        initview();
    }

    private void initview() {
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        pictures = (ImageView) findViewById(R.id.iv_pictures);
        rl_iv = (RelativeLayout) findViewById(R.id.rl_image);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvDelect = (TextView) findViewById(R.id.tv_delect);
        loading = (RelativeLayout) findViewById(R.id.store_loading);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        tvDelect.setVisibility(View.INVISIBLE);
        cost = (TextView) findViewById(R.id.tv_cost);
        unit = (TextView) findViewById(R.id.tv_unit);
        desc = (EditText) findViewById(R.id.et_desc);
        price = (TextView) findViewById(R.id.tv_price);
        price1 = (TextView) findViewById(R.id.tv_price1);
        price2 = (TextView) findViewById(R.id.tv_price2);
        price3 = (TextView) findViewById(R.id.tv_price3);
        name = (EditText) findViewById(R.id.et_name);
        mViewUnit = (WheelView) findViewById(R.id.id_unit);
        finish_pick = (TextView) findViewById(R.id.finish_pick);
        comfirm = (Button) findViewById(R.id.comfirm);
        cancel = (Button) findViewById(R.id.cancel);
        picklayout = (LinearLayout) findViewById(R.id.pick_layout);
        ll_total = (LinearLayout)findViewById(R.id.ll_total);
        initUnit();
        comfirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        finish_pick.setOnClickListener(this);
        unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                picklayout.setVisibility(View.VISIBLE);
            }
        });
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("创建商品");
        tvRight.setText("保存");
        // Edit mode needs both a passed item and the islist flag; only then is the delete action
        // made visible, which ensures data is non-null whenever the delete dialog uses
        // data.commodity.
        if (data != null && islist) {
            tvDelect.setVisibility(View.VISIBLE);
            System.out.println("编辑调过来修改数据");
            name.setText(data.name);
            unit.setText(data.unit);
            desc.setText(data.description);
            cost.setText(data.cost);
            price.setText("" + data.price);
            // The existing picture is loaded from data.pic, with upload_picture as the placeholder
            // image.
            showImage.show(data.pic, pictures, false, false, R.drawable.upload_picture);
            price1.setText("" + data.price1);
            price2.setText("" + data.price2);
            price3.setText("" + data.price3);
        }
        // Enables saving only after the views and listeners are set up.
        isclick = true;
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        pictures.setOnClickListener(this);
        tvDelect.setOnClickListener(this);
        ll_total.setOnClickListener(this);
    }

    /**
     * Connects the wheel to the unit array and sets mUnitName from the wheel's starting index, so
     * confirming without scrolling still fills in a unit.
     */
    private void initUnit() {
        mViewUnit.addChangingListener(this);
        mViewUnit.setViewAdapter(new ArrayWheelAdapter<String>(getBaseContext(), mItems));
        mViewUnit.setVisibleItems(5);
        int pCurrent = mViewUnit.getCurrentItem();
        mUnitName = mItems[pCurrent];
    }
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.cancel:
                picklayout.setVisibility(View.GONE);
                break;
            case R.id.tv_right:
                // A second tap while a save is running reaches the else branch and only shows a
                // wait toast.
                if(isclick){
                    isclick = false;
                    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The loading overlay stays up until a failure path sends message 3 or success
                    // finishes the activity.
                    loading.setVisibility(View.VISIBLE);
                    String url = "https://api.shop.example/api/commodity/modify/";
                    // When editing, the old picture is kept unless a new upload has finished; when
                    // creating, only the new upload counts, so it is null if none finished.
                    if(islist){
                        pnewbase64 = data.pic;
                        if(!TextUtils.isEmpty(newbase64)){
                            pnewbase64 = newbase64;
                        }
                    }else{
                        pnewbase64 = newbase64;
                    }
                    System.out.println("tu:" + pnewbase64);
                    // Name, unit and price are required; cost and price1 to price3 are optional
                    // and default to "0".
                    if(!TextUtils.isEmpty(name.getText()) && !TextUtils.isEmpty(unit.getText()) && !TextUtils.isEmpty(price.getText())){
                        RequestParams parm = new RequestParams();
                        parm.put("name", name.getText());
                        // An empty string is sent as uid when no userId has been stored.
                        parm.put("uid",sp.getString("userId",""));
                        parm.put("unit", unit.getText());
                        if (TextUtils.isEmpty(cost.getText())) {
                            parm.put("cost", "0");
                        } else {
                            parm.put("cost", cost.getText());
                        }
                        parm.put("picture", pnewbase64);
                        parm.put("desc", desc.getText());
                        // The price is parsed as a double and then rounded, so text such as "abc"
                        // ends the save here.
                        double v;
                        try {
                            v = Double.parseDouble(String.valueOf(price.getText()));
                        } catch (NumberFormatException e) {
                            handler.sendEmptyMessage(3);
                            isclick = true;
                            Toast.makeText(getBaseContext(), "价格格式不正确", Toast.LENGTH_SHORT).show();
                            // This break leaves the switch, so no request is sent; isclick was
                            // reset and message 3 hides the loading overlay.
                            break;
                        }
                        // Rounds to two decimals half-up: "12.345" becomes 12.35 and "5" becomes
                        // 5.00, and that string is what gets sent.
                        BigDecimal bigDecimal = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP);
                        System.out.println("price:" + bigDecimal);
                        parm.put("price", "" + bigDecimal);
                        // price1 to price3 are sent as typed without checking their format; only
                        // empty values are replaced by "0".
                        if (TextUtils.isEmpty(price1.getText())) {
                            parm.put("price1", "0");
                        } else {
                            parm.put("price1", price1.getText());
                        }
                        if (TextUtils.isEmpty(price2.getText())) {
                            parm.put("price2", "0");
                        } else {
                            parm.put("price2", price2.getText());
                        }
                        if (TextUtils.isEmpty(price3.getText())) {
                            parm.put("price3", "0");
                        } else {
                            parm.put("price3", price3.getText());
                        }
                        // A non-empty commodity id updates that item; an empty one asks the
                        // service to create a new item through the same URL.
                        if (islist && data != null) {
                            System.out.println("保存修改的商品");
                            parm.put("commodity", data.commodity);
                        } else {
                            parm.put("commodity", "");
                        }
                        System.out.println("sdfs:"+parm.toString());
                        // The response body is JSON, and only status 200 counts as success; any
                        // other status shows the server's msg field.
                        HttpUtil.post(url, parm, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                // This local string hides the data field inside the callback; the
                                // islist checks below still read the outer flag.
                                String data = new String(bytes);
                                System.out.println("shangpinliebiao2:" + data);
                                try {
                                    JSONObject object = new JSONObject(data);
                                    if (object.getInt("status") == 200) {
                                        if(islist){
                                            Toast.makeText(getBaseContext(), "修改商品信息成功", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(getBaseContext(),"创建成功，您可在线发货下单或进行账款记录",Toast.LENGTH_SHORT).show();
                                        }
                                        // On success isclick stays false, so nothing can be
                                        // resubmitted before finish() closes the screen.
                                        isclick = false;
                                        loading.setVisibility(View.GONE);
                                        // Broadcasts "Update_goodsFragment" so a listener can
                                        // reload its goods list before this screen closes.
                                        sendBroadcast(new Intent("Update_goodsFragment"));
                                        finish();
                                    } else {
                                        handler.sendEmptyMessage(3);
                                        isclick = true;
                                        Toast.makeText(getBaseContext(), "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                    isclick = true;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                handler.sendEmptyMessage(3);
                                isclick = true;
                                Toast.makeText(getBaseContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        // A required field was empty: hide the overlay, allow saving again and
                        // show a toast.
                        handler.sendEmptyMessage(3);
                        isclick = true;
                        Toast.makeText(getBaseContext(),"内容不能空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getBaseContext(), "正在生成商品...请稍等...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.comfirm:
                unit.setText(mUnitName);
                picklayout.setVisibility(View.GONE);
                break;
            // No break here, so this case falls through into ll_total and also hides the soft
            // keyboard after closing the picker.
            case R.id.finish_pick:
                picklayout.setVisibility(View.GONE);
            case R.id.ll_total:
                InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.iv_pictures:
                showPostMenus();
                break;
            // Delete only becomes visible in edit mode, so data and data.commodity are set when
            // this dialog runs.
            case R.id.tv_delect:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除商品？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String durl = "https://api.shop.example/api/commodity/del/";
                        RequestParams parm2 = new RequestParams();
                        parm2.put("commodity", data.commodity);
                        parm2.put("uid",sp.getString("userId",""));
                        System.out.println("canshu:" + parm2.toString());
                        HttpUtil.post(durl, parm2, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                String s = new String(bytes);
                                System.out.println("shanchu:" + s);
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // Only status 200 closes the screen and broadcasts a refresh;
                                    // other statuses and failures leave the screen open without a
                                    // message.
                                    if (object.getInt("status") == 200) {
                                        Toast.makeText(getBaseContext(), "删除商品成功", Toast.LENGTH_SHORT).show();
                                        sendBroadcast(new Intent("Update_goodsFragment"));
                                        finish();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                System.out.println("sds");
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
        }
    }
    /**
     * Offers camera (index 0) or gallery (any other index); both start activities whose results
     * come back through onActivityResult.
     */
    public void showPostMenus() {
        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which ==0){
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Creates a new file name under the camera folder for each capture, so earlier
                    // photos are not overwritten.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---",tempPhotoPath);
                    // PhotoUtils builds the URI for the target file, and the camera app writes the
                    // full-size image there.
                    mCameraImageUri = PhotoUtils.cameraUri(NewGoodsActivity.this, new File(tempPhotoPath));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                }else{
                    Intent pickImageIntent = new Intent();
                    pickImageIntent.setType("image/*");
                    pickImageIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // A chooser wraps the ACTION_GET_CONTENT intent so the user can choose which
                    // app provides an image.
                    startActivityForResult(
                            Intent.createChooser(pickImageIntent, "选择照片"),
                            REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop branch checks only for non-null data, not resultCode; the switch below has no
        // crop case, so a crop result is handled only here.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO" );
            // The crop activity returns the image as encoded bytes under "bitmap"; an absent extra
            // or bytes that do not decode are ignored.
            byte[] bis = data.getByteArrayExtra("bitmap");
            if(bis!=null){
                bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                System.out.println("bit:" + bitmap);
                if(bitmap!=null) {
                    // Shows the preview through the handler right away, before the upload starts.
                    handler.sendEmptyMessage(2);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes as lossless PNG; the quality argument 100 has no effect for PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
                    final byte[] bitmapByte = baos.toByteArray();
                    // Step one of the upload: request an upload token; the response supplies the
                    // token (info), the object key and the final URL.
                    String url = "https://api.shop.example/api/create/token/";
                    RequestParams params = new RequestParams();
                    params.put("policy", "KSY_IMAGE");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------" + new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("status---",jsonObject.getInt("status")+jsonObject.toString());
                                if(jsonObject.getInt("status")==200) {
                                    final String token = jsonObject.getString("info");
                                    final String key = jsonObject.getString("key");
                                    final String url = jsonObject.getString("url");
                                    // Step two: upload the PNG bytes under the server-given key
                                    // with that token; no extra options are passed (null).
                                    UploadManager uploadManager = new UploadManager();
                                    uploadManager.put(bitmapByte, key,token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo,
                                                             JSONObject jsonObject) {
                                            Log.i("qiniu_key---",""+responseInfo);
                                            // newbase64 is set only after a successful upload, so
                                            // a save started earlier still uses the previous
                                            // picture.
                                            if (responseInfo.isOK()) {
                                                newbase64 = url;
                                            } else {
                                                Toast.makeText(getBaseContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, null);
                                } else {
                                    Toast.makeText(getBaseContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                            System.out.println("上传图片失败");
                            Toast.makeText(getBaseContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
        // Camera and gallery results are processed only when the user did not cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    // 读取相册图片
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Camera results carry no data, so the URI and path saved before launching the
                    // camera are used.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
            }
        }
    }
    /**
     * Sends the image to KSYCropPhotoActivity with type 1 and the source path; the result comes
     * back as REQ_CODE_CROPPhOTO.
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type",1);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }
    /**
     * Returns the PNG encoding of the bitmap as Base64 text with default line wrapping, or null
     * when the bitmap is null or an IOException occurs.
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
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again in finally, so a failure between opening and closing it
            // still releases it.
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
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int pCurrent = mViewUnit.getCurrentItem();
        mUnitName = mItems[pCurrent];
    }
    /**
     * Created with the activity on the main thread, so its messages run on the UI thread and may
     * update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 shows the cropped bitmap and relies on the bitmap field already being
                // set.
                case 2:
                    pictures.setImageBitmap(bitmap);
                    break;
                // Message 3 hides the loading overlay; every failed save path sends it.
                case 3:
                    System.out.println("我走了最新合格");
                    loading.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
