/*
 * Shows a paged list of articles fetched from a remote API, and returns the link of the tapped
 * article to the caller as the "url" result extra. getInfo requests one page and appends its rows
 * to listItem. It then posts LIST_TO_UPDATE so the handler redraws the list and, once, scrolls to
 * the position passed in as "select". Pull-up and the footer text load the next page through
 * update. Pull-down clears the list and reloads page 1, unless the "isSkip" preference is set, in
 * which case the screen broadcasts and closes.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.NewArticleListBean;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ArticleListActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ArticleListActivity";
    /**
     * Only message code the handler acts on; getInfo sends it after appending a page of rows.
     */
    private final int LIST_TO_UPDATE = 1;//更新列表

    private Context context;

    /**
     * Same list instance handed to ListViewAdapter, so appending here and calling
     * notifyDataSetChanged is how rows appear; the keys put by getInfo must match those the
     * adapter reads.
     */
    private List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
    private TextView textMore;
    private ProgressBar progressBar;
    private RefreshLayout mRefreshLayout;
    private RelativeLayout btn_back;
    private ListView articleList;
    /**
     * Next page to request: it starts at 2 because onCreate already asks for page 1, rises by one
     * per load request, is reset to 2 on refresh and can be stepped back by onFailure.
     */
    private int update = 2;
    private ListViewAdapter listViewAdapter;
    /**
     * Created with the activity on the main thread, so the adapter notify and scroll run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIST_TO_UPDATE:
                    listViewAdapter.notifyDataSetChanged();
                    //需要时定位到指定位置，只定位一次
                    if (putSelect != -1){
                        articleList.setSelection(putSelect);
                        // Resetting matters because every later page also sends LIST_TO_UPDATE and
                        // would otherwise jump back to this position.
                        putSelect = -1;
                    }
                    break;
            }
        };
    };
    private View footerLayout;
    private SharedPreferences sp;
    private int putSelect = -1; //列表加载后要定位到的位置，-1表示不定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        //取出要定位到的列表位置
        putSelect = getIntent().getIntExtra("select", -1);
        init();

        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        articleList = (ListView) findViewById(R.id.article_list);

        // Footer row holding the load-more text and a progress bar; LoadingData hides one and
        // shows the other while a page is pending.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        textMore.setOnClickListener(this);
        // Added before setAdapter, an order older Android versions require for footers.
        articleList.addFooterView(footerLayout);
        mRefreshLayout.setChildView(articleList);
        listViewAdapter = new ListViewAdapter(context, listItem);
        articleList.setAdapter(listViewAdapter);
        // First page; this is why update starts at 2.
        getInfo(1);


        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red,R.color.google_yellow);


        //系统原文的点击事件
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击位置在已加载的数据范围内才返回文章链接
                if (listItem != null && listItem.size() > position){
                    // The stored link is appended directly to a fixed host prefix with no
                    // separator added.
                    String articleUrl = "https://h5.m.content-host.example" + listItem.get(position).get("link");
                    Log.i("articleUrl-----", articleUrl);

                    Log.i("articleUrl-2-----", articleUrl);
                    //把选中文章的链接返回给调用方
                    Intent intent = new Intent();
                    intent.putExtra("url", articleUrl);
                    // Only meaningful when the caller started this activity for a result.
                    setResult(RESULT_OK , intent);
                    finish();
                }else{
                    //否则弹个提示就得了
                    Toast.makeText(ArticleListActivity.this, "网络环境有点差，等待下吧", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptied before reloading page 1 so the refreshed rows are not appended after the
                // old ones.
                listItem.clear();
                listViewAdapter.notifyDataSetChanged();
                update = 2;
                // With "isSkip" set, pulling down closes the screen and broadcasts instead of
                // reloading; the back button applies the same rule.
                boolean isSkip = sp.getBoolean("isSkip", false);
                if (isSkip){
                    Intent intent = new Intent();
                    intent.setAction("android.newAd.isSkip.finish");
                    sendBroadcast(intent);
                    finish();
                    overridePendingTransition(R.anim.push_bot_in, R.anim.push_bot_out);
                }else{
                    FetchingData();
                }
            }
        });

        //列表底部上拉加载更多
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the current value, then advances: the first pull-up asks for page 2 and
                // leaves update at 3.
                LoadingData(update);
                update++;
            }
        });

        Toast.makeText(this, "我们为您挑选了许多优质热门文章，您可以直接植入自己的广告", Toast.LENGTH_SHORT).show();
    }

    public void init(){
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                boolean isSkip = sp.getBoolean("isSkip", false);
                if (isSkip){
                    Intent intent = new Intent();
                    intent.setAction("android.newAd.isSkip.finish");
                    sendBroadcast(intent);
                    finish();
                    overridePendingTransition(R.anim.push_bot_in, R.anim.push_bot_out);
                }else{
                    finish();
                }
                break;
            //加载更多
            case R.id.add_text_to_load:
                // Same paging step as pull-up, so both paths share one counter.
                LoadingData(update);
                update++;
                break;
        }
    }

    //刷新
    public void FetchingData() {
        // After a two-second delay the refresh spinner stops; getInfo only starts the request, so
        // the notify here just redraws the cleared list and the new rows arrive later through the
        // handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getInfo(1);
                mRefreshLayout.setRefreshing(false);
                listViewAdapter.notifyDataSetChanged();
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }
    //加载更多
    public void LoadingData(final int currentPage) {
        // Footer switches to the progress bar until the delayed runnable restores the text, which
        // happens before the response arrives.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getInfo(currentPage);
                mRefreshLayout.setLoading(false);
                listViewAdapter.notifyDataSetChanged();
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Fetches one page and appends its articles in order to listItem; nothing is removed here, so
     * a repeated page yields duplicate rows.
     */
    public void getInfo(final int page) {
        String url = "https://api.content-host.example/app/post/list/";
        RequestParams params = new RequestParams();
        params.add("page", page + "");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body becomes an empty string, which Gson parses to null, so the null
                // check below ignores it.
                String responseData = responseBody == null ? "" : new String(responseBody);
                Gson gson = new Gson();
                NewArticleListBean newArticleListBean;
                try {
                    newArticleListBean = gson.fromJson(responseData, NewArticleListBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    // Malformed JSON drops the page silently, with no toast and no rollback of
                    // update.
                    return;
                }
                // A status other than 200 is also dropped without any message.
                if (newArticleListBean != null && newArticleListBean.getStatus() == 200) {
                    List<NewArticleListBean.DataBean> data = newArticleListBean.getData();
                    if (data != null){
                        if (data.size() > 0){
                            for (int i = 0; i < data.size(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                NewArticleListBean.DataBean dataBean = data.get(i);
                                //头像
                                map.put("icon", dataBean.getIcon());
                                //配图
                                map.put("cover", dataBean.getCover());
                                //来源
                                map.put("orgin", dataBean.getOrigin());
                                //文章发布时间
                                map.put("pub_time", dataBean.getPub_time());
                                //标题
                                map.put("title",dataBean.getTitle());
                                //阅读数
                                map.put("pv",dataBean.getPv());
                                //文章id
                                map.put("id", dataBean.getId());
                                //链接
                                map.put("link", dataBean.getLink());
                                //概述
                                map.put("summary", dataBean.getSummary());
                                listItem.add(map);
                            }
                            // Posted through the handler so the redraw and the one-time scroll
                            // happen together after the rows are added.
                            Message msg = new Message();
                            msg.what = LIST_TO_UPDATE;
                            handler.sendMessage(msg);
                        }else{
                            //弹个提示说没有文章了
                            Toast.makeText(ArticleListActivity.this, "没有更多的新闻啦", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ArticleListActivity.this, "没有更多的新闻啦", Toast.LENGTH_SHORT).show();
                    }
                }



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(ArticleListActivity.this, "网络环境有点差，请稍后再试", Toast.LENGTH_SHORT).show();
                //加载失败时让下次重新请求这一页
                if (page > 1 && update == page + 1) {
                    update = page;
                }
            }
        });
    }
}
