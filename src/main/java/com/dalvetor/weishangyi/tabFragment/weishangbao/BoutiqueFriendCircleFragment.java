/*
 * Shows a feed of posts from a message service in a pull-to-refresh list with a comment box, and
 * fetches further posts when the list is scrolled to its end. onCreateView sets up preferences,
 * helper objects and listeners, then initData resets mlists and getData fetches the first page.
 * Separately, uploadFocusMap fetches the sort key into order, which getLoadData needs in order to
 * pick which cursor value to send. Both fetches parse each post into a CommBean appended to
 * mlists, and save the last post's sort fields in default preferences as the cursor for the next
 * page. The first page reaches the list through mHandler message 26, which builds an FCAdapter
 * over mlists, while later pages only notify that adapter; the CircleInterface callbacks let
 * CircleMedium and the adapter toggle the comment box, redraw the list and close the progress
 * dialog.
 */
package com.dalvetor.weishangyi.tabFragment.weishangbao;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.MyCommListView;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.tabFragment.BaseFragment;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发圈
 */
public class BoutiqueFriendCircleFragment extends BaseFragment {
	private ShowComments showComm; // 评论显示业务的实现
	private RelativeLayout main_rl;

	private RelativeLayout edittextbody;
	private EditText editText; // 编辑评论
	private Button sendIv;
	private ProgressDialog mm_progressDlg;

	private String mark;
	private CircleMedium circleMedium;
	private String content;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor editor2;
	private String portrait;
	private MyCommListView listView;
	private CommentConfig mCommentConfig; // 评论内容设置
	private Context context; // 上下文
	/**
	 * Set true in onCreateView and when the fragment is shown, false when it is hidden; being
	 * static, it is shared by every instance of this fragment.
	 */
	public static boolean isShowFragment=false; // 是否显示了帖子
	private String replace; // 图片前缀分割替换符
	private String prefix; // 图片前缀
	private String suffix; // 图片后缀
	private String index_url;
	private String original_url;
	/**
	 * Raw list holding CommBean posts; null only before the first initData. initData replaces the
	 * reference, so an existing adapter keeps the old list until message 26 builds a new adapter
	 * over the new one.
	 */
	private ArrayList mlists;
	private FCAdapter adapter;
	private RelativeLayout rl_loading;
	private boolean homePageSuccess;
	private ArrayList<ImageView> images;
	private final int LOAD_HOMAIMAGE_ICON = 155;
	private RecyclerView mygridview;
	private final int REFRESH_COMPLETE = 119;
	private RefreshLayout swipeRefreshLayout;
	private SharedPreferences preferences;
	private static final int TOTAL_ICON = 5;
	private ArrayList<ImageView> iconList;
	private String faquan = "faquan";
	private List<String> homePageImageLinks = new ArrayList<>();
	private List<String> homePageImageUrls = new ArrayList<>();
	private boolean urlFlags = false;
	private Intent intent;
	private LinearLayout main_layout;
	private ACache aCache;
	private List<String> prompts = new ArrayList<>();

