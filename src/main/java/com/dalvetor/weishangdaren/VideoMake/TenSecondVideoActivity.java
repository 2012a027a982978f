/*
 * Records a short camera clip through a LanSo DrawPad that stacks a camera layer, a GIF template
 * layer and a view layer. The user can cycle through templates fetched from the server; the app
 * then merges in the microphone track, plays the result and uploads it. onCreate checks the extras
 * and requests the template list, initView binds views and listeners, and initDrawPad configures
 * the pad so that startDrawPad, run 200 ms later, adds the layers in a paused state. Holding the
 * record button resumes recording; releasing it or the countdown reaching zero calls onStopClick.
 * Retakes and onRestart rebuild through initView then initDrawPad, and onStop releases everything.
 */
package com.dalvetor.weishangdaren.VideoMake;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.Bean.GifListBean;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangdaren.ui.DrawPadView;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.CheckAudioPermission;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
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
 * 类    名：TenSecondVideoActivity
 * 类 描 述：10秒视频录制页
 */
public class TenSecondVideoActivity extends BaseActivity {

    /**
     * Message codes for mHandler. Worker threads post them so that the overlay visibility changes
     * run on the main thread. SHOW_PROGRESS reveals the upload bar, and HIDE_LOADING hides both
     * overlays and resets the bar to 0.
     */
    public static final int SHOW_LOADING = 1004;
    public static final int HIDE_LOADING = 1005;
    public static final int SHOW_PROGRESS = 1006;
    /**
     * Read in this order in onCreate and by index 0, 1 and 2 in onRequestPermissionsResult, so
     * reordering the array changes which result each branch checks.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RelativeLayout loading_layout;//加载时显示
    private RelativeLayout progress_layout;//显示进度条
    private ImageView img_gifLayer;//GifLayer对应的View
    private ImageView img_wm;//水印对应的View
    private LinearLayout ll_WXlayout;//微信布局
    private ImageView img_shanguang;//闪光灯
    private Button btn_startAndPause;//开始或停止录制
    private TextView tv_countDown;//10s倒计时
    private ImageView img_back;//返回
    private Button btn_back;//返回并重新录制
    private Button btn_shareVideo;//上传按钮

    /**
     * Its max is set to 1000 on each upload progress callback, so a fraction maps to tenths of a
     * percent; HIDE_LOADING resets it to 0.
     */
    private ProgressBar pb_progressH;//进度条
    private RelativeLayout rl_videoLayout;//视频播放
    private VideoView vv_Video;//播放视频
    private RelativeLayout rl_leftBtn;//左边的按钮
    private RelativeLayout rl_rightBtn;//右边的按钮
    private TextView tv_weixinhao;
    private ImageView img_fanzhuan;//翻转
    /**
     * Assigned only by the flip listener from mCameraLayer.getCamera(); the flash listener does
     * nothing while this is null.
     */
    private Camera camera;//相机

