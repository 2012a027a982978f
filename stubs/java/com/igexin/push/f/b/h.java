// Stand-in for internals of the getui push SDK (com.igexin, not served by any registry), which the decompiled
// classes in src/main/java/com/igexin/push/f build on; the names are those the decompiled code uses.
package com.igexin.push.f.b;

import java.util.concurrent.TimeUnit;

/** A timed task: a() runs when it is due, b() is its id. */
public abstract class h {
    protected boolean o;
    private long delayMillis;

    public h(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void a(long delay, TimeUnit unit) {
        delayMillis = unit.toMillis(delay);
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    protected abstract void a();

    public abstract int b();
}
