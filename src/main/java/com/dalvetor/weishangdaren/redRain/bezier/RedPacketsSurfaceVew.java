/*
 * Runs a red-packet rain on a transparent SurfaceView. A message thread posts a fixed number of
 * timed messages to a Handler, and each message adds one falling sprite. Meanwhile a draw thread
 * drops finished sprites, clears the surface and repaints the sprite manager and the sprites about
 * every 10 ms. Touching a sprite marks it over, draws a random reward from a cached list, adds to
 * the cash or coupon totals, saves them to the default SharedPreferences, plays a win or lose
 * sound and asks the sprite manager for an explosion. startRain only starts threads that
 * surfaceCreated has already built.
 */
package com.dalvetor.weishangdaren.redRain.bezier;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.RedRainBean;
import com.dalvetor.weishangdaren.redRain.meteorshower.SpriteManager;
import com.dalvetor.weishangdaren.util.DownloadUtils;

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
 * Registers itself both as the surface callback and as its own touch listener, so the rain's
 * lifetime follows the surface and taps are handled in the same object.
 */
public class RedPacketsSurfaceVew extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private Thread mDrawThread;
    private Thread mMsgThread;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Written by the surface callbacks and by the draw thread when it cannot lock a canvas, and
     * read on every draw-loop pass, so it is volatile to keep each thread seeing the latest value.
     */
    private volatile boolean isStop;
    private SpriteManager mSpriteManager;
    /**
     * 精灵集合
     */
    private ArrayList<Sprites> mSprits;

    private int sum = 0;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * These totals grow for the life of this view and are never read back from preferences, so
     * each new view starts counting at zero.
     */
    private double value_cash = 0.0;
    private double value_coupon = 0.0;
    private int cash_num = 0;
    private int coupon_num = 0;
    /**
     * Red ids of the cash and coupon wins in tap order; serialized whole on each win.
     */
    private List<Integer> lists = new ArrayList<>();
    private ACache mCache;
    private String win_sound;
    private String lose_sound;
    private Uri winSoundUri;
    private Uri loseSoundUri;
    private int red_count;
    private int single_time;
    private int duration;
    private Random random;

    public RedPacketsSurfaceVew(Context context) {
        super(context);
        init(context);
    }

    public RedPacketsSurfaceVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedPacketsSurfaceVew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Assigned by the background loader thread in init, so it stays null for a moment after
     * construction and addSprites skips adding sprites until it is set.
     */
    private Bitmap mBitmap;
    private Bitmap mBitmap1;
    private List<RedRainBean> redRainList = new ArrayList<>();

    private void init(final Context context) {
        mContext = context;
        mCache = ACache.get(mContext);
        mSprits = new ArrayList<Sprites>();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        win_sound = preferences.getString("win_sound", "");
        lose_sound = preferences.getString("lose_sound", "");
        red_count = preferences.getInt("count", 6);
        // One second is taken off the stored duration. With the defaults of 10 and 6, duration
        // becomes 9 and single_time is 9000 / 6 = 1500 ms, so six packets span nine seconds. The
        // division is an integer division, so a count of 7 gives 1285 ms.
        duration = preferences.getInt("duration", 10) - 1;
        single_time = (duration * 1000) / red_count;
        // Sound URLs have https swapped for http before they are downloaded.
        if (!TextUtils.isEmpty(win_sound) & win_sound.contains("https")) {
            win_sound = win_sound.replace("https", "http");
        }
        if (!TextUtils.isEmpty(lose_sound) & lose_sound.contains("https")) {
            lose_sound = lose_sound.replace("https", "http");
        }
        // Loads the packet image and the sound URIs off the calling thread. The image comes from
        // the cached "red_rain_show" first, then "icon_red_rain", and otherwise from the bundled
        // drawable scaled to 200 px wide.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mCache.getAsBitmap("red_rain_show") != null) {
                    mBitmap = mCache.getAsBitmap("red_rain_show");
                } else if (mCache.getAsBitmap("icon_red_rain") != null) {
                    mBitmap = mCache.getAsBitmap("icon_red_rain");
                } else {
                    mBitmap = scaleBmp(BitmapFactory.decodeResource(context.getResources(), R.drawable.style_red), 200);
                }
                //红包音效
                if (TextUtils.isEmpty(win_sound)) {
                    loadWinSound();
                    loadLoseSound();
                } else {
                    File file = DownloadUtils.downloadVoice(win_sound);
                    File file1 = DownloadUtils.downloadVoice(lose_sound);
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

        // Placing the surface above the window and giving it a transparent format lets cleared
        // pixels show the content underneath.
        setZOrderOnTop(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The cached reward list is read only when the "isWrite" flag is true. An entry that fails
        // to parse is logged and skipped, and the rest are kept.
        boolean isSure = preferences.getBoolean("isWrite", false);
        if (isSure) {
            if (mCache.getAsJSONArray("redRainList_array") != null) {
                JSONArray jsonArray = mCache.getAsJSONArray("redRainList_array");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject obj = null;
                    try {
                        obj = jsonArray.getJSONObject(j);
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
        // The fallback is ten entries of type 3 worth "0.00". onTouch counts these as neither cash
        // nor coupon, so every tap on them plays the lose sound. This also keeps the list
        // non-empty for random.nextInt.
        if (redRainList.isEmpty()) {
            for (int i = 0; i < 10; i++) {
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

    /**
     * 加载红包抢到音效
     */
    private void loadWinSound() {
        // Builds an android.resource URI from the package name and the raw resource id, which
        // RingtoneManager can open.
        String uriPath = "android.resource://" + mContext.getPackageName() + "/" + R.raw.luckdraw;
        winSoundUri = Uri.parse(uriPath);
    }

    /**
     * 加载红包没抢到音效
     */
    private void loadLoseSound() {
        String uriPath = "android.resource://" + mContext.getPackageName() + "/" + R.raw.shake;
        loseSoundUri = Uri.parse(uriPath);
    }

    /**
     * Every measure pass records the measured size and passes it to SpriteManager.getInstance,
     * then calls init on the manager again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        mSpriteManager = SpriteManager.getInstance(mWidth, mHeight);
        mSpriteManager.init(mContext);
    }

    /**
     * Only builds the threads. They do not run until startRain, so the rain can be started later
     * than surface creation.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        isStop = false;
        mDrawThread = new Thread(new DrawThread());
        mMsgThread = new Thread(new MsgThread());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    /**
     * Joins the draw thread before clearing sprites so that no frame is still drawing on the
     * surface being destroyed. The message thread is not joined.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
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

    /**
     * Recycles the packet bitmap. addSprites checks isRecycled, so later messages add nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mSpriteManager != null) {
            mSpriteManager.stop();
        }
    }

    /**
     * 添加精灵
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
     * Does nothing before surfaceCreated because the threads are still null. A second call on the
     * same threads throws IllegalThreadStateException, as Thread.start allows one start per
     * thread.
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
     * 回收spirit
     */
    private void recycle() {
        // Runs once per frame. It first calls cleanData on the manager, then collects finished
        // sprites and removes them afterwards, so removal never shifts indices during the scan.
        mSpriteManager.cleanData();
        ArrayList<Sprites> recycleSp = new ArrayList<Sprites>();
        synchronized (mSprits) {
            for (int i = 0, siz = mSprits.size(); i < siz; i++) {
                if (mSprits.get(i).isOver)
                    recycleSp.add(mSprits.get(i));
            }
            for (int i = 0; i < recycleSp.size(); i++) {
                mSprits.remove(recycleSp.get(i));
            }
        }
    }

    /**
     * Stops and drops every sprite under the list lock, leaving an empty list for any later
     * surface.
     */
    private void stop() {
        synchronized (mSprits) {
            int size = mSprits.size();
            for (int i = 0; i < size; i++) {
                Sprites sprites = mSprits.get(i);
                sprites.stop();
            }
            mSprits.clear();
        }
    }

    /** 触摸检测 */
    private Sprites getTouchSprites(int x, int y) {
        synchronized (mSprits) {
            for (int i = 0, size = mSprits.size(); i < size; i++) {
                if (mSprits.get(i).isInner(x, y)) {
                    return mSprits.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 点中红包时随机抽取奖励，累计结果保存到偏好设置并播放音效
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Sprites sprites = getTouchSprites((int) motionEvent.getX(), (int) motionEvent.getY());
                if (sprites != null) {
                    sprites.isOver = true;
                    // Picks a uniformly random index, so duplicate entries in the list raise the
                    // odds of their reward.
                    int num = random.nextInt(redRainList.size());
                    RedRainBean redRainBean = redRainList.get(num);
                    int type = redRainBean.getType();
                    String value = redRainBean.getValue();
                    // Throws NumberFormatException if a cached value is not numeric.
                    double value_c = Double.parseDouble(value);
                    int red_id = redRainBean.getRed_id();
                    // Type 1 adds to cash and type 2 adds to coupons. Any other type records
                    // nothing and only triggers the lose sound and the explosion.
                    if (type == 1) {
                        cash_num++;
                        value_cash += value_c;
                        lists.add(red_id);
                    } else if (type == 2) {
                        coupon_num++;
                        value_coupon += value_c;
                        lists.add(red_id);
                    }
                    // Gson writes the won ids as a plain JSON array such as [5,3], and that string
                    // is what gets saved under "red_rain_list".
                    Gson gson = new Gson();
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
                    // Cash totals are saved with two decimals, so 1.5 becomes "1.50". Coupon
                    // totals are saved with one decimal, so 3 becomes "3.0".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    DecimalFormat df1 = new DecimalFormat("######0.0");
                    String format = df.format(value_cash);
                    String format1 = df1.format(value_coupon);
                    editor.putInt("cash_num", cash_num);
                    editor.putString("value_cash", format);
                    editor.putInt("coupon_num", coupon_num);
                    editor.putString("value_coupon", format1);
                    editor.putString("red_rain_list", s);
                    // commit writes synchronously on the touch thread before the sound starts.
                    editor.commit();
                    // Each sound plays on its own new thread, so the Ringtone lookup stays off the
                    // touch thread.
                    if (type == 1 || type == 2) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                playSound();
                            }
                        }.start();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                playSound2();
                            }
                        }.start();
                    }
                    // The explosion is drawn at the raw touch point and receives the reward type.
                    mSpriteManager.addBoom((int) motionEvent.getX(), (int) motionEvent.getY(), type);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private class DrawThread implements Runnable {
        @Override
        public void run() {
            // Each pass removes finished sprites, clears the canvas, draws the manager first and
            // the sprites on top, posts the frame and then sleeps.
            while (!isStop) {
                recycle();
                synchronized (mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // A null canvas means the surface cannot be drawn on. The loop then ends
                    // itself by setting isStop.
                    if (canvas == null) {
                        isStop = true;
                        return;
                    }
                    canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                    mSpriteManager.draw(canvas);
                    synchronized (mSprits) {
                        for (int i = 0, size = mSprits.size(); i < size; i++)
                            mSprits.get(i).draw(canvas, mPaint);
                    }
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                try {
                    // The 10 ms sleep comes on top of the drawing time, so the frame period is at
                    // least 10 ms.
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加精灵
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
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * constructed the view. addSprites runs there rather than on the message thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    addSprites();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Plays whichever win URI the loader thread has set.
     */
    public void playSound() {
        Ringtone r = RingtoneManager.getRingtone(mContext, winSoundUri);
        r.play();
    }

    /**
     * Falls back to the bundled lose sound if the loader thread has not yet set a URI.
     */
    public void playSound2() {
        if (loseSoundUri == null) {
            loadLoseSound();
        }
        Ringtone r = RingtoneManager.getRingtone(mContext, loseSoundUri);
        r.play();
    }

    /**
     * 缩略图（按等比例缩放到指定宽度）
     *
     * @param srcBmp
     * @param targetWidth
     * @return
     */
    private Bitmap scaleBmp(Bitmap srcBmp, int targetWidth) {
        int targetHeight = srcBmp.getHeight() * targetWidth / srcBmp.getWidth();
        Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, targetWidth, targetHeight, false);
        if (newBmp != srcBmp) {
            srcBmp.recycle();
        }
        return newBmp;
    }
}
