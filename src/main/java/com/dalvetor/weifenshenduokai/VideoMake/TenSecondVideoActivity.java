/*
 * Records a short camera clip with a GIF overlay and background music, merges the microphone track
 * into it, plays it back, and can upload and share the result. onCreate reads the template extras,
 * starts the async template-list fetch and checks permissions. initView then wires the controls,
 * and initDrawPad configures the drawing pad, which starts 200 ms later with camera, GIF and view
 * layers and recording paused. Holding the record button resumes recording. Releasing it, or the
 * countdown reaching zero, calls onStopClick, which stops the pad and merges audio on a worker
 * thread before onVideoPlay shows the clip. The retake dialog, the back-key dialog and the
 * permission grant repeat one reset sequence and then rerun initView and initDrawPad.
 */
package com.dalvetor.weifenshenduokai.VideoMake;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.VideoMake.Bean.GifListBean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weifenshenduokai.ui.DrawPadView;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.CheckAudioPermission;
import com.dalvetor.weifenshenduokai.util.FileUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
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
 * 十秒短视频
 */
public class TenSecondVideoActivity extends BaseActivity {

    private Button btn_startAndPause, btn_shareVideo;
    private TextView tv_countDown, tv_weixinhao;
    private ImageView img_back, img_fanzhuan, img_shanguang;
    private RelativeLayout progress_layout, loading_layout, rl_leftBtn, rl_rightBtn;//视频合成进度条布局
    private GifImageView gif_img;
    private ProgressBar pb_progressH;
    private SharedPreferences sp;
    private Button btn_back;

    /**
     * True from the record-button press until release or stop; the countdown timer only decrements
     * while this is true, so time spent with recording paused is not counted.
     */
    private boolean isRecording;
    private String wx_account;
    private String template_id;
    private String template;//gif模板地址
    private String template_Music;//模板背景音乐地址
    /**
     * Wall-clock time of the record-button press, used on release to enforce a minimum clip
     * length.
     */
    private long currentTimeMillis;
    /**
     * Repeating one-second countdown created in initTimer; cancelled when the count reaches zero
     * and on every reset and in onStop.
     */
    private Timer timeFlashTimer;
    private ViewLayerRelativeLayout vlrl_viewLayer;
    private ViewLayer viewLayer;
    private ImageView img_gifLayer;
    /**
     * Output path of the merged video, assigned in onStopClick and set to null on reset; the merge
     * worker compares against it to drop stale results, and sharing uploads this file.
     */
    private String dstPath;

    /**
     * Template list after VIP filtering; currentPosition indexes into it for the left and right
     * buttons.
     */
    private List<GifListBean.DataBean> gifLists;

    private DrawPadView dpv_drawPad;
    /**
     * File the drawing pad encodes camera frames into; onStopClick merges it with the separate
     * microphone recording.
     */
    private String tempPath;
    /**
     * cacher is the cache directory from FileUtils; tempPath lives in it, and the whole directory
     * is deleted on reset and in onStop.
     */
    private String overlayPath, cacher;

    /**
     * The order matters: indices 0, 1 and 2 are read as camera, audio and storage in onCreate and
     * in onRequestPermissionsResult.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private VideoEditor videoEditor;

    private ImageView img_wm;
    private CameraLayer mCameraLayer;
    /**
     * Seconds left in the countdown; starts at 10 and is set back to 10 on each restart path
     * before initDrawPad.
     */
    private int timeCount = 10;
    private GifLayer gifLayer;
    private RelativeLayout rl_videoLayout;
    private VideoView vv_Video;
    private AlertDialog editDialog;
    private AlertDialog dialog;
    private MediaPlayer mediaPlayer;
    private Camera camera;
    private LinearLayout ll_WXlayout;
    /**
     * The three what-codes below are the only messages mHandler reacts to.
     */
    public static final int SHOW_LOADING = 1004;
    public static final int HIDE_LOADING = 1005;
    public static final int SHOW_PROGRESS = 1006;


