/*
 * Shows the feed of posts for one entry: it downloads the entry's sort order and a first page of
 * posts, parses each JSON post into a CommBean in mlists, and renders them through the inner
 * CircleCopyAdapter. When the user drags near the bottom, the next page is requested with a cursor
 * taken from the last loaded post, and the cursor is kept in default SharedPreferences under a key
 * chosen by the sort order. Broadcasts and CircleMedium callbacks drive refreshes through
 * mHandler. When praise, comment or red-packet work finishes, the callback finds the tapped row
 * through the "item_position" preference and the holder cached in objectHashMap, then updates that
 * row's views in place. The adapter also plays voice posts with MediaPlayer and a one-second
 * timer, and downloads media for sharing.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.ImagePagerActivity;
import com.dalvetor.weishangdaren.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangdaren.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.UrlUtils;
import com.dalvetor.weishangdaren.community.widgets.ExpandTextView;
import com.dalvetor.weishangdaren.community.widgets.MultiImageView;
import com.dalvetor.weishangdaren.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.custom.MyCustomListView;
import com.dalvetor.weishangdaren.ui.RoundImageview;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.TimeShowUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.view.RotateTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broadcast receiver is registered in onCreateView and unregistered in onDestroy, so both rely
 * on the context field set when the view is built.
 */
public class CommunityFragment extends BaseFragment {

	/**
	 * Message code that makes mHandler call getData again; both receiver branches post it.
	 */
	private static final int SELECT_BY_ORDER = 2;
	/**
	 * Horizontal progress dialog shared with the adapter for video downloads; it is closed by
	 * fragment message 22 or by the adapter's own FAIL and DISMISS messages.
	 */
	private ProgressDialog mm_progressDlg;
	private Context context;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap (no move) never triggers
	 * loading more.
	 */
	private int index = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout main_rl;
	/**
	 * Holds CommBean objects and is the same list object passed into CircleCopyAdapter, so
	 * appending here and calling notifyChange is enough to show a new page without building a new
	 * adapter.
	 */
	private List mlists = new ArrayList<>();
	/**
	 * Broadcast action unique to this entry, built as the fixed text followed by entry_id;
	 * receiving it reloads the first page.
	 */
	private String refresh_action;
	/**
	 * Filled from the "psotion" argument key exactly as spelled by the caller.
	 */
	private int position;

	private EditText editText;
	private PopupWindow mPopupWindow;
	private String entry_id;
	/**
	 * Read from the "image" object of the first-page response and passed to the adapter, which
	 * uses them to rewrite picture URLs into thumbnail URLs.
	 */
	private String replace, prefix, suffix;
	private CircleCopyAdapter adapter;
	private ShowComments showComm;
	private NestedScrollView mScrollView;
	private String content;
	private Button sendIv;
	private CircleMedium circleMedium;
	private AlbumGridViewAdapter gridImageAdapter;
	private CommentConfig mCommentConfig;
	private MyCustomListView mListView;
	/**
	 * Sort key from the entry-info response; it stays null until getOrder succeeds, and
	 * getLoadData refuses to page while it is empty.
	 */
	private String order;
	private ACache aCache;
	private String share_desc;
	private String share_link;
	private String share_logo;
	private String share_qrcode_size;
	private String share_title;
	private String share_x;
	private String share_y;
	private String web_url;


