/*
 * Shows a feed of posts for one fixed entry ("225") in a list with a header, pull-to-refresh,
 * load-more on reaching the bottom, and an inline comment bar. At creation the fragment requests
 * the entry's info, which fills the header and sets the sort field `order`, and requests the first
 * page, which getData parses into CommBean objects in `mlists`. Each page saves the last item's
 * sort keys to the default SharedPreferences, and getLoadData later sends the key that matches
 * `order` as its "time" cursor. Results reach the UI through `mHandler` codes: 26 builds the
 * adapter, 1 hides the loading overlay and 22 cancels the progress dialog. The comment bar is
 * opened through `circleInterface`, which also carries the CommentConfig, and the send button
 * passes that config to CircleMedium.addComment.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleAdapter;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.MyCommListView;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.community.widgets.HelpPopWindow;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the header's description layout, which is the one view
 * registered with `this`.
 */
public class FragmentCircleFriends extends Fragment implements View.OnClickListener {

    private View view = null;
    private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    private CircleAdapter adapter;
    /**
     * Raw list of CommBean rows, appended in response order by getData and getLoadData; the same
     * list object is handed to each new CircleAdapter on message 26.
     */
    private List mlists = new ArrayList();
    private RelativeLayout rl_loading;
    private RelativeLayout main_rl;
    private ImageView logo, picture;
    private TextView tv_name;
    private LinearLayout description_MyHome;
    /**
     * Filled from the entry-info response: `interval` from its "red" object, `edit` from its
     * "entry" object, which is also saved to preferences.
     */
    private                    int    interval, edit;
    /**
     * Most of these come from the entry-info "red" and "live" objects; `replace`, `prefix` and
     * `suffix` come from getData's "image" object and are passed to the adapter, and `content`
     * holds the trimmed text of the last send.
     */
    private                    String next, last, end, start, replace, prefix, suffix, state, content, rtmp, own_stream;
    private                    int    show, live, online;
    /**
     * `order` stays empty until entry info arrives, and getLoadData refuses to load more while it
     * is empty or holds an unknown value.
     */
    private                    String introduce, order = "";
    private                    LinearLayout descriptionLayout;
    /**
     * Receives one string per "accept" element on every successful entry-info response.
     */
    private                    List<String> acceptList = new ArrayList<>();
    /**
     * Default preferences act as shared state: page cursors, entry settings and privileges are
     * written here and read back by getLoadData and by the adapter's collaborators.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Created in initVariable, handed to CircleAdapter, and cancelled when message 22 is handled.
     */
    private ProgressDialog         mm_progressDlg;

