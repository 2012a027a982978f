/*
 * Hosts a two-tab screen: a ViewPager of two child fragments with a MagicIndicator title strip
 * bound to it. onCreateView reads the app URL, opens the default and "isIndex" preference stores
 * and the ACache, then inflates the layout and calls initView, which builds the pages and then the
 * indicator. When the pager settles on a new page, the fragment posts a RefreshEvent on the
 * default EventBus carrying the one-based page number and order. A tab tap moves the pager, which
 * fires that same listener when the page really changes. Each resume reports the "faquan"
 * analytics event.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.marketing.MKAdapter;
import com.dalvetor.weishangdaren.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangdaren.tabFragment.weishangbao.BoutiqueFriendCircleFragment;
import com.dalvetor.weishangdaren.tabFragment.weishangbao.marketingFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;

public class MarketingFragment extends BaseFragment {

    /**
     * Tab titles in page order; index 0 is the marketingFragment page and index 1 the
     * BoutiqueFriendCircleFragment page, matching the order fragments are added in initView. The
     * list size sets how many titles the navigator draws.
     */
    private static final String[] CHANNELS = new String[]{"营销工具", "精选朋友圈 "};
    private MKAdapter adapter;
    private Context context;
    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private TrainAdapter mTrainAdapter;
    private Intent intent;
    private String portrait;
    private String prefix;
    private String replace;
    private String suffix;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editor2;
    private SharedPreferences preferences;
    private SharedPreferences sp;
    private ACache aCache ;
    private ShowComments showComm;
    /**
     * One-based page number: pager index 0 maps to 1 and index 1 to 2. It starts at 1 because the
     * pager opens on its first page.
     */
    private int currentPosition = 1;
    private ArrayList mlists;

    private String original_url;
    private String index_url;
    private String faquan="faquan";

    private List<String> homePageImageLinks = new ArrayList<>();// 链接地址
    private List<String> homePageImageUrls = new ArrayList<>();
    private CircleMedium circleMedium ;
    private boolean urlFlags = false;
    /**
     * Sent as the second value of every RefreshEvent; the shown code never changes it from 1.
     */
    private int order=1;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the "faquan" event through Umeng each time the fragment comes back to the
        // foreground; context is only assigned in onCreateView.
        MobclickAgent.onEvent(context, faquan);

    }

    public Handler mHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because the analytics call in onResume and the CommonNavigator both need
        // it after this method returns.
        context = getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        // A separate private store named "isIndex", with its own editor, next to the default
        // preferences opened above.
        preferences = context.getSharedPreferences("isIndex", context.MODE_PRIVATE);
        editor2 = preferences.edit();
        aCache = ACache.get(getActivity());
        // Left null when no "portrait" value has been stored.
        portrait = sp.getString("portrait",null);
        View view = inflater.inflate(R.layout.fragment_marketing_main, container, false);
        // Must run after inflation, since initView looks up the indicator and pager inside this
        // inflated view.
        initView(view);
        return view;
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator)view.findViewById(R.id.market_indicator);
        mViewPager = (ViewPager)view.findViewById(R.id.market_vp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to the second page gives position 1, so currentPosition becomes
                // 2 and RefreshEvent(2, 1) is posted to subscribers of the default bus.
                currentPosition = position+1;
               EventBus.getDefault().post(new RefreshEvent(currentPosition,order));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        List<Fragment> fragments = new ArrayList<Fragment>();
        marketingFragment mkFragment = new marketingFragment();
        fragments.add(mkFragment);

        BoutiqueFriendCircleFragment btFragment = new BoutiqueFriendCircleFragment();
        Bundle bundle = new Bundle();
        // The key is used as spelled here; the boutique page receives it as its only argument.
        bundle.putBoolean("FIRENDS_CIRCLE", true);
        btFragment.setArguments(bundle);
        fragments.add(btFragment);
        // The child fragment manager ties the two pages to this fragment's lifecycle, not the
        // activity's.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mTrainAdapter);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title's color blends from black to the selected color as the pager scrolls
                // toward its page.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager fires onPageSelected when the page changes. Tapping the
                        // tab already shown fires no event, but the next line still sets the
                        // number, e.g. index 1 gives 2.
                        mViewPager.setCurrentItem(index);
                        currentPosition = index+1;

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                //设置连接指示器类型，有多种模式
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineWidth(1);
                linePagerIndicator.setColors(Color.parseColor("#234970"));

                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection to the indicator so the title colors and the line
        // follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

}
