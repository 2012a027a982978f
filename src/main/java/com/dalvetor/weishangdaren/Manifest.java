/*
 * Holds permission name strings: the platform flashlight permission and one custom permission
 * string.
 */
package com.dalvetor.weishangdaren;

public final class Manifest {

    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
        public static final String weishangdaren = "getui.permission.GetuiService.com.dalvetor.weishangdaren";
    }
}
