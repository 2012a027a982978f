/*
 * Shows a pull-to-refresh, load-more list of jokes fetched from a remote endpoint. Refresh and
 * load-more callbacks post delayed messages to a Handler, which calls getArticle. The asynchronous
 * responses then fill both info_list and the adapter's own list. On start, the spinner is shown
 * and message 2 loads the first page. The title image opens a help dialog, and sendJokeIdToServer
 * reports a copy-share together with the stored user id.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ArticleListBean;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.helpDialog.ArticleHelpDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 段子列表
 */
public class LittleArticleListActivity extends BaseActivity implements
        SwipeRecyclerView.OnRefreshAndLoadListener, View.OnClickListener {

    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LinearLayoutManager mLayoutManager;
    private SampleAdapter1 adapter;
    private RelativeLayout btn_back;
    private TextView tvTitle;
    private Context context;

    private int downCount = 1;
    private int upCount = 1;

    /**
     * Keeps the loaded jokes in display order; the joke_id of its last element is the cursor for
     * loading the next page.
     */
    private List<ArticleListBean.InfoBean> info_list = new ArrayList<ArticleListBean.InfoBean>();

    private ImageView image;

    private SharedPreferences sp;

    private int densityDpi;

    private boolean isFirstIn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litter_article_list);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // densityDpi must be read before init(), because init() sizes the help icon from it; it is
        // also stored on the application instance.
        densityDpi = metric.densityDpi;
        MyApplication.getInstance().setDensityDpi(densityDpi);
        context = LittleArticleListActivity.this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();

        // On API levels above 11 the adapter gets android.content.ClipboardManager, otherwise the
        // older android.text.ClipboardManager; each type goes to the matching adapter constructor.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new SampleAdapter1(context, c);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new SampleAdapter1(context, c);
        }
        mRecyclerView.setAdapter(adapter);

        // Posting queues the spinner start and the first load on the UI thread, to run after
        // onCreate returns; message 2 fires 100 ms later.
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

        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.ksy_green),
                getResources().getColor(R.color.ksy_green),
                getResources().getColor(R.color.ksy_green),
                getResources().getColor(R.color.ksy_green));

        // 参数一：进度圈是否存在缩放效果
        // 参数二：进度圈开始的位置
        // 参数三：进度圈最远可以拖动到的位置
        mSwipeRefreshWidget.setProgressViewOffset(true, -50, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this
                        .getResources().getDisplayMetrics()));
        // Registers the refresh widget together with this activity, so that onRefresh and onUpLoad
        // receive pull and scroll-end events.
        mRecyclerView.setOnRefreshAndLoadListener(mSwipeRefreshWidget, this);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        btn_back = (RelativeLayout) findViewById(R.id.btn_back);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("段子分享");
        tvTitle.setTextColor(getResources().getColor(R.color.black));

        image = (ImageView) findViewById(R.id.image);
        Drawable drawable = getResources().getDrawable(R.drawable.article_help);
        image.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The sizes are raw pixels written into the layout params: 50x50 by default, or 70x70 when
        // densityDpi is 480 or more (for example on a 480 dpi screen).
        int width = 50;
        if(densityDpi >= 480){
            width = 70;
        }
        layoutParams.width = width;
        layoutParams.height = width;
        image.setLayoutParams(layoutParams);
        image.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(this);
        image.setOnClickListener(this);

    }

    /**
     * Reads the "isFirstIn" flag from the "ArticleEdit" preferences, which defaults to true. On
     * the first run it queues message 5 to show the help dialog, then stores false so the dialog
     * appears only once.
     */
    private void initArticle() {
        SharedPreferences perPreferences = getSharedPreferences(
                "ArticleEdit", Context.MODE_PRIVATE);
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


    /**
     * Message codes: 0 is a pull refresh, 1 loads more, 2 is the initial load, and 5 shows the
     * help dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Both lists are cleared before the request, so notifyDataSetChanged below
                    // shows an empty list until the asynchronous response refills it.
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.getInfo_list().clear();
                    info_list.clear();
                    getArticle("1", -1, 1);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Uses the last loaded joke_id, parsed as an int, as the paging cursor. For
                    // example, if the last item has joke_id "57", the request sends type=2 and
                    // joke_id=57.
                    getArticle("2",
                            Integer.parseInt(info_list
                                    .get(info_list.size() - 1).getJoke_id()), 2);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Unlike case 0, nothing is cleared here, because a successful refresh
                    // response clears both lists itself before filling them.
                    mSwipeRefreshWidget.setRefreshing(false);
                    getArticle("1", -1, 1);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    new ArticleHelpDialog(context).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // The refresh is deferred 100 ms through the handler rather than run inside the listener
        // callback.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onUpLoad() {
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                new ArticleHelpDialog(context).show();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts joke_id, uid, device and share_way ("复制", copy) to the share endpoint. uid comes from
     * the default preferences key "userId", or is empty if that key is absent. The response is
     * only parsed and logged.
     */
    public void sendJokeIdToServer(String position) {
        String url = "https://api.service-host.example/api/save/share_joke/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("joke_id", "" + position);
        params.put("uid", sp.getString("userId", ""));
        params.put("device", "android");
        params.put("share_way", "复制");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("stauts---", "" + object.getInt("status"));
                    if (object.getInt("status") == 200) {
                        Log.i("success", "success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * With scrollType 1 it replaces the list with the first page and ignores jokeId; with any
     * other value it appends the page that follows jokeId. type is sent unchanged in both cases.
     */
    public void getArticle(String type, int jokeId, final int scrollType) {
        String url = "https://api.service-host.example/api/get/jokes/";

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        Log.i("type-----", type);
        Log.i("scoll_type-----", "" + scrollType);
        params.put("type", type);
        // A refresh request sends only the type parameter.
        if (scrollType == 1) {
            //刷新
            client.get(url, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String data = new String(responseBody);
                    Log.i(TAG, "duanzi: " + data);
                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
                    if (bean.getStatus() == 200) {
                        // Both lists are cleared and rebuilt from the same response, so info_list
                        // and the adapter's list end up with the same items in the same order.
                        info_list.clear();
                        adapter.getInfo_list().clear();
                        for (int i = 0; i < bean.getInfo().size(); i++) {
                            info_list.add(bean.getInfo().get(i));
                        }
                        adapter.getInfo_list().addAll(info_list);
                        adapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                }
            });
        } else {

            // joke_id is added only for paging requests, so the server returns items after that
            // id.
            params.put("joke_id", jokeId);

            client.get(url, params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String data = new String(responseBody);
                    Log.i(TAG, "duanzi: " + data);

                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data,
                            ArticleListBean.class);

                    if (bean.getStatus() == 200) {
                        for (int i = 0; i < bean.getInfo().size(); i++) {
                            info_list.add(bean.getInfo().get(i));
                        }
                        // only the newly loaded page goes to the adapter; earlier items are already there
                        adapter.getInfo_list().addAll(bean.getInfo());
                        // completeLoad is called on success, on a non-200 status and on failure,
                        // so every load-more request ends by calling it.
                        mRecyclerView.completeLoad();
                        adapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.completeLoad();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    mRecyclerView.completeLoad();
                }
            });
        }

    }
}
