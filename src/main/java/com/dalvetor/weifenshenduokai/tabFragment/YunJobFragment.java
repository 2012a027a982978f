/*
 * Fragment that shows a two-tab pager: the first tab hosts a CloudWorkMainFragment and the second
 * an AddGroupFragmentCopy, which gets a fixed introduction URL through its arguments. onCreate
 * captures the hosting activity and reads two optional argument strings. onCreateView then
 * inflates the layout, finds the pager and the MagicIndicator, and calls initView, which attaches
 * a page listener, builds the adapter and wires the indicator. Titles come from CHANNELS and must
 * match the fragments list in order and count. currentPosition tracks the selected tab as a
 * 1-based number, updated from both swipes and title taps.
 */
package com.dalvetor.weifenshenduokai.tabFragment;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.weifenshenduokai.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weifenshenduokai.yunJob.CloudWorkMainFragment;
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
    private static final int REFRESH_COMPLETE = 4;

    /**
     * Argument keys under which newInstance stores the two strings that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Message code for which mHandler calls initView again.
     */
    private static final int LOAD_TYPE = 122;
    /**
     * Tab titles, in the same order as the fragments added in initView; getCount uses this length,
     * so both lists must stay equal in size.
     */
    private static final String[] CHANNELS = new String[]{"企业列表", "云工作介绍"};
    /**
     * Set in onCreate from getActivity() and used by onResume and initMagicIndicator, so it is
     * null before onCreate runs.
     */
    private Context context;
    /**
     * Arrays.asList gives a fixed-size view backed by CHANNELS; add or remove calls throw
     * UnsupportedOperationException.
     */
    private List<String> mDataList;
    private String mParam1;
    private String mParam2;
    private ViewPager yunjob_vp;
    private String url;
    private SharedPreferences sp;
    /**
     * Opened in onCreateView; edits made through it persist only after apply() or commit().
     */
    private SharedPreferences.Editor editor;
    private TrainAdapter yunjobAdapter;
    private MagicIndicator yunJob_indicator;
    /**
     * Event id reported to MobclickAgent on every resume.
     */
    private String xueyuan = "xueyuan";

    private int contract_id;
    private int is_owner;
    private int is_contract1;
    private int contract_type;
    private String contract_time;
    private String company_name;
    private int company_id;
    private String company_pub_time;

    /**
     * The framework recreates fragments through this public no-argument constructor, so setup
     * values travel in the arguments Bundle built by newInstance.
     */
    public YunJobFragment() {
        mDataList = Arrays.asList(CHANNELS);
    }

    /**
     * Puts both strings into the arguments Bundle, which survives fragment recreation, unlike
     * constructor parameters.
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
        // Runs on every resume, so the event counts each return to this screen and not only the
        // first creation.
        MobclickAgent.onEvent(context, xueyuan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Arguments are absent when the bare constructor is used, which leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        if (bundle != null) {
            // url comes only from a "url" argument key; newInstance stores its values under param1
            // and param2 instead.
            url = bundle.getString("url");
        }
        View v = inflater.inflate(R.layout.activity_yunjob, container, false);
        yunjob_vp = (ViewPager) v.findViewById(R.id.yunjob_vp);
        yunJob_indicator = (MagicIndicator) v.findViewById(R.id.yunjob_indicator);
        ButterKnife.bind(getActivity());
        // initView reads yunjob_vp and yunJob_indicator, so it must run after both are looked up.
        initView();
        return v;
    }

    /**
     * Holds a 1-based tab number: it starts at 1 for page 0, and selecting page 1 sets it to 2.
     */
    private int currentPosition = 1;

    private void initView() {
        // Each call to initView adds another listener, and earlier ones stay registered.
        yunjob_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The fragment order here must match CHANNELS, because title index N selects page N.
        List<Fragment> fragments = new ArrayList<>();
        CloudWorkMainFragment mainFragment = new CloudWorkMainFragment();
        fragments.add(mainFragment);
        AddGroupFragmentCopy btFragment = new AddGroupFragmentCopy();
        Bundle bundle = new Bundle();
        // The second tab reads this address from its "url" argument.
        bundle.putString("url", "https://h5.m.cloudportal.example/cloudwork/introduce/?vl=1");
        btFragment.setArguments(bundle);
        fragments.add(btFragment);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        yunjobAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        yunjob_vp.setAdapter(yunjobAdapter);
        initMagicIndicator();
    }

    // MagicIndicator
    private void initMagicIndicator() {
        yunJob_indicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode makes the titles share the bar's width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                // TextView.setTextSize(float) treats this value as scaled pixels (sp).
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yunjob_vp.setCurrentItem(index);
                        // Set here as well, because onPageSelected does not fire when the tapped
                        // tab is already current.
                        currentPosition = index + 1;
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In wrap-content mode the line under a title is as wide as that title's text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineWidth(1);
                linePagerIndicator.setColors(Color.parseColor("#234970"));
                return linePagerIndicator;
            }
        });
        yunJob_indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so it follows swipes.
        ViewPagerHelper.bind(yunJob_indicator, yunjob_vp);
    }

    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    break;
                case LOAD_TYPE:
                    // Rebuilds the adapter and indicator from scratch, with new child fragments.
                    initView();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks routed here have no effect.
        switch (v.getId()) {

        }
    }
}
