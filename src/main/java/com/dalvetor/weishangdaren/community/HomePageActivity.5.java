package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.DateUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View, AlertdiagUtil.OnAlertDiagListener{

	private ImageView logo;
	private ImageView picture;
	private TextView tv_name;
	private TextView operation_phone;
	private String share_logo;
	private String share_desc;
	private String share_link;
	private String share_title;
	private String order = "";
	private String ifHead;
	private String Operation_moblie;
	private boolean isshow;
	private String introduce;
	private int edit;
	private String Myself_uid;
	private ACache aCache;
	private LinearLayout description_MyHome;
	private SharedPreferences.Editor editor;
	private String end;
	private FllowerAnimation fllowerAnimation;
	private int interval;
	private String last;
	private int live;
	private RelativeLayout ll_red;
	private MediaPlayer mediaPlayer1;
	private String myOwn;
	private String next;
	private int online;
	private String own_stream;
	private int pro_Admin;
	private RelativeLayout rl_beaginRed;
	private RelativeLayout rl_waitRed;
	private String rtmp;
	private String share_qrcode_size;
	private String share_x;
	private String share_y;
	private int show;
	private SharedPreferences sp;
	private String start;
	private String state;
	private String str_entry_id;
	private long temp;
	private TextView text_main;
	private String title;
	private TextView tv_countdowntime;
	private TextView tv_redamount;
	private TextView tv_waittimer;
	private List<String> acceptList = new ArrayList<>();

	public void uploadFocusMap() {
		String url = "https://api.app-host.example/api/entry/info/";
		RequestParams params = new RequestParams();
		if("isHead".equals(ifHead)) {
			params.put("entry_id", sp.getString("entry_id", ""));
			params.put("uid", Myself_uid);
		}else {
			if(TextUtils.isEmpty(myOwn)) {
				params.put("entry_id", sp.getString("entry_id", ""));
				params.put("uid", "");
			}else {
				params.put("entry_id", "");
				params.put("uid", myOwn);
			}
		}
		params.put("k_uid", sp.getString("userId", "0"));
		params.put("mark", MyApplication.getInstance().getMark());
		Log.i("parames:", params.toString());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				Log.d("data_load:", data);
				System.out.println("dfdfdvdfvdfV:" + data);
				try {
					  JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
							JSONObject m_jsonObject = jsonObject.getJSONObject("share");
						 	share_logo = m_jsonObject.getString("logo");
						 	share_desc = m_jsonObject.getString("desc");
						 	share_link = m_jsonObject.getString("link");
						 	share_title=m_jsonObject.getString("title");
						    share_qrcode_size=m_jsonObject.getString("sizeW");
						    share_x=m_jsonObject.getString("coordinateX");
						    share_y=m_jsonObject.getString("coordinateY");
						JSONObject object = jsonObject.getJSONObject("entry");
						String login = object.getString("logo");
						String pict = object.getString("picture");
						String name = object.getString("name");
						Operation_moblie=object.getString("mobile");
						operation_phone.setText(Operation_moblie);
						if(TextUtils.isEmpty(ifHead)) {
							if(TextUtils.isEmpty(myOwn)) {
								aCache.remove(str_entry_id+"acLogin");
								aCache.remove(str_entry_id+"acPict");
								aCache.put(str_entry_id+"acLogin", login);
								aCache.put(str_entry_id+"acPict", pict);
							}else {
								aCache.remove(myOwn+"origin");
								aCache.remove(myOwn+"pict");
								aCache.put(myOwn+"origin", login);
								aCache.put(myOwn+"pict", pict);
							}
						}else {
							aCache.remove(Myself_uid+"fAcLogin");
							aCache.remove(Myself_uid+"facPict");
							aCache.put(Myself_uid+"fAcLogin", login);
							aCache.put(Myself_uid+"facPict", pict);
						}
						order = object.getString("order");
						edit=object.getInt("edit");
						introduce=object.getString("introduce");
						System.out.println("instroduce:"+introduce);
						JSONArray jsonArray=object.getJSONArray("accept");
						for(int j=0;j<jsonArray.length();j++){
							acceptList.add(jsonArray.get(j).toString());
						}
						editor.putString("introduce",introduce);
						editor.putInt("edit",edit);
						editor.commit();

						Log.i("order--", order);

						JSONObject object1 = jsonObject.getJSONObject("live");
						rtmp = object1.getString("rtmp");
						live = object1.getInt("live");
						own_stream = object1.getString("own_stream");
						online = object1.getInt("online");
						editor.putString("own_stream", own_stream);
						editor.commit();

						Log.i("rtmp",rtmp);
						Log.i("live",""+ live);
						Log.i("own_stream", own_stream);
						Log.i("online",""+ online);

						JSONObject jsonObject1 = jsonObject.getJSONObject("red");
						end = jsonObject1.getString("end");
						show = jsonObject1.getInt("show");
						interval = jsonObject1.getInt("interval");
						next = jsonObject1.getString("next");
						start = jsonObject1.getString("start");
						state = jsonObject1.getString("state");
						last = jsonObject1.getString("last");

						System.out.println("show:"+show);
					    System.out.println("next:"+next);
					    System.out.println("interval:"+interval);
						System.out.println("start:"+start);
						System.out.println("end:"+end);

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						String str = formatter.format(curDate);

						JSONObject jsonObject2 = jsonObject.getJSONObject("has_privilege");
						pro_Admin =jsonObject2.getInt("admin");
						int manager=jsonObject2.getInt("internal");
						editor.putInt("manager",manager);
						int send=jsonObject2.getInt("send");
						editor.putInt("red_send",send);
						editor.putInt("red_admin", pro_Admin);
						editor.commit();
						title = object.getString("title");
						tv_name.setText(name);
						if(description_MyHome.getVisibility() != View.VISIBLE){
							text_main.setText(title);
						}
						showImage.show(pict, picture,false, true, 0);
						showImage.show(login, logo, false, true, 0);

						Log.e("state--", state);

						if(state.equals("intermittent")){
							boolean showRed = DateUtils.isInDates(str,start,end);
							System.out.println("booelan:"+showRed);
							if(showRed){
								temp = DateUtils.getTimeInterval(next);
								if(show==0){
									isshow=false;
									rl_beaginRed.setVisibility(View.GONE);
									rl_waitRed.setVisibility(View.VISIBLE);
									tv_waittimer.setText(""+temp);
									tv_redamount.setText(""+sp.getInt("red_count",0));
									if(temp<3){
										isshow=true;
										fllowerAnimation.startAnimation();
										mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
										mediaPlayer1.start();
										rl_waitRed.setVisibility(View.GONE);
										rl_beaginRed.setVisibility(View.VISIBLE);
										temp=Integer.parseInt(last);
										tv_countdowntime.setText(""+temp);
									}
								}else{
									isshow=true;
									rl_waitRed.setVisibility(View.GONE);
									rl_beaginRed.setVisibility(View.VISIBLE);
									tv_countdowntime.setText(""+temp);
									if(temp<3){
										isshow=false;
										rl_beaginRed.setVisibility(View.GONE);
										temp=interval;
										rl_beaginRed.setVisibility(View.VISIBLE);
										tv_countdowntime.setText(""+temp);
									}
								}
								System.out.println("isshowsad:"+isshow);
								threadTime();
							}else{
								isshow=false;
								ll_red.setVisibility(View.GONE);
							}

						}else if(state.equals("on")){
							isshow=true;
							Log.i("isShow:",","+isshow);
							ll_red.setVisibility(View.GONE);
						}else if(state.equals("off")){
							isshow=false;
							ll_red.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable throwable) {
				throwable.printStackTrace();
			}
		});

	}

	public void showView(final boolean seconds) {
		if(seconds==true){
			rl_beaginRed.setVisibility(View.VISIBLE);
			tv_countdowntime.setText(""+temp);
			rl_waitRed.setVisibility(View.GONE);
		}else{
			rl_waitRed.setVisibility(View.VISIBLE);
			tv_waittimer.setText(""+temp);
			tv_redamount.setText(""+sp.getInt("red_count",0));
			rl_beaginRed.setVisibility(View.GONE);
		}
	}

}
