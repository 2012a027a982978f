/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_DEFAULT = -1;
    int DANMAKU_STYLE_NONE = 0;
    int DANMAKU_STYLE_SHADOW = 1;
    int DANMAKU_STYLE_STROKEN = 2;
    int DANMAKU_STYLE_PROJECTION = 3;

    float getDensity();

    int getWidth();

    int getHeight();
}
