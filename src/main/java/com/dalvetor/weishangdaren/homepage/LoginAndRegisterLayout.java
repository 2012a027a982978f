/*
 * Tracks its own height changes and reports them to one registered listener as keyboard shown or
 * hidden, relying on the hosting window resizing when the soft keyboard opens; changes no larger
 * than SOFTKEYPAD_MIN_HEIGHT are ignored.
 */
package com.dalvetor.weishangdaren.homepage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * 自定义LinearLayout，重写onSizeChanged，用于监听输入法键盘的显示与隐藏
 */
public class LoginAndRegisterLayout extends LinearLayout
{

	public static final int KEYBORAD_SHOW = 1;
	public static final int KEYBORAD_HIDE = 0;
	/**
	 * Minimum height change in pixels treated as the keyboard: a drop from 1800 to 1000 is 800 and
	 * counts, while a change of 150 is ignored.
	 */
	private static final int SOFTKEYPAD_MIN_HEIGHT = 200;
	private Handler uiHandler = new Handler();
	private int keyBordHeight;
	private KeyBordStateListener keyBordStateListener;

	public LoginAndRegisterLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LoginAndRegisterLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The check runs later on the handler's thread, after onSizeChanged returns, and reads
		// whichever listener is set at that moment.
		uiHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (Math.abs(oldh - h) > SOFTKEYPAD_MIN_HEIGHT)
				{
					// A shrinking height means the keyboard appeared; a growing one, e.g. 1000
					// back to 1800 (oldh - h = -800), reports KEYBORAD_HIDE instead.
					if (oldh - h > 0 && keyBordStateListener != null)
					{
						keyBordStateListener.stateChange(KEYBORAD_SHOW);
					}
					if (oldh - h < 0)
					{
						Log.i("xie", "keybordheight2>>>>"+(oldh-h));
						if (keyBordStateListener != null)
						{
							keyBordStateListener.stateChange(KEYBORAD_HIDE);
						}
					}
				}
			}
		});
	}

	/**
	 * 键盘状态监听的回调方法
	 * 
	 */
	public interface KeyBordStateListener
	{
		public void stateChange(int state);
	}

	/**
	 * 设置键盘状态的监听
	 * 
	 * @param listener
	 */
	public void setKeyBordStateListener(KeyBordStateListener listener)
	{
		keyBordStateListener = listener;
	}

}
