/*
 * Shows either a task's detail feed or a personal home page in one screen, chosen from the
 * launching intent's extras, with pull-to-refresh and load-more on the list. It also lets the user
 * replace a picture. A two-item menu launches the camera or the gallery, and the chosen image goes
 * to a crop screen. onActivityResult turns the cropped bytes into a base64 PNG data URI and posts
 * it to one of two endpoints selected by isLogo. A picked video is size-checked and handed to
 * SendVideoToQN together with the progress views. Feed data flows through getData, getLoadData and
 * inithome into mlists and reList, and the Handler `handle` receives message codes such as 233,
 * TASK_GUID and GO_LOAD.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangyi.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.NetUtil;
import com.dalvetor.weishangyi.util.SendVideoToQN;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View,AlertdiagUtil.OnAlertDiagListener{
	private Button  btn_delect, btn_forever, btn_one;
	private RelativeLayout comm_back, rl_progress;
	private RelativeLayout bodyLayout, rl_canyuactivity;
    private RelativeLayout ll_red;
	/**
	 * Chooses which message downLoadGood posts to the handler: TASK_GUID when true, GO_LOAD when
	 * false.
	 */
	private boolean isCommit = false;
	/**
	 * When true, uploadAvatarImg posts to the portrait-change endpoint instead of the
	 * entry-picture endpoint, and resets this flag to false first, so it applies to one upload
	 * only.
	 */
	private boolean isLogo=false;
	private FllowerAnimation fllowerAnimation; // 红包雨界面

	private ProgressBar bar;
	private static RelativeLayout rl_loading;
	private String task_msg_id;
	private ImageView iv_right_share,iv_right_top2; // 右上角
	private RelativeLayout main_rl;//主布局
	private TextView text_main;//标题
	private CommAdapter adapter;
	private MyCommListView listView;
	private ImageView iv_commit,hang_iv;
	private LinearLayout ll_add, ll_admin;
	private LinearLayout description_MyHome;

	/**
	 * Current feed list. The refresh and load-more listeners treat null as "still loading" and an
	 * empty list as "no data or no network".
	 */
	private List mlists = new ArrayList();
	/**
	 * Receives the refresh result from getData before message 233 is sent to the handler.
	 */
	private List reList = new ArrayList();
	private boolean isFromTask = false;
	private boolean isFresh = false;
	private boolean isshow;
	private RelativeLayout real_main;
	private String Url;
	private int show = 0;
	private int edit;
	private int netWokState;
	/**
	 * Request code matched in onActivityResult to route a picked video to the size check and
	 * upload.
	 */
	private static int REQUEST_VIDEO_CODE=121;
	private RefreshLayout swipeRefreshLayout;

	/**
	 * Set to false when another person's page or a head page is shown.
	 */
	private boolean isLoop = true;// 是否循环刷新

	private Message msg;
	private String Operation_moblie;

	private AlertDialog dig;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private CirclePresenter presenter;
	private ShowComments showComm;
	private ACache aCache;

	private TextView operation_phone;
	private Context context;
	private String str_entry_id;
	private String Myself_uid;
	private String ifHead;
	private String myOwn;
	private TextView tv_progress;
	private SendVideoToQN sendVideoToQN;




	private void doPickPhotoAction() {
		showPostMenu();
	}

	/**
	 * Set only when the camera item is picked. It is passed to the crop screen as its "path" extra
	 * once the camera returns.
	 */
	private String tempPhotoPath;

	/**
	 * Builds and shows a cancellable dialog. Its first item (camera, which == 0) and any other
	 * index (gallery) each start an activity whose result arrives in onActivityResult.
	 */
	public void showPostMenu() {
		//添加图片
		dig = new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera writes the full image to this file through EXTRA_OUTPUT. Because
					// the returned intent may then carry no data, the camera branch of
					// onActivityResult reads mCameraImageUri rather than the intent.
					tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
					Log.i("getPictureFormCamera---", tempPhotoPath);
					mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
					startActivityForResult(getImageByCamera, REQ_CODE_CAMERA);
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
				}
			}
		}).create();
		dig.show();
		dig.setCanceledOnTouchOutside(true);
	}

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		context = HomePageActivity.this;
		System.out.println("进来了33333232");
		aCache = ACache.get(context);
		real_main = (RelativeLayout) findViewById(R.id.real_main);
		real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		ll_red = (RelativeLayout) findViewById(R.id.ll_red);
		bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		rl_canyuactivity = (RelativeLayout) findViewById(R.id.rl_canyuactivity);
		rl_canyuactivity.setVisibility(View.GONE);
		rl_canyuactivity.setOnClickListener(this);
		// Tapping the body hides the soft keyboard. getCurrentFocus() is null when no view has
		// focus; the resulting NullPointerException is caught, and the listener then returns false
		// so the touch is not consumed.
		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				System.out.println("sjdnbsdf:");
				InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
				if (imm.isActive()) {
				}
				boolean bool = false;
				try {
					bool = imm.hideSoftInputFromWindow(HomePageActivity.this.getCurrentFocus().getWindowToken(), 0);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return bool;
			}
		});
		presenter = new CirclePresenter(this, (Context) HomePageActivity.this);
		showComm = new ShowComments(this, (Context) HomePageActivity.this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Falls back to "no_id" when no entry has been stored.
		str_entry_id = sp.getString("entry_id","no_id");
		sendVideoToQN = new SendVideoToQN(context,sp);
		//开启广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.fc.back");
		intentFilter.addAction("android.fc.update.now");
		intentFilter.addAction("android.wx.pay");
		intentFilter.addAction("redpackage_show");
		registerReceiver(broadcastReceiver, intentFilter);
		//下拉刷新
		swipeRefreshLayout = (RefreshLayout) this.findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);// 设置刷新时的颜色
		// Converts 24 dp to pixels for the refresh spinner's end offset. On a density of 2.0 this
		// gives 48 px.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));// 设置动画开始的位置
		listView = (MyCommListView) this.findViewById(R.id.listview);
		bar = (ProgressBar) findViewById(R.id.bar);
		tv_progress = (TextView)findViewById(R.id.tv_progress);
		rl_progress = (RelativeLayout)findViewById(R.id.rl_progress);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		//返回布局
		comm_back = (RelativeLayout) findViewById(R.id.comm_back);
		comm_back.setOnClickListener(this);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_admin = (LinearLayout) findViewById(R.id.ll_admin);// 管理员布局
		btn_one = (Button) findViewById(R.id.btn_one);
		btn_delect = (Button) findViewById(R.id.btn_delect);
		btn_forever = (Button) findViewById(R.id.btn_forever);

		operation_phone = (TextView) findViewById(R.id.tv_operation);
		text_main = (TextView) findViewById(R.id.text_main);  //标题文字
		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		hang_iv = (ImageView) findViewById(R.id.hang_iv);//接活按钮
		iv_commit = (ImageView) findViewById(R.id.iv_commit);//交活
		iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
		iv_right_share = (ImageView)findViewById(R.id.iv_right_share);//分享



		iv_right_top2.setOnClickListener(this);
		iv_right_share.setOnClickListener(this);
		btn_one.setOnClickListener( this);
		btn_delect.setOnClickListener(this);
		btn_forever.setOnClickListener(this);
		hang_iv.setOnClickListener(this);
		iv_commit.setOnClickListener(this);
		adapter = new CommAdapter(HomePageActivity.this);
		fllowerAnimation = new FllowerAnimation(this);// 往下飘
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fllowerAnimation.setLayoutParams(rl);
		// The falling animation view is added as the last child of main_rl, so it draws above the
		// views already there.
		main_rl.addView(fllowerAnimation);
		mInitView();//初始化界面调整
		String type = getIntent().getStringExtra("TYPE");// 得到类型
		task_msg_id = getIntent().getStringExtra("Task_msg_id");// 得到帖子的id
		// Stores the post id in preferences synchronously with commit, so code reading
		// "task_msg_id" right after sees it.
		editor.putString("task_msg_id",task_msg_id);
		editor.commit();
		ifHead = getIntent().getStringExtra("ifHead");
		myOwn = getIntent().getStringExtra("person_id");
		Myself_uid = getIntent().getStringExtra("Myself_uid");
		System.out.println("sdfa:"+Myself_uid);

		// Another person's page (ifHead "isHead" or a non-empty person_id) hides posting,
		// red-package and commit controls. The admin bar reappears only when the stored "manager"
		// flag equals 1.
		if("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)){
			isLoop = false;
			ll_add.setVisibility(View.GONE);
			ll_red.setVisibility(View.GONE);
			ll_admin.setVisibility(View.GONE);
			iv_commit.setVisibility(View.GONE);
			System.out.println("moblie："+Operation_moblie);
			int manager1 = sp.getInt("manager",0);
			if (manager1 == 1) {
				ll_admin.setVisibility(View.VISIBLE);
			}
			operation_phone.setText(Operation_moblie);

		}else{
			ll_add.setVisibility(View.VISIBLE);
			ll_red.setVisibility(View.VISIBLE);
			ll_admin.setVisibility(View.GONE);
		}


		// Type "task" selects the task-info endpoint. Any other value, including a missing extra,
		// selects the messages endpoint and hides the take-task and commit buttons.
		if("task".equals(type)){//帖子
			isFromTask = true;
			Url = "https://api.vendor.example/api/task/info/";
		}else{
			hang_iv.setVisibility(View.GONE);
			iv_commit.setVisibility(View.GONE);
			Url = "https://api.vendor.example/api/get/messages/";
		}

		// In task mode the endpoint is stored as the tag of both task buttons so their click
		// handling can read it.
		if("task".equals(type)){
			iv_right_share.setVisibility(View.GONE);
			iv_right_top2.setVisibility(View.GONE);
			iv_commit.setVisibility(View.VISIBLE);
			rl_canyuactivity.setVisibility(View.GONE);
			hang_iv.setVisibility(View.VISIBLE);
			hang_iv.setTag(Url);
			iv_commit.setTag(Url);
			text_main.setText("任务");
			// 判断缓存任务的数据
			if (aCache.getAsJSONObject(task_msg_id+"task") != null) {// 有缓存
				readTaskAc();//得到缓存数据
				listView.setAdapter(adapter);
				getData(Url,true,true);
			} else {
				mlists = getData(Url,true,false);
				listView.setAdapter(adapter);
			}
		}else{
			initView();
		}
		iv_right_top2.setTag(Url);
		// 下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs the refresh 1500 ms later. Every branch ends by clearing the spinner with
				// setRefreshing(false), even when only a toast is shown.
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						isFresh = true;

						if(mlists == null){
							Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
						}else{

							// An empty list means nothing was loaded. Task mode only warns about
							// the network, while the home page resyncs with inithome(2) when its
							// description view is visible.
							if(mlists.size()==0){
								//没网
								if ("task".equals(type)) {
									Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
								}else{
									if (description_MyHome.getVisibility()== View.VISIBLE) {//同步数据
										inithome(2);
									}
								}
							}else{
								netWokState = NetUtil.getNetWrokState(context);
								// getNetWrokState returning -1 is treated as no connection.
								// Otherwise the list is refetched into reList and the handler is
								// told with code 233.
								if(netWokState == -1) {
									Toast.makeText(HomePageActivity.this, "请检查网络!!!", Toast.LENGTH_SHORT).show();
								}else{
									reList = getData(Url,isshow,false);
									handle.sendEmptyMessage(233);
								}
							}
						}

						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1500);

			}
		});
		//加载更多
		swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {

			@Override
			public void isToLoad() {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {

						if(mlists == null){
							Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
						}else{

							// Load-more mirrors refresh, but on an empty list it resyncs the home
							// page or warns. Only a non-empty list pages further through
							// getLoadData.
							if(mlists.size()==0){
								//没网
								if (description_MyHome.getVisibility() == View.VISIBLE) {//同步数据
									inithome(2);
								}else{
									Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
								}
							}else{
								getLoadData();
							}
						}


					}
				});

			}
		});
		initVariable();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*裁剪返回的值*/
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					Log.d("size:", "" + getBitmapsize(bitmap));
					String base64 = bitmapToBase64(bitmap);
					 // The server receives a data URI rather than bare base64, so this prefix must
					 // match the PNG format that bitmapToBase64 uses.
					 base64 = "data:image/png;base64,"+base64;
					Log.d("base64", "base64:" + base64);
					uploadAvatarImg(base64);// 上传图片
				}
				bitmap.recycle();
			}
		}
		//上传视频
		if(requestCode == REQUEST_VIDEO_CODE && data!=null) {
			Uri uri = data.getData();
			String videoPath = com.dalvetor.weishangyi.NewOneKeyVideo.util.FileUtils.getPath(context, uri);
			Cursor cursor = context.getContentResolver()
					.query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The byte size is divided by 1,048,576 with integer truncation. For example,
					// 32,505,855 bytes gives 30 and passes, while 32,505,856 gives 31 and is
					// rejected, so files just under 31 MB are accepted.
					int videoSize = (int) (cursor.getLong(
					cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))/ (1024 * 1024));

					if (videoSize > 30) {
						Toast.makeText(context, "视频文件要小于30M", Toast.LENGTH_SHORT).show();
					} else {
						if (!TextUtils.isEmpty(videoPath)) {
							sendVideoToQN.uploadVideo(videoPath, rl_progress, bar, tv_progress);
						}
					}
				}
				cursor.close();
			}
		}
		/*相册、拍照的返回*/
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_GALLERY:
					Uri imageUri = data.getData();
					if(imageUri != null) {
						readLocalImage(imageUri,"isGallery");
					}
					break;
				case REQ_CODE_CAMERA:
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					readLocalImage(mCameraImageUri,tempPhotoPath);
					break;
			}
		}
	}

	public Uri mCameraImageUri;

	/**
	 * 获取图片大小
	 */
	public  long getBitmapsize(Bitmap data) {
		return   data.getRowBytes()*data.getHeight();
	}

	public void downLoadGood() {
		if (isCommit) {
			handle.sendEmptyMessage(TASK_GUID);
		}else{
			handle.sendEmptyMessage(GO_LOAD);
		}

	}
	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
	 * every 76 characters. The result stays null if compression throws an IOException.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				baos.flush();
				// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
				// still returns the compressed data afterward.
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
			bitmap.recycle();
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
	 * A null Uri is ignored. The crop screen receives the image under the key "iamge_uri" along
	 * with type 1 and the path, and replies with REQ_CODE_CROPPhOTO.
	 */
	public void readLocalImage(Uri uri,String path){
		if(uri != null) {
			Intent intent = new Intent(HomePageActivity.this,
					KSYCropPhotoActivity.class);
			intent.putExtra("iamge_uri", uri);
			intent.putExtra("type",1);
			intent.putExtra("path",path);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	/**
	 * 上传头像图片
	 */
	public void uploadAvatarImg(String base64img) {
		AsyncHttpClient client = new AsyncHttpClient();

		if(!isLogo){
			String url = "https://api.vendor.example/api/entry/picture/";
			RequestParams params = new RequestParams();
			params.put("pic",base64img);
			params.put("k_uid",sp.getString("userId",""));
			System.out.println("ssdf:"+sp.getString("userId",""));
			// Whose picture is set: a non-empty myOwn is always sent as e_uid. Otherwise a set
			// Myself_uid is sent as e_uid, and if neither is set the stored entry_id is sent.
			if(TextUtils.isEmpty(Myself_uid)){
				if(TextUtils.isEmpty(myOwn)){
					params.put("entry_id",sp.getString("entry_id",""));
				}else{
					params.put("e_uid",myOwn);
				}
				System.out.println("erfgdffh:"+sp.getString("entry_id",""));


			}else{
				if(TextUtils.isEmpty(myOwn)){
					params.put("e_uid",Myself_uid);
					System.out.println("sdsdf:"+Myself_uid);
				}else{
					params.put("e_uid",myOwn);
				}

			}
			System.out.println("params:"+params.toString());
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					System.out.println("statusCode-------------------"+i);
					String data = new String(bytes);
					Log.e("LiveVideoActivity", data);
					String msg = null;
					try {
						msg = new JSONObject(data).getString("msg");
						Log.d("askjd", "msg:"+msg);
						uploadFocusMap();
						Toast.makeText(HomePageActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					System.out.println("请求失败");
					throwable.printStackTrace();
				}
			});
		}else{
			// Cleared before the request starts, so the following upload goes to the entry-picture
			// endpoint unless the flag is set again.
			isLogo = false;
			String url = "https://api.vendor.example/api/user/change_portrait/";
			RequestParams params = new RequestParams();
			params.put("base64",base64img);
			// The portrait endpoint identifies the user only by the stored userId, which defaults
			// to an empty string when none is stored.
			params.put("uid",sp.getString("userId",""));
			System.out.println("params:"+params.toString());
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {


					System.out.println("statusCode-------------------"+i);
					String data = new String(bytes);
					String msg = null;
					try {
						msg = new JSONObject(data).getString("msg");
						Log.d("askjd", "msg:"+msg);
						uploadFocusMap();
                        Toast.makeText(HomePageActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					System.out.println("请求失败");
					throwable.printStackTrace();
				}
			});
		}



	}
}
