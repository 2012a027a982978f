/*
 * Shows a two-page tabbed screen: a ViewPager holding a company list page and an introduction
 * page, with a MagicIndicator tab strip above it. onCreateView inflates the layout, finds the
 * pager and the indicator, then calls initView, which builds both page fragments, installs the
 * adapter and sets up the tab titles. Selecting a page, by swiping or by tapping a title, stores
 * its 1-based number in currentPosition. onResume logs an analytics event each time the screen
 * comes back into view.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangdaren.yunJob.CloudWorkMainFragment;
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

public class YunJobFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager yunjob_vp;
    /**
     * Tab titles in page order; their count and order must match the fragments that initView adds
     * to the adapter.
     */
    private static final String[] CHANNELS = new String[]{"企业列表", "云工作介绍"};
    private MagicIndicator yunJob_indicator;
    private TrainAdapter yunjobAdapter;
    /**
     * A fixed-size view over CHANNELS, so adding or removing items throws; change the array
     * instead.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * When the handler receives a message with this what value, it rebuilds the pager through
     * initView.
     */
    private static final int LOAD_TYPE = 122;

    private static final int REFRESH_COMPLETE = 4;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String xueyuan="xueyuan";

    private String url, company_name, company_pub_time, contract_time;
    private int company_id, is_contract1, contract_id, is_owner, contract_type;
    /**
     * Holds a 1-based page number: the first tab is 1 and the second is 2.
     */
    private int currentPosition = 1;
    private Context context;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_TYPE:
                    initView();
                    break;
            }
        }
    };
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YunJobFragment.
     */
    public static YunJobFragment newInstance(String param1, String param2) {
        YunJobFragment fragment = new YunJobFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the context captured in onCreate and sends the event id stored in xueyuan.
        MobclickAgent.onEvent(context,xueyuan);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onResume and for the tab navigator, both of which run after onCreate has set
        // it.
        context=getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();

        if (bundle != null) {
            // The url key is read here, but newInstance stores only param1 and param2, so an
            // instance made through newInstance leaves url null.
            url = bundle.getString("url");
        }

        View v = inflater.inflate(R.layout.activity_yunjob, container, false);

        yunjob_vp = v.findViewById(R.id.yunjob_vp);
        yunJob_indicator = v.findViewById(R.id.yunjob_indicator);
        ButterKnife.bind(getActivity());
        // Must run after both views are found above, because initView and initMagicIndicator
        // dereference yunjob_vp and yunJob_indicator.
        initView();
        return v;
    }

    private void initView() {

        yunjob_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the pager's 0-based index to the 1-based currentPosition, e.g. swiping
                // to the introduction page, index 1, stores 2.
                currentPosition = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // List order sets page order: index 0 is the company list page under the first title, and
        // index 1 is the introduction page under the second.
        List<Fragment> fragments = new ArrayList<>();
        CloudWorkMainFragment mainFragment = new CloudWorkMainFragment();
        fragments.add(mainFragment);
        AddGroupFragmentCopy btFragment = new AddGroupFragmentCopy();
        // The introduction page gets its web address through its arguments bundle under the url
        // key.
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.m.cloud.example/cloudwork/introduce/?vl=1");
        btFragment.setArguments(bundle);
        fragments.add(btFragment);
        // The child fragment manager ties the nested pages to this fragment's lifecycle rather
        // than the activity's.
        yunjobAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        yunjob_vp.setAdapter(yunjobAdapter);
        // Runs after setAdapter so the indicator binds to a pager that already has its pages.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        yunJob_indicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two titles, matching the two pages in the adapter; a larger count would let a
                // title select a page that does not exist.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title's text color blends from black to the selected color as its page
                // scrolls into view.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the pager directly; onPageSelected then stores the same 1-based
                        // value, so the two updates agree.
                        yunjob_vp.setCurrentItem(index);
                        currentPosition = index + 1;
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the width of the title text rather than
                // the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineWidth(1.0f);
                linePagerIndicator.setColors(Color.parseColor("#234970"));
                return linePagerIndicator;
            }
        });
        yunJob_indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the underline and
        // title colors follow swipes.
        ViewPagerHelper.bind(yunJob_indicator, yunjob_vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
