/*
 * Holds an int versioncode, which reads 0 until filled, and a String app_version.
 */
package com.dalvetor.weishangdaren.bean;

/**
 * 版本更新
 */
public class updateBean {

    private int versioncode;
    private String app_version;

    public int getVersioncode() {
        return versioncode;
    }

    public String getApp_version() {
        return app_version;
    }

}
