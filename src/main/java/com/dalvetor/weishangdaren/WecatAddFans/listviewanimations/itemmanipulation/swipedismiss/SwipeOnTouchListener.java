/*
 * Touch listener contract that also reports whether a swipe is in progress.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

public interface SwipeOnTouchListener extends View.OnTouchListener {

    boolean isSwiping();

}
