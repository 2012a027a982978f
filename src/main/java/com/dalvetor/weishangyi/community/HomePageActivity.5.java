/*
 * Requests entry information from the server and spreads the reply over the screen, the
 * preferences and the cache. uploadFocusMap picks which entry or user to ask about, and its
 * callback fills the share fields, the header text and images, the contact phone, the live-stream
 * fields and the privilege flags. The callback then sets up the red-packet panels from the reply's
 * "red" object. The fields it writes are shared with showView, which redraws the same two panels
 * from isshow and temp. sp, editor, aCache and every view touched in the callback must be set
 * before a reply arrives, since none of them is checked for null.
 */
package com.dalvetor.weishangyi.community;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.DateUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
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

public class HomePageActivity extends Activity implements  View.OnClickListener,CircleContract.View,AlertdiagUtil.OnAlertDiagListener {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Raw "next" value from the red object; DateUtils.getTimeInterval turns it into the wait
     * countdown stored in temp.
     */
    private String next;              //开始
    private String start;                 //开始时间
    private String end;
    /**
     * Wait length taken from the red object; it refills temp when a running round's countdown
     * falls below 3.
     */
    private int interval;           //间隔
    private String state;
    /**
     * Stays "" until a successful reply overwrites it with the entry's "order" string.
     */
    private String order = "";
    private int pro_Admin;
    private String last;
    private TextView operation_phone;

    private String Operation_moblie;
    /**
     * Collects each element of the entry's "accept" array as a string; each successful reply
     * appends to it.
     */
    private List<String> acceptList = new ArrayList<>();
    private String ifHead;
    private String Myself_uid;
    private String introduce;
    private int edit;
    private String myOwn;

    private ImageView logo;


    private MediaPlayer mediaPlayer1;

    private LinearLayout description_MyHome;    //个人描述布局
    private ImageView picture;

    private ACache aCache;

    private String rtmp;
    private int live;
    private String own_stream;
    private int online;
    private String title;
    private String str_entry_id;
    private TextView text_main;//主题
    private TextView tv_name;//名字
    private String share_link;
    private String share_desc;
    private String share_title;
    private String share_logo;
    private String share_qrcode_size;
    private String share_x;
    private String share_y;


    /**
     * True while the begin-red panel is the one shown and false while the wait panel is, as set in
     * the red-packet branch.
     */
    private boolean isshow;
    private TextView tv_waittimer;
    private TextView tv_redamount;
    private TextView tv_countdowntime;
    private RelativeLayout rl_waitRed;
    private RelativeLayout rl_beaginRed;
    private FllowerAnimation fllowerAnimation;


    private RelativeLayout ll_red;
    /**
     * Countdown number shown in whichever red panel is visible. It comes from
     * getTimeInterval(next), from last, or from interval, depending on the branch.
     */
    private long temp;
    /**
     * Red object's "show" flag; 0 selects the waiting branch and any other value selects the
     * running branch.
     */
    private int show;

