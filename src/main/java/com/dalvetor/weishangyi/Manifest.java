/*
 * Permission name constants: one app-specific name and the platform flashlight permission.
 */
package com.dalvetor.weishangyi;

public final class Manifest { 
    public static final class permission {
        public static final String weishangyi="getui.permission.GetuiService.com.dalvetor.weishangyi";
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
