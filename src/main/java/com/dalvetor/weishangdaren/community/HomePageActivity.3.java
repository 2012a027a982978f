package com.dalvetor.weishangdaren.community;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangdaren.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View,AlertdiagUtil.OnAlertDiagListener{
    private Context context;
    private CommAdapter adapter;
    private CommentConfig mCommentConfig;
    private View mLine;
    private ImageView addVip;
    private LinearLayout descriptionLayout;
    private SharedPreferences sp;
    private ACache aCache;
    private EditText editText;
    private ImageView picture,logo,iv_copy,iv_dongtai,iv_pen1,iv_pen2;
    private TextView tv_autograph,text_main,tv_name,tv_weixin,tv_hint_1,tv_hint_2,tv_dongtai;
    private MyCommListView listView;
    private CirclePresenter presenter;
    private RelativeLayout rl_canyuactivity,edittextbody,rl_beaginRed,rl_waitRed;
    private LinearLayout description_MyHome,ll_dongtai,ll_weixin,ll_jianjie,ll_edit_weixin;
    private String Myself_uid;
    private ProgressDialog mm_progressDlg;
    private IndexTopicBean indexTopicBean;
    private int show;
    private List mlists= new ArrayList<>();
    private String start,ifHead,myOwn,str_entry_id;
    private boolean isLoop= true,firstInto=false;
    private Message msg;
    private TextView tv_countdowntime,tv_waittimer,tv_redamount;
    private boolean isshow;
    private Button sendIv;
    private String content;
    private List<IndexTopicBean.InfoBean> topicList=new ArrayList<>();
    private SharedPreferences.Editor editor;
    private class MyTextWatcher implements TextWatcher {
        private boolean isAdd;
        private TextView textView;
        private TextView texthint;
        private StringBuffer sb;
        public MyTextWatcher(TextView textView,TextView texthint){
            this.textView = textView;
            this.texthint=texthint;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(after==1){
                isAdd=true;
            }else
                isAdd=false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:"+isAdd);
            if(TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }
        }
    }
    public void initVariable(){
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  //設置Progress以水平進度條顯示
        mm_progressDlg.setIndeterminate(false);
    }
    private void threadTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop) {
                    msg = Message.obtain();
                    try {
                        Thread.sleep(1000);
                        msg.what=0;
                        handle.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    public void mInitView(){//点击评论框外的区域 评论框自动隐藏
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
        //评论
        edittextbody=(RelativeLayout)findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();//获取当前字数
                int num = 30 -len;//算出剩下多少字

                if(num == 0 ){
                    Toast.makeText(HomePageActivity.this,"评论不超过30字！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                mCommentConfig.content = content;
                presenter.addComment(mCommentConfig, sp);
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

    }
    public void initView(){
        View headView = View.inflate(context,R.layout.list_comm,null);
        listView.addHeaderView(headView);

        mLine = (View) headView.findViewById(R.id.wx_layout_view);
        logo=(ImageView)headView.findViewById(R.id.logo);
        picture=(ImageView)headView.findViewById(R.id.picture);

        tv_name=(TextView)headView.findViewById(R.id.tv_name);
        description_MyHome=(LinearLayout)headView.findViewById(R.id.description_MyHome);

        ll_dongtai=(LinearLayout)headView.findViewById(R.id.ll_dongtai);
        ll_weixin=(LinearLayout)headView.findViewById(R.id.ll_weixin);
        ll_jianjie=(LinearLayout)headView.findViewById(R.id.ll_jianjie);
        ll_edit_weixin=(LinearLayout)headView.findViewById(R.id.ll_edit_weixin);
        tv_weixin=(TextView)headView.findViewById(R.id.tv_weixin);
        iv_copy=(ImageView)headView.findViewById(R.id.iv_copy);
        iv_copy.setVisibility(View.GONE);
        tv_autograph=(TextView)headView.findViewById(R.id.tv_autograph);
        tv_hint_1=(TextView)headView.findViewById(R.id.tv_hint_1);
        tv_hint_2=(TextView)headView.findViewById(R.id.tv_hint_2);
        tv_dongtai=(TextView)headView.findViewById(R.id.tv_dongtai);
        iv_dongtai=(CircleImageView)headView.findViewById(R.id.iv_dongtai);
        addVip=(ImageView)headView.findViewById(R.id.iv_addV);
        tv_weixin.addTextChangedListener(new MyTextWatcher(tv_weixin,tv_hint_1));
        tv_autograph.addTextChangedListener(new MyTextWatcher(tv_autograph,tv_hint_2));
        new AlertdiagUtil().setOnAlertDiagListener(this);
        ll_jianjie.setOnClickListener(this);
        ll_edit_weixin.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_pen1=(ImageView)headView.findViewById(R.id.iv_pen1);
        iv_pen2=(ImageView)headView.findViewById(R.id.iv_pen2);

        String ac_login=aCache.getAsString(str_entry_id+"acLogin");
        String ac_pict=aCache.getAsString(str_entry_id+"acPict");
        String f_ac_login=aCache.getAsString(Myself_uid+"fAcLogin");
        String f_ac_pict=aCache.getAsString(Myself_uid+"facPict");
        String pict=aCache.getAsString(myOwn+"origin");
        String login=aCache.getAsString(myOwn+"pict");
        if(TextUtils.isEmpty(ifHead)) {//个人页
            if(TextUtils.isEmpty(myOwn)) {
                if (!TextUtils.isEmpty(ac_login) & !TextUtils.isEmpty(ac_pict)) {//首页
                    showImage.show(ac_login, logo, false, true, 0);//用户头像
                    showImage.show(ac_pict, picture, false, true, 0);
                }
            }else{
                if (login != null & pict != null) {
                    showImage.show(login, logo, false, true, 0);//用户头像
                    showImage.show(pict, picture, false, true, 0);
                }
            }
        }else{//从详情图像
            if (!TextUtils.isEmpty(f_ac_login) & !TextUtils.isEmpty(f_ac_pict)) {
                Log.d("fffff:",f_ac_login+","+f_ac_pict);
                showImage.show(f_ac_login, logo, false, true, 0);//用户头像
                showImage.show(f_ac_pict, picture, false, true, 0);
            }
        }
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_id_new);
        descriptionLayout.setOnClickListener(this);
        if(TextUtils.isEmpty(ifHead)){
            if(TextUtils.isEmpty(myOwn)) {//首页或第三方
                rl_canyuactivity.setVisibility(View.VISIBLE);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                rl_canyuactivity.startAnimation(scaleAnimation);
                description_MyHome.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.VISIBLE);
            }else{
                rl_canyuactivity.setVisibility(View.GONE);

                inithome(1);
                initTopic(1);
                description_MyHome.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.GONE);
                text_main.setText("个人主页");
                text_main.setTextSize(15);

            }
        }else{
            inithome(2);
            initTopic(1);
            descriptionLayout.setVisibility(View.GONE);
            description_MyHome.setVisibility(View.VISIBLE);
            text_main.setText("个人主页");
            rl_canyuactivity.setVisibility(View.GONE);
            text_main.setTextSize(15);
            if(TextUtils.isEmpty(myOwn)){
                if(sp.getString("userId","").equals(Myself_uid)){
                    ll_dongtai.setVisibility(View.VISIBLE);
                    iv_pen1.setVisibility(View.VISIBLE);
                    iv_pen2.setVisibility(View.VISIBLE);
                }else{
                    ll_dongtai.setVisibility(View.GONE);
                    iv_pen1.setVisibility(View.GONE);
                    iv_pen2.setVisibility(View.GONE);
                }
            }else{
                ll_dongtai.setVisibility(View.VISIBLE);
                iv_pen1.setVisibility(View.VISIBLE);
                iv_pen2.setVisibility(View.VISIBLE);
            }
        }
            rl_beaginRed=(RelativeLayout)findViewById(R.id.rl_beaginRed);
            tv_countdowntime=(TextView)findViewById(R.id.tv_countdownTime);
            rl_waitRed=(RelativeLayout)findViewById(R.id.rl_waitRed);
            tv_waittimer=(TextView)findViewById(R.id.tv_waitTimer);
            tv_redamount=(TextView)findViewById(R.id.tv_redamount);
        uploadFocusMap();
        String holderCode = str_entry_id;
        SharedPreferences per = getSharedPreferences(holderCode, MODE_PRIVATE);
        firstInto = per.getBoolean("firstInto",true);
            if (firstInto) {
                SharedPreferences.Editor editor = per.edit();
                editor.putBoolean("firstInto", false);
                editor.commit();
                handle.sendEmptyMessageDelayed(3, 1000);
            } else {
                if (sp.getBoolean("isApache" + str_entry_id, false)) {
                    if (TextUtils.isEmpty(ifHead)) {
                        if(TextUtils.isEmpty(myOwn)) {
                            if (aCache.getAsJSONObject(str_entry_id+"8")!=null){
                                Log.i("isShow:",""+isshow);
                                readAcheData();
                                if (description_MyHome.getVisibility() != View.VISIBLE) {
                                    listView.setAdapter(adapter);
                                }
                                handle.sendEmptyMessageDelayed(1222, 1000);
                            }else
                                handle.sendEmptyMessageDelayed(3, 1000);
                        }else{
                            if (aCache.getAsJSONObject(myOwn+"myOwn")!=null){
                                readAcheData();
                                if (description_MyHome.getVisibility() != View.VISIBLE) {
                                    listView.setAdapter(adapter);
                                }
                                handle.sendEmptyMessageDelayed(1222, 1000);
                            }else
                                handle.sendEmptyMessageDelayed(3, 1000);
                        }
                    } else {
                        if (aCache.getAsJSONObject(Myself_uid +"main")!=null){
                            readAcheData();
                            if (description_MyHome.getVisibility() != View.VISIBLE) {
                                listView.setAdapter(adapter);
                            }
                            handle.sendEmptyMessageDelayed(1222, 1000);
                        }else
                            handle.sendEmptyMessageDelayed(3, 1000);
                    }
                } else {
                    if (description_MyHome.getVisibility() == View.GONE)
                        handle.sendEmptyMessageDelayed(3, 1000);
                }
            }
        picture.setOnClickListener(this);
        logo.setOnClickListener(this);
        if(description_MyHome.getVisibility()==View.VISIBLE){
            mlists.clear();
            handle.sendEmptyMessageDelayed(1008612, 1000);
        }
    }
    private void initTopic(int type){
        String topicurl="https://api.sample-host.example/app/topic/own/";
        RequestParams params = new RequestParams();
        params.put("uid",Myself_uid);
        params.put("page",1);
        HttpUtil.get(topicurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s=new String(bytes);
                System.out.println("sdsad:"+s);
                Gson gson=new Gson();
                indexTopicBean=gson.fromJson(s,IndexTopicBean.class);
                if (indexTopicBean.getStatus().equals("200")) {
                        if (indexTopicBean.getInfo() != null && indexTopicBean.getInfo().size() > 0) {
                            for (IndexTopicBean.InfoBean in:indexTopicBean.getInfo()){
                                topicList.add(in);
                            }
                            Message msg = new Message();
                            if(type==1){
                                msg.what=4;
                            }else{
                                msg.what=34;
                            }
                            handle.sendMessage(msg);
                    }
                }else{
                    Toast.makeText(getBaseContext(),indexTopicBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    private void inithome(int type){
        String homeurl="https://api.sample-host.example/app/person/homepage/";
        RequestParams params = new RequestParams();
            if(type==1) {
                params.put("uid", sp.getString("userId", "0"));
            }else if(type==2){
                params.put("uid", Myself_uid);
            }
        HttpUtil.get(homeurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s=new String(bytes);
                System.out.println("sdfvds:"+s);
                try {
                    JSONObject object=new JSONObject(s);
                    int status=object.getInt("status");
                    if(status==200) {
                        Gson gson = new Gson();
                        final PersonalStateBean personalStateBean = gson.fromJson(s, PersonalStateBean.class);

                        tv_autograph.setText(personalStateBean.info.signature);
                        tv_weixin.setText(personalStateBean.info.wx_account);
                        if(!sp.getString("userId","").equals(Myself_uid)) {
                            if(TextUtils.isEmpty(personalStateBean.info.signature)){
                                ll_jianjie.setVisibility(View.GONE);
                            }else{
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            }else{
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(personalStateBean.info.signature) && TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                mLine.setVisibility(View.GONE);
                            }else{
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }
                        if(!TextUtils.isEmpty(personalStateBean.dynamic.head)&&!TextUtils.isEmpty(personalStateBean.dynamic.desc)){
                            tv_dongtai.setText(personalStateBean.dynamic.name+personalStateBean.dynamic.desc+personalStateBean.dynamic.content);
                            showImage.show(personalStateBean.dynamic.head,iv_dongtai,true,false,0);
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RequestParams requestParams=new RequestParams();
                                    requestParams.put("uid",sp.getString("userId","0"));
                                    HttpUtil.get("https://api.sample-host.example/api/del/community/dynamic_msg/",requestParams, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            String result=new String(bytes);
                                            System.out.println("dfds:"+result);
                                            inithome(1);
                                        }

                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                        }
                                    });
                                    CommUtils.StartActivityForKSY(HomePageActivity.this,personalStateBean.dynamic.link);
                                }
                            });
                        }else{
                            ll_dongtai.setVisibility(View.GONE);
                        }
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

}
