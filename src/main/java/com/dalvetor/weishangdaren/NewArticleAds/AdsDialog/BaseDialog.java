/*
 * Base activity for the ad-editing dialogs, which share one flow: initData fetches the user's
 * current ad of a given type and fills the subclass's fields and image, showPostMenu lets the user
 * pick a new photo from the camera or gallery, readLocalImage sends that photo to the crop
 * activity, BitmapToString turns the crop result into a thumbnail and a data URI, and saveAd posts
 * the edits. The steps share state through instance fields. initData sets userAd and ad_id, and
 * saveAd reads them. base64 holds the image value that subclasses send back. tempPhotoPath and
 * mCameraImageUri are also written to default SharedPreferences so that a subclass can read the
 * camera result back. A successful save broadcasts "android.newAd.edit.done" and finishes the
 * activity; any failure only shows a toast.
 */
package com.dalvetor.weishangdaren.NewArticleAds.AdsDialog;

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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告编辑对话框基类
 */
public class BaseDialog extends Activity {
    /**
     * Extra key under which readLocalImage passes the source image Uri to the crop activity;
     * changing this string changes the key that is sent.
     */
    public static final String IMAGE_URI = "iamge_uri";

    /**
     * Server id of the ad being edited, stored as a decimal string from advertising_id by initData
     * and sent as ad_id by saveAd; it is null until initData succeeds, and saveAd would then send
     * the text "null".
     */
    public String ad_id;
    // 编辑广告初始url
    public String initUrl = "https://api.sample-host.example/api/new/ad/models/";
    //编辑完成点击保存url
    public String DoneUrl = "https://api.sample-host.example/api/model/up/";

    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Request codes given to startActivityForResult by showPostMenu and readLocalImage; subclasses
     * tell results apart by these values in onActivityResult, so each must stay distinct.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Output Uri of the last camera capture. It is also committed to preferences under
     * "ad_bot_mCameraImageUri", and CardAdDialog reads it back from there rather than from this
     * field.
     */
    public Uri mCameraImageUri;
    public String tempPhotoPath;
    /**
     * Image value sent on save: the server's show_image string as loaded by initData, or a
     * "data:image/png;base64,..." string from BitmapToString after a crop.
     */
    public String base64;
    public String imageUrl;
    private String TAG = "BaseDialog";
    /**
     * Filled by a successful initData and read by saveAd for the ad type and id; its fields keep
     * their defaults until the GET returns.
     */
    public AdsBean.Ads userAd = new AdsBean.Ads();

