/*
 * Empty marker interface; CircleContract.Presenter extends it to mark presenter types.
 */
package com.dalvetor.weishangdaren.community.mvp.contract;

public interface BasePresenter {}
