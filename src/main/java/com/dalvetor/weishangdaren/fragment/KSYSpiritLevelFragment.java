/*
 * Edits one spirit-level ad held in the inherited userAd: onCreateView fills a link field and a
 * description field from it, showing hints when the stored values are empty or still hold the
 * stock phrase, and saveAd posts the edited text to the server. A receiver registered in onCreate
 * and unregistered in onDestroy calls saveAd whenever isThisAd accepts a broadcast. A successful
 * save then sends its own broadcast with the ad id. Picking an image runs from showPostMenu
 * through an external activity to onActivityResult, and decodeUri downsamples the gallery image,
 * encodes it as Base64 and hands it to uploadEditImg.
 */
package com.dalvetor.weishangdaren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for editing a spirit-level ad.
 * Use the KSYSpiritLevelFragment#newInstance factory method to
 * create an instance of this fragment.
 */
public class KSYSpiritLevelFragment extends KSYAdBaseFragment implements View.OnClickListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores the two string arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Assigned in onCreateView; saveAd reads their current text, so a save must not run before the
     * view exists.
     */
    private EditText edt_link;
    private EditText edt_desc;

    /**
     * Set to null in onDetach so onButtonPressed does nothing once the host is gone.
     */
    private OnFragmentInteractionListener mListener;

    // Saves this ad when a save broadcast arrives for its id
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            // The inherited isThisAd decides whether the broadcast concerns this ad; only then is
            // saveAd called.
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };

    public KSYSpiritLevelFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment KSYSpiritLevelFragment.
     */
    public static KSYSpiritLevelFragment newInstance(String param1, String param2, AdsBean.Ads bean, Context context) {
        // Only the two strings travel in the arguments Bundle; the bean and context are assigned
        // directly to inherited fields, so they are not restored from the arguments when the
        // framework rebuilds the fragment with the empty constructor.
        KSYSpiritLevelFragment fragment = new KSYSpiritLevelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = bean;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerSaveReceiver in onCreate; Android throws IllegalArgumentException if
        // a receiver that is not registered is unregistered.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registering in onCreate keeps the receiver alive until onDestroy, across any view
        // recreation.
        registerSaveReceiver(myBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ksyspirit_level_ad, container, false);
        edt_link = (EditText) view.findViewById(R.id.edt_link);
        edt_desc = (EditText) view.findViewById(R.id.edt_desc);
        // A description still holding the fixed phrase is shown only as a hint, so the field stays
        // empty and an untouched save posts an empty description.
        if (userAd.getDescription().contains("水平仪广告")) {
            edt_desc.setHint(userAd.getDescription());
        }else{
            edt_desc.setText(userAd.getDescription());
        }

        // Only an exactly empty link gets the prompt hint; any other stored value, including
        // whitespace, is placed as editable text.
        if (userAd.getLink_to().equals("")) {
            edt_link.setHint("请输入您的网站链接或电话");
        }else{
            edt_link.setText(userAd.getLink_to());
        }
        Button btn_delAd = (Button) view.findViewById(R.id.btn_delAd);
        btn_delAd.setOnClickListener(this);
        return view;
    }

    @Override
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void saveAd() {
        // The request runs asynchronously; saveAd returns immediately and the result is reported
        // only through the handler callbacks.
        AsyncHttpClient client = new AsyncHttpClient();
        String path = "https://api.adcloud.example";
        String url = path + "/api/model/up/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // img is always posted empty; uid is read from the default shared preferences key userId,
        // with an empty string when it is missing.
        params.put("img", "");
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id", "" + userAd.getAdvertising_id());
        // The posted link and description come from the edit fields, so the user's current edits
        // are what gets saved, not the values in userAd.
        params.put("link_to",edt_link.getText().toString());
        params.put("description",edt_desc.getText().toString());
        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A 2xx reply reaches onSuccess, but the save succeeds only when the JSON
                        // status field equals 200; non-JSON text or a missing status raises
                        // JSONException and shows the failure toast.
                        System.out.println("statusCode-------------------" + statusCode);
                        String data = new String(responseBody);
                        Log.e("dsdsdsd", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("status") == 200) {
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                // On success a broadcast on the deletead action carries type
                                // saveAd and the ad id converted to a string.
                                Intent intent = new Intent();
                                intent.setAction("android.provider.userad.deletead");
                                intent.putExtra("adid", "" + userAd.getAdvertising_id());
                                intent.putExtra("type", "saveAd");
                                context.sendBroadcast(intent);
                            } else {
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Connection errors and non-2xx replies show the same failure toast as a
                        // save the server rejected.
                        error.printStackTrace();
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is handled here; any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_delAd:
                Log.e("CardAd", "btn_delAd");
                delUserAd();
                break;
            default:
                break;
        }
    }

    public void showPostMenu()
    {
        new AlertDialog.Builder(context)
                .setItems(new String[] { "拍照","相册" },new DialogInterface.OnClickListener() {
                    @SuppressLint({ "InlinedApi", "InlinedApi" })
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Choice 0 launches the camera with request code 203; choice 1 opens a
                        // gallery chooser with request code 201, which onActivityResult decodes.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Names the photo after the current time with second precision, so two
                            // shots in the same second share one file name.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyyMMdd-HHmmss");
                            Date date = new Date(System.currentTimeMillis());
                            String photoid = format.format(date);
                            // Stored in the inherited mCameraImageUri because the camera saves its
                            // picture to the EXTRA_OUTPUT location set below.
                            mCameraImageUri = PhotoUtils
                                    .cameraUri(context, new File(IMAGE_SAVE, photoid
                                            + ".jpg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(intent, 203);
                        }else{
                            Intent intent = new Intent();
                            // 开启Pictures画面Type设定为image
                            intent.setType("image/*");
                            // 使用Intent.ACTION_GET_CONTENT这个Action
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // 取得相片后返回本画面
                            startActivityForResult(Intent.createChooser(intent,
                                            "选择照片"),
                                    201);
                        }
                    }
                }).show();
    }

    public void decodeUri(Uri uri) {

        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            // Decode image size

            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without allocating the bitmap.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // Doubles scale while either side is 1024 or more, halving both each round; for
            // example 2048x1536 goes to 1024x768 with scale 2, then 512x384 with scale 4, so
            // inSampleSize is 4.
            int scale = 1;

            while (true) {
                if (width_tmp < 1024 && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;

            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inTempStorage = new byte[5 * 1024];
            // Decodes the real pixels with the computed sample size from the same descriptor used
            // for the bounds pass.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null,
                    o2);
            Log.d("size:",""+getBitmapsize(bitmap));
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/png;base64,"+base64;
            Log.d("base64","base64:"+base64);
            uploadEditImg(base64);
            Log.e("START_ALBUM_REQUESTCODE", "end");

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (parcelFD != null) {
                    parcelFD.close();
                }
            } catch (IOException e) {
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("CardFragment","requestCode:"+requestCode);
        // super is called for all request codes before the gallery result is checked.
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("CardAd", "onActivityResult ");
        // Decoding happens only for RESULT_OK with request code 201 and a non-null data URI; the
        // camera code 203 gets no handling in this method beyond super.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 201)
        {
            // 取得相片Uri
            Uri uri = data.getData();
            if (null != uri) {
                decodeUri(data.getData());
            }
        }

    }

    final class WVClient extends WebViewClient {

        /**
         * Each navigated URL is loaded in the same WebView, and returning true stops it from going
         * to the default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading ---url:" + url);
            view.loadUrl(url);
            return true; // then it is not handled by default action
        }

        public void onPageFinished(WebView view, String url) {
            Log.e("webView onPageFinished", "url:"+url);
            super.onPageFinished(view, url);
        }
    }
}
