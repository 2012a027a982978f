/*
 * Hosts the list of ten-second template categories. onCreate sets up the views and calls loadData.
 * loadData fetches the categories for the stored user id, parses them with Gson and installs a
 * TenSecondAdapter. Its nested item adapters call showLoad and hideLoad while a template GIF
 * downloads, and these route through mHandler so the overlay changes on the thread that owns the
 * Handler. onDestroy drops the adapter and Handler references and clears Glide's caches.
 */
package com.dalvetor.weifenshenduokai.VideoMake;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.VideoMake.Adapter.TenSecondAdapter;
import com.dalvetor.weifenshenduokai.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TenSecondTemplateActivity extends BaseActivity {
    /**
     * What values of mHandler messages, meaning show or hide the loading overlay. Their only use
     * is as switch keys.
     */
    public static final int SHOW_LOAD=10001;
    public static final int HIDE_LOAD=10002;
    private ListView lv_list;
    private RelativeLayout rl_back,loading_layout;
    private SharedPreferences sp;
    private List<TenSecond_Bean.DataBean> data;
    private TenSecondAdapter tenSecondAdapter;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and runs loading_layout changes there. Other message codes fall through with no effect.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_LOAD:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOAD:
                    loading_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tensecond_template);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        loading_layout= (RelativeLayout) findViewById(R.id.loading_layout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        loadData();
        Toast.makeText(context, "选择你喜欢的有趣模板吧~", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call creates its own AsyncHttpClient. A successful response replaces both the data list
     * and the adapter.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url="https://api.appvendor.example/api/train/video/ts/get/template";
        RequestParams params = new RequestParams();
        // The uid comes from the "userId" preference, with an empty string sent when the key is
        // missing.
        params.put("uid",sp.getString("userId",""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.i("AAA", "onSuccess: "+json);
                // The entire response body is parsed into TenSecond_Bean, and getData supplies the
                // category list.
                TenSecond_Bean tenSecond_bean = new Gson().fromJson(json, TenSecond_Bean.class);
                data = tenSecond_bean.getData();
                tenSecondAdapter = new TenSecondAdapter(context,data);
                lv_list.setAdapter(tenSecondAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a toast is shown on failure, so the list stays empty until the activity is
                // opened again.
                Toast.makeText(context, "模板加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Can be called from any thread because it only enqueues a message.
     */
    public void showLoad() {
        mHandler.sendEmptyMessage(SHOW_LOAD);
    }
    public void hideLoad() {
        mHandler.sendEmptyMessage(HIDE_LOAD);
    }

    @Override
    protected void onDestroy() {
        mHandler=null;
        tenSecondAdapter=null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread, which is why it gets
                // its own thread.
                Glide.get(TenSecondTemplateActivity.this).clearDiskCache();

            }
        }).start();
        // Glide requires clearMemory on the main thread, so it runs here directly.
        Glide.get(this).clearMemory();
        System.gc();
        super.onDestroy();
    }
}
