/*
 * Fragment base that builds its view through initViews during onCreateView, then calls initData
 * once the host activity has been created. mActivity caches the host from onCreate.
 */
package com.dalvetor.weishangdaren.activitys.accounting.account_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 记账界面Fragment的基类：子类在initViews中建界面，在initData中取数据
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater, container and saved state are not passed on. A null return gives a
        // fragment with no view.
        return initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initViews();

    /**
     * Runs after initViews, so the views built there already exist.
     */
    public void initData() {
    }
}
