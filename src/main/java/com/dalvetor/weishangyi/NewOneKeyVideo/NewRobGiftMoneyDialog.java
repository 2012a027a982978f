/*
 * Shows a centered dialog with a red-packet caption and a packet image. Tapping the image posts
 * the user id, name and portrait saved in preferences, plus msg_id, to the server. A reply with
 * status 200 plays one sound, swaps to the opened image, shows the amount won and prepends a log
 * entry to the shared CommBean list. Any other status plays a different sound and shows the
 * server's message. Every parsed reply then closes the dialog through the handler. A network
 * failure leaves the dialog open.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo;

import android.annotation.SuppressLint;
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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRobGiftMoneyDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private TextView text;
	private TextView text2;
	private TextView text3;
	private ImageView robGift;
	private ImageView robGift2;
	private RelativeLayout close;
	/**
	 * msg_id identifies the packet in the request; content is the caption that onCreate splits
	 * across the text views.
	 */
	private String msg_id, content;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private CircleMedium circleMedium;
	private CommBean commBean;
	private CircleInterface circleInterface;
	/**
	 * Both sound branches share this listener, so each one-shot MediaPlayer releases itself when
	 * its clip ends.
	 */
	private final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	private RedLogs redLogs;
	/**
	 * Read from commBean on each successful grab, then written back after the new entry is
	 * inserted.
	 */
	private List<RedLogs> redLogsList;

	public NewRobGiftMoneyDialog(Context context, String msg_id,
			String content, CommBean commBean, CircleMedium circleMedium,
			CircleInterface circleInterface) {
		super(context);
		this.context = context;
		this.msg_id = msg_id;
		this.content = content;
		this.commBean = commBean;
		this.circleMedium = circleMedium;
		this.circleInterface = circleInterface;
		// The transparent background leaves only the layout's own drawing visible; lp is reapplied
		// unchanged after gravity is set.
		Window dialogWindow = this.getWindow(); // 获得窗口
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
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
		close = (RelativeLayout) findViewById(R.id.close);
		text3 = (TextView) findViewById(R.id.edit3);
		// Only robGift and close get listeners, so robGift2 is display-only.
		robGift.setOnClickListener(this);
		close.setOnClickListener(this);
		// Captions over five characters are split: a seven-character caption gives five characters
		// to text and two to text2. Captions of five or fewer go to text3 alone.
		if (content.length() > 5) {
			text.setText(content.substring(0, 5));
			text2.setText(content.substring(5, content.length()));
			text3.setVisibility(View.GONE);
		} else {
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
		case R.id.close: {
			dismiss();
		}
			;
			break;
		default:
			break;
		}
	}

	public void robGiftMoney() {
		String url = "https://api.appservice.example/api/get/red/pack/";
		RequestParams params = new RequestParams();
		// Empty strings are sent for any user detail never saved in preferences.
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
				try {
					JSONObject object = new JSONObject(data);
					int status = object.getInt("status");
					Log.i("status------", status + "");
					// The decision uses the JSON "status" field, not the HTTP code. A reply
					// without "status" throws JSONException and goes to the catch block.
					if (status == 200) {
						String money = object.getString("money");
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						MediaPlayer bgMusic;
						bgMusic = MediaPlayer.create(getContext(),
								R.raw.redrain);
						bgMusic.setOnCompletionListener(releaseOnCompletion);
						bgMusic.start();
						Toast.makeText(context,
								"成功抢到" + money + "元，已存入你的钱包",
								Toast.LENGTH_SHORT).show();
						// The log list is only updated when a packet was actually won.
						refreshRedLogs(money);
					} else {
						String msg = object.getString("msg");
						MediaPlayer bgMusic;
						bgMusic = MediaPlayer.create(getContext(),
								R.raw.no_red);
						bgMusic.setOnCompletionListener(releaseOnCompletion);
						bgMusic.start();
						robGift2.setVisibility(View.VISIBLE);
						robGift.setVisibility(View.GONE);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT)
								.show();
					}
					// Both branches close the dialog 200 ms later, through message 1 on the
					// handler.
					handler.sendEmptyMessageDelayed(1, 200);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
					// An unparseable reply closes the dialog at once, with no delay.
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// There is no dismiss here, so the dialog stays open with robGift still visible
				// and clickable.
				error.printStackTrace();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				dismiss();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Builds an entry from the stored user name and the won amount and inserts it at index 0, so
	 * the newest grab heads the list. It then stores the list back into commBean and asks
	 * CircleUtil to update the adapter behind circleInterface.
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
