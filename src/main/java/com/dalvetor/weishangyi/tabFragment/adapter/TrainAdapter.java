/*
 * Pages a list of fragments in a ViewPager and labels each page from a fixed array of five titles.
 * The adapter also records a "current" position that getCurrentPosition exposes. That position is
 * updated both when a fragment is created in getItem and when the pager marks a page primary in
 * setPrimaryItem.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TrainAdapter extends FragmentPagerAdapter{
    private int position = 0;
    public int getCurrentPosition(){
        return position;
    }
    /**
     * Only five titles exist, so getPageTitle for position 5 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    final private String[] TITLES = {"第一个", "第二个", "第三个", "第四个","第五个"};
    private List<Fragment> mFragments;
    public TrainAdapter(FragmentManager fm, List<Fragment> aFragments) {
        super(fm);
        mFragments = aFragments;
    }

    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so this holds the last created page until setPrimaryItem overwrites it.
        this.position = position;
        return mFragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs after the superclass has switched the primary fragment, so getCurrentPosition
        // follows the page the pager treats as current.
        this.position = position;
    }

    @Override
    public int getCount() {
        return mFragments != null && mFragments.size() > 0 ? mFragments.size() : 0;
    }

    /**
     * The override does not call super, so the superclass's detach of a page that leaves the
     * offscreen range never runs and its fragment stays attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
