/*
 * Drives a personal-center screen: a list whose header shows the avatar, an editable nickname, the
 * mobile number and a VIP badge, whose footer shows one image, and whose rows are server-supplied
 * menu entries split into two groups by a disabled spacer row, with optional ad banners above.
 * onCreate starts two independent requests: sideItem for the app-wide config, which holds the ads,
 * and initdata for the user profile, which process turns into the header and list. Either reply
 * may come first, so the oem_ad and mAdapter fields are shared between them and whichever arrives
 * second adds the banners. Changing the avatar runs camera or gallery, then a crop activity, then
 * a Base64 upload, then a profile reload. Most results are also written to the default
 * SharedPreferences.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ChangeName;
import com.dalvetor.weishangdaren.bean.PersonCenterBean;
import com.dalvetor.weishangdaren.bean.PersonCenterBean.Msg;
import com.dalvetor.weishangdaren.bean.PersonCenterBean.Right;
import com.dalvetor.weishangdaren.bean.PersonCenterBean.Sides;
import com.dalvetor.weishangdaren.bean.SideMenu;
import com.dalvetor.weishangdaren.bean.SideMenu.Msg.AD;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.helpDialog.GoodsCommentDialog;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicReviewActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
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

/**
 * Dialogs and intents below use a `context` field that is not declared in this class, so it is
 * inherited from BaseActivity.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * View type of the single spacer row that MyAdapter places between the top and bottom menu
	 * groups; that row is disabled for clicks.
	 */
	private static final int SPECIAL_ITEM = 1;
	/**
	 * View type of every real menu row, each backed by one Sides entry.
	 */
	private static final int ORDINARY_ITEM = 0;
	private ListView lv_list;
	private RelativeLayout exit,back;
	private EditText tv_name;//昵称
	private TextView tv_moblie;//手机号
	private ImageView iv_head,iv_bottom,iv_blurred;//个人头像
	private RelativeLayout top_layout_home,rl_cilck,rl_mypager;
	private String userId;
	private String mobile;
	private List<Sides> sidesList;
	private MyAdapter adapter;
	private ImageView Tv_exit;
	private ImageView myback,im_vip;
	private String original_url;
	private ACache mCache;
	private int width;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
	/**
	 * mtopList holds the Sides with type 1 and mBotoomList all the others; process rebuilds both
	 * on each profile reply and MyAdapter reads them through these fields.
	 */
	private ArrayList mList,mtopList,mBotoomList;
	/**
	 * Set only on the first profile reply; sideItem tests it for non-null to learn that the list
	 * is built before it adds ad banners.
	 */
	private MyAdapter mAdapter;
	private LinearLayout ll_ad;
	/**
	 * Ad entries from the config reply; null until sideItem succeeds, and process checks it to
	 * decide whether banners can be shown yet.
	 */
	private List<AD> oem_ad;
	/**
	 * True for the profile load from onCreate, which builds the adapter, the click listener and
	 * the banners; uploadAvatarImg sets it to false before reloading so those one-time steps are
	 * skipped.
	 */
	private boolean isFirst;
	/**
	 * Holds the current nickname watcher so each tap on the edit area removes the previous one
	 * instead of stacking another.
	 */
	private TextWatcher nameWatcher;
	private ArrayList urlList = new ArrayList<>();
	private int is_member = 0;
	private int top_ad_edit = 0;
	private int bottom_ad_edit = 0;
	private int article_edit = 0;
	private int can_paste_link = 0;
	/**
	 * Base address that every endpoint path in this class is appended to.
	 */
	private String api = "https://api.appserver.example";
	/**
	 * 拍照的文件保存地址
	 */
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";

	/**
	 * 拍照上传
	 */
	public static final int REQ_CODE_CAMERA = 203;

	/**
	 * 选择图片
	 */
	public static final int REQ_CODE_GALLERY = 201;

	/**
	 * 裁剪图片
	 */
	public static final int REQ_CODE_CROPPhOTO = 204;
	private static final int WEB_SKIP = 11;
	/**
	 * 刷新顶部广告
	 */
	private static final int TOP_UPDATE = 15;
	/** 拍照文件路径 */
	private String tempPhotoPath;
	private Bitmap image;
	/** 拍照上传图片的uri */
	public Uri mCameraImageUri;
	/** 图片的Uri */
	public final static String IMAGE_URI = "iamge_uri";
	/**
	 * URL list from the config reply, also passed on to MyApplication.
	 */
	public ArrayList<String> whiteUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pager);
		// Disk cache in which getTopAd keeps the last top-ad reply under the key "TopAdList".
		mCache = ACache.get(this);
		ll_ad= (LinearLayout) findViewById(R.id.ll_ad);
		exit= (RelativeLayout) findViewById(R.id.exit);
		back= (RelativeLayout) findViewById(R.id.rl_back);
		top_layout_home= (RelativeLayout) findViewById(R.id.top_layout_home);
		top_layout_home.setBackgroundColor(getResources().getColor(R.color.index_top_color));
		// Callbacks below reuse this one editor, and each batch of writes ends with commit().
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Started before the views are looked up; its callback reaches views only through
		// showOemAd, which it runs only once mAdapter is set, and that happens after initview.
		sideItem();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before initdata and setname, which both use the header and footer views looked
		// up here.
		initview();
		isFirst=true;
		// The profile is fetched only when a user id is stored; without one the header stays empty
		// and the list gets no adapter.
		if(!sp.getString("userId","").equals("")){
			userId = sp.getString("userId", "");
			initdata(isFirst);//初始化数据
		}
		// The VIP badge follows the stored "isPay" value: 1 shows it, and any other value or a
		// missing key hides it.
		if(sp.getInt("isPay",0)==1){
			im_vip.setVisibility(View.VISIBLE);
		}else {
			im_vip.setVisibility(View.GONE);
		}
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});


		setname();//设置姓名
		exit.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Handles the back bar and the logout button registered in onCreate; logout asks first, and
	 * only the positive button calls Common.exit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_back:
			finish();
			break;
			case R.id.exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(context); //先得到构造器
			builder.setMessage("确认退出当前账号吗？"); //设置内容
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					com.dalvetor.weishangdaren.util.Common.exit(context,HomeActivity.this);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();//显示对话框
			break;
		}
	}

	/**
	 * 上传头像
	 */
	private void doPickPhotoAction() {
		showPostMenus();
	}

	/**
	 * 上传头像选择框
	 */
	public void showPostMenus() {
		// Item 0 of the menu opens the camera and item 1 the gallery.
		final AlertDialog dig = new AlertDialog.Builder(HomeActivity.this)
				.setItems(new String[] { "拍照", "相册" },
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (which == 0) {// 拍照
									// The output path and Uri are kept in fields because
									// onActivityResult reads them from there when the camera
									// returns, not from the result intent.
									Intent cameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 获取保存地址
									tempPhotoPath = FileUtils.DCIMCamera_PATH+
											FileUtils.getNewFileName() + ".jpg";
									Log.i("getPictureFormCamera---", tempPhotoPath);
									// 设置拍摄照片的保存地址
									mCameraImageUri = PhotoUtils.cameraUri(HomeActivity.this, new File(tempPhotoPath));
									// EXTRA_OUTPUT tells the camera app to write the photo to the
									// Uri that PhotoUtils.cameraUri built from the temp file.
									cameraIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											mCameraImageUri);
									Log.d("IMG", "mCameraImageUri:"
											+ mCameraImageUri);
									startActivityForResult(cameraIntent,REQ_CODE_CAMERA);

								} else {// 相册
									Intent galleryIntent = new Intent();
									galleryIntent.setType("image/*"); // 开启Pictures画面Type设定为image
									galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
									Intent wrapperIntent = Intent
											.createChooser(
													galleryIntent, "选择照片");
									startActivityForResult(wrapperIntent,
											REQ_CODE_GALLERY);
								}
							}
						}).create();
		dig.show();
		dig.setCanceledOnTouchOutside(true);
	}
	/**
	 * Avatar flow in three steps: a camera or gallery result goes to readLocalImage, which starts
	 * the crop activity, and the crop result is handled at the top of this method.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop result is handled whatever the resultCode: any returned intent holding a
		// "bitmap" byte array is decoded, PNG-encoded, given a data URI prefix and uploaded.
		if(requestCode==REQ_CODE_CROPPhOTO && data != null){
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] bis = data.getByteArrayExtra("bitmap");
			if (bis != null) {
				Bitmap bm = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				if (bm != null) {
					Log.d("size:", getBitmapsize(bm) + "");
					String base64 = bitmapToBase64(bm);
					base64 = "data:image/png;base64,"+base64;
					Log.d("base64", "base64:" + base64);
					uploadAvatarImg(base64);
					bm.recycle();
				}
			}
		}
		// The other request codes act only on RESULT_OK, so cancelling the camera or gallery
		// leaves everything unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_GALLERY:// 相册
					// The gallery passes the literal "isGallery" as the path, while the camera
					// passes the temp file path, so the crop activity can tell the two sources
					// apart.
					final Uri uri = data.getData();
					if(uri!=null){
						readLocalImage(uri,"isGallery");
					}
					break;
				case REQ_CODE_CAMERA:// 相机
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					// Both the Uri and the path come from the fields set before the camera was
					// started.
					readLocalImage(mCameraImageUri,tempPhotoPath);
					break;
				case WEB_SKIP:
					String flag = data.getExtras().getString("flag");
					if (flag.equals("true")) {
					}
					break;
				case TOP_UPDATE:
					getTopAd();
					break;
			}
		}

	}
	/**
	 * Fetches the top ad for userId and shows it in the top_ads image, with top_ad_default as the
	 * placeholder; the ad id is stored in MyApplication. Failures and JSON errors are only
	 * printed.
	 */
	public   void getTopAd(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api +"/api/user/top_ad/";
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				try {
					JSONObject object = new JSONObject(data);
					// The raw reply replaces the cached copy before the status is checked, so
					// replies that are not 200 are cached too.
					mCache.remove("TopAdList");
					mCache.put("TopAdList", object);
					if(object.getInt("status")==200){
						// "msg" carries a JSON object as a string, so it is parsed a second time.
						String msg = new String(object.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						ImageView top = (ImageView) findViewById(R.id.top_ads);
						String top_ad_id = object2.getString("ad_id");
						Log.i("top_ad_id----", top_ad_id);
						MyApplication.getInstance().setTop_ad_id(top_ad_id);
						String top_url=null;
						// An image path that contains "http" is used as given; any other is
						// appended to original_url, so "/img/a.png" becomes original_url followed
						// by "/img/a.png".
						if(object2.getString("ad_img").contains("http")){
							top_url = ""+object2.get("ad_img");
						}else{
							top_url = original_url+object2.getString("ad_img");
						}
						showImage.show(top_url, top, false, true, R.drawable.top_ad_default);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}
	/**
	 * 上传图片
	 * @param base64img
	 */
	public void uploadAvatarImg(String base64img){
		// Posts the data URI with the uid read fresh from preferences; replies other than 200 and
		// network failures are only logged.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api +"/api/user/change_portrait/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		userId = sp.getString("userId", "");
		params.put("uid",userId );
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					// On success "msg" is taken as the new portrait URL: it is saved under
					// "portrait", shown in the header, and the profile is reloaded.
					if(status==200){
						String msg = jsonObject.getString("msg");
						Log.d("LiveVideoActivity", "msg:"+msg);
						editor.putString("portrait",msg);
						editor.commit();
						Toast.makeText(HomeActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
						showImage.show(msg, iv_head,true, true, 0);
						// A reload with false refreshes the header and lists but does not build a
						// second adapter or add the banners again.
						isFirst=false;
						initdata(isFirst);//初始化数据
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
	 * 读取并裁剪图片
	 * @param uri
	 * @param path
	 */
	public void readLocalImage(Uri uri, String path) {
		// Sends the image to KSYCropPhotoActivity with type 1 and the path; its answer comes back
		// to onActivityResult as REQ_CODE_CROPPhOTO. A null uri does nothing.
		if (null != uri) {

			Intent intent = new Intent(HomeActivity.this,
					KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 1);
			intent.putExtra("path", path);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}
	/**
	 * bitmap转base64，转换后回收bitmap
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Encodes losslessly as PNG, since PNG ignores the quality value, then as Base64.DEFAULT,
		// which breaks lines every 76 characters. The bitmap is recycled here, so the caller must
		// not draw it afterwards.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes.
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

			}
			bitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on the normal path as well; a second close of the in-memory stream changes
			// nothing.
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
	 * 获取bitmap的大小
	 * @param bitmap
	 * @return
	 */
	public long getBitmapsize(Bitmap bitmap) {
		// Byte size as row stride times height; a 100×50 ARGB_8888 bitmap has 400 bytes per row,
		// giving 400 × 50 = 20000. Only used for logging.
		return  bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Because a header view is added, every ListView position is one higher than the matching
	 * adapter position; the item click handler in process takes this into account.
	 */
	private void initview(){
		lv_list= (ListView) findViewById(R.id.lv_list);
		View headview = View.inflate(this, R.layout.layout_mypager_header, null);
		lv_list.addHeaderView(headview);
		tv_name= (EditText) headview.findViewById(R.id.name);
		rl_mypager= (RelativeLayout) headview.findViewById(R.id.userInfo);
		tv_moblie= (TextView) headview.findViewById(R.id.mobile);
		iv_head= (ImageView) headview.findViewById(R.id.head);
		im_vip= (ImageView) headview.findViewById(R.id.im_vip);
		rl_cilck= (RelativeLayout) headview.findViewById(R.id.rl_click);
		iv_blurred= (ImageView) headview.findViewById(R.id.blurred_image);
		myback= (ImageView) headview.findViewById(R.id.my_back);
		View footview=View.inflate(this, R.layout.layout_mypager_foot, null);
		footview.setFocusable(false);
		footview.setEnabled(false);
		footview.clearFocus();
		// Added as not selectable so a tap on the footer is not delivered as an item click.
		lv_list.addFooterView(footview, null, false);
		iv_bottom=(ImageView)footview.findViewById(R.id.icon_bottom);
	}

	/**
	 * 设置名字的编辑
	 */
	private void setname(){
		// A tap on the rl_click area makes the nickname field editable, puts the cursor at the end
		// and opens the keyboard; the watcher it installs has empty callbacks.
		rl_cilck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("可以触发点击");
				TextWatcher mTextWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				// The previous watcher is removed first so repeated taps leave only one attached.
				tv_name.removeTextChangedListener(nameWatcher);
				nameWatcher = mTextWatcher;
				tv_name.addTextChangedListener(nameWatcher);
				tv_name.setSelection(tv_name.length());
				tv_name.setEnabled(true);
				tv_name.setCursorVisible(true);
				tv_name.setFocusable(true);
				tv_name.requestFocus();
				tv_name.setFocusableInTouchMode(true);
				// 使系统自动弹出输入法
				InputMethodManager inputManager = (InputMethodManager) tv_name.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tv_name, 0);
				// Done sends the text and the stored mobile to changeName and locks the field
				// again; returning false keeps the default handling of the action.
				tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						switch(actionId){
							case EditorInfo.IME_ACTION_DONE:
								String changeName = tv_name.getText().toString();
								changeName(changeName, mobile);
								tv_name.setCursorVisible(false);
								tv_name.setEnabled(false);
								break;
						}
						return false;
					}
				});
			}
		});
		// Touching the user-info area ends editing and hides the keyboard; the touch is consumed
		// only when the keyboard was actually hidden.
		rl_mypager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean hideSoftInputFromWindow = false;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// imm.isActive() is true while any view is connected to the input method, so the
				// name is sent on any touch-down during that time, even if unchanged.
				if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
					tv_name.setCursorVisible(false);
					tv_name.setEnabled(false);
					String changeName = tv_name.getText().toString();
					changeName(changeName, mobile);
				}
				// getCurrentFocus() can return null when nothing has focus; that
				// NullPointerException is caught and the method returns false.
				try {
					hideSoftInputFromWindow = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return hideSoftInputFromWindow;
			}
		});
	}
	/**
	 * 刷新个人信息
	 * @param isfirst
	 */
	private void initdata(final boolean isfirst) {
		// Dims the blurred header background, which shows the same portrait as the avatar.
		iv_blurred.setAlpha(0.7f);
		original_url = MyApplication.getInstance().getUrl();
		// The uid is read from preferences again rather than from the field.
		String uid=sp.getString("userId", "");
		String mark = MyApplication.getInstance().getMark();
		String version = NetWorkUtil.getVersionName(this);
		int code = NetWorkUtil.getVersionCode(this);
		String url=api+"/api/new/user/info/";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("mark", mark);
		params.put("version",version);
		params.put("code",code);
		// Sends the uid, the app mark, the version name and code, and os 2 to the user-info
		// endpoint, and passes the reply text with the flag to process; failures are only printed.
		params.put("os",2);
		HttpUtil.post(url,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				System.out.println("个人中心数据data："+data);
				process(data, isfirst);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				System.out.println("访问失败原因："+throwable);
			}
		});
	}

	/**
	 * 处理数据
	 * @param data
	 * @param isfirst
	 */
	public void process(String data,boolean isfirst) {
		Gson gson = new Gson();
		// mobile is kept in its field because changeName sends it with the new nickname.
		PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
		Msg msg = personCenterBean.msg;
		Right right = personCenterBean.right;
		mobile = msg.mobile;
		String name = msg.name;
		String  bottom_wm = msg.bottom_wm;
		System.out.println("bottom"+bottom_wm);
		String  portrait = msg.portrait;
		// This local editor shadows the field of the same name; both write to the same
		// preferences.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mobile",mobile);
		editor.putString("userName",msg.name);
		editor.commit();

		// On the first load, if the config reply has not arrived yet, the ad area is hidden and a
		// slow-network toast appears; sideItem adds the banners later, since mAdapter is set by
		// then.
		if(isfirst){
			if(oem_ad!=null){
				showOemAd();
			}else {
				ll_ad.setVisibility(View.GONE);
				Toast.makeText(this,"网络缓慢...",Toast.LENGTH_SHORT).show();
			}
		}
		//显示图片
		showImage.show(bottom_wm, iv_bottom, false, false, 0);
		showImage.show(portrait, iv_head, false, false, 0);
		showImage.show(portrait, iv_blurred, false, false, 0);
		tv_name.setText(name);
		tv_moblie.setText(mobile);
		sidesList = personCenterBean.sides;
		mtopList=new ArrayList<>();
		mBotoomList=new ArrayList<>();
		// Splits the entries by type; for types [1,2,1,3] the top list gets the 1st and 3rd and
		// the bottom list the 2nd and 4th, so rows 0–1 are top, row 2 is the spacer and rows 3–4
		// are bottom.
		for (int i=0;i<sidesList.size();i++){
			Sides sides=sidesList.get(i);
			if(sides.type==1)
				mtopList.add(sides);
			else mBotoomList.add(sides);
		}
		// Later reloads skip this block; the existing adapter reads the new lists through the
		// fields.
		if(isfirst){
			mAdapter = new MyAdapter();
			lv_list.setAdapter(mAdapter);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header, so adapter index = position − 1; the spacer cannot
					// be clicked because isEnabled returns false for it.
					if (position < 1)
						return;
					Sides Itemsilde =mAdapter.getItem(position-1);
					String link = Itemsilde.link;
					// A link without "http" is treated as relative to original_url, the same way
					// as the top-ad image.
					if(!link.contains("http")){
						link = original_url+link;
					}
					// Links are routed by substring and the first match wins; anything not matched
					// opens in the web view.
					if(link.contains("/good/guide/")){//如果此条为会员好评引导
						GoodsCommentDialog goodsCommentDialog=new GoodsCommentDialog(context);
						goodsCommentDialog.show();
					}else if(link.contains("/own/active/message/")){
						String Myself_uid = sp.getString("userId", "");
						editor.putString("Myself_uid",Myself_uid);
						editor.commit();
						Intent intent =new Intent(context, HomePageActivity.class);
						intent.putExtra("TYPE","Myself");
						intent.putExtra("ifHead","isHead");//是否带头像，不带为isNotHead
						startActivity(intent);
					}else if(link.contains("/topic/review/")){
						startActivity(new Intent(context,TopicReviewActivity.class));
					}else if(link.contains("/onlive/listen/")){ //主播回放
						// The room mark starts 14 characters after the index of "/listen", that is
						// 7 characters past "/listen/" plus the slash; for
						// ".../onlive/listen/abcdef99" it is "99". This screen closes after the
						// live screen is started.
						int begin_index=link.indexOf("/listen");
						int end_index=link.length();
						String room_mark=link.substring(begin_index+14,end_index);
						new LiveUtil(context,HomeActivity.this).startIntoLiveActivity(room_mark,true);
						finish();
					}else if(link.contains("/onlive/watch/")){//正在直播不回放
						// Same scheme with "/watch" and an offset of 13;
						// ".../onlive/watch/abcdef77" yields "77", and replay is turned off.
						int begin_index=link.indexOf("/watch");
						int end_index=link.length();
						String room_mark=link.substring(begin_index+13,end_index);
						new LiveUtil(context,HomeActivity.this).startIntoLiveActivity(room_mark,false);
						finish();
					}else {//跳转h5页面
						Intent intent = new Intent(HomeActivity.this,
								KSYCoreWebViewActivity.class);
						intent.putExtra("posturl", link);
						System.out.println("跳转url："+link);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * 显示广告（oem_ad）
	 */
	private void showOemAd() {
		// Banners are added to ll_ad one after another; existing children are not removed first.
		for (int u=0;u<oem_ad.size();u++){
			String icon =oem_ad.get(u).icon;
			final String link =oem_ad.get(u).link;
			// An ad with an empty link adds no view, and the area is hidden only while it has no
			// banners at all.
			if(!TextUtils.isEmpty(link)){
				ll_ad.setVisibility(View.VISIBLE);
				ImageView moveImageView = new ImageView(getBaseContext());
				moveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				System.out.println("屏幕宽度："+width);
				// Each banner fills the width and is one fifth of the screen width tall, so a 1080
				// px wide screen gives 216 px.
				moveImageView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, width/5));
				showImage.show(icon, moveImageView, false, false, 0);
				ll_ad.addView(moveImageView);
				moveImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(HomeActivity.this, KSYCoreWebViewActivity.class);
						intent.putExtra("posturl",link);
						System.out.println("link:"+link);
						startActivity(intent);
					}
				});
			}else if (ll_ad.getChildCount() == 0) {
				ll_ad.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Rows are the top entries, then one spacer, then the bottom entries; with 2 top and 3 bottom
	 * the count is 6, and position 4 maps to bottom index 4 − 2 − 1 = 1.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The +1 is the spacer, which is present even when both lists are empty.
			return mBotoomList.size()+mtopList.size()+1;
		}

		@Override
		public Sides getItem(int position) {
			Sides sides=null;
			if(position==mtopList.size())
				return null;
			if (position<mtopList.size())
				sides=(Sides) mtopList.get(position);
			else sides=(Sides) mBotoomList.get(position-mtopList.size()-1);
			return sides;
		}

		@Override
		public long getItemId(int position) {
			System.out.println("position:"+position);
			return position;
		}
		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled spacer views and menu-row views from being handed to
			// the wrong kind of row.
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			if(position==mtopList.size())
				return SPECIAL_ITEM;
			else return ORDINARY_ITEM;
		}
		@Override
		public boolean isEnabled(int position) {
			// Marks the spacer as not enabled, so the ListView neither highlights it nor delivers
			// clicks for it.
			boolean isEnabled = true;
			int Itemtype = getItemViewType(position);
			switch(Itemtype){
				case SPECIAL_ITEM:
					isEnabled = false;
					break;
				default:
					break;
			}
			return isEnabled;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int Itemtype = getItemViewType(position);
			switch (Itemtype) {
				case ORDINARY_ITEM:
					ViewHolder Viewholder;
					// A new row inflates the layout once and stores its child views in a
					// ViewHolder tag; a recycled row reuses them.
					if(convertView == null){
						convertView = View.inflate(HomeActivity.this, R.layout.layout_mypager_list, null);
						Viewholder = new ViewHolder();
						Viewholder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left_icon);
						Viewholder.iv_right = (ImageView) convertView.findViewById(R.id.iv_rigth_icon);
						Viewholder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
						convertView.setTag(Viewholder);
					}else{
						Viewholder= (ViewHolder) convertView.getTag();
					}
					Sides mysides=getItem(position);
					//初始化数据
					System.out.println("name11:"+mysides.name);
					Viewholder.tv_item.setText(mysides.name);
					String url = mysides.icon;
					showImage.show(url, Viewholder.iv_left, false, false, 0);
					showImage.show(mysides.r_icon, Viewholder.iv_right, false, false, 0);
					Viewholder.iv_right.setVisibility(View.VISIBLE);
					break;
				case SPECIAL_ITEM:
					if(convertView == null){
						convertView = View.inflate(HomeActivity.this, R.layout.layout_mypager_nulllist, null);
					}
					break;
			}
			return convertView;
		}
	}

	/**
	 * 用户设置用户昵称
	 */
	public void changeName(String changeName, String phone) {
		// Sends the new name with the mobile number rather than the uid; only a 200 reply puts the
		// returned name into the field and into "userName", otherwise the typed text stays.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api +"/api/user/changeName/";
		RequestParams params = new RequestParams();
		params.put("name", changeName);
		params.put("mobile", phone);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Gson gson = new Gson();
				com.dalvetor.weishangdaren.bean.ChangeName info = gson.fromJson(data, ChangeName.class);
				if(info.getStatus()==200){
					tv_name.setText(info.getName());
					editor.putString("userName",info.getName());
					editor.commit();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}
	/**
	 * Clears every WebView cookie; CookieSyncManager.createInstance must run before getInstance,
	 * and sync() pushes the removal to storage.
	 */
	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Caches the child views of one menu row; getView fills iv_left, iv_right and tv_item.
	 */
	class ViewHolder{
		public ImageView iv_left;
		public TextView tv_item;
		public ImageView iv_wode;
		public ImageView iv_right;
	}
	/**
	 * Fetches the app-wide config with the mark, the version and os 2; failures are only printed.
	 */
	public void sideItem() {
		Log.i("AAA", "sideItem: HomeActivity");
		String url = api + "/api/oem/total_info/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("version", NetWorkUtil.getVersionName(this));
		params.put("code", NetWorkUtil.getVersionCode(this));
		params.put("os",2);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				System.out.println("ad:L:"+data);
				Gson gson = new Gson();
				SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
				if(sideMenu.getStatus() == 200){
					// On status 200 the URL list and the app name go to MyApplication, the
					// watermark image goes to preferences and is loaded through MyApplication, and
					// the rest is written in one batch below.
					whiteUrl = sideMenu.getData();
					MyApplication.getInstance().setWhiteUrl(whiteUrl);
					String official_service = sideMenu.getMsg().getOfficial_service();
					String app_name = sideMenu.getMsg().getName();
					MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
					String wm_text = sideMenu.getMsg().getWm_text();
					String wm_img = sideMenu.getMsg().getWm_img();
					editor.putString("wm_img", wm_img);
					editor.commit();
					MyApplication.getInstance().loadWm_img(context, wm_img);
					String service_tel = sideMenu.getMsg().getService_tel();
					oem_ad = sideMenu.getMsg().oem_ad;
					// Banners are added here only if process has already built the adapter;
					// otherwise the first process run adds them.
					if (oem_ad != null && mAdapter != null) {
						showOemAd();
					}
					Log.i("wm_text---", wm_text);
					// A second editor for the remaining values; the field editor has already
					// committed "wm_img" on its own.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("wm_text", wm_text);
					editor.putString("app_name", app_name);
					editor.putString("official_service",official_service);
					editor.putString("service_tel",service_tel);
					String pay_url = sideMenu.getMsg().getPay_url();
					// A pay_url without the H5 host written here gets that host added in front, so
					// a path such as "/pay/index" becomes that host followed by "/pay/index".
					if(!pay_url.contains("https://h5.appserver.example")){
						pay_url = "https://h5.appserver.example" + pay_url;
					}
					// share_type and pay_type arrive as strings and are stored as ints through
					// Integer.parseInt.
					editor.putInt("shareType",Integer.parseInt(sideMenu.getMsg().getShare_type()));
					editor.putInt("payType",Integer.parseInt(sideMenu.getMsg().getPay_type()));
					editor.putString("pay_url", pay_url);
					editor.commit();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
