/*
 * Screen that asks the user to contact service to recover a password. It shows the number stored
 * under service_tel in the default SharedPreferences and has a back control that finishes the
 * activity.
 */
package com.dalvetor.weishangdaren.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;

/**
 * 忘记密码：提示联系客服找回，显示客服电话
 */
public class ForgetPassWordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // If no number was saved, the label is shown followed by nothing.
        String tel = PreferenceManager.getDefaultSharedPreferences(this).getString("service_tel", "");
        ((TextView) findViewById(R.id.forget_tel)).setText("请联系客服找回密码：" + tel);
        findViewById(R.id.forget_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