    /**
     * Built as a field initializer on the thread that creates the activity, so handleMessage runs
     * on the UI thread; worker threads and network callbacks post these codes to change layout
     * visibility.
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
                    // Hiding also clears the upload progress bar so the next upload starts from
                    // zero.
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
     * Set only when a press actually started recording, so an UP or CANCEL without a matching
     * recording DOWN does not schedule a stop, and a second release cannot stop twice.
     */
    private boolean isDown = false;
    /**
     * Stays -1 until loadGifList finds the entry whose id matches template_id.
     */
    private int currentPosition = -1;
    /**
     * Set by loadGifList; the left and right template buttons do nothing while it is false.
     */
    private boolean indexLoadOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.activity_tensecondvideo_layout);
        sp = PreferenceManager.getDefaultSharedPreferences(TenSecondVideoActivity.this);
        Intent intent = getIntent();
        template_id = intent.getStringExtra("template_id");
        template = intent.getStringExtra("template");
        template_Music = intent.getStringExtra("template_Music");
        // Both the GIF template and its id are required; returning right after finish skips view
        // and pad setup entirely.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(template_id)) {
            Toast.makeText(context, "模板加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The list arrives asynchronously, so the left and right buttons can be tapped before
        // indexLoadOk is set.
        loadGifList();

        // Runtime checks only apply on Android M and later; requestPermissions is asynchronous, so
        // initView and initDrawPad below still run, and the grant callback rebuilds the pad
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            int audioPermission = ContextCompat.checkSelfPermission(this, permissions[1]);
            int storagePermission = ContextCompat.checkSelfPermission(this, permissions[2]);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }
        initView();
        initDrawPad();
    }

    /**
     * The code argument is ignored; this forwards straight to the permission request.
     */
    private void showDialogTipUserRequestPermission(int PermissionsCode) {
        startRequestPermission();
    }

    private void startRequestPermission() {
        // Request code 20001 is the value onRequestPermissionsResult matches on.
        ActivityCompat.requestPermissions(this, permissions, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
                return;
            } else {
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
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                // Reset sequence shared with the retake and back-key dialogs: stop the pad, hide
                // playback, drop the VideoView reference, cancel the countdown, delete cache
                // folders, reset the count and rebuild.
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

    private void showDialogTipUserGoToAppSettting() {

        // Not cancelable, so the user must choose between opening settings and leaving the
        // activity.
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
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the system app-details screen for this package; when the user returns, onRestart
     * rebuilds the view and pad.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("AAA", "onRestart: ");
        timeCount = 10;
        initView();
        initDrawPad();
    }

    /**
     * Looks up every view, shows the watermark bitmap from the application object, requests the
     * bound account and attaches all listeners. It runs again on each restart path, replacing the
     * listeners and creating a fresh VideoEditor each time.
     */
    private void initView() {
        videoEditor = new VideoEditor();
        vlrl_viewLayer = (ViewLayerRelativeLayout) findViewById(R.id.vlrl_viewLayer);
        img_gifLayer = (ImageView) findViewById(R.id.img_gifLayer);
        img_wm = (ImageView) findViewById(R.id.img_wm);
        Bitmap wm_video_img = MyApplication.getInstance().getWm_video_img();
        img_wm.setImageBitmap(wm_video_img);
        ll_WXlayout = (LinearLayout) findViewById(R.id.ll_WXlayout);
        tv_weixinhao = (TextView) findViewById(R.id.tv_weixinhao);
        get_wx_account();//获取用户绑定的微信号

        img_fanzhuan = (ImageView) findViewById(R.id.img_fanzhuan);
        img_shanguang = (ImageView) findViewById(R.id.img_shanguang);
        btn_startAndPause = (Button) findViewById(R.id.btn_startAndPause);
        tv_countDown = (TextView) findViewById(R.id.tv_countDown);
        tv_countDown.setText("10s");
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_shareVideo = (Button) findViewById(R.id.btn_shareVideo);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        pb_progressH = (ProgressBar) findViewById(R.id.pb_progressH);
        rl_videoLayout = (RelativeLayout) findViewById(R.id.rl_videoLayout);
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        rl_leftBtn = (RelativeLayout) findViewById(R.id.rl_leftBtn);
        rl_rightBtn = (RelativeLayout) findViewById(R.id.rl_rightBtn);
        // The preview plays as soon as it is prepared and loops until the user retakes or leaves.
        vv_Video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        // Press-and-hold recording. DOWN resumes pad recording only if not already recording. UP
        // enforces a 1.5 s minimum: released after 600 ms, the stop is scheduled 900 ms later.
        // CANCEL uses a 2 s minimum instead. Returning true consumes every event so the button
        // keeps receiving the matching UP.
        btn_startAndPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isRecording) {
                            isDown = true;
                            currentTimeMillis = System.currentTimeMillis();
                            isRecording = true;
                            dpv_drawPad.resumeDrawPadRecord();
                            btn_startAndPause.setBackgroundResource(R.drawable.tensecond_recording);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isDown) {
                            isDown = false;
                            long time = System.currentTimeMillis() - currentTimeMillis;
                            if (time < 1500) {
                                // TimerTask runs on a background thread, so the stop is posted
                                // back to the UI thread where the pad and views are touched.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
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
                                }, 1500 - time);
                            } else {
                                isRecording = false;
                                onStopClick();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (isDown) {
                            isDown = false;
                            long time = System.currentTimeMillis() - currentTimeMillis;
                            if (time < 2000) {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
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
                                }, 2000 - time);
                            } else {
                                isRecording = false;
                                onStopClick();
                            }
                        }
                        break;
                }
                return true;
            }
        });
        // Upload flow: show the progress overlay, POST for an upload token, and on status 200 read
        // the token ("info"), object key and public url. The file at dstPath is then uploaded with
        // the Qiniu UploadManager, and on success the url is registered with the server before the
        // local file is shared. Every failure branch hides the overlay and shows the same
        // network-error toast.
        btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                String url = "https://api.vendor.example/api/create/token/";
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

                            //获取七牛云token信息
                            if (jsonObject.getInt("status") == 200) {
                                String token = jsonObject.getString("info");
                                String key = jsonObject.getString("key");
                                String videoUrl = jsonObject.getString("url");
                                UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                };
                                UpProgressHandler progressHandler = new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // A percent of exactly 1.0 hides the overlay; otherwise
                                        // the fraction is scaled to the 0–1000 bar, so 0.375 shows
                                        // as 375.
                                        if (percent == 1.0D) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                        } else {
                                            Log.i("AAA", "progress: " + key + " --" + percent);
                                            pb_progressH.setMax(1000);
                                            pb_progressH.setProgress((int) (percent * 1000));
                                        }
                                    }
                                };
                                // No extra parameters or mime type are passed; the options carry
                                // the progress handler and a cancellation signal that always
                                // answers false.
                                UploadOptions uploadOptions = new UploadOptions(null, null, false, progressHandler, upCancellationSignal);
                                UploadManager uploadManager = new UploadManager();
                                uploadManager.put(new File(dstPath), key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {

                                        Log.i("AAA", "" + info);
                                        // A null response or any non-OK status stops the flow
                                        // before the server is told about the video.
                                        if (info == null || !info.isOK()) {
                                            mHandler.sendEmptyMessage(HIDE_LOADING);
                                            Toast.makeText(TenSecondVideoActivity.this, "网络连接错误,请保证网络稳定", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        //请求网络，保存视频到我的视频里
                                        String url = "https://api.vendor.example/api/train/video/ts/create/video/";
                                        RequestParams params = new RequestParams();
                                        // The user id comes from preferences, with an empty string
                                        // when none is stored.
                                        params.put("uid", sp.getString("userId", ""));
                                        params.put("video_link", videoUrl);
                                        params.put("type ", 0);
                                        Log.i("AAA", "complete: " + sp.getString("userId", "") + " " + videoUrl + " " + 0);
                                        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                Log.i("AAA", "onSuccess: 同步到后台" + new String(bytes));
                                                Toast.makeText(TenSecondVideoActivity.this, "保存成功!您可在我的视频里查看", Toast.LENGTH_SHORT).show();
                                                NewShareAction shareAction = new NewShareAction(context, activity);
                                                shareAction.setShareStr("十秒短视频");
                                                // Shares the local merged file, not the uploaded
                                                // url, through a specific target activity class
                                                // name.
                                                shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(dstPath)));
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
        // The TAG string tracks which camera faces the user, starting as "前" in startDrawPad; each
        // tap switches cameras and flips the tag. The new Camera is cached for the flash button,
        // and the flash icon is reset to its off image.
        img_fanzhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("前".equals(mCameraLayer.getTAG())) {
                    mCameraLayer.changeCamera();//开启后置相机
                    mCameraLayer.setTAG("后");
                } else {
                    mCameraLayer.changeCamera();//开启前置相机
                    mCameraLayer.setTAG("前");
                }
                camera = mCameraLayer.getCamera();
                img_shanguang.setBackgroundResource(R.drawable.tensecond_shanguang);

            }
        });
        // Toggles the torch: if it is currently torch it turns off, otherwise the preview is
        // restarted and torch is set. The camera field is only assigned by the flip listener, so
        // taps before any flip do nothing.
        img_shanguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    String flashMode = parameters.getFlashMode();
                    Log.i("AAA", "onClick: =" + flashMode);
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
        // The top-left back icon leaves at once, while btn_back asks first.
        View.OnClickListener onBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        img_back.setOnClickListener(onBackListener);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(TenSecondVideoActivity.this);
                dialog.setMessage("返回并重新录制");
                dialog.setTitle("提示");
                // Retake runs the shared reset sequence and rebuilds the view and pad.
                dialog.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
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
                // The negative button finishes the activity rather than just closing the dialog.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                dialog.create().show();
            }
        });
        // Moves to the previous template and wraps around: with five templates at position 0, it
        // loads index 4.
        rl_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexLoadOk) {
                    int leftPosition = currentPosition - 1;
                    if (leftPosition < 0)
                        leftPosition = gifLists.size() - 1;
                    GifListBean.DataBean dataBean = gifLists.get(leftPosition);
                    loadGifTemplate(dataBean);
                    currentPosition = leftPosition;
                }
            }
        });
        // Moves to the next template and wraps around: with five templates at position 4, it loads
        // index 0.
        rl_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexLoadOk) {
                    int rightPosition = currentPosition + 1;
                    if (rightPosition == gifLists.size())
                        rightPosition = 0;
                    GifListBean.DataBean dataBean = gifLists.get(rightPosition);
                    loadGifTemplate(dataBean);
                    currentPosition = rightPosition;
                }
            }
        });

        //绑定微信号
        tv_weixinhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWxDialog();
            }
        });
    }

    /**
     * Prompts for an account name and trims it; an empty entry only shows a toast. Otherwise the
     * name is POSTed with the stored user id, and the label is updated only on success; failure
     * leaves it unchanged without a message.
     */
    private void showWxDialog() {
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请填写您的微信号").setView(editText);
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String wx_account = editText.getText().toString().trim();
                if (TextUtils.isEmpty(wx_account)) {
                    Toast.makeText(TenSecondVideoActivity.this, "微信号不能为空哦", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", sp.getString("userId", ""));
                    requestParams.put("wx_account", wx_account);
                    Log.i("Mine", "修改之后的信息：" + requestParams.toString());
                    HttpUtil.post("https://api.vendor.example/app/update/ui_wx_account", requestParams, new AsyncHttpResponseHandler() {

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
        // Hides any loading overlay so it does not sit over the input dialog.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        editDialog.show();
    }

    /**
     * 初始化DrawPadView
     */
    private void initDrawPad() {
        dpv_drawPad = (DrawPadView) findViewById(R.id.dpv_drawPad);
        cacher = FileUtils.get_ksyCacher();
        tempPath = cacher + System.currentTimeMillis() + ".mp4";//保存录制视频
        dpv_drawPad.setRealEncodeEnable(720, 1280, 2000000, 24, tempPath);//录制画板分辨率
        dpv_drawPad.setRecordMic(true);//录制声音
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);
        dpv_drawPad.setDrawPadSize(720, 1280, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int viewWidth, int viewHeight) {
                Log.i("AAA", "onSizeChanged: ");
            }
        });

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one-shot timer cancels itself on its first run.
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDrawPad();
                        Toast.makeText(context, "拍摄有趣视频将获得平台推荐还有红包哦~", Toast.LENGTH_SHORT).show();
                        int height = getWindowManager().getDefaultDisplay().getHeight();
                        Resources system = getResources();
                        DisplayMetrics dm = system.getDisplayMetrics();
                        int heightPixels = dm.heightPixels;
                        Log.i("AAA", "run: height=" + height + " heightPixels=" + heightPixels);
                        // A mismatch between the display's reported height and the metrics height
                        // triggers a toast warning about on-screen navigation keys.
                        if (height != heightPixels) {
                            Toast.makeText(context, "开启虚拟键可能会导致界面显示错误,可关闭虚拟键再次尝试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Starts the pad and immediately pauses recording, so the preview runs but nothing is encoded
     * until the record button is pressed. Layers are added in the order camera, GIF, view. When
     * the GIF height differs from the pad height it is scaled uniformly, for example a 640-high
     * GIF on a 1280-high pad gets scale 2.0. The countdown and background music start last.
     */
    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        CheckAudioPermission.getRecordState();
        dpv_drawPad.startDrawPad();
        dpv_drawPad.pauseDrawPadRecord();//暂停录制

        //添加Camera层;
        mCameraLayer = dpv_drawPad.addCameraLayer(true, null);
        mCameraLayer.setBeautifulEnable(true);//开启磨皮
        mCameraLayer.setBeautifulLevel(1);//美颜级别
        mCameraLayer.setTAG("前");//记录开启相机
        //添加Gif层
        gifLayer = dpv_drawPad.addGifLayer(template);
        int layerHeight = gifLayer.getLayerHeight();//高度
        int padHeight = gifLayer.getPadHeight();//画板高度
        if (layerHeight != padHeight) {
            float scale = (float) padHeight / (float) layerHeight;
            gifLayer.setScale(scale);//缩放画面
        }
        viewLayer = dpv_drawPad.addViewLayer();//添加一个视图层;
        // The view layer shows on the preview only once it is bound to this layout.
        vlrl_viewLayer.bindViewLayer(viewLayer);//绑定后,才能显示到预览上.
        vlrl_viewLayer.invalidate();//刷新更新一下

        isRecording = false;
        initTimer();//计时并显示倒计时

        if (!TextUtils.isEmpty(template_Music)) {
            playBackgroundMusic(template_Music);
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
        Log.i("AAA", "startDrawPad: end");
    }

    /**
     * Releases any previous player before creating a new one, so switching templates never leaves
     * two tracks playing. Playback loops and starts in onPrepared; the null check covers onStop
     * releasing the player before preparation finishes. An IOException from setDataSource is only
     * logged, leaving no music.
     */
    private void playBackgroundMusic(String musicUrl) {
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
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null)
                        mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Gif模板列表
     */
    private void loadGifList() {
        String url = "https://api.vendor.example/api/train/video/ts/get/all/";
        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String listJson = new String(bytes);
                GifListBean gifListBean = new Gson().fromJson(listJson, GifListBean.class);
                gifLists = gifListBean.getData();
                if (sp.getInt("isPay", 0) != 1) {
                    for (int j = 0; j < gifLists.size(); j++) {
                        GifListBean.DataBean dataBean = gifLists.get(j);
                        if (dataBean.getVip() == 1) {
                            gifLists.remove(j);
                            j--;
                        }
                    }
                }
                for (int i1 = 0; i1 < gifLists.size(); i1++) {//取出模板ID,作为起始页
                    GifListBean.DataBean dataBean = gifLists.get(i1);
                    if (template_id.equals(dataBean.getTemp_id())) {
                        currentPosition = i1;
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

    /**
     * Looks for the GIF under a local template directory, named from the url plus ".gif". If it is
     * missing, a worker thread downloads it and the layer is replaced on the UI thread with the
     * returned path; otherwise it is replaced at once. Music switches immediately, without waiting
     * for the download.
     */
    private void loadGifTemplate(final GifListBean.DataBean dataBean) {
        final String gifUrl = dataBean.getPic_url();
        template = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(gifUrl) + ".gif";
        File file = new File(template);
        if (!file.exists()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String gifPath = BitmapUtil.loadGifFile(gifUrl);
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
        if (!TextUtils.isEmpty(dataBean.getAudio_link())) {
            playBackgroundMusic(dataBean.getAudio_link());
        } else {
            Toast.makeText(context, "背景音乐加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only acts while the pad is running. It swaps the old GIF layer for a new one at layer
     * position 1, the slot after the camera layer added first in startDrawPad, and applies the
     * same height-based scaling.
     */
    private void replaceTheGIFLayer(String gifUrl) {
        Log.i("AAA", "replaceTheGIFLayer: ");
        mHandler.sendEmptyMessage(HIDE_LOADING);
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            if (gifLayer != null) {
                dpv_drawPad.removeLayer(gifLayer);//移除之前的
                gifLayer = dpv_drawPad.addGifLayer(gifUrl);//添加新的
            } else {
                gifLayer = dpv_drawPad.addGifLayer(gifUrl);//添加新的
            }
            dpv_drawPad.changeLayerLayPosition(gifLayer, 1);
            int layerHeight = gifLayer.getLayerHeight();//高度
            int padHeight = gifLayer.getPadHeight();//画板高度
            final int layerWidth = gifLayer.getLayerWidth();
            final int padWidth = gifLayer.getPadWidth();
            if (layerHeight != padHeight) {
                float scale = (float) padHeight / (float) layerHeight;
                gifLayer.setScale(scale);//缩放画面
            }
            Log.i("BBB", "LanSoEditorBox version:" + LanSoEditorBox.VERSION_BOX);
        }
    }

    /**
     * Fires immediately and then every 1000 ms, decrementing only while recording. At 3 or below,
     * the first character turns red: "3s" colours the "3", which is the whole number because the
     * count is then a single digit. At zero it stops recording and cancels itself.
     */
    private void initTimer() {
        timeFlashTimer = new Timer();
        timeFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    timeCount--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeCount <= 3) {
                                tv_countDown.setText(timeCount + "s");
                                SpannableStringBuilder spannable = new SpannableStringBuilder(tv_countDown.getText().toString());
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannable.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_countDown.setText(spannable);
                            } else
                                tv_countDown.setText(timeCount + "s");
                            // onStopClick ignores calls once the pad has stopped, so a second
                            // timer tick after zero does not start another merge.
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

    /**
     * 获取用户绑定的微信号
     */
    private void get_wx_account() {
        String url = "https://api.vendor.example/app/person/homepage/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resopStr = new String(bytes);
                Log.i("AAA", "onSuccess: " + resopStr);
                try {
                    JSONObject jsonObject = new JSONObject(resopStr);
                    if (jsonObject.getInt("status") == 200) {
                        Gson gson = new Gson();
                        PersonalStateBean personalStateBean = gson.fromJson(resopStr, PersonalStateBean.class);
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

    /**
     * Only acts while the pad is running. It assigns a new timestamped dstPath in the camera
     * folder, stops the pad after getting the microphone file path from stopDrawPad2, and merges
     * tempPath with that audio on a worker thread. A result of 0 means success. If dstPath changed
     * or was nulled by a reset before the merge finished, the result is not shown.
     */
    public void onStopClick() {
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            overlayPath = "";
            dstPath = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";//保存合成视频
            final String outPath = dstPath;
            final String micPath = dpv_drawPad.stopDrawPad2();//录音文件路径
            dpv_drawPad.stopDrawPad();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result = videoEditor.executeVideoMergeAudio(tempPath, micPath, outPath);//合成视频
                    Log.i("AAA", "run: " + result);

                    if (result == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!outPath.equals(dstPath)) {
                                    mHandler.sendEmptyMessage(HIDE_LOADING);
                                    return;
                                }
                                onVideoPlay(dstPath);
                                //通知图库更新
                                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(dstPath));
                                scannerIntent.setData(uri);
                                context.sendBroadcast(scannerIntent);
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                // The pad and its layers are finished, so the references are
                                // dropped; a retake builds new ones via initView and initDrawPad.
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
    }

    /**
     * 播放视频
     *
     * @param tempPath
     */
    private void onVideoPlay(String tempPath) {
        if (mediaPlayer != null)
            mediaPlayer.stop();
        rl_videoLayout.setVisibility(View.VISIBLE);
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        vv_Video.setVideoPath(tempPath);
        Toast.makeText(TenSecondVideoActivity.this, "录制成功!", Toast.LENGTH_SHORT).show();
        vv_Video.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rl_videoLayout.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(TenSecondVideoActivity.this);
            dialog.setMessage("返回并重新录制?");
            dialog.setTitle("提示");
            dialog.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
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
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            dialog.create().show();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onStop() {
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
