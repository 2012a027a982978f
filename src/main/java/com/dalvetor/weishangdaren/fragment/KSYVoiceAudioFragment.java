/*
 * Lets a user record, play back and save a short voice advertisement with a cover picture and a
 * link. Tapping the record area starts a MediaRecorder that writes AMR audio to one fixed file on
 * external storage. Meanwhile a Timer posts a tick to the shared Handler every 1.5 s; the tick
 * count is shown as the duration, and recording stops itself at ten ticks. Playback uses FileName,
 * which holds either that local file or a remote audio address taken from the ad description, and
 * a second Timer ends the speaking animation. A cover image goes from camera or gallery through a
 * crop screen and is kept as a base64 data string. When a received broadcast passes isThisAd,
 * saveAd either posts the form fields (remote audio) or uploads the recorded file on a worker
 * thread, then broadcasts a saveAd notice.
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
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.FormFile;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.SocketHttpRequester;
import com.dalvetor.weishangdaren.util.showImage;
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
 * 功能：音频
 */

public class KSYVoiceAudioFragment extends KSYAdBaseFragment implements View.OnClickListener {
    private String TAG = "KSYVoiceAudioFragment---";
    /**
     * True when external storage reports MEDIA_MOUNTED at view creation; SDPathDir is set only in
     * that case.
     */
    private boolean isSDCardExit;
    private TextView time;
    private ImageView default_voice;
    private ImageView animation_voice;

    /**
     * Recording timer whose runs post message 1; it is cancelled by the stop button, by saveAd, at
     * the tenth tick and in onDestroy.
     */
    private Timer timer;
    /**
     * Playback timer posting message 3; a new one replaces it on each play.
     */
    private Timer timer2;
    /**
     * Ticks counted while recording; the time label shows this count, and the same text is saved
     * as the duration.
     */
    private int TIME = 0;
    /**
     * Ticks counted during playback, reset to 0 before each play and when the playback animation
     * stops.
     */
    private int TIME2 = 0;


    private Button del_btn;
    private CircleImageView head;
    private RelativeLayout play;
    private RelativeLayout stop;
    private Button _head;
    private RelativeLayout voice_play;

    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Set when recording starts and cleared by the stop button; playback is refused while it is
     * true.
     */
    private boolean isRecording = false;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Audio source: starts as the ad description, which may be a remote address, and becomes the
     * local recording path once recording begins. saveAd picks its route by whether this contains
     * http.
     */
    private String FileName = "";

    private TextView textView1;
    private TextView textView2;

    private AnimationDrawable animationDrawable;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private TextView bot_textview;
    private EditText edt_link;
    /**
     * Camera output path, handed on to the crop screen after a 203 result.
     */
    private String tempPhotoPath;
    /**
     * The ad's existing cover image, used as the img field when no new image has been cropped.
     */
    private String ad_imag;
    private File target;
    private File source;
    private File tempFile;

    private FormFile formfile;
    File uploadFile;
    /**
     * Form fields for the multipart upload, filled by saveAd on the UI thread and read afterwards
     * by the upload thread; the map is reused across saves, so keys are overwritten rather than
     * duplicated.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private File SDPathDir;
    private OnFragmentInteractionListener mListener;

    public KSYVoiceAudioFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the Bundle, while the ad and context are set directly on the new
     * instance's fields.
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
        // Pairs with registerSaveReceiver in onCreate.
        context.unregisterReceiver(myBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        // Drops queued tick and save messages, so none already waiting reaches the views or
        // recorder after teardown; the timers are cancelled first so they post no new ticks.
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
        // Registered here and unregistered in onDestroy, so save requests reach this fragment for
        // its whole lifetime.
        registerSaveReceiver(myBroadcastReceiver);
    }

    //接收广播
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("KSYMarqueeFragment", "adid:KSYMarqueeAdFragment");
            // Only a broadcast that isThisAd accepts starts a save.
            if (isThisAd(intent)) {
                saveAd();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "oncreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ksyvoice_audio, container, false);
        // init must run before initItem, which sets listeners on the views that init looks up.
        init(view);
        initItem();

        //获取sd卡的状态
        /**
         * 向SD卡写入文件时，首先要判断SD卡是否存在，且不是只读的状态，否则会抛出IOException异常。
         * SD卡的状态信息，由Environment类的getExternalStorageState()方法获得
         * 这个方法的返回值是一个String类型的字符串代表SD卡的状态，Environment类定义了一些常量来代表SD卡的状态，
         * 如上面的代码中便是使用MEDIA_MOUNTED来判断SD卡是否安装。
         */
        isSDCardExit = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (isSDCardExit) {
            /**
             * 外存储设备存放目录
             */
            SDPathDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        }

