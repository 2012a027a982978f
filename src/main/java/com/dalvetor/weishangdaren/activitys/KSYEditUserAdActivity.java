/*
 * Shows the user's saved ad templates in a swipeable pager and lets one be chosen. onCreate
 * records an optional ad id from the "adID" extra, requests the template list, and registers a
 * receiver whose broadcasts reload the list, close the screen after a save, or lock and unlock
 * paging. loadUserAds fetches JSON from the ad service keyed by the stored user id and rebuilds
 * adData with the requested ad moved to the front. Each successful response builds a fresh
 * adapter, pager and indicator. Pressing save posts message 11 to the handler, which broadcasts
 * the selected ad's id; selectPage, kept current by the indicator's listener, links the pager
 * position to adData.
 */
package com.dalvetor.weishangdaren.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.customView.MyViewPager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSYEditUserAdActivity extends BaseSampleActivity implements View.OnClickListener {

    /**
     * Cleared and refilled on each load; its order is the page order. The adapter, the page
     * listener and the handler all read it.
     */
    private ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();

    /**
     * Index into adData of the page on screen; reset to 0 after each load and updated in
     * onPageSelected.
     */
    private int selectPage = 0;

    private String TAG =  "KSYEditUserAdActivity";
    /**
     * 指定广告ID
     */
    private String locAdID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_circles);

        Intent intent = getIntent();
        // The id arrives as a string and is later compared as a number with each ad's
        // advertising_id.
        String adid = intent.getExtras().getString("adID");
        locAdID = adid;

        loadUserAds();

        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.btn_saveAd)).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter(
                "android.provider.userad.deletead");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        // 必须要重载的方法，用来监听是否有广播发送
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on this action must carry a "type" extra, or this line throws.
            String type = intent.getExtras().get("type").toString();
            Log.e("onReceive", "type:" + type);
            if (type.equals("deleteAd")) {
                // After a deletion the list is fetched again, and "updata_bottom_ad" listeners are
                // told to refresh.
                loadUserAds();
                sendBroadcast(new Intent().setAction("updata_bottom_ad"));
            } else if(type.equals("saveAd")){
                Log.d("saveAd", "saveAd");
                KSYEditUserAdActivity.this.finish();
                sendBroadcast(new Intent().setAction("updata_bottom_ad"));
            } else if(type.equals("scrollViewPageDisable")) {
                // These toggles act on the pager set up by the most recent successful load.
                mPager.setDisableScroll(true);
            } else if(type.equals("scrollViewPageEnable")) {
                mPager.setDisableScroll(false);
            }
        }

    };

    public void loadUserAds() {
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.adservice.example/api/ad/models/";
        RequestParams params = new RequestParams();
        // The uid comes from the default shared preferences under "userId", or an empty string if
        // none is stored.
        params.put("uid",
                PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));


        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------------"
                        + statusCode);
                String data=new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject json = new JSONObject(data);
                    // The response must be an object whose "data" field holds a JSON array of ads;
                    // a missing field throws JSONException and shows the failure toast.
                    String adslist=json.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);

                    adData.clear();
                    JSONArray jsonAr=new JSONArray(adslist);

                    for(int i=0;i<jsonAr.length();i++){
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd=new AdsBean.Ads();
                        // Every field read here is required, because a missing key throws
                        // JSONException and aborts the whole load.
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));

                        // Example: with locAdID "7" and server ids 3, 7, 9, the list becomes 7, 3,
                        // 9 with pageIndex 0, 0, 2. The requested ad gets index 0 and the others
                        // keep their server position.
                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
                                userAd.setPageIndex(0);
                                adData.add(0, userAd);
                            } else {
                                userAd.setPageIndex(i);
                                adData.add(userAd);
                            }
                        } else {
                            userAd.setPageIndex(i);
                            adData.add(userAd);
                        }

                    }

                    locAdID = "";
                    selectPage = 0;
                    mAdapter = new TestFragmentAdapter(getSupportFragmentManager());
                    Date dt = new Date();
                    System.out.println( dt.toString() );
                    // Current time in seconds since the epoch, passed to the adapter along with
                    // the ads.
                    long lSysTime1 = dt.getTime() / 1000;  //返回的是 毫秒，需要除以1000
                    mAdapter.setContext(KSYEditUserAdActivity.this);
                    mAdapter.setAdData(adData, lSysTime1);

                    mPager = (MyViewPager)findViewById(R.id.pager);
                    mPager.setAdapter(mAdapter);
                    mPager.setDisableScroll(false);
                    mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
                    mIndicator.setViewPager(mPager);

                    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Save is hidden while the pager sits at position adData.size(), past
                            // the last ad, and shown on every ad page.
                            if (position == adData.size()) {
                                ((RelativeLayout) findViewById(R.id.btn_saveAd)).setVisibility(View.GONE);
                            } else {
                                ((RelativeLayout) findViewById(R.id.btn_saveAd)).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps selectPage in step with the pager so the handler saves the ad
                            // on screen.
                            selectPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                } catch (JSONException e2) {
                        // On a parse failure the earlier adapter stays attached, although adData
                        // may already be cleared or partly refilled.
                        e2.printStackTrace();
                        Toast.makeText(getApplicationContext(), "广告数据加载失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created during field initialisation, so it runs on the activity's main thread; only message
     * 11 is handled.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // Does nothing when no ad is selected, as on the page past the last ad or with
                    // an empty list.
                    if (selectPage >= adData.size()) {
                        break;
                    }
                    Intent intent2 = getIntent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("flag", "true");
                    intent2.putExtras(bundle2);
                    // The "true" flag is set as the result now, but the activity stays open until
                    // the "saveAd" broadcast arrives.
                    setResult(RESULT_OK, intent2);
                    AdsBean.Ads uad = adData.get(selectPage);
                    Log.e("xie","uad.getAdvertising_id()"+uad.getAdvertising_id());
                    // An advertising_id of 0 is treated as having no style, so a hint is shown
                    // instead of saving.
                    if(uad.getAdvertising_id()==0){
                        Toast.makeText(getApplicationContext(),"请前往新增广告模版中添加广告样式",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent ii=new Intent();
                        // The save request carries the id as a string under "adid".
                        ii.setAction("android.provider.userad.savead");
                        ii.putExtra("adid",uad.getAdvertising_id() + "");
                        sendBroadcast(ii);
                    }

                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent2 = getIntent();
                Bundle bundle2 = new Bundle();
                // Back returns RESULT_OK with flag "false", which marks it apart from a save; the
                // keyboard is hidden before finishing.
                bundle2.putString("flag", "false");
                intent2.putExtras(bundle2);
                setResult(RESULT_OK, intent2);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.btn_saveAd:
                // Save goes through the handler rather than running inline, so its work runs in a
                // later pass of the message loop.
                Message message = new Message();
                message.what = 11;
                handler.sendMessage(message);
                break;
        }
    }
	
}
