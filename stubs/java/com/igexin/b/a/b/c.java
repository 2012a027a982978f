// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.b.a.b;

/** The SDK's task runner: this stand-in runs nothing. */
public class c {
    private static final c INSTANCE = new c();

    public static c b() {
        return INSTANCE;
    }

    public boolean a(Object task, boolean runNow, boolean repeat) {
        return true;
    }
}
