/*
 * Runs a course-editing screen where the user builds an ordered list of voice clips and images,
 * each held as a Gson JsonObject in mList. On start it loads the course body from the server into
 * mList and shows it through the inner Adapter. Pressing and holding the voice button records to a
 * local .m4a file under a 60-second countdown, which a Timer drives by posting ticks to the
 * handler. A finished recording or a cropped photo is uploaded to Qiniu storage with a token
 * fetched from the server, then appended to mList, and CommitData posts the whole list back as the
 * new course body. Playback of listed clips shares one MediaPlayer field, and the playing row's
 * position is kept in shared preferences under "isStart".
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.accounting.ui.ImageActivity;
import com.dalvetor.weifenshenduokai.ui.CropImageActivity;
import com.dalvetor.weifenshenduokai.util.CheckAudioPermission;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音页面
 */
public class RecordingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rlTitle;
    /**
     * Non-null only while a recording is live: Recording_voice sets it, and it is cleared by
     * voice_stop, the short-press branch, ACTION_CANCEL, a failed prepare or onDestroy. The touch
     * handler tests it to know whether there is anything to stop.
     */
    private MediaRecorder mRecorder;
    /**
     * Set on each press and cleared on release or in stopCountdown.
     */
    private boolean IsRecording = false;//是否在录取
    private TextView recording_time;
    /**
     * Seconds left in the countdown. Each press resets it to 60, and handler message 1 decrements
     * it once per timer tick.
     */
    private int i = 60;
    private TimerTask task;
    private LinearLayout ll_recording;
    /**
     * StartTime is taken just before MediaRecorder.start and EndTime on finger release.
     * durationTime is their difference in milliseconds, or a fixed 60000 when the countdown runs
     * out, and it becomes the "duration" of the uploaded clip.
     */
    private long StartTime, EndTime, durationTime = 0;
    /**
     * Created on each press and cancelled and nulled on release, timeout, gesture cancel or
     * destroy, so a non-null value means a countdown is running.
     */
    private Timer timer;
    private ImageView iv_voice, iv_left, iv_right, iv_pick, animation_point;
    private ListView lv_list;
    private PopupWindow popWnd;
    private TextView tv_center;
    private Adapter adapter;
    private String title;
    private SharedPreferences sp;
    private AlertDialog dialog;
    /**
     * Set just before the list is refreshed after an image upload, so that setData shows the
     * in-memory cropped bitmap once for the newest row instead of loading it from its link.
     */
    private boolean isCommint = false;
    /**
     * One inflated row view per list position, shared between the adapter and Recording_voice.
     * Playback code looks up the currently playing row here, using the position saved under
     * "isStart", to reset its icons.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Closes this screen when another component broadcasts the train-submit action; onCreate
     * registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.ws.train.submit")) {
                finish();
            }
        }
    };
    /**
     * Created while the activity is constructed, so it runs on the main thread; the Timer's
     * background thread sends it messages instead of touching views itself.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 1 is the once-per-second countdown tick. The timer fires first with zero
                // delay, so the first tick immediately turns 60 into 59 and the label shows "59s".
                // After 59 more ticks, about 59 seconds later, i reaches 0 and the branch below
                // ends the recording.
                case 1:
                    i--;
                    if (i > 0) {
                        recording_time.setText(Integer.toString(i) + "s");//倒数时间
                        System.out.println("shijian1:" + i);
                    } else if (i == 0) {//倒计时为0，停止录取
                        // Cancelling here prevents any further ticks from driving i below zero.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ll_recording.setVisibility(View.GONE);
                        // A recording ended by the countdown is given a fixed 60000 ms rather than
                        // a measured length, then stopped and uploaded at once.
                        durationTime = 60000;
                        voice_stop(durationTime);
                        iv_voice.setSelected(false);
                        iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));

                    }
                    break;
                // Message 132 is sent 500 ms after a long enough release. It stops the recorder
                // and uploads, using the durationTime field as it stands when the message is
                // handled.
                case 132:
                    voice_stop(durationTime);
                    break;
            }
        }
    };
    /**
     * Requested together; the permission code indexes them as 0 for camera and 1 for audio.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * The ordered course body. Each entry has "type" 2 for an image or 3 for a voice clip, plus
     * its link and metadata. The Adapter holds this same list object, so appends and removals here
     * show up on the next notifyDataSetChanged.
     */
    private List<JsonObject> mList;
    private String bitmap_path;
    /**
     * The last cropped image. setData uses it for the one-off preview, and the image upload
     * callback reads its width and height.
     */
    private Bitmap bitmap_crop;
    /**
     * Comes from the launching intent and is sent with every load and commit.
     */
    String courserId;
    /**
     * File the camera is told to write; it is later handed to the crop screen as its path.
     */
    private String tempPhotoPath;

    /* 图库 */
    public static final int REQ_CODE_GALLERY = 201;
    /* 剪切 */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /* 拍照 */
    public static final int REQ_CODE_CAMERA = 203;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Passed to the camera as EXTRA_OUTPUT and later forwarded to the crop screen.
     */
    public Uri mCameraImageUri;
    /**
     * Extra key under which readLocalImage passes the picked image Uri to CropImageActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);

        mList = new ArrayList<JsonObject>();

        CheckAudioPermission.getRecordState();
        // Runtime permission checks exist only from API 23. A value of 0 is
        // PackageManager.PERMISSION_GRANTED, so any other value for camera or audio opens the
        // request dialog while the rest of setup continues underneath it.
        if (Build.VERSION.SDK_INT >= 23) {
            int state1 = ContextCompat.checkSelfPermission(this, permissions[0]);
            int state2 = ContextCompat.checkSelfPermission(this, permissions[1]);
            if (state1 != 0 || state2 != 0) {
                showDialogTipUserRequestPermission(0);//权限
            }
        }

        // The course id identifies which body initdata loads and which body CommitData overwrites.
        courserId = getIntent().getStringExtra("courserId");
        Log.i("courserId---", courserId);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // initview must run before initdata, because initdata's asynchronous callback writes into
        // tv_center and lv_list.
        initview();
        initdata();
        // The receiver is registered only after the views exist; its only action is finish.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.ws.train.submit");
        registerReceiver(myBroadcastReceiver, intentFilter);
        System.out.println("title:" + title);

    }


    /**
     * Shows a non-cancelable dialog. Its positive button starts the system permission request and
     * its negative button closes the screen. Positions 0 and 1 only choose the title, and onCreate
     * passes 0.
     */
    private void showDialogTipUserRequestPermission(int permissionPosition) {

        switch (permissionPosition) {
            case 0:
                new android.app.AlertDialog.Builder(RecordingActivity.this)
                        .setTitle("相机权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRequestPermission();
                            }
                        })

                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).show();

                break;
            case 1:
                new android.app.AlertDialog.Builder(RecordingActivity.this)
                        .setTitle("录音权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startRequestPermission();
                            }
                        })

                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).show();
                break;
        }

    }


    //申请相机和录音权限
    private void startRequestPermission() {

        // Asks for camera and audio in one request; the answer arrives in
        // onRequestPermissionsResult under the same request code.
        ActivityCompat.requestPermissions(this, permissions, 20001);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the request made by startRequestPermission are handled here.
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fewer than two results, as when the request is interrupted, leaves without any
            // dialog or toast.
            if (grantResults.length < 2) {
                return;
            }
            // Each of the two results is checked on its own. A denied result whose rationale flag
            // is false can only be granted from system settings, so the settings dialog is shown;
            // a denied result with a true rationale flag closes the screen.
            if (grantResults[0] != 0) {
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    //提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();

                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }


            // Same handling for audio. When both permissions are granted, the success toast
            // appears twice, once per result.
            if (grantResults[1] != 0) {
                boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                if (!b) {
                    //提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();

                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field. Its positive button opens this app's settings page and its negative
        // button closes the screen.
        dialog = new AlertDialog.Builder(this)
                .setTitle("音频权限不可用")
                .setMessage("请在-应用设置-权限-中，允许录制音频")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();


    }


    /**
     * Opens the system App Info page for this package, identified by a "package:" Uri.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }


    /**
     * Finds the views, hides the recording prompt and wires the title and picker buttons. The
     * voice button gets a touch listener rather than a click listener, because recording lasts
     * exactly as long as the finger stays down.
     */
    private void initview() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        rlTitle = (RelativeLayout) this.findViewById(R.id.rlTitle);
        ll_recording = (LinearLayout) findViewById(R.id.ll_recording);
        iv_left = (ImageView) findViewById(R.id.iv_left1);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_pick = (ImageView) findViewById(R.id.iv_pick);
        tv_center = (TextView) findViewById(R.id.tv_center);
        animation_point = (ImageView) findViewById(R.id.animation_point);
        recording_time = (TextView) findViewById(R.id.tv_recording_time);
        ll_recording.setVisibility(View.GONE);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_pick.setOnClickListener(this);

        // Implements press-and-hold recording. Down starts the countdown and the recorder; up
        // either schedules the stop and upload or discards a short take; cancel discards the take.
        iv_voice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {


                switch (v.getId()) {
                    case R.id.iv_voice:
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                // Resetting before scheduling gives every press a full 60-second
                                // countdown.
                                i = 60;
                                timer = new Timer();
                                task = new TimerTask() {

                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                };
                                // Runs every 1000 ms with no initial delay. The task runs on the
                                // Timer thread and only posts message 1 to the handler.
                                timer.schedule(task, 0, 1 * 1000);


                                IsRecording = true;
                                Log.i("ACTION_DOWN", "ACTION_DOWN");
                                animation_point.setImageResource(R.drawable.voice_point_train);
                                AnimationDrawable ad = (AnimationDrawable) animation_point.getDrawable();
                                ad.start();
                                ll_recording.setVisibility(View.VISIBLE);
                                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_press));
                                // Recording starts after the timer is scheduled. If prepare fails,
                                // Recording_voice cancels the timer again through stopCountdown.
                                Recording_voice();

                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:// 当手指离开按钮时做的操作

                                // i > 0 skips releases that come after a timeout, because the
                                // handler has already stopped and uploaded that take. A null
                                // recorder means prepare failed or the take was already stopped.
                                if (i > 0 && mRecorder != null) {


                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }

                                    EndTime = System.currentTimeMillis();
                                    // Example: StartTime 10000 and EndTime 13500 give 3500 ms,
                                    // which passes the check below and is uploaded; a 1500 ms take
                                    // is discarded with a toast.
                                    durationTime = EndTime - StartTime;
                                    System.out.println("shijian2:" + durationTime);
                                    IsRecording = false;
                                    ll_recording.setVisibility(View.GONE);
                                    iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
                                    Log.i("ACTION_UP", "ACTION_UP");
                                    // Only takes longer than 2000 ms are kept, and they are
                                    // stopped through message 132, 500 ms later. Shorter takes are
                                    // stopped and released here with no upload.
                                    if (durationTime > 2000) {
                                        handler.sendEmptyMessageDelayed(132, 500);
                                    } else {
                                        try {
                                            // MediaRecorder.stop throws a RuntimeException when no
                                            // valid audio was captured yet. Catching it lets
                                            // release still run.
                                            mRecorder.stop();
                                        } catch (Exception e) {
                                            Log.e("Exception", e.toString());
                                        }
                                        mRecorder.release();
                                        mRecorder = null;
                                        ll_recording.setVisibility(View.GONE);
                                        Toast.makeText(getBaseContext(), "说话时间太短!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                break;

                            // The gesture was taken away from this view. The countdown is stopped
                            // and the recorder is stopped and released without any upload.
                            case MotionEvent.ACTION_CANCEL:// 当手势被取消时
                                System.out.println("动作取消");
                                stopCountdown();
                                if (mRecorder != null) {
                                    try {
                                        iv_voice.setSelected(false);
                                        iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
                                        mRecorder.stop();
                                    } catch (Exception e) {
                                        Log.e("Exception", e.toString());
                                    }
                                    mRecorder.release();
                                    mRecorder = null;
                                }
                                break;

                        }


                        break;

                }

                // Returning true for every event keeps this view receiving the rest of the
                // gesture, including ACTION_UP, which would not arrive if ACTION_DOWN were
                // declined.
                return true;
            }

        });


        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.preservation));
        iv_left.setVisibility(View.VISIBLE);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
    }

    /**
     * Fetches the course body and fills mList. The adapter is created only inside the success
     * callback, so until then other code finds adapter null.
     */
    private void initdata() {


        String url = "https://api.coursehost.example/app/course/body/";

        RequestParams params = new RequestParams();
        // The user id is read from default shared preferences under "userId".
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courserId);
        System.out.println("par:" + params.toString());

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decodes the response bytes with the platform default charset.
                String da = new String(responseBody);
                System.out.println("dasdfsd:" + da);
                try {
                    JSONObject json = new JSONObject(da);
                    int status = json.getInt("status");
                    // The title is read before the status check, so a response without "title"
                    // throws JSONException and skips the adapter setup below.
                    title = json.getString("title");
                    tv_center.setText(title);

                    // Only status 200 fills the list; for any other status, the adapter is still
                    // created over whatever mList holds.
                    if (status == 200) {
                        JSONObject datajson = json.getJSONObject("info");
                        JSONArray array = datajson.getJSONArray("course");
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject object = array.getJSONObject(k);
                            JsonObject jsonObject1 = new JsonObject();
                            int type = object.getInt("type");
                            // Type 3 entries keep their duration fields and type 2 entries keep
                            // "w" and "h"; any other type is dropped. A missing field makes
                            // getString throw, which ends the loop and skips adapter creation,
                            // leaving the entries already copied in mList.
                            if (type == 3) {
                                jsonObject1.addProperty("type", object.getInt("type"));
                                jsonObject1.addProperty("ext", object.getString("ext"));
                                jsonObject1.addProperty("time", object.getString("time"));
                                jsonObject1.addProperty("duration", object.getString("duration"));
                                jsonObject1.addProperty("durationAndroid", object.getString("durationAndroid"));
                                jsonObject1.addProperty("size", object.getString("size"));
                                jsonObject1.addProperty("link", object.getString("link"));
                                mList.add(jsonObject1);
                            } else if (type == 2) {
                                jsonObject1.addProperty("type", object.getInt("type"));
                                jsonObject1.addProperty("ext", object.getString("ext"));
                                jsonObject1.addProperty("time", object.getString("time"));
                                jsonObject1.addProperty("w", object.getString("w"));
                                jsonObject1.addProperty("h", object.getString("h"));
                                jsonObject1.addProperty("size", object.getString("size"));
                                jsonObject1.addProperty("link", object.getString("link"));
                                mList.add(jsonObject1);
                            }
                        }

                    }
                    // The adapter receives mList itself rather than a copy, so later add and
                    // remove calls on mList are shown after notifyDataSetChanged.
                    adapter = new Adapter(getBaseContext(), mList);
                    System.out.println("Array:" + mList.toString());
                    lv_list.setAdapter(adapter);
                    // Scrolls to the newest entry, which sits at the end of the list.
                    lv_list.setSelection(mList.size() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure no adapter is created, so later uploads still append to mList but
                // skip the refresh and the commit.
                Toast.makeText(getBaseContext(), "课程内容加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_pick:
                // Enforces the pattern of image followed by voice. If the newest entry is an
                // image, an advice dialog replaces the picker; an empty list or a voice entry at
                // the end opens the photo menu.
                if (mList != null && mList.size() > 0) {
                    JsonObject obj = mList.get(mList.size() - 1);
                    int type = obj.get("type").getAsInt();
                    if (type == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("我们建议在录制课程时，上传一张图片后，请录制一段或多段语音。");
                        builder.setPositiveButton("好的，去录音", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.create().show();
                    } else {
                        System.out.println("dsfs");
                        showPostMenus();
                    }

                } else {
                    System.out.println("dsfs2");
                    showPostMenus();
                }
                break;
            // 录音
            case R.id.iv_voice:
                Recording_voice();
                break;
            // The back arrow broadcasts a refresh request for the course screen and then closes
            // this one.
            case R.id.iv_left1:
                Intent intent = new Intent();
                intent.setAction("Teach_course_Refresh");
                sendBroadcast(intent);
                finish();
                break;
            // The save button opens ShowTrainActivity for this course, with an empty teachId and
            // isStart set to true.
            case R.id.iv_right:
                Intent intent_show = new Intent(this, ShowTrainActivity.class);
                intent_show.putExtra("teachId", "");
                intent_show.putExtra("isStart", true);
                intent_show.putExtra("courserId", courserId);
                startActivity(intent_show);
                break;


        }

    }


    /**
     * Binds mList to rows. Image rows show a thumbnail with a viewer and delete; voice rows show a
     * bar sized by duration and toggle playback through the activity's single MediaPlayer. It
     * keeps its own preferences editor only to record the playing position under "isStart".
     */
    class Adapter extends BaseAdapter {
        private Context mContext;
        /**
         * The same list object as the activity's mList, so its size always matches what the
         * activity appends or removes.
         */
        private List<JsonObject> mList;
        private SharedPreferences sp;
        private SharedPreferences.Editor edit;


        //构造器
        public Adapter(Context context, List<JsonObject> list) {
            super();
            mContext = context;
            mList = list;
            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            edit = sp.edit();
            System.out.println("sdh:" + mList.size());
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public JsonObject getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

        /**
         * Rows are cached per position in lmap and convertView is ignored, so each position keeps
         * its own view and ViewHolder for the life of the activity. This is what lets playback
         * code reach a row's holder by its stored position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder = null;

            //按位置缓存item视图，不复用convertView
            if (lmap.get(position) == null) {
                convertView = View.inflate(mContext, R.layout.recording_item_layout, null);
                holder = new ViewHolder();
                holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.default_voice = (ImageView) convertView.findViewById(R.id.default_voice);
                holder.animation_voice = (ImageView) convertView.findViewById(R.id.animation_voice1);
                holder.tv_voiceTime = (TextView) convertView.findViewById(R.id.tv_voiceTime);
                holder.voice_length = (ImageView) convertView.findViewById(R.id.voice_length);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
                holder.rl_picture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
                holder.rl_voice = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
                holder.voice_play = (RelativeLayout) convertView.findViewById(R.id.voice_plays);
                convertView.setTag(holder);
                lmap.put(position, convertView);
            } else {
                convertView = lmap.get(position);
                holder = (ViewHolder) convertView.getTag();
            }
            // Contents and listeners are rebound on every call, which keeps rows correct after a
            // deletion shifts later entries down one position.
            setData(position, holder);

            return convertView;
        }

        /**
         * Chooses the image or voice layout from the entry's "type". The listeners capture
         * position as of this binding, and every later bind replaces them.
         */
        private void setData(final int position, final ViewHolder holder) {


            if (mList.get(position).get("type").getAsInt() == 2) {//图片
                holder.tv_free.setVisibility(View.GONE);
                holder.tv_time.setText(mList.get(position).get("time").getAsString());
                holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_picture));
                holder.rl_picture.setVisibility(View.VISIBLE);
                holder.rl_voice.setVisibility(View.GONE);
                // Only the newest row, right after an image upload, uses the in-memory bitmap.
                // Clearing the flag makes the next binding of that row load the image from its
                // link through showImage.
                if (isCommint && position == mList.size() - 1) {
                    holder.iv_icon.setImageBitmap(bitmap_crop);
                    isCommint = false;
                } else {
                    showImage.show(mList.get(position).get("link").getAsString(), holder.iv_icon, false,true,0 );
                }

                holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-size viewer for this entry's uploaded link.
                        startActivity(new Intent(RecordingActivity.this, ImageActivity.class).putExtra("image", mList.get(position).get("link").getAsString()));
                    }
                });
                holder.iv_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);

                        builder.setMessage("删除信息？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // List.remove(Object) removes the first entry equal to this one.
                                // Gson JsonObject compares by content, so of two identical entries
                                // the earlier goes. The whole remaining list is then committed to
                                // the server.
                                mList.remove(mList.get(position));
                                adapter.notifyDataSetChanged();
                                CommitData(mList);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                });

            } else if (mList.get(position).get("type").getAsInt() == 3) {//音频
                holder.tv_free.setVisibility(View.VISIBLE);
                holder.tv_time.setText(mList.get(position).get("time").getAsString());
                holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_voice));
                holder.rl_picture.setVisibility(View.GONE);
                holder.rl_voice.setVisibility(View.VISIBLE);
                // The duration can arrive in two forms, and the presence of a dot decides which
                // form is assumed.
                String str = mList.get(position).get("duration").getAsString();

                int seconds;
                // A string with a dot is taken as seconds and truncated, so "7.8" gives 7. Any
                // other string is taken as milliseconds and integer-divided, so "7800" gives 7.
                // Clips recorded here store whole milliseconds and take the second branch.
                if (str.contains(".")) {
                    float i = Float.parseFloat(str);
                    seconds = (int) i;
                    System.out.println("时间：" + i);
                } else {
                    long i = Long.parseLong(str);
                    System.out.println("时间：" + i);
                    seconds = (int) (i / 1000);
                }
                holder.tv_voiceTime.setText(seconds + "s");

                // The bar width grows with length in bands, with a smaller step in each band.
                // Under 5 s it is a fixed 160. For 5–9 s it adds 10 per second from 160; for 10–19
                // s, 8 from 255; 20–29 s, 6 from 327; 30–39 s, 5 from 372; 40–49 s, 3 from 408; 50
                // s and up, 2 from 410. For example, 12 s gives 255 + 2×8 = 271, and 60 s gives
                // 410 + 10×2 = 430 pixels.
                if (seconds < 5) {
                    ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                    params.width = 160;
                    holder.voice_length.setLayoutParams(params);

                } else {
                    System.out.println("ahijian:" + seconds);
                    if ((seconds < 10 && seconds > 5) || seconds == 5) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = 160 + (seconds - 5) * 10;
                        holder.voice_length.setLayoutParams(params2);
                    }
                    if ((seconds < 20 && seconds > 10) || seconds == 10) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = (255) + (seconds - 10) * 8;
                        holder.voice_length.setLayoutParams(params2);
                    }

                    if ((seconds < 30 && seconds > 20) || seconds == 20) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = (327) + (seconds - 20) * 6;
                        holder.voice_length.setLayoutParams(params2);
                    }
                    if ((seconds < 40 && seconds > 30) || seconds == 30) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = (372) + (seconds - 30) * 5;
                        holder.voice_length.setLayoutParams(params2);
                    }
                    if ((seconds < 50 && seconds > 40) || seconds == 40) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = (408) + (seconds - 40) * 3;
                        holder.voice_length.setLayoutParams(params2);
                    }
                    if (seconds > 50 || seconds == 50) {
                        ViewGroup.LayoutParams params2 = holder.voice_length.getLayoutParams();
                        params2.width = (410) + (seconds - 50) * 2;
                        holder.voice_length.setLayoutParams(params2);
                    }
                }

                // A long press on the clip asks for confirmation, then deletes the entry and
                // commits the shortened list, the same way as for images.
                holder.voice_play.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);

                        builder.setMessage("删除信息？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                mList.remove(mList.get(position));
                                adapter.notifyDataSetChanged();
                                CommitData(mList);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                });

                // A tap either toggles the clip this row already owns, switches playback from
                // another row to this one, or starts fresh when nothing is playing.
                holder.voice_play.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        System.out.println("istrue:" + isStart);
                        // Returns the live player, or builds a new one if the last one was
                        // released and nulled.
                        mPlayer = getInstance();
                        // The stored position is -1 when nothing has been saved yet. It lives in
                        // shared preferences, so it outlives this activity instance.
                        if (position == sp.getInt("isStart", -1)) {//同一条
                            if (isStart == false) {
                                System.out.println("同一条不播放，这条播放");

                                try {

                                    holder.animation_voice.setVisibility(View.VISIBLE);
                                    holder.default_voice.setVisibility(View.GONE);
                                    holder.animation_voice.setImageResource(R.drawable.voice_animation);
                                    AnimationDrawable ad = (AnimationDrawable) holder.animation_voice.getDrawable();
                                    ad.start();

                                    // An empty link still starts the animation, but nothing plays
                                    // and isStart stays false.
                                    if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                        isStart = true;
                                        mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                        // prepare() is synchronous, so the remote link is loaded
                                        // before start returns control.
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        // Records which position is playing, so later taps and
                                        // Recording_voice can find its row in lmap.
                                        edit.putInt("isStart", position);
                                        edit.commit();
                                        // On completion the row's icons are reset and the player
                                        // is released. Nulling it makes the next getInstance build
                                        // a fresh one, because a released MediaPlayer cannot be
                                        // reused.
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 捕获音乐的完成事件。

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                System.out.println("自动播放完毕");
                                                isStart = false;
                                                holder.animation_voice.setVisibility(View.GONE);
                                                holder.default_voice.setVisibility(View.VISIBLE);
                                                mPlayer.stop();
                                                mPlayer.reset();
                                                mPlayer.release();
                                                mPlayer = null;
                                            }
                                        });
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    System.out.println("dsxcx:" + e);
                                }
                            } else {
                                System.out.println("同一条播放，停止");
                                // A second tap on the row that is playing stops and releases the
                                // player without starting anything.
                                isStart = false;

                                holder.animation_voice.setVisibility(View.GONE);
                                holder.default_voice.setVisibility(View.VISIBLE);
                                mPlayer.stop();
                                mPlayer.reset();
                                mPlayer.release();
                                mPlayer = null;
                            }
                        } else {
                            // Another row is playing. Its holder is found through lmap at the
                            // stored position and its icons are reset. The player is released, and
                            // a new one is built for this row.
                            if (isStart == true) {//上一条播放中
                                System.out.println("上一条播放，这条播放，上一条停止");
                                int pos = sp.getInt("isStart", -1);
                                View view = lmap.get(pos);
                                ViewHolder holder_lm = (ViewHolder) view.getTag();
                                holder_lm.animation_voice.setVisibility(View.GONE);
                                holder_lm.default_voice.setVisibility(View.VISIBLE);
                                mPlayer.stop();
                                mPlayer.reset();
                                mPlayer.release();
                                mPlayer = null;
                                try {
                                    mPlayer = getInstance();
                                    isStart = true;
                                    holder.animation_voice.setVisibility(View.VISIBLE);
                                    holder.default_voice.setVisibility(View.GONE);
                                    holder.animation_voice.setImageResource(R.drawable.voice_animation);
                                    AnimationDrawable ad = (AnimationDrawable) holder.animation_voice.getDrawable();
                                    ad.start();
                                    if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                        mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                        mPlayer.prepare();
                                        mPlayer.start();
                                        edit.putInt("isStart", position);
                                        edit.commit();
                                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 捕获音乐的完成事件。

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                System.out.println("自动播放完毕");
                                                isStart = false;
                                                holder.animation_voice.setVisibility(View.GONE);
                                                holder.default_voice.setVisibility(View.VISIBLE);
                                                mPlayer.stop();
                                                mPlayer.reset();
                                                mPlayer.release();
                                                mPlayer = null;
                                            }
                                        });

                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Nothing is playing and this is not the stored row, so playback
                                // starts from a clean state.
                                System.out.println("全新播放");

                                holder.animation_voice.setVisibility(View.VISIBLE);
                                holder.default_voice.setVisibility(View.GONE);
                                holder.animation_voice.setImageResource(R.drawable.voice_animation);
                                AnimationDrawable ad = (AnimationDrawable) holder.animation_voice.getDrawable();
                                ad.start();

                                try {
                                    if (mPlayer != null) {
                                        if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                            isStart = true;
                                            edit.putInt("isStart", position);
                                            edit.commit();
                                            mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            edit.putInt("isStart", position);
                                            edit.commit();
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                // The listener is attached after the try block, so it is set on
                                // the player even when prepare failed.
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 捕获音乐的完成事件。

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        System.out.println("自动播放完毕");
                                        isStart = false;
                                        holder.animation_voice.setVisibility(View.GONE);
                                        holder.default_voice.setVisibility(View.VISIBLE);
                                        mPlayer.stop();
                                        mPlayer.reset();
                                        mPlayer.release();
                                        mPlayer = null;
                                    }
                                });


                            }
                        }
                    }

                });

            }
        }


        /**
         * Holds the views found once per inflated row, so rebinding does not need to call
         * findViewById again.
         */
        class ViewHolder {

            public ImageView pic_delect;
            public ImageView voice_delect, default_voice, animation_voice, iv_icon1;
            public RelativeLayout rl_picture, rl_voice, voice_play;
            public ImageView iv_left_icon, iv_icon;
            public TextView tv_time, tv_voiceTime, tv_free;
            public ImageView voice_length;

        }

    }

    /**
     * Path of the take in progress. Each press overwrites it, so voice_stop copies it before
     * starting its asynchronous upload.
     */
    private String FileName;

    /**
     * Names a new output file, stops any clip that is playing, configures a MediaRecorder and
     * starts it. On failure it undoes the countdown and button state that ACTION_DOWN set up.
     */
    private void Recording_voice() {
        Date dt = new Date();
        Long time = dt.getTime();
        String time_s = time.toString();
        // The file name is the current time in milliseconds, so presses in different milliseconds
        // get distinct files in the external storage root.
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time_s + ".m4a";
        // A playing clip is stopped, and its row found through lmap is reset, the same way as in
        // the playback handler, before the microphone is opened.
        if (isStart == true && mPlayer != null) {
            isStart = false;
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            int pos = sp.getInt("isStart", -1);
            View view = lmap.get(pos);
            Adapter.ViewHolder holder_lm = (Adapter.ViewHolder) view.getTag();
            holder_lm.animation_voice.setVisibility(View.GONE);
            holder_lm.default_voice.setVisibility(View.VISIBLE);
        }

        // MediaRecorder requires the audio source first, then the output format, then the file and
        // encoder, then prepare before start; calling these in another order raises
        // IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        try {
            mRecorder.prepare();
            // StartTime is taken after prepare, so recorder setup is not counted in the measured
            // duration.
            StartTime = System.currentTimeMillis();
            mRecorder.start();

        } catch (IOException e) {
            Log.e("zhibo_voice", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            stopCountdown();
            iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
        }

    }

    //停止录音倒计时，收起录音提示
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(1);
        IsRecording = false;
        ll_recording.setVisibility(View.GONE);
    }

    //弹出菜单
    public void showPostMenus() {
        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new file name from FileUtils is placed under the DCIM camera path.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(RecordingActivity.this, new File(tempPhotoPath));

                    // EXTRA_OUTPUT makes the camera save the full image at this Uri rather than
                    // returning a thumbnail; the Uri is read back after RESULT_OK.
                    cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                            mCameraImageUri);

                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                }

            }
        }).create();
        dig.show();
        // Tapping outside the menu dismisses it without any result.
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * Handles three stages: a camera or gallery result goes to the crop screen, and the crop
     * result is uploaded. The crop branch checks only that data is non-null, not resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns a file path under "bitmap", not the image itself.
            bitmap_path = data.getStringExtra("bitmap");

            if (bitmap_path != null) {
                bitmap_crop = BitmapFactory.decodeFile(bitmap_path);
                if (bitmap_crop != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect. The bytes are
                    // uploaded straight from memory.
                    bitmap_crop.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] bitmapByte = baos.toByteArray();

//获取七牛云token
                    String url = "https://api.coursehost.example/api/create/token/";

                    RequestParams params = new RequestParams();
                    // Requests an upload token for this policy and origin; the same endpoint
                    // serves the audio upload with a different policy.
                    params.put("policy", "KSY_AUDIO");
                    params.put("origin", "CUSTOMER");


                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                            System.out.println("statusCode-------" + statusCode);
                            String da = new String(responseBody);

                            try {
                                JSONObject json = new JSONObject(da);
                                Log.i("status---", json.getInt("status") + "");
                                // On status 200, "info" holds the token, "key" holds the storage
                                // key and "url" holds the public link stored as the entry's
                                // "link".
                                if (json.getInt("status") == 200) {
                                    String qiniutoken = json.getString("info");
                                    String key = json.getString("key");
                                    final String url = json.getString("url");


                                    UploadManager uploadManager = new UploadManager();
                                    uploadManager.put(bitmapByte, key, qiniutoken,
                                            new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    Log.i("qiniu_key---", info + "");
                                                    // A failed upload is only logged, and mList is left
                                                    // unchanged.
                                                    if (info == null || !info.isOK()) {
                                                        System.out.println("上传图片失败");
                                                        return;
                                                    }
                                                    DateFormat df = new SimpleDateFormat("HH:mm");
                                                    String formattedDate = df.format(new Date());

                                                    JsonObject jsonObject1 = new JsonObject();
                                                    jsonObject1.addProperty("link", url);
                                                    jsonObject1.addProperty("type", 2);
                                                    jsonObject1.addProperty("ext", "JPEG");
                                                    // Width and height are read from bitmap_crop when
                                                    // the callback runs.
                                                    jsonObject1.addProperty("w", bitmap_crop.getWidth() + "");
                                                    jsonObject1.addProperty("h", bitmap_crop.getHeight() + "");
                                                    jsonObject1.addProperty("size", "");
                                                    // The time is formatted as hours and minutes, for
                                                    // example "09:05".
                                                    jsonObject1.addProperty("time", formattedDate);
                                                    jsonObject1.addProperty("desc", "备注字段");
                                                    mList.add(jsonObject1);

                                                    // Without an adapter, the entry stays in mList,
                                                    // neither shown nor committed, until initdata
                                                    // creates one over the same list.
                                                    if (adapter != null) {
                                                        // The flag is set before notifyDataSetChanged, so
                                                        // the new last row binds the local bitmap instead of
                                                        // fetching the link.
                                                        isCommint = true;
                                                        adapter.notifyDataSetChanged();
                                                        lv_list.setSelection(mList.size() - 1);
                                                        CommitData(mList);

                                                        // After a successful upload, every file in the
                                                        // "/KSY/Voice/Camera" folder of external storage is
                                                        // deleted.
                                                        File pictureFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
                                                        if (pictureFileDir.exists() && pictureFileDir.isDirectory()) {//判断是否是目录
                                                            File[] files = pictureFileDir.listFiles();//声明目录下所有的文件 files[];
                                                            for(File f : files){//遍历目录下所有的文件
                                                                Log.d("fileName",f.getName());
                                                                f.delete();
                                                            }
                                                        }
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
                            error.printStackTrace();
                            System.out.println("上传图片失败");

                        }
                    });
                }
            }
        }

        // Camera and gallery results are acted on only when the user confirmed; crop results fall
        // through this switch untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CAMERA://拍照
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera passes its temp file path, while the gallery passes the marker
                    // string "isGallery" as the path.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;

                case REQ_CODE_GALLERY://相册
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        readLocalImage(selectedImage, "isGallery");
                    }
                    break;
            }
        }
    }

    /**
     * Forwards the image Uri and path to the crop screen, whose answer returns under
     * REQ_CODE_CROPPhOTO. A null Uri does nothing.
     */
    public void readLocalImage(Uri iamge_uri, String path) {
        if (iamge_uri != null) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra(IMAGE_URI, iamge_uri);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    //获取相册中图片路径
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


    private int contentLength;

    /**
     * Stops the recorder, fetches an upload token, uploads the recorded file, then appends a type
     * 3 entry, commits the list and deletes the local file. It is called from the handler, either
     * on timeout or 500 ms after a long release. The success toast is shown before any upload
     * result is known.
     */
    public void voice_stop(final long durationTime) {
        Toast.makeText(getBaseContext(), "录音成功", Toast.LENGTH_SHORT).show();
        // FileName is copied now, because the next press overwrites it before the asynchronous
        // upload finishes.
        final String recordFile = FileName;


        // If stop throws, release and the nulling in the same block are skipped, but the upload
        // below still proceeds with whatever the file holds.
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

//获取七牛云token
        String url = "https://api.coursehost.example/api/create/token/";

        RequestParams params = new RequestParams();
        // Same token endpoint as the image upload, with the audio policy.
        params.put("policy", "COURSE_AUDIO");
        params.put("origin", "CUSTOMER");


        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------" + statusCode);
                String da = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(da);
                    Log.i("status---", json.getInt("status") + "");
                    if (json.getInt("status") == 200) {
                        String qiniutoken = json.getString("info");
                        String key = json.getString("key");
                        final String url = json.getString("url");

                        // The size is measured before the upload starts and stored as the entry's
                        // "size".
                        final long fileSize = new File(recordFile).length();
                        System.out.println("length:" + fileSize);



                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(recordFile, key, qiniutoken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("qiniu_key---", info + "");
                                        if (info == null || !info.isOK()) {
                                            System.out.println("上传音频文件失败");
                                            return;
                                        }
                                        System.out.println("length2:"+url);
                                        DateFormat df = new SimpleDateFormat("HH:mm");
                                        String formattedDate = df.format(new Date());


                                        JsonObject jsonObject1 = new JsonObject();
                                        jsonObject1.addProperty("link", url);
                                        jsonObject1.addProperty("type", 3);
                                        jsonObject1.addProperty("ext", "mp3");
                                        // The duration is stored as a whole-millisecond string;
                                        // setData reads it through its no-dot branch and divides
                                        // by 1000.
                                        jsonObject1.addProperty("duration", durationTime + "");
                                        jsonObject1.addProperty("size", fileSize + "");
                                        jsonObject1.addProperty("time", formattedDate);
                                        jsonObject1.addProperty("desc", "备注字段");
                                        mList.add(jsonObject1);

                                        // The entry is shown and committed only when the adapter
                                        // exists, mirroring the image upload.
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                            lv_list.setSelection(mList.size() - 1);
                                            CommitData(mList);
                                        }
                                        //删除文件

                                        File file = new File(recordFile);
                                        if (file != null || file.exists()) {
                                            file.delete();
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
                error.printStackTrace();
                System.out.println("上传音频文件失败");

            }
        });
    }

    /**
     * Replaces the course body on the server with the entire list. Gson JsonObject.toString gives
     * one JSON text per entry, and List.toString joins them as "[{...}, {...}]". A success
     * response is only logged; a failure shows a toast and does not restore the local list.
     */
    public void CommitData(List mList) {

        String urll = "https://api.coursehost.example/app/modify/body/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courserId);
        params.put("body", mList.toString());
        System.out.println("canshu:" + params.toString());

        HttpUtil.post(urll, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String da = new String(responseBody);
                System.out.println("tijiao:" + da);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(RecordingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True only between a successful start and the matching stop, completion or destroy; it is
     * read together with the stored "isStart" position.
     */
    private boolean isStart = false;
    private MediaPlayer mPlayer;

    /**
     * Creates the shared player lazily on the music stream. Because callers null the field after
     * release, the next call builds a fresh instance.
     */
    public MediaPlayer getInstance() {

        if (mPlayer == null) {
            synchronized (MediaPlayer.class) {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
            }
        }

        return mPlayer;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(myBroadcastReceiver);
        // The countdown, the recorder and the player are torn down so that no tick, recording or
        // playback continues after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            isStart = false;
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same refresh broadcast as the title's back arrow, then the
        // default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent().setAction("Teach_course_Refresh"));
        }

        return super.onKeyDown(keyCode, event);
    }


}
