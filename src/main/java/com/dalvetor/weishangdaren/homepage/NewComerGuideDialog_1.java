/*
 * Second guide step: collects a description in an EditText and, on next, sends it with the stored
 * user id to the guide endpoint. A successful response carries the post and ad data that
 * NewComerGuideDialog_2 needs, and that dialog is shown from the response callback; any failure
 * shows a toast instead. The dialog dismisses itself as soon as the request starts, so the
 * callback works through mContext.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComerGuideDialog_1 extends Dialog {
	private RelativeLayout newcomer_skip_id;
	private RelativeLayout newcomer_next_id;
	private EditText newcomer_edit;
	private Context mContext;
	private String original_url = MyApplication.getInstance().getUrl();

	public NewComerGuideDialog_1(Context context) {
		super(context);
		this.mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	public NewComerGuideDialog_1(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.layout_newcomer_guide_1);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		newcomer_skip_id = (RelativeLayout) findViewById(R.id.newcomer_skip_id_1);
		newcomer_next_id = (RelativeLayout) findViewById(R.id.newcomer_next_id);
		newcomer_edit = (EditText) findViewById(R.id.newcomer_edit);

		newcomer_skip_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewComerGuideDialog_1.this.dismiss();
			}
		});
		newcomer_next_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// createAD only starts the request, so the dialog closes before any response
				// arrives.
				createAD();
				NewComerGuideDialog_1.this.dismiss();
			}
		});

	}

	public void createAD(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// An empty uid is sent when no userId has been saved.
		String uid = sp.getString("userId", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.appserver.example/api/new_user/guide/";
		RequestParams params = new RequestParams();
		
		params.put("uid", uid);
		// The text is read at click time; an empty field sends an empty description.
		params.put("description", newcomer_edit.getText().toString());
		// A new client is made per call, and its callbacks arrive after this method has returned.
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
				// Decoded with the platform default charset.
				String str = new String(responseBody);
				try{
					JSONObject jsonObject = new JSONObject(str);
					int status = jsonObject.getInt("status");
					// Success is decided by the status field in the JSON body, not the HTTP
					// statusCode; a missing status, post_id, title, cover or ad_id throws
					// JSONException and ends in the catch with the error toast.
					if (status == 200){
						String post_id = jsonObject.getString("post_id");
						String title = jsonObject.getString("title");
						String cover = jsonObject.getString("cover");
						int ad_id = jsonObject.getInt("ad_id");
						NewComerGuideDialog_1.this.dismiss();
								Log.i("NewComerGuideDialog_1",
										"NewComerGuideDialog_1");
								// These values feed the next step, which displays title and cover
								// and later sends post_id and ad_id.
								new NewComerGuideDialog_2(mContext,post_id,ad_id,title,cover)
										.show();
						
					} else {
						showGuideError();
					}
				} catch (JSONException e) {
					Log.d("JSONException", "JSONException");
					e.printStackTrace();
					showGuideError();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				// Transport errors and non-2xx HTTP responses arrive here and get the same toast.
				error.printStackTrace();
				showGuideError();
			}
		});
	}

	private void showGuideError() {
		Toast.makeText(mContext, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
