/*
 * Base activity for the ad-editing screens. It loads the current user's ad of a given type, fills
 * the caller's text fields and image view from it, lets the user take or pick a photo and sends it
 * to a crop screen, then posts the edited fields back. saveAd relies on ad_id and the advertising
 * type that initData stores in userAd, so initData has to run first. The image to send lives in
 * the shared base64 field. That field comes either from the loaded ad's show_image or from a
 * cropped bitmap. The camera file path and URI are also written to default SharedPreferences so a
 * subclass can recover them in onActivityResult.
 */
package com.dalvetor.weishangyi.NewArticleAds.AdsDialog;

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
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set their own layout, call initData with their type code in onCreate, and call saveAd
 * from their done button.
 */
public class BaseDialog extends Activity{
    /**
     * 获取本地图片-从相册
     */
    public static final int REQ_CODE_GALLERY = 201;
    /**	获取本地图片-从相机	 */
    public static final int REQ_CODE_CAMERA = 203;
    /**	裁剪图片	 */
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Request code readLocalImage uses when starting the crop screen; subclasses match it in
     * onActivityResult to read the cropped bytes.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Intent extra key under which readLocalImage hands the source image URI to the crop screen.
     */
    public static final String IMAGE_URI ="iamge_uri";
    /**	存储照相机图片的URI变量	 */
    public Uri mCameraImageUri;
    /**	拍照时创建的唯一图片文件名	 */
    public String tempPhotoPath;
    /**
     * Endpoint initData queries with uid and type to load the user's current ad.
     */
    public String initUrl = "https://api.adplatform.example/api/new/ad/models/";
    /**
     * Endpoint saveAd posts the edited ad to.
     */
    public String DoneUrl = "https://api.adplatform.example/api/model/up/";
    private String TAG  = "BaseDialog";
    /**
     * Image payload sent with the ad: either the show_image value loaded by initData or a PNG data
     * URI built by BitmapToString.
     */
    public String base64;
    /**
     * Filled by initData from the server response; saveAd reads its advertising type and id.
     */
    public AdsBean.Ads userAd = new AdsBean.Ads();
    /**
     * Advertising id as text, set from the loaded ad and sent as ad_id by saveAd.
     */
    public String ad_id;
    public String imageUrl;
    AdsListActivity activity=null;
    /**
     * Decodes the bytes, then scales and centre-crops them to width by height with
     * extractThumbnail. It shows the result in Head over the kongbai background and returns it as
     * a PNG data URI. For example, 300 and 300 give a 300x300 thumbnail before encoding. If the
     * bytes don't decode, it returns an empty string and leaves Head untouched.
     */
    public static String BitmapToString(byte []data,int width,int height,ImageView Head ){
        String base64="";
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            Head.setBackgroundResource(R.drawable.kongbai);
            Head.setImageBitmap(bitmap);
            // The prefix marks the Base64 text as PNG image data in data-URI form.
            base64 = "data:image/png;base64," + bitmapToBase64(bitmap);
        }
        return base64;
    }
    /**
     *
     * @param bitmap
     * @return base64数据(Bitmap转化成Base64编码字符串)
     */

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the encoder ignores the quality value 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                baos.flush();
                baos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Repeats the flush and close from the try block; on a ByteArrayOutputStream both
            // calls do nothing.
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
     *
     * @param context
     * @param uri 图片源
     * @param path 图片路径
     * @param x 裁剪类型
     */
    public void readLocalImage(Context context,Uri uri,String path,int x) {
        if(uri !=null){
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", x);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO );
        }
    }


    /**
     * Hides the soft keyboard for this activity's window, using the decor view's window token;
     * subclasses call it before saving.
     */
    public void  hideInput(){//隐藏手机的键盘
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * Shows a two-item chooser. Item 0 launches the camera to write into a new file, and any other
     * item opens a gallery picker. Results return under REQ_CODE_CAMERA or REQ_CODE_GALLERY.
     */
    public void showPostMenu(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor =  sp.edit();
        String[] items = new String[] { "拍照", "相册" };
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){//实例化一个Intent打开系统相机
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // Builds a new file path in the camera folder; the camera writes the
                            // full-size photo to the URI made from it.
                            tempPhotoPath =  FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---",  tempPhotoPath);
                            //临时的IMG文件
                            mCameraImageUri = PhotoUtils.cameraUri(BaseDialog.this, new File(tempPhotoPath));
                            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,mCameraImageUri);
                            Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                            // Path and URI are persisted because the activity can be recreated
                            // while the camera is open, which loses these fields. commit writes
                            // synchronously, so the values are stored before the camera starts.
                            editor.putString("ad_bot_tempPhotoPath",tempPhotoPath);
                            editor.putString("ad_bot_mCameraImageUri", mCameraImageUri + "");
                            editor.commit();
                            startActivityForResult(cameraIntent , REQ_CODE_CAMERA);
                        }else{
                            Intent getImageByalbum = new Intent();
                            getImageByalbum.setType("image/*");
                            getImageByalbum.setAction(Intent.ACTION_GET_CONTENT);
                            // createChooser lets the user pick which app supplies the image.
                            startActivityForResult(Intent.createChooser(getImageByalbum,
                                    "选择照片"), REQ_CODE_GALLERY);
                        }
                    }

                }).show();
    }
    /**
     * Requests the user's ad of the given type, copies its fields into userAd and records ad_id,
     * then fills the views according to type. Types 5 and 10 only load the data. Types 6 to 9 fill
     * only the two text fields, so head may be null for them. Types 1, 2, 3, 4 and 11 also show
     * show_image in head and keep it in base64, so saving without a new photo resends the old
     * image.
     */
    public void initData(final Context context, final String type, final EditText edittext,final EditText text_link,final ImageView head) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestParams params = new RequestParams();
        // uid falls back to an empty string when no userId is stored.
        params.put("uid", sp.getString("userId", ""));
        params.put("type", type);
        String url =initUrl;
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // title mobile link_to description amount advertising_id show_image advertising_type address name
                System.out.print("status-----------------" +statusCode);
                // Decodes the body with the platform's default charset.
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.i("status", "" + jsonObject.getInt("status"));
                    // The status field in the body decides success, not the HTTP code; any other
                    // value shows the server's msg.
                    if (jsonObject.getInt("status") == 200) {
                        // getString returns text even when data is a nested object, and that text
                        // is then parsed again as a JSONObject.
                        String data = new String(jsonObject.getString("data"));
                        JSONObject object2 = new JSONObject(data);
                        Log.i("object2---",object2.toString());
                        // Each get call throws JSONException on a missing key, which jumps to the
                        // catch and leaves the later fields unset.
                        userAd.setTitle(object2.getString("title"));
                        userAd.setMobile(object2.getString("mobile"));
                        userAd.setAmount(object2.getString("amount"));
                        userAd.setLink_to(object2.getString("link_to"));
                        userAd.setDescription(object2.getString("description"));
                        userAd.setAdvertising_id(object2.getInt("advertising_id"));
                        userAd.setShow_image(object2.getString("show_image"));
                        userAd.setAdvertising_type(object2.getInt("advertising_type"));
                        userAd.setAddress(object2.getString("address"));
                        userAd.setName(object2.getString("name"));
                        ad_id = ""+object2.getInt("advertising_id");



                        // A switch on a String compares with equals; a type not listed here fills
                        // no views.
                        switch (type){
                            case "1":
                                base64 = userAd.getShow_image();
                                showImage.show(userAd.getShow_image(),head, false, true, R.drawable.kongbai);
                                initText(edittext, userAd.getDescription());
                                initText(text_link, userAd.getLink_to());
                                break;
                            case "2":
                                initText(edittext, userAd.getLink_to());
                                showImage.show(userAd.getShow_image(),head, false, true, R.drawable.kongbai
                                );
                                base64 = userAd.getShow_image();
                                break;
                            case "3":
                                base64 = userAd.getShow_image();
                                // Type 3 sets name and mobile only when they are non-empty, so an
                                // empty value leaves the field as it was, unlike initText, which
                                // clears it.
                                if (!TextUtils.isEmpty(userAd.getName())) {
                                    edittext.setText(userAd.getName());
                                    edittext.setSelection(userAd.getName().length());
                                }
                                if(!TextUtils.isEmpty(userAd.getMobile())){
                                    text_link.setText(userAd.getMobile());
                                    text_link.setSelection(userAd.getMobile().length());
                                }
                                showImage.show(userAd.getShow_image(),head, false, true, R.drawable.kongbai
                                );
                                break;
                            case "4":
                                base64 = userAd.getShow_image();
                                // initText on the next line sets the same text again, moves the
                                // cursor to the end, and clears the field when the text is empty.
                                edittext.setText(userAd.getDescription());
                                initText(edittext, userAd.getDescription());
                                showImage.show(userAd.getShow_image(),head, false, true, R.drawable.kongbai
                                );
                                break;
                            case "5":
                                break;
                            case "6":
                                initText(edittext, userAd.getDescription());
                                initText(text_link, userAd.getLink_to());
                                break;
                            case "7":
                                initText(edittext, userAd.getDescription());
                                initText(text_link, userAd.getLink_to());
                                break;
                            case "8":
                                initText(edittext, userAd.getDescription());
                                initText(text_link, userAd.getLink_to());
                                break;
                            case "9":
                                initText(edittext, userAd.getDescription());
                                initText(text_link, userAd.getLink_to());
                                break;
                            case "10":
                                break;
                            case "11":
                                Log.i("getDescription---", userAd.getDescription());
                                // A description equal to this literal is not copied, so the field
                                // keeps its current content.
                                if (!userAd.getDescription().equals("请输入您要与用户的第一句对话")) {
                                    initText(edittext, userAd.getDescription());
                                }
                                initText(text_link, userAd.getLink_to());
                                showImage.show(userAd.getShow_image(),head, false, true, R.drawable.kongbai
                                );
                                base64 = userAd.getShow_image();
                                break;
                        }

                    } else {

                        // context is used for the toasts, so callers pass their activity.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures, including a missing key, end here; userAd may already be
                    // partly filled.
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Network or HTTP errors end here and leave the views untouched.
                error.printStackTrace();
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds uid, the loaded ad's type and ad_id to the caller's params and posts them. On status
     * 200 it broadcasts the edit-done action with type and id, then closes this activity. On any
     * other outcome it shows a toast and stays open. loading may be null; when given, it is shown
     * during the request and hidden on every outcome.
     */
    public void saveAd(final Context context, RequestParams params, final View loading) {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        // Both ad_type and ad_id come from the ad that initData loaded.
        params.put("ad_type", userAd.getAdvertising_type());
        params.put("ad_id", ad_id+"");
        System.out.println("time3:"+System.currentTimeMillis());
        HttpUtil.post(DoneUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("time4:"+System.currentTimeMillis());
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 200) {
                        Intent i = new Intent();
                        // The broadcast tells listeners which ad was saved; both extras are sent
                        // as strings.
                        i.setAction("android.newAd.edit.done");
                        i.putExtra("ad_type", userAd.getAdvertising_type()+"");
                        i.putExtra("ad_id", ""+userAd.getAdvertising_id());
                        sendBroadcast(i);
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        // finish runs only on server success, so a failed save keeps the screen
                        // open for another try.
                        finish();
                    } else {
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Sets the text and puts the cursor at its end; a null or empty content clears the field
     * instead.
     */
    public void initText(EditText title, String content_title) {
        if (!TextUtils.isEmpty(content_title)) {
            if (content_title.length() > 0) {
                title.setText(content_title);
                title.setSelection(content_title.length());
            }
        } else {
            title.setText("");
        }

    }
}
