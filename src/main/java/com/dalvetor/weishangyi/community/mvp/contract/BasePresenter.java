package com.dalvetor.weishangyi.community.mvp.contract;

/**
 * MVP中Presenter的基接口，所有Presenter都继承该接口
 */
public interface BasePresenter {
}
