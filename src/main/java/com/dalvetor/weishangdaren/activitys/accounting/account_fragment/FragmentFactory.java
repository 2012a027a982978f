/*
 * Maps a tab position to its fragment, creating each one on first request. The fragment is cached
 * in a static map, so later calls return the same instance for as long as the class stays loaded.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * Fragment工厂类
 */
public class FragmentFactory {
    /**
     * 推荐使用此方法，需要用到的时候再创建
     * 用HashMap 存储创建好的Fragment,避免重复创建
     */
    private static HashMap<Integer, Fragment> savedFragment = new HashMap<Integer, Fragment>();
    /**
     * Positions 0 to 3 give the order, goods, customer and count fragments. Any other position
     * caches and returns null, so getFragment(5) yields null on each call.
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = savedFragment.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new OrderFragment();//订单
                    break;
                case 1:
                    fragment = new GoodsFragment();//商品
                    break;
                case 2:
                    fragment = new CustomerFragment();//顾客
                    break;
                case 3:
                    fragment =new CountFragment();
                    break;
                default:
                    break;
            }
            savedFragment.put(position, fragment);
        }
        return fragment;

    }
}
