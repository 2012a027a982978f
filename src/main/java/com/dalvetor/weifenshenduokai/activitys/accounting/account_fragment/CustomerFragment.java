/*
 * Fragment built by FragmentFactory for position 2; its initViews returns null instead of a view.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.account_fragment;

import android.view.View;

public class CustomerFragment extends BaseFragment {

	@Override
	public View initViews() {
		return null;
	}

}
