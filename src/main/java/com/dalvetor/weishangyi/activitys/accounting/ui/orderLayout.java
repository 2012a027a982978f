/*
 * Detects the soft keyboard opening or closing from changes in this layout's height and reports it
 * to one registered listener. Each size change is checked in a Runnable posted to the UI thread: a
 * shrink of more than 200 pixels reports KEYBORAD_SHOW, and a growth of more than 200 pixels
 * reports KEYBORAD_HIDE.
 */
package com.dalvetor.weishangyi.activitys.accounting.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class orderLayout extends RelativeLayout {

	private Context mcontext;
private KeyBordStateListener keyBordStateListener;
	public final static int KEYBORAD_SHOW=1;
	public final static int KEYBORAD_HIDE=0;
	/**
	 * Height changes of 200 px or less are ignored, so small layout adjustments fire no callback.
	 */
	private static final int SOFTKEYPAD_MIN_HEIGHT = 200; 
	public orderLayout(Context context) {
		super(context);
		mcontext = context;
	}

	public orderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}
	private Handler uiHandler = new Handler(); 
	private int keyBordHeight;
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Example: oldh 1800 and h 1000 give 800, which is over 200 with oldh - h
				// positive, so SHOW. On the first layout oldh is 0, so a tall view reports HIDE.
				keyBordHeight=Math.abs(oldh-h);
				if (keyBordHeight>SOFTKEYPAD_MIN_HEIGHT) {
					
					if ((oldh - h)>0 && keyBordStateListener!=null) {
						keyBordStateListener.stateChange(KEYBORAD_SHOW);
					}
					if((oldh - h)<0){
						Log.i("xie", "keybordheight2>>>>"+(oldh - h));
						if (keyBordStateListener!=null) {
							
						keyBordStateListener.stateChange(KEYBORAD_HIDE);
						}
					}
				}
				
			}
		});
	}
	/**
	 * Only one listener is kept. Setting another replaces it, and null stops callbacks.
	 */
	public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener){
		this.keyBordStateListener=keyBordStateListener;
	}
	/**
	 * 键盘打开关闭监听	
	 */
	public interface KeyBordStateListener{
		/**
		 * 
		 * @param state KEYBORAD_SHOW：键盘打开，KEYBORAD_HIDE：键盘关闭
		 */
		public void stateChange(int state);
	}
}
