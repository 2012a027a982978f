/*
 * Shows three pages of video lists for review under a tab strip. onCreate reads the uid extra,
 * builds three fragments, gives each its own argument bundle holding that uid, and hands them to
 * the pager adapter; initMagicIndicator then builds the tab titles from mDataList and links the
 * strip to the pager so that swipes and taps move both. Tab i and page i must describe the same
 * list, since the strip and the pager are matched only by index. The back area finishes the
 * activity.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainAdapter;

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

/**
 * 管理员审核视频：课程、海报、录制三页，每页按传入的uid取视频
 */
public class AdminVideoActivity extends BaseActivity {

    /**
     * Tab titles; their order must match the order the fragments are added in onCreate.
     */
    private static final String[] CHANNELS = new String[]{"课程", "海报", "录制"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @BindView(R.id.mine_video_indicator)
    MagicIndicator mTabIndicator;
    @BindView(R.id.mine_video_vp)
    ViewPager mMineVideoVp;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_video);
        ButterKnife.bind(this);
        mTitleTv.setText("视频审核");

        // Passed on unchanged; if the extra is absent every fragment gets a null uid.
        String uid = getIntent().getStringExtra("uid");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CourseFragment());
        fragments.add(new PosterFragment());
        fragments.add(new RecordFragment());
        // A new Bundle per fragment keeps the three argument sets separate.
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            fragment.setArguments(bundle);
        }
        mMineVideoVp.setAdapter(new TrainAdapter(getSupportFragmentManager(), fragments));
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mTabIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts titles, not fragments, so adding a page means adding a title too.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The color-transition view blends from black to the selected color as the pager
                // scrolls toward its page.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#142F62"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mDataList.get(index));
                // index is captured as final, so tapping title 2 always selects page 2.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMineVideoVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The underline takes the width of the title text rather than the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#234970"));
                return linePagerIndicator;
            }
        });
        mTabIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the strip so the underline follows
        // swipes.
        ViewPagerHelper.bind(mTabIndicator, mMineVideoVp);
    }

    /**
     * The back area simply closes the screen; nothing is returned to the caller.
     */
    @OnClick(R.id.back_layout)
    void onClick() {
        finish();
    }
}
