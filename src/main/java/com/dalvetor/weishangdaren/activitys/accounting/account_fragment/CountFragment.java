/*
 * Returns a null view, so this fragment displays nothing.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

import android.view.View;

/**
 * 记账界面统计Fragment
 */
public class CountFragment extends BaseFragment {
    @Override
    public View initViews() {
        return null;
    }
}
