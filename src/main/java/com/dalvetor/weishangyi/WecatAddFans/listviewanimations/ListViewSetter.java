/*
 * Contract for objects that need to be handed the list view they act on.
 */
package com.dalvetor.weishangyi.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

public interface ListViewSetter {

    public void setAbsListView(AbsListView listview);
}
