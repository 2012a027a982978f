/*
 * Lets the user switch between a login form and a registration form, sends each to the backend
 * over HTTP, and on success stores session data in the default SharedPreferences before leaving
 * the screen. A registration answered with status 200 calls login with the same phone and
 * password. A successful login saves the returned cookie array and user id, and then initdata
 * fetches the profile and permission flags, writes them and finishes the activity. At creation it
 * also requests site statistics for the bottom labels and a configuration payload (sideItem) whose
 * values go into preferences and the application singleton. The back key needs a double press
 * within two seconds when the user is logged in or back is false.
 */
package com.dalvetor.weishangyi.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.PersonCenterBean;
import com.dalvetor.weishangyi.bean.SideMenu;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.forwardVideo.widget.MediaHelp;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener,LoginAndRegisterLayout.KeyBordStateListener {
	private RelativeLayout login,register;
	/**
	 * Static flag set to true in onCreate; nothing in this class sets it back to false.
	 */
	public static boolean isLo=false;
	private LinearLayout register_layout,login_layout,ll_bottom;
	private RelativeLayout OEMLayout_1,OEMLayout_2;
	private LoginAndRegisterOEM login_register_oem;
	private TextView Tourist_register,Tourist_login;
	private Button login_btn,register_btn;
	private EditText login_phone_editText,login_pwd_editText,
			register_phone_editText,register_name_editText,
			register_pwd_editText,register_code_editText;
	private TextView register_send_code_btn,
			login_text,register_text;
	private ImageView register_image_selected,login_image_selected;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private TextView forgetPWD_btn;
	private TextView textView_1,textView_2,textView_3;
	private ScrollView mScrollView;
	private Timer timer;
	private LoginAndRegisterLayout resizeLayout;
	private Context context;
	private String mark;
	public String houhe;
	public ArrayList<String> whiteUrl;
	/**
	 * Seconds left on the code countdown driven by handler message 1; the message decrements it
	 * before displaying it, so a run from 60 shows 59 first.
	 */
	private int GET_CODE_TIME = 60;
	private ArrayList<String> list = new ArrayList<String>();
	public ArrayList<Map<String, String>> lists = new ArrayList<Map<String, String>>();
	public Map<String, String> mm = null;
	String Mycookies = "";
	private boolean isRegister = true;
	/**
	 * Read from the KeyDownback extra, defaulting to true; when false the tourist buttons open
	 * MainActivity before finishing, and the double-press back rule applies.
	 */
	private boolean back;
	/**
	 * When non-empty, initdata finishes without starting MainActivity, so control returns to
	 * whatever screen launched this one.
	 */
	private String red_rain_login;//红包登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		mark = MyApplication.getInstance().getMark();
		// The handler is created during field initialisation, before onCreate runs, so it already
		// exists here; the toast is queued on the main looper and shown after onCreate returns.
		handler.sendEmptyMessage(3);
		isLo = true;
		this.context = this;
		initView();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// Paired with stopPlay in onDestroy.
		login_register_oem.startPlay();
		sideItem();
        // The launching intent must carry extras with a non-null login_register string, since
        // getExtras and equals are called on them directly.
        String status = getIntent().getExtras().getString("login_register");
        back = getIntent().getExtras().getBoolean("KeyDownback", true);
        red_rain_login = getIntent().getExtras().getString("red_rain_login");
        System.out.println("fnahui:" + back);
		// Any value other than register leaves the views as the layout inflated them.
		if (status.equals("register")) {
			showRegister();
		}
	}

	/**
	 * Shows the registration form and marks its tab as selected by showing its indicator and
	 * colouring its label; the login case in onClick does the mirror image.
	 */
	private void showRegister() {
		login_layout.setVisibility(View.GONE);
		register_layout.setVisibility(View.VISIBLE);
		register_image_selected.setVisibility(View.VISIBLE);
		login_image_selected.setVisibility(View.GONE);
		register_text.setTextColor(getResources().getColor(R.color.ksy_green));
		login_text.setTextColor(getResources().getColor(
				R.color.text_register_label));
	}

	@Override
	protected void onResume() {
		// MediaHelp is resumed and paused in step with this activity's own lifecycle.
		MediaHelp.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MediaHelp.pause();
		super.onPause();
	}

	/**
	 * Binds every view, routes all clicks to this activity's onClick, and subscribes to keyboard
	 * state changes from the resizing layout. getButtomAd runs here before sp is assigned, which
	 * is fine because it does not touch preferences.
	 */
	private void initView() {
		register = (RelativeLayout) findViewById(R.id.register_id);
		register_layout = (LinearLayout) findViewById(R.id.register_layout_id);
		Tourist_register = (TextView) findViewById(R.id.register_Tourist);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		register_image_selected = (ImageView) findViewById(R.id.register_selected_image_id);
		register_phone_editText = (EditText) findViewById(R.id.register_phone_id);
		register_name_editText = (EditText) findViewById(R.id.register_name_id);
		register_pwd_editText = (EditText) findViewById(R.id.register_pwd_id);
		register_btn = (Button) findViewById(R.id.register_btn_id);
		login = (RelativeLayout) findViewById(R.id.login_id);
		login_layout = (LinearLayout) findViewById(R.id.login_layout_id);
		Tourist_login = (TextView) findViewById(R.id.login_Tourist);
		login_image_selected = (ImageView) findViewById(R.id.login_selected_image_id);
		login_phone_editText = (EditText) findViewById(R.id.login_phone_id);
		login_pwd_editText = (EditText) findViewById(R.id.login_pwd_id);
		login_btn = (Button) findViewById(R.id.login_btn_id);
		forgetPWD_btn = (TextView) findViewById(R.id.forgetPWD_btn_id);
		login_text = (TextView) findViewById(R.id.login_text_id);
		register_text = (TextView) findViewById(R.id.register_text_id);
		textView_1 = (TextView) findViewById(R.id.login_text_1_id);
		textView_2 = (TextView) findViewById(R.id.login_text_2_id);
		textView_3 = (TextView) findViewById(R.id.login_text_3_id);
		resizeLayout = (LoginAndRegisterLayout) findViewById(R.id.resizeLayout);
		login_register_oem = (LoginAndRegisterOEM) findViewById(R.id.login_register_oem);
		OEMLayout_1 = (RelativeLayout) findViewById(R.id.OEMLayout_1_id);
		OEMLayout_2 = (RelativeLayout) findViewById(R.id.OEMLayout_2_id);
		// INVISIBLE hides the bottom bar but keeps the space it takes in the layout.
		ll_bottom.setVisibility(View.INVISIBLE);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		forgetPWD_btn.setOnClickListener(this);
		resizeLayout.setKeyBordStateListener(this);
		Tourist_register.setOnClickListener(this);
		Tourist_login.setOnClickListener(this);
		getButtomAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_id:
			showRegister();
			break;
		case R.id.login_id:
			login_layout.setVisibility(View.VISIBLE);
			register_layout.setVisibility(View.GONE);
			register_image_selected.setVisibility(View.GONE);
			login_image_selected.setVisibility(View.VISIBLE);
			login_text.setTextColor(getResources().getColor(R.color.ksy_green));
			register_text.setTextColor(getResources().getColor(
					R.color.text_register_label));
			break;
		case R.id.register_btn_id:
			// Disabled so repeated taps cannot send several registrations; each callback in
			// register() enables it again.
			register_btn.setEnabled(false);
			register();
			break;
		case R.id.register_Tourist:
			// With back true the activity only finishes, returning to the caller instead of
			// opening the main screen.
			if(!back) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			break;
		case R.id.forgetPWD_btn_id:
			forgetPassWord();
			break;
		case R.id.login_btn_id:
			login(login_phone_editText.getText().toString(), login_pwd_editText
					.getText().toString());
			break;
		case R.id.login_Tourist:
			if(!back) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles two message codes on the main thread: 1 advances the verification-code countdown, 3
	 * shows the prompt to register and log in.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Prefix decrement, so the label shows the value after subtracting one.
				register_send_code_btn.setText(--GET_CODE_TIME + "");
				register_send_code_btn.setClickable(false);
				// After 60 ticks the count reaches -1; the timer is cancelled, the button text and
				// colour are restored, and the counter is reset to 60 for the next request.
				if (GET_CODE_TIME == -1) {
					timer.cancel();
					register_send_code_btn.setTextColor(getResources().getColor(R.color.blue));
					register_send_code_btn.setClickable(true);
					register_send_code_btn.setText("获取验证码");
					GET_CODE_TIME = 60;
				}
				break;
			case 3:
				Toast.makeText(getBaseContext(), "请您注册登陆，即可完整体验产品功能",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		};
	};

	/** 注册接口 */
	private void register() {
		// Concatenating with an empty string turns a null Android ID into the text null rather
		// than passing a null value.
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.app-backend.example/api/new/register/";
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		params.put("mobile", register_phone_editText.getText().toString());
		params.put("name", register_name_editText.getText().toString());
		params.put("pwd", register_pwd_editText.getText().toString());
		params.put("ksyID", androidId);

		// loopj delivers these callbacks on the looper of the thread that started the request, so
		// the views can be touched directly.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					// Enabled again before the status is checked, so a rejected registration can
					// be retried; the server's msg is shown whatever the status.
					register_btn.setEnabled(true);
					// A successful registration logs straight in with the phone and password still
					// in the registration fields.
					if (status==200)
						login(register_phone_editText.getText().toString(), register_pwd_editText.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response also re-enables the button so the form is not left
					// locked.
					register_btn.setEnabled(true);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				register_btn.setEnabled(true);
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Posts the credentials together with mark and the device id. On status 200 it stores the
	 * info._cookies array as a JSON string under cookie and hands the user id to loginSuccess. If
	 * info, user or _cookies is missing, the JSONException is caught, so nothing is stored and the
	 * screen stays open.
	 */
	private void login(String mobile, String pwd) {
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.app-backend.example/api/new/login/";
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("ksyID", androidId);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					if (status==200){
						JSONObject jsonObject1 = jsonObject.getJSONObject("info");
						JSONObject jsonObject2 = jsonObject1.getJSONObject("user");
						JSONArray array = jsonObject1.getJSONArray("_cookies");
						editor.putString("cookie",array.toString());
						editor.commit();
						lists.clear();
						Log.i("login---","cookie saved");
						loginSuccess(jsonObject2.getString("user_id"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				// The failure toast is posted back to the UI thread through runOnUiThread from a
				// newly started thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(LoginAndRegisterActivity.this,"登录失败，请稍后再试");
							}
						});
					}
				}).start();
				throwable.printStackTrace();
			}
		});
	}

	private void forgetPassWord() {
		startActivity(new Intent(context, ForgetPassWordActivity.class));
	}

	/**
	 * Saves the user id, sets MainActivity's static login and refresh flags, then loads the full
	 * profile; these steps run before the profile request, so they stay set even if that request
	 * fails.
	 */
	private void loginSuccess(String uid) {
		editor.putString("userId", uid);
		editor.commit();
		MainActivity.isLogin = true;
		MainActivity.isRefreshDate = true;
		initdata(uid);
	}
	/** 获取底部统计数据 */
	private void getButtomAd() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.app-backend.example/api/all/stat/";
		RequestParams params = new RequestParams();
		params.put("mark", mark);

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					int text1 = jsonObject.getInt("all_user_count");
					int text2 = jsonObject.getInt("all_view_count");
					String name = jsonObject.getString("name");
					if (status == 200) {
						textView_1.setText(text1 + "");
						textView_2.setText(text2 + "");
						textView_3.setText(name);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	@Override
	public void stateChange(int state) {
		switch (state) {
		case LoginAndRegisterLayout.KEYBORAD_HIDE:
			OEMLayout_1.setVisibility(View.VISIBLE);
			OEMLayout_2.setVisibility(View.VISIBLE);
			break;
		case LoginAndRegisterLayout.KEYBORAD_SHOW:
			OEMLayout_1.setVisibility(View.GONE);
			OEMLayout_2.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		login_register_oem.stopPlay();
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The double-press rule only applies when the user is logged in or back is false;
		// otherwise back behaves normally.
		if (MainActivity.isLogin || !back) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: a press at 10000 ms shows the toast and records 10000; a press at 11500
				// ms is 1500 apart, not over 2000, so the application terminates; a press at 12500
				// ms would instead show the toast again and record 12500.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					MyApplication.getInstance().onTerminate();
				}
				// Returning true consumes the key so the default back handling does not finish the
				// activity.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 获取登陆的详细信息
	 */
	public void initdata(String userId) {
		String url = "https://api.app-backend.example/api/new/user/info/";
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("mark",mark);
		params.put("version",NetWorkUtil.getVersionName(context));
		params.put("code",NetWorkUtil.getVersionCode(context));
		params.put("os", 2);

		System.out.println("参数："+params.toString());

		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String data = new String(responseBody);
				System.out.println("个人中心数据data：" + data);

				Gson gson = new Gson();
				PersonCenterBean tempBean = gson.fromJson(data,PersonCenterBean.class);
				PersonCenterBean.Msg msg = tempBean.msg;

				String portrait = msg.portrait;

				PersonCenterBean.Right right = tempBean.right;

				editor.putString("mobile",msg.mobile);
				editor.putString("userName",msg.name);

				int is_member = right.is_company_mem;
				int top_ad_edit = right.top_ad_edit;
				int bottom_ad_edit = right.bottom_ad_edit;
				int article_edit = right.article_edit;
				int can_paste_link = right.can_paste_link;

				Log.i("is_member",is_member+"");
				Log.i("top_ad_edit",top_ad_edit+"");
				Log.i("bottom_ad_edit",bottom_ad_edit+"");
				Log.i("article_edit",article_edit+"");
				Log.i("can_paste_link",can_paste_link+"");

				editor.putInt("can_paste_link",can_paste_link);
				editor.putInt("is_member",is_member);
				editor.putInt("top_ad_edit",top_ad_edit);
				editor.putInt("article_edit",article_edit);
				editor.putInt("bottom_ad_edit",bottom_ad_edit);

				Log.i("msg---",msg.title);
				int isPay = 0;
				// user_authentic is nullable; both null and 0 count as not authenticated.
				if(msg.user_authentic == null || msg.user_authentic == 0){

				}else{
					isPay = 1;
				}

				int is_membership = 0;
				if(msg.com_authentic == null || msg.com_authentic == 0){

				}else{
					is_membership = 1;
				}

				// isPay is 1 when either check passed; for example user_authentic null and
				// com_authentic 3 give isPay 0 and is_membership 1, so 1 is stored.
				if (isPay == 1 || is_membership == 1) {
					editor.putInt("isPay", 1);
				}else{
					editor.putInt("isPay", 0);
				}
				editor.putString("portrait", portrait);
				editor.commit();
				System.out.println("ispay:"+sp.getInt("isPay", 0));
				// An empty or null red_rain_login opens MainActivity with the login extra set;
				// otherwise the activity just closes.
				if (!TextUtils.isEmpty(red_rain_login)) {

				} else {
					Intent intent = new Intent(LoginAndRegisterActivity.this, MainActivity.class);
					intent.putExtra("login", true);
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("访问失败原因："+error);
				ToastUtil.showToast(LoginAndRegisterActivity.this,"获取用户信息失败，请稍后再试");
			}
		});
	}

	/**
	 * Requests the app's configuration with the same version parameters. On status 200 Gson maps
	 * it to SideMenu, the white URL list and app name go to the application singleton, and the
	 * watermark, service contacts, share and pay types and pay URL go to preferences.
	 */
	public void sideItem() {
		Log.i("AAA", "sideItem: ok");
		String url = "https://api.app-backend.example/api/oem/total_info/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("version", NetWorkUtil.getVersionName(this));
		params.put("code", NetWorkUtil.getVersionCode(this));
		params.put("os", 2);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				System.out.println("ad:L:"+data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if (status == 200) {
						Gson gson = new Gson();
						SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
						whiteUrl = sideMenu.getData();
						MyApplication.getInstance().setWhiteUrl(whiteUrl);
						String official_service = sideMenu.getMsg().getOfficial_service();
						String app_name = sideMenu.getMsg().getName();
						MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
						String wm_text = sideMenu.getMsg().getWm_text();
						String wm_img = sideMenu.getMsg().getWm_img();
						String service_tel = sideMenu.getMsg().getService_tel();
						Log.i("wm_text---",wm_text);
						// A separate local editor from the shared sp, committed at the end of this
						// block.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("wm_text", wm_text);
						editor.putString("wm_img", wm_img);
						MyApplication.getInstance().loadWm_img(context, wm_img);
						editor.putString("app_name", app_name);
						editor.putString("official_service", official_service);
						editor.putString("service_tel", service_tel);
						String pay_url = sideMenu.getMsg().getPay_url();
						// A pay_url that does not already contain the H5 base address is prefixed
						// with it, turning a relative path into a full address.
						if(!pay_url.contains("https://h5.m.app-backend.example")){
							pay_url = "https://h5.m.app-backend.example"+pay_url;
						}
						// share_type and pay_type arrive as strings and are stored as ints after
						// Integer.parseInt.
						editor.putInt("shareType",Integer.parseInt(sideMenu.getMsg().getShare_type()));
						editor.putInt("payType",Integer.parseInt(sideMenu.getMsg().getPay_type()));
						editor.putString("pay_url", pay_url);
						editor.commit();
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
