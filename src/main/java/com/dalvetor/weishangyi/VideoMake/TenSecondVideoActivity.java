/*
 * Runs a hold-to-record screen that films the camera under an animated GIF overlay and a view
 * layer, limits a take to ten counted seconds, merges the recorded microphone track into the
 * video, plays the result back and can upload it for sharing. onCreate reads the template extras,
 * starts the asynchronous GIF list request and asks for permissions, then initView wires every
 * control and initDrawPad schedules startDrawPad 200 ms later, which builds the camera, GIF and
 * view layers and leaves recording paused until the record button is pressed. Releasing the
 * button, or the countdown reaching zero, calls onStopClick, which stops the pad and merges audio
 * on a worker thread before onVideoPlay shows the take. The re-record dialogs, the permission
 * callback and onStop tear down the pad, timer and cache folders, and re-recording or onRestart
 * then run initView before initDrawPad, because the pad setup relies on the views and fields
 * initView assigns.
 */
package com.dalvetor.weishangyi.VideoMake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Bean.GifListBean;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangyi.ui.DrawPadView;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.CheckAudioPermission;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.box.ViewLayer;
import com.lansosdk.box.ViewLayerRelativeLayout;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds all recording, playback, template and upload state in fields shared by the listeners,
 * timers and worker threads below, so teardown and rebuild must reset the same set of fields each
 * time.
 */
public class TenSecondVideoActivity extends BaseActivity {

    /**
     * Camera handle used only by the flash button; it is assigned only when the flip button is
     * pressed, so before the first flip it is null and the flash button does nothing.
     */
    private Camera camera;
    /**
     * Id of the template the screen opened with; loadGifList matches it against the downloaded
     * list to find the starting index.
     */
    private String template_id;
    /**
     * Audio source for the opening template, handed to playBackgroundMusic when startDrawPad runs;
     * an empty value only shows a toast.
     */
    private String template_Music;
    /**
     * Filled asynchronously by loadGifList; for users whose stored isPay is not 1, entries with
     * vip equal to 1 are removed before anything indexes into it.
     */
    private List<GifListBean.DataBean> gifLists;
    /**
     * Path of the GIF file currently drawn on the pad; startDrawPad builds the first GIF layer
     * from it and loadGifTemplate replaces it when the user switches templates.
     */
    private String template;
    /**
     * The order matters: onRequestPermissionsResult reads grant results by index 0, 1 and 2 and
     * assumes camera, audio and storage in that sequence.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DrawPadView dpv_drawPad;
    private RelativeLayout rl_videoLayout;
    /**
     * 微信号
     */
    private TextView tv_weixinhao;
    private LinearLayout ll_WXlayout;

    /**
     * 翻转 闪光灯
     */
    private ImageView img_fanzhuan;
    private ImageView img_shanguang;
    /**
     * True from the moment a press resumes recording until just before onStopClick runs; the
     * countdown only ticks while it is true, and a new press is ignored while it is still set.
     */
    private boolean isRecording;
    /**
     * 开始录制 分享
     */
    private Button btn_startAndPause;
    /**
     * 录制视频倒计时
     */
    private TextView tv_countDown;
    private ImageView img_back;
    private Button btn_back;
    private ImageView img_wm;
    private Button btn_shareVideo;
    /**
     * 加载遮罩
     */
    private RelativeLayout loading_layout;
    private RelativeLayout progress_layout;
    private ProgressBar pb_progressH;
    private VideoView vv_Video;
    private RelativeLayout rl_leftBtn;
    private RelativeLayout rl_rightBtn;
    private GifImageView gif_img;

    /**
     * SP
     **/
    private SharedPreferences sp;

