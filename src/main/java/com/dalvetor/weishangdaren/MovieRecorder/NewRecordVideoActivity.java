/*
 * Holds a camera preview and records a video while the user holds the start button, with a
 * shrinking bar showing the time and an upward drag of more than 100 pixels cancelling the take.
 * On release, stopRecord either deletes the file, hands its path to TextActivity when the stored
 * commitType is "3", or starts an upload chain. That chain runs through async callbacks in a fixed
 * order: getFirstShot posts a base64 first frame, the handler receives the returned image address
 * and calls sendkeyToServer, whose token feeds sendVideoToServer, and a successful upload calls
 * chatLog, which broadcasts the result. The shared fields videoPath, firstShotImg and webUrl carry
 * data between these steps, so each must be set before a later callback reads it.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sz.itguy.utils.FileUtil;
import sz.itguy.wxlikevideo.camera.CameraHelper;
import sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder;
import sz.itguy.wxlikevideo.views.CameraPreviewView;

/**
 * Records a short video with WXLikeVideoRecorder while the record button is held,
 * then uploads its first frame and the video.
 */

public class NewRecordVideoActivity extends Activity implements View.OnTouchListener {

    private static final String TAG = "NewRecordVideoActivity";

    private static final int OUTPUT_WIDTH = 320;
    private static final int OUTPUT_HEIGHT = 240;
    /**
     * Width over height of the output size, 320 / 240 ≈ 1.333; the float cast keeps the fraction
     * that integer division would drop.
     */
    private static final float RATIO = (float) OUTPUT_WIDTH / OUTPUT_HEIGHT;

    /**
     * Camera currently open; releaseCamera sets it to null and the switch button reopens a camera,
     * so it can change during the activity's life.
     */
    private Camera mCamera;

    private CameraPreviewView preview;

    /**
     * Created only when a camera opened in onCreate; onPause checks it for null because onCreate
     * can finish before setting it.
     */
    private WXLikeVideoRecorder mRecorder;

    /**
     * How far, in pixels, the finger must move up from where it went down to mark the take as
     * cancelled; it is compared with moveY - mDownY, which is negative for upward moves.
     */
    private static final int CANCEL_RECORD_OFFSET = -100;
    private float mDownX;
    private float mDownY;
    /**
     * Set during ACTION_MOVE and read by stopRecord to choose between deleting the file and using
     * it; reset on each ACTION_DOWN.
     */
    private boolean isCancelRecord = false;
    private Button change;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private int cameraId;
    private Context context;
    /**
     * Starts as the opened camera's id; after a switch it holds a Camera.CameraInfo facing
     * constant, which the switch handler compares with CameraHelper.getFrontCameraID() to choose
     * which camera to open next.
     */
    private int cameraType;
    /**
     * Path of the last finished recording, read later by the upload callbacks in sendkeyToServer
     * and sendVideoToServer.
     */
    private String videoPath;
    /**
     * Measured width of the line view, refreshed before every draw; startAnimator uses it as the
     * animation's start value.
     */
    private int width;
    /**
     * Image address returned by getFirstShot, stored by the handler and sent later by chatLog as
     * the description.
     */
    private String firstShotImg;
    private LineView lineView;
    private Animator animator;
    /**
     * Intent extra; empty or missing selects the front camera and the 13-second bar, any other
     * value the default camera and the 6-second bar.
     */
    private String defaultCamera;
    private RelativeLayout top;
    /**
     * Intent extra url; its lb parameter becomes lb_mark through getMark, and whether it contains
     * "/add/goods/" decides which broadcasts are sent.
     */
    private String webUrl;

