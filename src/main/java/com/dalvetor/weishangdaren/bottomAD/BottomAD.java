/*
 * Hosts a ViewPager of bottom ads with one indicator dot per page and an edit button. When
 * MainActivity.isLogin is true, init builds one ADLayout per entry of the static adData list,
 * using the entry's advertising type as its style; otherwise it builds two placeholder pages. The
 * page listener writes the selected page into the static currentItem, which the edit button and
 * getCurrentBottomAD read to find the matching ad. The listener also wraps from the last page to
 * the first, and back, when a drag ends without a settle.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.KSYEditUserAdActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BottomAD extends RelativeLayout{
	//对应于当前属于哪个样式广告的索引ID
	public static int currentItem = 0;

	/**
	 * Static list that init reads once at construction; entries added later get no pages until a
	 * new BottomAD is built.
	 */
	public static ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>(); 	// 底部广告数据

	private ViewPager viewPager;
	public List<View> ADViewsList;
    private List<View> dotViewsList;   //点图片
    private MyViewPagerAdapter pagerAdapter;
    private String original_url;
	private SharedPreferences sp ;
	private LinearLayout dotLayout;
	private Button bottom_ad_edit;

	/**
	 * Starts true per instance, and init runs once per instance, so the dot setup below runs on
	 * the first logged-in build.
	 */
	private boolean isFirstRun = true; //第一次运行的变量
    private Context context;
	public BottomAD(Context context) {
		super(context);
		this.context = context;
		init();
	}


	public BottomAD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public BottomAD(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	private  void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		original_url = MyApplication.getInstance().getUrl();

		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_ad_bottom, this);
		bottom_ad_edit=(Button) layout.findViewById(R.id.bottom_ad_edit_id);//编辑
		bottom_ad_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preference value 1 opens the ad editor for the current ad, passing its
				// advertising id as the string extra "adID", and the size check skips the click
				// when currentItem is past the list. Any other value, including the absent default
				// 0, opens the web view with the stored pay_url, which is empty if unset.
				if(sp.getInt("bottom_ad_edit", 0)==1){
					if (currentItem < adData.size()) {
						Bundle bundle = new Bundle();
						bundle.putString("adID",""+adData.get(currentItem).getAdvertising_id());
						Intent intent2=new Intent(context,KSYEditUserAdActivity.class);
						intent2.putExtras(bundle);
						context.startActivity(intent2);
					}
				}else{
					Intent intentBuy = new Intent(context,
							KSYCoreWebViewActivity.class);
					String posturl = sp.getString("pay_url", "");
					intentBuy.putExtra("posturl", posturl);
					context.startActivity(intentBuy);
				}
			}
		});


    	ADViewsList = new ArrayList<View>();
        dotViewsList = new ArrayList<View>();
		// Reset before building, so the first dot and the edit button refer to page 0.
		currentItem = 0;
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
		dotLayout = (LinearLayout) layout.findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
		if(MainActivity.isLogin){
			ADViewsList.clear();
			for(int i=0;i<adData.size();i++){

				//点图片
				ImageView dotImageView = new ImageView(context);
				// These LayoutParams sizes and margins are raw pixel values, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.leftMargin=4;
				params.rightMargin=4;
				dotLayout.addView(dotImageView,params);
				dotViewsList.add(dotImageView);

				AdsBean.Ads ads = adData.get(i);
				int style = ads.getAdvertising_type();

				ADLayout ad = new ADLayout(context,ads, style);
				ADViewsList.add(ad);
				Log.e("xie","加载底部广告"+i);
			}
	        // Marks dot 0 as focused and the rest as blurred, matching the currentItem reset
	        // above.
	        if(isFirstRun){
	        	isFirstRun = false;
	        	for(int i=0;i<dotViewsList.size();i++){
	        		if(i ==currentItem){
	        			dotViewsList.get(currentItem).setBackgroundResource(R.drawable.dot_focus);
	        		}else{
	        			dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
	        		}
	        	}
	        }

			pagerAdapter = new MyViewPagerAdapter(ADViewsList);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			pagerAdapter.notifyDataSetChanged();
		}else{
			//默认添加2条广告
			for (int i = 0; i < 2; i++) {
				// Not logged in: two pages with null ads and style 0, which falls to the default
				// layout and never reads ads. The adapter is recreated on each pass, and the one
				// from the last pass, over both pages, remains.
				ADLayout ad = new ADLayout(context,null, 0);
				ADViewsList.add(ad);

				pagerAdapter = new MyViewPagerAdapter(ADViewsList);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
			}
		}
	}

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * False while a drag is in progress and true once a settle follows, so reaching IDLE
    	 * straight from dragging means the page did not move.
    	 */
    	boolean isAutoPlay = false;
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			// With 3 pages, a left drag on page 2 has no page to reach, so the state goes from
			// dragging to idle with the flag false and the pager jumps to page 0. That jump then
			// settles and sets the flag true, so landing on page 0 does not bounce back to the
			// last page. With one page both indexes are 0, and the first branch sets the page
			// already shown.
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
						&& !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			// Keeps the static index in step with the visible page for the edit button and
			// getCurrentBottomAD.
			currentItem = arg0;
			Log.e("xie","currentItem"+ currentItem);
	        for(int i=0;i<dotViewsList.size();i++){

	        	if(i == arg0){
	        		dotViewsList.get(arg0).setBackgroundResource(R.drawable.dot_focus);
	        	}else{
	        		dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
	        	}
	        }
		}
	}
    /**
     * 当前显示的底部广告
     *
     */
    public static AdsBean.Ads getCurrentBottomAD(){
    	// Requires currentItem below adData.size(); with an empty list, get throws
    	// IndexOutOfBoundsException.
    	return adData.get(currentItem);
    }
	/**
	 * 填充ViewPager的数据适配器
	 *
	 *
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages stay alive in this list: instantiateItem adds the stored view and returns it as
		 * the page key, and destroyItem removes it, so isViewFromObject compares by identity.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position));


			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
			// in place.
			return super.getItemPosition(object);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

	}
}
