/*
 * Backs an editor screen for one image-and-text ad: it fills title, description and link fields
 * from the ad object, lets the user replace the picture, and posts everything to the server when a
 * save broadcast arrives. A new picture comes from the camera (request 203) or a gallery pick
 * (201). Either one is sent to KSYCropPhotoActivity (204), whose returned bytes are shrunk and
 * stored as a data-URI string in the inherited base64 field. The receiver is registered in
 * onCreate and unregistered in onDestroy. newInstance must be used because context and userAd are
 * set only there, and later lifecycle steps read both.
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
import android.media.ThumbnailUtils;
import android.net.Uri;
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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link KSYAdBaseFragment} subclass for editing an image-and-text ad.
 * The ad is saved when a save broadcast carries this ad's id.
 */
public class KSYImageTextAdFragment extends KSYAdBaseFragment implements View.OnClickListener {
    private static String TAG = "KSYImageTextAdFragment";
    private ImageView imageView;
    private Button button;
    private EditText edt_desc;
    private EditText edt_link;
    private EditText edt_title;
    private long systemTime;
    /**
     * Camera file path chosen when the capture menu item is picked; it is passed on to the crop
     * step once request 203 returns.
     */
    private String tempPhotoPath;

    private String title;
    private String message;
    private String link;
    private String url;

    /**
     * Bundle keys under which newInstance stores the two string parameters and onCreate reads them
     * back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment KSYImageTextAdFragment.
     */
    public static KSYImageTextAdFragment newInstance(String param1, String param2, AdsBean.Ads ad,Context context) {
        KSYImageTextAdFragment fragment = new KSYImageTextAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // userAd and context are plain fields, not Bundle arguments, so they are set on the
        // instance directly before it is returned.
        fragment.userAd = ad;
        Log.e(TAG,"getTitle:"+ad.getTitle());
        Log.e(TAG,"getDescription:"+ad.getDescription());
        fragment.context = context;
        fragment.setArguments(args);
        Log.e(TAG,"newInstance");
        return fragment;
    }
    /**
     * Saves only when isThisAd accepts the intent, so a save broadcast aimed at another ad's
     * fragment is ignored here.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYImageTextFragment","adid:KSYImageTextAdFragment");
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };
    @Override
    public void onDestroy() {
        // Pairs with registerSaveReceiver in onCreate; it uses the same context field, so that
        // field must still point to the context the receiver was registered with.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    public KSYImageTextAdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        registerSaveReceiver(myBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG,"onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksyimage_text_ad, container, false);
        imageView = (ImageView)view.findViewById(R.id.imageview);
        imageView.setOnClickListener(this);
        // Shows the ad's stored image, with image_zhanweikuang as the drawable supplied to
        // showImage.show alongside the image value.
        showImage.show(userAd.getShow_image(), imageView, true, true, R.drawable.image_zhanweikuang);
        button = (Button)view.findViewById(R.id.button);

        Button btn_delAd = (Button) view.findViewById(R.id.btn_delAd);
        btn_delAd.setOnClickListener(this);

        edt_title = (EditText)view.findViewById(R.id.edittext_header);
        edt_desc = (EditText)view.findViewById(R.id.edittext_message);
        edt_link = (EditText)view.findViewById(R.id.editText_link);
        // A title that still contains the default placeholder phrase goes in as a hint, so the
        // field starts empty; any other title is loaded as editable text. The description check
        // below follows the same rule.
        if(userAd.getTitle().contains("请填写产品名称"))
            edt_title.setHint(userAd.getTitle());
        else
            edt_title.setText(userAd.getTitle());
        if(userAd.getDescription().contains("请填写产品描述并上传产品配图"))
            edt_desc.setHint(userAd.getDescription());
        else
            edt_desc.setText(userAd.getDescription());
        // An empty stored link leaves the field blank with a hint; any non-empty link is loaded as
        // text.
        if(userAd.getLink_to().equals(""))
            edt_link.setHint("请输入您的网站链接或电话");
        else
            edt_link.setText(userAd.getLink_to());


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
     * Keeps every link inside the given WebView: it loads the requested URL there and returns true
     * so no other app is asked to open it.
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

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs asynchronously. The POST carries the image, the user id from default SharedPreferences,
     * the ad's type and id, and the three text fields as they are now. The reply must be JSON with
     * an integer status.
     */
    public void saveAd()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://backend.example/api/model/up/";

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // If no new picture has been cropped, base64 is still empty, so the ad's existing
        // show_image value is sent instead; when that is null or empty an empty string is sent.
        if(base64.length() == 0)
        {
            if(userAd.getShow_image() != null && userAd.getShow_image().length()>0)
                base64 = userAd.getShow_image();
            else
                base64 = "";
        }

