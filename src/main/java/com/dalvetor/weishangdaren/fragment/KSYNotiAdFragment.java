/*
 * Lets the user edit one ad's image and link, and uploads the ad when a save broadcast names it. A
 * new picture goes from showPostMenu through onActivityResult (request 201 or 203) to
 * readLocalImage, which opens the crop screen. The crop screen's reply (request 204) is cut to a
 * 1000×200 thumbnail, shown, and stored as a Base64 data URI in the inherited base64 field. saveAd
 * later posts that string, the link text and the ad's ids, and falls back to the ad's existing
 * show_image when no new picture was chosen. The save receiver is registered in onCreate and
 * unregistered in onDestroy.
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

import org.json.JSONException;
import org.json.JSONObject;

public class KSYNotiAdFragment extends KSYAdBaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView imageView;
    private EditText edt_link;
    private Button button;

    private ImageView tonglantu;

    private String mParam1;
    private String mParam2;

    /**
     * File path chosen for the camera shot in showPostMenu, kept so the request-203 result can
     * hand it to the crop screen.
     */
    private String tempPhotoPath;

    private OnFragmentInteractionListener mListener;



    /**
     * Saving is driven from outside: each broadcast received is checked with isThisAd, and only a
     * match triggers saveAd, so several fragments can listen for the same save signal while only
     * the matching one uploads.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSNotiFragment", "adid:KSYNotiAdFragment");
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };
    public KSYNotiAdFragment() {
        // Required empty public constructor
    }

    /**
     * Only param1 and param2 travel in the arguments Bundle; userAd and context are set directly
     * on the new instance, so the fragment must be built through this factory before onCreate and
     * onCreateView read them.
     */
    public static KSYNotiAdFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context context) {
        KSYNotiAdFragment fragment = new KSYNotiAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = ad;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerSaveReceiver in onCreate and uses the same stored context, so saveAd
        // stops being triggered once the fragment is destroyed.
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

        // Registered through the base-class helper; the matching unregister call is in onDestroy.
        registerSaveReceiver(myBroadcastReceiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksynoti_ad, container, false);

        // imageView and tonglantu are both looked up with this same id, so they refer to one view,
        // and that view is the one replaced after cropping.
        imageView = (ImageView) view.findViewById(R.id.image_tonglantu);

        imageView.setOnClickListener(this);

        // Loads the ad's current image, with tlt_default as the placeholder resource.
        showImage.show(userAd.getShow_image(), imageView, true, true, R.drawable.tlt_default);

        button = (Button) view.findViewById(R.id.button);

        tonglantu = (ImageView) view.findViewById(R.id.image_tonglantu);
        tonglantu.setOnClickListener(this);

        Button delbtn = (Button) view.findViewById(R.id.btn_delAd);
        delbtn.setOnClickListener(this);

        edt_link = (EditText) view.findViewById(R.id.edt_link);
        // Prefills the ad's stored link_to; saveAd sends whatever text this field holds at save
        // time.
        edt_link.setText(userAd.getLink_to());

        button.setOnClickListener(this);

        return view;
    }
    /**
     * Forwards the Uri only while a listener is attached; onDetach sets it back to null.
     */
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
     * Posts the ad as form parameters. img is the new data-URI string when a picture was cropped.
     * If base64 is still empty, img falls back to the ad's existing show_image, or to an empty
     * string when that is null or empty. uid comes from the userId preference and defaults to
     * empty. Success is judged by the status field in the JSON body, not by the HTTP code.
     */
    public void saveAd(){

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adcloud.example/api/model/up/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if(base64.length() == 0)
        {
            if(userAd.getShow_image()!=null && userAd.getShow_image().length() > 0)
                base64 = userAd.getShow_image();
            else base64 = "";
        }

        params.put("img", base64);
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", userAd.getAdvertising_type()+"");
        params.put("ad_id", userAd.getAdvertising_id()+"");
        params.put("link_to", edt_link.getText().toString());

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------------------"+statusCode);
                String s = new String(responseBody);

                Log.e("dsdsdsd", s);
                try {

                    JSONObject jobj = new JSONObject(s);
                    // A body that is not JSON, or that has no integer status, throws JSONException
                    // and ends in the failure toast.
                    int stats = jobj.getInt("status");

                    if( stats == 200)
                    {


                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        // On status 200, a broadcast with action android.provider.userad.deletead,
                        // the ad id and type saveAd announces the completed save to any listening
                        // receivers.
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", ""+userAd.getAdvertising_id());
                        intent.putExtra("type", "saveAd");
                        context.sendBroadcast(intent);
                    }
                    else
                    {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error){

                // Network errors and non-2xx responses arrive here, and the user sees the same
                // failure toast as for a rejected save.
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onClick(View view) {
        // The upload button and both image ids open the same picker menu; the delete button hands
        // off to the base class's delUserAd.
        switch (view.getId()){
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.image_tonglantu:
                showPostMenu();
                break;
            case R.id.btn_delAd:
            {
                Log.e("CardAd","btn_delAd");
                delUserAd();
            }
            break;
        }
    }

    /**
     * Item 0 starts the camera (request 203), writing to a new .jpg under
     * FileUtils.DCIMCamera_PATH; item 1 opens a gallery chooser (request 201). Both results return
     * to onActivityResult.
     */
    public void showPostMenu(){
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
							/* 调用照相机*/
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            tempPhotoPath = FileUtils.DCIMCamera_PATH
                                    + FileUtils.getNewFileName()+".jpg";
                            Log.i("getPictureFormCamera---",tempPhotoPath);
                            // The output Uri is kept in mCameraImageUri because the camera writes
                            // to it via EXTRA_OUTPUT; the request-203 branch reuses this field and
                            // never reads the result intent.
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                            startActivityForResult(intent, 203);
                        } else {
							/* 调用图库*/
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "选择照片"),
                                    201);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd","onActivityResult ");
        // Request 204 is the crop screen's reply. It is checked by data alone, not by resultCode,
        // and it expects the cropped image as encoded bytes in the bitmap extra.
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    // extractThumbnail centre-crops and scales to exactly 1000×200. For example, a
                    // 2000×1000 crop is scaled to 1000×500 and then loses 150 px from both top and
                    // bottom.
                    Bitmap thum = ThumbnailUtils.extractThumbnail(bitmap, 1000,200);
                    imageView.setImageBitmap(thum);
                    Log.d("size:",""+getBitmapsize(bitmap));


                    // The thumbnail, not the full crop, is encoded, and the data:image/png;base64,
                    // prefix is prepended so saveAd can post it in img as a data URI.
                    base64 = bitmapToBase64(thum);
                    base64 = "data:image/png;base64,"+base64;


                    Log.d("base64","base64:"+base64);


                }
            }
        }

        // Camera and gallery results count only when the result is RESULT_OK. They are not
        // uploaded directly but go through readLocalImage to the crop screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                Uri uri = data.getData();
                if(uri != null)
                {
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == 203) {
                Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                // The camera passes its saved Uri and its file path, while the gallery branch
                // passes the marker string isGallery in place of a path.
                readLocalImage(mCameraImageUri,tempPhotoPath);
            }
        }
    }

    // 读取本地图片
    private void readLocalImage(Uri uri,String path) {
        // Starts KSYCropPhotoActivity with the Uri under the key iamge_uri as written, type 2, and
        // the path or isGallery marker; its reply comes back as request 204.
        if(uri !=null )
        {
            Intent intent = new Intent(context,KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type",2);
            intent.putExtra("path",path);
            startActivityForResult(intent, 204);
        }
    }

    /**
     * Keeps each navigated URL inside the same WebView by loading it there and returning true;
     * finished pages are only logged.
     */
    final class WVClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            System.out.println("shouldOverrideUrlLoading ---url:"+url);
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
