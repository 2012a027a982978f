/*
 * Loads a login or register web page depending on the "register" extra, clears all WebView
 * cookies, and builds a device id from telephony and Android ID values. After sign-in the page
 * calls client.userInfo, which stores the user id, sets MainActivity's static login flags, sends a
 * broadcast and then binds the device. The bind request is sent with the device id, the
 * application mark and the uid. Status 200 opens MainActivity, while status 300 clears cookies and
 * the stored user id. The page can also call closeAction to return logged out, or getVersion,
 * which posts what 12 so the handler injects the version on the UI thread.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.Tag;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.LoginBean;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.apache.http.Header;

public class Login extends Activity implements Handler.Callback {

    private WebView login;
    private String domain;
    private Context context;
    private String version;
    private Handler handler;
    /**
     * Filled at the end of onCreate; userInfo sends it as clientId when binding.
     */
    private String DeviceId;
    /**
     * Initialised when the activity object is constructed, before onCreate runs.
     */
    private String original_url= MyApplication.getInstance().getUrl();
    private String register;
    private String url;
    /**
     * Application mark sent as "mark" in the bind request.
     */
    public String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle extras=getIntent().getExtras();
        // An empty "register" extra selects the login page and any other value selects the
        // register page. For example, "" gives original_url + "/login/?vl=1".
        if(extras.getString("register").equals("")){
            url=original_url+"/login/?vl=1";
        }else {
            url=original_url+"/register/?vl=1";
        }
        context=this;

        mark= MyApplication.getInstance().getMark();

        login = (WebView) findViewById(R.id.ksy_login);
        login.requestFocus();
        WebSettings webSettings = login.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Exposes JsOperation to page scripts as client.
        login.addJavascriptInterface(new JsOperation(this), "client");
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        login.loadUrl(url);
        login.setWebViewClient(new webViewClient());

        // Case 12 injects the version field that getVersion sets just before posting. Case 22
        // reads msg.obj as a String and takes no further action.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 12:
                        login.loadUrl("javascript:setVersion('"+version+"')");
                        break;
                    case 22:
                        String shareKey = (String) msg.obj;

                        break;
                }

                super.handleMessage(msg);

            }
        };

        removeCookie(this);

        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null id or serial into the text "null" instead of null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The most significant 64 bits are the Android ID's hash widened to long. The least
        // significant are the device id hash shifted left 32 bits, ORed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        DeviceId = deviceUuid.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through the web history while possible, otherwise it finishes. The
        // method returns false after finishing and for every other key, without calling the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && login.canGoBack()) {
            login.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");

        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);

        if (what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (what == 0) {
            if (msg.obj != null) {
                if (!msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                    return false;
                }
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void userInfo(int userId, String tags) {
            Log.e("userInfo", "userId:" + userId);
            Log.e("userInfo", "tags:" + tags);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Login.this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userId", userId + "");
            editor.commit();
            MainActivity.isLogin = true;
            MainActivity.isRefreshDate = true;
            Login.this.sendBroadcast(new Intent().setAction("updata_bottom_ad"));

            String tel =sp.getString("userId","");
            Log.d("userid","userid:"+tel);

            // Each comma-separated part becomes one Tag, so "a,b" gives two tags named "a" and
            // "b".
            String[] configTags = tags.split(",");
            Tag[] list = new Tag[configTags.length];
            for (int i = 0; i < configTags.length; i++) {
                Tag tag = new Tag();
                tag.setName(configTags[i]);
                list[i] = tag;
            }
            String  i ="ERROR";
            Log.e("userInfo", "settagResult:" + i);

            String uid = userId + "";
            // Binding with the current DeviceId; the outcome of the login is decided in
            // send_uuid's response handler.
            send_uuid(DeviceId, uid);
        }

        @JavascriptInterface
        public void closeAction() {
            // Opens MainActivity and marks it logged out with its data to refresh, then closes
            // this page.
            Intent intent = new Intent(Login.this, MainActivity.class);
            startActivity(intent);
            MainActivity.isLogin = false;
            MainActivity.isRefreshDate = true;

            finish();
        }

        @JavascriptInterface
        public void getVersion() {
            version = MyApplication.getInstance().getMark();
            // JavascriptInterface methods run off the UI thread, so the WebView call is posted to
            // the handler as what 12 instead of made here.
            Message message =new Message();
            message.what=12;
            handler.sendMessage(message);
            Log.e("getversion","getversion");
            Log.e("version",version);

        }
    }


    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to the same site as original_url load in this WebView; other links are handed
            // to LinkJudge.openOutside. It always returns true.
            if (!LinkJudge.isOtherSite(original_url, url)) {
                view.loadUrl(url);
            } else {
                LinkJudge.openOutside(Login.this, url);
            }
            return true;
        }
    }

    /**
     * Sends a GET with clientId, mark and uid. The JSON reply is parsed into LoginBean: 200 opens
     * MainActivity and finishes, and 300 clears cookies and the stored userId and sets isLogin
     * false. Any other status does nothing, and a network failure shows a retry toast.
     */
    public void send_uuid(String uuid, String uid) {
        final AsyncHttpClient client = new AsyncHttpClient();
        String url ="https://api.bindhost.example/api/binding/equipment/";
        RequestParams params = new RequestParams();
        params.put("clientId", uuid);
        params.put("mark", mark);
        params.put("uid", uid);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String bodyData = new String(responseBody);
                Gson gson = new Gson();
                LoginBean info = gson.fromJson(bodyData, LoginBean.class);
                if (info.getStatus() == 200) {
                    Intent intent = new Intent(Login.this, MainActivity.class);
                    Toast toast = Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_SHORT);
                    toast.show();
                    System.out.println("asa:" + bodyData);
                    startActivity(intent);
                    finish();
                } else if (info.getStatus() == 300) {
                    removeCookie(Login.this);
                    Toast toast = Toast.makeText(Login.this, "此账号已绑定其他设备", Toast.LENGTH_SHORT);
                    toast.show();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Login.this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove("userId");
                    editor.commit();
                    MainActivity.isLogin = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(Login.this, "绑定设备失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void removeCookie(Context context) {
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance exists. sync then flushes the removal.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
