/*
 * Fragment for editing one talk ad: it shows the ad's avatar image, its opening line of dialog and
 * its link, and lets the user replace the image. Tapping the image or the button offers camera or
 * gallery (request codes 203 and 201). Either result is passed to a crop activity (request 204),
 * whose bytes become a 300x300 thumbnail stored in base64 as a data URI. When a broadcast aimed at
 * this ad arrives, saveAd posts the image, user id, ad ids, text and link to the server. On a
 * status of 200 it sends its own saveAd broadcast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;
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
 * Holds the editing views, the camera file path and the optional interaction listener; the ad,
 * context, image string and camera URI live in the base class.
 */
public class KSYTalkFragment extends KSYAdBaseFragment implements View.OnClickListener{
    /**
     * Bundle keys under which newInstance stores the two string parameters for onCreate to read
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Button button;
    private EditText talk;
    private CircleImageView imageview;
    private Button btn_del;
    private EditText talk_edt_link;
    private String tempPhotoPath;
    private OnFragmentInteractionListener mListener;

    /**
     * Triggers a save only when isThisAd accepts the intent, so several such fragments can listen
     * at once and only the matching ad is uploaded.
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

    /**
     * Only the two strings go into the arguments Bundle; the ad and context are assigned straight
     * to fields before the fragment is returned.
     */
    public static KSYTalkFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context context) {
        KSYTalkFragment fragment = new KSYTalkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.userAd = ad;
        fragment.context = context;
        fragment.setArguments(args);
        return fragment;
    }

    public KSYTalkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration made in onCreate, so the receiver is live from creation
        // until destruction.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksytalk, container, false);
        init(view);
        // Loads the ad's current image into the round view, falling back to the default head
        // drawable.
        showImage.show(userAd.getShow_image(),imageview,true,true,R.drawable.voice_default_head);
        // A description equal to the prompt text means the user never entered a line, so the field
        // is left empty instead of showing the prompt as content.
        if (!userAd.getDescription().equals("请输入您要与用户的第一句对话")) {
            talk.setText(userAd.getDescription());
        }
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
     * Reads the current text of both edit fields at call time, so unsaved typing is what gets
     * uploaded.
     */
    public void saveAd(){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adserver.example/api/model/up/";
        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


        // An empty base64 means no photo was cropped since it was last set. The ad's existing
        // show_image value is sent instead, or an empty string when the ad has none.
        if (base64.length() == 0) {
            if (userAd.getShow_image()!=null && userAd.getShow_image().length()>0) {
                base64 = userAd.getShow_image();
            } else {
                base64 = "";
            }
        }
        params.put("img", base64);
        // User id comes from default shared preferences under "userId", or an empty string if
        // absent.
        params.put("uid", sp.getString("userId", ""));
        params.put("ad_type", "" + userAd.getAdvertising_type());
        params.put("ad_id", "" + userAd.getAdvertising_id());
        params.put("description", talk.getText());
        params.put("link_to", talk_edt_link.getText());
        // Callbacks run asynchronously after the request; saveAd itself returns immediately.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.e("dsdsdsd", data);
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    // Success is decided by the "status" field of the JSON body, not the HTTP
                    // code. For example, HTTP 200 with {"status":500} shows the failure toast.
                    int status = json.getInt("status");
                    if (status == 200) {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        // Announces the save with action, ad id and type "saveAd" so other
                        // receivers can react to this ad being stored.
                        intent.setAction("android.provider.userad.deletead");
                        intent.putExtra("adid", ""+userAd.getAdvertising_id());
                        intent.putExtra("type","saveAd");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    // A body that is not JSON, or that lacks "status", is reported as a failed
                    // save.
                    e1.printStackTrace();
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

    @Override
    public void onClick(View view) {
        // The button and the image open the same camera/gallery menu; the delete button goes to
        // delUserAd.
        switch (view.getId()) {
            case R.id.button:
                showPostMenu();
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                delUserAd();
                break;
            default:
                break;
        }
    }

    public void showPostMenu(){
        new AlertDialog.Builder(context).setItems(
                new String[] { "拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry; any other index opens the gallery picker.
                        if (which == 0) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Kept in a field because the camera result (203) later passes this
                            // path on to the crop activity.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(
                                    tempPhotoPath));
                            // With EXTRA_OUTPUT the camera writes the photo to this URI, which is
                            // why the 203 branch reads mCameraImageUri rather than the returned
                            // intent.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            // 203: camera capture
                            startActivityForResult(cameraIntent,
                                    203);
                        } else {
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent
                                    .setAction(Intent.ACTION_GET_CONTENT);
                            // 201: gallery pick
                            startActivityForResult(Intent.createChooser(
                                    pickIntent, "选择照片"), 201);
                        }
                    }
                }).show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeTalkFragment", "requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("CardAd", "onActivityResult ");

        // 204: result of the crop activity
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b!=null) {
                Bitmap bitmap =  BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    // Scales and crops the decoded image to exactly 300x300 before encoding,
                    // limiting the upload size. For example, a 1200x900 crop becomes a centred
                    // 300x300 square.
                    Bitmap map = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    imageview.setImageBitmap(map);
                    Log.d("size:",""+getBitmapsize(map));
                    // The "data:image/png;base64," prefix turns the encoded thumbnail into a data
                    // URI; being non-empty, it replaces the ad's existing image in the next
                    // saveAd.
                    base64 = bitmapToBase64(map);
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // Gallery results carry the picked image URI in the returned intent; "isGallery" is
            // passed in place of a file path.
            if (requestCode == 201) {
                Uri uri = data.getData();
                if (uri != null) {
                    readLocalImage(uri, "isGallery");
                }
            } else if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }
    }
    /**
     * Both photo sources funnel through here into the crop activity with request 204, passing the
     * URI under the key "iamge_uri" as spelled, type 1 and the source path. A null URI starts
     * nothing.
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
    /**
     * Lets a host receive a URI from onButtonPressed; mListener is cleared in onDetach, and the
     * null check there skips the call when no listener is set.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
