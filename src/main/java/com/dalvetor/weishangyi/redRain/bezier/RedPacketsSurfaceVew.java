/*
 * Runs a timed red-packet rain game on a transparent surface layered above the window. init reads
 * settings, the packet bitmap, the win and lose sound URIs and a pool of prize records.
 * surfaceCreated builds a draw thread and a timer thread, but neither runs until startRain is
 * called. The timer thread posts messages whose handler adds falling Sprites. The draw thread
 * drops finished sprites and repaints about every 10 ms, while a touch on a packet picks a random
 * prize, adds it to totals saved in shared preferences, and plays a sound with a burst effect.
 */
package com.dalvetor.weishangyi.redRain.bezier;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.RedRainBean;
import com.dalvetor.weishangyi.redRain.meteorshower.SpriteManager;
import com.dalvetor.weishangyi.util.DownloadUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsSurfaceVew extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Volatile so the draw thread's loop sees the flag set from the surface callbacks.
     */
    private volatile boolean isStop;
    private int mWidth;
    private int mHeight;
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;
    private Bitmap mBitmap, mBitmap1;
    private Paint mPaint;
    private SpriteManager mSpriteManager;
    private Thread mDrawThread, mMsgThread;
    /**
     * Packets currently falling. Every access synchronizes on this list, because the draw thread,
     * the handler and the touch code all read or change it.
     */
    private ArrayList<Sprites> mSprits;
    private String win_sound, lose_sound;
    private ACache mCache;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private List<RedRainBean> redRainList = new ArrayList<>();
    private Random random;
    private int sum = 0;
    /**
     * Running totals for this session, rewritten to preferences after each hit.
     */
    private double value_cash = 0.00,value_coupon = 0.0;
    private int cash_num = 0,coupon_num = 0;
    /**
     * red_id of each cash or coupon prize won, in order, saved as a JSON array under
     * "red_rain_list".
     */
    private List<Integer> lists = new ArrayList<Integer>();
    private Uri winSoundUri, loseSoundUri;
    /**
     * red_count is how many packets fall, and single_time is the pause in milliseconds before each
     * one.
     */
    private int red_count,duration,single_time;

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

    private void init(final Context context) {
        mSprits = new ArrayList<>();
        mContext = context;
        mCache = ACache.get(mContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        win_sound = preferences.getString("win_sound", "");
        lose_sound = preferences.getString("lose_sound", "");
        red_count = preferences.getInt("count",6);
        duration = preferences.getInt("duration",10);
        duration--;
        // With the defaults, count 6 and duration 10, duration becomes 9 and single_time = 1000 *
        // 9 / 6 = 1500. That gives one packet every 1.5 s, the sixth at 9 s. Multiplying before
        // dividing keeps millisecond precision in integer math.
        single_time = 1000 * duration / red_count;

        // Image decoding and sound downloads run on a separate thread. mBitmap and the sound URIs
        // stay null until it finishes, and addSprites adds nothing while mBitmap is null.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Prefers the cached image "red_rain_show", then "icon_red_rain", and otherwise
                // the bundled drawable scaled to 200 pixels wide.
                if (mCache.getAsBitmap("red_rain_show") != null) {
                    mBitmap = mCache.getAsBitmap("red_rain_show");
                } else if (mCache.getAsBitmap("icon_red_rain") != null) {
                    mBitmap = mCache.getAsBitmap("icon_red_rain");
                } else {
                    mBitmap = scaleBmp(BitmapFactory.decodeResource(context.getResources(), R.drawable.style_red), 200);
                }

                //只有自定义声音时,才请求网络
                if (TextUtils.isEmpty(win_sound)) {
                    loadWinSound();
                    loadLoseSound();
                } else {
                    // Both downloads are tried when a custom win sound is set. Each sound falls
                    // back to its bundled resource on its own if its file is missing.
                    File winFile = DownloadUtils.downloadVoice(win_sound);
                    File loseFile = DownloadUtils.downloadVoice(lose_sound);
                    if (winFile == null || !winFile.exists()) {
                        loadWinSound();
                    } else {
                        winSoundUri = Uri.fromFile(winFile);
                    }
                    if (loseFile == null || !loseFile.exists()) {
                        loadLoseSound();
                    } else {
                        loseSoundUri = Uri.fromFile(loseFile);
                    }

                }
            }
        }.start();

        // Drawing on top with a transparent pixel format lets only the packets show over the
        // content below.
        setZOrderOnTop(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The prize pool comes from the cached JSON array only when the "isWrite" flag is set. An
        // entry missing a field is skipped by the catch, and the rest are still read.
        if (preferences.getBoolean("isWrite",false)){
            if (mCache.getAsJSONArray("redRainList_array") != null){
                JSONArray jsonArray = mCache.getAsJSONArray("redRainList_array");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject obj = null;
                    try {
                        obj = jsonArray.getJSONObject(i);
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
        // Falls back to ten identical type 3 records valued "0.00". This keeps the random pick in
        // onTouch working on a nonempty list, and every hit then plays the lose sound.
        if (redRainList.isEmpty()) {
            for (int i=0;i<10;i++){
                RedRainBean redRainBean = new RedRainBean();
                redRainBean.setRed_id(7);
                redRainBean.setType(3);
                redRainBean.setValue("0.00");
                redRainList.add(redRainBean);
            }
        }
        this.setOnTouchListener(this);
        random = new Random();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // The manager is sized from the measured dimensions. onMeasure can run more than once, so
        // init is repeated each time.
        mSpriteManager = SpriteManager.getInstance(mWidth, mHeight);
        mSpriteManager.init(mContext);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Fresh Thread objects are made for each new surface, because a Thread can only be started
        // once. They start only in startRain, so startRain before this callback starts nothing.
        isStop = false;
        mDrawThread = new Thread(new DrawThread());
        mMsgThread = new Thread(new MsgThread());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Joining waits for the draw loop to leave, so no canvas is locked after the surface goes
        // away. stop() then clears the sprites.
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
        // addSprites checks isRecycled, so no new sprite is built from this bitmap afterwards.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mSpriteManager != null) {
            mSpriteManager.stop();
        }
    }

    private class DrawThread implements Runnable {

        @Override
        public void run() {
            while (!isStop) {
                // Sprites marked over are removed before drawing, so a hit packet is gone by the
                // next frame.
                recycle();
                synchronized (mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // lockCanvas returns null when the surface is unavailable, and the loop then
                    // ends instead of drawing.
                    if (canvas == null) {
                        isStop = true;
                        return;
                    }
                    // CLEAR wipes the previous frame to full transparency. Without it, falling
                    // packets would leave trails.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Effects from the manager are drawn first, so packets appear on top of them.
                    mSpriteManager.draw(canvas);
                    synchronized (mSprits) {
                        int size = mSprits.size();
                        for (int i = 0; i < size; i++) {
                            mSprits.get(i).draw(canvas, mPaint);
                        }
                    }
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                try {
                    // About 10 ms between frames, so at most roughly 100 frames per second before
                    // drawing time is counted.
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class MsgThread implements Runnable {

        @Override
        public void run() {
            // The sleep comes before each message, so the first packet appears after single_time
            // rather than at once.
            for (int i = 0; i < red_count; i++) {
                try {
                    Thread.sleep(single_time);
                    Message msg = Message.obtain();
                    // 111 is the code handleMessage checks before adding a sprite.
                    msg.what = 111;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addSprites() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            Sprites sprites = new Sprites(mBitmap, mWidth, mHeight);
            synchronized (mSprits) {
                mSprits.add(sprites);
            }
        }
    }

    public void startRain() {
        if (mDrawThread != null) {
            mDrawThread.start();
        }
        if (mMsgThread != null) {
            mMsgThread.start();
        }
    }

    private void recycle() {
        mSpriteManager.cleanData();
        // Matches are collected first and removed afterwards, because removing while looping to a
        // fixed size would skip items or run past the end.
        ArrayList<Sprites> recycleSp = new ArrayList<>();
        synchronized (mSprits) {
            int size = mSprits.size();
            for (int i = 0; i < size; i++) {
                if (mSprits.get(i).isOver) {
                    recycleSp.add(mSprits.get(i));
                }
            }
            for (int i = 0; i < recycleSp.size(); i++) {
                mSprits.remove(recycleSp.get(i));
            }
        }
    }

    /**
     * Each sprite's stop is called before the list is emptied.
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

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view. addSprites
     * therefore runs there, not on the timer thread.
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
     * Returns the first sprite in list order whose isInner accepts the point, or null when none
     * does.
     */
    private Sprites getTouchSprites(int x, int y) {
        Sprites sprites = null;
        synchronized (mSprits) {
            int size = mSprits.size();
            for (int i = 0; i < size; i++) {
                if (mSprits.get(i).isInner(x, y)) {
                    sprites = mSprits.get(i);
                    break;
                }
            }
        }
        return sprites;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is acted on. Returning true for every action consumes the whole
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Sprites sprites = getTouchSprites((int) event.getX(), (int) event.getY());

                if (sprites != null) {
                    // Marking isOver makes the next recycle pass drop it, so the same packet
                    // cannot pay out twice.
                    sprites.isOver = true;
                    //每次出现的红包都随机
                    int num = random.nextInt(redRainList.size());
                    RedRainBean redRainBean = redRainList.get(num);
                    int type = redRainBean.getType();
                    String value = redRainBean.getValue();
                    double value_c = Double.parseDouble(value);
                    int red_id = redRainBean.getRed_id();
                    // Only type 1 (cash) and type 2 (coupon) are counted. Any other type adds
                    // nothing but still gets a burst and the lose sound.
                    if (type == 1) {
                        cash_num += 1;
                        value_cash += value_c;
                        lists.add(red_id);
                    }else if (type == 2){
                        coupon_num += 1;
                        value_coupon += value_c;
                        lists.add(red_id);
                    }

                    Gson gson = new Gson();
                    String listJson = gson.toJson(lists);

                    JSONArray jsonArray = new JSONArray();
                    for (int i=0;i<lists.size();i++){
                        JSONObject object = new JSONObject();
                        try {
                            object.put(i+"",lists.get(i));
                            jsonArray.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, value_cash 1.5 becomes "1.50" and value_coupon 3 becomes "3.0".
                    // The totals are stored as strings with two and one decimals.
                    DecimalFormat df = new DecimalFormat("######0.00");
                    DecimalFormat df1 = new DecimalFormat("######0.0");
                    String format = df.format(value_cash);
                    String format1 = df1.format(value_coupon);
                    editor.putInt("cash_num",cash_num);
                    editor.putString("value_cash",format);
                    editor.putInt("coupon_num",coupon_num);
                    editor.putString("value_coupon",format1);
                    editor.putString("red_rain_list",listJson);
                    // commit writes synchronously, and each hit rewrites all five keys.
                    editor.commit();

                    // Sound plays on a new thread so the ringtone lookup does not hold up touch
                    // handling. Cash and coupon play the win sound.
                    if (type == 1){
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                playSound();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) event.getX(), (int) event.getY(),type);
                    }else if (type == 2){
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                playSound();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) event.getX(), (int) event.getY(),type);
                    }else {
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                playSound2();
                            }
                        }.start();
                        mSpriteManager.addBoom((int) event.getX(), (int) event.getY(),type); }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void playSound() {
        // Uses whichever URI the loader thread set: the downloaded file or the bundled luckdraw
        // sound.
        Ringtone ringtone = RingtoneManager.getRingtone(mContext,winSoundUri);
        ringtone.play();
    }

    public void playSound2() {
        // Sets the bundled shake sound if the loader has not set a lose URI yet.
        if (loseSoundUri == null) {
            loadLoseSound();
        }
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, loseSoundUri);
        ringtone.play();
    }

    private Bitmap scaleBmp(Bitmap srcBmp, int targetWidth) {
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        // Keeps the aspect ratio. A 400x600 source with target 200 gives h = 600 * 200 / 400 =
        // 300.
        int h = height * targetWidth / width;

        Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, targetWidth, h, false);

        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (newBmp != srcBmp) {
            srcBmp.recycle();
        }

        return newBmp;

    }

    private void loadWinSound() {
        // Builds an android.resource URI from the package name and the raw resource id, which
        // RingtoneManager can play.
        String winUri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.luckdraw;
        winSoundUri = Uri.parse(winUri);
    }

    private void loadLoseSound() {
        String loseUri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.shake;
        loseSoundUri = Uri.parse(loseUri);
    }

}
