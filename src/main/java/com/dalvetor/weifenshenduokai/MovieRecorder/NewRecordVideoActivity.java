/*
 * Records a short video while the user holds a button, then either hands the file to TextActivity
 * or runs a chain of asynchronous uploads. Touch events drive the flow: a press starts recording
 * and a shrinking progress line, an upward drag past a threshold marks the clip for deletion, and
 * a release stops recording in stopRecord. For upload, getFirstShot posts a base64 thumbnail, and
 * its result reaches the Handler as message 110, which calls sendkeyToServer for a token. That
 * leads to sendVideoToServer for the file and then chatLog for a log entry and a broadcast. The
 * fields videoPath, webUrl and firstShotImg carry state between these asynchronous steps, so each
 * must be set before a later step reads it.
 */
package com.dalvetor.weifenshenduokai.MovieRecorder;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.TextActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * Activity that is its own touch listener for the record button; the camera is opened in onCreate
 * and released in onPause, which also finishes the activity.
 */
public class NewRecordVideoActivity extends Activity implements View.OnTouchListener {
    // video record
    private static final String TAG = "NewRecordVideoActivity";
    /**
     * Vertical drag in pixels past which a recording is marked for cancel; it is negative because
     * upward moves reduce the y coordinate.
     */
    private static final int CANCEL_RECORD_OFFSET = -100;
    /**
     * Size passed to the recorder for the encoded video; 320 by 240 matches the 4:3 RATIO below.
     */
    private static final int OUTPUT_WIDTH = 320;
    private static final int OUTPUT_HEIGHT = 240;
    //RATIO=width:height
    private static final float RATIO = 4.0f / 3;

    private WXLikeVideoRecorder mRecorder;
    private Camera mCamera;
    private CameraPreviewView preview;
    /**
     * Set during ACTION_MOVE and read by stopRecord and the callback runnables to decide whether
     * the file is deleted.
     */
    private boolean isCancelRecord = false;
    private float mDownX;
    private float mDownY;
    /**
     * Intent extra that picks both the camera and the animation length: empty selects the front
     * camera and a 13 second bar, anything else the default camera and a 6 second bar.
     */
    private String defaultCamera;
    private int cameraId;
    private Button change;
    private RelativeLayout top;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Starts as the opened camera ID, and the switch button later sets it to the facing constants;
     * it is compared against the front camera ID to decide which camera to open next.
     */
    private int cameraType;
    /**
     * Image address returned by the thumbnail upload; message 110 fills it in, and chatLog later
     * sends it as the description.
     */
    private String firstShotImg;
    /**
     * Page address from the "url" extra; getMark extracts the lb value from it, and the
     * "/add/goods/" check chooses which broadcasts are sent.
     */
    private String webUrl;
    /**
     * Set in stopRecord from the recorder and read by the upload steps, which run after recording
     * has stopped.
     */
    private String videoPath;
    /**
     * Handler created with the activity on the main thread; it receives the thumbnail result from
     * getFirstShot and starts the next upload step from that message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:// getfirstshot
                    Bundle data = msg.getData();
                    firstShotImg = data.getString("img");
                    Log.e("cscsczcc", firstShotImg);
                    // For pages under "/add/goods/" an upload-started broadcast goes out first;
                    // both branches then request an upload token.
                    if (webUrl.contains("/add/goods/")) {
                        Intent intent = new Intent();
                        intent.setAction("android.live.uploding");
                        context.sendBroadcast(intent);
                        sendkeyToServer();
                    } else {
                        sendkeyToServer();
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultCamera = getIntent().getStringExtra("defaultCamera");
        // An empty or missing extra selects the front camera; any value selects the default
        // camera.
        if (TextUtils.isEmpty(defaultCamera)) {
            cameraId = CameraHelper.getFrontCameraID();
        } else {
            cameraId = CameraHelper.getDefaultCameraID();
        }
        // camera
        mCamera = CameraHelper.getCameraInstance(cameraId);
        cameraType = cameraId;
        Log.i("cameraType---", "cameraType:" + cameraType);
        // Without a camera the activity finishes at once and none of the fields below are set;
        // onPause checks mRecorder for null to cover this case.
        if (mCamera == null) {
            Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            webUrl = getIntent().getStringExtra("url");
            // recorder
            mRecorder = new WXLikeVideoRecorder(this, "/RecordVideo/Media");
            mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);

            context = NewRecordVideoActivity.this;
            setContentView(R.layout.activity_new_record_video);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            editor = sp.edit();
            // The chosen camera ID is stored under "video_CameraID" each time it changes, both
            // here and in the switch button handler.
            editor.putInt("video_CameraID", cameraId);
            editor.commit();

            top = (RelativeLayout) findViewById(R.id.top);
            top.setBackgroundResource(R.color.index_top_color);

            preview = (CameraPreviewView) findViewById(R.id.camera_preview);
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
                public void onClick(View arg0) {
                    Log.i("cameraType--", cameraType + "");
                    int cameraId;
                    // Toggle: if the current camera is the front one, open the default camera,
                    // otherwise the front one; releaseCamera runs before the new instance is
                    // opened so the previous camera is freed first.
                    if (cameraType == CameraHelper.getFrontCameraID()) {
                        cameraId = CameraHelper.getDefaultCameraID();
                        editor.putInt("video_CameraID", cameraId);
                        editor.commit();
                        cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                    } else {
                        cameraId = CameraHelper.getFrontCameraID();
                        editor.putInt("video_CameraID", cameraId);
                        editor.commit();
                        cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    releaseCamera();
                    mCamera = CameraHelper.getCameraInstance(cameraId);
                    // Failing to open the new camera ends the activity, just like the failure in
                    // onCreate.
                    if (mCamera == null) {
                        Toast.makeText(context, "打开相机失败！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        preview.setCamera(mCamera, cameraId);
                        mRecorder.setCameraPreviewView(preview);

                    }

                }
            });
            findViewById(R.id.button_start).setOnTouchListener(this);

            lineView = (LineView) findViewById(R.id.line);
            // The line's width is only known after layout, so it is read before each draw and kept
            // for startAnimator as the start value of the shrink animation.
            ViewTreeObserver vto = lineView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    width = lineView.getMeasuredWidth();
                    return true;
                }
            });
        }
    }

    /**
     * Measured width of the progress line, updated on every pre-draw pass.
     */
    private int width;
    private LineView lineView;
    private Animator animator;

