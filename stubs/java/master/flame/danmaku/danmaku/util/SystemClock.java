/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.util;

public class SystemClock {
    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }

    public static void sleep(long ms) {
        android.os.SystemClock.sleep(ms);
    }
}
