/*
 * Offers live-room management actions for one user. There are three mute options and a cancel.
 * Each option posts a request to the mute endpoint with the user id and a type code. Each option
 * also dismisses the dialog straight away, without waiting for the reply. The asynchronous
 * response handler then reports the outcome with a toast, either the server's msg text or a
 * message asking the user to check the network. The callback only uses the stored context, not the
 * dialog's views, so it does not depend on the dialog still being open.
 */
package com.dalvetor.weishangdaren.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间管理dialog
 * */

public class LiveManagerDialog extends Dialog implements View.OnClickListener {
    private TextView tv_mute_long_time;
    private TextView tv_mute_one_day;
    private TextView tv_clear_mute;
    private TextView tv_cancel;
    private Context context;
    /**
     * The id sent as the uid parameter of every mute request. The one-argument constructor never
     * sets it, so requests from such a dialog send 0.
     */
    private int uid;

    public LiveManagerDialog(Context context, int uid) {
        super(context);
        this.context = context;
        this.uid = uid;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public LiveManagerDialog(Context context) {
        super(context);
        this.context = context;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_manager);
        tv_mute_long_time = (TextView) findViewById(R.id.tv_mute_long_time);
        tv_mute_one_day = (TextView) findViewById(R.id.tv_mute_one_day);
        tv_clear_mute = (TextView) findViewById(R.id.tv_clear_mute);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_mute_long_time.setOnClickListener(this);
        tv_mute_one_day.setOnClickListener(this);
        tv_clear_mute.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each option view is tied to a fixed type code, and cancel sends nothing.
        switch (view.getId()){
            case R.id.tv_mute_long_time:
                // startMute only queues the HTTP request, so dismiss runs immediately after it,
                // before any response arrives.
                startMute("1");
                dismiss();
                break;
            case R.id.tv_mute_one_day:
                startMute("2");
                dismiss();
                break;
            case R.id.tv_clear_mute:
                // The clear option uses the same endpoint as the two mute options and differs only
                // in sending type 3.
                startMute("3");
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Builds form parameters uid and type and posts them through HttpUtil. The result arrives in
     * the handler's onSuccess or onFailure. For example, the one-day option sends uid with type 2
     * to this URL.
     */
    private void startMute(String type){
        String url = "https://api.service.example/api/new/live/mute/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", type);
        // Logs the encoded parameters, such as uid and type, before the request is sent.
        Log.i("params",params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset.
                String msg = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getString throws if the response has no msg field. The catch below then only
                    // prints the trace, and the user sees no toast.
                    String msgErr = jsonObject.getString("msg");
                    Toast.makeText(context, msgErr, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, final Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
