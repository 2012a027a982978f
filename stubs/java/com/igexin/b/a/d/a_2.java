// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.b.a.d;

/** A task the SDK's task runner runs. */
public abstract class a_2 {
}
