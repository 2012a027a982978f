/*
 * A fragment that shows a pull-to-refresh, load-more list of articles fetched from a server.
 * onCreateView records the screen density, wires the views through init, builds the adapter, then
 * posts a runnable that shows the spinner and queues handler message 2 for the first load.
 * SwipeRecyclerView calls onRefresh and onUpLoad, which queue handler messages 0 and 1. The
 * handler calls getArticle, and the response either replaces the adapter's rows (first page) or
 * appends to them (next page, keyed by the last shown item's joke_id).
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ArticleListBean;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.littleArticle.SampleAdapter1;
import com.dalvetor.weishangdaren.littleArticle.SwipeRecyclerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FragmentSpeech extends Fragment implements SwipeRecyclerView.OnRefreshAndLoadListener{
	private View view;
	private Context context;
	private LinearLayoutManager mLayoutManager;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private SwipeRecyclerView mRecyclerView;
	private SampleAdapter1 adapter;
	/**
	 * Holds only the most recently fetched page, while the adapter's own list holds every row
	 * shown; its last element's joke_id is the cursor for the next page.
	 */
	private List<ArticleListBean.InfoBean> info_list = new ArrayList<ArticleListBean.InfoBean>();
	private SharedPreferences sp;
	private int densityDpi;
	private boolean isFirstIn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_fragment_speech, container, false);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric) ;
		densityDpi = metric.densityDpi;
		Log.i("desityDpi----",densityDpi+"");
		// Stored on the application object so other screens can read the density without a window
		// of their own.
		MyApplication.getInstance().setDensityDpi(densityDpi);

		context = getActivity();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		init();

		// Newer devices get android.content.ClipboardManager and older ones
		// android.text.ClipboardManager, and SampleAdapter1 accepts either type.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager c = (ClipboardManager) context
					.getSystemService(getActivity().CLIPBOARD_SERVICE);
			adapter = new SampleAdapter1(context,c);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) context
					.getSystemService(getActivity().CLIPBOARD_SERVICE);
			adapter = new SampleAdapter1(context,c);
		}
		mRecyclerView.setAdapter(adapter);

		// Posting defers setRefreshing until the layout is attached so the spinner actually shows;
		// the 100 ms message 2 then starts the first load.
		mSwipeRefreshWidget.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshWidget.setRefreshing(true);
				handler.sendEmptyMessageDelayed(2, 100);
			}
		});

		return view;
	}


	public void init() {
		//获取刷新相关控件
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		//获取列表控件
		mRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.list);

		//初始化刷新控件的属性
		mSwipeRefreshWidget.setColorSchemeColors(
				getResources().getColor(R.color.ksy_green),
				getResources().getColor(R.color.ksy_green),
				getResources().getColor(R.color.ksy_green),
				getResources().getColor(R.color.ksy_green));
		// The spinner starts 50 px above the top and settles 50 dp down, which is 100 px at a
		// density of 2.0.
		mSwipeRefreshWidget.setProgressViewOffset(true, -50, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));

		// The swipe layout is passed in together with this listener so the recycler view can drive
		// both pull-to-refresh and load-more.
		mRecyclerView.setOnRefreshAndLoadListener(mSwipeRefreshWidget, this);
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * Message codes are 0 for pull-to-refresh, 1 for load-more and 2 for the initial load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The spinner is hidden and the rows are cleared at once, so the list stays
					// empty until the asynchronous response arrives.
					mSwipeRefreshWidget.setRefreshing(false);
					adapter.getInfo_list().clear();
					info_list.clear();
					getArticle("1",-1,1);
					adapter.notifyDataSetChanged();
					break;

				case 1:
					//上拉加载时耗时操作在此进行
					if (info_list != null && info_list.size() > 0) {
						// Example: if the last row's joke_id is "57", the request is type "2" with
						// joke_id 57. A non-numeric id makes parseInt throw.
						getArticle("2",Integer.parseInt(info_list.get(info_list.size()-1).getJoke_id()),2);
					}else{
						// With nothing loaded yet, a load-more request falls back to fetching the
						// first page.
						getArticle("1",-1,1);
					}

					break;
				case 2:
					mSwipeRefreshWidget.setRefreshing(false);
					getArticle("1",-1,1);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * A scoll_type of 1 fetches a page that replaces the list, and any other value appends. The id
	 * is sent as joke_id only on the append path, and type is always sent.
	 */
	public void getArticle(String type, int id, final int scoll_type){
		String url = "https://api.backend.example/api/get/jokes/";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.i("type-----",type);
		Log.i("scoll_type-----",scoll_type+"");
		params.put("type", type);
		if (scoll_type == 1){

			client.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {


					String data = new String(bytes);
					Log.i("duanzi----", "onSuccess: " + data);
					Gson gson = new Gson();
					final ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
					// Any status other than 200 leaves the shown list untouched.
					if (bean.getStatus() == 200) {
						// Both lists are cleared before refilling so reloading the first page
						// cannot duplicate rows.
						info_list.clear();
						adapter.getInfo_list().clear();
						for (int x = 0; x < bean.getInfo().size(); x++) {
							info_list.add(bean.getInfo().get(x));
						}

						adapter.getInfo_list().addAll(info_list);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
					throwable.printStackTrace();
				}
			});
		}else{
			params.put("joke_id", id);

			client.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
					// Cleared first so that info_list ends up holding just this page, keeping the
					// next cursor at the newest last row.
					info_list.clear();

					String data = new String(bytes);
					Log.i("duanzi----", "onSuccess: " + data);
					Gson gson = new Gson();
					final ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
					if (bean.getStatus() == 200) {
						for (int x = 0; x < bean.getInfo().size(); x++) {
							info_list.add(bean.getInfo().get(x));
						}

						adapter.getInfo_list().addAll(info_list);
						adapter.notifyDataSetChanged();
					}
					// Called on both success and failure so the recycler view leaves its loading
					// state either way.
					mRecyclerView.completeLoad();

				}

				@Override
				public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
					throwable.printStackTrace();
					mRecyclerView.completeLoad();
				}


			});

		}

	}


	/**
	 * Each callback only queues a handler message 100 ms later, and the handler does the work.
	 */
	@Override
	public void onUpLoad() {
		handler.sendEmptyMessageDelayed(1, 100);

	}

	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(0, 100);
	}
}
