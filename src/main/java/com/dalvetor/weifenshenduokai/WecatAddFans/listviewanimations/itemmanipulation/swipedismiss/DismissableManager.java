/*
 * Decides, from an item id and a position, whether that item may be dismissed.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {

	boolean isDismissable(long itemId, int position);

}
