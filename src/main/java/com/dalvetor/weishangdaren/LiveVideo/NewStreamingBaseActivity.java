/*
 * Runs one live video room screen for its creator, who pushes camera and microphone, or for a
 * viewer, who plays the stream. A main-thread loop polls the room once a second, adding new chat
 * entries to the list behind LiveAudioAdapter and advancing stamp_last. flg keeps a poll from
 * starting while another is pending. isOnAir is true while the streaming manager is live;
 * onResume, onPause and onDestroy touch the manager only then. Streaming state changes update the
 * status label, READY starts the push on a worker thread, and onDestroy releases the loop, the
 * stream and the receiver.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.LiveAudio.LiveAudioAdapter;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video live room started by util/LiveUtil. Its creator (isCreateLive) goes on air as the audio room's teacher
 * does (new/wait/live, then the camera is pushed to streams[0].push; new/over/live on leaving); a viewer plays
 * streams[0].play over the room's background. Both poll the room's chat and online count (new/live/current_msg)
 * and comment (new/live/praise_comment_share) as the audio room does. Share shows a loading view until
 * NewShareAction calls hideProgress(); gifts go through GiftMoneyDialog, whose payment broadcasts
 * android.live.success to close it.
 */
public class NewStreamingBaseActivity extends Activity implements View.OnClickListener, StreamingStateChangedListener {

    private static final String TAG = "NewStreamingBase";
    /**
     * Poll interval in milliseconds; the next tick is scheduled as soon as a run returns, whether
     * or not its request has finished.
     */
    private static final int LIVE_LOOP_MILLIS = 1000;

    private Context context;
    private SharedPreferences preferences;
    private RelativeLayout rl_loading;
    private GiftMoneyDialog giftMoneyDialog;
    private TextView tv_user_name, listen_num, text_live_status;
    private ImageView iv_vip;
    private EditText edit_text;
    private PLVideoView mVideoView;

    /**
     * Share text, link, picture and QR code size and position from the intent, passed unchanged to
     * NewShareAction when sharing.
     */
    private String share_pic, share_url, share_doc, qrcode_size, qrcode_x, qrcode_y;

    private boolean isCreateLive;
    private String room_mark;
    /**
     * Read from the intent and only handed to LiveAudioAdapter.
     */
    private int has_privilege;
    // 禁言标记
    private int mute;
    /**
     * Sent as the stamp of each poll; starts empty and after each non-empty batch holds the stamp
     * of that batch's last entry.
     */
    private String stamp_last = "";
    /**
     * True while no poll request is pending.
     */
    private boolean flg = true;
    /**
     * The same list object backs the adapter; polls only ever append to it.
     */
    private List<LiveBean> list = new ArrayList<>();
    private LiveAudioAdapter adapter;

    /** streams[0].push: the publish address (JSON), pushed by the creator */
    protected JSONObject mJSONObject;
    /**
     * streams[0].play; stays null if parsing the streams failed, and then viewers get no playback.
     */
    private String mVideoPath;
    protected MediaStreamingManager mMediaStreamingManager;
    /**
     * Set by startPush and cleared by stopLive; it guards every use of mMediaStreamingManager,
     * which is null until startPush runs.
     */
    private boolean isOnAir = false;