    /**
     * Created on the main thread while the activity is constructed, so messages sent from the
     * network callback are handled there; only code 110, which getFirstShot sends on success, is
     * acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    // The bundle key img matches what getFirstShot puts in; this field must be set
                    // here before chatLog reads it at the end of the chain.
                    firstShotImg = msg.getData().getString("img");
                    Log.e("cscsczcc", firstShotImg);//base64转url图片地址
                    //如果是带货来的
                    if (webUrl.contains("/add/goods/")) {
                        //通知商品页面正在上传
                        Intent intent = new Intent();
                        // Both branches go on to sendkeyToServer; the goods flow only adds this
                        // broadcast, sent before the token request is made.
                        intent.setAction("android.live.uploding");
                        context.sendBroadcast(intent);
                        //向服务器请求七牛秘钥
                        sendkeyToServer();
                    } else {
                        //向服务器请求七牛秘钥
                        sendkeyToServer();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only whether the extra is empty matters here; its text is not otherwise read.
        defaultCamera = getIntent().getStringExtra("defaultCamera");
        if (TextUtils.isEmpty(defaultCamera)) {
            // Open front-facing camera
            cameraId = CameraHelper.getFrontCameraID();
        } else {
            // Open default camera
            cameraId = CameraHelper.getDefaultCameraID();
        }
        // getCameraInstance can return null, which is checked just below; on failure the activity
        // finishes without creating the recorder or setting the layout.
        mCamera = CameraHelper.getCameraInstance(cameraId);
        cameraType = cameraId;
        Log.i("cameraType---", "cameraType:" + cameraType);
        if (mCamera == null) {
            Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            webUrl = getIntent().getStringExtra("url");
            // The recorder takes a directory path and is given the 320 x 240 output size before
            // any recording starts.
            mRecorder = new WXLikeVideoRecorder(this, "/RecordVideo/Media");
            mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);
            context = this;
            setContentView(R.layout.activity_new_record_video);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            editor = sp.edit();
            // Stores the chosen camera id under video_CameraID; the switch handler rewrites it
            // each time the camera changes.
            editor.putInt("video_CameraID", cameraId);
            editor.commit();
            top = (RelativeLayout) findViewById(R.id.top);
            top.setBackgroundResource(R.color.index_top_color);
            // Set preview view.
            preview = (CameraPreviewView) findViewById(R.id.camera_preview);

            // Both the preview and the recorder must be given the camera; the switch handler
            // repeats these two calls after reopening a camera.
            preview.setCamera(mCamera, cameraId);
            mRecorder.setCameraPreviewView(preview);

            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("cameraType--", cameraType + "");
                    // Toggle: if the current camera is the front one, open the default camera,
                    // otherwise open the front one. The old camera is released before the new one
                    // is opened, and a failed open finishes the activity.
                    if (cameraType == CameraHelper.getFrontCameraID()) {
                        int cameraID = CameraHelper.getDefaultCameraID();
                        editor.putInt("video_CameraID", cameraID);
                        editor.commit();
                        cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                        //切换到后置录像
                        releaseCamera();
                        mCamera = CameraHelper.getCameraInstance(cameraID);
                        if (mCamera == null) {
                            Toast.makeText(context, "打开相机失败！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            preview.setCamera(mCamera, cameraID);
                            mRecorder.setCameraPreviewView(preview);
                        }

                    } else {
                        int cameraID = CameraHelper.getFrontCameraID();
                        editor.putInt("video_CameraID", cameraID);
                        editor.commit();
                        cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        //切换到前置录像
                        releaseCamera();
                        mCamera = CameraHelper.getCameraInstance(cameraID);
                        if (mCamera == null) {
                            Toast.makeText(context, "打开相机失败！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            preview.setCamera(mCamera, cameraID);
                            mRecorder.setCameraPreviewView(preview);
                        }
                    }
                }
            });

            // The start button is driven by onTouch, so recording lasts only while it is held.
            findViewById(R.id.button_start).setOnTouchListener(this);
            lineView = (LineView) findViewById(R.id.line);
            ViewTreeObserver observer = lineView.getViewTreeObserver();
            // Runs before every draw of the view tree and keeps width current; returning true lets
            // the draw go ahead.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    width = lineView.getMeasuredWidth();

                    return true;
                }
            });
        }


    }

    /**
     * ObjectAnimator drives LineView's layoutWidth property through its setter, from the measured
     * width down to 0 at constant speed, giving a visible time bar: 13000 ms when defaultCamera is
     * empty, 6000 ms otherwise.
     */
    private void startAnimator() {

        animator = ObjectAnimator.ofInt(lineView, "layoutWidth", width, 0);
        if (TextUtils.isEmpty(defaultCamera)) {
            animator.setDuration(13000);
        } else {
            animator.setDuration(6000);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Cancels the running bar; on release it is called from onTouch and again from stopRecord.
     */
    private void stopAnimator() {
        animator.cancel();
    }

    @Override
    protected void onResume() {
        // Reports the session start to the analytics SDK, paired with the call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground always ends the activity: a take in progress is stopped and its
        // file deleted, the camera is released and finish is called. The recording state is
        // captured first so that the file is deleted only when a take was cut short.
        super.onPause();
        MobclickAgent.onPause(this);
        if (mRecorder != null) {
            boolean recording = mRecorder.isRecording();
            mRecorder.stopRecording();
            if (recording) {
                // Make sure the video record file is deleted when exiting the activity while recording.
                FileUtil.deleteFile(mRecorder.getFilePath());
            }
        }
        releaseCamera();
        finish();

    }

    /**
     * Does nothing when no camera is open. The preview callback is cleared and the preview stopped
     * before release, and the field is nulled so later calls skip it.
     */
    private void releaseCamera() {
        // stop and release camera
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Ignores presses while already recording; otherwise starts only when prepareVideoRecorder
     * passes, and shows a toast if the recorder reports failure.
     */
    private void startRecord() {
        if (mRecorder.isRecording()) {
            Toast.makeText(this, "正在录制中…", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prepareVideoRecorder()) {
            //按下按钮，开始录制每段视频
            boolean isSuccess = mRecorder.startRecording();
            if (!isSuccess) {
                Toast.makeText(this, "录制失败…", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //录制前检查是否可以开始录制
    private boolean prepareVideoRecorder() {

        // Returns true only when the SD card is mounted; otherwise a toast explains why nothing
        // starts.
        boolean canStartRecord = false;

        // 检查SD卡是否可用
        if (!FileUtil.isSDCardMounted()) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        } else {
            canStartRecord = true;
        }

        return canStartRecord;
    }

    //截取录制视频首帧
    public Bitmap firstPicture(String uri) {
        // Takes a MINI_KIND thumbnail of the video file, then scales and crops it to exactly 220 x
        // 150 for upload.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
    }

    //获取流
    private InputStream getInputStream(final Uri mUri) throws IOException {
        // Opens a file: URI directly from its path and any other scheme through the
        // ContentResolver. A missing file is caught silently and the method returns null, so
        // callers must check for it.
        InputStream virInputStream = null;

        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", "" + mUri.getPath());
                virInputStream = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", "" + mUri);
                virInputStream = getContentResolver().openInputStream(mUri);

            }
        } catch (FileNotFoundException e) {

        }
        return virInputStream;
    }

    /**
     * Ends a take: the bar and recorder stop, then the file is deleted on cancel or used
     * otherwise. A used take finishes the activity at once, and the upload callbacks started by
     * getFirstShot then read videoPath, sp and context set here.
     */
    private void stopRecord() {
        stopAnimator();
        mRecorder.stopRecording();
        videoPath = mRecorder.getFilePath();
        // getFilePath can give null when nothing was recorded; in that case the activity stays
        // open and nothing is uploaded.
        if (videoPath != null) {
            // 如果是取消录制就删除文件
            if (isCancelRecord) {
                FileUtil.deleteFile(videoPath);
            } else {
                Log.i("videoPath", videoPath);//获取视频本地地址
                Bitmap firstFrame = firstPicture(videoPath + "");//获取视频的第一帧
                // The first frame is sent as a PNG data URI, that is, the base64 text behind a
                // data:image/png;base64, prefix.
                String base64_c = "data:image/png;base64," + showImage.bitmapToBase64(firstFrame);

                Log.i("Com-----", !sp.getString("commitType", "").equals("3")
                        + "");
                Log.i("Com-----", sp.getString("commitType", ""));
                Log.i("base64_c", base64_c + "");
                //commitType为3时交给TextActivity处理，否则先上传首帧图片
                if (!sp.getString("commitType", "").equals("3")) {
                    //视频传base64转URL图片
                    getFirstShot(base64_c);
                } else {
                    Intent i = new Intent(NewRecordVideoActivity.this,
                            TextActivity.class);
                    i.putExtra("fc_video_fileName", videoPath + "");
                    startActivity(i);
                }
                // Runs for both the TextActivity hand-off and the upload path, but not for a
                // cancelled take, which leaves the screen open for another try.
                finish();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts the bar and recording and remembers the press point; release or cancel
        // stops both. Returning true claims the gesture so that later MOVE and UP events keep
        // arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimator();
                isCancelRecord = false;
                mDownX = event.getX();
                mDownY = event.getY();
                // 开始录制
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false ignores drags when no take is running.
                if (!mRecorder.isRecording()) return false;
                float moveY = event.getY();
                // Example: pressed at y=500, finger now at y=390 gives -110, below -100, so the
                // take is marked cancelled with one toast; sliding back to y=420 gives -80 and
                // clears the mark.
                if (moveY - mDownY < CANCEL_RECORD_OFFSET) {
                    if (!isCancelRecord) {
                        isCancelRecord = true;
                        Toast.makeText(this, "cancel record", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isCancelRecord = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                stopAnimator();
                stopRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopAnimator();
                stopRecord();
                break;
        }
        return true;
    }

    // 给服务器发送七牛秘钥请求
    public void sendkeyToServer() {
        // Second step of the upload chain, called from the handler. It posts the policy, the user
        // id, the app mark and the lb value from webUrl; a status of 200 supplies the upload token
        // in info, the object key and a url, which go to sendVideoToServer. Any other status or
        // bad JSON shows an upload-failed toast and the chain stops there.
        String url = "https://api.service.example/api/qiniu/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "video_wm");
        params.put("uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("lb_mark", getMark(webUrl));
        Log.i("sendkeyToserver---key", videoPath + "");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                System.out.println("statusCode-------------------" + i);
                String str = new String(bytes);
                Log.i("qiniu_data--", str);
                try {
                    JSONObject data = new JSONObject(str);
                    for (int s = 0; s < headers.length; s++) {
                        System.out.println("head---------name"
                                + headers[s].getName() + ",head------value"
                                + headers[s].getValue());
                    }
                    Log.i("status----", data.getInt("status") + "");
                    if (data.getInt("status") == 200) {
                        String token = data.getString("info");
                        String key = data.getString("key");
                        String url = data.getString("url");
                        Log.i("key---", key);
                        Log.i("url---", url);
                        //获取秘钥成功，发送视频给七牛服务器
                        sendVideoToServer(token, key, url);
                    } else {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                   Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    // 向七牛上传视频
    public void sendVideoToServer(final String token, String key, final String url) {
        Log.i("mVecordFile", videoPath + "");
        // Uploads the local file at videoPath under the server-given key with the token; only a
        // non-null, OK ResponseInfo passes the key and the url from the token step on to chatLog.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(videoPath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n "
                                + res);
                        if (info != null && info.isOK()) {
                            chatLog(key, url);
                        } else {
                            Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);
    }

    /**
     * Returns the text after "/?lb=" in webUrl, where +5 skips those five characters: six
     * characters when the URL contains "mark" anywhere, otherwise the rest of the string. Example:
     * "/live/?lb=ab12cd&mark=9" gives beginIndex 5 and substring(10, 16) = "ab12cd";
     * "/live/?lb=xyz" gives "xyz".
     */
    public String getMark(String webUrl) {
        String end = "";
        int beginIndex = webUrl.indexOf("/?lb=");
        Log.i("beginIndex", beginIndex + "");
        int endIndex = webUrl.length();
        if (webUrl.contains("mark")) {
            end = webUrl.substring(beginIndex + 5, beginIndex + 11);
        } else {
            end = webUrl.substring(beginIndex + 5, endIndex);
        }
        Log.d("end------", end);
        return end;
    }

    // 向聊天日志插入内容
    public void chatLog(final String key, final String murl) {
        // Last step: posts the upload result to the chat log as type 4, with the uploaded key as
        // material and firstShotImg as description, reading the name, avatar and user id through a
        // local sp on the same default preferences. On status 200 it broadcasts either the
        // goods-page action with the video url and image, or the general chat-log update; failures
        // are only printed.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.service.example/api/write/chat/log/";
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        String _username = sp.getString("_username", "");
        String _userhead = sp.getString("_userhead", "");
        Log.i("_username---", _username);
        Log.i("_userhead---", _userhead);
        RequestParams params = new RequestParams();
        String uid = sp.getString("userId", "");
        params.put("_username", _username);
        params.put("_userhead", _userhead);
        params.put("uid", uid);
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 4);
        params.put("material", key);
        params.put("description", firstShotImg);
        Log.i("uid", uid);
        Log.i("material", key);
        Log.i("description", firstShotImg + "");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status--------------" + i);
                String str = new String(bytes);
                Log.e("data---", str);
                try {
                    JSONObject data = new JSONObject(str);
                    if (data.getInt("status") == 200) {
                        if (webUrl.contains("/add/goods/")) {
                            Intent intent = new Intent();
                            intent.setAction("android.live.uploding.chatlog");
                            intent.putExtra("murl", murl);
                            intent.putExtra("description", firstShotImg);
                            context.sendBroadcast(intent);
                        } else {
                            //更新聊天日志
                            Intent intent = new Intent();
                            intent.setAction("android.live.update.chatlog");
                            intent.putExtra("type", "4");
                            context.sendBroadcast(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                   Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    //base64转为URL
    public void getFirstShot(String base64_c) {
        // First step of the upload chain. The one-element array lets the anonymous handler store
        // its result through a final local. On status 200 the image address in msg is sent to
        // handler as message 110 under key img, which moves the chain on; otherwise a toast is
        // shown and nothing is uploaded.
        final String[] firstShot = new String[1];
        String firstShotUrl = "https://api.service.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64_c);
        HttpUtil.post(firstShotUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                Log.e("data--a--", str);
                try {
                    JSONObject data = new JSONObject(str);
                    if (data.getInt("status") == 200) {
                        firstShot[0] = data.getString("msg");
                        Log.e("first----a--", firstShot[0]);
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("img", firstShot[0]);
                        msg.setData(bundle);
                        msg.what = 110;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holds the activity only weakly, so a pending runnable does not keep it alive. When run, it
     * deletes the current file if the take was cancelled or else shows its path, and does nothing
     * once the activity is gone or the path is empty.
     */
    public static class StopRecordCallbackRunnable implements Runnable {
        private WeakReference<NewRecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StopRecordCallbackRunnable(NewRecordVideoActivity activity) {
            mNewRecordVideoActivityWeakReference = new WeakReference<NewRecordVideoActivity>(activity);
        }

        @Override
        public void run() {
            NewRecordVideoActivity activity = mNewRecordVideoActivityWeakReference.get();
            if (activity != null) {
                String filePath = activity.mRecorder.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    // 如果是取消录制就删除文件
                    if (activity.isCancelRecord) {
                        FileUtil.deleteFile(filePath);
                    } else {
                        Toast.makeText(activity, "Video file path: " + filePath, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Uses the same weak hold. When run, it deletes any file the recorder has created and shows a
     * start-failed toast, and skips both when no path exists or the activity is gone.
     */
    public static class StartRecordFailCallbackRunnable implements Runnable {
        private WeakReference<NewRecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StartRecordFailCallbackRunnable(NewRecordVideoActivity activity) {
            mNewRecordVideoActivityWeakReference = new WeakReference<NewRecordVideoActivity>(activity);
        }

        @Override
        public void run() {
            NewRecordVideoActivity activity = mNewRecordVideoActivityWeakReference.get();
            if (activity != null) {
                String filePath = activity.mRecorder.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    FileUtil.deleteFile(filePath);
                    Toast.makeText(activity, "Start record failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
