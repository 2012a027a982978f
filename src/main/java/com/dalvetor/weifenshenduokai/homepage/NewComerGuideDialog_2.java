/*
 * Shows a newcomer guide dialog with a title and cover image. Tapping next calls shareArticle and
 * then dismisses the dialog. shareArticle sends the stored user id, the app mark, post_id and
 * ad_id to a share endpoint. When the reply has status 200 and the stored shareType is 1, it opens
 * shareActivity with the returned url, title, description and cover. The five-argument constructor
 * must be used for the dialog to carry real content, because onCreate and shareArticle read the
 * fields it sets.
 */
package com.dalvetor.weifenshenduokai.homepage;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareAction.shareActivity;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComerGuideDialog_2 extends Dialog{

	private RelativeLayout newcomer_skip_id_2;
	private RelativeLayout newcomer_next_id_2;
	private Context mContext;
	private String post_id;
	private String title;
	private String cover;
	/**
	 * Filled from the reply's "data_stat_url" field inside the success callback.
	 */
	private String dateUrl;
	private int ad_id;
	private ImageView newcomer_image;
	private TextView newcomer_title;
	private String original_url = MyApplication.getInstance().getUrl();
	boolean showShare;

	/**
	 * This constructor sets no content, so post_id, title and cover stay null and ad_id stays 0
	 * when onCreate and shareArticle read them.
	 */
	public NewComerGuideDialog_2(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		Window dialogWindow = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
        // visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
	}
	/**
	 * Uses the default dialog theme and stores the values that onCreate displays and shareArticle
	 * sends.
	 */
	public NewComerGuideDialog_2(Context context,String post_id,int ad_id, String title,String cover) {
		super(context);
		this.mContext=context;
		this.post_id=post_id;
		this.ad_id=ad_id;
		this.title=title;
		this.cover=cover;
		Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_newcomer_guide_2);
		// Taps outside the window do not close the dialog, so it closes through its buttons or the
		// back key.
		setCanceledOnTouchOutside(false);
		
		newcomer_skip_id_2=(RelativeLayout)findViewById(R.id.newcomer_skip_id_2);
		newcomer_next_id_2=(RelativeLayout)findViewById(R.id.newcomer_next_id_2);
		newcomer_title=(TextView)findViewById(R.id.newcomer_title_id);
		newcomer_image=(ImageView)findViewById(R.id.newcomer_image);
		
		newcomer_title.setText(title);
		showImage.show(cover,newcomer_image, false, true, 0);
		
		newcomer_skip_id_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewComerGuideDialog_2.this.dismiss();
				
			}
		});
		
		newcomer_next_id_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shareArticle only starts an asynchronous request and returns at once, so the
				// dialog is dismissed before the reply arrives and the callback works through
				// mContext.
				shareArticle();
				NewComerGuideDialog_2.this.dismiss();
				
			}
		});
	}
	public void shareArticle(){
		// Declared final because the response callback reads shareType from it later.
		final SharedPreferences sp = PreferenceManager
		.getDefaultSharedPreferences(mContext);
        // An empty uid is sent when no user id has been saved.
        String uid = sp.getString("userId", "");
		String url="https://api.sample-host.example/api/new_user/share/guide/";
		RequestParams requestParams=new RequestParams();
		requestParams.put("uid", uid);
		requestParams.put("mark", MyApplication.getInstance().getMark());
		 requestParams.put("post_id", post_id);
		requestParams.put("ad_id", ad_id);
		// The loopj handler calls onSuccess for 2xx replies with the raw body and onFailure
		// otherwise.
		HttpUtil.get( url, requestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);
			    // Decodes the body with the platform default charset.
			    final String data = new String(responseBody);
	   		try {
	   			final JSONObject jsonObject=new JSONObject(data);
				// A missing or non-numeric status throws JSONException, which is caught below. Any
				// status other than 200 does nothing.
				int status=jsonObject.getInt("status");
				Log.i("status---", "status---"+status);
				if(status==200){
					// Each getString throws if its key is absent, so a 200 reply that lacks one of
					// these fields opens nothing.
					String title=jsonObject.getString("title");
					String url=jsonObject.getString("share_url");
					String iamgeUrl=jsonObject.getString("cover");
				    String descption=jsonObject.getString("description");
					dateUrl=jsonObject.getString("data_stat_url");
					Log.i("title--",title);
					Log.i("url--", url);
					Log.i("descption---", descption);
					Log.i("iamgeUrl---", iamgeUrl);
					Log.i("dateUrl---",dateUrl);
					// The default of 1 means a device that never stored shareType opens
					// shareActivity.
					if(sp.getInt("shareType", 1)==1){
						Intent intent = new Intent(mContext, shareActivity.class);
						intent.putExtra("url",url);
						intent.putExtra("title",title);
						intent.putExtra("descption",descption);
						intent.putExtra("imageUrl",iamgeUrl);
						mContext.startActivity(intent);
					}else {
						if (mContext instanceof MainActivity) {
							MainActivity activity = (MainActivity) mContext;
						}
					}
					NewComerGuideDialog_2.this.dismiss();
				}
			}catch (JSONException e) {
				Log.d("JSONException","JSONException");
				e.printStackTrace();
			}
			
			
		}

	
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			error.printStackTrace();
			Toast.makeText(mContext, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}});
	}
	private void shareToWechat(String iamgeUrl,String descption,String title,String url){
	    showShare=true;
	   if(showShare){

	   }
	}
}
