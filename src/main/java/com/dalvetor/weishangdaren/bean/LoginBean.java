/*
 * Holds only the login result's int status, which reads 0 until filled.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 登录结果
 */
public class LoginBean {

    private int status;

    public int getStatus() {
        return status;
    }

}
