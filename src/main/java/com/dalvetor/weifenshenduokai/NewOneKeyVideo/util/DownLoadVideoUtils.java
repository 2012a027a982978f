/*
 * Uploads a recorded video together with a cover image and reports the outcome by broadcast.
 * firstPicture grabs a thumbnail from the video file. getFirstShot sends the cover string in the
 * base64 field to an image endpoint and, on success, chains into uploadVideo. uploadVideo fetches
 * an upload token, a key and a URL from the backend, saves the URL in default preferences, and
 * sends the file through the Qiniu UploadManager while a progress dialog tracks it. Results go out
 * as an upload_video_success broadcast carrying the cover, path and status; network trouble also
 * shows a toast through the handler.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one Context, which is used for the progress dialog, the toast and the
 * broadcast.
 */
public class DownLoadVideoUtils {
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public DownLoadVideoUtils(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    //获取视频第一帧
    public Bitmap firstPicture(String string) {
        // MINI_KIND gives a frame of the video, which extractThumbnail then center-crops and
        // scales to 220 by 150 pixels.
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(string, MediaStore.Images.Thumbnails.MINI_KIND), 220, 150);
    }

    //上传封面
    public void getFirstShot(String firstImg, final String videoPath) {
        // On status 200 the response's msg holds the cover reference passed on to uploadVideo. A
        // non-200 status, unparsable JSON or an HTTP failure all toast and broadcast with an empty
        // cover; the status sent is the server's status, 0 for bad JSON, or the HTTP code.
        String url = "https://api.imgservice.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", firstImg);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("data--a--", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg, videoPath);
                    } else {
                        uploadFailed("", videoPath, jsonObject.getInt("status"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadFailed("", videoPath, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                uploadFailed("", videoPath, statusCode);
            }
        });
    }

    //上传视频
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        // Asks the backend for an upload token, a storage key and a URL for a customer video.
        String url = "https://api.backend.example/api/create/token/";
        final RequestParams requestParams = new RequestParams();
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("mObject", object.toString());
                    final int status = object.getInt("status");
                    if (status == 200) {
                        String token = object.getString("info");
                        String key = object.getString("key");
                        String url = object.getString("url");
                        // The URL is saved under downLoad_url before the upload starts, so it is
                        // stored even if the upload then fails.
                        editor.putString("downLoad_url", url);
                        editor.commit();
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {//什么时候官方让取消上传
                                return false;
                            }
                        };
                        // The dialog is created here but shown only on the first progress
                        // callback.
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            /**
                             * 刷新进度
                             * @param key
                             * @param percent
                             */
                            @Override
                            public void progress(String key, double percent) {
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                // percent is a fraction: 0.456 becomes 45. At 1.0 the progress
                                // reaches 100, the dialog's default max, and the dialog is closed.
                                int intPercent = (int) (100 * percent);
                                progressDialog.setProgress(intPercent);
                                if (progressDialog.getProgress() == progressDialog.getMax()) {
                                    progressDialog.cancel();
                                }
                            }
                        };
                        // Only the progress handler and cancellation signal are supplied; the
                        // other options are left null or false.
                        UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);//可选项
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token,
                                new UpCompletionHandler() {//视频上传完成
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        progressDialog.dismiss();
                                        // A finished upload reports the token request's status,
                                        // 200; otherwise the upload's own status code is
                                        // broadcast.
                                        sendUploadResult(firstShotImg, videoPath, info.isOK() ? status : info.statusCode);
                                    }
                                }
                                , uploadOptions);
                    } else {
                        sendUploadResult(firstShotImg, videoPath, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable token JSON only shows the toast; unlike the other failure paths,
                    // no result is broadcast.
                    handler.sendEmptyMessage(111);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                //弹出检查网络的吐丝
                uploadFailed(firstShotImg, videoPath, statusCode);
            }
        });
    }

    //上传失败：提示检查网络，并广播失败结果
    private void uploadFailed(String firstShotImg, String videoPath, int status) {
        // The toast goes through the handler first, then the broadcast, so a receiver still learns
        // the failing status.
        handler.sendEmptyMessage(111);
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        Intent intent = new Intent();
        // The same action name is used for success and failure; receivers tell them apart by the
        // status extra, which is 200 only after a finished upload.
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }
    /**
     * The handler is created when the object is built, so the constructing thread needs a Looper;
     * 111 is the only message it handles.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}
