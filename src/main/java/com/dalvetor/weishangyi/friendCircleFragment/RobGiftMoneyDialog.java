/*
 * Shows a centered red-packet dialog with a caption and a grab button, and sends a grab request to
 * one of four server endpoints through HttpUtil when the button is tapped. onClick chooses the
 * request from the type of the host context and the isyunJob flag. Each response callback then
 * swaps robGift for robGift2, plays a sound, shows a toast and posts to handler, which dismisses
 * the dialog. Each of the five constructors fills a different set of fields, and each request
 * reads only its own set, so the constructor used must match the host: followup_id for topic
 * detail, live_id and redpack_id for live rooms, msg_id with object and circlePresenter for the
 * circle, or msg_id and task_id with isyunJob true. The user's identity comes from the default
 * SharedPreferences keys userId, userName and portrait, with an empty string when a key is absent.
 */
package com.dalvetor.weishangyi.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangyi.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangyi.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RobGiftMoneyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView text;
    private TextView text2;
    private ImageView robGift;
    private ImageView robGift2;
    private RelativeLayout close;
    private String msg_id;
    private String  followup_id;
    private String content;
    private TextView text3;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String live_id;
    private String redpack_id;
    private GiftMoneyDialog gift;
    private Activity mactivity;
    private List<RedLogs> redLogsList;
    private RedLogs redLogs;
    private MtaskBean mtaskBean;
    private CommBean commBean;
    /**
     * Bean whose red-packet log list refreshRedLogs extends; it is cast to CommBean when isChange
     * is true and to MtaskBean otherwise, so it must hold the matching type.
     */
    private Object object;
    private boolean isChange;
    private CirclePresenter circlePresenter;
    private String yunjobmsg_id;
    /**
     * Only the constructor that takes task_id sets this; while it is false, onClick falls through
     * to robGiftMoney outside live and topic screens.
     */
    private boolean isyunJob = false;
    /**
     * Shared by every MediaPlayer created in the grab callbacks, so each player frees its native
     * resources once its sound has finished playing.
     */
    private MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * callbacks' messages run there. what 1 dismisses the dialog and what 345 broadcasts a
     * list-update action; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            } else if (msg.what == 345) {
                context.sendBroadcast(new Intent("android.yunjob_list_updata"));
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Topic-detail constructor: followup_id is later sent as msg_id by topicRedWard.
     */
    public RobGiftMoneyDialog(Context context, String followup_id, String content) {
        super(context);
        this.context = context;
        this.followup_id = followup_id;
        this.content = content;

        // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows; the
        // attributes are read and written back with only the gravity changed.
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        // Read in onClick for send_red and in every request for the user fields.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }
    /**
     * Circle constructor: object and circlePresenter are used only by refreshRedLogs after a
     * successful robGiftMoney, and isChange picks the bean type.
     */
    public RobGiftMoneyDialog(Context context, String msg_id, String content,Object object,CirclePresenter circlePresenter,boolean isChange) {
        super(context);
        this.context = context;
        this.msg_id = msg_id;
        this.content = content;
        this.object = object;
        this.circlePresenter = circlePresenter;
        this.isChange = isChange;

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Live-room constructor: live_id and redpack_id feed LiveRedGiftMoney.
     */
    public RobGiftMoneyDialog(Context context,String redpack_id,String content,String live_id) {
        super(context);
        this.context = context;
        this.redpack_id = redpack_id;
        this.content = content;
        this.live_id = live_id;

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }
    /**
     * Same as the live-room constructor, but it also keeps the activity in mactivity.
     */
    public RobGiftMoneyDialog(Context context,String redpack_id,String content,String live_id,Activity activity) {
        super(context);
        this.context = context;
        this.mactivity = activity;
        this.redpack_id = redpack_id;
        this.content = content;
        this.live_id = live_id;

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }
    private String yunjobtask_id;

    /**
     * Cloud-task constructor; content stays null, so onCreate leaves the three caption views as
     * the layout defines them.
     */
    public RobGiftMoneyDialog(Context context, String msg_id,String task_id,boolean isyunJob) {
        super(context);
        this.context = context;
        this.yunjobmsg_id = msg_id;
        this.isyunJob = isyunJob;
        this.yunjobtask_id = task_id;

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rob_gift_money);
        text = (TextView) findViewById(R.id.edit);
        text2 = (TextView) findViewById(R.id.edit2);
        robGift = (ImageView) findViewById(R.id.rob_gift);
        robGift2 = (ImageView) findViewById(R.id.rob_gift2);
        close = (RelativeLayout) findViewById(R.id.close);
        text3 = (TextView) findViewById(R.id.edit3);

        // Only robGift and close get the listener; robGift2 is merely shown once a response
        // arrives, so a second tap cannot send another request through it.
        robGift.setOnClickListener(this);
        close.setOnClickListener(this);
        // Captions longer than five characters are split across two lines, for example
        // "HappyNewYear" gives "Happy" in text and "NewYear" in text2. A caption of five or fewer,
        // such as "Lucky", goes into text3 alone, and a null caption changes nothing.
        int size = 5;
        if (null != content) {
            if (content.length() > size) {
                text.setText(content.substring(0, size));
                text2.setText(content.substring(size, content.length()));
                text3.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.VISIBLE);
                text3.setText(content);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rob_gift:
              /*
                    判断是直播间抢红包还是圈子,直播间抢红包如果是未登入状态，或者没有发布过红包，
                    点击红包都会跳转到登入界面或者弹出提示框提示先发红包
               */

                if (context instanceof NewStreamingBaseActivity || context instanceof LiveAudioActivity) {
                    // Live rooms require a login flag held statically by MainActivity; a user who
                    // is not logged in is sent to the login screen instead of grabbing.
                    boolean isLogin = MainActivity.isLogin;
                    if (isLogin) {
                        // A live grab also needs the stored send_red value to be 1; with any other
                        // value, or with the key missing (default 0), a toast is shown and the
                        // android.xinyonghu action is broadcast instead.
                        int sendRed = sp.getInt(
                                "send_red", 0);
                        if (sendRed == 1) {
                          LiveRedGiftMoney();
                        } else {
                            Toast.makeText(context, "亲，先发一个红包就能抢所有的红包了哦~", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent();
                            intent1.setAction("android.xinyonghu");
                            context.sendBroadcast(intent1);
                        }
                    } else {
                        // The bundle key login_register set to login opens
                        // LoginAndRegisterActivity on its login view.
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }else if(context instanceof TopicDetailActivity){
                    topicRedWard();
                }else {
                    if (isyunJob){
                        System.out.println("sdsdsdgrh5yh");
                        RobRed(yunjobmsg_id,yunjobtask_id);
                    }else{
                        robGiftMoney();
                    }

                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Grabs a circle red packet identified by msg_id. On success the grabbed amount is added to
     * the feed through refreshRedLogs. On network failure only a toast appears and the dialog
     * stays open with robGift still tappable.
     */
    public void robGiftMoney() {
        //点击抢红包
        String url = "https://api.redpack.example/api/get/red/pack/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("msg_id", msg_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("rob_statusCode----------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("status------", "" + jsonObject.getInt("status"));
                    // Either status branch swaps robGift for robGift2; only status 200 reads
                    // money, and a 200 response without money throws into the catch below.
                    if (jsonObject.getInt("status") == 200) {
                        String money = jsonObject.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                        refreshRedLogs(money);
                    } else {
                        String msg = jsonObject.getString("msg");
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    }
                    // Waits 200 ms before dismissing, while the other requests dismiss at once; a
                    // parse failure also dismisses at once through the catch.
                    handler.sendEmptyMessageDelayed(1,200);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新红包抢取日志信息
     */
    public void refreshRedLogs(String money){
        if (isChange){
            commBean = (CommBean) object;
            redLogsList = commBean.getRedLogsList();
            redLogs = new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName",""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0,redLogs);
            commBean.setRedLogsList(redLogsList);
            circlePresenter.upDateAdapter();
        }else{
            mtaskBean = (MtaskBean) object;
            redLogsList = mtaskBean.getRedLogsLists();
            redLogs = new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName",""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0,redLogs);
            mtaskBean.setRedLogsLists(redLogsList);
            circlePresenter.upDateAdapter();
        }
    }

    /**
     * Grabs a live-room red packet with live_id, uid and redpack_id. The dialog is dismissed
     * immediately once a response is parsed; on a network failure it stays open.
     */
    private void LiveRedGiftMoney(){
        String url = "https://api.redpack.example/api/live/grab_redpack/";
        RequestParams params = new RequestParams();
        params.put("live_id", live_id);
        params.put("uid", sp.getString("userId", ""));
        params.put("redpack_id", redpack_id);
        Log.i("live_param:", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    System.out.println("object_red:" + jsonObject.toString());
                    // msg is read before status is checked, so the response must carry msg even on
                    // status 200, or the catch reports a failed grab.
                    String msg = jsonObject.getString("msg");
                    if (jsonObject.getInt("status") == 200) {
                        String money = jsonObject.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        // Sounds are skipped inside LiveAudioActivity, whose own audio is
                        // presumably playing; other live hosts hear the same sounds as the other
                        // requests.
                        if (!(context instanceof LiveAudioActivity)){
                            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        }

                        Toast.makeText(context, "成功抢到" + money +"元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!(context instanceof LiveAudioActivity)){
                            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        }
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    }
                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Grabs a topic red packet: followup_id is sent as msg_id and the action field is topic. On
     * success the server's log entry is rebroadcast so the topic screen can add it.
     */
    public void topicRedWard() {
        String url = "https://api.redpack.example/api/get/red/pack/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("msg_id", followup_id);
        requestParams.put("action", "topic");
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String money = jsonObject.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();

                        // log arrives as a JSON string, not a nested object, so it is read as a
                        // string and parsed again; if log or any field below is missing, the
                        // success toast has already been shown before the catch adds the failure
                        // toast.
                        JSONObject object = new JSONObject(jsonObject.getString("log"));
                        String currency = object.getString("currency");
                        String price = object.getString("price");
                        String desc = object.getString("desc");
                        String name = object.getString("name");
                        String uid = object.getString("uid");
                        String type = object.getString("type");

                        // The six log fields are copied one by one under the same keys into the
                        // android.topic.hongbao broadcast.
                        Intent intent = new Intent("android.topic.hongbao");
                        intent.putExtra("currency", currency);
                        intent.putExtra("price", price);
                        intent.putExtra("desc", desc);
                        intent.putExtra("name", name);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", type);
                        context.sendBroadcast(intent);

                    } else {
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        ToastUtil.showToast(context, jsonObject.getString("msg"));
                    }
                    // Sent after both branches, so the dialog closes whether or not the grab
                    // succeeded.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the money string from the last successful cloud-task grab; it is used only for the
     * success toast.
     */
    private String qian;
    /**
     * 抢云约任务红包
     */
    private void RobRed(String msg_id,String task_id){
        String url = "https://api.redpack.example/api/cloud/get_cloud_red_pack/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid",sp.getString("userId",""));
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        requestParams.put("msg_id",msg_id);
        requestParams.put("task_id",task_id);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("fdfd:"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 200) {
                        qian = jsonObject.getString("money");
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        // Queued before the dismiss message below on the same handler, so the
                        // list-update broadcast is sent before the dialog closes.
                        handler.sendEmptyMessage(345);

                        Toast.makeText(context, "成功抢到" + qian + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();

                    } else {
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releaseOnCompletion);
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        ToastUtil.showToast(context, jsonObject.getString("msg"));
                    }
                    // Dismisses the dialog after both status branches; only a network failure in
                    // onFailure leaves it open.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "抢红包失败", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
