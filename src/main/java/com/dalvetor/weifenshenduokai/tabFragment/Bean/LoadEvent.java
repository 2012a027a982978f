/*
 * Carries one operation string, set only by the constructor and never changed.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class LoadEvent {
    private String operation;

    public String getOperation() {
        return operation;
    }

    public LoadEvent(String aOperation) {
        this.operation = aOperation;
    }
}
