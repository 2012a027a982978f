/*
 * Lists jokes fetched from a server in a pull-to-refresh, load-more RecyclerView. onCreate reads
 * screen density and builds the adapter with a clipboard manager, then starts the first fetch
 * through handler message 2. Pull-down sends message 0, which clears both lists and refetches page
 * one; scrolling to the end sends message 1, which fetches the next page using the last item's
 * joke_id. info_list and the adapter's own list are filled side by side by getArticle's callbacks.
 * A help dialog opens from the title-bar icon or from the handler.
 */
package com.dalvetor.weifenshenduokai.littleArticle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ArticleListBean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.helpDialog.ArticleHelpDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 段子分享列表
 */
public class LittleArticleListActivity extends BaseActivity implements SwipeRecyclerView.OnRefreshAndLoadListener, View.OnClickListener {


    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    private LinearLayoutManager mLayoutManager;
    private SampleAdapter1 adapter;
    private Context context;
    private SharedPreferences sp;

    private int downCount = 1;
    private int upCount = 1;
    /**
     * Activity-side copy of the loaded items, in the same order as the adapter's list; its last
     * entry's joke_id is the cursor for loading more.
     */
    private List<ArticleListBean.InfoBean> info_list = new ArrayList<>();
    private RelativeLayout btn_back;
    private TextView tvTitle;
    private ImageView image;
    private int densityDpi;
    /**
     * Set by initArticle from the ArticleEdit preferences; true means the help dialog has not been
     * shown yet.
     */
    private boolean isFirstIn = false;

