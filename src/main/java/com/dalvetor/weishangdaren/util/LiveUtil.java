/*
 * Wraps the app's live-room server calls and the image helpers used when sharing a room. Joining a
 * room as a viewer (startIntoLiveActivity) and creating one as host (startLiveActivity) each send
 * an HTTP GET and parse the JSON reply into stream addresses, share data and a gift list. Each
 * then records the room in default SharedPreferences and starts the audio or video room activity.
 * LiveWXPayUtil later reads those same preference keys. The other methods send single requests
 * (contact/ad settings, accepting, refusing or closing links, a room token), fetch or build
 * bitmaps, and write a bitmap to a file.
 */
package com.dalvetor.weishangdaren.util;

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
import com.dalvetor.weishangdaren.LiveAudio.LiveAudioActivity;
import com.dalvetor.weishangdaren.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weishangdaren.bean.LiveReward;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.shareAction.CreateQRImage;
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

public class LiveUtil {

    /**
     * Gift list rebuilt from each successful join or create reply and handed to the video activity
     * as a Serializable extra; it is the same list object every time, cleared rather than
     * replaced.
     */
    private List<LiveReward> liveRewards = new ArrayList<>();
    private Context context;
    /**
     * Used to start the room activities; only the two-argument constructor sets it.
     */
    private Activity activity;
    /**
     * This field and the editor below are set only by the two-argument constructor;
     * startLiveActivity, changeWeiXin and the preference writes in startIntoLiveActivity use them,
     * so those need that constructor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String ad_url;
    private String ad_desc;

    public LiveUtil(Context context) {
        this.context = context;
    }

    public LiveUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Changes the shared default factory instance returned by getSocketFactory, so the
        // verifier applies to every user of that instance, not just this object.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept and reused by every later write; each write path ends with commit.
        editor = preferences.edit();
    }

    /**
     * Joins an existing room as a viewer. A reply with status 200 must carry every key read below;
     * a missing or mistyped key makes the getter throw JSONException, which ends in the failure
     * toast. Any other status shows the server's msg.
     */
    public void startIntoLiveActivity(final String room_mark, final boolean isAudio){
        // This local lookup works with either constructor, unlike the editor used further down.
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context);
        String url = "https://api.liveapp.example/api/3_3_0/enter/live_room/";
        RequestParams params = new RequestParams();
        params.put("uid", preferences.getString("userId", ""));
        params.put("room_mark", room_mark);
        params.put("oem_mark", MyApplication.getInstance().getMark());
        if (isAudio){
            //音频直播间
            params.put("type", 2);
        }else{
            //视频直播间
            params.put("type", 1);
        }
        Log.i("live_id",params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Both broadcasts go out before the body is parsed, and onFailure sends the same
                // pair, so a receiver waiting on room entry hears back on every outcome.
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading"));
                String data = new String(bytes);
                try {
                    JSONObject object  = new JSONObject(data);
                    Log.i("into_live",object.toString());
                    int status = object.getInt("status");
                    String msg  =object.getString("msg");
                    if (status == 200) {
                        JSONArray jsonArray_l = object.getJSONArray("streams");
                        // Only the first stream is read here. An empty streams array makes
                        // getJSONObject(0) throw and ends in the failure toast. The video screen
                        // receives the whole array later as a JSON string.
                        JSONObject object_audio =  jsonArray_l.getJSONObject(0);
                        final String audio_push = object_audio.getString("push");
                        final String audio_play = object_audio.getString("play");
                        final String title =object.getString("title");
                        JSONObject object1 = object.getJSONObject("share_info");
                        final String share_pic = object1.getString("share_pic");
                        final String qrcode_y = object1.getString("qrcode_y");
                        final String qrcode_size = object1.getString("qrcode_size");
                        final String qrcode_x = object1.getString("qrcode_x");
                        final String share_doc = object1.getString("share_doc");
                        final String share_url = object.getString("share_url");
                        JSONArray jsonArray = object.getJSONArray("gifts");
                        // Cleared first so that joining a second room does not append to the gifts
                        // of the first; an empty gifts array leaves the list empty.
                        liveRewards.clear();
                        if (jsonArray.length() != 0) {
                            for (int m = 0; m < jsonArray.length(); m++) {
                                LiveReward liveReward = new LiveReward();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(m);
                                // Every gift needs all six keys, with gift_id and effect as
                                // integers; one bad entry aborts the whole join, before any
                                // preference is written.
                                liveReward.setId(jsonObject2.getInt("gift_id"));
                                liveReward.setName(jsonObject2.getString("name"));
                                liveReward.setStyle(jsonObject2.getString("style"));
                                liveReward.setPrice(jsonObject2.getString("price"));
                                liveReward.setMaterial(jsonObject2.getString("material"));
                                liveReward.setEffect(jsonObject2.getInt("effect"));
                                liveRewards.add(liveReward);
                            }
                        }
                        JSONObject object_link = object.getJSONObject("link_stream");
                        final String push_link = object_link.getString("push");
                        final String play_link = object_link.getString("play");
                        final String background = object.getString("background");
                        final int has_privilege = object.getInt("has_privilege");
                        // The value is discarded, but getInt throws when "type" is missing or not
                        // numeric, which skips the writes and launch below and shows the failure
                        // toast.
                        object.getInt("type");
                        // Stored with isLiveCreateRoom false, so that LiveWXPayUtil takes the
                        // rewarded room from on_stage_room_mark; commit writes synchronously
                        // before the activity starts.
                        editor.putString("on_stage_room_mark", room_mark);
                        editor.putBoolean("isLiveCreateRoom", false);
                        editor.commit();
                        if(isAudio){
                            // The audio screen gets the share data and the first stream's
                            // push/play addresses with isTeacher false, but no gift list and no
                            // background.
                            Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            intent1.putExtra("isTeacher",false);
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
                            // The video screen gets the full streams array, the link stream's push
                            // and play addresses under the keys link_stream and link_rtmp, and the
                            // gift list.
                            Intent intent = new Intent(context, NewStreamingBaseActivity.class);
                            intent.putExtra("isCreateLive", false);
                            intent.putExtra("hase_privilege",has_privilege);
                            intent.putExtra("share_pic",share_pic);
                            intent.putExtra("qrcode_y",qrcode_y);
                            intent.putExtra("share_url",share_url);
                            intent.putExtra("share_doc",share_doc);
                            intent.putExtra("qrcode_size",qrcode_size);
                            intent.putExtra("qrcode_x",qrcode_x);
                            intent.putExtra("background",background);
                            intent.putExtra("liveRewards", (Serializable) liveRewards);
                            intent.putExtra("streams", jsonArray_l.toString());
                            intent.putExtra("link_stream",push_link);
                            intent.putExtra("link_rtmp",play_link);
                            activity.startActivity(intent);
                        }
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("进入直播间失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading"));
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //老师开直播间
    public void startLiveActivity(final boolean isAudio){
        // Creates a room with the current user as host and opens it. The reply is parsed as in
        // startIntoLiveActivity, plus the server-assigned room_mark. That value is stored under
        // room_mark with isLiveCreateRoom true, so LiveWXPayUtil sends this room's mark when a
        // reward is paid.
        String url = "https://api.liveapp.example/api/3_3_0/create/live_room/";
        RequestParams params = new RequestParams();
        params.put("uid", preferences.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        if (isAudio){
            // Sent as the string "2" or "1", where the join request uses an int; both appear as
            // the same text in the query.
            params.put("type", "2");
        }else{
            params.put("type", "1");
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("live_obj:", object.toString());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 200) {
                        final String room_mark = object.getString("room_mark");

                        // As in the join path, an empty streams array throws here and the create
                        // is dropped.
                        JSONArray jsonArray_l = object.getJSONArray("streams");
                        JSONObject object_audio =  jsonArray_l.getJSONObject(0);
                        final String audio_push = object_audio.getString("push");
                        final String audio_play = object_audio.getString("play");
                        final String title =object.getString("title");
                        final JSONObject object1 = object.getJSONObject("share_info");
                        final String share_pic = object1.getString("share_pic");
                        final String qrcode_y = object1.getString("qrcode_y");
                        final String share_doc = object1.getString("share_doc");
                        final String qrcode_size = object1.getString("qrcode_size");
                        final String qrcode_x = object1.getString("qrcode_x");
                        final String share_url = object.getString("share_url");
                        JSONArray jsonArray = object.getJSONArray("gifts");
                        liveRewards.clear();
                        if (jsonArray.length() != 0) {
                            for (int m = 0; m < jsonArray.length(); m++) {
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
                        JSONObject object_link = object.getJSONObject("link_stream");
                        final String push_link = object_link.getString("push");
                        final String play_link = object_link.getString("play");
                        final String background = object.getString("background");
                        final int has_privilege = object.getInt("has_privilege");

                        if(isAudio){
                            final Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            // Preferences are written inside each branch, just before the intent
                            // is filled.
                            editor.putString("room_mark", room_mark);
                            editor.putBoolean("isLiveCreateRoom", true);
                            editor.commit();
                            // Only the host's audio screen also receives the server's "info"
                            // string, under stream_json_str, and isTeacher true; the reply must
                            // contain "info".
                            intent1.putExtra("stream_json_str", object.getString("info"));
                            intent1.putExtra("isTeacher", true);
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
                            editor.putString("room_mark", room_mark);
                            editor.putBoolean("isLiveCreateRoom", true);
                            editor.commit();
                            intent.putExtra("isCreateLive", true);
                            intent.putExtra("hase_privilege",has_privilege);
                            intent.putExtra("share_pic",share_pic);
                            intent.putExtra("qrcode_y",qrcode_y);
                            intent.putExtra("share_url",share_url);
                            intent.putExtra("share_doc",share_doc);
                            intent.putExtra("qrcode_size",qrcode_size);
                            intent.putExtra("qrcode_x",qrcode_x);
                            intent.putExtra("background",background);
                            intent.putExtra("liveRewards", (Serializable) liveRewards);
                            intent.putExtra("link_stream",push_link);
                            intent.putExtra("link_rtmp",play_link);
                            intent.putExtra("streams", jsonArray_l.toString());
                            activity.startActivity(intent);
                        }
                    } else {
                        // A non-200 status shows msg, but a JSONException below is only printed,
                        // so a malformed reply shows nothing, unlike the join path.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // No loading broadcasts are sent on this path, unlike the join failure path.
                throwable.printStackTrace();
                Log.i("throwable",throwable.toString());
                showToast("请检查网络");
            }
        });
    }

    /**
     * Type 1 sends only wx_account; any other type sends ad_url and ad_desc and leaves changeWX
     * out. These parameters shadow the fields of the same names, which stay untouched. The reply
     * is only logged and a failure only printed, so the caller learns nothing of the outcome.
     */
    public void changeWeiXin(String changeWX,int type,String ad_url,String ad_desc){
        String url = "https://api.liveapp.example/api/save/live/wx_ad/";
        RequestParams requestParams = new RequestParams();
        if (type == 1){
            requestParams.put("type",type);
            requestParams.put("wx_account",changeWX);
        }else{
            requestParams.put("type",type);
            requestParams.put("ad_url",ad_url);
            requestParams.put("ad_desc",ad_desc);
        }

        requestParams.put("uid", preferences.getString("userId", ""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_wx",data);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    //弹出Toast
    public void showToast(String msg){
        Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 从网络获取图片
     */
    public Bitmap returnBitmap(String share_pic) {
        // Runs network I/O on the calling thread, which Android rejects on the main thread.
        // Returns null when the URL is malformed, the request throws IOException, or BitmapFactory
        // cannot decode the data.
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(share_pic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            //利用HttpURLConnection对象从网络中获取图片数据
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            //连接
            conn.connect();
            //得到网络返回的输入流
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on error: the stream is closed first, then the connection is
            // released.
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
    /**
     * 生成直播间二维码
     */
    public Bitmap returnQrBitmap(String share_url,String qrcode_size){
        // qrcode_size must be decimal text: "300" gives 300, passed to CreateQRImage as the image
        // size. Non-numeric text throws NumberFormatException, which is not caught here; a
        // WriterException returns null.
        int size = Integer.parseInt(qrcode_size);
        Log.i("size", size + "");
        Bitmap bitmap = null;
        CreateQRImage qrImageCreator = new CreateQRImage();
        try {
            bitmap = qrImageCreator.createNewQRImage(share_url, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * 保存分享的图片
     *
     */

    public void savePicture(String imagePath,Bitmap finalBitmap){
        // Writes finalBitmap as PNG to imagePath, whatever directory that path names. A null
        // bitmap does nothing, and every exception is printed and swallowed.
        File screenshot_image = new File(imagePath);
        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            try {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/DCIM/Camera";

                File destDir = new File(path);
                // DCIM/Camera on external storage is created only when missing. The explicit
                // createNewFile runs only in that case; otherwise FileOutputStream creates the
                // file itself.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                    if (!screenshot_image.exists()) {
                        screenshot_image.createNewFile();
                    }
                }

                FileOutputStream outputStream = new FileOutputStream(
                        screenshot_image);
                // PNG is lossless, so Android ignores the quality value 80.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                Log.i("screenshot_image----",screenshot_image + "");

                // Asks the media scanner to index the new file so it shows up in gallery apps.
                Intent intent =
                        new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(screenshot_image);
                intent.setData(uri);
                context.sendBroadcast(intent);

                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 老师接受或拒绝连麦
     */
    public void linkOperate(int type, String room_mark, String zb_uid) {
        // The host accepts or refuses a link request. type is forwarded unchanged and zb_uid goes
        // out as uid. Only a 200 reply is logged; other statuses and failures reach no caller.
        String url = "https://api.liveapp.example/api/live/accept_or_refuse/link/";
        RequestParams rp = new RequestParams();
        rp.put("type", type);
        rp.put("room_mark", room_mark);
        rp.put("uid", zb_uid);
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(data);
                    Log.i("obj_c_link", obj.toString());
                    final int status = obj.getInt("status");
                    final String msg = obj.getString("msg");
                    if (status == 200) {
                        Log.i("success",msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 讲师关闭各个嘉宾的连麦
     */
    public void closeLink(String uid, int type, String room_mark) {
        // Asks the server to close a guest's link. msg and status are logged whatever the status,
        // and nothing is reported back to the caller.
        String url = "https://api.liveapp.example/api/live/close/link/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", type);
        params.put("room_mark", room_mark);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    Log.i("close_link", msg + "," + status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 同步获取房间的room_token
     */
    public String openConference(String uid, String room_mark) {
        // One-element array because the anonymous handler cannot assign a local variable but can
        // set an array slot.
        final String[] room_token = new String[1];
        // SyncHttpClient performs the request and calls the handler on this thread before get
        // returns, so the slot is filled before the return below. The call blocks, so it must run
        // off the main thread.
        SyncHttpClient client = new SyncHttpClient();
        String url = "https://api.m.liveapp.example/api/gen/live/room_token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("room_mark", room_mark);
        client.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final int status = jsonObject.getInt("status");
                    if (status == 200) {
                        room_token[0] = jsonObject.getString("room_token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // Null when the status is not 200, the reply fails to parse, or the request fails.
        return room_token[0];
    }

}