    public void uploadFocusMap() {

        String url = "https://api.example/api/entry/info/";
        RequestParams params = new RequestParams();
        // Three request shapes. If ifHead is "isHead", the stored entry_id is sent with
        // Myself_uid. If myOwn is empty, the stored entry_id is sent with an empty uid. Otherwise
        // entry_id is empty and uid is myOwn.
        if ("isHead".equals(ifHead)) {
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", Myself_uid);
        } else {
            if (TextUtils.isEmpty(myOwn)) {
                params.put("entry_id", sp.getString("entry_id", ""));
                params.put("uid", "");
            } else {
                params.put("entry_id", "");
                params.put("uid", myOwn);
            }

        }
        // Falls back to "0" when no userId has been stored.
        params.put("k_uid", sp.getString("userId", "0"));
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("parames:", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decodes the body with the platform default charset.
                    String data = new String(responseBody);
                    Log.d("data_load:", data);
                    System.out.println("dfdfdvdfvdfV:" + data);

                    JSONObject jsonObject = new JSONObject(data);
                    // Only status 200 is handled; any other status leaves every field and view as
                    // it was.
                    if (jsonObject.getInt("status") == 200) {
                        /**
                         * 分享的信息
                         */
                        JSONObject m_jsonObject = jsonObject.getJSONObject("share");
                        // Share size and coordinates are kept as strings, exactly as the server
                        // sends them.
                        share_logo = m_jsonObject.getString("logo");
                        share_desc = m_jsonObject.getString("desc");
                        share_link = m_jsonObject.getString("link");
                        share_title = m_jsonObject.getString("title");//分享二维码标题
                        share_qrcode_size = m_jsonObject.getString("sizeW");
                        share_x = m_jsonObject.getString("coordinateX");
                        share_y = m_jsonObject.getString("coordinateY");

                        JSONObject entryObject = jsonObject.getJSONObject("entry");
                        String login = entryObject.getString("logo");  //公司logo
                        String pict = entryObject.getString("picture");//公司header_Photo
                        String name = entryObject.getString("name");        //公司name

                        Operation_moblie = entryObject.getString("mobile");//联系电话
                        // A missing key anywhere below throws JSONException. The catch then ends
                        // processing, so values parsed earlier keep their new content and later
                        // ones keep their old content.
                        operation_phone.setText(Operation_moblie);

                        // Cache keys follow the identity. A non-empty ifHead uses Myself_uid with
                        // "fAcLogin"/"facPict". An empty ifHead and empty myOwn use str_entry_id
                        // with "acLogin"/"acPict". Otherwise myOwn is used with "origin"/"pict".
                        if (TextUtils.isEmpty(ifHead)) {
                            if (TextUtils.isEmpty(myOwn)) {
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
                        order = entryObject.getString("order");
                        edit = entryObject.getInt("edit");
                        introduce = entryObject.getString("introduce");
                        System.out.println("instroduce:" + introduce);
                        JSONArray jsonArray = entryObject.getJSONArray("accept");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            acceptList.add(jsonArray.get(j).toString());
                        }
                        // commit writes synchronously, so the values are on disk before the next
                        // step runs.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();
                        Log.i("order--", order);


                        JSONObject liveObject = jsonObject.getJSONObject("live");
                        rtmp = liveObject.getString("rtmp");//拉流地址
                        live = liveObject.getInt("live");
                        own_stream = liveObject.getString("own_stream");
                        online = liveObject.getInt("online");
                        editor.putString("own_stream", own_stream);
                        editor.commit();
                        Log.i("rtmp", rtmp);
                        Log.i("live", live + "");
                        Log.i("own_stream", own_stream);
                        Log.i("online", online + "");
                        JSONObject redObject = jsonObject.getJSONObject("red");
                        end = redObject.getString("end");//结束
                        show = redObject.getInt("show");
                        interval = redObject.getInt("interval");//间隔
                        next = redObject.getString("next");//开始
                        start = redObject.getString("start");//开始
                        state = redObject.getString("state");
                        last = redObject.getString("last");
                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);
                        // Current time is formatted in the device's default time zone and passed
                        // with start and end to DateUtils.isInDates.
                        SimpleDateFormat    formatter    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date    curDate   =  new Date(System.currentTimeMillis());//获取当前时间
                        String nowTime =formatter.format(curDate);
                        // Privilege flags are stored under "manager", "red_send" and "red_admin";
                        // pro_Admin also keeps the admin value in memory.
                        JSONObject privilegeObject = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = privilegeObject.getInt("admin");
                        int manager = privilegeObject.getInt("internal");
                        editor.putInt("manager", manager);
                        int send = privilegeObject.getInt("send");
                        editor.putInt("red_send", send);
                        editor.putInt("red_admin", pro_Admin);
                        editor.commit();
                        title = entryObject.getString("title");
                        tv_name.setText(name);
                        // While the description layout is visible, text_main keeps its current
                        // text and the title is not applied.
                        if(description_MyHome.getVisibility()!=View.VISIBLE){
                            text_main.setText(title);
                        }

                        showImage.show(pict, picture, false, true,0);

                        showImage.show(login, logo, false, true,0);
                        /**
                         * 红包逻辑
                         */
                        Log.e("state--", state);
                        // Only "intermittent", "on" and "off" are handled; any other state leaves
                        // ll_red and isshow unchanged.
                        if (state.equals("intermittent")) {
                          // Outside the start–end window the whole red area is hidden, and no
                          // countdown is started.
                          boolean   time_now= DateUtils.isInDates(nowTime,start,end);
                            System.out.println("booelan:" + time_now);
                            if (time_now) {
                                temp = DateUtils.getTimeInterval(next);
                                // Waiting branch: the wait panel shows temp and the stored
                                // red_count, which defaults to 0. If temp is below 3, the round is
                                // treated as starting. For example, with temp 2 and last "30", the
                                // begin panel appears showing 30.
                                if (show == 0) {
                                    isshow=false;
                                    rl_beaginRed.setVisibility(View.GONE);
                                    rl_waitRed.setVisibility(View.VISIBLE);
                                    tv_waittimer.setText(""+temp);
                                    tv_redamount.setText(""+sp.getInt("red_count",0));
                                    if (temp < 3) {
                                        isshow=true;
                                        fllowerAnimation.startAnimation();
                                        // Any earlier player is released first, so a new reply
                                        // does not leave a previous player holding its resources.
                                        if (mediaPlayer1 != null) {
                                            mediaPlayer1.release();
                                        }
                                        mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                        mediaPlayer1.start();
                                        rl_waitRed.setVisibility(View.GONE);
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        // From here on temp counts the running round's remaining
                                        // time instead of the wait.
                                        temp=Integer.parseInt(last);
                                        tv_countdowntime.setText(""+temp);

                                    }


                                } else {
                                    // Running branch: the begin panel shows temp. If temp is below
                                    // 3, it flips back to the wait panel with temp reset to
                                    // interval, so an interval of 60 shows 60.
                                    isshow=true;
                                    rl_waitRed.setVisibility(View.GONE);
                                    rl_beaginRed.setVisibility(View.VISIBLE);
                                    tv_countdowntime.setText(""+temp);
                                    if (temp < 3) {
                                        isshow=false;
                                        rl_beaginRed.setVisibility(View.GONE);
                                        temp=interval;
                                        rl_waitRed.setVisibility(View.VISIBLE);
                                        tv_waittimer.setText(""+temp);
                                    }
                                }
                                System.out.println("isshowsad:"+isshow);
                                // Called only in the intermittent, in-window path, after isshow
                                // and temp have been settled by the branches above.
                                threadTime();

                            } else {
                                isshow=false;
                                ll_red.setVisibility(View.GONE);

                            }


                        } else if (state.equals("on")) {
                            isshow=true;
                            Log.i("isShow:", "," + isshow);
                            ll_red.setVisibility(View.VISIBLE);
                        } else if (state.equals("off")) {
                            isshow=false;
                            ll_red.setVisibility(View.GONE);
                        }



                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; whatever was applied to the views before the
                    // error remains on screen.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Network failure is only logged; the screen keeps its previous state.
                error.printStackTrace();
            }


        });
    }

    /**
     * The parameter shadows the isshow field, so callers choose the panel themselves. Both panels
     * read the current temp, and the wait panel also shows the stored red_count, defaulting to 0.
     */
    public void showView(boolean isshow){
        if (isshow) {
            rl_beaginRed.setVisibility(View.VISIBLE);
            tv_countdowntime.setText(""+temp);
            rl_waitRed.setVisibility(View.GONE);
        } else {
            rl_waitRed.setVisibility(View.VISIBLE);
            tv_waittimer.setText(""+temp);
            tv_redamount.setText(""+sp.getInt("red_count",0));
            rl_beaginRed.setVisibility(View.GONE);
        }

    }

}
