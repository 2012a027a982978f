package com.dalvetor.weifenshenduokai.tabFragment.pullableview;

/**
 * 可下拉的View将实现这个接口
 */
public interface Pullable {
    /**
     * 是否能下拉或者加载，一些View可能有上拉和下拉两个或一个，判断方法不一样
     * Return whether it is possible to pull down to refresh content.
     */
    boolean canPullDown();

    /**
     * 是否能下拉或者加载，一些View可能有上拉和下拉两个或一个，判断方法不一样
     * Return whether it is possible to pull up to load more content
     */
    boolean canPullUp();
}
