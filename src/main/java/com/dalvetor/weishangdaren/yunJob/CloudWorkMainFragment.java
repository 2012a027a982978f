/*
 * Shows a list of companies fetched from a company list endpoint, under a header that holds two
 * promotional images. onCreateView adds the header and calls initData, which requests page 1 with
 * up to nine entries, parses the "job_top" and "data" arrays into topList and listBeen, then posts
 * message 111. The handler builds a new CloudWorkAdapter over listBeen and loads the first two top
 * pictures with Glide. Header clicks open the link of the matching top entry in the web view
 * activity.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.tabFragment.BaseFragment;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.yunJob.adapter.CloudWorkAdapter;
import com.dalvetor.weishangdaren.yunJob.bean.CompanyListBean;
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
    private Context context;
    private CloudWorkAdapter cloudWorkAdapter;
    private int nextpage;
    /**
     * Page size sent as "limit"; only page 1 is ever requested here.
     */
    private static final int LIMIT = 9;
    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout rl_introduce;
    private RelativeLayout rl_apply;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String yunjob = "yunjob";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event under the "yunjob" key every time the fragment resumes.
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
        View view = inflater.inflate(R.layout.activity_cloud_work, container, false);
        lv_job = (ListView) view.findViewById(R.id.lv_job);
        View view_headview = View.inflate(context, R.layout.cloud_work_item_top, null);
        rl_introduce = (RelativeLayout) view_headview.findViewById(R.id.rl_introduce);
        rl_apply = (RelativeLayout) view_headview.findViewById(R.id.rl_apply);
        iv_left = (ImageView) view_headview.findViewById(R.id.iv_left);
        iv_right = (ImageView) view_headview.findViewById(R.id.iv_right);
        rl_introduce.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
        // The header is added before any adapter exists; the adapter is set later, in the handler.
        lv_job.addHeaderView(view_headview);
        // The request starts on each view creation, so recreating the view fetches the data again.
        initData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private List<String> stringList = new ArrayList<>();
    /**
     * Filled in the network callback and read by the handler and onClick; both lists are cleared
     * before each refill.
     */
    private List<CompanyListBean> listBeen = new ArrayList<>();
    private List<CompanyListBean.Job_top> topList = new ArrayList<>();

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Skips the update once the fragment has no activity, since context and views may no
            // longer be usable.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 111:
                    // Each 111 message creates a new adapter rather than updating the old one.
                    cloudWorkAdapter = new CloudWorkAdapter(context);
                    cloudWorkAdapter.setCompanyList(listBeen);
                    lv_job.setAdapter(cloudWorkAdapter);
                    // Only indexes 0 and 1 are used: with three top entries, the first goes into
                    // iv_left, the second into iv_right and the third is ignored. With fewer
                    // entries, the slot that is not reached keeps its current image.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_introduce:
                // With no top entry the click does nothing; the apply row below needs at least two
                // entries.
                if (topList.size() < 1) {
                    break;
                }
                Intent intenta = new Intent(context, KSYCoreWebViewActivity.class);
                // The entry's link is appended to the site's base address, so it is used as a path
                // on that host.
                intenta.putExtra("posturl", "https://h5.sample-app.example" + topList.get(0).getLink());
                context.startActivity(intenta);
                break;
            case R.id.rl_apply:
                if (topList.size() < 2) {
                    break;
                }
                Intent intentb = new Intent(context, KSYCoreWebViewActivity.class);
                intentb.putExtra("posturl", "https://h5.sample-app.example" + topList.get(1).getLink());
                context.startActivity(intentb);
                break;
        }
    }

    private void initData() {
        String url = "https://api.sample-app.example/api/cloud/company/list/";
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("limit", LIMIT);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String result = new String(bytes);
                System.out.println("sdsds:" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("status");
                        // Any other status leaves the lists and the list view unchanged.
                        if (state == 200) {
                            // The lists are cleared before parsing, so a JSONException partway
                            // through (for example a missing "pic" key) leaves them partly filled
                            // and skips message 111, and the list view keeps its previous adapter.
                            topList.clear();
                            listBeen.clear();
                            JSONArray array_job = jsonObject.getJSONArray("job_top");
                            for (int g = 0; g < array_job.length(); g++) {
                                JSONObject jsonObject_top = array_job.getJSONObject(g);
                                CompanyListBean.Job_top job_top = new CompanyListBean.Job_top();
                                job_top.setLink(jsonObject_top.getString("link"));
                                job_top.setPic(jsonObject_top.getString("pic"));
                                topList.add(job_top);
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                CompanyListBean companyListBean = new CompanyListBean();
                                companyListBean.setIntro_url(jsonObject1.getString("intro_url"));
                                companyListBean.setDetail_url(jsonObject1.getString("detail_url"));
                                companyListBean.setCompany_id(jsonObject1.getInt("company_id"));
                                companyListBean.setCompany_name(jsonObject1.getString("company_name"));
                                listBeen.add(companyListBean);
                            }
                            // Hands off to the handler, which builds the adapter and loads the
                            // header images.
                            handler.sendEmptyMessage(111);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures are only printed: there is no retry and nothing is shown to the user.
                throwable.printStackTrace();
            }
        });
    }
}
