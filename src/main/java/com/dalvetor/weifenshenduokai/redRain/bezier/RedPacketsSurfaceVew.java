/*
 * A transparent SurfaceView runs a tap-to-catch rain of falling Sprites. A background thread loads
 * the sprite bitmap and the win and lose sound URIs, and the prize pool is read from the cache.
 * surfaceCreated builds two threads, and startRain must then start them. MsgThread posts red_count
 * spawn messages to mHandler, which adds a sprite on the thread that created the view. DrawThread
 * clears and redraws the explosions and all live sprites about every 10 ms. A tap marks the hit
 * sprite as over, draws a random prize from redRainList, saves running totals to
 * SharedPreferences, plays a sound on its own thread and adds an explosion through SpriteManager.
 */
package com.dalvetor.weifenshenduokai.redRain.bezier;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.RedRainBean;
import com.dalvetor.weifenshenduokai.redRain.meteorshower.SpriteManager;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sprite state in mSprits is shared by the UI thread (spawning and hit tests) and the draw thread,
 * so every access to it is wrapped in synchronized (mSprits).
 */
public class RedPacketsSurfaceVew extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener {
    private Context mContext;
    private Bitmap mBitmap;
    private Bitmap mBitmap1;
    private Paint mPaint;
    private SpriteManager mSpriteManager;      //爆炸

    private int mWidth;
    private int mHeight;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Volatile because the UI thread sets it in surface callbacks while DrawThread polls it on
     * every frame.
     */
    private volatile boolean isStop;
    private Thread mDrawThread;
    private Thread mMsgThread;
    /**
     * Prize pool for taps; init always leaves it non-empty, so random.nextInt in onTouch gets a
     * positive bound.
     */
    private List<RedRainBean> redRainList = new ArrayList<RedRainBean>();
    private ArrayList<Sprites> mSprits = new ArrayList<Sprites>();
    private int sum = 0;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Random random;
    /**
     * Running totals for this view instance; each successful tap rewrites them to preferences.
     */
    private double value_cash = 0.00;
    private double value_coupon = 0.00;
    private int cash_num = 0;
    private int coupon_num = 0;
    /**
     * red_id of every type 1 or type 2 prize won, in tap order.
     */
    private List<Integer> lists = new ArrayList<>();
    private Uri winSoundUri;
    private Uri loseSoundUri;
    private String win_sound;
    private String lose_sound;
    private ACache mCache;
    private int red_count;
    private int single_time;
    private int duration;


