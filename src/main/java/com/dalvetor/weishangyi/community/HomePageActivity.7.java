/*
 * Loads the next page of a feed into a shared list and tells the list adapter to redraw when the
 * user pulls to load more. A task flag selects the path. The task path calls a task-info endpoint
 * and hands the JSON to Parse.parse. The other path calls a messages endpoint with a cursor that
 * depends on the sort order. That cursor was saved in SharedPreferences from the last item of the
 * previous load, and this path parses each entry into a CommBean itself. On success the page is
 * appended to mlists, the adapter is notified and the refresh layout is told to load. An empty
 * page, a JSON error or a network failure posts ISLOADAFTER to handle after 3000 ms. A static
 * Handler and two static methods show and hide the loading overlay.
 */
package com.dalvetor.weishangyi.community;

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
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.utils.Parse;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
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

public class HomePageActivity extends Activity implements View.OnClickListener,
		CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
	/**
	 * Static, so it is shared by every instance and holds one view at a time. It must be assigned
	 * before showLogin runs or message 1 reaches mHandler, or setVisibility throws a
	 * NullPointerException.
	 */
	private static RelativeLayout rl_loading;
	// Hides the loading overlay on the main thread
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 does anything; every other message is ignored.
			switch (msg.what) {
				case 1:
					rl_loading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Sent as uid on the messages path when ifHead equals "isHead".
	 */
	private String Myself_uid;
	/**
	 * Sent as uid on the messages path when ifHead is not "isHead" and this value is non-empty;
	 * otherwise no uid is sent.
	 */
	private String myOwn;
	private int show;
	/**
	 * Raw list that holds CommBean items and grows across loads. Its last element supplies the
	 * cursor for the next request, so elements are cast to CommBean.
	 */
	private List mlists = new ArrayList<CommBean>();
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String ifHead;
	/**
	 * Picks the cursor key on the messages path: "pub_time", "praise", "comment", "t_amount" or
	 * "active_time". An empty value aborts the load. Any other value sends a request with only
	 * entry_id.
	 */
	private String order = "";
	private CommAdapter adapter;

	private int online;
	/**
	 * When false, entries of type 4 are skipped. When true, every entry is kept and its index in
	 * the page is recorded. Also the key under which mlists is stored in hashMap.
	 */
	private boolean isshow;
	/**
	 * Sent as msg_id on the task path.
	 */
	private String task_msg_id;
	private PLVideoTextureView mVideoView;
	private String pubtime;

	private RefreshLayout swipeRefreshLayout;
	private boolean isPuse = false;

	@Override
	protected void onPause() {
		isPuse = true;
		// The video is paused only when online is 1 and a video view exists; otherwise only the
		// flag, analytics and window flag change.
		if (online == 1) {
			if (mVideoView != null) {
				mToast = null;
				mVideoView.pause();
			}
		}
		MobclickAgent.onPause(this);
		super.onPause();
		// 取消屏幕常亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private Toast mToast = null;
	/**
	 * When true, getLoadData uses the task-info endpoint instead of the messages endpoint.
	 */
	private boolean isFromTask = false;

	/**
	 * Keyed by the isshow flag, so it holds at most two entries. Each value is the mlists
	 * reference; the map is also passed to Parse.parse.
	 */
	HashMap<Boolean, List> hashMap = new HashMap<>();

	/**
	 * Builds RequestParams for one of two endpoints and sends an asynchronous GET. Both response
	 * handlers run later and change mlists, the adapter, the refresh layout and the saved cursor
	 * preferences.
	 */
	public void getLoadData() {
		RequestParams rp = new RequestParams();
		if (isFromTask) {
			//专属任务转过来的走这里，从接口拿数据
			pubtime = sp.getString("pubP_time", "");
			rp.put("msg_id", task_msg_id);
			rp.put("page", "1");
			rp.put("uid", sp.getString("userId", ""));
			rp.put("time", pubtime);
			rp.put("type", "load");
			String url = "https://api.feed.example/api/task/info/";
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data_task:", data);
					try {
						JSONArray newdata=new JSONObject(data).getJSONArray("data");
						// A zero-length "data" array counts as no more items and only schedules
						// the delayed message.
						if (newdata.length()!=0){
							// The list returned by Parse.parse replaces mlists, so later code and
							// the adapter must see that same reference.
							mlists = Parse.parse(data, mlists, hashMap, editor);
							adapter.notifyDataSetChanged();
							pubtime=sp.getString("pubP_time", "");
							swipeRefreshLayout.setToLoading();
						}else {
							handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
						}
					} catch (JSONException e) {
						// Bad JSON or a missing "data" array is handled like an empty page:
						// ISLOADAFTER is posted after 3 s.
						e.printStackTrace();
						handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					System.out.println("刷新失败");
					// A network or HTTP failure also posts the same delayed message, so the
					// refresh layout gets one follow-up on every non-success path.
					handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
				}
			});
		} else {
			String url = "https://api.feed.example/api/get/messages/";
			rp.put("entry_id", sp.getString("entry_id", ""));
			// With no sort order there is no cursor to send, so the method shows a toast, posts
			// the delayed message and returns without a request.
			if (TextUtils.isEmpty(order)) {
				Toast.makeText(HomePageActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
				return;
			} else if (order.equals("pub_time")) {
				// Every branch sends "time" plus type "load"; only the cursor key and the uid
				// differ. For example, with order "praise", ifHead "isHead" and a stored
				// l_praise_count of 12, the params are entry_id, time="12", type=load and
				// uid=Myself_uid.
				if (("isHead").equals(ifHead)) {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
                    rp.put("uid", Myself_uid);
				} else {
					if (!TextUtils.isEmpty(myOwn)) {

						rp.put("time", sp.getString("l_pub_time", ""));
						rp.put("type", "load");
						rp.put("uid", myOwn);
					} else {

						rp.put("time", sp.getString("l_pub_time", ""));
						rp.put("type", "load");
					}

				}
				Log.i("l_put_time--", sp.getString("l_pub_time", "") + ",time");
			} else if (order.equals("praise")) {
				if (("isHead").equals(ifHead)) {
					// Praise and comment cursors are stored as ints and sent as strings. If
					// nothing has been saved yet they default to 0, so the first load sends
					// time="0".
					rp.put("time", String.valueOf(sp.getInt("l_praise_count",0)));
					rp.put("type", "load");
                    rp.put("uid", Myself_uid);
				} else {
					if (!TextUtils.isEmpty(myOwn)) {
						rp.put("time", String.valueOf(sp.getInt("l_praise_count",0)));
						rp.put("type", "load");
						rp.put("uid", myOwn);
					} else {
						rp.put("time", String.valueOf(sp.getInt("l_praise_count",0)));
						rp.put("type", "load");
					}
				}
			} else if (order.equals("comment")) {
				if (("isHead").equals(ifHead)) {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count",0)));
					rp.put("type", "load");
                    rp.put("uid", Myself_uid);
				} else {
					if (!TextUtils.isEmpty(myOwn)) {
						rp.put("time", String.valueOf(sp.getInt("l_comment_count",0)));
						rp.put("type", "load");
						rp.put("uid", myOwn);
					} else {
						rp.put("time", String.valueOf(sp.getInt("l_comment_count",0)));
						rp.put("type", "load");
					}
				}
			} else if (order.equals("t_amount")) {
				if (("isHead").equals(ifHead)) {
					// Amount and active-time cursors are strings that default to "" when not
					// saved.
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
                    rp.put("uid", Myself_uid);
				} else {
					if (!TextUtils.isEmpty(myOwn)) {
						rp.put("time", sp.getString("l_t_amount", ""));
						rp.put("type", "load");
						rp.put("uid", myOwn);
					} else {
						rp.put("time", sp.getString("l_t_amount", ""));
						rp.put("type", "load");
					}
				}
			} else if (order.equals("active_time")) {
				if (("isHead").equals(ifHead)) {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
                    rp.put("uid", Myself_uid);
				} else {
					if (!TextUtils.isEmpty(myOwn)) {

						rp.put("time", sp.getString("l_active_time", ""));
						rp.put("type", "load");
						rp.put("uid", myOwn);
					} else {
						rp.put("time", sp.getString("l_active_time", ""));
						rp.put("type", "load");
					}

				}
			}

			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data666:", data);
					try {
						JSONObject object = new JSONObject(data);
						// With any status other than 200, nothing is appended, the adapter is not
						// notified and no message is posted. The cursor update after the try block
						// still runs.
						if (object.getInt("status") == 200) {
							JSONArray jsonArray = object.getJSONArray("data");
							Log.e("jsonArray", "" + jsonArray.length());
							if (jsonArray.length() != 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject = jsonArray.getJSONObject(j);
									CommBean commBean = new CommBean();
									// With isshow false, type-4 entries are dropped entirely and
									// no position is recorded. Later items therefore keep their
									// page index only in the other branch.
									if (!isshow) {
										if (jsonObject.getInt("type") != 4) {
											commBean.setStatus(jsonObject
													.getInt("status"));
											commBean.setActive_time(jsonObject.getString("active_time"));
											JSONArray jsonArray1 = jsonObject
													.getJSONArray("red_logs");
											List<RedLogs> redLogsList = new ArrayList<RedLogs>();
											for (int m = 0; m < jsonArray1.length(); m++) {
												RedLogs redLogs = new RedLogs();
												JSONObject object1 = jsonArray1.getJSONObject(m);
												redLogs.setCurrency(object1
														.getString("currency"));
												redLogs.setPrice(object1
														.getString("price"));
												redLogs.setDesc(object1
														.getString("desc"));
												redLogs.setName(object1
														.getString("name"));
												redLogs.setUid(object1
														.getInt("uid"));
												redLogsList.add(redLogs);
											}
											commBean.setRedLogsList(redLogsList);
											JSONObject object2 = jsonObject
													.getJSONObject("material");
											commBean.setContent(object2
													.getString("content"));
											// For types 1 and 5, "image" is a JSON array, and each
											// element is turned into a string with + "". For any
											// other type it is read as one string; getString
											// throws if it is missing.
											if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
												JSONArray array3 = object2.getJSONArray("image");
												List<String> mlisd = new ArrayList<>();
												for (int k = 0; k < array3.length(); k++) {
													mlisd.add(array3.get(k) + "");
												}
												commBean.setImage_picture(mlisd);
											} else {
												commBean.setImage(object2.getString("image"));
											}


											commBean.setMaterial(object2
													.getString("material"));
											commBean.setPicture(object2
													.getString("picture"));
											// JSONObject.getString throws when "desc" is absent.
											// An empty value is stored as "", a non-empty one as
											// is.
											if (TextUtils.isEmpty(object2
													.getString("desc"))) {
												commBean.setDesc("");
											} else {
												commBean.setDesc(object2.getString("desc"));
											}

											JSONArray array = jsonObject
													.getJSONArray("praises");
											List<String> imgLikes = new ArrayList<>();
											List<Integer> uidLikes = new ArrayList<>();
											for (int n = 0; n < array.length(); n++) {
												JSONObject object1 = array
														.getJSONObject(n);
												imgLikes.add(object1
														.getString("portrait"));
												uidLikes.add(object1
														.getInt("uid"));
											}
											commBean.setImgPraise(imgLikes);
											commBean.setUidPraise(uidLikes);
											commBean.setName(jsonObject
													.getString("name"));
											commBean.setT_count(jsonObject
													.getInt("t_count"));
											commBean.setTrample_count(jsonObject
													.getInt("trample_count"));
											commBean.setMsg_id(jsonObject
													.getString("msg_id"));
											commBean.setR_amount(jsonObject
													.getString("r_amount"));
											commBean.setCensus(jsonObject
													.getString("census"));

											// Comments, praises, red logs and task logs are each
											// copied into new lists, so an empty JSON array gives
											// an empty list, not null.
											JSONArray mArray = jsonObject
													.getJSONArray("comments");
											List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
											for (int k = 0; k < mArray.length(); k++) {
												ReMark reviews = new ReMark();
												JSONObject mObject = mArray
														.getJSONObject(k);
												reviews.setContent(mObject
														.getString("content"));
												reviews.setPub_time(mObject.getString("pub_time"));
												reviews.setBe_name(mObject
														.getString("be_name"));
												reviews.setUid(mObject
														.getInt("uid"));
												reviews.setBe_uid(mObject
														.getInt("be_uid"));
												reviews.setBe_portrait(mObject
														.getString("be_portrait"));
												reviews.setPortrait(mObject
														.getString("portrait"));
												reviews.setComment_id(mObject
														.getInt("comment_id"));
												reviews.setName(mObject
														.getString("name"));
												reMarkArrayList.add(reviews);
											}
											commBean.setReMarkList(reMarkArrayList);

											JSONArray mJsonArray = jsonObject
													.getJSONArray("task_logs");
											List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
											for (int m = 0; m < mJsonArray.length(); m++) {
												TaskLogs taskLogs = new TaskLogs();
												JSONObject object6 = mJsonArray
														.getJSONObject(m);
												taskLogs.setCurrency(object6
														.getString("currency"));
												taskLogs.setPrice(object6
														.getString("price"));
												taskLogs.setDesc(object6.getString("desc"));
												taskLogs.setName(object6.getString("name"));
												taskLogs.setUid(object6.getInt("uid"));
												taskLogsList.add(taskLogs);
											}
											commBean.setTaskLogsList(taskLogsList);

											commBean.setComment_count(jsonObject.getInt("comment_count"));
											commBean.setPub_time(jsonObject.getString("pub_time"));
											commBean.setVip(jsonObject.getInt("vip"));
											JSONObject object1 = jsonObject
													.getJSONObject("fuzzy");
											commBean.setFuzzy(object1.getInt("fuzzy"));
											commBean.setEnter(object1.getInt("enter"));
											commBean.setR_count(jsonObject.getString("r_count"));
											commBean.setPraise_count(jsonObject.getInt("praise_count"));
											commBean.setPortrait(jsonObject.getString("portrait"));
											commBean.setT_amount(jsonObject.getString("t_amount"));
											commBean.setType(jsonObject.getInt("type"));
											commBean.setUid(jsonObject.getInt("uid"));
											mlists.add(commBean);
										}
									} else {
										// Same field mapping as the filtered branch. Task logs are
										// set after type and uid, which gives the same bean.
										commBean.setStatus(jsonObject
												.getInt("status"));
										commBean.setActive_time(jsonObject.getString("active_time"));
										JSONArray jsonArray1 = jsonObject
												.getJSONArray("red_logs");
										List<RedLogs> redLogsList = new ArrayList<RedLogs>();
										for (int m = 0; m < jsonArray1.length(); m++) {
											RedLogs redLogs = new RedLogs();
											JSONObject object1 = jsonArray1.getJSONObject(m);
											redLogs.setCurrency(object1
													.getString("currency"));
											redLogs.setPrice(object1
													.getString("price"));
											redLogs.setDesc(object1
													.getString("desc"));
											redLogs.setName(object1
													.getString("name"));
											redLogs.setUid(object1
													.getInt("uid"));
											redLogsList.add(redLogs);
										}
										commBean.setRedLogsList(redLogsList);
										JSONObject object2 = jsonObject
												.getJSONObject("material");
										commBean.setContent(object2
												.getString("content"));
										if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
											JSONArray array3 = object2.getJSONArray("image");
											List<String> mlisd = new ArrayList<>();
											for (int k = 0; k < array3.length(); k++) {
												mlisd.add(array3.get(k) + "");
											}
											commBean.setImage_picture(mlisd);
										} else {
											commBean.setImage(object2.getString("image"));
										}
										commBean.setMaterial(object2
												.getString("material"));
										commBean.setPicture(object2
												.getString("picture"));
										if (TextUtils.isEmpty(object2
												.getString("desc"))) {
											commBean.setDesc("");
										} else {
											commBean.setDesc(object2.getString("desc"));
										}

										JSONArray array = jsonObject
												.getJSONArray("praises");
										List<String> imgLikes = new ArrayList<>();
										List<Integer> uidLikes = new ArrayList<>();
										for (int n = 0; n < array.length(); n++) {
											JSONObject object1 = array
													.getJSONObject(n);
											imgLikes.add(object1
													.getString("portrait"));
											uidLikes.add(object1
													.getInt("uid"));
										}
										commBean.setImgPraise(imgLikes);
										commBean.setUidPraise(uidLikes);
										commBean.setName(jsonObject
												.getString("name"));
										commBean.setT_count(jsonObject
												.getInt("t_count"));
										commBean.setTrample_count(jsonObject
												.getInt("trample_count"));
										commBean.setMsg_id(jsonObject
												.getString("msg_id"));
										commBean.setR_amount(jsonObject
												.getString("r_amount"));
										commBean.setCensus(jsonObject
												.getString("census"));

										JSONArray mArray = jsonObject
												.getJSONArray("comments");
										List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
										for (int k = 0; k < mArray.length(); k++) {
											ReMark reviews = new ReMark();
											JSONObject mObject = mArray
													.getJSONObject(k);
											reviews.setContent(mObject
													.getString("content"));
											reviews.setPub_time(mObject.getString("pub_time"));
											reviews.setBe_name(mObject
													.getString("be_name"));
											reviews.setUid(mObject
													.getInt("uid"));
											reviews.setBe_uid(mObject
													.getInt("be_uid"));
											reviews.setBe_portrait(mObject
													.getString("be_portrait"));
											reviews.setPortrait(mObject
													.getString("portrait"));
											reviews.setComment_id(mObject
													.getInt("comment_id"));
											reviews.setName(mObject
													.getString("name"));
											reMarkArrayList.add(reviews);
										}
										commBean.setReMarkList(reMarkArrayList);
										commBean.setComment_count(jsonObject.getInt("comment_count"));
										commBean.setPub_time(jsonObject.getString("pub_time"));
										commBean.setVip(jsonObject.getInt("vip"));
										JSONObject object1 = jsonObject
												.getJSONObject("fuzzy");
										commBean.setFuzzy(object1.getInt("fuzzy"));
										commBean.setEnter(object1.getInt("enter"));
										commBean.setR_count(jsonObject.getString("r_count"));
										commBean.setPraise_count(jsonObject.getInt("praise_count"));
										commBean.setPortrait(jsonObject.getString("portrait"));
										commBean.setT_amount(jsonObject.getString("t_amount"));
										commBean.setType(jsonObject.getInt("type"));
										commBean.setUid(jsonObject.getInt("uid"));

										JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
										List<TaskLogs> taskLogsList = new ArrayList<>();
										for (int m = 0; m < jsonArray6.length(); m++) {
											TaskLogs taskLogs = new TaskLogs();
											JSONObject object6 = jsonArray6.getJSONObject(m);
											taskLogs.setCurrency(object6.getString("currency"));
											taskLogs.setPrice(object6.getString("price"));
											taskLogs.setDesc(object6.getString("desc"));
											taskLogs.setName(object6.getString("name"));
											taskLogs.setUid(object6.getInt("uid"));
											taskLogsList.add(taskLogs);
										}
										commBean.setTaskLogsList(taskLogsList);

										// Position is the index j within this response page, not
										// within mlists. With 10 items already in mlists, the
										// first new item still gets position 0.
										commBean.setPosition(j);
										mlists.add(commBean);

									}
								}

								// Replaces any earlier value under the same flag with the current
								// mlists reference.
								hashMap.put(isshow, mlists);
								adapter.notifyDataSetChanged();
								swipeRefreshLayout.setToLoading();
							} else {
								// A 200 response with an empty data array shows "no more content"
								// and posts the delayed message.
								Toast.makeText(HomePageActivity.this,
										"没有更多内容了", Toast.LENGTH_SHORT).show();
								handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
							}
						}
					} catch (JSONException e) {
						// A JSONException part way through the page leaves the beans already added
						// in mlists. The adapter is not notified for them; only the delayed
						// message is posted.
						e.printStackTrace();
						handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					}
					// The code below runs after every successful HTTP response, even when the
					// status was not 200 or parsing failed. If mlists is empty it stops here, so
					// nothing is read from index -1.
					if (mlists.isEmpty()) {
						return;
					}
					// The cursor comes from the last item in mlists, which may be from an earlier
					// load if this one added nothing. If that item's praise_count is 12, the next
					// "praise" load sends time="12".
					CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
					editor.putString("l_pub_time", lCb.getPub_time());
					Log.e("l_l_pub_time", lCb.getPub_time());
					editor.putInt("l_praise_count", lCb.getPraise_count());
					editor.putInt("l_comment_count", lCb.getComment_count());
					editor.putString("l_t_amount", lCb.getT_amount());
					editor.putString("l_active_time", lCb.getActive_time());
					// commit writes synchronously, so the next getLoadData call reads these cursor
					// values.
					editor.commit();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
					                      Throwable throwable) {
					// Network failure leaves mlists and the saved cursors unchanged, so a retry
					// sends the same cursor.
					throwable.printStackTrace();
					handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					Log.e("onFailure------", "onFailure");
				}
			});
		}
	}

	public static void showLogin() {
		// Sets visibility directly instead of going through mHandler, so it must be called on the
		// thread that owns the view, normally the main thread.
		rl_loading.setVisibility(View.VISIBLE);
	}
	public static void hindLogin() {
		// Sends a pooled message with what 1, the only case mHandler acts on. The overlay is then
		// hidden on the handler's thread, so this can be called from any thread.
		Message message = Message.obtain();
		message.what = 1;
		mHandler.sendMessage(message);
	}

}
