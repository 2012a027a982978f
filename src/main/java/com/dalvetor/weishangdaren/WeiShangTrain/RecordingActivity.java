/*
 * Lets a user build a course as an ordered list of image and voice entries. It loads the existing
 * entries from the server, records voice while the record button is held, and sends a taken or
 * picked photo through a crop screen. It also plays voice entries back in a list. Each new
 * recording or cropped image gets an upload token, is uploaded, is appended to mList as a Gson
 * JsonObject, and then the whole list is posted back by CommitData, which deletions also call.
 * Playback state is shared between the activity and its adapter through isStart, mPlayer, the lmap
 * view cache and the "isStart" position kept in the default SharedPreferences.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.accounting.ui.ImageActivity;
import com.dalvetor.weishangdaren.ui.CropImageActivity;
import com.dalvetor.weishangdaren.util.CheckAudioPermission;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the title-bar buttons and the image button route to onClick; the
 * record button is driven by a touch listener instead.
 */
public class RecordingActivity extends Activity implements OnClickListener{
	
	/**
	 * Request codes for startActivityForResult: camera (203) and gallery (201) results both lead
	 * to the crop screen, whose result comes back under 204.
	 */
	public static final int REQ_CODE_CAMERA = 203;
	/*	相册*/
	public static final int REQ_CODE_GALLERY = 201;
	/*	裁剪照片*/
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Created only once the course load parses; the upload callbacks check it for null before
	 * refreshing the list and saving.
	 */
	private Adapter adapter;
	private ListView lv_list;
	private RelativeLayout rlTitle;
	/**
	 * Set from the server reply in initdata and shown in tv_center.
	 */
	private String title;
	private LinearLayout ll_recording;
	private AlertDialog dialog;
	private ImageView iv_left;
	/*	录音计时*/
	private TextView recording_time;
	private ImageView iv_right;
	/*	录音*/
	private ImageView iv_voice;
	/*	摄影*/
	private ImageView iv_pick;
	private ImageView animation_point;
	private TextView tv_center;
	private MediaRecorder mRecorder;
	/**
	 * Path of the current recording; replaced on every Recording_voice call, which is why
	 * voice_stop copies it before its asynchronous work.
	 */
	private String FileName;
	/**
	 * One player shared by all rows; created by getInstance, and released and nulled whenever
	 * playback stops or completes.
	 */
	private MediaPlayer mPlayer;
	String courserId;
	private PopupWindow popWnd;
	private boolean IsRecording = false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left of the 60-second recording limit; reset on each press and lowered once per
	 * second by the handler.
	 */
	private int i = 60;
	private long EndTime;
	/**
	 * Length of the last recording in milliseconds, measured from StartTime to release, or fixed
	 * at 60000 when the countdown runs out; passed to voice_stop.
	 */
	private long durationTime=0;
	private long StartTime;
	/**
	 * Course entries in display order; this same list object is handed to the adapter, so appends
	 * and removals here show after notifyDataSetChanged.
	 */
	private List<JsonObject> mList;
	/**
	 * Set just before the list is refreshed after an image upload, so the adapter shows the local
	 * cropped bitmap for the last row once instead of loading its link; setData clears it.
	 */
	private boolean isCommint=false;
	private SharedPreferences sp;
	private int contentLength;
	/**
	 * camera照相后保存图片的路径
	 */
	private String tempPhotoPath;
	/**
	 * 裁剪之后的bitmap路径
	 */
	private String bitmap_path;
	/*	裁剪之后bitmap*/
	private Bitmap bitmap_crop;
	public Uri mCameraImageUri;
	/**
	 * Extra key under which the image Uri is passed to the crop screen.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

	/**
	 * Closes this screen when the submit action is broadcast; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.ws.train.submit")) {
                finish();
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);
		mList = new ArrayList<>();

		CheckAudioPermission.getRecordState();
		// Runtime permissions exist only from API 23. permissions[0] is CAMERA and permissions[1]
		// RECORD_AUDIO; if either is missing, a dialog offers to request both, and cancelling it
		// closes the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int i = ContextCompat.checkSelfPermission(this, permissions[0]);
			int j = ContextCompat.checkSelfPermission(this, permissions[1]);
			if (i != PackageManager.PERMISSION_GRANTED || j != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserRequestPermission(0);
			}
		}
		// Course id from the caller; sent with every load and save request and passed on to the
		// preview.
		courserId=getIntent().getStringExtra("courserId");
		Log.i("courserId---", courserId);
		sp= PreferenceManager.getDefaultSharedPreferences(RecordingActivity.this);
		initview();
		initdata();
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.ws.train.submit");
        registerReceiver(myBroadcastReceiver, filter);
		System.out.println("title:"+title);
	}

	/**
	 * Types 0 and 1 differ only in the title text: both request the same two permissions, and both
	 * are non-cancelable, so the user must either request or leave. onCreate passes 0.
	 */
	private void showDialogTipUserRequestPermission(int type) {
		switch (type){
			case 0:
				new AlertDialog.Builder(this)
						.setTitle("相机权限不可用")
						.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startRequestPermission();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
				break;
			case 1:
				new AlertDialog.Builder(this)
						.setTitle("录音权限不可用")
						.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startRequestPermission();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
				break;
		}
	}

