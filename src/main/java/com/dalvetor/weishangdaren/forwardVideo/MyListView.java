/*
 * A ListView that inflates a header with two ImageViews, adds it as its header, and asks a server
 * for the header images. Every constructor runs initHeaderView, which reads mark from
 * MyApplication and starts uploadFocusMap before attaching the header. A JSON reply with status
 * 200 supplies the logo and focus_map URLs shown in the two views.
 */
package com.dalvetor.weishangdaren.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListView extends ListView {
    View one;
    private ImageView focus_map, oem_login;
    private String mark;
    private Context context;

    public MyListView(Context context) {
        super(context);
        this.context = context;
        initHeaderView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHeaderView(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initHeaderView(context);
    }

    private void initHeaderView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent, so the layout_ attributes on the XML root are
        // not applied.
        one = mInflater.inflate(R.layout.list_forward, null);
        focus_map = (ImageView) one.findViewById(R.id.focus_map);
        oem_login = (ImageView) one.findViewById(R.id.oem_login);
        MyApplication app = MyApplication.getInstance();
        mark = app.getMark();
        // The request is asynchronous, so the header is added right away and the images fill in
        // later.
        uploadFocusMap();
        addHeaderView(one);
    }

    public void uploadFocusMap() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.vendor.example/api/videos/focus_map/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String jsonResult = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    Log.d("jsonObject", jsonObject.toString());
                    // Any status other than 200 leaves both images untouched. A missing key throws
                    // JSONException, which is only printed.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        String logo = info.getString("logo");
                        String focusMap = info.getString("focus_map");
                        showImage.show(logo, oem_login, false, true, 0);
                        showImage.show(focusMap, focus_map, false, true, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the error is only printed, and the header keeps whatever its layout
                // shows.
                error.printStackTrace();
            }
        });
    }
}
