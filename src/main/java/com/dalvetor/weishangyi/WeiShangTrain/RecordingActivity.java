/*
 * Lets a user build a training course as a chat-like list of picture and voice entries. It loads
 * the course body from the server, shows it in a ListView through the inner Adapter, and appends
 * new entries: voice is recorded while the microphone button is held, and pictures come from the
 * camera or gallery. Each new file first fetches an upload token and is then uploaded through the
 * upload manager; on success a JsonObject entry is added to mList and the whole list is posted
 * back. The activity and the adapter share mList, the cached row views in lmap, the isStart
 * playing flag and the stored playing position. Recording runs on a one-second Timer whose ticks
 * are handled on the UI thread by handler.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.accounting.ui.ImageActivity;
import com.dalvetor.weishangyi.ui.CropImageActivity;
import com.dalvetor.weishangyi.util.CheckAudioPermission;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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

public class RecordingActivity extends Activity implements View.OnClickListener {
    private ListView lv_list;
    private RelativeLayout rlTitle;
    private LinearLayout ll_recording;
    private Adapter adapter;
    private ImageView iv_left, iv_right, iv_voice, iv_pick, animation_point;
    private TextView tv_center, recording_time;
    private String title;
    String courserId;
    private boolean IsRecording = false;
    /**
     * Remaining seconds of the current recording. Each press resets it to 60, and each timer tick
     * in handler lowers it by one, so the first tick, which fires immediately, shows 59s.
     */
    private int i = 60;
    /**
     * Request codes for startActivityForResult: camera capture, gallery pick and the crop screen.
     * Camera and gallery results go to readLocalImage, which always ends in a REQ_CODE_CROPPhOTO
     * request.
     */
    public static final int REQ_CODE_CAMERA = 203;// 拍照
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CROPPhOTO = 204;// 裁剪照片
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Extra key under which readLocalImage hands the picked or captured image Uri to
     * CropImageActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Output Uri given to the camera app. onActivityResult reads this field, not the result
     * Intent, when the camera returns.
     */
    public Uri mCameraImageUri;
    /**
     * File path chosen for the camera shot; it is passed on to the crop screen as its path extra.
     */
    private String tempPhotoPath;// 拍照截图
    /**
     * Path of the cropped image returned by CropImageActivity. bitmap_crop is its decoded bitmap,
     * read again by the upload callback for the entry's w and h, and by the adapter to show the
     * new picture row without downloading it.
     */
    private String bitmap_path;//裁剪后的位置
    private Bitmap bitmap_crop;//裁剪后的bitmap
    private SharedPreferences sp;
    /**
     * Course entries as Gson objects, each with type 2 (picture) or 3 (voice). The same list
     * instance is handed to Adapter, so any add or remove here must be followed by
     * notifyDataSetChanged.
     */
    private List<JsonObject> mList;
    private MediaRecorder mRecorder;
    /**
     * Path of the recording in progress, named after the start time in milliseconds. voice_stop
     * copies it before uploading because the next press overwrites it.
     */
    private String FileName;
    /**
     * StartTime is taken right after prepare and EndTime on release. durationTime, in
     * milliseconds, is what voice_stop stores as the entry duration.
     */
    private long StartTime, EndTime, durationTime = 0;
    /**
     * Set just before the list is refreshed after a picture upload, so the adapter binds the last
     * row from bitmap_crop; setData clears it once used.
     */
    private boolean isCommint = false;
    /**
     * Single player for voice entries. It is null whenever nothing is loaded, created lazily by
     * getInstance, and released after each stop or completion.
     */
    private MediaPlayer mPlayer;
    private int contentLength;
    /**
     * Closes this screen when the train submit action is broadcast. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.ws.train.submit"))
                RecordingActivity.this.finish();
        }
    };
    /**
     * Countdown timer and its task. The task runs on the Timer thread, so it only posts message 1
     * to handler, which does the UI work.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Created on the UI thread during construction, so its messages run there: what 1 is a
     * countdown tick, and what 132 is the delayed stop after a long enough press.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked example: the press sets i to 60, the immediate first tick makes it
                    // 59, and the sixtieth tick, about 59 seconds in, makes it 0.
                    i = i - 1;
                    if (i > 0) {
                        recording_time.setText(Integer.toString(i) + "s");
                        System.out.println("shijian1:" + i);
                    } else if (i == 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ll_recording.setVisibility(View.GONE);
                        durationTime = 60000;
                        voice_stop(durationTime);
                        iv_voice.setSelected(false);
                        iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
                    }
                    break;
                case 132:
                    // Uses durationTime as it stands when the message is handled; ACTION_UP set it
                    // half a second earlier.
                    voice_stop(durationTime);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both permissions are checked in onCreate and requested together, so grantResults in
     * onRequestPermissionsResult holds camera first and audio second.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private AlertDialog dialog;
    private PopupWindow popWnd;

    /**
     * Builds the screen, asks for missing permissions on API 23 and later, loads the course
     * content and listens for the submit broadcast. Every server call in this class sends the
     * courserId taken from the launching Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        mList = new ArrayList<JsonObject>();
        CheckAudioPermission.getRecordState();
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);
            int j = ContextCompat.checkSelfPermission(this, permissions[1]);
            // If either permission is missing, the camera-permission dialog is shown. Loading
            // continues behind it, and declining finishes the activity.
            if (i != PackageManager.PERMISSION_GRANTED || j != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }
        courserId = getIntent().getStringExtra("courserId");
        Log.i("courserId---", courserId);
        // Default shared preferences supply the userId sent as uid. The adapter uses the same
        // preferences for the playing position.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        initview();
        initdata();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.ws.train.submit");
        //注册广播
        registerReceiver(myBroadcastReceiver, myIntentFilter);
        System.out.println("title:" + title);
    }

    /**
     * Shows a non-cancelable prompt whose positive button requests both permissions and whose
     * negative button closes the screen. Type 0 titles it for the camera and type 1 for audio.
     */
    private void showDialogTipUserRequestPermission(int type) {
        switch (type) {
            case 0:
                new AlertDialog.Builder(this)
                        .setTitle("相机权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordingActivity.this.startRequestPermission();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordingActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();

                break;
            case 1:
                new AlertDialog.Builder(this)
                        .setTitle("录音权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordingActivity.this.startRequestPermission();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordingActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();

                break;
        }
    }

    /**
     * 请求权限
     */
    private void startRequestPermission() {

        // Request code 20001 ties this request to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 20001);
    }

    /**
     * Handles the result of request 20001 for each permission in turn. Granted shows a toast;
     * denied with no rationale to show (the system will not ask again) sends the user to app
     * settings; denied while a rationale may still be shown closes the screen. Fewer than two
     * results, as when the request is interrupted, returns without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length < 2) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    this.showDialogTipUserGoToAppSettting();
                } else {
                    this.finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                if (!b) {
                    this.showDialogTipUserGoToAppSettting();
                } else {
                    this.finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示前往应用设置Dialog
     */
    private void showDialogTipUserGoToAppSettting() {
        // Non-cancelable dialog that either opens the app's system settings page or finishes the
        // activity; the instance is kept in dialog.
        dialog = new AlertDialog.Builder(this)
                .setTitle("音频权限不可用")
                .setMessage("请在-应用设置-权限-中，允许录制音频")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordingActivity.this.goToAppSetting();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordingActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 前往应用设置
     */
    private void goToAppSetting() {
        // Opens the system details page for this package. Request code 123 matches nothing in
        // onActivityResult, so returning from settings changes nothing here.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Looks up the views and hides the recording overlay until a press. The title buttons and
     * picker are wired to onClick, while the microphone button gets a touch listener that records
     * for as long as it is held.
     */
    private void initview() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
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
        // Press-and-hold recording: ACTION_DOWN starts the countdown and recorder, ACTION_UP stops
        // and either uploads or discards, and ACTION_CANCEL discards. Returning true consumes
        // every event, so the view's click handling never runs.
        iv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.iv_voice:
                        switch (event.getAction()) {
                            // 触摸屏幕时刻
                            case MotionEvent.ACTION_DOWN:
                                // Each press restarts the count at 60 and schedules a tick now and
                                // then every 1000 ms.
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
                                timer.schedule(task, 0, 1000);
                                IsRecording = true;
                                Log.i("ACTION_DOWN", "ACTION_DOWN");
                                animation_point.setImageResource(R.drawable.voice_point_train);
                                AnimationDrawable animationDrawable1 = (AnimationDrawable) animation_point.getDrawable();//animationDrawable为xml文件

                                animationDrawable1.start();
                                ll_recording.setVisibility(View.VISIBLE);
                                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_press));
                                // Called after the UI is switched to recording state. If prepare
                                // fails, Recording_voice itself cancels the countdown and restores
                                // the button image.
                                Recording_voice();
                                break;
                            // 手指移动时刻
                            case MotionEvent.ACTION_MOVE:
                                break;
                            // 终止触摸时刻
                            case MotionEvent.ACTION_UP:
                                // Only acts while time remains and a recorder exists. i == 0 means
                                // the handler already stopped and uploaded, and a null recorder
                                // means starting failed.
                                if (i > 0 && mRecorder != null) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    EndTime = System.currentTimeMillis();
                                    durationTime = EndTime - StartTime;
                                    System.out.println("shijian2:" + durationTime);
                                    IsRecording = false;
                                    ll_recording.setVisibility(View.GONE);
                                    iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
                                    Log.i("ACTION_UP", "ACTION_UP");
                                    // Presses up to 2000 ms are discarded. For example, 1500 ms
                                    // stops and releases the recorder and shows a too-short toast,
                                    // while 2500 ms posts message 132, which stops and uploads 500
                                    // ms later.
                                    if (durationTime > 2000) {
                                        handler.sendEmptyMessageDelayed(132, 500);
                                    } else {
                                        try {
                                            // MediaRecorder.stop throws when no valid audio was
                                            // captured, so it is guarded and release still runs.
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
                            case MotionEvent.ACTION_CANCEL:
                                System.out.println("动作取消");
                                // A cancelled gesture, such as a parent view taking over the
                                // touch, ends the countdown and drops the recording without
                                // uploading it.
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
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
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
     * Fetches the course body and fills mList. The title is read before the status check, so it is
     * shown for any well-formed reply. Only on status 200 are course entries copied: type 3 with
     * its duration fields, type 2 with its width and height, and any other type skipped. A missing
     * key throws JSONException, which leaves adapter unset, and later uploads then skip refreshing
     * and saving the list.
     */
    private void initdata() {
        String url = "https://api.trainapp.example/app/course/body/";
        RequestParams par = new RequestParams();
        par.put("uid", sp.getString("userId", ""));
        par.put("courseID", courserId);
        System.out.println("par:" + par.toString());
        HttpUtil.get(url, par, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                System.out.println("dasdfsd:" + json);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    title = jsonObject.getString("title");
                    tv_center.setText(title);
                    if (status == 200) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONArray course = info.getJSONArray("course");
                        for (int k = 0; k < course.length(); k++) {
                            JSONObject jsonObject2 = course.getJSONObject(k);
                            // Converts each org.json entry into a Gson JsonObject with string
                            // values, except type, which stays numeric; the adapter reads them
                            // back with getAsInt and getAsString.
                            JsonObject jsonObject1 = new JsonObject();
                            int type = jsonObject2.getInt("type");
                            if (type == 3) {
                                jsonObject1.addProperty("type", jsonObject2.getInt("type"));
                                jsonObject1.addProperty("ext", jsonObject2.getString("ext"));
                                jsonObject1.addProperty("time", jsonObject2.getString("time"));
                                jsonObject1.addProperty("duration", jsonObject2.getString("duration"));
                                jsonObject1.addProperty("durationAndroid", jsonObject2.getString("durationAndroid"));
                                jsonObject1.addProperty("size", jsonObject2.getString("size"));
                                jsonObject1.addProperty("link", jsonObject2.getString("link"));
                                mList.add(jsonObject1);
                            } else if (type == 2) {
                                jsonObject1.addProperty("type", jsonObject2.getInt("type"));
                                jsonObject1.addProperty("ext", jsonObject2.getString("ext"));
                                jsonObject1.addProperty("time", jsonObject2.getString("time"));
                                jsonObject1.addProperty("w", jsonObject2.getString("w"));
                                jsonObject1.addProperty("h", jsonObject2.getString("h"));
                                jsonObject1.addProperty("size", jsonObject2.getString("size"));
                                jsonObject1.addProperty("link", jsonObject2.getString("link"));
                                mList.add(jsonObject1);
                            }
                        }
                    }
                    // The adapter is created even when the status is not 200, over a list that is
                    // then empty. setSelection scrolls to the newest entry.
                    adapter = new Adapter(getBaseContext(), mList);
                    System.out.println("Array:" + mList.toString());
                    lv_list.setAdapter(adapter);
                    lv_list.setSelection(mList.size() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(getBaseContext(), "课程内容加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the picker, the back arrow and the save icon; the microphone button is driven by its
     * touch listener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice:

                Recording_voice();
                break;
            case R.id.iv_pick:
                // A picture may not follow a picture. When the last entry is type 2, the user is
                // told to record voice first and no menu opens; an empty list or a last voice
                // entry opens the photo menu.
                if (mList != null && mList.size() > 0) {
                    if (mList.get(mList.size() - 1).get("type").getAsInt() == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("我们建议在录制课程时，上传一张图片后，请录制一段或多段语音。");
                        builder.setPositiveButton("好的，去录音", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
            case R.id.iv_left1:
                // Tells listeners to refresh the course list before closing; onKeyDown sends the
                // same broadcast for the back key.
                Intent intent=new Intent();
                intent.setAction("Teach_course_Refresh");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.iv_right:
                // Opens the preview screen for this course. The entries were already saved by
                // CommitData after each change.
                Intent intent2=new Intent(this,ShowTrainActivity.class);
                intent2.putExtra("teachId", "");
                intent2.putExtra("isStart",true);
                intent2.putExtra("courserId",courserId);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the course body on the server with the whole list. ArrayList.toString joins each
     * Gson object's JSON text inside brackets with commas, so body is a JSON array such as
     * [{"type":2,...}, {"type":3,...}]. The parameter shadows the field. A success is only logged;
     * a failure shows a save-failed toast.
     */
    public void CommitData(final List mList) {
        String urll = "https://api.trainapp.example/app/modify/body/";
        RequestParams par = new RequestParams();
        par.put("uid", sp.getString("userId", ""));
        par.put("courseID", courserId);
        par.put("body", mList.toString());
        System.out.println("canshu:" + par.toString());
        HttpUtil.post(urll, par, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                System.out.println("tijiao:" + str);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(RecordingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a new recording into a millisecond-named .m4a file in external storage. Any voice
     * entry that is playing is stopped first and its row's animation hidden; the row is found
     * through lmap by the position stored under isStart. The recorder is set up in the order
     * MediaRecorder requires: source, output format, output file, encoder, then prepare and start.
     */
    private void Recording_voice() {
        Date dt = new Date();
        Long time = dt.getTime();
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + time + ".m4a";
        if (isStart) {
            if (mPlayer != null) {
                isStart = false;
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
                View view2 = lmap.get(sp.getInt("isStart", -1));
                Adapter.ViewHolder holder2 = (Adapter.ViewHolder) view2.getTag();
                holder2.animation_voice.setVisibility(View.GONE);
                holder2.default_voice.setVisibility(View.VISIBLE);
            }
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(this.FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        try {
            mRecorder.prepare();
            // StartTime is taken after prepare, so the measured duration excludes setup time.
            StartTime = System.currentTimeMillis();
            mRecorder.start();
        } catch (IOException e) {
            // On failure the recorder is dropped, so ACTION_UP finds it null and does nothing, and
            // the countdown already started by ACTION_DOWN is cancelled.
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
        // Also clears any tick already queued in handler, so no late message 1 can lower i or
        // reach the zero branch after recording has ended.
        handler.removeMessages(1);
        IsRecording = false;
        ll_recording.setVisibility(View.GONE);
    }

    /**
     * 显示拍照/相册选择菜单
     */
    public void showPostMenus() {

        // Item 0 launches the camera writing to a fresh file, and item 1 opens a content chooser
        // for images. Both results return to onActivityResult and then go through cropping.
        AlertDialog dig = new AlertDialog.Builder(this).setItems(new String[]{
                "拍照", "相册"
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// 拍照
                    Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // 拍照图片存储路径

                    tempPhotoPath = FileUtils.DCIMCamera_PATH
                            + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    // EXTRA_OUTPUT makes the camera write the full image to this Uri, which
                    // onActivityResult reads back from mCameraImageUri.
                    mCameraImageUri = PhotoUtils.cameraUri(RecordingActivity.this, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCameraImageUri);

                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else if (which == 1) {// 相册选取
                    Intent chooserIntent;
                    chooserIntent = new Intent();
                    chooserIntent.setType("image/*");
                    chooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(
                            Intent.createChooser(chooserIntent, "选择照片"),
                            REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * Runs the image pipeline: a camera or gallery result is sent to the crop screen, and the crop
     * result is uploaded and appended as a picture entry. The crop branch checks only for returned
     * data, not resultCode. It is separate from the RESULT_OK switch below, whose cases never
     * match the crop request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // 裁剪返回的数据
            bitmap_path = data.getStringExtra("bitmap");
            if (bitmap_path != null) {
                // decodeFile returns null for an unreadable file, in which case nothing is
                // uploaded.
                bitmap_crop = BitmapFactory.decodeFile(bitmap_path);

                if (bitmap_crop != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();//将图片压缩到流中
                    // The cropped image is sent as PNG bytes. PNG is lossless, so the quality
                    // value 100 has no effect.
                    bitmap_crop.compress(Bitmap.CompressFormat.PNG, 100, baos);//将图片压缩到流中
                    final byte[] bitmapByte = baos.toByteArray();
                    String url = "https://api.trainapp.example/api/create/token/";
                    RequestParams params = new RequestParams();
                    // A status 200 reply carries the upload token in info, the storage key in key,
                    // and the url that becomes the entry's link.
                    params.put("policy", "KSY_AUDIO");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // called when response HTTP status is "200 OK"
                            System.out.println("statusCode-------" + statusCode);
                            String answer = new String(responseBody);
                            try {
                                JSONObject object = new JSONObject(answer);
                                Log.i("status---", object.getInt("status") + "");
                                if (object.getInt("status") == 200) {
                                    String token = object.getString("info");
                                    String qiniu_key = object.getString("key");
                                    final String url = object.getString("url");
                                    UploadManager uploadManager = new UploadManager();
                                    uploadManager.put(bitmapByte, qiniu_key, token,
                                            new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key,
                                                                     ResponseInfo info,
                                                                     JSONObject response) {
                                                    Log.i("qiniu_key---", info + "");
                                                    // A null or failed ResponseInfo ends here, so no
                                                    // entry is added and nothing is saved.
                                                    if (info == null || !info.isOK()) {
                                                        System.out.println("上传图片失败");
                                                        return;
                                                    }
                                                    // time is the local wall-clock time in HH:mm, for
                                                    // example 14:05, shown on the row. w and h come from
                                                    // bitmap_crop, so they match the uploaded image.
                                                    DateFormat df = new SimpleDateFormat("HH:mm");
                                                    String time = df.format(new Date());
                                                    JsonObject photo = new JsonObject();
                                                    photo.addProperty("link", url);
                                                    photo.addProperty("type", 2);
                                                    photo.addProperty("ext", "JPEG");
                                                    photo.addProperty("w", bitmap_crop.getWidth() + "");
                                                    photo.addProperty("h", bitmap_crop.getHeight() + "");
                                                    photo.addProperty("size", "");
                                                    photo.addProperty("time", time + "");
                                                    photo.addProperty("desc", "备注字段");
                                                    mList.add(photo);
                                                    if (adapter != null) {
                                                        // isCommint must be set before notifyDataSetChanged,
                                                        // so that rebinding the last row uses the local
                                                        // bitmap instead of loading the url.
                                                        isCommint = true;
                                                        adapter.notifyDataSetChanged();
                                                        lv_list.setSelection(mList.size() - 1);
                                                        CommitData(mList);
                                                        // After saving, every file in the KSY/Voice/Camera
                                                        // folder on external storage is deleted.
                                                        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
                                                        if (fileDir.exists() && fileDir.isDirectory()) {
//                                                获取目录下文件全路径
                                                            File[] files = fileDir.listFiles();
                                                            for (File file : files) {
//                                                删除文件
                                                                Log.d("fileName", file.getName());
                                                                file.delete();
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
                            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                            error.printStackTrace();
                            System.out.println("上传图片失败");

                        }
                    });

                }
            }
        }
        // Only successful camera and gallery returns are handled; a cancelled pick returns without
        // cropping.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY: {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Gallery picks pass the literal isGallery as the path extra, while camera
                        // shots pass the file path they were written to.
                        readLocalImage(uri, "isGallery");
                    }
                }
                break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    if (mCameraImageUri != null) {
                        readLocalImage(mCameraImageUri, tempPhotoPath);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Hands the image to CropImageActivity with its Uri and path; the cropped file path comes back
     * as the bitmap extra under REQ_CODE_CROPPhOTO. A null Uri does nothing.
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }

    }


    /**
     * 获取realpath
     *
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("NewApi")
    public String getRealFilePath(final Context context, final Uri uri) {
        // Maps a Uri to a filesystem path. No scheme or the file scheme uses the Uri's own path;
        // the content scheme reads the DATA column of the first row from the content resolver. Any
        // other scheme, a missing row or a missing column yields null.
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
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


    /**
     * Stops the recorder and uploads the file as a voice entry. The path is copied into recordFile
     * first because the callbacks run later, after a new press may have replaced FileName. A
     * COURSE_AUDIO token is fetched and the file is uploaded by path. On success a type 3 entry is
     * appended, the list is saved and the local file is deleted.
     */
    public void voice_stop(final long durationTime) {

        Toast.makeText(getBaseContext(), "录音成功", Toast.LENGTH_SHORT).show();
        final String recordFile = FileName;
        // 结束
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;

        } catch (Exception e) {
            Log.e("Exception", e.toString());

        }
        String url = "https://api.trainapp.example/api/create/token/";
        RequestParams params=new RequestParams();
        params.put("policy", "COURSE_AUDIO");
        params.put("origin", "CUSTOMER");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                System.out.println("statusCode-------" + statusCode);
                String answer = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(answer);
                    Log.i("status---", object.getInt("status") + "");
                    if (object.getInt("status") == 200) {
                        String token = object.getString("info");
                        String qiniu_key = object.getString("key");
                        final String url = object.getString("url");
                        // The size is read before uploading, since the file is deleted once the
                        // upload succeeds; it is stored as a byte-count string.
                        final long fileSize = new File(recordFile).length();
                        System.out.println("length:" + fileSize);
                        UploadManager ma = new UploadManager();
                        ma.put(recordFile, qiniu_key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key,
                                                         ResponseInfo info,
                                                         JSONObject response) {
                                        Log.i("qiniu_key---", info + "");
                                        if (info == null || !info.isOK()) {
                                            System.out.println("上传音频文件失败");
                                            return;
                                        }
                                        System.out.println("length2:" + url);
                                        DateFormat df = new SimpleDateFormat("HH:mm");
                                        String time = df.format(new Date());
                                        JsonObject voice = new JsonObject();
                                        voice.addProperty("link", url);
                                        voice.addProperty("type", 3);
                                        voice.addProperty("ext", "mp3");
                                        // duration is stored in milliseconds as a string with no
                                        // decimal point, for example 60000 for a full countdown;
                                        // setData divides it by 1000 to show 60s.
                                        voice.addProperty("duration", durationTime + "");
                                        voice.addProperty("size", fileSize + "");
                                        voice.addProperty("time", time + "");
                                        voice.addProperty("desc", "备注字段");
                                        mList.add(voice);
                                        // Without an adapter (the course load failed), the entry
                                        // stays only in mList and is not saved.
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                            lv_list.setSelection(mList.size() - 1);
                                            CommitData(mList);
                                        }
                                        // The local file is removed after a successful upload even
                                        // when the list could not be refreshed.
                                        File fileDir = new File(recordFile);
                                        if ((fileDir != null) || fileDir.exists()) {
                                            fileDir.delete();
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
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                error.printStackTrace();
                System.out.println("上传音频文件失败");

            }
        });

    }


    /**
     * True while a voice entry plays. The position of the last started entry is kept in shared
     * preferences under the same name and read back to find its row in lmap.
     */
    private boolean isStart = false;
    /**
     * Rows keyed by list position. getView fills it and reuses its entries instead of convertView,
     * and playback code uses it to reach another row's views.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    /**
     * Returns the shared player, creating one on the music stream when none exists; callers then
     * set a data source, prepare and start it.
     */
    public MediaPlayer getInstance() {
        if (mPlayer == null) {
            synchronized (MediaPlayer.class) {
                if (mPlayer == null)   //在同步块内再次进行判定，可以避免一个线程修改了mPlayer的值之后，另一个线程仍在同步块外等待执行
                {
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
            }
        }
        return mPlayer;
    }

    /**
     * Binds mList to rows that show either a picture or a voice bar. It shares the activity's
     * player, isStart flag, lmap cache and preferences, and its delete actions post the changed
     * list back through CommitData.
     */
    class Adapter extends BaseAdapter {
        private List<JsonObject> mList;
        private Context mContext;
        private SharedPreferences sp;
        private SharedPreferences.Editor edit;

        public Adapter(Context context, List<JsonObject> list) {
            this.mContext = context;
            this.mList = list;
            // Same default preferences as the activity; edit stores the playing position under
            // isStart.
            this.sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            this.edit = sp.edit();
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
            return position;
        }

        /**
         * Each position is inflated once and kept in lmap; later calls reuse that exact view and
         * ignore convertView, so views stay tied to positions.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (lmap.get(position) == null) {
                view = View.inflate(mContext, R.layout.recording_item_layout, null);
                holder = new ViewHolder();
                holder.iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.default_voice = (ImageView) view.findViewById(R.id.default_voice);
                holder.animation_voice = (ImageView) view.findViewById(R.id.animation_voice1);
                holder.tv_voiceTime = (TextView) view.findViewById(R.id.tv_voiceTime);
                holder.voice_length = (ImageView) view.findViewById(R.id.voice_length);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_free = (TextView) view.findViewById(R.id.tv_free);
                holder.rl_picture = (RelativeLayout) view.findViewById(R.id.rl_picture);
                holder.rl_voice = (RelativeLayout) view.findViewById(R.id.rl_voice);
                holder.voice_play= (RelativeLayout) view.findViewById(R.id.voice_plays);
                view.setTag(holder);
                lmap.put(position, view);
            } else {
                view = lmap.get(position);
                holder = (ViewHolder) view.getTag();
            }

            // Data and listeners are rebound on every call, since after a removal the cached view
            // at a position holds a different entry.
            setData(position, holder);
            return view;
        }

        /**
         * Sets up a row by type. Type 2 shows the image with open and delete actions; type 3 shows
         * a voice bar sized by duration, with play and delete actions.
         */
        private void setData(final int position, final ViewHolder holder) {
            if (mList.get(position).get("type").getAsInt() == 2) {
                holder.tv_free.setVisibility(View.GONE);
                holder.tv_time.setText(mList.get(position).get("time").getAsString());
                holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_picture));
                holder.rl_picture.setVisibility(View.VISIBLE);
                holder.rl_voice.setVisibility(View.GONE);
                // Only the newest row, right after a picture upload, is drawn from the local
                // bitmap; all other pictures pass their link to showImage.show.
                if (isCommint && position == mList.size() - 1) {
                    holder.iv_icon.setImageBitmap(bitmap_crop);
                    isCommint=false;
                } else {
                    showImage.show(mList.get(position).get("link").getAsString(), holder.iv_icon,false , true, 0);
                }
                holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens the full image by its link.
                        startActivity(new Intent(RecordingActivity.this, ImageActivity.class).putExtra("image", mList.get(position).get("link").getAsString()));
                    }
                });
                holder.iv_icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
                        builder.setMessage("删除信息？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // List.remove(Object) removes the first element equal to this one,
                                // and Gson objects compare by content, so of two identical entries
                                // the earlier one goes. The list is then redrawn and saved.
                                mList.remove(mList.get(position));
                                adapter.notifyDataSetChanged();
                                CommitData(mList);

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                });
            } else if (mList.get(position).get("type").getAsInt() == 3) {
                holder.tv_free.setVisibility(View.VISIBLE);
                holder.tv_time.setText(mList.get(position).get("time").getAsString());
                holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_voice));
                holder.rl_picture.setVisibility(View.GONE);
                holder.rl_voice.setVisibility(View.VISIBLE);
                // Worked example: a stored "12.5" contains a point and is read as seconds, giving
                // 12; a stored "7300" is read as milliseconds, giving 7.
                String mDurationTime = mList.get(position).get("duration").getAsString();
                int seconds = 0;
                if (mDurationTime.contains(".")) {
                    float temp2 = Float.parseFloat(mDurationTime);
                    System.out.println("时间：" + temp2);
                    seconds = (int) temp2;
                } else {
                    long temp2 = Long.parseLong(mDurationTime);
                    System.out.println("时间：" + temp2);
                    seconds = (int) (temp2 / 1000);
                }

                holder.tv_voiceTime.setText(seconds + "s");


                // Bar width in pixels grows in bands. Under 5 s it is 160; 5 to 9 adds 10 per
                // second (7 s gives 180); 10 to 19 starts at 255 and adds 8 (15 s gives 295); 20
                // to 29 starts at 327 and adds 6; 30 to 39 starts at 372 and adds 5; 40 to 49
                // starts at 408 and adds 3; 50 and up starts at 410 and adds 2, so a full 60 s
                // recording gives 430.
                if (seconds < 5) {
                    ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                    params.width = 160;
                    holder.voice_length.setLayoutParams(params);
                } else {
                    System.out.println("ahijian:" + seconds);
                    if ((seconds < 10 && seconds > 5) || (seconds == 5)) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 160 + ((seconds - 5) * 10);
                        holder.voice_length.setLayoutParams(params);
                    }
                    if ((seconds < 20 && seconds > 10) || (seconds == 10)) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 160 + 95 + ((seconds - 10) * 8);
                        holder.voice_length.setLayoutParams(params);
                    }
                    if ((seconds < 30 && seconds > 20) || (seconds == 20)) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 327 + ((seconds - 20) * 6);
                        holder.voice_length.setLayoutParams(params);
                    }
                    if ((seconds < 40 && seconds > 30) || (seconds == 30)) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 372 + ((seconds - 30) * 5);
                        holder.voice_length.setLayoutParams(params);
                    }
                    if ((seconds < 50 && seconds > 40) || (seconds == 40)) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 408 + ((seconds - 40) * 3);
                        holder.voice_length.setLayoutParams(params);
                    }
                    if (seconds > 50 || seconds == 50) {
                        ViewGroup.LayoutParams params = holder.voice_length.getLayoutParams();
                        params.width = 410 + ((seconds - 50) * 2);
                        holder.voice_length.setLayoutParams(params);
                    }

                }
                // A long press offers to delete the voice entry, which is removed as in the
                // picture case and the list saved.
                holder.voice_play.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
                        builder.setMessage("删除信息？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                mList.remove(mList.get(position));
                                adapter.notifyDataSetChanged();
                                CommitData(mList);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                });
                // A tap toggles playback, keyed by the position stored under isStart. Same row,
                // not playing: start it. Same row, playing: stop and release the player. Another
                // row while playing: stop that one, restore its icon through lmap and start this
                // one. Nothing playing: start fresh. prepare() is synchronous, so the tap waits
                // until the stream at link is ready.
                holder.voice_play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        System.out.println("istrue:" + isStart);
                        mPlayer = getInstance();
                        // sp.getInt returns -1 when nothing was ever played, which matches no
                        // position and leads to the other branch.
                        if (position == sp.getInt("isStart", -1)) {
                            if (!isStart) {
                                System.out.println("同一条不播放，这条播放");
                                try {
                                    holder.animation_voice.setVisibility(View.VISIBLE);
                                    holder.default_voice.setVisibility(View.GONE);
                                    holder.animation_voice.setImageResource(R.drawable.voice_animation);
                                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.animation_voice.getDrawable();

                                    animationDrawable.start();
                                    // An empty link shows the animation but loads nothing and
                                    // leaves isStart false.
                                    if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                        // 设置需要播放的音频
                                        isStart = true;
                                        mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                        // 播放器进行缓冲
                                        mPlayer.prepare();
                                        // 开始播放音频
                                        mPlayer.start();
                                        edit.putInt("isStart", position);
                                        edit.commit();
                                        // On natural completion the row returns to its still icon
                                        // and the player is released, so the next tap gets a new
                                        // one from getInstance.
                                        mPlayer.setOnCompletionListener(new OnCompletionListener() {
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
                                isStart = false;
                                holder.animation_voice.setVisibility(View.GONE);
                                holder.default_voice.setVisibility(View.VISIBLE);
                                mPlayer.stop();
                                mPlayer.reset();
                                mPlayer.release();
                                mPlayer = null;
                            }
                        } else {
                            if (isStart) {
                                System.out.println("上一条播放，这条播放，上一条停止");
                                int startPosition = sp.getInt("isStart", -1);
                                // The previous row is looked up in lmap by the stored position;
                                // its holder, kept as the view's tag, gives access to its icons.
                                View view2 = lmap.get(startPosition);
                                Adapter.ViewHolder holder2 = (ViewHolder) view2.getTag();
                                holder2.animation_voice.setVisibility(View.GONE);
                                holder2.default_voice.setVisibility(View.VISIBLE);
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
                                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.animation_voice.getDrawable();
                                    animationDrawable.start();
                                    if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                        mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                        // 播放器进行缓冲
                                        mPlayer.prepare();
                                        // 开始播放音频
                                        mPlayer.start();
                                        edit.putInt("isStart", position);
                                        edit.commit();
                                        mPlayer.setOnCompletionListener(new OnCompletionListener() {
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
                                System.out.println("全新播放");
                                holder.animation_voice.setVisibility(View.VISIBLE);
                                holder.default_voice.setVisibility(View.GONE);
                                holder.animation_voice.setImageResource(R.drawable.voice_animation);
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.animation_voice.getDrawable();
                                animationDrawable.start();
                                try {
                                    if (mPlayer != null) {
                                        if (!TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
                                            isStart = true;
                                            // In this branch the position is stored before loading
                                            // as well as after, so it names this row even if
                                            // prepare throws.
                                            edit.putInt("isStart", position);
                                            edit.commit();
                                            mPlayer.setDataSource(mList.get(position).get("link").getAsString());
                                            // 播放器进行缓冲
                                            mPlayer.prepare();
                                            // 开始播放音频
                                            mPlayer.start();
                                            edit.putInt("isStart", position);
                                            edit.commit();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The completion listener is set after the try, whether or not
                                // loading succeeded.
                                mPlayer.setOnCompletionListener(new OnCompletionListener() {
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
         * Holds the row's child views as the view's tag, so setData and other rows' handlers can
         * reach them without another findViewById.
         */
        class ViewHolder {
            public ImageView iv_left_icon; // 类型图标
            public ImageView iv_icon; // 大图标
            public TextView tv_voiceTime;
            public TextView tv_time;
            public TextView tv_free;
            public ImageView voice_length; // 语音长度条
            public ImageView default_voice; // 默认语音图标
            public ImageView animation_voice; // 语音播放动画
            public RelativeLayout rl_picture, rl_voice,voice_play;
            public ImageView iv_icon1;
            public ImageView voice_delect;
            public ImageView pic_delect;

        }
    }

    /**
     * Unregisters the submit receiver added in onCreate, cancels the countdown, stops and releases
     * any recording in progress without uploading it, and releases the player.
     */
    @Override
    protected void onDestroy() {
        this.unregisterReceiver(this.myBroadcastReceiver);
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

    /**
     * The back key sends the same refresh broadcast as the title's back arrow; the default
     * handling then closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("Teach_course_Refresh");

            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
