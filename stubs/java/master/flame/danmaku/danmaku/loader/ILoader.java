/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    IDataSource<?> getDataSource();

    void load(String uri) throws IllegalDataException;
}
