/*
 * A dialog that shows a red-packet message and, when the grab image is tapped, posts the user's
 * stored id, name and portrait with the message id to a server. The JSON reply is read by its
 * status field. On 200 the dialog plays one sound, toasts the amount, and prepends a log entry to
 * the list held by commBean before asking CircleUtil to refresh through circleInterface. Any other
 * status plays a different sound and toasts the server's msg. Both outcomes swap the images and
 * dismiss through the handler's message 1.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.app.Dialog;
import android.content.Context;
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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRobGiftMoneyDialog extends Dialog implements View.OnClickListener {

	private String msg_id,content;

	private Context context;
	private TextView text,text2;
	private ImageView robGift,robGift2;
	private CommBean commBean;
	private RedLogs redLogs;
	private List<RedLogs> redLogsList;

	private CircleInterface circleInterface;
	/**
	 * Every MediaPlayer created for a reply gets this listener, so it is released once its sound
	 * finishes instead of staying held.
	 */
	private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	private CircleMedium circleMedium;

	/**
	 * Message 1 is the only message handled and it closes the dialog. It comes 200 ms after a
	 * parsed reply, or at once when parsing fails.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismiss();
			}
			super.handleMessage(msg);
		}
	};

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout close;
	private TextView text3;

	public NewRobGiftMoneyDialog(Context context, String msg_id, String content,
								 CommBean commBean, CircleMedium circleMedium,
								 CircleInterface circleInterface) {
		super(context);
		this.context = context;
		this.msg_id = msg_id;
		this.content = content;
		this.commBean = commBean;
		this.circleMedium = circleMedium;
		this.circleInterface = circleInterface;

		// The transparent background leaves only the layout's own drawing visible. The attributes
		// are read and written back unchanged, so only the gravity takes effect.
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		// These preferences supply userId, userName and portrait for the request, and the name for
		// the log entry.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rob_gift_money);
		text = (TextView) findViewById(R.id.edit);
		text2 = (TextView) findViewById(R.id.edit2);
		robGift = (ImageView) findViewById(R.id.rob_gift);
		robGift2 = (ImageView) findViewById(R.id.rob_gift2);
		close  = (RelativeLayout) findViewById(R.id.close);
		text3 = (TextView) findViewById(R.id.edit3);
		// Only robGift and close get listeners. After a reply robGift is hidden and robGift2 has
		// none, so that image cannot start another request.
		robGift.setOnClickListener(this);
		close.setOnClickListener(this);
		// Content longer than five characters is split across two views. For example,
		// "HappyNewYear" shows "Happy" in text and "NewYear" in text2. "Hi", or any content of
		// five or fewer characters, shows whole in text3. content must be non-null.
		int l = 5;
		if (content.length() > l) {
			text.setText(content.substring(0, l));
			text2.setText(content.substring(l, content.length()));
			text3.setVisibility(View.GONE);
		}else {
			text.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);
			text3.setVisibility(View.VISIBLE);
			text3.setText(content);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rob_gift:
				robGiftMoney();
				break;
			case R.id.close:
				dismiss();
			default:
				break;
		}
	}

	/**
	 * A missing preference is sent as an empty string.
	 */
	public void robGiftMoney() {
		String url = "https://api.service.example/api/get/red/pack/";
		RequestParams params = new RequestParams();
		params.put("uid", sp.getString("userId", ""));
		params.put("name", sp.getString("userName", ""));
		params.put("portrait", sp.getString("portrait", ""));
		params.put("msg_id", msg_id);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("rob_statusCode----------" + statusCode);

				String data = new String(responseBody);
				JSONObject object;
				try {
					// If "status", "money" or "msg" is missing, a JSONException is thrown before
					// any image swap or sound. The catch then shows a failure toast and dismisses
					// at once.
					object = new JSONObject(data);
					Log.i("status------", object.getInt("status") + "");
					if (object.getInt("status") == 200) {
						String money = object.getString("money");
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						mediaPlayer.start();
						Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();

						refreshRedLogs(money);
					} else {
						String msg = object.getString("msg");
						MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
						mediaPlayer.setOnCompletionListener(releaseOnCompletion);
						mediaPlayer.start();
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					handler.sendEmptyMessageDelayed(1, 200);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}

			}

			// On a network failure the dialog stays open with robGift still visible, so the user
			// can tap again.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The entry goes in at index 0 so the newest grab is listed first. This assumes getRedLogsList
	 * returns a non-null list that can be modified.
	 */
	public void refreshRedLogs(String money) {
		redLogsList = commBean.getRedLogsList();
		redLogs = new RedLogs();
		redLogs.setCurrency("元");
		redLogs.setName(sp.getString("userName", ""));
		redLogs.setDesc("抢到了");
		redLogs.setPrice(money);
		redLogsList.add(0, redLogs);
		commBean.setRedLogsList(redLogsList);
		CircleUtil.ToUpdateAdapter(circleInterface);
	}

}
