/*
 * A FrameLayout that shows a paged banner of ad images and opens a tapped banner's link in
 * KSYCoreWebViewActivity. The constructor starts an HTTP request. On success the response callback
 * fills the static imageUrls with image URLs and UrlList with links. On failure it fills them with
 * three placeholder entries and fixed links. Either callback then calls initUI, which builds one
 * ImageView and one indicator dot per entry and attaches the pager adapter and listeners.
 * startPlay schedules a task that advances currentItem and posts to the Handler, which changes the
 * page; stopPlay needs a prior startPlay.
 */
package com.dalvetor.weishangdaren.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.tabFragment.Bean.HomeActivityBean;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexOEM extends FrameLayout {
	/**
	 * Static, so every instance shares it; each response callback clears and refills it, and
	 * initUI builds exactly one page per entry.
	 */
	public static List<String> imageUrls = new ArrayList<String>();
	private List<View> dotViewsList;
	private List<View> ADViewsList;
	private List<ImageView> imageViewsList;
	private LinearLayout guideGroup;
	private MyViewPager viewPager;
	/**
	 * Written by the page listener on selection and by SlideShowTask on the executor thread, then
	 * read by the handler to pick the next page.
	 */
	private int currentItem = 0;
	private static final int TIME_INTERVAL = 5;
	private static final boolean isAutoPlay = true;
	private ScheduledExecutorService scheduledExecutorService;
	private static final int IMAGE_COUNT = 5;
	private Context context;
	private SharedPreferences sharedPreferences;

	public boolean isStartOEMChanged=false;
	private String mark;

	private List<HomeActivityBean.Info7> info7;
	private ImageView image_oem1;
	private ImageView image_oem2;
	private ImageView image_oem;
	/**
	 * Link per page, index-aligned with imageUrls and imageViewsList, so a pager position indexes
	 * straight into it.
	 */
	private List<String> UrlList;
	/**
	 * Mode flag set by the response callbacks just before initUI: "Intent" makes the adapter load
	 * remote images, "noIntent" makes it show the cached drawable.
	 */
	private String noIntent;

	// 按下时的坐标，用于区分点击和滑动
	private float Downx = 0;
	private float Downy = 0;
	/**
	 * Set on ACTION_UP when the finger moved less than 10 px on that axis; only both together
	 * count as a tap.
	 */
	private boolean ISx = false;
	private boolean ISY = false;

	/**
	 * The lists are created before the request starts because the asynchronous callbacks clear and
	 * fill them; the UI appears only once a callback has run.
	 */
	public IndexOEM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		initData();
		getLoginAndRegisterImage();
	}

	public IndexOEM(Context context) {
		this(context, null);
	}

	public IndexOEM(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each call builds a new executor; the first tick comes after 1 second and then one every 4
	 * seconds.
	 */
	public void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
	}

	public void stopPlay() {
		// Throws NullPointerException if startPlay was never called, since the executor field is
		// still null.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 初始化相关Data
	 */
	private void initData() {
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		ADViewsList = new ArrayList<View>();
		UrlList=new ArrayList<String>();
	}

	/**
	 * 初始化Views等UI
	 */
	private void initUI(Context context) {
		// With no entries nothing is inflated, so a successful response with an empty info7 list
		// leaves the banner blank.
		if (imageUrls == null || (imageUrls != null && imageUrls.size() == 0)) {
			return;
		}
		LayoutInflater.from(context).inflate(R.layout.layout_login_topimage, this, true);
		guideGroup = (LinearLayout) findViewById(R.id.guideGroup);

		// 重新加载时清空旧的图片和指示点
			imageViewsList.clear();
			dotViewsList.clear();
			guideGroup.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			// The tag carries the image URL; the adapter reads it back with getTag() to load the
			// picture.
			ImageView view = new ImageView(context);
			view.setTag(imageUrls.get(i));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsList.add(view);

			View pointView = new View(context);
			pointView.setBackgroundResource(R.drawable.selector_guide_bg);
			// The first dot starts selected to match page 0, which the pager shows first.
			if (i == 0) {
				pointView.setSelected(true);
			} else {
				pointView.setSelected(false);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width)
					, getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
			params.setMargins(10, 0, 0, 0);
			guideGroup.addView(pointView, params);
			dotViewsList.add(pointView);
		}
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Downx = event.getX();
					ISx = false;
					ISY = false;
					System.out.println("down1:" + event.getX());
					System.out.println("down2:" + event.getY());
					Downy = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("down11:" + event.getX());
					System.out.println("down22:" + event.getY());
					// Strict bounds: down at x=100 and up at x=105 lies inside (90, 110) and
					// counts, but up at x=110 does not.
					if (event.getX() > Downx - 10 && event.getX() < Downx + 10) {
						ISx = true;
					}
					if (event.getY() > Downy - 10 && event.getY() < Downy + 10) {
						ISY = true;
					}
					if (ISx && ISY) {
						ISx = false;
						ISY = false;
						Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
						int position=viewPager.getCurrentItem();
						String postUrl;
						System.out.println("position;"+position);

						// Links containing "http" are used as is; any other link is appended to
						// MyApplication's base URL, so "/story" becomes base + "/story".
						if(UrlList.get(position).contains("http")){
							postUrl=UrlList.get(position);
							System.out.println("dsns:"+postUrl);
						}else {
							postUrl = MyApplication.getInstance().getUrl() + UrlList.get(position);
						}
						intent.putExtra("posturl",postUrl);
						context.startActivity(intent);
					}
					break;
				}
				// Returning false leaves the event to the pager, so swiping still works after a
				// tap check.
				return false;
			}
		});
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Wraps the carousel round at its ends when the user drags past the first or last page; this
	 * isAutoPlay field hides the outer constant.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isAutoPlay = true;
				break;
			// A drag that ends idle without passing through settling leaves isAutoPlay false, e.g.
			// with 3 pages, dragging left on page 2 jumps to page 0.
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
					// 当前为第一张，此时从左向右滑，则切换到最后一张
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step lets the slideshow continue from the page the user
			// picked.
			currentItem = pos;
			// Highlights the selected dot, resets all others, and gives only the selected image a
			// click listener that checks the link with LinkJudge before opening it.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.shape_guide_bg_focus);
					View view = imageViewsList.get(pos);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
							String postUrl;
							if(UrlList.get(pos).contains("http")){
								postUrl=UrlList.get(pos);
							}else {
								postUrl = MyApplication.getInstance().getUrl() + UrlList.get(pos);
							}
							Log.i("postUrl---",postUrl);
							if(LinkJudge.judge(postUrl)==true){
								intent.putExtra("posturl", postUrl);
								context.startActivity(intent);
							}
						}
					});

				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.shape_guide_bg_defaut);
				}
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			int newposition = position;
			if (position >= imageViewsList.size()) {
				newposition = newposition - 1;
			}
			((ViewPager) container).removeView((View) imageViewsList.get(newposition));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// In fallback mode every call sets the cached drawable on views 0 to 2, which exist
			// because the failure path always adds exactly three entries.
			if(!noIntent.equals("noIntent")){
				image_oem=imageViewsList.get(position);
				showImage.show(image_oem.getTag()+"", image_oem,false,true,0);
			}else{
				image_oem=imageViewsList.get(0);
				image_oem.setImageResource(R.drawable.index_oem_cache);
				image_oem1=imageViewsList.get(1);
				image_oem1.setImageResource(R.drawable.index_oem_cache);
				image_oem2=imageViewsList.get(2);
				image_oem2.setImageResource(R.drawable.index_oem_cache);
			}

			// The ImageView itself is added and returned, which is what the identity check in
			// isViewFromObject relies on.
			ImageView imageView = imageViewsList.get(position);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) container).addView(imageView);
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after a restore the pager starts from its adapter again.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// Needs initUI to have run with at least one page: viewPager must be set and the
			// modulo divides by the page count, e.g. 3 pages with currentItem 2 gives 0.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViewsList.size();
				Message message = new Message();
				// Code 100 is the only one the handler acts on; the page change runs on the thread
				// whose looper the handler was created on, not on the executor.
				message.what = 100;
				handler.sendMessage(message);
			}
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				viewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};
	/**
	 * Detaches drawable callbacks from the first IMAGE_COUNT views, so it needs at least five
	 * pages to exist.
	 */
	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}
	private String api = "https://api.promo-cloud.example";

    /*广告图*/
	public void getLoginAndRegisterImage(){
		String path = api + "/app/oem/activity_3_5_info7/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("version",NetWorkUtil.getVersionName(context));
		params.put("mobile",sharedPreferences.getString("mobile",""));
		params.put("uid",sharedPreferences.getString("userId","0"));
		HttpUtil.get(path,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Both lists are cleared before parsing, so a non-200 status or a JSON error
				// leaves them empty and initUI is not called.
				String json=new String(responseBody);
				System.out.println("statusCode-------------------"+json);
				imageUrls.clear();
				UrlList.clear();
				if(!TextUtils.isEmpty(json)){
					try {
						JSONObject jsonObject=new JSONObject(json);
						if(jsonObject.getInt("status")==200){
							HomeActivityBean activityBean;
							Gson gson = new Gson();
							activityBean = gson.fromJson(json,HomeActivityBean.class);
							info7 = activityBean.info7;

							for(int i=0;i<info7.size();i++){
								imageUrls.add(info7.get(i).icon);
								UrlList.add(info7.get(i).link);
							}
							// Set before initUI so the adapter takes the remote-image branch.
							noIntent="Intent";
							initUI(context);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					error.printStackTrace();
				imageUrls.clear();
				UrlList.clear();
				// The "noIntent" strings only make the entry count three; the adapter shows the
				// cached drawable and never loads them as URLs.
				String[] links={"https://h5.promo-cloud.example/invite/award2/",
						"https://h5.promo-cloud.example/vshang/story/list/?vl=1",
				"https://h5.promo-cloud.example/forward_video"};
				for(int i=0;i<3;i++){
					imageUrls.add("noIntent");
					UrlList.add(links[i]);
				}
				noIntent="noIntent";
				initUI(context);
			}
		});
	}

	class GetListTask extends AsyncTask<String, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... data)
		{
			// The result starts true and becomes false only if the try block throws.
			Boolean result = true;
			try
			{
			} catch (Exception e)
			{
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result)
			{
			}
		}
	}
}
