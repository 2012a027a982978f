/*
 * Shows the bottom ad strip as a swipeable pager with one dot per page. init reads the static
 * adData list and builds an ADLayout and a matching dot for each ad. It then wires a pager adapter
 * and a page listener that wraps at the ends and keeps the static currentItem and the dots in
 * step. The edit button reads currentItem to open the editor for that ad, or opens a web page from
 * the stored pay_url. Without login it shows two placeholder pages and no dots.
 */
package com.dalvetor.weishangyi.bottomAD;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.KSYEditUserAdActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BottomAD extends RelativeLayout {
    public List<View> ADViewsList;//广告视图列表
    private ViewPager viewPager;
    private List<View> dotViewsList;
    private LinearLayout dotLayout;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Static, so every BottomAD shares it with getCurrentBottomAD; init resets it to 0 and page
     * selection updates it.
     */
    public static int currentItem = 0;//当前viewpager的页码
    /**
     * This class only reads it: init builds pages from its contents at that moment, so entries
     * added later show only after a new init.
     */
    public static ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
    private Context context;//上下文
    private Button bottom_ad_edit;
    /**
     * True for each new instance, so the first init always marks dot 0 as focused.
     */
    private boolean isFirstRun = true;
    private SharedPreferences sp;
    private String original_url;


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

    public BottomAD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(BottomAD.this.context);
        original_url = MyApplication.getInstance().getUrl();
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_ad_bottom, this); //下面广告
        //编辑事件
        bottom_ad_edit = (Button) layout.findViewById(R.id.bottom_ad_edit_id);
        bottom_ad_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs the stored flag bottom_ad_edit to be 1, and it defaults to 0;
                // otherwise the button opens the web view at pay_url, which is an empty string
                // when unset.
                if(sp.getInt("bottom_ad_edit",0)==1){//为1时可编辑
                    // Skips the editor when currentItem points past the end of adData, as with an
                    // empty list; the ad id is passed as a string.
                    if (currentItem < adData.size()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("adID", adData.get(currentItem).getAdvertising_id() + ""); //广告id
                        Intent intent =new Intent(context,KSYEditUserAdActivity.class);
                        intent.putExtras(bundle);
                        BottomAD.this.context.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    String payUrl=sp.getString("pay_url","");
                    intent.putExtra("posturl",payUrl);
                    context.startActivity(intent);
                }
            }
        });//编辑页面跳转
        ADViewsList = new ArrayList<View>();
        dotViewsList = new ArrayList<View>();
        // Reset here because the field is static and may still hold the page of an earlier strip.
        currentItem = 0;

        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        dotLayout = (LinearLayout) layout.findViewById(R.id.dotLayout);
        //清空原有的小点
        dotLayout.removeAllViews();
        if(MainActivity.isLogin){
            ADViewsList.clear();
            for (int i = 0; i < adData.size(); i++) {//加载点
                ImageView dotView = new ImageView(context);
                //设置点的宽度，高度，左右的间距
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.leftMargin = 4;
                params.rightMargin = 4;
                //放入布局中
                dotLayout.addView(dotView, params);
                dotViewsList.add(dotView);

                AdsBean.Ads ads = adData.get(i);
                int ADType=ads.getAdvertising_type();
                // Each ad's own type code picks its ADLayout layout, and pages and dots share the
                // index i.
                ADLayout layout2 = new ADLayout(context,ads,ADType);
                ADViewsList.add(layout2);
                Log.e("xie", "加载底部广告" + i);
            }
            // currentItem is 0 at this point, so dot 0 gets the focus drawable and every other dot
            // the blur one.
            if (isFirstRun) {//第一次加载时 当前页的点为实心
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
            //添加page改变的事件监听器
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            pagerAdapter.notifyDataSetChanged();
        }else{
            // Builds two placeholder pages with a null ad and type 0, which ADLayout's default
            // case handles without reading the ad. No dots are made, so the page listener's dot
            // loop does nothing. The adapter is rebuilt on each pass, leaving one adapter over
            // both views.
            for (int i = 0; i < 2; i++) {
                //创建一个新的布局
                ADLayout layout2 = new ADLayout(context,null,0);
                ADViewsList.add(layout2);
                pagerAdapter = new MyViewPagerAdapter(ADViewsList);
                viewPager.setAdapter(pagerAdapter);
                //添加page改变的事件监听器
                viewPager.setOnPageChangeListener(new MyPageChangeListener());

            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when adData has no entry at currentItem, for example while
     * placeholder pages are shown over an empty list.
     */
    public static AdsBean.Ads getCurrentBottomAD() {
        return adData.get(currentItem);
    }

    /**
     * Serves a fixed list of views that are already built: pages are added to and removed from the
     * container but never recreated, and getCount follows the list size.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        //界面列表
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();  //返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }


    }


    /**
     * Wraps the pager at its ends by watching scroll states rather than page offsets.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set true once the pager starts settling and reset when a new drag begins; it tells a
         * drag that moved pages apart from one that went idle without settling.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int pos) {//页面选中时更新当前页码和点
            // Stores the page in the static currentItem that the edit button and
            // getCurrentBottomAD read, then focuses only that page's dot.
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
    }

}
