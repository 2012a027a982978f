/*
 * Shows a screen for editing a voice advertisement. It loads the user's existing ad from the
 * server, lets the user pick a head image, hold a button to record up to 30 seconds of AMR audio,
 * play it back and enter a link. Recording and playback each drive a java.util.Timer whose
 * one-second ticks are posted to a single Handler. That handler updates the seconds counter in the
 * time view, ends recording at 30 and ends the playback animation at the recorded length. On done,
 * a new recording is uploaded to Qiniu storage with a server-issued token and its URL is
 * submitted; without a recording the loaded audio URL is resubmitted, and success broadcasts the
 * ad id and type and closes the screen.
 */
package com.dalvetor.weishangyi.NewArticleAds.AdsDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bottomAD.RoundImageView;
import com.dalvetor.weishangyi.util.CheckAudioPermission;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views in views and the touch listener for the record
 * button.
 */
public class VoiceAdDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener{

    /**
     * Message codes posted by the two timers to handler; handler also treats a literal 2 as the
     * done broadcast.
     */
    public static final int START_RECORD = 1;
    public static final int PLAY_VOICE = 3;

    private RoundImageView head;
    private ImageView plus;
    private ImageView btn_close;
    private ImageView btn_done;
    private ImageView voice_play;
    private ImageView animation_point;
    private ImageView animation_voice;
    private RelativeLayout recording;
    private RelativeLayout loading;
    private RelativeLayout voice_play_layout;
    /**
     * time holds the recorded seconds as text. Playback parses it as the clip length and
     * commitToServer sends it as "time", so it must hold only digits before playback starts.
     */
    private TextView voice_text , time;
    private EditText text_link;
    private ImageView default_voice;
    private ImageView play_voice;

    private AnimationDrawable animationDrawable;
    /**
     * timer drives recording ticks and timer2 drives playback ticks. A cancelled Timer cannot be
     * rescheduled, so each start creates a new one.
     */
    private Timer timer , timer2;
    /**
     * TIME counts recording seconds and TIME2 counts playback seconds; each is reset to 0 when its
     * timer is cancelled.
     */
    private int TIME , TIME2 ;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Set by initData and resubmitted unchanged when done is tapped without a new recording.
     */
    private String serverUrl;   // 服务器返回的音频地址
    private File uploadFile;

    private boolean isSDCardExit;
    /**
     * Assigned only when external storage is mounted; otherwise it stays null.
     */
    private File SDPathDir;

