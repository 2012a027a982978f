/*
 * Fixes the order of view creation for its subclasses: onCreateView first asks initViews for the
 * view, then calls initData, and returns that view.
 */
package com.dalvetor.weishangdaren.tabFragment.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 课程列表Fragment的基类：子类在initViews中建界面，在initData中取数据
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        // initData runs before the view is returned, so it can use fields set by initViews.
        initData();
        return view;
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();
}
