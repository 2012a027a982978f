/*
 * Decides, from an item's id and position, whether that item may be dismissed.
 */
package com.dalvetor.weishangyi.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {


    boolean isDismissable(long itemId, int position);

}
