/*
 * Shows a recorded video and posts it to the friend circle when a shared commit broadcast arrives.
 * The video path comes from the "fileName" argument, and the video starts playing as soon as the
 * VideoView is prepared. When the receiver sees "android.friendCircle.commit" and the stored
 * "commitType" is "3", commit() asks the server for an upload token and uploads the file with
 * UploadManager. On upload success it calls commitToServer, which posts the message with a base64
 * thumbnail of the video's first frame. Every failure path calls hideLoading and shows a toast;
 * success calls sendToUpdate and finishes the host activity.
 */
package com.dalvetor.weishangdaren.friendCircleFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video page of the friend-circle composer; the video path is held in fileName and the text field
 * in text.
 */
public class VideoFragment extends fcBaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String fileName;
    private SharedPreferences sp;

    private String mParam1;
    private String mParam2;
    private VideoView videoView;
    private MediaController mc;
    private ImageView play;
    private EditText text;

    /**
     * Several composer pages listen for the same action, so the "commitType" preference selects
     * which page answers; "3" means this video page.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.friendCircle.commit")) {
                if (sp.getString("commitType", "").equals("3")) {
                    commit();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers and
        // unregisters the receiver exactly once.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Only fills param1 and param2; the "fileName" argument read in onCreateView must be added to
     * the Bundle by the caller, or fileName stays null.
     */
    public static VideoFragment newInstance(String param1, String param2) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
        }

        IntentFilter intentFilter = new IntentFilter("android.friendCircle.commit");
        // The flagged overload exists only from API 33. RECEIVER_NOT_EXPORTED stops other apps
        // from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        }


        init(v);
        mc = new MediaController(getActivity());
        // The controller is attached but hidden, so the preview plays without controls; full
        // playback opens PlayVideosActivity from the play button.
        mc.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mc);
        videoView.setVideoPath(fileName);
        videoView.requestFocus();
        // Starts playback once the VideoView has prepared, so the preview plays automatically.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return v;
    }

    /**
     * Binds the views and makes the play icon open PlayVideosActivity with the same local path
     * under the "url" extra.
     */
    public void init(View v) {
        play = (ImageView) v.findViewById(R.id.play);
        text = (EditText) v.findViewById(R.id.text);
        videoView = (VideoView) v.findViewById(R.id.video_view);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlayVideosActivity.class);
                intent.putExtra("url", fileName);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing if no path was passed in. Otherwise it chains three asynchronous steps: token
     * request, file upload, then message post.
     */
    public void commit() {
        closeKeyBoard(text);

        if (!TextUtils.isEmpty(fileName)) {
            String url = "https://api.friendcircle.example/api/create/token/";
            RequestParams params = new RequestParams();
            params.put("policy", "COMMUNITY_VIDEO");
            params.put("origin", "COMMUNITY");
            params.put("origin", "COMMUNITY");

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------" + statusCode);
                    String data = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Log.i("status---", jsonObject.getInt("status") + "");
                        // A status of 200 in the JSON body means the call succeeded, whatever the
                        // HTTP status code. "info" holds the upload token and "key" the storage
                        // key to upload under.
                        if (jsonObject.getInt("status") == 200) {
                            String token = jsonObject.getString("info");
                            // The suffix "#w=480&h=360" is appended to the returned URL, and the
                            // result is what commitToServer sends as "material".
                            final String url = jsonObject.getString("url") + "#w=480&h=360";
                            String key = jsonObject.getString("key");

                            UploadManager uploadManager = new UploadManager();
                            // Uploads the local file under the key chosen by the server; the last
                            // argument passes no upload options.
                            uploadManager.put(fileName, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {


                                            Log.i("qiniu_key---", s);
                                            Log.i("qiniu_info---", responseInfo + "");
                                            Log.i("qinu_res---", jsonObject + "");
                                            // Only a successful upload reaches commitToServer; any
                                            // other result ends the chain here.
                                            if (!responseInfo.isOK()) {
                                                hideLoading();
                                                Toast.makeText(getActivity(), "上传视频失败", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            commitToServer(url);


                                        }
                                    }, null);
                        } else {
                            hideLoading();
                            Toast.makeText(getActivity(), "上传视频失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        Toast.makeText(getActivity(), "上传视频失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    System.out.println("上传视频失败");
                    hideLoading();
                    Toast.makeText(getActivity(), "上传视频失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the message post for the uploaded video. u is the material URL, and the thumbnail
     * travels inline as a data URI.
     */
    public void commitToServer(String u) {
        String url = "https://api.friendcircle.example/save/messages/";
        String base64;
        Bitmap map = firstPicture(fileName);
        // The "data:image/png;base64," prefix turns the encoded bitmap into a data URI sent as
        // "image".
        base64 = "data:image/png;base64," + showImage.bitmapToBase64(map);
        RequestParams params = new RequestParams();
        // When "isCommit" is true, the post also carries "task_msg_id" as msg_id, linking it to
        // that task.
        if (sp.getBoolean("isCommit", false)) {
            System.out.println("woshi video");
            String msg_id = sp.getString("task_msg_id", "");
            params.put("msg_id", msg_id);
        }
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("image", base64);
        params.put("picture", "");
        params.put("material", u);
        // Type "3" marks a video message; the voice page sends "2".
        params.put("type", "3");
        params.put("content", text.getText());//文字
        params.put("desc", "");
        params.put("entry_id", sp.getString("entry_id", ""));//作品id
        // The base64 string is already built, so the bitmap's pixel memory can be freed before the
        // request goes out.
        map.recycle();
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-----" + statusCode);
                String data = new String(responseBody);
                hideLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("status---", "status:" + object.getInt("status"));
                    hideLoading();
                    if (object.getInt("status") == 200) {
                        sendToUpdate();
                        // A successful post calls sendToUpdate and then closes the host activity.
                        getActivity().finish();
                    } else {
                        // A non-200 status shows the server's "msg" text and keeps the page open
                        // so the user can retry.
                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                hideLoading();
                Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Takes the frame thumbnail at MINI_KIND size and center-crops it to exactly 220 by 150
     * pixels.
     */
    public Bitmap firstPicture(String fileName) {
        return ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(fileName,
                        MediaStore.Video.Thumbnails.MINI_KIND), 220, 150);
    }

}
