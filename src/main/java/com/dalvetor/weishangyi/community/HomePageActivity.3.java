/*
 * Shows a community home page: a list with a header for avatar, cover picture, signature, WeChat
 * account and latest activity, plus a comment box at the bottom. initView reads cached image URLs
 * from ACache and picks one of three cases from whether ifHead and myOwn are empty. Each case sets
 * which header layout is visible and whether inithome and initTopic fetch profile and topic data
 * over HTTP. Those callbacks either fill views directly or gather topics into topicList and post a
 * message to handle, as do the delayed sends in initView and the one-second loop in threadTime.
 * Before mInitView and initView run, context, listView, aCache, sp, presenter, rl_canyuactivity,
 * text_main and mCommentConfig must already be assigned.
 */
package com.dalvetor.weishangyi.community;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangyi.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View,AlertdiagUtil.OnAlertDiagListener {
    /**
     * Header views, looked up from the inflated header layout in initView.
     */
    private ImageView logo, picture, iv_pen1, iv_pen2, iv_dongtai, iv_copy,addVip;
    private TextView tv_name, tv_weixin, tv_autograph, tv_hint_1, tv_hint_2, tv_dongtai;
    private LinearLayout descriptionLayout, description_MyHome, ll_dongtai, ll_weixin, ll_jianjie, ll_edit_weixin;
    private View mLine;

    private Context context;
    private CirclePresenter presenter;
    private MyCommListView listView;
    private CommAdapter adapter;
    /**
     * Only read here for a log line.
     */
    private boolean isshow;
    private int show;
    private ACache aCache;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Loaded from a SharedPreferences file named after str_entry_id, so each entry tracks its own
     * first visit.
     */
    private boolean firstInto = false;
    /**
     * Kept so threadTime can tell whether a ticking thread is still running and skip starting a
     * second one.
     */
    private Thread timeThread;
    /**
     * The tick loop checks this before each one-second sleep, so setting it false ends the thread
     * after at most one more tick.
     */
    private boolean isLoop = true;
    private RelativeLayout rl_beaginRed, rl_canyuactivity, rl_waitRed;
    private TextView tv_countdowntime, tv_waittimer, tv_redamount;
    private String start;

    private String str_entry_id;  //活动的id
    private ProgressDialog mm_progressDlg;
    private IndexTopicBean indexTopicBean;
    /**
     * Cleared in initView when the personal header layout is visible.
     */
    private List mlists = new ArrayList();
    /**
     * initTopic appends each fetched topic here without clearing it first.
     */
    private List<IndexTopicBean.InfoBean> topicList=new ArrayList<>();

    /**
     * 评论相关
     */
    private RelativeLayout edittextbody;
    private EditText editText;//议论文本
    private Button sendIv;//发送按钮
    private String content;//回复内容
    /**
     * Empty means the page is an activity entry or the user's own page; non-empty means another
     * user's page.
     */
    private String ifHead;
    /**
     * Its content field is overwritten with the trimmed text just before it is handed to the
     * presenter.
     */
    private CommentConfig mCommentConfig;
    /**
     * Compared with the stored "userId" to tell whether the page belongs to the logged-in user;
     * also used as the uid in requests and as a cache key prefix.
     */
    private String Myself_uid;
    private TextView text_main;
    /**
     * When ifHead is empty, a non-empty value selects the own-page case and the cache keys under
     * this prefix.
     */
    private String myOwn;

    /**
     * Shows the hint view while the watched TextView is empty and hides it once it has text.
     */
    private class MyTextWatcher implements TextWatcher {
        private TextView textView,texthint;
        private boolean isAdd;
        private StringBuffer sb;
        public MyTextWatcher(TextView textView,TextView texthint) {
            this.textView = textView;
            this.texthint=texthint;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // after is the length of the inserted text. Typing one character gives 1, so isAdd
            // becomes true; pasting "ab" gives 2, and a deletion gives 0, so isAdd becomes false.
            // The flag is only printed.
            if(after==1){
                isAdd=true;
            }else{
                isAdd=false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:"+isAdd);
            // Reads the watched view rather than s; both hold the same text, because the watcher
            // is attached to that view.
            if  (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            }else{
                texthint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up a horizontal, determinate progress dialog; it is only built here, not shown.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Returns early if an earlier tick thread is still alive, so at most one loop posts ticks.
     */
    private void threadTime() {
        if (timeThread != null && timeThread.isAlive()) {
            return;
        }
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop){
                    // A message is obtained before the sleep. If the sleep is interrupted, that
                    // message is never sent, and the loop goes on while isLoop stays true.
                    Message msg=Message.obtain();
                    try {
                        Thread.sleep(1000);
                        msg.what=CUTTENT_TIME;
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
        // Touching the list while the comment box is open closes the box and returns true, which
        // consumes the touch so the list doesn't scroll. edittextbody is read only when a touch
        // arrives, so assigning it below is early enough.
        listView.setOnTouchListener(new View.OnTouchListener() {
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
                int strlength = s.length();
                // Counts down from 30, and the toast fires only when the length is exactly 30. For
                // example, 29 characters leaves 1 with no toast, 30 leaves 0 with a toast, and 31
                // leaves -1 with no toast. The length itself is not limited here.
                int remaintxt = 30 - strlength;
                if (remaintxt == 0) {
                    Toast.makeText(HomePageActivity.this, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and gets the toast
                // instead of being sent.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text goes into the shared CommentConfig before addComment, which receives
                // the preferences too. The box is hidden after the call returns.
                mCommentConfig.content = content;
                presenter.addComment(mCommentConfig,sp);
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }

    public void initView() {
        // The header is added before any of this method's setAdapter calls; older ListView
        // versions accept headers only before an adapter is set.
        View headerView = View.inflate(context, R.layout.list_comm, null);
        listView.addHeaderView(headerView);
        mLine = headerView.findViewById(R.id.wx_layout_view);
        logo = (ImageView) headerView.findViewById(R.id.logo);
        picture = (ImageView) headerView.findViewById(R.id.picture);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        description_MyHome = (LinearLayout) headerView.findViewById(R.id.description_MyHome);
        ll_dongtai = (LinearLayout) headerView.findViewById(R.id.ll_dongtai);
        ll_weixin = (LinearLayout) headerView.findViewById(R.id.ll_weixin);
        ll_jianjie = (LinearLayout) headerView.findViewById(R.id.ll_jianjie);
        ll_edit_weixin = (LinearLayout) headerView.findViewById(R.id.ll_edit_weixin);
        tv_weixin = (TextView) headerView.findViewById(R.id.tv_weixin);
        iv_copy = (ImageView) headerView.findViewById(R.id.iv_copy);
        // Hidden by default. inithome shows it only on another user's page that has a WeChat
        // account.
        iv_copy.setVisibility(View.GONE);
        tv_autograph = (TextView) headerView.findViewById(R.id.tv_autograph);
        tv_hint_1 = (TextView) headerView.findViewById(R.id.tv_hint_1);
        tv_hint_2 = (TextView) headerView.findViewById(R.id.tv_hint_2);
        tv_dongtai = (TextView) headerView.findViewById(R.id.tv_dongtai);
        // The view is cast to CircleImageView but kept in a plain ImageView field.
        iv_dongtai = (CircleImageView) headerView.findViewById(R.id.iv_dongtai);
        addVip= (ImageView) headerView.findViewById(R.id.iv_addV);
        /**
         * 监听编辑框内容实时变化
         */
        tv_weixin.addTextChangedListener(new MyTextWatcher(tv_weixin,tv_hint_1));
        tv_autograph.addTextChangedListener(new MyTextWatcher(tv_autograph,tv_hint_2));
        // Creates an AlertdiagUtil and passes this activity as its listener; the instance is not
        // stored in a field.
        new AlertdiagUtil().setOnAlertDiagListener(HomePageActivity.this);
        ll_jianjie.setOnClickListener(this);
        ll_edit_weixin.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_pen1 = (ImageView) headerView.findViewById(R.id.iv_pen1);
        iv_pen2 = (ImageView) headerView.findViewById(R.id.iv_pen2);

        // Cache keys depend on the case. An activity entry uses str_entry_id plus
        // "acLogin"/"acPict", another user's page uses Myself_uid plus "fAcLogin"/"facPict", and
        // the own page uses myOwn plus "pict"/"origin".
        String acLogin=aCache.getAsString(str_entry_id+"acLogin");
        String acPict=aCache.getAsString(str_entry_id+"acPict");
        String fAcLogin=aCache.getAsString(Myself_uid+"fAcLogin");
        String fAcPict=aCache.getAsString(Myself_uid+"facPict");
        String originPict=aCache.getAsString(myOwn+"pict");
        String pict=aCache.getAsString(myOwn+"origin");

        // In the two TextUtils checks below, images load only when both URLs are non-empty, so one
        // missing URL leaves both views untouched.
        if (TextUtils.isEmpty(ifHead)) {
            if (TextUtils.isEmpty(myOwn)){
                if (!TextUtils.isEmpty(acLogin)&&!TextUtils.isEmpty(acPict)){
                    showImage.show(acLogin, logo, false, true,0);
                    showImage.show(acPict, picture, false, true,0);
                }
            }else {
                // The own-page case checks only for null, so an empty cached string still reaches
                // showImage. The value under myOwn+"origin" goes to logo and the one under
                // myOwn+"pict" goes to picture.
                if (originPict!=null & pict!=null){
                    showImage.show(pict, logo, false, true,0);
                    showImage.show(originPict, picture, false, true,0);
                }
            }
        } else {
            if (!TextUtils.isEmpty(fAcLogin)&&!TextUtils.isEmpty(fAcPict)){
                Log.d("fffff:",fAcLogin+","+fAcPict);
                showImage.show(fAcLogin, logo, false, true,0);
                showImage.show(fAcPict, picture, false, true,0);
            }

        }
        descriptionLayout = (LinearLayout) headerView.findViewById(R.id.description_id_new);
        descriptionLayout.setOnClickListener(this);


            // Same three-way split as above, now for layout. An activity entry shows
            // rl_canyuactivity, which scales from 0 to 1.1 around its center over 1000 ms. The own
            // page fetches with mode 1 (stored userId). Another user's page fetches with mode 2
            // (Myself_uid). Both profile cases switch to the personal header layout.
            if (TextUtils.isEmpty(ifHead)) {
                if (TextUtils.isEmpty(myOwn)){
                    rl_canyuactivity.setVisibility(View.VISIBLE);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scaleAnimation.setDuration(1000);
                    rl_canyuactivity.startAnimation(scaleAnimation);
                    description_MyHome.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.VISIBLE);
                }else {
                    rl_canyuactivity.setVisibility(View.GONE);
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
                // On another user's page, the activity row and edit pens appear only when the
                // stored userId equals Myself_uid. With myOwn set, they always appear.
                if (TextUtils.isEmpty(myOwn)){
                    if (sp.getString("userId","").equals(Myself_uid)){
                        ll_dongtai.setVisibility(View.VISIBLE);
                        iv_pen1.setVisibility(View.VISIBLE);
                        iv_pen2.setVisibility(View.VISIBLE);
                    }else {
                        ll_dongtai.setVisibility(View.GONE);
                        iv_pen1.setVisibility(View.GONE);
                        iv_pen2.setVisibility(View.GONE);
                    }
                }else {
                    ll_dongtai.setVisibility(View.VISIBLE);
                    iv_pen1.setVisibility(View.VISIBLE);
                    iv_pen2.setVisibility(View.VISIBLE);
                }

            }

        // These come from the activity layout, not from the list header.
        rl_beaginRed = (RelativeLayout) findViewById(R.id.rl_beaginRed);
        tv_countdowntime = (TextView) findViewById(R.id.tv_countdownTime);
        rl_waitRed = (RelativeLayout) findViewById(R.id.rl_waitRed);
        tv_waittimer = (TextView) findViewById(R.id.tv_waitTimer);
        tv_redamount = (TextView) findViewById(R.id.tv_redamount);
        uploadFocusMap();
        // The first visit for an entry sets the flag to false with commit, so the write finishes
        // before the next line, then posts message 3 one second later.
        SharedPreferences settings = getSharedPreferences(str_entry_id, MODE_PRIVATE);
        firstInto = settings.getBoolean("firstInto", true);
        if (firstInto) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstInto", false);
            editor.commit();
            handle.sendEmptyMessageDelayed(3, 1000);
        } else {
            // On later visits with the "isApache"+entry flag set, a cached JSON object under a key
            // that depends on the case ("8", "myOwn" or "main" suffix) leads to readAcheData and
            // message 1222 after one second. A cache miss falls back to message 3.
            if (sp.getBoolean("isApache" + str_entry_id, false)) {
                if (TextUtils.isEmpty(ifHead)) {
                    if (TextUtils.isEmpty(myOwn)){
                        if (aCache.getAsJSONObject(str_entry_id+"8")!=null){
                            Log.i("isShow:",isshow+"");
                            readAcheData();
                            if (description_MyHome.getVisibility()!=View.VISIBLE) {
                                // The adapter is attached here only while the personal header
                                // layout is hidden.
                                listView.setAdapter(adapter);
                            }
                            handle.sendEmptyMessageDelayed(1222, 1 * 1000);
                        }else {
                            handle.sendEmptyMessageDelayed(3, 1000);
                        }
                    }else{
                        if (aCache.getAsJSONObject(myOwn+"myOwn")!=null){
                            readAcheData();
                            if (description_MyHome.getVisibility()!=View.VISIBLE){
                                listView.setAdapter(adapter);
                            }
                            handle.sendEmptyMessageDelayed(1222,1*1000);
                        }else {
                            handle.sendEmptyMessageDelayed(3,1000);
                        }
                    }
                } else {
                    if (aCache.getAsJSONObject(Myself_uid+"main")!=null){
                        readAcheData();
                        if (description_MyHome.getVisibility() != View.VISIBLE) {
                            listView.setAdapter(adapter);
                        }
                        handle.sendEmptyMessageDelayed(1222,1*1000);
                    }else {
                        handle.sendEmptyMessageDelayed(3,1000);
                    }
                }
            } else {
                // Without the flag, message 3 is posted only for the activity-entry layout.
                if (description_MyHome.getVisibility()==View.GONE){
                    handle.sendEmptyMessageDelayed(3,1000);
                }
            }
        }
        picture.setOnClickListener(this);
        logo.setOnClickListener(this);
        // The personal layout clears mlists before the delayed message 1008612 is posted.
        if (description_MyHome.getVisibility()==View.VISIBLE){
            mlists.clear();
            handle.sendEmptyMessageDelayed(1008612,1000);
        }
    }
    /**
     * Fetches page 1 of Myself_uid's own topics and appends them to topicList. Argument 1 posts
     * message 4, and any other value posts message 34. Nothing is posted when the list is empty,
     * when the request fails (onFailure is empty), or when the status isn't "200"; that last case
     * shows the server's msg in a toast.
     */
    private void initTopic(int i){
        String url="https://api.app-backend.example/app/topic/own/";
        RequestParams params=new RequestParams();
        params.put("uid",Myself_uid);
        params.put("page",1);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String json=new String(responseBody);
                System.out.println("sdsad:"+json);
                Gson gson=new Gson();
                indexTopicBean=gson.fromJson(json,IndexTopicBean.class);
                // The status is compared as the string "200", unlike inithome, which reads it as
                // an int.
                if (indexTopicBean.getStatus().equals("200")){
                    if (indexTopicBean.getInfo()!=null && indexTopicBean.getInfo().size()>0){
                        for (IndexTopicBean.InfoBean bean:indexTopicBean.getInfo()){
                            topicList.add(bean);
                        }
                        Message message=new Message();
                        if (i==1){
                            message.what=4;
                        }else{
                            message.what=34;
                        }
                       handle.sendMessage(message);
                    }
                }else{
                    Toast.makeText(getBaseContext(),indexTopicBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Loads the profile for the page. Mode 1 sends the stored userId (default "0"), mode 2 sends
     * Myself_uid, and any other value sends no uid. Only status 200 updates views; a JSONException
     * is printed and leaves the views as they were.
     */
    private void inithome(int i){
        String url="https://api.app-backend.example/app/person/homepage/";
        RequestParams params = new RequestParams();
        if (i==1){
            params.put("uid",sp.getString("userId","0"));
        }else if(i==2){
            params.put("uid",Myself_uid);
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json=new String(responseBody);
                System.out.println("sdfvds:"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int status=jsonObject.getInt("status");
                    if (status==200){
                        Gson gson=new Gson();
                        final PersonalStateBean personalStateBean=gson.fromJson(json,PersonalStateBean.class);
                        tv_autograph.setText(personalStateBean.info.signature);
                        tv_weixin.setText(personalStateBean.info.wx_account);
                        //如果不是自己的页面
                        if (!sp.getString("userId","").equals(Myself_uid)){
                            //如果没有签名，则隐藏签名一栏
                            if(TextUtils.isEmpty(personalStateBean.info.signature)){
                                ll_jianjie.setVisibility(View.GONE);
                            }else{
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            //隐藏微信账号
                            if (TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            }else {
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            //如果签名和微信都为空，隐藏中间的横线
                            if (TextUtils.isEmpty(personalStateBean.info.signature)&&TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                mLine.setVisibility(View.GONE);
                            }else{
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }

                        // The activity row needs both head and desc. Its text joins name, desc and
                        // content with no separators.
                        if (!TextUtils.isEmpty(personalStateBean.dynamic.head)&&!TextUtils.isEmpty(personalStateBean.dynamic.desc)){
                            tv_dongtai.setText(personalStateBean.dynamic.name+personalStateBean.dynamic.desc+personalStateBean.dynamic.content);
                            showImage.show(personalStateBean.dynamic.head, iv_dongtai, true, false,0);
                            // Tapping sends a request that deletes the activity message for the
                            // stored userId and, on success, reloads with mode 1. It opens the
                            // activity link at once, without waiting for that response.
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestParams params=new RequestParams();
                                    params.put("uid",sp.getString("userId","0"));
                                    HttpUtil.get("https://api.app-backend.example/api/del/community/dynamic_msg/", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String json=new String(responseBody);
                                            System.out.println("dfds:"+json);
                                            // Always reloads with mode 1 (the stored userId), even
                                            // when the page was first loaded with mode 2.
                                            inithome(1);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    });
                                    CommUtils.StartActivityForKSY(HomePageActivity.this, personalStateBean.dynamic.link);
                                }
                            });
                        }else {
                            ll_dongtai.setVisibility(View.GONE);
                        }
                        // Only vip 0 hides the badge; any other value shows it.
                        if(personalStateBean.info.vip==0){
                            addVip.setVisibility(View.GONE);
                        }else{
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
}
