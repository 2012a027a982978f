/*
 * Shows a user's personal centre as a ListView: a header with the avatar, a blurred backdrop, an
 * editable name and the mobile number; a footer image; and rows built from a user-info response.
 * That response's "sides" entries are split by type into a top group and a bottom group, with a
 * non-clickable spacer row between them. Tapping the avatar offers camera or gallery, then crop;
 * the cropped image is posted as base64 and user info is reloaded with isFirst false, so the
 * existing adapter is refreshed instead of replaced. Name edits are sent with the mobile from the
 * last response. process fills mtopList, mBotoomList, mobile and sidesList, which the adapter, the
 * row clicks and changeName read afterwards.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ChangeName;
import com.dalvetor.weishangdaren.bean.PersonCenterBean;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPagerActivity extends Activity implements View.OnClickListener {
	private MyAdapter mAdapter;
	// 适配器Item头标ORDINARY
	private static final int ORDINARY_ITEM = 0;
	// 适配器Item头标SPECIAL
	private static final int SPECIAL_ITEM = 1;
	/**
	 * Request codes handled in onActivityResult alongside the photo codes; WEB_SKIP results are
	 * read but change nothing.
	 */
	private static final int WEB_SKIP = 11;
	private static final int TOP_UPDATE = 15;
	private ListView lv_list;
	private MyAdapter adapter;
	private ArrayList mList;
	private ImageView Tv_exit;
	private RelativeLayout rl_mypager;
	/**
	 * Base address for getTopAd, uploadAvatarImg and changeName; initdata builds its request URL
	 * from a full literal instead.
	 */
	private String api = "https://api.service-host.example";
	private TextView tv_moblie;
	private EditText tv_name;
	/**
	 * Set from the user-info response in process and sent with every name change; it stays null
	 * until the first response arrives.
	 */
	private String mobile;
	private ACache mCache;
	/**
	 * Sides entries whose type is 1, shown above the spacer row; rebuilt on every process call.
	 */
	private ArrayList mtopList;
	/**
	 * Sides entries of every other type, shown below the spacer row.
	 */
	private ArrayList mBotoomList;
	private List<PersonCenterBean.Sides> sidesList;
	/**
	 * Prefix added to ad images and row links that do not contain "http"; it is set at the start
	 * of initdata, before any request goes out.
	 */
	private String original_url;
	private ArrayList urlList = new ArrayList();
	private ImageView iv_head;
	private RelativeLayout rl_cilck;
	/**
	 * Folder for camera shots; each shot is named from a yyyyMMdd-HHmmss time stamp plus ".jpg".
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CAMERA = 203;
	/**
	 * Kept in a field because the camera writes to this Uri through EXTRA_OUTPUT, and the
	 * REQ_CODE_CAMERA branch reads it back from here rather than from the result intent.
	 */
	public Uri mCameraImageUri;
	/**
	 * Extra key under which readLocalImage passes the picked Uri to the crop activity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	public static final int REQ_CODE_CROPPhOTO = 204;
	private Bitmap image;
	private SharedPreferences sp;
	private String userId;
	private ImageView iv_blurred;
	/**
	 * Screen width in pixels, used as the side length of the square blurred backdrop in process.
	 */
	private int width;
	private ImageView iv_bottom;
	/**
	 * True only for the first user-info load, which creates the adapter; reloads after an avatar
	 * upload pass false.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pager);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Keeps the soft keyboard hidden when the screen opens, although the header contains the
		// name EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化控件
		initview();
		// getTopAd stores responses in this cache, so it must be created before any TOP_UPDATE
		// result arrives.
		mCache = ACache.get(this);
		isFirst = true; 
		initdata(isFirst);
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		// Must run after initview, because it attaches listeners to rl_cilck, tv_name and
		// rl_mypager, which initview assigns.
		setname();
	}


	private void doPickPhotoAction() {

		showPostMenu();
	}
	/**
	 * 统计界面
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void showPostMenu() {
		// Item 0 starts the camera; any other index opens a content chooser for images. Both
		// results come back through onActivityResult.
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				if (i == 0) {
					Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					mCameraImageUri = PhotoUtils.cameraUri(MyPagerActivity.this, new File(IMAGE_SAVE, new SimpleDateFormat(
							"yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
					startActivityForResult(captureIntent, REQ_CODE_CAMERA);
				} else {
					Intent pickIntent = new Intent();
					pickIntent.setType("image/*");
					pickIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop result is checked before and apart from resultCode, so it is handled whenever
		// the crop activity returns data, even without RESULT_OK.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {

					Log.d("size:","" + getBitmapsize(bitmap));
					
					String base64 = bitmapToBase64(bitmap);
					// Turns the encoded PNG into a data URI string, which is what the portrait
					// endpoint receives in its "base64" field.
					base64 = "data:image/png;base64," + base64;
					Log.d("base64","base64:" + base64);
					uploadAvatarImg(base64);
					bitmap.recycle();
				}
			}
		}
		// Every case below runs only when the called activity reports RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WEB_SKIP:
				String flag = data.getExtras().getString("flag");
				if (flag.equals("true")) {
				}
				break;
			// 特型广告推荐
			case TOP_UPDATE:
				getTopAd();
				break;
			case REQ_CODE_GALLERY:
				Uri uri = data.getData();
				if (uri != null) {
					readLocalImage(uri);
				}
				break;
			// The camera returns no usable Uri in data here, so the Uri chosen before launch is
			// used.
			case REQ_CODE_CAMERA:
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				readLocalImage(mCameraImageUri);
				break;
			default:
				break;
			}
		}
	}
	
	
	public void getTopAd() {
		final AsyncHttpClient ahc = new AsyncHttpClient();
		String url = api + "/api/user/top_ad/";
		RequestParams params = new RequestParams();
		// An empty uid is sent when no "userId" has been stored.
		userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
		params.put("uid", userId);
		ahc.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					// The raw response is cached whatever its status, replacing any earlier entry.
					mCache.remove("TopAdList");
					mCache.put("TopAdList", object);
					if (object.getInt("status") == 200) {
						// "msg" holds a JSON string, so it is parsed a second time to read ad_id
						// and ad_img.
						String msg = new String(object.getString("msg"));
						JSONObject object2 = new JSONObject(msg);
						ImageView top = (ImageView) findViewById(R.id.top_ads);
						String top_ad_id =object2.getString("ad_id");
						Log.i("top_ad_id----", top_ad_id );
						MyApplication.getInstance().setTop_ad_id(top_ad_id);
						String top_url;
						// An image path without "http" is treated as relative, e.g. "/ad/1.png"
						// becomes original_url + "/ad/1.png".
						if(object2.getString("ad_img").contains("http")){
							top_url = object2.get("ad_img")+"";
						}
						else {
							top_url = original_url + object2.getString("ad_img");
						}
						showImage.show(top_url, top, false, true, R.drawable.top_ad_default);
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
	public void uploadAvatarImg(String base64img){
		final AsyncHttpClient ahc = new AsyncHttpClient();
		String url = api + "/api/user/change_portrait/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getString("userId", "");

		params.put("uid", userId);
		ahc.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data = new String(responseBody);
				Log.e("LiveVideoActivity",data);
				try {
					JSONObject mjson = new JSONObject(data);
					String msg = mjson.getString("msg");
					Log.d("LiveVideoActivity", "msg:" + msg);
					// optInt defaults to 200, so a reply with no status field counts as success; a
					// non-200 status shows msg as the error text.
					if (mjson.optInt("status", 200) != 200) {
						Toast.makeText(MyPagerActivity.this, msg, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(MyPagerActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
					// On success, msg is the new portrait URL, which is shown in the header at
					// once before the full reload.
					showImage.show(msg, iv_head, true, true,0);
					isFirst =false;
					// Reloading with false makes process refresh the current adapter instead of
					// creating a new one.
					initdata(isFirst);
					showImage.loadBitmap(msg, true, true, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(MyPagerActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	private void readLocalImage(Uri uri) {
		if (uri != null) {
			Intent i = new Intent(MyPagerActivity.this, com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity.class);
			i.putExtra(IMAGE_URI, uri);
			// Crop output comes back under REQ_CODE_CROPPhOTO as a byte array in the "bitmap"
			// extra, which onActivityResult decodes.
			i.putExtra("type", 1);
			startActivityForResult(i, REQ_CODE_CROPPhOTO);
		}
	}
	
	
	
	/** 
	 * 把bitmap转换成String 
	 *  
	 * @param bitmap  
	 * @return  
	 */  
	public static String bitmapToBase64(Bitmap bitmap) {  
  
	    // Returns null when bitmap is null or compression throws an IOException.
	    String result = null;  
	    ByteArrayOutputStream baos = null;  
	    try {  
	        if (bitmap != null) {  
	            baos = new ByteArrayOutputStream();  
	            // PNG is lossless, so the quality value 100 is ignored by compress.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
  
	            baos.flush();  
	            baos.close();  
	            
	            byte[] bitmapBytes = baos.toByteArray();  
	            // Base64.DEFAULT inserts line breaks into the output, and they end up inside the
	            // data URI.
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	        try {  
	            if (bitmap != null) {  
	                // The passed bitmap is always recycled here, so callers must not draw or reuse
	                // it after this call.
	                bitmap.recycle();  
	            }  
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
	    
	public long getBitmapsize(Bitmap bitmap) {
	        // Pixel memory size: bytes per row times rows, e.g. 100x100 ARGB_8888 gives 400 * 100
	        // = 40000. The product is computed as int and then widened.
	        return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	
	
	
	private void initview() {
		//添加相关控件
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		
		// header 部分
		
		View headview = View.inflate(this, R.layout.layout_mypager_header,null);
		// The header becomes ListView position 0, which is why row clicks subtract 1 before asking
		// the adapter. It is added before setAdapter in process.
		lv_list.addHeaderView(headview);
		tv_name = (EditText) headview.findViewById(R.id.name);
		rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
		tv_moblie = (TextView) headview.findViewById(R.id.mobile);
		iv_head = (ImageView) headview.findViewById(R.id.head);
		rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
		iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);
		// foot 部分
		View footview = View.inflate(this, R.layout.layout_mypager_foot,null);
		footview.setFocusable(false);
		footview.setEnabled(false);
		footview.clearFocus();
		// Passing false for isSelectable keeps the footer from firing item clicks.
		lv_list.addFooterView(footview,null,false);
		iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);
	}
	
	private void setname() {
		// 点击后进入名字编辑状态
		rl_cilck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("可以触发点击");
				// The watcher's callbacks are all empty. Submitting the name happens only through
				// the editor action and touch listeners below.
				TextWatcher mTextWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
				    @Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
				    										    	
					}
				    @Override
					public void afterTextChanged(Editable s) {
				   
					};
					
				};
				tv_name.addTextChangedListener(mTextWatcher);
				// Puts the cursor at the end of the current name before editing starts.
				tv_name.setSelection(tv_name.length());
				tv_name.setEnabled(true);
				tv_name.setCursorVisible(true);
				tv_name.setFocusable(true);
				tv_name.requestFocus();
				tv_name.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) tv_name.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(tv_name, 0);
				// 输入完成时提交新名字
				tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
						switch (i) {
						// Only the Done action submits the name and locks the field again; other
						// actions are ignored.
						case EditorInfo.IME_ACTION_DONE:
							String changeName = tv_name.getText().toString();
							changeName(changeName,mobile);
							tv_name.setCursorVisible(false);
							tv_name.setEnabled(false);
							break;
						default:
							break;
						}
						// Returning false lets the default Done handling run as well, which
						// normally closes the keyboard.
						return false;
					}
				});
			}
		});
		// 点击外部键盘消失，数据源发生改变
		rl_mypager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// A press on the user-info area while the keyboard is active ends editing and
				// submits whatever the field holds, even if unchanged.
				if (event.getAction() == MotionEvent.ACTION_DOWN && im.isActive()) {
					tv_name.setCursorVisible(false);
					tv_name.setEnabled(false);
					String changeName = tv_name.getText().toString();
					changeName(changeName,mobile);
				}
				// The touch is reported as consumed only when hiding the keyboard actually hid it.
				return im.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
	}
	
	private void initdata(final boolean isfirst) {
		//初始化数据
		original_url = MyApplication.getInstance().getUrl();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Empty string when no "userId" is stored; the request is still sent.
		String uid = sp.getString("userId", "");
		String mark = MyApplication.getInstance().getMark();
		String version = NetWorkUtil.getVersionName(this);
		int code = NetWorkUtil.getVersionCode(this);
		
		String url = "https://api.service-host.example/api/new/user/info/";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("mark",mark);
		params.put("version", version);
		params.put("code",code);
		params.put("os", 2);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				System.out.println("个人中心数据data："+data);
				// Parsing and all view updates happen in process. A failed request leaves the
				// header and list as they were.
				process(data,isfirst);
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				System.out.println("访问失败原因："+throwable);
			}
		});
	}

	public void process(String data, boolean isfirst) {
		Gson gson = new Gson();
		// Gson maps the whole reply to PersonCenterBean. msg holds the user fields and sides holds
		// the list rows.
		PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
		PersonCenterBean.Msg msg = personCenterBean.msg;
		mobile = msg.mobile;
		String name = msg.name;
		String bottom_wm = msg.bottom_wm;
		String portrait = msg.portrait;
		showImage.show(bottom_wm, iv_bottom, false, true,0);
		showImage.show(portrait, iv_head, false, true,0);
		// Loads the portrait as a bitmap, falling back to the ksy_head drawable. The same bitmap
		// feeds the header image and the blurred backdrop.
		Bitmap Loadbitmap = showImage.loadBitmap(portrait, false, false, R.drawable.ksy_head);
		Loadbitmap.getWidth();
		iv_head.setImageBitmap(Loadbitmap);
		
		// Crops the portrait to a centre square sized to the screen width, scales it to width by
		// width, and box-blurs it for the header background.
		Bitmap newbitmap = BitmapUtil.centerSquareScaleBitmap(Loadbitmap,width);
		Bitmap twobitmap = BitmapUtil.scaleImage(newbitmap, width, width);
		Drawable Loaddrawable = BitmapUtil.BoxBlurFilter(twobitmap);
		iv_blurred.setBackground(Loaddrawable);
		
		tv_name.setText(name);
		tv_moblie.setText(mobile);
		sidesList = personCenterBean.sides;		
		mtopList = new ArrayList();
		mBotoomList = new ArrayList();
		for (int i = 0; i < sidesList.size(); i++) {
			PersonCenterBean.Sides sides = sidesList.get(i);	
			// Type 1 rows go above the spacer; every other type goes below it.
			if (sides.type == 1) {
				mtopList.add(sides);
			}else {
				mBotoomList.add(sides);
			}
		}
		// On reloads, the existing adapter reads the new lists through its fields, so notifying it
		// is enough.
		if (!isfirst && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Only the first load creates the adapter and the click listener, so reloads do not stack
		// listeners.
		if (isfirst) {
			mAdapter = new MyAdapter();
			lv_list.setAdapter(mAdapter);
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//用户点击事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					//position是mlist的下标，减1是因为我们加了一个headview
					if (position < 1)
						return;
					// Subtracting 1 skips the header, e.g. list position 1 is adapter item 0. The
					// spacer row is disabled, so it never reaches here.
					PersonCenterBean.Sides Itemsilde = mAdapter.getItem(position-1);
					
					String link = Itemsilde.link;
					// A link without "http" is prefixed with original_url before it is passed to
					// the web view activity as "posturl".
					if ((!link.contains("http"))) {
						link = original_url + link;
					}
					Intent intent = new Intent(MyPagerActivity.this, com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity.class);
					intent.putExtra("posturl", link);
					System.out.println("跳转url："+link);
					startActivity(intent);
				}
			});

		}
	}
	
	public void changeName(String changeName, String phone){
		final AsyncHttpClient ahc = new AsyncHttpClient();
		String url = api + "/api/user/changeName/";
		RequestParams params = new RequestParams();
		params.put("name", changeName);
		params.put("mobile", phone);
		ahc.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Gson gson = new Gson();
				ChangeName info = gson.fromJson(data, ChangeName.class);
				// Only a 200 status replaces the field text with the name the server returns;
				// other replies leave the typed text in place.
				if (info.getStatus() == 200) {
					tv_name.setText(info.getName());
				}
				
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}
	
	/**
	 * Adapter indices 0 to top size minus 1 are top rows, index top size is the spacer, and later
	 * indices are bottom rows. With 2 top and 3 bottom rows, index 2 is the spacer and index 4
	 * maps to bottom row 4 - 2 - 1 = 1.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			
			// Count is both groups plus one spacer row; e.g. 2 + 3 + 1 = 6.
			return mBotoomList.size()+mtopList.size()+1; //不加1的话下面listitem不全
		}

		@Override
		public PersonCenterBean.Sides getItem(int position) {
			//返回集合中指定索引处的元素
			if (position == mtopList.size()) {
				// The spacer position has no Sides entry; getView and isEnabled check its view
				// type before calling this.
				return null;
			}
			else if (position < mtopList.size()){
				return (PersonCenterBean.Sides) mtopList.get(position);
			}
			
			else {
				return (PersonCenterBean.Sides)mBotoomList.get(position-mtopList.size()-1);//-1代表的是 null的Tag数量

			}
			
		}

		@Override
		public long getItemId(int position) {
			System.out.println("position:"+position);
			//返回列表中指定索引处项目的ID
			return position;
		}
		//指定返回的item样式的个数，因为有时使用多Tag样式的listview，而每种tag可能会有一些自身的样式，所以有时我们要区分多个tag
		@Override
		public int getViewTypeCount() {
			// Two types, ORDINARY_ITEM 0 and SPECIAL_ITEM 1; each returned type must stay below
			// this count.
			return 2;
		}
		//此方法可以根据position返回相应的Tag,根据这个Tag来选择什么item布局
		@Override
		public int getItemViewType(int position) {
				//返回的ps看作一个标记
			if (position == mtopList.size()) {
				// Only the single index equal to the top-group size is the spacer.
				return SPECIAL_ITEM;
			}
			else {return ORDINARY_ITEM;}

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int Itemtype = getItemViewType(position);  //判断是否是空item
			switch (Itemtype) {
			case SPECIAL_ITEM:
				
					// The ListView passes back only recycled views of the same type, so a non-null
					// convertView is already a spacer layout.
					if (convertView == null) {
						convertView = View.inflate(getBaseContext(), R.layout.layout_mypager_nulllist, null);
					}

				break;
			case ORDINARY_ITEM:
				if (convertView == null) {
					convertView = View.inflate(getBaseContext(), R.layout.layout_mypager_list, null);
					ViewHolder Viewholder = new ViewHolder();
					Viewholder.iv_left = (ImageView) convertView
							.findViewById(R.id.iv_left_icon);
					Viewholder.iv_right =(ImageView) convertView.findViewById(R.id.iv_rigth_icon);
					Viewholder.tv_item =(TextView) convertView.findViewById(R.id.tv_item);					
					convertView.setTag(Viewholder);
				}	
				// For ordinary rows, the tag always holds the ViewHolder set when the view was
				// inflated, whether the view is new or recycled.
				ViewHolder Viewholder = (ViewHolder)convertView.getTag();
				PersonCenterBean.Sides mysides = getItem(position);
				System.out.println("name11:"+mysides.name);
				Viewholder.tv_item.setText(mysides.name);
				String url = mysides.icon;
				showImage.show(url, Viewholder.iv_left, false, false,0);
				// An empty r_icon hides the right icon; GONE also removes the space it would take.
				if (!mysides.r_icon.isEmpty()) {
					Viewholder.iv_right.setVisibility(View.VISIBLE);
					showImage.show(mysides.r_icon, Viewholder.iv_right, false, false,0);
				} else {
					Viewholder.iv_right.setVisibility(View.GONE);
				}
				
				break;
			}
			return convertView;
		}
		// 禁止某项点击，就会将空的做成灰色
		@Override
		public boolean isEnabled(int position) {
			// Returning false for the spacer keeps it from firing the item click listener set in
			// process.
			boolean ps= true;
			int Itemtype = getItemViewType(position);  //判断是否是空item
			switch (Itemtype) {
			case SPECIAL_ITEM:
				ps = false;//这个item 无效果，不会引起任何的点击事件（不会触发OnItemClickListener接口）。
				break;
			case ORDINARY_ITEM:
				ps = true;//支持所有的item响应
				break;
			}
			return ps;
		}
		
		
	}
	class ViewHolder {
		public ImageView iv_left;
        public ImageView iv_right;
		public ImageView iv_wode;
		public TextView tv_item;
	}
		
    /**
     * Every view id falls through to default, so no click is handled here.
     */
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	private void removeCookie(Context context) {
		// CookieSyncManager must be created before getInstance is called; all WebView cookies are
		// then cleared and synced to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

	}
}
