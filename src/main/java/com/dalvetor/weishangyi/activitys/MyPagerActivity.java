/*
 * Shows the signed-in user's personal centre as a ListView with a header and a footer. The header
 * holds the name, mobile, avatar and a blurred copy of the avatar, and the footer holds a bottom
 * image. initdata posts the user id, and process fills the header and splits the returned "sides"
 * entries into two lists. MyAdapter reads those two lists and places a disabled divider row
 * between them. Changing the avatar runs through a chooser dialog, then the camera or gallery,
 * then a crop activity, a base64 upload, and a reload through initdata(false). The name EditText
 * is committed to the server along with the mobile number that the last process call cached.
 */
package com.dalvetor.weishangyi.activitys;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ChangeName;
import com.dalvetor.weishangyi.bean.PersonCenterBean;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.util.showImage;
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

/**
 * 个人中心
 */
public class MyPagerActivity extends Activity implements View.OnClickListener{
	
	private ListView lv_list;
    private RelativeLayout rl_mypager;
    private RelativeLayout rl_cilck;
    private ImageView iv_head;
    private EditText tv_name;
    private TextView tv_moblie;
    private ImageView Tv_exit;
    private List<PersonCenterBean.Sides> sidesList;
    private MyAdapter mAdapter,adapter;
    /**
     * Rebuilt on every process call: mtopList holds the sides entries whose type is 1 and
     * mBotoomList holds all others; MyAdapter's index arithmetic depends on this split.
     */
    private ArrayList mtopList , mBotoomList;
    /**
     * Request codes handled in onActivityResult alongside the camera, gallery and crop codes.
     */
    private static final int WEB_SKIP=11,TOP_UPDATE = 15;
    private SharedPreferences sp;
    /**
     * Filled by process from the profile response and sent with every name change; it stays null
     * until the first profile response has been parsed.
     */
    private String mobile;
    private  ArrayList urlList = new ArrayList();
    public static final int REQ_CODE_CAMERA = 203;
	private ArrayList mList;
	/**
	 * Kept in a field because the camera result only writes to the EXTRA_OUTPUT file, so
	 * onActivityResult must read back the Uri it chose.
	 */
	public Uri mCameraImageUri;
	public static final int REQ_CODE_GALLERY = 201;
	/**
	 * Directory for camera shots, the public DCIM folder plus "/Camera".
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera";
	/**
	 * View types returned by MyAdapter.getItemViewType: ordinary entry rows and the single divider
	 * row.
	 */
	private static final int ORDINARY_ITEM = 0;
	private static final int SPECIAL_ITEM = 1;
	private ACache mCache;
	private String userId;
	private ImageView iv_blurred;
	/**
	 * Screen width in pixels, read in onCreate; process scales the blurred header background to a
	 * width-by-width square.
	 */
	private int width;
	private ImageView iv_bottom;
	private Bitmap image;
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Intent extra key under which readLocalImage passes the source image Uri to the crop
	 * activity.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	private String api="https://api.appserver.example";
	/**
	 * Base prefix taken from the application singleton in initdata and put in front of relative ad
	 * image paths and item links.
	 */
	private String original_url;
	/**
	 * True only for the first profile load, so process creates the adapter and click listener
	 * once; later reloads pass false and only refresh the adapter.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pager);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read before initdata because process uses width when it builds the blurred background.
		width = wm.getDefaultDisplay().getWidth();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //默认不弹出键盘
		
		// Must run before initdata and setname, since both write to or attach listeners on the
		// header views found here.
		initview();
		// getTopAd writes into this cache, so it must exist before any TOP_UPDATE result can
		// arrive.
		mCache = ACache.get(this);
		
		isFirst=true;
		initdata(isFirst);
		
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				doPickPhotoAction();
			}
		});

		
		setname();
	}
	
	/**
	 * 选择头像
	 */
	private void doPickPhotoAction() {
		
		showPostMenu();
		
	}

	
	@Override
	protected void onResume() {
		// Umeng session tracking; each resume is paired with the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

		/**
	 * 当点击设置头像按钮时的行为控制
	 */
	public void showPostMenu(){
			//弹出选择框（选择拍照或从相册中选择）
			new AlertDialog.Builder(this)
					.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the first label, the camera; any other choice opens the
							// gallery picker.
							if (which == 0) {
								//拍照
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The photo file is named from the current time down to the second
								// and placed under IMAGE_SAVE; PhotoUtils turns that file into the
								// Uri the camera writes to.
								mCameraImageUri = PhotoUtils.cameraUri(MyPagerActivity.this, new File(IMAGE_SAVE,new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date())+".jpg"));
								cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCameraImageUri);
								Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
								startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
							} else {
								//从相册中去获取
								Intent intent = new Intent(); 
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
								
							}
						}
					})
					.show();
	}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	// The crop result is checked before resultCode, so it runs whenever the crop activity
		 	// returns data, not only on RESULT_OK.
		 	if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
	 			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
	             // Read update Bitmap return
	             byte[] b = data.getByteArrayExtra("bitmap");
	             if (b != null) {
		             Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		             if (bitmap != null) {
		            	 Log.d("size:", "" + getBitmapsize(bitmap));
		                 //在这里把bitmap转base64
		                 String base64 = bitmapToBase64(bitmap);
		                 // The server receives a full data URI, for example
		                 // "data:image/png;base64,iVBOR...", not bare base64.
		                 base64 = "data:image/png;base64,"+base64;
		                 Log.d("base64", "base64:" + base64);
		                 uploadAvatarImg(base64);
		             }
	                 bitmap.recycle();
		            
	             }
	 		}
			// The branches below run only when the launched activity reported RESULT_OK.
			if(resultCode==RESULT_OK){
			switch(requestCode){
			// 201 is REQ_CODE_GALLERY; the picked content Uri is passed on to cropping, and a null
			// Uri is ignored.
			case 201://本地相册选择图片后
				
				Uri uri = data.getData();
				if (uri != null) {
					 
					 readLocalImage(uri);
					
		            }
				break;
			// 203 is REQ_CODE_CAMERA; the camera gives no Uri back, so the one stored in
			// showPostMenu is sent to cropping.
			case 203://拍照
				Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
				readLocalImage(mCameraImageUri);
				break;
			case WEB_SKIP:// 跳转web页面标志
				if (data.getExtras().getString("flag").equals("true")) {
				}
				break ;

			// TOP_UPDATE re-requests the top advertisement.
			case TOP_UPDATE:// 刷新顶部广告
				getTopAd();
				break ;
			default:
				break;
			}
	}
	
		 
	 }
	 
	/**
	 * Sends a GET with the stored user id, then updates the top ad view and the application's ad
	 * id from the response.
	 */
	public void getTopAd(){
		final AsyncHttpClient client=new AsyncHttpClient();
		final String url=api+"/api/user/top_ad/";
		RequestParams params=new RequestParams();
		userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data=new String(bytes);
				
				try {
					JSONObject object=new JSONObject(data);
					
					// The whole response replaces the cached "TopAdList" entry before the status
					// is checked, so a non-200 reply is cached too.
					mCache.remove("TopAdList");
					mCache.put("TopAdList", object);

					int status=object.getInt("status");
					if (status==200) {
						// "msg" holds a JSON object encoded as a string, so it is parsed a second
						// time to reach ad_id and ad_img.
						String msg=new String(object.getString("msg"));
						JSONObject object2=new JSONObject(msg);
						ImageView top=(ImageView) findViewById(R.id.top_ads);
						String top_url;
						String top_ad_id = object2.getString("ad_id");
						Log.i("top_ad_id----",top_ad_id);
						MyApplication.getInstance().setTop_ad_id(top_ad_id);
						// Paths without "http" are treated as relative: with ad_img "/img/a.png"
						// the URL becomes original_url + "/img/a.png".
						if (!(object2.getString("ad_img").contains("http"))) {
							 top_url =""+original_url+ object2.getString("ad_img");
						}else {
							 top_url =""+object2.get("ad_img");
						}
						showImage.show(top_url, top, false, true,R.drawable.top_ad_default);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				
			}
		});
	}
	
	
	/**
	 * Posts the base64 avatar together with the user id; on success the response's msg is the new
	 * avatar URL.
	 */
	public void uploadAvatarImg(String base64img){
		final AsyncHttpClient client=new AsyncHttpClient();
		String url=api+"/api/user/change_portrait/";
		RequestParams params=new RequestParams();
		params.put("base64", base64img);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getString("userId", "");
		params.put("uid", userId);
		
		
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				String data=new String(responseBody);
				Log.e("LiveVideoActivity",data);
				try {
				JSONObject object =new JSONObject(data) ;
				String msg = object.getString("msg");
				Log.d("LiveVideoActivity", "msg:" + msg);
				// A reply without a status field counts as success, because optInt falls back to
				// 200.
				if (object.optInt("status", 200) != 200) {
					Toast.makeText(MyPagerActivity.this, msg, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(MyPagerActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
				// After showing the new avatar, the profile is fetched again with isFirst false,
				// so process only refreshes the existing adapter.
				showImage.show(msg, iv_head, true, true, 0);
				isFirst=false;
				initdata(isFirst);
				
				showImage.loadBitmap(msg, true, true, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode,
					 Header[] headers,
					 byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
				Toast.makeText(MyPagerActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	

	/**
	 * Starts the crop activity for the given image; its result comes back under
	 * REQ_CODE_CROPPhOTO, and a null Uri starts nothing.
	 */
	private void readLocalImage(Uri sourcPath) {
		 if (sourcPath != null) {
			 	Intent startPhotoZoom = new Intent(this, KSYCropPhotoActivity.class);
			 	startPhotoZoom.putExtra(IMAGE_URI, sourcPath);
			 	startPhotoZoom.putExtra("type", 1);
				startActivityForResult(startPhotoZoom, REQ_CODE_CROPPhOTO);
	       }
	 }
	 
	 /**
	  * Encodes the bitmap as PNG and returns its base64 text; the quality value 100 has no effect
	  * for the lossless PNG format.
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
                 // Base64.DEFAULT inserts line breaks into long output, and those breaks are sent
                 // inside the data URI.
                 result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
                 // The input bitmap is recycled here, so callers must not draw it after this call;
                 // null is returned for a null bitmap or an IOException.
                 bitmap.recycle();  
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
	  * Gets the size from row length times height: a 400-pixel-wide ARGB_8888 bitmap has 1600 row
	  * bytes, and with 400 rows that gives 640000 bytes.
	  */
	 public long getBitmapsize(Bitmap bitmap) {
		    // 得到每行的字节数，再乘以高度得到总字节数
		    return (long) (bitmap.getRowBytes() * bitmap.getHeight());
		}
	
	/**
	 * ListView,名称栏，TextView初始化
	 */
	private void initview() {
		
        lv_list = (ListView) findViewById(R.id.lv_list);
        
        View headview=View.inflate(this, R.layout.layout_mypager_header, null);
        
		// The header takes list position 0, which is why the item click handler subtracts 1 before
		// asking the adapter.
		lv_list.addHeaderView(headview);
		tv_name = (EditText) headview.findViewById(R.id.name);
		rl_mypager = (RelativeLayout) headview.findViewById(R.id.userInfo);
		tv_moblie = (TextView) headview.findViewById(R.id.mobile);
		iv_head = (ImageView) headview.findViewById(R.id.head);
		rl_cilck = (RelativeLayout) headview.findViewById(R.id.rl_click);
		iv_blurred = (ImageView) headview.findViewById(R.id.blurred_image);
		
		
		View footview=View.inflate(this, R.layout.layout_mypager_foot, null);
		footview.setFocusable(false);
		footview.setEnabled(false);
		footview.clearFocus();
		// Added with isSelectable false, so taps on the footer image produce no item click.
		lv_list.addFooterView(footview , null , false);
		
		iv_bottom = (ImageView) footview.findViewById(R.id.icon_bottom);
		
	}
	
	/**
	 * 用户可对名称进行修改
	 */
	private void setname() {
		
		 rl_cilck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("可以触发点击");
				TextWatcher watcher = new TextWatcher() {
			        
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before,
			                int count) {
			        }
			        
			        
			        @Override
			        public void beforeTextChanged(CharSequence s, int start, int count,
			                int after) {
			            
			        }
			        
			        
			        @Override
			        public void afterTextChanged(Editable s) {
			            
			        }
			    };
			    tv_name.addTextChangedListener(watcher);
			    
				// Moves the cursor to the end of the current name, then makes the field editable
				// and focused and opens the keyboard.
				tv_name.setSelection(tv_name.length());
				tv_name.setEnabled(true);
				tv_name.setCursorVisible(true);
				tv_name.setFocusable(true);
				tv_name.requestFocus();
				tv_name.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) tv_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //设置位直接弹出键盘
				inputManager.showSoftInput(tv_name, 0);
				// Pressing Done on the keyboard commits the text with the cached mobile number and
				// locks the field again; returning false leaves the default IME handling in place.
				tv_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
							String changeName = tv_name.getText().toString();
							//数据传输到服务器
							changeName(changeName,mobile);
							tv_name.setCursorVisible(false);
							tv_name.setEnabled(false);
							
							// 点击“完成”按钮后提交修改并结束编辑
							break;
						}
						return false;
					}});
			}
		});
		 
		 // A touch-down on the user-info area while the input method is active also commits the
		 // name; the return value consumes the touch when the keyboard was actually hidden.
		 rl_mypager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
					tv_name.setCursorVisible(false);
					tv_name.setEnabled(false);
					
					String changeName = tv_name.getText().toString();
					changeName(changeName,mobile);
				}
				return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
			}
		});
	}
	
	/**
	 * Posts the user id, mark, version name and code, and os 2 through HttpUtil; the response body
	 * goes to process together with the isfirst flag.
	 */
	private void initdata(final boolean isfirst) {
		// Refreshed on each load so that relative links and ad images use the current base.
		original_url = MyApplication.getInstance().getUrl();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		String uid=sp.getString("userId", "");
		String mark = MyApplication.getInstance().getMark();
		String version = NetWorkUtil.getVersionName(this);
		int code = NetWorkUtil.getVersionCode(this);
				
		String url = api+"/api/new/user/info/";
		RequestParams params=new RequestParams();
		params.put("uid", uid);
		params.put("mark", mark);
		params.put("version", version);
		params.put("code", code);
		params.put("os", 2);
		
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data=new String(bytes);
				System.out.println("个人中心数据data："+data);
				process(data, isfirst);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				System.out.println("访问失败原因："+throwable);
				
			}
		});
	
	}
	 
	/**
	 * 解析json
	 * @param data
	 */
	public void process(String data , boolean isfirst) {
	Gson gson =new Gson();
		
	PersonCenterBean personCenterBean = gson.fromJson(data , PersonCenterBean.class);
		
		PersonCenterBean.Msg msg = personCenterBean.msg;
		mobile = msg.mobile;
		
		String name=msg.name;
		String bottom_wm = msg.bottom_wm;
		String portrait = msg.portrait;
		
		//底部广告图片
		showImage.show(bottom_wm, iv_bottom, false, true,0);
		//头像
		
		showImage.show(portrait, iv_head, false,true,0);
		// Loads the avatar bitmap with ksy_head as fallback, crops it to a centred square, scales
		// it to the screen width and blurs it to make the header background.
		Bitmap Loadbitmap = showImage.loadBitmap(portrait, false, false, R.drawable.ksy_head);
		int oldHeadWidth = Loadbitmap.getWidth();
		iv_head.setImageBitmap(Loadbitmap);
		Bitmap newbitmap = BitmapUtil.centerSquareScaleBitmap(Loadbitmap, width);
		Bitmap twobitmap = BitmapUtil.scaleImage(newbitmap,width, width);
		
		
		Drawable Loaddrawable = BitmapUtil.BoxBlurFilter(twobitmap);
		iv_blurred .setBackground(Loaddrawable);
		tv_name.setText(name);
		tv_moblie.setText(mobile);
	
		//中间，底部功能按钮图片、名称、链接
		sidesList = personCenterBean.sides;
		mtopList = new ArrayList();
		mBotoomList = new ArrayList();
		
		// Entries of type 1 go to the list above the divider; every other type goes below it.
		for (int i = 0; i < sidesList.size(); i++) {
			PersonCenterBean.Sides sides=sidesList.get(i);
			if (sides.type==1) {
				mtopList.add(sides);
			}else {
				mBotoomList.add(sides);
			}
		}
		// On a reload the lists are new objects, but the adapter reads the fields directly, so a
		// data change notification is enough.
		if (!isfirst && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (isfirst) {
			mAdapter=new MyAdapter();
			lv_list.setAdapter(mAdapter);
			
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the header. For example, with 2 top entries, list positions 1
					// and 2 map to top entries 0 and 1, position 3 is the divider, and position 4
					// maps to bottom entry 0.
					if (position < 1)
						return;
					PersonCenterBean.Sides Itemsilde=mAdapter.getItem(position-1);
					
					String link=Itemsilde.link;
					// Links without "http" are made absolute by adding original_url in front.
					if (!link.contains("http")) {
						 link = original_url+link;
					}
					Intent intent=new Intent(MyPagerActivity.this,KSYCoreWebViewActivity.class);
					intent.putExtra("posturl", link);
					System.out.println("跳转url："+link);
					startActivity(intent);
				}
			});
		}
		
	}
	
		
	
	/**
	 * Sends the new name and the mobile number as a GET; on status 200 the field shows the name
	 * the server returned.
	 */
	public void changeName(String changeName,String phone){
		final AsyncHttpClient client =new AsyncHttpClient();
		String url = api+"/api/user/changeName/";
		RequestParams params =new RequestParams();
		params.put("name", changeName);
		params.put("mobile", phone);
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data=new String(bytes);
				Gson gson =new Gson();
				ChangeName info = gson.fromJson(data, ChangeName.class);
				if (info.getStatus()==200) {
					tv_name.setText(info.getName());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				
			}
		});
	}
	
	/**
	 * Lays out the top entries, then one divider row, then the bottom entries.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The extra 1 is the divider row.
			return mBotoomList.size() + mtopList.size() + 1;
		}

		@Override
		public PersonCenterBean.Sides getItem(int position) {
			// Index mtopList.size() is the divider, so it returns null; later indexes skip the
			// divider when indexing the bottom list.
			if (position == mtopList.size()) {
				return null;
			}else if (position < mtopList.size()) {
				return (PersonCenterBean.Sides) mtopList.get(position);
			}else{
				return (PersonCenterBean.Sides) mBotoomList.get(position - mtopList.size() - 1);
			}
		}

		@Override
		public long getItemId(int position) {
			
			System.out.println("position:"+position);
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			return position == mtopList.size() ? SPECIAL_ITEM : ORDINARY_ITEM;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int itemType = getItemViewType(position);
			switch (itemType) {
			case ORDINARY_ITEM:
				final ViewHolder viewHolder;
				
				if (convertView==null) {
					// Rows are created through the base context and reused through the ViewHolder
					// stored in the tag.
					convertView=View.inflate(getBaseContext(), R.layout.layout_mypager_list, null);
					viewHolder= new ViewHolder();
					
					viewHolder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left_icon);
					viewHolder.iv_right=(ImageView) convertView.findViewById(R.id.iv_rigth_icon);
					viewHolder.tv_item=(TextView) convertView.findViewById(R.id.tv_item);
					
				
					convertView.setTag(viewHolder);
					
				}else {
					viewHolder=(ViewHolder) convertView.getTag();
				}
				PersonCenterBean.Sides mysides=getItem(position);
				System.out.println("name11:"+mysides.name);
				viewHolder.tv_item.setText( mysides.name);
				
			    String url = mysides.icon;
			    
			    showImage.show(url, viewHolder.iv_left, false, false, 0);
			    // A right icon is shown only when r_icon is non-empty; otherwise the view is set
			    // to GONE so recycled rows do not keep an old icon.
			    if (!mysides.r_icon.isEmpty()) {
			    	
			    	viewHolder.iv_right.setVisibility(View.VISIBLE);
			    	showImage.show(mysides.r_icon, viewHolder.iv_right, false, false, 0);
				} else {
					viewHolder.iv_right.setVisibility(View.GONE);
				}
			    
				
				return convertView;
				
			// The divider row inflates the empty layout and falls through to the shared return.
			case SPECIAL_ITEM:
				if (convertView == null) { //如果当前新的convertView未被实例化，则进行实例化操作
					convertView = View.inflate(getBaseContext(), R.layout.layout_mypager_nulllist, null); //实例化新的convertView
				}
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Returns false for the divider so the ListView never sends a click for it.
		 */
		@Override
		public boolean isEnabled(int position) {
			// 分隔项不可点击
			int itemType = getItemViewType(position);
			switch (itemType) {
			case SPECIAL_ITEM:
				return false;
			default:
				return true;
			}
		}
	}
	
	class ViewHolder{
		public ImageView iv_left,iv_right,iv_wode;
		public TextView tv_item;
		 
	}
	
	
	@Override
	public void onClick(View v) {

		v.getId();

	}
	/**
	 * Clears every WebView cookie and then syncs the cookie store.
	 */
	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);  
	     CookieManager cookieManager = CookieManager.getInstance();  
	     cookieManager.removeAllCookie();
		 CookieSyncManager.getInstance().sync();
		 
	}
	
}
