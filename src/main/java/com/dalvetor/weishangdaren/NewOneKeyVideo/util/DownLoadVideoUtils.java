/*
 * Uploads a video's screenshot and then the video itself, and reports the outcome as a broadcast.
 * getFirstShot posts the base64 image; on status 200 the returned msg becomes firstShotImg, and
 * uploadVideo is called with it. uploadVideo fetches a token, key and url, saves the url to
 * preferences, and uploads the file with UploadManager while a ProgressDialog tracks progress.
 * Each outcome except a JSON parse error on the token reply ends in sendUploadResult. Failures
 * also post message 111 so the handler shows a network toast. firstPicture is a standalone helper
 * that makes a small thumbnail from a local video.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo.util;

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

import com.dalvetor.weishangdaren.util.HttpUtil;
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
	//此工具类用于上传截图和视频到七牛，并通过广播返回上传结果。
	private Context context;
	private SharedPreferences sp;
	/**
	 * Used only to store the upload URL under "downLoad_url".
	 */
	private SharedPreferences.Editor editor;

	public DownLoadVideoUtils(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}

	//加载本地视频第一帧图片
	public Bitmap firstPicture(String path) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		//大小自行定义
		return ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
	}

	//获取截图
	public void getFirstShot(String videoimg,final String  videoPath){
		String url = "https://api.imgserver.example/api/android/img/";
		RequestParams params = new RequestParams();
		// The image is sent as the "base64" field; the reply is expected to be JSON with status
		// and msg.
		params.put("base64", videoimg);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
				String s = new String(bytes);
				Log.e("data--a--",s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					int status = jsonObject.getInt("status");
					if (status == 200){
						final String firstShotImg  = jsonObject.getString("msg");
						uploadVideo(firstShotImg,videoPath);
					} else {
						// An empty firstShotImg in the broadcast means no screenshot was obtained.
						// The server's status is passed through.
						uploadFailed("", videoPath, status);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Status 0 marks a reply that was not valid JSON.
					uploadFailed("", videoPath, 0);
				}
			}

			@Override
			public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				uploadFailed("", videoPath, i);
			}
		});
	}

	//上传视频到七牛
	private void uploadVideo(final String firstShotImg, final  String videoPath) {
		String url = "https://api.backend.example/api/create/token/";
		RequestParams requestParams = new RequestParams();
		requestParams.put("policy", "CUSTOMER_VIDEO");
		requestParams.put("origin", "CUSTOMER");
		HttpUtil.post(url,requestParams ,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String s = new String(bytes);
				try {
					final JSONObject mObject = new JSONObject(s);
					Log.i("mObject", mObject.toString());
					final int status = mObject.getInt("status");
					if (status == 200) {
						String token = mObject.getString("info");
						String key = mObject.getString("key");
						String url = mObject.getString("url");
						// The URL is committed before the upload starts, so it is saved whatever
						// the upload's outcome.
						editor.putString("downLoad_url", url);
						editor.commit();

						// isCancelled always returns false, so this upload cannot be cancelled
						// once started.
						UpCancellationSignal c = new UpCancellationSignal() {
							public boolean isCancelled() {
								return false;
							}
						};
						final ProgressDialog dialog = new ProgressDialog(context);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						UpProgressHandler upProgressHandler = new UpProgressHandler() {
							@Override
							public void progress(String key, double percent) {
								if (!dialog.isShowing()) {
									dialog.show();
								}
								// percent runs from 0.0 to 1.0, so 0.374 becomes 37. With
								// ProgressDialog's default max of 100, reaching 100 cancels the
								// dialog.
								int i = (int) (percent * 100);
								dialog.setProgress(i);
								if (dialog.getProgress() == dialog.getMax()) {
									dialog.cancel();
								}

							}
						};

						UploadOptions op = new UploadOptions(null,null,false, upProgressHandler, c);
						UploadManager up = new UploadManager();
						up.put(videoPath, key, token, new UpCompletionHandler() {
							@Override
							public void complete(String s, ResponseInfo responseInfo, JSONObject o) {
								dialog.dismiss();
								// Success reports the token status, which is 200 here; otherwise
								// the upload's own statusCode is reported.
								sendUploadResult(firstShotImg, videoPath, responseInfo.isOK() ? status : responseInfo.statusCode);

							}
						}, op);

					} else {
						sendUploadResult(firstShotImg, videoPath, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// This path only shows the toast, so no result is broadcast for it.
					handler.sendEmptyMessage(111);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

				throwable.printStackTrace();
				// The HTTP status is reported together with the screenshot already obtained.
				uploadFailed(firstShotImg, videoPath, i);

			}
		});
	}
	//上传失败：提示检查网络，并广播失败结果
	private void uploadFailed(String firstShotImg, String videoPath, int status) {
		handler.sendEmptyMessage(111);
		sendUploadResult(firstShotImg, videoPath, status);
	}
	//广播上传结果
	private void sendUploadResult(String firstShotImg, String videoPath, int status) {
		Intent intent = new Intent();
		// One action name covers every outcome, so receivers must read "status" to tell success
		// from failure.
		intent.setAction("upload_video_success");
		intent.putExtra("firstShotImg", firstShotImg);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("status", status);
		context.sendBroadcast(intent);
	}
	/**
	 * Only code 111 is handled. Posting through the handler shows the toast on the handler's
	 * looper thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					Toast.makeText(context,"请检查网络", Toast.LENGTH_SHORT).show();
					break;
			}
		}

	};
}
