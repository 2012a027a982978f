// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.push.config;

/** Settings: I is the polling interval in ms. */
public class m {
    public static long I = 3600000L;
}
