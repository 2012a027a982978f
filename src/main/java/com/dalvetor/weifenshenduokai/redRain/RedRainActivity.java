/*
 * Runs one timed red-packet rain round with a lead-in countdown, a rain phase and a results
 * screen. onCreate reads the round's settings and image and music addresses from default
 * SharedPreferences, sizes the views from the screen dimensions, and starts a Timer that sends
 * message 121 once a second. The Handler counts the lead-in down, starts the rain on
 * RedPacketsSurfaceVew and then a CountDownTimer that drives the on-screen seconds through message
 * 111. When that finishes, the round's totals are read back from preferences and shown, and the
 * reward is then either posted for a logged-in user or the login screen is opened. onDestroy stops
 * every timer and the player and clears the round's preference keys.
 */
package com.dalvetor.weifenshenduokai.redRain;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.helpDialog.RedRainEndDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.redRain.bezier.RedPacketsSurfaceVew;
import com.dalvetor.weifenshenduokai.redRain.util.GetRainDataUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RedRainActivity extends Activity implements View.OnClickListener {
    private ImageView iv_invite, iv_rain_close;
    private RelativeLayout rl_red_rain_main, rl_end_rain, rl_ad;
    private RedPacketsSurfaceVew redPacketsSurfaceVew;
    private TextView tv_time, tv_show, tv_one, tv_two, tv_three, tv_four, tv_five, tv_six,
        tv_seven, tv_eight, tv_cash_num, tv_cash_money, tv_cop_num, tv_coupon, tv_tick;
    private ImageView iv_red_rain;
    /**
     * Rain length in seconds, read from preferences with a default of 6; it is decremented once
     * per rain tick, so it holds the value still to be shown.
     */
    private int duration;
    /**
     * Stays null when no music address is set; onDestroy checks for this before releasing.
     */
    private MediaPlayer mediaPlayer;
    private SharedPreferences sp;
    /**
     * Editor on sp, kept so that onDestroy can remove the round's keys and commit them together.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    private RedRainEndDialog redRainEndDialog;
    /**
     * Pixel positions and sizes computed from the screen size by getPositionMsg and applied in
     * setPosition; height and width must be set before that call.
     */
    private int tv_width, tv_height, from_left_tv, from_top_tv, from_left, from_top,
        img_width, img_height, rl_width, rl_height, from_left_rl, from_top_rl, height, width;
    /**
     * Image, music and invite addresses come from preferences with built-in defaults;
     * next_show_time comes from the launching Intent.
     */
    private String value_coupon, value_cash, next_show_time, back_music, back_img_1, back_img_2, back_img_3, end_url;
    private int cash_num, coupon_num;
    private Timer timer;
    /**
     * Lead-in counter; each 121 message decrements it first, so the label shows 3, 2 and 1, and
     * the rain starts on the fourth message.
     */
    private int timeShow = 4;
    private CountDownTimer countDownTimer;

    /**
     * The Handler is created on the main thread while the activity is built, so messages sent from
     * the Timer's background thread and from the CountDownTimer touch views only on the UI thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 111 shows the current remaining seconds and then decrements them, so
                // with duration 6 the label reads 6, then 5, and so on.
                case 111:
                    tv_time.setText(String.valueOf(duration));
                    duration--;
                    break;
                case 121:
                    timeShow--;
                    // Until the counter reaches zero, each lead-in second updates the label and
                    // replays the grow animation on it.
                    if (timeShow != 0) {
                        tv_tick.setText(String.valueOf(timeShow));
                        propertyValuesHolder3(tv_tick);
                    } else {
                        // Cancelling the Timer stops any further 121 messages, so this branch runs
                        // only once per round.
                        timer.cancel();
                        iv_rain_close.setVisibility(View.VISIBLE);
                        tv_tick.setVisibility(View.GONE);
                        rl_end_rain.setVisibility(View.VISIBLE);
                        showImage.show(back_img_2, iv_red_rain, false, true, 0);
                        // Posting to the surface view defers startRain until the queued layout
                        // work has run, after which the view has its size.
                        redPacketsSurfaceVew.post(new Runnable() {
                            @Override
                            public void run() {
                                redPacketsSurfaceVew.startRain();
                            }
                        });
                        // The rain phase is given two seconds more than duration; with the default
                        // of 6 it lasts 8000 ms and ticks each second.
                        countDownTimer = new CountDownTimer((duration + 2) * 1000, 1000) {        //共(duration+2)秒，每隔一秒响应一次
                            public void onTick(long millisUntilFinished) {
                                handler.sendEmptyMessage(111);
                            }

                            public void onFinish() {
                                //结束
                                showImage.show(back_img_3, iv_red_rain, false, true, 0);
                                // The round's totals are read from preferences, falling back to
                                // zero counts, "0.00" for cash and "0" for coupons when no key was
                                // written.
                                cash_num = sp.getInt("cash_num", 0);
                                coupon_num = sp.getInt("coupon_num", 0);
                                value_cash = sp.getString("value_cash", "0.00");
                                value_coupon = sp.getString("value_coupon", "0");
                                tv_cash_num.setText(String.valueOf(cash_num));
                                tv_cash_money.setText(value_cash);
                                tv_cop_num.setText(String.valueOf(coupon_num));
                                tv_coupon.setText(value_coupon);
                                rl_end_rain.setVisibility(View.GONE);
                                tv_show.setVisibility(View.VISIBLE);
                                rl_ad.setVisibility(View.VISIBLE);
                                iv_invite.setVisibility(View.VISIBLE);
                                // Claiming the reward needs a logged-in user; otherwise the login
                                // screen is opened with extras marking that it came from the red
                                // rain.
                                if (MainActivity.isLogin) {
                                    begRedRain();
                                } else {
                                    Intent intent = new Intent(RedRainActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register", "login");
                                    bundle.putString("red_rain_login", "red_rain_login");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        };
                        countDownTimer.start();//开始计时
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session timing is paired with the onPause call below so that the time
        // spent on this screen is counted.
        MobclickAgent.onResume(this);//统计时长//友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are stopped before the pending messages are removed, so no new 111 or 121 message
        // is queued after the handler has been cleared.
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if(mediaPlayer != null){
            // The player is paused and stopped only while it is playing, and it is released in
            // every case once it has been created.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // The round's totals and packet list are removed so that a later round starts from the
        // defaults, and commit writes this synchronously before the activity goes away.
        editor.remove("cash_num");
        editor.remove("value_cash");
        editor.remove("coupon_num");
        editor.remove("value_coupon");
        editor.remove("red_rain_list");
        editor.commit();
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_rain);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // The next round's time text comes from the launching Intent and is shown on the results
        // screen by setPosition.
        next_show_time = getIntent().getStringExtra("next_show_time");
        duration = sp.getInt("duration", 6);
        back_music = sp.getString("back_music", "http://video.media.example/o_1b5or5onm16e911vk1t14123o1os99.mp3");
        back_img_1 = sp.getString("back_img_1", "https://video.media.example/o_1b5mrj43kkf5tocaq0tq41g7c9.png");
        back_img_2 = sp.getString("back_img_2", "https://video.media.example/o_1b5joa96b8s94dq1keibljr69.png");
        back_img_3 = sp.getString("back_img_3", "https://video.media.example/o_1b5mqu01h1csp6a81uph5cv1tf79.png");
        end_url = sp.getString("end_url", "https://h5.media.example/invite/friend/?vl=1");
        // Music is optional: with an empty address no player is created. An address containing
        // "https" has that text replaced with "http" before it is used.
        if (!TextUtils.isEmpty(back_music)) {
            if(back_music.contains("https")){
                back_music = back_music.replace("https","http");
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(back_music);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();//开始播放音乐
                    }
                });
                // Preparation is asynchronous, and playback starts in onPrepared, so onCreate does
                // not wait on the network. An IOException from setDataSource leaves the player
                // created but never started.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The full display size in pixels is the base for every proportional position computed in
        // getPositionMsg.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The order matters: the views must be bound before they are positioned and sized, and the
        // positions must be computed before setPosition reads them.
        initData();
        getPositionMsg();
        setPosition();
        setTextSize();
        iv_rain_close.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(121);
            }
        };
        // With zero delay the first 121 message is sent at once, so the lead-in shows 3 right away
        // and the rain begins about three seconds later.
        timer.schedule(task, 0, 1000);//立即执行，之后每1000ms执行一次
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The invite button opens the web view with end_url and then closes this activity,
            // which triggers the cleanup in onDestroy.
            case R.id.iv_invite:
                Intent intent_invite = new Intent(RedRainActivity.this, KSYCoreWebViewActivity.class);
                intent_invite.putExtra("posturl", end_url);
                context.startActivity(intent_invite);
                finish();
                break;
            case R.id.iv_rain_close:
                finish();
                break;
        }
    }

    /**
     * Binds every view and shows the first background image. The four result labels are looked up
     * a second time further down, which yields the same views.
     */
    private void initData() {
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_cop_num = (TextView) findViewById(R.id.tv_cop_num);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_seven = (TextView) findViewById(R.id.tv_seven);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_eight = (TextView) findViewById(R.id.tv_eight);
        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
        tv_show = (TextView) findViewById(R.id.tv_show);
        redPacketsSurfaceVew = (RedPacketsSurfaceVew) findViewById(R.id.bezier_surface);
        rl_end_rain = (RelativeLayout) findViewById(R.id.rl_end_rain);
        rl_red_rain_main = (RelativeLayout) findViewById(R.id.rl_red_rain_main);
        iv_red_rain = (ImageView) findViewById(R.id.iv_red_rain);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_rain_close = (ImageView) findViewById(R.id.iv_rain_close);
        iv_invite = (ImageView) findViewById(R.id.iv_invite);
        tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_cop_num = (TextView) findViewById(R.id.tv_cop_num);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_tick = (TextView) findViewById(R.id.tv_tick);
        showImage.show(back_img_1, iv_red_rain, false, true, 0);
    }

    /**
     * Scale stays at 1 for the first four of five keyframe intervals and then grows to 5 in the
     * last one, on fraction 0.8 to 1.0. With a 900 ms decelerate curve, 1-(1-t)^2 reaches 0.8 at
     * about t=0.55, so the label swells over roughly the final 400 ms.
     */
    public void propertyValuesHolder3(View targetView) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 1f, 1f, 1f, 1f, 5f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 1f, 1f, 1f, 1f, 5f);
        initAnimal3(animSet, anim1, anim2);
    }

    /**
     * Both scale animators play together for 900 ms, which fits inside the one-second spacing of
     * the lead-in messages.
     */
    private void initAnimal3(AnimatorSet animSet, ObjectAnimator anim1, ObjectAnimator anim2) {
        animSet.setDuration(900);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(anim1).with(anim2);
        animSet.start();
    }

    //红包领取
    private void begRedRain() {
        // Posts the user id and the stored packet ids for this round. Missing keys are sent as
        // empty strings.
        String url = "https://api.media.example/api/save/red_rain/reward/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("red_ids", sp.getString("red_rain_list", ""));
        Log.i("params_red", String.valueOf(params));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String unfull = jsonObject.getString("msg");
                        Log.i("beg_status", unfull);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Positions are fixed fractions of the screen, multiplied before integer division to keep
     * precision. For 1080x1920 this gives: invite at (270, 1406) with size 540x240, next-time text
     * at (668, 1190), and result panel at (364, 720) with size 364x230.
     */
    private void getPositionMsg() {
        from_left = width / 4;
        from_top = (293 * height) / 400;
        img_width = width / 2;
        img_height = height / 8;
        from_left_tv = (99 * width) / 160;
        from_top_tv = (31 * height) / 50;
        tv_width = width / 6;
        tv_height = height / 22;
        from_left_rl = (27 * width) / 80;
        from_top_rl = (3 * height) / 8;
        rl_width = (27 * width) / 80;
        rl_height = (3 * height) / 25;
    }

    private void setPosition() {
        // Each view keeps its existing layout params, gets new left and top margins, and is
        // rewrapped as RelativeLayout params, so its position comes from these margins.
        ViewGroup.MarginLayoutParams mLayoutParams_invite = new ViewGroup.MarginLayoutParams(iv_invite.getLayoutParams());
        mLayoutParams_invite.setMargins(from_left, from_top, 0, 0);
        RelativeLayout.LayoutParams mlp9 = new RelativeLayout.LayoutParams(mLayoutParams_invite);
        mlp9.height = img_height;
        mlp9.width = img_width;
        iv_invite.setLayoutParams(mlp9);
        ViewGroup.MarginLayoutParams mLayoutParams_tvshow = new ViewGroup.MarginLayoutParams(tv_show.getLayoutParams());
        mLayoutParams_tvshow.setMargins(from_left_tv, from_top_tv, 0, 0);
        // The next-time text keeps its original width and height; only its margins and its font
        // size change.
        RelativeLayout.LayoutParams mlp6 = new RelativeLayout.LayoutParams(mLayoutParams_tvshow);
        tv_show.setLayoutParams(mlp6);
        int fond_size = GetRainDataUtil.getFontSize(context, 30);
        tv_show.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size);
        tv_show.setText(next_show_time);
        ViewGroup.MarginLayoutParams mLayoutParams_rl = new ViewGroup.MarginLayoutParams(rl_ad.getLayoutParams());
        mLayoutParams_rl.setMargins(from_left_rl, from_top_rl, 0, 0);
        RelativeLayout.LayoutParams mlp7 = new RelativeLayout.LayoutParams(mLayoutParams_rl);
        mlp7.height = rl_height;
        mlp7.width = rl_width;
        rl_ad.setLayoutParams(mlp7);
    }

    /**
     * Label sizes go through GetRainDataUtil.getFontSize and are applied as raw pixels
     * (COMPLEX_UNIT_PX). The values use 23 for the captions, 30 for the cash and coupon counts,
     * and 60 for the lead-in digit.
     */
    private void setTextSize() {
        int fond_size1 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size2 = GetRainDataUtil.getFontSize(context, 30);
        int fond_size3 = GetRainDataUtil.getFontSize(context, 23);
        tv_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size1);
        tv_cash_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size2);
        tv_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size3);
        int fond_size4 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size5 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size6 = GetRainDataUtil.getFontSize(context, 23);
        tv_three.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size4);
        tv_cash_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size5);
        tv_four.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size6);
        int fond_size7 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size8 = GetRainDataUtil.getFontSize(context, 30);
        int fond_size9 = GetRainDataUtil.getFontSize(context, 23);
        tv_five.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size7);
        tv_cop_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size8);
        tv_six.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size9);
        int fond_size10 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size11 = GetRainDataUtil.getFontSize(context, 23);
        int fond_size12 = GetRainDataUtil.getFontSize(context, 23);
        tv_seven.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size10);
        tv_coupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size11);
        tv_eight.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size12);
        int fond_size13 = GetRainDataUtil.getFontSize(context, 60);
        tv_tick.setTextSize(TypedValue.COMPLEX_UNIT_PX, fond_size13);
    }
}
