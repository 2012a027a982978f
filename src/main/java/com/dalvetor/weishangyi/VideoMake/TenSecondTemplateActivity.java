/*
 * Fetches the ten-second templates for the stored user id, parses the JSON with Gson into
 * TenSecond_Bean, and fills the ListView with a TenSecondAdapter. showLoad and hideLoad post
 * messages to a main-thread Handler, so background threads such as the item adapter's GIF download
 * can toggle the loading overlay. onDestroy drops the handler and adapter and clears Glide's
 * memory and disk caches.
 */
package com.dalvetor.weishangyi.VideoMake;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.VideoMake.Adapter.TenSecondAdapter;
import com.dalvetor.weishangyi.VideoMake.Bean.TenSecond_Bean;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class TenSecondTemplateActivity extends BaseActivity {
    private SharedPreferences sp;
    private RelativeLayout rl_back, loading_layout;
    private ListView lv_list;
    private List<TenSecond_Bean.DataBean> data;
    private TenSecondAdapter tenSecondAdapter;
    /**
     * Message codes handled by mHandler to show or hide the loading overlay.
     */
    public static final int SHOW_LOAD = 10001;
    public static final int HIDE_LOAD = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tensecond_template);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        // The request is asynchronous, so the list stays empty until the response arrives.
        loadData();

        Toast.makeText(context, "选择你喜欢的有趣模板吧~", Toast.LENGTH_SHORT).show();
    }

    private void loadData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/train/video/ts/get/template";
        RequestParams params = new RequestParams();
        // The user id comes from preferences and is an empty string when none is stored.
        params.put("uid", sp.getString("userId", ""));
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset before Gson parses it.
                String string = new String(bytes);
                Log.i("AAA", "onSuccess: " + string);
                Gson gson = new Gson();
                TenSecond_Bean tenSecond_bean = gson.fromJson(string, TenSecond_Bean.class);
                // The data field and the adapter are replaced on each successful load. The
                // ListView shows whatever the top-level data list holds.
                data = tenSecond_bean.getData();
                tenSecondAdapter = new TenSecondAdapter(context, data);
                lv_list.setAdapter(tenSecondAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the list stays empty and only a toast is shown.
                Toast.makeText(context, "模板加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper.
     * Any overlay change it makes therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LOAD:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOAD:
                    loading_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 显示加载层
     */
    public void showLoad() {
        // Only sends a message, so any thread can call this. The visible change happens later, on
        // the main thread.
        mHandler.sendEmptyMessage(SHOW_LOAD);
    }

    /**
     * 隐藏加载层
     */
    public void hideLoad() {
        mHandler.sendEmptyMessage(HIDE_LOAD);
    }

    @Override
    protected void onDestroy() {
        // Drops the handler and adapter references as the screen is torn down.
        mHandler = null;
        tenSecondAdapter = null;

        // Glide's clearDiskCache must run off the main thread, so it gets its own thread.
        // clearMemory below runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TenSecondTemplateActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get(this).clearMemory();
        // Asks the JVM to collect garbage. The runtime is free to ignore the request.
        System.gc();
        super.onDestroy();
    }

}
