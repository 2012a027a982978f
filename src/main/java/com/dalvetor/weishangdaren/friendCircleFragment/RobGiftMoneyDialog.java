/*
 * Shows a red-packet dialog and, when the packet image is tapped, posts one grab request whose
 * endpoint and parameters depend on the host context and the constructor that was used. Each
 * constructor sets a different group of ids, makes the window transparent and centred, and opens
 * the default SharedPreferences, which supply userId, userName and portrait to every request.
 * onClick chooses among four request methods. Each response handler parses a JSON status, shows
 * the opened image instead of the closed one, plays a sound, shows a toast, and then posts a
 * message to the shared handler, which closes the dialog. The views are bound in onCreate, so
 * responses must arrive after the dialog has been shown.
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangdaren.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RobGiftMoneyDialog extends Dialog implements View.OnClickListener{
	/**
	 * Topic message id, set only by the first constructor and sent as msg_id by topicRedWard.
	 */
	private String followup_id;
	private String content;
	private Context context;


	private SharedPreferences sp;
	private  SharedPreferences.Editor editor;
	private TextView text, text2,text3;
	private ImageView robGift, robGift2;
	/**
	 * Feed message id that robGiftMoney sends.
	 */
	private String msg_id;
	private RelativeLayout close;
	/**
	 * Live-room packet and room ids, read only by LiveRedGiftMoney.
	 */
	private String redpack_id;
	private String live_id;
	private List<RedLogs> redLogsList;
	private RedLogs redLogs;

	/**
	 * Feed item whose red-packet log list is updated after a grab: a CommBean when isChange is
	 * true, otherwise an MtaskBean.
	 */
	private Object object;
	private CommBean commBean;
	private MtaskBean mtaskBean;
	private boolean isChange;
	private CirclePresenter circlePresenter;
	private Activity mactivity;
	/**
	 * Ids for the cloud-task grab, used only when isyunJob is true.
	 */
	private String yunjobmsg_id;
	private String yunjobtask_id;
	private boolean isyunJob=false;
	/**
	 * Amount from the last successful cloud-task grab response.
	 */
	private String qian;
	/**
	 * Shared by every sound played here, so each MediaPlayer frees its native resources once its
	 * clip ends.
	 */
	private MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	public RobGiftMoneyDialog(Context context, String followup_id, String content) {
		super(context);
		this.context = context;
		this.followup_id = followup_id;
		this.content = content;
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}
	/**
	 * Feed variant: refreshRedLogs needs object, circlePresenter and isChange.
	 */
	public RobGiftMoneyDialog(Context context,String msg_id, String content ,
							   Object object, CirclePresenter circlePresenter,boolean isChange) {

		super(context);
		this.context = context;
		this.msg_id = msg_id;
		this.content = content;
		this.object=object;
		this.circlePresenter=circlePresenter;
		this.isChange=isChange;
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}

	public RobGiftMoneyDialog(Context context, String redpack_id, String content, String live_id) {
		super(context);
		this.context = context;
		this.redpack_id = redpack_id;
		this.content = content;
		this.live_id = live_id;
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}

	public RobGiftMoneyDialog(Context context, String redpack_id, String content, String live_id, Activity activity) {
		super(context);
		this.context = context;
		this.mactivity=activity;
		this.redpack_id = redpack_id;
		this.content = content;
		this.live_id = live_id;
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}

	/**
	 * Cloud-task variant: content stays null, so onCreate leaves the three text views as the
	 * layout defines them.
	 */
	public RobGiftMoneyDialog(Context context,String msg_id,String task_id,boolean isyunJob){
		super(context);
		this.context=context;
		this.yunjobmsg_id=msg_id;
		this.isyunJob=isyunJob;
		this.yunjobtask_id=task_id;
		Window dialogWindow=this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rob_gift_money);
		text = (TextView) findViewById(R.id.edit);
		text2 = (TextView) findViewById(R.id.edit2);
		robGift = (ImageView) findViewById(R.id.rob_gift);
		robGift2 = (ImageView) findViewById(R.id.rob_gift2);
		close = (RelativeLayout) findViewById(R.id.close);
		text3 = (TextView) findViewById(R.id.edit3);
		robGift.setOnClickListener(this);
		close.setOnClickListener(this);
		// Content longer than five characters is split over two lines, with the first five on the
		// first line. For example, "abcdefgh" becomes "abcde" and "fgh", and text3 is hidden.
		// Shorter content goes only into text3. Length counts UTF-16 chars.
		if (content != null) {
			int MaxTextNumber = 5;
			if (content.length() > MaxTextNumber) {
				text.setText(content.substring(0, MaxTextNumber));
				text2.setText(content.substring(MaxTextNumber, content.length()));
				text3.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.VISIBLE);
				text3.setText(content);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rob_gift:

				// 网络请求
				if(((context instanceof NewStreamingBaseActivity))|| (context instanceof  LiveAudioActivity)) {
					if (MainActivity.isLogin) {
						if (sp.getInt("send_red", 0) == 1) {
							LiveRedGiftMoney();
						} else {
							// The toast tells the user to send a red packet first. The
							// "android.xinyonghu" broadcast lets a receiver in the host react.
							Toast.makeText(context, "亲，先发一个红包就能抢所有的红包了哦~", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction("android.xinyonghu");
							context.sendBroadcast(intent);
							break;
						}
					} else {
						// Opens the login screen with login_register set to "login", so it starts
						// in login mode.
						Intent intent = new Intent(context, LoginAndRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("login_register", "login");
						intent.putExtras(bundle);
						context.startActivity(intent);
						break;
					}
				}else {
					// Non-live hosts: topic pages use topicRedWard. Elsewhere, the isyunJob flag
					// chooses between the cloud-task grab and the feed grab.
					if(context instanceof TopicDetailActivity){
						topicRedWard();
					}else {
						if (isyunJob) {
							System.out.println("sdsdsdgrh5yh");
							RobRed(yunjobmsg_id, yunjobtask_id);
						} else {
							robGiftMoney();
						}
					}
				}
				break;
			case R.id.close:
			    dismiss();
				break;
			default:
				break;
		}

	}

	/**
	 * Feed grab. On status 200, the amount is read, the image is swapped, a sound plays, and
	 * refreshRedLogs adds the user to the item's log. On any other status, the server's msg is
	 * shown. In both cases the dialog closes 200 ms later. If the body is malformed or lacks a
	 * key, the dialog closes at once with a failure toast.
	 */
	public void robGiftMoney(){
		String url = "https://api.redpack.example/api/get/red/pack/";
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("userId", ""));
		params.put("name",sp.getString("userName",""));
		params.put("portrait",sp.getString("portrait",""));
		params.put("msg_id", msg_id);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				System.out.println("rob_statusCode----------" + statusCode);
				String data = new String(response);
				try {
					JSONObject object = new JSONObject(data);
					Log.i("status------", object.getInt("status") + "");
					if (object.getInt("status") == 200) {
						// getString throws if "money" is missing, and control then jumps to the
						// catch block before any view changes.
						String money = object.getString("money");
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.redrain);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
						refreshRedLogs(money);
					}else {
						String msg=object.getString("msg");
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.no_red);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
					}
					// The 200 ms delay keeps the opened image visible briefly before the handler
					// dismisses the dialog.
					handler.sendEmptyMessageDelayed(1, 200);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Inserts the user's grab at index 0 so it appears first, then asks the presenter to redraw.
	 * The cast must match isChange, and the bean's list must be non-null and allow add.
	 */
	public void refreshRedLogs(String money){
		if(isChange){
			commBean= (CommBean) object;
			redLogsList=commBean.getRedLogsList();
			redLogs=new RedLogs();
			redLogs.setCurrency("元");
			redLogs.setName(sp.getString("userName",""));
			redLogs.setDesc("抢到了");
			redLogs.setPrice(money);
			redLogsList.add(0,redLogs);
			commBean.setRedLogsList(redLogsList);
			circlePresenter.upDateAdapter();
		}else {
			mtaskBean=(MtaskBean)object;
			redLogsList=mtaskBean.getRedLogsLists();
			redLogs=new RedLogs();
			redLogs.setCurrency("元");
			redLogs.setName(sp.getString("userName",""));
			redLogs.setDesc("抢到了");
			redLogs.setPrice(money);
			redLogsList.add(0,redLogs);
			mtaskBean.setRedLogsLists(redLogsList);
			circlePresenter.upDateAdapter();
		}

	}

	// 1 closes the dialog, 345 asks the cloud task list to refresh
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismiss();
			}else if(msg.what==345){
				context.sendBroadcast(new Intent("android.yunjob_list_updata"));
			}
			// Any other message code is ignored apart from the default handling.
			super.handleMessage(msg);
		}
	};

	/**
	 * Live-room grab. It sends live_id, uid and redpack_id, and on every parsed response it closes
	 * the dialog without delay. Sounds are skipped when the host is LiveAudioActivity.
	 */
	private void LiveRedGiftMoney() {
		String url = "https://api.redpack.example/api/live/grab_redpack/";
		RequestParams params = new RequestParams();
		params.put("live_id", live_id);
		params.put("uid", sp.getString("userId", ""));
		params.put("redpack_id", redpack_id);
		Log.i("live_param:", params.toString());
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String data = new String(response);
				try {
					JSONObject object = new JSONObject(data);
					System.out.println("object_red:" + object.toString());
					// "msg" is read before status is checked, so a body without it goes to the
					// catch block even when the status is 200.
					String msg = object.getString("msg");
					if (object.getInt("status") == 200) {
						String money = object.getString("money");
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						if(!(context instanceof LiveAudioActivity)) {
							MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.redrain);
							mediaPlayer.start();
							mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						}
						Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
					}else {
						if(!(context instanceof LiveAudioActivity)) {
							MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.no_red);
							mediaPlayer.start();
							mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						}
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Topic grab. It uses the same endpoint as robGiftMoney but adds action=topic and sends
	 * followup_id as msg_id. On success it also sends the server's log entry to the topic page as
	 * an "android.topic.hongbao" broadcast instead of changing local beans.
	 */
	public void topicRedWard(){
		String url="https://api.redpack.example/api/get/red/pack/";
		RequestParams params=new RequestParams();
		params.put("uid", sp.getString("userId", ""));
		params.put("msg_id", followup_id);
		params.put("action", "topic");
		params.put("name",sp.getString("userName",""));
		params.put("portrait",sp.getString("portrait",""));
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String data = new String(response);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getInt("status") == 200) {
						String money = object.getString("money");
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.redrain);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
						// The "log" value is itself a JSON string and must be parsed a second
						// time. If it or any of its six keys is missing, the success toast has
						// already been shown and the catch block then adds the failure toast and
						// closes the dialog.
						JSONObject json=new JSONObject(object.getString("log"));
						String currency=json.getString("currency");
						String price=json.getString("price");
						String desc=json.getString("desc");
						String name=json.getString("name");
						String uid=json.getString("uid");
						String type=json.getString("type");
						Intent intent=new Intent("android.topic.hongbao");
						intent.putExtra("currency",currency);
						intent.putExtra("price",price);
						intent.putExtra("desc",desc);
						intent.putExtra("name",name);
						intent.putExtra("uid",uid);
						intent.putExtra("type",type);
						context.sendBroadcast(intent);

					}else {
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.no_red);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						ToastUtil.showToast(context,object.getString("msg"));
					}
					// This closes the dialog right after either outcome, with no delay.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Cloud-task grab. The parameters hide the fields of the same names. On success the images are
	 * not swapped. Instead, code 345 is posted so the cloud task list refreshes, and then code 1
	 * closes the dialog.
	 */
	private void RobRed(String msg_id,String task_id){
		String url="https://api.redpack.example/api/cloud/get_cloud_red_pack/";
		RequestParams requestParams=new RequestParams();
		requestParams.put("uid",sp.getString("userId",""));
		requestParams.put("name",sp.getString("userName",""));
		requestParams.put("portrait",sp.getString("portrait",""));
		requestParams.put("msg_id",msg_id);
		requestParams.put("task_id",task_id);
		HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String data=new String(response);
				System.out.println("fdfd:"+data);
				try {
					JSONObject object=new JSONObject(data);
					if(object.getInt("status")==200){
						qian=object.getString("money");
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.redrain);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						// Queued before the dismiss message below, so the refresh broadcast goes
						// out while the dialog is still showing.
						handler.sendEmptyMessage(345);
						Toast.makeText(context, "成功抢到"+qian+"元，已存入你的钱包", Toast.LENGTH_SHORT).show();
					}else{
						MediaPlayer mediaPlayer=MediaPlayer.create(getContext(), R.raw.no_red);
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						ToastUtil.showToast(context,object.getString("msg"));
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