    /**
     * Message codes: 0 pull refresh, 1 load more, 2 first load, 5 help dialog; the listener
     * callbacks and onCreate post them with a 100 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新
                case 0:
                    // The spinner is hidden at once, and the fetch below is asynchronous, so this
                    // notifyDataSetChanged only shows the emptied list until the response arrives.
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.getInfo_list().clear();
                    info_list.clear();
                    getArticle("1", -1, 1);
                    adapter.notifyDataSetChanged();
                    break;
                //上拉加载更多
                case 1:

                    // The last item's joke_id is the cursor: if it is "512", the request sends
                    // type "2" with joke_id 512; a joke_id that is not an integer makes parseInt
                    // throw.
                    getArticle("2", Integer.parseInt(info_list.get(info_list.size() - 1).getJoke_id()), 2);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    ArticleHelpDialog articleHelpDialog = new ArticleHelpDialog(context);
                    articleHelpDialog.show();
                    break;
                // First load; unlike case 0 nothing is cleared here, since the scoll_type 1
                // response clears both lists itself.
                case 2:
                    mSwipeRefreshWidget.setRefreshing(false);
                    getArticle("1", -1, 1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litter_article_list);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Density is stored app-wide and also sizes the help icon in init, so it is read before
        // init runs.
        densityDpi = metric.densityDpi;
        MyApplication.getInstance().setDensityDpi(densityDpi);

        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();
        // The clipboard class is chosen by SDK level before it is handed to the adapter.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new SampleAdapter1(context, c);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new SampleAdapter1(context, c);
        }
        mRecyclerView.setAdapter(adapter);
        // Posting to the widget waits until it is attached, so setRefreshing(true) shows the
        // spinner; message 2 then starts the first fetch 100 ms later.
        mSwipeRefreshWidget.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                handler.sendEmptyMessageDelayed(2, 100);
            }
        });

    }


    public void init() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.list);
        //设置进度条的颜色,主题颜色
        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.ksy_green),
                getResources().getColor(R.color.ksy_green),
                getResources().getColor(R.color.ksy_green),getResources().getColor(R.color.ksy_green));
        // The spinner travels from 50 px above the top to 50 dp down, the end converted to pixels
        // with the display metrics.
        mSwipeRefreshWidget.setProgressViewOffset(true, -50, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        // Registers this activity for onRefresh and onUpLoad, and gives the list the refresh
        // widget it drives.
        mRecyclerView.setOnRefreshAndLoadListener(mSwipeRefreshWidget, this);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("段子分享");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        image = (ImageView) findViewById(R.id.image);
        image.setBackgroundDrawable(getResources().getDrawable(R.drawable.article_help));
        ViewGroup.LayoutParams para = image.getLayoutParams();
        // The help icon is 70 px square on screens of 480 dpi or more, else 50 px.
        para.width = densityDpi >= 480 ? 70 : 50;
        para.height = densityDpi >= 480 ? 70 : 50;
        image.setLayoutParams(para);
        image.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    private void initArticle() {
        // Shows help only once: the flag defaults to true, message 5 opens the dialog, then false
        // is committed so later calls skip it.
        SharedPreferences perPreferences = getSharedPreferences("ArticleEdit", Context.MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    @Override
    public void onRefresh() {

        // Only queues message 0; the handler hides the spinner and reloads page one.
        handler.sendEmptyMessageDelayed(0, 100);

    }

    @Override
    public void onUpLoad() {
        // Only queues message 1; the handler does the load-more request.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onClick(View v) {
        // The help icon opens the same dialog as message 5; the back button closes the activity.
        switch (v.getId()) {
            case R.id.image:
                ArticleHelpDialog dialog = new ArticleHelpDialog(context);
                dialog.show();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 复制段子上报接口
     */
    public void sendJokeIdToServer(String postion) {

        // Reports a copied joke: posts its id, the stored userId (empty string if none), a fixed
        // device value and share_way; the response status is only logged, and a failure is
        // ignored.
        String url = "https://api.sharehost.example/api/save/share_joke/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("joke_id", "" + postion);
        params.put("uid", sp.getString("userId", ""));
        params.put("device", "android");
        params.put("share_way", "复制");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------" + statusCode);
                // The body is decoded with the platform default charset; a body that is not JSON,
                // or has no status, is caught and printed.
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("stauts---", object.getInt("status") + "");
                    if (object.getInt("status") == 200) {
                        Log.i("success", "success");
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
     * scoll_type 1 刷新首页, 2 按 joke_id 加载更多
     */
    public void getArticle(String type, int joke_id, final int scoll_type) {
        // scoll_type picks the branch: 1 replaces the list with the response, any other value
        // appends and sends joke_id as the cursor; type is sent in both.
        String url = "https://api.sharehost.example/api/get/jokes/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Log.i("type-----", type);
        Log.i("scoll_type-----", scoll_type + "");
        params.put("type", type);

        if (scoll_type == 1) {
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String data = new String(responseBody);
                    Log.i(TAG, "duanzi: " + data);
                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
                    // Only status 200 changes the data; otherwise the current list stays as it is.
                    if (bean.getStatus() == 200) {
                        // Both lists are cleared again on arrival, so a refresh replaces rather
                        // than appends even if items were added while the request was pending.
                        info_list.clear();
                        adapter.getInfo_list().clear();

                        // info_list is filled first, then copied into the adapter's list, so both
                        // hold the same items in the same order.
                        for (int i = 0; i < bean.getInfo().size(); i++) {
                            info_list.add(bean.getInfo().get(i));
                        }
                        adapter.getInfo_list().addAll(info_list);

                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                }
            });

        } else {
            // joke_id is added only in this branch, so a first-page request carries type alone.
            params.put("joke_id", joke_id);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String data = new String(responseBody);
                    Log.i(TAG, "duanzi: " + data);
                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
                    if (bean.getStatus() == 200) {

                        for (int i = 0; i < bean.getInfo().size(); i++) {
                            // The page is appended to info_list and to the adapter's list, so the
                            // next cursor comes from the newest last item.
                            info_list.add(bean.getInfo().get(i));
                        }

                        adapter.getInfo_list().addAll(bean.getInfo());
                        // completeLoad is called on success, on a non-200 status and on failure,
                        // so the list's loading state is released on each of these paths.
                        mRecyclerView.completeLoad();
                        adapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.completeLoad();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    mRecyclerView.completeLoad();
                }
            });
        }
    }

}