    //生成的SD卡的绝对路径---SD卡中的目录地址
    private String dstPath;
    /**
     * Video-only file the draw pad encodes into; onStopClick merges it with the separate
     * microphone file to produce dstPath.
     */
    private String tempPath;
    private String overlayPath;
    // 定时器，刷新倒计时
    private Timer timeFlashTimer;
    /**
     * Message codes understood by mHandler below; other threads send these instead of touching the
     * loading views directly.
     */
    public static final int SHOW_LOADING = 1004;
    public static final int HIDE_LOADING = 1005;
    public static final int SHOW_PROGRESS = 1006;
    /**
     * Cache directory from FileUtils that holds tempPath; every teardown deletes the whole
     * directory.
     */
    private String cacher;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages sent from worker threads and network callbacks are handled on the main thread where
     * view changes are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    loading_layout.setVisibility(View.GONE);
                    // Hiding clears both overlays and resets the bar to 0 so the next upload's
                    // progress starts from empty.
                    progress_layout.setVisibility(View.GONE);
                    pb_progressH.setProgress(0);
                    break;
                case SHOW_PROGRESS:
                    progress_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Background music player; playBackgroundMusic releases any previous instance before creating
     * a new one, and onStop releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Marks that the current press actually started recording, so UP or CANCEL events for a press
     * that was ignored while already recording do not trigger a second stop.
     */
    private boolean isDown = false;
    private AlertDialog dialog;
    /**
     * Index in gifLists of the template on screen; it stays -1 until loadGifList finds
     * template_id, and the arrow buttons stay disabled in that case.
     */
    private int currentPosition = -1;
    private CameraLayer mCameraLayer;
    private ViewLayerRelativeLayout vlrl_viewLayer;
    private ViewLayer viewLayer;
    private GifLayer gifLayer;
    private AlertDialog editDialog;
    private String wx_account;
    private VideoEditor videoEditor;
    private ImageView img_gifLayer;
    /**
     * Gate for the left and right template arrows; only loadGifList sets it true, after the list
     * arrived and the starting template was found.
     */
    private boolean indexLoadOk = false;
    /**
     * Seconds remaining in the take; initTimer decrements it once per second while recording, and
     * each rebuild path sets it back to 10 so a new take counts from the start.
     */
    private int timeCount = 10;
    /**
     * Time of the last press that started recording, used to compute how long the button was held.
     */
    private long currentTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tensecondvideo_layout);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        template_id = intent.getStringExtra("template_id");
        template = intent.getStringExtra("template");
        template_Music = intent.getStringExtra("template_Music");
        // Without both a template file and an id there is nothing to overlay or to locate in the
        // list, so the activity closes before any view or pad setup.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(template_id)) {
            Toast.makeText(context, "模板加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Started early because the response is asynchronous; until it returns the arrows are
        // inert because indexLoadOk is still false.
        loadGifList();

        //Android 6.0---请求权限方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int selfPermission_CAMERA = ContextCompat.checkSelfPermission(this, permissions[0]);
            int selfPermission_RECORD_AUDIO = ContextCompat.checkSelfPermission(this, permissions[1]);
            int selfPermission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, permissions[2]);
            // If any of the three permissions is missing, a request is sent; the pad is still
            // built right after, and the permission callback rebuilds it once all three are
            // granted.
            if (selfPermission_CAMERA != PackageManager.PERMISSION_GRANTED || selfPermission_RECORD_AUDIO != PackageManager.PERMISSION_GRANTED
                    || selfPermission_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }

        // initView must run first because initDrawPad and the delayed startDrawPad use the views
        // and listeners it assigns.
        initView();
        initDrawPad();
    }


    /**
     * 发起权限请求
     */
    private void showDialogTipUserRequestPermission(int dialogType) {
        // The dialogType argument is not consulted; this goes straight to the system permission
        // request.
        startRequestPermission();
    }

    // 开始提交请求权限
    private void startRequestPermission() {
        // Request code 20001 is the value onRequestPermissionsResult checks to recognise this
        // request.
        ActivityCompat.requestPermissions(this, permissions, 20001);
    }

    // 用户权限 申请 的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result with at least three entries is handled, so partial or empty results, for
        // example when the request is interrupted, change nothing.
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 2) {
            // 如果有权限被禁止，则提示禁止用户缺少权限。
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 判断是否勾选禁止后不再询问
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                } else
                    finish();
                return;
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                } else
                    finish();
                return;
            }

            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[2]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                } else
                    finish();
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                if (dpv_drawPad != null) {
                    dpv_drawPad.stopDrawPad();
                    dpv_drawPad = null;
                    dstPath = null;
                }
                rl_videoLayout.setVisibility(View.GONE);
                vv_Video.pause();
                vv_Video = null;
                if (timeFlashTimer != null) {
                    timeFlashTimer.cancel();
                    timeFlashTimer = null;
                }
                SDKFileUtils.deleteDir(new File(cacher));
                SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                timeCount = 10;
                initView();
                initDrawPad();
            }
        }
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {

        // Not cancelable, so the user must either open the settings screen or leave the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用相机、录音、文件存储权限")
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
                })
                .setCancelable(false).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // After the user returns from the settings screen the activity goes through onRestart,
        // which rebuilds the view and pad.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("AAA", "onRestart: ");
        // onStop stopped the pad, the timer and the music, so coming back needs a full rebuild
        // with a fresh ten-second count.
        timeCount = 10;
        initView();
        initDrawPad();
    }

    private void initView() {
        // A fresh editor is created on each rebuild; onStopClick uses it to merge the recorded
        // audio and video.
        videoEditor = new VideoEditor();

        vlrl_viewLayer = (ViewLayerRelativeLayout) findViewById(R.id.vlrl_viewLayer);
        img_gifLayer = (ImageView) findViewById(R.id.img_gifLayer);
        //唯一水印
        img_wm = (ImageView) findViewById(R.id.img_wm);
        // The watermark bitmap comes from the application singleton, shared across screens rather
        // than loaded here.
        Bitmap wm_video_img = MyApplication.getInstance().getWm_video_img();
        img_wm.setImageBitmap(wm_video_img);
        /**
         * 微信号 显示
         */
        ll_WXlayout = (LinearLayout) findViewById(R.id.ll_WXlayout);
        tv_weixinhao = (TextView) findViewById(R.id.tv_weixinhao);
        // Asynchronous; the account row only becomes visible if the server returns a non-empty
        // account.
        get_wx_account();
        //翻转 闪光灯
        img_fanzhuan = (ImageView) findViewById(R.id.img_fanzhuan);
        img_shanguang = (ImageView) findViewById(R.id.img_shanguang);
        btn_startAndPause = (Button) findViewById(R.id.btn_startAndPause);
        //录制视频 倒计时
        tv_countDown = (TextView) findViewById(R.id.tv_countDown);
        tv_countDown.setText("10s");
        //返回
        img_back = (ImageView) findViewById(R.id.img_back);
        //重新录制
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_shareVideo = (Button) findViewById(R.id.btn_shareVideo);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        pb_progressH = (ProgressBar) findViewById(R.id.pb_progressH);
        rl_videoLayout = (RelativeLayout) findViewById(R.id.rl_videoLayout);
        vv_Video = (VideoView) findViewById(R.id.vv_Video);

        rl_leftBtn = (RelativeLayout) findViewById(R.id.rl_leftBtn);
        rl_rightBtn = (RelativeLayout) findViewById(R.id.rl_rightBtn);


        // Playback of a finished take starts as soon as it is prepared and loops until the user
        // re-records or leaves.
        vv_Video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        // Hold-to-record: a press resumes the paused pad, and release or cancel stops it, with a
        // minimum length enforced by a delayed stop; the listener returns true for every event so
        // it keeps receiving the rest of the gesture.
        btn_startAndPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        /*
                         * 正在录制时，不响应按钮按下事件。
                         */
                        if (isRecording) {
                            break;
                        }
                        isDown = true;
                        long currentTimeMillis2 = System.currentTimeMillis();
                        /*---获取按下的时间---*/
                        currentTimeMillis = currentTimeMillis2;

                        isRecording = true;
                        // startDrawPad left the pad running but paused, so resuming here is what
                        // starts writing frames and microphone audio.
                        dpv_drawPad.resumeDrawPadRecord();
                        btn_startAndPause.setBackgroundResource(R.drawable.tensecond_recording);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isDown) {
                            break;
                        }
                        isDown = false;
                        long currentTimeMillis1 = System.currentTimeMillis();
                        /*--手指抬起-按下时间不能小于1.5秒*/
                        long l = currentTimeMillis1 - currentTimeMillis;
                        // Short holds are extended to 1.5 s: released after 400 ms, the stop is
                        // scheduled 1100 ms later; isRecording stays true meanwhile, which also
                        // blocks new presses.
                        if (l < 1500) {
                            /*----根据差值，延迟这么多后 停止录制*/
                            //停止录制
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on a background thread, so the stop is
                                    // posted to the UI thread where onStopClick and the view
                                    // changes must run.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isRecording = false;
                                            onStopClick();
                                        }
                                    });
                                }
                            }, 1500 - l);
                            break;
                        }
                        isRecording = false;
                        onStopClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (!isDown) {
                            break;
                        }
                        isDown = false;
                        /*--触摸被取消-按下时间不能小于2秒*/
                        long cancelDuration = System.currentTimeMillis() - currentTimeMillis;
                        // A cancelled touch uses a 2 s minimum instead: cancelled after 500 ms,
                        // the stop runs 1500 ms later.
                        if (cancelDuration < 2000) {
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isRecording = false;
                                            onStopClick();
                                        }
                                    });
                                }
                            }, 2000 - cancelDuration);
                            break;
                        }
                        isRecording = false;
                        onStopClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //分享视频
        btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                // 从服务器拿token到七牛上传视频
                String url = "https://api.videoapp.example/api/create/token/";
                RequestParams params = new RequestParams();
                params.put("policy", "CUSTOMER_VIDEO");
                params.put("origin", "CUSTOMER");
                HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("statusCode-------" + new String(responseBody));
                        String data = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                            // A status of 200 carries the upload token in info, the storage key
                            // and the public URL that is later reported to the server; any other
                            // status ends the flow with a network error toast.
                            if (jsonObject.getInt("status") == 200) {
                                String token = jsonObject.getString("info");
                                String key = jsonObject.getString("key");
                                String videoUrl = jsonObject.getString("url");
                                // The upload cannot be cancelled from this screen because the
                                // signal always answers false.
                                UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                };
                                //这里指向视频上传进度的回调
                                UpProgressHandler upProgressHandler = new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // Progress is a fraction from 0 to 1; it is scaled to a
                                        // bar of 1000 steps, so 0.42 shows as 420, and reaching
                                        // exactly 1 hides the overlays instead.
                                        if (percent == 1) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                        } else {
                                            Log.i("AAA", "progress: " + key + " --" + percent);
                                            pb_progressH.setMax(1000);
                                            pb_progressH.setProgress((int) (percent * 1000));
                                        }
                                    }
                                };
                                UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);
                                UploadManager uploadManager = new UploadManager();
                                uploadManager.put(new File(dstPath), key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("AAA", info+"");
                                        // A null or unsuccessful response hides the overlays and
                                        // ends the chain, so the link is never reported and
                                        // nothing is shared.
                                        if (info == null || !info.isOK()) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                            Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        //视频上传成功后 把视频地址同步给服务器
                                        String url = "https://api.videoapp.example/api/train/video/ts/create/video/";
                                        RequestParams params = new RequestParams();
                                        // The user id comes from default preferences and falls
                                        // back to an empty string when none is stored.
                                        params.put("uid", sp.getString("userId", ""));
                                        //视频生成成功并上传到七牛成功后 同步到后台
                                        params.put("video_link", videoUrl);
                                        params.put("type ", 0);
                                        Log.i("AAA", "complete: "+sp.getString("userId", "")+" "+videoUrl+ " 0");
                                        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                Log.i("AAA", "onSuccess: 同步到后台" + new String(bytes));
                                                Toast.makeText(TenSecondVideoActivity.this, "保存成功!您可在我的视频里查看", Toast.LENGTH_SHORT).show();
                                                // Only after the server accepted the link is the
                                                // local file handed to NewShareAction, with a fixed
                                                // target component name for the share.
                                                NewShareAction newShareAction = new NewShareAction(context, activity);
                                                newShareAction.setShareStr("十秒短视频");
                                                newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(dstPath)));
                                            }

                                            @Override
                                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                Log.i("AAA", "onFailure: 同步到后台 Failure");
                                                Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }, uploadOptions);
                            } else {
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HIDE_LOADING);
                            Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        System.out.println("上传视频失败");
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                        Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The layer's TAG is the only record of which camera is active: it starts as the front
        // marker in startDrawPad and is swapped on every flip alongside changeCamera.
        img_fanzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("前".equals(mCameraLayer.getTAG())) {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("后");
                } else {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("前");
                }
                // The new camera object replaces the stored one so the flash button controls the
                // camera now in use, and the icon is reset to the off image after the switch.
                camera = mCameraLayer.getCamera();
                img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);
            }
        });

        img_shanguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between torch and off based on the camera's current flash mode; before
                // the first flip camera is null and the tap is ignored.
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    String flashMode = parameters.getFlashMode();
                    Log.i("AAA", "onClick: =" + flashMode);

                    if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        // 关闭
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);
                    } else {
                        // 开启
                        camera.startPreview();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang_kai);
                    }
                }
            }
        });
        View.OnClickListener onBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        img_back.setOnClickListener(onBackListener);
        // Confirming tears everything down in a fixed order: stop the pad first, clear dstPath so
        // a merge still running will not play its result, stop the countdown, delete the cache and
        // the SDK's box folder, reset the count, then rebuild; choosing cancel leaves the
        // activity.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TenSecondVideoActivity.this);
                builder.setMessage("返回并重新录制");
                builder.setTitle("提示");
                builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dpv_drawPad != null) {
                            dpv_drawPad.stopDrawPad();
                            dpv_drawPad = null;
                            dstPath = null;
                        }
                        rl_videoLayout.setVisibility(View.GONE);
                        vv_Video.pause();
                        vv_Video = null;
                        if (timeFlashTimer != null) {
                            timeFlashTimer.cancel();
                            timeFlashTimer = null;
                        }
                        SDKFileUtils.deleteDir(new File(cacher));
                        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                        timeCount = 10;
                        initView();
                        initDrawPad();
                    }
                });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.create().show();
            }
        });
        /**
         * Gif 前进后退
         */
        rl_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexLoadOk) {
                    int i = currentPosition - 1;
                    if (i < 0)
                        i = gifLists.size() - 1;
                    GifListBean.DataBean dataBean = gifLists.get(i);
                    loadGifTemplate(dataBean);
                    currentPosition = i;
                }
            }
        });
        // Moves forward one template and wraps: with five templates and position 4, index 0 is
        // loaded.
        rl_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexLoadOk) {
                    int i = currentPosition + 1;
                    if (i == gifLists.size())
                        i = 0;
                    GifListBean.DataBean dataBean = gifLists.get(i);
                    loadGifTemplate(dataBean);
                    currentPosition = i;
                }
            }
        });

        // Tapping the account label opens the editor dialog so the user can change the account
        // shown on the recording.
        tv_weixinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWxDialog();
            }
        });
    }

    /**
     * 更新微信号
     */
    private void showWxDialog() {

        // An empty or blank entry only shows a toast; otherwise the trimmed value is posted to the
        // server and shown on the label only after the server reports success, with failures
        // ignored.
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请填写您的微信号").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String wx_account = editText.getText().toString().trim();
                        // 提交微信号，修改成功后在页面上显示
                        if (TextUtils.isEmpty(wx_account)) {
                            Toast.makeText(TenSecondVideoActivity.this, "微信号不能为空哦", Toast.LENGTH_SHORT).show();
                        } else {

                            RequestParams requestParams = new RequestParams();
                            requestParams.put("uid", sp.getString("userId", ""));
                            requestParams.put("wx_account", wx_account);

                            Log.i("Mine", "修改之后的信息：" + requestParams.toString());

                            HttpUtil.post("https://api.videoapp.example/app/update/ui_wx_account", requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    Log.i("AAA", "修改成功");
                                    tv_weixinhao.setText("微信 " + wx_account);
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                }
                            });
                        }

                    }
                });
        editDialog = inputDialog.create();
        editDialog.setCanceledOnTouchOutside(false);
        // Clears any loading or progress overlay so it does not cover the dialog.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        editDialog.show();
    }

    /**
     * Gif 初始化
     */
    private void initDrawPad() {
        // The pad view is looked up again on each rebuild because teardown sets the field to null.
        dpv_drawPad = (DrawPadView) findViewById(R.id.dpv_drawPad);

        // 视频缓存目录
        cacher = FileUtils.get_ksyCacher();
        //生成文件名
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        // 设置输出视频的宽,高,码率(比特率),帧率
        dpv_drawPad.setRealEncodeEnable(720, 1280, 2000000, 24, tempPath);//2M每秒
        dpv_drawPad.setRecordMic(true);//录制mic声音
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);//自动刷新,24帧
        //为当前画板定制宽和高, 关联了预览view的显示比例大小.
        dpv_drawPad.setDrawPadSize(720, 1280, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                Log.i("AAA", "onSizeChanged: ");
            }
        });

        // startDrawPad is deferred by 200 ms and posted back to the UI thread; the timer cancels
        // itself on its only run.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                t.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDrawPad();
                        Toast.makeText(context, "拍摄有趣视频将获得平台推荐还有红包哦~", Toast.LENGTH_SHORT).show();


                        // When the display height differs from the display metrics height, a toast
                        // warns that on-screen navigation keys may distort the layout.
                        WindowManager windowManager = getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        int height = display.getHeight();

                        Resources resources = getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        int heightPixels = dm.heightPixels;
                        Log.i("AAA", "run: height=" + height + " heightPixels=" + heightPixels);

                        if (height != heightPixels) {
                            Toast.makeText(context, "开启虚拟键可能会导致界面显示错误,可关闭虚拟键再次尝试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }, 200);

    }

    /**
     * DrawPadView 初始化 录制
     */
    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        /**
         * 判断是否能够录制
         */
        CheckAudioPermission.getRecordState();
        //开始录制
        dpv_drawPad.startDrawPad();
        //立即暂停录制
        dpv_drawPad.pauseDrawPadRecord();

        // The camera layer is added first, then the GIF layer, then the view layer, giving the
        // layer order that replaceTheGIFLayer restores.
        mCameraLayer = dpv_drawPad.addCameraLayer(true, null);
        mCameraLayer.setBeautifulEnable(true);
        mCameraLayer.setBeautifulLevel(1);  //美肤等级
        mCameraLayer.setTAG("前");

        gifLayer = dpv_drawPad.addGifLayer(template);

        int layerHeight2 = gifLayer.getLayerHeight();
        int padHeight = gifLayer.getPadHeight();

        // The GIF is scaled so its height fills the pad: a 640 pixel tall GIF on a 1280 pixel pad
        // gets scale 2.0.
        if (layerHeight2 != padHeight) {
            float width_scale = padHeight / (float) layerHeight2;
            gifLayer.setScale(width_scale);
        }

        viewLayer = dpv_drawPad.addViewLayer();
        // Binding connects the layout to the pad's view layer so the layout's content is drawn
        // into the recording; invalidate triggers a fresh draw.
        vlrl_viewLayer.bindViewLayer(viewLayer);
        vlrl_viewLayer.invalidate();

        isRecording = false;
        /** 倒计时方法 */
        initTimer();

        //循环播放背景音乐
        if (!TextUtils.isEmpty(template_Music)) {
            playBackgroundMusic(template_Music);
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
        Log.i("AAA", "startDrawPad: end");
    }

    /**
     * 播放背景音乐
     *
     * @param template_music GIF视频的背景音乐
     */
    private void playBackgroundMusic(String template_music) {

        // Any previous player is stopped, reset and released first, so switching templates never
        // leaves two tracks playing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(template_music);
            mediaPlayer.setLooping(true);
            // Preparation is asynchronous; setDataSource failing with IOException is only logged,
            // leaving no music for that template.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 音乐加载完毕后再播放
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载GIF列表
     */
    private void loadGifList() {
        final String url = "https://api.videoapp.example/api/train/video/ts/get/all/";

        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int j, Header[] headers, byte[] bytes) {
                // The response is parsed straight into GifListBean; its data list becomes
                // gifLists.
                String s = new String(bytes);
                GifListBean gifListBean = new Gson().fromJson(s, GifListBean.class);
                gifLists = gifListBean.getData();
                // For non-paying users vip entries are removed and i is stepped back so the
                // element that shifted into the slot is checked too: with vip, vip, free the
                // second vip is caught on the repeated index 0.
                if (sp.getInt("isPay", 0) != 1) {
                    for (int i = 0; i < gifLists.size(); i++) {
                        if (gifLists.get(i).getVip() == 1) {
                            gifLists.remove(i);
                            i--;
                        }
                    }
                }
                // The loop does not stop at the first hit, so with duplicate ids the last matching
                // index becomes the current position.
                for (int i = 0; i < gifLists.size(); i++) {
                    if (template_id.equals(gifLists.get(i).getTemp_id())) {
                        currentPosition = i;
                    }
                }
                // If the opening template is not in the filtered list, for example a vip template
                // for a non-paying user, the arrows stay disabled.
                if (currentPosition == -1) {
                    Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                    indexLoadOk = false;
                } else
                    indexLoadOk = true;
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                indexLoadOk = false;
            }
        });
    }

    /**
     * 加载GIF模板
     *
     * @param dataBean GIF模板数据
     */
    private void loadGifTemplate(GifListBean.DataBean dataBean) {
        final String url = dataBean.getPic_url();
        // The local cache name is derived from the download URL, so a template already downloaded
        // once is reused without another download.
        template = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(url) + ".gif";
        File file = new File(template);
        if (!file.exists()) {
            // The download runs on a new thread behind the loading overlay; the path it returns is
            // applied on the UI thread, where the layer swap happens.
            mHandler.sendEmptyMessage(SHOW_LOADING);
            // 下载完成前 加载菊花
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 模板路径
                     */
                    final String gifPath = BitmapUtil.loadGifFile(url);
                    mHandler.sendEmptyMessage(HIDE_LOADING);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            template = gifPath;
                            replaceTheGIFLayer(template);
                        }
                    });
                }
            }).start();

        }else
            replaceTheGIFLayer(template);

        // Music switches immediately, even while the GIF is still downloading, so the new track
        // can start before the new overlay appears.
        if (!TextUtils.isEmpty(dataBean.getAudio_link())) {
            /**播放背景音乐**/
            playBackgroundMusic(dataBean.getAudio_link());
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 替换GIF 图层
     *
     * @param gifPath GIF文件路径
     */
    private void replaceTheGIFLayer(final String gifPath) {
        Log.i("AAA", "replaceTheGIFLayer: ");
        mHandler.sendEmptyMessage(HIDE_LOADING);

        // Only a running pad is changed; after a take has finished the pad is null, so switching
        // templates then updates only template and music.
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            if (gifLayer != null) {
                dpv_drawPad.removeLayer(gifLayer);
                gifLayer = dpv_drawPad.addGifLayer(gifPath);
            } else {
                gifLayer = dpv_drawPad.addGifLayer(gifPath);
            }

            // The re-added GIF layer lands on top, so it is moved back to position 1, between the
            // camera layer added first and the view layer added after it.
            dpv_drawPad.changeLayerLayPosition(gifLayer, 1);
            int layerHeight2 = gifLayer.getLayerHeight();
            int padHeight = gifLayer.getPadHeight();
            gifLayer.getLayerWidth();
            gifLayer.getPadWidth();

            // Same height fit as in startDrawPad: the pad height divided by the GIF height becomes
            // the scale.
            if (layerHeight2 != padHeight) {
                float width_scale = padHeight / (float) layerHeight2;
                gifLayer.setScale(width_scale);
            }
            Log.i("BBB", "LanSoEditorBox version:" + LanSoEditorBox.VERSION_BOX);
        }
    }


    private void initTimer() {
        timeFlashTimer = new Timer();
        // Ticks every second from an immediate first run, on the timer's thread; only ticks during
        // recording decrement the count, and the text update is posted to the UI thread.
        timeFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    timeCount--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // From three seconds down, the first character is coloured red: at 3
                            // the text is 3s and only the 3 is red.
                            if (timeCount <= 3) {
                                tv_countDown.setText(timeCount + "s");//--->红色倒计时
                                SpannableStringBuilder builder = new SpannableStringBuilder(tv_countDown.getText().toString());
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                builder.setSpan(redSpan,
                                        0,    //开始位置
                                        1,    //结束位置
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_countDown.setText(builder);
                            } else {
                                tv_countDown.setText(timeCount + "s");
                            }
                            // At zero the take is stopped and the countdown cancelled; if the pad
                            // has already stopped, onStopClick returns without doing anything.
                            if (timeCount <= 0) {
                                onStopClick();
                                if (timeFlashTimer != null)
                                    timeFlashTimer.cancel();
                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void get_wx_account() {
        final String COMMON_URL = "https://api.videoapp.example/app/person/homepage/";
        RequestParams requestParams = new RequestParams();
        // Unlike the other requests, the user id defaults to 0 here when none is stored.
        requestParams.put("uid", sp.getString("userId", "0"));

        HttpUtil.get(COMMON_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                Log.i("AAA", "onSuccess: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a status of 200 is parsed into PersonalStateBean; an empty account
                    // keeps the account row in its layout-defined state, and parse errors are only
                    // logged.
                    if (jsonObject.getInt("status") == 200) {
                        PersonalStateBean personalStateBean = new Gson().fromJson(s, PersonalStateBean.class);
                        wx_account = personalStateBean.info.wx_account;
                        if (!TextUtils.isEmpty(wx_account)) {
                            ll_WXlayout.setVisibility(View.VISIBLE);
                            tv_weixinhao.setText("微信:" + wx_account);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    //停止录制的话，生成MP4文件
    public void onStopClick() {
        // A pad that is null or no longer running means a stop already happened, so a second
        // trigger such as the countdown reaching zero right after release does nothing.
        if (dpv_drawPad == null || !dpv_drawPad.isRunning()) {
            return;
        }

        mHandler.sendEmptyMessage(SHOW_LOADING);

        overlayPath = "";

        //生成文件夹,同时如果文件已经存在,会被覆盖.
        dstPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
        final String outPath = dstPath;
        // 停止录制.生成Mp4文件.
        final String micPath = dpv_drawPad.stopDrawPad2();
        dpv_drawPad.stopDrawPad();

        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = videoEditor.executeVideoMergeAudio(tempPath, micPath, outPath);
                Log.i("AAA", "run: " + i);
                if (i == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A teardown during the merge sets dstPath to null or a new path, so a
                            // finished but outdated merge only hides the overlay and is not
                            // played.
                            if (!outPath.equals(dstPath)) {
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                return;
                            }
                            onVideoPlay(dstPath);
                            // The media scanner broadcast makes the new file visible to gallery
                            // apps.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(dstPath));
                            scanIntent.setData(uri);
                            context.sendBroadcast(scanIntent);
                            mHandler.sendEmptyMessage(HIDE_LOADING);
                            // The pad and layer references are cleared so later teardown skips
                            // stopDrawPad and template switches no longer touch the stopped pad.
                            mCameraLayer = null;
                            vlrl_viewLayer = null;
                            dpv_drawPad = null;
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(HIDE_LOADING);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TenSecondVideoActivity.this, "视频生成失败,请返回重新录制", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    private void onVideoPlay(String dstPath) {
        // Background music is stopped so only the take's own audio is heard during playback.
        if (mediaPlayer != null)
            mediaPlayer.stop();
        rl_videoLayout.setVisibility(View.VISIBLE);
        // The view is looked up again because teardown sets the field to null; the prepared
        // listener set in initView makes playback loop.
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        vv_Video.setVideoPath(dstPath);
        Toast.makeText(this, "录制成功!", Toast.LENGTH_SHORT).show();
        vv_Video.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is intercepted only while a finished take is showing, offering re-record or
        // leaving; in every other state the default back handling applies.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && rl_videoLayout.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("返回并重新录制?");
            builder.setTitle("提示");
            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dpv_drawPad != null) {
                        dpv_drawPad.stopDrawPad();
                        dpv_drawPad = null;
                        dstPath = null;
                    }
                    rl_videoLayout.setVisibility(View.GONE);
                    vv_Video.pause();
                    vv_Video = null;
                    if (timeFlashTimer != null) {
                        timeFlashTimer.cancel();
                        timeFlashTimer = null;
                    }

                    SDKFileUtils.deleteDir(new File(cacher));
                    SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                    timeCount = 10;
                    initView();
                    initDrawPad();
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.create().show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops and releases the pad, playback, countdown and music and deletes
        // the cache folders; onRestart rebuilds all of it.
        super.onStop();
        Log.i("AAA", "onStop: ");
        if (dpv_drawPad != null) {
            dpv_drawPad.stopDrawPad();
            dpv_drawPad = null;
            dstPath = null;
        }
        rl_videoLayout.setVisibility(View.GONE);
        vv_Video.pause();
        vv_Video = null;
        if (timeFlashTimer != null) {
            timeFlashTimer.cancel();
            timeFlashTimer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        SDKFileUtils.deleteDir(new File(cacher));
        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
    }

}
