/*
 * Uploads a local video in three asynchronous steps. First a form post to the token endpoint
 * returns an upload key, token and final URL. Then Qiniu's UploadManager sends the file while its
 * progress callbacks update the bar and percentage text. On success, saveVideo posts the URL with
 * the user and entry ids read from SharedPreferences. A failure at any step goes through fail,
 * which hides the progress layout and shows a retry toast. The views passed to uploadVideo are
 * captured by the callbacks and touched until the chain ends.
 */
package com.dalvetor.weishangdaren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 微主页视频上传：取上传凭证，传到七牛并显示进度，完成后把视频链接提交给微主页
 */
public class SendVideoToQN {

    private static final String TOKEN_URL = "https://api.demo-service.example/api/create/token/";
    private static final String ENTRY_VIDEO_URL = "https://api.demo-service.example/api/entry/video/";

    private final Context context;
    private final SharedPreferences sp;
    /**
     * Bound to the main looper, so progress and failure UI updates run on the UI thread whatever
     * thread the library callbacks arrive on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SendVideoToQN(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
    }

    public void uploadVideo(final String path, final RelativeLayout progressLayout, final ProgressBar bar, final TextView tv) {
        // Shows the layout reset to 0% before the token request, so a retry starts from an empty
        // bar.
        progressLayout.setVisibility(View.VISIBLE);
        bar.setProgress(0);
        tv.setText("0%");
        RequestParams params = new RequestParams();
        params.put("policy", "COMMUNITY_VIDEO");
        params.put("orgin", "COMMUNITY");
        HttpUtil.post(TOKEN_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // The JSON body carries its own status, so any value other than 200 counts as
                    // failure even after a successful HTTP reply.
                    if (object.getInt("status") != 200) {
                        fail(progressLayout);
                        return;
                    }
                    // The final public URL is read before the upload starts and captured for
                    // saveVideo, since the completion callback receives only the key.
                    final String videoUrl = object.getString("url");
                    UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, final double percent) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // percent is a fraction from 0 to 1 and is truncated, not
                                    // rounded: 0.374 becomes 37 on the bar and "37%" in the text.
                                    bar.setProgress((int) (percent * 100));
                                    tv.setText((int) (percent * 100) + "%");
                                }
                            });
                        }
                    }, null);
                    // key names the stored object and info is passed as the upload token; a
                    // missing field throws JSONException, which the catch below turns into fail.
                    new UploadManager().put(path, object.getString("key"), object.getString("info"), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                saveVideo(videoUrl, progressLayout);
                            } else {
                                fail(progressLayout);
                            }
                        }
                    }, options);
                } catch (Exception e) {
                    // Covers malformed JSON, missing fields and anything thrown while starting the
                    // upload.
                    fail(progressLayout);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fail(progressLayout);
            }
        });
    }

    private void saveVideo(String videoUrl, final RelativeLayout progressLayout) {
        RequestParams params = new RequestParams();
        params.put("video", videoUrl);
        // Missing preferences are sent as empty strings rather than stopping the request.
        params.put("k_uid", sp.getString("userId", ""));
        params.put("entry_id", sp.getString("entry_id", ""));
        HttpUtil.post(ENTRY_VIDEO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Success is not routed through handler; it runs directly in the response
                // callback.
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(context, "视频上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                fail(progressLayout);
            }
        });
    }

    /**
     * Posts to the main handler so it can be called from any upload or HTTP callback thread.
     */
    private void fail(final RelativeLayout progressLayout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(context, "视频上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
