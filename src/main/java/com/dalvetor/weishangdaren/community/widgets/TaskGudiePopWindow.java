/*
 * Shows a centred guide popup as soon as it is constructed and dims the host activity's window to
 * half opacity until the popup closes. The window actually shown is the inner popWnd, not this
 * PopupWindow itself, so closing goes through popWnd and its dismiss listener, which restores full
 * opacity. Each icon other than close tries to open another app by package name and shows a toast
 * when that fails.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.community.HomePageActivity;

public class TaskGudiePopWindow extends PopupWindow implements OnClickListener{

	private PopupWindow popWnd;
	private ImageView iv_close,iv_weibo,iv_wxchat,iv_qq,iv_qqroom,iv_friendcire;
	/**
	 * Held as HomePageActivity, so the Activity passed to the constructor must be one, or the cast
	 * throws ClassCastException.
	 */
	private  HomePageActivity mcontext;
	@SuppressWarnings("static-access")
	public TaskGudiePopWindow(Activity content,View view)  {
		mcontext=(HomePageActivity) content;
		View Task_Guide_View =LayoutInflater.from(content).inflate(R.layout.layout_task_guide,null);
		iv_close=(ImageView) Task_Guide_View.findViewById(R.id.iv_closing);
		iv_friendcire=(ImageView) Task_Guide_View.findViewById(R.id.iv_friendcire);
		iv_qq=(ImageView) Task_Guide_View.findViewById(R.id.iv_qq);
		iv_qqroom=(ImageView) Task_Guide_View.findViewById(R.id.iv_qqroom);
		iv_weibo=(ImageView) Task_Guide_View.findViewById(R.id.iv_weibo);
		iv_wxchat=(ImageView) Task_Guide_View.findViewById(R.id.iv_wxchat);

		popWnd = new PopupWindow(content);
		popWnd.setContentView(Task_Guide_View);
		popWnd.setWidth(LayoutParams.WRAP_CONTENT);
		popWnd.setHeight(LayoutParams.WRAP_CONTENT);
		popWnd.setBackgroundDrawable(content.getResources().getDrawable(R.drawable.ic_action_add));
		popWnd.setOutsideTouchable(true);
		// The anchor view only supplies the window to attach to; Gravity.CENTER with zero offsets
		// centres the popup in that window.
		popWnd.showAtLocation(view, Gravity.CENTER, 0,0);
		backgroundAlpha(.5f);
		popWnd.setOnDismissListener(new poponDismissListener());
		iv_close.setOnClickListener(this);
		iv_friendcire.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qqroom.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		iv_wxchat.setOnClickListener(this);
		
	}
	/**
	 * This listener undoes the dimming, whether the popup closes through the close icon or through
	 * a touch outside.
	 */
	class poponDismissListener implements OnDismissListener {  
  
        // 在dismiss中恢复透明度  
        public void onDismiss() {
        	backgroundAlpha(1f); 
			System.out.println("dgfdfgdf");
        }  
    }  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_closing:
			popWnd.dismiss();
			break;
		case R.id.iv_wxchat:
			try {
			// getLaunchIntentForPackage returns null when the package is not installed, and
			// startActivity then throws, which the catch turns into a toast. The popup stays open
			// after a launch.
			Intent iwxchat = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			mcontext.startActivity(iwxchat);
			} catch (Exception e) {
			Toast.makeText(mcontext, "请安装微信", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_friendcire:
			try {
				// Opens the same package as the previous case; the two icons differ only in which
				// view was tapped.
				Intent ifriendcire = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
				mcontext.startActivity(ifriendcire);
				} catch (Exception e) {
				Toast.makeText(mcontext, "请安装微信", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.iv_qq:
			try {
				Intent iqq = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
				mcontext.startActivity(iqq);
				} catch (Exception e) {
				Toast.makeText(mcontext, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.iv_qqroom:
			try {
				Intent iqqroom = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
				mcontext.startActivity(iqqroom);
				} catch (Exception e) {
				Toast.makeText(mcontext, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.iv_weibo:
			try {
				Intent iweibo = mcontext.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
				mcontext.startActivity(iweibo);
				} catch (Exception e) {
				Toast.makeText(mcontext, "请安装微博", Toast.LENGTH_SHORT).show();
				}
			break;
		default:
			break;
		}
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window: 0.5 while the popup shows, 1 once it is
		// dismissed.
		WindowManager.LayoutParams lp = mcontext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mcontext.getWindow().setAttributes(lp);
	}


}
