/*
 * Shared base for ad-editing fragments. It holds the ad being edited, a context, a pending base64
 * image and a camera image Uri. userAd and context must be set before registerSaveReceiver,
 * isThisAd or delUserAd run, because each one uses them. bitmapToBase64 encodes a picture for
 * uploadEditImg, which keeps it until a save. registerSaveReceiver listens for the save broadcast
 * and isThisAd filters it by ad id. delUserAd asks for confirmation, calls the delete endpoint
 * and, on status 200, sends a deletead broadcast.
 */
package com.dalvetor.weishangdaren.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 广告编辑页的基类：当前广告、所选图片的 base64、删除广告
 */
public abstract class KSYAdBaseFragment extends Fragment {

    /** 拍照图片存放的目录 */
    protected static final String IMAGE_SAVE = FileUtils.DCIMCamera_PATH;

    protected AdsBean.Ads userAd;
    protected Context context;
    /**
     * Empty until uploadEditImg stores an image, so an unchanged image reads as an empty string.
     */
    protected String base64 = "";
    protected Uri mCameraImageUri;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public abstract void onButtonPressed(Uri uri);

    public long getBitmapsize(Bitmap bitmap) {
        // getByteCount is the size of the pixel buffer, not of a compressed file; a 100x100
        // ARGB_8888 bitmap gives 40000.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; NO_WRAP keeps the base64 on
        // one line so it fits into a single request parameter.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 注册保存广播，只收本应用发出的 */
    protected void registerSaveReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        // The overload with RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU); older releases
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /** 保存广播是给当前广告的：adid 缺少或不是数字的不算 */
    protected boolean isThisAd(Intent intent) {
        Bundle extras = intent.getExtras();
        // extras.get returns the raw object and toString handles both types, so "42" and 42 both
        // match ad 42, while "abc" is caught below and rejected.
        Object adid = extras == null ? null : extras.get("adid");
        try {
            return adid != null && Integer.parseInt(adid.toString()) == userAd.getAdvertising_id();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 选好的图片（base64）留到保存时一起提交 */
    public void uploadEditImg(String base64) {
        this.base64 = base64;
    }

    /** 删除当前广告，成功后让编辑页重新加载 */
    public void delUserAd() {
        new AlertDialog.Builder(context).setMessage("确定删除这个广告吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user id is read only after the user confirms; a missing id is sent
                        // as an empty string.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        RequestParams params = new RequestParams();
                        params.put("uid", sp.getString("userId", ""));
                        params.put("ad_id", "" + userAd.getAdvertising_id());
                        new AsyncHttpClient().get("https://api.adservice.example/api/ad/del/", params,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                                            // Only a JSON status of 200 counts as a deletion; any
                                            // other status shows the server's msg, or a default
                                            // text when msg is absent.
                                            if (jsonObject.getInt("status") == 200) {
                                                Intent intent = new Intent("android.provider.userad.deletead");
                                                intent.putExtra("type", "deleteAd");
                                                // The fragment does not refresh itself; reloading is
                                                // left to whoever receives the deletead broadcast.
                                                context.sendBroadcast(intent);
                                            } else {
                                                Toast.makeText(context, jsonObject.optString("msg", "删除失败"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not JSON, or that lacks a status
                                            // field, ends here and shows the failure toast.
                                            e.printStackTrace();
                                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Log.e("delUserAd", "fail", error);
                                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
