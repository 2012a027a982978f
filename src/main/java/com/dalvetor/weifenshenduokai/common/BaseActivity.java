/*
 * Base activity that registers each instance with MyApplication for a shared exit and reports
 * resume and pause to MobclickAgent. It adds one exit menu item and short toast and async helpers
 * that pass this activity as the context. The doAsync and doProgressAsync overloads only fill in
 * default titles, messages or callbacks and forward to AsyncUtil, which runs the Callable and
 * hands its result to the callback.
 */
package com.dalvetor.weifenshenduokai.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvetor.weifenshenduokai.util.AsyncUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.concurrent.Callable;

public class BaseActivity extends FragmentActivity {

	/**
	 * Uses the runtime class, so each subclass gets its own simple name as a tag.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	/**
	 * Both fields point at this activity, so subclasses and their inner classes can reach it
	 * without an outer-class reference.
	 */
	protected Context context = this;
	protected Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//添加管理队列，用于统一退出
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

		// The analytics resume call here and the pause call in onPause form a pair that brackets
		// each visible session of the activity.
		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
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
	
	
	/*退出菜单*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The item id 0 is the value matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case 0:
			// Hands exit to the application object, which holds the activities added in onCreate.
			MyApplication.getInstance().onTerminate();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected <T> void doAsync(
			Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
		// Uses no title and a fixed please-wait message, and passes null and false as the last two
		// arguments.
		AsyncUtil.doAsync(this, null, "正在执行操作，请稍等...", pCallable, pCallback, null, false);
	}
	
	protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage,
			Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
		AsyncUtil.doAsync(this, pTitle, pMessage, pCallable, pCallback, null, false);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
		// Forwards with a null exception callback.
		doAsync(pTitleResID, pMessageResID, pCallable, pCallback, null);
	}

	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			Callable<T> pCallable, AsyncUtil.Callback<T> pCallback, AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doAsync(this, pTitleResID, pMessageResID,
				pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doProgressAsync(int pTitleResID, AsyncUtil.ProgressCallable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
		// Forwards with a null exception callback, like the non-progress overload above.
		doProgressAsync(pTitleResID, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(int pTitleResID, AsyncUtil.ProgressCallable<T> pCallable, AsyncUtil.Callback<T> pCallback, AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doProgressAsync(this, pTitleResID, pCallable, pCallback, pExceptionCallback);
	}
	
	/**
	 * Chosen over the Callable overload when the caller passes an AsyncCallable.
	 */
	protected <T> void doAsync(int pTitleResID, int pMessageResID,
			AsyncUtil.AsyncCallable<T> pAsyncCallable, AsyncUtil.Callback<T> pCallback,
			AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doAsync(this, pTitleResID, pMessageResID, pAsyncCallable, pCallback,
				pExceptionCallback);
	}
	/**
	 * 打印列表的条目数和分页信息
	 */
	public void setListCountAndPage(Activity activity,int count,
									int totalCount,int page,
									int totalPage){
		// Only prints the four values to standard output; nothing on screen changes.
		System.out.println("count:"+count);
		System.out.println("totalCount:"+totalCount);
		System.out.println("page:"+page);
		System.out.println("totalPage:"+totalPage);
	}

	protected void showToast(int message){
		ToastUtil.showToast(this,message);
	}
	protected void showToast(CharSequence message){
		ToastUtil.showToast(this,message);
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void setDateRange(Date beginDate, Date endDate) {
	}

	public void startOnResume() {
	}
}
