/*
 * Shows a feed of posts for one fixed entry, with a header about that entry, pull-to-refresh,
 * pull-up paging and a comment box shared with the list adapter. onCreateView binds the views, and
 * initView then starts two independent requests: uploadFocusMap fills the header and stores the
 * entry's sort field in order, and getData parses the first page into mlists and posts message 26
 * so mHandler builds the CircleAdapter. Both parsers save cursor values from the last parsed post
 * into SharedPreferences, and getLoadData reads them back, chosen by order, to ask for the next
 * page. The adapter and CircleMedium call back through circleInterface to open the comment box or
 * refresh the list, and the send button hands the typed text plus the stored CommentConfig to
 * CircleMedium.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo.fragment;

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

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleAdapter;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.MyCommListView;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.community.widgets.HelpPopWindow;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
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
 * Implements View.OnClickListener only for the description row in the list header; onClick picks
 * the action by view id.
 */
public class FragmentCircleFriends extends Fragment implements View.OnClickListener{

    private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    /**
     * Raw list of CommBean items. getData and getLoadData append to it and pull-to-refresh clears
     * it. It is assigned only here, and the same object is passed to CircleAdapter when mHandler
     * builds the adapter.
     */
    private List mlists = new ArrayList<>();//朋友圈集合
    private CircleAdapter adapter;
    private ImageView logo,picture;   // 头像，大图片
    private TextView tv_name;
    private ProgressDialog mm_progressDlg;
    //把数据传递到adapter，prefix、replace、suffix；
    private String prefix,replace,suffix; private String rtmp;  // 直播
    // mHandler
    private final static int SHOW_PROGRESS = 22;
    /**
     * Message code that mHandler turns into hiding rl_loading; hindLogin sends it.
     */
    private final static int HIND_LOGIN = 1;   //隐藏加载界面
    private RelativeLayout rl_loading; // 加载界面
    private RelativeLayout edittextbody,main_rl;   // 输入框
    private EditText editText;
    private Button sendIv;
    private CommentConfig mCommentConfig ;
    /**
     * Filled from the "red" object of the entry response in uploadFocusMap and only read back for
     * logging there.
     */
    private String end,next,start,state,last; // 红包参数
    private int online;
    private int show;
    private int interval;
    private String content; // 评论提交内容
    private CircleMedium circleMedium;
    private ShowComments showComm;
    private LinearLayout description_MyHome,descriptionLayout;//简介相关
    private SharedPreferences sp; private SharedPreferences.Editor editor; // 存放一些参数到sp
    /**
     * Set in uploadFocusMap; pro_Admin is also saved under "red_admin" and edit under "edit".
     */
    private int pro_Admin,live,edit; //  pro_Admin：红包管理权限
    private View view;
    private String introduce; //简介
    /**
     * Starts as "" so getLoadData refuses to page until uploadFocusMap has stored the server's
     * sort field; the value picks which saved cursor is sent as "time".
     */
    private String order="";
    /**
     * Each successful uploadFocusMap appends the "accept" array to this list, and nothing in this
     * class clears it.
     */
    private List<String> acceptList = new ArrayList<>();
    private Context context;
    /**
     * Set from the "live" object and also saved under "own_stream".
     */
    private String own_stream;

    @Override
    public void onResume() {
        super.onResume();

    }

    // 此方法是销毁view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The order matters here. The layout is inflated and context, sp and editor are set before
     * initView, because initView inflates the header with context and uploadFocusMap reads sp.
     * circleInterface is a field initializer, so it already exists when it is passed to
     * CircleMedium.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because initView, mInitView and the other helpers look up their views
        // through it.
        view = inflater.inflate(R.layout.circle_friends_fragment, container, false);

        context = getActivity();
        circleMedium = new CircleMedium(getActivity(),context, circleInterface);
        showComm = new ShowComments(getActivity(), context);
        // One editor is shared by every method in this class, and each batch of writes ends with
        // commit().
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        // initView binds the list and header and also starts both network requests. mInitView then
        // wires the comment box onto the same view tree.
        initView();

        mInitView();

