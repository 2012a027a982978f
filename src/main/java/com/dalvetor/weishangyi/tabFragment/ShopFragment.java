/*
 * Shows a two-tab shop screen: ButterKnife binds the tab strip and pager from the inflated layout.
 * Two ShopVPFragment pages are then created, each given a "url" string in its arguments, and
 * placed in a TrainAdapter on the pager. initMagicIndicator builds the titles and underline and
 * binds the strip to the pager, and every resume logs an analytics event.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainAdapter;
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

public class ShopFragment extends BaseFragment {
    /**
     * Titles by index. Their order must match the fragments list: the shop home page first and the
     * earnings page second.
     */
    private static final String[] CHANNELS = new String[] { "店铺首页", "我的收益" };
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private TrainAdapter mTrainAdapter;
    /**
     * Filled by ButterKnife.bind in onCreateView. These fields are package-visible because
     * ButterKnife cannot bind private fields, and they stay null until bind runs.
     */
    @BindView(R.id.shop_indicator)
    MagicIndicator mShopIndicator;
    @BindView(R.id.shop_vp)
    ViewPager mShopVp;
    private String jiujiu = "jiujiu";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Must run before the pager and strip are used below, since it sets mShopIndicator and
        // mShopVp.
        ButterKnife.bind(this, view);
        List<Fragment> fragments = new ArrayList<>();
        ShopVPFragment shopHomeFragment = new ShopVPFragment();//店铺首页
        Bundle bundle1 = new Bundle();
        // Each page gets its own address under the "url" key, so one ShopVPFragment class serves
        // both tabs.
        bundle1.putString("url", "https://h5.m.sample-host.example/spgs/list2/?vl=1");
        shopHomeFragment.setArguments(bundle1);
        fragments.add(shopHomeFragment);

        ShopVPFragment dataFragment = new ShopVPFragment();//数据
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", "https://h5.m.sample-host.example/spgs/count/?vl=1");
        dataFragment.setArguments(bundle2);
        fragments.add(dataFragment);
        // Uses the child fragment manager since the pages are nested in this fragment; the list
        // order sets the page order.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mShopVp.setAdapter(mTrainAdapter);
        // Called after setAdapter so the pager is ready when the strip is bound to it.
        initMagicIndicator();
        return view;
    }

    private void initMagicIndicator() {
        mShopIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // getActivity is non-null here because this runs from onCreateView, while the fragment is
        // attached.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only switches the page; the strip's highlight then follows through the
                        // ViewPagerHelper binding.
                        mShopVp.setCurrentItem(index);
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
        mShopIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mShopIndicator, mShopVp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the analytics event under the fixed id held in jiujiu each time the fragment
        // resumes.
        MobclickAgent.onEvent(getActivity(), jiujiu);
    }
}
