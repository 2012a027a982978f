/*
 * Backs an editor screen for one marquee ad, which has only a description and a link. When a save
 * broadcast names this ad, saveAd posts them with an empty img value. The save receiver is
 * registered in onCreate and unregistered in onDestroy, and newInstance must be used because
 * context and userAd are set only there. A camera/gallery menu and a gallery-result path are also
 * present. decodeUri downsamples a picked image until both sides are under 1024 pixels, then hands
 * it as a data-URI string to uploadEditImg.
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

/**
 * A {@link KSYAdBaseFragment} subclass for editing a marquee ad.
 * The ad is saved when a save broadcast carries this ad's id.
 */
public class KSYMarqueeAdFragment extends KSYAdBaseFragment implements View.OnClickListener{
    private EditText edt_link;
    private EditText edt_desc;

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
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
     * @return A new instance of fragment KSYMarqueeAdFragment.
     */
    public static KSYMarqueeAdFragment newInstance(String param1, String param2, AdsBean.Ads ad,Context context) {
        KSYMarqueeAdFragment fragment = new KSYMarqueeAdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // userAd and context are assigned directly rather than through the arguments Bundle, so
        // only instances built here have them set.
        fragment.userAd = ad;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Calls saveAd only when isThisAd accepts the intent, so broadcasts for other ads have no
     * effect on this fragment.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment","adid:KSYMarqueeAdFragment");
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, through the same context field, which must
        // still hold the context used to register.
        context.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }
    public KSYMarqueeAdFragment() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksymarquee_ad, container, false);
        edt_link = (EditText)view.findViewById(R.id.edt_link);
        edt_desc = (EditText)view.findViewById(R.id.edt_desc);
        // If the description still contains the marquee placeholder phrase, it is shown as a hint
        // so the field starts empty; otherwise it is loaded as editable text.
        if(userAd.getDescription().contains("跑马灯广告"))
            edt_desc.setHint(userAd.getDescription());
        else
            edt_desc.setText(userAd.getDescription());
        // An empty stored link gives a blank field with a hint; otherwise the link is loaded for
        // editing.
        if(userAd.getLink_to().equals(""))
            edt_link.setHint("请输入您的网站链接或电话");
        else
            edt_link.setText(userAd.getLink_to());
        // Only the delete button gets a click listener, so onClick receives no other view from
        // this layout.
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

    /**
     * Opens every requested URL in the same WebView and returns true, so navigation never leaves
     * that view.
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
     * Same endpoint and reply handling as the other ad editors. The marquee ad has no picture, so
     * img is always sent empty, and only link_to and description carry edited text.
     */
    public void saveAd()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://backend.example/api/model/up/";

        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The img parameter is present but empty, since this form takes no image.
        params.put("img","");

        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id",""+ userAd.getAdvertising_id());
        params.put("link_to",edt_link.getText().toString());
        params.put("description",edt_desc.getText().toString());
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------"+statusCode);
                String jsonString = new String(responseBody);
                Log.e("dsdsdsd", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int status = jsonObject.getInt("status");
                    // Only a JSON status of 200 counts as success. A different status or an
                    // unparsable body shows the failure toast, and an HTTP-level failure does the
                    // same in onFailure.
                    if(status == 200)
                    {
                        Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                        // On success this sends the deletead action with the ad id and type
                        // "saveAd", so receivers can tell a save apart from other uses of that
                        // action.
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", "" +userAd.getAdvertising_id());
                        intent.putExtra("type","saveAd");
                        context.sendBroadcast(intent);
                    }
                    else
                        Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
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
                if (which == 0){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current local time to the second plus ".jpg" under
                    // IMAGE_SAVE, so two captures within the same second get the same name.
                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(IMAGE_SAVE,
                            new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())
                                    + ".jpg"));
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
    /**
     * Decodes the image behind a content Uri in two passes, first the size and then the sampled
     * pixels. It encodes the result with the data-URI prefix and passes it to uploadEditImg. An
     * IOException from opening or reading shows a toast, and the descriptor is closed in every
     * case.
     */
    public void decodeUri(Uri selectedImage) {

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated. If the format cannot be read they are -1, the loop below never runs, and
            // inSampleSize stays 1.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, boundsOptions);

            int inSampleSize = 1;
            int width_tmp = boundsOptions.outWidth;
            int height_tmp = boundsOptions.outHeight;

            // Halves both sides until each is under 1024, doubling the sample size each time. For
            // 4000×3000 the steps are 2000×1500 (2) and then 1000×750 (4), so the image decodes at
            // a quarter of its width and height. Exactly 1024×1024 still halves once, giving 2.
            while (width_tmp >= 1024 || height_tmp >= 1024) {
                width_tmp /= 2;
                height_tmp /= 2;
                inSampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;

            // Gives the decoder a 5 KB scratch buffer for this decode.
            options.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            Log.d("size:", "" + getBitmapsize(bitmap));

            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            uploadEditImg(base64);
            Log.e("START_ALBUM_REQUESTCODE", "end");
        }
        catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
        finally {
            // Close failures are swallowed so they cannot hide the outcome of the decode above.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                }
                catch (IOException ex) {
                    // ignore
                }
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("CardFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");


        // Only successful gallery picks (request 201) with a non-null data Uri are acted on here,
        // and each one goes straight to decodeUri without a crop step.
        if (resultCode == Activity.RESULT_OK)
        {
            // 201: gallery pick
            if (requestCode == 201) {
                Uri uri = data.getData();
                if (uri != null) {
                    decodeUri(data.getData());
                }
            }
        }
    }

}
