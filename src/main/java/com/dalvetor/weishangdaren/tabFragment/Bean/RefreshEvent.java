/*
 * Immutable event carrying a position and a type, both fixed in the constructor; neither value is
 * range-checked.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class RefreshEvent {
    private int position;
    private int type;

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public RefreshEvent(int aPosition, int aType) {
        this.position = aPosition;
        this.type = aType;
    }
}
