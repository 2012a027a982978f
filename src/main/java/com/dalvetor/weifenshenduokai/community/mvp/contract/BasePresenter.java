package com.dalvetor.weifenshenduokai.community.mvp.contract;

/**
 * 功能描述： 模块基类
 */

public interface BasePresenter {
}
