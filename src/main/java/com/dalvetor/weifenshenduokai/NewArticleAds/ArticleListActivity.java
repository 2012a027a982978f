/*
 * Shows a paged list of articles from a remote list endpoint and returns the chosen article's full
 * URL to the caller through setResult. getInfo(page) fetches one page asynchronously, parses it
 * with Gson and appends one map per article to listItem, the same list the adapter displays. It
 * then posts LIST_TO_UPDATE to the handler, which refreshes the adapter and applies any pending
 * selection. Pull-to-refresh clears the list, resets paging and reloads page 1. Load-more, by
 * swipe or by tapping the footer, requests the page held in update and then increments it. When
 * the "isSkip" preference is set, refresh and back broadcast a finish action instead.
 */
package com.dalvetor.weifenshenduokai.NewArticleAds;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.NewArticleListBean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ArticleListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ArticleListActivity.class.getSimpleName();
    private Context context;
    private SharedPreferences sp;
    private RelativeLayout btn_back;
    private RefreshLayout mRefreshLayout;
    private ListView articleList;
    private View footerLayout;
    private ListViewAdapter listViewAdapter;
    private ProgressBar progressBar;
    private TextView textMore;
    /**
     * LIST_TO_UPDATE is the message code getInfo posts after appending rows. update holds the next
     * page for load-more and starts at 2 because onCreate already requests page 1.
     */
    private final int LIST_TO_UPDATE = 1;
    private int update = 2;

    private List<Map<String, Object>> listItem = new ArrayList<>();
    /**
     * Built with no looper argument, so it delivers on the looper of the thread that constructs
     * the activity. getInfo's callback posts here, so the adapter refresh and the one-time
     * selection happen in one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIST_TO_UPDATE:
                    listViewAdapter.notifyDataSetChanged();
                    // putSelect comes from the "select" extra and is applied once, after the first
                    // batch arrives. It is then reset to -1 so later pages don't move the list
                    // back to that row.
                    if (putSelect != -1) {
                        articleList.setSelection(putSelect);
                        putSelect = -1;
                    }

                    break;
            }
        }
    };
    private int putSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        putSelect = getIntent().getIntExtra("select", -1);

        init();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        articleList = (ListView) findViewById(R.id.article_list);
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        textMore.setOnClickListener(this);
        // The footer holds the tap-to-load text and the progress spinner that LoadingData swaps.
        // It is added before setAdapter.
        articleList.addFooterView(footerLayout);
        mRefreshLayout.setChildView(articleList);

        listViewAdapter = new ListViewAdapter(ArticleListActivity.this, listItem);
        articleList.setAdapter(listViewAdapter);

        // Initial load of page 1. update stays at 2, so the first load-more asks for page 2.
        getInfo(1);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer also reports a position, equal to listItem.size(). This check stops
                // footer taps, and taps before data arrives, from reading past the list. For
                // example, with 10 rows the footer is position 10, and 10 > 10 fails.
                if(listItem != null && listItem.size()>position) {
                    // The stored link is appended to a fixed host prefix and handed back as the
                    // "url" extra with RESULT_OK.
                    String articleUrl = "https://h5.m.feedhost.example"+listItem.get(position).get("link");
                    Log.i("articleUrl-----", articleUrl);
                    Log.i("articleUrl-2-----", articleUrl);
                    Intent intent = new Intent();
                    intent.putExtra("url", articleUrl);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Toast.makeText(ArticleListActivity.this,"网络环境有点差，等待下吧",Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新重新获取数据
                listItem.clear();
                // Clearing and notifying first empties the visible list at once. update goes back
                // to 2 because the refetch below asks for page 1.
                listViewAdapter.notifyDataSetChanged();
                update = 2;

                // With "isSkip" set, refresh does not reload. It broadcasts a finish action and
                // closes with the bottom slide animation. The back button in onClick takes the
                // same branch.
                if(sp.getBoolean("isSkip",false)){
                    Intent intent = new Intent();
                    intent.setAction("android.newAd.isSkip.finish");
                    sendBroadcast(intent);
                    finish();
                    ArticleListActivity.this.overridePendingTransition(R.anim.push_bot_in, R.anim.push_bot_out);
                }else{
                    FetchingData();
                }
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                //加载数据
                LoadingData(update);
                // LoadingData has already captured the current value as its final page, so the
                // increment only affects the next load. For example, update 2 loads page 2 and
                // leaves 3.
                update++;
            }
        });

        Toast.makeText(ArticleListActivity.this,"我们为您挑选了许多优质热门文章，您可以直接植入自己的广告",Toast.LENGTH_SHORT).show();

    }

    public void init(){
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                if(sp.getBoolean("isSkip",false)){
                    Intent intent = new Intent();
                    intent.setAction("android.newAd.isSkip.finish");
                    sendBroadcast(intent);
                    finish();
                    ArticleListActivity.this.overridePendingTransition(R.anim.push_bot_in, R.anim.push_bot_out);
                }else{
                    finish();
                }
                break;
            case R.id.add_text_to_load:
                //点击"更多列表"时所做的操作，主要是加载新的数据
                LoadingData(update);
                // The footer tap shares the load-more path with the swipe listener, so both
                // advance the same page counter.
                update++;
                break;
        }
    }

    public void FetchingData(){
        // After a 2 second delay, requests page 1 and stops the refresh spinner. getInfo only
        // starts the request, so the new rows appear later through the handler, not through the
        // notify here.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                getInfo(1);
                mRefreshLayout.setRefreshing(false);
                listViewAdapter.notifyDataSetChanged();
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }

    public void LoadingData(final int page){

        // The footer shows the spinner instead of its text while the delayed request is pending.
        // It switches back once the request has been sent, not when the response arrives.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                getInfo(page);
                // update the progressBar
                mRefreshLayout.setLoading(false);
                listViewAdapter.notifyDataSetChanged();
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }


    public void getInfo(final int page) {

        String url = "https://api.feedhost.example/app/post/list/";
        RequestParams params = new RequestParams();

        // The page number is sent as a string query parameter.
        params.add("page", "" + page);

        HttpUtil.get(url,params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A null body becomes an empty string. A parse result that is null or has a status
                // other than 200 is dropped without a message, while malformed JSON is logged and
                // also dropped.
                String resultS = bytes == null ? "" : new String(bytes);
                Gson gson = new Gson();
                NewArticleListBean newArticleListBean;
                try {
                    newArticleListBean = gson.fromJson(resultS, NewArticleListBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (newArticleListBean != null && newArticleListBean.getStatus() == 200) {
                    List<NewArticleListBean.DataBean> data = newArticleListBean.getData();
                    if(data!=null){
                        if(data.size()>0){
                            Map<String, Object> map;
                            // Each item is copied into a map under the keys ListViewAdapter reads,
                            // including the spelling "orgin"; "link" feeds the click handler. Rows
                            // are appended, so pages accumulate until a refresh clears them.
                            for (int j = 0; j < data.size(); j++) {
                                map = new HashMap<>();
                                NewArticleListBean.DataBean dataBean = data.get(j);
                                map.put("icon", dataBean.getIcon());//icon图片地址
                                map.put("cover", dataBean.getCover());//文章配图
                                map.put("orgin", dataBean.getOrigin());//来源公众号
                                map.put("pub_time", dataBean.getPub_time());//发布时间
                                map.put("title", dataBean.getTitle());//文章标题
                                map.put("pv", dataBean.getPv());//浏览人数
                                map.put("id", dataBean.getId());//文章id
                                map.put("link", dataBean.getLink());//文章链接
                                map.put("summary", dataBean.getSummary());//文章概要

                                listItem.add(map);
                            }

                            // One message is posted per non-empty page, and the handler then
                            // refreshes the adapter.
                            Message message = new Message();
                            message.what = LIST_TO_UPDATE;
                            handler.sendMessage(message);

                        }else{
                            Toast.makeText(ArticleListActivity.this,"没有更多的新闻啦",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ArticleListActivity.this,"没有更多的新闻啦",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(ArticleListActivity.this, "网络环境有点差，请稍后再试", Toast.LENGTH_SHORT).show();
                //加载失败时让下次重新请求这一页
                if (page > 1 && update == page + 1) {
                    update = page;
                }
            }
        });
    }
}
