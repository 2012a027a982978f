/*
 * Wraps three HTTP calls for a live-video room: fetching chat records, posting a chat message, and
 * fetching room info. Each call builds a new AsyncHttpClient, sends its parameters and returns at
 * once. The reply arrives later in a handler that parses the body as JSON. Only when the body's
 * "status" field is 200 does the handler map the whole body with Gson and pass it to a listener.
 * The listener that gets called depends on the constructor: requestMeeage needs the
 * MessageListener one and getHeadImage the AudienceListener one, since any other constructor
 * leaves that field null.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    private Context context;
    private MessageListener messageListener;
    private AudienceListener audienceListener;
    private LiveVideoMessage message;
    private String lb_mark;
    private long stamp;
    private String page;
    private AudienceBean audienceBean;




    public MessageManager(Context context,MessageListener messageListener){
        this.context=context;
        this.messageListener=messageListener;
    }

    public MessageManager(Context context,AudienceListener audienceListener){
        this.context=context;
        this.audienceListener=audienceListener;
    }

    /**
     * Leaves both listeners null, so only sendMeeage can be used without a null dereference in a
     * callback.
     */
    public MessageManager(Context context){
        this.context=context;
    }
    /**
     * Always returns null; the parsed LiveVideoMessage arrives later through messageListener. page
     * must not be null, since equals is called on it. An empty page or a stamp of 0 leaves that
     * parameter out, so ("m1", 0, "") sends only lb_mark.
     */
    public String requestMeeage(String lb_mark, long stamp, String page){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.livechat.example/api/gain/chat/log/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", lb_mark);
        if(!page.equals("")) {
            params.put("page", page);
        }
        if(stamp!=0){
            params.put("stamp",stamp);
        }
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String userinfo = new String(responseBody);
                try {

                    JSONObject jsonObject = new JSONObject(userinfo);
                    int status = jsonObject.getInt("status");
                    // Other status values end silently. A non-JSON body or a missing "status"
                    // throws JSONException, which is only printed, and the listener is not called.
                    if (status==200){
                        Gson gson=new Gson();

                        // The mapped result is also kept in the message field before being handed
                        // to the listener.
                        message= gson.fromJson(userinfo, LiveVideoMessage.class);

                        messageListener.getMessage(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures are only printed; no listener is told.
                error.printStackTrace();
            }
        });
        return null;

    }


    /**
     * Fire-and-forget: all eight values are posted as given, and a 200 status is only logged, so
     * the caller gets no callback either way.
     */
    public void sendMeeage(String lb_mark,String uid,int type,String content,String description,String material,String headimg,String name){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.livechat.example/api/write/chat/log/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", lb_mark);
        params.put("uid",uid);
        params.put("type",type);
        params.put("content",content);
        params.put("description",description);
        params.put("material",material);
        params.put("headimg",headimg);
        params.put("name",name);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String userinfo = new String(responseBody);
                try {

                    JSONObject jsonObject = new JSONObject(userinfo);
                    int status = jsonObject.getInt("status");
                    if (status==200){
                        Log.e("MessageManager","发送消息成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }
    /**
     * Sends a GET, unlike the other two calls. stamp is a double and is written through BigDecimal
     * so it never appears in exponent form: 1.5E9 is sent as "1500000000" rather than "1.5E9".
     */
    public void getHeadImage(String lb_mark, double stamp, String page){

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.livechat.example/api/lb/room/info/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", lb_mark);
        if(!page.equals("")) {
            params.put("page", page);
        }
        if(stamp!=0){
            params.put("stamp",new java.math.BigDecimal(Double.toString(stamp)).toPlainString());
        }
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String userinfo = new String(responseBody);
                try {

                    JSONObject jsonObject = new JSONObject(userinfo);
                    int status = jsonObject.getInt("status");
                    if (status==200){
                        Gson gson=new Gson();
                        audienceBean=gson.fromJson(userinfo,AudienceBean.class);
                        audienceListener.getAudience(audienceBean);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });

    }

    public interface MessageListener{
        public void getMessage(LiveVideoMessage message);
    }
    public interface AudienceListener{
        public void getAudience(AudienceBean audienceBean);
    }
}
