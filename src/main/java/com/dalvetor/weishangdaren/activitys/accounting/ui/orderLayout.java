/*
 * A RelativeLayout that infers the soft keyboard's state from changes in its own height and
 * reports it to one registered listener. After each size change it posts a check through a Handler
 * that compares the old and new heights. A drop of more than 200 pixels is reported as
 * KEYBORAD_SHOW, and a rise of more than 200 as KEYBORAD_HIDE.
 */
package com.dalvetor.weishangdaren.activitys.accounting.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class orderLayout extends RelativeLayout{

    public static final int KEYBORAD_HIDE = 0;
    public static final int KEYBORAD_SHOW = 1;

    /**
     * Pixels of height change that must be exceeded before anything is reported: 1800 to 1000
     * (800) reports shown, while 1800 to 1700 (100) reports nothing.
     */
    private static final int SOFTKEYPAD_MIN_HEIGHT = 200 ;//最小偏移量

    private Handler uiHandler=new Handler();

    private KeyBordStateListener keyBordStateListener;

    private Context mcontext;
    private int keyBordHeight;

    public orderLayout(Context context) {
        super(context);
        mcontext=context;
    }

    public orderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext=context;
    }
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        uiHandler.post(new Runnable() {  // 高度变化超过最小偏移量时通知键盘状态
                           @Override
                           public void run() {
                               // On the first layout oldh is 0, so a view growing to, say, 1800
                               // gives -1800 and reports KEYBORAD_HIDE.
                               int dist =oldh - h ;

                               if(Math.abs(dist) > SOFTKEYPAD_MIN_HEIGHT){

                                   if (oldh - h > 0 && keyBordStateListener != null) {
                                       keyBordStateListener.stateChange(KEYBORAD_SHOW);
                                   }
                                   if(oldh - h < 0){
                                       Log.i("xie", "keybordheight2>>>>" + (oldh - h));
                                       if (keyBordStateListener != null) {
                                           keyBordStateListener.stateChange(KEYBORAD_HIDE);
                                       }

                                   }
                               }
                           }});

    }




    /**
     * 软键盘接口
     */
    public interface KeyBordStateListener{
        public void stateChange(int state);
    }


    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener) {
        this.keyBordStateListener = keyBordStateListener;
    }
}
