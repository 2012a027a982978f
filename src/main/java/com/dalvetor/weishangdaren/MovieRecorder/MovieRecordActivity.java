/*
 * Records a video while the shoot button is held, then either hands the file to a text screen or
 * uploads it and posts a chat-log entry for it. A touch listener starts recording on press. On
 * release, an upward swipe or a too-short clip cancels and deletes the file; otherwise recording
 * finishes. Each outcome is queued as a message to one handler, which also receives the thumbnail
 * address from the image endpoint. Uploading is a chain of asynchronous posts: sendkeyToServer
 * gets a token, sendVideoToServer uploads MovieRecorderView.mVecordFile, and chatLog records it
 * and broadcasts the result.
 */
package com.dalvetor.weishangdaren.MovieRecorder;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.HttpUtil;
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

public class MovieRecordActivity extends Activity{
	private MovieRecorderView mRecorderView;
	private Context context;
	private Button mShootBtn;
	/**
	 * Set true on resume and false when instance state is saved, which is also where the recorder
	 * is stopped.
	 */
	private boolean isFinish = true;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout btn_back;
	/**
	 * Page address passed in the "url" extra; it picks which broadcasts are sent and supplies
	 * lb_mark through getMark.
	 */
	private String webUrl;
	/**
	 * Press coordinates go in x1/y1 and release coordinates in x2/y2; only the vertical difference
	 * decides whether a recording is cancelled.
	 */
	private float x1;
	private float x2;
	private float y1;
	private float y2;
	/**
	 * Thumbnail address returned by the image endpoint, stored when message 110 arrives and later
	 * sent as the chat-log description.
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
				MovieRecordActivity.this.finish();
			}
		});
		editor = sp.edit();

		mShootBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If the recorder itself reports completion, the same what=1 finish message is
				// queued as for a normal release.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					x1 = event.getX();
					y1 = event.getY();
					mRecorderView.startAnimator();
					mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
						@Override
						public void onRecordFinish() {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					});
				} else if (event.getAction()==MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// An upward move of more than 50 pixels cancels: press at y=300 and release at
					// y=200 gives 100, so the recording is stopped without upload and the file is
					// deleted.
					if (y1 - y2 > 50){
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						if (mRecorderView.getVecordFile() != null) {
							mRecorderView.getVecordFile().delete();
						}
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}else {
						// A time count above 1 finishes normally; 1 or less is treated as too
						// short, stopped like a cancel, and its file deleted.
						if (mRecorderView.getTimeCount() > 1) {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
							if (mRecorderView.getVecordFile() != null) {
								mRecorderView.getVecordFile().delete();
							}
							Toast.makeText(context, "视频录制时间太短", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Consuming every event keeps the gesture with this listener, so the ACTION_UP
				// that ends recording is delivered here.
				return true;
			}
		});
	}


	/**
	 * Message codes: 1 finishes and uploads, 2 stops but keeps the camera, 110 carries the
	 * thumbnail address under "img" from getFirstShot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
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

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isFinish = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		mRecorderView.stop();
	}

	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The recorder, camera and animator are torn down before the saved file is read for its
	 * thumbnail. The commitType preference then picks the path: "3" opens TextActivity with the
	 * file path, and any other value uploads the thumbnail and the video. The activity finishes in
	 * both cases, so the network callbacks run after finish().
	 */
	private void finishRecord() {
		//录制完成
		mRecorderView.stopRecord();
		mRecorderView.releaseRecord();
		mRecorderView.freeCameraResource();
		mRecorderView.stopAnimator();
		// String concatenation turns the File into its path text; the thumbnail becomes a PNG data
		// URI, or ends in "null" if no thumbnail could be made.
		Bitmap map = firstPicture(""+ MovieRecorderView.mVecordFile);
		String base64 = "data:image/png;base64,"+ bitmapToBase64(map);
		Log.i("Com-----", !sp.getString("commitType","").equals("3")+"");
		Log.i("Com-----", sp.getString("commitType",""));
		if (!sp.getString("commitType", "").equals("3")) {
			getFirstShot(base64);
			// On goods pages an "android.live.uploding" broadcast goes out before the upload
			// starts; both branches then request the upload token.
			if (webUrl.contains("/add/goods/")) {
				Intent intent = new Intent();
				intent.setAction("android.live.uploding");
				context.sendBroadcast(intent);
				sendkeyToServer();
			} else {
				sendkeyToServer();
			}



		} else {
			Intent intent = new Intent(this, TextActivity.class);
			intent.putExtra("fc_video_fileName", ""+MovieRecorderView.mVecordFile);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Unlike finishRecord, the camera is not freed and nothing is uploaded, so the user can press
	 * again to record.
	 */
	private void continueRecord() {
		mRecorderView.stopRecord();
		mRecorderView.releaseRecord();
		mRecorderView.stopAnimator();
	}

	/**
	 * Callback contract reporting a finished shot with its path and length in seconds, or a
	 * failure.
	 */
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

	/**
	 * Takes the text after "/?lb=", skipping its 5 characters. If the URL contains "mark", exactly
	 * 6 characters are kept: "/?lb=abc123&mark=1" gives "abc123"; otherwise the rest of the URL is
	 * kept, so "/?lb=xyz" gives "xyz".
	 */
	public String getMark(String webUrl) {
		String end;
		int beginIndex = webUrl.indexOf("/?lb=");
		System.out.println(""+beginIndex);
		int endIndex = webUrl.length();
		if (webUrl.contains("mark")) {
			end = webUrl.substring(beginIndex + 5, beginIndex + 11);
		} else {
			end = webUrl.substring(beginIndex+5,endIndex);
		}
		Log.d("end------", end);

		return end;
	}
	/**
	 * Posts a type 4 chat entry whose material is the upload key and whose description is the
	 * stored thumbnail address. A status of 200 triggers a broadcast: goods pages get
	 * "android.live.uploding.chatlog" with the video URL and thumbnail, and other pages get
	 * "android.live.update.chatlog" with type "4". Parse errors and failures are only printed.
	 */
	public void chatLog(final String key, final String murl) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.media-app.example/api/write/chat/log/";
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String username = sp.getString("_username", "");
		String userhead = sp.getString("_userhead", "");
		Log.i("_username---", username);
		Log.i("_userhead---", userhead);
		RequestParams params = new RequestParams();
		String userId = sp.getString("userId", "");
		params.put("_username", username);
		params.put("_userhead", userhead);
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
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status--------------" + i);
				String data = new String(bytes);
				Log.e("data---",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						if (webUrl.contains("/add/goods/")) {
							Intent intent = new Intent();
							intent.setAction("android.live.uploding.chatlog");
							intent.putExtra("murl", murl);
							intent.putExtra("description" , firstShotImg);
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
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}
	/**
	 * MINI_KIND is decoded first and then scaled and centre-cropped to exactly 220 by 150 pixels;
	 * a video that cannot be decoded yields null.
	 */
	public Bitmap firstPicture(String filePath){
		//第一个参数：就是我们要获得的视频文件的路径。
		//第二个参数：有两种值，分别为：MediaStore.Images.Thumbnails.MICRO_KIND（微型）,MediaStore.Images.Thumbnails.MINI_KIND（较小的）
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, 220, 150);
		return bitmap;
	}
	public void getFirstShot(String base64) {
		// A one-element array lets the anonymous callback assign the result.
		final String[] shot = {""};
		String url = "https://api.media-app.example/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Log.e("data--a--", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						shot[0] = jsonObject.getString("msg");
						Log.e("first----a--", shot[0]);
						// The address is passed through the handler, so firstShotImg is written on
						// the thread that owns the handler.
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("img", shot[0]);
						message.setData(bundle);
						message.what = 110;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}


	/**
	 * A null bitmap returns null. PNG is lossless, so the quality value of 100 does not change the
	 * output. Base64.DEFAULT inserts line breaks into long output. Closing the byte stream twice,
	 * here and in finally, has no effect on the bytes already taken.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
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
	 * 上传视频
	 */
	public void sendVideoToServer(String token, final String key, final String url) {
		// The file is uploaded under the key and token issued by the server; only a successful
		// upload leads to chatLog, which receives the key and the server-given video URL.
		Log.i("mVecordFile", "" + MovieRecorderView.mVecordFile);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(MovieRecorderView.mVecordFile, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
										 JSONObject res) {
						//res包含hash、key等信息，具体字段取决于上传策略的设置
						Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
						//视频上传结束之后，调用聊天接口
						if (info.isOK()) {
							chatLog(key, url);
						}
					}
				}, null);
	}
	/**
	 * Requests an upload token for the "video_wm" policy with the user id, the app-wide mark and
	 * the page's lb_mark. A status of 200 supplies the token in "info" plus "key" and "url" and
	 * starts the upload. Any other status or a parse error shows an upload-failed toast, and a
	 * network failure shows a check-network toast.
	 */
	public void sendkeyToServer() {

		String url = "https://api.media-app.example/api/qiniu/token/";


		RequestParams params = new RequestParams();

		params.put("policy", "video_wm");
		params.put("uid", sp.getString("userId", ""));
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("lb_mark", getMark(webUrl));
		Log.i("sendkeyToserver---key", "" + MovieRecorderView.mVecordFile);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);
				Log.i("qiniu_data--", data);
				JSONObject jsonObject;
                try {
					jsonObject = new JSONObject(data);
					// Every response header is printed for debugging before the status is read.
					for (int u = 0; u < headers.length; u++) {
						System.out.println("head---------name" + headers[u].getName() + ",head------value" + headers[u].getValue());
					}
					Log.i("status----", "" + jsonObject.getInt("status"));
					if (jsonObject.getInt("status") == 200) {
						String token = jsonObject.getString("info");
						String key = jsonObject.getString("key");
						final String url = jsonObject.getString("url");
						Log.i("key---", key);
						Log.i("url---", url);
						sendVideoToServer(token, key, url);
					} else {
						Toast.makeText(context, "视频上传失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "视频上传失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	public void initQiNiu() {
		// Sizes are in bytes: 256 * 1024 is 262,144 per chunk, and chunking applies from 524,288
		// bytes.
		Configuration config = new Configuration.Builder().
				chunkSize(256 * 1024)  //分片上传时，每片的大小
				.putThreshhold(512 * 1024)  // 启用分片上传阀值
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				.build();
	}


}