	/**
	 * Message codes handled by mHandler; handleMessage also handles the literal codes 26 and 22.
	 */
	public static final int HIDELOADING = 1;
	public static final int SHOWLOADING = 11;
	public static final String DATAURL = "api/get/yx_page_data/";
	/**
	 * Releases PLMediaHelp playback whenever the fragment pauses, so media does not keep playing
	 * behind other screens.
	 */
	@Override
	public void onPause() {
		super.onPause();
		PLMediaHelp.release();
		Log.i("AAAA", "onPause: ");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records an analytics event under the id held in faquan each time the fragment resumes.
		MobclickAgent.onEvent(context, faquan);
		Log.i("AAAA", "onResume: ");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// context is captured here and used by every later callback, so those callbacks assume the
		// fragment was created through this method.
		context = getActivity();
		original_url = MyApplication.getInstance().getUrl();
		showComm = new ShowComments(getActivity(), context);
		circleMedium = new CircleMedium(getActivity(), context,circleInterface);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sp.edit();
		preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
		editor2 = preferences.edit();
		mark = MyApplication.getInstance().getMark();
		aCache = ACache.get(getActivity());
		portrait = sp.getString("portrait", null);
		View view = inflater.inflate(R.layout.fragment_marketing, container, false);
		initView(view);
		// The first page is requested before the listeners are attached; its result arrives
		// asynchronously and is shown through message 26.
		initData();
		isShowFragment = true;
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs 1500 ms after the pull. A null list only shows a toast; an empty list shows
				// a network warning and refetches; otherwise the list is emptied and redrawn
				// before refetching. The spinner is stopped in every case, before the new response
				// arrives.
				swipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mlists == null) {
							Toast.makeText(context,"刷新慢点...",Toast.LENGTH_SHORT).show();
						}else if (mlists.size() == 0) {
							Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
							initData();
						} else {
							if (mlists != null) {
								// removeAll with the list itself empties it, and the notify makes
								// the current adapter show nothing until initData and message 26
								// install fresh data.
								mlists.removeAll(mlists);
								adapter.notifyDataSetChanged();
							}
							initData();
						}
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1500);
			}
		});
		// Load-more only pages when the list already holds posts; a null or empty list just shows
		// a toast.
		swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
			@Override
			public void isToLoad() {
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						if (mlists == null) {
							Toast.makeText(context,"耐心点...",Toast.LENGTH_SHORT).show();
						}else if (mlists.size() == 0) {
							Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
						} else {
							getLoadData();

						}
					}
				});
			}
		});

		// The progress dialog is created here, synchronously, so it already exists when message 26
		// later passes it to FCAdapter.
		initVariable();

		intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);

		return view;
	}

	/**
	 * Each call starts a new empty list rather than clearing the old one, then requests the first
	 * page.
	 */
	private void initData() {
		mlists = new ArrayList<>();
		getData();
	}

	private void initView(View view) {

		swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);//颜色背景
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
		// Offsets the refresh indicator by 24 dp converted to pixels; on a screen with density 2
		// that is 48 px.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		listView = (MyCommListView) view.findViewById(R.id.listview);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);

		main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
		edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
		editText = (EditText) view.findViewById(R.id.circleEt);
		sendIv = (Button) view.findViewById(R.id.sendIv);
		// Trims the input and refuses an empty comment. Otherwise the text goes into
		// mCommentConfig, the config stored when the box was opened; addComment must run before
		// the box is hidden, because hiding passes null and clears mCommentConfig.
		sendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
				} else {
					mCommentConfig.content = content;
					circleMedium.addComment(mCommentConfig, sp);
					circleInterface.makeEditTextBodyVisible(View.GONE, null);
				}
			}
		});
		// The sort key is requested as soon as the views exist, so order is usually set before the
		// user scrolls to the end.
		uploadFocusMap();

	}

	private String order="";
	/**
	 * Initialized when the fragment object is constructed, before onCreateView runs, so it is
	 * already non-null when it is handed to CircleMedium and FCAdapter.
	 */
	CircleInterface circleInterface = new CircleInterface() {
		/**
		 * 设置评论框的Visibility
		 */
		@Override
		public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
			// Holds the config passed when the box opens and the null passed when it closes; the
			// send button reads it.
			mCommentConfig = commentConfig;
			edittextbody.setVisibility(visibility);
			if (View.VISIBLE == visibility) {
				editText.setText("");
				editText.requestFocus();
				CommonUtils.showSoftInput(editText.getContext(), editText);
			}else if(View.GONE == visibility){
				CommonUtils.hideSoftInput(editText.getContext(), editText);
			}
		}

		@Override
		public void updateAdapter() {
			// This and the other redraw callbacks use adapter directly, so they rely on message 26
			// having built it from a first page.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void progressDiss() {
			// Posts code 22 so that the dialog is cancelled inside mHandler's handleMessage rather
			// than by the caller.
			mHandler.sendEmptyMessage(22);

		}

		@Override
		public void praiseUpdate() {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void praiseRightCommentUpdate() {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void refreshRedLogs() {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Requests entry info with the stored user id and mark. On status 200 it stores entry.order in
	 * order; a failure or a JSON error leaves order unchanged, and getLoadData calls this again
	 * when order is still empty.
	 */
	public void uploadFocusMap() {
		String url = "https://api.circle-service.example/api/entry/info/";
		RequestParams params = new RequestParams();
		params.put("entry_id", "225");
		params.put("uid", "");
		params.put("k_uid", sp.getString("userId", ""));
		params.put("mark", MyApplication.getInstance().getMark());
		Log.i("entry_id", sp.getString("entry_id", "ee"));
		Log.i("k_uid", sp.getString("userId", ""));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("jsonObject", jsonObject.toString());
					if (jsonObject.getInt("status") == 200) {
						JSONObject entry = jsonObject.getJSONObject("entry");
						order = entry.getString("order");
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
	 * Fetches the first page with type normal and fills mlists, which initData has just emptied.
	 */
	public void getData() {

		RequestParams requestParams = new RequestParams();
		String url = "https://api.circle-service.example/api/get/messages/";
		requestParams.put("type", "normal");
		requestParams.put("entry_id", "225");
		requestParams.put("mark", MyApplication.getInstance().getMark());
		HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);


				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("getData---", jsonObject.toString());
					// red_count is saved before the status check; if count is missing, the
					// JSONException skips the whole parse.
					editor.putInt("red_count", jsonObject.getInt("count"));
					editor.commit();
					if (jsonObject.getInt("status") == 200) {
						// prefix, suffix and replace are kept in fields only so that message 26
						// can hand them to FCAdapter.
						JSONObject image = jsonObject.getJSONObject("image");
						prefix = image.getString("prefix");
						suffix = image.getString("suffix");
						replace = image.getString("replace");
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A JSONException at any field stops the loop, keeping the posts already
						// added; the code after the try still runs.
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(j);
							//朋友圈
							CommBean commBean = new CommBean();
							commBean.setStatus(jsonObject1.getInt("status"));
							commBean.setActive_time(jsonObject1.getString("active_time"));
							JSONArray redlogsArrayList = jsonObject1.getJSONArray("red_logs");
							List<RedLogs> redlogsList = new ArrayList<>();
							for (int m = 0; m < redlogsArrayList.length(); m++) {
								RedLogs redLogs = new RedLogs();
								JSONObject object = redlogsArrayList.getJSONObject(m);

								redLogs.setCurrency(object.getString("currency"));
								redLogs.setPrice(object.getString("price"));
								redLogs.setDesc(object.getString("desc"));
								redLogs.setName(object.getString("name"));
								redLogs.setUid(object.getInt("uid"));
								redlogsList.add(redLogs);
							}
							commBean.setRedLogsList(redlogsList);
							JSONObject material = jsonObject1.getJSONObject("material");
							commBean.setContent(material.getString("content"));

							// Types 1 and 5 carry an array of images, stored as a list via
							// setImage_picture; every other type carries one image string. For
							// example, type 5 with two entries gives a list of two, while type 2
							// calls setImage.
							if (jsonObject1.getInt("type")!=1 && jsonObject1.getInt("type")!=5) {
								commBean.setImage(material.getString("image"));
							} else {
								JSONArray imageArray = material.getJSONArray("image");
								List<String> mlisd = new ArrayList<>();
								for (int m = 0; m < imageArray.length(); m++) {
									mlisd.add(imageArray.get(m).toString());
								}
								commBean.setImage_picture(mlisd);
							}

							commBean.setMaterial(material.getString("material"));
							commBean.setPicture(material.getString("picture"));
							// An empty desc is stored as the empty string; any other value is
							// copied as read.
							if (TextUtils.isEmpty(material.getString("desc"))) {
								commBean.setDesc("");
							}else {
								commBean.setDesc(material.getString("desc"));
							}
							JSONArray jsonArray1 = jsonObject1.getJSONArray("praises");
							List<String> imgLikes = new ArrayList<>();
							List<Integer> uidLikes = new ArrayList<>();
							for (int m = 0; m < jsonArray1.length(); m++) {
								JSONObject object = jsonArray1.getJSONObject(m);
								imgLikes.add(object.getString("portrait"));
								uidLikes.add(object.getInt("uid"));
							}
							commBean.setImgPraise(imgLikes);
							commBean.setUidPraise(uidLikes);
							commBean.setName(jsonObject1.getString("name"));

							commBean.setT_count(jsonObject1.getInt("t_count"));
							commBean.setTrample_count(jsonObject1.getInt("trample_count"));
							commBean.setMsg_id(jsonObject1.getString("msg_id"));
							commBean.setR_amount(jsonObject1.getString("r_amount"));

							commBean.setCensus(jsonObject1.getString("census"));
							JSONArray jsonArray2 = jsonObject1.getJSONArray("comments");
							List<ReMark> reviewsArrayLis = new ArrayList<>();
							for (int k = 0; k < jsonArray2.length(); k++) {
								ReMark reviews = new ReMark();
								JSONObject reviewsObject = jsonArray2.getJSONObject(k);

								reviews.setContent(reviewsObject.getString("content"));
								reviews.setPub_time(reviewsObject.getString("pub_time"));
								reviews.setBe_name(reviewsObject.getString("be_name"));
								reviews.setUid(reviewsObject.getInt("uid"));
								reviews.setBe_uid(reviewsObject.getInt("be_uid"));
								reviews.setBe_portrait(reviewsObject.getString("be_portrait"));
								reviews.setPortrait(reviewsObject.getString("portrait"));
								reviews.setComment_id(reviewsObject.getInt("comment_id"));
								reviews.setName(reviewsObject.getString("name"));
								reviewsArrayLis.add(reviews);
							}
							commBean.setReMarkList(reviewsArrayLis);
							commBean.setComment_count(jsonObject1.getInt("comment_count"));
							commBean.setPub_time(jsonObject1.getString("pub_time"));
							commBean.setVip(jsonObject1.getInt("vip"));
							JSONObject f_object = jsonObject1.getJSONObject("fuzzy");
							commBean.setFuzzy(f_object.getInt("fuzzy"));
							commBean.setEnter(f_object.getInt("enter"));
							commBean.setR_count(jsonObject1.getString("r_count"));
							commBean.setPraise_count(jsonObject1.getInt("praise_count"));
							commBean.setPortrait(jsonObject1.getString("portrait"));
							commBean.setT_amount(jsonObject1.getString("t_amount"));
							commBean.setType(jsonObject1.getInt("type"));
							commBean.setUid(jsonObject1.getInt("uid"));

							JSONArray task_logs = jsonObject1.getJSONArray("task_logs");
							List<TaskLogs> mTaskLogs = new ArrayList<>();
							for (int m = 0; m < task_logs.length(); m++) {
								TaskLogs taskLogs = new TaskLogs();
								JSONObject object = task_logs.getJSONObject(m);

								taskLogs.setCurrency(object.getString("currency"));
								taskLogs.setPrice(object.getString("price"));
								taskLogs.setDesc(object.getString("desc"));
								taskLogs.setName(object.getString("name"));
								taskLogs.setUid(object.getInt("uid"));
								mTaskLogs.add(taskLogs);
							}
							commBean.setTaskLogsList(mTaskLogs);
							// position is the index inside this response, starting at 0 for each
							// page.
							commBean.setPosition(j);
							mlists.add(commBean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a parse error. If posts were read, the last one's sort fields
				// become the cursor that getLoadData sends, and message 26 builds the adapter; if
				// none were, only a toast is shown.
				if (mlists.size() == 0) {
					Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
				} else {
					CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
					editor.putString("new_pub_time", lCb.getPub_time());
					editor.putInt("new_praise_count", lCb.getPraise_count());
					editor.putInt("new_comment_count", lCb.getComment_count());
					editor.putString("new_t_amount", lCb.getT_amount());
					editor.putString("new_active_time", lCb.getActive_time());
					editor.commit();
					mHandler.sendEmptyMessage(26);
				}

				}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				Log.e("onFailure------","onFailure");
			}
		});


	}
	/**
	 * Requests the page after the current last post. The cursor sent as time depends on order: a
	 * saved string for pub_time, t_amount and active_time, and a saved int turned into text for
	 * praise and comment. For example, order praise with a last post of 37 praises sends time 37.
	 */
	public void getLoadData() {

		RequestParams rp = new RequestParams();
		String url = "https://api.circle-service.example/api/get/messages/";

		rp.put("entry_id", "225");
		rp.put("mark", MyApplication.getInstance().getMark());
		// Without a sort key no cursor can be chosen, so it refetches the key, ends the loading
		// state and returns; the next scroll to the end retries.
		if (TextUtils.isEmpty(order)) {
			Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
			uploadFocusMap();
			swipeRefreshLayout.setToLoading();
			return;
		}else if (order.equals("pub_time")) {
			rp.put("time", sp.getString("new_pub_time", ""));
			rp.put("type", "load");
			Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
		}else if (order.equals("praise")) {
			rp.put("time", String.valueOf(sp.getInt("new_praise_count", 0)));
			rp.put("type", "load");
		}else if (order.equals("comment")) {
			rp.put("time", String.valueOf(sp.getInt("new_comment_count", 0)));
			rp.put("type", "load");
		}else if (order.equals("t_amount")) {
			rp.put("time", sp.getString("new_t_amount", ""));
			rp.put("type", "load");
		}else if (order.equals("active_time")) {
			rp.put("time", sp.getString("new_active_time", ""));
			rp.put("type", "load");
		}else {
			Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
			swipeRefreshLayout.setToLoading();
			return;
		}

		HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String data = new String(bytes);
				Log.i("data666:",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Log.e("jsonArray",""+jsonArray.length());
						// An empty page leaves mlists and the saved cursor as they were.
						if (jsonArray.length() == 0) {
							Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}else {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject1 = jsonArray.getJSONObject(j);
								//朋友圈
								CommBean commBean = new CommBean();
								// Each post is parsed with the same field rules as in getData and
								// appended after the posts already listed.
								commBean.setStatus(jsonObject1.getInt("status"));
								commBean.setActive_time(jsonObject1.getString("active_time"));
								JSONArray redlogsArrayList = jsonObject1.getJSONArray("red_logs");
								List<RedLogs> redlogsList = new ArrayList<>();
								for (int m = 0; m < redlogsArrayList.length(); m++) {
									RedLogs redLogs = new RedLogs();
									JSONObject object = redlogsArrayList.getJSONObject(m);

									redLogs.setCurrency(object.getString("currency"));
									redLogs.setPrice(object.getString("price"));
									redLogs.setDesc(object.getString("desc"));
									redLogs.setName(object.getString("name"));
									redLogs.setUid(object.getInt("uid"));
									redlogsList.add(redLogs);
								}
								commBean.setRedLogsList(redlogsList);
								JSONObject material = jsonObject1.getJSONObject("material");
								commBean.setContent(material.getString("content"));

								if (jsonObject1.getInt("type")!=1 && jsonObject1.getInt("type")!=5) {
									commBean.setImage(material.getString("image"));
								} else {
									JSONArray imageArray = material.getJSONArray("image");
									List<String> mlisd = new ArrayList<>();
									for (int m = 0; m < imageArray.length(); m++) {
										mlisd.add(imageArray.get(m).toString());
									}
									commBean.setImage_picture(mlisd);
								}

								commBean.setMaterial(material.getString("material"));
								commBean.setPicture(material.getString("picture"));
								if (TextUtils.isEmpty(material.getString("desc"))) {
									commBean.setDesc("");
								}else {
									commBean.setDesc(material.getString("desc"));
								}
								JSONArray jsonArray1 = jsonObject1.getJSONArray("praises");
								List<String> imgLikes = new ArrayList<>();
								List<Integer> uidLikes = new ArrayList<>();
								for (int m = 0; m < jsonArray1.length(); m++) {
									JSONObject object = jsonArray1.getJSONObject(m);
									imgLikes.add(object.getString("portrait"));
									uidLikes.add(object.getInt("uid"));
								}
								commBean.setImgPraise(imgLikes);
								commBean.setUidPraise(uidLikes);
								commBean.setName(jsonObject1.getString("name"));

								commBean.setT_count(jsonObject1.getInt("t_count"));
								commBean.setTrample_count(jsonObject1.getInt("trample_count"));
								commBean.setMsg_id(jsonObject1.getString("msg_id"));
								commBean.setR_amount(jsonObject1.getString("r_amount"));
								commBean.setCensus(jsonObject1.getString("census"));
								JSONArray jsonArray2 = jsonObject1.getJSONArray("comments");
								List<ReMark> reviewsArrayLis = new ArrayList<>();
								for (int k = 0; k < jsonArray2.length(); k++) {
									ReMark reviews = new ReMark();
									JSONObject reviewsObject = jsonArray2.getJSONObject(k);

									reviews.setContent(reviewsObject.getString("content"));
									reviews.setPub_time(reviewsObject.getString("pub_time"));
									reviews.setBe_name(reviewsObject.getString("be_name"));
									reviews.setUid(reviewsObject.getInt("uid"));
									reviews.setBe_uid(reviewsObject.getInt("be_uid"));
									reviews.setBe_portrait(reviewsObject.getString("be_portrait"));
									reviews.setPortrait(reviewsObject.getString("portrait"));
									reviews.setComment_id(reviewsObject.getInt("comment_id"));
									reviews.setName(reviewsObject.getString("name"));
									reviewsArrayLis.add(reviews);
								}
								commBean.setReMarkList(reviewsArrayLis);
								commBean.setComment_count(jsonObject1.getInt("comment_count"));
								commBean.setPub_time(jsonObject1.getString("pub_time"));
								commBean.setVip(jsonObject1.getInt("vip"));
								JSONObject f_object = jsonObject1.getJSONObject("fuzzy");
								commBean.setFuzzy(f_object.getInt("fuzzy"));
								commBean.setEnter(f_object.getInt("enter"));
								commBean.setR_count(jsonObject1.getString("r_count"));
								commBean.setPraise_count(jsonObject1.getInt("praise_count"));
								commBean.setPortrait(jsonObject1.getString("portrait"));
								commBean.setT_amount(jsonObject1.getString("t_amount"));
								commBean.setType(jsonObject1.getInt("type"));
								commBean.setUid(jsonObject1.getInt("uid"));

								JSONArray task_logs = jsonObject1.getJSONArray("task_logs");
								List<TaskLogs> mTaskLogs = new ArrayList<>();
								for (int m = 0; m < task_logs.length(); m++) {
									TaskLogs taskLogs = new TaskLogs();
									JSONObject object = task_logs.getJSONObject(m);

									taskLogs.setCurrency(object.getString("currency"));
									taskLogs.setPrice(object.getString("price"));
									taskLogs.setDesc(object.getString("desc"));
									taskLogs.setName(object.getString("name"));
									taskLogs.setUid(object.getInt("uid"));
									mTaskLogs.add(taskLogs);
								}
								commBean.setTaskLogsList(mTaskLogs);
								commBean.setPosition(j);
								mlists.add(commBean);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The cursor is taken from the last post of the whole list, which is the last post
				// of the new page whenever that page added anything.
				if (mlists.size() > 0) {
					CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
					editor.putString("new_pub_time", lCb.getPub_time());
					editor.putInt("new_praise_count", lCb.getPraise_count());
					editor.putInt("new_comment_count", lCb.getComment_count());
					editor.putString("new_t_amount", lCb.getT_amount());
					editor.putString("new_active_time", lCb.getActive_time());
					editor.commit();
				}
				// Loading is ended on success here and on failure below, so the footer is always
				// released once a request returns.
				adapter.notifyDataSetChanged();
				swipeRefreshLayout.setToLoading();

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				swipeRefreshLayout.setToLoading();
				Log.e("onFailure------","onFailure");
			}
		});

	}
	/**
	 * Horizontal, determinate progress dialog shared with FCAdapter; it is closed through message
	 * 22.
	 */
	public void initVariable() {
		mm_progressDlg = new ProgressDialog(context);
		mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mm_progressDlg.setIndeterminate(false);
	}

	/**
	 * Empties the current list, then refetches the first page through initData, the same path a
	 * pull-to-refresh takes.
	 */
	public void reloadUrl() {
		if (mlists != null) {
			mlists.removeAll(mlists);
		}
		initData();
	}

	/**
	 * Dispatches UI work by message code: show or hide the loading view, build the feed adapter,
	 * or cancel the progress dialog.
	 */
	public Handler mHandler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDELOADING://隐藏加载视图
					rl_loading.setVisibility(View.GONE);
					break;
				case SHOWLOADING://显示加载视图
					rl_loading.setVisibility(View.VISIBLE);
					break;
				case 26:
					// A new adapter is built on every first-page load, so after a refresh it wraps
					// the list that initData created.
					adapter = new FCAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl,
							editText, mm_progressDlg, circleMedium,circleInterface,getActivity(),BoutiqueFriendCircleFragment.this);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case LOAD_HOMAIMAGE_ICON:
					MyAdapter myAdapter = new MyAdapter(homePageImageUrls);
					mygridview.setAdapter(myAdapter);
					break;
				// Sent by progressDiss to close the dialog shared with the adapter.
				case 22:
					mm_progressDlg.cancel();
					break;
			}
		}
	};

	/**
	 * When hidden, the flag is cleared and playback released; when shown again, and only once an
	 * adapter exists, its play position is set to -1 before autoOkPlay is called with the list.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden){
			Log.i("AAA", "onHiddenChanged: ============!hidden VideoPlay========");
			isShowFragment =false;
			PLMediaHelp.release();
		}else {
			Log.i("AAA", "onHiddenChanged: ============!show VideoPlay========");
			isShowFragment=true;
			if (adapter!=null){
				adapter.currentPlayPosition=-1;
				adapter.autoOkPlay(listView);
			}
		}
	}


	/**
	 * RecyclerView adapter that loads each URL string in its list into an item_preview_image cell
	 * with Glide. It keeps the list reference it is given, so later changes to that list show only
	 * after a notify.
	 */
	class MyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
		private List<String> mlist;

		public MyAdapter(List<String> list) {
			this.mlist = list;
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//实例化展示的view
			ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false));
			//实例化viewholder
			return holder;
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			Glide.with(context).load(mlist.get(position)).into(holder.iv_image);
			if (position == 0){
				holder.iv_image.getLayoutParams();
			}

		}


		@Override
		public int getItemCount() {
			return mlist.size();
		}
	}

	/**
	 * Looks up iv_image once per inflated cell so that binding does not search the view again;
	 * being static, it holds no reference to the fragment.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_image;
		public ItemViewHolder(View view) {
			//在此处初始化界面控件
			super(view);
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
		}
	}
}
