/*
 * Shows the user's profile page as a list, with a header for avatar, name and mobile, a footer
 * image, and menu entries that come from the server. When the view is created and a userId is
 * stored in the default preferences, initdata posts to the profile endpoint. On success, process
 * fills the header, copies permission flags into MyApplication and the preferences, and splits
 * menu entries into top and bottom groups; sideItem then fetches app-wide settings. Tapping the
 * avatar runs camera or gallery, then the crop activity, then a Base64 upload, then a profile
 * reload with isFirst false. Tapping rl_cilck makes the name editable, and Done or a touch on the
 * header sends the new name.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.app.Activity;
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
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.bean.ChangeName;
import com.dalvetor.weishangdaren.bean.PersonCenterBean;
import com.dalvetor.weishangdaren.bean.PersonCenterBean.Sides;
import com.dalvetor.weishangdaren.bean.SideMenu;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements OnClickListener {
	private ArrayList mList;
	/**
	 * Menu entries whose type is 1; they are shown above the spacer row. The list is rebuilt on
	 * every process call.
	 */
	private ArrayList mtopList;
	/**
	 * Menu entries of every other type, shown below the spacer row.
	 */
	private ArrayList mBotoomList;
	private ImageView iv_head;
	private TextView tv_moblie;
	private EditText tv_name;
	private ListView lv_list;
	private ImageView iv_blurred;
	private Bitmap image;
	private RelativeLayout rl_cilck;
	private RelativeLayout rl_mypager;

	/**
	 * Extra key under which readLocalImage hands the picked image Uri to the crop activity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	/** 拍照 */
	public static final int REQ_CODE_CAMERA = 203;
	/** 访问相册 */
	public static final int REQ_CODE_GALLERY = 201;
	/** 裁剪相片 */
	public static final int REQ_CODE_CROPPhOTO = 204;
	/** 请求码 */
	private static final int WEB_SKIP = 11;
	/**
	 * When an activity result with this request code returns RESULT_OK, the top ad is fetched
	 * again.
	 */
	private static final int TOP_UPDATE = 15;
	/**
	 * View types returned by MyAdapter.getItemViewType; SPECIAL_ITEM is the single empty spacer
	 * row.
	 */
	private static final int ORDINARY_ITEM = 0;
	private static final int SPECIAL_ITEM = 1;
	/**
	 * DCIM/Camera folder in public external storage; camera captures are written here under a
	 * timestamp name.
	 */
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";

	/**
	 * Root view inflated in onCreateView; initview looks up the ListView inside it.
	 */
	private View v;
	// TODO: Rename parameter arguments, choose names that match
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// TODO: Rename and change types of parameters
	private String mParam1;
	private String mParam2;
	/**
	 * Read from the "userId" preference and sent as uid by getTopAd.
	 */
	private String userId;
	/**
	 * Set by process from the server's profile data and sent with every name change.
	 */
	private String mobile;
	private ArrayList urlList = new ArrayList();
	/**
	 * Filled from the sideItem response and also pushed to MyApplication.
	 */
	public ArrayList<String> whiteUrl;
	/**
	 * getTopAd stores the raw top-ad response here under the key "TopAdList".
	 */
	private ACache mCache;

	/**
	 * Permission flags from the "right" part of the profile response; process copies them into
	 * MyApplication.
	 */
	private int is_member = 0;
	private int top_ad_edit = 0;
	private int bottom_ad_edit = 0;
	private int article_edit = 0;
	private int can_paste_link = 0;
	private List<PersonCenterBean.Sides> sidesList;
	/**
	 * Created only on the first load. Later loads replace mtopList and mBotoomList, which this
	 * adapter reads directly.
	 */
	private MyAdapter mAdapter;

	private MyAdapter adapter;
	private ImageView Tv_exit;
	private ImageView myback;
	private ImageView iv_bottom;
	/**
	 * Base address from MyApplication, set in initdata and put in front of image paths and links
	 * that don't contain "http".
	 */
	private String original_url;
	private SharedPreferences sp;
	/** 拍照路径地址 */
	public Uri mCameraImageUri;
	private String api = "https://api.service.example";
	/**
	 * True for the initial load, so process creates the adapter and item listener; it is set false
	 * before the reload that follows an avatar upload.
	 */
	private boolean isFirst;
	private int width;

	/**
	 *
	 * @return A new instance of fragment UserFragment.
	 */
	public static UserFragment newInstance(String param1, String param2) {
		// Packs both strings into the arguments Bundle; onCreate reads them back into mParam1 and
		// mParam2.
		UserFragment fragment = new UserFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public UserFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is built with the plain constructor instead of
		// newInstance.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.activity_my_pager, container, false);
		// The same preference store holds userId and receives the values written by process and
		// sideItem.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mCache = ACache.get(getActivity());

		// Keeps the keyboard hidden on entry, so the name EditText in the header doesn't open it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 注册和初始化
		initview();
		isFirst = true;
		// 初始化数据
		if (!sp.getString("userId", "").equals("")) {
			userId = sp.getString("userId", "");
			initdata(isFirst);
		}

		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		// Must run after initview, because it attaches listeners to rl_cilck, rl_mypager and
		// tv_name.
		setname();
		return v;
	}

	/**
	 *	弹出拍照还是相册选择
	 */
	private void doPickPhotoAction() {
		showPostMenus();
	}

	/**
	 * Item index 0 is the camera choice and index 1 is the gallery choice.
	 */
	public void showPostMenus() {
		AlertDialog dig = new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {

							@SuppressWarnings("deprecation")
							public void onClick(DialogInterface dialog,
												int which) {
								if (which == 0) {
									// 拍照
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The file name is the current time to the second in the
									// pattern yyyyMMdd-HHmmss, with ".jpg" appended.
									SimpleDateFormat timeStampFormat = new SimpleDateFormat(
											"yyyyMMdd-HHmmss");
									String filename = timeStampFormat
											.format(new Date());
									mCameraImageUri = PhotoUtils.cameraUri(getActivity(), new File(
											IMAGE_SAVE, filename + ".jpg"));
									// The camera writes the full-size photo to mCameraImageUri
									// instead of returning it in the result.
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
									Log.d("IMG", "mCameraImageUri:"+ mCameraImageUri);
									startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
								} else {
									// 相册
									Intent galleryIntent = new Intent();
									galleryIntent.setType("image/*");
									galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
									// The chooser lets the user pick any app that returns an image
									// for ACTION_GET_CONTENT.
									startActivityForResult(
											Intent.createChooser(galleryIntent, "选择照片"),
											REQ_CODE_GALLERY);
								}
							}
						}).create();
		dig.show();
		dig.setCanceledOnTouchOutside(true);
	}

	/**
	 * 获取裁剪后的头像图片数据，并上传至服务器
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 裁剪图片请求后的数据回调 并上传至服务器
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			// The crop result is handled whatever the resultCode, as long as data is present; the
			// crop activity returns the image as bytes under "bitmap".
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					// The logged size is rows times row bytes, from getBitmapsize.
					Log.d("size:", getBitmapsize(bitmap) + "");

					// 1.将bitmap转为base64编码格式
					String base64 = bitmapToBase64(bitmap);
					// Turns the plain Base64 text into a data URI whose type matches the PNG
					// output of bitmapToBase64.
					base64 = "data:image/png;base64," + base64;
					Log.d("base64", "base64:" + base64);

					// 2.将转换后的bitmap上传至服务器
					uploadAvatarImg(base64);
				}
				bitmap.recycle();
			}
		}

		// Every other result needs RESULT_OK. The crop request code has no case below, so it is
		// handled only by the block above.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case WEB_SKIP:
				String web_flag = data.getExtras().getString("flag");
				if (web_flag.equals("true")) {
				}
				break;
			case REQ_CODE_GALLERY:
				// The gallery returns the chosen image's Uri as the result data.
				Uri imageUri = data.getData();
				if (imageUri != null) {
					// 从相册中获取的图片
					readLocalImage(imageUri);
				}
				break;
			case REQ_CODE_CAMERA:
				// 拍照
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				// The camera case sends the Uri saved before launch on to the crop step.
				readLocalImage(mCameraImageUri);
				break;
			case TOP_UPDATE:
				getTopAd();
				break;

			}
		}
	}

	@SuppressWarnings("deprecation")
	public void getTopAd() {
		// Fetches the top ad for userId. The cached copy is replaced with the whole response
		// before the status is checked, so a non-200 response is cached too.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					mCache.remove("TopAdList");
					mCache.put("TopAdList", object);
					int status = object.getInt("status");
					if (status == 200) {
						// The "msg" field holds a JSON object encoded as a string, so it is parsed
						// a second time.
						String msg = new String(object.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						// The top_ads view is looked up in the hosting activity, not in this
						// fragment's own view.
						ImageView top = (ImageView) getActivity().
								findViewById(R.id.top_ads);
						String top_ad_id = object2.getString("ad_id");
						Log.i("top_ad_id----", top_ad_id);
						MyApplication.getInstance().setTop_ad_id(top_ad_id);
						String top_url;
						// Absolute addresses are used as they are; a path such as "/img/a.png"
						// becomes original_url + "/img/a.png".
						if (object2.getString("ad_img").contains("http")){
							top_url = "" + object2.get("ad_img");
						}else {
							top_url = original_url + object2.getString("ad_img");
						}
						showImage.show(top_url, top, false, true, R.drawable.top_ad_default);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * 将Base64的图片数据上传至服务器
	 * @param base64img
	 */
	public void uploadAvatarImg(String base64img) {
		// Posts the data URI together with the user id. The id is read from preferences again here
		// rather than taken from the field.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/change_portrait/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userId = sp.getString("userId","");
		params.put("uid", userId);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				Log.e("LiveVideoActivity", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The response's msg is the new avatar's address, and it is shown directly in
					// the header.
					String msg = jsonObject.getString("msg");
					Log.d("LiveVideoActivity", "msg:" + msg);
					Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
					showImage.show(msg, iv_head, true, true, 0);
					// Reloads the profile with isFirst false, so the adapter and item click
					// listener are not created a second time.
					isFirst = false;
					initdata(isFirst);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * 跳转到裁剪页面
	 * @param uri
	 */
	@Override
	public void readLocalImage(Uri uri) {
		// A null Uri is ignored, so a camera or gallery result without an image starts no crop.
		if (null == uri) return;

		Intent intent = new Intent(getActivity(), KSYCropPhotoActivity.class);
		intent.putExtra(IMAGE_URI, uri);//传递裁剪图片的uri
		// Type 1 tells the crop activity this is an avatar; its result returns with
		// REQ_CODE_CROPPhOTO.
		intent.putExtra("type", 1);//设置裁剪类型为“头像图片”
		startActivityForResult(intent, REQ_CODE_CROPPhOTO);//传递图片uri，去展示裁剪照片
	}

	/**
	 * Bitmap转Base64格式
	 *
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// PNG is lossless, so the quality value 100 is ignored. The input bitmap is recycled here,
		// so the caller can't draw it afterwards. Base64.DEFAULT inserts line breaks into the
		// output.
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
	 * 计算图片占用的字节数
	 * @param bitmap
	 * @return
	 */
	@Override
	public long getBitmapsize(Bitmap bitmap) {
		// Multiplies bytes per row by the row count. For example, a 200x200 ARGB_8888 bitmap has
		// 800 bytes per row, which gives 160000. The product is computed as an int before it is
		// widened to long.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void initview() {
		// The header view becomes list position 0, so every adapter position sits one below its
		// list position.
		lv_list = (ListView) v.findViewById(R.id.lv_list);
		View headview = View.inflate(getActivity(),
				R.layout.layout_mypager_header, null);
		lv_list.addHeaderView(headview);
		tv_name = (EditText) headview.findViewById(R.id.name);
		rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
		tv_moblie = (TextView) headview.findViewById(R.id.mobile);
		iv_head = (ImageView) headview.findViewById(R.id.head);
		rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
		iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);
		myback = (ImageView) headview.findViewById(R.id.my_back);
		// 列表底部广告
		View footview = View.inflate(getActivity(),
				R.layout.layout_mypager_foot, null);
		footview.setFocusable(false);
		footview.setEnabled(false);
		footview.clearFocus();
		// The footer is added as not selectable, so taps on the bottom watermark start nothing.
		lv_list.addFooterView(footview,null,false);
		iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);

	}

	private void setname() {
		rl_cilck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("可以触发点击");
				TextWatcher mTextWatcher = new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					public void afterTextChanged(Editable s) {

					}
				};
				tv_name.addTextChangedListener(mTextWatcher);
				// Puts the cursor after the existing name before the field is enabled for editing.
				tv_name.setSelection(tv_name.length());
				tv_name.setEnabled(true);
				tv_name.setCursorVisible(true);
				tv_name.setFocusable(true);
				tv_name.requestFocus();
				tv_name.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) tv_name
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Opens the keyboard straight away for the now-editable name field.
				inputManager.showSoftInput(tv_name, 0);
				tv_name.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only the Done action sends the name and locks the field again. Returning
						// false lets the default editor handling run as well.
						switch (actionId) {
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
		// An ACTION_DOWN anywhere on the header, while the input method is active, commits the
		// current name and locks the field.
		rl_mypager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isOpen = false;
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						getActivity().INPUT_METHOD_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
					tv_name.setCursorVisible(false);
					tv_name.setEnabled(false);
					String changeName = tv_name.getText().toString();
					changeName(changeName, mobile);
				}

				try {
					// hideSoftInputFromWindow throws NullPointerException when no view has focus,
					// which is caught. Its result is returned, so the touch is consumed only when
					// a keyboard was actually hidden.
					isOpen = imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				}catch (NullPointerException e){
					e.printStackTrace();
				}
				return isOpen;
			}
		});
	}

	private void initdata(final boolean isFirst) {
		// Dims the blurred copy of the avatar that is used as the header background.
		iv_blurred.setAlpha(0.7f);
		original_url = MyApplication.getInstance().getUrl();
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String uid = sp.getString("userId", "");
		String mark = MyApplication.getInstance().getMark();
		String version = NetWorkUtil.getVersionName(getActivity());
	    int code = NetWorkUtil.getVersionCode(getActivity());

		String url = "https://api.service.example/api/new/user/info/";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("mark", mark);
		params.put("version", version);
		// The app's version name and code are sent with the uid and mark; os 2 is a fixed platform
		// value.
		params.put("code", code);
		params.put("os",2);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				System.out.println("个人中心数据data："+data);
				// 解析数据
				process(data,isFirst);
				sideItem();
			}

			@Override
			public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				System.out.println("访问失败原因："+throwable);
			}
		});
	}

	public void process(String data,boolean isfirst) {
		// 使用Gson解析
		Gson gson = new Gson();
		// Gson maps the response into msg, which holds the profile fields, right, which holds
		// permission flags, and sides, which holds the menu entries.
		PersonCenterBean personCenterBean = gson.fromJson(data,
				PersonCenterBean.class);
		PersonCenterBean.Msg msg = personCenterBean.msg;
		PersonCenterBean.Right right = personCenterBean.right;

		// 判断是否是企业用户
		is_member = right.is_company_mem;
		top_ad_edit = right.top_ad_edit;
		bottom_ad_edit = right.bottom_ad_edit;
		article_edit = right.article_edit;
		can_paste_link = right.can_paste_link;
		Log.i("is_member", "" + is_member);
		Log.i("top_ad_edit", "" + top_ad_edit);
		Log.i("bottom_ad_edit", "" + bottom_ad_edit);
		Log.i("article_edit", "" + article_edit);
		Log.i("can_paste_link", "" + can_paste_link);

		MyApplication.getInstance().setCan_paste_link(can_paste_link);
		MyApplication.getInstance().setIs_member(is_member);
		MyApplication.getInstance().setTop_ad_edit(top_ad_edit);

		// Article and bottom-ad flags are normalised: any value other than 1, such as 2, is stored
		// as 0. top_ad_edit above is stored as received.
		if (article_edit == 1) {
			MyApplication.getInstance().setArticle_edit(article_edit);
		} else {
			MyApplication.getInstance().setArticle_edit(0);
		}
		if (bottom_ad_edit == 1) {
			MyApplication.getInstance().setBottom_ad_edit(bottom_ad_edit);
		} else {
			MyApplication.getInstance().setBottom_ad_edit(0);
		}
		mobile = msg.mobile;
		String name = msg.name;
		String bottom_wm = msg.bottom_wm;
		System.out.println("bottom" + bottom_wm);
		String portrait = msg.portrait;
		// The Integer fields may be null; null or 0 gives 0, and any other value gives 1.
		int isPay = (msg.user_authentic != null && msg.user_authentic != 0) ? 1
				: 0;
		int isAuthentic = (msg.com_authentic != null && msg.com_authentic != 0) ? 1
				: 0;

		// 保存实名制信息
		SharedPreferences.Editor editor = sp.edit();
		// isPay becomes 1 when either the user or the company check is set, for example user 0 and
		// company 3 gives 1.
		if (isPay == 1 || isAuthentic == 1) {
			editor.putInt("isPay", 1);
		} else {
			editor.putInt("isPay", 0);
		}

		editor.putString("portrait", portrait);
		editor.putString("mobile", mobile);
		editor.putString("userName", msg.name);
		// commit writes synchronously, so preferences are updated before the images and list are
		// filled.
		editor.commit();

		// 加载网络数据
		showImage.show(bottom_wm, iv_bottom, false, false, 0);
		showImage.show(portrait, iv_head, false, false, 0);
		showImage.show(portrait, iv_blurred, false, false, 0);

		tv_name.setText(name);
		tv_moblie.setText(mobile);

		sidesList = personCenterBean.sides;
		mtopList = new ArrayList();
		mBotoomList = new ArrayList();
		// Type 1 goes to the top group and every other type to the bottom. For example, types [1,
		// 2, 1, 0] give two top entries and two bottom entries.
		for (int i = 0; i < sidesList.size(); i++) {
			PersonCenterBean.Sides sides = sidesList.get(i);

			if (sides.type == 1) {
				mtopList.add(sides);
			} else {
				mBotoomList.add(sides);
			}
		}

		// On later loads the existing adapter keeps reading the rebuilt lists.
		if (isfirst){
			mAdapter = new MyAdapter();
			lv_list.setAdapter(mAdapter);
			// 设置点击条目
			lv_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// 查找当前位置对应的model对象
					PersonCenterBean.Sides Itemsilde = mAdapter.getItem(position - 1);
					String link = Itemsilde.link;
					if (!link.contains("http")){
						link=original_url + link;
					}
					Intent intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
					intent.putExtra("posturl", link);
					System.out.println("跳转url："+link);
					startActivity(intent);
				}
			});
		}



	}

	/**
	 * Lays out the rows as the top entries, then one empty spacer row, then the bottom entries.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getViewTypeCount() {
			// 条目类型总数
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, with 2 top and 3 bottom entries, positions 0 and 1 are top, 2 is the
			// spacer, and 3 to 5 are bottom.
			return position == mtopList.size() ? SPECIAL_ITEM : ORDINARY_ITEM;// 第position 个返回1，其他返回0
		}

		@Override
		public int getCount() {
			// The extra one is the spacer row.
			return mBotoomList.size() + mtopList.size() + 1;
		}

		@Override
		public PersonCenterBean.Sides getItem(int position) {
			if (position == mtopList.size()) {
				return null;
			} else if (position < mtopList.size()) {
				return (Sides) mtopList.get(position);
			} else {
				// The top count plus the spacer is skipped. With 2 top entries, position 3 maps to
				// bottom index 0.
				return (Sides) mBotoomList
						.get(position - mtopList.size() - 1);
			}
		}

		@Override
		public long getItemId(int position) {
			System.out.println("position:"+position);
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Because getViewTypeCount declares both types, a recycled convertView always comes
			// from a row of the same type.
			int Itemtype = getItemViewType(position);
			switch (Itemtype) {
			case ORDINARY_ITEM:
				ViewHolder Viewholder;
				if (convertView == null) {
					convertView = View.inflate(getActivity(),
							R.layout.layout_mypager_list, null);
					Viewholder = new ViewHolder();
					Viewholder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left_icon);
					Viewholder.iv_right = (ImageView) convertView.findViewById(R.id.iv_rigth_icon);
					Viewholder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
					convertView.setTag(Viewholder);

				} else {
					Viewholder = (ViewHolder) convertView.getTag();
				}
				 PersonCenterBean.Sides mysides = getItem(position);

				System.out.println("name11:" + mysides.name);
				Viewholder.tv_item.setText(mysides.name);
				String url = mysides.icon;
				// 加载图片
				showImage.show(url, Viewholder.iv_left, false,false,0);
				showImage.show(mysides.r_icon, Viewholder.iv_right, false,false,0);
				// The right-side icon is made visible for every ordinary row.
				Viewholder.iv_right.setVisibility(View.VISIBLE);
				break;
			case SPECIAL_ITEM:
				// 空条目
				if (convertView == null) {
					convertView = View.inflate(getActivity(),
							R.layout.layout_mypager_nulllist, null);
				}
				break;
			}
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			int Itemtype = getItemViewType(position);
			switch (Itemtype) {
			case ORDINARY_ITEM:
				return true;
			case SPECIAL_ITEM:
				return false;
			}
			return true;
		}
	}

	/**
	 * Caches an ordinary row's child views on the row through setTag, so getView skips
	 * findViewById on reuse.
	 */
	class ViewHolder {
		public ImageView iv_wode;
		public ImageView iv_left;
		public ImageView iv_right;
		public TextView tv_item;
	}

	public void changeName(String changeName, String phone) {
		// Sends the new name with the mobile number. When the status is 200, the field shows the
		// name the server returns, not the typed text.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/changeName/";
		RequestParams params = new RequestParams();
		params.put("name", changeName);
		params.put("mobile", phone);

		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Gson gson = new Gson();
				ChangeName info = gson.fromJson(data, ChangeName.class);

				if (info.getStatus() == 200) {
					tv_name.setText(info.getName());

				}
			}

			@Override
			public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void removeCookie(Context context) {
		// The sync manager flushes the removal of all WebView cookies to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	public void  sideItem(){
		// Fetches app-wide settings for the app mark and version, and saves them to MyApplication
		// and preferences when the status is 200.
		String url = api + "/api/oem/total_info/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("version", NetWorkUtil.getVersionName(getActivity()));
		params.put("code", NetWorkUtil.getVersionCode(getActivity()));
		params.put("os",2);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);

				Gson gson = new Gson();
				SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
				if (sideMenu.getStatus() == 200) {

					whiteUrl = sideMenu.getData();
					MyApplication.getInstance().setWhiteUrl(whiteUrl);
					String official_service = sideMenu.getMsg().getOfficial_service();
					String app_name = sideMenu.getMsg().getName();
					MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
					String wm_text = sideMenu.getMsg().getWm_text();
					String service_tel = sideMenu.getMsg().getService_tel();
					Log.i("wm_text---", wm_text);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("wm_text",wm_text);
					editor.putString("app_name", app_name);
					editor.putString("official_service", official_service);
					editor.putString("service_tel", service_tel);
					String pay_url = sideMenu.getMsg().getPay_url();
					// A relative pay path is made absolute; for example "/pay" becomes the H5 base
					// address followed by "/pay".
					if (!pay_url.contains("https://h5.service.example")){
						pay_url = "https://h5.service.example" + pay_url;
					}
					editor.putString("pay_url", pay_url);
					editor.commit();
				}


			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
