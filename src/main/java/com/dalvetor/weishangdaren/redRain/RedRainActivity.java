/*
 * Runs a timed red-packet rain screen in four stages: a three-step scaled countdown, the
 * falling-packet animation in the surface view, an end screen with the tallies read back from
 * shared preferences, and, for a logged-in user, a POST of the collected packet ids. onCreate
 * reads the configuration from preferences, starts background music, sizes views from the screen
 * and starts a one-second Timer. The Timer posts message 121 to the main-thread handler. When the
 * countdown reaches zero, the handler starts the rain and a CountDownTimer that posts 111 each
 * second. onDestroy stops the timers, music and pending messages and clears the per-run preference
 * keys.
 */
package com.dalvetor.weishangdaren.redRain;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.helpDialog.RedRainEndDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.redRain.bezier.RedPacketsSurfaceVew;
import com.dalvetor.weishangdaren.redRain.util.GetRainDataUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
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
    private RedPacketsSurfaceVew redPacketsSurfaceVew;
    /**
     * Prize tallies read from preferences only when the rain countdown finishes; before that they
     * keep Java defaults.
     */
    private int cash_num, coupon_num;
    private String value_cash, value_coupon;
    private TextView tv_cash_num, tv_cash_money, tv_cop_num, tv_coupon, tv_time;
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Rain length in seconds from preferences (default 6). Message 111 decrements it, so after the
     * run it no longer holds the configured value.
     */
    private int duration;
    private ImageView iv_rain_close, iv_red_rain, iv_invite;
    private RedRainEndDialog redRainEndDialog;
    private Timer timer;
    private String back_music, back_img_1, back_img_2, back_img_3, end_url;
    private MediaPlayer mediaPlayer;
    private RelativeLayout rl_end_rain, rl_red_rain_main;
    private TextView tv_tick, tv_show;
    private RelativeLayout rl_ad;
    /**
     * Countdown counter. The first Timer tick fires at once and lowers it to 3, so 3, 2, 1 are
     * shown and the fourth tick, at 0, starts the rain.
     */
    private int timeShow = 4;
    private CountDownTimer countDownTimer;
    private String next_show_time;

    /**
     * Pixel margins and sizes computed once by getPositionMsg from the screen size and applied by
     * setPosition.
     */
    private int from_left, from_top, img_width, img_height;
    private int tv_width, tv_height, from_left_tv, from_top_tv;
    private int rl_width, rl_height, from_left_rl, from_top_rl;
    private int width, height;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Cleanup runs in dependency order: the Timer is cancelled first so it posts no new 121
     * messages, then queued handler messages are dropped so no tick touches views after destroy,
     * then the player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // pause and stop are only called while playing; release runs in every case, including
            // when setDataSource failed in onCreate.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();

        }
        // These keys hold one run's results; removing them makes the next run's end screen fall
        // back to the defaults 0, "0.00" and "0", and an empty red_ids list.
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
        // The order matters: preferences must be loaded before the music and image URLs are read,
        // and the screen size must be known before getPositionMsg. initData must bind the views
        // before setPosition, setTextSize and the click listeners use them.
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        next_show_time = getIntent().getStringExtra("next_show_time");
        // Every value read below has a built-in default, so the screen still works when nothing
        // was saved.
        duration = sp.getInt("duration", 6);

        back_music = sp.getString("back_music", "http://media.example/o_1b5or5onm16e911vk1t14123o1os99.mp3");
        back_img_1 = sp.getString("back_img_1", "https://media.example/o_1b5mrj43kkf5tocaq0tq41g7c9.png");
        back_img_2 = sp.getString("back_img_2", "https://media.example/o_1b5joa96b8s94dq1keibljr69.png");
        back_img_3 = sp.getString("back_img_3", "https://media.example/o_1b5mqu01h1csp6a81uph5cv1tf79.png");
        end_url = sp.getString("end_url", "https://h5.example/invite/friend/?vl=1");
        if (!TextUtils.isEmpty(back_music)) {
            // Replaces every occurrence of "https" in the string, not only the scheme, so playback
            // always uses plain http.
            if (back_music.contains("https")) {
                back_music = back_music.replace("https", "http");
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(back_music);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Preparation runs asynchronously; playback begins only from onPrepared. If
                // setDataSource throws, the trace is printed and the player stays unprepared and
                // silent.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        initData();
        getPositionMsg();
        setPosition();
        setTextSize();
        iv_rain_close.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only sends a message; the
                // handler does all view work on the main thread.
                handler.sendEmptyMessage(121);
            }
        };
        // No initial delay, one-second period: the first countdown step happens as soon as
        // onCreate finishes.
        timer.schedule(timerTask, 0, 1000);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The invite button opens end_url in the web view screen and closes this one; the
            // close button only finishes.
            case R.id.iv_invite:
                Intent intent_ad = new Intent(RedRainActivity.this, KSYCoreWebViewActivity.class);
                intent_ad.putExtra("posturl", end_url);
                context.startActivity(intent_ad);
                finish();
                break;
            case R.id.iv_rain_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the views by id and shows the first background image. It must run before any method
     * that touches the view fields.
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
        redPacketsSurfaceVew = findViewById(R.id.bezier_surface);
        rl_end_rain = findViewById(R.id.rl_end_rain);
        rl_red_rain_main = findViewById(R.id.rl_red_rain_main);
        iv_red_rain = findViewById(R.id.iv_red_rain);
        tv_time = findViewById(R.id.tv_time);
        iv_rain_close = findViewById(R.id.iv_rain_close);
        iv_invite = findViewById(R.id.iv_invite);
        tv_cash_num = findViewById(R.id.tv_cash_num);
        tv_cash_money = findViewById(R.id.tv_cash_money);
        tv_cop_num = findViewById(R.id.tv_cop_num);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_tick = findViewById(R.id.tv_tick);
        showImage.show(back_img_1, iv_red_rain,false,true,0);
    }


    // 121: start countdown tick, 111: rain countdown tick
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // Shows the value before decrementing, so the first rain tick shows the
                    // configured duration, for example 6, then 5 and so on.
                    tv_time.setText(String.valueOf(duration));
                    duration--;
                    break;
                case 121:
                    timeShow--;
                    // Nonzero steps only update and animate the digit; the zero step switches to
                    // the rain stage exactly once because the Timer is cancelled on that branch.
                    if (timeShow != 0) {
                        tv_tick.setText(String.valueOf(timeShow));
                        propertyValuesHolder3(tv_tick);
                    } else {
                        timer.cancel();
                        iv_rain_close.setVisibility(View.VISIBLE);
                        tv_tick.setVisibility(View.GONE);
                        rl_end_rain.setVisibility(View.VISIBLE);
                        showImage.show(back_img_2, iv_red_rain,false,true,0);
                        // Deferred with post so startRain runs from the surface view's message
                        // queue after this handler call returns, not in the middle of the stage
                        // switch.
                        redPacketsSurfaceVew.post(new Runnable() {
                            @Override
                            public void run() {

                                redPacketsSurfaceVew.startRain();

                            }
                        });

                        // Runs two seconds longer than the rain, in one-second ticks: with the
                        // default duration 6 it lasts 8000 ms and sends up to eight 111 messages.
                        countDownTimer = new CountDownTimer((duration + 2) * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                handler.sendEmptyMessage(111);

                            }

                            @Override
                            public void onFinish() {
                                showImage.show(back_img_3, iv_red_rain,false,true,0);
                                // Reads the totals back from preferences at finish time; if none
                                // were stored, the defaults 0 and "0.00" are shown.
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
                                // Logged-in users submit the collected packets immediately.
                                // Otherwise only the login screen is opened, with extras marking
                                // it as coming from the rain. This activity stays open and
                                // begRedRain is not called from here.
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
                        countDownTimer.start();
                    }
                    break;
            }
        }
    };

    /**
     * Scales the countdown digit with keyframes 1,1,1,1,1,5. The last segment starts at fraction
     * 0.8, which DecelerateInterpolator reaches at about t=0.55, so the digit keeps its size for
     * roughly 500 ms and then grows fivefold in the remaining 400 ms.
     */
    public void propertyValuesHolder3(View targets) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scalex = ObjectAnimator.ofFloat(targets, "scaleX", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 5.0f});
        ObjectAnimator scaley = ObjectAnimator.ofFloat(targets, "scaleY", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 5.0f});
        initAnimal3(set, scalex, scaley);
    }

    /**
     * Plays both axes together over 900 ms, which fits inside the one-second countdown period.
     */
    private void initAnimal3(AnimatorSet set, ObjectAnimator scalex, ObjectAnimator scaley) {
        set.setDuration(900);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scalex).with(scaley);
        set.start();
    }

    /**
     * Sends the user id and the stored red_rain_list as red_ids, each defaulting to an empty
     * string. The reply is parsed as JSON and its msg is only logged when status is 200; other
     * statuses, parse errors and network failures are only printed. Nothing on screen changes.
     */
    private void begRedRain() {
        String url = "https://api.example/api/save/red_rain/reward/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("red_ids", sp.getString("red_rain_list", ""));
        Log.i("params_red", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset.
                String body = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String msg = jsonObject.getString("msg");
                        Log.i("beg_status", msg);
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
     * Layout values are fractions of the screen size. Multiplication comes before division so
     * integer truncation happens once. For 1080x1920: from_left 270, from_top 1920*293/400 = 1406,
     * image 540x240, text origin 668,1190, ad box at 364,720 sized 364x230.
     */
    private void getPositionMsg() {
        from_left = width / 4;
        from_top = height * 293 / 400;
        img_width = width / 2;
        img_height = height / 8;
        from_left_tv = width * 99 / 160;
        from_top_tv = height * 31 / 50;
        tv_width = width / 6;
        tv_height = height / 22;
        from_left_rl = width * 27 / 80;
        from_top_rl = height * 3 / 8;
        rl_width = width * 27 / 80;
        rl_height = height * 3 / 25;
    }


    /**
     * Each view's current params are copied to get its size, given top and left margins, and
     * wrapped in new RelativeLayout params. The wrapper starts without any relative rules, so each
     * view is placed by its margins from the parent's top-left corner.
     */
    private void setPosition() {
        ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(iv_invite.getLayoutParams());
        margin9.setMargins(from_left, from_top, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin9);
        layoutParams.height = img_height;
        layoutParams.width = img_width;
        iv_invite.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams margin6 = new ViewGroup.MarginLayoutParams(tv_show.getLayoutParams());
        margin6.setMargins(from_left_tv, from_top_tv, 0, 0);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(margin6);
        // Only margins are set for tv_show; its width and height are copied from its existing
        // params.
        tv_show.setLayoutParams(layoutParams6);
        // getFontSize returns an int applied as a raw pixel size via COMPLEX_UNIT_PX.
        int font7 = GetRainDataUtil.getFontSize(context, 30);
        tv_show.setTextSize(TypedValue.COMPLEX_UNIT_PX, font7);
        tv_show.setText(next_show_time);

        ViewGroup.MarginLayoutParams margin7 = new ViewGroup.MarginLayoutParams(rl_ad.getLayoutParams());
        margin7.setMargins(from_left_rl, from_top_rl, 0, 0);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(margin7);
        layoutParams7.height = rl_height;
        layoutParams7.width = rl_width;
        rl_ad.setLayoutParams(layoutParams7);
    }

    /**
     * Labels use base size 23, the cash and coupon counts 30 and the countdown digit 60. All are
     * converted by getFontSize and applied as pixel sizes.
     */
    private void setTextSize() {
        int font1 = GetRainDataUtil.getFontSize(context, 23);
        int font2 = GetRainDataUtil.getFontSize(context, 30);
        int font3 = GetRainDataUtil.getFontSize(context, 23);
        tv_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, font1);
        tv_cash_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, font2);
        tv_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, font3);

        int font4 = GetRainDataUtil.getFontSize(context, 23);
        int font5 = GetRainDataUtil.getFontSize(context, 23);
        int font6 = GetRainDataUtil.getFontSize(context, 23);
        tv_three.setTextSize(TypedValue.COMPLEX_UNIT_PX, font4);
        tv_cash_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, font5);
        tv_four.setTextSize(TypedValue.COMPLEX_UNIT_PX, font6);

        int font7 = GetRainDataUtil.getFontSize(context, 23);
        int font8 = GetRainDataUtil.getFontSize(context, 30);
        int font9 = GetRainDataUtil.getFontSize(context, 23);
        tv_five.setTextSize(TypedValue.COMPLEX_UNIT_PX, font7);
        tv_cop_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, font8);
        tv_six.setTextSize(TypedValue.COMPLEX_UNIT_PX, font9);

        int font10 = GetRainDataUtil.getFontSize(context, 23);
        int font11 = GetRainDataUtil.getFontSize(context, 23);
        int font12 = GetRainDataUtil.getFontSize(context, 23);
        tv_seven.setTextSize(TypedValue.COMPLEX_UNIT_PX, font10);
        tv_coupon.setTextSize(TypedValue.COMPLEX_UNIT_PX, font11);
        tv_eight.setTextSize(TypedValue.COMPLEX_UNIT_PX, font12);

        int font13 = GetRainDataUtil.getFontSize(context, 60);
        tv_tick.setTextSize(TypedValue.COMPLEX_UNIT_PX, font13);

    }

}
