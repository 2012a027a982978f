/*
 * Shows a two-tab marketing screen: a ViewPager holds a marketing tools page and a boutique friend
 * circle page, and a MagicIndicator tab strip is bound to it. onCreateView first sets up the
 * context, app URL, comment presenter, two SharedPreferences stores and the cache. It then
 * inflates the layout and calls initView, which builds the pages and adapter before
 * initMagicIndicator binds the strip to the pager. Page changes post a RefreshEvent through
 * EventBus carrying the 1-based page number and order, and each resume logs an analytics event.
 */
package com.dalvetor.weishangyi.tabFragment;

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

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.marketing.MKAdapter;
import com.dalvetor.weishangyi.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangyi.tabFragment.weishangbao.BoutiqueFriendCircleFragment;
import com.dalvetor.weishangyi.tabFragment.weishangbao.marketingFragment;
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
    private ACache aCache;
    private MKAdapter adapter;
    private ArrayList mlists;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editor2;
    private SharedPreferences sp;
    private Context context;
    private Intent intent;
    private String index_url;
    private String original_url;
    private String portrait;
    private ShowComments showComm;
    private CircleMedium circleMedium;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * Tab titles, shown by index in getTitleView. Their order must match the fragments list built
     * in initView: index 0 is the marketing page and index 1 is the friend circle page.
     */
    private static final String[] CHANNELS = new String[] { "营销工具", "精选朋友圈 " };
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * 1-based number of the current page. It starts at 1 for the first page and is set to position
     * + 1 on selection or tab click.
     */
    private int currentPosition = 1;
    private TrainAdapter mTrainAdapter;
    private String faquan = "faquan";
    private List<String> homePageImageLinks = new ArrayList<>();
    private List<String> homePageImageUrls = new ArrayList<>();
    private boolean urlFlags = false;
    /**
     * Second value of every RefreshEvent; the shown code never changes it from 1.
     */
    private int order = 1;

    public android.os.Handler mHandler = new android.os.Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    private String prefix;
    private String suffix;
    private String replace;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is assigned in onCreateView, which the fragment lifecycle runs before onResume,
        // so the event is sent with the hosting activity.
        MobclickAgent.onEvent(context, faquan);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Assigned before anything else because the "isIndex" preference lookup and the tab strip
        // setup both use it.
        context = getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        aCache = ACache.get(getActivity());
        // Null when no "portrait" entry has been saved.
        portrait = sp.getString("portrait",null);
        View view = inflater.inflate(R.layout.fragment_marketing_main, container, false);
        // initView needs the inflated view, since it looks up the indicator and pager inside it.
        initView(view);
        return view;
    }

    private void initView(View view){
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.market_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.market_vp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based pager index to the 1-based number. For example, selecting
                // the friend circle page gives position 1, so currentPosition becomes 2 and
                // RefreshEvent(2, 1) is posted.
                currentPosition = position + 1;       //当前的position
                EventBus.getDefault().post(new RefreshEvent(currentPosition,order));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<Fragment> fragments = new ArrayList<>();
        marketingFragment mkFragment = new marketingFragment();
        fragments.add(mkFragment);
        BoutiqueFriendCircleFragment btFragment = new BoutiqueFriendCircleFragment();//精选朋友圈
        Bundle bundle = new Bundle();
        // Flag passed in the friend circle page's arguments under the key "FIRENDS_CIRCLE".
        bundle.putBoolean("FIRENDS_CIRCLE",true);
        btFragment.setArguments(bundle);
        fragments.add(btFragment);

        // Uses the child fragment manager because both pages are nested inside this fragment; the
        // list order sets the page order.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mTrainAdapter);
        // Runs last so the pager already has its adapter when the strip is bound to it.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the two titles across the strip's width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the tapped tab is not current, setCurrentItem fires onPageSelected,
                        // which sets the same value and posts the event. Tapping the current tab
                        // only sets currentPosition and posts no event.
                        mViewPager.setCurrentItem(index);
                        currentPosition = index + 1;
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineWidth(1f);
                indicator.setColors(Color.parseColor("#234970"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the strip, so the line and title
        // colors follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }
}
