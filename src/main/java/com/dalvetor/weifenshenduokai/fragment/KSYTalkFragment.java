/*
 * A fragment for editing one "talk" ad: it shows the ad's image, opening line and link, and lets
 * the user replace the image with a camera or gallery photo. The photo goes through a crop
 * activity and is stored as a base64 data URI in the inherited base64 field. When a "savead"
 * broadcast carries this ad's id, the fragment posts the image, text and link to the server. A
 * successful save is announced with a "deletead" broadcast. userAd and context are set only by
 * newInstance, so the fragment must be built there before any lifecycle method runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one ad; userAd, context, base64 and mCameraImageUri are inherited from KSYAdBaseFragment.
 */
public class KSYTalkFragment extends KSYAdBaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Button btn_del;
    private CircleImageView imageview;
    private Button button;
    private EditText talk,talk_edt_link;
    private String mParam1;
    private String mParam2;
    /**
     * File path for the camera shot, kept between launching the camera and its result so it can be
     * passed on to the crop activity.
     */
    private String tempPhotoPath;
    private OnFragmentInteractionListener mListener;

    public KSYTalkFragment() {
        // Required empty public constructor
    }
    /**
     * userAd and context are set as fields rather than in the Bundle, so only the two strings go
     * through setArguments. onCreate, onCreateView and onDestroy all dereference these two fields.
     */
    public static KSYTalkFragment newInstance(String param1, String param2, AdsBean.Ads userAd, Context context) {
        KSYTalkFragment fragment = new KSYTalkFragment();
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
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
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
        // The action must match the one used by whoever asks this ad to save. Each ad fragment
        // registers for the same action and filters by id in the receiver.
        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        // On API 33 and above, the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ksytalk, container, false);
        init(view);
        showImage.show(userAd.getShow_image(),imageview,true,true,R.drawable.voice_default_head);
        // When the description still equals the prompt asking for the first line of dialogue, the
        // field is left empty rather than showing the prompt as content.
        if(!userAd.getDescription().equals("请输入您要与用户的第一句对话"))
            talk.setText(userAd.getDescription());
        talk_edt_link.setText(userAd.getLink_to());
        btn_del.setOnClickListener(this);
        button.setOnClickListener(this);
        imageview.setOnClickListener(this);
        return view;
    }

    public void init(View view) {
        btn_del = (Button) view.findViewById(R.id.btn_delAd);
        imageview = (CircleImageView) view.findViewById(R.id.imageview);
        button = (Button) view.findViewById(R.id.button);
        talk = (EditText) view.findViewById(R.id.talk);
        talk_edt_link = (EditText) view.findViewById(R.id.talk_edt_link);
    }

    /**
     * Sends the current state of the form, so it reflects any unsaved edits and any newly cropped
     * image.
     */
    public void saveAd(){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adservice.example/api/model/up/";
        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);// 拿到个人信息

        // An empty base64 means no photo was cropped here, so the ad's existing show_image value
        // is sent instead. If that is null or empty, an empty img is sent.
        if(base64.length() == 0){
            if(userAd.getShow_image()!=null&&userAd.getShow_image().length()>0){
                base64 = userAd.getShow_image();
            }else {
                base64 = "";
            }
        }

        params.put("img",base64);
        // The user id comes from default shared preferences; if it is absent, an empty uid is
        // posted.
        params.put("uid",sp.getString("userId", ""));
        params.put("ad_type",userAd.getAdvertising_type()+"");
        params.put("ad_id",userAd.getAdvertising_id()+"");
        params.put("description",talk.getText());
        params.put("link_to",talk_edt_link.getText());
        client.post(url,params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------"+statusCode);
                String responseData = new String(responseBody);
                Log.e("dsdsdsd",responseData);

                try {
                    JSONObject object = new JSONObject(responseData);
                    // The HTTP status only says the request got through. Success is decided by the
                    // JSON "status" field, and a missing field throws JSONException, which is
                    // reported as failure.
                    int status = object.getInt("status");
                    if(status == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

                        // On success, a "deletead" broadcast is sent with type "saveAd", so its
                        // receivers can tell a save from a deletion for the same ad id.
                        Intent intent = new Intent();
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid",userAd.getAdvertising_id()+"");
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
     * The button and the avatar image both open the same photo menu. The delete button hands off
     * to delUserAd.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                delUserAd();
                break;
        }
    }

    public void showPostMenu() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera and item 1 the gallery. The camera result comes
                        // back as request 203 and the gallery result as 201.
                        if (which == 0) {
                            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera is told to write the full image to mCameraImageUri
                            // through the "output" extra. The 203 result therefore reads the photo
                            // from that URI, not from the returned intent.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                            cameraIntent.putExtra("output", mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(cameraIntent, 203);
                        } else {
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent.setAction("android.intent.action.GET_CONTENT");
                            startActivityForResult(Intent.createChooser(pickIntent, "选择照片"),

                                    201);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeTalkFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // The crop result (204) is handled before the resultCode check and needs only non-null
        // data carrying "bitmap" bytes.
        if (requestCode == 204 && data != null) {// 裁剪照片
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    // extractThumbnail scales and center-crops to exactly 300x300. For example, a
                    // 1200x900 image is scaled to 400x300, and then the middle 300 columns are
                    // kept.
                    Bitmap cropBitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    imageview.setImageBitmap(cropBitmap);
                    Log.d("size:",getBitmapsize(cropBitmap)+"");
                    base64 = bitmapToBase64(cropBitmap);
                    // The prefix turns the raw base64 into a PNG data URI, and that full string is
                    // what saveAd posts as img.
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                // A gallery pick returns its URI in the intent. If there is none, nothing happens
                // and no crop is started.
                Uri uri = data.getData();
                if (uri != null) {
                    // "isGallery" takes the place of a file path, so the crop activity can tell a
                    // gallery pick from a camera file.
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }
    }

    /**
     * Any picked or captured image goes through KSYCropPhotoActivity, whose result comes back as
     * request 204. A null URI starts nothing.
     */
    private void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            // The extra key is spelled "iamge_uri" and must match what the crop activity reads.
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, 204);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Several ad fragments may be listening at once, so each one saves only when the broadcast's
     * "adid" equals its own ad id. For example, "17" triggers saveAd in the fragment whose ad id
     * is 17.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment","adid:"+"KSYMarqueeAdFragment");
            Bundle extras = intent.getExtras();
            Object adId = extras == null ? null : extras.get("adid");
            // Broadcasts without extras or without "adid" are ignored.
            if (adId == null) {
                return;
            }
            try {
                if (Integer.parseInt(adId.toString()) == userAd.getAdvertising_id()) {
                    saveAd();
                }
            } catch (NumberFormatException e) {
                Log.e("KSYMarqueeFragment", "invalid adid: " + adId);
            }

        }
    };
}
