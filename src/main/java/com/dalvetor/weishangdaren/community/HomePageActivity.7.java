package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.utils.Parse;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
	private CommAdapter adapter;
	private List mlists = new ArrayList();
	private RefreshLayout swipeRefreshLayout;
	private String order = "";
	private String ifHead;
	private PLVideoTextureView mVideoView;
	private boolean isPuse = false;
	private String task_msg_id;
	private String pubtime;
	private boolean isFromTask = false;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private boolean isshow;
	private String myOwn;
	private String Myself_uid;
	private int online;
	private static RelativeLayout rl_loading;
	private Toast mToast = null;
	HashMap<Boolean, List> hashMap = new HashMap<>();

	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					rl_loading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
	private int show;

	@Override
	protected void onPause() {
		isPuse = true;
		if (online == 1) {
			if (mVideoView != null) {
				mToast = null;
				mVideoView.pause();
			}
		}
		MobclickAgent.onPause(this);
		super.onPause();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void getLoadData() {
		RequestParams rp = new RequestParams();
		if (isFromTask) {
			pubtime = sp.getString("pubP_time", "");
			rp.put("msg_id", task_msg_id);
			rp.put("page", "1");
			rp.put("uid", sp.getString("userId", ""));
			rp.put("time", pubtime);
			rp.put("type", "load");
			String url = "https://api.service.example/api/task/info/";
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data_task:", data);
					try {
						JSONArray newdata = new JSONObject(data).getJSONArray("data");
						if (newdata.length() != 0) {
							mlists = Parse.parse(data, mlists, hashMap, editor);
							adapter.notifyDataSetChanged();
							pubtime = sp.getString("pubP_time", "");
							swipeRefreshLayout.setToLoading();
						} else {
							handle.sendEmptyMessageDelayed(111111, 3000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
					System.out.println("刷新失败");
					handle.sendEmptyMessageDelayed(111111, 3000);
				}
			});
		} else {
			String url = "https://api.service.example/api/get/messages/";
			rp.put("entry_id", sp.getString("entry_id", ""));
			if (TextUtils.isEmpty(order)) {
				Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
			} else if (order.equals("pub_time")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
				}
				Log.i("l_put_time--", sp.getString("l_pub_time", "") + ",time");
			} else if (order.equals("praise")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
				}
			} else if (order.equals("comment")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
				}
			} else if (order.equals("t_amount")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
				}
			} else if (order.equals("active_time")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
				}
			}
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data666:", data);
					try {
						JSONObject object = new JSONObject(data);
						int status = object.getInt("status");
						if (status == 200) {
							JSONArray jsonArray = object.getJSONArray("data");
							Log.e("jsonArray", "" + jsonArray.length());
							if (jsonArray.length() != 0) {
								for (int n = 0; n < jsonArray.length(); n++) {
									JSONObject jsonObject = jsonArray.getJSONObject(n);
									CommBean commBean = new CommBean();
									if (!isshow) {
										// type 4 entries are skipped unless isshow is set
										if (jsonObject.getInt("type") != 4) {
											commBean.setStatus(jsonObject.getInt("status"));
											commBean.setActive_time(jsonObject.getString("active_time"));
											JSONArray jsonArray_redLogs = jsonObject.getJSONArray("red_logs");
											List<RedLogs> redLogsList = new ArrayList<>();
											for (int a = 0; a < jsonArray_redLogs.length(); a++) {
												RedLogs redLogs = new RedLogs();
												JSONObject j_redLogs = jsonArray_redLogs.getJSONObject(a);
												redLogs.setCurrency(j_redLogs.getString("currency"));
												redLogs.setPrice(j_redLogs.getString("price"));
												redLogs.setDesc(j_redLogs.getString("desc"));
												redLogs.setName(j_redLogs.getString("name"));
												redLogs.setUid(j_redLogs.getInt("uid"));
												redLogsList.add(redLogs);
											}
											commBean.setRedLogsList(redLogsList);
											JSONObject material = jsonObject.getJSONObject("material");
											commBean.setContent(material.getString("content"));
											if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
												JSONArray image = material.getJSONArray("image");
												List<String> image_picture = new ArrayList<>();
												for (int o = 0; o < image.length(); o++) {
													String in_picture = image.get(o).toString();
													image_picture.add(in_picture);
												}
												commBean.setImage_picture(image_picture);
											} else {
												commBean.setImage(material.getString("image"));
											}
											commBean.setMaterial(material.getString("material"));
											commBean.setPicture(material.getString("picture"));
											if (TextUtils.isEmpty(material.getString("desc"))) {
												commBean.setDesc("");
											} else {
												commBean.setDesc(material.getString("desc"));
											}
											JSONArray praises = jsonObject.getJSONArray("praises");
											List<String> imgPraise = new ArrayList<>();
											List<Integer> uidPraise = new ArrayList<>();
											for (int a = 0; a < praises.length(); a++) {
												JSONObject j_praises = praises.getJSONObject(a);
												imgPraise.add(j_praises.getString("portrait"));
												uidPraise.add(j_praises.getInt("uid"));
											}
											commBean.setImgPraise(imgPraise);
											commBean.setUidPraise(uidPraise);
											commBean.setName(jsonObject.getString("name"));
											commBean.setT_count(jsonObject.getInt("t_count"));
											commBean.setTrample_count(jsonObject.getInt("trample_count"));
											commBean.setMsg_id(jsonObject.getString("msg_id"));
											commBean.setR_amount(jsonObject.getString("r_amount"));
											commBean.setCensus(jsonObject.getString("census"));
											JSONArray comments = jsonObject.getJSONArray("comments");
											List<ReMark> reMarkArrayList = new ArrayList<>();
											for (int b = 0; b < comments.length(); b++) {
												ReMark reMark = new ReMark();
												JSONObject j_comments = comments.getJSONObject(b);
												reMark.setContent(j_comments.getString("content"));
												reMark.setPub_time(j_comments.getString("pub_time"));
												reMark.setBe_name(j_comments.getString("be_name"));
												reMark.setUid(j_comments.getInt("uid"));
												reMark.setBe_uid(j_comments.getInt("be_uid"));
												reMark.setBe_portrait(j_comments.getString("be_portrait"));
												reMark.setPortrait(j_comments.getString("portrait"));
												reMark.setComment_id(j_comments.getInt("comment_id"));
												reMark.setName(j_comments.getString("name"));
												reMarkArrayList.add(reMark);
											}
											commBean.setReMarkList(reMarkArrayList);

											JSONArray jsonArray_taskLogs = jsonObject.getJSONArray("task_logs");
											List<TaskLogs> taskLogsList = new ArrayList<>();
											for (int a = 0; a < jsonArray_taskLogs.length(); a++) {
												TaskLogs redLogs = new TaskLogs();
												JSONObject j_redLogs = jsonArray_taskLogs.getJSONObject(a);
												redLogs.setCurrency(j_redLogs.getString("currency"));
												redLogs.setPrice(j_redLogs.getString("price"));
												redLogs.setDesc(j_redLogs.getString("desc"));
												redLogs.setName(j_redLogs.getString("name"));
												redLogs.setUid(j_redLogs.getInt("uid"));
												taskLogsList.add(redLogs);
											}

											commBean.setTaskLogsList(taskLogsList);
											commBean.setComment_count(jsonObject.getInt("comment_count"));
											commBean.setPub_time(jsonObject.getString("pub_time"));
											commBean.setVip(jsonObject.getInt("vip"));
											JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
											commBean.setFuzzy(fuzzy.getInt("fuzzy"));
											commBean.setEnter(fuzzy.getInt("enter"));
											commBean.setR_count(jsonObject.getString("r_count"));
											commBean.setPraise_count(jsonObject.getInt("praise_count"));
											commBean.setPortrait(jsonObject.getString("portrait"));
											commBean.setT_amount(jsonObject.getString("t_amount"));
											commBean.setType(jsonObject.getInt("type"));
											commBean.setUid(jsonObject.getInt("uid"));
											mlists.add(commBean);
										}
									} else {
										commBean.setStatus(jsonObject.getInt("status"));
										commBean.setActive_time(jsonObject.getString("active_time"));
										JSONArray jsonArray_redLogs = jsonObject.getJSONArray("red_logs");
										List<RedLogs> redLogsList = new ArrayList<>();
										for (int a = 0; a < jsonArray_redLogs.length(); a++) {
											RedLogs redLogs = new RedLogs();
											JSONObject j_redLogs = jsonArray_redLogs.getJSONObject(a);
											redLogs.setCurrency(j_redLogs.getString("currency"));
											redLogs.setPrice(j_redLogs.getString("price"));
											redLogs.setDesc(j_redLogs.getString("desc"));
											redLogs.setName(j_redLogs.getString("name"));
											redLogs.setUid(j_redLogs.getInt("uid"));
											redLogsList.add(redLogs);
										}
										commBean.setRedLogsList(redLogsList);
										JSONObject material = jsonObject.getJSONObject("material");
										commBean.setContent(material.getString("content"));
										if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
											JSONArray image = material.getJSONArray("image");
											List<String> image_picture = new ArrayList<>();
											for (int o = 0; o < image.length(); o++) {
												String in_picture = image.get(o).toString();
												image_picture.add(in_picture);
											}
											commBean.setImage_picture(image_picture);
										} else {
											commBean.setImage(material.getString("image"));
										}
										commBean.setMaterial(material.getString("material"));
										commBean.setPicture(material.getString("picture"));
										if (TextUtils.isEmpty(material.getString("desc"))) {
											commBean.setDesc("");
										} else {
											commBean.setDesc(material.getString("desc"));
										}
										JSONArray praises = jsonObject.getJSONArray("praises");
										List<String> imgPraise = new ArrayList<>();
										List<Integer> uidPraise = new ArrayList<>();
										for (int a = 0; a < praises.length(); a++) {
											JSONObject j_praises = praises.getJSONObject(a);
											imgPraise.add(j_praises.getString("portrait"));
											uidPraise.add(j_praises.getInt("uid"));
										}
										commBean.setImgPraise(imgPraise);
										commBean.setUidPraise(uidPraise);
										commBean.setName(jsonObject.getString("name"));
										commBean.setT_count(jsonObject.getInt("t_count"));
										commBean.setTrample_count(jsonObject.getInt("trample_count"));
										commBean.setMsg_id(jsonObject.getString("msg_id"));
										commBean.setR_amount(jsonObject.getString("r_amount"));
										commBean.setCensus(jsonObject.getString("census"));
										JSONArray comments = jsonObject.getJSONArray("comments");
										List<ReMark> reMarkArrayList = new ArrayList<>();
										for (int b = 0; b < comments.length(); b++) {
											ReMark reMark = new ReMark();
											JSONObject j_comments = comments.getJSONObject(b);
											reMark.setContent(j_comments.getString("content"));
											reMark.setPub_time(j_comments.getString("pub_time"));
											reMark.setBe_name(j_comments.getString("be_name"));
											reMark.setUid(j_comments.getInt("uid"));
											reMark.setBe_uid(j_comments.getInt("be_uid"));
											reMark.setBe_portrait(j_comments.getString("be_portrait"));
											reMark.setPortrait(j_comments.getString("portrait"));
											reMark.setComment_id(j_comments.getInt("comment_id"));
											reMark.setName(j_comments.getString("name"));
											reMarkArrayList.add(reMark);
										}
										commBean.setReMarkList(reMarkArrayList);

										commBean.setComment_count(jsonObject.getInt("comment_count"));
										commBean.setPub_time(jsonObject.getString("pub_time"));
										commBean.setVip(jsonObject.getInt("vip"));
										JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
										commBean.setFuzzy(fuzzy.getInt("fuzzy"));
										commBean.setEnter(fuzzy.getInt("enter"));
										commBean.setR_count(jsonObject.getString("r_count"));
										commBean.setPraise_count(jsonObject.getInt("praise_count"));
										commBean.setPortrait(jsonObject.getString("portrait"));
										commBean.setT_amount(jsonObject.getString("t_amount"));
										commBean.setType(jsonObject.getInt("type"));
										commBean.setUid(jsonObject.getInt("uid"));

										JSONArray jsonArray_taskLogs = jsonObject.getJSONArray("task_logs");
										List<TaskLogs> taskLogsList = new ArrayList<>();
										for (int a = 0; a < jsonArray_taskLogs.length(); a++) {
											TaskLogs redLogs = new TaskLogs();
											JSONObject j_redLogs = jsonArray_taskLogs.getJSONObject(a);
											redLogs.setCurrency(j_redLogs.getString("currency"));
											redLogs.setPrice(j_redLogs.getString("price"));
											redLogs.setDesc(j_redLogs.getString("desc"));
											redLogs.setName(j_redLogs.getString("name"));
											redLogs.setUid(j_redLogs.getInt("uid"));
											taskLogsList.add(redLogs);
										}
										commBean.setTaskLogsList(taskLogsList);
										commBean.setPosition(n);
										mlists.add(commBean);
									}
								}
								hashMap.put(isshow, mlists);
								adapter.notifyDataSetChanged();
								swipeRefreshLayout.setToLoading();
							} else {
								Toast.makeText(HomePageActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
								handle.sendEmptyMessageDelayed(111111, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// remember the last item's sort keys for the next page request
					if (!mlists.isEmpty()) {
						CommBean LCb = (CommBean) mlists.get(mlists.size() - 1);
						editor.putString("l_pub_time", LCb.getPub_time());
						Log.e("l_l_pub_time", LCb.getPub_time());
						editor.putInt("l_praise_count", LCb.getPraise_count());
						editor.putInt("l_comment_count", LCb.getComment_count());
						editor.putString("l_t_amount", LCb.getT_amount());
						editor.putString("l_active_time", LCb.getActive_time());
						editor.commit();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					throwable.printStackTrace();
					handle.sendEmptyMessageDelayed(111111, 3000);
					Log.e("onFailure------", "onFailure");
				}
			});
		}
	}

	public static void showLogin() {
		rl_loading.setVisibility(View.VISIBLE);
	}

	public static void hindLogin() {
		Message m = Message.obtain();
		m.what = 1;
		mHandler.sendMessage(m);
	}
}
