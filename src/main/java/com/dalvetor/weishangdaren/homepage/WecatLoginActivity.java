/*
 * Logs a user in through WeChat with ShareSDK, shows the returned profile and uploads its fields
 * to the app server. A button click calls authorize, which either reuses a stored authorization
 * that already has a user id or starts authorization and a profile fetch with this activity as
 * listener. Listener callbacks and the shortcut path post message codes through UIHandler to
 * handleMessage. That method shows toasts and, for MSG_LOGIN, reads the platform's stored profile,
 * displays it and sends it with sendUnionIDToServer. The last platform logged in and the profile
 * strings are kept in fields.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WecatLoginActivity extends Activity implements
        PlatformActionListener, Handler.Callback {
    private final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Message codes for handleMessage; each must stay distinct because the switch dispatches on
     * the code alone.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private ImageView wechat_image;
    private TextView wechat_name;
    private TextView wechat_id;
    private Button login;
    private Context context;
    private Platform platform;
    /**
     * Profile values from the most recent MSG_LOGIN; id, name, description and profileInfo start
     * empty, while the image URL starts null.
     */
    String profile_image_url, id = "", name = "", description = "",profileInfo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        context = this;
        wechat_name = (TextView) findViewById(R.id.wechat_name);
        wechat_id = (TextView) findViewById(R.id.wechat_id);
        wechat_image = (ImageView) findViewById(R.id.wechat_image);
        login = (Button) findViewById(R.id.wechat_login);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new Wechat platform is built on every click, and its stored authorization data
                // decides which path authorize takes.
                authorize(new Wechat(context));
            }
        });

    }

    private void authorize(Platform plat) {
        // Shortcut path: a valid platform with a non-empty user id skips the SDK round trip and
        // goes straight to login; an empty or null id falls through to full authorization.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!"".equals(userId) && userId != null) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat);
                return;
            }
        }
        // Registering the listener before showUser lets the result arrive in onComplete, onError
        // or onCancel.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {

        // Only the user-info action triggers login; the logging below runs for every completed
        // action.
        if (action == Platform.ACTION_USER_INFOR) {// success
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform);
        }
        System.out.println(res);
        System.out.println("------User Name ---------"
                + platform.getDb().getUserName());
        System.out.println("------User ID ---------"
                + platform.getDb().getUserId());

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Errors from other actions are only printed through the stack trace below.
        if (action == Platform.ACTION_USER_INFOR) {// fail
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {// cancel
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * Carries the platform in msg.obj so that handleMessage can read its stored profile.
     */
    private void login(Platform platform) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND:
                Toast.makeText(this, "userid_found", Toast.LENGTH_SHORT).show();
                break;
            case MSG_LOGIN:
                // Keeps the platform in a field and rebuilds profileInfo from its stored data;
                // description is always empty here. For example, id "u1" and name "Ann" make the
                // text start "ID: u1;用户名： Ann;描述：;unionid:".
                platform = (Platform) msg.obj;
                id = platform.getDb().getUserId();
                name = platform.getDb().getUserName();
                description = "";
                profile_image_url = platform.getDb().getUserIcon();
                profileInfo = "ID: " + id + ";用户名： " + name + ";描述：" + description+
                		";unionid:"+platform.getDb().get("unionid")+";openid:"+platform.getDb().get("openid")+
                		";city:"+platform.getDb().get("city")+";country:"+platform.getDb().get("country")+";用户头像地址：" + profile_image_url;
                System.out.println("用户资料: " + profileInfo);
                wechat_name.setText(profileInfo);
                showImage.show(profile_image_url, wechat_image, false, true, 0);
                // The upload starts only after the profile has been shown, and it uses the same
                // platform data.
                sendUnionIDToServer(platform);
                break;
            case MSG_AUTH_CANCEL:
                Toast.makeText(this, "cancel", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case MSG_AUTH_COMPLETE:
                Toast.makeText(this, "complete", Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                break;
        }
        // Returning false reports the message as not handled; the switch has no default, so
        // unknown codes are ignored.
        return false;
    }

    // Uploads the WeChat profile fields of the logged-in user to the server
    private void sendUnionIDToServer(Platform platform) {
        // Sends a form-encoded POST with the stored app user id (an empty string when "userId" was
        // never saved), the application mark and the WeChat fields. Gender is sent under "sex" and
        // the icon under "headimgurl".
        AsyncHttpClient client = new AsyncHttpClient();
        String url="https://api.app.example/api/app/author/info/";
        RequestParams params = new RequestParams();
        String uid= PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid", uid);
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("openid",platform.getDb().get("openid"));
        params.put("nickname", platform.getDb().get("nickname"));
        params.put("sex", platform.getDb().get("gender"));
        params.put("province", platform.getDb().get("province"));
        params.put("city", platform.getDb().get("city"));
        params.put("country", platform.getDb().get("country"));
        params.put("language", platform.getDb().get("language"));
        params.put("headimgurl",platform.getDb().get("icon") );
        params.put("privilege", platform.getDb().get("privilege"));
        params.put("unionid", platform.getDb().get("unionid"));
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                // Success only means the body parses as a JSON object; its contents are not
                // checked, and a body that is not JSON shows the upload-failed toast.
                String data = new String(responseBody);
                try {
                    new JSONObject(data);
                    Toast.makeText(WecatLoginActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WecatLoginActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and error statuses arrive here, and the toast appends the error
                // message.
                error.printStackTrace();
                Toast.makeText(WecatLoginActivity.this, "请检查网络"+ error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });



    }

}
