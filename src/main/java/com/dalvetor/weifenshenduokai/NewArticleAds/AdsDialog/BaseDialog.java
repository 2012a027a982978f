/*
 * Base activity that the ad-edit dialog screens extend. It loads one ad of a given type from a
 * server, fills the screen's text fields and image, lets the user replace the image by camera or
 * gallery followed by a crop screen, and posts the edited ad back. initData must succeed before
 * saveAd, because it fills userAd and ad_id, which saveAd sends as ad_type and ad_id. The image
 * path runs from showPostMenu through the subclass's onActivityResult and readLocalImage to the
 * crop result, which BitmapToString turns into the string kept in base64. Camera path and URI are
 * also written to default SharedPreferences so a subclass can read them back when the camera
 * result arrives.
 */
package com.dalvetor.weifenshenduokai.NewArticleAds.AdsDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.NewArticleAds.AdsListActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseDialog extends Activity {

    /**
     * Request codes given to startActivityForResult; subclasses compare onActivityResult's
     * requestCode against them to tell gallery, camera and crop results apart.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Image value sent on save: either the server's show_image string copied in initData, or a
     * data:image/png;base64 string made by BitmapToString after cropping.
     */
    public String base64;
    public String imageUrl;
    /**
     * GET endpoint that initData queries with uid and type.
     */
    public String initUrl = "https://api.adserver.example/api/new/ad/models/";

    /**
     * POST endpoint that saveAd sends the edited fields to.
     */
    public String DoneUrl = "https://api.adserver.example/api/model/up/";
    private String TAG = "BaseDialog";
    /**
     * String form of advertising_id from the last successful initData; until then it is null, and
     * saveAd's ad_id + "" then sends the text "null".
     */
    public String ad_id;
    /**
     * Filled field by field in initData; saveAd reads its advertising type and id.
     */
    public AdsBean.Ads userAd = new AdsBean.Ads();
    AdsListActivity activity = null;
    /**
     * Set in the camera branch of showPostMenu and also saved to preferences under
     * ad_bot_tempPhotoPath and ad_bot_mCameraImageUri.
     */
    public String tempPhotoPath;
    public Uri mCameraImageUri;
    /**
     * Extra key under which readLocalImage hands the image URI to the crop activity.
     */
    public static final String IMAGE_URI = "iamge_uri";//照片uri

    /**
     * Decodes the bytes, center-crops and scales them to width by height with extractThumbnail,
     * shows the result in headImg and returns it as a PNG data URI; CardAdDialog passes 300 by
     * 300. If the bytes don't decode, it returns an empty string and leaves headImg unchanged. A
     * null array throws at headicon.length, so callers check for null first.
     */
    public static String BitmapToString(byte[] headicon, int width, int height, ImageView headImg) {

        //取得Bitmap對象
        Bitmap bitmap = BitmapFactory.decodeByteArray(headicon, 0, headicon.length);
        String Base64 = "";
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            headImg.setBackgroundResource(R.drawable.kongbai);
            headImg.setImageBitmap(bitmap);
            Base64 = bitmapToBase64(bitmap);
            // The prefix turns the bare Base64 text into a data URI string.
            Base64 = "data:image/png;base64," + Base64;
        }
        return Base64;
    }


    /**
     * Returns null for a null bitmap or when an IOException is caught. PNG is lossless, so the
     * quality value 80 has no effect. Base64.DEFAULT inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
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
     * 启动裁剪页面对图片进行处理
     */
    public void readLocalImage(final Context context, Uri uri, String path, int type) {
        // A null URI does nothing. Otherwise the crop screen is started from this activity; path
        // is the camera file path or the marker "isGallery". Its result returns to
        // onActivityResult with REQ_CODE_CROPPhOTO, where subclasses read a byte array extra named
        // bitmap.
        if (uri != null) {
            Intent Crop = new Intent(context, KSYCropPhotoActivity.class);
            Crop.putExtra(IMAGE_URI, uri);
            Crop.putExtra("type", type);
            Crop.putExtra("path", path);
            startActivityForResult(Crop, REQ_CODE_CROPPhOTO);
        }
    }

    public void hideInput() {
        // Uses the decor view's window token, so the keyboard closes whichever field has focus;
        // called before saving.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //隐藏键盘
    }


    /**
     * Shows a two-item chooser: index 0 takes a photo, index 1 picks from the gallery; each result
     * comes back to the subclass's onActivityResult.
     */
    public void showPostMenu(final Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sp.edit();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new .jpg path under the DCIM camera folder; the URI from
                        // PhotoUtils.cameraUri is passed as EXTRA_OUTPUT so the camera writes the
                        // photo there.
                        tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                        Log.i("getPictureFormCamera---", tempPhotoPath);
                        mCameraImageUri = PhotoUtils.cameraUri(BaseDialog.this, new File(tempPhotoPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mCameraImageUri);
                        Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                        // commit writes synchronously before the camera starts; CardAdDialog's
                        // onActivityResult reads these values back from preferences, not from the
                        // fields. The URI is stored via its toString.
                        editor.putString("ad_bot_tempPhotoPath", tempPhotoPath);
                        editor.putString("ad_bot_mCameraImageUri", mCameraImageUri + "");
                        editor.commit();
                        startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                        break;
                    case 1:
                        Intent galleryIntent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        galleryIntent.setType("image/*");
                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        /* 取得相片后返回本画面 */
                        startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"),
                                REQ_CODE_GALLERY);
                        break;
                }
            }

        });
        builder.show();
    }

    /*
     * 根据不同的type获取对应的广告
     * */
    public void initData(final Context context, final String type, final EditText editText, final EditText textLink, final ImageView headImg) {
        // uid comes from default preferences, or an empty string if never stored; type is the
        // subclass's fixed code, for example 8 in CarAdDialog and 3 in CardAdDialog.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("type", type);
        HttpUtil.get(initUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                System.out.print("status-----------------" + statusCode);
                // The body is decoded with the platform default charset.
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Log.i("status", jsonObject.getInt("status") + "");
                    // Success is judged by the JSON status field, not the HTTP code; any value
                    // other than 200 shows the server's msg.
                    if (jsonObject.getInt("status") == 200) {
                        // data holds a nested object whose text is parsed again. Any missing key
                        // throws JSONException, which leads to the parse-failure toast and can
                        // leave userAd partly filled.
                        String object2 = new String(jsonObject.getString("data"));
                        jsonObject = new JSONObject(object2);
                        Log.i("object2---", jsonObject.toString());
                        userAd.setTitle(jsonObject.getString("title"));
                        userAd.setMobile(jsonObject.getString("mobile"));
                        userAd.setAmount(jsonObject.getString("amount"));
                        userAd.setLink_to(jsonObject.getString("link_to"));
                        userAd.setDescription(jsonObject.getString("description"));
                        userAd.setAdvertising_id(jsonObject.getInt("advertising_id"));
                        userAd.setShow_image(jsonObject.getString("show_image"));
                        userAd.setAdvertising_type(jsonObject.getInt("advertising_type"));
                        userAd.setAddress(jsonObject.getString("address"));
                        userAd.setName(jsonObject.getString("name"));
                        // Kept as text for saveAd.
                        ad_id = jsonObject.getInt("advertising_id") + "";
                        /*
                        * 根据不同的type填充对应的广告内容
                        * */
                        switch (type) {
                            // Each type code decides which ad fields go into the two text fields
                            // and whether headImg gets the image; types 5 and 10 fill nothing.
                            // Types that never touch headImg, such as 8, work with a null
                            // ImageView.
                            case "1":
                                initText(editText, userAd.getDescription());//第一句话
                                showImage.show(userAd.getShow_image(), headImg, false, true, R.drawable.kongbai);
                                // base64 starts as the server's show_image, so saving without
                                // picking a new image resends the existing value.
                                base64 = userAd.getShow_image();
                                initText(textLink, userAd.getLink_to());
                                break;
                            case "2":
                                initText(editText, userAd.getLink_to());//链接地址
                                showImage.show(userAd.getShow_image(), headImg, false, true, R.drawable.kongbai);
                                base64 = userAd.getShow_image();
                                break;
                            case "3":
                                base64 = userAd.getShow_image();
                                // Name and mobile are set only when non-empty, so an empty value
                                // leaves the layout's text in place; initText would clear it
                                // instead.
                                if (!TextUtils.isEmpty(userAd.getName())) {
                                    editText.setText(userAd.getName());
                                    editText.setSelection(userAd.getName().length());
                                }
                                if (!TextUtils.isEmpty(userAd.getMobile())) {
                                    textLink.setText(userAd.getMobile());
                                    textLink.setSelection(userAd.getMobile().length());
                                }
                                showImage.show(userAd.getShow_image(), headImg, false, true, R.drawable.kongbai);
                                break;
                            case "4":
                                base64 = userAd.getShow_image();
                                editText.setText(userAd.getDescription().toString());
                                initText(editText, userAd.getDescription());
                                showImage.show(userAd.getShow_image(), headImg, false, true, R.drawable.kongbai);
                                break;
                            case "5":
                                break;
                            case "6":
                                initText(editText, userAd.getDescription());
                                initText(textLink, userAd.getLink_to());
                                break;
                            case "7":
                                initText(editText, userAd.getDescription());
                                initText(textLink, userAd.getLink_to());
                                break;
                            case "8":
                                initText(editText, userAd.getDescription());
                                initText(textLink, userAd.getLink_to());
                                break;

                            case "9":
                                initText(editText, userAd.getDescription());
                                initText(textLink, userAd.getLink_to());

                                break;

                            case "11":
                                Log.i("getDescription---", userAd.getDescription());
                                // The description is copied only when it differs from a fixed
                                // default prompt string, so that prompt never lands in the field.
                                if (!userAd.getDescription().equals("请输入您要与用户的第一句对话")) {
                                    initText(editText, userAd.getDescription());
                                }

                                initText(textLink, userAd.getLink_to());
                                showImage.show(userAd.getShow_image(), headImg, false, true, R.drawable.kongbai);
                                base64 = userAd.getShow_image();

                                break;


                            case "10":

                                break;

                        }
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On a network or HTTP failure only a toast appears, and the fields keep their
                // layout text.
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //save/
    public void saveAd(final Context context, RequestParams params, final View circular) {
        // circular is an optional progress view; every path below hides it again when it is
        // non-null.
        if (circular != null) {
            circular.setVisibility(View.VISIBLE);
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // saveAd adds uid, the ad type from userAd and ad_id to the caller's params, so initData
        // must have succeeded first.
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", userAd.getAdvertising_type());
        params.put("ad_id", ad_id + "");
        System.out.println("time3:" + System.currentTimeMillis());
        HttpUtil.post(DoneUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("time4:" + System.currentTimeMillis());
                String str = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(str);
                    // On status 200 it broadcasts the edit-done action with the ad's type and id
                    // so listeners can react, then closes this activity. Failure paths keep the
                    // activity open with a toast so the user can try again.
                    if (json.getInt("status") == 200) {
                        android.content.Intent intent = new android.content.Intent();
                        intent.setAction("android.newAd.edit.done");
                        intent.putExtra("ad_type", userAd.getAdvertising_type() + "");
                        intent.putExtra("ad_id", userAd.getAdvertising_id() + "");
                        sendBroadcast(intent);
                        if (circular != null) {
                            circular.setVisibility(View.GONE);
                        }
                        finish();
                    } else {
                        if (circular != null) {
                            circular.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (circular != null) {
                        circular.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                if (circular != null) {
                    circular.setVisibility(View.GONE);
                }
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Non-empty text is set with the cursor moved to its end, so "abc" leaves the cursor at 3.
     * Null or empty text clears the field.
     */
    public void initText(EditText edit, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 0) {
                edit.setText(text);
                edit.setSelection(text.length());
            }
        } else {
            edit.setText("");
        }
    }
}
