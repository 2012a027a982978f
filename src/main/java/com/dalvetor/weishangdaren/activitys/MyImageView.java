/*
 * ImageView that treats a touch lifted within 200 ms of going down as a click and reports it to
 * the registered MyClickListener. setupView switches the view to fit-centre scaling and lets its
 * bounds follow the image's aspect ratio.
 */
package com.dalvetor.weishangdaren.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 分享页上的图片：setupView后按图片比例铺满，短按（200毫秒内抬起）时通知MyClickListener
 */
public class MyImageView extends ImageView {

    private long downTime;
    private MyClickListener myClickListener;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MyClickListener {
        void OnMyClickLinstener();
    }

    public void setMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public void setupView() {
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only elapsed time is checked, not movement. For example, down at 1000 ms and up
                // at 1150 ms fires the listener, while up at 1250 ms does not.
                if (System.currentTimeMillis() - downTime <= 200 && myClickListener != null) {
                    myClickListener.OnMyClickLinstener();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view and bypasses
        // standard click handling.
        return true;
    }
}
