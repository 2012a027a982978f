/*
 * Third guide step: displays the title and cover received from the previous step and, on next,
 * asks the share guide endpoint for share content for that post and ad. When the response status
 * is 200 it reads the share title, link, cover, description and statistics link, then, depending
 * on the stored shareType, opens shareActivity with those values. The click handler dismisses the
 * dialog right after starting the request, so the response handler relies on mContext to start the
 * activity or show the failure toast.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.shareAction.shareActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComerGuideDialog_2 extends Dialog {
	private RelativeLayout newcomer_skip_id_2;
	private RelativeLayout newcomer_next_id_2;

	private ImageView newcomer_image;
	private TextView newcomer_title;
	private Context mContext;
	private String original_url = MyApplication.getInstance().getUrl();
	private int ad_id;
	private String post_id;
	private String title;
	private String cover;
	private String dateUrl;
	boolean showShare;

	/**
	 * This constructor leaves post_id, title and cover null and ad_id 0; only the five-argument
	 * one fills them.
	 */
	public NewComerGuideDialog_2(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	
	}

	
	public NewComerGuideDialog_2(Context context,String post_id,int ad_id,String title,String cover) {
		super(context);
		this.mContext = context;
		this.post_id = post_id;
		this.ad_id = ad_id;
		this.title = title;
		this.cover = cover;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newcomer_guide_2);
		setCanceledOnTouchOutside(false);
	
		newcomer_skip_id_2 = (RelativeLayout) findViewById(R.id.newcomer_skip_id_2);
		newcomer_next_id_2 = (RelativeLayout) findViewById(R.id.newcomer_next_id_2);
		newcomer_title = (TextView)findViewById(R.id.newcomer_title_id);
		newcomer_image = (ImageView)findViewById(R.id.newcomer_image);
		newcomer_title.setText(title);
		showImage.show(cover, newcomer_image, false, true, 0);

		newcomer_skip_id_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewComerGuideDialog_2.this.dismiss();
			}
		});
		newcomer_next_id_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareArticle();
				NewComerGuideDialog_2.this.dismiss();
			}
		});

	}

	public void shareArticle() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// A missing userId falls back to an empty uid.
		String uid = sp.getString("userId", "");
		RequestParams params = new RequestParams();
		String url = "https://api.appserver.example/api/new_user/share/guide/";
		params.put("uid", uid);
		// mark comes from the application singleton; post_id and ad_id identify the article
		// created in the previous step.
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("post_id", post_id);
		params.put("ad_id", ad_id);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String str = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(str);
					int status = jsonObject.getInt("status");
					Log.i("status---", "status---" + status);
					// Any other status is only logged above, with nothing shown to the user; a
					// missing key throws JSONException, which is caught and logged.
					if (status == 200) {
						String title = jsonObject.getString("title");
						String url = jsonObject.getString("share_url");
						String iamgeUrl = jsonObject.getString("cover");
						String descption = jsonObject.getString("description");
						// Kept in the dateUrl field, while the other values stay local to this
						// callback.
						dateUrl = jsonObject.getString("data_stat_url");
						Log.i("title--", title);
						Log.i("url--", url);
						Log.i("descption---", descption);
						Log.i("iamgeUrl---", iamgeUrl);
						Log.i("dateUrl---", dateUrl);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(mContext);
						// shareType defaults to 1 when never saved, so the shareActivity path is
						// taken unless another value has been stored.
						int shareType = preferences.getInt("shareType", 1);
						if (shareType == 1) {
							Intent intend = new Intent(mContext,
									shareActivity.class);
							// The receiving activity reads these extras by their exact keys,
							// including the spelling descption.
							intend.putExtra("url", url);
							intend.putExtra("title", title);
							intend.putExtra("descption", descption);
							intend.putExtra("imageUrl", iamgeUrl);
							// mContext must be an Activity here, since no FLAG_ACTIVITY_NEW_TASK
							// is added to the intent.
							mContext.startActivity(intend);
						} else { // 微信分享
							if (mContext instanceof MainActivity) {
								MainActivity activity = (MainActivity) mContext;
							}
						}

						NewComerGuideDialog_2.this.dismiss();

					}
				} catch (JSONException e) {
					Log.d("JSONException", "JSONException");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				// Only transport or HTTP errors show this toast.
				Toast.makeText(mContext, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 微信分享
	 */
	private void shareToWechat(String cover, String description, String title,
			String shareUrl) {
		showShare = true;
		if (showShare) {
		}

	}
}
