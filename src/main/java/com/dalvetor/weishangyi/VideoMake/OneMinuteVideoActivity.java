/*
 * Runs a camera screen that records a video of up to 180 seconds from the camera and microphone,
 * with an animated GIF template drawn over it, and then lets the user preview, upload and share
 * the result. A DrawPadView holds the camera, view and GIF layers. The start button pauses and
 * resumes its recording. onStopClick stops the pad, merges the silent video in tempPath with the
 * microphone track on a worker thread, and appends the result to lastVideoPath, so separate
 * sessions build up one file. After a stop, dpv_drawPad is null and the next start tap rebuilds it
 * through ResetDrawPad. Timer threads blink the red dot, count timeCount down and drive the
 * preview seek bar, and they reach the views through runOnUiThread or mHandler. Sharing fetches an
 * upload token, uploads lastVideoPath, asks for a title, registers the uploaded link with the
 * server and hands the local file to a share action.
 */
package com.dalvetor.weishangyi.VideoMake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Adapter.GifTemplateAdapter;
import com.dalvetor.weishangyi.VideoMake.Adapter.videoTemplateAdapter;
import com.dalvetor.weishangyi.VideoMake.Bean.GifTemplateBean;
import com.dalvetor.weishangyi.VideoMake.Bean.TemplateBean;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangyi.ui.DrawPadView;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.CheckAudioPermission;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.MVLayer;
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
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.danmaku.util.SystemClock;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dalvetor.weishangyi.ImageEdit.FileUtils.DCIMCamera_PATH;

public class OneMinuteVideoActivity extends BaseActivity {
    /**
     * Set by initDrawPad and ResetDrawPad, and set back to null after a successful stop. The start
     * button, stop, permission and destroy paths all test it for null, so null means no pad
     * session is active and the next start tap has to rebuild one.
     */
    private DrawPadView dpv_drawPad;
    private RelativeLayout btn_back;
    private Button btn_stopRecord;
    private Button btn_startAndPause;
    private Button btn_shareBtn;
    private GifLayer gifLayer;
    private BitmapLayer bitmapLayer;
    private MVLayer mvLayer;
    private CameraLayer mCameraLayer;
    private ViewLayer viewLayer;
    private ViewLayerRelativeLayout vlrl_viewLayer;
    private ImageView img_redPoint;
    private ImageView img_startAndPause;
    private ImageView img_flash;
    private ImageView swap_Camera;
    private ImageView img_cancel;
    private ImageView img_wm;
    private ImageView img_gifMV;
    private LinearLayout ll_WXlayout;
    private TextView tv_countDown;
    private TextView tv_progressTime;
    private TextView tv_weixinhao;
    private VideoView vv_Video;
    private ListView lv_list;
    private SeekBar sb_videoSeekBar;
    /**
     * initTimer recreates RedFlashTimer and timeFlashTimer each time a pad starts, and a
     * successful stop cancels both. onVideoPlay creates videoProgressTimer for each preview, and
     * it cancels itself once vv_Video has become null.
     */
    private Timer RedFlashTimer, timeFlashTimer, videoProgressTimer;
    private VideoEditor videoEditor;
    private RelativeLayout rl_videoLayout;
    private RelativeLayout loading_layout;
    private RelativeLayout progress_layout;
    private ProgressBar pb_progressH;
    /**
     * Held only while the activity is resumed. Both lifecycle methods and the teardown paths
     * release it and set it to null, so a null value means no lock is currently held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Only assigned, from mCameraLayer, in the camera-swap listener. The flash toggle returns
     * early while it is null.
     */
    private Camera camera;
    private SharedPreferences sp;
    /**
     * 手机品牌
     */
    public static final String phoneBrand = android.os.Build.BRAND;
    /**
     * gif的本地路径*
     */
    private String gifPath;
    /**
     * 最近一次录制视频的地址*
     */
    private String lastVideoPath = "";
    /**
     * 拼接后视频的地址*
     */
    private String overlayPath = "";

    private String maskMVPath;
    private String templatePatn;
    private File TemplateDir;
    private String cacher;
    /**
     * 录制的视频(未合成音频)*
     */
    private String tempPath;
    private String colorMVPath;
    /**
     * 是否正在录制*
     */
    private boolean isRecording = false;
    /**
     * Set to true on the first tap of the start/pause button and not reset anywhere here. It
     * decides whether the cancel icon offers a draft preview or simply closes the screen.
     */
    private boolean isRecordExist = false;
    /**
     * True while the user holds the seek bar thumb. The preview timer skips its updates during
     * that time, so it does not move the thumb back while it is being dragged.
     */
    private boolean isDraging = false;
    private boolean video_ok = false;
    private boolean videoAlpha_ok = false;
    private List<TemplateBean.DataBean> data;
    private videoTemplateAdapter videoTemplateAdapter;

    /**
     * Template list from the last successful template request. List clicks read it by position, so
     * it has to match the adapter currently set on lv_list.
     */
    private List<GifTemplateBean.DataBean> gifData;
    private GifTemplateAdapter gifTemplateAdapter;