    private CircleMedium circleMedium;
    private EditText editText;
    private RelativeLayout edittextbody;
    private Button sendIv;
    /**
     * Set each time the comment bar is shown or hidden; the send button writes the typed text into
     * it, so it must be non-null while the bar is visible.
     */
    private CommentConfig mCommentConfig;
    private ShowComments showComm;
    /**
     * Admin flag from the entry-info "has_privilege" object, also stored as "red_admin".
     */
    private int pro_Admin;
    private Context context;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The order here matters: `context` must exist before CircleMedium and the preferences
            // are built, and `sp`/`editor` must exist before initView, because initView calls
            // uploadFocusMap and getData, which read and write preferences.
            view = inflater.inflate(R.layout.circle_friends_fragment, container, false);
            // `mlists` is a field, so it would otherwise keep the rows from the previous view.
            mlists.clear(); // 切回本页时重新加载，不接在上次的列表后面
            context                     = getActivity();
            // `circleInterface` is a field initializer, so it is already built when this runs,
            // even though it is declared further down.
            circleMedium = new CircleMedium(getActivity(), context,circleInterface);
            showComm               = new ShowComments(getActivity(), context);
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sp.edit();
            initView();
            // mInitView finds the comment bar views after initView has started both requests; the
            // responses arrive in later callbacks, so `editText` is set before message 26 passes
            // it to the adapter.
            mInitView();
        //下来上拉监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts only after 1500 ms, and the spinner is stopped at the end of
                // this runnable, right after getData is started, not when its response arrives.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新用户需要的资源，这里写需要实现的代码
                        if (mlists == null){
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        }else {
                            // An empty list means the last load produced nothing, so it just
                            // retries getData.
                            if (mlists.size() == 0){
                                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                                getData();
                            }else {
                                // The list is cleared before the new first page is fetched, so the
                                // fresh rows replace the old ones instead of being appended after
                                // them.
                                mlists.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                getData();
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);//完成刷新调用此方法
                    }
                }, 1500);//1.5秒后执行
            }
        });
        //到底底部加载更多监听
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // Load-more runs only when some rows are already shown, because getLoadData needs
                // the cursor keys saved from the last row.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //加载用户需要的资源，这里写需要实现的代码
                        if (mlists == null){
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        }else {
                            if (mlists.size() == 0){
                                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            }else {
                                getLoadData();
                            }
                        }
                    }
                });
            }
        });
        // The progress dialog is created after the requests have started; it is only read when
        // message 26 builds the adapter, which happens after a response.
        initVariable();
        return view;
    }

    //初始化进度框
    public void initVariable(){
        // A determinate horizontal bar; this fragment never sets its progress, it only hands the
        // dialog to the adapter and cancels it on message 22.
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    //定义添加评论弹窗
    CircleInterface circleInterface = new CircleInterface() {
        @Override
        public void makeEditTextBodyVisible(int visible, CommentConfig info) {
            // Mirrors updateEditTextBodyVisible: the config is stored first so the send button can
            // fill it in later.
            mCommentConfig = info;

            edittextbody.setVisibility(visible);

            // Only VISIBLE and GONE touch the keyboard; any other value, such as INVISIBLE,
            // changes visibility alone.
            if(View.VISIBLE==visible){
                editText.setText("");
                editText.requestFocus();

                //弹出键盘
                CommonUtils.showSoftInput(editText.getContext(), editText);

            }else if(View.GONE==visible){

                //隐藏键盘
                CommonUtils.hideSoftInput(editText.getContext(), editText);

            }

        }

        @Override
        public void updateAdapter() {
            // The notify callbacks here use `adapter` directly, so they rely on message 26 having
            // already built it.
            Log.e("udejdd", "已回调成功");
            //评论后notify一次
            adapter.notifyDataSetChanged();
        }

        @Override
        public void progressDiss() {
            // Goes through `mHandler` so the dialog is cancelled on the thread that owns the
            // handler, whichever thread makes this call.
            mHandler.sendEmptyMessage(22);
        }

            @Override
        public void praiseUpdate() {
            //赞或取消赞后notify一次
            adapter.notifyDataSetChanged();
        }

        @Override
        public void praiseRightCommentUpdate() {
            //快捷评论后notify一次
            adapter.notifyDataSetChanged();
        }

        @Override
        public void refreshRedLogs() {
            adapter.notifyDataSetChanged();
        }
    };
    //评论框交互
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig){
        // Used by the list touch listener and after a send; passing GONE with null clears the
        // stored config.
        mCommentConfig = commentConfig;

        edittextbody.setVisibility(visibility);

        if(View.VISIBLE==visibility){
            editText.setText("");
            editText.requestFocus();

            //弹出键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);

        }else if(View.GONE==visibility){

            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);

        }

    }

    //初始化控件
    public void initView() {
        //下来刷新控件初始化
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        //设置刷新圆圈的背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置内部圆圈的颜色变化
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        //设置刷新的圆圈偏移的位置，距离顶部24dp的距离
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The header is inflated without a parent and added to the list before any adapter is set;
        // adapter rows appear below it.
        listView = (MyCommListView) view.findViewById(R.id.listview);
        View headView = View.inflate(context, R.layout.list_comm, null);
        logo = (ImageView) headView.findViewById(R.id.logo);
        description_MyHome = (LinearLayout) headView.findViewById(R.id.description_MyHome);
        // This header block is always hidden here.
        description_MyHome.setVisibility(View.GONE);
        picture = (ImageView) headView.findViewById(R.id.picture);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_id_new);
        // The description row opens the help popup in onClick.
        descriptionLayout.setOnClickListener(this);
        // Started before the header is attached; its response fills the name, logo and picture
        // asynchronously.
        uploadFocusMap();

        listView.addHeaderView(headView);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        // Loads the first page; the adapter is created only when that page has at least one row.
        getData();
    }

    //获取入口信息
    public void uploadFocusMap() {
        // Requests the entry info with a fixed entry id, an empty uid and the stored "userId" as
        // k_uid.
        String url = "https://api.sample-host.example/api/entry/info/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("entry_id", "225");
        requestParams.put("uid", "");
        requestParams.put("k_uid", sp.getString("userId", ""));
        requestParams.put("mark", MyApplication.getInstance().getMark());
        // Logs the stored "entry_id" preference, while the request itself always sends "225".
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset.
                String str = new String(bytes);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(str);
                    Log.d("jsonObject", jsonObject.toString());
                    // Only status 200 is handled; any other status leaves the header and fields
                    // unchanged. A missing key throws JSONException, which is caught below, so
                    // fields assigned before the failing key keep their new values.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("entry");
                        String logoUrl = jsonObject1.getString("logo");
                        String pictureUrl = jsonObject1.getString("picture");
                        String name = jsonObject1.getString("name");
                        // This sort field decides which saved cursor key getLoadData sends, for
                        // example "praise" selects "new_praise_count".
                        order = jsonObject1.getString("order");
                        edit = jsonObject1.getInt("edit");
                        introduce = jsonObject1.getString("introduce");
                        System.out.println("instroduce:" + introduce);
                        JSONArray jsonArray = jsonObject1.getJSONArray("accept");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            acceptList.add(jsonArray.get(k).toString());
                        }
                        Log.e("acceptList-a-", "" + acceptList.size());
                        // `introduce` and `edit` are persisted so other screens can read them
                        // through the same preferences.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();
                        Log.i("order--", order);
                        // Only "own_stream" from the live object is persisted; the other live
                        // values stay in fields.
                        JSONObject liveObject = jsonObject.getJSONObject("live");
                        rtmp = liveObject.getString("rtmp");
                        live = liveObject.getInt("live");
                        own_stream = liveObject.getString("own_stream");
                        online = liveObject.getInt("online");
                        editor.putString("own_stream", own_stream);
                        editor.commit();
                        Log.i("rtmp", rtmp);
                        Log.i("live", live + "");
                        Log.i("own_stream", own_stream);
                        Log.i("online", online + "");

                        // Each red-object value is read with getString/getInt, so a missing key
                        // aborts the rest of this method, including the privilege values and the
                        // header updates.
                        JSONObject redObject = jsonObject.getJSONObject("red");
                        end = redObject.getString("end");
                        show = redObject.getInt("show");
                        interval = redObject.getInt("interval");
                        next = redObject.getString("next");
                        start = redObject.getString("start");
                        state = redObject.getString("state");
                        last = redObject.getString("last");
                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
                        formatter.format(curDate);
                        // The privilege flags are stored as "red_send" and "red_admin" for code
                        // that reads the preferences.
                        JSONObject hasJsonObject = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = hasJsonObject.getInt("admin");
                        int send = hasJsonObject.getInt("send");
                        editor.putInt("red_send", send);
                        editor.putInt("red_admin", pro_Admin);
                        editor.commit();
                        // Views are updated directly in the callback, which runs on the thread
                        // that created the handler; here that is the UI thread that called
                        // onCreateView.
                        tv_name.setText(name);
                        showImage.show(pictureUrl, picture, false, true, 0);
                        showImage.show(logoUrl, logo, false, true, 0);
                        showImage.show(pictureUrl, picture, false, true, 0);
                        Log.e("state--", state);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the stack trace is printed and nothing else happens, so the header
                // stays empty and `order` stays empty, which blocks load-more.
                throwable.printStackTrace();
            }
        });
    }


    //隐藏loading页面
    public void hindLogin(){
        // Posts code 1, which hides the loading overlay that showProgess shows.
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * Dispatches on the message code: 1 hides the loading overlay, 26 builds and attaches a new
     * adapter, 22 cancels the progress dialog; any other code is ignored.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case 26:
                    // A new adapter is built on every successful getData, including each
                    // pull-to-refresh, and it takes the image `replace`/`prefix`/`suffix` that
                    // getData parsed before sending 26.
                    adapter = new CircleAdapter(context, mlists, replace,prefix,suffix,showComm,main_rl,editText,mm_progressDlg,circleMedium,circleInterface,getActivity());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 22:
                    mm_progressDlg.cancel();
                    break;
            }
        }
    };

    public void mInitView(){
        // While the comment bar is visible, any touch on the list closes it and returns true, so
        // that touch is consumed and does not scroll or click a row.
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

        // This listener above reads `edittextbody`, which is assigned here; that works because
        // touches can only arrive after this method has returned.
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when the text length is exactly 30 (30 - 30 = 0); at 29 or 31
                // characters `smallLen` is 1 or -1 and no toast is shown.
                int allLen = 30;
                int slen = s.length();
                int smallLen = allLen - slen;
                if (smallLen == 0){
                    Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only input counts as empty and is rejected.
                content = editText.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(context, "评论内容不能为空...",Toast.LENGTH_SHORT).show();
                }else{
                    // Requires the bar to have been opened through a callback that supplied a
                    // non-null config.
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    // Hiding with null drops the config, so a new one has to be supplied before
                    // the next send.
                    updateEditTextBodyVisible(View.GONE, null);

                }

            }
        });
    }

    //获取数据
    public void getData() {
        // Fetches the first page ("normal") of messages for the fixed entry.
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-host.example/api/get/messages/";
        requestParams.put("type", "normal");
        requestParams.put("entry_id", "225");
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    Log.i("getData---", jsonObject.toString());
                    // "count" is read before the status check, so a response without it throws and
                    // skips parsing the page entirely.
                    int red_count = jsonObject.getInt("count");
                    editor.putInt("red_count", red_count);
                    editor.commit();
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // These three strings are stored in fields and passed to the adapter on
                        // message 26.
                        JSONObject jsonObjectImage = jsonObject.getJSONObject("image");
                        prefix = jsonObjectImage.getString("prefix");
                        suffix = jsonObjectImage.getString("suffix");
                        replace = jsonObjectImage.getString("replace");

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each item has its own try block, so a malformed item is skipped while
                        // the others are still parsed; `mlists.add` comes last, so a half-filled
                        // bean is never added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            CommBean cb = new CommBean();
                            cb.setStatus(jb.getInt("status"));
                            cb.setActive_time(jb.getString("active_time")); //活跃更新时间
                            //红包领取记录array
                            JSONArray redArray = jb.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int k = 0; k < redArray.length(); k++) {
                                RedLogs logs = new RedLogs();
                                JSONObject jo = redArray.getJSONObject(k);
                                logs.setCurrency(jo.getString("currency"));
                                logs.setPrice(jo.getString("price"));
                                logs.setDesc(jo.getString("desc"));
                                logs.setName(jo.getString("name"));
                                logs.setUid(jo.getInt("uid"));
                                redLogsList.add(logs);
                            }
                            cb.setRedLogsList(redLogsList);
                            JSONObject jsonObjectMaterial = jb.getJSONObject("material");
                            cb.setContent(jsonObjectMaterial.getString("content"));
                            // Types 1 and 5 carry an image array and every other type carries a
                            // single string; for example a type 2 item is read with
                            // getString("image"), while a type 1 item whose image is not an array
                            // throws and is skipped.
                            if (jb.getInt("type") == 1 || jb.getInt("type") == 5){    //image为数组
                                JSONArray mImage = jsonObjectMaterial.getJSONArray("image");
                                List<String> mlisd = new ArrayList<>();
                                for (int k = 0; k < mImage.length(); k++){
                                    mlisd.add(mImage.get(k).toString());
                                }
                                cb.setImage_picture(mlisd);

                            }else {                                   //image为单个字符串
                                cb.setImage(jsonObjectMaterial.getString("image"));
                            }
                            cb.setMaterial(jsonObjectMaterial.getString("material"));
                            cb.setPicture(jsonObjectMaterial.getString("picture"));
                            // An empty "desc" is stored as ""; a missing "desc" throws, and the
                            // item is skipped.
                            if (TextUtils.isEmpty(jsonObjectMaterial.getString("desc"))){
                                cb.setDesc("");
                            }else {
                                cb.setDesc(jsonObjectMaterial.getString("desc"));
                            }
                            //赞array
                            JSONArray praiseArray = jb.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int j = 0; j < praiseArray.length(); j++) {
                                JSONObject jl = praiseArray.getJSONObject(j);
                                imgLikes.add(jl.getString("portrait"));
                                uidLikes.add(jl.getInt("uid"));
                            }
                            cb.setImgPraise(imgLikes);
                            cb.setUidPraise(uidLikes);
                            //正文
                            cb.setName(jb.getString("name"));
                            cb.setT_count(jb.getInt("t_count"));
                            cb.setTrample_count(jb.getInt("trample_count"));
                            cb.setMsg_id(jb.getString("msg_id"));
                            cb.setR_amount(jb.getString("r_amount"));
                            cb.setCensus(jb.getString("census"));
                            //评论array
                            JSONArray reArray = jb.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int l = 0; l < reArray.length(); l++) {
                                ReMark remark = new ReMark();
                                JSONObject jr = reArray.getJSONObject(l);
                                remark.setContent(jr.getString("content"));
                                remark.setPub_time(jr.getString("pub_time"));
                                remark.setBe_name(jr.getString("be_name"));   //被评论
                                remark.setUid(jr.getInt("uid"));
                                remark.setBe_uid(jr.getInt("be_uid"));
                                remark.setBe_portrait(jr.getString("be_portrait"));
                                remark.setPortrait(jr.getString("portrait"));
                                remark.setComment_id(jr.getInt("comment_id"));
                                remark.setName(jr.getString("name"));
                                reMarkArrayList.add(remark);

                            }
                            cb.setReMarkList(reMarkArrayList);
                            cb.setComment_count(jb.getInt("comment_count"));

                            cb.setPub_time(jb.getString("pub_time"));
                            cb.setVip(jb.getInt("vip"));
                            // The "fuzzy" and "enter" flags come from a nested object that is also
                            // named "fuzzy".
                            JSONObject jxf = jb.getJSONObject("fuzzy");
                            cb.setFuzzy(jxf.getInt("fuzzy"));
                            cb.setEnter(jxf.getInt("enter"));
                            cb.setR_count(jb.getString("r_count"));
                            cb.setPraise_count(jb.getInt("praise_count"));
                            cb.setPortrait(jb.getString("portrait"));
                            cb.setT_amount(jb.getString("t_amount"));
                            cb.setType(jb.getInt("type"));
                            cb.setUid(jb.getInt("uid"));
