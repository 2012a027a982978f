/*
 * Edits one ad of the car type: a link and a description, prefilled from the AdsBean.Ads passed to
 * newInstance. The save runs on a broadcast, not a button. The receiver registered in onCreate
 * calls saveAd when isThisAd accepts the intent. saveAd posts the fields and, on JSON status 200,
 * sends the "android.provider.userad.deletead" broadcast with type "saveAd" and this ad's id. The
 * only button deletes the ad via delUserAd. The file also has a camera or gallery picker whose
 * result is downscaled, base64-encoded and passed to uploadEditImg. userAd, context,
 * mCameraImageUri and IMAGE_SAVE are not declared here and are used as inherited from
 * KSYAdBaseFragment.
 */
package com.dalvetor.weishangdaren.fragment;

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

public class KSYCarAdFragment extends KSYAdBaseFragment implements View.OnClickListener  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private EditText edt_link;
    private EditText edt_desc;

    public KSYCarAdFragment() {
        // Required empty public constructor
    }

    /**
     * userAd and context are set as plain fields, so they are lost if the framework recreates the
     * fragment. Later code calls them without null checks.
     */
    public static KSYCarAdFragment newInstance(String param1, String param2, AdsBean.Ads userAd, Context context) {
        KSYCarAdFragment fragment = new KSYCarAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = userAd;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onDestroy() {
        // Unregisters through the same context field the save path uses. The receiver is
        // registered in onCreate, so each onCreate must be matched by exactly one onDestroy.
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
        // Registers in onCreate rather than onCreateView. saveAd reads edt_link and edt_desc, so a
        // matching broadcast that arrives before the view is inflated would find them unset.
        registerSaveReceiver(myBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ksycar_ad, container, false);

        edt_link = (EditText) view.findViewById(R.id.car_edt_link);
        // Both fields are filled from userAd at inflation time. Edits stay in the views until
        // saveAd reads them.
        edt_link.setText(userAd.getLink_to());
        edt_desc = (EditText) view.findViewById(R.id.car_edt_desc);
        // When the stored description contains the fixed prompt text, it is shown only as a hint.
        // The field then starts empty, and saveAd sends an empty description unless the user types
        // one.
        if (userAd.getDescription().contains("来啦，来啦，点我了解详情~")){
            edt_desc.setHint(userAd.getDescription());
        }else{
            edt_desc.setText(userAd.getDescription());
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

    /**
     * Many ad fragments can be registered at once. isThisAd decides whether this one should save,
     * so only the targeted fragment posts.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };

    /**
     * Collects the current field values and POSTs them asynchronously. The outcome is reported by
     * toast and, on success, by the broadcast.
     */
    public void saveAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.backend.example/api/model/up/";

        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                context);
        // img is always sent empty from here. Image changes go through uploadEditImg instead.
        params.put("img", "");
        params.put("uid", sp.getString("userId", ""));
        // Appending "" turns the numeric type and id into the strings RequestParams sends.
        params.put("ad_type", userAd.getAdvertising_type() + "");
        params.put("ad_id", userAd.getAdvertising_id() + "");
        params.put("link_to", edt_link.getText().toString());
        params.put("description", edt_desc.getText().toString());

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.getInt("status");
                    // Success means JSON status 200, whatever the HTTP code. The broadcast carries
                    // this ad's id so listeners can tell which ad was saved.
                    if (code == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The delete button is the only view wired to this listener. Any other id is ignored.
            case R.id.btn_delAd: {
                Log.e("CardAd", "btn_delAd");
                delUserAd();
                break;
            }
        }
    }

    /**
     * Offers two choices. Index 0 starts the camera with request code 203; any other choice opens
     * a gallery chooser with request code 201. onActivityResult tells them apart by those codes.
     */
    public void showPostMenu() {
        String[] arrStrings = new String[2];
        arrStrings[0] = "拍照";
        arrStrings[1] = "相册";
        new AlertDialog.Builder(context)
                .setItems(arrStrings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyyMMdd-HHmmss");
                            // The photo file is named from the current time to the second, under
                            // IMAGE_SAVE. Its Uri is kept in mCameraImageUri, because the camera
                            // returns no data for a photo written to EXTRA_OUTPUT.
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(
                                    IMAGE_SAVE, dateFormat
                                    .format(new Date())
                                    + ".jpg"));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(cameraIntent, 203);


                        } else {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction("android.intent.action.GET_CONTENT");
                            startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), 201);
                        }

                    }
                }).show();
    }
    /**
     * Reads the image at the Uri in two passes: a bounds-only decode, then a sampled decode. The
     * bitmap is base64-encoded with a "data:image/png;base64," prefix and handed to uploadEditImg.
     * Read errors show a toast, and the descriptor is always closed.
     */
    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = context.getContentResolver().openFileDescriptor(uri,"r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            // 使用BitmapFactory.Options的inJustDecodeBounds参数为true可以使decode对象时避开内存分配，
            // 并返回对象的大小。
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            // 图像真正的宽度和高度
            int width = o.outWidth;
            int height = o.outHeight;

            // Halves both sides until each is below 1024, doubling scale each time. Example:
            // 3000x2000 becomes 1500x1000 (scale 2), then 750x500 (scale 4), so inSampleSize is 4.
            // If the bounds decode fails and outWidth is -1, the loop exits at once with scale 1.
            int scale = 1;
            while (true) {
                if (width < 1024 && height < 1024 ){
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A 5 KB scratch buffer is given to the decoder.
            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap1 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", getBitmapsize(bitmap1) + "");
            String base64 = bitmapToBase64(bitmap1);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            uploadEditImg(base64);
            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
        } finally {
            // An error while closing is ignored, so it cannot hide the earlier result.
            if (parcelFD != null){
                try {
                    parcelFD.close();
                } catch (IOException e) {
                }
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("CardFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // Any result other than RESULT_OK, including a cancelled picker, is dropped before the
        // request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The camera result is read from the Uri saved in showPostMenu, not from the intent.
        if (requestCode == 203) {
            if (mCameraImageUri != null) {
                decodeUri(mCameraImageUri);
            }
            return;
        }

        // Only the gallery code 201 reaches the data.getData() read below. Other request codes are
        // ignored.
        if (requestCode != 201) {
            return;
        }

        Uri uri = data.getData();
        if(uri!=null){
            decodeUri(data.getData());
        }

    }

    /**
     * Loads every requested URL in the same WebView and returns true, so links never open outside
     * it. Page-finished events are only logged.
     */
    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading ---url:" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("webView onPageFinished", "url:" + url);

            super.onPageFinished(view, url);
        }
    }
}
