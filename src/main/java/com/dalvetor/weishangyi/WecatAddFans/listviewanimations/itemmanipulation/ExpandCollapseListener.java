/*
 * Callbacks reporting that the item at a given position was expanded or collapsed.
 */
package com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {


    void onItemExpanded(int position);

    void onItemCollapsed(int position);
}
