/*
 * Serves ready-made GridViews as ViewPager pages: each one is added to the container when needed
 * and removed when the pager lets it go, and the page's key object is the view itself.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Pages of the gift panel, one GridView (AppAdapter) a page.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final ArrayList<GridView> pages;

    public MyPagerAdapter(Context context, ArrayList<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so this relies on the pager destroying a page before it
        // instantiates that page again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