        // A refresh waits 1.5 s and then branches on the list size. If the list is empty it only
        // re-requests, since the first load gave no rows. If it has rows it clears them and then
        // reloads.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 执行下拉刷新操作
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context,"刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            getData();
                        } else {
                            // Clearing first is required because getData only appends, so without
                            // it every refresh would duplicate the feed. The null check covers the
                            // case where no non-empty page has arrived yet and so no adapter
                            // exists.
                            mlists.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            getData(); // 正常页面数据加载
                        }
                        // 停止刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500); //延迟1.5s.

            }
        });

        // Pull-up paging runs only when the list already holds posts, because getLoadData's cursor
        // values are saved from the last post of an earlier page.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            getLoadData();
                        }
                    }
                });
            }
        });
        // Creates mm_progressDlg, which mHandler cancels on SHOW_PROGRESS and which case 26 passes
        // to the adapter, so it must exist before either message is handled.
        initVariable();
        return view;
    }

    /**
     * 初始化布局
     */
    public void initView() {

        // The refresh indicator offset is 24 dp converted to pixels for the current screen. For
        // example, at a density of 2.0 the spinner travels to 48 px.
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // 设置刷新进度条的位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


        // The header is inflated without a parent and added before any adapter is set; older
        // ListView versions require headers to be added before setAdapter.
        listView = (MyCommListView) view.findViewById(R.id.listview);
        //为listview添加头
        View headView = View.inflate(context, R.layout.list_comm, null);
        logo = (ImageView) headView.findViewById(R.id.logo);
        description_MyHome = (LinearLayout) headView.findViewById(R.id.description_MyHome);
        // This description block stays hidden; descriptionLayout is the visible, clickable one.
        description_MyHome.setVisibility(View.GONE);
        picture = (ImageView) headView.findViewById(R.id.picture);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_id_new);    // 显示出来的简介

        // The only view whose clicks reach this fragment's onClick.
        descriptionLayout.setOnClickListener(this);

        // The request is asynchronous and only writes into header views bound just above, so it
        // can start before the header is attached.
        uploadFocusMap();
        listView.addHeaderView(headView);

        // rl_loading and main_rl are bound before getData starts, because case 26 hands main_rl to
        // the adapter.
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        // 加载数据
        getData();

    }

    /**
     * 展示入口图
     */
    public void uploadFocusMap() {
        // Sends fixed entry_id "225", an empty uid, k_uid taken from the saved "userId" (or "" if
        // none) and the application's mark, then fills the header fields from the response.
        String url = "https://api.circlefeed.example/api/entry/info/";
        RequestParams rp = new RequestParams();
        rp.put("entry_id","225");
        rp.put("uid", "");
        rp.put("k_uid", sp.getString("userId",""));
        rp.put("mark",MyApplication.getInstance().getMark());
        Log.i("entry_id",sp.getString("entry_id","ee"));
        Log.i("k_uid",sp.getString("userId",""));
        HttpUtil.get(url,rp,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before parsing it as JSON.
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("jsonObject", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    // Only status 200 is applied; any other status is ignored without a message. A
                    // missing key throws JSONException, which is caught below after part of the
                    // state is already set. For example, if "red" is absent, order, edit,
                    // introduce, acceptList and the live fields are already stored, but the
                    // privileges and the header texts and images are never set.
                    if (status == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("entry"); // 获取："entry"
                        String logoUrl = jsonObject1.getString("logo");
                        String pictUrl = jsonObject1.getString("picture");
                        String name = jsonObject1.getString("name");

                        // getLoadData maps this value to one of the saved cursors: pub_time,
                        // praise, comment, t_amount or active_time.
                        order = jsonObject1.getString("order");
                        edit = jsonObject1.getInt("edit");
                        introduce = jsonObject1.getString("introduce");
                        System.out.println("instroduce:"+introduce);
                        JSONArray jsonArray = jsonObject1.getJSONArray("accept");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            acceptList.add(jsonArray.get(i).toString()); // 将数据存入集合中
                        }
                        Log.e("acceptList-a-",""+acceptList.size());
                        // introduce is kept both here and in the field, which onClick uses to
                        // build the description page address.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();
                        Log.i("order--",order);

                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        JSONObject jsonObject_1 = jsonObject.getJSONObject("live"); // 参数
                        // Fields from the "live" object. Only own_stream is persisted, and the
                        // others stay in fields.
                        rtmp =jsonObject_1.getString("rtmp");
                        live = jsonObject_1.getInt("live");
                        own_stream = jsonObject_1.getString("own_stream");
                        online = jsonObject_1.getInt("online");
                        editor.putString("own_stream", own_stream);
                        editor.commit();
                        Log.i("rtmp",rtmp);
                        Log.i("live",""+live);
                        Log.i("own_stream",own_stream);
                        Log.i("online",""+online);
                        ///////////////////////////////////////////////////////////////////////////////////////////////

                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        JSONObject jsonObject_2 = jsonObject.getJSONObject("red"); // 参数
                        // end, next, start, state and last are read as strings, and show and
                        // interval as ints.
                        end = jsonObject_2.getString("end");
                        show = jsonObject_2.getInt("show");
                        interval = jsonObject_2.getInt("interval");
                        next = jsonObject_2.getString("next");
                        start = jsonObject_2.getString("start");
                        state = jsonObject_2.getString("state");
                        last = jsonObject_2.getString("last");

                        System.out.println("show:"+show);
                        System.out.println("next:"+next);
                        System.out.println("interval:"+interval);
                        System.out.println("start:"+start);
                        System.out.println("end:"+end);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                        String curTimeStr = formatter.format(curDate);
                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        // 包含的权限：
                        JSONObject has_privilege = jsonObject.getJSONObject("has_privilege"); // 参数
                        // Privilege flags saved under "red_admin" and "red_send" for other screens
                        // to read from SharedPreferences.
                        pro_Admin = has_privilege.getInt("admin");
                        int send = has_privilege.getInt("send");

                        editor.putInt("red_send",send);
                        editor.putInt("red_admin",pro_Admin);
                        editor.commit();

                        // Header views are filled only after every earlier read has succeeded, so
                        // any parse failure leaves the name and images empty.
                        tv_name.setText(name);
                        showImage.show(pictUrl, picture, false, true,0);
                        showImage.show(logoUrl, logo,false, true,0);
                        showImage.show(pictUrl, picture,false, true,0);
                        Log.e("state--",state);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logs. order stays "", so later pull-up loads show the failure toast and
                // stop.
                error.printStackTrace();
            }
        });
    }

    /**
     * Posts HIND_LOGIN through mHandler rather than touching rl_loading directly. The handler was
     * created without a looper argument, so the view change runs on the thread that constructed
     * the fragment.
     */
    public void hindLogin() {
        Message message = Message.obtain();
        message.what = HIND_LOGIN;
        mHandler.sendMessage(message);
    }
    /**
     * 初始化 评论编辑
     */
    public void mInitView() {
        // While the comment box is visible, any touch on the list closes it and returns true, so
        // that touch does not also scroll or click the list. The listener reads edittextbody only
        // when a touch happens, after this method has assigned it below.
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
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        // Only warns and never truncates the text. The toast appears when the length is exactly 30
        // (30 - 30 = 0), and at 29 or 31 characters nothing is shown.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                int i = 30 - length;
                if (i == 0) {
                    Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送评论
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCommentConfig must already hold the config passed when the box was opened.
                // Closing the box below resets it to null, so each send needs the box to be
                // reopened through one of the visibility methods.
                mCommentConfig.content = content;
                circleMedium.addComment(mCommentConfig, sp);     // 是评论

                // Closing hides the box and the keyboard right after handing the comment to
                // CircleMedium, without waiting for its result.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }
    /**
     * 显示或隐藏评论输入框
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // The fragment's own route to the same show and hide logic as
        // circleInterface.makeEditTextBodyVisible. Showing clears any old draft and focuses the
        // field. INVISIBLE matches neither branch, so the keyboard is left as it is.
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.setText("");
            editText.requestFocus();
            //弹起软键盘
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            //隐藏软键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    /**
     * Moves UI work onto the handler's thread. Case 26 is posted only by getData after a non-empty
     * first page, SHOW_PROGRESS comes from progressDiss, and HIND_LOGIN comes from hindLogin.
     */
    public Handler mHandler = new Handler() {   //Handler用来接收消息的并且来更新主线程
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIND_LOGIN:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case SHOW_PROGRESS:
                    // Requires initVariable to have already created the dialog.
                    mm_progressDlg.cancel();
                    break;
                case 26:
                    // Builds a new adapter every time getData finishes with rows, including after
                    // each refresh, using the image prefix, replace and suffix from the latest
                    // response. Note that replace is passed before prefix.
                    adapter = new CircleAdapter(context, mlists, replace, prefix, suffix, showComm,main_rl, editText,mm_progressDlg, circleMedium, circleInterface,getActivity());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Callbacks used by CircleAdapter and CircleMedium to reach back into this fragment. Because
     * it is a field initializer, it is set before onCreateView hands it to CircleMedium.
     */
    CircleInterface circleInterface = new CircleInterface() {
        /** 弹出键盘 发送评论*/
        @Override
        public void makeEditTextBodyVisible(int Visibility, CommentConfig commentConfig) {
            // Stores the config that the send button later completes with the typed text, then
            // shows or hides the box and keyboard in the same way as updateEditTextBodyVisible.
            mCommentConfig = commentConfig;
            edittextbody.setVisibility(Visibility);//底部出现发送框

            if (Visibility == View.VISIBLE) {
                editText.setText("");
                editText.requestFocus();
                //弹起软键盘
                CommonUtils.showSoftInput(editText.getContext(), editText);
            } else if (View.GONE == Visibility) {
                //隐藏软键盘
                CommonUtils.hideSoftInput(editText.getContext(), editText);
            }
        }

        @Override
        public void updateAdapter() {
            // This callback and the praise and red-log callbacks below only redraw the list, so
            // each one assumes case 26 has already created the adapter.
            Log.e("udejdd","已回调成功");

            adapter.notifyDataSetChanged();  // 回调后就刷新数据
        }

        @Override
        public void progressDiss() {
            // Goes through mHandler so the dialog is cancelled on the handler's thread, whatever
            // thread CircleMedium calls from.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
        @Override
        public void praiseUpdate() {
              adapter.notifyDataSetChanged();
        }
        @Override
        public void praiseRightCommentUpdate() {
              adapter.notifyDataSetChanged();
        }
        @Override
        public void refreshRedLogs() {
            adapter.notifyDataSetChanged();
        }
    };
    /** 获取数据  */
    public void getData() {

        // Requests the first page (type "normal") for entry "225" and appends every parsed post to
        // mlists. Callers clear the list first when they want a fresh feed.
        RequestParams rp = new RequestParams();
         String url = "https://api.circlefeed.example/api/get/messages/";
        rp.put("type", "normal");
        rp.put("entry_id","225");

        //异步请求
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                //通过json解析返回的数据，填充集合中的实体数据和本类中一些数据
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                     Log.i("getData---",object.toString());
                    // Runs before the status check. If "count" is missing, the exception skips the
                    // whole response, including all posts.
                    editor.putInt("red_count", object.getInt("count"));    // 参数
                    editor.commit();
                    int status = object.getInt("status");
                    if (status == 200) {
                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        // 将数据在adapter中传递到ImageView中
                        JSONObject jsonImage = object.getJSONObject("image"); //image对象
                        // Read later by case 26 when it builds the adapter; getLoadData does not
                        // reread them.
                        prefix = jsonImage.getString("prefix");

                        suffix = jsonImage.getString("suffix");
                        replace = jsonImage.getString("replace");
                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        // 获取object中的data。准备将所有的数据添加
                        JSONArray jsonArray_0 = object.getJSONArray("data");

                        // Each post is parsed inside its own try, so one malformed post is dropped
                        // while the others are still added.
                        for (int i = 0; i < jsonArray_0.length(); i++) {
                            try {
                            JSONObject object1 = jsonArray_0.getJSONObject(i);
                            CommBean commBean = new CommBean();
                            commBean.setStatus(object1.getInt("status")); // 参数
                            commBean.setActive_time(object1.getString("active_time")); // 参数active_time
                            ///////////////////////////////////////////////////////////////////////////////////////////////
                            JSONArray jsonArray = object1.getJSONArray("red_logs");  // 数组
                            List<RedLogs> redLogsList = new ArrayList<>();//  专门存放JsonArray
                            for (int j = 0; j < jsonArray.length(); j++) {

                                RedLogs redLogs = new RedLogs();
                                JSONObject object2 = jsonArray.getJSONObject(j);
                                redLogs.setCurrency(object2.getString("currency"));
                                redLogs.setPrice(object2.getString("price"));

                                redLogs.setDesc(object2.getString("desc"));
                                redLogs.setName(object2.getString("name"));
                                redLogs.setUid(object2.getInt("uid"));
                                redLogsList.add(redLogs);  // 将数据存入集合中
                            }
                            commBean.setRedLogsList(redLogsList);
                            ///////////////////////////////////////////////////////////////////////////////////////////////

                            JSONObject object3 = object1.getJSONObject("material");
                            commBean.setContent(object3.getString("content"));
                            // 获取图片集合
                            if (object1.getInt("type")==1 || object1.getInt("type")==5 ){
                                JSONArray array3 = object3.getJSONArray("image"); // 是集合
                                List<String> mlisd = new ArrayList<>(); // 集合
                                for (int j = 0; j < array3.length(); j++) {
                                    mlisd.add(array3.get(j).toString());
                                }
                                commBean.setImage_picture(mlisd);

                            }else {
                                commBean.setImage(object3.getString("image"));

                            }

                            commBean.setMaterial(object3.getString("material"));
                            commBean.setPicture(object3.getString("picture"));
                            if (TextUtils.isEmpty(object3.getString("desc")))
                            {
                                commBean.setDesc("");
                            }
                            else{
                                commBean.setDesc(object3.getString("desc"));

                            }

                            ///////////////////////////////////////////////////////////////////////////////////////////////
                            JSONArray array = object1.getJSONArray("praises"); // 获取集合：praises
                            // Parallel lists: index k of imgLikes and index k of uidLikes come
                            // from the same praise entry.
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object2 = array.getJSONObject(j);
                                imgLikes.add(object2.getString("portrait")); // 将数据存入集合中
                                uidLikes.add(object2.getInt("uid")); // 将数据存入集合中
                            }
                            commBean.setImgPraise(imgLikes);
                            commBean.setUidPraise(uidLikes);
                            ///////////////////////////////////////////////////////////////////////////////////////////////
                            commBean.setName(object1.getString("name")); // 参数名字
                            commBean.setT_count(object1.getInt("t_count"));
                            commBean.setTrample_count(object1.getInt("trample_count"));
                            commBean.setMsg_id(object1.getString("msg_id"));
                            commBean.setR_amount(object1.getString("r_amount"));
                            commBean.setCensus(object1.getString("census"));

                            ///////////////////////////////////////////////////////////////////////////////////////////////
                            JSONArray jsonArray2 = object1.getJSONArray("comments"); // 数组
                            List<ReMark> reMarkArrayList = new ArrayList<>();//  专门存放JsonArray
                            for (int j = 0; j < jsonArray2.length(); j++) {

                                ReMark reviews = new ReMark();
                                JSONObject object2 = jsonArray2.getJSONObject(j);

                                reviews.setContent(object2.getString("content"));
                                reviews.setPub_time(object2.getString("pub_time"));
                                reviews.setBe_name(object2.getString("be_name"));

                                reviews.setUid(object2.getInt("uid"));
                                reviews.setBe_uid(object2.getInt("be_uid"));

                                reviews.setBe_portrait(object2.getString("be_portrait"));

                                reviews.setPortrait(object2.getString("portrait"));
                                reviews.setComment_id(object2.getInt("comment_id"));
                                reviews.setName(object2.getString("name"));

                                reMarkArrayList.add(reviews);  // 将数据存入集合中
                            }
                            commBean.setReMarkList(reMarkArrayList);

                            ///////////////////////////////////////////////////////////////////////////////////////////////

                            commBean.setComment_count(object1.getInt("comment_count"));
                            commBean.setPub_time(object1.getString("pub_time"));
                            commBean.setVip(object1.getInt("vip")); // 参数vip


                            // "fuzzy" is a nested object holding both the fuzzy and enter flags.
                            JSONObject object4 = object1.getJSONObject("fuzzy");
                            commBean.setFuzzy(object4.getInt("fuzzy")); // 参数
                            commBean.setEnter(object4.getInt("enter")); // 参数

                            commBean.setR_count(object1.getString("r_count")); // 参数r_count
                            commBean.setPraise_count(object1.getInt("praise_count"));
                            commBean.setPortrait(object1.getString("portrait")); // 参数
                            commBean.setT_amount(object1.getString("t_amount")); // 参数
                            commBean.setType(object1.getInt("type")); // 参数
                            commBean.setUid(object1.getInt("uid")); // 参数

                            ///////////////////////////////////////////////////////////////////////////////////////////////
                            JSONArray jsonArray6 = object1.getJSONArray("task_logs");  // 数组
                            List<TaskLogs> taskLogsList = new ArrayList<>();//  专门存放JsonArray

                            for (int j = 0; j < jsonArray6.length(); j++) {

                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject object6 = jsonArray6.getJSONObject(j);
                                taskLogs.setCurrency(object6.getString("currency"));
                                taskLogs.setPrice(object6.getString("price"));

                                taskLogs.setDesc(object6.getString("desc"));
                                taskLogs.setName(object6.getString("name"));
                                taskLogs.setUid(object6.getInt("uid"));
                                taskLogsList.add(taskLogs);  // 将数据存入集合中
                            }
                            commBean.setTaskLogsList(taskLogsList);
                            // i is the index inside this response, not the item's index in mlists.
                            commBean.setPosition(i);
                            mlists.add(commBean);  //装满
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // An empty result shows a toast and builds no adapter. Otherwise the last post's
                // sort values become the paging cursors. For example, if order is "praise" and the
                // last post has praise_count 12, the next load sends time "12".
                if(mlists.size()==0){
                    Toast.makeText(context,"没有数据!",Toast.LENGTH_SHORT).show();
                }else{
                    CommBean newObject = (CommBean) mlists.get(mlists.size() - 1); // 最后一条数据
                    editor.putString("new_pub_time",newObject.getPub_time());
                    editor.putInt("new_praise_count", newObject.getPraise_count());
                    editor.putInt("new_comment_count",newObject.getComment_count());
                    editor.putString("new_t_amount",newObject.getT_amount());

                    editor.putString("new_active_time",newObject.getActive_time());

                    editor.commit();

                    // The adapter is built through mHandler rather than directly in this callback.
                    mHandler.sendEmptyMessage(26);   // 设置adapter并刷新数据
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------","onFailure"); // 获取数据失败


            }
        });
    }
    /**
     * 上拉 加载更多数据。
     */
    public void getLoadData(){

        // Builds the next-page request from order and the cursors saved after the previous page.
        // For example, with order "pub_time" the saved new_pub_time is sent as "time" with type
        // "load".
        RequestParams rp = new RequestParams();
         String url = "https://api.circlefeed.example/api/get/messages/";
         rp.put("entry_id","225");
        if (TextUtils.isEmpty(order)){
            Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
            // Every exit path of this method calls setToLoading, whether it returns early,
            // succeeds or fails.
            swipeRefreshLayout.setToLoading();
            return;
        }else{
            if (order.equals("pub_time")){
                rp.put("time",sp.getString("new_pub_time",""));
                rp.put("type", "load");
                Log.i("new_pub_time--",sp.getString("new_pub_time","")+",time");

            }else if(order.equals("praise")){

                rp.put("time", String.valueOf(sp.getInt("new_praise_count",0)));
                rp.put("type", "load");

            }else if(order.equals("comment")){
                rp.put("time", String.valueOf(sp.getInt("new_comment_count",0)));
                rp.put("type", "load");
            }else if(order.equals("t_amount")){
                rp.put("time", sp.getString("new_t_amount",""));
                rp.put("type", "load");
            }else if(order.equals("active_time")){
                rp.put("time", sp.getString("new_active_time",""));
                rp.put("type", "load");
            }else{
                // An order value outside the five known ones stops the request, just as an empty
                // order does.
                Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
                return;
            }


        }
        //异步请求
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //通过json解析返回的数据，填充集合中的实体数据
                String data = new String(responseBody);
                Log.i("data666:",data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {

                        ///////////////////////////////////////////////////////////////////////////////////////////////
                        // 获取object中的data。准备将所有的数据添加
                        JSONArray jsonArray_0 = object.getJSONArray("data");
                        // An empty page only shows a toast. The cursor update below then rewrites
                        // the same values, because the list has not changed.
                        Log.e("jsonArray",""+(jsonArray_0.length()));
                        if (jsonArray_0.length()==0){
                            Toast.makeText(context,"没有更多内容了",Toast.LENGTH_SHORT).show();

                        }else{
                            // Parsed the same way as getData, item by item. setPosition restarts
                            // at 0 for each page, so position values repeat across pages.
                            for (int i = 0; i < jsonArray_0.length(); i++) {
                                try {
                                JSONObject object1 = jsonArray_0.getJSONObject(i);
                                CommBean comm = new CommBean();

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                comm.setStatus(object1.getInt("status")); // 参数
                                comm.setActive_time(object1.getString("active_time")); // 参数
                                // 解析集合:"red_logs"
                                JSONArray jsonArray = object1.getJSONArray("red_logs");  // 数组
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    RedLogs redLogs = new RedLogs();
                                    JSONObject object2 = jsonArray.getJSONObject(j);
                                    redLogs.setCurrency(object2.getString("currency"));
                                    redLogs.setPrice(object2.getString("price"));

                                    redLogs.setDesc(object2.getString("desc"));
                                    redLogs.setName(object2.getString("name"));
                                    redLogs.setUid(object2.getInt("uid"));
                                    redLogsList.add(redLogs);  // 将数据存入集合中
                                }
                                comm.setRedLogsList(redLogsList);

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                JSONObject object3 = object1.getJSONObject("material");
                                comm.setContent(object3.getString("content"));
                                // 获取图片集合
                                if (object1.getInt("type")==1 || object1.getInt("type")==5 ){
                                    JSONArray array3 = object3.getJSONArray("image"); // 是集合
                                    List<String> mlisd = new ArrayList<>(); // 集合
                                    for (int j = 0; j < array3.length(); j++) {
                                        mlisd.add(array3.get(j).toString());
                                    }
                                    comm.setImage_picture(mlisd);
                                }else {

                                    comm.setImage(object3.getString("image"));
                                }

                                comm.setMaterial(object3.getString("material"));
                                comm.setPicture(object3.getString("picture"));
                                if (TextUtils.isEmpty(object3.getString("desc"))){
                                    comm.setDesc("");
                                }else{
                                    comm.setDesc(object3.getString("desc"));
                                }

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                JSONArray array = object1.getJSONArray("praises"); // 获取集合：praises
                                List<String> imgLikes = new ArrayList<>();
                                List<Integer> uidLikes = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object2 = array.getJSONObject(j);
                                    imgLikes.add(object2.getString("portrait")); // 将数据存入集合中
                                    uidLikes.add(object2.getInt("uid")); // 将数据存入集合中
                                }
                                comm.setImgPraise(imgLikes);
                                comm.setUidPraise(uidLikes);
                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                comm.setName(object1.getString("name")); // 参数名字
                                comm.setT_count(object1.getInt("t_count"));
                                comm.setTrample_count(object1.getInt("trample_count"));

                                comm.setMsg_id(object1.getString("msg_id"));
                                comm.setR_amount(object1.getString("r_amount"));

                                comm.setCensus(object1.getString("census"));
                                ///////////////////////////////////////////////////////////////////////////////////////////////

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                JSONArray jsonArray2 = object1.getJSONArray("comments"); // 数组
                                List<ReMark> reMarkArrayList = new ArrayList<>();//  专门存放

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                for (int j = 0; j < jsonArray2.length(); j++) {

                                    ReMark reviews = new ReMark();
                                    JSONObject object2 = jsonArray2.getJSONObject(j);

                                    reviews.setContent(object2.getString("content"));
                                    reviews.setPub_time(object2.getString("pub_time"));
                                    reviews.setBe_name(object2.getString("be_name"));

                                    reviews.setUid(object2.getInt("uid"));
                                    reviews.setBe_uid(object2.getInt("be_uid"));

                                    reviews.setBe_portrait(object2.getString("be_portrait"));

                                    reviews.setPortrait(object2.getString("portrait"));
                                    reviews.setComment_id(object2.getInt("comment_id"));
                                    reviews.setName(object2.getString("name"));

                                    reMarkArrayList.add(reviews);  // 将数据存入集合中
                                }
                                comm.setReMarkList(reMarkArrayList);

                                ///////////////////////////////////////////////////////////////////////////////////////////////

                                comm.setComment_count(object1.getInt("comment_count"));
                                comm.setPub_time(object1.getString("pub_time"));
                                comm.setVip(object1.getInt("vip")); // 参数vip

                                JSONObject object4 = object1.getJSONObject("fuzzy");
                                comm.setFuzzy(object4.getInt("fuzzy")); // 参数
                                comm.setEnter(object4.getInt("enter")); // 参数

                                comm.setR_count(object1.getString("r_count")); // 参数r_count
                                comm.setPraise_count(object1.getInt("praise_count"));
                                comm.setPortrait(object1.getString("portrait")); // 参数portrait
                                comm.setT_amount(object1.getString("t_amount")); // 参数t_amount

                                comm.setType(object1.getInt("type")); // 参数type
                                comm.setUid(object1.getInt("uid")); // 参数uid

                                ///////////////////////////////////////////////////////////////////////////////////////////////

                                ///////////////////////////////////////////////////////////////////////////////////////////////
                                JSONArray jsonArray6 = object1.getJSONArray("task_logs");  // 数组
                                List<TaskLogs> taskLogsList = new ArrayList<>();//  专门存放JsonArray

                                for (int j = 0; j < jsonArray6.length(); j++) {

                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject object6 = jsonArray6.getJSONObject(j);
                                    taskLogs.setCurrency(object6.getString("currency"));
                                    taskLogs.setPrice(object6.getString("price"));
                                    taskLogs.setDesc(object6.getString("desc"));
                                    taskLogs.setName(object6.getString("name"));
                                    taskLogs.setUid(object6.getInt("uid"));
                                    taskLogsList.add(taskLogs);  // 将数据存入集合中
                                }
                                comm.setTaskLogsList(taskLogsList);
                                comm.setPosition(i);

                                mlists.add(comm);  //   继续添加
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Moves the cursors to the new last post so that the next pull-up continues after
                // it.
                if (mlists.size() > 0) {
                    CommBean newObject1 = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time",newObject1.getPub_time());

                    editor.putInt("new_praise_count",newObject1.getPraise_count());
                    editor.putInt("new_comment_count",newObject1.getComment_count());
                    editor.putString("new_t_amount",newObject1.getT_amount());
                    editor.putString("new_active_time",newObject1.getActive_time());
                    editor.commit();
                }

                // Relies on the adapter built by case 26. Paging is only offered once mlists has
                // rows, which happens on the same getData success that posts 26.
                adapter.notifyDataSetChanged(); // 只是改变数据的值
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Stops the loading state on network failure, while mlists and the cursors stay
                // unchanged.
                swipeRefreshLayout.setToLoading();
                Log.e("onFailure------","onFailure");
            }
        });
    }
    public void initVariable() {
        // Horizontal and determinate; the adapter receives this dialog in case 26, and mHandler
        // cancels it on SHOW_PROGRESS.
        mm_progressDlg = new ProgressDialog(context);// 调用ProgressDialog的构造体
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置默认的风格格式（风格：HORIZONTAL（水平进度条））
        mm_progressDlg.setIndeterminate(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.description_id_new:
                HelpPopWindow popWindow2 = new HelpPopWindow(getActivity(), main_rl);
                System.out.println("说明："+introduce);
                popWindow2.LoadUrl("https://h5.circlefeed.example"+introduce);
                break;
        }
    }
    //显示加载界面
    public void showProgess() {
        // Sets visibility directly, unlike hindLogin, so it must be called on the UI thread.
        rl_loading.setVisibility(View.VISIBLE);
    }

}
