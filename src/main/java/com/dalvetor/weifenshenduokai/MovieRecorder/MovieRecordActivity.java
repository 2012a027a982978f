/*
 * Records a video on the press-and-hold of a button and then either uploads it or hands it to
 * another screen. A touch on the shoot button starts the recorder view. Releasing or a
 * recorder-finish callback posts a message to the handler, which runs finishRecord or
 * continueRecord on the handler's thread. finishRecord turns the first frame into a base64 PNG and
 * uploads it, and it asks the server for an upload token. It then uploads the file and posts a
 * chat-log entry that uses the stored thumbnail URL.
 */
package com.dalvetor.weifenshenduokai.MovieRecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.TextActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieRecordActivity extends Activity {
    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Page URL taken from the "url" intent extra; getMark parses it, and a "/add/goods/" substring
     * picks which broadcasts are sent.
     */
    private String webUrl;
    private float x1, x2, y1, y2;// 按下和抬起时的坐标
    private RelativeLayout btn_back;
    private boolean isFinish = true;
    /**
     * Thumbnail address returned by getFirstShot; it is only assigned when the handler processes
     * message 110, and chatLog reads it.
     */
    private String firstShotImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_record);
        context = this;
        webUrl = getIntent().getStringExtra("url");
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editor = sp.edit();
       /*
        * 录制按钮的长按和抬起事件的监听
        */
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                    mRecorderView.startAnimator();
                    // The callback only posts message 1, so finishRecord runs on the handler's
                    // thread whatever thread the recorder view calls it from.
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                        @Override
                        public void onRecordFinish() {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    // Screen y grows downward, so this tests for an upward drag of more than 50
                    // px: pressing at y=400 and releasing at y=320 gives 80, which discards the
                    // take.
                    if (y1 - y2 > 50) {//结束录制
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        if (mRecorderView.getVecordFile() != null)
                            mRecorderView.getVecordFile().delete(); // 删除视频
                        Toast.makeText(MovieRecordActivity.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                    } else if (mRecorderView.getTimeCount() > 1) {//生成图片
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else { //结束录制 重新录
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);

                        if (mRecorderView.getVecordFile() != null)
                            mRecorderView.getVecordFile().delete(); // 删除新生成的视频
                        Toast.makeText(MovieRecordActivity.this.context, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isFinish = true;
    }

    /**
     * Saving state stops the recorder view, so leaving the screen mid-press does not keep
     * recording in the background.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        isFinish = false;
        mRecorderView.stop();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tears down recorder, camera and animator before the file is read, then takes one of two
     * paths based on the saved "commitType". The activity finishes immediately after, while the
     * started network requests complete asynchronously.
     */
    private void finishRecord() {
        mRecorderView.stopRecord();
        mRecorderView.releaseRecord();
        mRecorderView.freeCameraResource();
        mRecorderView.stopAnimator();

        // Concatenating with "" turns the File into its path string for the thumbnail call.
        Bitmap map = firstPicture("" + mRecorderView.mVecordFile);
        // Wraps the encoded PNG as a data URI so the server receives a self-describing image
        // string.
        String base64 = "data:image/png;base64," + bitmapToBase64(map);
        Log.i("Com-----", !sp.getString("commitType", "").equals("3") + "");
        Log.i("Com-----", sp.getString("commitType", ""));
        // Any commitType other than "3", including a missing one read as "", takes the upload
        // path; "3" passes the file path to TextActivity instead.
        if (!sp.getString("commitType", "").equals("3")) {
            // Thumbnail upload and token request run independently, so chatLog may run before
            // firstShotImg has been set.
            getFirstShot(base64);
            if (webUrl.contains("/add/goods/")) {
                Intent intent = new Intent();
                intent.setAction("android.live.uploding");
                context.sendBroadcast(intent);
                sendkeyToServer();
            } else {
                sendkeyToServer();
            }
        } else {
            Intent intent = new Intent(MovieRecordActivity.this,
                    TextActivity.class);
            intent.putExtra("fc_video_fileName", "" + mRecorderView.mVecordFile);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Stops and releases the recorder like finishRecord, but leaves the camera resource in place
     * and keeps the file path unchanged.
     */
    private void continueRecord() {
        mRecorderView.stopRecord();
        mRecorderView.releaseRecord();
        mRecorderView.stopAnimator();
    }

    /**
     * Extracts the value after "/?lb=": adding 5 skips those five characters. For
     * ".../?lb=abc123&mark=9" it takes exactly six characters, "abc123". Without "mark",
     * ".../?lb=abc123" yields everything to the end, also "abc123".
     */
    public String getMark(String webUrl) {
        int beginIndex = webUrl.indexOf("/?lb=");
        System.out.println("" + beginIndex);
        String end;
        int endIndex = webUrl.length();
        if (webUrl.contains("mark")) {
            end = webUrl.substring(beginIndex + 5, beginIndex + 11);
        } else {
            end = webUrl.substring(beginIndex + 5, endIndex);
        }
        Log.d("end------", end);
        return end;
    }

    /**
     * Records the uploaded video as a chat entry of type 4, with the storage key as material and
     * the thumbnail address as description. The local sp shadows the field but reads the same
     * default preferences.
     */
    public void chatLog(String key, final String murl) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.recorder.example/api/write/chat/log/";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String _username = sp.getString("_username", "");
        String _userhead = sp.getString("_userhead", "");
        Log.i("_username---", _username);
        Log.i("_userhead---", _userhead);
        RequestParams params = new RequestParams();
        String userId = sp.getString("userId", "");
        params.put("_username", _username);
        params.put("_userhead", _userhead);
        params.put("uid", userId);
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 4);
        params.put("material", key);
        params.put("description", firstShotImg);
        Log.i("uid", userId);
        Log.i("material", key);
        Log.i("description", firstShotImg + "");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("status--------------" + statusCode);
                String data = new String(responseBody);
                Log.e("data---", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only a JSON status of 200 triggers a broadcast; other statuses are dropped
                    // silently. Malformed JSON is only printed.
                    if (status == 200) {

                        // The goods-page path receives the video URL and thumbnail in its
                        // broadcast, while other pages only get a refresh notice carrying type
                        // "4".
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
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * First builds a MINI_KIND frame from the video at the given path, then scales and crops it to
     * 220 by 150 pixels.
     */
    public Bitmap firstPicture(String fileName) {
        return ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(fileName,
                        MediaStore.Video.Thumbnails.MINI_KIND), 220, 150);
    }

    public void getFirstShot(String base64) {
        // One-element array lets the anonymous handler store the response, since locals captured
        // by inner classes must be final.
        final String[] firstShot = new String[1];
        String url = "https://api.recorder.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("data--a--", data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        firstShot[0] = jsonObject.getString("msg");
                        Log.e("first----a--", firstShot[0]);
                        // The address is handed over as message 110 so firstShotImg is written on
                        // the handler's thread rather than inside the HTTP callback.
                        Message obtain = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("img", firstShot[0]);
                        obtain.setData(bundle);
                        obtain.what = 110;
                        handler.sendMessage(obtain);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap, since encoding happens only inside the non-null branch.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data and the second close in finally is harmless.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output; the server receives the
                // string as is.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uploads the recorded file under the server-issued key and token. Only a successful upload
     * leads on to chatLog, forwarding the key reported by the upload and the URL from the token
     * response.
     */
    public void sendVideoToServer(String token, final String key, final String url) {
        Log.i("mVecordFile", mRecorderView.mVecordFile + "");
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(mRecorderView.mVecordFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if (info.isOK()) {
                    chatLog(key, url);
                }
            }
        }, null);
    }

    /**
     * Requests an upload token using the "video_wm" policy plus user id, app mark and the lb value
     * from the page URL. A 200 reply supplies the token in "info" and also the key and url, which
     * start the file upload.
     */
    public void sendkeyToServer() {
        String url = "https://api.recorder.example/api/qiniu/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "video_wm");
        params.put("uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("lb_mark", getMark(webUrl));
        Log.i("sendkeyToserver---key", mRecorderView.mVecordFile + "");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.i("qiniu_data--", data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    for (int i = 0; i < headers.length; i++) {
                        System.out.println("head---------name" + headers[i].getName() + ",head------value" + headers[i].getValue());
                    }
                    Log.i("status----", jsonObject.getInt("status") + "");
                    if (jsonObject.getInt("status") == 200) {
                        String token = jsonObject.getString("info");
                        String key = jsonObject.getString("key");
                        String url = jsonObject.getString("url");
                        Log.i("key---", key);
                        Log.i("url---", url);
                        sendVideoToServer(token, key, url);
                    } else {
                        Toast.makeText(MovieRecordActivity.this.context, "视频上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MovieRecordActivity.this.context, "视频上传失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(MovieRecordActivity.this.context, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }

    /*********
     * 七牛云视频上传
     *****************/
    public void initQiNiu() {
        // 256 * 1024 gives 262144-byte chunks, and 512 * 1024 sets the threshold at 524288 bytes.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)    // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .responseTimeout(60)          // 服务器响应超时
                .build();
    }

    /**
     * Created with no looper argument, so it attaches to the thread that constructs the activity
     * and runs every case on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 keeps the take and starts the upload flow, message 2 discards it, and
                // message 110 carries the thumbnail address from getFirstShot.
                case 1:
                    finishRecord();
                    break;
                case 2:
                    continueRecord();
                    break;
                case 110:
                    Bundle data = msg.getData();
                    firstShotImg = data.getString("img");
                    Log.e("firstShotImg", firstShotImg);
                    break;
            }
        }
    };

    /**
     * 录制结束回调
     */
    public static interface OnShootCompletionListener {
        public void OnShootSuccess(String path, int second);

        public void OnShootFailure();
    }
}
