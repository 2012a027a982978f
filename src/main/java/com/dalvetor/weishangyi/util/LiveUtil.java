/*
 * Drives the client side of live rooms against a remote API: creating a room as host, entering one
 * as viewer, saving a WeChat or ad setting, accepting, refusing or closing a co-streaming link,
 * and fetching a room token. The create and enter calls send an async GET and parse stream, share,
 * gift and link-stream data from the JSON reply. They then save the room mark and a host-or-viewer
 * flag in default SharedPreferences and start the audio or video live screen with those values as
 * extras. Helpers download the share picture, build a QR bitmap for the share link and write a
 * bitmap to a file.
 */
package com.dalvetor.weishangyi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dalvetor.weishangyi.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangyi.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangyi.bean.LiveReward;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.shareAction.CreateQRImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播创建房间，进入房间 的处理
 */

public class LiveUtil {

    /**
     * Gift list shared by the create and enter calls: each successful parse clears and refills
     * this same list, and the video screen receives this list object itself as its liveRewards
     * extra.
     */
    private List<LiveReward> liveRewards = new ArrayList<>();
    private String ad_url;
    private String ad_desc;
    private Context context;
    /**
     * Needed only to start the live screens; it stays null with the one-argument constructor.
     */
    private Activity activity;
    /**
     * Default SharedPreferences and one editor over it, shared by every method here; the create
     * and enter calls write the room mark and the isLiveCreateRoom flag through this editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Sets only the context, so preferences, editor and activity stay null; startLiveActivity,
     * changeWeiXin and the success path of startIntoLiveActivity need the two-argument
     * constructor.
     */
    public LiveUtil(Context context){
        this.context = context;
    }

