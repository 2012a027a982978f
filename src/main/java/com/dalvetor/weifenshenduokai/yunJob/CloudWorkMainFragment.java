/*
 * Shows the cloud-work landing list. On view creation it requests the first page of companies,
 * parses a job_top banner array and a data company array into fields, and posts message 111 so the
 * handler builds the adapter and loads the first two banner images. The list header holds two
 * image slots, and clicking one opens the matching banner link in the web activity. Both lists are
 * cleared and refilled on each successful response, so the handler and the click handling read the
 * most recent parse.
 */
package com.dalvetor.weifenshenduokai.yunJob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.tabFragment.BaseFragment;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.yunJob.adapter.CloudWorkAdapter;
import com.dalvetor.weifenshenduokai.yunJob.bean.CompanyListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云工作
 */
public class CloudWorkMainFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ListView lv_job;
    private RelativeLayout rl_apply, rl_introduce;
    private ImageView iv_left, iv_right;

    /**
     * Page size sent with the request; initData asks for page 1 only.
     */
    private static final int LIMIT = 9;
    private List<String> stringList = new ArrayList<>();
    /**
     * Filled by the response in initData, and handed to the adapter as the same list object.
     */
    private List<CompanyListBean> listBeen = new ArrayList<>();
    /**
     * Banner entries: index 0 feeds the left image and rl_introduce, and index 1 feeds the right
     * image and rl_apply.
     */
    private List<CompanyListBean.Job_top> topList = new ArrayList<>();
    private CloudWorkAdapter cloudWorkAdapter;
    private int nextpage;
    /**
     * Event id sent to the analytics agent on every resume.
     */
    private String yunjob = "yunjob";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, yunjob);
    }

    /**
     * Binds a parsed response to the views, and returns early when the fragment has no activity,
     * because the network reply can land after the fragment detaches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 111:
                    // A new adapter is built for each response, around the shared listBeen.
                    cloudWorkAdapter = new CloudWorkAdapter(context);
                    cloudWorkAdapter.setCompanyList(listBeen);
                    lv_job.setAdapter(cloudWorkAdapter);
                    // Only indexes 0 and 1 are used: with one banner the right image stays empty,
                    // and entries past the second are ignored.
                    for (int k = 0; k < topList.size(); k++) {
                        if (k == 0) {
                            Glide.with(context).load(topList.get(k).getPic()).into(iv_left);
                        } else if (k == 1) {
                            Glide.with(context).load(topList.get(k).getPic()).into(iv_right);
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        View rooView = inflater.inflate(R.layout.activity_cloud_work, container, false);
        lv_job = (ListView) rooView.findViewById(R.id.lv_job);
        // The header is inflated on its own and added to the list, so its views are looked up on
        // it and not on rooView.
        View view = View.inflate(context, R.layout.cloud_work_item_top, null);
        rl_introduce = (RelativeLayout) view.findViewById(R.id.rl_introduce);
        rl_apply = (RelativeLayout) view.findViewById(R.id.rl_apply);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        rl_introduce.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
        // Added before initData sets an adapter, which ListView on older platform versions
        // requires for header views.
        lv_job.addHeaderView(view);
        initData();
        return rooView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_introduce:
                // Guards against a click before data arrives or after fewer banners came back;
                // with one banner, for example, rl_apply does nothing.
                if (topList.size() < 1) {
                    break;
                }
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                // Banner links are relative and get the h5 host prefixed.
                intent.putExtra("posturl", "https://h5.m.workhub.example" + topList.get(0).getLink());
                context.startActivity(intent);
                break;
            case R.id.rl_apply:
                if (topList.size() < 2) {
                    break;
                }
                Intent intent1 = new Intent(context, KSYCoreWebViewActivity.class);
                intent1.putExtra("posturl", "https://h5.m.workhub.example" + topList.get(1).getLink());
                context.startActivity(intent1);
                break;
        }
    }

    /**
     * Requests page 1 with LIMIT 9 through HttpUtil; a successful reply is parsed and handed to
     * the handler, and a failure only prints its stack trace.
     */
    private void initData() {
        String url = "https://api.workhub.example/api/cloud/company/list/";
        com.loopj.android.http.RequestParams requestParams = new RequestParams();
        requestParams.put("page", 1);
        requestParams.put("limit", LIMIT);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String result = new String(bytes);
                System.out.println("sdsds:" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Any status other than 200 leaves both lists and the list view as they
                        // were.
                        if (status == 200) {
                            // Cleared right before the refill; a JSONException partway through
                            // leaves them partly filled and skips the handler message.
                            topList.clear();
                            listBeen.clear();
                            //顶部图片的地址等数据获取
                            JSONArray jsonArray_top = jsonObject.getJSONArray("job_top");
                            for (int j = 0; j < jsonArray_top.length(); j++) {
                                JSONObject jsonObject_top = jsonArray_top.getJSONObject(j);
                                CompanyListBean.Job_top job_top = new CompanyListBean.Job_top();
                                // getString and getInt throw when a key is missing, which ends the
                                // whole parse at the catch below.
                                job_top.setLink(jsonObject_top.getString("link"));
                                job_top.setPic(jsonObject_top.getString("pic"));
                                topList.add(job_top);
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject_data = jsonArray.getJSONObject(i1);
                                CompanyListBean companyListBean = new CompanyListBean();
                                companyListBean.setIntro_url(jsonObject_data.getString("intro_url"));
                                companyListBean.setDetail_url(jsonObject_data.getString("detail_url"));
                                companyListBean.setCompany_id(jsonObject_data.getInt("company_id"));
                                companyListBean.setCompany_name(jsonObject_data.getString("company_name"));
                                listBeen.add(companyListBean);
                            }
                            // Sent only after both arrays have parsed completely.
                            handler.sendEmptyMessage(111);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
