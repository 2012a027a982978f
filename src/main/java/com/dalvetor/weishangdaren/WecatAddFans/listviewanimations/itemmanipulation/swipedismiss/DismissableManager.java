/*
 * Query deciding whether an item, identified by id and position, is dismissable.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.itemmanipulation.swipedismiss;

public interface DismissableManager {
    boolean isDismissable(long itemId, int position);
}