    /**
     * Bound to the main looper, so liveLoop and each poll start on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable liveLoop = new Runnable() {
        @Override
        public void run() {
            // Returns at once while an earlier request is still pending.
            getMsgInfo();
            // Reposts itself until onDestroy removes it.
            mHandler.postDelayed(this, LIVE_LOOP_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed portrait, with the screen kept on for the whole room.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_streaming_base);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Intent intent = getIntent();
        share_pic = intent.getStringExtra("share_pic");
        share_url = intent.getStringExtra("share_url");
        share_doc = intent.getStringExtra("share_doc");
        qrcode_size = intent.getStringExtra("qrcode_size");
        qrcode_x = intent.getStringExtra("qrcode_x");
        qrcode_y = intent.getStringExtra("qrcode_y");
        isCreateLive = intent.getBooleanExtra("isCreateLive", false);
        // The extra is read under the key spelled as written here.
        has_privilege = intent.getIntExtra("hase_privilege", 0);
        // LiveUtil keeps the created room as room_mark, the entered one as on_stage_room_mark
        room_mark = preferences.getString(isCreateLive ? "room_mark" : "on_stage_room_mark", "");
        try {
            // The streams extra is JSON array text, and the first entry's push value is itself
            // JSON text, parsed again. On JSONException the fields not reached stay null: if push
            // fails both stay null, and if only play fails mJSONObject is kept.
            JSONObject stream = new JSONArray(intent.getStringExtra("streams")).getJSONObject(0);
            mJSONObject = new JSONObject(stream.getString("push"));
            mVideoPath = stream.getString("play");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        listen_num = (TextView) findViewById(R.id.listen_num);
        text_live_status = (TextView) findViewById(R.id.text_live_status);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        edit_text = (EditText) findViewById(R.id.edit_text);
        mVideoView = (PLVideoView) findViewById(R.id.video_view);
        showImage.show(intent.getStringExtra("background"), (ImageView) findViewById(R.id.live_background), false, true, 0);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.btn_send_red).setOnClickListener(this);
        findViewById(R.id.speak).setOnClickListener(this);

        // The adapter holds list, so notifyDataSetChanged is enough to show new entries.
        adapter = new LiveAudioAdapter(context, list, has_privilege);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);

        // A creator does not play the stream and goes on air only after the server check; a viewer
        // without a play path just sees the background.
        if (isCreateLive) {
            startLive();
        } else if (mVideoPath != null) {
            mVideoView.setVisibility(View.VISIBLE);
            // Playback starts only once the player reports that it is prepared.
            mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(PLMediaPlayer mp) {
                    mVideoView.start();
                }
            });
            mVideoView.setVideoPath(mVideoPath);
        }
        // The first poll runs at once, then every second.
        mHandler.post(liveLoop);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.live.success");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Closes the gift dialog when the payment broadcast arrives; the null check covers a broadcast
     * before any dialog was opened.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (giftMoneyDialog != null) {
                giftMoneyDialog.dismiss();
            }
        }
    };

    /** The creator goes on air as the audio room's teacher: new/wait/live, then the camera preview and its push. */
    private void startLive() {
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", Common.getUID(context));
        HttpUtil.post("https://api.service.example/api/new/wait/live/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // Three outcomes: a non-200 status shows the server's message; a non-zero
                    // count means the room already has a teacher live and the push is refused; a
                    // zero count starts the push.
                    if (object.getInt("status") != 200) {
                        showToast(object.getString("msg"));
                    } else if (object.getInt("count") != 0) {
                        showToast("导师正在授课中");
                    } else if (!isFinishing() && mJSONObject != null) {
                        startPush();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });
    }