        params.put("img",base64);
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id", ""+ userAd.getAdvertising_id());
        params.put("description",edt_desc.getText().toString());
        params.put("title", edt_title.getText().toString());
        params.put("link_to", edt_link.getText().toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------"+statusCode);
                // Decodes the body with the platform's default charset before parsing.
                String jsonString = new String(responseBody);
                Log.e("dsdsdsd", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int status = jsonObject.getInt("status");
                    // Only status 200 counts as saved. Any other status, or a body without an
                    // integer status, shows the failure toast instead.
                    if(status == 200)
                    {
                        Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                        // After a save, this sends a broadcast with the deletead action, the ad id
                        // as a string and type "saveAd", so listeners can tell it apart from other
                        // uses of that action.
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", "" +userAd.getAdvertising_id());
                        intent.putExtra("type","saveAd");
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
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the image both open the same camera/gallery menu.
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                Log.e("CardAd","btn_delAd");
                delUserAd();
                break;
            default:
                break;
        }
    }

    public void showPostMenu(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items = {"拍照","相册"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and any other index is the gallery.
                if (which == 0){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The full path is the DCIM camera folder, a fresh file name and ".jpg". It is
                    // kept in tempPhotoPath so the 203 result can pass it to the crop activity.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH+ FileUtils.getNewFileName()+".jpg";
                    Log.i("getPictureFormCamera---",tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                    // With EXTRA_OUTPUT the camera writes the photo to mCameraImageUri, so the 203
                    // result reads that field rather than the returned intent.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

                    Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                    // 203: camera capture
                    startActivityForResult(cameraIntent, 203);

                }
                else{
                    Intent intent = new Intent();
                    intent.setType("image/*");// 选择图片
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // 201: gallery pick
                    startActivityForResult(Intent.createChooser(intent, "选择照片"),
                            201);
                }
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // 204: result of the crop activity
        if (requestCode == 204 && data != null)
        {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] bitmapByte = data.getByteArrayExtra("bitmap");
            if(bitmapByte != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
                if(bitmap != null){
                    // extractThumbnail scales and center-crops to exactly 300×300. That thumbnail
                    // is both displayed and encoded; the full decoded bitmap is only measured for
                    // the log.
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 300,300);
                    imageView.setImageBitmap(newBitmap);
                    Log.d("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(newBitmap);
                    // The data-URI prefix is added here, so saveAd sends base64 exactly as stored.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }
            }
        }
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 201:
                    // A gallery result goes to the crop activity with the marker "isGallery" in
                    // place of a file path.
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri,"isGallery");
                    }
                    break;
                case 203:
                    Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                    // A camera result uses the Uri and path stored when the capture started,
                    // because the photo was written to that location.
                    readLocalImage(mCameraImageUri,tempPhotoPath);
                    break;
            }
        }
    }

    /**
     * Starts the crop activity with the image Uri under the key "iamge_uri", type 1 and the path
     * or marker. Its reply comes back to onActivityResult as request 204. A null Uri starts
     * nothing.
     */
    private void readLocalImage(Uri uri,String path) {
        if (uri != null) {
            Intent intent = new Intent(context,KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type",1);
            intent.putExtra("path",path);
            startActivityForResult(intent,204);
        }
    }
}
