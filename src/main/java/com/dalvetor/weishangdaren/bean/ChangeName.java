/*
 * Read-only result holding a status code and a name; the fields have getters only.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 修改昵称
 */
public class ChangeName {

    private int status;
    private String name;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

}
