/*
 * A touch listener that can also report whether a swipe is under way.
 */
package com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener{

    public boolean isSwiping();

}