    /**
     * Settings prompt kept in a field so onActivityResult can dismiss it once the camera
     * permission has been granted.
     */
    private AlertDialog dialog;
    /**
     * Shared by the title dialog and the account dialog; each call overwrites it with the dialog
     * it creates.
     */
    private AlertDialog editDialog;

    /**
     * The order matters: onRequestPermissionsResult reads grantResults at indexes 0, 1 and 2 as
     * camera, microphone and storage.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the single request that asks for all three permissions together.
     */
    public static final int REQUEST_CAMERA = 20001;
    public static final int RECORD_AUDIO = 20002;
    private String mp4Temp1, mp4Temp2;
    private long currentTimeMillis;
    private MediaPlayer mplayer;
    /**
     * Seconds of recording left, starting at 180 and shown as mm:ss (180 gives 03:00, 125 gives
     * 02:05). The countdown timer lowers it only while isRecording is true, and a stop is forced
     * when it reaches 0. A plain stop does not reset it, so continued sessions share the same
     * budget; only the re-record choices set it back to 180.
     */
    private int timeCount = 180;
    /**
     * Filled from the profile response in getUserInfo. The account dialog uses its own local
     * variable of the same name and does not write this field.
     */
    private String wx_account;

    /**
     * Message codes for mHandler. Background threads send these instead of touching views, and the
     * handler applies them on the main thread.
     */
    public static final int READY_STATE = 1001;
    public static final int RECORDING_STATE = 1002;
    public static final int STOP_STATE = 1003;
    public static final int SHOW_LOADING = 1004;
    public static final int HIDE_LOADING = 1005;
    public static final int SHOW_PROGRESS = 1006;

