/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = Collections.synchronizedList(new ArrayList<BaseDanmaku>());

    public boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    public boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public List<BaseDanmaku> items() {
        return new ArrayList<>(items);
    }
}
