/*
 * Wraps the live-room HTTP calls: entering or creating a room, saving a WeChat account or ad link,
 * accepting, refusing or closing a co-host link, and fetching a room token. It also has helpers
 * that download a picture, draw a QR code and save a bitmap to the gallery. The enter and create
 * calls parse the server's JSON into stream addresses, share parameters and a gift list, record
 * the room in shared preferences, and then start the audio or video room screen through the stored
 * activity. LiveWXPayUtil reads the keys they write (room_mark, on_stage_room_mark,
 * isLiveCreateRoom) when it builds a payment. Every request except the room-token one goes through
 * HttpUtil with callbacks.
 */
package com.dalvetor.weifenshenduokai.util;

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
import com.dalvetor.weifenshenduokai.LiveAudio.LiveAudioActivity;
import com.dalvetor.weifenshenduokai.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.weifenshenduokai.bean.LiveReward;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.shareAction.CreateQRImage;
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
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response handlers capture this object, so its context, activity, editor and gift list are
 * used when the answer arrives, not when the method is called.
 */
public class LiveUtil {
    private Context context;
    private Activity activity;
    /**
     * Gift list shared by both room calls: each successful response clears it and refills it in
     * server order, and it is then put into the video screen's intent as the liveRewards extra.
     */
    private List<LiveReward> liveRewards = new ArrayList<>();
    /**
     * Default shared preferences and one editor over them, set only by the two-argument
     * constructor; startLiveActivity, changeWeiXin and the room-mark save in startIntoLiveActivity
     * use them, so those need that constructor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String ad_url, ad_desc;

    /**
     * This form leaves activity, preferences and editor null, which is enough for showToast, the
     * bitmap helpers, linkOperate, closeLink and openConference, since they use only the context
     * or nothing.
     */
    public LiveUtil(Context context) {
        this.context = context;
    }

