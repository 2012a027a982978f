/*
 * Lets the user record a short voice clip from the microphone, play it back, choose and crop a
 * head image, and upload these with a link for the ad held in userAd. Taps on play and stop drive
 * a MediaRecorder. Meanwhile a Timer posts message 1 to the handler every 1.5 s, which counts up
 * on screen and stops the recorder itself when the count reaches 10. Playback uses a MediaPlayer,
 * and a second Timer posts message 3 to end the animation. A broadcast carrying this ad's id
 * triggers saveAd, which sends either a URL form post or a multipart upload on a worker thread,
 * and then broadcasts the result back. The image path runs from the camera or gallery, through the
 * crop activity, to a base64 string.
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

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCropPhotoActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.FormFile;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.SocketHttpRequester;
import com.dalvetor.weifenshenduokai.util.showImage;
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

/**
 * Use the {@link KSYVoiceAudioFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KSYVoiceAudioFragment extends KSYAdBaseFragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    private RelativeLayout play,stop,voice_play;
    /**
     * timer ticks the recording counter and timer2 ticks the playback animation; each is cancelled
     * before it is replaced or when the fragment is destroyed.
     */
    private Timer timer,timer2;
    /**
     * The text of time is the shared recording count. Its "10" means the handler already stopped
     * the recorder, and its "0" means nothing was recorded. playback and saveAd both read it back.
     */
    private TextView time,textView1,textView2,bot_textview;
    private ImageView animation_voice,default_voice;
    private String TAG="KSYVoiceAudioFragment---";
    private Button del_btn;
    private CircleImageView head;

    /**
     * True from a tap on play until stop; while set, playback is refused so the player never opens
     * the file being written.
     */
    private boolean isRecording=false;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Audio location. It starts as the ad description, which may be a remote URL, and becomes the
     * local recording path once play is tapped. saveAd picks its upload branch by whether it
     * contains "http".
     */
    private String FileName = "";
    /**
     * Form fields for the multipart upload; reused across saves, so each put overwrites the
     * previous value for that key.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private Button _head;
    /**
     * Image string already stored on the ad, used by saveAd when no new cropped image was
     * produced.
     */
    private String ad_imag;
    private EditText edt_link;
    private AnimationDrawable animationDrawable;
    /**
     * TIME counts recording ticks and TIME2 counts playback ticks, both incremented only on the
     * handler's thread.
     */
    private  int TIME=0,TIME2=0;
    private File SDPathDir;
    private boolean isSDCardExit;
    private String tempPhotoPath;

    private File source,target,tempFile;

    File uploadFile;
    private FormFile formfile;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public KSYVoiceAudioFragment() {
        // Required empty public constructor
    }

    /**
     * userAd and context are assigned straight to fields rather than stored in the argument
     * Bundle, unlike the two string parameters.
     */
    public static KSYVoiceAudioFragment newInstance(String param1, String param2, AdsBean.Ads userAd, Context context) {
        KSYVoiceAudioFragment fragment = new KSYVoiceAudioFragment();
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
        // Pairs with the registration in onCreate, so the receiver stops reacting to save requests
        // once this fragment is gone.
        context.unregisterReceiver(myBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Drops any tick still queued by a timer thread, so handleMessage cannot touch views or
        // the released recorder after destruction.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it; older releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"oncreateView");
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_ksyvoice_audio, container, false);
        // init must run before initItem, because initItem attaches listeners to the views init
        // looks up.
        init(view);
        initItem();
        isSDCardExit= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDCardExit)
        {
            SDPathDir= Environment.getExternalStorageDirectory().getAbsoluteFile();
        }
        Log.i("userAd----",""+userAd.getDescription());
        // The description holds the previously saved audio location; keeping it lets playback and
        // saveAd work without a new recording.
        if (userAd.getDescription()!=null){
            FileName=userAd.getDescription();
        }
        ad_imag=userAd.getShow_image();
        showImage.show(userAd.getShow_image(),head,true,true,R.drawable.voice_default_head);
        edt_link.setText(""+userAd.getLink_to());
        // The title is reused as the stored recording count, so the counter shows the earlier
        // clip's length; an empty title leaves the layout's default text.
        if (!userAd.getTitle().equals("")){
            time.setText(""+userAd.getTitle());
        }
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_delAd:
                delUserAd();
                break;
            case R.id.imageview:

                showPostMenu();
                break;
            case R.id.play:
                isRecording=true;
                FileName="";
                // Each recording overwrites one fixed file in external storage root, and the old
                // file is deleted first so nothing stale is left if recording fails.
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName +="/audiorecordtest.amr";
                File file=new File(FileName);
                if (file.exists()) {
                    Log.i("file.exists---","true");
                    file.delete();
                }
                Log.i("file.exists---","false");
                mRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then output file and
                // encoder, then prepare and start.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//mic---麦克风
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    // A failed prepare is only logged; the following start then throws and lands
                    // in the catch below, which releases the recorder.
                    Log.e(LOG_TAG, "prepare() failed");
                }
                try {
                    mRecorder.start();
                    Toast.makeText(context, "录制时间为10秒", Toast.LENGTH_SHORT).show();
                    TIME=0;
                    time.setText("0");
                    timer=new Timer();

                    // The task runs on the Timer's own thread, so it only posts message 1 and the
                    // handler updates views on the main thread. With no delay and a 1500 ms
                    // period, the first tick shows 1 at once and the tenth comes after 9 × 1.5 =
                    // 13.5 s.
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
                    Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.stop:
                timer.cancel();
                // At a count of "10" the handler has already stopped, released and nulled
                // mRecorder, so calling stop again here would hit null.
                if (!time.getText().toString().equals("10")){
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;

                }
                stop.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                isRecording=false;


                break;
            case R.id.voice_play:
                if (!isRecording){
                    // Repeated taps restart playback from zero: the previous player and animation
                    // timer are released before new ones are made.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    TIME2 = 0;
                    mPlayer=new MediaPlayer();
                    try {
                        // FileName may be the local recording path or a remote URL from the ad
                        // description; prepare blocks until the source is ready.
                        mPlayer.setDataSource(FileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        default_voice.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_animation);
                        animationDrawable= (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.start();
                    /*重复去调用TimerTask 第一次执行在0之后*/
                        timer2 = new Timer();
                        timer2.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        }, 0, 2500 / 5 * 3);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "播放失败");
                    }

                }else {
                    Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.button:
                showPostMenu();
                break;
        }
    }

    public void init(View view){
        del_btn=(Button)view.findViewById(R.id.btn_delAd);
        head=(CircleImageView) view.findViewById(R.id.imageview);
        play=(RelativeLayout) view.findViewById(R.id.play);
        play.setEnabled(true);
        stop=(RelativeLayout)view.findViewById(R.id.stop);
        _head=(Button)view.findViewById(R.id.button);
        voice_play=(RelativeLayout)view.findViewById(R.id.voice_play);
        time=(TextView)view.findViewById(R.id.time);
        edt_link=(EditText)view.findViewById(R.id.car_edt_link);
        textView1=(TextView)view.findViewById(R.id.bot_textview1);
        textView2=(TextView)view.findViewById(R.id.bot_textview2);
        animation_voice=(ImageView)view.findViewById(R.id.animation_voice);
        default_voice=(ImageView)view.findViewById(R.id.default_voice);
    }
    public void initItem(){
        del_btn.setOnClickListener(this);
        head.setOnClickListener(this);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        _head.setOnClickListener(this);
        voice_play.setOnClickListener(this);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:" + "KSYMarqueeAdFragment");
            Bundle extras = intent.getExtras();
            Object adid = extras == null ? null : extras.get("adid");
            if (adid == null) {
                return;
            }
            try {
                // The extra is parsed from its string form; only the fragment whose ad id matches
                // saves, and a non-numeric id is logged and ignored.
                if (Integer.parseInt(adid.toString()) == userAd.getAdvertising_id()) {
                    saveAd();
                }
            } catch (NumberFormatException e) {
                Log.e("KSYMarqueeFragment", "invalid adid: " + adid);
            }
        }
    };

    /**
     * Created on the main thread, this handler runs its messages on the main looper, so timer and
     * upload threads can hand UI work to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Once the tenth tick arrives, the timer is cancelled, the recorder is finalised
                // and the buttons are swapped. TIME is reset, but the text keeps "10" as the
                // signal checked by stop and saveAd.
                case 1:
                    TIME++;
                    time.setText("" + TIME);
                    time.setEnabled(false);
                    if (TIME==10){
                        timer.cancel();
                        TIME=0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        stop.setVisibility(View.GONE);
                        play.setVisibility(View.VISIBLE);

                    }
                    break;
                // Sent by the upload thread after a successful multipart post, so the toast and
                // broadcast run on the main thread.
                case 2:
                    Intent intent = new Intent();
                    intent.setAction("android.provider.userad.deletead");
                    intent.putExtra("adid", "" + userAd.getAdvertising_id());
                    intent.putExtra("type", "saveAd");
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(intent);
                    break;
                // The animation stops when TIME2 reaches the recorded count minus one. For a count
                // of 10 the first tick gives 1 at once, and the ninth tick, at 8 × 1.5 = 12 s,
                // ends it.
                case 3:
                    TIME2++;
                    String mins = "" + TIME2;
                    Log.i("mins222---",""+mins);
                    int voice_time=Integer.parseInt((String)time.getText());
                    if (TIME2 >= voice_time-1){
                        timer2.cancel();
                        TIME2=0;
                        animationDrawable= (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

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
     * The recording is stopped first so the audio file is finished before upload. The same "10"
     * check as the stop button avoids stopping a recorder the handler already released.
     */
    public void saveAd() {
        if (timer!=null){
            timer.cancel();
        }
        if (mRecorder!=null){
        if (!time.getText().toString().equals("10")) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
        }}
        // base64 is set by a finished crop; without one, the ad's existing image string is sent
        // instead.
        if (base64.length()==0){
            if (ad_imag.length()==0){
                    base64="";
            }else {
                base64=ad_imag;
            }
        }
        // A count of "0" means no recording has produced a tick, so nothing is uploaded.
        if(time.getText().equals("0")){
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        }else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("img", base64);
            params.put("uid", sharedPreferences.getString("userId", ""));
            params.put("ad_type", userAd.getAdvertising_type() + "");
            params.put("ad_id", userAd.getAdvertising_id() + "");
            params.put("link_to", edt_link.getText().toString());
            params.put("time", time.getText().toString());
            // A URL means the audio is already on the server. Only its address is posted as
            // audio_url with the same fields, and the reply must be JSON whose status is 200.
            if (FileName.contains("http")){
                AsyncHttpClient client = new AsyncHttpClient();
                String url = "https://api.service.example/api/model/up/";
                RequestParams param = new RequestParams();
                param.put("img", base64);
                param.put("uid", sharedPreferences.getString("userId", ""));
                param.put("ad_type", userAd.getAdvertising_type() + "");
                param.put("ad_id", userAd.getAdvertising_id() + "");
                param.put("link_to", edt_link.getText().toString());
                param.put("time", time.getText().toString());
                param.put("audio_url", FileName);
                Log.i("param--",param.toString());

                client.post(url, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        System.out.println("statusCode-------------------" + i);
                        String data = new String(bytes);
                        Log.e("dsdsdsd", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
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
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                Log.i("new Filename--",FileName);
                // The local file goes out as multipart field "audio" next to the params map. This
                // runs on a new thread because blocking network I/O is not allowed on the main
                // thread. Only a true result posts message 2; a false result or an exception is
                // only logged.
                uploadFile = new File(FileName);
                Log.i("uploadFile---", "" + uploadFile);
                formfile = new FormFile("audiorecordtest.amr", uploadFile, "audio", "audio/mpeg");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            boolean flag = SocketHttpRequester.post("https://api.service.example/api/model/up/", params, formfile);
                            Log.i("flag---", "" + flag);
                            if (flag){
                                Message message=new Message();
                                message.what=2;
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

    public void showPostMenu() {
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The camera writes the full image to the URI given as EXTRA_OUTPUT,
                            // so that URI and tempPhotoPath are kept in fields for request 203.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";

                            Log.i("getPictureFormCamera---",tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);

                            startActivityForResult(intent, 203);
                        } else {
                            Intent intent = new Intent();
                            /* 开启Pictures画面Type设定为image */
                            intent.setType("image/*");
                            /* 使用Intent.ACTION_GET_CONTENT这个Action */
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            /* 取得相片后返回本画面 */
                            startActivityForResult(Intent.createChooser(intent, "选择照片"),
                                    201);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeTalkFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CardAd", "onActivityResult ");

        // crop result
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");

            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if(bitmap!=null){
                    // The crop is scaled to a 300×300 thumbnail before encoding. The data-URL
                    // prefix makes base64 the exact string saveAd sends as img.
                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    head.setImageBitmap(bitmap2);
                    Log.d("size:", "" + getBitmapsize(bitmap2));
                    base64 = bitmapToBase64(bitmap2);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                }


            }
        }


        if (resultCode == Activity.RESULT_OK) {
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
     * The crop activity reads the source from "iamge_uri" with type 1, and receives path as given;
     * the gallery passes "isGallery" and the camera passes tempPhotoPath.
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
}