    /**
     * Decodes the bytes (e.g. the crop result), center-crops and scales them to a w×h thumbnail,
     * shows it in imageView and returns a PNG data URI. With 300, 300 any decodable image becomes
     * a 300×300 thumbnail. Bytes that don't decode return "" and leave the view unchanged.
     */
    public static String BitmapToString(byte[] bitmapArray, int w, int h, ImageView imageView) {
        String base64 = "";
        Bitmap bm = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        if (bm != null) {
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bm, w, h);
            imageView.setBackgroundResource(R.drawable.kongbai);
            imageView.setImageBitmap(ThumbImage);
            base64 = "data:image/png;base64," + bitmapToBase64(ThumbImage);
        }
        return base64;
    }

    /**
     * PNG compression is lossless, so the quality value 80 is ignored. Base64.DEFAULT inserts line
     * breaks, and a caller that needs one unbroken line would have to use NO_WRAP. Returns null
     * for a null bitmap or on IOException.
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

                // toByteArray still returns the data after close, because closing a
                // ByteArrayOutputStream has no effect; the second close in finally is likewise
                // harmless.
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

    AdsListActivity activity = null;

    /**
     * Opens KSYCropPhotoActivity for REQ_CODE_CROPPhOTO with the source Uri, the type and a path.
     * CardAdDialog passes "isGallery" for gallery picks and the saved file path for camera shots.
     * A null Uri does nothing. The subclass reads the cropped result in onActivityResult from the
     * "bitmap" byte-array extra.
     */
    public void readLocalImage(Context context, Uri bitmapUri, String photoPath, int type) {
        if (bitmapUri != null) {//裁剪图片

            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, bitmapUri);
            intent.putExtra("type", type);
            intent.putExtra("path", photoPath);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus; the
     * dialogs call this before saving.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    // 选择图片
    public void showPostMenu(Context context) {
        // The editor is only used when the user picks the camera item.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sp.edit();
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 is the gallery, matching the order of the array
                // above.
                if (which == 0) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The new file's path and its content Uri are kept in fields and also
                    // committed to preferences before the camera starts; commit() writes
                    // synchronously, so the values are stored before the camera activity takes
                    // over.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(BaseDialog.this, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    editor.putString("ad_bot_tempPhotoPath", tempPhotoPath);
                    editor.putString("ad_bot_mCameraImageUri", "" + mCameraImageUri);
                    editor.commit();
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                    return;
                }
            }
        }).show();
    }

    // 初始化数据
    public void initData(final Context context, final String type, final EditText text1, final EditText text2, final ImageView imageView1) {

        // Reads the uid from preference "userId" ("" if absent). The request completes
        // asynchronously, so userAd, ad_id and base64 stay unset until the callback runs, and the
        // views are filled only then.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("type", type);

        HttpUtil.get(initUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] response) {
                        System.out.print("status-----------------" + statusCode);
                        String result = new String(response);
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            Log.i("status", object.getInt("status") + "");
                            // Only status 200 fills the form; any other status shows the server's
                            // "msg". If any key read below is missing, JSONException is raised and
                            // shown as a parse failure. Setters that already ran before the
                            // missing key keep their new values.
                            switch (object.getInt("status")) {
                                case 200:
                                    // "data" is read as a string and parsed again, which works
                                    // whether the server sends a nested object (getString returns
                                    // its JSON text) or a JSON-encoded string.
                                    String data = new String(object.getString("data"));
                                    JSONObject object2 = new JSONObject(data);
                                    Log.i("object2---", object2.toString());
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
                                    ad_id = "" + object2.getInt("advertising_id");
                                    // The type decides which fields go to which view. "1" and "11"
                                    // put description in text1, link_to in text2 and load the
                                    // image. "2" puts link_to in text1. "3" uses name and mobile.
                                    // "6" to "9" fill text only. "5" and "10" fill nothing. Image
                                    // types copy show_image into base64, so an image the user
                                    // leaves unchanged is sent back as its existing value.
                                    switch (type) {
                                        case "1":
                                            base64 = userAd.getShow_image();
                                            showImage.show(userAd.getShow_image(), imageView1, false, true, R.drawable.kongbai);
                                            initText(text1, userAd.getDescription());
                                            initText(text2, userAd.getLink_to());
                                            break;

                                        case "2":
                                            initText(text1, userAd.getLink_to());
                                            showImage.show(userAd.getShow_image(), imageView1, false, true, R.drawable.kongbai);
                                            base64 = userAd.getShow_image();
                                            break;

                                        case "3":// 名片广告
                                            base64 = userAd.getShow_image();
                                            // Name and mobile are written only when non-empty, so
                                            // an empty value leaves the field as it was, whereas
                                            // initText would clear it.
                                            if (!TextUtils.isEmpty(userAd.getName())) {
                                                text1.setText(userAd.getName());
                                                text1.setSelection(userAd.getName().length());
                                            }
                                            if (!TextUtils.isEmpty(userAd.getMobile())) {
                                                text2.setText(userAd.getMobile());
                                                text2.setSelection(userAd.getMobile().length());
                                            }
                                            showImage.show(userAd.getShow_image(), imageView1, false, true, R.drawable.kongbai);
                                            break;

                                        case "4":
                                            base64 = userAd.getShow_image();
                                            text1.setText(userAd.getDescription().toString());
                                            initText(text1, userAd.getDescription());
                                            showImage.show(userAd.getShow_image(), imageView1, false, true, R.drawable.kongbai);
                                            break;
                                        case "5":
                                            break;
                                        case "6":
                                            initText(text1, userAd.getDescription());
                                            initText(text2, userAd.getLink_to());
                                            break;
                                        case "7":
                                            initText(text1, userAd.getDescription());
                                            initText(text2, userAd.getLink_to());
                                            break;
                                        case "8":// 汽车广告
                                            initText(text1, userAd.getDescription());
                                            initText(text2, userAd.getLink_to());
                                            break;
                                        case "9":
                                            initText(text1, userAd.getDescription());
                                            initText(text2, userAd.getLink_to());
                                            break;
                                        case "10":
                                            break;
                                        case "11":
                                            Log.i("getDescription---", userAd.getDescription());
                                            // A description equal to this fixed prompt text is not
                                            // copied, so text1 keeps its current content.
                                            if (!userAd.getDescription().equals("请输入您要与用户的第一句对话")) {
                                                initText(text1, userAd.getDescription());
                                            }
                                            initText(text2, userAd.getLink_to());
                                            showImage.show(userAd.getShow_image(), imageView1, false, true, R.drawable.kongbai);
                                            base64 = userAd.getShow_image();
                                            break;
                                        default:
                                            break;
                                    }


                                    break;

                                default:
                                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
                        // Network or HTTP failure: only a toast is shown, and userAd and ad_id
                        // stay as they were.
                        arg3.printStackTrace();
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 更新广告数据
     */
    public void saveAd(final Context context, RequestParams save, final View linearLayout) {
        // The optional loading view (null is allowed) is shown during the request; every
        // completion path below hides it again.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // uid, ad_type and ad_id are added to the caller's params. ad_type and ad_id come from
        // what initData loaded, so saving before that callback sends userAd's unset type and ad_id
        // "null".
        save.put("uid", sp.getString("userId", ""));
        save.put("ad_type", userAd.getAdvertising_type());
        save.put("ad_id", ad_id + "");

        System.out.println("time3:" + System.currentTimeMillis());
        HttpUtil.post(DoneUrl, save, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] response) {
                System.out.println("time4:" + System.currentTimeMillis());
                String result = new String(response);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    int code = object.getInt("status");
                    if (code == 200) {
                        // 通知广告列表已经更改
                        Intent intent = new Intent();
                        // The broadcast carries ad_type and ad_id as strings; finish() then closes
                        // this dialog activity.
                        intent.setAction("android.newAd.edit.done");
                        intent.putExtra("ad_type", userAd.getAdvertising_type() + "");
                        intent.putExtra("ad_id", userAd.getAdvertising_id() + "");
                        sendBroadcast(intent);

                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.GONE);
                        }

                        BaseDialog.this.finish();


                    } else {
                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.GONE);
                        }
                        // A non-200 status keeps the dialog open and shows the server's "msg"; an
                        // unparsable body shows the generic save-failed toast instead.
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
                arg3.printStackTrace();
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 设置输入框文字，空内容时清空
    public void initText(EditText edit_text, String text) {
        // Non-empty text is set with the cursor placed at its end; null or "" clears the field.
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 0) {
                edit_text.setText(text);
                edit_text.setSelection(text.length());
            }
        } else {
            edit_text.setText("");
        }


    }


}
