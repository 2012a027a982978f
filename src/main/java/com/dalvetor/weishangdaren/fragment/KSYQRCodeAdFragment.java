/*
 * Lets the user edit one ad's image and description, and uploads the ad when a save broadcast
 * matches it. A picked image goes from showPostMenu through onActivityResult (request 201 or 203)
 * to readLocalImage, which opens the crop screen with type 1. The crop reply (request 204) becomes
 * a 400×400 thumbnail, and its Base64 data URI is kept in the inherited base64 field. decodeUri is
 * another route to the same crop screen: it downsamples the image itself and passes JPEG bytes.
 * saveAd posts the image string, the description and the ad ids; the receiver is registered in
 * onCreate and unregistered in onDestroy.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class KSYQRCodeAdFragment extends KSYAdBaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView imageView;
    private Button button;
    private EditText edt_desc;

    /**
     * Path of the pending camera file, set in showPostMenu and read by the request-203 branch of
     * onActivityResult.
     */
    private String tempPhotoPath;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Only a broadcast accepted by isThisAd triggers saveAd, so other ad fragments registered for
     * the same signal do not upload this one.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYQRcodeAdFragment", "adid:KSYQrcodeAdFragment");
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };
    public KSYQRCodeAdFragment() {
        // Required empty public constructor
    }

    /**
     * Only param1 and param2 go into the arguments Bundle; userAd and context are assigned
     * directly on the instance, so this factory must be used before lifecycle methods read them.
     */
    public static KSYQRCodeAdFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context context) {
        KSYQRCodeAdFragment fragment = new KSYQRCodeAdFragment();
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
        // Undoes registerSaveReceiver from onCreate on the same context, so saveAd can no longer
        // be triggered after destruction.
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

        registerSaveReceiver(myBroadcastReceiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View  view = inflater.inflate(R.layout.fragment_ksyqrcode_ad, container, false);

        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        // Shows the ad's current image, with 0 passed as the placeholder resource.
        showImage.show(userAd.getShow_image(),imageView,true,true,0);


        button = (Button) view.findViewById(R.id.button);


        Button delbtn = (Button) view.findViewById(R.id.btn_delAd);
        delbtn.setOnClickListener(this);

        edt_desc = (EditText) view.findViewById(R.id.edt_desc);
        // When the stored description contains the fixed prompt text, it is shown only as a hint.
        // An untouched field then stays empty, and saveAd posts an empty description instead of
        // the prompt. Any other description is prefilled as editable text.
        if(userAd.getDescription().contains("上传你的微信或公众号二维码，一键关注获得粉丝"))
        {
            edt_desc.setHint(userAd.getDescription());
        }else {
            edt_desc.setText(userAd.getDescription());
        }

        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The upload button and the image both open the picker menu; the delete button calls the
        // base class's delUserAd.
        switch (view.getId()){
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageView:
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
     * Choice 0 launches the camera with request 203, writing to a fresh .jpg path; choice 1 opens
     * a gallery chooser with request 201.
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
                            // The camera writes to this Uri through EXTRA_OUTPUT, and it is stored
                            // in a field because the 203 result hands this Uri on instead of
                            // reading the returned intent.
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
    /**
     * Reads the image in two passes: a bounds-only decode for its size, then a decode with
     * inSampleSize, so a large photo is not loaded at full resolution. The scale doubles, halving
     * both sides, until width and height are each under 1024. For 3000×2000 that gives 1500×1000,
     * then 750×500, so scale is 4. The result is recompressed as quality-100 JPEG and sent as the
     * bitmap extra to the crop screen under request 204.
     */
    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            // openFileDescriptor throws FileNotFoundException, an IOException, for a Uri it cannot
            // open; that lands in the catch and shows the read-failure toast.
            parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            // calc rough re-size (this is no exact resize)
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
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
            // Gives the decoder a 5 KB scratch buffer.
            o2.inTempStorage = new byte[5*1024];
            Bitmap bitmap2 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas = baos.toByteArray();
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra("bitmap", datas);
            startActivityForResult(intent,
                    204);
            Log.e("START_ALBUM_REQUESTCODE","end");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The descriptor is closed whether decoding succeeded or not, and a failure to close
            // is ignored.
            if (parcelFD != null)
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // do nothing
                }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd","onActivityResult ");
        // Request 204 is the crop reply, accepted whenever data is present regardless of
        // resultCode. The cropped image arrives as encoded bytes in the bitmap extra.
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                Log.i("bitmapSize",""+bitmap.getByteCount());

                if (bitmap != null) {

                    Log.i("map",""+bitmap.getByteCount());
                    Log.i("map",bitmapToBase64(bitmap));

                    // extractThumbnail centre-crops and scales to exactly 400×400. For example, an
                    // 800×600 crop keeps its middle 600×600 square, scaled down.
                    Bitmap thum = ThumbnailUtils.extractThumbnail(bitmap, 400,400);
                    imageView.setImageBitmap(thum);

                    // The thumbnail is what gets encoded; the data:image/png;base64, prefix makes
                    // the stored string a data URI for the img parameter.
                    base64 = bitmapToBase64(thum);
                    base64 = "data:image/png;base64,"+base64;
                }
            }
        }

        // Camera and gallery picks are used only on RESULT_OK, and both go to the crop screen
        // rather than straight to upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                Uri uri = data.getData();
                if(uri != null)
                {
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == 203) {
                Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                // The camera route passes the saved Uri and its file path; the gallery route
                // passes the marker isGallery instead of a path.
                readLocalImage(mCameraImageUri,tempPhotoPath);
            }
        }
    }

    // 读取本地图片
    private void readLocalImage(Uri uri,String path) {
        // Opens KSYCropPhotoActivity with the Uri under the key iamge_uri as written, type 1 and
        // the path or marker; the reply comes back as request 204.
        if(uri !=null )
        {
            Intent intent = new Intent(context,KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type",1);
            intent.putExtra("path",path);
            startActivityForResult(intent, 204);
        }
    }



    /**
     * Calls the listener only when one is attached; onDetach sets it back to null.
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
     * Same upload flow as the other ad fragment, except that description replaces link_to. img
     * falls back to the ad's existing show_image when no new picture was cropped, and to an empty
     * string when show_image is null or empty.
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
        params.put("description", edt_desc.getText().toString());

        // These logs print the values placed in params, including the full image string.
        Log.i("uid",sp.getString("userId", ""));
        Log.i("type", userAd.getAdvertising_type()+"");
        Log.i("ad_id", userAd.getAdvertising_id()+"");
        Log.i("text",edt_desc.getText().toString());
        Log.i("base64--",base64+"");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------------------"+statusCode);
                String s = new String(responseBody);

                Log.e("dsdsdsd", s);
                try {

                    JSONObject jobj = new JSONObject(s);
                    // The JSON body's status field decides success; a missing or non-integer
                    // status throws JSONException and shows the failure toast.
                    int stats = jobj.getInt("status");

                    if( stats == 200)
                    {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // A status of 200 sends the android.provider.userad.deletead broadcast
                        // carrying this ad's id and type saveAd, telling listeners the save is
                        // complete.
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid",""+userAd.getAdvertising_id());
                        intent.putExtra("type","saveAd");
                        context.sendBroadcast(intent);

                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error){

                // Network errors and non-2xx HTTP responses show the same failure toast as a
                // rejected save.
                error.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Loads each URL the WebView navigates to inside that same view and returns true to mark it
     * handled; finished pages are only logged.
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
