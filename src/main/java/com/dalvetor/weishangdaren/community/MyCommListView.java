/*
 * A ListView subclass that only forwards the three standard constructors to ListView, so it lays
 * out and scrolls exactly like a plain ListView.
 */
package com.dalvetor.weishangdaren.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyCommListView extends ListView {
	public MyCommListView(Context context) {
		super(context);
	}

	public MyCommListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCommListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
