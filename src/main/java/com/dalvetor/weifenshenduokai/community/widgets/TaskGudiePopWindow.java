/*
 * Shows a guide popup centred over the given view as soon as it is constructed, and dims the host
 * activity to half opacity until the popup is dismissed. The content lives in a separate inner
 * PopupWindow, which is what is actually shown and dismissed; the outer object only owns it and
 * handles clicks. Each share icon launches the WeChat, QQ or Weibo app by package name. If
 * launching fails, a toast asks the user to install that app. The context passed in must be a
 * HomePageActivity.
 */
package com.dalvetor.weifenshenduokai.community.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;

/**
 * 新手任务操作
 */
public class TaskGudiePopWindow extends PopupWindow implements View.OnClickListener {

    private ImageView iv_close, iv_wxchat, iv_friendcire, iv_qq, iv_qqroom, iv_weibo;
    /**
     * Also used as the window whose alpha is changed and as the context for launching apps and
     * showing toasts.
     */
    private HomePageActivity mcontext;
    private PopupWindow popWnd;

    public TaskGudiePopWindow(Activity context, View view) {
        // Throws ClassCastException for any Activity that is not a HomePageActivity.
        mcontext = (HomePageActivity) context;
        View Task_Guide_View = LayoutInflater.from(context).inflate(R.layout.layout_task_guide, null);
        iv_close = (ImageView) Task_Guide_View.findViewById(R.id.iv_closing);
        iv_friendcire = (ImageView) Task_Guide_View.findViewById(R.id.iv_friendcire);
        iv_qq = (ImageView) Task_Guide_View.findViewById(R.id.iv_qq);
        iv_qqroom = (ImageView) Task_Guide_View.findViewById(R.id.iv_qqroom);
        iv_weibo = (ImageView) Task_Guide_View.findViewById(R.id.iv_weibo);
        iv_wxchat = (ImageView) Task_Guide_View.findViewById(R.id.iv_wxchat);
        // The window actually displayed; dismissing it triggers the alpha restore below.
        popWnd = new PopupWindow(context);
        popWnd.setContentView(Task_Guide_View);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        // Uses the view's window token, so the view must already be attached to a window when the
        // constructor runs.
        popWnd.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Applies to the whole activity window, not only the area behind the popup.
        backgroundAlpha(0.5f);//0.0-1.0
        // Restores opacity on every dismiss path, whether via the close icon or an outside touch.
        popWnd.setOnDismissListener(new poponDismissListener());

        iv_close.setOnClickListener(this);
        iv_friendcire.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_qqroom.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        iv_wxchat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_closing:
                popWnd.dismiss();
                break;
            case R.id.iv_wxchat:
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // The resulting startActivity failure is caught and shown as a toast.
                    Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mcontext, "请安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_friendcire:
                try {
                    // Opens the same WeChat launch screen as the WeChat icon; no specific page is
                    // targeted.
                    Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mcontext, "请安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_qq:
                try {
                    Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mcontext, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_qqroom:
                try {
                    // Opens QQ's launch screen, exactly like the QQ icon.
                    Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mcontext, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_weibo:
                try {
                    Intent intent = mcontext.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                    mcontext.startActivity(intent);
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
        // Copies, edits and reapplies the window attributes, because the alpha change takes effect
        // only through setAttributes.
        WindowManager.LayoutParams lp = mcontext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mcontext.getWindow().setAttributes(lp);
    }

    /**
     * 弹出框关闭时将背景透明度改回来
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 1f returns the activity to full opacity.
            backgroundAlpha(1f);
            System.out.println("dgfdfgdf");
        }

    }

}
