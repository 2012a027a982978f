// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.push.core;

/** The SDK's state flags. */
public class g {
    public static boolean h;
    public static boolean i;
    public static boolean j;
    public static boolean l;
    public static long C;
}
