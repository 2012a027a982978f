/*
 * Shows a community home page as a list view with an inflated header (cover picture, avatar, name,
 * WeChat account, signature, latest activity), a comment input bar and a thread that ticks once
 * per second through the shared handler. initView picks one of three modes: ifHead and myOwn both
 * empty shows the board layout with an animated banner, myOwn set shows the current user's own
 * profile, and ifHead set shows the profile of Myself_uid. Cached image URLs and JSON from aCache
 * are shown first. Delayed handler messages (3, 1222, 1008612) then drive loading, while inithome
 * and initTopic fetch profile and topic data over HTTP and fill views or queue messages 4 or 34.
 * listView, aCache, sp, str_entry_id, rl_canyuactivity, text_main, adapter and handle must be
 * assigned before initView runs.
 */
package com.dalvetor.weifenshenduokai.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weifenshenduokai.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.CommUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the header views and as the alert-dialog callback; the handle field
 * receives every tick, load and refresh message posted here.
 */
public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private MyCommListView listView;
    private RelativeLayout rl_canyuactivity,rl_beaginRed,rl_waitRed,edittextbody;
    private Button sendIv;
    private LinearLayout ll_dongtai,ll_weixin,ll_jianjie,ll_edit_weixin,description_MyHome,descriptionLayout;
    private ImageView logo, picture,iv_dongtai,iv_pen1, iv_pen2, iv_copy,addVip;
    private EditText editText;
    private View mLine;
    private TextView tv_hint_1, tv_hint_2, tv_weixin, tv_autograph, tv_dongtai, tv_name,tv_countdowntime,tv_waittimer, tv_redamount, text_main;
    private ACache aCache;
    private Context context;
    private CirclePresenter presenter;
    private CommentConfig mCommentConfig;//评论config
    /**
     * content holds the trimmed comment text from the last send; Myself_uid, myOwn and ifHead
     * select the page mode and the cache keys used in initView.
     */
    private String content,Myself_uid,myOwn,ifHead;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ProgressDialog mm_progressDlg;
    private String str_entry_id, start;
    private CommAdapter adapter;
    /**
     * Only logged in this file, before cached data is read.
     */
    private boolean isshow;
    /**
     * Raw list cleared whenever the profile layout is visible, just before message 1008612 is
     * queued.
     */
    private List mlists = new ArrayList<>();
    private boolean firstInto = false;
    /**
     * Polled by the timer loop on every pass; setting it false stops the thread, though one more
     * tick may still be posted after its current sleep.
     */
    private boolean isLoop = true;
    /**
     * Builds a horizontal, determinate progress dialog; it is only configured here, not shown.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    private int show;
    private Thread timeThread;

    //倒计时
    private void threadTime() {
        // Keeps to one ticking thread; a second live thread would double the rate of CUTTENT_TIME
        // messages.
        if (timeThread != null && timeThread.isAlive()) {
            return;
        }
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop) {
                    // The message is obtained before sleeping, so an interrupted pass drops it
                    // unsent and the loop simply continues.
                    Message msg = Message.obtain();
                    try {
                        // Sleep comes before send, so the first tick reaches the handler about one
                        // second after start, not at once.
                        Thread.sleep(1000);
                        msg.what = CUTTENT_TIME;
                        handle.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    public void mInitView() {
        // While the comment bar is open, the first touch on the list just closes it and returns
        // true, so that touch does not also scroll or click a row.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        edittextbody = (RelativeLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining room out of 30 characters; the toast fires only when the length lands
                // on exactly 30, e.g. typing the 30th character gives 0, while a paste jumping
                // past 30 gives a negative value and no toast.
                int str = 30 - s.length();
                if (str == 0) {
                    Toast.makeText(HomePageActivity.this, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        //发表评论
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it is rejected like
                // blank input.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCommentConfig is reused between sends and must already be set; only its content
                // is overwritten here.
                mCommentConfig.content = content;
                presenter.addComment(mCommentConfig, sp);//提交评论
                // The bar is hidden as soon as the comment is handed to the presenter, without
                // waiting for the request result.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }

    public void initView(){
        //如果有头部局则直接添加。注意 头部康只是在列表 第一个 位置。
        View view = View.inflate(context, R.layout.list_comm, null);
        // The header is attached before any adapter is set further down, which older ListView
        // versions require for addHeaderView.
        listView.addHeaderView(view);
        mLine = view.findViewById(R.id.wx_layout_view);
        logo = (ImageView) view.findViewById(R.id.logo);
        picture = (ImageView) view.findViewById(R.id.picture);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        description_MyHome = (LinearLayout) view.findViewById(R.id.description_MyHome);
        ll_dongtai = (LinearLayout) view.findViewById(R.id.ll_dongtai);
        ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin);
        ll_jianjie = (LinearLayout) view.findViewById(R.id.ll_jianjie);
        ll_edit_weixin = (LinearLayout) view.findViewById(R.id.ll_edit_weixin);
        tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
        // The copy icon stays hidden until inithome finds a WeChat account on another user's
        // profile.
        iv_copy.setVisibility(View.GONE);
        tv_autograph = (TextView) view.findViewById(R.id.tv_autograph);
        tv_hint_1 = (TextView) view.findViewById(R.id.tv_hint_1);
        tv_hint_2 = (TextView) view.findViewById(R.id.tv_hint_2);
        tv_dongtai = (TextView) view.findViewById(R.id.tv_dongtai);
        iv_dongtai= (CircleImageView) view.findViewById(R.id.iv_dongtai);
        addVip = (ImageView) view.findViewById(R.id.iv_addV);
        // Each watcher shows its hint label only while the paired text view is empty.
        tv_weixin.addTextChangedListener(new MyTextWatcher(tv_weixin, tv_hint_1));
        tv_autograph.addTextChangedListener(new MyTextWatcher(tv_autograph, tv_hint_2));
        AlertdiagUtil alertdiagUtil = new AlertdiagUtil();
        alertdiagUtil.setOnAlertDiagListener(this);
        ll_jianjie.setOnClickListener(this);
        ll_edit_weixin.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_pen1 = (ImageView) view.findViewById(R.id.iv_pen1);
        iv_pen2 = (ImageView) view.findViewById(R.id.iv_pen2);
        //有缓存先读缓存。没有缓存不加载。接着去获取个人信息
        String acLogin = aCache.getAsString(str_entry_id + "acLogin");
        String acPict = aCache.getAsString(str_entry_id+ "acPict");
        String facLogin = aCache.getAsString(Myself_uid+"fAcLogin");
        String facPict = aCache.getAsString(Myself_uid+"facPict");

        String aacPict = aCache.getAsString(myOwn+"pict");
        String aaacPict = aCache.getAsString(myOwn+"origin");
        if (TextUtils.isEmpty(ifHead)) {
            if (TextUtils.isEmpty(myOwn)) {
                // Board mode shows cached images only when both URLs are non-empty; the
                // non-short-circuit & still evaluates both sides.
                if (!TextUtils.isEmpty(acLogin) & !TextUtils.isEmpty(acPict)) {
                    showImage.show(acLogin, logo, false, true, 0);
                    showImage.show(acPict, picture, false, true, 0);
                }
            } else {
                // The own-profile branch checks only for null, so an empty cached string is still
                // passed to showImage.
                if (aacPict!=null & aaacPict!= null) {
                    showImage.show(aaacPict, logo, false, true, 0);
                    showImage.show(aacPict, picture, false, true, 0);
                }
            }
        }else {
            if (!TextUtils.isEmpty(facLogin) & !TextUtils.isEmpty(facPict)) {
                Log.d("fffff:",facLogin+","+facPict);
                showImage.show(facLogin, logo, false, true, 0);
                showImage.show(facPict, picture, false, true, 0);
            }
        }



        descriptionLayout = (LinearLayout) view.findViewById(R.id.description_id_new);
        descriptionLayout.setOnClickListener(this);
        if (TextUtils.isEmpty(ifHead)) {
            if (TextUtils.isEmpty(myOwn)) {
                // Board mode: the join banner grows from nothing to 110% around its centre over
                // one second, and the board description replaces the profile section.
                rl_canyuactivity.setVisibility(View.VISIBLE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                rl_canyuactivity.startAnimation(scaleAnimation);
                description_MyHome.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.VISIBLE);
            } else {
                rl_canyuactivity.setVisibility(View.GONE);
                // Own profile: profile data is loaded for the stored userId (type 1), while topics
                // are loaded for Myself_uid.
                inithome(1);
                initTopic(1);
                descriptionLayout.setVisibility(View.GONE);
                description_MyHome.setVisibility(View.VISIBLE);
                text_main.setText("个人主页");
                text_main.setTextSize(15);
            }
        } else {
            inithome(2);
            initTopic(1);
            descriptionLayout.setVisibility(View.GONE);
            description_MyHome.setVisibility(View.VISIBLE);
            text_main.setText("个人主页");
            rl_canyuactivity.setVisibility(View.GONE);
            text_main.setTextSize(15);
            //判断是否他人主页
            if (TextUtils.isEmpty(myOwn)) {
                // On a profile opened through ifHead, the activity row and edit pens appear only
                // when the stored userId equals Myself_uid; the default "" never matches a
                // non-empty id.
                if (sp.getString("userId", "").equals(Myself_uid)) {
                    ll_dongtai.setVisibility(View.VISIBLE);
                    iv_pen1.setVisibility(View.VISIBLE);
                    iv_pen2.setVisibility(View.VISIBLE);
                } else {
                    ll_dongtai.setVisibility(View.GONE);
                    iv_pen1.setVisibility(View.GONE);
                    iv_pen2.setVisibility(View.GONE);
                }
            } else {
                ll_dongtai.setVisibility(View.VISIBLE);
                iv_pen1.setVisibility(View.VISIBLE);
                iv_pen2.setVisibility(View.VISIBLE);
            }
        }
        rl_beaginRed = (RelativeLayout) findViewById(R.id.rl_beaginRed);
        tv_countdowntime= (TextView) findViewById(R.id.tv_countdownTime);
        rl_waitRed = (RelativeLayout) findViewById(R.id.rl_waitRed);
        tv_waittimer = (TextView) findViewById(R.id.tv_waitTimer);
        tv_redamount = (TextView) findViewById(R.id.tv_redamount);
        uploadFocusMap();
        /*第一次加载资源*/
        final SharedPreferences sharedPreferences = getSharedPreferences(str_entry_id, Activity.MODE_PRIVATE);//进入版的Id
        //获取sharedPreferences里的布尔值
        firstInto = sharedPreferences.getBoolean("firstInto", true);
        //判断没有缓存接口缓存数据true 为true ，否则为false
        if (firstInto) {
            //实例化Editor对象
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //添加第一次加载标志false
            editor.putBoolean("firstInto", false);
            //提交
            editor.commit();
            // First visit for this entry id: the flag is saved as false before loading, so only
            // this visit takes the message-3 path unconditionally.
            handle.sendEmptyMessageDelayed(3, 1000);
        } else if (sp.getBoolean("isApache" + str_entry_id, false)) {
            if (TextUtils.isEmpty(ifHead)) {
                if (TextUtils.isEmpty(myOwn)) {
                    if (aCache.getAsJSONObject(str_entry_id + 8) != null) {
                        Log.i("isShow:", "" + isshow);
                        readAcheData();
                        if (description_MyHome.getVisibility() != View.VISIBLE) {
                            // The cached adapter is attached only in board layout; profile layouts
                            // are filled through the handler instead.
                            listView.setAdapter(adapter);
                        }
                        handle.sendEmptyMessageDelayed(1222, 1000);
                    } else {
                        handle.sendEmptyMessageDelayed(3, 1000);
                    }
                } else {
                    if (aCache.getAsJSONObject(myOwn + "myOwn") != null) {
                        readAcheData();
                        if (description_MyHome.getVisibility() != View.VISIBLE) {
                            listView.setAdapter(adapter);
                        }
                        handle.sendEmptyMessageDelayed(1222, 1000);
                    } else {
                        handle.sendEmptyMessageDelayed(3, 1000);
                    }
                }
            } else {
                if (aCache.getAsJSONObject(Myself_uid + "main") != null) {
                    readAcheData();
                    if (description_MyHome.getVisibility() != View.VISIBLE) {
                        listView.setAdapter(adapter);
                    }
                    handle.sendEmptyMessageDelayed(1222, 1000);
                } else {
                    handle.sendEmptyMessageDelayed(3, 1000);
                }
            }
        } else {
            // With no cache flag, only the board layout queues message 3; profile layouts rely on
            // message 1008612 below.
            if (description_MyHome.getVisibility() == View.GONE) {
                handle.sendEmptyMessageDelayed(3, 1000);
            }
        }
        picture.setOnClickListener(this);
        logo.setOnClickListener(this);
        if (description_MyHome.getVisibility() == View.VISIBLE) {
            mlists.clear();
            handle.sendEmptyMessageDelayed(1008612,1000);
        }
    }
    private IndexTopicBean indexTopicBean;
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    /**
     * Fetches page 1 of topics owned by Myself_uid; type 1 queues message 4 and any other type
     * queues 34.
     */
    private void initTopic(final int type){
        String url = "https://api.company.example/app/topic/own/";
        RequestParams params = new RequestParams();
        params.put("uid",Myself_uid);
        params.put("page",1);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before being parsed by Gson.
                String str = new String(responseBody);
                System.out.println("sdsad:"+str);
                Gson gson = new Gson();
                indexTopicBean = gson.fromJson(str,IndexTopicBean.class);
                // Status is compared as the string "200"; any other value shows the server's msg
                // text as a toast.
                if (indexTopicBean.getStatus().equals("200")){
                    //数据成功
                    if (indexTopicBean.getInfo() != null&&indexTopicBean.getInfo().size() > 0) {
                        for (IndexTopicBean.InfoBean info : indexTopicBean.getInfo()) {
                            topicList.add(info);
                        }
                        Message message = new Message();
                        if (type == 1){
                            message.what = 4;
                        } else {
                            message.what = 34;
                        }
                        handle.sendMessage(message);
                    }
                }else {
                    Toast.makeText(getBaseContext(), indexTopicBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }
    /*************************************获取数据*****************************************************/
    private void inithome(final int type) {
        String url = "https://api.company.example/app/person/homepage/";
        RequestParams params = new RequestParams();
        if (type == 1) {
            params.put("uid",sp.getString("userId","0"));
        } else if (type == 2) {
            params.put("uid",Myself_uid);
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                System.out.println("sdfvds:"+str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Status is read as an int through JSONObject first, and only on 200 is the
                    // whole body mapped to PersonalStateBean; a JSONException is printed and
                    // leaves the views unchanged.
                    if (jsonObject.getInt("status") == 200) {
                        Gson gson = new Gson();
                        final PersonalStateBean personal = gson.fromJson(str, PersonalStateBean.class);
                        tv_autograph.setText(personal.info.signature);

                        tv_weixin.setText(personal.info.wx_account);
                        // Sections are hidden by content only when viewing someone else; on one's
                        // own page they keep their current visibility so they can still be edited.
                        if (!sp.getString("userId", "").equals(Myself_uid)) {
                            if (TextUtils.isEmpty(personal.info.signature)) {
                                ll_jianjie.setVisibility(View.GONE);
                            } else {
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(personal.info.wx_account)) {
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            } else {
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            // The divider is hidden only when both WeChat account and signature
                            // are empty, e.g. a signature alone keeps it visible.
                            if(TextUtils.isEmpty(personal.info.wx_account) && TextUtils.isEmpty(personal.info.signature)){
                                mLine.setVisibility(View.GONE);
                            } else {
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }
                        // The latest-activity row is filled only when both head and desc are
                        // non-empty; its text is name, desc and content joined with no separators.
                        if (!TextUtils.isEmpty(personal.dynamic.head) && !TextUtils.isEmpty(personal.dynamic.desc)) {
                            tv_dongtai.setText(personal.dynamic.name + personal.dynamic.desc + personal.dynamic.content);
                            showImage.show(personal.dynamic.head, iv_dongtai, true, false, 0);
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click sends the current user's uid to the delete
                                    // endpoint and, on success, reloads the own profile with
                                    // inithome(1); failures are ignored.
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("uid",sp.getString("userId","0"));
                                    HttpUtil.get("https://api.company.example/api/del/community/dynamic_msg/", requestParams, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            System.out.println("dfds:"+new String(responseBody));
                                            inithome(1);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                                    // The link is opened immediately, without waiting for the
                                    // delete request to finish.
                                    CommUtils.StartActivityForKSY(HomePageActivity.this, personal.dynamic.link);
                                }
                            });
                        } else {
                            ll_dongtai.setVisibility(View.GONE);
                        }
                        // A vip value of 0 hides the badge; any other value shows it.
                        if (personal.info.vip == 0) {
                            addVip.setVisibility(View.GONE);
                        } else {
                            addVip.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 监听
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The watched view and the hint label whose visibility follows it.
         */
        private TextView textView;
        private TextView texthint;
        private StringBuffer sb;
        /**
         * True only when the last edit inserted exactly one character; it is only printed in
         * afterTextChanged.
         */
        private boolean isAdd;

        public MyTextWatcher(TextView textView, TextView texthint) {
            this.textView = textView;
            this.texthint = texthint;
        }

        //sequence 是改变文本之前textview中的内容;start 表示刚开始要开始改变的位置，两个需要经常使用
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //after>0：新增内容   after=0：删除内容
            if (after == 1) {
                // after is the count of inserted characters, so a multi-character paste or a
                // deletion sets isAdd to false.
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:" + isAdd);
            // Reads the watched view instead of s; both hold the same text, so the hint shows
            // exactly when the field is empty.
            if (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }
        }
    }
}