    /**
     * Created by initTimer from startDrawPad. Every teardown path cancels and nulls it before a
     * rebuild creates a new one.
     */
    private Timer timeFlashTimer;//定时器
    /**
     * Set only by the press that actually started recording, so only that gesture's UP or CANCEL
     * schedules the stop; a press made while already recording leaves it false.
     */
    private boolean isDown = false;
    private String overlayPath;
    /**
     * Path of the GIF drawn in the pad. It starts as the intent extra and is replaced by
     * loadGifTemplate with a file in the template directory.
     */
    private String template;//gif模板
    private String template_Music;//gif模板对应的音乐
    private String template_id;//gif模板id
    private GifImageView gif_img;//gif的控件
    private DrawPadView dpv_drawPad;
    private VideoEditor videoEditor; //视频编辑
    private CameraLayer mCameraLayer;
    private GifLayer gifLayer;
    private ViewLayerRelativeLayout vlrl_viewLayer;
    private ViewLayer viewLayer;//水印的layer
    private AlertDialog dialog;
    private AlertDialog editDialog;
    private String wx_account;
    /**
     * Seconds left of the 10 s limit. It is decremented once per timer tick only while isRecording
     * is true, and reset to 10 by every retake path and by onRestart.
     */
    private int timeCount = 10;
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the main looper and its cases can touch views even when the message comes from a worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    loading_layout.setVisibility(View.GONE);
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
     * Wall-clock time of the press that started recording; the UP and CANCEL branches subtract it
     * from the current time to enforce a minimum clip length.
     */
    private long currentTimeMillis;//按下录制按钮的时间
    private boolean isRecording;//是否正在录制
    /**
     * Server template list after VIP filtering; it stays null until loadGifList succeeds.
     */
    private List<GifListBean.DataBean> gifLists; //GifList
    /**
     * Index into gifLists of the template in use. It stays -1 until loadGifList finds template_id,
     * and the arrow listeners move it with wraparound.
     */
    private int currentPosition = -1;
    /**
     * True only after the list loaded and contained template_id. The arrow listeners ignore clicks
     * until then, which also keeps them from reading a null gifLists.
     */
    private boolean indexLoadOk = false; //GIFlist是否解析完成
    private SharedPreferences sp;
    /**
     * Template music player. playBackgroundMusic replaces it, releasing the previous one first,
     * and onStop releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Cache directory from FileUtils that holds tempPath files; each teardown deletes the whole
     * directory.
     */
    private String cacher;
    /**
     * Raw encoder output, used as the video input of the merge in onStopClick.
     */
    private String tempPath;
    /**
     * Merged clip in the camera folder. onStopClick sets it, the upload and share read it, and pad
     * teardown clears it to null.
     */
    private String dstPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why both window
        // calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tensecondvideo_layout);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        //获取传递过来的数据
        Intent intent = getIntent();
        // template is added as the first GIF layer, and template_Music is handed to
        // MediaPlayer.setDataSource in startDrawPad.
        template_id = intent.getStringExtra("template_id");
        template = intent.getStringExtra("template");
        template_Music = intent.getStringExtra("template_Music");
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(template_id)) {
            Toast.makeText(context, "模板加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return; // nothing below may run without a template (its list callback reads template_id)
        }
        // Starts the list request before any view is bound; its callback touches only gifLists,
        // currentPosition, indexLoadOk and toasts, so it does not depend on initView having run.
        loadGifList();

        //请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //首先查询摄像头相册 录音的权限
            int cameraPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            int recordPermission = ContextCompat.checkSelfPermission(this, permissions[1]);
            int phonePermission = ContextCompat.checkSelfPermission(this, permissions[2]);
            // The system dialog is requested only when at least one of the three permissions is
            // missing. initView and initDrawPad still run right after, before the user answers.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
                    recordPermission != PackageManager.PERMISSION_GRANTED
                    || phonePermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }
        initView();
        initDrawPad();

    }

    /*请求权限*/
    private void showDialogTipUserRequestPermission(int type) {
        // The type argument is not read; this only forwards to the system permission request.
        startRequestPermission();
    }

    private void startRequestPermission() {
        // onRequestPermissionsResult filters on request code 20001.
        ActivityCompat.requestPermissions(this, permissions, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20001) {
            // A length above 2 means all three results are present. An interrupted request
            // delivers an empty array and falls through, doing nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns false after a denial with the
                    // do-not-ask-again choice, so the settings dialog is the only way forward;
                    // when it returns true the activity just closes.
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                    return;
                } else {
                    // This toast fires whenever the camera is granted, and a second one follows
                    // below once the third permission is granted as well.
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                    return;
                }
                if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[2]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                } else {
                    // With every permission granted, the recorder is rebuilt in the same steps as
                    // a retake, so the pad that started before the grant is replaced by one
                    // started after it.
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    if (dpv_drawPad != null) {
                        dpv_drawPad.stopDrawPad();
                        dpv_drawPad = null;
                        // Clearing dstPath makes any merge still running in onStopClick drop its
                        // result, because its UI step compares its own path with this field.
                        dstPath = null;
                    }
                    rl_videoLayout.setVisibility(View.GONE);
                    vv_Video.pause();
                    vv_Video = null;
                    if (timeFlashTimer != null) {
                        timeFlashTimer.cancel();
                        timeFlashTimer = null;
                    }
                    // The first call removes the raw tempPath files; the second clears the fixed
                    // lansongBox folder on external storage.
                    SDKFileUtils.deleteDir(new File(cacher));
                    SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                    //重置录制次数
                    timeCount = 10;
                    initView();
                    initDrawPad();
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable, so the user must either open settings or close the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用相机、录音、文件存储权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying this app's package name makes ACTION_APPLICATION_DETAILS_SETTINGS
        // open this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onRestart() {
        // onRestart follows onStop, which stopped the pad, cancelled the timer and released the
        // music. The counter is therefore reset and the views and pad are built again here.
        super.onRestart();
        Log.i("AAA", "onRestart: ");
        //重置录制次数
        timeCount = 10;
        initView();
        initDrawPad();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // A fresh editor on every rebuild; onStopClick uses it for the audio merge.
        videoEditor = new VideoEditor();
        vlrl_viewLayer = findViewById(R.id.vlrl_viewLayer);
        img_gifLayer = findViewById(R.id.img_gifLayer);
        img_wm = findViewById(R.id.img_wm);
        Bitmap waterMark = MyApplication.getInstance().getWm_video_img();
        img_wm.setImageBitmap(waterMark);
        //微信号布局隐藏显示
        ll_WXlayout = findViewById(R.id.ll_WXlayout);
        tv_weixinhao = findViewById(R.id.tv_weixinhao);
        //如果有微信号显示微信号布局
        get_wx_account();
        img_fanzhuan = findViewById(R.id.img_fanzhuan);
        img_shanguang = findViewById(R.id.img_shanguang);
        btn_startAndPause = findViewById(R.id.btn_startAndPause);
        tv_countDown = findViewById(R.id.tv_countDown);
        tv_countDown.setText("10s");
        img_back = findViewById(R.id.img_back);
        btn_back = findViewById(R.id.btn_back);
        btn_shareVideo = findViewById(R.id.btn_shareVideo);
        loading_layout = findViewById(R.id.loading_layout);
        progress_layout = findViewById(R.id.progress_layout);
        pb_progressH = findViewById(R.id.pb_progressH);
        rl_videoLayout = findViewById(R.id.rl_videoLayout);
        vv_Video = findViewById(R.id.vv_Video);
        rl_leftBtn = findViewById(R.id.rl_leftBtn);
        rl_rightBtn = findViewById(R.id.rl_rightBtn);
        // Playback of the merged clip starts as soon as the VideoView is prepared and loops until
        // the layer is hidden.
        vv_Video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        // A touch listener rather than a click listener, so recording lasts while the button is
        // held. Returning true consumes every event, which keeps UP and CANCEL coming to this
        // button.
        btn_startAndPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isRecording) {//未录制，开始录制
                            isDown = true;
                            currentTimeMillis = System.currentTimeMillis();
                            isRecording = true;
                            //开启录制
                            dpv_drawPad.resumeDrawPadRecord();
                            btn_startAndPause.setBackgroundResource(R.drawable.tensecond_recording);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isDown) {
                            isDown = false;
                            long recordTime = System.currentTimeMillis() - currentTimeMillis;
                            // Clips shorter than 1.5 s are extended. A release after 400 ms
                            // schedules the stop 1100 ms later on a one-shot Timer, and
                            // isRecording stays true meanwhile, so the countdown keeps running.
                            if (recordTime < 1500) {
                                Timer timer3 = new Timer();
                                timer3.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // A TimerTask runs on the Timer's own thread, so the stop
                                        // is posted to the UI thread, where onStopClick touches
                                        // views and the pad.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isRecording = false;
                                                onStopClick();
                                            }
                                        });
                                    }
                                }, 1500 - recordTime);
                            } else {
                                isRecording = false;
                                onStopClick();
                            }
                        }
                        break;
                    // CANCEL uses a 2 s minimum instead of 1.5 s; a cancel at 500 ms stops 1500 ms
                    // later.
                    case MotionEvent.ACTION_CANCEL:
                        if (isDown) {
                            isDown = false;
                            long recordTime = System.currentTimeMillis() - currentTimeMillis;
                            if (recordTime < 2000) {
                                Timer timer3 = new Timer();
                                timer3.schedule(new TimerTask() {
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
                                }, 2000 - recordTime);
                            } else {
                                isRecording = false;
                                onStopClick();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A three-step chain follows: fetch an upload token, upload dstPath with the Qiniu
                // UploadManager, then register the returned URL with the server.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                //获取token
                String url = "https://api.videoapp.example/api/create/token/";
                RequestParams requestParams = new RequestParams();
                requestParams.put("policy", "CUSTOMER_VIDEO");
                requestParams.put("origin", "CUSTOMER");
                HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        System.out.println("statusCode-------" + i);
                        // Expects JSON with a status field and, on 200, the fields info (the
                        // upload token), key and url. A missing field throws JSONException and
                        // takes the catch path, which hides the overlay.
                        String tokenStr = new String(bytes);
                        try {
                            JSONObject jsonObject = new JSONObject(tokenStr);
                            Log.i("status---", "" + jsonObject.getInt("status"));
                            if (jsonObject.getInt("status") == 200) {
                                final String tokenQinNiu = jsonObject.getString("info");
                                final String key = jsonObject.getString("key");
                                final String videoUrl = jsonObject.getString("url");
                                // Always returns false, so nothing in this code cancels an upload
                                // once it has started.
                                UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                };
                                UpProgressHandler upProgressHandler = new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // percent is a fraction: 0.375 becomes 375 of 1000. At
                                        // exactly 1.0 the overlay is hidden instead, and
                                        // HIDE_LOADING also resets the bar.
                                        if (percent == 1.0) {
                                            //隐藏dialog
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                        } else {
                                            Log.i("AAA", "progress: " + key + " --" + percent);
                                            pb_progressH.setMax(1000);
                                            pb_progressH.setProgress((int) (percent * 1000));
                                        }
                                    }
                                };
                                // The arguments are extra params, MIME type, CRC check flag,
                                // progress handler and cancellation signal; only the two handlers
                                // are supplied.
                                UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, upCancellationSignal);
                                final UploadManager uploadManager = new UploadManager();
                                // dstPath is read again at this point, so it must still name the
                                // merged file; key and token come from the token response above.
                                uploadManager.put(new File(dstPath), key, tokenQinNiu, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("AAA", "" + info);
                                        // A null or non-OK ResponseInfo means the upload failed,
                                        // and in that case the server is not told about the video.
                                        if (info == null || !info.isOK()) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                            Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        String url = "https://api.videoapp.example/api/train/video/ts/create/video/";
                                        RequestParams requestParams = new RequestParams();
                                        // uid falls back to an empty string when no user is
                                        // stored. video_link is the url field from the token
                                        // response, not the local path.
                                        requestParams.put("uid", sp.getString("userId", ""));
                                        requestParams.put("video_link", videoUrl);
                                        requestParams.put("type ", 0);
                                        Log.i("AAA", "complete: " + sp.getString("userId", "") + " " + videoUrl + " " + 0);
                                        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                //上传成功同步成功
                                                Log.i("AAA", "onSuccess: 同步到后台" + new String(bytes));
                                                Toast.makeText(TenSecondVideoActivity.this, "保存成功!您可在我的视频里查看", Toast.LENGTH_SHORT).show();
                                                // After a successful sync, the local file rather
                                                // than the remote URL is handed to the share action,
                                                // with a fixed target class name.
                                                NewShareAction action = new NewShareAction(context, activity);
                                                action.setShareStr("十秒短视频");
                                                action.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(dstPath)));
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
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network or HTTP error on the token request. The overlays are hidden so
                        // the button can be pressed again.
                        throwable.printStackTrace();
                        System.out.println("上传视频失败");
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                        Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        img_fanzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击对应的按钮进行翻转。
                if ("前".equals(mCameraLayer.getTAG())) {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("后");
                } else {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("前");
                }
                // Refreshes the Camera reference so the flash listener acts on the camera now in
                // use, and the icon is reset to its off state.
                camera = mCameraLayer.getCamera();
                img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);
            }
        });
        //闪光灯控制
        img_shanguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    String flashMode = parameters.getFlashMode();
                    Log.i("AAA", "onClick: =" + flashMode);
                    // TORCH switches to OFF. Any other mode switches to TORCH after restarting the
                    // preview.
                    if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);
                    } else {
                        camera.startPreview();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang_kai);
                    }
                }
            }
        });

        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        // The back icon simply closes the activity; only btn_back and the system back key offer
        // the retake dialog.
        img_back.setOnClickListener(finishListener);


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TenSecondVideoActivity.this);
                builder.setMessage("返回并重新录制");
                builder.setTitle("提示");
                // Confirming rebuilds the recorder from scratch, while the negative button closes
                // the activity instead of keeping the clip on screen.
                builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //重新录制
                        if (dpv_drawPad != null) {
                            dpv_drawPad.stopDrawPad();
                            dpv_drawPad = null;
                            dstPath = null;
                        }
                        rl_videoLayout.setVisibility(View.GONE);
                        vv_Video.pause();
                        // vv_Video is nulled here and looked up again by initView and onVideoPlay,
                        // so any later use goes through findViewById first.
                        vv_Video = null;
                        if (timeFlashTimer != null) {
                            timeFlashTimer.cancel();
                            timeFlashTimer = null;
                        }
                        SDKFileUtils.deleteDir(new File(cacher));
                        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                        //重置录制次数
                        timeCount = 10;
                        initView();
                        initDrawPad();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.create().show();
            }
        });

        rl_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indexLoadOk) {
                    //上一个模板
                    int pos = currentPosition - 1;
                    if (pos < 0) {
                        pos = gifLists.size() - 1;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(pos);
                    //加载对应的模板
                    loadGifTemplate(dataBean);
                    // currentPosition moves right away, even if loadGifTemplate is still
                    // downloading the GIF in the background.
                    currentPosition = pos;
                }
            }
        });

        rl_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indexLoadOk) {
                    //下一个模板
                    int pos = currentPosition + 1;
                    // Wraps forward: with 5 templates, the next one from index 4 is index 0.
                    if (pos == gifLists.size()) {
                        pos = 0;
                    }
                    GifListBean.DataBean dataBean = gifLists.get(pos);
                    //加载对应的模板
                    loadGifTemplate(dataBean);
                    currentPosition = pos;
                }
            }
        });
        //编辑微信号
        tv_weixinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWxDialog();
            }
        });
    }

    /**
     * 填写微信号的输入框
     */
    private void showWxDialog() {
        // The EditText is the dialog's only content. Input that is blank after trimming shows a
        // toast and sends nothing.
        final EditText editText = new EditText(TenSecondVideoActivity.this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(
                TenSecondVideoActivity.this);
        inputDialog.setTitle("请填写您的微信号").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // This local shadows the field of the same name, so a successful update
                        // changes the label but not the wx_account field.
                        final String wx_account = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(wx_account)) {
                            Toast.makeText(TenSecondVideoActivity.this, "微信号不能为空哦", Toast.LENGTH_SHORT).show();
                        } else {
                            //请求网络
                            String url = "https://api.videoapp.example/app/update/ui_wx_account";
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("uid", sp.getString("userId", ""));
                            requestParams.put("wx_account", wx_account);
                            Log.i("Mine", "修改之后的信息：" + requestParams.toString());
                            HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    Log.i("AAA", "修改成功");
                                    // Only the label changes on success; a failed request leaves
                                    // everything as it was.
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
        // Hides any loading overlay so it does not cover the input dialog.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        editDialog.show();
    }

    /**
     * 初始化Drawpad
     */
    private void initDrawPad() {
        // Encoding, microphone, update mode and size are all configured before startDrawPad runs
        // from the timer below.
        dpv_drawPad = findViewById(R.id.dpv_drawPad);
        cacher = FileUtils.get_ksyCacher();
        // A millisecond timestamp makes each rebuild write a new raw file; teardown removes the
        // whole directory.
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        // 720x1280 at 2,000,000 bit/s and 24 frames per second, the same rate given to the update
        // mode two lines below.
        dpv_drawPad.setRealEncodeEnable(720, 1280, 2000000, 24, tempPath);
        dpv_drawPad.setRecordMic(true);
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);
        dpv_drawPad.setDrawPadSize(720, 1280, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(final int viewWidth, final int viewHeight) {
                Log.i("AAA", "onSizeChanged: ");
            }
        });
        // A one-shot timer: its task cancels its own Timer, then posts startDrawPad and the toasts
        // to the UI thread 200 ms after this call.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDrawPad();
                        Toast.makeText(context, "拍摄有趣视频将获得平台推荐还有红包哦~", Toast.LENGTH_SHORT).show();
                        //获取屏幕高度
                        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                        //获取内容高度
                        Resources resources = getResources();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        int heightPixels = displayMetrics.heightPixels;
                        Log.i("AAA", "run: height=" + screenHeight + " heightPixels=" + heightPixels);
                        // The display height and DisplayMetrics.heightPixels are compared, and
                        // when they differ a toast warns about on-screen navigation keys.
                        if (screenHeight != heightPixels) {
                            Toast.makeText(context, "开启虚拟键可能会导致界面显示错误,可关闭虚拟键再次尝试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * 开始Drawpad录制视频
     */
    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        CheckAudioPermission.getRecordState();
        dpv_drawPad.startDrawPad();
        // Pausing right after the start keeps the preview running while no frames go to tempPath
        // until the record button resumes it.
        dpv_drawPad.pauseDrawPadRecord();
        // Layers are added camera first, then the GIF, then the view layer; replaceTheGIFLayer
        // relies on the GIF sitting at index 1 of that stack.
        mCameraLayer = dpv_drawPad.addCameraLayer(true, null);
        mCameraLayer.setBeautifulEnable(true);
        mCameraLayer.setBeautifulLevel(1);
        mCameraLayer.setTAG("前");
        gifLayer = dpv_drawPad.addGifLayer(template);
        int layerHeight = gifLayer.getLayerHeight();
        int padHeight = gifLayer.getPadHeight();
        // Scales the GIF to the pad height: a 640-pixel-tall GIF on the 1280 pad gets a scale of
        // 2.0, and a GIF already 1280 tall is left unscaled.
        if (layerHeight != padHeight) {
            float scale = (float) padHeight / layerHeight;
            gifLayer.setScale(scale);
        }
        //把layer添加到RelativeLayout中
        viewLayer = dpv_drawPad.addViewLayer();
        // Connects vlrl_viewLayer, found in initView, to the new view layer, which is why initView
        // has to run before startDrawPad.
        vlrl_viewLayer.bindViewLayer(viewLayer);
        vlrl_viewLayer.invalidate();
        // Reset so the countdown started by initTimer waits for the next press.
        isRecording = false;
        initTimer();
        //播放模板对应的音乐
        if (!TextUtils.isEmpty(template_Music)) {
            playBackgroundMusic(template_Music);
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
        Log.i("AAA", "startDrawPad: end");
    }

    //背景音乐的播放
    private void playBackgroundMusic(String musicUrl) {
        // Any previous player is stopped and released before a new one is made, so switching
        // templates does not leave two tracks playing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.setLooping(true);
            // prepareAsync returns at once, and the listener set right after is called when
            // preparation finishes. The null check skips starting if the field was cleared by
            // onStop in the meantime.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //加载GIf模板列表
    private void loadGifList() {
        String gifListUrl = "https://api.videoapp.example/api/train/video/ts/get/all/";
        HttpUtil.get(gifListUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String gifList = new String(responseBody);
                // Gson maps the body onto GifListBean, and getData supplies the list that the
                // filter and lookup below work on.
                GifListBean gifListBean = new Gson().fromJson(gifList, GifListBean.class);
                gifLists = gifListBean.getData();
                //如果当前用户的VIP是0，并且有VIP的话，删除这些name
                if (sp.getInt("isPay", 0) != 1) {
                    for (int i = 0; i < gifLists.size(); i++) {
                        if (gifLists.get(i).getVip() == 1) {
                            gifLists.remove(i);
                            i--;
                        }
                    }
                }
                // The loop has no break, so if template_id appears more than once the last match
                // wins. If it is absent, for example because it was a VIP entry just removed,
                // currentPosition stays -1 and the arrows stay disabled.
                for (int i = 0; i < gifLists.size(); i++) {
                    if (template_id.equals(gifLists.get(i).getTemp_id())) {
                        currentPosition = i;
                    }
                }
                if (currentPosition == -1) {
                    Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                    indexLoadOk = false;
                } else {
                    indexLoadOk = true;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(TenSecondVideoActivity.this, "GIF列表读取失败", Toast.LENGTH_SHORT).show();
                indexLoadOk = false;
            }
        });
    }

    //加载指定的template
    private void loadGifTemplate(GifListBean.DataBean dataBean) {
        final String url = dataBean.getPic_url();
        // The cache file name is derived from the GIF URL, so a template downloaded once is reused
        // from disk on later selections.
        template = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(url) + ".gif";
        File file = new File(template);
        if (!file.exists()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            // The download runs on a worker thread. HIDE_LOADING goes through mHandler, and the
            // layer swap is posted to the UI thread with the path returned by loadGifFile.
            new Thread(new Runnable() {
                @Override
                public void run() {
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
        } else {
            replaceTheGIFLayer(template);
        }
        // The music switches at once, even while the GIF is still downloading.
        if (!TextUtils.isEmpty(dataBean.getAudio_link())) {
            playBackgroundMusic(dataBean.getAudio_link());
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void replaceTheGIFLayer(String url) {
        Log.i("AAA", "replaceTheGIFLayer: ");
        // The overlay is hidden first so that it also disappears on the early return below.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        // After onStopClick the pad is stopped or nulled, so a template picked during playback
        // changes template and the music but no layer.
        if (dpv_drawPad == null || !dpv_drawPad.isRunning()) {
            return;
        }
        if (gifLayer != null) {
            // The old layer is removed before the new one is added. The new one is then moved to
            // index 1, between the camera layer and the view layer, where startDrawPad placed the
            // first GIF.
            dpv_drawPad.removeLayer(gifLayer);
            gifLayer = dpv_drawPad.addGifLayer(url);
        } else {
            gifLayer = dpv_drawPad.addGifLayer(url);
        }
        dpv_drawPad.changeLayerLayPosition(gifLayer, 1);
        int layerHeight = gifLayer.getLayerHeight();
        int padHeight = gifLayer.getPadHeight();
        int layerWidth = gifLayer.getLayerWidth();
        int padWidth = gifLayer.getPadWidth();
        if (layerHeight != padHeight) {
            float scale = (float) padHeight / layerHeight;
            gifLayer.setScale(scale);
        }
        Log.i("BBB", "LanSoEditorBox version:" + LanSoEditorBox.VERSION_BOX);
    }

    private void initTimer() {
        timeFlashTimer = new Timer();
        // Starts at once and ticks every 1000 ms until cancelled; ticks that arrive while not
        // recording change nothing.
        timeFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    // Decremented on the Timer thread and read on the UI thread below. Starting
                    // from 10, the seventh recording tick shows 3s and the tenth reaches 0 and
                    // stops.
                    timeCount--;
                    // 更新倒计时
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeCount <= 3) {
                                tv_countDown.setText(timeCount + "s");
                                SpannableStringBuilder builder = new SpannableStringBuilder(tv_countDown.getText().toString());
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                // The span from 0 to 1 colours only the first character. From 3
                                // down to 0 that is the whole number, so 3s shows a red 3 followed
                                // by a plain s.
                                builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_countDown.setText(builder);
                            } else {
                                tv_countDown.setText(timeCount + "s");
                            }
                            // Cancelling here ends the ticks. onStopClick ignores this call if a
                            // release has already stopped the pad.
                            if (timeCount <= 0) {//录制时间到停止录制
                                onStopClick();
                                if (timeFlashTimer != null)
                                    timeFlashTimer.cancel();
                            }
                        }
                    });
                }
            }
        }, 0, 1000); // 每间隔1秒执行
    }

    //根据微信号的有无动态显示微信布局
    private void get_wx_account() {
        //获取用户信息
        String url = "https://api.videoapp.example/app/person/homepage/";
        RequestParams requestParams = new RequestParams();
        // uid falls back to "0" here. The label is filled and the row shown only for status 200
        // with a non-empty account; otherwise the row keeps its layout visibility.
        requestParams.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String uploadResponse = new String(bytes);
                Log.i("AAA", "onSuccess: " + uploadResponse);
                try {
                    JSONObject jsonObject = new JSONObject(uploadResponse);
                    if (jsonObject.getInt("status") == 200) {
                        Gson gson = new Gson();
                        //使用GSON解析对象
                        PersonalStateBean stateBean = gson.fromJson(uploadResponse, PersonalStateBean.class);
                        wx_account = stateBean.info.wx_account;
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


    public void onStopClick() {

        // Guards against a second stop, for example the countdown reaching 0 after a release
        // already stopped and nulled the pad.
        if (dpv_drawPad == null || !dpv_drawPad.isRunning()) {
            return;
        }
        mHandler.sendEmptyMessage(SHOW_LOADING);
        overlayPath = "";
        // The output name is a millisecond timestamp in the camera folder. outPath captures it so
        // the worker thread and the later UI check use the same value.
        dstPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";
        final String outPath = dstPath;
        // stopDrawPad2 is called before stopDrawPad, and its returned path becomes the audio input
        // of the merge, with tempPath as the video input.
        final String micPath = dpv_drawPad.stopDrawPad2();
        dpv_drawPad.stopDrawPad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The merge runs off the UI thread; a return of 0 is treated as success and any
                // other value as failure.
                int ret = videoEditor.executeVideoMergeAudio(tempPath, micPath, outPath);
                Log.i("AAA", "run: " + ret);
                if (ret == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If dstPath changed in the meantime, for example cleared by a retake
                            // or onStop, the finished file is not played and only the overlay is
                            // hidden.
                            if (!outPath.equals(dstPath)) {
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                return;
                            }
                            onVideoPlay(dstPath);
                            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the
                            // new file so that gallery apps list it.
                            Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(dstPath));
                            intent2.setData(uri);
                            context.sendBroadcast(intent2);
                            mHandler.sendEmptyMessage(HIDE_LOADING);
                            // With these references dropped, replaceTheGIFLayer and onStopClick
                            // return early until initView and initDrawPad assign new ones.
                            mCameraLayer = null;//释放CameraLayer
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

    private void onVideoPlay(String videoPath) {
        // Stops the template music so that only the clip's own audio plays. The player is released
        // later by playBackgroundMusic or onStop.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        rl_videoLayout.setVisibility(View.VISIBLE);
        // Looked up again because the retake paths and onStop set vv_Video to null.
        vv_Video = findViewById(R.id.vv_Video);
        vv_Video.setVideoPath(videoPath);
        Toast.makeText(TenSecondVideoActivity.this, "录制成功!", Toast.LENGTH_SHORT).show();
        vv_Video.start();
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the recorded clip is showing; otherwise the key goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rl_videoLayout.getVisibility() == View.VISIBLE) {
            //点击系统返回键，重新录制
            AlertDialog.Builder builder = new AlertDialog.Builder(TenSecondVideoActivity.this);
            builder.setMessage("返回并重新录制?");
            builder.setTitle("提示");
            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //重新录制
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
                    //重置录制次数
                    timeCount = 10;
                    initView();
                    initDrawPad();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.create().show();
            // super.onKeyDown is skipped in this branch, so the default back handling is not
            // started for this press and only the dialog decides.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen tears the recorder down, including the cache files. A merged clip
        // survives only in the camera folder, and onRestart builds a fresh recorder.
        super.onStop();
        //清理相关内容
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
        // The player is released here and when playBackgroundMusic replaces it. The retake paths
        // leave it playing until startDrawPad replaces it.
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