    public LiveUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Sets the hostname check on the factory returned by Apache's
        // SSLSocketFactory.getSocketFactory(); it runs on every two-argument construction.
        SSLSocketFactory.getSocketFactory().
                setHostnameVerifier(new BrowserCompatHostnameVerifier());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }
    /**
     * 进入到直播界面，发起https请求
     */
    public void startIntoLiveActivity(final String room_mark, final boolean isAudio) {
        // A fresh preferences lookup used only to read the uid; the later room-mark save goes
        // through the editor field, so this method still needs the two-argument constructor.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String url = "https://api.live-service.example/api/3_3_0/enter/live_room/";
        RequestParams params = new RequestParams();
        // The uid is the stored userId, sent as an empty string when no user is saved.
        params.put("uid", preferences.getString("userId", ""));
        params.put("room_mark", room_mark);
        params.put("oem_mark", MyApplication.getInstance().getMark());
        // The type is 2 for an audio room and 1 for a video room, the same values
        // startLiveActivity sends as strings.
        if (isAudio) {
            params.put("type", 2);
        } else {
            params.put("type", 1);
        }

        Log.i("live_id", params.toString());
        // Both callbacks start by broadcasting Into_OnLiveWatch and into_hide_yun_live_loading, so
        // listeners leave their loading state on any outcome, before the body is even parsed.
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // 是否显示直播加载界面
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading"));

                // Any key read below that is missing or has the wrong type throws JSONException
                // and jumps to the catch, so no preference is saved and no screen opens.
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("into_live", object.toString());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    // Only status 200 opens a room; any other status shows the server's msg as a
                    // long toast and saves nothing.
                    if (status == 200) {
                        JSONArray jsonArray_l = object.getJSONArray("streams");
                        // The first element of streams gives the audio push and play addresses,
                        // and an empty array throws here and aborts entry. The video screen gets
                        // the whole array as a JSON string instead.
                        JSONObject object_audio = jsonArray_l.getJSONObject(0);
                        String audio_push = object_audio.getString("push");
                        String audio_play = object_audio.getString("play");
                        // 分享赠送礼物的一些参数;
                        String title = object.getString("title");
                        JSONObject object1 = object.getJSONObject("share_info");
                        String share_pic = object1.getString("share_pic");
                        String qrcode_y = object1.getString("qrcode_y");
                        String qrcode_size = object1.getString("qrcode_size");
                        String qrcode_x = object1.getString("qrcode_x");
                        String share_doc = object1.getString("share_doc");
                        String share_url = object.getString("share_url");
                        // 房间礼物列表
                        JSONArray jsonArray = object.getJSONArray("gifts");
                        // Clearing first keeps gifts from an earlier room out of this one; an
                        // empty gifts array leaves the list empty.
                        liveRewards.clear();
                        if (jsonArray.length()==0) {
                        } else {
                            // Each gift needs integer gift_id and effect and string name, style,
                            // price and material. One bad entry throws and leaves the list holding
                            // only the gifts before it.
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

                        // 连麦push,play地址
                        JSONObject object_link = object.getJSONObject("link_stream");    //push;play

                        // The co-host link addresses go only to the video screen, as link_stream
                        // (push) and link_rtmp (play).
                        String push_link = object_link.getString("push");
                        String play_link = object_link.getString("play");
                        // 大背景图片
                        String background = object.getString("background");
                        int has_privilege = object.getInt("has_privilege");
                        object.getInt("type");
                        // 把room_mark值保存下来
                        editor.putString("on_stage_room_mark", room_mark);
                        editor.putBoolean("isLiveCreateRoom", false);
                        editor.commit();
                        // Audio viewers go to LiveAudioActivity with isTeacher false and the first
                        // stream's two addresses. The video branch sends isCreateLive false, the
                        // background, the gift list and both stream sets.
                        if (isAudio) {
                            Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            intent1.putExtra("isTeacher", false);
                            intent1.putExtra("hase_privilege", has_privilege);
                            // 分享参数
                            intent1.putExtra("share_pic", share_pic);
                            intent1.putExtra("qrcode_y", qrcode_y);
                            intent1.putExtra("share_url", share_url);
                            intent1.putExtra("share_doc", share_doc);
                            intent1.putExtra("qrcode_size", qrcode_size);
                            intent1.putExtra("qrcode_x", qrcode_x);
                            // 房间号，音频推流，音频拉流
                            intent1.putExtra("title", title);
                            intent1.putExtra("audio_push", audio_push);
                            intent1.putExtra("audio_play", audio_play);
                            // The screen is started from the stored activity, so this path also
                            // needs the two-argument constructor.
                            activity.startActivity(intent1);
                        } else {
                            Intent intent = new Intent(context, NewStreamingBaseActivity.class);
                            intent.putExtra("isCreateLive", false);
                            intent.putExtra("hase_privilege", has_privilege);
                            // 分享参数
                            intent.putExtra("share_pic", share_pic);
                            intent.putExtra("qrcode_y", qrcode_y);
                            intent.putExtra("share_url", share_url);
                            intent.putExtra("share_doc", share_doc);
                            intent.putExtra("qrcode_size", qrcode_size);
                            intent.putExtra("qrcode_x", qrcode_x);
                            // 半身照，礼物列表
                            intent.putExtra("background", background);
                            intent.putExtra("liveRewards", (Serializable) liveRewards);
                            // 主播推流地址，观众拉流地址
                            intent.putExtra("streams", jsonArray_l.toString());
                            // 连麦推流地址，拉流地址
                            intent.putExtra("link_stream", push_link);
                            intent.putExtra("link_rtmp", play_link);
                            activity.startActivity(intent);
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body ends here with a fixed toast; the loading broadcasts have
                    // already gone out.
                    showToast("进入直播间失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure sends the same two broadcasts as success so the loading view closes, and
                // then shows a short network toast.
                context.sendBroadcast(new Intent("Into_OnLiveWatch"));
                context.sendBroadcast(new Intent("into_hide_yun_live_loading"));
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击开启直播按钮
     */
    public void startLiveActivity(final boolean isAudio) {
        // Creates a room with the user as host. The server answers with a new room_mark plus the
        // same fields the enter call reads, and for audio also an info string.
        final String url = "https://api.live-service.example/api/3_3_0/create/live_room/";
        RequestParams params = new RequestParams();
        params.put("uid", preferences.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        if (isAudio) {
            // type travels as the string "2" or "1" here, the same values the enter call sends as
            // ints.
            params.put("type", "2");    // 语音
        } else {
            params.put("type", "1");    // 视频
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
                        // Here the room mark comes from the server, while the enter call gets it
                        // from its caller; it is saved under room_mark below.
                        String room_mark = object.getString("room_mark");
                        JSONArray jsonArray_l = object.getJSONArray("streams");
                        JSONObject object_audio = jsonArray_l.getJSONObject(0);
                        String audio_push = object_audio.getString("push");
                        String audio_play = object_audio.getString("play");
                        // 分享赠送礼物的一些参数;
                        String title = object.getString("title");
                        JSONObject object1 = object.getJSONObject("share_info");
                        String share_pic = object1.getString("share_pic");
                        String qrcode_y = object1.getString("qrcode_y");
                        String share_doc = object1.getString("share_doc");
                        String qrcode_size = object1.getString("qrcode_size");
                        String qrcode_x = object1.getString("qrcode_x");
                        String share_url = object.getString("share_url");
                        // 房间礼物列表
                        JSONArray jsonArray = object.getJSONArray("gifts");
                        liveRewards.clear();
                        if (jsonArray.length()==0) {
                        } else {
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
                        // 连麦push,play地址
                        JSONObject object_link = object.getJSONObject("link_stream");    //push;play

                        String push_link = object_link.getString("push");
                        String play_link = object_link.getString("play");
                        // 大背景图片
                        String background = object.getString("background");
                        int has_privilege = object.getInt("has_privilege");

                        // Storing under room_mark with isLiveCreateRoom true makes a later gift
                        // payment target the room just created.
                        editor.putString("room_mark", room_mark);
                        editor.putBoolean("isLiveCreateRoom", true);
                        editor.commit();
                        if (isAudio) {
                            Intent intent1 = new Intent(context, LiveAudioActivity.class);
                            // The audio host screen also gets the raw info string as
                            // stream_json_str, with isTeacher true. A missing info key throws
                            // here, after the preferences above have already been committed, so no
                            // screen opens.
                            intent1.putExtra("stream_json_str", object.getString("info"));
                            intent1.putExtra("isTeacher", true);
                            intent1.putExtra("hase_privilege", has_privilege);
                            // 分享参数
                            intent1.putExtra("share_pic", share_pic);
                            intent1.putExtra("qrcode_y", qrcode_y);
                            intent1.putExtra("share_url", share_url);
                            intent1.putExtra("share_doc", share_doc);
                            intent1.putExtra("qrcode_size", qrcode_size);
                            intent1.putExtra("qrcode_x", qrcode_x);
                            // 房间号，音频推流，音频拉流
                            intent1.putExtra("title", title);
                            intent1.putExtra("audio_push", audio_push);
                            intent1.putExtra("audio_play", audio_play);
                            activity.startActivity(intent1);
                        } else {
                            Intent intent = new Intent(context, NewStreamingBaseActivity.class);
                            // isCreateLive true sets this path apart from the viewer path, which
                            // sends false; the other extras match the enter call.
                            intent.putExtra("isCreateLive", true);
                            intent.putExtra("hase_privilege", has_privilege);
                            // 分享参数
                            intent.putExtra("share_pic", share_pic);
                            intent.putExtra("qrcode_y", qrcode_y);
                            intent.putExtra("share_url", share_url);
                            intent.putExtra("share_doc", share_doc);
                            intent.putExtra("qrcode_size", qrcode_size);
                            intent.putExtra("qrcode_x", qrcode_x);
                            // 半身照，礼物列表
                            intent.putExtra("background", background);
                            intent.putExtra("liveRewards", (Serializable) liveRewards);
                            // 连麦推流地址，拉流地址
                            intent.putExtra("link_stream", push_link);
                            intent.putExtra("link_rtmp", play_link);
                            // 主播推流地址，观众拉流地址
                            intent.putExtra("streams", jsonArray_l.toString());
                            activity.startActivity(intent);
                        }

                    } else {
                        // A non-200 answer shows msg as a short toast, where the enter call uses
                        // showToast's long one.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error here only prints the stack trace; no toast or broadcast
                    // follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.i("throwable", throwable.toString());
                showToast("请检查网络");
            }
        });
    }

    /**
     * Type 1 sends wx_account and every other type sends ad_url and ad_desc, so the unused pair of
     * arguments is ignored. These parameters hide the fields of the same name, which stay
     * untouched.
     */
    public void changeWeiXin(String changeWX, int type, String ad_url, String ad_desc) {
        String url = "https://api.live-service.example/api/save/live/wx_ad/";

        RequestParams requestParams = new RequestParams();
        if (type == 1) {
            requestParams.put("type", type);
            requestParams.put("wx_account", changeWX);
        } else {
            requestParams.put("type", type);
            requestParams.put("ad_url", ad_url);
            requestParams.put("ad_desc", ad_desc);
        }
        // uid is added after the branch so both kinds of request carry it.
        requestParams.put("uid", preferences.getString("userId", ""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                // The response is only logged, and the caller gets no result or error signal.
                Log.i("data_wx", data);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Uses the stored context with LENGTH_LONG, so it works with either constructor.
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns null for a malformed URL, an I/O error, or data that BitmapFactory cannot decode.
     */
    public Bitmap returnBitmap(String share_pic) {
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
            // The connection and download run on the calling thread, so on Android this method
            // must be called off the main thread.
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and disconnects whether decoding succeeded or
            // threw.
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
     * 生成二维码
     * @param share_url
     * @param qrcode_size
     * @return
     */
    public Bitmap returnQrBitmap(String share_url, String qrcode_size) {
        // The server's qrcode_size text is parsed, so "300" becomes size 300 for createNewQRImage.
        // A non-numeric or empty string throws NumberFormatException out of this method, because
        // only WriterException is caught.
        int size = Integer.parseInt(qrcode_size);
        Log.i("size", size + "");
        Bitmap qr_bitmap = null;     //生成的二维码
        CreateQRImage qrImageCreator = new CreateQRImage();

        try {
            // 生成二维码的function
            qr_bitmap = qrImageCreator.createNewQRImage(share_url, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Null when encoding threw WriterException.
        return qr_bitmap;
    }

    /**
     * Writes finalBitmap as PNG to imagePath and announces it to the media scanner; a null bitmap
     * makes the call do nothing.
     */
    public void savePicture(String imagePath, Bitmap finalBitmap) {
        // 创建文件夹 bitmap对应
        File screenshot_image = new File(imagePath);

        if (finalBitmap != null) {
            System.out.println("bitmap got!");
            try {
                // The DCIM/Camera folder under external storage is created when missing. The file
                // at imagePath is created explicitly only in that case; otherwise FileOutputStream
                // creates it, which needs its parent directory to exist.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
                if (!file.exists()) {
                    file.mkdirs();
                    if (!screenshot_image.exists()) {
                        screenshot_image.createNewFile();
                    }
                }
                FileOutputStream outputStream = new FileOutputStream(screenshot_image);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                Log.i("screenshot_image----", screenshot_image + "");
                // 通知媒体库扫描新图片
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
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
     * 主播连麦操作（接收，拒绝）
     */
    public void linkOperate(final int type, String room_mark, String zb_uid) {
        // uid is the zb_uid argument rather than the stored userId, so this works with the
        // one-argument constructor. type is passed through as given.
        String url = "https://api.live-service.example/api/live/accept_or_refuse/link/";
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
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    // A 200 status is only logged, and nothing reaches the caller either way.
                    if (status == 200) {
                        Log.i("success", msg);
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
     * 关闭连麦通话
     */
    public void closeLink(String uid, int type, String room_mark) {
        // uid, type and room_mark are sent as given; the answer's status and msg are only logged.
        String url = "https://api.live-service.example/api/live/close/link/";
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
     * 设置参数，打开视频会议-音频部分
     * 同步请求
     *
     */
    public String openConference(String uid, String room_mark) {
        // A one-element array lets the anonymous handler store the token, because it can only
        // capture effectively final locals.
        final String[] room_token = new String[1];

        // SyncHttpClient runs the request on the calling thread and calls the handler before get
        // returns, so room_token[0] is set by the time it is read. The call blocks, so it must run
        // off the main thread.
        SyncHttpClient client = new SyncHttpClient();
        String url = "https://api.m.live-service.example/api/gen/live/room_token/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("room_mark", room_mark);

        client.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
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
        // Null when the request fails, the status is not 200, or the body cannot be parsed.
        return room_token[0];
    }
}
