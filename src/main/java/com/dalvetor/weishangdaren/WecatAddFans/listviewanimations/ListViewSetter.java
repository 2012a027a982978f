/*
 * Callback contract for handing an AbsListView to an implementing object.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations;

import android.widget.AbsListView;

public interface ListViewSetter {
    void setAbsListView(AbsListView listView);
}
