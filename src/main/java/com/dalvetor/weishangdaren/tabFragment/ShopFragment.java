/*
 * Shows a two-tab shop screen: a ViewPager with two ShopVPFragment pages, each given a web address
 * in its "url" argument, and a MagicIndicator title strip kept in step with the pager. ButterKnife
 * fills the pager and indicator fields from the inflated layout before init builds the pages and
 * the indicator. Each resume reports the "jiujiu" analytics event.
 */
package com.dalvetor.weishangdaren.tabFragment;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainAdapter;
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
     * Titles in page order, matching the order init adds the two pages; the list size sets the
     * title count.
     */
    private static final String[] CHANNELS = new String[]{"店铺首页", "我的收益"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.shop_vp)
    ViewPager mShopVp;
    @BindView(R.id.shop_indicator)
    MagicIndicator mShopIndicator;
    private TrainAdapter mTrainAdapter;
    private String jiujiu="jiujiu";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop, container, false);
        // Must come before init, which uses both bound fields.
        ButterKnife.bind(this, v);
        init(v);
        return v;
    }

    private void init(View v) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // First page, shown under "店铺首页", loads the list address.
        ShopVPFragment shopHomeFragment = new ShopVPFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "https://h5.shop.example/spgs/list2/?vl=1");
        shopHomeFragment.setArguments(bundle1);
        fragments.add(shopHomeFragment);
        // Second page, shown under "我的收益", loads the count address; both pages are the same
        // fragment type and differ only by this argument.
        ShopVPFragment dataFragment = new ShopVPFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", "https://h5.shop.example/spgs/count/?vl=1");
        dataFragment.setArguments(bundle2);
        fragments.add(dataFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mShopVp.setAdapter(mTrainAdapter);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mShopIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Uses the hosting activity as the context, so this only works while the fragment is
        // attached.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads both titles evenly across the strip.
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
                        // A tap only moves the pager; the binding below then updates the title
                        // colors and the line.
                        mShopVp.setCurrentItem(index);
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
        mShopIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection to the indicator so it follows swipes as well as
        // taps.
        ViewPagerHelper.bind(mShopIndicator, mShopVp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the "jiujiu" event through Umeng each time the fragment comes back to the
        // foreground.
        MobclickAgent.onEvent(getActivity(), jiujiu);

    }
}
