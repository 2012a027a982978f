/*
 * Holds a type and a position, set only by the constructor.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class RefreshEvent {
    private int type;
    private int position;

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The parameters come position first, then type, which is the reverse of the field order.
     */
    public RefreshEvent(int aPosition, int aType) {
        this.position = aPosition;
        this.type = aType;
    }
}
