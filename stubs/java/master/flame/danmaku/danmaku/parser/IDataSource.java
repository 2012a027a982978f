/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