        Log.i("userAd----", "" + userAd.getDescription());
        // The description holds the saved audio location; when it is null, FileName stays empty.
        if (userAd.getDescription() != null) {
            FileName = userAd.getDescription();
        }

        ad_imag = userAd.getShow_image();
        showImage.show(userAd.getShow_image(), head, true, true, R.drawable.voice_default_head);

        edt_link.setText("" + userAd.getLink_to());
        // The title holds the saved duration in ticks; an empty title leaves the label unchanged.
        if (!userAd.getTitle().equals("")) {
            time.setText("" + userAd.getTitle());
        }
        return view;

    }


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
        // Cleared so the fragment keeps no reference to the host after detaching.
        mListener = null;
    }

    public void saveAd() {
        if (timer != null) {
            timer.cancel();
        }
        // A recording still running is finished first so the file is complete. When the label
        // reads 10, the handler has already stopped and released the recorder, so it is skipped
        // here.
        if (mRecorder != null && !time.getText().toString().equals("10")) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            stop.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
        }


        // With no newly cropped image, this falls back to the ad's existing image, or to an empty
        // string if it has none.
        if (base64.length() == 0) {
            if (ad_imag.length() == 0) {
                base64 = "";
            } else {
                base64 = ad_imag;
            }
        }

        // A label of 0 means nothing has been recorded, so nothing is sent.
        if (time.getText().equals("0")) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("img", base64);
            params.put("uid", sp.getString("userId", ""));
            params.put("ad_type", "" + userAd.getAdvertising_type());
            params.put("ad_id", "" + userAd.getAdvertising_id());
            params.put("link_to", edt_link.getText().toString());
            params.put("time", time.getText().toString());

            // An http address means the audio is already on the server, so only the form fields
            // plus audio_url are posted and no file is uploaded.
            if (FileName.contains("http")) {
                final AsyncHttpClient client = new AsyncHttpClient();
                String url = "https://api.service.example/api/model/up/";
                RequestParams param = new RequestParams();


                param.put("img", base64);
                param.put("uid", sp.getString("userId", ""));
                param.put("ad_type", "" + userAd.getAdvertising_type());
                param.put("ad_id", "" + userAd.getAdvertising_id());
                param.put("link_to", edt_link.getText().toString());
                param.put("time", time.getText().toString());
                param.put("audio_url", FileName);
                Log.i("param--", "" + param.toString());
                client.post(url, param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) { //异步请求request成功回调
                        System.out.println("statusCode-------------------" + i);
                        String data = new String(bytes);
                        Log.e("dsdsdsd", data);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            // Only a JSON body with status 200 counts as success; any other
                            // status, or a body that cannot be parsed, shows the failure toast.
                            if (jsonObject.getInt("status") == 200) {
                                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Notifies other receivers that this ad was saved, identified by
                                // its id.
                                intent.setAction("android.provider.userad.deletead");
                                intent.putExtra("adid", "" + userAd.getAdvertising_id());
                                intent.putExtra("type", "saveAd");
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
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) { //异步请求request失败回调
                        throwable.printStackTrace();
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });


            } else {
                Log.i("new Filename--", "" + FileName);
                uploadFile = new File(FileName);
                Log.i("uploadFile---", "" + uploadFile);
                // The local recording is sent as a multipart file part named audio, alongside the
                // params fields.
                formfile = new FormFile("audiorecordtest.amr", uploadFile, "audio", "audio/mpeg");
                //向服务器传送数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean flag = SocketHttpRequester.post("https://api.service.example/api/model/up/",
                                    params, formfile);
                            Log.i("flag---", "" + flag);
                            // A false result or an exception is only logged, so the user sees no
                            // toast in that case.
                            if (flag) {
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

    /**
     * Runs on the thread that created the fragment and serves three messages: 1 is a recording
     * tick, 2 is an upload success, and 3 is a playback tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    TIME++;
                    time.setText(TIME + "");
                    time.setEnabled(false);
                    // Ticks start at once and repeat every 1.5 s, so the tenth tick, and the
                    // automatic stop, come 13.5 s after recording began.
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

                case 2:
                    // Message 2 comes from the upload thread and sends the same saveAd broadcast
                    // as the form-post route.
                    Intent intent = new Intent();
                    intent.setAction("android.provider.userad.deletead");
                    intent.putExtra("adid", "" + userAd.getAdvertising_id());
                    intent.putExtra("type", "saveAd");
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    context.sendBroadcast(intent);
                    break;

                case 3:
                    TIME2++;
                    String mins = TIME2 + "";
                    Log.i("mins222---", "" + mins);
                    String duration_time = time.getText() + "";
                    // The label must hold an integer at this point.
                    int dt_time = Integer.parseInt(duration_time);

                    int time2 = dt_time - 1;
                    // Example: for a recording labelled 6, the animation stops when TIME2 reaches
                    // 5, the fifth tick, 6 s after playback began. Only the animation ends here;
                    // the MediaPlayer is left alone.
                    if (TIME2 >= time2) {
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delAd:
                delUserAd();
                break;

            case R.id.play:
                isRecording = true;
                FileName = "";
                // Every recording goes to one fixed file at the external storage root, and any
                // earlier file there is deleted first.
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName += "/audiorecordtest.amr";
                File file = new File(FileName);
                if (file.exists()) {
                    Log.i("file.exists---", "true");
                    file.delete();
                }

                Log.i("file.exists---", "false");
                // MediaRecorder needs this order: audio source, output format, output file,
                // encoder, then prepare before start.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "prepare() failed");
                }
                // If start throws, for instance when microphone access is not granted, the
                // recorder is released and the play button stays visible.
                try {
                    mRecorder.start();
                    Toast.makeText(context, "录制时间为10秒", Toast.LENGTH_SHORT).show();
                    // Resets the count so each recording's duration starts from 0.
                    TIME = 0;
                    time.setText("0");
                    // 开始计时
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
                    Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.stop:
                // A label of 10 means the handler already stopped and released the recorder, so it
                // is not stopped a second time.
                timer.cancel();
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
            case R.id.button:
                showPostMenu();
                break;

            case R.id.voice_play:
                // Playback is only allowed while no recording is in progress.
                if (!isRecording) {
                    // The previous player and playback timer are discarded so that repeated taps
                    // do not stack players or timers.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    if (timer2 != null) {
                        timer2.cancel();
                    }
                    TIME2 = 0;
                    mPlayer = new MediaPlayer();
                    try {
                        // FileName may be a local path or a remote address; prepare blocks until
                        // the source is ready to play.
                        mPlayer.setDataSource(FileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        default_voice.setVisibility(View.GONE);
                        animation_voice.setVisibility(View.VISIBLE);
                        animation_voice.setImageResource(R.drawable.voice_animation);
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.start();

                        // Ticks drive the animation's end through message 3, at the same 1.5 s
                        // pace as the recording count.
                        timer2 = new Timer();
                        // 每1.5秒重复执行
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

                } else {
                    Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    /**
     * Item 0 captures a photo with the camera into a new file under FileUtils.DCIMCamera_PATH,
     * using request 203; item 1 opens a gallery chooser with request 201. Both results go to
     * readLocalImage from onActivityResult.
     */
    public void showPostMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    // The camera writes its picture to this URI, so the 203 result reads no data
                    // from the returned Intent.
                    mCameraImageUri = PhotoUtils.cameraUri(context, new File(tempPhotoPath));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(captureIntent, 203);
                } else {
                    Intent innerIntent = new Intent();
                    innerIntent.setType("image/*");
                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(innerIntent, "选择照片"), 201);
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
        // Request 204 is the crop screen's result and is handled whenever it returns data,
        // whatever the resultCode.
        if (requestCode == 204 && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] bis = data.getByteArrayExtra("bitmap");
            if (bis != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                if (bitmap != null) {
                    // Scaled to 300x300 before encoding, which limits the size of the img field.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    head.setImageBitmap(bitmap);
                    Log.d("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    // base64 now holds a full data URI, which saveAd sends as the img field.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);

                }
            }
        }
        //处理结果
        if (resultCode == Activity.RESULT_OK) {
            // A gallery result carries the picked URI; a camera result uses the URI chosen before
            // capture, together with its file path.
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
     * Forwards the image to the crop screen with request 204, whose result returns the cropped
     * bitmap bytes under the extra bitmap; a null uri does nothing.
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
     * Callback to the host, called from onButtonPressed only when mListener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
