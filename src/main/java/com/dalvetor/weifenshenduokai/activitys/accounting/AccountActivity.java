/*
 * Shows a four-tab screen: each tab swaps the content area for a fragment from FragmentFactory and
 * sets the shared title bar. Tab clicks and the "orderFragment_ChangdeOver" broadcast both go
 * through setCurrentFragment, then updateBottomIcon. The title and bottom views sit in public
 * static fields, reachable from outside this instance, and onDestroy clears them only if they
 * still hold this activity's views.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.accounting.account_fragment.FragmentFactory;

public class AccountActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout llbootombar;
	private LinearLayout llorder, llgoods, llcustomer, llcount;
	public static ImageView ivLeft;
	public static TextView tvCenter, tvRight, tvLeft;
	public static RelativeLayout rlTitle, rlbottomhome;
	private SharedPreferences sp;
	/**
	 * Static flag that is reset to false whenever the goods tab (index 1) is shown; nothing in
	 * this class reads it.
	 */
	public static boolean IsChange = false;

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only handles this action, and it always returns to the order tab, index
			// 0.
			if (intent.getAction().equals("orderFragment_ChangdeOver")) {
				System.out.println("xindewancheng");
				setCurrentFragment(0);
				updateBottomIcon(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		IntentFilter intentFilter1 = new IntentFilter(
				"orderFragment_ChangdeOver");
		// Registered before any view exists; onDestroy unregisters it before views and statics are
		// released.
		registerReceiver(myBroadcastReceiver, intentFilter1);
		setContentView(R.layout.activity_account);
		getWindow().setSoftInputMode(512);
		initview();

	}

	private void initview() {

		llorder = (LinearLayout) findViewById(R.id.llorder); // 底部tab
		llgoods = (LinearLayout) findViewById(R.id.llgoods);
		llcustomer = (LinearLayout) findViewById(R.id.llcustomer);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		llcount = (LinearLayout) findViewById(R.id.rlcount);
		rlbottomhome = (RelativeLayout) findViewById(R.id.rl_bottom_home);

		tvCenter = (TextView) findViewById(R.id.tv_center);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvLeft = (TextView) findViewById(R.id.tv_left);

		ivLeft = (ImageView) findViewById(R.id.iv_left1);

		rlTitle.setBackgroundColor(getResources().getColor(
				R.color.index_top_color));

		llorder.setOnClickListener(this);
		llgoods.setOnClickListener(this);
		llcustomer.setOnClickListener(this);
		llcount.setOnClickListener(this);
		// Each tag is the tab index that onClick reads back, so it must match the cases in
		// setCurrentFragment and the index FragmentFactory expects.
		llorder.setTag(0);
		llgoods.setTag(1);
		llcustomer.setTag(2);
		llcount.setTag(3);
		llorder.setSelected(true);
		// Starts on the order tab; its bottom icon was selected on the line above.
		setCurrentFragment(0);
	}

	/**
	 * 当底部tab的被点击时调用
	 */
	public void updateBottomIcon(int i) {

		llorder.setSelected(i == 0 ? true : false);
		llgoods.setSelected(i == 1 ? true : false);
		llcustomer.setSelected(i == 2 ? true : false);
		llcount.setSelected(i == 3 ? true : false);

	}

	@Override
	public void onClick(View v) {
		// Only the four tagged layouts use this listener, so every click yields an index from 0 to
		// 3.
		int index = (Integer) v.getTag();
		setCurrentFragment(index);
		updateBottomIcon(index);
	}

	/**
	 * 根据点击的下标设置当前UI显示
	 */
	public void setCurrentFragment(int index) {
		// An index outside 0 to 3 leaves the title bar as it was, but the index is still passed to
		// FragmentFactory.
		switch (index) {
		case 0:
			tvCenter.setText("订单");
			ivLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			rlbottomhome.setVisibility(View.VISIBLE);
			tvRight.setText("发货下单");
			break;
		case 1:
			IsChange = false;
			ivLeft.setVisibility(View.VISIBLE);
			tvCenter.setText("商品");
			tvRight.setVisibility(View.VISIBLE);
			rlbottomhome.setVisibility(View.VISIBLE);
			tvRight.setText("新商品");
			break;
		case 2:
			tvCenter.setText("客户");
			ivLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			rlbottomhome.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvCenter.setText("统计");
			ivLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			rlbottomhome.setVisibility(View.VISIBLE);
			break;
		}
		Fragment newFragment = FragmentFactory.getFragment(index);

		FragmentManager fm = getSupportFragmentManager();// 管理者

		FragmentTransaction transaction = fm.beginTransaction();// 开启事务
		transaction.replace(R.id.fl_content, newFragment);// 替换Fragment

		// Commits even after the activity state has been saved, for example when a broadcast
		// arrives while paused. On restore, that change may be lost rather than throwing.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
		// A newer instance may already have replaced the static views. Say a rotation runs the new
		// onCreate before this onDestroy: the check fails, and the new views are kept.
		if (rlTitle == findViewById(R.id.rlTitle)) {
			rlTitle = null;
			rlbottomhome = null;
			tvCenter = null;
			tvRight = null;
			tvLeft = null;
			ivLeft = null;
		}
	}

}
