// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.b.a.c;

/** The SDK's log. */
public class a_2 {
    public static void b(String msg) {
        System.out.println(msg);
    }
}