/*********************任务信息*****************************/
                            JSONArray taskArray = jb.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int m = 0; m < taskArray.length(); m++) {
                                TaskLogs tasklog = new TaskLogs();
                                JSONObject ja = taskArray.getJSONObject(m);
                                tasklog.setCurrency(ja.getString("currency"));
                                tasklog.setPrice(ja.getString("price"));
                                tasklog.setDesc(ja.getString("desc"));
                                tasklog.setName(ja.getString("name"));
                                tasklog.setUid(ja.getInt("uid"));
                                taskLogsList.add(tasklog);
                            }
                            cb.setTaskLogsList(taskLogsList);
/*********************任务信息****************************************/
                            cb.setPosition(i);
                            mlists.add(cb);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This check runs even after a JSONException, so a failed parse of an empty list
                // shows the no-data toast.
                if (mlists.size() == 0){
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                }else {
                    // The last row's sort keys are saved as the cursor for getLoadData; for
                    // example if `order` is "praise" and this row's praise_count is 12, the next
                    // load sends time "12".
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time",lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time",lCb.getActive_time());
                    editor.commit();
                    // Only a non-empty list reaches the handler, so the adapter is never built for
                    // an empty first page.
                    mHandler.sendEmptyMessage(26);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure is only logged; the refresh spinner was already stopped by the refresh
                // runnable.
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    //刷新时加载更多数据
    public void getLoadData() {
        // Loads the page after the last shown row, using the sort field `order` from entry info
        // and the cursor saved by the previous page.
        RequestParams rp = new RequestParams();

        String url = "https://api.sample-host.example/api/get/messages/";
        rp.put("entry_id", "225");
        // With no sort field yet there is no cursor to send, so no request is made and the load
        // state is reset right away.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setToLoading();
            return;
        } else {
            // Maps each known sort field to its saved cursor key; every branch sends "type" =
            // "load".
            if (order.equals("pub_time")) {
                rp.put("time", sp.getString("new_pub_time", ""));
                rp.put("type", "load");
                Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
            } else if (order.equals("praise")) {
                // Integer cursors are sent as strings, and a missing key defaults to 0.
                rp.put("time", String.valueOf(sp.getInt("new_praise_count", 0)));
                rp.put("type", "load");
            } else if (order.equals("comment")) {
                rp.put("time", String.valueOf(sp.getInt("new_comment_count", 0)));
                rp.put("type", "load");
            } else if (order.equals("t_amount")) {
                rp.put("time", sp.getString("new_t_amount", ""));
                rp.put("type", "load");
            } else if (order.equals("active_time")) {
                rp.put("time", sp.getString("new_active_time", ""));
                rp.put("type", "load");
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
                return;
            }
        }
            // Same URL as getData, but the "load" type and "time" cursor select the following
            // page.
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String str = new String(bytes);
                    Log.i("data666:", str);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.e("jsonArray", "" + jsonArray.length());
                            // An empty page shows "no more" and leaves the list and cursors
                            // unchanged.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            } else {
                                // Items are parsed exactly as in getData and appended after the
                                // rows already in `mlists`.
                                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                    try {
                                    JSONObject jb = jsonArray.getJSONObject(i2);
                                    CommBean cb = new CommBean();
                                    cb.setStatus(jb.getInt("status"));
                                    cb.setActive_time(jb.getString("active_time")); //活跃更新时间
                                    //红包领取记录array
                                    JSONArray redArray = jb.getJSONArray("red_logs");
                                    List<RedLogs> redLogsList = new ArrayList<>();
                                    for (int k = 0; k < redArray.length(); k++) {
                                        RedLogs logs = new RedLogs();
                                        JSONObject jo = redArray.getJSONObject(k);
                                        logs.setCurrency(jo.getString("currency"));
                                        logs.setPrice(jo.getString("price"));
                                        logs.setDesc(jo.getString("desc"));
                                        logs.setName(jo.getString("name"));
                                        logs.setUid(jo.getInt("uid"));
                                        redLogsList.add(logs);
                                    }
                                    cb.setRedLogsList(redLogsList);
                                    JSONObject jsonObjectMaterial = jb.getJSONObject("material");
                                    cb.setContent(jsonObjectMaterial.getString("content"));
                                    // Same image-shape rule as the first page: types 1 and 5 are
                                    // arrays, all others a single string.
                                    if (jb.getInt("type") == 1 || jb.getInt("type") == 5){
                                        JSONArray mImage = jsonObjectMaterial.getJSONArray("image");
                                        List<String> mlisd = new ArrayList<>();
                                        for (int k = 0; k < mImage.length(); k++){
                                            mlisd.add(mImage.get(k).toString());
                                        }
                                        cb.setImage_picture(mlisd);

                                    }else {
                                        cb.setImage(jsonObjectMaterial.getString("image"));
                                    }
                                    cb.setMaterial(jsonObjectMaterial.getString("material"));
                                    cb.setPicture(jsonObjectMaterial.getString("picture"));
                                    if (TextUtils.isEmpty(jsonObjectMaterial.getString("desc"))){
                                        cb.setDesc("");
                                    }else {
                                        cb.setDesc(jsonObjectMaterial.getString("desc"));
                                    }
                                    //赞array
                                    JSONArray praiseArray = jb.getJSONArray("praises");
                                    List<String> imgLikes = new ArrayList<>();
                                    List<Integer> uidLikes = new ArrayList<>();
                                    for (int j = 0; j < praiseArray.length(); j++) {
                                        JSONObject jl = praiseArray.getJSONObject(j);
                                        imgLikes.add(jl.getString("portrait"));
                                        uidLikes.add(jl.getInt("uid"));
                                    }
                                    cb.setImgPraise(imgLikes);
                                    cb.setUidPraise(uidLikes);
                                    //正文
                                    cb.setName(jb.getString("name"));
                                    cb.setT_count(jb.getInt("t_count"));
                                    cb.setTrample_count(jb.getInt("trample_count"));
                                    cb.setMsg_id(jb.getString("msg_id"));
                                    cb.setR_amount(jb.getString("r_amount"));
                                    cb.setCensus(jb.getString("census"));
                                    //评论array
                                    JSONArray reArray = jb.getJSONArray("comments");
                                    List<ReMark> reMarkArrayList = new ArrayList<>();
                                    for (int l = 0; l < reArray.length(); l++) {
                                        ReMark remark = new ReMark();
                                        JSONObject jr = reArray.getJSONObject(l);
                                        remark.setContent(jr.getString("content"));
                                        remark.setPub_time(jr.getString("pub_time"));
                                        remark.setBe_name(jr.getString("be_name"));   //被评论
                                        remark.setUid(jr.getInt("uid"));
                                        remark.setBe_uid(jr.getInt("be_uid"));
                                        remark.setBe_portrait(jr.getString("be_portrait"));
                                        remark.setPortrait(jr.getString("portrait"));
                                        remark.setComment_id(jr.getInt("comment_id"));
                                        remark.setName(jr.getString("name"));
                                        reMarkArrayList.add(remark);
                                    }
                                    cb.setReMarkList(reMarkArrayList);
                                    cb.setComment_count(jb.getInt("comment_count"));

                                    cb.setPub_time(jb.getString("pub_time"));
                                    cb.setVip(jb.getInt("vip"));
                                    JSONObject jxf = jb.getJSONObject("fuzzy");
                                    cb.setFuzzy(jxf.getInt("fuzzy"));
                                    cb.setEnter(jxf.getInt("enter"));
                                    cb.setR_count(jb.getString("r_count"));
                                    cb.setPraise_count(jb.getInt("praise_count"));
                                    cb.setPortrait(jb.getString("portrait"));
                                    cb.setT_amount(jb.getString("t_amount"));
                                    cb.setType(jb.getInt("type"));
                                    cb.setUid(jb.getInt("uid"));
/********************任务信息*****************************************/
                                    JSONArray taskArray = jb.getJSONArray("task_logs");
                                    List<TaskLogs> taskLogsList = new ArrayList<>();
                                    for (int m = 0; m < taskArray.length(); m++) {
                                        TaskLogs tasklog = new TaskLogs();
                                        JSONObject ja = taskArray.getJSONObject(m);
                                        tasklog.setCurrency(ja.getString("currency"));
                                        tasklog.setPrice(ja.getString("price"));
                                        tasklog.setDesc(ja.getString("desc"));
                                        tasklog.setName(ja.getString("name"));
                                        tasklog.setUid(ja.getInt("uid"));
                                        taskLogsList.add(tasklog);
                                    }
                                    cb.setTaskLogsList(taskLogsList);
/********************任务信息******************************************/
                                    cb.setPosition(i2);
                                    mlists.add(cb);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cursor moves to the new last row; after an empty page the last row is
                    // unchanged, so the saved keys stay the same.
                    if (mlists.size() > 0) {
                        CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                        editor.putString("new_pub_time",lCb.getPub_time());
                        editor.putInt("new_praise_count", lCb.getPraise_count());
                        editor.putInt("new_comment_count", lCb.getComment_count());
                        editor.putString("new_t_amount", lCb.getT_amount());
                        editor.putString("new_active_time",lCb.getActive_time());
                        editor.commit();
                    }
                    // The existing adapter is notified instead of being rebuilt as getData does.
                    adapter.notifyDataSetChanged();
                    // setToLoading is called on every exit of a load-more attempt: both early
                    // returns, success and failure.
                    swipeRefreshLayout.setToLoading();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    swipeRefreshLayout.setToLoading();
                    Log.e("onFailure------", "onFailure");
                }
            });
    }

    /**
     * Counterpart of hindLogin: shows the same overlay that message 1 hides.
     */
    public void showProgess(){
        rl_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the header's description layout is registered with this listener.
        switch (v.getId()) {     //介绍
            case R.id.description_id_new:
                // The popup is anchored to `main_rl`, and `introduce`, set by uploadFocusMap, is
                // appended as a path to the fixed web base address.
                HelpPopWindow popWindow2 = new HelpPopWindow(getActivity(), main_rl);
                System.out.println("说明："+introduce);
                popWindow2.LoadUrl("https://h5.m.sample-web.example"+introduce);
                break;
        }
    }
}
