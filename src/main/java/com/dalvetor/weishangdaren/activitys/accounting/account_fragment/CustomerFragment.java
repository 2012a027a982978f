/*
 * Customer tab fragment; its initViews returns null, so it builds no view.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

import android.view.View;

/**
 * 记账界面顾客Fragment
 */
public class CustomerFragment extends BaseFragment {
    @Override
    public View initViews() {
        return null;
    }
}