	@Override
	public void onDestroy() {
		// Must run after onCreateView registered the receiver; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		super.onDestroy();
		context.unregisterReceiver(mbroadcastReceiver);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_friends_top_fragment, container, false);
		mScrollView = (NestedScrollView) view.findViewById(R.id.test_sv);
		// Load-more trigger: on finger up after at least one move, it checks whether the bottom of
		// the content is within 360 px of the visible bottom. Example: child height 2000, scrollY
		// 1400, view height 300 gives 1640 <= 1700, so loadTopData runs. Returning false leaves
		// normal scrolling to the NestedScrollView.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (index > 0) {
							// Reset before the check so a later tap without movement cannot
							// trigger a second load.
							index = 0;
							View view = ((NestedScrollView) v).getChildAt(0);
							if (view.getMeasuredHeight() - 360 <= v.getScrollY() + v.getHeight()) {
								//判断滚动条底部或者Scrollview是否充满全屏，达到最底部，做加载操作
								loadTopData();
							}
						}
						break;
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						//手指移动
						index++;
						break;
				}
				return false;
			}
		});
		// Arguments are optional; without them entry_id stays null and every request and action
		// name is built from null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("psotion");
			entry_id = bundle.getString("entry_id");
			Log.e("dsvsv", entry_id);
		}
		// context and entry_id must be set before the action string, the cache and the receiver
		// below are created.
		context = getActivity();
		aCache = ACache.get(context);
		refresh_action = "android.refrsh." + entry_id;
		// The filter covers this entry's refresh action, the shared "android.fc.update.now" action
		// and "android.fc.back"; onReceive only has branches for the first two.
		IntentFilter intent = new IntentFilter();
		intent.addAction(refresh_action);
		intent.addAction("android.fc.update.now");
		intent.addAction("android.fc.back");
		context.registerReceiver(mbroadcastReceiver, intent);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		// ShowComments and CircleMedium are created once per view and handed to every adapter
		// built later, so their state outlives adapter rebuilds.
		showComm = new ShowComments(getActivity(), context);
		main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
		mm_progressDlg = new ProgressDialog(context);
		mm_progressDlg
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mm_progressDlg.setIndeterminate(false);
		// Passing circleInterface lets CircleMedium report results back into this fragment's
		// handler and update methods.
		circleMedium = new CircleMedium(getActivity(), context, circleInterface);
		mListView = (MyCustomListView) view.findViewById(R.id.list_view_copy);
		// Both requests start in parallel; getData does not need order, but paging does, so
		// loading more only works once the getOrder response has arrived.
		getOrder();
		getData();
		return view;
	}

	/**
	 * Loads the first page ("type" normal) and replaces the whole list. Parsing goes into a
	 * temporary list so that a JSONException halfway leaves the old mlists untouched. On success
	 * with items it posts 26 to build a fresh adapter and saves the paging cursor from the last
	 * post.
	 */
	public void getData() {
		final RequestParams rp = new RequestParams();
		String url = "https://api.service.example/api/get/messages/";
		rp.put("type", "normal");//正常
		rp.put("entry_id", entry_id);
		HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("getData---", jsonObject.toString());
					// "count" is stored before the status check, so a response without it fails as
					// a JSONException and shows the request-failed toast.
					editor.putInt("red_count", jsonObject.getInt("count"));
					editor.commit();
					int status = jsonObject.getInt("status");
					// Any status other than 200 leaves mlists as it was; the code below then
					// either shows the empty toast or redraws the old data.
					if (status == 200) {
						List<CommBean> parsed = new ArrayList<>();
						JSONObject image = jsonObject.getJSONObject("image");
						prefix = image.getString("prefix");
						suffix = image.getString("suffix");
						replace = image.getString("replace");
						JSONArray data_main = jsonObject.getJSONArray("data");
						// Every post must contain all keys read below; a single missing key aborts
						// the whole page through the catch block.
						for(int i1=0; i1<data_main.length(); i1++) {
							JSONObject object = data_main.getJSONObject(i1);
							CommBean commBean = new CommBean();
							commBean.setStatus(object.getInt("status"));
							commBean.setActive_time(object.getString("active_time"));
							// Red-packet records are copied field by field into RedLogs; the
							// adapter and refreshRedLog later join them into one coloured line.
							JSONArray red_logs = object.getJSONArray("red_logs");
							List<RedLogs> lrd = new ArrayList<>();
							for (int j = 0; j < red_logs.length(); j++) {
								RedLogs redLogs = new RedLogs();
								JSONObject jsonObject1 = red_logs.getJSONObject(j);
								redLogs.setCurrency(jsonObject1.getString("currency"));
								redLogs.setPrice(jsonObject1.getString("price"));
								redLogs.setDesc(jsonObject1.getString("desc"));
								redLogs.setName(jsonObject1.getString("name"));
								redLogs.setUid(jsonObject1.getInt("uid"));
								lrd.add(redLogs);
							}
							commBean.setRedLogsList(lrd);
							// Type 8 posts carry a material object with text, link and img only;
							// every other type carries content, image, material, picture and desc.
							if (object.getInt("type") == 8) {
								JSONObject material = object.getJSONObject("material");
								commBean.setText(material.getString("text"));
								commBean.setLink(material.getString("link"));
								commBean.setImg(material.getString("img"));
							} else {
								JSONObject object_mater = object.getJSONObject("material");
								commBean.setContent(object_mater.getString("content"));
								// Types 1 and 5 store "image" as an array of URLs; every other
								// non-8 type stores it as a single string.
								if (object.getInt("type") == 1 || object.getInt("type") == 5) {
									JSONArray image_array = object_mater.getJSONArray("image");
									List<String> mlisd = new ArrayList<>();
									for (int l = 0; l < image_array.length(); l++) {
										mlisd.add(image_array.get(l).toString());
									}
									commBean.setImage_picture(mlisd);
								} else {
									commBean.setImage(object_mater.getString("image"));
								}
								commBean.setMaterial(object_mater.getString("material"));
								commBean.setPicture(object_mater.getString("picture"));
								if (TextUtils.isEmpty(object_mater.getString("desc"))) {
									commBean.setDesc("");
								} else {
									commBean.setDesc(object_mater.getString("desc"));
								}
							}
							// Portraits and uids are kept in two parallel lists with the same
							// index, so praise-grid cell i opens the profile of uidli.get(i).
							JSONArray praises = object.getJSONArray("praises");
							List<String> lms = new ArrayList<>();
							List<Integer> uidli = new ArrayList<>();
							for (int i2 = 0; i2 < praises.length(); i2++) {
								JSONObject object1 = praises.getJSONObject(i2);
								lms.add(object1.getString("portrait"));
								uidli.add(object1.getInt("uid"));
							}
							commBean.setImgPraise(lms);
							commBean.setUidPraise(uidli);
							commBean.setName(object.getString("name"));
							commBean.setT_count(object.getInt("t_count"));
							commBean.setTrample_count(object.getInt("trample_count"));
							commBean.setMsg_id(object.getString("msg_id"));
							commBean.setR_amount(object.getString("r_amount"));
							commBean.setCensus(object.getString("census"));
							JSONArray comments = object.getJSONArray("comments");
							List<ReMark> crMark = new ArrayList<>();
							for (int j = 0; j < comments.length(); j++) {
								ReMark reviews = new ReMark();
								JSONObject jsonObject1 = comments.getJSONObject(j);
								reviews.setContent(jsonObject1.getString("content"));
								reviews.setPub_time(jsonObject1.getString("pub_time"));
								reviews.setBe_name(jsonObject1.getString("be_name"));
								reviews.setUid(jsonObject1.getInt("uid"));
								reviews.setBe_uid(jsonObject1.getInt("be_uid"));
								reviews.setBe_portrait(jsonObject1.getString("be_portrait"));
								reviews.setPortrait(jsonObject1.getString("portrait"));
								reviews.setComment_id(jsonObject1.getInt("comment_id"));
								reviews.setName(jsonObject1.getString("name"));
								crMark.add(reviews);
							}
							commBean.setReMarkList(crMark);
							commBean.setComment_count(object.getInt("comment_count"));
							commBean.setPub_time(object.getString("pub_time"));
							commBean.setVip(object.getInt("vip"));
							// fuzzy and enter come from a nested object; the adapter uses them to
							// decide whether the avatar is blurred and whether the profile may be
							// opened.
							JSONObject fuzzy = object.getJSONObject("fuzzy");
							commBean.setFuzzy(fuzzy.getInt("fuzzy"));
							commBean.setEnter(fuzzy.getInt("enter"));
							commBean.setR_count(object.getString("r_count"));
							commBean.setPraise_count(object.getInt("praise_count"));
							commBean.setPortrait(object.getString("portrait"));
							commBean.setT_amount(object.getString("t_amount"));
							commBean.setType(object.getInt("type"));
							commBean.setUid(object.getInt("uid"));
							JSONArray tasks = object.getJSONArray("task_logs");
							List<TaskLogs> taskLogsList = new ArrayList<>();
							for (int m = 0; m < tasks.length(); m++) {
								TaskLogs taskLogs = new TaskLogs();
								JSONObject jsonObject1 = tasks.getJSONObject(m);
								taskLogs.setCurrency(jsonObject1.getString("currency"));
								taskLogs.setPrice(jsonObject1.getString("price"));
								taskLogs.setDesc(jsonObject1.getString("desc"));
								taskLogs.setName(jsonObject1.getString("name"));
								taskLogs.setUid(jsonObject1.getInt("uid"));
								taskLogsList.add(taskLogs);
							}
							commBean.setTaskLogsList(taskLogsList);
							// Position is the index within this page only; getLoadData numbers its
							// page from 0 again.
							commBean.setPosition(i1);
							parsed.add(commBean);
						}
						// The list is cleared only after the full page parsed, keeping the shared
						// list object that an existing adapter already references.
						mlists.clear();
						mlists.addAll(parsed);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached after both a successful parse and a non-200 status; a JSONException
				// returns earlier.
				if(mlists.size() == 0) {
					Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
				} else {
					// Message 26 builds a brand-new adapter over mlists, so row caches from any
					// earlier adapter are dropped.
					mHandler.sendEmptyMessage(26);
					// The last post's sort values become the paging cursor; getLoadData sends only
					// the one that matches order. Example: order "praise" and a last post with
					// praise_count 5 makes the next request send time=5.
					CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
					editor.putString("new_pub_time",lCb.getPub_time());
					editor.putInt("new_praise_count",lCb.getPraise_count());
					editor.putInt("new_comment_count",lCb.getComment_count());
					editor.putString("new_t_amount",lCb.getT_amount());
					editor.putString("new_active_time",lCb.getActive_time());
					editor.commit();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				Log.e("onFailure------", "onFailure");
			}
		});
	}

	/**
	 * Paging needs a cursor taken from the last post, so with an empty list nothing is requested.
	 */
	public void loadTopData() {
		if (mlists.size() > 0) {
			getLoadData();
		} else {
			Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the next page ("type" load) after the saved cursor and appends it to mlists. The
	 * cursor always travels in the "time" parameter, whichever sort key it holds.
	 */
	public void getLoadData() {
		RequestParams rp = new RequestParams();
		String url = "https://api.service.example/api/get/messages/";
		rp.put("entry_id", entry_id);
		Log.e("fffsdsda", order + ",");
		// order is null or empty until getOrder succeeds, so paging before that only shows the
		// failure toast.
		if (TextUtils.isEmpty(order)) {
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			return;
		} else if (order.equals("pub_time")) {
			/**
			 * 通过时间来请求数据
			 */
			rp.put("time", sp.getString("new_pub_time", ""));
			rp.put("type", "load");
			Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
		} else if (order.equals("praise")) {
			/**
			 * 通过赞来请求数据
			 */
			rp.put("time", String.valueOf(sp.getInt("new_praise_count", 0)));
			rp.put("type", "load");
		} else if (order.equals("comment")) {
			/**
			 * 通过评论来请求数据
			 */
			rp.put("time", String.valueOf(sp.getInt("new_comment_count", 0)));
			rp.put("type", "load");
		} else if (order.equals("t_amount")) {
			/**
			 * 通过任务金额来请求数据
			 */
			rp.put("time", sp.getString("new_t_amount", ""));
			rp.put("type", "load");
		} else if (order.equals("active_time")) {
			/**
			 * 通过活跃度来请求数据
			 */
			rp.put("time", sp.getString("new_active_time", ""));
			rp.put("type", "load");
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
						JSONArray data_main = object.getJSONArray("data");
						Log.e("jsonArray", data_main.length() + "");
						// An empty data array means no further posts; the list is not touched and
						// only a toast is shown.
						if (data_main.length() != 0) {
							for (int i1 = 0; i1 < data_main.length(); i1++) {
								JSONObject object1 = data_main.getJSONObject(i1);
								CommBean commBean = new CommBean();
								commBean.setStatus(object1.getInt("status"));
								commBean.setActive_time(object1.getString("active_time"));
								JSONArray red_logs = object1.getJSONArray("red_logs");
								List<RedLogs> lrd = new ArrayList<>();
								for (int j = 0; j < red_logs.length(); j++) {
									RedLogs redLogs = new RedLogs();
									JSONObject jsonObject1 = red_logs.getJSONObject(j);
									redLogs.setCurrency(jsonObject1.getString("currency"));
									redLogs.setPrice(jsonObject1.getString("price"));
									redLogs.setDesc(jsonObject1.getString("desc"));
									redLogs.setName(jsonObject1.getString("name"));
									redLogs.setUid(jsonObject1.getInt("uid"));
									lrd.add(redLogs);
								}
								commBean.setRedLogsList(lrd);
								if (object1.getInt("type") == 8) {
									JSONObject material = object1.getJSONObject("material");
									commBean.setText(material.getString("text"));
									commBean.setLink(material.getString("link"));
									commBean.setImg(material.getString("img"));
								} else {
									JSONObject object_mater = object1.getJSONObject("material");
									commBean.setContent(object_mater.getString("content"));
									if (object1.getInt("type") == 1 || object1.getInt("type") == 5) {
										JSONArray image = object_mater.getJSONArray("image");
										List<String> mlisd = new ArrayList<>();
										for (int k = 0; k < image.length(); k++) {
											mlisd.add(image.get(k).toString());
										}
										commBean.setImage_picture(mlisd);
									} else {
										commBean.setImage(object_mater.getString("image"));
									}
									commBean.setMaterial(object_mater.getString("material"));
									commBean.setPicture(object_mater.getString("picture"));
									if (TextUtils.isEmpty(object_mater.getString("desc"))) {
										commBean.setDesc("");
									} else {
										commBean.setDesc(object_mater.getString("desc"));
									}
								}
								JSONArray praises = object1.getJSONArray("praises");
								List<String> lms = new ArrayList<>();
								List<Integer> uidli = new ArrayList<>();
								for (int l = 0; l < praises.length(); l++) {
									JSONObject object2 = praises.getJSONObject(l);
									lms.add(object2.getString("portrait"));
									uidli.add(object2.getInt("uid"));
								}
								commBean.setImgPraise(lms);
								commBean.setUidPraise(uidli);
								commBean.setName(object1.getString("name"));
								commBean.setT_count(object1.getInt("t_count"));
								commBean.setTrample_count(object1.getInt("trample_count"));
								commBean.setMsg_id(object1.getString("msg_id"));
								commBean.setR_amount(object1.getString("r_amount"));
								commBean.setCensus(object1.getString("census"));
								JSONArray comments = object1.getJSONArray("comments");
								List<ReMark> crMark = new ArrayList<>();
								for (int j = 0; j < comments.length(); j++) {
									ReMark reviews = new ReMark();
									JSONObject jsonObject1 = comments.getJSONObject(j);
									reviews.setContent(jsonObject1.getString("content"));
									reviews.setPub_time(jsonObject1.getString("pub_time"));
									reviews.setBe_name(jsonObject1.getString("be_name"));
									reviews.setUid(jsonObject1.getInt("uid"));
									reviews.setBe_uid(jsonObject1.getInt("be_uid"));
									reviews.setBe_portrait(jsonObject1.getString("be_portrait"));
									reviews.setPortrait(jsonObject1.getString("portrait"));
									reviews.setComment_id(jsonObject1.getInt("comment_id"));
									reviews.setName(jsonObject1.getString("name"));
									crMark.add(reviews);
								}
								commBean.setReMarkList(crMark);
								commBean.setComment_count(object1.getInt("comment_count"));
								commBean.setPub_time(object1.getString("pub_time"));
								commBean.setVip(object1.getInt("vip"));
								JSONObject fuzzy = object1.getJSONObject("fuzzy");
								commBean.setFuzzy(fuzzy.getInt("fuzzy"));
								commBean.setEnter(fuzzy.getInt("enter"));
								commBean.setR_count(object1.getString("r_count"));
								commBean.setPraise_count(object1.getInt("praise_count"));
								commBean.setPortrait(object1.getString("portrait"));
								commBean.setT_amount(object1.getString("t_amount"));
								commBean.setType(object1.getInt("type"));
								commBean.setUid(object1.getInt("uid"));
								JSONArray tasks = object1.getJSONArray("task_logs");
								List<TaskLogs> taskLogsList = new ArrayList<>();
								for (int m = 0; m < tasks.length(); m++) {
									TaskLogs taskLogs = new TaskLogs();
									JSONObject jsonObject1 = tasks.getJSONObject(m);
									taskLogs.setCurrency(jsonObject1.getString("currency"));
									taskLogs.setPrice(jsonObject1.getString("price"));
									taskLogs.setDesc(jsonObject1.getString("desc"));
									taskLogs.setName(jsonObject1.getString("name"));
									taskLogs.setUid(jsonObject1.getInt("uid"));
									taskLogsList.add(taskLogs);
								}
								commBean.setTaskLogsList(taskLogsList);
								// Appended posts get positions counting from 0 again, unlike their
								// real index in mlists.
								commBean.setPosition(i1);
								mlists.add(commBean);
							}
							// Message 211 only calls notifyChange, because the adapter already
							// holds this same list.
							mHandler.sendEmptyMessage(211);
						} else {
							Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The cursor is rewritten from whatever post is now last, even after a non-200
				// status or an empty page, in which case the same values are saved again.
				CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
				editor.putString("new_pub_time",lCb.getPub_time());
				editor.putInt("new_praise_count",lCb.getPraise_count());
				editor.putInt("new_comment_count",lCb.getComment_count());
				editor.putString("new_t_amount",lCb.getT_amount());
				editor.putString("new_active_time",lCb.getActive_time());
				editor.commit();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				Log.e("onFailure------", "onFailure");
			}
		});
	}

	/**
	 * Fetches entry settings, with k_uid from the "userId" preference and the app's mark. On
	 * status 200 it sets order and caches the "accept" array in ACache under entry_id followed by
	 * "main_c_show". A failure leaves order null, which blocks paging.
	 */
	private void getOrder() {
		String url_land = "https://api.service.example/api/entry/info/";
		RequestParams params = new RequestParams();
		params.put("entry_id", entry_id);
		params.put("uid", "");
		params.put("k_uid", sp.getString("userId", ""));
		params.put("mark", MyApplication.getInstance().getMark());
		Log.i("entry_id", entry_id);
		Log.i("k_uid", sp.getString("userId", ""));
		HttpUtil.get(url_land, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				String acAcheKey = entry_id + "main_c_show";
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if (status == 200) {
						JSONObject entry = jsonObject.getJSONObject("entry");
						order = entry.getString("order");
						JSONArray accept = entry.getJSONArray("accept");
						aCache.put(acAcheKey, accept);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * The context parameter of onReceive hides the fragment's context field inside this method.
	 */
	private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The per-entry refresh action always reloads; "android.fc.update.now" reloads and
			// shows the sent toast only when its "entryIdShow" extra equals this fragment's
			// entry_id.
			if (intent.getAction().equals(refresh_action)) {
				mHandler.sendEmptyMessage(SELECT_BY_ORDER);
			} else if (intent.getAction().equals("android.fc.update.now")) {
				if (entry_id.equals(intent.getStringExtra("entryIdShow"))) {
					mHandler.sendEmptyMessage(SELECT_BY_ORDER);
					Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();

				}
			}
		}
	};
	/**
	 * Posts from network callbacks, the receiver and CircleMedium all land here on the thread that
	 * created the fragment. Codes: 2 reloads, 22 cancels the progress dialog, 26 builds a new
	 * adapter, 211 refreshes the list, 112 rebuilds only if an adapter already exists.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SELECT_BY_ORDER://重新加载数据
					getData();
					break;
				case 22:
					mm_progressDlg.cancel();
					break;
				case 26:
					Log.e("list_size", "size:" + mlists.size());
					// Each rebuild makes a new adapter with empty row caches, so every row is
					// inflated again; objectHashMap is not cleared but its entries are overwritten
					// as rows bind again.
					adapter = new CircleCopyAdapter(context, mlists,
							replace, prefix, suffix, showComm,
							main_rl, mm_progressDlg,
							circleMedium, circleInterface, getActivity());
					mListView.setAdapter(adapter);
					mListView.notifyChange();
					break;
				case 211://更新
					// Before the first page has produced an adapter there is nothing to refresh,
					// so 211 is ignored.
					if (adapter != null) {
						mListView.notifyChange();
					}
					break;
				case 112://重建列表
					if (adapter != null) {
						// Rebuilding goes through message 26 so it follows the same path as the
						// first load.
						mHandler.sendEmptyMessage(26);
					}
					break;
			}

		}
	};
	/**
	 * Callbacks from CircleMedium and the dialogs; updateAdapter and progressDiss pass through
	 * mHandler, while the other callbacks update views directly and must therefore be called on
	 * the main thread.
	 */
	CircleInterface circleInterface = new CircleInterface() {
		@Override
		public void makeEditTextBodyVisible(int visibility, CommentConfig config) {
			// The config is kept so the send button in showComments can fill in the typed text
			// later.
			mCommentConfig = config;
			showComments();
		}

		@Override
		public void updateAdapter() {
			mHandler.sendEmptyMessage(112);
		}

		@Override
		public void progressDiss() {
			mHandler.sendEmptyMessage(22);
		}

		@Override
		public void praiseUpdate() {
			updatePraiseShow();
		}

		@Override
		public void praiseRightCommentUpdate() {
			updateCommentData();
		}

		@Override
		public void refreshRedLogs() {
			refreshRedLog();
		}
	};

	/**
	 * Redraws the praise area of the row last stored by putItemPosition, using the holder cached
	 * in objectHashMap for that position. The row must have been bound at least once or the holder
	 * lookup is null. Thresholds match setData: over 12 praises shows the "N人" bar, over 13 limits
	 * the grid to the first 13 avatars, over 7 fixes the grid to two rows.
	 */
	public void updatePraiseShow() {
		List<String> ims;
		List<String> lms = new ArrayList<>();
		int position_item = sp.getInt("item_position", 0);
		CommBean cb = (CommBean) mlists.get(position_item);
		ims = cb.getImgPraise();
		List<Integer> uidList = cb.getUidPraise();
		List<ReMark> listCs = cb.getReMarkList();
		Log.e("udejdd", "已回调成功了," + position_item);
		CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
		// With no praises only the praise strip is hidden; setPC at the end decides whether the
		// whole comment/praise block goes.
		if (ims.size() == 0) {
			holder.show_ll_praise.setVisibility(View.GONE);
		} else {
			holder.ll_comment_praise.setVisibility(View.VISIBLE);
			holder.show_ll_praise.setVisibility(View.VISIBLE);
			// Example: 20 praises shows the bar with "20人", fills the grid with the first 13
			// avatars and sets the height to 26 plus the first two cell heights.
			if (ims.size() > 12) {
				holder.ll_likes.setVisibility(View.VISIBLE);
				holder.likes_num.setText(ims.size() + "人");
			} else {
				holder.ll_likes.setVisibility(View.GONE);
			}
			final List<String> finalIms = ims;
			final List<Integer> finalUidList = uidList;
			// The full lists are captured, so the dialog lists every praiser even when the grid is
			// cut to 13.
			holder.ll_likes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context,
							finalIms, finalUidList, editor);
					showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					showGridViewDialog.show();
				}
			});
			if (ims.size() > 13) {
				for (int k = 0; k < 13; k++) {
					lms.add(ims.get(k));
				}
				gridImageAdapter = new AlbumGridViewAdapter(
						context, lms);
			} else {
				gridImageAdapter = new AlbumGridViewAdapter(
						context, ims);
			}
			holder.gridView.setAdapter(gridImageAdapter);
			final List<Integer> finalUidList1 = uidList;
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i("onItemClick", view.toString());
					// Grid positions line up with uidList because the grid shows the first entries
					// of the same parallel list.
					String Myself_uid = String.valueOf(finalUidList1.get(position));
					/**
					 * 通过Myself_uid进入个人主页
					 */
					Intent intent_ser = new Intent(context,
							HomePageActivity.class);
					intent_ser.putExtra("TYPE", "Myself");
					intent_ser.putExtra("ifHead", "isHead");
					intent_ser.putExtra("Myself_uid", Myself_uid);
					context.startActivity(intent_ser);
				}
			});
			// measure(0, 0) measures each cell with UNSPECIFIED specs; the heights of cells 0 and
			// 1 are summed with a base of 26 to size the grid.
			if (ims.size() > 7) {
				ListAdapter listAdapter = holder.gridView.getAdapter();
				int totalHeight = 26;
				for (int i = 0; i < 2; i++) {
					View listItem = listAdapter.getView(i, null,
							holder.gridView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = holder.gridView
						.getLayoutParams();
				params.height = totalHeight;
				holder.gridView.setLayoutParams(params);

			}

		}
		// Runs for both branches so the divider and block visibility follow the new praise count.
		setPC(listCs, ims, holder);
	}

	//*****************************评论相关*******************************/
	private void showComments() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.comments_layout, null);
		editText = (EditText) view.findViewById(R.id.circleEt);
		editText.setFocusable(true);
		editText.setText("");
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				// The toast appears only when the length is exactly 30; this watcher does not
				// block longer text.
				int num = 30 - number;
				if (num == 0) {
					Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		sendIv = (Button) view.findViewById(R.id.sendIv);
		sendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed first, so input made of spaces only counts as empty.
				content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, "评论内容不能为空...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Writes into the config object received by makeEditTextBodyVisible, so a send
				// must follow that callback.
				mCommentConfig.content = content;
				circleMedium.addComment(mCommentConfig, sp);
				hideIm();
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dip2px(context, 61));
		// A background drawable is set so the popup can be dismissed by touching outside it on
		// older platform versions.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The keyboard is toggled before the popup is shown, so it comes up together with the
		// popup.
		showIm();
		mPopupWindow.setAnimationStyle(R.style.orderPopup);
		mPopupWindow.showAtLocation(main_rl, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * toggleSoftInput flips the current state, so if the keyboard is already up this call hides
	 * it.
	 */
	private void showIm() {
		//弹出输入法
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void hideIm() {
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the text field created in showComments, so it must not run
		// before that method.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Redraws the comment area of the row stored by putItemPosition by handing the row's views to
	 * ShowComments.showNewNum with isMain true, then refreshes the divider and block visibility.
	 */
	public void updateCommentData() {
		int position_item = sp.getInt("item_position", 0);
		Log.e("fdscscs", position_item + "");
		CommBean cb = (CommBean) mlists.get(position_item);
		List<ReMark> listCs = cb.getReMarkList();
		List<String> ims = cb.getImgPraise();
		CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
		showComm.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments,
				holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, cb,
				circleMedium, position_item, holder.ll_show, true);
		setPC(listCs, ims, holder);
	}

	/**
	 * Maps list position to the VideoViewHolder last bound there; getView fills it, and the three
	 * row-update callbacks read it.
	 */
	private HashMap<Integer, Object> objectHashMap = new HashMap<>();

	/**
	 * Persists the tapped row index so callbacks arriving after network or dialog work can find
	 * the row. The remove-then-put branch ends in the same stored value as the plain put; commit
	 * writes synchronously.
	 */
	public void putItemPosition(int position) {
		if (sp.contains("item_position")) {
			editor.remove("item_position");
			editor.putInt("item_position", position);
			editor.commit();
		} else {
			editor.putInt("item_position", position);
			editor.commit();
		}
	}

	/**
	 * Hides the whole comment/praise block only when both lists are empty, and shows the divider
	 * only when both are non-empty. Example: 3 comments and no praises keeps the block but hides
	 * the divider.
	 */
	public void setPC(List<ReMark> listCs, List<String> ims, CircleCopyAdapter.VideoViewHolder holder) {
		if (listCs.size() == 0 && ims.size() == 0) {
			holder.ll_comment_praise.setVisibility(View.GONE);
		}
		if (listCs.size() == 0 || ims.size() == 0) {
			holder.v_show_comm.setVisibility(View.GONE);
		} else {
			holder.v_show_comm.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Rebuilds the red-packet record line of the stored row after a grab. Entries are joined with
	 * "；" and the last ends with "."; each "￥" followed by digits is coloured, the span running
	 * three characters past the match and capped at the text length. Example: name "A", desc
	 * "领取了", price "1.50", currency "元" gives "A领取了￥1.50元."; the match "￥1" plus three characters
	 * colours "￥1.50".
	 */
	public void refreshRedLog() {
		int position_item = sp.getInt("item_position", 0);
		Log.e("fdscscs", position_item + "");
		CommBean cb = (CommBean) mlists.get(position_item);
		List<RedLogs> listCs = cb.getRedLogsList();
		String color_name = "";
		CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
		if (listCs.size() == 0) {
			holder.ll_red_logs.setVisibility(View.GONE);
		} else {
			holder.ll_red_logs.setVisibility(View.VISIBLE);
			for (int i = 0; i < listCs.size(); i++) {
				String currency = listCs.get(i).getCurrency();
				String price = listCs.get(i).getPrice();
				String desc = listCs.get(i).getDesc();
				String name = listCs.get(i).getName();
				String red_logs_content;
				if (i == listCs.size() - 1) {
					red_logs_content = name + desc + "￥" + price + currency + ".";
				} else {
					red_logs_content = name + desc + "￥" + price + currency + "；";
				}
				color_name += red_logs_content;
			}
			//设置正则表达式
			Pattern p = Pattern.compile("￥\\d+");
			//使用创建器对象进行操作
			Matcher m = p.matcher(color_name);
			SpannableStringBuilder style = new SpannableStringBuilder(color_name);
			while (m.find()) {
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), m.start(), Math.min(m.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.red_record.setText(style);
		}
	}
	/**
	 * Renders CommBean rows by type over the fragment's shared list. Row views are cached per
	 * position in lmap and map instead of reusing convertView, so each position keeps its own
	 * holder. Voice playback, share downloads and a 700 ms praise debounce are also handled here.
	 */
	class CircleCopyAdapter extends BaseAdapter {
		/**
		 * Type codes match the "type" field parsed in getData; type 8 has its own material layout.
		 */
		private static final int TYPE_BEAUTIFUL_LETTLE = 8;//小程序
		private static final int TYPE_Picture = 1;//图片
		private static final int TYPE_VOICE = 2;//录音
		private static final int TYPE_VIDEO = 3;//视频
		private static final int TYPE_RED = 4;//红包
		private static final int TYPE_TASK = 5;//任务
		/**
		 * The same list object as the fragment's mlists, so pages appended there appear after
		 * notifyChange.
		 */
		private List mList = new ArrayList<>();
		private LayoutInflater layoutInflater;
		private RelativeLayout main_rl;
		boolean isMain = true;
		private SharedPreferences sp;
		private SharedPreferences.Editor editor;
		private Context context;
		private Activity activity;
		private CircleMedium presenter;
		private ShowComments showComments;
		private String replace, prefix, suffix;
		private ProgressDialog mm_progressDlg;
		private ProgressDialog circleProgressDig;
		private CircleInterface circleInterface;
		private ImageView mAnimation;
		private AnimationDrawable animationDrawable;
		private Timer timer2;
		private RelativeLayout rl_play_voice;//类型录音
		private ImageView tv_voice_play;//语音播放的动画
		/**
		 * These per-bind fields are overwritten for every row in setData; click listeners use
		 * final locals instead, because by click time the fields hold another row's values.
		 */
		int status, t_r_count, uid, type, task;
		String pub_time, content, name, portrait, r_amount, image, imageurl, msg_id, videoUrl;
		String red_desc;
		int praise_count, comment_count, vip, fuzzy, enter , admin;
		ImageView ad_Image, iv, iv_task, iv_show;//广告、小程序图片、任务图片
		TextView tv_task_desc, tv_red_desc;//红包描述/任务描述
		View view;
		private PopupWindow popWnd;
		private ArrayList<String> picFilePaths;
		private ImageView animation_voice;
		private int TIME2;
		List<Integer> uidPraise;
		private int indexPostion = -1;
		private String playVideoUrl;
		/**
		 * map and lmap both map position to the inflated row view; lmap decides whether to inflate
		 * and map supplies the cached view.
		 */
		private HashMap<Integer, View> map = new HashMap<>();
		/**
		 * Voice-row animation and play icons by position, so isTOPlay can switch the icons of the
		 * row that was tapped.
		 */
		private HashMap<Integer, View> map_voice = new HashMap<>();
		private HashMap<Integer, View> map_play = new HashMap<>();
		/**
		 * Keyed only by true; holds the position of the last tapped voice row, which the play
		 * logic compares against.
		 */
		private HashMap<Boolean, Integer> map_position = new HashMap<>();
		HashMap<Integer, View> lmap = new HashMap<>();
		private LikesGridViewAdapter likesImageAdapter;
		/**
		 * Together these drive the voice tap state: isPlay means a player was started, isPause
		 * that it was stopped by a tap, isOther whether a tap on another row should stop the
		 * current one and start the new one.
		 */
		private boolean isPlay = false;//判断是否播放
		private boolean isPause = false;//判断是否暂停
		private boolean isOther = true;//判断是否干涉
		private MediaPlayer mPlayer = null;
		private VideoViewHolder holder;
		/**
		 * Time of the last accepted praise tap; shared by all rows, so the debounce applies across
		 * the whole list.
		 */
		private long mLasttime;
		private RelativeLayout rl_play;
		private ImageView tv_play;


		public CircleCopyAdapter() {

		}
		/**
		 * Besides storing the shared objects, sets the shared download dialog so outside touches
		 * do not cancel it, and creates a separate spinner dialog used while images are prepared
		 * for sharing.
		 */
		public CircleCopyAdapter(Context context, List mList, String replace,
								 String prefix, String suffix, ShowComments showComments,
								 RelativeLayout main_rl, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity) {
			this.activity = activity;
			this.context = context;
			this.mList = mList;
			this.replace = replace;
			this.prefix = prefix;
			this.suffix = suffix;
			this.presenter = presenter;
			this.showComments = showComments;
			this.main_rl = main_rl;
			this.mm_progressDlg = mm_progressDlg;
			this.mm_progressDlg.setCanceledOnTouchOutside(false);
			circleProgressDig = new ProgressDialog(context);
			circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			circleProgressDig.setCanceledOnTouchOutside(false);
			circleProgressDig.setIndeterminate(false);
			this.circleInterface = circleInterface;
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			editor = sp.edit();
			layoutInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * The convertView supplied by the list is ignored: the first bind of a position inflates a
		 * new row and caches it; later binds take the cached row. Every bind records the holder in
		 * the fragment's objectHashMap and calls setData again.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			// holder is a field, so it is reset and filled for this position before anything reads
			// it.
			holder = null;
			Log.i("getView_position", position + "");
			System.out.println("循环:" + mList.size());
			if (lmap.get(position) == null) {
				convertView = layoutInflater.inflate(R.layout.listview_community, null);
				holder = new VideoViewHolder(convertView);
				convertView.setTag(holder);
				map.put(position, convertView);
				lmap.put(position, convertView);
			} else {
				View view = lmap.get(position);
				convertView = map.get(position);
				holder = (VideoViewHolder) convertView.getTag();
			}
			objectHashMap.put(position, holder);
			// Records the holder's string form in preferences under the position followed by
			// "hash", committing on every bind.
			editor.putString(position + "hash",holder.toString());
			editor.commit();
			setData(holder, position);
			return convertView;
		}

		/**
		 * Binds one post: the switch inflates the type-specific body into display_type, then red
		 * and task records, delete rights, avatar blur, VIP badge, praise grid, text and buttons
		 * are set for all types.
		 */
		private void setData(VideoViewHolder holder, int position) {
			final List<ReMark> listCs;
			final List<String> ims;
			String playUrl;
			Log.e("positionmm", position + "");
			final CommBean mCommBean = (CommBean) mList.get(position);
			// Hidden by default; only the picture and video branches show the share button.
			holder.btn_share.setVisibility(View.GONE);

			type = mCommBean.getType();
			imageurl = mCommBean.getImage();
			playUrl = mCommBean.getMaterial();
			name = mCommBean.getName();
			portrait = mCommBean.getPortrait();
			content = mCommBean.getContent();
			pub_time = mCommBean.getPub_time();
			fuzzy = mCommBean.getFuzzy();
			enter = mCommBean.getEnter();
			TextView time;
			final List<String> photos;
			// Each branch clears display_type before adding its layout; a type not listed here
			// leaves display_type as it was.
			switch (type) {
				case TYPE_Picture://图片
					Log.e("TYPE_Picture", position + "");
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					holder.btn_share.setVisibility(View.VISIBLE);
					photos = mCommBean.getImage_picture();
					List<String> minPhotos = new ArrayList<>();
					for (int j = 0; j < photos.size(); j++) {
						String photoUrl = photos.get(j);
						//处理图片地址，追加缩略参数
						if (photoUrl.contains(replace)) {
							photoUrl = photoUrl.replace(replace, prefix);
						}
						if (photoUrl.contains("?")) {
							photoUrl = photoUrl + "&" + suffix;
						} else {
							photoUrl = photoUrl + "?" + suffix;
						}
						minPhotos.add(photoUrl);
					}
					Log.e("minPhotos", minPhotos.size() + ",");
					view = layoutInflater.inflate(R.layout.type_photos, null);
					MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
					if (photos == null || photos.size() <= 0) {
						multi.setVisibility(View.GONE);

					} else {
						multi.setVisibility(View.VISIBLE);
						// A single photo shows its original URL; several photos use the thumbnail
						// URLs. The pager always receives the originals.
						if (photos.size() == 1) {
							multi.setList(photos);
						} else {
							multi.setList(minPhotos);
						}
						multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
							@Override
							public void onItemClick(View v, int position) {
								ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
								ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
							}
						});
					}
					// The tag carries the post text; shareOnClick reads it back as the text to
					// share.
					holder.btn_share.setTag(mCommBean.getContent());
					holder.btn_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							shareOnClick(v, mCommBean, photos);
						}
					});
					holder.ll_task_record.setVisibility(View.GONE);
					holder.ll_red_logs.setVisibility(View.GONE);
					holder.display_type.addView(view);
					holder.tv_credit_values.setVisibility(View.GONE);
					break;
				case TYPE_VOICE://录音
					Log.e("TYPE_VOICE", position + "");
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					view = layoutInflater.inflate(R.layout.type_voice, null);
					time = (TextView) view.findViewById(R.id.desc_time);
					rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
					tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
					animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
					final String finalPlayUrl = playUrl;
					// Tap logic for voice rows: the first tap starts playback; tapping the same
					// row pauses (the player is released) or, when paused, starts again from the
					// beginning with a new player; tapping another row stops the current playback
					// and plays the new one, except right after a pause, when the tap alternates
					// with pausing instead.
					rl_play_voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("positiondd", position + "," + finalPlayUrl);
							if (!finalPlayUrl.isEmpty()) {
								Log.e("isPlayfdfvd", isPlay + "");
								if (!isPlay) {
									isTOPlay(finalPlayUrl, position, mCommBean, true);
									// isPlay becomes true only if a player object exists after
									// isTOPlay; on IOException it sets mPlayer to null.
									isPlay = mPlayer != null;
								} else {
									// Unboxes the last tapped position; it is present because any
									// tap that set isPlay also stored it below.
									int compare = map_position.get(true);
									Log.e("compare", compare + "," + position);
									if (compare == position) {
										Log.e("isPause--", isPause + "");
										if (!isPause) {
											isToPause();
											isPause = true;
											isOther = false;
										} else {
											isTOPlay(finalPlayUrl, position, mCommBean, true);
											isPause = false;
										}
									} else {
										Log.e("other--", isOther + "");
										if (isOther) {
											isToPause();
											isTOPlay(finalPlayUrl, position, mCommBean, true);
											isPause = false;
										} else {
											Log.e("isPausedd", isPause + "");
											if (!isPause) {
												isToPause();
												isPause = true;
											} else {
												isTOPlay(finalPlayUrl, position, mCommBean, true);
												isPause = false;
												isOther = true;
											}
										}
									}
								}
							}
							// Stored after every tap, even when the URL is empty, so the next tap
							// compares against this row.
							map_position.put(true, position);
						}
					});
					Log.e("sdcs", "" + mCommBean.getDesc());
					// Desc holds the length in seconds; empty shows "0s". A two-character value
					// with a leading zero keeps only its second character: "05" shows "5s", "12"
					// shows "12s".
					if (TextUtils.isEmpty(mCommBean.getDesc())) {
						time.setText("0s");
					} else {
						if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
							String voice_time = mCommBean.getDesc().substring(1, 2);
							time.setText(voice_time + "s");
						} else {
							time.setText(mCommBean.getDesc() + "s");
						}
					}
					// Registers this row's animation and play icon so isTOPlay can find them by
					// position.
					map_voice.put(position, animation_voice);
					map_play.put(position, tv_voice_play);
					holder.ll_task_record.setVisibility(View.GONE);
					holder.ll_red_logs.setVisibility(View.GONE);
					holder.display_type.addView(view);
					holder.tv_credit_values.setVisibility(View.GONE);
					break;
				case TYPE_VIDEO://视频
					Log.e("TYPE_VIDEO-", position + "");
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					holder.btn_share.setVisibility(View.VISIBLE);
					view = layoutInflater.inflate(R.layout.type_video, null);
					ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
					rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
					final String finalPlayUrl1 = playUrl;
					showImage.show(imageurl, iv_video, false, true, 0);
					rl_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Before opening the video player, stops voice playback if one is
							// running and restores its play icon, marking it paused.
							if (isPause == false && mPlayer != null) {
								mPlayer.stop();
								mPlayer.release();
								timer2.cancel();
								TIME2 = 0;
								animationDrawable.stop();
								mAnimation.setVisibility(View.GONE);
								tv_play.setVisibility(View.VISIBLE);
								isPause = true;
								isOther = false;
							}
							Log.e("urlkl", finalPlayUrl1);
							Intent intent = new Intent(context, PlayVideosActivity.class);
							intent.putExtra("url", finalPlayUrl1);
							context.startActivity(intent);
						}
					});
					holder.btn_share.setTag(mCommBean.getContent());
					holder.btn_share.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shares the downloaded video, with the post text taken from the
							// button tag.
							videoOnClick(v, finalPlayUrl1);
						}
					});
					holder.ll_task_record.setVisibility(View.GONE);
					holder.ll_red_logs.setVisibility(View.GONE);
					holder.display_type.addView(view);
					holder.tv_credit_values.setVisibility(View.GONE);
					break;
				case TYPE_RED://红包
					Log.e("TYPE_RED-", position + "");
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					view = layoutInflater.inflate(R.layout.type_red, null);
					RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
					tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
					// Description built from the packet count and the post text.
					red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
					tv_red_desc.setText(red_desc);
					rl_get_red.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Grabbing needs a login and the "red_send" preference equal to 1. The
							// position is stored first so refreshRedLogs can redraw this row after
							// the dialog finishes.
							if (MainActivity.isLogin) {
								int red_send = sp.getInt("red_send", 0);
								if (red_send == 1) {
									//点击红包，去抢红包
									putItemPosition(position);
									String msg_id = mCommBean.getMsg_id();
									String desc = mCommBean.getContent();
									NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context,
											msg_id, desc, mCommBean, presenter, circleInterface);
									get_red.setCanceledOnTouchOutside(false);
									get_red.show();
								} else {
									//提示赶快去发个红包吧！
									Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
								}
							} else {
								Intent intent = new Intent(context,	LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register", "login");
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					});
					holder.ll_task_record.setVisibility(View.GONE);
					holder.display_type.addView(view);
					holder.tv_credit_values.setVisibility(View.GONE);
					break;
				case TYPE_TASK://任务
					Log.e("TYPE_TASK-", position + "");
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					view = layoutInflater.inflate(R.layout.type_task, null);
					iv_task = (ImageView) view.findViewById(R.id.iv_task);
					tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
					// An empty desc gets the default reward text; both versions start with the
					// reward amount from t_amount.
					if (mCommBean.getDesc().equals("")) {
						tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
					} else {
						tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
					}
					iv_task.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							/**
							 * 进入任务页面
							 */
							if (MainActivity.isLogin) {
								// entry_id is saved to preferences before the task page opens.
								editor.putString("entry_id", entry_id);
								editor.commit();
								Intent intent_ser = new Intent(context,
										HomePageActivity.class);
								// The post is read from the list again at click time by the
								// captured position.
								CommBean comm = (CommBean) mList.get(position);
								String msg_id = comm.getMsg_id();
								int uid = comm.getUid();
								intent_ser.putExtra("Task_uid", uid);
								intent_ser.putExtra("Task_msg_id", msg_id);
								intent_ser.putExtra("TYPE", "task");
								context.startActivity(intent_ser);
							} else {
								Intent intent = new Intent(context,
										LoginAndRegisterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("login_register", "login");
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					});
					holder.display_type.addView(view);
					holder.ll_red_logs.setVisibility(View.GONE);
					// Credit values are only shown for task posts; the other branches hide them.
					holder.tv_credit_values.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mCommBean.getCensus())) {
						holder.tv_credit_values.setText(mCommBean.getCensus());
					}
					break;
				case TYPE_BEAUTIFUL_LETTLE://小程序
					holder.display_type.removeAllViews();
					holder.display_type.setVisibility(View.VISIBLE);
					holder.display_Ad.setVisibility(View.GONE);
					view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
					RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
					RoundImageview iv_beautiful = (RoundImageview) view.findViewById(R.id.iv_beautiful);
					TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
					tv_name_title.setText(mCommBean.getText());
					// Loads the mini-program cover with a 0.1 thumbnail first, centre-cropped into
					// the round view.
					Glide.with(context).load(mCommBean.getImg()).centerCrop().thumbnail(0.1f).into(iv_beautiful);
					rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
							intent.putExtra("posturl", mCommBean.getLink());
							context.startActivity(intent);
						}
					});
					holder.ll_task_record.setVisibility(View.GONE);
					holder.display_type.addView(view);
					holder.tv_credit_values.setVisibility(View.GONE);
					break;

			}
			// Runs after the switch for every type, so it decides ll_red_logs visibility even
			// where a branch already hid it. It uses the same joining and "￥" colouring as
			// refreshRedLog.
			String color_name = "";
			List<RedLogs> listCs1 = mCommBean.getRedLogsList();
			if (listCs1.size() == 0) {
				holder.ll_red_logs.setVisibility(View.GONE);
			} else {
				holder.ll_red_logs.setVisibility(View.VISIBLE);
				for (int i = 0; i < listCs1.size(); i++) {
					String currency = listCs1.get(i).getCurrency();
					String price = listCs1.get(i).getPrice();
					String desc = listCs1.get(i).getDesc();
					String name = listCs1.get(i).getName();
					String red_logs_content;
					if (i == listCs1.size() - 1) {
						red_logs_content = name + desc + "￥" + price + currency + ".";
					} else {
						red_logs_content = name + desc + "￥" + price + currency + "；";
					}
					color_name += red_logs_content;
				}
				//设置正则表达式
				Pattern p = Pattern.compile("￥\\d+");
				//使用创建器对象进行操作
				Matcher m = p.matcher(color_name);
				SpannableStringBuilder style = new SpannableStringBuilder(color_name);
				while (m.find()) {
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), m.start(), Math.min(m.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.red_record.setText(style);
			}
			// Task records use the same format as red records but with the task_logs colour and
			// the task_record view.
			List<TaskLogs> listCs2 = mCommBean.getTaskLogsList();
			String color_name2 = "";
			Log.i("sadda", listCs2.size() + "," + position + ",size");
			if (listCs2.size() == 0) {
				holder.ll_task_record.setVisibility(View.GONE);
			} else {
				holder.ll_task_record.setVisibility(View.VISIBLE);
				for (int i = 0; i < listCs2.size(); i++) {
					String currency = listCs2.get(i).getCurrency();
					String price = listCs2.get(i).getPrice();
					String desc = listCs2.get(i).getDesc();
					String name = listCs2.get(i).getName();
					String red_logs_content;
					if (i == listCs2.size() - 1) {
						red_logs_content = name + desc + "￥" + price + currency + ".";
					} else {
						red_logs_content = name + desc + "￥" + price + currency + "；";
					}
					color_name2 += red_logs_content;
				}
				//设置正则表达式
				Pattern p2 = Pattern.compile("￥\\d+");
				//使用创建器对象进行操作
				Matcher m2 = p2.matcher(color_name2);
				SpannableStringBuilder style2 = new SpannableStringBuilder(color_name2);
				while (m2.find()) {
					style2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), m2.start(), Math.min(m2.end() + 3, style2.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.task_record.setText(style2);
			}
			final String userId = sp.getString("userId", "");
			final String itemId = String.valueOf(mCommBean.getUid());
			// Delete is offered to the post's author, compared as uid strings, or when the
			// "red_admin" preference is 1.
			if (userId.equals(itemId) || sp.getInt("red_admin", 0) == 1) {
				holder.delete_own.setVisibility(View.VISIBLE);
				holder.delete_own.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("delete---", userId + "," + itemId);
						/**
						 * 请求接口，更新数据
						 */
						final String msg_id = mCommBean.getMsg_id();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("确认删除吗？");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion goes through presenter with the shared list and the
								// post, after the user confirms.
								presenter.deleteCircle(msg_id, mList, mCommBean);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						builder.create().show();
					}
				});
			} else {
				holder.delete_own.setVisibility(View.GONE);
			}
			List<String> lms = new ArrayList<>();
			// Default blur-overlay click, replaced below whenever fuzzy is non-zero.
			holder.wool_glass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
				}
			});
			// The same object as mCommBean, fetched again by position.
			final CommBean mainCommBean = (CommBean) mList.get(position);
			List<Integer> uidList = mainCommBean.getUidPraise();

			listCs = mainCommBean.getReMarkList();
			ims = mainCommBean.getImgPraise();
			uidPraise = mainCommBean.getUidPraise();
			// Passes the field isMain (true) so ShowComments treats this as the main list.
			showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments,
					holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show,
					sp, mainCommBean, presenter, position, holder.ll_show, isMain);
			playVideoUrl = mainCommBean.getMaterial();
			Log.i("fuzzy---", fuzzy + "");
			// fuzzy 0 hides the blur overlay and enables the avatar only if enter is non-zero;
			// otherwise the overlay is shown and its tap either toasts (enter 0) or opens the
			// profile.
			if (fuzzy == 0) {
				holder.wool_glass.setVisibility(View.GONE);
				if(enter == 0) {
					holder.portrait.setEnabled(false);
				} else {
					holder.portrait.setEnabled(true);
					holder.portrait.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String Myself_uid = String.valueOf(mainCommBean.getUid());
							/**
							 * 通过Myself_uid进入个人主页
							 */
							Intent intent_ser = new Intent(context,
									HomePageActivity.class);
							intent_ser.putExtra("TYPE", "Myself");
							intent_ser.putExtra("ifHead", "isHead");
							intent_ser.putExtra("Myself_uid", Myself_uid);
							context.startActivity(intent_ser);
						}
					});
				}
			} else {
				holder.wool_glass.setVisibility(View.VISIBLE);
				if (enter == 0) {
					holder.wool_glass.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							/**
							 * 被踩太多，无法进入此人的主页
							 */
							Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					holder.wool_glass.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String Myself_uid = String.valueOf(mainCommBean.getUid());
							/**
							 * 通过Myself_uid进入个人主页
							 */
							Intent intent_ser = new Intent(context,
									HomePageActivity.class);
							intent_ser.putExtra("TYPE", "Myself");
							intent_ser.putExtra("ifHead", "isHead");
							intent_ser.putExtra("Myself_uid", Myself_uid);
							context.startActivity(intent_ser);
						}
					});
				}
			}
			vip = mainCommBean.getVip();
			Log.i("vip_user", vip + "," + position);
			if (vip == 1) {//会员
				holder.im_vip.setVisibility(View.VISIBLE);
			} else {//普通用户
				holder.im_vip.setVisibility(View.GONE);
			}

			// Same praise thresholds as updatePraiseShow: bar above 12, grid cut to 13 above 13,
			// two-row height above 7.
			if (ims.size() == 0) {
				holder.show_ll_praise.setVisibility(View.GONE);
			} else {
				holder.ll_comment_praise.setVisibility(View.VISIBLE);
				holder.show_ll_praise.setVisibility(View.VISIBLE);
				if (ims.size() > 12) {
					holder.ll_likes.setVisibility(View.VISIBLE);
					holder.likes_num.setText(ims.size() + "人");
				} else {
					holder.ll_likes.setVisibility(View.GONE);
				}
				holder.ll_likes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context,
								ims, uidList, editor);
						showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						showGridViewDialog.show();
					}
				});
				if (ims.size() > 13) {
					for (int k = 0; k < 13; k++) {
						lms.add(ims.get(k));
					}
					gridImageAdapter = new AlbumGridViewAdapter(
							context, lms);
				} else {
					gridImageAdapter = new AlbumGridViewAdapter(
							context, ims);
				}
				holder.gridView.setAdapter(gridImageAdapter);
				holder.gridView.setOnItemClickListener(
						new ItemClickListener(uidList));
				if (ims.size() > 7) {
					ListAdapter listAdapter = holder.gridView.getAdapter();
					int totalHeight = 26;
					for (int i = 0; i < 2; i++) {
						View listItem = listAdapter.getView(i, null,
								holder.gridView);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = holder.gridView
							.getLayoutParams();
					params.height = totalHeight;
					holder.gridView.setLayoutParams(params);

				}

			}
			setPC(listCs, ims, holder);
			showImage.show(portrait, holder.portrait, false, true, 0);
			// The post text is shown in the view named name via formatUrlString, and the author
			// name in the view named content.
			if (!TextUtils.isEmpty(content)) {
				holder.name.setText(UrlUtils.formatUrlString(content));
			} else {
				holder.name.setVisibility(
						TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
			}
			holder.content.setText(name);
			// 时间
			TimeShowUtil.loadTime(pub_time, holder.pub_time);
			// Captured because holder is a field that later getView calls overwrite.
			final VideoViewHolder tempHoler = holder;
			// 按钮点击事件
			holder.btn_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is stored before the praise request so praiseUpdate can find
					// this row.
					putItemPosition(position);
					goodOnClick(v, mainCommBean, ims, 0, uidList, tempHoler.rl_heart);
				}
			});
			holder.btn_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					putItemPosition(position);
					CommentonClick(v, mainCommBean, listCs);
				}
			});
		}

		/**
		 * Requires login; otherwise it opens the login screen. Taps less than 700 ms after the
		 * last accepted one are ignored. Example: taps at t, t+500 and t+800 send praise for the
		 * first and third only.
		 */
		public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
			if (MainActivity.isLogin) {
				if ((System.currentTimeMillis() - mLasttime) < 700) {
				} else {
					mLasttime = System.currentTimeMillis();
					presenter.addFavort(lists, mCommBean, sp, uidList, rl_heart);
				}
			} else {
				Intent intent = new Intent(context,	LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

		public void CommentonClick(View v, CommBean mCommBean, List<ReMark> listCms) {
			if (MainActivity.isLogin) {
				int send_red = sp.getInt("red_send", 0);
				if (send_red == 0) {
					//提示赶快去发个红包吧！
					Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
				} else {
					//弹出输入框
					CommentConfig config = new CommentConfig();
					config.c_portrait = sp.getString("portrait", "");
					config.c_name = sp.getString("userName", "");
					config.c_lists = listCms;
					config.setC_circleItem(mCommBean);
					config.todo = 0;
					config.type = "public";
					presenter.showEditTextBody(config);
				}
			} else {
				Intent intent = new Intent(context,	LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

		/**
		 * Opens the profile of the uid at the tapped grid index; the grid shows the first entries
		 * of the same list, so indexes match.
		 */
		class ItemClickListener implements AdapterView.OnItemClickListener {
			private List<Integer> uidList;

			public ItemClickListener(List<Integer> uidList) {
				this.uidList = uidList;
			}
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				Log.i("onItemClick", view.toString());
				String Myself_uid = String.valueOf(uidList.get(position));
				/**
				 * 通过Myself_uid进入个人主页
				 */
				Intent intent_ser = new Intent(context,
						HomePageActivity.class);
				intent_ser.putExtra("TYPE", "Myself");
				intent_ser.putExtra("ifHead", "isHead");
				intent_ser.putExtra("Myself_uid", Myself_uid);
				context.startActivity(intent_ser);
			}

		}

		/**
		 * With login and a URL, shows the shared dialog and downloads on a background thread. A
		 * null file posts FAIL. Otherwise a media-scanner broadcast adds the file to the gallery,
		 * and sharing with the post text from the tag runs on the UI thread through runOnUiThread,
		 * since it touches views.
		 */
		public void videoOnClick(final View v, final String playUrl) {//视频分享
			if(MainActivity.isLogin) {
				if (playUrl != null) {
					mm_progressDlg.show();
					new Thread() {
						@Override
						public void run() {
							super.run();
							Log.e("playUrldd", playUrl);
							DownloadUtils du = new DownloadUtils();
							final File file = du.downloadProgress(playUrl, mm_progressDlg, context);
							if (file == null) {
								handler.sendEmptyMessage(FAIL);
								return;
							}
							//通知图库更新
							Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							final Uri uri = Uri.fromFile(file);
							scannerIntent.setData(uri);
							context.sendBroadcast(scannerIntent);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.i("AAA", "run: 0");
									NewShareAction action = new NewShareAction(context, activity);
									action.setShareStr((String) v.getTag());
									// The share targets the fixed activity class name given here,
									// with the file URI.
									action.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
									mm_progressDlg.dismiss();
								}
							});
						}
					}.start();
				}
			} else {
				Intent intent = new Intent(context,	LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
		/**
		 * Needs login. Copies the post text to the clipboard, then either reports that no image
		 * exists or collects image paths on a background thread through getMorePicWithBack and
		 * posts DISMISS to close both dialogs.
		 */
		private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {//分享
			if(MainActivity.isLogin) {
				Log.i("AAA", "onItemClick: circleAdapter");
				circleProgressDig.show();
				final List<String> imgList = mCommBean.getImage_picture();
				ClipBoradUtil.setInfo(context, mCommBean.getContent());
				if (imgList.size() == 0) {
					circleProgressDig.dismiss();
					Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
				} else {
					final String str = (String) v.getTag();
					final NewShareAction newShareAction = new NewShareAction(context, activity);
					new Thread() {
						@Override
						public void run() {
							super.run();
							// picFilePaths is created once and only appended to, so it grows with
							// each share.
							if (picFilePaths == null)
								picFilePaths = new ArrayList<>();
							picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
							handler.sendEmptyMessage(DISMISS);
						}
					}.start();
				}
			} else {
				Intent intent = new Intent(context,	LoginAndRegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login_register", "login");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		}

		/**
		 * These codes belong to the adapter's own handler, so PLAY_VOICE 112 does not collide with
		 * the fragment's message 112.
		 */
		private static final int DISMISS = 1001;
		private static final int PLAY_VOICE = 112;
		private static final int FAIL = 200;

		/**
		 * Created together with the adapter inside the fragment's handler, so its messages run on
		 * the main thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case FAIL:
						mm_progressDlg.cancel();
						Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
						break;

					// Each timer tick adds one second; when TIME2 reaches arg1 (the clip length),
					// the player is released, the timer stops and icons and flags go back to idle.
					// Example: desc "5" stops on the fifth tick, about 6 s after the start, given
					// the 1 s delay before the first tick.
					case PLAY_VOICE:
						String mins = ++TIME2 + "";
						Log.i("mins222---", mins + "");
						int expected = msg.arg1;
						if (mins.equals(expected + "")) {
							mPlayer.release();
							mPlayer = null;
							timer2.cancel();
							TIME2 = 0;
							animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
							animationDrawable.stop();
							tv_play.setVisibility(View.VISIBLE);
							mAnimation.setVisibility(View.GONE);
							isPlay = false;
							isOther = true;
							isPause = false;
						}
						break;

					case DISMISS:
						mm_progressDlg.cancel();
						circleProgressDig.cancel();
						break;

					default:
						break;
				}
			}
		};


		/**
		 * Starts a new MediaPlayer for the URL on every call; playback begins when async
		 * preparation completes. It swaps this row's icons to the animation and schedules a tick
		 * every second after a one-second delay. whereFrom true reads the length from a CommBean,
		 * otherwise from an MtaskBean; an empty desc counts as 6 seconds.
		 */
		public void isTOPlay(String playUrl, final int position, final Object object, final boolean whereFrom) {//判断是否播放
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(playUrl);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Errors from an older player that has been replaced are ignored; only the
						// current one resets the state.
						if (mp == mPlayer) {
							isToPause();
							mPlayer = null;
							isPlay = false;
							isOther = true;
							isPause = false;
						}
						return true;
					}
				});
				mPlayer.prepareAsync();
				mAnimation = (ImageView) map_voice.get(position);
				tv_play = (ImageView) map_play.get(position);
				tv_play.setVisibility(View.GONE);
				mAnimation.setVisibility(View.VISIBLE);
				mAnimation.setImageResource(R.drawable.voice_fc_animation);
				animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
				animationDrawable.start();
				timer2 = new Timer();
				timer2.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = PLAY_VOICE;
						if (whereFrom) {
							CommBean mCommBean = (CommBean) object;
							if (TextUtils.isEmpty(mCommBean.getDesc())) {
								message.arg1 = 6;
							} else {
								// parseInt accepts leading zeros, so "05" gives 5.
								message.arg1 = Integer.parseInt(mCommBean.getDesc());
							}
						} else {
							MtaskBean mtaskBean = (MtaskBean) object;
							if (TextUtils.isEmpty(mtaskBean.getDesc())) {
								message.arg1 = 6;
							} else {
								message.arg1 = Integer.parseInt(mtaskBean.getDesc());
							}
						}
						handler.sendMessage(message);
					}
				}, 1000, 1000);
			} catch (IOException e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer = null;
			}

		}

		/**
		 * Stops and releases the player, cancels the timer and resets the tick count; resuming
		 * later builds a new player and restarts from the beginning. Does nothing when no player
		 * exists.
		 */
		public void isToPause() {
			if (mPlayer == null) {
				return;
			}
			mPlayer.stop();
			mPlayer.release();
			timer2.cancel();
			TIME2 = 0;
			animationDrawable.stop();
			mAnimation.setVisibility(View.GONE);
			tv_play.setVisibility(View.VISIBLE);
		}

		// 视图
		class VideoViewHolder {
			public ImageView portrait;//头像
			public ImageView im_vip;//会员
			public ImageView wool_glass;//毛玻璃
			public ExpandTextView name;//文字
			public ImageView iv_via;//
			public ImageView iv_top2;//
			public ImageView iv_top1;//置顶
			public LinearLayout comment_show;
			private LinearLayout ll_likes;//赞列表
			public LinearLayout comment_content;
			public LinearLayout ll_red_logs, ll_task_record;//红包领取、打赏领取记录
			public GridView gridView;
			public TextView duration, likes_num, delete_own;
			public TextView content, task_record, red_record;
			public TextView pub_time, tv_credit_values;//发布时间
			public RelativeLayout btn_rl, btn_good, btn_comment, btn_share, rl_heart;
			private LinearLayout display_type, display_Ad, ll_comment_praise;//点赞点评区域
			public LinearLayout tv_more_content, ll_show;
			private LinearLayout show_ll_praise, show_ll_comments;
			public TextView tv_show;
			private RotateTextView tv_income;
			private Button btn_goTask;
			public View v_show_comm;

			public VideoViewHolder(View convertView) {
				portrait = (ImageView) convertView.findViewById(R.id.portrait);
				im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
				wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
				name = (ExpandTextView) convertView.findViewById(R.id.name);
				content = (TextView) convertView.findViewById(R.id.content);
				tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
				pub_time = (TextView) convertView.findViewById(R.id.pub_time);
				ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
				comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
				btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
				gridView = (GridView) convertView.findViewById(R.id.myGrid);
				red_record = (TextView) convertView.findViewById(R.id.red_record);
				task_record = (TextView) convertView.findViewById(R.id.task_record);
				display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
				display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
				tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
				ll_show = (LinearLayout)convertView.findViewById(R.id.ll_show);
				tv_show = (TextView) convertView.findViewById(R.id.tv_show);
				show_ll_praise = (LinearLayout) convertView.findViewById(R.id.show_ll_praise);
				show_ll_comments = (LinearLayout) convertView.findViewById(R.id.show_ll_comments);
				iv_via = (ImageView) convertView.findViewById(R.id.iv_via);
				iv_top2 = (ImageView) convertView.findViewById(R.id.iv_top2);
				iv_top1 = (ImageView) convertView.findViewById(R.id.iv_top1);
				tv_income = (RotateTextView) convertView.findViewById(R.id.tv_income);
				// The income label is drawn rotated by 10 degrees.
				tv_income.setDegrees(10);
				likes_num = (TextView) convertView.findViewById(R.id.likes_num);
				comment_show = (LinearLayout) convertView.findViewById(R.id.comment_show);
				ll_likes = (LinearLayout) convertView.findViewById(R.id.ll_likes);
				delete_own = (TextView) convertView.findViewById(R.id.delete_own);
				v_show_comm = convertView.findViewById(R.id.v_show_comm);
				ll_red_logs = (LinearLayout)convertView.findViewById(R.id.ll_red_logs);
				ll_task_record = (LinearLayout)convertView.findViewById(R.id.ll_task_record);
				btn_share = (RelativeLayout) convertView.findViewById(R.id.btn_share);
				btn_good = (RelativeLayout) convertView.findViewById(R.id.btn_good);
				rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
				btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);
			}

		}

		/**
		 * Combined fade from full to 0.2 alpha and a 50 px upward move, both lasting 500 ms; built
		 * in an instance initializer when the adapter is created.
		 */
		public final AnimationSet animationSet;

		{

			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
			alphaAnimation.setDuration(500);

			TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -50f);
			translateAnimation.setDuration(500);

			animationSet = new AnimationSet(true);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setDuration(500);
		}

	}

}
