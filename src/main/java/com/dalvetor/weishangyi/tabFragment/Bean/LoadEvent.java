/*
 * Immutable event object that carries a single operation string, set once through the constructor.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class LoadEvent {

    public LoadEvent(String aOperation) {
        operation = aOperation;
    }

    private String operation;

    public String getOperation() {
        return operation;
    }
}
