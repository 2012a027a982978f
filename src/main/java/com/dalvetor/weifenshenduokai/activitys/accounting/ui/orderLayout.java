/*
 * RelativeLayout that infers soft keyboard visibility from changes in its own height and reports
 * them to one listener. Each size change posts a check through a Handler. A drop in height of more
 * than 200 pixels is reported as KEYBORAD_SHOW, and a rise of more than 200 as KEYBORAD_HIDE.
 * Smaller changes are ignored. The listener is set with setKeyBordStateListener; while it is null,
 * nothing is reported.
 */
package com.dalvetor.weifenshenduokai.activitys.accounting.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 订单显示布局，监听键盘的显示和隐藏
 */

public class orderLayout extends RelativeLayout {  
    /**
     * Height change, in pixels, that must be exceeded before a resize counts as the keyboard
     * opening or closing.
     */
    private static final int SOFTKEYPAD_MIN_HEIGHT = 200;  
    /**
     * Created with the Looper of the thread that builds the view, so the posted checks run on that
     * thread.
     */
    private Handler uiHandler = new Handler();  
    private KeyBordStateListener keyBordStateListener;  
    private int keyBordHeight;  
    private Context mcontext;
    public static final int KEYBORAD_SHOW = 1;  
    public static final int KEYBORAD_HIDE = 0;  
  
    public orderLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.mcontext = context;

    }  

    public orderLayout(Context context) {  
        super(context);
        this.mcontext = context;  
    }  
  
    /** 
     * post a runnable to check whether need to check the keyboard height 
     */  
    @Override  
    protected void onSizeChanged(int w, int h, final int oldw, final int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);  
  
        // Posting runs the check after the current layout pass, using the oldh and h values
        // captured at this call.
        uiHandler.post(new Runnable() {  
            @Override  
            public void run() {  
                // Example: oldh 1800 and h 1000 give 800, which is above the threshold and
                // positive, so SHOW is sent. On the first layout oldh is 0, so any new height over
                // 200 sends HIDE.
                if (Math.abs(oldh - h) > SOFTKEYPAD_MIN_HEIGHT) {  
                	if (oldh - h > 0 && keyBordStateListener != null) {
                		keyBordStateListener.stateChange(KEYBORAD_SHOW);
                	}
                	
                	if(oldh-h < 0){
                		Log.i("xie", "keybordheight2>>>>"+(oldh - h));
                		if (keyBordStateListener != null) {  
                			keyBordStateListener.stateChange(KEYBORAD_HIDE);  
                		}   
                	}


                }  
            }  
        });  
    }  
  
    /** 
     * set keyboard state listener 
     *  
     * @param keyBordStateListener 
     *            key-board state listener 
     */  
    public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener) {  
        this.keyBordStateListener = keyBordStateListener;  
    }  
      
    /** 
     * Keyboard state listener 
     */  
    public interface KeyBordStateListener {  
        /** 
         * the keybord state callback 
         *  
         * @param state 
         * KEYBORAD_HIDE = 0; 
         * KEYBORAD_SHOW = 1; 
         */  
        void stateChange(int state);  
    }  
}
