// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.push.f.b;

/** Another timed task that the polling task starts. */
public class g {
    private static final g INSTANCE = new g();

    public static g g() {
        return INSTANCE;
    }

    public void h() {
    }
}
