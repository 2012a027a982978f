/*
 * Records a voice clip of up to 30 seconds while the user holds a button, plays it back, and posts
 * it to the friend circle on a shared commit broadcast. Pressing the record area starts a
 * MediaRecorder writing AMR-NB to one fixed file on external storage, and releasing it stops the
 * recorder. Two Timers send one message per second to a main-thread Handler: one counts recording
 * seconds into the `times` TextView, the other ends the playback animation. The `times` text is
 * shared state: it is the recorded length, the guard in commit(), and the "time" field sent to the
 * server. On "android.friendCircle.commit" with commitType "4", the clip is uploaded with a
 * server-issued token and then posted as message type "2".
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceFragment extends fcBaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Handler message codes: START_RECORD ticks the recording counter and PLAY_VOICE ticks
     * playback.
     */
    public static final int START_RECORD = 1;
    public static final int PLAY_VOICE = 3;

    private String mParam1;
    private String mParam2;
    private boolean isRecording = false;

    /**
     * Stays empty until the first recording starts, so playback refuses to run before anything has
     * been recorded.
     */
    private String FileName;

    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private int time = 0;
    /**
     * Seconds elapsed in the current playback, compared with the recorded length to stop the
     * animation.
     */
    private int TIME2;
    /**
     * Seconds recorded so far; the handler stops the recorder when this reaches 30.
     */
    private int TIME;
    private Timer timer;
    private Timer timer2;
    private RelativeLayout loading;
    private ImageView voice_play;
    private ImageView animation_point;
    private RelativeLayout voice_play_layout;
    private TextView voiceText;
    private ImageView animation_voice;
    private TextView times;
    private RelativeLayout play;
    private RelativeLayout recording;
    private AnimationDrawable animationDrawable;
    private EditText editText;

    private File Voice_file;
    private String Voice_key;
    private String Voice_token;
    private String Voice_data;
    private boolean isSDCardExit;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Timer tasks run on background threads, so they only post messages here and every view change
     * happens on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORD:
                    // The first tick fires at delay 0, so the counter shows 1 at once. A press
                    // held about 4.5 s gets ticks at 0, 1, 2, 3 and 4 s, and `times` reads "5".
                    times.setText(++TIME + "");
                    // At 30 the handler stops and releases the recorder itself. voice_stop sees
                    // "30" in `times` and skips its own stop.
                    if (TIME == 30) {
                        timer.cancel();
                        TIME = 0;
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                        isRecording = false;
                        editor.putString("fc_isRecording", "false");
                        editor.commit();
                    }
                    break;
                case PLAY_VOICE:
                    // TIME2 also starts ticking at delay 0. With "5" recorded, ticks at 0 to 4 s
                    // bring it to 5, and the animation stops after about 4 s.
                    String mins = ++TIME2 + "";
                    int recorded = Integer.parseInt((String) times.getText());
                    if (mins.equals(recorded + "")) {
                        timer2.cancel();
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        voice_play.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.friendCircle.commit")) {
                if (sp.getString("commitType", "").equals("4")) {
                    commit();
                }
            }
        }
    };


    /**
     * Cancels both timers and drops queued messages so no tick reaches a destroyed view, then
     * releases any player or recorder still held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }


    @Override
    public void onDestroyView() {
        // Balances the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    public static VoiceFragment newInstance(String param1, String param2) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public VoiceFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_voice, container, false);
        init(v);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        IntentFilter intentFilter = new IntentFilter("android.friendCircle.commit");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        }

        // Resets the path on each new view, so playback asks for a recording first.
        FileName = "";
        return v;
    }

    public void init(View v) {
        editText = (EditText) v.findViewById(R.id.text);
        voice_play = (ImageView) v.findViewById(R.id.voice_play);
        voice_play_layout = (RelativeLayout) v.findViewById(R.id.voice_play_layout);
        times = (TextView) v.findViewById(R.id.time);
        play = (RelativeLayout) v.findViewById(R.id.play);
        loading = (RelativeLayout) v.findViewById(R.id.loading_layout);
        animation_voice = (ImageView) v.findViewById(R.id.animation_voice);
        voiceText = (TextView) v.findViewById(R.id.voice_text);
        recording = (RelativeLayout) v.findViewById(R.id.recording);
        animation_point = (ImageView) v.findViewById(R.id.animation_point);

        voice_play_layout.setOnClickListener(this);
        play.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play://录音
                voice_play();
                break;
            // Playback needs no recording in progress and an existing file. Any earlier player and
            // playback timer are released first, so a second tap restarts from the beginning.
            case R.id.voice_play_layout://播放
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
                            // Prepares synchronously on the main thread before starting; an
                            // unreadable or missing file throws IOException and goes to the catch.
                            mPlayer.prepare();
                            mPlayer.start();
                            voice_play.setVisibility(View.GONE);
                            animation_voice.setVisibility(View.VISIBLE);
                            animation_voice.setImageResource(R.drawable.voice_fc_animation);
                            animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                            animationDrawable.start();

                            // Ticks each second so the handler can stop the animation once the
                            // recorded length has passed.
                            timer2 = new Timer();
                            timer2.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = PLAY_VOICE;
                                    handler.sendMessage(message);
                                }
                            }, 0, 1000);
                        } catch (IOException e) {
                            mPlayer.release();
                            mPlayer = null;
                            Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "先录音", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请点击结束录音", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * The "0" check catches a page with no finished recording, because voice_play resets `times`
     * to "0" before counting.
     */
    public void commit() {
        //将录音上传到七牛
        closeKeyBoard(editText);

        if (times.getText().equals("0")) {
            Toast.makeText(getActivity(), "请录音", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://api.friendcircle.example/api/create/token/";
            RequestParams params = new RequestParams();
            // Asks for an audio upload token. A JSON status of 200 returns the token in "info",
            // the material URL in "url" and the storage key in "key".
            params.put("policy", "COMMUNITY_AUDIO");
            params.put("origin", "COMMUNITY");

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("status") == 200) {
                            String token = jsonObject.getString("info");
                            final String url = jsonObject.getString("url");
                            String key = jsonObject.getString("key");

                            UploadManager uploadManager = new UploadManager();
                            // Uploads the fixed recording file under the server-chosen key;
                            // commitToServer runs only when the upload reports OK.
                            uploadManager.put(FileName, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {


                                            if (responseInfo.isOK()) {
                                                commitToServer(url);
                                            } else {
                                                hideLoading();
                                                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    }, null);
                        } else {
                            hideLoading();
                            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    hideLoading();
                    Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the voice post. It sends no image, sends the uploaded URL as material, and sends the
     * displayed seconds as "time".
     */
    public void commitToServer(String u) {
        String url = "https://api.friendcircle.example/save/messages/";
        RequestParams params = new RequestParams();
        // When "isCommit" is true, the stored "task_msg_id" is sent as msg_id.
        if (sp.getBoolean("isCommit", false)) {
            String msg_id = sp.getString("task_msg_id", "");
            params.put("msg_id", msg_id);
        }
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("image", "");
        params.put("picture", "");
        params.put("material", u);
        // Type "2" marks a voice message; the video page sends "3".
        params.put("type", "2");
        params.put("content", editText.getText());//文字
        params.put("desc", "");
        params.put("entry_id", sp.getString("entry_id", ""));//作品id
        // Sends the counter shown in `times`, for example "5" for the 4.5 s hold traced in the
        // handler.
        params.put("time", times.getText() + "");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    hideLoading();
                    if (object.getInt("status") == 200) {
                        // A successful post calls sendToUpdate and closes the host activity; a
                        // non-200 status shows the server's "msg" instead.
                        sendToUpdate();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                hideLoading();
                Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Press-and-hold recording: ACTION_DOWN starts and ACTION_UP stops. Returning true for the
     * down event is what makes the view receive the matching up event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.play://录音
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voice_play();
                        break;
                    case MotionEvent.ACTION_UP:
                        voice_stop();
                        break;
                    default:
                        break;
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Each new recording overwrites the same file, and isRecording plus the "fc_isRecording"
     * preference mark it as in progress.
     */
    public void voice_play() {
        voice_play.setVisibility(View.GONE);
        recording.setVisibility(View.VISIBLE);
        voiceText.setText("正在录音");
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.start();
        isRecording = true;
        editor.putString("fc_isRecording", "true");
        editor.commit();
        FileName = "";

        // The path is always "fcVoice.amr" at the root of external storage. Any old file is
        // deleted before recording.
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileName = FileName + "/fcVoice.amr";
        Voice_file = new File(FileName);
        if (Voice_file.exists()) {
            Voice_file.delete();
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        //准备、开始
        try {
            // A prepare failure is ignored here; start() then throws, and the catch below releases
            // the recorder and shows the permission toast.
            mRecorder.prepare();
        } catch (IOException e1) {
        }
        try {
            mRecorder.start();
            Toast.makeText(getActivity(), "录制时间为30秒", Toast.LENGTH_SHORT).show();
            // Resets the counter shown to the user before the one-second ticks begin.
            TIME = 0;
            times.setText("0");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = START_RECORD;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } catch (Exception e1) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getActivity(), "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends a press-and-hold: it stops the dot animation, restores the play icon, cancels the
     * counter timer and stops the recorder unless the 30-second limit already did.
     */
    public void voice_stop() {

        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.stop();
        recording.setVisibility(View.GONE);
        voice_play.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
        Toast.makeText(getActivity(), "录音结束", Toast.LENGTH_SHORT).show();
        // Errors from stop(), such as a release right after start or a recorder already nulled by
        // a failed start, are swallowed so the UI still resets.
        if (!times.getText().toString().equals("30")) {
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
            }
        }
        // Clears the recording flag and writes "false" to the "fc_isRecording" preference, as the
        // handler does at the 30-second limit.
        isRecording = false;
        editor.putString("fc_isRecording", "false");
        editor.commit();
    }
}
