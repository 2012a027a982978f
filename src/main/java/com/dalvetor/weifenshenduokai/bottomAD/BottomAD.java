/*
 * Shows the bottom advertisements as a swipeable ViewPager with one dot indicator per page. init
 * reads ads from the static adData list, which has to be filled before construction, and builds an
 * ADLayout for each. When MainActivity.isLogin is false it shows two placeholder pages instead.
 * The static currentItem is updated by the page listener and tells the edit button and
 * getCurrentBottomAD which ad is showing. Depending on a preference, the edit button opens either
 * the ad editor for that ad or a web page.
 */
package com.dalvetor.weifenshenduokai.bottomAD;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.activitys.KSYEditUserAdActivity;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BottomAD extends RelativeLayout{

    private ViewPager viewPager;
    private LinearLayout dotLayout;


    public List<View> ADViewsList;
    private List<View> dotViewsList;
    private boolean isFirstRun = true;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Static and shared by every BottomAD; init resets it to 0 and onPageSelected updates it.
     */
    public static int currentItem = 0;
    /**
     * Filled outside this class; init reads it once, so later changes show only in a newly built
     * BottomAD.
     */
    public static ArrayList<AdsBean.Ads> adData = new ArrayList<>();

    private String original_url;
    private Context context;
    private Button bottom_ad_edit;
    private SharedPreferences sp;

    public BottomAD(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BottomAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BottomAD(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        original_url = MyApplication.getInstance().getUrl();
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_ad_bottom,this);
        bottom_ad_edit = (Button) layout.findViewById(R.id.bottom_ad_edit_id);
        bottom_ad_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bottom_ad_edit preference of 1 opens the editor for the visible ad, passing
                // its id as a string under adID. The bounds check skips the tap when currentItem
                // has no matching ad. Any other value, including the default 0, opens the web view
                // with the pay_url preference, or an empty string when that is unset.
                if (sp.getInt("bottom_ad_edit",0) == 1) {
                    if (currentItem < adData.size()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("adID", adData.get(currentItem).getAdvertising_id() + "");
                        Intent intent = new Intent(context, KSYEditUserAdActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    String url = sp.getString("pay_url","");
                    intent.putExtra("posturl", url);
                    context.startActivity(intent);
                }
            }
        });

        ADViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        // Reset here so a new BottomAD starts on the first ad even though the field is static.
        currentItem = 0;

        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        dotLayout = (LinearLayout) layout.findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();

        if (MainActivity.isLogin){
            ADViewsList.clear();
            // 循环创建点和广告视图
            for (int i = 0; i < adData.size(); i++) {
                ImageView dot = new ImageView(context);
                // Dot size and margins are raw pixel values.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
                params.leftMargin = 4;
                params.rightMargin = 4;
                dotLayout.addView(dot, params);
                dotViewsList.add(dot);


                AdsBean.Ads ads = adData.get(i);
                // 设置view
                int type = ads.getAdvertising_type();
                ADLayout view = new ADLayout(context, ads, type);
                ADViewsList.add(view);
                Log.e("xie", "加载底部广告" + i);
            }
            // 设置小圆点的背景
            if (isFirstRun) {
                isFirstRun = false;
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == currentItem) {
                        dotViewsList.get(currentItem).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                    }
                }
            }
            pagerAdapter = new MyViewPagerAdapter(ADViewsList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            pagerAdapter.notifyDataSetChanged();
        }else{
            // Logged out, two placeholder pages with a null ad and type 0 are built and no dots
            // are added. The adapter is rebuilt on each pass over the same list, so after the loop
            // it pages through both placeholders.
            for (int i = 0; i < 2; i++) {

                ADLayout view = new ADLayout(context, null,0);
                ADViewsList.add(view);
                pagerAdapter = new MyViewPagerAdapter(ADViewsList);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOnPageChangeListener(new MyPageChangeListener());
            }
        }
    }

    /**
     * Callers must make sure adData has an entry at currentItem, since get throws
     * IndexOutOfBoundsException otherwise, for example when the list is empty.
     */
    public static AdsBean.Ads getCurrentBottomAD(){
        return adData.get(currentItem);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int i) {
            switch (i) {
                // Reaching idle straight after a drag, with no settling in between, wraps around:
                // the last page jumps to the first and the first to the last. With a single page
                // both indexes are 0, so nothing moves.
                case ViewPager.SCROLL_STATE_IDLE:
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
            }
        }

        public void onPageScrolled(int i, float v, int i2) {
        }

        public void onPageSelected(int pos) {
            currentItem = pos;
            Log.e("xie", "currentItem" + currentItem);
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }


        }

        /**
         * Set false on each drag and true on each settle, so at idle it records whether a settle
         * followed the last drag.
         */
        boolean isAutoPlay = false;

    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the stored views themselves: instantiateItem adds the list entry and
            // returns it as the key, isViewFromObject compares by identity, and destroyItem
            // removes that same entry.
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
            // The default keeps every page where it is, so notifyDataSetChanged does not recreate
            // pages that already exist.
            return super.getItemPosition(object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

    }


}