	/**
	 * Asks for camera and microphone together under code 20001, the code
	 * onRequestPermissionsResult checks.
	 */
	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this, permissions, 20001);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each of the two results is handled on its own. A granted one shows a toast. A denied one
		// closes the screen when a rationale could still be shown. When
		// shouldShowRequestPermissionRationale is false, as after the user chose not to be asked
		// again, the settings dialog opens.
		if (requestCode == 20001) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// A result with fewer than two entries, such as the empty arrays given when the
				// request is interrupted, decides nothing.
				if (grantResults.length < 2) {
					return;
				}
				if (grantResults[0]!=PackageManager.PERMISSION_GRANTED) {
					boolean b = shouldShowRequestPermissionRationale(permissions[0]);

					if (!b) {
						// 提示用户去应用设置界面手动开启权限

						showDialogTipUserGoToAppSettting();
					} else {
						finish();
					}
				} else {
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
				if (grantResults[1]!=PackageManager.PERMISSION_GRANTED) {
					boolean b = shouldShowRequestPermissionRationale(permissions[1]);

					if (!b) {
						// 提示用户去应用设置界面手动开启权限

						showDialogTipUserGoToAppSettting();
					} else {
						finish();
					}
				} else {
					Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showDialogTipUserGoToAppSettting() {

		// Kept in the dialog field; its only way forward is the app settings page, and cancelling
		// closes the screen.
		dialog = new AlertDialog.Builder(this)
				.setTitle("音频权限不可用")
				.setMessage("请在-应用设置-权限-中，允许录制音频")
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
				.setCancelable(false).show();
	}

	/**
	 * Opens this app's system details page. Code 123 matches no case in onActivityResult, so
	 * returning from settings triggers nothing here.
	 */
	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
	}
	/**
	 * Binds views and listeners. The recording hint panel starts hidden and is shown only while
	 * the record button is held.
	 */
	private void initview() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		ll_recording = (LinearLayout) findViewById(R.id.ll_recording);
		iv_left = (ImageView) findViewById(R.id.iv_left1);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		/*	录音*/
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		/*	相册*/
		iv_pick = (ImageView) findViewById(R.id.iv_pick);
		tv_center = (TextView) findViewById(R.id.tv_center);
		/*	动画点*/
		animation_point = (ImageView) findViewById(R.id.animation_point);
		recording_time = (TextView) findViewById(R.id.tv_recording_time);
		ll_recording.setVisibility(View.GONE);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_pick.setOnClickListener(this);
		// Hold-to-record. A press starts the countdown and the recorder, a release keeps or
		// discards the recording, and a cancel (for example when a parent view takes over the
		// gesture) discards it. Returning true consumes ACTION_DOWN, so this view keeps receiving
		// the gesture through ACTION_UP.
		iv_voice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
					case R.id.iv_voice:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Each press restarts the 60-second limit.
								i=60;
								timer = new Timer();
								// The timer thread may not touch views, so each tick only posts
								// message 1 to the main-thread handler. With a delay of 0, the
								// first tick arrives at once and shows 59s.
								task = new TimerTask() {
									@Override
									public void run() {
										Message message = Message.obtain();
										message.what = 1;
										handler.sendMessage(message);
									}
								};
								timer.schedule(task, 0, 1000);
								IsRecording = true;
								Log.i("ACTION_DOWN", "ACTION_DOWN");
								animation_point.setImageResource(R.drawable.voice_point_train);
								AnimationDrawable animationDrawable = (AnimationDrawable) animation_point.getDrawable();
								animationDrawable.start();
								ll_recording.setVisibility(View.VISIBLE);
								iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_press));
								// Runs after the UI switches to recording; if prepare fails,
								// Recording_voice stops the countdown and restores the button
								// image.
								Recording_voice();
								return true;
							case MotionEvent.ACTION_UP:
								/*	说话*/
								if(i>0 && mRecorder!=null){
									if (timer!=null){
										timer.cancel();
										timer=null;
									}
									// Duration runs from StartTime, which Recording_voice sets
									// just before mRecorder.start().
									EndTime = System.currentTimeMillis();
									durationTime = EndTime - StartTime;
									System.out.println("shijian2:"+durationTime);
									IsRecording = false;
									ll_recording.setVisibility(View.GONE);
									iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
									Log.i("ACTION_UP", "ACTION_UP");

									// Recordings longer than 2000 ms are kept, and their stop and
									// upload run 500 ms later through message 132 using the
									// durationTime computed here. Example: a press at t=10000 and
									// a release at t=13500 give 3500, which is kept. A 1500 ms
									// press is stopped, released and discarded with a too-short
									// toast.
									if (durationTime > 2000) {
										handler.sendEmptyMessageDelayed(132, 500);
									} else {
										/*	取消*/
										try {
											// MediaRecorder.stop throws a RuntimeException when no
											// valid audio was captured; it is logged, and the
											// recorder is still released and nulled.
											mRecorder.stop();
										} catch (Exception e) {
											Log.e("Exception", e.toString());
										}
										mRecorder.release();
										mRecorder = null;
										ll_recording.setVisibility(View.GONE);
										Toast.makeText(getBaseContext(), "说话时间太短!", Toast.LENGTH_SHORT).show();
									}
								}
								return true;
							case MotionEvent.ACTION_CANCEL:
								System.out.println("动作取消");
								// Cancel discards the recording with no upload; stopCountdown also
								// drops queued tick messages.
								stopCountdown();
								if (mRecorder != null) {
									try {
										iv_voice.setSelected(false);
										iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
										mRecorder.stop();
									} catch (Exception e) {
										Log.e("Exception", e.toString());
									}
									mRecorder.release();
									mRecorder = null;
								}
								return true;
						}
				}
				return true;
			}
		});
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.preservation));
		iv_left.setVisibility(View.VISIBLE);
		rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));

	}
	/**
	 * Loads the course body for this user and course. The title is read and shown before the
	 * status check, so a non-200 reply still needs a title field. Only type 3 (audio) and type 2
	 * (image) entries are copied into mList, and other types are skipped. A missing field makes
	 * JSONException abandon the rest of the parse, including the adapter setup.
	 */
	private void initdata() {
		String url="https://api.training.example/app/course/body/";
		RequestParams params=new RequestParams();
		// uid comes from the userId preference; an empty string is sent when it is absent.
		params.put("uid",sp.getString("userId", ""));
		params.put("courseID",courserId);
		System.out.println("par:"+params.toString());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				System.out.println("dasdfsd:" + data);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					title = jsonObject.getString("title");
					tv_center.setText(title);
					if (status == 200) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("info");
						JSONArray course = jsonObject1.getJSONArray("course");
						for (int y = 0; y < course.length(); y++) {
							JSONObject jsonObject2 = course.getJSONObject(y);
							JsonObject jo = new JsonObject();
							int type = jsonObject2.getInt("type");
							/*		为3的时候表示音频*/
							if (type == 3) {
								jo.addProperty("type", jsonObject2.getInt("type"));
								jo.addProperty("ext", jsonObject2.getString("ext"));
								jo.addProperty("time", jsonObject2.getString("time"));
								jo.addProperty("duration", jsonObject2.getString("duration"));
								jo.addProperty("durationAndroid", jsonObject2.getString("durationAndroid"));
								jo.addProperty("size", jsonObject2.getString("size"));
								jo.addProperty("link", jsonObject2.getString("link"));
								mList.add(jo);
							}
							/*		为2的时候表示图片*/
							else if (type == 2) {
								jo.addProperty("type", jsonObject2.getInt("type"));
								jo.addProperty("ext", jsonObject2.getString("ext"));
								jo.addProperty("time", jsonObject2.getString("time"));
								jo.addProperty("w", jsonObject2.getString("w"));
								jo.addProperty("h", jsonObject2.getString("h"));
								jo.addProperty("size", jsonObject2.getString("size"));
								jo.addProperty("link", jsonObject2.getString("link"));
								mList.add(jo);
							}
						}
					}

					// The adapter gets the activity's own mList object, so later appends in the
					// upload callbacks show after notifyDataSetChanged; the list then scrolls to
					// its last entry.
					adapter = new Adapter(getBaseContext(), mList);
					System.out.println("Array:" + mList.toString());
					lv_list.setAdapter(adapter);
					lv_list.setSelection(mList.size() - 1);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Only a toast: adapter stays null, so later uploads append to mList but neither
				// refresh the list nor save it.
				Toast.makeText(getBaseContext(), "课程内容加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/*	录音*/
			case R.id.iv_voice:
				Recording_voice();
				break;
			/*	相册*/
			case R.id.iv_pick:
				// An image must be followed by voice. When the last entry is an image (type 2), a
				// dialog suggests recording and the picker does not open. With an empty list, or a
				// voice entry last, the camera/gallery menu opens.
				if (mList!=null && mList.size()>0){
					if (mList.get(mList.size()-1).get("type").getAsInt()==2){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("我们建议在录制课程时，上传一张图片后，请录制一段或多段语音。");
						builder.setPositiveButton("好的，去录音", new AlertDialog.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}else {
						System.out.println("dsfs");
						showPostMenus();
					}
				}else {
					System.out.println("dsfs2");
					showPostMenus();
				}
				break;
			/*	返回按钮*/
			case R.id.iv_left1:
				// Tells the course list screen to refresh before closing; onKeyDown sends the same
				// broadcast for the hardware back key.
				Intent intent=new Intent();
				intent.setAction("Teach_course_Refresh");
				sendBroadcast(intent);
				finish();
				break;
			/*		预显示*/
			case R.id.iv_right:
				// Opens ShowTrainActivity for this course, with an empty teachId and isStart set
				// to true.
				Intent intent3=new Intent(RecordingActivity.this, ShowTrainActivity.class);
				intent3.putExtra("teachId","");
				intent3.putExtra("isStart",true);
				intent3.putExtra("courserId",courserId);
				startActivity(intent3);
				break;
		}
	}
	/**
	 * Created as a field of the activity on the main thread, so its messages run on the UI thread.
	 * Message 1 is the countdown tick; message 132 is the delayed stop-and-upload after a release.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Example: the first tick lowers 60 to 59 and shows 59s. The sixtieth tick
					// reaches 0, which cancels the timer, hides the hint and uploads with a fixed
					// length of 60000 ms.
					i=i - 1;
					if (i > 0) {
						recording_time.setText(Integer.toString(i) + "s");
						System.out.println("shijian1:"+i);
					} else if (i == 0) {
						if (timer!=null){
							timer.cancel();
							timer=null;
						}
						ll_recording.setVisibility(View.GONE);
						durationTime = 60000;
						voice_stop(durationTime);
						iv_voice.setSelected(false);
						iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
					}
					break;
				case 132:
					voice_stop(durationTime);
					break;
			}
		}
	};
	/*录音-提交*/
	public void CommitData(List mList){
		String urll = "https://api.training.example/app/modify/body/";
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("userId", ""));
		params.put("courseID", courserId);
		params.put("body",mList.toString());
		System.out.println("canshu:"+params.toString());
		HttpUtil.post(urll, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("tijiao:"+new String(bytes));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(RecordingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * Starts a new recording in an .m4a file named by the current millisecond time under the
	 * external storage root. A playing entry is stopped first. Its row is reset through the view
	 * cached in lmap at the position saved under "isStart", which the adapter writes on each play.
	 */
	private void Recording_voice() {
    	Date dt = new Date();
    	Long time = dt.getTime();
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ( time ) + ".m4a";
		if (isStart && mPlayer!=null){
			isStart=false;
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
			View view = lmap.get(sp.getInt("isStart", -1));
			Adapter.ViewHolder viewHolder = (Adapter.ViewHolder) view.getTag();
			viewHolder.animation_voice.setVisibility(View.GONE);
			viewHolder.default_voice.setVisibility(View.VISIBLE);
		}
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start. Setting the encoder before the format, or preparing
        // first, throws IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);

        try {
            mRecorder.prepare();
			// StartTime is taken just before start, so the release handler's duration begins with
			// the audio.
			StartTime = System.currentTimeMillis();
            mRecorder.start();
        } catch (IOException e) {
            Log.e("zhibo_voice", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            stopCountdown();
            iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
        }
    }
	/*	停止录音倒计时，收起录音提示*/
	private void stopCountdown() {
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
		handler.removeMessages(1);
		IsRecording = false;
		ll_recording.setVisibility(View.GONE);
	}
	public void showPostMenus() {
		AlertDialog dig = new AlertDialog.Builder(RecordingActivity.this)
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the camera; any other index is the gallery.
								if (which == 0) {
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full image to a new JPEG under
									// FileUtils.DCIMCamera_PATH through the Uri from
									// PhotoUtils.cameraUri. The path and Uri are kept in fields
									// because onActivityResult passes them on to the crop screen.
									tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
									Log.i("getPictureFormCamera---", tempPhotoPath);
									mCameraImageUri = PhotoUtils.cameraUri(RecordingActivity.this, new File(tempPhotoPath));
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
									Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
									startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
								} else {
									Intent galleryIntent = new Intent();
									galleryIntent.setType("image/*");
									galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
								}
							}
						}).create();
		dig.show();
		dig.setCanceledOnTouchOutside(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			bitmap_path = data.getStringExtra("bitmap");
			if (bitmap_path != null) {
				bitmap_crop = BitmapFactory.decodeFile(bitmap_path);
				if (bitmap_crop != null) {
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG ignores the quality argument, so 100 changes nothing. The upload sends
					// these in-memory bytes, not the crop file.
					bitmap_crop.compress(Bitmap.CompressFormat.PNG, 100, baos);
					final byte[] bitmapByte = baos.toByteArray();
					// Asks the server for an upload token, a key and the file's final URL; only a
					// status of 200 leads to an upload.
					String url="https://api.training.example/api/create/token/";
					RequestParams params=new RequestParams();
					params.put("policy","KSY_AUDIO");
					params.put("origin","CUSTOMER");
					HttpUtil.post(url,params,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							System.out.println("statusCode-------"+new String(responseBody));
							String data = new String(responseBody);
							JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(data);
										Log.i("status---", jsonObject.getInt("status")+jsonObject.toString());
										if (jsonObject.getInt("status")==200){
											String token=jsonObject.getString("info");
											String key=jsonObject.getString("key");
											final String url=jsonObject.getString("url");
											UploadManager uploadManager = new UploadManager();
											// Uploads the bytes under the server-given key with
											// the token. The completion handler returns early on a
											// null or failed response, so no entry is added.
											uploadManager.put(bitmapByte, key, token,
													new UpCompletionHandler() {
														public void complete(String key, ResponseInfo info, JSONObject response) {
															Log.i("qiniu_key---", info + "");
															if (info == null || !info.isOK()) {
																System.out.println("上传图片失败");
																return;
															}
															// The entry time is the hour and minute of the
															// upload, for example 14:05.
															DateFormat df = new SimpleDateFormat("HH:mm");
															String format = df.format(new Date());
															// Image entries store width and height as strings,
															// like the fields initdata copies from the server;
															// size is left empty.
															JsonObject jo=new JsonObject();
															jo.addProperty("link",url);
															jo.addProperty("type",2);
															jo.addProperty("ext","JPEG");
															jo.addProperty("w",bitmap_crop.getWidth()+"");
															jo.addProperty("h",bitmap_crop.getHeight()+"");
															jo.addProperty("size","");
															jo.addProperty("time",format);
															jo.addProperty("desc","备注字段");
															mList.add(jo);

															// Without an adapter (course load failed), the entry
															// stays only in mList and is neither shown nor
															// saved.
															if (adapter != null) {
																isCommint=true;

																adapter.notifyDataSetChanged();
																lv_list.setSelection(mList.size() - 1);
																CommitData(mList);
																// After saving, every file in KSY/Voice/Camera under
																// external storage is deleted, but only when that
																// path exists and is a directory.
																File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
																if (destDir.exists() && destDir.isDirectory()) {
																	File[] files = destDir.listFiles();
																	for (File f : files) {
																		Log.d("fileName", f.getName());
																		f.delete();
																	}
																}
															}
														}
													}, null);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							error.printStackTrace();
							System.out.println("上传图片失败");
						}
					});
				}
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			switch (requestCode) {
				/*	获取照相的图片*/
				case REQ_CODE_CAMERA:
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					// The camera result uses the Uri and path saved before launch, not the
					// returned intent.
					readLocalImage(mCameraImageUri,tempPhotoPath);
					break;
				/*	获取相册的图片*/
				case REQ_CODE_GALLERY:
					// A gallery pick passes the literal "isGallery" to the crop screen in place of
					// a file path.
					uri = data.getData();
					if (uri != null) {
						readLocalImage(uri,"isGallery");
					}
					break;

				default:
					break;
			}

		}
	}
	/**
	 * Hands the image Uri and path to CropImageActivity, whose result arrives under
	 * REQ_CODE_CROPPhOTO; a null Uri starts nothing.
	 */
	public void readLocalImage(Uri uri,String path) {
		if (uri != null) {
			Intent cropImage = new Intent(RecordingActivity.this, CropImageActivity.class);
			cropImage.putExtra(IMAGE_URI,uri);
			cropImage.putExtra("path",path);
			startActivityForResult(cropImage, RecordingActivity.REQ_CODE_CROPPhOTO);
		}
	}
	/**
	 * Resolves a Uri to a file path. No scheme, or the file scheme, gives the Uri's path. The
	 * content scheme queries the MediaStore DATA column and takes the first row. Other schemes, a
	 * null cursor, an empty result or a missing column give null.
	 */
	public String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed even when it has no rows.
				cursor.close();
			}
		}
		return data;
	}
	/**
	 * Finishes a kept recording: it stops and releases the recorder, asks for an upload token with
	 * the audio policy, and uploads the file. It then appends a type 3 entry and saves the list.
	 * The success toast is shown before any of this runs.
	 */
	public void voice_stop(final long durationTime) {
		Toast.makeText(getBaseContext(), "录音成功", Toast.LENGTH_SHORT).show();
		// Copies FileName now, because the next press replaces FileName while this upload may
		// still be running.
		final String recordFile = FileName;
		try {

			mRecorder.stop();

			mRecorder.release();
			mRecorder = null;

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		String url="https://api.training.example/api/create/token/";
		RequestParams params=new RequestParams();
		params.put("policy","COURSE_AUDIO");
		params.put("origin","CUSTOMER");
		HttpUtil.post(url,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------"+new String(responseBody));
				String data = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					Log.i("status---", jsonObject.getInt("status")+jsonObject.toString());
					if (jsonObject.getInt("status")==200){
						String token=jsonObject.getString("info");
						String key=jsonObject.getString("key");
						final String url=jsonObject.getString("url");
						// File size in bytes is read before the upload starts and stored as a
						// string.
						final long fileSize = new File(recordFile).length();
						System.out.println("length:"+fileSize);
						UploadManager uploadManager = new UploadManager();
						uploadManager.put(recordFile, key, token,
								new UpCompletionHandler() {
									public void complete(String key, ResponseInfo info, JSONObject response) {
										Log.i("qiniu_key---", info + "");
										if (info == null || !info.isOK()) {
											System.out.println("上传音频文件失败");
											return;
										}
										System.out.println("length2:" + url);
										DateFormat df = new SimpleDateFormat("HH:mm");
										String format = df.format(new Date());
										JsonObject jo = new JsonObject();
										jo.addProperty("link", url);
										// Voice entries keep their duration as whole milliseconds
										// in a string, e.g. 3500; setData divides strings without
										// a dot by 1000, giving 3 seconds.
										jo.addProperty("type", 3);
										jo.addProperty("ext", "mp3");
										jo.addProperty("duration", durationTime + "");
										jo.addProperty("size", fileSize + "");
										jo.addProperty("time", format);
										jo.addProperty("desc", "备注字段");
										mList.add(jo);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
											lv_list.setSelection(mList.size() - 1);
											CommitData(mList);
										}
										// The local recording is deleted once the upload has
										// succeeded, whether or not the list could be saved.
										File file = new File(recordFile);
										if (file != null || file.exists()) {
											file.delete();
										}
									}
								}, null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				System.out.println("上传音频文件失败");
			}

		});
	}

	/**
	 * True while an entry is playing. It is paired with the "isStart" position in
	 * SharedPreferences, which names the row last started.
	 */
	private boolean isStart=false;
	/**
	 * Row views cached by list position. getView fills it, and it is read when another row or a
	 * new recording must reset the playing row's animation. A position keeps its first view for
	 * the life of the activity.
	 */
	private HashMap<Integer, View> lmap=new HashMap<>();
	/*		懒汉模式*/
	public MediaPlayer getInstance() {
		if (mPlayer == null) {
			synchronized (MediaPlayer.class) {
				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
			}
		}
		return mPlayer;
	}

	/**
	 * Shows each entry as an image row (type 2) or a voice row (type 3). It holds the activity's
	 * list, and reads the activity's bitmap_crop, isCommint, isStart, mPlayer and lmap. It writes
	 * the playing position to the default SharedPreferences, the same file the activity reads.
	 */
	class Adapter extends BaseAdapter{

		private Context mContext;
		private List<JsonObject> mList;
		private SharedPreferences sp;
		private SharedPreferences.Editor edit;
		/**
		 * Gets its own handle and editor on the default SharedPreferences, so values committed
		 * here are visible to the activity's sp.
		 */
		public Adapter(Context context, List<JsonObject> list) {
			super();
			this.mContext = context;
			this.mList = list;
			sp= PreferenceManager.getDefaultSharedPreferences(mContext);
			edit = sp.edit();
			System.out.println("sdh:"+mList.size());

		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public JsonObject getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// convertView is ignored. A view is inflated once per position and afterwards taken
			// from lmap, so no two positions share a view, and setData rebinds content and
			// listeners on every call.
			if (lmap.get(position)==null) {
				view = View.inflate(mContext, R.layout.recording_item_layout, null);
				holder = new ViewHolder();
				holder.iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.default_voice = (ImageView) view.findViewById(R.id.default_voice);
				holder.animation_voice = (ImageView) view.findViewById(R.id.animation_voice1);
				holder.tv_voiceTime = (TextView) view.findViewById(R.id.tv_voiceTime);
				holder.voice_length = (ImageView) view.findViewById(R.id.voice_length);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_free = (TextView) view.findViewById(R.id.tv_free);
				holder.rl_picture = (RelativeLayout) view.findViewById(R.id.rl_picture);
				holder.rl_voice = (RelativeLayout) view.findViewById(R.id.rl_voice);
				holder.voice_play= (RelativeLayout) view.findViewById(R.id.voice_plays);
				view.setTag(holder);
				lmap.put(position, view);
			}else {
				view= lmap.get(position);
				holder= (ViewHolder) view.getTag();
			}
			setData(position, holder);

			return view;
		}

		private void setData(final int position, final ViewHolder holder) {

			// Image row: shows the picture area, hides the voice area and the tv_free label, and
			// sets the entry time.
			if (mList.get(position).get("type").getAsInt()==2) {
				holder.tv_free.setVisibility(View.GONE);
				holder.tv_time.setText(mList.get(position).get("time").getAsString());
				holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_picture));
				holder.rl_picture.setVisibility(View.VISIBLE);
				holder.rl_voice.setVisibility(View.GONE);
				if (isCommint && position == mList.size() - 1){
					holder.iv_icon.setImageBitmap(bitmap_crop);
					isCommint=false;
				}else {
					// Any other image row loads from its link through showImage.show.
					showImage.show(mList.get(position).get("link").getAsString(),holder.iv_icon,false,true,0);
				}
				holder.iv_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping opens ImageActivity with the entry's link under "image".
						startActivity(new Intent(RecordingActivity.this, ImageActivity.class).putExtra("image",mList.get(position).get("link").getAsString()));
					}
				});
				holder.iv_icon.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
						builder.setMessage("删除信息？");
						builder.setPositiveButton("删除", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Removes the entry object at this position, refreshes the list
								// and saves the whole remaining list.
								mList.remove(mList.get(position));
								adapter.notifyDataSetChanged();
								CommitData(mList);
							}
						});
						builder.setNegativeButton("取消", new AlertDialog.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						return true;
					}
				});
				// 录音
			} else if (mList.get(position).get("type").getAsInt()==3){
				holder.tv_free.setVisibility(View.VISIBLE);
				holder.tv_time.setText(mList.get(position).get("time").getAsString());
				holder.iv_left_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.train_voice));
				holder.rl_picture.setVisibility(View.GONE);
				holder.rl_voice.setVisibility(View.VISIBLE);
				// The duration string has two forms. With a dot it is read as seconds and
				// truncated, for example 3.7 gives 3. Without one it is milliseconds, for example
				// 12500 gives 12.
				String durationAndroid = mList.get(position).get("duration").getAsString();
				int seconds;
				if (durationAndroid.contains(".")) {
					float v = Float.parseFloat(durationAndroid);
					System.out.println("时间："+v);
					seconds=(int) v;
				}else {
					long i = Long.parseLong(durationAndroid);
					System.out.println("时间："+i);
					seconds=(int) (i/1000);
				}
				holder.tv_voiceTime.setText(seconds + "s");
				// Bubble width grows with length in steps that flatten out. Under 5 s it is 160.
				// From 5 it is 160+10 per second above 5; from 10, 255+8; from 20, 327+6; from 30,
				// 372+5; from 40, 408+3; and from 50, 410+2 with no cap. Example: 12 s gives
				// 255+2*8=271, and 55 s gives 420.
				if (seconds < 5) {
					ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
					para.width = 160;
					holder.voice_length.setLayoutParams(para);
				}else {
					System.out.println("ahijian:"+seconds);
					if ((seconds<10 && seconds>5) ||seconds==5) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 160+(seconds-5)*10;
						holder.voice_length.setLayoutParams(para);
					}
					if (( seconds<20 && seconds>10) ||seconds==10) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 255+(seconds-10)*8;
						holder.voice_length.setLayoutParams(para);
					}
					if (( seconds<30 && seconds>20)||seconds==20) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 327+(seconds-20)*6;
						holder.voice_length.setLayoutParams(para);
					}
					if (( seconds<40 && seconds>30)||seconds==30) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 372+(seconds-30)*5;
						holder.voice_length.setLayoutParams(para);
					}
					if (( seconds<50 && seconds>40)||seconds==40) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 408+(seconds-40)*3;
						holder.voice_length.setLayoutParams(para);
					}
					if (( seconds>50)||seconds==50) {
						ViewGroup.LayoutParams para = holder.voice_length.getLayoutParams();
						para.width = 410+(seconds-50)*2;
						holder.voice_length.setLayoutParams(para);
					}
				}
				holder.voice_play.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
						builder.setMessage("删除信息？");
						builder.setPositiveButton("删除", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Same removal and save as for image rows, driven by a long press
								// on the voice bubble.
								mList.remove(mList.get(position));
								adapter.notifyDataSetChanged();
								CommitData(mList);
							}
						});
						builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						return true;
					}
				});
				// Toggles playback using isStart and the saved position. The same row while
				// playing stops. The same row while idle starts again. Another row while one plays
				// resets that row's animation through lmap, releases the player and starts this
				// one. Another row while idle starts fresh.
				holder.voice_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("istrue:"+isStart);
						// getInstance makes a new player if a previous stop or completion released
						// and nulled it.
						mPlayer=getInstance();
						/*	判断上一条语音是不是自己的*/
						if (position==sp.getInt("isStart", -1)) {/*同一条*/
							if (!isStart){               /*没在播放*/
								System.out.println("同一条不播放，这条播放");
								try {
									holder.animation_voice.setVisibility(View.VISIBLE);
									holder.default_voice.setVisibility(View.GONE);
									holder.animation_voice.setImageResource(R.drawable.voice_animation);
									AnimationDrawable animationDrawable=(AnimationDrawable)holder.animation_voice.getDrawable();
									animationDrawable.start();
									// An empty link returns here, before isStart is set and before
									// the player gets a source.
									if (TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
										return;
									}
									isStart=true;
									// 设置数据源
									mPlayer.setDataSource(mList.get(position).get("link").getAsString());
									// 准备,同步
									mPlayer.prepare();
									// 播放
									mPlayer.start();
									edit.putInt("isStart",position);
									edit.commit();
									// On completion the row's animation is reset and the player is
									// released and nulled, so the next click creates a new one.
									mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											System.out.println("自动播放完毕");
											isStart=false;
											holder.animation_voice.setVisibility(View.GONE);
											holder.default_voice.setVisibility(View.VISIBLE);
											mPlayer.stop();
											mPlayer.reset();
											mPlayer.release();
											mPlayer=null;
										}
									});
								} catch (IOException e) {
									e.printStackTrace();
									System.out.println("dsxcx:" + e);
								}
							}else {
								System.out.println("同一条播放，停止");
								isStart=false;
								holder.animation_voice.setVisibility(View.GONE);
								holder.default_voice.setVisibility(View.VISIBLE);
								mPlayer.stop();
								/*			重置,至空闲状态*/
								mPlayer.reset();
								mPlayer.release();
								mPlayer=null;
							}
						}else {/*不同条*/
							if (isStart){            /*前一条正在播放*/
								System.out.println("上一条播放，这条播放，上一条停止");
								// The previously started row is found through its saved position
								// in lmap.
								int position1 = sp.getInt("isStart",-1);
									View view1 = lmap.get(position1);
									ViewHolder holder2 = (ViewHolder) view1.getTag();
									holder2.animation_voice.setVisibility(View.GONE);
									holder2.default_voice.setVisibility(View.VISIBLE);
								mPlayer.stop();
								mPlayer.reset();
								mPlayer.release();
								mPlayer=null;
									try {
										mPlayer=getInstance();
										isStart=true;
										holder.animation_voice.setVisibility(View.VISIBLE);
										holder.default_voice.setVisibility(View.GONE);
										holder.animation_voice.setImageResource(R.drawable.voice_animation);
										AnimationDrawable animationDrawable=(AnimationDrawable)holder.animation_voice.getDrawable();
										animationDrawable.start();
										if (TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
											return;
										}
										// 设置数据源
										mPlayer.setDataSource(mList.get(position).get("link").getAsString());
										// 准备,同步
										mPlayer.prepare();
										// 播放
										mPlayer.start();
										edit.putInt("isStart",position);
										edit.commit();
										mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												System.out.println("自动播放完毕");
												isStart=false;
												holder.animation_voice.setVisibility(View.GONE);
												holder.default_voice.setVisibility(View.VISIBLE);

												mPlayer.stop();
												mPlayer.reset();
												mPlayer.release();
												mPlayer=null;
											}
										});
									} catch (IOException e) {
										e.printStackTrace();
									}
							}else {    /*前一条没播放*/
								System.out.println("全新播放");
								holder.animation_voice.setVisibility(View.VISIBLE);
								holder.default_voice.setVisibility(View.GONE);
								holder.animation_voice.setImageResource(R.drawable.voice_animation);
								AnimationDrawable animationDrawable=(AnimationDrawable)holder.animation_voice.getDrawable();
								animationDrawable.start();

								try {
									// The position is saved before the source is set, so this row
									// counts as last started even if prepare throws.
									if (mPlayer!=null && !TextUtils.isEmpty(mList.get(position).get("link").getAsString())) {
										isStart=true;
										edit.putInt("isStart",position);
										edit.commit();
										// 设置数据源
										mPlayer.setDataSource(mList.get(position).get("link").getAsString());
										// 准备,同步
										mPlayer.prepare();
										// 播放
										mPlayer.start();
										edit.putInt("isStart",position);
										edit.commit();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										System.out.println("自动播放完毕");
										isStart=false;
										holder.animation_voice.setVisibility(View.GONE);
										holder.default_voice.setVisibility(View.VISIBLE);

										mPlayer.stop();
										/*			重置,至空闲状态*/
										mPlayer.reset();
										mPlayer.release();
										mPlayer=null;
									}
								});
							}

						}

					}
				});
			}
		}
		/**
		 * Row widgets are looked up once at inflation and kept in the view's tag; setData touches
		 * only the ones getView assigns.
		 */
		class ViewHolder {
			public ImageView default_voice;
			public ImageView animation_voice;
			public TextView tv_voiceTime;
			public ImageView voice_length;
			public RelativeLayout voice_play;
			public ImageView iv_left_icon;
			public TextView tv_time;
			public TextView tv_free;
			public RelativeLayout rl_picture;
			public ImageView iv_icon;
			public ImageView iv_icon1;
			public ImageView pic_delect;
			public ImageView voice_delect;
			public RelativeLayout rl_voice;
		}

	}

	/**
	 * Unregisters the submit receiver and frees the timer, recorder and player. stop is wrapped
	 * because MediaRecorder.stop throws when recording never started or no audio was captured.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (mPlayer != null) {
			isStart = false;
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * For the back key, sends the same refresh broadcast as the left title button, then lets
	 * default handling close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent().setAction("Teach_course_Refresh");
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 所需权限
	 */
	private String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
	};
}
