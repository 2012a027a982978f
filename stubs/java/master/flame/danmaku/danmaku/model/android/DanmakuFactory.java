/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
