/*
 * Shows one card ad in an editable form (image, name, mobile, address) and uploads it when a save
 * broadcast names this ad's id. newInstance hands in the ad record and a Context, and onCreate
 * registers the receiver on that Context; onDestroy removes it. Images flow from a camera/gallery
 * dialog (requests 203/201) to the crop activity (204). The crop result is shrunk to 300×300 and
 * kept in base64 as a PNG data URI, which saveAd posts with the text fields. A successful post is
 * announced on the deletead action with the same id.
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
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KSYCardAdFragment extends KSYAdBaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView imageView;
    private Button button;
    private String tempPhotoPath;
    private EditText edt_address, edt_name, edt_mobile;
    /**
     * The adid extra can be any object, since its string form is parsed: an Integer 7 or the
     * String "7" both match ad 7. A missing bundle, a missing extra or text such as "abc" returns
     * without saving.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYCardAdFragment", "adid:" + "KSYCardAdFragment");
            Bundle extras = intent.getExtras();
            Object adid = extras != null ? extras.get("adid") : null;
            if (adid == null) {
                return;
            }
            int id;
            try {
                id = Integer.parseInt(adid.toString());
            } catch (NumberFormatException e) {
                return;
            }
            // Only the instance whose ad id equals the broadcast id uploads, so each broadcast
            // saves just the fragments showing that ad.
            if (id == userAd.getAdvertising_id()) {
                saveAd();
            }
        }
    };
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    public KSYCardAdFragment() {
        // Required empty public constructor
    }


    /**
     * userAd and context are set on the instance, not in the Bundle, so only param1/param2 would
     * survive a system re-creation from arguments. Callers must build the fragment through this
     * factory.
     */
    public static KSYCardAdFragment newInstance(String param1, String param2, AdsBean.Ads userAd, Context context) {
        KSYCardAdFragment fragment = new KSYCardAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = userAd;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.userad.savead");
        // From Android 13 a runtime-registered receiver must state its export flag;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. Older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }

    }
    @Override
    public void onDestroy() {
        // Must use the same Context object that registered the receiver in onCreate; unregistering
        // a receiver that was not registered there throws IllegalArgumentException.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksycard_ad, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setOnClickListener(this);
        // Loads the ad's current image, falling back to the default card avatar drawable.
        showImage.show(userAd.getShow_image(), imageView, true, true, R.drawable.cardavatardefault);
        button = (Button) view.findViewById(R.id.button);
        Button btn_save = (Button) view.findViewById(R.id.btn_delAd);
        btn_save.setOnClickListener(this);
        edt_address = (EditText) view.findViewById(R.id.edittext_address);
        edt_name = (EditText) view.findViewById(R.id.edittext_name);
        edt_mobile = (EditText) view.findViewById(R.id.edittext_phonenumber);
        edt_mobile.setText(userAd.getMobile());
        edt_name.setText(userAd.getName());
        // A stored address that still holds the prompt text is shown only as a hint, so the field
        // stays empty. Because saveAd posts the field text, an untouched prompt goes out as an
        // empty address, not as the prompt.
        if (userAd.getAddress().contains("请上传您的名片头像或填写其他联系方式")) {
            edt_address.setHint(userAd.getAddress());

        } else {
            edt_address.setText(userAd.getAddress());
        }
        button.setOnClickListener(this);
        return view;
    }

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
     * Keeps every link inside the same WebView: it loads the URL itself and returns true so the
     * system does not open it elsewhere.
     */
    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading ---url:"+url);
            view.loadUrl(url);
                return true;
        }




        public void onPageFinished(WebView view, String url) {
            Log.e("webView onPageFinished", "url:" + url);
            super.onPageFinished(view, url);
        }

    }

    /**
     * Sends the on-screen fields, the ad's type and id, the stored user id and an image as an
     * asynchronous form POST; the outcome is shown only by toasts and, on success, a broadcast.
     */
    public void saveAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adservice.example/api/model/up/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // base64 stays empty until a crop succeeds. In that case the ad's existing image value is
        // reused so an unchanged picture is kept, e.g. no crop and show_image "a.png" gives
        // img=a.png. If both are empty, img is "".
        if (base64.length() == 0) {
            if (userAd.getShow_image() != null && userAd.getShow_image().length() > 0) {
                base64 = userAd.getShow_image();
            } else {
                base64 = "";
            }
        }
        params.put("img", base64);

        // Falls back to an empty uid when no userId has been stored in default preferences.
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", userAd.getAdvertising_type() + "");
        params.put("ad_id", userAd.getAdvertising_id() + "");
        params.put("name", edt_name.getText().toString());
        params.put("mobile", edt_mobile.getText().toString());
        params.put("address", edt_address.getText().toString());
        // onSuccess fires for any 2xx reply, so success is decided by the JSON status field. Only
        // 200 counts as saved; another value, a missing field or unparsable text shows the failure
        // toast.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject jsonobject = new JSONObject(data);
                    int status = jsonobject.getInt("status");
                    if (status == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

                        // Announces success on the deletead action, not savead, so this receiver
                        // is not fired again. The id goes as a String, and type "saveAd" marks the
                        // reason.
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", userAd.getAdvertising_id() + "");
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The image and the button both open the same picker. The view bound as btn_save has id
        // btn_delAd and calls delUserAd.
        switch (v.getId()) {
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                Log.e("CardAd", "btn_delAd");
                delUserAd();
                break;
        }
    }

    /**
     * Item 0 launches the camera; the other item (index 1) opens a gallery chooser.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(new
                        String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // The path and Uri are kept in fields because the camera writes to
                            // EXTRA_OUTPUT and its result intent need not carry the image; request
                            // 203 reads both back.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";

                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            // 203: camera capture
                            startActivityForResult(intent, 203);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.setType("image/*");
                            intent1.setAction(Intent.ACTION_GET_CONTENT);
                            // 201: gallery pick
                            startActivityForResult(Intent.createChooser(intent1, "选择照片"), 201);
                        }
                    }
                }).show();
    }

    /**
     * The crop result (204) is checked for data and a bitmap extra but not for RESULT_OK. The
     * picker results 201 and 203 need RESULT_OK and lead to readLocalImage, which starts the crop
     * that returns as 204.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");

        // 204: cropped photo returned
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bis = data.getByteArrayExtra("bitmap");
            if (bis != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                if (bitmap != null) {
                    // extractThumbnail scales and centre-crops to 300×300, e.g. a 600×400 image
                    // keeps its centred 400×400 square, shrunk to 300×300. The logged size is of
                    // the full bitmap, while only the thumbnail is encoded.
                    Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    imageView.setImageBitmap(bmp);
                    Log.d("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bmp);
                    // The prefix turns the raw Base64 into an image/png data URI, which saveAd
                    // posts unchanged.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }
            }
        }


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                Uri uri = data.getData();
                if (null != uri) {
                    // Gallery picks pass the marker "isGallery" as path, while camera shots pass
                    // the real file path.
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }

    }

    /**
     * A null Uri starts nothing, so no crop opens and base64 is unchanged. Extras use the keys
     * iamge_uri, type (fixed at 1) and path. Request code 204 routes the result back to
     * onActivityResult.
     */
    private void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            int type = 1;
            intent.putExtra("type", type);
            intent.putExtra("path", path);
            startActivityForResult(intent, 204);
        }
    }
}
