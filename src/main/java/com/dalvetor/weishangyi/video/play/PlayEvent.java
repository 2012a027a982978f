/*
 * Carries one operation string, given to the constructor and only read afterwards.
 */
package com.dalvetor.weishangyi.video.play;

public class PlayEvent {
    private String operation;

    public String getOperation() {
        return operation;
    }

    public PlayEvent(String aOperation) {
        this.operation = aOperation;
    }
}
