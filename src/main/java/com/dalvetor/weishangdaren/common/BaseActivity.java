/*
 * Base activity that adds each instance to the application's activity list, reports resume and
 * pause to the Umeng analytics agent, and offers a single exit menu entry. Its doAsync and
 * doProgressAsync overloads fill in this activity and default arguments, then forward to
 * AsyncUtil, so a subclass can start background work with one call.
 */
package com.dalvetor.weishangdaren.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvetor.weishangdaren.util.AsyncUtil;
import com.dalvetor.weishangdaren.util.AsyncUtil.AsyncCallable;
import com.dalvetor.weishangdaren.util.AsyncUtil.Callback;
import com.dalvetor.weishangdaren.util.AsyncUtil.ProgressCallable;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.concurrent.Callable;

public class BaseActivity extends FragmentActivity {

	protected Activity activity = this;
	/**
	 * Evaluated on the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 将此活动添加到Application维护的活动列表当中
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Each resume report is matched by the pause report below, and both are made before the
		// superclass call.
		MobclickAgent.onResume(context);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(context);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 0, item id 0, order 0; the id is what onOptionsItemSelected checks.
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			// Selecting the exit item calls the application's onTerminate directly, and the event
			// is still passed to the superclass afterwards.
			MyApplication.getInstance().onTerminate();
			break;
		default:

		}
		return super.onOptionsItemSelected(item);
	}

	protected <T> void doAsync(Callable<T> pCallable, Callback<T> pCallback) {
		// Uses no title and a fixed operation-in-progress message, and passes the null and false
		// arguments through unchanged.
		AsyncUtil.doAsync(activity, null, "正在执行操作，请稍等...", pCallable, pCallback, null, false);
	}

	protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage, Callable<T> pCallable, Callback<T> pCallback) {
		AsyncUtil.doAsync(activity, pTitle, pMessage, pCallable, pCallback, null, false);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback) {
		// Delegates to the five-argument overload with no exception callback.
		this.doAsync(pTitleResID, pMessageResID, pCallable, pCallback, null);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID, Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		AsyncUtil.doAsync(activity, pTitleResID, pMessageResID, pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doProgressAsync(int pTitleResID, ProgressCallable<T> pCallable, Callback<T> pCallback) {
		// Passes a null exception callback to the overload below.
		this.doProgressAsync(pTitleResID, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(int pTitleResID, ProgressCallable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		AsyncUtil.doProgressAsync(activity, pTitleResID, pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID, AsyncCallable<T> pAsyncCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		// Takes an AsyncCallable instead of a Callable, and Java picks this overload or the
		// Callable one by the static type of the third argument.
		AsyncUtil.doAsync(activity, pTitleResID, pMessageResID, pAsyncCallable, pCallback, pExceptionCallback);
	}

    protected void showToast(int message){
        ToastUtil.showToast(activity, message);
    }

    protected void showToast(CharSequence message){
        ToastUtil.showToast(activity, message);
    }
    public void setDateRange(Date startDate, Date endDate) {
	}

	public void startOnResume() {
	}

	public void setListCountAndPage(Activity activity, final int count, int totalCount, final int page, int totalPage) {
		// Only prints the four paging values to standard output, one per line.
		System.out.println("count:" + count);
		System.out.println("totalCount:" + totalCount);
		System.out.println("page:" + page);
		System.out.println("totalPage:" + totalPage);
	}
}
