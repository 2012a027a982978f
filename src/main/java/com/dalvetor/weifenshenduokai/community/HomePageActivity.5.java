/*
 * Loads the data for a person's, company's or institution's home page from a JSON endpoint and
 * shows the red-packet panels that go with it. uploadFocusMap picks the request ids from ifHead
 * and myOwn, then parses the reply in its success callback. The callback fills the share, entry,
 * live, red-packet and privilege fields, caches the two image URLs in ACache and writes several
 * values through the SharedPreferences editor. It then sets the panels from the red-packet state.
 * showView redraws the same two panels from a flag and temp. sp, editor, aCache, fllowerAnimation
 * and every view field must be set before either method runs.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.DateUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人/企业/机构 主页
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    /**
     * Myself_uid is used when the page link carries an avatar (ifHead), and myOwn when a user id
     * was given instead of an entry id; together they pick both the request ids and the cache
     * keys.
     */
    private String Myself_uid, myOwn;

    /**
     * Holds the logo and picture URLs under keys built from an id plus a suffix, so each profile
     * gets its own cache entries.
     */
    private ACache aCache;

    /**
     * Read for entry_id, userId and red_count; written only through editor.
     */
    private SharedPreferences sp;
    private FllowerAnimation fllowerAnimation;
    private String own_stream, rtmp, last;
    private String Operation_moblie;
    private TextView operation_phone;
    /**
     * Filled from the reply's "entry" and "live" objects on each successful load.
     */
    private int live, edit, online;
    private String order = "";
    /**
     * show selects between the waiting and the running red-packet display; interval becomes the
     * next countdown once a running round nears its end.
     */
    private int show, interval;
    /**
     * All taken as strings from the reply's "red" object; state drives the branch that decides
     * what the red-packet area shows.
     */
    private String state, next, start, end;
    private String share_logo, share_title, share_desc, share_link, share_x, share_y, share_qrcode_size;
    private String title, ifHead;
    /**
     * Countdown value printed in the timer texts. It comes from DateUtils.getTimeInterval(next),
     * from last, or from interval, depending on the branch.
     */
    private long temp;
    /**
     * Released before each new player is created, so only one is held at a time.
     */
    private MediaPlayer mediaPlayer1;
    private String str_entry_id;
    private String introduce;
    /**
     * Each successful load appends every element of the "accept" array as a string.
     */
    private List<String> acceptList = new ArrayList<>();
    private int pro_Admin;
    private SharedPreferences.Editor editor;
    /**
     * Tells whether the running panel (true) or the waiting panel (false) is the one shown.
     */
    private boolean isshow;
    private LinearLayout description_MyHome;
    private TextView text_main;
    private RelativeLayout ll_red;
    private RelativeLayout rl_beaginRed;
    private RelativeLayout rl_waitRed;
    private TextView tv_countdowntime;
    private TextView tv_waittimer;
    private TextView tv_redamount;

    /**
     * Sends a GET request and handles the reply asynchronously; nothing is returned. Its results
     * are the field, cache, preference and view changes made in onSuccess.
     */
    public void uploadFocusMap() {
        String url;
        url = "https://api.service.example/api/entry/info/";
        RequestParams params = new RequestParams();
//        判断主页链接是否带了头像地址，如果有就以用户id存，没有就以企业/机构id来存
        if ("isHead".equals(ifHead)) {
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", Myself_uid);
        } else if (TextUtils.isEmpty(myOwn)) {
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", "");
        } else {
            params.put("entry_id", "");
            params.put("uid", myOwn);
        }
        // The viewer's id, with "0" used when no userId has been stored.
        params.put("k_uid", sp.getString("userId", "0"));
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("parames:", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before JSON parsing.
                String data = new String(bytes);
                Log.d("data_load:", data);
                System.out.println("dfdfdvdfvdfV:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a status of 200 is handled; any other status leaves every field and
                    // view unchanged.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject m_jsonObject = jsonObject.getJSONObject("share");
                        share_logo = m_jsonObject.getString("logo");
                        share_desc = m_jsonObject.getString("desc");
                        share_link = m_jsonObject.getString("link");
                        share_title = m_jsonObject.getString("title");
                        share_qrcode_size = m_jsonObject.getString("sizeW");
                        share_x = m_jsonObject.getString("coordinateX");
                        share_y = m_jsonObject.getString("coordinateY");
                        JSONObject object = jsonObject
                                .getJSONObject("entry");
                        String login = object.getString("logo");
                        String pict = object.getString("picture");
                        String name = object.getString("name");
                        Operation_moblie = object.getString("mobile");
                        operation_phone.setText(Operation_moblie);//电话
                        //根据链接地址带回来的头像地址在判断，取哪个头像
                        if (TextUtils.isEmpty(ifHead)) {
                            if (TextUtils.isEmpty(myOwn)) {
                                // Each key is removed before it is put again, so the cache only
                                // ever holds the newest URL.
                                aCache.remove(str_entry_id + "acLogin");
                                aCache.remove(str_entry_id + "acPict");
                                aCache.put(str_entry_id + "acLogin", login);
                                aCache.put(str_entry_id + "acPict", pict);
                            } else {
                                aCache.remove(myOwn + "origin");
                                aCache.remove(myOwn + "pict");
                                aCache.put(myOwn + "origin", login);
                                aCache.put(myOwn + "pict", pict);
                            }

                        } else {
                            aCache.remove(Myself_uid + "fAcLogin");
                            aCache.remove(Myself_uid + "facPict");
                            aCache.put(Myself_uid + "fAcLogin", login);
                            aCache.put(Myself_uid + "facPict", pict);
                        }
                        order = object.getString("order");
                        edit = object.getInt("edit");
                        introduce = object.getString("introduce");

                        System.out.println("instroduce:" + introduce);

                        JSONArray jsonArray = object.getJSONArray("accept");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            acceptList.add(jsonArray.get(j).toString());
                        }

                        // introduce and edit are kept in preferences so other screens can read
                        // them after this reply.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();

                        Log.i("order--", order);

                        // Stream details; only own_stream is also saved to preferences.
                        JSONObject object1 = jsonObject.getJSONObject("live");
                        rtmp = object1.getString("rtmp");
                        live = object1.getInt("live");
                        own_stream = object1.getString("own_stream");
                        online = object1.getInt("online");
                        editor.putString("own_stream", own_stream);
                        editor.commit();

                        Log.i("rtmp", rtmp);
                        Log.i("live", live + "");
                        Log.i("own_stream", own_stream);
                        Log.i("online", online + "");

                        // Red-packet timing: start and end bound the active window, next feeds the
                        // waiting countdown and last feeds the running countdown.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("red");
                        end = jsonObject1.getString("end");
                        show = jsonObject1.getInt("show");
                        interval = jsonObject1.getInt("interval");
                        next = jsonObject1.getString("next");
                        start = jsonObject1.getString("start");
                        state = jsonObject1.getString("state");
                        last = jsonObject1.getString("last");

                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);
                        // The current time is formatted in the same pattern that
                        // DateUtils.isInDates receives along with start and end.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());

                        final String timeText = formatter.format(curDate);


                        // Privilege flags are saved as manager, red_send and red_admin; pro_Admin
                        // is also kept in a field.
                        JSONObject jsonObject2 = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = jsonObject2.getInt("admin");
                        int manager = jsonObject2.getInt("internal");
                        editor.putInt("manager", manager);
                        int send = jsonObject2.getInt("send");
                        editor.putInt("red_send", send);
                        editor.putInt("red_admin", pro_Admin);
                        editor.commit();


                        title = object.getString("title");
                        tv_name.setText(name);    //用户名
                        // The title replaces the main text only while the description block is
                        // hidden.
                        if (description_MyHome.getVisibility() != View.VISIBLE) {
                            text_main.setText(title);
                        }
                        showImage.show(pict, picture, false, true, 0);
                        showImage.show(login, logo, false, true, 0);

                        Log.e("state--",state);

                            // Only "intermittent", "on" and "off" are handled; any other state
                            // leaves the red-packet views as they were.
                            if(state.equals("intermittent")) {
                                //间歇性
                                boolean showRed = DateUtils.isInDates(timeText, start, end);
                                System.out.println("booelan:" + showRed);
                                // Outside the start–end window the whole red-packet area is
                                // hidden, and no countdown is set up.
                                if (showRed) {
                                    temp = DateUtils.getTimeInterval(next);
                                    // show == 0 means the round has not begun yet, so the waiting
                                    // panel shows temp and the saved red_count, which defaults to
                                    // 0.
                                    if (show == 0) {
//                                            预显示,等于0就是预显示所以要看他的时间间隔多少
                                        isshow = false;
                                        rl_beaginRed.setVisibility(View.GONE);
                                        rl_waitRed.setVisibility(View.VISIBLE);
                                        tv_waittimer.setText("" + temp);
                                        tv_redamount.setText(sp.getInt("red_count", 0) + "");
                                        // When fewer than 3 remain, the round starts at once: the
                                        // animation and sound play, the panels swap, and the
                                        // countdown restarts from last. With temp=2 and last="30",
                                        // the running timer shows 30.
                                        if (temp < 3) {
                                            isshow = true;
                                            fllowerAnimation.startAnimation();
                                            if (mediaPlayer1 != null) {
                                                mediaPlayer1.release();
                                            }
                                            mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                            mediaPlayer1.start();
                                            rl_waitRed.setVisibility(View.GONE);
                                            rl_beaginRed.setVisibility(View.VISIBLE);
                                            // last must be a decimal integer string for this parse
                                            // to succeed.
                                            temp = Integer.parseInt(last);
                                            tv_countdowntime.setText("" + temp);
                                        }
                                    } else {
//                                            替换继续显示
                                            isshow = true;
                                            rl_waitRed.setVisibility(View.GONE);
                                            rl_beaginRed.setVisibility(View.VISIBLE);
                                            tv_countdowntime.setText("" + temp);
                                        // If the running round has fewer than 3 left, the display
                                        // switches back to waiting, with interval as the new
                                        // countdown.
                                        if (temp < 3) {
                                            isshow = false;
                                            rl_beaginRed.setVisibility(View.GONE);
                                            temp = interval;
                                            rl_waitRed.setVisibility(View.VISIBLE);
                                            tv_waittimer.setText("" + temp);
                                        }
                                         }
                                    System.out.println("isshowsad:" + isshow);
                                    // Only the in-window intermittent path reaches this call.
                                    threadTime(); //开启线程
                                } else {
                                    isshow = false;
                                    ll_red.setVisibility(View.GONE);
                                }
                            } else if (state.equals("on")) {
                                //开启
                                isshow = true;
                                Log.i("isShow:", "," + isshow);
                                    ll_red.setVisibility(View.VISIBLE);
                            } else if (state.equals("off")) {
                                isshow = false;
                                    ll_red.setVisibility(View.GONE);
                            }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures are only logged; the fields and views keep whatever the last successful
                // load set.
                throwable.printStackTrace();
            }
        });
    }

    private ImageView logo;
    private ImageView picture;
    private TextView tv_name;

    /*
    * 控制布局显示和时间
    *
    * */
    public void showView(boolean isshow) {
        if (isshow == true) {
            rl_beaginRed.setVisibility(View.VISIBLE);
            tv_countdowntime.setText("" + temp);
            rl_waitRed.setVisibility(View.GONE);
        } else {
            rl_waitRed.setVisibility(View.VISIBLE);
            tv_waittimer.setText("" + temp);
            tv_redamount.setText(sp.getInt("red_count", 0) + "");
            rl_beaginRed.setVisibility(View.GONE);
        }
    }


}
