/*
 * Creates the four account pages on demand and caches each one under its tab position in a static
 * map. Every call for the same position returns the same instance for as long as the class stays
 * loaded.
 */
package com.dalvetor.weishangyi.activitys.accounting.account_fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<Integer, Fragment> savedFragment = new HashMap<>();

    public static Fragment getFragment(int position) {
        Fragment fragment = savedFragment.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new OrderFragment();
                    break;
                case 1:
                    fragment = new GoodsFragment();
                    break;
                case 2:
                    fragment = new CustomerFragment();
                    break;
                case 3:
                    fragment = new CountFragment();
                    break;
                // Any position other than 0 to 3 leaves fragment null, and that null is stored and
                // returned.
                default:
                    break;
            }
            savedFragment.put(position, fragment);
        }
        return fragment;
    }
}
