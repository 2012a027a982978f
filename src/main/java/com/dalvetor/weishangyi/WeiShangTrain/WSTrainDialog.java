/*
 * Records up to 60 seconds of AMR voice to one fixed file on external storage while a layout is
 * held down, plays it back on tap, and submits it as an answer. Recording and playback each run a
 * one-second Timer whose ticks are posted to a Handler, which advances a counter, auto-stops
 * recording at 60 and ends the playback animation. The text of the time view is shared state:
 * playback, stopping and saving all read it as the recorded length in seconds. Saving asks a token
 * endpoint for an upload token, uploads the file through the Qiniu UploadManager, then posts a
 * JSON description to the answer endpoint, broadcasts an update action and dismisses.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WSTrainDialog extends Dialog {
    @BindView(R.id.voice_play)
    ImageView voice_play;
    @BindView(R.id.animation_point)
    ImageView animation_point;
    @BindView(R.id.recording)
    RelativeLayout recording;
    @BindView(R.id.time)
    TextView time;
    /**
     * ButterKnife fills the list in the order of the ids, so index 0 is the student name, 1 the
     * teacher name, 2 the description and 3 the voice status text; onCreate and voice_play rely on
     * these indices.
     */
    @BindViews({R.id.student_name, R.id.teacher_name, R.id.description, R.id.voice_text})
    List<TextView> textViews;
    @BindView(R.id.animation_voice)
    ImageView animation_voice;
    private String s_name;
    private String t_name;
    private String description;
    private String qaid;
    private String courseID;

    private Boolean isTouchRecord = false;

    /**
     * Set when voice_play starts and cleared by voice_stop or by the 60-second auto-stop in the
     * handler; play() refuses to start while it is true.
     */
    private boolean isRecording = false;

    private AnimationDrawable animationDrawable;

    /**
     * Empty until the first recording; play() treats an empty value as nothing recorded yet. Every
     * recording uses the same path, so a new one replaces the old.
     */
    private String FileName = "";

    private SharedPreferences sp;


    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    /**
     * timer counts recording seconds into TIME and timer2 counts playback seconds into TIME2;
     * dismiss cancels both.
     */
    private Timer timer;
    private Timer timer2;
    private int TIME;
    private int TIME2;

    /**
     * Values for Message.what that tell the handler whether a tick belongs to recording or to
     * playback.
     */
    public static final int START_RECORD = 0x01;
    public static final int PLAY_VOICE = 0x03;

    private Context context;

    private File Voice_file;

    /**
     * Keeps the context for toasts, preferences and the final broadcast. The window gets a
     * transparent background and centred gravity; the layout params are read and written back so
     * the gravity takes effect.
     */
    public WSTrainDialog(Context context, String s_name, String t_name, String description, String qaid, String courseID) {
        super(context);
        this.qaid = qaid;
        this.courseID = courseID;
        this.context = context;
        this.s_name = s_name;
        this.t_name = t_name;
        this.description = description;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * A press starts recording and a release stops it. Returning true consumes the press, which is
     * needed for the view to keep receiving the later ACTION_UP.
     */
    @OnTouch(R.id.record_layout)
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.record_layout) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isTouchRecord = true;
                    voice_play();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    voice_stop();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Releases the player and recorder and cancels both timers before closing, so no tick keeps
     * posting to the handler or touching the recorder after the dialog is gone.
     */
    @Override
    public void dismiss() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (null != mRecorder) {
            mRecorder.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        super.dismiss();
    }

    @OnClick({R.id.btn_back, R.id.btn_done,R.id.voice_play_layout})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.btn_done:
                save();
                break;
            case R.id.voice_play_layout:
                play();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ws_train);
        // Binding has to follow setContentView, because the bound views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);
        // These preferences supply userId and userName to answer().
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        textViews.get(0).setText(s_name);
        textViews.get(1).setText(t_name);
        textViews.get(2).setText(description);
    }

    /**
     * Switches the UI to the recording state and starts the dot animation, then builds the output
     * path, prepares and starts the recorder, and begins the per-second count.
     */
    @SuppressLint("NewApi")
    public void voice_play() {
        voice_play.setVisibility(View.GONE);
        recording.setVisibility(View.VISIBLE);
        textViews.get(3).setText("正在录音");
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.start();
        isRecording = true;
        FileName = "";
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileName += "/fcVoice.amr";
        Log.i("FileName1---", "FileName:" + FileName);
        Voice_file = new File(FileName);

        // Removes any previous recording before the recorder writes a new one at the same path.
        if (Voice_file.exists()) {
            Voice_file.delete();
        }

        // The setters follow the MediaRecorder state order: source, then output format, then file
        // and encoder, all before prepare().
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // If prepare fails the recorder is released and nulled and the method returns before any
        // timer is started.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("zhibo_voice", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // start() can throw at run time, for example without microphone permission; the catch
        // releases the recorder and tells the user to grant the permission.
        try {
            mRecorder.start();
            Toast.makeText(context, "录制时间为60秒", Toast.LENGTH_SHORT).show();
            // The count restarts at 0. With a zero delay the first tick arrives immediately, so
            // the display shows 1 right after recording begins, then goes up once per second.
            TIME = 0;
            time.setText("0");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = WSTrainDialog.START_RECORD;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the idle UI, stops the counting timer and, unless the recording already hit the
     * limit, stops and releases the recorder.
     */
    public void voice_stop() {
        //停止录音动画
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.stop();
        recording.setVisibility(View.GONE);
        voice_play.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
        Toast.makeText(context, "录音结束", Toast.LENGTH_SHORT).show();
        // At 60 the handler has already stopped, released and nulled the recorder, so that case is
        // skipped. For a release after 12 seconds the text is "12", and the recorder is stopped
        // here. stop() throws if too little audio was captured; the exception is logged and the
        // finally block still releases the recorder.
        if (!time.getText().toString().equals("60")) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            } finally {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }
        isRecording = false;
    }

    /**
     * Plays the recorded file unless recording is in progress or nothing has been recorded. The
     * previous player and playback timer are released first, so tapping again restarts playback
     * from the beginning with TIME2 at 0.
     */
    public void play() {
        if (!isRecording) {
            if (!TextUtils.isEmpty(FileName)) {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                if (timer2 != null) {
                    timer2.cancel();
                }
                TIME2 = 0;
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(FileName);
                    mPlayer.prepare();
                    mPlayer.start();
                    //开始播放动画
                    voice_play.setVisibility(View.GONE);
                    animation_voice.setVisibility(View.VISIBLE);
                    animation_voice.setImageResource(R.drawable.voice_fc_animation);
                    // The cast requires voice_fc_animation to be an animation drawable.
                    animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                    animationDrawable.start();
                    // Playback length is tracked by this one-second tick. The handler compares the
                    // count with the recorded seconds to end the animation.
                    timer2 = new Timer();
                    timer2.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = WSTrainDialog.PLAY_VOICE;
                            handler.sendMessage(message);
                        }
                    }, 0, 1000);

                } catch (IOException e) {
                    mPlayer.release();
                    mPlayer = null;
                    Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "先录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请点击结束录音", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the recording count, then either asks the user to record or starts the three-step
     * submit: fetch token, upload file, post answer.
     */
    public void save() {
        if (timer != null) {
            timer.cancel();
        }

        if (time.getText().equals("0")) {
            Toast.makeText(context, "请录音", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://api.service.example/api/create/token/";
            RequestParams params = new RequestParams();
            params.put("policy", "KSY_AUDIO");
            params.put("origin", "CUSTOMER");

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // On status 200 the response supplies the upload token in info, the link
                        // stored in the answer as url, and the storage key as key. Any other
                        // status does nothing, and no message is shown.
                        if (jsonObject.getInt("status") == 200) {

                            String token = jsonObject.getString("info");
                            String url = jsonObject.getString("url");
                            String key = jsonObject.getString("key");

                            // Describes the answer for answer(): the link, the submit time as
                            // HH:mm, a fixed ext of "mp3", the duration in seconds taken from the
                            // time view, and empty size and desc. Gson turns the map into a JSON
                            // object string.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("link", url);

                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            map.put("time", "" + df.format(new Date()));
                            map.put("ext", "mp3");
                            map.put("duration", time.getText().toString());
                            map.put("size", "");
                            map.put("desc", "");

                            final Gson gson = new Gson();
                            final String info = gson.toJson(map);

                            UploadManager uploadManager = new UploadManager();

                            // Uploads the file at FileName under the returned key and token. Only
                            // a non-null, OK response goes on to answer(); any other result shows
                            // an upload-failed toast.
                            uploadManager.put(FileName, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            if (responseInfo != null && responseInfo.isOK()) {
                                                answer(info);
                                            } else {
                                                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(context, "网络故障", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The link parameter receives the JSON string built in save(). The user id and name come from
     * default preferences and fall back to empty strings, and mark comes from the application
     * instance.
     */
    public void answer(String link) {

        String url = "https://api.service.example/app/answer/question/";

        RequestParams params = new RequestParams();
        params.put("qaid", qaid);
        params.put("courseID", courseID);
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("info", link);

        Log.i("answer----", "answer: "+params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("AnswerData---", data);
                try {
                    JSONObject object = new JSONObject(data);
                    // On status 200 it broadcasts the updateQA action so that receivers can
                    // refresh, then dismisses, which also releases the media objects. Otherwise it
                    // shows the server's msg text.
                    if (object.getInt("status") == 200) {
                        Intent intent = new Intent();
                        intent.setAction("android.ws.train.updateQA");
                        context.sendBroadcast(intent);
                        dismiss();
                    } else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "网络故障", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The no-argument Handler uses the looper of the thread that creates the dialog. Timer ticks
     * arrive on a background thread, so they are posted here to update the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORD:
                    // The pre-increment makes the first tick show 1. When the count reaches 60
                    // this branch stops and releases the recorder and clears isRecording. TIME
                    // goes back to 0, but the text stays "60", so voice_stop skips its own stop()
                    // and save() sends 60 as the duration.
                    time.setText("" + ++TIME);
                    if (TIME == 60) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        isRecording = false;
                    }
                    break;
                case PLAY_VOICE:
                    // Compares the playback count with the recorded seconds read back from the
                    // time view, which must hold a plain number. For a 5-second recording the
                    // ticks at 0, 1, 2, 3 and 4 seconds give 1 to 5, so the animation ends on the
                    // fifth tick and the play icon returns.
                    String timer2_time = "" + ++TIME2;
                    int voice_time = Integer.parseInt((String) time.getText());
                    if (timer2_time.equals("" + voice_time)) {
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        voice_play.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
