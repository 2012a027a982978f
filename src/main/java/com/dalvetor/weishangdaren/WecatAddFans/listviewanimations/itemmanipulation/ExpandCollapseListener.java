/*
 * Callback pair reporting, by position, that an item expanded or collapsed.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation;

public interface ExpandCollapseListener {

    void onItemExpanded(int position);

    void onItemCollapsed(int position);

}
