/*
 * Holds one operation string, set at construction and read through getOperation.
 */
package com.dalvetor.weishangdaren.video.play;

public class PlayEvent {
    private String operation;

    public String getOperation() {
        return operation;
    }

    public PlayEvent(String aOperation) {

        operation = aOperation;
    }
}
