/*
 * Builds one page of the bottom ad strip for a single ad. The constructor passes the ad and its
 * type code to initView, which inflates one of several layouts into this view. It fills that
 * layout from the ad's fields only while MainActivity.isLogin is set. The view also listens to the
 * orientation sensor so the type 9 text can tilt with the device. For voice ads, a click plays the
 * description as an audio source, and a Timer sends ticks through the Handler, which counts them
 * against the duration text to stop the animation. onDetachedFromWindow tears down the listener,
 * timer, queued messages and player.
 */
package com.dalvetor.weishangyi.bottomAD;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.util.showImage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ADLayout extends LinearLayout implements SensorEventListener {
    private RoundImageView imageView_1,imageView_11;//个人头像
    private TextView mTitle;//个人昵称
    private TextView mDialogue;//广告信息
    /**
     * Static, so every ADLayout shares it; each constructor overwrites it, leaving the ad of the
     * most recently built page, which is null after a placeholder page.
     */
    public static AdsBean.Ads ads;
    public static TextView textView;
    private Context context;
    private LinearLayout layout;
    private ImageView imageView_2;
    private TitanicTextView titanicTextView;
    public SensorManager mSensorManager;
    private TextView mDialogue_2; //广告类型
    private ImageView default_voice,animation_voice; //默认话筒，动画效果
    private AnimationDrawable  animationDrawable;
    private Timer timer2;
    /**
     * Number of 1.5 second ticks since the current playback started; it is reset to 0 when
     * playback starts and when it stops.
     */
    private int TIME=0;
    /**
     * Duration text shown for a voice ad; an empty title becomes '0'.
     */
    private String voice_time;
    /**
     * Holds at most one player per page: a new click releases the old one first, and detaching
     * releases it and sets the field back to null.
     */
    private MediaPlayer mPlayer = null;
    public ADLayout(Context context, AdsBean.Ads ads, int ADType) {
        super(context);
        this.context = context;
        initView(ads,ADType);
        this.ads = ads;
        // Because the first call already set layout, the null checks skip inflating again, and
        // this pass only repeats the lookups and the data binding.
        initView(ads,ADType);
        // Registered at game rate for every ad type and kept until the view is detached; only a
        // type 9 page has a titanicTextView for the events to move.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_GAME);

    }

    /**
     * Chooses the layout by ADType. Each case inflates its layout into this view unless layout is
     * already set, looks up its child views, and binds ad data only when MainActivity.isLogin is
     * true; when it is false the layout keeps its own defaults and ads is never read.
     */
    public void initView(AdsBean.Ads ads, int ADType) {
        switch(ADType){
            case 1://图文
                // With this as root and attachment on, inflate returns this view itself, so layout
                // and this are the same LinearLayout; the null check keeps a repeated call from
                // adding a second copy.
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_tuwen, this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mDialogue = (TextView)layout.findViewById(R.id.AD_textView_2);
                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_1, true, true, 0);
                    imageView_1.setType(1);
                    Log.i("text----",""+ads.getDescription().length()); //截取字符
                    String text="";
                    // Descriptions of 15 or more characters keep the first 15 plus an ellipsis: a
                    // 20-character text shows as 18 characters, and one of exactly 15 also gains
                    // the ellipsis.
                    if(ads.getDescription().length()>=15){
                        text=ads.getDescription().substring(0,15)+"...";
                    }else{
                        text=ads.getDescription();
                    }
                    mDialogue.setText(text);
                }

                break;
            case 2://通栏广告
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_tonglantu, this);
                }
                imageView_2 = (ImageView) layout.findViewById(R.id.bottom_ad_image_id);
                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_2, true, true, 0);
                }
                break;
            case 3://名片
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_mingpian, this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
                mDialogue = (TextView)layout.findViewById(R.id.AD_textView_2);
                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_1, true, true, 0);
                    imageView_1.setType(0);
                    mTitle.setText(ads.getName());
                    mDialogue.setText(ads.getMobile());
                }
                break;
            case 4://二维码
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_erweima, this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);

                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_1, true, true, 0);
                    imageView_1.setType(1);
                    String text="";
                    // Same rule with a cap of 14: a 14-character description still gets the
                    // ellipsis, unlike the talk ad, which only cuts text longer than 14.
                    if(ads.getDescription().length()>=14){
                        text=ads.getDescription().substring(0,14)+"...";
                    }else{
                        text=ads.getDescription();
                    }
                    mTitle.setText(text);
                }
                break;
            case 5://优惠券
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_youhuiquan, this);
                }
                imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
                mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
                mDialogue = (TextView)layout.findViewById(R.id.AD_textView_2);
                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_1, true, true, 0);
                    imageView_1.setType(0);
                    // Amount and title are joined directly, with no separator, before the coupon
                    // label.
                    mTitle.setText(ads.getAmount()+ads.getTitle()+"  优惠券"); //优惠券详情
                    mDialogue.setText(ads.getAddress());
                }
                break;
            case 6://跑马灯广告
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_paomadeng, this);
                }
                mTitle = (TextView) layout.findViewById(R.id.marqueeTextViewId);
                if(MainActivity.isLogin){
                    String text=ads.getDescription();
                    // Pads short text with trailing spaces in three bands, more for shorter text:
                    // under 5, 5 to 9, and 10 to 14 characters; text of 15 or more is left
                    // unpadded.
                    if(text.length()<5){
                        text=text+"                          ";
                    }else if(5<=text.length()&&text.length()<10){
                        text=text+"                    ";
                    }else if(10<=text.length()&&text.length()<15){
                        text=text+"          ";
                    }
                    Log.i("text",""+text.length());
                    mTitle.setText(text);
                    mTitle.setFocusable(true);
                    mTitle.setText(text);
                }
                break;

            case 7://五秒广告
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_slideunlock, this);
                }
                mTitle = (TextView) layout.findViewById(R.id.marqueeTextViewId);
                if(MainActivity.isLogin){
                    String text=ads.getDescription();
                    Log.i("text",""+text.length());
                    mTitle.setText(text);
                    mTitle.setFocusable(true);
                    mTitle.setText(text);
                }
                break;
            case 8://用车
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_car, this);
                }
                mTitle = (TextView) layout.findViewById(R.id.carTextViewId);
                if(MainActivity.isLogin){
                    String text=ads.getDescription();
                    Log.i("text",""+text.length());
                    mTitle.setText(text);
                    mTitle.setFocusable(true);
                    mTitle.setText(text);
                }
                break;
            case 9://魔幻广告
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_spirit_level, this);
                }
                titanicTextView = (TitanicTextView) layout.findViewById(R.id.titanic_tv);
                if(MainActivity.isLogin){
                    String text=ads.getDescription();
                    // Keeps the first 6 characters with no ellipsis; shorter text is used as it
                    // is.
                    if(text.length()>6){
                        text=text.substring(0,6);
                    }
                    titanicTextView.setText(text);
                    // The typeface is loaded from the app's assets on each binding rather than
                    // cached.
                    Typeface fontFace2 = Typeface.createFromAsset(context.getAssets(), "fonts/fonds.ttf");
                    titanicTextView.setTypeface(fontFace2);
                    Titanic titanic = new Titanic();
                    titanic.start(titanicTextView);
                }break;
            case 10://语音
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_voice, this);
                }
                // These lookups search this view rather than layout, which finds the same children
                // because layout is this view.
                imageView_1 = (RoundImageView) this.findViewById(R.id.imageView_1);
                mTitle = (TextView) this.findViewById(R.id.time);
                RelativeLayout voice_wx_paly = (RelativeLayout) this.findViewById(R.id.voice_wx_paly);
                if(MainActivity.isLogin) {
                    showImage.show(ads.getShow_image(),imageView_1, true, true, 0); //显示图片
                    // An empty title is shown as '0', so it takes the same prompt-only branch as a
                    // zero duration.
                    if(ads.getTitle().length()==0){
                        voice_time="0";
                    }else{
                        voice_time=ads.getTitle();
                    }
                    mTitle.setText(voice_time);
                    // Any other title is the total that the Handler's tick count is compared
                    // against.
                    if(voice_time.equals("0")||voice_time.length()==0){
                        voice_wx_paly.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //没有录音时提示去录音
                                Message message = new Message();
                                // Sends what = 1 so the Handler shows the prompt toast.
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        });
                    }else{
                        voice_wx_paly.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Releases any earlier player, so repeated clicks never keep two
                                // players alive.
                                if (mPlayer != null) {
                                    mPlayer.release();
                                }
                                mPlayer = new MediaPlayer();
                                // The icons are found inside the clicked container, and they must
                                // be set before the timer starts because the Handler's stop branch
                                // uses them.
                                animation_voice=(ImageView)v.findViewById(R.id.animation_voice);
                                default_voice=(ImageView)v.findViewById(R.id.default_voice);
                                // 播放录音
                                try {
                                    // The description holds the audio path. prepare runs
                                    // synchronously, and if it or setDataSource throws IOException
                                    // the catch only logs, so the icons and timer stay as they
                                    // were.
                                    mPlayer.setDataSource(ads.getDescription()+""); //录音路径
                                    mPlayer.prepare();
                                    mPlayer.start();
                                    default_voice.setVisibility(View.GONE);
                                    animation_voice.setVisibility(View.VISIBLE);
                                    animation_voice.setImageResource(R.drawable.voice_animation); //图片转换成动画
                                    animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                                    animationDrawable.start();
                                    // Cancelling the previous timer before zeroing TIME keeps an
                                    // older timer's ticks from advancing the new count.
                                    if (timer2 != null) {
                                        timer2.cancel();
                                    }
                                    TIME=0;
                                    timer2 = new Timer();
                                    // A delay of 0 makes the first tick fire at once, then one
                                    // every 1500 ms.
                                    timer2.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the Timer's own thread, so it only
                                            // sends a message and leaves the view changes to the
                                            // Handler.
                                            Message message = new Message();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                    }, 0,1500);//定时器每1.5S执行一次
                                } catch (IOException e) {
                                    Log.e("voice_play---", "播放失败");
                                }
                            }
                        });
                    }
                }
                break;
            case 11://对话广告
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_talk, this);
                }
                mTitle = (TextView) this.findViewById(R.id.talk_message);
                imageView_11= (RoundImageView)this.findViewById(R.id.imageView_1);

                if(MainActivity.isLogin){
                    showImage.show(ads.getShow_image(),imageView_11, true, true, 0); //显示图片
                    // Cuts only text longer than 14 characters, so a 14-character description is
                    // shown whole.
                    if(ads.getDescription().length()>14){
                        mTitle.setText(ads.getDescription().substring(0,14)+"..."); //字数太多格式修改
                    }else{
                        mTitle.setText(""+ads.getDescription());
                    }
                }
                break;
            // Type 12 reuses the car layout but binds no ad data.
            case 12:
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_car, this);
                }
                break;
            // Type 0 and unknown codes land here; nothing in this branch reads ads, so placeholder
            // pages can pass null.
            default:
                if (layout == null) {
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_ad_bottom_default, this);
                }
                break;
        }

    }

    //定义handle
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(context,"请点击编辑去录音",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String mins=null;
                    Log.i("mins---",mins+"");
                    // Pre-increment followed by assignment leaves TIME exactly one higher per
                    // tick.
                    TIME= ++TIME;
                    mins=TIME+"";
                    Log.i("mins222---",mins+"");
                    // The shown duration text must parse as an int, or this line throws
                    // NumberFormatException.
                    int totalSeconds=Integer.parseInt(mTitle.getText().toString()); //总的时间
                    Log.i("mins.equals((a-1))--",mins.equals((totalSeconds-1)+"")+"");
                    // Stops when the duration is 1, or when the tick count reaches the duration
                    // minus one. With '5', ticks at 0, 1.5, 3 and 4.5 seconds give TIME 1 to 4,
                    // and the fourth tick cancels the timer, stops the animation and restores the
                    // static icon.
                    if(totalSeconds==1) {
                        timer2.cancel();
                        TIME=0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }else if(mins.equals((totalSeconds-1)+"")){
                        timer2.cancel();
                        TIME=0;
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        default_voice.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ORIENTATION:
                // For TYPE_ORIENTATION, values[2] is the roll angle in degrees.
                float yAngle = values[1];
                float zAngle = values[2];
                float xAngle = values[0];
                if (titanicTextView != null) {
                    // A third of the roll becomes the text angle: a 30 degree tilt sets 10.
                    titanicTextView.setAngle(zAngle / 3);
                }
                break;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSensorManager.unregisterListener(this);
        if (timer2 != null) {
            timer2.cancel();
        }
        // default_voice is set in the same click as animation_voice, so it is present whenever
        // animation_voice is.
        if (animation_voice != null) {
            animation_voice.setVisibility(View.GONE);
            default_voice.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