    private String ad_id  , ad_type;
    /**
     * Views that get this class as click listener; play_voice is left out because it uses touch
     * events instead.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Set when a recording begins and cleared on release, at the 30-second limit, or when prepare
     * fails. While it is true the playback area refuses to play.
     */
    private boolean isRecording=false;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Holds either the server audio URL from initData or the local recording path. Playback passes
     * it to MediaPlayer and saveAd uploads it as a file.
     */
    private String FileName = "";
    /**
     * Becomes true on the first press of the record button and is never reset here, so from then
     * on done uploads the local file.
     */
    private Boolean isTouchRecord = false;
    private File Voice_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_voice);
        // The activity itself serves as the Context for preferences, toasts and the player.
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        CheckAudioPermission.getRecordState();

        // 判断SD卡是否存在，并且是否具有读写权限
        isSDCardExit = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExit) {
            SDPathDir = Environment .getExternalStorageDirectory().getAbsoluteFile();// 获取根目录
        }

        // Views must be looked up before listeners are attached and before initData's response
        // callback writes into them.
        init();
        initOnClickLinstener();
        initData();

    }

    public void init(){
        loading = (RelativeLayout) findViewById(R.id.loading);
        head = (RoundImageView) findViewById(R.id.head);
        plus = (ImageView) findViewById(R.id.plus);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        voice_play = (ImageView) findViewById(R.id.voice_play);
        animation_point = (ImageView) findViewById(R.id.animation_point);
        animation_voice = (ImageView) findViewById(R.id.animation_voice);
        voice_play_layout = (RelativeLayout) findViewById(R.id.voice_play_layout);
        recording = (RelativeLayout) findViewById(R.id.recording);
        voice_text = (TextView) findViewById(R.id.voice_text);
        time = (TextView) findViewById(R.id.time);
        text_link = (EditText) findViewById(R.id.text_link);
        animation_voice = (ImageView) findViewById(R.id.animation_voice);
        default_voice = (ImageView) findViewById(R.id.default_voice);
        Collections.addAll(views, head, plus, btn_close, btn_done, voice_play,voice_play_layout);

        play_voice = (ImageView) findViewById(R.id.play_voice);
        // Touch instead of click, so pressing starts recording and releasing stops it.
        play_voice.setOnTouchListener(this);
    }

    public void initOnClickLinstener(){
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Fetches the saved ad for the stored user id with type "10" and fills the form from the
     * response.
     */
    public void initData(){
        final RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("type", "10");
        HttpUtil.get(initUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.print("status-----------------"+i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a status of 200 fills the form; any other status or malformed JSON
                    // leaves the layout defaults.
                    if(object.getInt("status") == 200){
                        // The data field is read as a string and parsed again into its own object.
                        String msg = new String(object.getString("data"));
                        JSONObject object2 = new JSONObject(msg);
                        Log.i("object2--" , object2.toString());
                        if(object2.getString("description") != null){
                            // Both fields take the same value, so the server audio can be played
                            // straight from FileName and resubmitted from serverUrl.
                            FileName = object2.getString("description");
                            serverUrl = object2.getString("description");
                        }
                        showImage.show(object2.getString("show_image"), head, true, true, R.drawable.voice_default_head);
                        // base64 starts as the image URL and is replaced by encoded image data
                        // only when the user crops a new head image.
                        base64 = object2.getString("show_image");
                        text_link.setText(""+object2.getString("link_to"));
                        if(object2.getString("link_to").length()>0)
                            text_link.setSelection(object2.getString("link_to").length()); //将光标移至文字末尾
                        // The title goes into the time view, which playback and submit later read
                        // as the recorded seconds.
                        if(!object2.getString("title").equals(""))
                            time.setText(""+object2.getString("title"));
                        // Kept for the submit parameters and the done broadcast.
                        ad_id = object2.getString("advertising_id");
                        ad_type = object2.getString("advertising_type");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure is only logged; the form keeps its layout defaults.
                throwable.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head:
                showPostMenu(context);
                break;
            case R.id.btn_done:
                hideInput();
                // Once any recording was attempted, done uploads the local file instead of reusing
                // serverUrl.
                if (isTouchRecord)
                    saveAd();
                else commitToServer(serverUrl); //直接点完成
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.plus:  //上传头像
                showPostMenu(context);
                break;
            case R.id.voice_play_layout:
                // Playback is refused while recording, so the player never opens the file the
                // recorder is still writing.
                if (!isRecording){
                    if (!TextUtils.isEmpty(FileName)){
                        // Releasing the previous player and cancelling timer2 makes a second tap
                        // restart playback from the beginning instead of overlapping it.
                        if (mPlayer != null)
                            mPlayer.release();
                        if (timer2 != null)
                            timer2.cancel();
                        TIME2 = 0;
                        mPlayer = new MediaPlayer();
                        try {
                            mPlayer.setDataSource(FileName);
                            // prepare is synchronous, so with a server URL this blocks until the
                            // stream is ready.
                            mPlayer.prepare();
                            mPlayer.start();
                            voice_play.setVisibility(View.GONE);
                            animation_voice.setVisibility(View.VISIBLE);
                            animation_voice.setImageResource(R.drawable.voice_fc_animation);
                            animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                            animationDrawable.start();
                            timer2 = new Timer();
                            // The first tick fires at once and later ones every second. Handler
                            // stops the animation when TIME2 equals the seconds shown in time.
                            timer2.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = PLAY_VOICE;
                                    handler.sendMessage(message);
                                }
                            }, 0, 1000);
                        } catch (IOException e) {
                            // A bad path or URL drops the player, restores the idle icon and shows
                            // a toast.
                            mPlayer.release();
                            mPlayer = null;
                            voice_play.setVisibility(View.VISIBLE);
                            animation_voice.setVisibility(View.GONE);
                            Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                        }
                    }else Toast.makeText(context, "先录音", Toast.LENGTH_SHORT).show();
                }else Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode---", "" + requestCode);
        // The crop result is checked without looking at resultCode. Any returned bitmap bytes
        // replace base64 and the head image, scaled to 300 by 300.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null){
            byte[] bitmap1 = data.getByteArrayExtra("bitmap");
            if (bitmap1 != null) {
                base64 = BitmapToString(bitmap1, 300, 300, head);
            }
        }
        if (resultCode == RESULT_OK) {
            // 从相册返回
            if (requestCode == REQ_CODE_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, "图片地址未找到", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(context , uri, "isGallery", 1);
                }
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera photo's URI and path are read back from preferences, so they must be
                // stored under these keys before the camera is launched.
                mCameraImageUri = Uri.parse(sp.getString("ad_bot_mCameraImageUri", ""));
                tempPhotoPath = sp.getString("ad_bot_tempPhotoPath", "");
                // If either stored value is empty, a toast is shown instead of reading the image.
                if (TextUtils.isEmpty("" + mCameraImageUri) || TextUtils.isEmpty(tempPhotoPath)) {
                    Toast.makeText(context, "未找到图片路径", Toast.LENGTH_SHORT).show();
                } else {
                    readLocalImage(context, mCameraImageUri, tempPhotoPath, 1);
                }
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            // Only the record button's touches are handled; other views fall through to the final
            // return.
            case R.id.play_voice:
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //按下后执行的操作
                        isTouchRecord = true;
                        Log.i("ACTION_DOWN" , "ACTION_DOWN");
                        voice_play();
                        break;
                    case MotionEvent.ACTION_UP:
                        //离开后执行的操作
                        Log.i("ACTION_UP" , "ACTION_UP");
                        voice_stop();
                        break;
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the
        // matching ACTION_UP. Moves and cancels are ignored.
        return true;
    }

    /**
     * Stops any playback and its timer, shows the recording view, deletes the previous clip, then
     * starts a MediaRecorder and a one-second tick timer.
     */
    public void voice_play(){
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                if (timer2 != null)
                    timer2.cancel();
                TIME2 = 0;
                animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                animationDrawable.stop();
                voice_play.setVisibility(View.VISIBLE);
                animation_voice.setVisibility(View.GONE);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        voice_play.setVisibility(View.GONE);
        recording.setVisibility(View.VISIBLE);
        voice_text.setText("正在录音");
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.start();
        isRecording = true;
        // 存储录制音频文件
        FileName = "";
        // Every take uses this fixed path on external storage. Each new recording overwrites the
        // last, and FileName stops pointing at the server audio.
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileName += "/fcVoice.amr";
        Log.i("FileName1---", "FileName:"+FileName);
        Voice_file = new File(FileName);
        if (Voice_file.exists()) {
            // 删除文件
            Log.i("file.exists---","true");
            // Deleted up front so a failed take cannot leave an older clip to be played as the new
            // one.
            Voice_file.delete();
        }
        Log.i("file.exists---","false");
        // 创建录音器
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 保存为amr格式的语音文件
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //然后是编码

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // On failure the recorder is released and isRecording is cleared, so playback is
            // allowed again.
            Log.e("zhibo_voice", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mRecorder.start();
            Toast.makeText(context, "录制时间为30秒", Toast.LENGTH_SHORT).show();
            // The first tick runs immediately. Holding for about 4.5 seconds gives ticks at 0, 1,
            // 2, 3 and 4, so time reads 5.
            TIME = 0;
            time.setText("0");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = START_RECORD;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } catch (Exception ex) {
            // start throws when the microphone cannot be used. The tick timer is then never
            // created and time keeps its previous value.
            Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on release of the record button: stops the dot animation and the tick timer, then stops
     * and releases the recorder.
     */
    public void voice_stop(){
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.stop();
        recording.setVisibility(View.GONE);
        voice_play.setVisibility(View.VISIBLE);
        if (timer != null)
            timer.cancel();
        Toast.makeText(context, "录音结束", Toast.LENGTH_SHORT).show();
        // At 30 the handler has already stopped, released and nulled the recorder, so it is
        // skipped here.
        if( !time.getText().toString().equals("30") ) {
            try{
                // stop throws if no audio was captured, for example after a very short press. The
                // catch logs it and finally still releases the recorder.
                mRecorder.stop();
            }catch(Exception e){
                Log.e("Exception" , e.toString());
            }finally{
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }
        isRecording = false;
    }

    /**
     * The handler is built on the UI thread, so timer ticks from the Timer's background thread can
     * touch views here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_RECORD:
                    time.setText("" + (++TIME));
                    // A 30-second cap: the 30th tick shows 30, then stops and releases the
                    // recorder without waiting for the button to be released.
                    if (TIME == 30) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        isRecording = false;
                    }
                    break;
                case PLAY_VOICE:
                    String mins = null;
                    Log.i("mins---" , ""+mins);
                    // Counts playback seconds; the first tick makes it 1.
                    mins = "" + (++TIME2);
                    Log.i("mins222---" , mins);
                    // The clip length comes from the time view. With "5", the fifth tick (about
                    // four seconds in) stops the animation and the timer.
                    int seconds = Integer.parseInt((String) time.getText());
                    // Only the animation and timer stop here; the MediaPlayer itself plays on to
                    // the end of the file.
                    if( mins.equals(""+seconds) ){
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        voice_play.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
                // Sends the same broadcast as a successful commitToServer and closes the screen.
                case 2:
                    Intent intent = new Intent();
                    intent.setAction("android.newAd.edit.done"); // 定义广播
                    intent.putExtra("ad_id" , ad_id); // 广告ID
                    intent.putExtra("ad_type" , ""+ad_type);  // 广告类型
                    sendBroadcast(intent); // 发送广播
                    finish();
                    break;
            }
        }
    };

    // 上传录音到七牛后提交广告
    public void saveAd(){
        // Cancels the recording timer so time stays fixed during the upload. A time of "0" means
        // nothing was recorded, so nothing is uploaded.
        if (timer != null)
            timer.cancel();
        if( time.getText().equals("0") ) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        }else{
            String url = "https://api.voicead.example/api/create/token/";
            // The server answers this request with an upload token in info, a destination url and
            // an object key.
            RequestParams params = new RequestParams();
            params.put("policy", "COMMUNITY_AUDIO");
            params.put("origin", "COMMUNITY");
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode--------------" + statusCode);
                    String str = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        Log.i("status---", "status:" + jsonObject.getInt("status"));
                        if (jsonObject.getInt("status") == 200) {
                            final String token = jsonObject.getString("info");
                            final String url = jsonObject.getString("url");
                            final String key = jsonObject.getString("key");
                            UploadManager uploadManager = new UploadManager();
                            // Uploads the local file under the key chosen by the server. The URL
                            // submitted afterwards comes from the token response, not from the
                            // upload result.
                            uploadManager.put(FileName, key, token, new UpCompletionHandler() {
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    Log.i("qiniu_key---", key);
                                    Log.i("qiniu_info---", info + "");
                                    Log.i("qinu_res---", res + "");
                                    // A missing or failed upload response stops here without
                                    // submitting, so the ad keeps its previous audio.
                                    if (info == null || !info.isOK()) {
                                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    commitToServer(url);
                                }
                            }, null);
                        } else {
                            Toast.makeText(context, "获取上传凭证失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "获取上传凭证失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed token request is only logged; no message is shown.
                    error.printStackTrace();
                }

            });
        }
    }

    /**
     * Posts the full form to DoneUrl with the given audio URL, sending the user id from
     * preferences, the time text, the ad id and type, base64 as img, and the link.
     */
    public void commitToServer(String audio_url){
        // The loading overlay is hidden again on every response path.
        loading.setVisibility(View.VISIBLE);
        final RequestParams params = new RequestParams();
        params.put("uid",sp.getString("userId",""));
        params.put("time",""+time.getText());
        params.put("ad_id",ad_id);
        params.put("ad_type",ad_type);
        // img is either the image URL loaded in initData or the encoded data from a new crop.
        params.put("img",base64);
        params.put("link_to", text_link.getText().toString());
        params.put("audio_url",audio_url);
        Log.i("params---" , params.toString());
        HttpUtil.post(DoneUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-----" + statusCode);


                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Log.i("status---", "status:" + jsonObject.getInt("status"));
                    // On status 200, receivers of "android.newAd.edit.done" get the ad id and type
                    // before the screen closes.
                    if (jsonObject.getInt("status") == 200) {
                        Intent intent = new Intent();
                        intent.setAction("android.newAd.edit.done"); // 定义广播
                        intent.putExtra("ad_id" , ad_id); // 广告ID
                        intent.putExtra("ad_type" , ""+ad_type);  // 广告类型
                        sendBroadcast(intent); // 发送广播
                        loading.setVisibility(View.GONE);
                        finish();
                    } else {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                loading.setVisibility(View.GONE);
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null)
            mPlayer.release();
        if (mRecorder != null)
            mRecorder.release();
        if (timer != null)
            timer.cancel();
        if (timer2 != null)
            timer2.cancel();
    }

}
