/*
 * Uploads a local video together with a cover image and broadcasts the outcome. getFirstShot posts
 * a base64 image to an image host, and on status 200 the returned msg becomes the cover reference
 * for uploadVideo. uploadVideo requests an upload token, key and url, saves the url in the default
 * SharedPreferences, and uploads the file with the Qiniu UploadManager while a progress dialog
 * tracks it. Outcomes reach sendUploadResult, which broadcasts upload_video_success with the
 * cover, the path and a status code. A malformed token response only triggers the network toast.
 * firstPicture separately makes a small thumbnail from a video file.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo.util;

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

import com.dalvetor.weishangyi.util.HttpUtil;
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

public class DownLoadVideoUtils {
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * A Handler created without a Looper binds to the constructing thread's looper, so this class
     * must be constructed on a thread that has one; message 111 shows a check-network toast.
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

    public DownLoadVideoUtils(Context ctx) {
        this.context = ctx;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Takes the MINI_KIND frame thumbnail of the video at _url, then scales and center-crops it to
     * 220 x 150 pixels.
     */
    public Bitmap firstPicture(String _url) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(_url,
                MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
    }

    /**
     * On failure the status sent is the server's status field, the HTTP status code from
     * onFailure, or 0 when the response isn't valid JSON; the cover reference is empty in each of
     * these cases.
     */
    public void getFirstShot(String base64, final String videoPath) {
        String url = "https://api.imagehost.example/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("data--a--", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {

                        final String firstShotImg = jsonObject.getString("msg");
                        uploadVideo(firstShotImg, videoPath);

                    } else {
                        uploadFailed("", videoPath, jsonObject.getInt("status"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    uploadFailed("", videoPath, 0);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                uploadFailed("", videoPath, i);
            }
        });
    }

    /**
     * Requests an upload token for the CUSTOMER_VIDEO policy; the info, key and url fields of the
     * response feed the upload.
     */
    private void uploadVideo(final String firstShotImg, final String videoPath) {
        String url = "https://api.appservice.example/api/create/token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("policy", "CUSTOMER_VIDEO");
        requestParams.put("origin", "CUSTOMER");
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] res) {
                String data = new String(res);
                try {
                    JSONObject mObject = new JSONObject(data);
                    Log.i("mObject", mObject.toString());
                    final int status = mObject.getInt("status");
                    if (status == 200) {
                        String token = mObject.getString("info");
                        String key = mObject.getString("key");
                        String url = mObject.getString("url");

                        // commit() writes synchronously before the upload starts, so the url is
                        // stored even if the upload later fails.
                        editor.putString("downLoad_url", url);
                        editor.commit();

                        UploadOptions uploadOptions;
                        // Always returns false, so the upload can't be cancelled and runs until it
                        // completes or fails.
                        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        };
                        final ProgressDialog mProgressBar = new ProgressDialog(context);
                        mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // v runs from 0 to 1; for example 0.42 becomes 42 on the dialog's default
                        // 0–100 scale. The dialog is only shown when the first progress callback
                        // arrives.
                        UpProgressHandler upProgressHandler = new UpProgressHandler() {
                            @Override
                            public void progress(String s, double v) {
                                if (!mProgressBar.isShowing()) {
                                    mProgressBar.show();
                                }
                                int p = (int) (100 * v);
                                mProgressBar.setProgress(p);

                                // 进度满时关闭对话框
                                if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                                    mProgressBar.cancel();
                                }
                            }
                        };
                        // No extra params, no MIME type and no CRC check; only the progress and
                        // cancellation hooks are supplied.
                        uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                mProgressBar.dismiss();
                                // Reports the token request's status (200) when the upload
                                // succeeded, otherwise the upload's own status code.
                                sendUploadResult(firstShotImg, videoPath, responseInfo.isOK() ? status : responseInfo.statusCode);
                            }
                        }, uploadOptions);
                    } else {
                        // A non-200 token status is broadcast directly, without the toast.
                        sendUploadResult(firstShotImg, videoPath, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed token response only shows the toast; no result is broadcast.
                    handler.sendEmptyMessage(111);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable throwable) {
                throwable.printStackTrace();
                // Unlike the failures in getFirstShot, this passes on the cover reference that was
                // already obtained.
                uploadFailed(firstShotImg, videoPath, statusCode);
            }
        });
    }

    // 上传失败：提示检查网络，并广播失败结果
    private void uploadFailed(String firstShotImg, String videoPath, int status) {
        handler.sendEmptyMessage(111);
        sendUploadResult(firstShotImg, videoPath, status);
    }
    //广播上传结果
    private void sendUploadResult(String firstShotImg, String videoPath, int status) {
        Intent intent = new Intent();
        intent.setAction("upload_video_success");
        intent.putExtra("firstShotImg", firstShotImg);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("status", status);
        // The same action carries success and failure, so receivers must tell them apart by the
        // status extra.
        context.sendBroadcast(intent);
    }
}
