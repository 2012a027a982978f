package com.dalvetor.weishangdaren.tabFragment.pullableview;

/**
 * 下拉刷新实体要实现该接口，他负责判定是否处于顶和底
 * 下拉刷新滑动冲突
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false；
     * 
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉， 如果不需要上拉功能可以直接return false；
     * 
     * @return true如果可以上拉否则返回false
     */
    boolean canPullUp();
}