    public LiveUtil(Context context,Activity activity){
        this.context = context;
        this.activity = activity;
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * 进入直播间
     * @param room_mark 房间号
     * @param isAudio 是否是音频直播
     */
    public void startIntoLiveActivity(String room_mark,final boolean isAudio){
        // Reads the user id through a local handle, so building this request works with either
        // constructor, but the success callback still uses the editor and activity fields.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        //线上接口
        String live_id_url = "https://api.streamhost.example/api/3_3_0/enter/live_room/";
        RequestParams params = new RequestParams();
        params.put("uid",preferences.getString("userId",""));
        params.put("room_mark",room_mark);
        params.put("oem_mark", MyApplication.getInstance().getMark());
        // The enter endpoint takes type as an int: 2 for audio, 1 for video.
        if(isAudio){
            params.put("type",2);
        }else{
            params.put("type",1);
        }
        Log.i("live_id",params.toString());
        // The reply arrives later in the handler; this method returns right after sending, without
        // waiting.
        HttpUtil.get(live_id_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both broadcasts go out before any parsing and are repeated in onFailure, so
                // listeners hear them whatever the outcome.
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading")); //进入过延迟，就让他消失
                String str = new String(responseBody);
                // Every getX call below throws JSONException when its key is missing or of the
                // wrong type; that skips the preference writes and the screen start and ends in
                // the catch with a failure toast.
                try {
                    JSONObject object = new JSONObject(str);
                    Log.i("into_live",object.toString());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if(status == 200){
                        // Only the first stream entry is read for the audio push and play
                        // addresses, so an empty streams array throws here; the whole array still
                        // goes to the video screen as text.
                        JSONArray jsonArray_l = object.getJSONArray("streams"); //音频流
                        JSONObject object_audio = jsonArray_l.getJSONObject(0); //音频流拉取流
                        String audio_push = object_audio.getString("push"); //音频推流
                        String audio_play = object_audio.getString("play"); //音频拉流
                        String title = object.getString("title");

                        JSONObject object1 = object.getJSONObject("share_info");
                        String share_pic = object1.getString("share_pic"); //直播间分享图片的url
                        String qrcode_y = object1.getString("qrcode_y");
                        String qrcode_size = object1.getString("qrcode_size");
                        String qrcode_x = object1.getString("qrcode_x");
                        String share_doc = object1.getString("share_doc");
                        String share_url = object.getString("share_url");
                        JSONArray jsonArray = object.getJSONArray("gifts");
                        // Clearing first keeps gifts from an earlier call out of this room's list;
                        // an empty gifts array leaves the list empty.
                        liveRewards.clear();
                        if(jsonArray.length()!=0){
                            for(int m = 0;m<jsonArray.length();m++){
                                LiveReward liveReward = new LiveReward();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(m);
                                liveReward.setId(jsonObject2.getInt("gift_id"));
                                liveReward.setName(jsonObject2.getString("name"));
                                liveReward.setStyle(jsonObject2.getString("style"));
                                liveReward.setPrice(jsonObject2.getString("price"));
                                liveReward.setMaterial(jsonObject2.getString("material"));
                                liveReward.setEffect(jsonObject2.getInt("effect"));
                                liveRewards.add(liveReward);
                            }
                        }
                        JSONObject object_link = object.getJSONObject("link_stream"); //连麦流
                        String push_link = object_link.getString("push");
                        String play_link = object_link.getString("play");
                        String background = object.getString("background");
                        int has_privilege = object.getInt("has_privilege");
                        object.getInt("type");

                        //保存上麦的房间号
                        editor.putString("on_stage_room_mark",room_mark);
                        editor.putBoolean("isLiveCreateRoom",false);
                        // commit writes synchronously, so on_stage_room_mark and
                        // isLiveCreateRoom=false are stored before the screen opens; LiveWXPayUtil
                        // reads this pair to pick the room a payment refers to.
                        editor.commit();

                        // The audio screen gets only share, title and audio stream values, while
                        // the video screen also gets the background, the gift list, all streams
                        // and both link-stream addresses.
                        if(isAudio){
                            Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            intent1.putExtra("isTeacher",false);
                            // The privilege extra uses the key hase_privilege in every branch of
                            // this class, so readers must use that exact key.
                            intent1.putExtra("hase_privilege",has_privilege);
                            intent1.putExtra("share_pic",share_pic);
                            intent1.putExtra("qrcode_y",qrcode_y);
                            intent1.putExtra("share_url",share_url);
                            intent1.putExtra("share_doc",share_doc);
                            intent1.putExtra("qrcode_size",qrcode_size);
                            intent1.putExtra("qrcode_x",qrcode_x);
                            intent1.putExtra("title",title);
                            intent1.putExtra("audio_push",audio_push);
                            intent1.putExtra("audio_play",audio_play);
                            activity.startActivity(intent1);
                        }else{
                            Intent intent = new Intent(context, NewStreamingBaseActivity.class);
                            intent.putExtra("isCreateLive",false);
                            intent.putExtra("hase_privilege",has_privilege);
                            intent.putExtra("share_pic",share_pic);
                            intent.putExtra("qrcode_y",qrcode_y);
                            intent.putExtra("share_url",share_url);
                            intent.putExtra("share_doc",share_doc);
                            intent.putExtra("qrcode_size",qrcode_size);
                            intent.putExtra("qrcode_x",qrcode_x);
                            intent.putExtra("background",background);
                            // The cast selects the Serializable overload of putExtra, so the
                            // LiveReward elements must be serializable too for the intent to carry
                            // the list.
                            intent.putExtra("liveRewards",(Serializable)liveRewards);
                            // Streams are passed as the array's JSON text, which the video screen
                            // has to parse again.
                            intent.putExtra("streams",jsonArray_l.toString());
                            intent.putExtra("link_stream",push_link); //连麦拉流时，要开启的视频推流的 "push"
                            intent.putExtra("link_rtmp",play_link); //要放另一个窗口的  "play"
                            activity.startActivity(intent);
                        }
                    }else{
                        // A non-200 status shows the server's msg and opens nothing.
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("进入直播间失败");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure the loading state is still cleared by the same two
                // broadcasts before a short toast.
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading")); //进入过延迟，就让他消失
                error.printStackTrace();
                Toast.makeText(context,"请检查网络。",Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 开始直播（讲师创建房间）
     * @param isAudio 是音频直播还是视频直播
     */
    public void startLiveActivity(final boolean isAudio){

        String live_url = "https://api.streamhost.example/api/3_3_0/create/live_room/";
        RequestParams rp = new RequestParams();
        // Uses the preferences field, so this method needs the two-argument constructor.
        rp.put("uid",preferences.getString("userId",""));
        rp.put("mark",MyApplication.getInstance().getMark());
        // Unlike the enter call, type goes as a string and the OEM mark goes under the key mark
        // rather than oem_mark.
        if(isAudio){
            rp.put("type","2");
        }else{
            rp.put("type","1");
        }
        HttpUtil.get(live_url,rp,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(data);
                    Log.i("live_obj:",obj.toString());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if(status== 200){
                        // The server assigns the new room's mark; it is saved to preferences
                        // below.
                        String room_mark = obj.getString("room_mark");
                        JSONArray jsonArray_l = obj.getJSONArray("streams"); //音频流
                        JSONObject object_audio = jsonArray_l.getJSONObject(0); //音频流拉取流
                        String audio_push = object_audio.getString("push"); //音频推流
                        String audio_play = object_audio.getString("play"); //音频拉流
                        String title = obj.getString("title");

                        JSONObject object = obj.getJSONObject("share_info");
                        String share_pic = object.getString("share_pic"); //直播间分享图片的url
                        String qrcode_y = object.getString("qrcode_y");
                        String share_doc = object.getString("share_doc");
                        String qrcode_size = object.getString("qrcode_size");
                        String qrcode_x = object.getString("qrcode_x");
                        String share_url = obj.getString("share_url");
                        JSONArray jsonArray = obj.getJSONArray("gifts");
                        liveRewards.clear();
                        if(jsonArray.length()!=0){
                            for(int m = 0;m<jsonArray.length();m++){
                                LiveReward liveReward = new LiveReward();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(m);
                                liveReward.setId(jsonObject2.getInt("gift_id"));
                                liveReward.setName(jsonObject2.getString("name"));
                                liveReward.setStyle(jsonObject2.getString("style"));
                                liveReward.setPrice(jsonObject2.getString("price"));
                                liveReward.setMaterial(jsonObject2.getString("material"));
                                liveReward.setEffect(jsonObject2.getInt("effect"));
                                liveRewards.add(liveReward);
                            }
                        }
                        JSONObject object_link = obj.getJSONObject("link_stream"); //连麦流
                        String push_link = object_link.getString("push");
                        String play_link = object_link.getString("play");
                        String background = obj.getString("background");
                        int has_privilege = obj.getInt("has_privilege");
                        //创建房间保存房间号
                        editor.putString("room_mark",room_mark);
                        // Saves the host's own room under room_mark with isLiveCreateRoom=true,
                        // the pair that makes LiveWXPayUtil choose room_mark over
                        // on_stage_room_mark.
                        editor.putBoolean("isLiveCreateRoom",true);
                        editor.commit();
                        if(isAudio){
                            Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            // info is read only on the audio path and after the commit above, so a
                            // missing info key leaves the new room mark saved but opens no screen.
                            intent1.putExtra("stream_json_str",obj.getString("info"));
                            // true marks the host side; the enter call passes false for a viewer.
                            intent1.putExtra("isTeacher",true);
                            intent1.putExtra("hase_privilege",has_privilege);
                            intent1.putExtra("share_pic",share_pic);
                            intent1.putExtra("qrcode_y",qrcode_y);
                            intent1.putExtra("share_url",share_url);
                            intent1.putExtra("share_doc",share_doc);
                            intent1.putExtra("qrcode_size",qrcode_size);
                            intent1.putExtra("qrcode_x",qrcode_x);
                            intent1.putExtra("title",title);
                            intent1.putExtra("audio_push",audio_push);
                            intent1.putExtra("audio_play",audio_play);
                            activity.startActivity(intent1);
                        }else{
                            Intent intent = new Intent(context, NewStreamingBaseActivity.class);
                            intent.putExtra("isCreateLive",true); //创建了一个房间（此时为直播界面）
                            intent.putExtra("hase_privilege",has_privilege);
                            intent.putExtra("share_pic",share_pic);
                            intent.putExtra("qrcode_y",qrcode_y);
                            intent.putExtra("share_url",share_url);
                            intent.putExtra("share_doc",share_doc);
                            intent.putExtra("qrcode_size",qrcode_size);
                            intent.putExtra("qrcode_x",qrcode_x);
                            intent.putExtra("background",background);
                            intent.putExtra("liveRewards",(Serializable)liveRewards);
                            intent.putExtra("link_stream",push_link); //连麦拉流时，要开启的视频推流的 "push"
                            intent.putExtra("link_rtmp",play_link); //要放另一个窗口的  "play"
                            intent.putExtra("streams",jsonArray_l.toString());
                            activity.startActivity(intent);
                        }

                    }else{
                        // A non-200 status shows the server's msg briefly and opens nothing.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; unlike the enter call, no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.i("throwable",error.toString());
                // Goes through showToast, so this failure message stays up longer than the enter
                // call's.
                showToast("请检查网络");
            }
        });

    }

    /**
     * 直播间修改客服微信或广告
     * @param changeWX 客服微信号
     * @param type 类型 1：修改微信号；其他：修改广告
     * @param ad_url 广告链接
     * @param ad_desc 广告描述
     */
    public void changeWeiXin(String changeWX, int type, String ad_url, String ad_desc) {
        String url = "https://api.streamhost.example/api/save/live/wx_ad/";
        RequestParams requestParams = new RequestParams();
        // Type 1 sends only wx_account; any other value sends ad_url and ad_desc instead, and uid
        // is added in both cases.
        if (type == 1){
            requestParams.put("type",type);
            requestParams.put("wx_account",changeWX);
        }else {
            requestParams.put("type",type);
            requestParams.put("ad_url",ad_url);
            requestParams.put("ad_desc",ad_desc);
        }
        requestParams.put("uid",preferences.getString("userId",""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuCode, Header[] headers, byte[] bytes) {
                // The reply is only logged, so callers get no result or error signal.
                String data = new String(bytes);
                Log.i("data_wx",data);
            }

            @Override
            public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Long toast on the stored context, used for server messages and failures.
     */
    public void showToast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 分享，保存 截图的信息
     */

    public Bitmap returnBitmap(String share_pic){
        // Blocking download: connect, read and decode all run on the calling thread, so Android's
        // main thread can't call this. Returns null for a malformed URL, an I/O failure or data
        // BitmapFactory cannot decode.
        URL fileUrl =null;
        InputStream is = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(share_pic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL returns null before any connection is opened.
            return bitmap;
        }
        try {
            conn= (HttpURLConnection)fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected; each is null-checked
            // because either may be unset when openConnection or getInputStream throws.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    public Bitmap returnQrBitmap(String share_url,String qrcode_size){
        // parseInt throws NumberFormatException for a non-numeric size, and nothing here catches
        // it; e.g. "300" yields 300, passed to the QR generator as its size argument.
        int size = Integer.parseInt(qrcode_size);
        Log.i("size",""+size);
        Bitmap bitmap = null;
        CreateQRImage qrImageCreator = new CreateQRImage();
        try {
            bitmap = qrImageCreator.createNewQRImage(share_url,size);
        } catch (WriterException e) {
            // An encoding failure leaves bitmap null, which is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    public void savePicture(String imagePath,Bitmap finalBitmap){
        // The written file is imagePath; the directory checked below is always DCIM/Camera on
        // external storage, whatever imagePath is.
        File screenshot_image = new File(imagePath);
        // A null bitmap writes nothing.
        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            //output file
            try {
                FileOutputStream fos;
                try {
                    File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                    // The file is created explicitly only when that directory was missing;
                    // otherwise FileOutputStream creates it, which requires imagePath's parent
                    // directory to exist.
                    if (!path.exists()) {
                        path.mkdirs();
                        if (!screenshot_image.exists()) {
                            screenshot_image.createNewFile();
                        }
                    }
                    fos = new FileOutputStream(screenshot_image);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // PNG is lossless, so the quality value 80 has no effect.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    Log.i("screenshot_image----", screenshot_image + "");
                    // The media-scan broadcast lets the gallery index the saved file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(screenshot_image);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                // Catches any other Exception, so none leaves this method.
                e.printStackTrace();
            }
        }
    }


    //接受或拒绝连麦
    public void linkOperate(final int type, String room_mark, String zb_uid){

        // type selects accept or refuse as the server defines it, and zb_uid goes as the uid
        // parameter; the outcome is only logged, non-200 replies and failures included.
        String link_url = "https://api.streamhost.example/api/live/accept_or_refuse/link/";
        RequestParams rp = new RequestParams();
        rp.put("type",type);
        rp.put("room_mark",room_mark);
        rp.put("uid",zb_uid);
        HttpUtil.get(link_url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(data);
                    Log.i("obj_c_link",obj.toString());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if(status == 200){
                        Log.i("success",msg);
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

    //关闭连麦
    public void closeLink(String uid,int type, String room_mark){

        // Fire-and-forget: status and msg are logged whatever their values, and failures are only
        // printed.
        String close_url = "https://api.streamhost.example/api/live/close/link/";
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("type",type);
        params.put("room_mark",room_mark);
        HttpUtil.get(close_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    Log.i("close_link",msg+","+status);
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
     * Blocks until the token request finishes: SyncHttpClient runs the handler on the calling
     * thread before get returns, so the array is filled by the time it is read. Returns null when
     * the request fails, status isn't 200 or the reply isn't valid JSON. It does network I/O, so
     * Android's main thread can't call it.
     */
    public String openConference(String uid,String room_mark) {
        // One-element array because the anonymous handler can capture only effectively final
        // locals yet must hand a value back.
        final String[] room_token = new String[1];
        SyncHttpClient client = new SyncHttpClient();
        String url = "https://api.m.streamhost.example/api/gen/live/room_token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid",uid);
        requestParams.put("room_mark",room_mark);
        client.get(url,requestParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.getInt("status") == 200){
                        room_token[0] = jsonObject.getString("room_token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        return room_token[0];
    }
}
