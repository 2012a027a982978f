/*
 * A dialog-style screen that counts how often it has been opened, in a private preferences file,
 * then waits for one of two taps. The OK button shows a hint toast, sends a reward request
 * carrying the stored user id, and closes at once. The cancel text only closes the screen.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PermisssiondigActivity extends Activity implements View.OnClickListener{
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.tv_cancel)
    TextView cancle;

    private SharedPreferences permissonSp,sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_permission_popwindow);
        ButterKnife.bind(this);
        permissonSp = getSharedPreferences("isFirstPermission", MODE_PRIVATE);
        // The default of 1 means the first opening stores 2, and each later opening adds one, so
        // after three openings the stored value is 4.
        int shownCount=permissonSp.getInt("isFirstw", 1);
        SharedPreferences.Editor permissionEditor = permissonSp.edit();
        permissionEditor.putInt("isFirstw", shownCount + 1);
        permissionEditor.commit();
        // The default preferences supply the userId sent with the reward request; if no id is
        // stored, an empty string is sent.
        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        btn_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                Toast.makeText(PermisssiondigActivity.this,"请在系统设置的“通知管理”中设置允许，即可领1元红包",Toast.LENGTH_SHORT).show();
                RequestParams params = new RequestParams();
                params.put("uid", sp.getString("userId", ""));
                // The request is asynchronous and finish() runs right after it, so both callbacks
                // arrive while the activity is already closing. This is why the failure toast uses
                // the application context. The success callback only logs the body.
                HttpUtil.get("https://api.app.example/api/push/reward/", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("设备权限的弹窗:"+new String(responseBody));

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(getApplicationContext(), "领取红包失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

}
