/*
 * Edits one image-and-text ad held in the inherited userAd. The view fills the title, description
 * and link fields from the ad, and shows any value that still contains the server's prompt text as
 * a hint instead of as text. Tapping the image or the button opens a camera/gallery menu. The
 * chosen picture goes to KSYCropPhotoActivity, and the cropped result is shrunk, shown and kept as
 * a base64 data URI in the inherited base64 field. Saving starts when an
 * android.provider.userad.savead broadcast names this ad's id: the fields are posted to the
 * server, and a status of 200 triggers an android.provider.userad.deletead broadcast with type
 * saveAd. The receiver is registered in onCreate and unregistered in onDestroy on the context
 * assigned by newInstance.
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

public class KSYImageTextAdFragment extends KSYAdBaseFragment implements View.OnClickListener {
    private EditText edt_title, edt_desc, edt_link;
    private static String TAG = "KSYImageTextAdFragment";
    private Button button;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private long systemTime;
    private ImageView imageView;
    private String link;
    private String title;
    private String message;
    private String url;

    private OnFragmentInteractionListener mListener;

    public KSYImageTextAdFragment() {
        // Required empty public constructor
    }

    /**
     * Path of the file the camera is asked to write to. It is set when the camera item is chosen
     * and later passed to the crop screen as its "path" extra, so it must hold its value until the
     * 203 result arrives.
     */
    private String tempPhotoPath;
    /**
     * Listens for the save broadcast. KSYMarqueeAdFragment registers for the same action, so only
     * the fragment whose advertising id equals the adid extra saves.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYImageTextFragment", "adid:KSYImageTextAdFragment");
            Bundle extras = intent.getExtras();
            // The adid extra is read as an Object and converted with toString, so both a String
            // and a number work. A missing bundle or key ends the handler here.
            Object adid = extras == null ? null : extras.get("adid");
            if (adid == null) {
                return;
            }
            int index;
            try {
                // Example: adid "42" parses to 42, and saveAd runs only if userAd's id is 42. A
                // value such as "x" throws NumberFormatException and is ignored.
                index = Integer.parseInt(adid.toString());
            } catch (NumberFormatException e) {
                return;
            }
            Log.d(TAG, "adiD:"+ index);
            Log.d(TAG, "adverID:"+ userAd.getAdvertising_id());
            if(index == userAd.getAdvertising_id()){
                saveAd();
            }
        }

    };
    /**
     * The ad and the context are set directly on the new instance; only param1 and param2 go into
     * the arguments bundle. Both must be set here before onCreate, which registers the receiver on
     * context.
     */
    public static KSYImageTextAdFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context cxt) {
        KSYImageTextAdFragment fragment = new KSYImageTextAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = ad;
        Log.e(TAG, "getTitle:" + ad.getTitle());
        Log.e(TAG, "getDescription:" + ad.getDescription());

        fragment.context = cxt;
        fragment.setArguments(args);
        Log.e(TAG, "newInstance");
        return fragment;
    }
    @Override
    public void onDestroy(){
        // Unregisters the same receiver object on the same context that onCreate registered it
        // with.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registration happens once per fragment creation. On API 33 and later the receiver is
        // registered as not exported, so it only gets broadcasts sent by this app.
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
        Log.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_ksyimage_text_ad, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setOnClickListener(this);
        // Loads the ad's current show_image into the preview; a picture cropped later replaces it
        // in onActivityResult.
        showImage.show(userAd.getShow_image(), imageView, true,
                true, R.drawable.image_zhanweikuang);
        button = (Button) view.findViewById(R.id.button);
        Button btndelAd = (Button) view.findViewById(R.id.btn_delAd);
        btndelAd.setOnClickListener(this);
        edt_title = ((EditText) view.findViewById(R.id.edittext_header));
        edt_desc = ((EditText) view.findViewById(R.id.edittext_message));
        edt_link = ((EditText) view.findViewById(R.id.editText_link));

        // A title that still contains the server's prompt becomes a hint. The field then stays
        // empty, and saveAd sends "" unless the user types something. The description check below
        // works the same way.
        if (userAd.getTitle().contains("请填写产品名称")) {
            edt_title.setHint(userAd.getTitle());
        } else {
            edt_title.setText(userAd.getTitle());
        }
        if (userAd.getDescription().contains("请填写产品描述并上传产品配图")) {
            edt_desc.setHint(userAd.getDescription());
        } else {
            edt_desc.setText(userAd.getDescription());
        }
        // An empty link shows a fixed hint. getLink_to must not return null here, because equals
        // is called on it.
        if (userAd.getLink_to().equals("")) {
            edt_link.setHint("请输入您的网站链接或电话");
        } else {
            edt_link.setText(userAd.getLink_to());
        }
        button.setOnClickListener(this);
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
     * Posts the current field values as a form to the upload endpoint. It is called from the
     * broadcast receiver, so it relies on onCreateView having already created the edit texts.
     */
    public void saveAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adservice.example/api/model/up/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no newly cropped image, the ad's existing show_image value is sent, so saving
        // without picking a picture keeps the old image. If that value is null or empty as well,
        // img is sent as an empty string.
        if(base64.length() == 0) {
            if(userAd.getShow_image() != null && userAd.getShow_image().length() > 0) {
                base64 = userAd.getShow_image();
            }else{
                base64 = "";
            }
        }
        params.put("img", base64);
        // The user id comes from the default shared preferences under "userId"; if none is stored,
        // "" is sent.
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id", "" + userAd.getAdvertising_id());
        params.put("description", edt_desc.getText().toString());
        params.put("title", edt_title.getText().toString());
        params.put("link_to", edt_link.getText().toString());


        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The save counts as successful only when the body is JSON with a status field
                    // equal to 200. Any other status, a body that is not JSON, or a missing status
                    // field all lead to the failure toast.
                    if(jsonObject.getInt("status") == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        // Announces success with the deletead action and type saveAd, carrying
                        // this ad's id as a string.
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
                // Network errors and non-2xx responses arrive here and show the same failure
                // toast.
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The image and the button both open the same picture menu; the delete button calls the
        // inherited delUserAd.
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
     * Item 0 takes a photo with request code 203, writing to a new file under
     * FileUtils.DCIMCamera_PATH. The other item picks from the gallery with request code 201. Both
     * results come back through onActivityResult.
     */
    public void showPostMenu() {
        new AlertDialog.Builder(context).
                setItems(new String[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH+ FileUtils.getNewFileName()+".jpg";
                                    Log.i("getPictureFormCamera---", tempPhotoPath);
                                    // The camera writes its photo to this URI, and the 203 branch
                                    // of onActivityResult reads mCameraImageUri rather than the
                                    // result intent.
                                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // A two-stage flow: 203 and 201 results are forwarded to the crop screen, which answers
        // with request 204. The 204 case is checked here regardless of resultCode, and its picture
        // arrives as an encoded byte array under "bitmap".
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap photo = BitmapFactory.decodeByteArray(b, 0, b.length);
                // If the bytes do not decode, the method returns and base64 keeps its earlier
                // value.
                if (photo != null) {
                    // shrink the cropped image to a 300x300 thumbnail
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(photo, 300, 300);
                    imageView.setImageBitmap(bitmap);
                    // Logs the size of the full crop, not of the thumbnail that gets encoded.
                    Log.d("size:", "" + getBitmapsize(photo));
                    base64 = bitmapToBase64(bitmap);
                    // The prefix turns the encoded thumbnail into a data URI; saveAd later sends
                    // it as img.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                } else {
                    return;
                }
            }

        }

        if (resultCode == Activity.RESULT_OK) {

            // The camera branch passes the file path it chose, while the gallery branch passes the
            // literal "isGallery" in place of a path.
            if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
            } else if (requestCode == 201) {
                Uri uri = data.getData();
                if (uri != null) {
                    readLocalImage(uri, "isGallery");
                }
            }
        }
    }

    /**
     * Starts KSYCropPhotoActivity with the URI under "iamge_uri", type 1 and the path or marker;
     * its answer returns as request 204. A null URI starts nothing.
     */
    private void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, 204);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Keeps navigation inside the WebView it serves by loading each requested URL itself and
     * returning true.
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
