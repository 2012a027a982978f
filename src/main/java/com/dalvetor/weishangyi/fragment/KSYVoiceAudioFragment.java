/*
 * Records a voice clip of up to ten ticks, lets the user play it back and pick a cover picture,
 * and uploads all of it for one ad in userAd. Tapping play starts a MediaRecorder and a Timer. The
 * Timer posts message 1 to handler every 1500 ms, which counts up in the time view and stops
 * recording on the tenth tick. A picked or shot photo goes through the crop activity and comes
 * back as a base64 data URI. A "savead" broadcast carrying this ad's id runs saveAd. saveAd posts
 * the form to the server, sending either the stored audio URL or the recorded file as a multipart
 * upload.
 */
package com.dalvetor.weishangyi.fragment;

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
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.FormFile;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.SocketHttpRequester;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KSYVoiceAudioFragment extends KSYAdBaseFragment implements View.OnClickListener {

    /**
     * Only read in onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private String TAG = "KSYVoiceAudioFragment---";

    /**
     * True from the moment play is tapped until stop is tapped; while true, voice_play shows a
     * toast instead of playing.
     */
    private boolean isRecording = false;
    private static final String LOG_TAG = "AudioRecordTest";
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Audio source for playback and upload: the ad's description (which may be a remote URL) until
     * a recording starts, then the local path of the new recording.
     */
    private String FileName = "";
    private RelativeLayout play,stop,voice_play;

    private EditText edt_link;
    private Button del_btn;
    private TextView time;
    private CircleImageView head;

    private AnimationDrawable animationDrawable;
    private ImageView animation_voice,default_voice;

    /**
     * Form fields for the multipart upload; kept across saves, so each save overwrites the same
     * six keys.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private TextView textView1,textView2;
    /**
     * The ad's existing show image, used by saveAd as the img value when no new picture was
     * cropped.
     */
    private String ad_imag;
    File uploadFile;
    private FormFile formfile;
    private File SDPathDir;
    private boolean isSDCardExit;
    private File source;
    private File target;
    private TextView bot_textview;
    private String tempPhotoPath;

    private Button _head;
    /**
     * timer drives recording ticks (message 1), timer2 drives playback ticks (message 3); each is
     * replaced by a new Timer whenever its action starts again.
     */
    private Timer timer,timer2;
    /**
     * Recording tick count shown in the time view; reset to 0 on start and when it reaches 10.
     */
    private int TIME = 0;
    /**
     * Playback tick count, compared against the number in the time view to end the voice
     * animation.
     */
    private int TIME2 = 0;
    /**
     * Only param1 and param2 go into the arguments Bundle; the ad and the context are set straight
     * on the new instance's fields.
     */
    public static KSYVoiceAudioFragment newInstance(String param1, String param2, AdsBean.Ads ad, Context context) {
        KSYVoiceAudioFragment fragment = new KSYVoiceAudioFragment();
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
        // Pairs with the registration in onCreate.
        context.unregisterReceiver(myBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Drops queued tick and save messages so none reaches handleMessage after the recorder and
        // player below are released.
        handler.removeCallbacksAndMessages(null);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Listens for the "savead" action registered in onCreate and saves only when the broadcast's
     * adid matches this fragment's ad, so several ad fragments can share the one action.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.e("KSYMarqueeFragment", "adid:" + "KSYMarqueeAdFragment");
            Bundle extras = arg1.getExtras();
            // adid is read as a generic extra and parsed from its string form, so both String and
            // Integer extras match; a missing extra or bundle makes the broadcast a no-op.
            Object index = extras == null ? null : extras.get("adid");
            if (index == null) {
                return;
            }
            try {
                if (Integer.parseInt(index.toString()) == userAd.getAdvertising_id()) {
                    saveAd();
                }
            } catch (NumberFormatException e) {
                // A non-numeric adid is logged and ignored rather than crashing the receiver.
                Log.e("KSYMarqueeFragment", "invalid adid: " + index);
            }
        }
    };

    /**
     * Created on the thread that builds the fragment, so Timer tasks and the upload thread post
     * here instead of touching views from their own threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Recording tick: the first tick arrives at once, then one every 1500 ms, so TIME
                // hits 10 about 13.5 s after recording starts.
                case 1:
                    time.setText("" + (++TIME));
                    time.setEnabled(false);
                    // At 10 the recorder is stopped and released here; stop and saveAd check for
                    // the text "10" so they don't stop it a second time.
                    if (TIME == 10) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        stop.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);
                    }
                    break;
                // Sent by the upload thread after a successful multipart post; tells other
                // components the ad was saved with the same "deletead" broadcast used for the URL
                // upload.
                case 2:

                    Intent intent1 = new Intent();
                    intent1.setAction("android.provider.userad.deletead");
                    intent1.putExtra("adid", "" + userAd.getAdvertising_id());
                    intent1.putExtra("type", "saveAd");
                    Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(intent1);

                    break;
                // Playback tick: the time view holds the clip length in recording ticks. Example:
                // with "10" shown, TIME2 reaches 9 on the ninth tick, about 12 s after playback
                // started, and the animation is swapped back to the still icon.
                case 3:
                    String minss = (++TIME2) + "";
                    Log.i("mins222---", "" + minss);
                    // Assumes the time view holds a plain integer, as set by the recording ticks
                    // or by the ad's title.
                    int dt_time = Integer.parseInt((String) time.getText());
                    if(TIME2 >= dt_time-1){
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    };


    public KSYVoiceAudioFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

        // Receiver lives from onCreate to onDestroy, so it stays registered while the view is torn
        // down and rebuilt.
        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        // From Android 13 a runtime-registered receiver must declare its export flag;
        // RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "oncreateView");

        View view = inflater.inflate(R.layout.fragment_ksyvoice_audio, container, false);
        init(view);
        initItem();
        // Stores whether external storage is mounted and, if so, its root; recording still writes
        // under getExternalStorageDirectory in onClick.
        isSDCardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); //判断sdcard是否存在
        if (isSDCardExit) {
            SDPathDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        }


        Log.i("userAd----", "" + userAd.getDescription());
        // A saved ad keeps its audio location in the description, so playback and saveAd can use
        // it without a new recording.
        if (userAd.getDescription() != null) {
            FileName = userAd.getDescription();
        }

        ad_imag = userAd.getShow_image();
        showImage.show(userAd.getShow_image(), head, true, true, R.drawable.voice_default_head);

        edt_link.setText(userAd.getLink_to() + "");
        // The ad's title holds the saved clip length and is shown in the time view; an empty title
        // leaves the layout's default text.
        if(!userAd.getTitle().equals("")){
            time.setText(userAd.getTitle()+"");
        }
        return view;
    }

    /**
     * Binds the views used by this fragment; must run before initItem and before any use of these
     * fields.
     */
    public void init(View view) {
        del_btn = (Button) view.findViewById(R.id.btn_delAd);
        head = (CircleImageView) view.findViewById(R.id.imageview);
        play = (RelativeLayout) view.findViewById(R.id.play);
        play.setEnabled(true);

        stop = (RelativeLayout) view.findViewById(R.id.stop);

        _head = (Button) view.findViewById(R.id.button);
        voice_play = (RelativeLayout) view.findViewById(R.id.voice_play);
        time = (TextView) view.findViewById(R.id.time);

        edt_link = (EditText) view.findViewById(R.id.car_edt_link);

        textView1 = (TextView) view.findViewById(R.id.bot_textview1);
        textView2 = (TextView) view.findViewById(R.id.bot_textview2);

        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
        default_voice = (ImageView) view.findViewById(R.id.default_voice);
    }

    /**
     * Every clickable view shares this fragment as listener, and onClick dispatches on the view
     * id.
     */
    public void initItem() {
        del_btn.setOnClickListener(this);
        head.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        _head.setOnClickListener(this);
        voice_play.setOnClickListener(this);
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
     * Implemented by activities that contain this fragment so that
     * interactions in this fragment can be passed on to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs when the matching "savead" broadcast arrives: finishes any recording in progress, picks
     * the image value and then uploads by URL or by file.
     */
    public void saveAd() {
        if (timer != null) {
            timer.cancel();
        }
        // A recorder still present means recording is in progress; with "10" shown it was already
        // released by the tick handler, so only an earlier tick count needs stopping here.
        if (mRecorder != null) {
            if (!time.getText().toString().equals("10")) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
            }
        }

        // No new cropped picture: base64 falls back to ad_imag, so the server gets the existing
        // image URL, or "" when the ad has none.
        if(base64.length()==0){
            if(ad_imag.length()==0){
                base64="";
            }else {
                base64=ad_imag;
            }
        }

        // "0" in the time view means no tick has been counted yet, so the user is asked to record
        // before anything is sent.
        if (time.getText().equals("0")) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        } else {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("img", base64);
            params.put("uid",sp.getString("userId",""));
            params.put("ad_type", userAd.getAdvertising_type() + "");
            params.put("ad_id", userAd.getAdvertising_id() + "");
            params.put("link_to", "" + edt_link.getText().toString());
            params.put("time", time.getText().toString());

            AsyncHttpClient client ;
            String url;

            // A FileName containing "http" is an already stored clip; its URL goes in audio_url
            // and no file is sent. A local path such as the recorder's "/audiorecordtest.amr" file
            // takes the multipart branch.
            if(FileName.contains("http")){
                client = new AsyncHttpClient();
                url = "https://api.voiceads.example/api/model/up/";
                RequestParams param = new RequestParams();
                param.put("img", base64);
                param.put("uid",sp.getString("userId",""));
                param.put("ad_type", userAd.getAdvertising_type() + "");
                param.put("ad_id", userAd.getAdvertising_id() + "");
                param.put("link_to", "" + edt_link.getText().toString());
                param.put("time", time.getText().toString());
                param.put("audio_url", FileName);
                Log.i("param--", "" + param.toString());

                client.post(url, param, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                System.out.println("statusCode-------------------" + statusCode);
                                String json = "";
                                json = new String(responseBody);
                                Log.e("dsdsdsd", json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.getInt("status");

                                    // Success is judged by the JSON status field, not the HTTP
                                    // code; any other status or a body that is not JSON shows the
                                    // failure toast.
                                    if (status == 200) {
                                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                        // Same "deletead" broadcast with type "saveAd" as handler
                                        // message 2, so listeners see one signal for both upload
                                        // paths.
                                        Intent intent1 = new Intent();
                                        intent1.setAction("android.provider.userad.deletead");
                                        intent1.putExtra("adid", "" + userAd.getAdvertising_id());
                                        intent1.putExtra("type", "saveAd");
                                        context.sendBroadcast(intent1);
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
                                // 在这里处理请求失败的情况
                                error.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                );
            }
            else {

                Log.i("new Filename--", FileName + "");

                // Wraps the file at FileName for the multipart upload built from the params map.
                uploadFile = new File(FileName);
                Log.i("uploadFile---", uploadFile + "");
                formfile = new FormFile("audiorecordtest.amr", uploadFile, "audio", "audio/mpeg");

                // The upload runs on its own thread; only a true result is reported, through
                // message 2, so a false result or exception shows no toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            boolean flag = SocketHttpRequester.post("https://api.voiceads.example/api/model/up/", params, formfile);



                            Log.i("flag---", "" + flag);
                            if(flag){
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the ids bound in init; the button and the round image both open the
        // picture menu.
        switch (v.getId()) {
            case R.id.button:
                showPostMenu();
                break;
            // Assumes recording was started, since timer and mRecorder are used without null
            // checks.
            case R.id.stop:
                timer.cancel();
                // At "10" the tick handler has already stopped and released the recorder.
                if (!time.getText().toString().equals("10")) {

                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                isRecording = false;
                break;
            case R.id.imageview:
                showPostMenu();
                break;
            case R.id.btn_delAd:
                delUserAd();
                break;
            // Playback is refused while isRecording is true, so the file is not read while
            // MediaRecorder is still writing it.
            case R.id.voice_play:

                if(!isRecording){
                    // The earlier player and playback timer are dropped first so repeated taps
                    // restart playback instead of stacking players and tick sources.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    TIME2 = 0;
                    mPlayer = new MediaPlayer();
                    try {
                        // FileName may be the local recording path or a remote URL from the ad's
                        // description; prepare() is synchronous, so a URL is fetched before start
                        // returns.
                        mPlayer.setDataSource(FileName);
                        mPlayer.prepare();
                        mPlayer.start();

                        default_voice.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_animation);
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.start();

                        timer2 = new Timer();
                        timer2.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        }, 0, 1500);

                    } catch (IOException e) {
                        Log.e(LOG_TAG, "播放失败");
                    }
                }else {
                    Toast.makeText(context,"请点击结束录音",Toast.LENGTH_SHORT).show();
                }

                break;


            // Starts a new recording, always to the same file, which is deleted first so the clip
            // never mixes with an earlier one.
            case R.id.play:
                isRecording = true;
                FileName = "";
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName += "/audiorecordtest.amr";
                File recordFile = new File(FileName);
                if (recordFile.exists()) {
                    Log.i("file.exists---", "true");
                    recordFile.delete();
                }
                Log.i("file.exists---", "false");
                // Setter order matters for MediaRecorder: source, then output format, then file
                // and encoder, then prepare and start.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    // A failed prepare is only logged; the start below then throws and lands in
                    // the permission branch.
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "prepare() failed");
                }
                try {
                    mRecorder.start();
                    Toast.makeText(context,"录制时间为10秒",Toast.LENGTH_SHORT).show();
                    this.TIME = 0;
                    time.setText(TIME + "");
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }, 0, 1500);
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    mRecorder.release();
                    mRecorder = null;
                    Toast.makeText(context,"没有录音权限，请前往设置中开通",Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Offers camera (item 0, request 203) or gallery (item 1, request 201); both results go
     * through onActivityResult to the crop activity.
     */
    public void showPostMenu() {

        String[] items = {"拍照", "相册"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes the full image to this path through mCameraImageUri;
                    // tempPhotoPath is kept so the camera result can pass it to the crop activity.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---",tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(captureIntent, 203);
                } else {
                    Intent innerIntent = new Intent(); // 启动系统相册
                    innerIntent.setType("image/*");
                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    Intent wrapperIntent = Intent.createChooser(innerIntent, "选择照片");
                    KSYVoiceAudioFragment.this.startActivityForResult(wrapperIntent, 201);

                }

            }
        });
        builder.show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeTalkFragment", "requestCode:" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");
        // 204: result of the crop activity
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bmap != null) {
                    // The crop is cut down to a 300 × 300 thumbnail before encoding, which bounds
                    // the size of the base64 string sent as img.
                    Bitmap thumb_bmp = ThumbnailUtils.extractThumbnail(bmap, 300, 300);
                    head.setImageBitmap(thumb_bmp);
                    Log.d("size:", "" + getBitmapsize(thumb_bmp));
                    base64 = bitmapToBase64(thumb_bmp);
                    // The data URI prefix makes base64 non-empty, so saveAd will send it rather
                    // than ad_imag.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {

            // 201: gallery, 203: camera
            if (requestCode == 201) {
                // get the Uri of the selected file

                final Uri uri = data.getData();
                if (null == uri) {
                    return;
                }

                // Gallery results have no file path, so the marker "isGallery" is passed in its
                // place.
                readLocalImage(uri, "isGallery");
            } else if (requestCode == 203) {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);

                readLocalImage(mCameraImageUri, tempPhotoPath);
            }
        }
    }


    /**
     * Starts the crop activity for request 204 with the image URI, type 1 and the given path or
     * marker; a null uri starts nothing.
     */
    private void readLocalImage(final Uri uri, String path) {
        if (uri != null) {
            Intent it = new Intent(context,KSYCropPhotoActivity.class);
            it.putExtra("iamge_uri",uri);
            it.putExtra("type",1);
            it.putExtra("path",path);
            startActivityForResult(it,204);

        }
    }



}
