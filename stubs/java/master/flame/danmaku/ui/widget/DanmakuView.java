/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: plain holders that let the code run; nothing is drawn. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Keeps the danmakus it is given (from the parser and added live) and the play state; draws nothing. */
public class DanmakuView extends View {
    private DrawHandler.Callback mCallback;
    private final List<BaseDanmaku> mDanmakus = new ArrayList<>();
    private boolean mPrepared;
    private boolean mPaused = true;
    private boolean mShown = true;
    private long mCurrentTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void showFPS(boolean show) {
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        parser.setConfig(config);
        Danmakus parsed = parser.getDanmakus();
        if (parsed != null) {
            mDanmakus.addAll(parsed.items());
        }
        mPrepared = true;
        // Parsing runs at once on the caller's thread and prepared() is posted afterwards, whereas
        // DanmakuFlameMaster prepares on its own drawing thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void start() {
        mPaused = false;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void show() {
        mShown = true;
    }

    public void hide() {
        mShown = false;
    }

    @Override
    public boolean isShown() {
        // Only the show()/hide() flag counts here, whereas DanmakuFlameMaster also requires the
        // view itself to be shown.
        return mShown;
    }

    public long getCurrentTime() {
        // This time changes only through seekTo, whereas DanmakuFlameMaster's time advances during
        // play.
        return mCurrentTime;
    }

    public void seekTo(Long ms) {
        mCurrentTime = ms;
    }

    public void addDanmaku(BaseDanmaku item) {
        mDanmakus.add(item);
        if (mCallback != null) {
            // danmakuShown fires as soon as a danmaku is added, whereas DanmakuFlameMaster fires
            // it when the danmaku is drawn.
            mCallback.danmakuShown(item);
        }
    }

    /** The danmakus now held (parsed and added). */
    public List<BaseDanmaku> getDanmakus() {
        return new ArrayList<>(mDanmakus);
    }

    public void stop() {
        mPaused = true;
    }

    public void release() {
        mPrepared = false;
        mPaused = true;
        mDanmakus.clear();
    }
}
