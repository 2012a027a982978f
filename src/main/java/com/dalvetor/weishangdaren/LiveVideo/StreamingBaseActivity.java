/*
 * Runs the broadcaster's side of a live video session, with camera streaming through the pldroid
 * CameraStreamingManager and an overlaid chat list, audience avatar strip and gift animation.
 * onCreate reads the intent extras, parses the stream JSON, wires the views and starts one Timer
 * that polls chat every 3 s and audience avatars every 10 s. The manager's state callbacks update
 * the status label, and once the manager is ready they queue start or stop on mHandler with a 50
 * ms delay. Chat polling and pull-to-refresh share the first_stamp and last_stamp cursors.
 * Stopping, the close button and onDestroy all post a delete-stream request.
 * mCameraStreamingManager and mShutterButton are never assigned in this class, so both must be set
 * before onResume or any state callback runs.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.LiveVideo.ui.RotateLayout;
import com.dalvetor.weishangdaren.LiveVideoPlayer.LiveVideoPlayerActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterLayout;
import com.dalvetor.weishangdaren.util.Common;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.streaming.CameraStreamingManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the preview-gesture, session and state listeners of the streaming library, plus click
 * and soft-keyboard listeners, so this one activity receives every event that drives the broadcast
 * screen.
 */
public class StreamingBaseActivity extends Activity implements
        CameraPreviewFrameView.Listener,
        CameraStreamingManager.StreamingSessionListener,
        CameraStreamingManager.StreamingStateListener, View.OnClickListener,
        LoginAndRegisterLayout.KeyBordStateListener {

    private static final String TAG = "StreamingBaseActivity";
    private Context context;

    protected CameraStreamingManager mCameraStreamingManager;

    /**
     * Message codes handled by mHandler. Start and stop are protected so subclasses can post them,
     * while zoom and mute are only queued from this class.
     */
    protected static final int MSG_START_STREAMING = 0;
    protected static final int MSG_STOP_STREAMING = 1;
    private static final int MSG_SET_ZOOM = 2;
    private static final int MSG_MUTE = 3;

    /**
     * Mirrors whether streaming is on. It is set by the start and stop paths, cleared in onPause,
     * and reassigned on the UI thread by setShutterButtonPressed.
     */
    protected boolean mShutterButtonPressed = false;

    /**
     * Current mute state, flipped each time MSG_MUTE is handled and then pushed to the manager and
     * the mute button label.
     */
    private boolean mIsNeedMute = false;

    protected Button mShutterButton;
    protected RotateLayout mRotateLayout;
    protected TextView mSatusTextView;
    protected Button mMuteButton;
    private ImageButton chat_btn, livevideo_close_btn;
    protected EditText editText_liveVideo;
    protected Button btn_send_live_video;
    private HorizontalScrollView horizontalScrollView_live_video;
    protected LinearLayout present_layout;
    private PresentView present_live_video_1, present_live_video_2;
    private PresentView presentView;
    protected RelativeLayout full_screen_layout;
    private LinearLayout layout_audience_live_video;
    protected WebView webView;
    private ImageView image_live_video, image_host_live_video;
    private TextView text_live_number, text_live_status;
    protected TextView text1, text2, text3, text4, text5;
    protected ImageView image1, image2, image3, image4, image5;
    private LiveVideoScrollView scrollView_live_video;
    protected LinearLayout layout_message_live_video;
    private LoginAndRegisterLayout live_video_layout;
    private LinearLayout chat_edit_Layout;
    private MessageManager messageManager;
    private float height, width;

    /**
     * Parsed from the "stream_json_str" extra, and its hub, id and title keys are read when
     * starting and deleting the stream. It stays null if parsing fails in onCreate.
     */
    protected JSONObject mJSONObject;

    // log 界面内容
    protected String mStatusMsgContent = "CONNECTING";
    /**
     * Only appended to here, with an IOERROR or DISCONNECTED line added by onStateChanged.
     */
    protected String mLogContent = "\n";

    /**
     * True from the manager's state 1 until onPause. Taps and zoom gestures are ignored while it
     * is false.
     */
    protected boolean mIsReady = false;
    protected boolean isEncOrientationPort = true;

    /**
     * mCurrentZoom is the zoom index last computed from a pinch, in the range 0 to mMaxZoom.
     * mMaxZoom is read from the manager when it reports ready.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    /**
     * Minimum gap between zoom updates. Only one MSG_SET_ZOOM is queued per window, and it applies
     * whatever mCurrentZoom holds when it fires.
     */
    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33; // 30fps?

    /**
     * Room key from the "LB_MARK" extra. It is passed to every message, audience and send request.
     */
    protected String lb_mark;
    private String host_logo;

    /**
     * Holds the MessageView rows in the same order as layout_message_live_video. Refreshing
     * inserts at index 0 and polling appends at the end.
     */
    private List<MessageView> messageViewList = new ArrayList<>();
    /**
     * last_stamp is the poll cursor, the stamp of the newest message shown. first_stamp is the
     * pull-to-refresh cursor, the stamp of the oldest message shown. Zero means no message has set
     * the cursor yet.
     */
    private long last_stamp = 0;
    private long first_stamp = 0;
    private Timer timer;
    /**
     * Cursors for the audience avatar poll, kept as doubles. Only last_stamp_logo is sent with the
     * request.
     */
    private double last_stamp_logo = 0;
    private double first_stamp_logo = 0;
    private Timer timer_scrollview;
    /**
     * Set false while the chat list is being scrolled and true when scrolling stops. It decides
     * whether the delayed auto-scroll still fires.
     */
    public boolean isScrollToDown = true;
    /**
     * Sender name and avatar from the "NAME" and "HEAD_IMG" extras, attached to every chat message
     * this user sends.
     */
    private String name = "", headimg = "";

    /**
     * Bound to the main looper, so each case runs on the UI thread unless it spawns its own
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_STREAMING:
                    // The start call and the preference write run on a separate thread. Button
                    // updates inside still reach the UI through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setShutterButtonEnabled(false);
                            boolean res = mCameraStreamingManager.startStreaming();
                            // The flag is optimistically set true and reverted only when
                            // startStreaming returns false. The button stays disabled on success
                            // until a state callback re-enables it.
                            mShutterButtonPressed = true;
                            Log.i(TAG, "res:" + res);
                            if (!res) {
                                mShutterButtonPressed = false;
                                setShutterButtonEnabled(true);
                            }
                            setShutterButtonPressed(mShutterButtonPressed);
                            try {
                                // The stream's hub, id and title are saved after every start
                                // attempt, whether or not it succeeded.
                                SharedPreferences sp = getSharedPreferences("qiniuKey", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("hub", mJSONObject.getString("hub"));
                                editor.putString("id", mJSONObject.getString("id"));
                                editor.putString("title", mJSONObject.getString("title"));
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                // On success the button stays disabled until state 4 re-enables it. On failure it
                // is marked pressed again because the stream is still running. The delete-stream
                // request is sent in both cases.
                case MSG_STOP_STREAMING:
                    setShutterButtonEnabled(false);
                    boolean res = mCameraStreamingManager.stopStreaming();
                    if (!res) {
                        mShutterButtonPressed = true;
                        setShutterButtonEnabled(true);
                    }
                    setShutterButtonPressed(mShutterButtonPressed);
                    deletestream();
                    break;
                case MSG_SET_ZOOM:
                    mCameraStreamingManager.setZoomValue(mCurrentZoom);
                    break;
                case MSG_MUTE:
                    // Flipped before calling mute, so the value passed to the manager is the new
                    // state. The button label follows from updateMuteButtonText.
                    mIsNeedMute = !mIsNeedMute;
                    mCameraStreamingManager.mute(mIsNeedMute);
                    updateMuteButtonText();
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Keeps the display awake during the broadcast. onPause clears this flag and onResume sets
        // it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // Set screen orientation
        isEncOrientationPort = true;
        // The orientation is locked to portrait, matching isEncOrientationPort set just above.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_camera_streaming);

        // All five extras are read as strings and may be null. A null or malformed JSON string
        // leaves mJSONObject null.
        String streamJsonStrFromServer = getIntent().getStringExtra("stream_json_str");
        lb_mark = getIntent().getStringExtra("LB_MARK");
        host_logo = getIntent().getStringExtra("HOST_LOGO");
        name = getIntent().getStringExtra("NAME");
        headimg = getIntent().getStringExtra("HEAD_IMG");
        try {
            mJSONObject = new JSONObject(streamJsonStrFromServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMuteButton = (Button) findViewById(R.id.mute_btn);
        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mute message already in the queue swallows extra clicks, so a fast double tap
                // toggles only once.
                if (!mHandler.hasMessages(MSG_MUTE)) {
                    mHandler.sendEmptyMessage(MSG_MUTE);
                }
            }
        });
        // Sets the initial "mute" label now that mMuteButton exists, since updateMuteButtonText
        // skips a null button.
        updateMuteButtonText();

        editText_liveVideo = (EditText) findViewById(R.id.edit_live_video);
        btn_send_live_video = (Button) findViewById(R.id.btn_send_live_video);
        // Each send first plays the gift fly-in animation, then posts the typed text as a chat
        // message.
        btn_send_live_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImage();
                sendMessage();

            }
        });

        chat_edit_Layout = (LinearLayout) findViewById(R.id.chat_edit_Layout);
        chat_btn = (ImageButton) findViewById(R.id.chat_btn);
        livevideo_close_btn = (ImageButton) findViewById(R.id.livevideo_close_btn);
        // 软键盘
        live_video_layout = (LoginAndRegisterLayout) findViewById(R.id.live_video_layout);
        // This activity receives the show and hide events of the soft keyboard in stateChange,
        // which swaps the input row and the buttons.
        live_video_layout.setKeyBordStateListener(this);

        chat_btn.setOnClickListener(this);
        livevideo_close_btn.setOnClickListener(this);

        layout_message_live_video = (LinearLayout) findViewById(R.id.layout_message_live_video);
        layout_audience_live_video = (LinearLayout) findViewById(R.id.layout_audience_live_video);
        scrollView_live_video = (LiveVideoScrollView) findViewById(R.id.scrollView_live_video);
        image_live_video = (ImageView) findViewById(R.id.image_live_video);
        image_host_live_video = (ImageView) findViewById(R.id.image_host_live_video);
        text_live_status = (TextView) findViewById(R.id.text_live_status);
        text_live_number = (TextView) findViewById(R.id.text_live_number);
        horizontalScrollView_live_video = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_live_video);
        full_screen_layout = (RelativeLayout) findViewById(R.id.full_screen_layout);


        // Pull-to-refresh on the chat area loads older messages through refreshMessage. The header
        // pads 20 dp above and below and draws the fixed string given to it.
        final PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, Common.dip2px(context, 20), 0, Common.dip2px(context, 20));
        header.initWithString("KUOSANYUN");

        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content is already at its top, as decided by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshMessage runs 1.5 s after the pull begins. refreshComplete then closes the
                // header over the 1500 ms set above, without waiting for the request's answer.
                ptrFrameLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshMessage();
                        ptrFrameLayout.refreshComplete();

                    }
                }, 1500);
            }
        });

        // One Timer carries both polls. Its tasks run on the Timer thread, so each one hops to the
        // UI thread before touching views. The Timer is cancelled in onDestroy.
        timer = new Timer();
     java.util.TimerTask   timerTask = new java.util.TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMessage();
                    }
                });
            }
        };

        java.util.TimerTask    timerTask_1 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAudienceHeadImage();

                    }
                });
            }
        };

        // Both polls start at once. Chat repeats every 3000 ms and the audience strip every 10000
        // ms.
        timer.schedule(timerTask, 0, 3000);
        timer.schedule(timerTask_1, 0, 10000);

        scrollView_live_video.setOnScrollListener(new LiveVideoScrollView.OnScrollListener() {
                                                      @Override
                                                      public void onScrollChanged(int l, int t, int oldl, int oldt) {
                                                      }

                                                      @Override
                                                      public void onScrolling() {
                                                          Log.e("xie", "onScrolling");
                                                          // While the user is scrolling, automatic scrolling
                                                          // to the newest message is switched off.
                                                          isScrollToDown = false;
                                                          isScrollToDown_default = false;
                                                      }

                                                      @Override
                                                      public void onScrollStopped() {
                                                          Log.e("xie", "onScrollStopped");
                                                          // After scrolling stops, a jump back to the bottom
                                                          // is scheduled 10 s later. It fires only if no
                                                          // scroll has since cleared isScrollToDown, and it
                                                          // then turns automatic scrolling back on for new
                                                          // messages.
                                                          isScrollToDown = true;
                                                          scrollView_live_video.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  if (isScrollToDown == true) {
                                                                      Log.e("xie", "onScrollStopped——10");
                                                                      scrollToDown();
                                                                      isScrollToDown_default = true;
                                                                  }
                                                              }
                                                          }, 10000);

                                                      }
                                                  }
        );

        // Loads the host's avatar from the "HOST_LOGO" extra into the header image.
        showImage.show_Circle(host_logo, image_host_live_video, false, false, 0);


    }

    /**
     * Builds a type-1 message from the trimmed input with the current user's uid, avatar and name,
     * then empties the input. An empty string is passed on as is.
     */
    private void sendMessage() {
        String uid = com.dalvetor.weishangdaren.activitys.Common.getUID(context);

        String content = editText_liveVideo.getText().toString().trim();

        MessageManager msg = new MessageManager(context);
        msg.sendMeeage(lb_mark, uid, 1, content, "", "", headimg, name);
        editText_liveVideo.setText("");
    }

    /**
     * Loads messages older than first_stamp, with flag "1", and prepends them to the list. One
     * MessageManager is created per call and its listener renders the reply.
     */
    private void refreshMessage() {
        MessageManager messageManager = new MessageManager(context, new MessageManager.MessageListener() {
            @Override
            public void getMessage(final LiveVideoMessage message) {
                final ArrayList<LiveVideoMessage.MSG> msgs = message.getMsg();
                // The reply is walked from its last item to its first, inserting each at index 0,
                // so the final order matches the reply. For example, items A, B, C are inserted as
                // C, then B, then A, leaving A, B, C above the rows already shown.
                for (int i = msgs.size() - 1; i > -1; i--) {
                    final MessageView messageView = new MessageView(context);
                    final LiveVideoMessage.MSG msg = msgs.get(i);
                    // Each row is the sender name plus ": " in blue, followed by white text that
                    // is the content for type 1, the description for type 2 and the material field
                    // for any other type.
                    Spannable WordToSpan = new SpannableString(msg.getName() + ": ");
                    WordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.setText(WordToSpan);
                    Spannable WordToSpan1 = null;
                    switch (msg.get_type()) {
                        case 1:
                            WordToSpan1 = new SpannableString(msg.getContent());
                            break;
                        case 2:
                            WordToSpan1 = new SpannableString(msg.getDescription());
                            break;
                        default:
                            WordToSpan1 = new SpannableString(msg.material);
                    }
                    WordToSpan1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.append(WordToSpan1);
                    showImage.show_Circle(msg.getHeadimg(), messageView.image1, true, true, 0);
                    messageViewList.add(0, messageView);
                    layout_message_live_video.addView(messageView, 0);
                    // The item at index 0 is inserted last and sits at the top, so its stamp
                    // becomes the new cursor for the next refresh.
                    if (i == 0) {
                        first_stamp = msg.getStamp();
                    }

                }
                if (msgs.size() > 0) {
                    scrollView_live_video.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls to the last row of this batch, the one just above the rows
                            // shown before the refresh, so the view stays where the reader was.
                            // The post waits for layout so getY is set.
                            scrollView_live_video.smoothScrollTo(0, (int) messageViewList.get(msgs.size() - 1).getY());
                        }
                    });

                }


            }
        });

        messageManager.requestMeeage(lb_mark, first_stamp, "1");
    }

    /**
     * Polls for messages newer than last_stamp and appends them. It is called every 3 s from the
     * Timer on the UI thread.
     */
    private void getMessage() {
        MessageManager messageManager = new MessageManager(context, new MessageManager.MessageListener() {
            @Override
            public void getMessage(final LiveVideoMessage message) {
                ArrayList<LiveVideoMessage.MSG> msgs = message.getMsg();
                for (int i = 0; i < msgs.size(); i++) {
                    final MessageView messageView = new MessageView(context);
                    LiveVideoMessage.MSG msg = msgs.get(i);
                    Spannable WordToSpan = new SpannableString(msg.getName() + ": ");
                    WordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, WordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.setText(WordToSpan);
                    Spannable WordToSpan1 = null;
                    switch (msg.get_type()) {
                        case 1:
                            WordToSpan1 = new SpannableString(msg.getContent());
                            break;
                        case 2:
                            WordToSpan1 = new SpannableString(msg.getDescription());
                            break;
                        default:
                            WordToSpan1 = new SpannableString(msg.material);
                    }
                    WordToSpan1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, WordToSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.text1.append(WordToSpan1);
                    showImage.show_Circle(msg.getHeadimg(), messageView.image1, false, false, 0);
                    messageViewList.add(messageView);
                    layout_message_live_video.addView(messageView);

                    // With stamps 10, 11 and 12, last_stamp becomes 12, and first_stamp becomes 10
                    // only if it was still 0. With a single message, index 0 is also the last, so
                    // only last_stamp moves.
                    if (i == msgs.size() - 1) {
                        last_stamp = msg.getStamp();

                    } else if (i == 0 && first_stamp == 0) {
                        first_stamp = msg.getStamp();
                    }
                    // Each appended row triggers a posted full scroll to the bottom, unless the
                    // user has scrolled and automatic scrolling is paused.
                    if (isScrollToDown_default) {
                        scrollToDown();
                    }
                }


            }
        });
        messageManager.requestMeeage(lb_mark, last_stamp, "");
    }


    /**
     * Plays the gift animation. A PresentView is centred vertically, slides in from 800 px left
     * while fading in over 1 s, then 3 s later flies toward image_live_video.
     */
    private void showImage() {
        final PresentView presentView = new PresentView(context);
        //增加一个View视图到屏幕的指定位置上，该视图与parent(该视图所在的Activity)的Context相同
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout takes as TRUE for a verb rule such as CENTER_VERTICAL.
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        full_screen_layout.addView(presentView, params);


        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(presentView, "alpha", 0, 1);
        //还有运动路线
        ObjectAnimator animX = ObjectAnimator.ofFloat(presentView, "translationX", -800, 0);
        animX.setInterpolator(new DecelerateInterpolator());

        animSet.setDuration(1000);
        animSet.playTogether(animX, alpha);
        animSet.start();
        // This Handler binds to the calling thread's looper. That thread is the UI thread when the
        // call comes from the send button, so the inner runOnUiThread runs at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet animSet = new AnimatorSet();
                        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(presentView, "alpha", 1, 0);

                        // The second phase moves the view to 200 px left of image_live_video's
                        // position, shrinks it to one tenth and fades it out, all over 1 s.
                        ObjectAnimator animX = ObjectAnimator.ofFloat(presentView, "x", image_live_video.getX() - 200);
                        ObjectAnimator animY = ObjectAnimator.ofFloat(presentView, "y", image_live_video.getY());
                        Log.e("xie", "image_live_video.getX()" + image_live_video.getX() + "image_live_video.getY()" + image_live_video.getY());

                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(presentView, "scaleX", 1, 0.1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(presentView, "scaleY", 1, 0.1f);

                        animX.setInterpolator(new DecelerateInterpolator());

                        animSet.setDuration(1000);
                        animSet.playTogether(animX, animY, scaleX, scaleY, alphaEnd);
                        animSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // When the fly-out ends the gift view is removed, the target image
                                // is loaded, and only from then do clicks on image_live_video open
                                // the red packet dialog in onClick.
                                full_screen_layout.removeView(presentView);
                                showImage.show_Circle("http://www.0739i.com.cn/data/attachment/portal/201603/09/120158ksjocrjsoohrmhtg.jpg", image_live_video, false, false, 0);
                                image_live_video.setOnClickListener(StreamingBaseActivity.this);

                                AnimatorSet animSet = new AnimatorSet();
                                ObjectAnimator alpha = ObjectAnimator.ofFloat(presentView, "alpha", 0, 1);
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(presentView, "scaleX", 0.5f, 1);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(presentView, "scaleY", 0.5f, 1);

                                animSet.setDuration(500);
                                animSet.playTogether(scaleX, scaleY, alpha);

                            }
                        });
                        animSet.start();

                    }
                });

            }
        }, 3000);
    }

    /**
     * Polls audience avatars newer than last_stamp_logo every 10 s, appends each as a 100×100 px
     * image with 10 px margins, and shows the count from the reply.
     */
    private void getAudienceHeadImage() {
        MessageManager messageManager = new MessageManager(context, new MessageManager.AudienceListener() {
            @Override
            public void getAudience(final AudienceBean bean) {
                ArrayList<AudienceBean.AudienceInfo> audienceInfos = bean.getInfo();
                for (int i = 0; i < audienceInfos.size(); i++) {

                    final ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.setMargins(10, 10, 10, 10);
                    showImage.show_Circle(audienceInfos.get(i).getHeadimgurl(), imageView, false, false, 0);

                    layout_audience_live_video.addView(imageView, layoutParams);
                    if (i == audienceInfos.size() - 1) {
                        // The last item's stamp becomes the cursor for the next poll, so each
                        // avatar is appended only once as long as stamps increase.
                        last_stamp_logo = audienceInfos.get(i).getStamp();

                    } else if (i == 0 && first_stamp == 0) {
                        first_stamp_logo = audienceInfos.get(i).getStamp();
                    }

                }

                text_live_number.setText(bean.getData().getCount() + "");
            }
        });
        messageManager.getHeadImage(lb_mark, last_stamp_logo, "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mCameraStreamingManager must already be set here, because this class never assigns it.
        mCameraStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping mIsReady and the pressed flag makes taps and zoom no-ops until the manager
        // reports ready again after resume.
        mIsReady = false;
        mShutterButtonPressed = false;
        mCameraStreamingManager.pause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops both polls before the manager is torn down and the stream
        // deleted on the server.
        timer.cancel();
        mCameraStreamingManager.destroy();
        deletestream();
    }

    /////////////////////////////////////////////////////////////////////
    ///////////////////////前台事件回调////////////////////////////////
    /////////////////////////////////////////////////////////////////////
    @Override
    public void onStateChanged(int state, Object extra) {
        Log.i(TAG, "onStateChanged state:" + state);
        // Maps the manager's numeric states to status text. State 1 also records mIsReady and the
        // max zoom and queues a start. States 3, 4 and 5 re-enable the shutter button, and only 3
        // and 4 set its pressed state.
        switch (state) {
            case -1:
                mStatusMsgContent = getString(R.string.string_state_ready);
                break;
            case 0:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case 1:
                mIsReady = true;
                mMaxZoom = mCameraStreamingManager.getMaxZoom();
                mStatusMsgContent = getString(R.string.string_state_ready);
                startStreaming();
                break;
            case 2:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case 3:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(true);
                break;
            case 4:
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(false);
                break;
            case 5:
                mLogContent += "IOERROR\n";
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                break;
            case 14:
                mLogContent += "DISCONNECTED\n";
                break;
            case 17:
                Log.e(TAG, "Open Camera Fail. id:" + extra);
                break;
            default:
                break;
        }
        // Runs on the UI thread because this callback may come from another thread. The label
        // changes only when the resource string equals one of the three words compared, otherwise
        // it keeps its last text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mStatusMsgContent.equals("STREAMING")) {
                    text_live_status.setText("直播live");
                } else if (mStatusMsgContent.equals("READY")) {
                    text_live_status.setText("直播准备中");
                } else if (mStatusMsgContent.equals("CONNECTING")) {
                    text_live_status.setText("直播连接中");
                }

            }
        });
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        Log.i(TAG, "onStateHandled state:" + state);
        // Returning false reports that this class took no action for the state.
        return false;
    }

    /**
     * Updates both the flag and the button on the UI thread, so callers on any thread can use it.
     * mShutterButton must be set before it runs.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
                mShutterButton.setPressed(pressed);
            }
        });
    }

    /**
     * Focusable, clickable and enabled are toggled together so the disabled button ignores both
     * touch and focus.
     */
    protected void setShutterButtonEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButton.setFocusable(enable);
                mShutterButton.setClickable(enable);
                mShutterButton.setEnabled(enable);
            }
        });
    }

    protected void startStreaming() {
        // Clears every pending message and runnable on mHandler, pending zoom and mute included,
        // so only the latest start or stop fires after 50 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    protected void stopStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        // When audio recording fails, it switches to the software video encoder and tries to start
        // again. Returning true marks the failure as handled.
        mCameraStreamingManager.updateEncodingType(CameraStreamingManager.EncodingType.SW_VIDEO_CODEC);
        mCameraStreamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        Log.i(TAG, "onRestartStreamingHandled");
        // Restarts in place and reports the manager's own result as whether the restart was
        // handled.
        return mCameraStreamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        // Taps count only once the camera is ready. The focus indicator is attached on the first
        // tap, then focus is asked for at the tapped point.
        if (mIsReady) {
            setFocusAreaIndicator();
            mCameraStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mCameraStreamingManager.isZoomSupported()) {
            // The pinch factor scales the maximum zoom and is clamped to 0..mMaxZoom. For example,
            // with mMaxZoom 40, a factor of 0.5 gives 20, 1.2 gives 48 which becomes 40, and -0.1
            // gives 0.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            // Returns true only when this call queued the update. While one is already pending,
            // the new value is stored and picked up by that message, and false is returned.
            if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS);
                return true;
            }
        }
        return false;
    }

    protected void setFocusAreaIndicator() {
        // The null check makes this a one-time setup, so the layout is registered with the manager
        // only once.
        if (mRotateLayout == null) {
            mRotateLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            mCameraStreamingManager.setFocusAreaIndicator(mRotateLayout,
                    mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    private void updateMuteButtonText() {
        if (mMuteButton != null) {
            mMuteButton.setText(mIsNeedMute ? "unmute" : "mute");
        }
    }

    private void deletestream() {
        // Asks the server to delete this stream, sending hub and id from mJSONObject and the
        // current uid. If a JSON key is missing, the parameters added before it are still sent.
        // Either result is reported with a toast.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.liveapp.example/api/delete/stream/";
        RequestParams params = new RequestParams();
        try {
            params.put("hub", mJSONObject.getString("hub"));
            params.put("id", mJSONObject.getString("id"));
            params.put("uid", com.dalvetor.weishangdaren.activitys.Common.getUID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                showToast("删除成功");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }


    void showToast(final String msg) {
        // The HTTP callbacks may arrive off the UI thread, so the toast is always posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(StreamingBaseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /////////////////////////////////////////////////////////////////////
    ///////////////////////////////点击事件////////////////////////////
    /////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //红包
            case R.id.image_live_video:
                showToast("领取红包啦!!");
                RedPacketDialog redPacketDialog = new RedPacketDialog(context);
                redPacketDialog.show();
                break;

            case R.id.chat_btn:
                chat_edit_Layout.setVisibility(View.VISIBLE);
                chat_btn.setVisibility(View.GONE);
                livevideo_close_btn.setVisibility(View.GONE);
                // Making the input focusable and requesting focus before toggling the soft
                // keyboard lets the keyboard open on the input. The keyboard's appearance then
                // reaches stateChange.
                editText_liveVideo.setFocusable(true);
                editText_liveVideo.setFocusableInTouchMode(true);
                editText_liveVideo.requestFocus();

                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.livevideo_close_btn:
                // Deletes the stream on the server, opens the player screen and finishes.
                // onDestroy then runs its own cleanup, including another delete request.
                deletestream();
                startActivity(new Intent(context, LiveVideoPlayerActivity.class));
                finish();
                break;
        }

    }

    //自动滚动到底
    private void scrollToDown() {
        // The full scroll is posted so it runs after rows just added have been laid out.
        scrollView_live_video.post(new Runnable() {
            @Override
            public void run() {
                scrollView_live_video.fullScroll(View.FOCUS_DOWN);
            }

        });
    }

    //获得焦点的时候显示发送布局
    @Override
    public void stateChange(int state) {
        // A hidden keyboard brings back the chat and close buttons; a shown one brings the input
        // row instead.
        switch (state) {
            case LoginAndRegisterLayout.KEYBORAD_HIDE:
                chat_edit_Layout.setVisibility(View.GONE);
                chat_btn.setVisibility(View.VISIBLE);
                livevideo_close_btn.setVisibility(View.VISIBLE);
                break;
            case LoginAndRegisterLayout.KEYBORAD_SHOW:
                chat_edit_Layout.setVisibility(View.VISIBLE);
                chat_btn.setVisibility(View.GONE);
                livevideo_close_btn.setVisibility(View.GONE);
                break;
        }
    }

    private long currentTime = 0;
    private long lastTime = 0;
    /**
     * Read by getMessage to decide whether new rows scroll the list to the bottom. It is cleared
     * while the user scrolls and set again 10 s after scrolling stops, if no further scroll
     * intervened.
     */
    private boolean isScrollToDown_default = true;

}