    public RedPacketsSurfaceVew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RedPacketsSurfaceVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedPacketsSurfaceVew(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        this.mContext = context;
        mCache = ACache.get(mContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        //下载音频
        win_sound = preferences.getString("win_sound", "");
        lose_sound = preferences.getString("lose_sound", "");

        red_count = preferences.getInt("count", 6);
        // One second is taken off the configured duration, so the default 10 gives 9.
        duration = preferences.getInt("duration", 10) - 1;
        // Spawn interval in ms, which needs red_count above zero because it divides here. With the
        // defaults, 9 * 1000 / 6 = 1500 ms between sprites.
        single_time = (duration * 1000) / red_count;


        // String.replace rewrites every "https" in the URL to "http" before it is passed to the
        // downloader.
        if (!TextUtils.isEmpty(win_sound) & win_sound.contains("https")) {
            win_sound = win_sound.replace("https", "http");
        }

        if (!TextUtils.isEmpty(lose_sound) & lose_sound.contains("https")) {
            lose_sound = lose_sound.replace("https", "http");
        }

        // Runs off the constructor thread. Until it finishes, mBitmap is null and addSprites
        // spawns nothing, and the sound URIs may also still be null.
        new Thread() {
            @Override
            public void run() {
                super.run();
                //优先用显示图片醒目图片其次用icon_red_rain，再者用本身的。
                if (mCache.getAsBitmap("red_rain_show") != null) {
                    mBitmap = mCache.getAsBitmap("red_rain_show");
                } else if (mCache.getAsBitmap("icon_red_rain") != null) {
                    mBitmap = mCache.getAsBitmap("icon_red_rain");
                } else {
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.style_red);
                    mBitmap = scaleBmp(bm, 200);
                }

                // When no win sound URL is stored, both bundled sounds are used, even if a lose
                // sound URL exists.
                if (TextUtils.isEmpty(win_sound)) {
                    loadWinSound();
                    loadLoseSound();
                } else {
                    File file = DownloadUtils.downloadVoice(win_sound);
                    File file1 = DownloadUtils.downloadVoice(lose_sound);

                    // Each download falls back to its bundled sound on its own, so a remote win
                    // sound can pair with the bundled lose sound.
                    if (file == null || !file.exists()) {
                        loadWinSound();
                    } else {
                        winSoundUri = Uri.fromFile(file);
                    }
                    if (file1 == null || !file1.exists()) {
                        loadLoseSound();
                    } else {
                        loseSoundUri = Uri.fromFile(file1);
                    }
                }
            }
        }.start();


        // Putting the surface on top with a transparent format lets pixels cleared in DrawThread
        // show the window content underneath.
        setZOrderOnTop(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        //读取本地红包列表
        boolean isWrite = preferences.getBoolean("isWrite", false);
        // The cached list is read only when the isWrite flag is set. A malformed entry is skipped
        // by the catch, and the remaining entries are still read.
        if (isWrite) {
            if (mCache.getAsJSONArray("redRainList_array") != null) {
                JSONArray jsonArray = mCache.getAsJSONArray("redRainList_array");
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        RedRainBean redRainBean = new RedRainBean();
                        redRainBean.setRed_id(obj.getInt("red_id"));
                        redRainBean.setType(obj.getInt("type"));
                        redRainBean.setValue(obj.getString("value"));
                        redRainList.add(redRainBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With no usable cached prizes, ten identical type 3 entries worth 0.00 are added. Every
        // tap then counts nothing and plays the lose sound.
        if (redRainList.isEmpty()) {
            for (int m = 0; m < 10; m++) {
                RedRainBean redRainBean = new RedRainBean();
                redRainBean.setRed_id(7);
                redRainBean.setType(3);
                redRainBean.setValue("0.00");
                redRainList.add(redRainBean);
            }
        }

        setOnTouchListener(this);
        random = new Random();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size bounds sprite motion and sizes the explosion manager. SpriteManager is
        // fetched and re-initialised on every measure pass.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        //初始化爆炸
        mSpriteManager = SpriteManager.getInstance(mWidth, mHeight);
        mSpriteManager.init(mContext);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Threads are only created here. startRain must follow, and since a Thread starts once, a
        // recreated surface needs a fresh startRain call.
        isStop = false;
        mDrawThread = new Thread(new DrawThread());
        mMsgThread = new Thread(new MsgThread());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting the flag and then joining lets DrawThread finish its current frame before the
        // surface is released and the sprites are cleared.
        isStop = true;
        if (mDrawThread != null && mDrawThread.isAlive()) {
            try {
                mDrawThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // addSprites checks isRecycled, so no spawn uses this bitmap once it is freed.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mSpriteManager != null) {
            mSpriteManager.stop();     //停止爆炸
        }
    }

    /**
     * Called from mHandler, so each spawn happens on the thread that created the view.
     */
    private void addSprites() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            Sprites sprites = new Sprites(mBitmap, mWidth, mHeight);
            synchronized (mSprits) {
                mSprits.add(sprites);
            }
        }
    }

    /**
     * Does nothing unless surfaceCreated has already built the threads.
     */
    public void startRain() {
        if (mDrawThread != null) {
            mDrawThread.start();
        }
        if (mMsgThread != null) {
            mMsgThread.start();
        }
    }


    /**
     * Matches are collected first and removed afterwards, so removal never shifts indices during
     * the scan. The explosion manager also cleans its own data on every frame.
     */
    private void recycle() {   //回收的是点击或者终点的
        mSpriteManager.cleanData();
        ArrayList<Sprites> recycleSp = new ArrayList<Sprites>();
        synchronized (mSprits) {
            for (int i = 0, siz = mSprits.size(); i < siz; i++) {
                if (mSprits.get(i).isOver) {
                    recycleSp.add(mSprits.get(i));
                }
            }
            for (int i = 0; i < recycleSp.size(); i++) {
                mSprits.remove(recycleSp.get(i));
            }
        }
    }

    private void stop() {
        synchronized (mSprits) {
            for (int i = 0, size = mSprits.size(); i < size; i++) {
                Sprites sprites = mSprits.get(i);
                sprites.stop();
            }
            mSprits.clear();
        }
    }

    /**
     * Returns the first sprite in spawn order whose area contains the point, or null when none
     * does.
     */
    private Sprites getTouchSprites(int x, int y) {
        synchronized (mSprits) {
            for (int i = 0, size = mSprits.size(); i < size; i++) {
                if (mSprits.get(i).isInner(x, y)) {
                    Sprites sprites = mSprits.get(i);

                    return sprites;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is handled, and returning true consumes the whole gesture.
                Sprites sprites = getTouchSprites((int) motionEvent.getX(), (int) motionEvent.getY());
                if (sprites != null) {
                    // The sprite is not removed here. DrawThread's next recycle pass drops it.
                    sprites.isOver = true;
                    int num = random.nextInt(redRainList.size());
                    RedRainBean redRainBean = redRainList.get(num);
                    final int type = redRainBean.getType();
                    String value = redRainBean.getValue();
                    final double value_c = Double.parseDouble(value);
                    int red_id = redRainBean.getRed_id();

                    // Only types 1 and 2 update counts, totals and the id list. Any other type
                    // changes nothing saved except a rewrite of the same values.
                    if (type == 1) {
                        cash_num += 1;
                        value_cash += value_c;
                        lists.add(red_id);
                    } else if (type == 2) {
                        coupon_num += 1;
                        value_coupon += value_c;
                        lists.add(red_id);
                    }

                    Gson gson = new Gson();
                    // Gson writes the id list as a plain JSON array such as [3,5], which is the
                    // value stored under red_rain_list.
                    String s = gson.toJson(lists);

                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < lists.size(); i++) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put(i + "", lists.get(i));
                            jsonArray.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both patterns keep at least one integer digit. Cash gets two decimals, so
                    // 0.25 + 0.25 gives "0.50". Coupons get one decimal, so 3 gives "3.0".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    DecimalFormat df1 = new DecimalFormat("######0.0");

                    String format = df.format(value_cash);
                    String format1 = df1.format(value_coupon);

                    editor.putInt("cash_num", cash_num);
                    editor.putString("value_cash", format);
                    editor.putInt("coupon_num", coupon_num);
                    editor.putString("value_coupon", format1);
                    editor.putString("red_rain_list", s);
                    // commit writes synchronously on the touch thread, so the totals are on disk
                    // before the tap returns.
                    editor.commit();

                    // Types 1 and 2 play the win sound and any other type plays the lose sound,
                    // each on a new thread. Every branch adds an explosion at the tap point,
                    // tagged with the prize type.
                    if (type == 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                playSound();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) motionEvent.getX(),
                                (int) motionEvent.getY(), type);
                    } else if (type == 2) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                playSound();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) motionEvent.getX(),
                                (int) motionEvent.getY(), type);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                playSound2();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) motionEvent.getX(),
                                (int) motionEvent.getY(), type);
                    }


                }
                break;
        }
        return true;
    }



    public void playSound() {
        Ringtone r = RingtoneManager.getRingtone(mContext, winSoundUri);
        r.play();
    }

    /**
     * Falls back to the bundled lose sound if the background loader has not set a URI yet.
     */
    public void playSound2() {
        if (loseSoundUri == null) {
            loadLoseSound();
        }
        Ringtone r = RingtoneManager.getRingtone(mContext, loseSoundUri);
        r.play();
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view, so message 111 runs
     * addSprites there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                addSprites();
            }
        }
    };

    /**
     * Sends exactly red_count spawn messages, with the first one after a full interval. With the
     * defaults, that is six sprites at 1.5 s, 3 s and so on up to 9 s. The loop does not check
     * isStop.
     */
    class MsgThread implements Runnable {

        @Override
        public void run() {
            for (int i = 0; i < red_count; i++) {
                try {
                    Thread.sleep(single_time);
                    Message msg = Message.obtain();
                    msg.what = 111;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each frame removes finished sprites, then draws the explosions first and the sprites over
     * them.
     */
    private class DrawThread implements Runnable {
        @Override
        public void run() {
            while (!isStop) {
                recycle();
                // Locking on the holder keeps frame drawing from overlapping any other code that
                // synchronizes on it.
                synchronized (mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // lockCanvas gives null once the surface is gone, and this ends the loop for
                    // good.
                    if (canvas == null) {
                        isStop = true;
                        return;
                    }
                    // CLEAR wipes the previous frame to full transparency rather than painting a
                    // colour.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mSpriteManager.draw(canvas);
                    synchronized (mSprits) {
                        for (int i = 0, size = mSprits.size(); i < size; i++) {
                            mSprits.get(i).draw(canvas, mPaint);
                        }
                    }
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                try {
                    // The frame pace is about 10 ms plus the drawing time.
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 缩放Bitmap
     */
    private Bitmap scaleBmp(Bitmap srcBmp, int targetWidth) {
        // The height keeps the aspect ratio, and multiplying before dividing limits integer
        // truncation. A 400 x 600 source scaled to width 200 gives 600 * 200 / 400 = 300.
        int height = srcBmp.getHeight() * targetWidth / srcBmp.getWidth();
        Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, targetWidth, height, false);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (newBmp != srcBmp) {
            srcBmp.recycle();
        }
        return newBmp;
    }


    private void loadWinSound() {
        // Builds an android.resource URI for the packaged raw sound, which RingtoneManager can
        // play.
        String uri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.sound_red_win;
        winSoundUri = Uri.parse(uri);
    }

    private void loadLoseSound() {
        String uri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.sound_red_lose;
        loseSoundUri = Uri.parse(uri);
    }
}
