/*
 * Loads page 1 of the company list (LIMIT entries) each time the view is created and turns the
 * JSON into two lists: banner entries from job_top and company entries from data. The HTTP
 * callback only fills these lists, and the Handler later binds the company list to the adapter and
 * loads at most two banner images into the header. The header's two areas open the first and
 * second banner links in a web view, and stay inactive while those banners are missing.
 */
package com.dalvetor.weishangyi.yunJob;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.tabFragment.BaseFragment;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.yunJob.adapter.CloudWorkAdapter;
import com.dalvetor.weishangyi.yunJob.bean.CompanyListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudWorkMainFragment extends BaseFragment implements View.OnClickListener {

    private ListView lv_job;
    private ImageView iv_left;
    private ImageView iv_right;
    private CloudWorkAdapter cloudWorkAdapter;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private Context context;
    private List<String> stringList = new ArrayList<>();
    private List<CompanyListBean> listBeen = new ArrayList<>();
    /**
     * Filled from job_top; index 0 feeds iv_left and rl_introduce, index 1 feeds iv_right and
     * rl_apply.
     */
    private List<CompanyListBean.Job_top> topList = new ArrayList<>();
    private int nextpage;
    /**
     * Page size sent as "limit"; only page 1 is ever requested.
     */
    private static final int LIMIT = 9;
    private RelativeLayout rl_introduce;
    private RelativeLayout rl_apply;
    private String yunjob = "yunjob";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is set in onCreate, so it exists before this analytics event is sent.
        MobclickAgent.onEvent(context, yunjob);
    }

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
        View v = inflater.inflate(R.layout.activity_cloud_work, container, false);
        lv_job = (ListView) v.findViewById(R.id.lv_job);

        View headView = View.inflate(context, R.layout.cloud_work_item_top, null);
        rl_introduce = (RelativeLayout) headView.findViewById(R.id.rl_introduce);
        rl_apply = (RelativeLayout) headView.findViewById(R.id.rl_apply);
        iv_left = (ImageView) headView.findViewById(R.id.iv_left);
        iv_right = (ImageView) headView.findViewById(R.id.iv_right);
        rl_introduce.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
        // The header is added before the Handler sets the adapter, the order that older ListView
        // versions require.
        lv_job.addHeaderView(headView);
        // A new request starts every time the view is recreated and replaces the lists when it
        // succeeds.
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_introduce:
                // With no banner loaded, the tap does nothing.
                if (topList.size() < 1) {
                    break;
                }
                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                // Banner links are joined straight after the host, so they are expected to start
                // with a path.
                intent.putExtra("posturl", "https://h5.m.app.example" + topList.get(0).getLink());
                context.startActivity(intent);
                break;
            case R.id.rl_apply:
                // The right header area needs a second banner; a list with one entry leaves it
                // inactive.
                if (topList.size() < 2) {
                    break;
                }
                Intent intent1 = new Intent(context, KSYCoreWebViewActivity.class);
                intent1.putExtra("posturl", "https://h5.m.app.example" + topList.get(1).getLink());
                context.startActivity(intent1);
                break;
        }
    }


    private void initData() {
        String url = "https://api.app.example/api/cloud/company/list/";
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("limit", LIMIT);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The response is decoded with the platform's default charset.
                String res = new String(bytes);
                System.out.println("sdsds:" + res);
                if (res != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int status = jsonObject.getInt("status");
                        // Only status 200 replaces the data; any other status keeps the previous
                        // lists and sends no render message.
                        if (status == 200) {
                            // Both lists are cleared before parsing. If a field is missing, the
                            // JSONException leaves them partly filled and no render message is
                            // sent.
                            topList.clear();
                            listBeen.clear();
                            JSONArray array = jsonObject.getJSONArray("job_top");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                CompanyListBean.Job_top botto = new CompanyListBean.Job_top();
                                String link = jsonObject1.getString("link");
                                botto.setLink(link);
                                String pic = jsonObject1.getString("pic");
                                botto.setPic(pic);
                                topList.add(botto);
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                CompanyListBean companyListBean = new CompanyListBean();
                                String intro_url = jsonObject1.getString("intro_url");
                                companyListBean.setIntro_url(intro_url);
                                String detail_url = jsonObject1.getString("detail_url");
                                companyListBean.setDetail_url(detail_url);
                                int company_id = jsonObject1.getInt("company_id");
                                companyListBean.setCompany_id(company_id);
                                String company_name = jsonObject1.getString("company_name");
                                companyListBean.setCompany_name(company_name);
                                listBeen.add(companyListBean);
                            }
                            // Rendering happens in the Handler, which reads topList and listBeen
                            // filled above.
                            handler.sendEmptyMessage(111);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures are only logged; the list keeps whatever it showed before.
                throwable.printStackTrace();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips rendering once the fragment is detached, since context and views may be gone.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 111:
                    cloudWorkAdapter = new CloudWorkAdapter(context);
                    // The adapter gets the listBeen reference, which a later successful load
                    // clears and refills before building a new adapter.
                    cloudWorkAdapter.setCompanyList(listBeen);
                    lv_job.setAdapter(cloudWorkAdapter);
                    // Only indices 0 and 1 load images; extra banners are ignored, and with fewer
                    // than two the matching header image stays unset.
                    for (int i = 0; i < topList.size(); i++) {
                        if (i == 0) {
                            Glide.with(context).load(topList.get(i).getPic()).into(iv_left);
                        } else if (i == 1) {
                            Glide.with(context).load(topList.get(i).getPic()).into(iv_right);
                        }
                    }
                    break;
            }
        }
    };


}
