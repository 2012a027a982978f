/*
 * Edits one text ad held in the inherited userAd. The view shows its description and link, treats
 * a description containing the prompt text and an empty link as hints, and adds a delete button.
 * Saving starts when an android.provider.userad.savead broadcast names this ad's id. The
 * description and link are posted with an empty img, and a status of 200 triggers an
 * android.provider.userad.deletead broadcast with type saveAd. A separate picture path also
 * exists: a camera/gallery menu whose gallery result is decoded to under 1024 pixels per side,
 * base64-encoded and handed to the inherited uploadEditImg. The receiver lives from onCreate to
 * onDestroy on the context given to newInstance.
 */
package com.dalvetor.weifenshenduokai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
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

public class KSYMarqueeAdFragment extends KSYAdBaseFragment implements View.OnClickListener {
    private EditText edt_link,edt_desc;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public KSYMarqueeAdFragment() {
        // Required empty public constructor
    }

    /**
     * Shares its action with KSYImageTextAdFragment, so each fragment saves only when the adid
     * extra equals its own advertising id.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            Bundle extras = intent.getExtras();
            // The extra is read as an Object and converted with toString, so both String and
            // numeric ids work. A missing bundle or key returns here.
            Object adid = extras == null ? null : extras.get("adid");
            if (adid == null) {
                return;
            }
            int index;
            try {
                // Example: "17" becomes 17, which triggers saveAd only for the ad whose id is 17.
                // A non-numeric value throws and is ignored.
                index = Integer.parseInt(adid.toString());
            } catch (NumberFormatException e) {
                return;
            }
            if(index == userAd.getAdvertising_id()){
                saveAd();
            }
        }

    };

    /**
     * The ad and the context go straight onto the instance; only param1 and param2 are kept in the
     * arguments bundle. The context must be set here, because onCreate registers on it.
     */
    public static KSYMarqueeAdFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context cxt) {
        KSYMarqueeAdFragment fragment = new KSYMarqueeAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = ad;

        fragment.context = cxt;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy(){
        // Undoes the onCreate registration using the same receiver object and context.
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
        // On API 33 and later the receiver is not exported, so only this app's own broadcasts
        // reach it.
        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ksymarquee_ad, container, false);
        edt_link = (EditText) view.findViewById(R.id.edt_link);
        edt_desc = (EditText) view.findViewById(R.id.edt_desc);

        // A description still containing the server's prompt is shown as a hint, so saveAd sends
        // "" unless the user types.
        if(userAd.getDescription().contains("跑马灯广告")) {
            edt_desc.setHint(userAd.getDescription());
        }else{
            edt_desc.setText(userAd.getDescription());
        }
        // getLink_to must not return null, because equals is called on it; an empty link gets a
        // fixed hint.
        if(userAd.getLink_to().equals("")) {
            edt_link.setHint("请输入您的网站链接或电话");
        }else {
            edt_link.setText(userAd.getLink_to());
        }
        Button btndelAd = (Button) view.findViewById(R.id.btn_delAd);
        btndelAd.setOnClickListener(this);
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

    /**
     * Called from the receiver, so the edit texts from onCreateView must already exist.
     */
    public void saveAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adservice.example/api/model/up/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // No image belongs to this ad type's save, so img is always sent empty and title is not
        // sent at all.
        params.put("img", "");
        // The user id is read from the default shared preferences under "userId", with "" when
        // absent.
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id", "" + userAd.getAdvertising_id());
        params.put("link_to", edt_link.getText().toString());
        params.put("description", edt_desc.getText().toString());

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // Only a JSON body with status 200 counts as saved. A missing status or a body
                    // that is not JSON throws JSONException and shows the failure toast.
                    if(jsonObject.getInt("status") == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Success is announced with the deletead action, type saveAd and this ad's
                        // id as a string.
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
                // Network errors and non-2xx responses end here with the failure toast.
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is registered as a click source here; it calls the inherited
        // delUserAd.
        switch (v.getId()) {
            case R.id.btn_delAd:
                Log.e("CardAd", "btn_delAd");
                delUserAd();
                break;
        }
    }


    /**
     * The camera item uses request 203 and the gallery item uses request 201, with both results
     * going to onActivityResult.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).
                setItems(new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The file is named from the local time with the pattern
                                    // yyyyMMdd-HHmmss under KSYAdBaseFragment.IMAGE_SAVE, so two
                                    // shots in the same second get the same name.
                                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(KSYAdBaseFragment.IMAGE_SAVE,
                                            (new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())) + ".jpg"));
                                    cameraIntent.putExtra("output", mCameraImageUri);
                                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                    startActivityForResult(cameraIntent, 203);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(
                                            intent, "选择照片"), 201);
                                }
                            }
                        }).show();
    }


    /**
     * Decodes the image behind a content URI at a reduced size, encodes it as a data URI and
     * uploads it through uploadEditImg. The descriptor is opened read-only and always closed in
     * finally.
     */
    public void decodeUri(Uri selectedImage) {

        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = context.getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

        // Decode image size only
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
        // allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(imageSource, null, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // The sample size starts at 1 and only doubles, so it stays a power of two.
        int scale = 1;
        // Example: a 3000x2000 image halves to 1500x1000 with scale 2, then to 750x500 with scale
        // 4; both sides are then under 1024 and the loop stops. A 1023x1023 image keeps scale 1. A
        // failed bounds decode leaves -1 for both sizes, which also stops at scale 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The decoder keeps one pixel out of every scale in each direction, so the 3000x2000
        // example gives about 750x500.
        o2.inSampleSize = scale;
                    // Gives the decoder a 5 KB scratch buffer for temporary storage.
                    o2.inTempStorage = new byte[5*1024];
        Bitmap ubitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", ""+ getBitmapsize(ubitmap));
            // This local base64 hides the inherited field, so the upload does not change what
            // saveAd sends.
            String base64 = bitmapToBase64(ubitmap);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            // The data URI goes straight to the inherited uploadEditImg instead of being stored.
            uploadEditImg(base64);
            Log.e("START_ALBUM_REQUESTCODE", "end");

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The descriptor is closed whether decoding succeeded or failed; an error while
            // closing is ignored.
            if (parcelFD != null)
                try {
                    parcelFD.close();
                } catch (IOException e) {
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("CardFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");

        // Only a successful gallery pick (request 201) with a non-null URI is processed here, by
        // decodeUri.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                Uri uri = data.getData();
                if (uri != null) {
                    decodeUri(data.getData());
                }
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Keeps navigation inside its WebView by loading each requested URL itself and returning true.
     */
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading ---url:" + url);
            view.loadUrl(url); // 在当前的webview中跳转到新的url
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("webView onPageFinished", "url:" + url);
            super.onPageFinished(view, url);
        }
    }
}
