/*
 * A support-library fragment that shows the message feed of one fixed entry (id "225") in a list
 * with a header, pull-to-refresh and load-more. On view creation it requests the entry details,
 * which fill the header and several SharedPreferences keys, and the first page of messages, which
 * it parses into mlists before posting message 26 to mHandler, where the CircleAdapter is built
 * over that same list. Load-more sends a cursor taken from the last loaded item, chosen by the
 * "order" value from the entry response, and appends the new page to mlists. CircleMedium and the
 * adapter reach back through circleInterface to open or close the comment bar, cancel the progress
 * dialog or redraw the list, and the send button passes the typed text to CircleMedium.addComment
 * through the CommentConfig stored when the bar was opened.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment;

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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleAdapter;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.MyCommListView;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.community.widgets.HelpPopWindow;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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

public class FragmentCircleFriends extends Fragment implements View.OnClickListener {

    private Context context;
    private MyCommListView listView;
    private ImageView logo, picture;
    private TextView tv_name;
    private RelativeLayout rl_loading;
    private LinearLayout description_MyHome, descriptionLayout;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Holds CommBean items and is handed by reference to the adapter in message 26, so refresh
     * (clear) and load-more (append) change what the adapter shows once it is notified.
     */
    private List mlists = new ArrayList<>();
    private View view;
    private ProgressDialog mm_progressDlg;
    /**
     * Set each time the comment bar is opened or closed; the send button writes the typed text
     * into whatever config was stored by the last opening, and closing stores null.
     */
    private CommentConfig mCommentConfig;
    private RelativeLayout main_rl;
    private CircleAdapter adapter;
    /**
     * prefix, suffix and replace come from the "image" object of a messages response and are
     * passed to the adapter; the others are read from the "live" and "red" objects of the entry
     * response.
     */
    private String prefix, suffix, replace, rtmp, own_stream, next, end, start, state, last;
    /**
     * live and online come from the "live" object, interval and show from "red", and edit from
     * "entry"; edit is also saved under the "edit" preference key.
     */
    private int live, online, interval, show, edit;
    private CircleMedium circleMedium;
    private ShowComments showComm;
    private RelativeLayout edittextbody;
    private EditText editText;
    private Button sendIv;
    private SharedPreferences sp;
    /**
     * order stays empty until the entry response is parsed, and getLoadData refuses to run while
     * it is empty or holds a value it does not recognise.
     */
    private String order = "", content, introduce;
    private SharedPreferences.Editor editor;
    /**
     * Filled from has_privilege.admin in the entry response and also saved as "red_admin".
     */
    private int pro_Admin;
    /**
     * Values from the entry's "accept" array are appended to this list on every successful entry
     * response; nothing in this class empties it.
     */
    private List<String> acceptList = new ArrayList<>();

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
        // The inflated root is kept in the view field because initView and mInitView look up every
        // child through it.
        view = inflater.inflate(R.layout.circle_friends_fragment, container, false);
        context = getActivity();
        // circleInterface is an instance field initialised when the fragment is constructed, so it
        // is already set when passed to CircleMedium here.
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        showComm = new ShowComments(getActivity(), context);
        // Preferences and the editor must exist before initView, because initView starts
        // uploadFocusMap and getData, and both read and write them.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // initView has to run first: it assigns listView, which mInitView then gives a touch
        // listener.
        initView();
        mInitView();
        // Pull-to-refresh waits 1.5 seconds before acting, then picks a branch by list state: an
        // empty list gets a network toast and a fresh getData, a filled list is cleared first so
        // the new first page replaces the old one instead of being appended to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            getData();
                        } else {
                            mlists.clear();
                            if (adapter != null) {
                                // Notifying right after clearing stops the adapter showing items
                                // that are no longer in the list while the new request is in
                                // flight; before the first page arrives the adapter is still null,
                                // hence the check.
                                adapter.notifyDataSetChanged();
                            }
                            getData();
                        }
                        // The spinner is stopped as soon as the request is started, not when its
                        // response arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);

            }
        });


        // Load-more only requests a page when the list already holds items, because the cursor it
        // sends is saved from the last item of a previous page.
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
        // The progress dialog is created here and later read from the field when message 26 builds
        // the adapter.
        initVariable();

        return view;
    }

    public void initView() {
        // The refresh layout gets a white spinner background, blue/red progress colours and an end
        // offset of 24dp turned into pixels, e.g. 48 px at a density of 2.0.
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉刷新时的颜色值
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));

        listView = (MyCommListView) view.findViewById(R.id.listview);
        // The header is inflated on its own and added to the list with addHeaderView before any
        // adapter is set; the adapter is only set later in message 26.
        View headView = View.inflate(context, R.layout.list_comm, null);
        logo = (ImageView) headView.findViewById(R.id.logo);


        description_MyHome = (LinearLayout) headView.findViewById(R.id.description_MyHome);
        // This header section is hidden from the start and nothing in this class shows it again.
        description_MyHome.setVisibility(View.GONE);

        picture = (ImageView) headView.findViewById(R.id.picture);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_id_new);
        // Clicks on this header section go to onClick, which opens the help popup.
        descriptionLayout.setOnClickListener(this);

        // Starts the asynchronous entry request; its response later fills the name, logo and
        // picture views found just above.
        uploadFocusMap();
        listView.addHeaderView(headView);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        // Loads the first page of messages; the list adapter is created only after that response
        // is parsed.
        getData();
    }

    public void uploadFocusMap() {
        String url = "https://api.circle-app.example/api/entry/info/";
        // The request sends the fixed entry id, an empty uid, the stored "userId" as k_uid (empty
        // string if never saved) and the application mark.
        final RequestParams map = new RequestParams();
        map.put("entry_id", "225");
        map.put("uid", "");
        map.put("k_uid", sp.getString("userId", ""));
        map.put("mark", MyApplication.getInstance().getMark());
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] bytes) {
                // The body is decoded with the platform default charset before JSON parsing.
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("jsonObject", jsonObject.toString());
                    // Only status 200 is processed; any other status leaves every field and
                    // preference as it was.
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Every key below is read with a throwing getter, so a missing key ends
                        // parsing at that point: fields assigned and preferences committed before
                        // it keep their new values, and later ones keep their old ones.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("entry");
                        String logoUrl = jsonObject1.getString("logo");
                        String picUrl = jsonObject1.getString("picture");
                        String entryName = jsonObject1.getString("name");
                        // This value selects which saved cursor getLoadData sends: pub_time,
                        // praise, comment, t_amount or active_time.
                        order = jsonObject1.getString("order");
                        edit = jsonObject1.getInt("edit");
                        introduce = jsonObject1.getString("introduce");
                        System.out.println("instroduce:" + introduce);

                        JSONArray jsonArray_Accept = jsonObject1.getJSONArray("accept");
                        for (int j1 = 0; j1 < jsonArray_Accept.length(); j1++) {
                            // Each array element is stored in its string form.
                            acceptList.add(jsonArray_Accept.get(j1).toString());
                        }
                        Log.e("acceptList-a-", "" + acceptList.size());

                        // introduce is also kept in the field because onClick builds the help page
                        // address from it.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();

                        Log.i("order--", order);

                        JSONObject jsonObject2 = jsonObject.getJSONObject("live");
                        rtmp = jsonObject2.getString("rtmp");
                        live = jsonObject2.getInt("live");
                        own_stream = jsonObject2.getString("own_stream");
                        online = jsonObject2.getInt("online");
                        // own_stream is the only value from the "live" object written to
                        // preferences; rtmp, live and online stay in fields.
                        editor.putString("own_stream", own_stream);
                        editor.commit();


                        Log.i("rtmp", rtmp);
                        Log.i("live", live + "");
                        Log.i("own_stream", own_stream);
                        Log.i("online", online + "");

                        JSONObject jsonObject3 = jsonObject.getJSONObject("red");
                        // The red-object values are kept only as fields here; none of them is
                        // written to preferences.
                        end = jsonObject3.getString("end");
                        show = jsonObject3.getInt("show");
                        interval = jsonObject3.getInt("interval");
                        next = jsonObject3.getString("next");
                        start = jsonObject3.getString("start");
                        state = jsonObject3.getString("state");
                        last = jsonObject3.getString("last");

                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);


                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String create_time = formatter.format(curDate);

                        JSONObject jsonObject4 = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = jsonObject4.getInt("admin");
                        int send = jsonObject4.getInt("send");

                        // Both privilege flags are saved so they can be read from preferences as
                        // "red_send" and "red_admin".
                        editor.putInt("red_send", send);
                        editor.putInt("red_admin", pro_Admin);
                        editor.commit();

                        // The header views are filled only after every earlier key has parsed, so
                        // a missing key leaves the header blank.
                        tv_name.setText(entryName);
                        showImage.show(picUrl, picture, false, true, 0);
                        showImage.show(logoUrl, logo, false, true, 0);
                        showImage.show(picUrl, picture, false, true, 0);

                        Log.e("state--", state);


                    }
                } catch (JSONException e1) {
                    // A parse error is only printed; no toast or retry follows.
                    e1.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // Network failures are only printed, so the header stays empty until the entry
                // request is made again.
                throwable.printStackTrace();
            }
        });
    }

    // 加载圈子详情信息隐藏
    public void hindLogin() {
        // Posts message 1 so the loading overlay is hidden from mHandler's handleMessage;
        // showProgess makes it visible again.
        Message msg = Message.obtain();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    public void mInitView() {

        // While the comment bar is visible, a touch on the list closes it and returns true so that
        // touch is consumed; otherwise false lets the list handle scrolling and clicks as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // edittextbody is assigned a few lines below, but the listener only reads it when
                // a touch arrives, after mInitView has finished.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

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
                // The warning fires only when the length equals exactly 30, e.g. on typing the
                // 30th character; longer text is not blocked here and no toast shows at 31 or
                // more.
                int len = s.length();
                int limit_num = 30 - len;
                if (limit_num == 0) {
                    Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        sendIv = (Button) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty; in that case
                // a toast is shown and the bar stays open.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCommentConfig comes from the last call that opened the bar, either
                // updateEditTextBodyVisible or circleInterface.makeEditTextBodyVisible.
                mCommentConfig.content = content;
                // The preferences are passed along with the config so CircleMedium can read its
                // own values when posting the comment.
                circleMedium.addComment(mCommentConfig, sp);
                // Closing with null also clears the stored config.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

    }

    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // The config is stored for both opening and closing, so a later send uses whatever was
        // passed by the most recent call.
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        // VISIBLE empties the field, focuses it and raises the keyboard, GONE hides the keyboard,
        // and any other value such as INVISIBLE only changes visibility.
        if (View.VISIBLE == visibility) {
            editText.setText("");
            //edittext弹出键盘
            editText.requestFocus();
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    //获取接口函数

    public void getData() {
        // A "normal" request returns the first page; getLoadData uses the same endpoint with type
        // "load" and a cursor.
        RequestParams requestParams = new RequestParams();
        String url = "https://api.circle-app.example/api/get/messages/";
        requestParams.put("type", "normal");
        requestParams.put("entry_id", "225");

        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] bytes) {
                String data = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("getData---", jsonObject.toString());
                    // count is read before status is checked, so a response without "count" throws
                    // and skips all parsing, leaving the list unchanged.
                    int red_count = jsonObject.getInt("count");
                    editor.putInt("red_count", red_count);
                    editor.commit();


                    int status = jsonObject.getInt("status");
                    if (status == 200) {

                        // These three image settings are saved in fields and handed to the adapter
                        // when message 26 builds it.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("image");
                        prefix = jsonObject1.getString("prefix");
                        suffix = jsonObject1.getString("suffix");
                        replace = jsonObject1.getString("replace");

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each item is parsed inside its own try, so one item with a missing
                            // key is left out while the rest of the page is still added.
                            try {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            CommBean cb = new CommBean();
                            cb.setStatus(jsonObject2.getInt("status"));
                            cb.setActive_time(jsonObject2.getString("active_time"));


                            JSONArray jsonArray1 = jsonObject2.getJSONArray("red_logs");
                            List<RedLogs> redLogList = new ArrayList<RedLogs>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject jsonObject1_red = jsonArray1.getJSONObject(j);
                                redLogs.setCurrency(jsonObject1_red.getString("currency"));
                                redLogs.setPrice(jsonObject1_red.getString("price"));
                                redLogs.setDesc(jsonObject1_red.getString("desc"));
                                redLogs.setName(jsonObject1_red.getString("name"));
                                redLogs.setUid(jsonObject1_red.getInt("uid"));

                                redLogList.add(redLogs);


                            }
                            cb.setRedLogsList(redLogList);

                            JSONObject jo = jsonObject2.getJSONObject("material");
                            cb.setContent(jo.getString("content"));

                            // For types 1 and 5 the material "image" is an array kept as a list of
                            // strings; for every other type it is read as a single string.
                            if (jsonObject2.getInt("type") == 1 || jsonObject2.getInt("type") == 5) {
                                JSONArray jsonArrayPic = jo.getJSONArray("image");
                                List<String> mlisd = new ArrayList<String>();
                                for (int is = 0; is < jsonArrayPic.length(); is++) {
                                    mlisd.add(jsonArrayPic.get(is).toString());
                                }
                                cb.setImage_picture(mlisd);
                            } else {
                                cb.setImage(jo.getString("image"));

                            }
                            cb.setMaterial(jo.getString("material"));
                            cb.setPicture(jo.getString("picture"));
                            // desc goes through getString like the other fields, so an absent key
                            // still throws; the check only handles an empty value.
                            if (TextUtils.isEmpty(jo.getString("desc"))) {
                                cb.setDesc("");
                            } else {
                                cb.setDesc(jo.getString("desc"));
                            }

                            JSONArray mArray = jsonObject2.getJSONArray("praises");
                            List<String> list1 = new ArrayList<String>();
                            List<Integer> list2 = new ArrayList<Integer>();
                            // Praise portraits and uids are kept in two parallel lists, so index k
                            // in both refers to the same praise.
                            for (int i1 = 0; i1 < mArray.length(); i1++) {
                                JSONObject mObject = mArray.getJSONObject(i1);
                                list1.add(mObject.getString("portrait"));
                                list2.add(mObject.getInt("uid"));
                            }
                            cb.setImgPraise(list1);
                            cb.setUidPraise(list2);

                            cb.setName(jsonObject2.getString("name"));
                            cb.setT_count(jsonObject2.getInt("t_count"));
                            cb.setTrample_count(jsonObject2.getInt("trample_count"));

                            cb.setMsg_id(jsonObject2.getString("msg_id"));
                            cb.setR_amount(jsonObject2.getString("r_amount"));
                            cb.setCensus(jsonObject2.getString("census"));

                            JSONArray jsonArray3 = jsonObject2.getJSONArray("comments");
                            List<ReMark> listR = new ArrayList<ReMark>();
                            for (int i1 = 0; i1 < jsonArray3.length(); i1++) {
                                ReMark reviews = new ReMark();
                                JSONObject jo1 = jsonArray3.getJSONObject(i1);
                                reviews.setContent(jo1.getString("content"));
                                reviews.setPub_time(jo1.getString("pub_time"));
                                reviews.setBe_name(jo1.getString("be_name"));
                                reviews.setUid(jo1.getInt("uid"));
                                reviews.setBe_uid(jo1.getInt("be_uid"));
                                reviews.setBe_portrait(jo1.getString("be_portrait"));
                                reviews.setPortrait(jo1.getString("portrait"));
                                reviews.setComment_id(jo1.getInt("comment_id"));
                                reviews.setName(jo1.getString("name"));
                                listR.add(reviews);
                            }

                            cb.setReMarkList(listR);

                            cb.setComment_count(jsonObject2.getInt("comment_count"));
                            cb.setPub_time(jsonObject2.getString("pub_time"));
                            cb.setVip(jsonObject2.getInt("vip"));
                            JSONObject fuzzy = jsonObject2.getJSONObject("fuzzy");
                            cb.setFuzzy(fuzzy.getInt("fuzzy"));
                            cb.setEnter(fuzzy.getInt("enter"));
                            cb.setR_count(jsonObject2.getString("r_count"));
                            cb.setPraise_count(jsonObject2.getInt("praise_count"));
                            cb.setPortrait(jsonObject2.getString("portrait"));
                            cb.setT_amount(jsonObject2.getString("t_amount"));
                            cb.setType(jsonObject2.getInt("type"));
                            cb.setUid(jsonObject2.getInt("uid"));


                            JSONArray jsonArray_Task = jsonObject2.getJSONArray("task_logs");
                            List<TaskLogs> taskListLog = new ArrayList<TaskLogs>();
                            for (int j = 0; j < jsonArray_Task.length(); j++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject jsonObject1_task = jsonArray_Task.getJSONObject(j);
                                taskLogs.setCurrency(jsonObject1_task.getString("currency"));
                                taskLogs.setPrice(jsonObject1_task.getString("price"));
                                taskLogs.setDesc(jsonObject1_task.getString("desc"));
                                taskLogs.setName(jsonObject1_task.getString("name"));
                                taskLogs.setUid(jsonObject1_task.getInt("uid"));

                                taskListLog.add(taskLogs);

                            }
                            cb.setTaskLogsList(taskListLog);
                            // The position is the index in this response's data array, so if an
                            // earlier item was skipped the positions in mlists have a gap.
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
                // With nothing parsed the adapter is not created, so the list keeps whatever
                // adapter it had before, or none on first load.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();

                } else {

                    // The last item's sort values are saved as the load-more cursor; e.g. with
                    // order "pub_time" its pub_time becomes new_pub_time and is sent as "time" on
                    // the next load.
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();


                    // Message 26 builds a new adapter every time, so each successful refresh
                    // replaces the adapter instead of reusing it.
                    mHandler.sendEmptyMessage(26);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Failure is only logged; the list keeps its state and no toast appears.
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    public void getLoadData() {

        RequestParams rp = new RequestParams();

        String url = "https://api.circle-app.example/api/get/messages/";
        rp.put("entry_id", "225");

        // The cursor is picked by order, e.g. order "praise" with a saved new_praise_count of 12
        // sends time "12" and type "load".
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            // An empty or unknown order shows a toast and resets the load state without sending
            // any request.
            swipeRefreshLayout.setToLoading();
            return;
        } else if (order.equals("pub_time")) {
            rp.put("time", sp.getString("new_pub_time", ""));
            rp.put("type", "load");
            Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
        } else if (order.equals("praise")) {
            // The praise and comment cursors are stored as ints and turned into strings; if they
            // were never saved the default 0 is sent.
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


        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data666:", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty page only shows a toast; mlists, and so the saved cursor, stay
                        // unchanged.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();

                        } else {


                            for (int j = 0; j < jsonArray.length(); j++) {
                                // As in getData, each item has its own try, so a bad item is
                                // skipped and the rest of the page is still appended.
                                try {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                CommBean cb = new CommBean();
                                cb.setStatus(jsonObject1.getInt("status"));
                                cb.setActive_time(jsonObject1.getString("active_time"));

                                JSONArray jsonArray1 = jsonObject1.getJSONArray("red_logs");
                                List<RedLogs> redLogList = new ArrayList<RedLogs>();
                                for (int j1 = 0; j1 < jsonArray1.length(); j1++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject jsonObject1_red = jsonArray1.getJSONObject(j1);
                                    redLogs.setCurrency(jsonObject1_red.getString("currency"));
                                    redLogs.setPrice(jsonObject1_red.getString("price"));
                                    redLogs.setDesc(jsonObject1_red.getString("desc"));
                                    redLogs.setName(jsonObject1_red.getString("name"));
                                    redLogs.setUid(jsonObject1_red.getInt("uid"));

                                    redLogList.add(redLogs);
                                }
                                cb.setRedLogsList(redLogList);

                                JSONObject jo = jsonObject1.getJSONObject("material");
                                cb.setContent(jo.getString("content"));
                                // Types 1 and 5 carry an image array; all other types carry one
                                // image string.
                                if (jsonObject1.getInt("type") == 1 || jsonObject1.getInt("type") == 5) {
                                    JSONArray jsonArrayPic = jo.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<String>();
                                    for (int is = 0; is < jsonArrayPic.length(); is++) {
                                        mlisd.add(jsonArrayPic.get(is).toString());
                                    }
                                    cb.setImage_picture(mlisd);
                                } else {
                                    cb.setImage(jo.getString("image"));

                                }
                                cb.setMaterial(jo.getString("material"));
                                cb.setPicture(jo.getString("picture"));
                                if (TextUtils.isEmpty(jo.getString("desc"))) {
                                    cb.setDesc("");
                                } else {
                                    cb.setDesc(jo.getString("desc"));
                                }

                                JSONArray mArray = jsonObject1.getJSONArray("praises");
                                List<String> list1 = new ArrayList<String>();
                                List<Integer> list2 = new ArrayList<Integer>();
                                // Portraits and uids are added in the same order, so both lists
                                // stay aligned by index.
                                for (int i1 = 0; i1 < mArray.length(); i1++) {
                                    JSONObject mObject = mArray.getJSONObject(i1);
                                    list1.add(mObject.getString("portrait"));
                                    list2.add(mObject.getInt("uid"));
                                }
                                cb.setImgPraise(list1);
                                cb.setUidPraise(list2);

                                cb.setName(jsonObject1.getString("name"));
                                cb.setT_count(jsonObject1.getInt("t_count"));
                                cb.setTrample_count(jsonObject1.getInt("trample_count"));
                                cb.setMsg_id(jsonObject1.getString("msg_id"));
                                cb.setR_amount(jsonObject1.getString("r_amount"));
                                cb.setCensus(jsonObject1.getString("census"));


                                JSONArray jsonArray3 = jsonObject1.getJSONArray("comments");
                                List<ReMark> listR = new ArrayList<ReMark>();
                                for (int i2 = 0; i2 < jsonArray3.length(); i2++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject jo1 = jsonArray3.getJSONObject(i2);
                                    reviews.setContent(jo1.getString("content"));
                                    reviews.setPub_time(jo1.getString("pub_time"));
                                    reviews.setBe_name(jo1.getString("be_name"));
                                    reviews.setUid(jo1.getInt("uid"));
                                    reviews.setBe_uid(jo1.getInt("be_uid"));
                                    reviews.setBe_portrait(jo1.getString("be_portrait"));
                                    reviews.setPortrait(jo1.getString("portrait"));
                                    reviews.setComment_id(jo1.getInt("comment_id"));
                                    reviews.setName(jo1.getString("name"));
                                    listR.add(reviews);
                                }

                                cb.setReMarkList(listR);

                                cb.setComment_count(jsonObject1.getInt("comment_count"));
                                cb.setPub_time(jsonObject1.getString("pub_time"));
                                cb.setVip(jsonObject1.getInt("vip"));
                                JSONObject fuzzy = jsonObject1.getJSONObject("fuzzy");
                                cb.setFuzzy(fuzzy.getInt("fuzzy"));
                                cb.setEnter(fuzzy.getInt("enter"));
                                cb.setR_count(jsonObject1.getString("r_count"));
                                cb.setPraise_count(jsonObject1.getInt("praise_count"));
                                cb.setPortrait(jsonObject1.getString("portrait"));
                                cb.setT_amount(jsonObject1.getString("t_amount"));
                                cb.setType(jsonObject1.getInt("type"));
                                cb.setUid(jsonObject1.getInt("uid"));


                                JSONArray jsonArray_Task = jsonObject1.getJSONArray("task_logs");
                                List<TaskLogs> taskListLog = new ArrayList<TaskLogs>();
                                for (int j2 = 0; j2 < jsonArray_Task.length(); j2++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject jsonObject1_task = jsonArray_Task.getJSONObject(j2);
                                    taskLogs.setCurrency(jsonObject1_task.getString("currency"));
                                    taskLogs.setPrice(jsonObject1_task.getString("price"));
                                    taskLogs.setDesc(jsonObject1_task.getString("desc"));
                                    taskLogs.setName(jsonObject1_task.getString("name"));
                                    taskLogs.setUid(jsonObject1_task.getInt("uid"));
                                    taskListLog.add(taskLogs);

                                }

                                cb.setTaskLogsList(taskListLog);
                                // The position is the index within this page only, so it starts
                                // again at 0 for every loaded page and repeats values already used
                                // in mlists.
                                cb.setPosition(j);
                                // New items are appended after the ones already shown, and the
                                // adapter sees them through the shared list on the notify below.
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

                // The cursor moves to the new last item, so the next load continues after it; if
                // nothing was added it repeats the same value.
                if (mlists.size() > 0) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                }

                adapter.notifyDataSetChanged();
                // setToLoading is called on every way out of getLoadData: the two refused orders,
                // success, and failure.
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // On failure the load state is reset so another load can be triggered; the list is
                // left as it was.
                swipeRefreshLayout.setToLoading();
                Log.e("onFailure------", "onFailure");
            }
        });

    }


    // 接口回调
    CircleInterface circleInterface = new CircleInterface() {
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // Does the same as updateEditTextBodyVisible, so CircleMedium and the adapter can open
            // or close the comment bar with their own config.
            mCommentConfig = commentConfig;
            edittextbody.setVisibility(visibility);

            // Opening clears old text and shows the keyboard, closing hides it, and any other
            // visibility value only changes the bar.
            if (View.VISIBLE == visibility) {
                editText.setText("");
                //edittext弹出键盘
                editText.requestFocus();
                CommonUtils.showSoftInput(editText.getContext(), editText);
            } else if (View.GONE == visibility) {
                //隐藏键盘
                CommonUtils.hideSoftInput(editText.getContext(), editText);
            }

        }

        @Override
        public void updateAdapter() {
            Log.e("udejdd", "已回调成功");
            // Called after CircleMedium changes data in mlists items, so the list redraws from the
            // shared list.
            adapter.notifyDataSetChanged();

        }

        @Override
        public void progressDiss() {

            // The progress dialog is cancelled through message 22 on mHandler, not called directly
            // here.
            mHandler.sendEmptyMessage(22);

        }

        @Override
        public void praiseUpdate() {
            // The praise, comment and red-log callbacks below all just redraw the list; the data
            // has already been changed in the shared items.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The help popup opens over main_rl and loads a page whose address is the fixed base
            // followed by the introduce value from the entry response.
            case R.id.description_id_new:
                HelpPopWindow popWindow2 = new HelpPopWindow(getActivity(), main_rl);
                System.out.println("说明：" + introduce);

                popWindow2.LoadUrl("https://h5.circle-app.example" + introduce);
                break;

        }
    }


    //信息处理中心
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handled codes: 1 hides the loading overlay, 26 builds the adapter over the parsed
            // list, and 22 cancels the progress dialog.
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case 26:
                    // The adapter gets the shared list, the image prefix, suffix and replace
                    // values, the comment helpers, the input field, the progress dialog, and
                    // circleInterface so it can call back into this fragment.
                    adapter = new CircleAdapter(context, mlists, replace, prefix, suffix
                            , showComm, main_rl, editText, mm_progressDlg, circleMedium, circleInterface, getActivity());
                    // Setting the adapter after the header was added keeps the header as the first
                    // row.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 22:
                    // The dialog here is the one created in initVariable and also given to the
                    // adapter.
                    mm_progressDlg.cancel();

                    break;


            }

        }
    };

    public void showProgess() {
        // Shows the loading overlay; hindLogin hides it again through message 1.
        rl_loading.setVisibility(View.VISIBLE);

    }

    public void initVariable() {
        // The dialog is set to a horizontal, determinate style and is not shown here; the adapter
        // receives it and message 22 cancels it.
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }


}