    private void startPush() {
        StreamingProfile profile = new StreamingProfile();
        profile.setStream(new StreamingProfile.Stream(mJSONObject));
        // Quality levels are passed as the library's plain ints, with quality first when encoding.
        profile.setVideoQuality(22).setAudioQuality(11).setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setVisibility(View.VISIBLE);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView preview = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        // The manager draws the camera into the preview inside the aspect layout and uses software
        // video and audio encoding.
        mMediaStreamingManager = new MediaStreamingManager(this, afl, preview, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.prepare(new CameraStreamingSetting(), new MicrophoneStreamingSetting(), profile);
        mMediaStreamingManager.setStreamingStateListener(this);
        // resume opens the camera; the push itself begins only when the manager reports READY.
        mMediaStreamingManager.resume();
        // Set only after the manager is prepared, so the lifecycle methods never reach a
        // half-built manager.
        isOnAir = true;
    }

    /** Leaving ends the broadcast as the audio room does, with the video room's type. */
    private void stopLive() {
        // Cleared before stopping, so a READY that comes after this cannot start streaming again.
        isOnAir = false;
        mMediaStreamingManager.stopStreaming();
        mMediaStreamingManager.destroy();
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("type", "1");
        params.put("uid", Common.getUID(context));
        // The response is ignored; leaving does not wait for the server.
        HttpUtil.post("https://api.service.example/api/new/over/live/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        final String status;
        switch (streamingState) {
            case READY:
                // start streaming when READY
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnAir) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
                status = "直播准备中";
                break;
            case CONNECTING:
                status = "直播连接中";
                break;
            case STREAMING:
                status = "直播live";
                break;
            default:
                // Other states return early, so the label keeps the last status shown.
                return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_live_status.setText(status);
            }
        });
    }

    /** The room's host, online count, mute flag and the chat since the last poll. */
    private void getMsgInfo() {
        // Skips ticks while a request is pending: a reply that takes 2.5 s makes the ticks at 1 s
        // and 2 s return here, and the next poll starts at 3 s.
        if (!flg) {
            return;
        }
        flg = false;
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", Common.getUID(context));
        params.put("stamp", stamp_last);
        HttpUtil.post("https://api.service.example/api/new/live/current_msg/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (object.getInt("status") == 200) {
                        // Refreshed on every successful poll; a value of 1 blocks sending comments
                        // in onClick.
                        mute = object.getInt("mute");
                        // RobGiftMoneyDialog lets those who sent a red packet grab the others
                        preferences.edit().putInt("send_red", object.getInt("send_red")).commit();
                        // A missing key throws JSONException and skips the rest of this response;
                        // entries already appended stay, but stamp_last only covers those.
                        JSONObject other = object.getJSONObject("other_info");
                        tv_user_name.setText(other.getString("name"));
                        listen_num.setText(other.getString("online_num"));
                        iv_vip.setVisibility(other.getInt("is_vip") == 1 ? View.VISIBLE : View.GONE);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Entries are appended in server order, so stamp_last ends at the last
                        // entry's stamp.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            LiveBean liveBean = new LiveBean();
                            liveBean.setType(jsonObject.getInt("type"));
                            liveBean.setUid(jsonObject.getInt("uid"));
                            liveBean.setLive_id(jsonObject.getString("live_id"));
                            liveBean.setContent(jsonObject.getString("content"));
                            liveBean.setRedpack_id(jsonObject.getString("redpack_id"));
                            liveBean.setName(jsonObject.getString("name"));
                            liveBean.setPortrait(jsonObject.getString("portrait"));
                            liveBean.setStamp(jsonObject.getLong("stamp"));
                            liveBean.setCount(jsonObject.getInt("count"));
                            liveBean.setIs_vip(jsonObject.getInt("is_vip"));
                            list.add(liveBean);
                            stamp_last = String.valueOf(liveBean.getStamp());
                        }
                        // Redraws only when the batch brought new entries.
                        if (jsonArray.length() != 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reset after success or a JSONException here, and in onFailure, so one bad reply
                // does not stop later polls.
                flg = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                flg = true;
            }
        });
    }

    /** 评论 */
    private void startComment(String content) {
        // Posts a comment; the comment is not added to list here, since list grows only from
        // polls.
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", Common.getUID(context));
        // type:1-->点赞 2-->评论 3-->分享
        params.put("type", "2");
        params.put("content", content);
        HttpUtil.post("https://api.service.example/api/new/live/praise_comment_share/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (object.getInt("status") != 200) {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.speak:
                // Checks in order: logged in, then not muted, then text not blank after trimming.
                if (!MainActivity.isLogin) {
                    toLogin();
                } else if (mute == 1) {
                    showToast("您已被禁言。");
                } else if (TextUtils.isEmpty(edit_text.getText().toString().trim())) {
                    showToast("评论不能为空");
                } else {
                    startComment(edit_text.getText().toString().trim());
                    // The field is cleared as soon as the request is sent, without waiting for the
                    // reply.
                    edit_text.setText("");
                }
                break;
            case R.id.share_btn:
                if (MainActivity.isLogin) {
                    // The loading view stays up until hideProgress runs; the share picture is
                    // built on a worker thread so the UI thread stays free.
                    rl_loading.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NewShareAction shareAction = new NewShareAction(context, NewStreamingBaseActivity.this);
                            // The share text is share_doc followed directly by share_url.
                            shareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                        }
                    }).start();
                } else {
                    toLogin();
                }
                break;
            case R.id.btn_send_red:
                if (MainActivity.isLogin) {
                    // Each click makes a new dialog and replaces the reference, so the payment
                    // broadcast closes the latest one.
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Touches outside do not close it; it closes through its own controls or the
                    // payment broadcast.
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                } else {
                    toLogin();
                }
                break;
        }
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        // Opens the login screen in its login mode.
        intent.putExtra("login_register", "login");
        startActivity(intent);
    }

    private void showToast(final String msg) {
        // Posted to the UI thread, so it can be called from HTTP callbacks and worker threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Changes a view, so it must be called on the UI thread.
     */
    public void hideProgress() {
        rl_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the creator on air has a manager to resume; viewers skip this.
        if (isOnAir) {
            mMediaStreamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOnAir) {
            // Pauses the camera and push while the screen is hidden.
            mMediaStreamingManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the loop first, so no new poll starts after destroy; a request already in flight
        // can still answer.
        mHandler.removeCallbacks(liveLoop);
        if (isOnAir) {
            // Ends the push, frees the manager and tells the server the broadcast is over.
            stopLive();
        }
        // Called for creators as well as viewers, even though a creator's player was never given a
        // path.
        mVideoView.stopPlayback();
        unregisterReceiver(myBroadcastReceiver);
    }
}