    private void startAnimator() {
        // ObjectAnimator drives the "layoutWidth" property, calling a setLayoutWidth setter on the
        // line view with values falling linearly from the measured width to 0.
        animator = ObjectAnimator.ofInt(lineView, "layoutWidth", width, 0);
        // Same condition as the camera choice in onCreate: the front camera case gets 13 seconds,
        // otherwise 6 seconds.
        if (TextUtils.isEmpty(defaultCamera)) {
            animator.setDuration(13000);
        } else {
            animator.setDuration(6000);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void stopAnimator() {
        // Called both from onTouch and from stopRecord on release; cancelling an animator that is
        // no longer running has no effect.
        animator.cancel();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the session: a recording in progress is stopped and its file
        // deleted, the camera is released and the activity finished, so there is no resume path.
        super.onPause();
        MobclickAgent.onPause(this);
        // recorder
        if (mRecorder != null) {
            // Read before stopRecording so the check reflects whether a clip was being written
            // when the pause happened.
            boolean hasStartedRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            if (hasStartedRecording) {
                FileUtil.deleteFile(mRecorder.getFilePath());
            }
        }
        releaseCamera();
        finish();

    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before the preview stops and the camera is released;
            // setting the field to null makes repeated calls skip the block.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();// 停掉原来摄像头的预览
            mCamera.release();// 释放资源
            mCamera = null;// 取消原来摄像头
        }
    }

    private void startRecord() {
        // A second press while recording only shows a toast; otherwise the SD card check must pass
        // before startRecording is attempted.
        if (mRecorder.isRecording()) {
            Toast.makeText(this, "正在录制中…", Toast.LENGTH_SHORT).show();
        } else {
            if (prepareVideoRecorder()) {
                if (!mRecorder.startRecording()) {
                    Toast.makeText(this, "录制失败…", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only checks that external storage is mounted, returning true in that case and showing a
     * toast otherwise.
     */
    private boolean prepareVideoRecorder() {
        boolean ret = false;

        // check sdcard
        if (FileUtil.isSDCardMounted() == false) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Builds a MINI_KIND video thumbnail, then scales and center-crops it to 220 by 150 pixels
     * with extractThumbnail.
     */
    public Bitmap firstPicture(String videoPath) {
        Bitmap bt = null;
        bt = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        bt = ThumbnailUtils.extractThumbnail(bt, 220, 150);
        return bt;
    }

    /**
     * Opens file URIs directly by path and all other schemes through the ContentResolver; a
     * FileNotFoundException is caught and the method then returns null.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream inputStream = null;

        try {
            if (mUri.getScheme().equals("file")) {
                Log.i("mUri---", "" + mUri.getPath());
                inputStream = new FileInputStream(mUri.getPath());
            } else {
                Log.i("nUri------", "" + mUri);
                inputStream = getContentResolver().openInputStream(mUri);
            }
        } catch (FileNotFoundException e) {

        }
        return inputStream;

    }

    private void stopRecord() {
        // After stopping, getFilePath gives the file just written; a null path skips both deletion
        // and upload.
        stopAnimator();
        mRecorder.stopRecording();
        videoPath = mRecorder.getFilePath();
        if (null != videoPath) {

            // A cancelled clip is deleted and the activity stays open for another attempt; any
            // other clip leads to finish in both branches below.
            if (isCancelRecord) {
                FileUtil.deleteFile(videoPath);
            } else {
                Log.i("videoPath", videoPath);
                Bitmap bt = firstPicture(videoPath + "");
                // The thumbnail is encoded as a PNG data URI string, which getFirstShot posts as
                // "base64".
                String data_c = "data:image/png;base64," + showImage.bitmapToBase64(bt);
                Log.i("Com-----", (!sp.getString("commitType", "").equals("3")) + "");
                Log.i("Com-----", sp.getString("commitType", ""));
                Log.i("base64_c", data_c + "");

                // A "commitType" preference of "3" hands the file name to TextActivity; any other
                // value, including a missing one, starts the upload chain with the thumbnail.
                if (!sp.getString("commitType", "").equals("3")) {
                    getFirstShot(data_c);
                } else {
                    Intent intent = new Intent(this, TextActivity.class);
                    intent.putExtra("fc_video_fileName", videoPath + "");
                    startActivity(intent);
                }
                // finish runs right after the asynchronous request is queued; the upload callbacks
                // then still use this instance's fields and context.
                finish();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down starts the bar and recording, up and cancel both stop it, and move only updates the
        // cancel flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimator();
                isCancelRecord = false;
                mDownX = event.getX();
                mDownY = event.getY();
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopAnimator();
                stopRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopAnimator();
                stopRecord();
                break;
            // Example: a press at y 500 dragged to y 380 gives an offset of -120, below -100, so
            // the clip is marked cancelled; dragging back to y 450 gives -50 and clears the flag
            // again.
            case MotionEvent.ACTION_MOVE:
                // 先判断当前是否已经开始录制
                if (mRecorder.isRecording()) {
                    float yMove = event.getY();
                    float offsetY = yMove - mDownY;
                    if (offsetY < CANCEL_RECORD_OFFSET) {
                        if (!isCancelRecord) {
                            isCancelRecord = true;
                            // The toast appears only on the change into the cancelled state, not
                            // on every move event.
                            Toast.makeText(this, "cancel record", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isCancelRecord = false;
                    }
                } else {
                    // Returning false while not recording declines the move event.
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Callback that holds the activity weakly so a pending run does not keep a finished activity
     * in memory; if the activity is gone it does nothing, otherwise it deletes a cancelled file or
     * shows its path.
     */
    public static class StopRecordCallbackRunnable implements Runnable {
        private WeakReference<NewRecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StopRecordCallbackRunnable(NewRecordVideoActivity newRecordVideoActivity) {
            mNewRecordVideoActivityWeakReference =
                    new WeakReference<NewRecordVideoActivity>(newRecordVideoActivity);
        }

        @Override
        public void run() {
            NewRecordVideoActivity newRecordVideoActivity = mNewRecordVideoActivityWeakReference.get();
            if (newRecordVideoActivity != null) {
                String filePath = newRecordVideoActivity.mRecorder.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    if (newRecordVideoActivity.isCancelRecord) {
                        FileUtil.deleteFile(filePath);
                    } else {
                        Toast.makeText(newRecordVideoActivity,
                                "Video file path: " + filePath,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Deletes the partial file and shows a toast when starting to record fails, using the same
     * weak reference pattern as StopRecordCallbackRunnable.
     */
    public static class StartRecordFailCallbackRunnable implements Runnable {
        private WeakReference<NewRecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StartRecordFailCallbackRunnable(NewRecordVideoActivity newRecordVideoActivity) {
            mNewRecordVideoActivityWeakReference =
                    new WeakReference<NewRecordVideoActivity>(newRecordVideoActivity);
        }

        @Override
        public void run() {
            NewRecordVideoActivity newRecordVideoActivity = mNewRecordVideoActivityWeakReference.get();
            if (newRecordVideoActivity != null) {
                String filePath = newRecordVideoActivity.mRecorder.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    FileUtil.deleteFile(filePath);
                    Toast.makeText(newRecordVideoActivity,
                            "Start record failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Second step of the upload chain: posts the policy, user id, app mark and the lb value from
     * the page address, and on a JSON status of 200 passes the returned token, key and url to
     * sendVideoToServer.
     */
    public void sendkeyToServer() {
        String token_send = "https://api.service.example/api/qiniu/token/";
        RequestParams params_send;
        params_send = new RequestParams();

        params_send.put("policy", "video_wm");
        params_send.put("uid", sp.getString("userId", ""));
        params_send.put("mark", MyApplication.getInstance().getMark());
        params_send.put("lb_mark", getMark(webUrl));
        Log.i("sendkeyToserver---key", videoPath + "");

        HttpUtil.post(token_send, params_send, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + status);
                String data = new String(responseBody);
                Log.i("qiniu_data--", data);
                try {
                    JSONObject json = new JSONObject(data);
                    // Response headers are only printed; they do not affect the result.
                    for (int i = 0; i < headers.length; i++) {
                        System.out.println("head---------name" + headers[i].getName() + ",head------value"
                                + headers[i].getValue());
                    }
                    Log.i("status----", json.getInt("status") + "");
                    // Any status other than 200, or a body that is not the expected JSON, ends the
                    // chain with the failure toast.
                    if (json.getInt("status") == 200) {
                        String token = json.getString("info");
                        String key = json.getString("key");
                        String url = json.getString("url");
                        Log.i("key---", key);
                        Log.i("url---", url);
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
            public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Third step: uploads the file at videoPath under the server-given key with the token; only a
     * ResponseInfo that reports OK leads to chatLog, with the url carried along unchanged.
     */
    public void sendVideoToServer(String token, final String key, final String url) {
        Log.i("mVecordFile", videoPath + "");
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if (info != null && info.isOK()) {
                    chatLog(key, url);
                } else {
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }, null);
    }

    /**
     * Returns the text after "/?lb=", which is 5 characters long, hence the +5. When the address
     * contains "mark", exactly 6 characters are taken, otherwise everything to the end; for
     * example "/live/?lb=abc123&mark=9" gives "abc123" and "/live/?lb=xy7" gives "xy7".
     */
    public String getMark(String webUrl) {
        String end;
        int begindex = webUrl.indexOf("/?lb=");
        Log.i("beginIndex", begindex + "");
        int length = webUrl.length();
        if (webUrl.contains("mark")) {
            end = webUrl.substring(begindex + 5, begindex + 11);
        } else {
            end = webUrl.substring(begindex + 5, length);
        }
        Log.d("end------", end);
        return end;
    }

    /**
     * Final step: posts the user's stored name, avatar and id, the lb value, type 4, the uploaded
     * key as material and the thumbnail address as description.
     */
    public void chatLog(String keyChatLog, final String murl) {
        RequestParams params_chatlog;
        AsyncHttpClient client_chatlog = new AsyncHttpClient();
        String url_chatlog = "https://api.service.example/api/write/chat/log/";
        // This local preferences object shadows the field sp; both read the default shared
        // preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String chatName = sp.getString("_username", "");
        String chatHead = sp.getString("_userhead", "");
        Log.i("_username---", chatName);
        Log.i("_userhead---", chatHead);

        params_chatlog = new RequestParams();
        String userId = sp.getString("userId", "");
        params_chatlog.put("_username", chatName);
        params_chatlog.put("_userhead", chatHead);

        params_chatlog.put("uid", userId);
        params_chatlog.put("lb_mark", getMark(webUrl));

        params_chatlog.put("type", 4);
        params_chatlog.put("material", keyChatLog);
        params_chatlog.put("description", firstShotImg);

        Log.i("uid", userId);
        Log.i("material", keyChatLog);
        Log.i("description", firstShotImg + "");

        client_chatlog.post(url_chatlog, params_chatlog, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                System.out.println("status--------------" + status);
                String data = new String(responseBody);
                Log.e("data---", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("status") == 200) {
                        // On status 200 the outcome is broadcast: "/add/goods/" pages get the
                        // uploaded url and thumbnail address, and other pages get an update
                        // broadcast with type "4". Other statuses and JSON errors send nothing.
                        if (webUrl.contains("/add/goods/")) {
                            Intent intent = new Intent();
                            intent.setAction("android.live.uploding.chatlog");
                            intent.putExtra("murl", murl);
                            intent.putExtra("description", firstShotImg);
                            context.sendBroadcast(intent);
                        } else {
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
            public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

        });

    }

    /**
     * First step of the upload chain: posts the data URI, and on status 200 forwards the returned
     * "msg" value to the handler as message 110 under the key "img".
     */
    public void getFirstShot(String data_c) {
        String url = "https://api.service.example/api/android/img/";
        RequestParams params = new RequestParams();
        // A one-element array lets the anonymous callback store the result, since locals captured
        // by an inner class must be effectively final.
        final String[] data = {""};
        params.put("base64", data_c);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strData = new String(responseBody);
                Log.e("data--a--", strData);
                JSONObject json;
                try {
                    json = new JSONObject(strData);
                    if (json.getInt("status") == 200) {
                        data[0] = json.getString("msg");
                        Log.e("first----a--", data[0]);
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("img", data[0]);
                        message.setData(bundle);
                        message.what = 110;
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });

    }
}
