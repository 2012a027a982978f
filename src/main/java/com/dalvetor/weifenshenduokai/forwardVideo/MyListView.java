/*
 * ListView that adds a header holding two image views and, while being built, asks a server for
 * images to show in them. Every constructor inflates the list_forward layout, reads mark from the
 * MyApplication singleton, starts an asynchronous GET carrying mark, and then adds the header.
 * When a reply with status 200 arrives, the logo and focus_map URLs from its info object are
 * loaded into the two images. Any other outcome leaves the images as the layout set them.
 */
package com.dalvetor.weifenshenduokai.forwardVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListView extends ListView {
    View one;
    private ImageView oem_login;
    private ImageView focus_map;
    private Context context;
    private String mark;
    public MyListView(Context context) {
        super(context);
        this.context=context;
        initHeaderView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initHeaderView(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initHeaderView(context);
    }
    private void initHeaderView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        one = inflater.inflate(R.layout.list_forward, null);
        focus_map = ((ImageView)one.findViewById(R.id.focus_map));
        oem_login = ((ImageView)one.findViewById(R.id.oem_login));
        // mark must be read before uploadFocusMap runs, because the request sends it as a
        // parameter.
        mark = MyApplication.getInstance().getMark();

       uploadFocusMap();
        // The request has only been started at this point, so the header is added straight away
        // and its images are filled in when the reply comes.
        addHeaderView(one);
    }
    //图标拉取接口：
    public void uploadFocusMap() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app-server.example/api/videos/focus_map/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // String(byte[]) decodes the bytes with the platform default charset.
                String  data=new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    Log.d("jsonObject",jsonObject.toString());
                    // A missing status, info, logo or focus_map key throws JSONException, which is
                    // caught below. A status other than 200 is ignored without any message.
                    if(jsonObject.getInt("status")==200){

                        JSONObject object=jsonObject.getJSONObject("info");
                        final String logo=object.getString("logo");
                        final String  focusMap=object.getString("focus_map");
                        //此处logo可能为空串，需另作处理
                        showImage.show(logo,oem_login, false, true, 0);
                        showImage.show(focusMap,focus_map, false, true, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors are only printed, and the header keeps its layout
                // images.
                error.printStackTrace();
            }
        });
    }

}
