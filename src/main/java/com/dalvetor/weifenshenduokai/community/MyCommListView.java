/*
 * A ListView subclass whose three constructors pass their arguments straight to the matching
 * ListView constructors and add no behaviour.
 */
package com.dalvetor.weifenshenduokai.community;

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

	public MyCommListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
