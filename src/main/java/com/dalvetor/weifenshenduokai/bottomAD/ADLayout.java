/*
 * Builds one page of the bottom advertisement: the integer type chooses which layout XML is
 * inflated into this LinearLayout and which ad fields are bound into it. Binding only happens
 * while MainActivity.isLogin is true. The constructor also registers for orientation sensor
 * events, which tilt the type 9 TitanicTextView, and onDetachedFromWindow undoes that registration
 * and resets the voice-playback state. For type 10, a click starts a MediaPlayer and a Timer. The
 * Timer's ticks reach the main thread through handler, which counts them against the number shown
 * in mTitle and then stops the speaker animation. BottomAD creates one ADLayout per ad.
 */
package com.dalvetor.weifenshenduokai.bottomAD;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ADLayout extends LinearLayout implements SensorEventListener{

    /**
     * View references looked up in the inflated layout; which ones get set depends on the type
     * passed to initView, so any of them may stay null.
     */
    private RoundImageView imageView_1;
    private ImageView imageView_2;
    private TextView mTitle;
    private TextView mDialogue;
    private TextView mDialogue_2;
    private RoundImageView imageView_11;
    private LinearLayout layout;
    private TitanicTextView titanicTextView;

    /**
     * Voice playback state for type 10, written by the click listener and read by handler and
     * onDetachedFromWindow; TIME counts timer ticks since the last playback started.
     */
    private AnimationDrawable animationDrawable;
    private ImageView default_voice,animation_voice;
    private Timer timer2;
    private int TIME = 0;

    /**
     * Holds the ad title as the duration text, or "0" when the title is empty.
     */
    private String voice_time;
    public SensorManager mSensorManager;
    private Context context;
    private MediaPlayer mPlayer = null;

    /**
     * Static, so it holds the ad of the most recently constructed ADLayout, shared by all
     * instances.
     */
    public static AdsBean.Ads ads;
    public static TextView textView;

    public ADLayout(Context context, AdsBean.Ads ad,int type) {
        super(context);
        this.context = context;
        // initView runs twice, before and after ads is assigned. On the second call layout is no
        // longer null, so nothing is inflated again and only the lookups and bindings repeat.
        initView(ad,type);
        ads = ad;
        initView(ad,type);

        // Orientation events arrive at SENSOR_DELAY_GAME rate and go to onSensorChanged; the
        // listener stays registered until the view is detached.
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Dispatches on type, and every case inflates only while layout is null. Inflating with this
     * as the parent attaches the XML under this view and returns this view, so layout is this
     * ADLayout itself. Types outside 1–12 fall to default and get the default layout with no data
     * bound, which is why a null ad is accepted for type 0.
     */
    public void initView(AdsBean.Ads ad,int type) {
        switch (type){
            case 0:
            default:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_default,this);
                }
                break;
            case 1:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_tuwen,this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);
                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_1, true, true, 0);
                    imageView_1.setType(1);
                    Log.i("text----",ad.getDescription().length()+"");
                    String s;
                    // Descriptions of 15 or more characters are cut to their first 15 plus "...";
                    // a 20-character text shows 15 characters and the ellipsis, and one of exactly
                    // 15 also gains the ellipsis.
                    if (ad.getDescription().length()>=15){
                        s = ad.getDescription().substring(0,15)+"...";
                    }else {
                        s = ad.getDescription();
                    }
                    mDialogue.setText(s);
                }
                break;
            case 2:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_tonglantu,this );
                }
                imageView_2 = (ImageView) layout.findViewById(R.id.bottom_ad_image_id);

                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_2, true, true, 0);
                }
                break;

            case 3:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_ad_bottom_mingpian,this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
                mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);
                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_1, true, true, 0);
                    imageView_1.setType(0);
                    mTitle.setText(ad.getName());
                    mDialogue.setText(ad.getMobile());
                }
                break;
            case 4:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_erweima,this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_1, true, true, 0);
                    imageView_1.setType(1);
                    String str;
                    // Same cut as type 1 but at 14: a description of length 14 or more keeps its
                    // first 14 characters and gets "..." appended.
                    if (ad.getDescription().length()>=14){
                        str = ad.getDescription().substring(0,14)+"...";
                    }else {
                        str = ad.getDescription();
                    }
                    mTitle.setText(str);
                }
                break;
            case 5:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_youhuiquan,this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
                mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);
                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_1, true, true, 0);
                    imageView_1.setType(0);
                    // Amount and title are joined with no separator before the coupon label, so
                    // any spacing between them must come from the data.
                    mTitle.setText(ad.getAmount()+ad.getTitle()+"  优惠券");
                    mDialogue.setText(ad.getAddress());
                }
                break;
            case 6:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_paomadeng,this);
                }
                mTitle = (TextView) layout.findViewById(R.id.marqueeTextViewId);
                if (MainActivity.isLogin){
                    String TextGG = ad.getDescription();
                    // Shorter descriptions get longer trailing padding. Under 5 characters gets
                    // the longest run of spaces, 5 to 9 a shorter one and 10 to 14 the shortest,
                    // while 15 or more get none. For example, a 7-character text takes the middle
                    // band.
                    if (TextGG.length()<5){
                        TextGG = TextGG +"                          ";
                    }else if (5<=TextGG.length() && TextGG.length()<10){
                        TextGG = TextGG + "                    ";
                    }else if (10<=TextGG.length() && TextGG.length()<15){
                        TextGG = TextGG + "          ";
                    }
                    Log.i("text",""+TextGG.length());
                    mTitle.setText(TextGG);
                    mTitle.setFocusable(true);
                    mTitle.setText(TextGG);
                }
                break;
            case 7:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_slideunlock,this);
                }
                mTitle = (TextView) layout.findViewById(R.id.marqueeTextViewId);
                if (MainActivity.isLogin){
                    String TextXJ = ad.getDescription();
                    Log.i("text",""+TextXJ.length());
                    mTitle.setText(TextXJ);
                    mTitle.setFocusable(true);
                    mTitle.setText(TextXJ);
                }
                break;
            case 8:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_car,this);
                }
                mTitle = (TextView) layout.findViewById(R.id.carTextViewId);
                if (MainActivity.isLogin){
                    String TextCar = ad.getDescription();
                    Log.i("text",""+TextCar.length());
                    mTitle.setText(TextCar);
                    mTitle.setFocusable(true);
                    mTitle.setText(TextCar);
                }
                break;
            case 9:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_spirit_level,this);
                }
                titanicTextView = (TitanicTextView) layout.findViewById(R.id.titanic_tv);
                if (MainActivity.isLogin){
                    String text = ad.getDescription();
                    // Text longer than 6 characters is cut to its first 6 with no ellipsis; the
                    // font is loaded from the app assets on every call, and the view is then
                    // handed to a new Titanic.
                    if (text.length()>6){
                        text = text.substring(0,6);
                    }
                    titanicTextView.setText(text);
                    Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/fonds.ttf");
                    titanicTextView.setTypeface(tf);
                    Titanic titanic = new Titanic();
                    titanic.start(titanicTextView);
                }
                break;
            case 10:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_voice,this);
                }
                // These lookups search this view rather than layout; because layout is this view
                // after inflation, both find the same children.
                imageView_1 = (RoundImageView) findViewById(R.id.imageView_1);
                mTitle = (TextView) findViewById(R.id.time);
                RelativeLayout voice_wx_paly = (RelativeLayout) findViewById(R.id.voice_wx_paly);

                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_1, true, true, 0);
                    // An empty title becomes "0", which selects the listener that only shows a
                    // toast instead of playing audio.
                    if (ad.getTitle().length()==0){
                        voice_time = "0";
                    }else{
                        voice_time = ad.getTitle();
                    }
                    mTitle.setText(voice_time);

                    //录音播放
                    if (voice_time.equals("0") || voice_time.length() == 0){
                        voice_wx_paly.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message m = new Message();
                                m.what =1;
                                handler.sendMessage(m);
                            }
                        });
                    }else {
                        voice_wx_paly.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The previous player is released before a new one is created, so
                                // repeated taps restart playback instead of stacking players.
                                if (mPlayer != null) {
                                    mPlayer.release();
                                }
                                mPlayer = new MediaPlayer();
                                // v is the clicked voice_wx_paly container, so both speaker icons
                                // must be its descendants.
                                animation_voice = (ImageView) v.findViewById(R.id.animation_voice);
                                default_voice = (ImageView) v.findViewById(R.id.default_voice);
                                try {
                                    // The description is the audio data source, and prepare blocks
                                    // until it is ready. On IOException only a log line is
                                    // written, and the icons and timer stay as they were.
                                    mPlayer.setDataSource(""+ad.getDescription());
                                    mPlayer.prepare();
                                    mPlayer.start();
                                    default_voice.setVisibility(GONE);
                                    animation_voice.setVisibility(VISIBLE);
                                    animation_voice.setImageResource(R.drawable.voice_animation);
                                    animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                                    animationDrawable.start();
                                    // Cancelling the old timer and resetting TIME before
                                    // scheduling keeps a single tick counter per playback. Ticks
                                    // start at once and repeat every 1500 ms on the Timer thread,
                                    // so they are sent to handler, which updates the views on its
                                    // own thread.
                                    if (timer2 != null) {
                                        timer2.cancel();
                                    }
                                    TIME = 0;
                                    timer2 = new Timer();
                                    timer2.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Message m = new Message();
                                            m.what = 2;
                                            handler.sendMessage(m);
                                        }
                                    },0,1500);
                                } catch (IOException e) {
                                    Log.e("voice_play---", "播放失败");
                                }
                            }
                        });
                    }
                }
                break;
            case 11:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_talk,this);
                }
                mTitle = (TextView) findViewById(R.id.talk_message);
                imageView_11 = (RoundImageView) findViewById(R.id.imageView_1);
                if (MainActivity.isLogin){
                    showImage.show(ad.getShow_image(), imageView_11, true, true, 0);
                    if (ad.getDescription().length()>14){
                        mTitle.setText(ad.getDescription().substring(0,14)+"...");
                    }else {
                        mTitle.setText(""+ad.getDescription());
                    }
                }
                break;
            case 12:
                if (layout == null){
                    layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_ad_bottom_car,this);
                }
                break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; what 1 shows the record prompt
     * and what 2 is one playback tick.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(context,"请点击编辑去录音",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String m = null;
                    Log.i("mins---",m+"");
                    // TIME is pre-incremented, so the first tick yields 1. mTitle must hold an
                    // integer string, read back as totalSeconds, and the timer stops when TIME
                    // reaches totalSeconds - 1. For a title of 5, the ticks at 0, 1.5, 3 and 4.5 s
                    // give 1 to 4, and the fourth stops the timer and animation. A title of 1
                    // stops on the first tick.
                    m = ++TIME + "";
                    Log.i("mins222---", m + "");
                    int totalSeconds = Integer.parseInt((String) mTitle.getText());
                    Log.i("mins.equals((a-1))--",m.equals((totalSeconds-1)+"")+"");
                    if (totalSeconds == 1) {
                        timer2.cancel();
                        TIME = 0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(VISIBLE);
                        animation_voice.setVisibility(GONE);
                    }else {
                        if (m.equals((totalSeconds-1)+"")) {
                            timer2.cancel();
                            TIME = 0;
                            animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                            animationDrawable.stop();
                            default_voice.setVisibility(VISIBLE);
                            animation_voice.setVisibility(GONE);
                        }
                    }
                    break;
            }
        }
    };



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        switch (sensorType){
            // 加速传感器：values 依次为 x、y、z 轴方向的加速度
            case Sensor.TYPE_ACCELEROMETER:
                break;
            // 地磁传感器：values 依次为 x、y、z 轴方向的磁场强度
            case Sensor.TYPE_MAGNETIC_FIELD:
                break;
            // 方向传感器：values 依次为绕三个轴旋转的角度
            case Sensor.TYPE_ORIENTATION:
                float pitch = values[1];
                float roll = values[2];
                float yaw = values[0];

                // Roll, the rotation in values[2], is divided by 3 and passed as the angle, so a
                // 30-degree roll gives 10. titanicTextView is set only by type 9, so every other
                // type ignores these events.
                if (titanicTextView != null) {
                    titanicTextView.setAngle(roll/3);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the constructor's sensor registration, then stops the tick timer and restores the
        // idle speaker icon. Ticks already queued in handler are dropped so none runs after
        // detaching. Nulling mPlayer after release lets a later tap build a new player without
        // releasing the old one twice.
        mSensorManager.unregisterListener(this);//取消注册方向传感器
        if (timer2 != null) {
            timer2.cancel();
        }
        if (animation_voice != null) {
            animation_voice.setVisibility(GONE);
            default_voice.setVisibility(VISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