    /**
     * Keeps the screen bright while the activity is in front. The null check stops a second
     * acquire while a lock is already held, and onPause releases the lock and clears it so the
     * next resume takes a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Its cases can therefore change views even when the message comes from a timer,
     * upload or worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case READY_STATE:
                    img_redPoint.setVisibility(View.VISIBLE);
                    // The stop button appears only once timeCount has dropped below 179, that is,
                    // after at least two countdown ticks. A pause within the first tick or two
                    // leaves it hidden.
                    if (timeCount < 179) {
                        btn_stopRecord.setVisibility(View.VISIBLE);
                    }
                    btn_startAndPause.setBackgroundResource(R.drawable.record_start_btn);
                    lv_list.setVisibility(View.VISIBLE);
                    break;
                case RECORDING_STATE:

                    // While recording, the stop button and the template list are hidden, so the
                    // GIF cannot be switched in the middle of a recording.
                    btn_stopRecord.setVisibility(View.INVISIBLE);
                    btn_startAndPause.setBackgroundResource(R.drawable.record_stop_btn);
                    lv_list.setVisibility(View.GONE);
                    break;

                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                // Also hides the upload progress overlay and puts the bar back to 0, so the next
                // upload starts from an empty bar.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.oneminutevideo_layout);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // On Android 6 and later, if any one of the three permissions is missing, all three are
        // requested. Earlier versions rely on the permissions granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameracheckSelfPermission, recordcheckSelfPermission, sdcardcheckSelfPermission;
            cameracheckSelfPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            recordcheckSelfPermission = ContextCompat.checkSelfPermission(this, permissions[1]);
            sdcardcheckSelfPermission = ContextCompat.checkSelfPermission(this, permissions[2]);
            if (cameracheckSelfPermission != PackageManager.PERMISSION_GRANTED || recordcheckSelfPermission != PackageManager.PERMISSION_GRANTED || sdcardcheckSelfPermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            }
        }

        // The template folder is created up front so later template files have a directory to be
        // written into.
        templatePatn = Common.ONEMINUTE_TEMPLATE_PATN;
        TemplateDir = new File(Common.ONEMINUTE_TEMPLATE_PATN);
        if (!TemplateDir.exists())
            TemplateDir.mkdirs();
        initView();
        // initDrawPad runs 500 ms after creation, and the pad only starts from its size callback.
        // Until then dpv_drawPad is null, so an early tap on the start button goes through
        // ResetDrawPad instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDrawPad();
            }
        }, 500);

    }


    /**
     * Auf Berechtigung hinweisen*
     **/
    private void showDialogTipUserRequestPermission(int permissions) {
        startRequestPermission();
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made by startRequestPermission is handled here; other request codes
        // pass through to the superclass only.
        if (requestCode == REQUEST_CAMERA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each result is checked by index, in the order of the permissions array. All
                // three slots are read, so this code expects the full three-element result of the
                // combined request.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns false when the user has chosen
                    // not to be asked again. In that case the settings dialog offers the only
                    // remaining route; otherwise a refusal closes the screen.
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    if (showRequestPermission == false) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(OneMinuteVideoActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[1]);
                    if (showRequestPermission == false) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                }
                // A granted storage permission is where the screen restarts its pad. A running pad
                // is stopped, the wake lock and the preview timer are released, the cache folder
                // and the SDK's working folder are deleted, and ResetDrawPad builds a new pad that
                // starts paused.
                if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[2]);
                    if (showRequestPermission == false) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(OneMinuteVideoActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
                        dpv_drawPad.stopDrawPad2();
                        dpv_drawPad.stopDrawPad();
                    }
                    if (mWakeLock != null) {
                        mWakeLock.release();
                        mWakeLock = null;
                    }
                    if (videoProgressTimer != null) {
                        videoProgressTimer.cancel();
                        videoProgressTimer = null;
                    }
                    SDKFileUtils.deleteDir(new File(cacher));
                    SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
                    ResetDrawPad();
                }
            }

        }

    }

    /**
     * 提示用户去设置界面开启权限*
     **/

    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable, so the user has to choose between opening the settings page and leaving
        // the screen.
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
     * 跳转到应用设置界面*
     **/

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is matched in onActivityResult, which checks the permission again when
        // the user comes back from the settings page.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                // 从设置界面返回后再次检测权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the camera permission is checked again. While it is still denied the
                    // settings dialog is shown again, so the prompt repeats until the permission
                    // is granted or the user cancels, which finishes the screen.
                    int cameracheckSelfPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (cameracheckSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSettting();

                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(OneMinuteVideoActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化组件*
     **/
    private void initView() {
        img_redPoint = (ImageView) findViewById(R.id.img_redPoint);
        tv_countDown = (TextView) findViewById(R.id.tv_countDown);
        // Shows the starting budget before any recording; with 180 seconds, m is 3 and s is 0,
        // which gives 03:00.
        int m = timeCount / 60;
        int s = timeCount % 60;
        tv_countDown.setText(String.format("%02d", m) + ":" + String.format("%02d", s));
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        rl_videoLayout = (RelativeLayout) findViewById(R.id.rl_videoLayout);
        rl_videoLayout.setVisibility(View.GONE);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        img_startAndPause = (ImageView) findViewById(R.id.img_startAndPause);
        sb_videoSeekBar = (SeekBar) findViewById(R.id.sb_videoSeekBar);
        tv_progressTime = (TextView) findViewById(R.id.tv_progressTime);
        btn_shareBtn = (Button) findViewById(R.id.btn_shareBtn);
        img_flash = (ImageView) findViewById(R.id.img_flash);
        swap_Camera = (ImageView) findViewById(R.id.swap_Camera);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        vlrl_viewLayer = (ViewLayerRelativeLayout) findViewById(R.id.vlrl_viewLayer);
        img_wm = (ImageView) findViewById(R.id.img_wm);
        // The watermark bitmap comes from the application singleton and is shown in the layout
        // over the preview.
        img_wm.setImageBitmap(MyApplication.getInstance().getWm_video_img());
        ll_WXlayout = (LinearLayout) findViewById(R.id.ll_WXlayout);
        tv_weixinhao = (TextView) findViewById(R.id.tv_weixinhao);
        // Called after ll_WXlayout and tv_weixinhao have been found, because its asynchronous
        // callback writes to both.
        getUserInfo();
        img_gifMV = (ImageView) findViewById(R.id.img_gifMV);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        pb_progressH = (ProgressBar) findViewById(R.id.pb_progressH);
        // One editor instance does both the audio merge and the clip concatenation in onStopClick,
        // always on a worker thread.
        videoEditor = new VideoEditor();
        //Am Anfang versteckt*
        btn_stopRecord = (Button) findViewById(R.id.btn_stopRecord);
        // Kept hidden until mHandler handles READY_STATE after enough countdown ticks have passed.
        btn_stopRecord.setVisibility(View.GONE);
        btn_stopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopClick();
            }
        });
        btn_startAndPause = (Button) findViewById(R.id.btn_startAndPause);
        btn_startAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marked before any other check, so even a tap that only rebuilds the pad makes
                // the cancel icon offer a draft preview.
                isRecordExist = true;
                // After a successful stop the pad is null. This tap then only rebuilds it through
                // ResetDrawPad, which leaves it paused, so a second tap is needed to start
                // recording. isRecording is not flipped in this branch.
                if (null == dpv_drawPad) {
                    ResetDrawPad();
                } else {
                    // Pause and resume keep the same pad session and the same tempPath output. The
                    // flag is flipped after the call, and the blink and countdown timers read it
                    // on their next tick.
                    if (isRecording) {
                        dpv_drawPad.pauseDrawPadRecord();
                        mHandler.sendEmptyMessage(READY_STATE);
                        Toast.makeText(context, "录制暂停 您可以预览效果或者继续录制", Toast.LENGTH_SHORT).show();
                    } else {
                        dpv_drawPad.resumeDrawPadRecord();
                        mHandler.sendEmptyMessage(RECORDING_STATE);
                    }
                    isRecording = !isRecording;
                }
            }
        });
        img_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == camera) {
                    return;
                }
                // Only torch mode is tested. Any other mode turns the torch on, including null,
                // which Camera.Parameters returns when the camera has no flash.
                Camera.Parameters param = camera.getParameters();
                String mflas = param.getFlashMode();
                Log.i("AAA", "onClick: =" + mflas);
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(mflas)) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(param);
                    img_flash.setBackgroundResource(R.drawable.close_flash);
                } else {
                    camera.startPreview();
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(param);
                    img_flash.setBackgroundResource(R.drawable.light_flash);
                }
            }
        });
        swap_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCameraLayer == null) {
                    return;
                }
                // The tag records which camera is active; startDrawPad sets it to 前. changeCamera
                // is called in both branches and only the tag value changes.
                if ("前".equals(mCameraLayer.getTAG())) {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("后");
                } else {
                    mCameraLayer.changeCamera();
                    mCameraLayer.setTAG("前");
                }
                // After a switch the camera handle is read again from the layer, and the flash
                // icon is set back to off.
                camera = mCameraLayer.getCamera();
                img_flash.setBackgroundResource(R.drawable.close_flash);
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without any start tap there is nothing to keep, so the screen closes straight
                // away. Otherwise the user may stop and preview the draft, which calls
                // onStopClick, or leave without saving.
                if (isRecordExist) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OneMinuteVideoActivity.this);
                    builder.setMessage("是否需要预览草稿？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onStopClick();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    finish();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timeCount above 0 means recording time is left, so continuing is offered. At 0
                // only re-recording or staying on the preview is possible.
                if (timeCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OneMinuteVideoActivity.this);
                    builder.setMessage("是否退出预览?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing keeps lastVideoPath, so the next stop appends its new
                            // clip to that file. Setting vv_Video to null also makes the preview
                            // timer cancel itself on its next tick.
                            vv_Video.pause();
                            vv_Video = null;
                            rl_videoLayout.setVisibility(View.GONE);
                            ResetDrawPad();
                        }
                    });
                    builder.setNeutralButton("重新录制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting lastVideoPath to null (TextUtils.isEmpty treats null as
                            // empty) and restoring 180 seconds makes the next stop save a new file
                            // instead of appending. The previous preview file is not deleted here.
                            vv_Video.pause();
                            vv_Video = null;
                            rl_videoLayout.setVisibility(View.GONE);
                            lastVideoPath = null;
                            timeCount = 180;
                            tv_countDown.setText("03:00");
                            ResetDrawPad();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    // Hidden as soon as the dialog is shown, whatever the user then chooses.
                    btn_stopRecord.setVisibility(View.GONE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OneMinuteVideoActivity.this);
                    builder.setMessage("是否退出预览?");
                    builder.setTitle("提示");
                    // With no time left only re-recording is offered, and the template list is
                    // shown again because no RECORDING_STATE or READY_STATE message will change it
                    // before the next recording.
                    builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            vv_Video.pause();
                            vv_Video = null;
                            rl_videoLayout.setVisibility(View.GONE);
                            lastVideoPath = null;
                            timeCount = 180;
                            tv_countDown.setText("03:00");
                            lv_list.setVisibility(View.VISIBLE);
                            ResetDrawPad();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    btn_stopRecord.setVisibility(View.GONE);
                }
            }
        });
        btn_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress overlay stays up until HIDE_LOADING arrives from the progress hook,
                // a failure path or showInputDialog.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                String url = "https://api.videoapp.example/api/create/token/";
                RequestParams params = new RequestParams();
                // The token request only sends these two fixed values; the user id is sent later
                // with the title.
                params.put("policy", "CUSTOMER_VIDEO");
                params.put("origin", "CUSTOMER");
                HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("statusCode-------" + statusCode);
                        String data = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            Log.i("status---", "" + jsonObject.getInt("status"));
                            // Only status 200 counts as success. info carries the upload token,
                            // key the upload key and url the link that showInputDialog later sends
                            // as video_link.
                            if (jsonObject.getInt("status") == 200) {
                                String token = jsonObject.getString("info");
                                final String key = jsonObject.getString("key");
                                final String url = jsonObject.getString("url");
                                // Never reports cancellation, so an upload runs until it completes
                                // or fails.
                                UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                };
                                UpProgressHandler upProgressHandler = new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        // Exactly 1.0 hides the overlays. Any other fraction is
                                        // scaled onto a 0 to 1000 bar; for example 0.375 becomes
                                        // 375.
                                        if (percent == 1.0) {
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
                                // Uploads lastVideoPath, the preview file from the last stop, so
                                // sharing depends on a stop having finished before.
                                uploadManager.put(new File(lastVideoPath), key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("qiniu_key---", "" + info);
                                        // The result is handled on the UI thread because both
                                        // outcomes show a dialog or a toast.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (info != null && info.isOK()) {
                                                    // Hands on the server link and the local file path.
                                                    // showInputDialog itself hides the progress overlay
                                                    // before it opens the title dialog.
                                                    showInputDialog(url, lastVideoPath);
                                                } else {
                                                    mHandler.sendEmptyMessage(HIDE_LOADING);
                                                    Toast.makeText(OneMinuteVideoActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }, uploadOptions);
                            } else {
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                Toast.makeText(OneMinuteVideoActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HIDE_LOADING);
                            Toast.makeText(OneMinuteVideoActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        System.out.println("上传视频失败");
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                        Toast.makeText(OneMinuteVideoActivity.this, "上传视频失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //模板选择事件*
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("AAA", "onItemClick: " + i);
                // The tapped row is highlighted first. Its GIF is then taken from the cache or
                // downloaded, and applied to the pad.
                gifTemplateAdapter.setCurrentPosition(i);
                GifTemplateBean.DataBean dataBean = gifData.get(i);
                loadGifData(dataBean.getPic_url());
            }
        });
        tv_weixinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWxDialog();
            }
        });
    }

    private void loadGifData(final String gifUrl) {
        // The cache name is built from the URL, so the same template URL always maps to the same
        // file and is downloaded only once.
        gifPath = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(gifUrl) + ".gif";
        File gifFile = new File(gifPath);
        if (!gifFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sent through mHandler because this code runs on a worker thread.
                    mHandler.sendEmptyMessage(SHOW_LOADING);
                    // gifPath is replaced with the path the download returns, and the layer is
                    // built from that returned path.
                    gifPath = BitmapUtil.loadGifFile(gifUrl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            replaceTheGIFLayer(gifPath);
                        }
                    });
                }
            }).start();
        } else {
            replaceTheGIFLayer(gifPath);
        }
    }

    /**
     * 加载动图的名字模板*
     */
    private void loadTemplateGif() {
        String url = "https://api.videoapp.example/api/train/video/om/get/template?uid=";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The stored user id is appended to the query string; a missing id adds an empty value.
        final Request request = new Request.Builder().url(url + sp.getString("userId", "")).build();
        Log.i("AAA", "loadTemplateData: " + sp.getString("userId", ""));
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("AAA", "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "网络不稳定,模板加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // onResponse runs on the HTTP client's background thread. The adapter is created
                // here, but attaching it and loading the first GIF are posted to the UI thread.
                String str = new String(response.body().bytes());
                Log.i("AAA", "onResponse: " + str);
                GifTemplateBean gifTemplateBean = new Gson().fromJson(str, GifTemplateBean.class);
                if (gifTemplateBean.getStatus() == 200) {
                    gifData = gifTemplateBean.getData();
                    gifTemplateAdapter = new GifTemplateAdapter(OneMinuteVideoActivity.this, gifData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv_list.setAdapter(gifTemplateAdapter);
                            // The first row is selected by default, and its GIF is loaded only
                            // when the list has at least one entry.
                            gifTemplateAdapter.setCurrentPosition(0);
                            if (gifData != null && !gifData.isEmpty()) {
                                GifTemplateBean.DataBean dataBean = gifData.get(0);
                                loadGifData(dataBean.getPic_url());
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络不稳定,模板加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }


    /**
     * 替换画板中的gif图层*
     **/
    private void replaceTheGIFLayer(String gifPath) {
        Log.i("AAA", "replaceTheGIFLayer: ");
        // The loading overlay is hidden first, so it also clears when the pad is not running.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        // The GIF is applied only while the pad is running. Otherwise the list still shows the new
        // selection, but the pad and gifLayer stay unchanged.
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            if (gifLayer != null) {
                // The old GIF layer is removed before the new one is added, so the pad holds at
                // most one GIF layer from this code.
                dpv_drawPad.removeLayer(gifLayer);
                gifLayer = dpv_drawPad.addGifLayer(gifPath);
            } else {
                gifLayer = dpv_drawPad.addGifLayer(gifPath);
            }
            // Moved to layer position 1 and stretched to the pad's width and height.
            dpv_drawPad.changeLayerLayPosition(gifLayer, 1);
            gifLayer.setScaledValue(gifLayer.getPadWidth(), gifLayer.getPadHeight());
        }

    }

    /**
     * 初始化画板*
     **/
    private void initDrawPad() {
        Log.i("AAA", "initDrawPad: ");
        dpv_drawPad = (DrawPadView) findViewById(R.id.dpv_drawPad);
        cacher = Common.CACHER_PATN;
        File f = new File(cacher);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Each pad session gets a new timestamped file for its silent video, so an earlier
        // session's file is not overwritten before it has been merged.
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        // Sets a 1280 by 720 real-time encode with the values 2000000 and 24 into tempPath. The
        // pad size and the update mode below use the same 1280 by 720 and 24.
        dpv_drawPad.setRealEncodeEnable(1280, 720, 2000000, 24, tempPath);
        // The microphone is captured alongside the video; onStopClick takes the audio from
        // stopDrawPad2 and merges it with tempPath.
        dpv_drawPad.setRecordMic(true);
        //设置画板编码实时刷新，最后设置FPS*
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);
        // The pad is started only from this size callback, once the view and surface buffers have
        // their size. Loading the templates here means the first GIF can be applied to a running
        // pad.
        dpv_drawPad.setDrawPadSize(1280, 720, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int viewWidth, int viewHeight) {
                Log.i("AAA", "onSizeChanged: ");
                //在初始化了view和surface的画板缓冲大小后执行的*
                Toast.makeText(context, "录制一分钟课程，让更多学员认识你!", Toast.LENGTH_SHORT).show();
                startDrawPad();
                loadTemplateGif();
                //检测虚拟键设置是否正常*
                int height = getWindowManager().getDefaultDisplay().getHeight();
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

    /**
     * 重置画板*
     **/
    private void ResetDrawPad() {
        // Prepares the pad in the same way as initDrawPad, but does not set the pad size again and
        // calls startDrawPad directly instead of waiting for a size callback.
        Log.i("AAA", "initDrawPad: ");
        dpv_drawPad = (DrawPadView) findViewById(R.id.dpv_drawPad);
        cacher = Common.CACHER_PATN;
        File f = new File(cacher);
        if (!f.exists()) {
            f.mkdirs();
        }
        // A new timestamp here keeps the new session from writing into the tempPath of a session
        // that is still being merged.
        tempPath = cacher + System.currentTimeMillis() + ".mp4";
        dpv_drawPad.setRealEncodeEnable(1280, 720, 2000000, 24, tempPath);
        dpv_drawPad.setRecordMic(true);
        //设置画板编码实时刷新，最后设置FPS*
        dpv_drawPad.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 24);
        startDrawPad();
    }

    /**
     * 开始画板，添加对应图层*
     **/
    private void startDrawPad() {
        Log.i("AAA", "startDrawPad: --start--");
        CheckAudioPermission.getRecordState();
        dpv_drawPad.startDrawPad();
        //启动画板后先暂停录制*
        dpv_drawPad.pauseDrawPadRecord();
        /**一下为添加cameraLayer以及view界面层*/
        mCameraLayer = dpv_drawPad.addCameraLayer(true, null);
        mCameraLayer.setBeautifulEnable(true);
        mCameraLayer.setBeautifulLevel(1);
        // A failure while tagging the camera layer is handled as a display problem caused by
        // navigation keys: the user is asked to turn them off and the screen closes.
        try {
            mCameraLayer.setTAG("前");
        } catch (Exception e) {
            Toast.makeText(MyApplication.getContext(), "请关闭虚拟键后再进入录制页面", Toast.LENGTH_LONG).show();
            finish();
        }
        // The view layer is bound to vlrl_viewLayer, so that layout is drawn into the pad as its
        // own layer.
        viewLayer = dpv_drawPad.addViewLayer();
        vlrl_viewLayer.bindViewLayer(viewLayer);
        vlrl_viewLayer.invalidate();
        isRecording = false;

        // Flash
        img_flash.setBackgroundResource(R.drawable.close_flash);

        // A new pair of timers is created for every pad start, because onStopClick cancels both
        // and sets them to null.
        initTimer();
        Log.i("AAA", "startDrawPad: end");
    }

    private void initTimer() {
        // Any earlier timer is cancelled first, so repeated pad starts do not pile up blinking or
        // countdown tasks.
        if (null != RedFlashTimer) {
            RedFlashTimer.cancel();
            RedFlashTimer = null;
        }
        RedFlashTimer = new Timer();
        // Every 300 ms while recording, a visible dot is hidden after a 700 ms sleep on the timer
        // thread, and a hidden dot is shown again. isRecording is checked again after the sleep,
        // so a pause during the sleep leaves the dot visible.
        RedFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    if (img_redPoint.getVisibility() == View.VISIBLE) {
                        SystemClock.sleep(700);
                        if (isRecording) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_redPoint.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img_redPoint.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }, 0, 300);
        if (null != timeFlashTimer) {
            timeFlashTimer.cancel();
            timeFlashTimer = null;
        }
        timeFlashTimer = new Timer();
        // Once a second while recording, timeCount drops by one and the label is redrawn on the UI
        // thread with the same mm:ss format as initView.
        timeFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    timeCount--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int m = timeCount / 60;
                            int s = timeCount % 60;
                            tv_countDown.setText(String.format("%02d", m) + ":" + String.format("%02d", s));
                            // At 0 the recording is stopped and saved and this timer is cancelled.
                            // The check runs inside the UI-thread runnable, so onStopClick is
                            // called on the main thread.
                            if (timeCount <= 0) {
                                onStopClick();
                                timeFlashTimer.cancel();
                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * 保存本次录制好的文件*
     **/
    public void onStopClick() {

        // Does nothing unless a pad is running, so a second stop, or a stop after the pad was set
        // to null, is ignored.
        if (dpv_drawPad != null && dpv_drawPad.isRunning()) {
            mHandler.sendEmptyMessage(SHOW_LOADING);
            // Cleared so that a concatenation result from an earlier stop cannot be picked up by
            // this one.
            overlayPath = "";
            String dstPath = DCIMCamera_PATH + System.currentTimeMillis() + ".mp4";
            //拿到录制的音频*
            final String micPath = dpv_drawPad.stopDrawPad2();
            dpv_drawPad.stopDrawPad();
            if (!new File(DCIMCamera_PATH).exists()) {
                new File(DCIMCamera_PATH).mkdirs();
            }
            // The editor calls below return only when they finish, so merging and concatenation
            // run off the UI thread while the loading overlay is shown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Combines the silent pad video in tempPath with the microphone audio into
                    // dstPath. A result of 0 counts as success in the checks below.
                    final int result = videoEditor.executeVideoMergeAudio(tempPath, micPath, dstPath);
                    Log.i("AAA", "run: " + result);
                    // When an earlier saved clip exists, the new clip is appended after it. For
                    // example, lastVideoPath holding two minutes and dstPath holding thirty
                    // seconds give an overlayPath of both, in that order. On success both inputs
                    // are deleted; on failure overlayPath is cleared so the UI falls back to
                    // dstPath.
                    if (!TextUtils.isEmpty(lastVideoPath) && new File(lastVideoPath).exists()) {
                        overlayPath = DCIMCamera_PATH + System.currentTimeMillis() + ".mp4";
                        int concatResult = videoEditor.executeConcatMP4(new String[]{lastVideoPath, dstPath}, overlayPath);
                        if (concatResult == 0) {
                            //删除上次的视频文件*
                            SDKFileUtils.deleteFile(lastVideoPath);
                            //删除合成的的视频文件*
                            SDKFileUtils.deleteFile(dstPath);
                        } else {
                            overlayPath = "";
                        }
                    }
                    // Only a successful merge moves on to the preview. A failed merge just hides
                    // the loading overlay and leaves dpv_drawPad set.
                    if (result == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The concatenated file is preferred when it exists; otherwise the
                                // newly merged clip becomes the single saved file.
                                if (!TextUtils.isEmpty(overlayPath) && new File(overlayPath).exists()) {
                                    lastVideoPath = overlayPath;
                                    onVideoPlay(lastVideoPath);
                                } else {
                                    lastVideoPath = dstPath;
                                    onVideoPlay(lastVideoPath);
                                }
                                //相册更新*
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(lastVideoPath));
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                mHandler.sendEmptyMessage(HIDE_LOADING);
                                // Setting the pad and layers to null ends the session: the next
                                // start tap rebuilds the pad through ResetDrawPad, and onDestroy
                                // skips its own stop.
                                mCameraLayer = null;
                                mvLayer = null;
                                dpv_drawPad = null;
                                // Both timers exist at this point because startDrawPad created
                                // them when this pad session began.
                                RedFlashTimer.cancel();
                                RedFlashTimer = null;
                                timeFlashTimer.cancel();
                                timeFlashTimer = null;
                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(HIDE_LOADING);
                    }
                }
            }).start();
        }

    }

    /**
     * 播放视频*
     * param dstPath*
     */
    private void onVideoPlay(String dstPath) {
        rl_videoLayout.setVisibility(View.VISIBLE);
        // The VideoView is looked up again here because the back dialog sets vv_Video to null when
        // it leaves the preview.
        vv_Video = (VideoView) findViewById(R.id.vv_Video);
        vv_Video.setVideoPath(dstPath);
        vv_Video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                img_startAndPause.setBackgroundResource(R.drawable.start_img);
            }
        });
        img_startAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause toggle on the view's own playing state, and the icon follows it;
                // the completion listener resets the icon when playback ends.
                if (vv_Video.isPlaying()) {
                    vv_Video.pause();
                    img_startAndPause.setBackgroundResource(R.drawable.start_img);
                } else {
                    vv_Video.start();
                    img_startAndPause.setBackgroundResource(R.drawable.pause_img);
                }
            }
        });
        // A new progress timer is created for each preview. The previous one stops itself once
        // vv_Video is null, or it is cancelled by the teardown paths.
        videoProgressTimer = new Timer();
        videoProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // vv_Video is read once into a local because the back dialog can set the field to
                // null on the UI thread between checks. A null field ends this timer.
                VideoView video = vv_Video;
                if (video == null) {
                    videoProgressTimer.cancel();
                } else if (!isDraging) {
                    // Max and progress are in milliseconds, while the label uses whole seconds.
                    // For example, a 95000 ms clip at 62000 ms reads 01:02/01:35.
                    sb_videoSeekBar.setMax(video.getDuration());
                    int progress = video.getCurrentPosition();
                    sb_videoSeekBar.setProgress(progress);
                    final int allTime = video.getDuration() / 1000;
                    final int currentTime = video.getCurrentPosition() / 1000;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = String.format("%02d:%02d/%02d:%02d", currentTime / 60, currentTime % 60, allTime / 60, allTime % 60);
                            tv_progressTime.setText(str);
                        }
                    });
                }
            }
        }, 0, 200);
        sb_videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDraging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the thumb is released; the bar's value is in
                // milliseconds, which is what seekTo takes.
                isDraging = false;
                int value = seekBar.getProgress();
                vv_Video.seekTo(value);
            }
        });
        // Playback starts straight away, so the icon is set to pause to match.
        vv_Video.start();
        img_startAndPause.setBackgroundResource(R.drawable.pause_img);
    }

    /**
     * Asks for a title after a successful upload and registers the uploaded link with the server
     * under the stored user id. url is the link from the token response and videoUrl is the local
     * file passed to the share action.
     */
    private void showInputDialog(final String url, final String videoUrl) {

        EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请为该视频起个名字").setView(editText);
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String videoName = editText.getText().toString().trim();
                // An empty or whitespace-only name only shows a toast; the button still closes the
                // dialog, so nothing is registered or shared.
                if (TextUtils.isEmpty(videoName)) {
                    Toast.makeText(OneMinuteVideoActivity.this, "分享失败!视频名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String apiUrl = "https://api.videoapp.example/api/train/video/om/create/video";
                    RequestParams params = new RequestParams();
                    params.put("video_link", url);
                    params.put("uid", sp.getString("userId", ""));
                    params.put("title", videoName);
                    Log.i("AAA", "onClick: post---");
                    HttpUtil.post(apiUrl, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Log.i("AAA", "onSuccess: " + new String(bytes));
                            Toast.makeText(OneMinuteVideoActivity.this, "保存成功!您可在我的视频里查看", Toast.LENGTH_SHORT).show();
                            // On success the local file, not the uploaded link, is passed to
                            // NewShareAction, with the title as the share text.
                            NewShareAction newShareAction = new NewShareAction(context, activity);
                            newShareAction.setShareStr(videoName);
                            newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoUrl)));
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            Log.i("AAA", "onFailure: Failure" + (bytes == null ? "" : new String(bytes)));
                            Toast.makeText(OneMinuteVideoActivity.this, "保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
        // Touching outside does not close the dialog, so the user has to press its button.
        editDialog = inputDialog.create();
        editDialog.setCanceledOnTouchOutside(false);
        // Hides the upload overlays before the dialog appears; for the title dialog this is the
        // step that clears them after a successful upload.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        editDialog.show();
    }

    /**
     * 显示设置微信号的dialog*
     **/
    private void showWxDialog() {

        EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请填写您的微信号").setView(editText);
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local variable hides the wx_account field, so saving here changes only the
                // label text and not the field.
                final String wx_account = editText.getText().toString().trim();
                if (TextUtils.isEmpty(wx_account)) {
                    Toast.makeText(OneMinuteVideoActivity.this, "微信号不能为空哦", Toast.LENGTH_SHORT).show();
                } else {
                    String url = "https://api.videoapp.example/app/update/ui_wx_account";
                    final RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", sp.getString("userId", ""));
                    requestParams.put("wx_account", wx_account);
                    Log.i("Mine", "修改之后的信息：" + requestParams.toString());
                    HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Log.i("AAA", "修改成功");
                            // The label is updated only after the server accepts the change.
                            tv_weixinhao.setText("微信 " + wx_account);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            Toast.makeText(OneMinuteVideoActivity.this, "微信号保存失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        editDialog = inputDialog.create();
        editDialog.setCanceledOnTouchOutside(false);
        // The account dialog also sends HIDE_LOADING, which hides whatever overlays are showing at
        // that moment.
        mHandler.sendEmptyMessage(HIDE_LOADING);
        editDialog.show();
    }

    /**
     * 获取用户数据*
     */
    private void getUserInfo() {
        String url = "https://api.videoapp.example/api/my/my_person_homepage/";
        RequestParams requestParams = new RequestParams();
        // uid falls back to 0 here, whereas the other requests fall back to an empty default.
        requestParams.put("uid", sp.getString("userId", "0"));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("sdfvds:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statu = jsonObject.getInt("status");
                    // The response is parsed twice: once as JSON to check the status, and once
                    // with Gson for the profile fields.
                    if (statu == 200) {
                        PersonalStateBean myPersonInfo = new Gson().fromJson(s, PersonalStateBean.class);
                        wx_account = myPersonInfo.info.wx_account;
                        // The account row is shown only when the profile has a non-empty account.
                        if (!TextUtils.isEmpty(wx_account)) {
                            ll_WXlayout.setVisibility(View.VISIBLE);
                            tv_weixinhao.setText("微信:" + wx_account);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure is ignored, so the account row keeps whatever state the layout gives it.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gifLayer != null) {
            gifLayer = null;
        }
        // merging is computed before onStopClick, because onStopClick starts a worker that still
        // needs the files in the cache folder. The cache and SDK folders are deleted only when no
        // such merge was started.
        boolean merging = dpv_drawPad != null && dpv_drawPad.isRunning();
        if (dpv_drawPad != null) {
            // A pad that is still set is passed to onStopClick so an unsaved recording is merged
            // and kept; onStopClick itself ignores a pad that is not running.
            onStopClick();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (videoProgressTimer != null) {
            videoProgressTimer.cancel();
            videoProgressTimer = null;
        }
        if (!merging) {
            SDKFileUtils.deleteDir(new File(cacher));
            SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
        }
    }

}
