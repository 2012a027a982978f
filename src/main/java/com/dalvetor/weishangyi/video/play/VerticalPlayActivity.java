/*
 * Plays one video with its bullet comments, and lets the user like it, post comments, copy a
 * contact id, and download the file then share it. onCreate fetches the video info by the videoId
 * extra, and the parsed reply is posted to mHandler. The handler fills in the like count and
 * avatar, then starts CommandAsync on the comment list. Playback starts only when CREATE_XML_DONE
 * arrives, using the comment file KSY/<video id>.xml on external storage. mHandler brings results
 * from network callbacks and worker threads onto the main thread, while PlayEvent messages from
 * EventBus close the screen, show or hide the bottom bar, and add likes.
 */
package com.dalvetor.weishangyi.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalPlayActivity extends Activity {

    //解析xml弹幕文件
    public static final int CREATE_XML_DONE = 0;
    public static final int CREATE_XML_DOING = 1;

    /**
     * Every what code handled by mHandler's single switch (0, 1, 2, 5, 6 and 7) must stay
     * distinct, private and public alike.
     */
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int ADD_PRAISE = 5;

    @BindView(R.id.vertical_play_layout)
    RelativeLayout mLayout;
    @BindView(R.id.mn_videoplayer)
    VerticalVideoPlayer mMnVideoplayer;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    /**
     * Filled from the intent only when isSingle is false, together with currentPosition.
     */
    private List<String> mVideoIds;
    private int currentPosition = 0;

    private SharedPreferences sp;
    /**
     * Draft comment text mirrored from the popup editor, so reopening the popup restores it;
     * cleared after a successful send.
     */
    private String danmuTv;
    private EditText mPopupDanmu;
    private TextView mPopupPraise;
    private PopupWindow mPopupWindow;
    /**
     * 弹幕是否解析完成
     */
    private boolean isDone = false;
    /**
     * Last value carried by a CREATE_XML_DOING message, passed into the next CommandAsync.
     */
    private int num = 0;
    private Intent mIntent;
    private boolean isSingle;
    /**
     * Id from the launching intent; the info, comment and like requests all send this value.
     */
    private String videoId;

    //下载
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    /** 下载进度对话框 */
    private ProgressDialog mm_progressDlg;

    /**
     * Like count shown in both the bottom bar and the popup; seeded from the server reply, then
     * raised locally by each addPraise event.
     */
    private int count;
    /**
     * Loaded video data, null until the info request succeeds; shareVideo returns early while it
     * is null.
     */
    private SingleVideoBean.DataBean video;
    /** 外部存储根目录 */
    private File mSdDir;
    /**
     * Copied to the clipboard by the wx_view button; null until video info has loaded.
     */
    private String wxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_play);
        ButterKnife.bind(this);

        mSdDir = Environment.getExternalStorageDirectory();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ToastUtil.showToast(this,"双击点赞哦");
        mIntent = getIntent();
        // isSingle defaults to true when the extra is absent, so only an explicit false reads the
        // id list and position.
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        if (!isSingle) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }
        videoId = mIntent.getStringExtra("videoId");
        // Playback does not start here; it waits for the info reply and then the CREATE_XML_DONE
        // step, both handled in mHandler.
        getVideoInfo(videoId);

        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the inline editor swaps it for the popup editor: a new popup is built
                // on each focus gain and the bottom bar is hidden until the popup is dismissed.
                if(hasFocus){
                    createBottom();
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setVideo(SingleVideoBean videoBean) {
        // A null or empty comment list is replaced by one placeholder entry with text "-1" and
        // time -1, so CommandAsync is always given a non-empty list.
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() <= 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<SingleVideoBean.DataBean.ContentBean>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        // The task is started before the video field is assigned below; the CREATE_XML_DONE branch
        // reads that field when it runs.
        createXml(videoBean.getData());
        video = videoBean.getData();
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        //设置点赞数
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        //设置头像
        Glide.with(this).load(videoBean.getPerson().getHead_portrait()).into(mHeadPic);
    }

    private CommandAsync mTask;

    private void getVideoInfo(String videoId) {
        String url = "https://api.videoserver.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lqq", data);
                Gson gson = new Gson();
                // The body is decoded with the platform default charset and mapped by Gson; a
                // status other than 200 is dropped with no message to the user.
                final SingleVideoBean videoBean = gson.fromJson(data, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    // Posting to mHandler moves the result onto the main thread, where setVideo
                    // updates views.
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(VerticalPlayActivity.this, "视频加载失败");
            }
        });
    }

    private void createXml(SingleVideoBean.DataBean video) {
        // Each call replaces mTask with a new task fed the comment list; the video id passed here
        // is the same one initPlayer uses to name KSY/<id>.xml.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * Called from CREATE_XML_DONE: sets the source, starts playback, then initializes the comment
     * layer and loads the comment file.
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        mMnVideoplayer.setIsNeedNetChangeListen(true);//开启网络监听
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        mMnVideoplayer.playVideo(videoBean.getVideo_link());//播放视频地址
        mMnVideoplayer.initDanmaku();  //需要视频弹幕文件，xml
        // Built from the storage root captured in onCreate: id 42 gives <root>/KSY/42.xml.
        mMnVideoplayer.addDanmu(mSdDir+"/KSY/"+videoBean.getVideo_id()+".xml");

        //播放完成监听
        mMnVideoplayer.setOnCompletionListener(new VerticalVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the same link restarts and the comment file is reloaded, so the
                // video loops with its comments.
                mMnVideoplayer.playVideo(videoBean.getVideo_link());//重新播放当前视频
                mMnVideoplayer.addDanmu(mSdDir+"/KSY/"+videoBean.getVideo_id()+".xml");
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });

        mMnVideoplayer.setOnNetChangeListener(new VerticalVideoPlayer.OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mp) {

            }

            @Override
            public void onMobile(MediaPlayer mp) {
                Toast.makeText(VerticalPlayActivity.this, "请注意,当前网络状态切换为3G/4G网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoAvailable(MediaPlayer mp) {
                Toast.makeText(VerticalPlayActivity.this, "当前网络不可用,检查网络设置", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check prevents a second
        // registration; the matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mMnVideoplayer.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // destroyVideo releases the player, and nulling the field is what the CREATE_XML_DONE
        // branch tests before starting playback.
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent playEvent){
        // Runs on the main thread, so views are changed directly; an operation matching none of
        // the four strings is ignored.
        if(playEvent.getOperation().equals("close")){
            finish();
        }else if(playEvent.getOperation().equals("showBottom")){
            mBottomLayout.setVisibility(View.VISIBLE);
        }else if(playEvent.getOperation().equals("hideBottom")){
                mBottomLayout.setVisibility(View.GONE);
            // Hiding the bar also dismisses any open popup editor.
            if(mPopupWindow!=null&&mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        }else if(playEvent.getOperation().equals("addPraise")){
            // The shown count rises at once, e.g. 12 to 13, while ADD_PRAISE sends the request;
            // addPraise's reply is only logged, so the display is never reconciled with it.
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count++;
            mVideoPlayPraise.setText(String.valueOf(count));
            if(mPopupPraise!=null)
                mPopupPraise.setText(String.valueOf(count));
        }
    }

    @OnClick({R.id.send_danmu, R.id.wx_view, R.id.video_play_share})
    public void onClick(View view) {
        switch (view.getId()) {
            // The comment time is the playback position in whole seconds by integer division:
            // 75430 ms gives 75.
            case R.id.send_danmu:
                //弹幕内容
                String danmu = mDanmuEt.getText().toString();
                //弹幕时间
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                String s1 = stringFilter(danmu);
                // Text is accepted only if filtering removes nothing: "好看123" passes, but "hi
                // there" loses its space and is rejected. This inline path does not trim first, so
                // a trailing space also rejects, while an empty input filters to itself and
                // passes.
                if (!danmu.equals(s1))
                    Toast.makeText(this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                else {
                    // The comment is shown locally at once, before the server confirms it.
                    mMnVideoplayer.addDanmaku(true, danmu);
                    sendDanmu(danmu,time);
                }
                break;
            case R.id.video_play_share:
                shareVideo();
                break;
            case R.id.wx_view:
                // wxNum is null until video info has loaded.
                ClipBoradUtil.setInfo(this,wxNum);
                Log.i("wxNum",String.valueOf(wxNum));
                ToastUtil.showToast(this,"微信号已复制");
                break;
        }
    }

    private void shareVideo() {
        // Logged-out users are sent to the login screen and this activity finishes; logged-in
        // users with no loaded video get no response.
        if (MainActivity.isLogin) {
            if (video == null) {
                return;
            }
            // 创建进度框
            mm_progressDlg = new ProgressDialog(VerticalPlayActivity.this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            // The download does blocking network I/O, so it runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(video.getVideo_link());
                }
            }).start();

        } else {
            Intent intent = new Intent(VerticalPlayActivity.this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 下载视频到相册目录
     */
    private void loadVideo(String path) {
        // Both the cache directory and the camera folder are created if absent; the cache
        // directory is deleted again after a successful save.
        File fileDir = new File(Common.CACHER_PATN);
        String camera = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File cameraDir = new File(camera);
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }

        mHandler.sendEmptyMessage(VerticalPlayActivity.SHOW_PROGRESS);
        URL url;
        DataInputStream dis = null;
        FileOutputStream fos = null;
        try {
            url = new URL(path);
            // Each openConnection call returns a new URLConnection: the length, content and type
            // here are read for logging, and the stream and dialog maximum come from further calls
            // below.
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            dis = new DataInputStream(url.openStream());
            // Named by the current time in milliseconds under DCIM/Camera, so downloads started in
            // different milliseconds get separate files.
            String newFileName = camera + System.currentTimeMillis() + ".mp4";
            File newFile = new File(newFileName);
            fos = new FileOutputStream(newFile);
            int total = 0;
            byte[] buffer = new byte[1024];
            // This local count shadows the like count field, which stays untouched.
            int count = 0;
            // A server that sends no length yields -1 here, and that becomes the dialog maximum.
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);
            while ((count = dis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                total += count;
                // Progress is the running byte total: after three full 1024-byte reads it is 3072.
                mm_progressDlg.setProgress(total);
            }
            // Streams are closed before DOWNLOAD_SUCCESS is sent, so the file is complete when the
            // share step uses it.
            dis.close();
            fos.close();
            Message msg = new Message();
            msg.what = VerticalPlayActivity.DOWNLOAD_SUCCESS;
            msg.obj = newFileName;
            mHandler.sendMessage(msg);
            // The media scanner broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(newFile);
            intent.setData(uri);
            sendBroadcast(intent);
            SDKFileUtils.deleteDir(new File(Common.CACHER_PATN));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            showDownloadFailed();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showDownloadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            showDownloadFailed();
        } finally {
            // On success the streams are already closed, and under the Closeable contract a second
            // close has no effect; on failure this is the only close.
            closeQuietly(dis);
            closeQuietly(fos);
        }
    }

    /**
     * Close errors are printed and swallowed, so cleanup in finally does not replace the outcome
     * of the try block.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog exists here because shareVideo creates it before starting the
                // download thread.
                mm_progressDlg.cancel();
                ToastUtil.showToast(VerticalPlayActivity.this, "视频下载失败");
            }
        });
    }

    /**
     * Created in a field initializer on the main thread, so it dispatches on the main looper; the
     * network and worker results that touch views all come through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // The null check skips initPlayer when the message arrives after onDestroy has
                    // released the player.
                    if (mMnVideoplayer != null) {
                        initPlayer(video);
                    }
                    break;
                case CREATE_XML_DOING:
                    isDone = false;
                    // msg.obj is unboxed to int, so this branch needs an Integer payload.
                    num = (int) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean singleVideoBean = (SingleVideoBean) msg.obj;
                    setVideo(singleVideoBean);
                    final String videoLink = singleVideoBean.getData().getVideo_link();
                    // setHeight reads remote metadata, which blocks, so it runs on a worker
                    // thread; its result is only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setHeight(videoLink);
                        }
                    }).start();
                    break;
                case ADD_PRAISE:
                    addPraise();
                    break;
                case SHOW_PROGRESS:
                    // SHOW_PROGRESS comes from the download thread, and the dialog is shown here
                    // on the main thread.
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS:
                    // The dialog is reset and closed, then the saved file goes to NewShareAction
                    // with a fixed target activity class; a false return shows the not-installed
                    // toast.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VerticalPlayActivity.this, "视频已保存到本地");
                    String newFileName = (String) msg.obj;
                    NewShareAction share = new NewShareAction(VerticalPlayActivity.this.getApplicationContext(), VerticalPlayActivity.this);
                    boolean flag = share.shareVideoWithAndroid(
                            "com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(newFileName)));
                    if (!flag)
                        ToastUtil.showToast(VerticalPlayActivity.this, "未安装微信");
                    break;
            }
        }
    };

    /**
     * Reads the remote video's width and height with a browser User-Agent header and only logs
     * them. Any failure, including a null path that leaves no data source set, is caught and
     * logged, and the finally block always releases the retriever.
     */
    private void setHeight(String path){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            //以UC浏览器的User-Agent请求视频元数据
            String FIXED_HEADER = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 " +
                "(KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1";
            if (path != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();

                    headers.put("User-Agent", FIXED_HEADER);
                }

                mmr.setDataSource(path, headers);
            }

            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Log.i("qiqi", "width = " + width + ", height = " + height);
        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            mmr.release();
        }
    }

    /**
     * Sends videoId, the time in seconds and the text as query parameters. On status 200 the UI
     * work is posted to the UI thread, clearing the inline editor and the shared draft and closing
     * the popup.
     */
    private void sendDanmu(String danmu,int time) {
        String url = "https://api.videoserver.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                try {
                    // A non-JSON body or a missing status throws JSONException, which is only
                    // printed, so the user sees no toast at all.
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        VerticalPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送成功");
                                mDanmuEt.setText("");
                                danmuTv = "";
                                if(mPopupWindow!=null&&mPopupWindow.isShowing())
                                    mPopupWindow.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * A 200 reply only logs and failures are ignored, so this request has no effect on the count
     * the screen shows.
     */
    private void addPraise() {
        String url = "https://api.videoserver.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        Log.i("lqq","点赞成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * String 字符串过滤 方法 可以过滤掉一些不需要的字符,一般是特殊的标点符号,表情符号,空格,回车,换行以及表情等
     *
     * @param str 要过滤的字符串
     * @return 过滤后的字符串
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // Every character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5 is
        // removed, then the result is trimmed: "ok！" becomes "ok".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";//[\u4e00-\u9fa5]:中文 a-zA-Z0-9
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Builds a new popup editor on each call and shows it at the bottom of mLayout. The popup
     * offers sharing, shows the current like count, and sends comments through the same filter as
     * the inline path.
     */
    private void createBottom() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.send_danmu_layout,null);

        TextView popupShare = (TextView) popupView.findViewById(R.id.popup_share);
        popupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });
        mPopupPraise = (TextView) popupView.findViewById(R.id.popup_praise);
        mPopupPraise.setText(String.valueOf(count));
        mPopupDanmu = (EditText) popupView.findViewById(R.id.popup_danmu_et);
        // Restores a draft left by an earlier popup.
        if(!TextUtils.isEmpty(danmuTv))
            mPopupDanmu.setText(danmuTv);

        mPopupDanmu.requestFocus();
        mPopupDanmu.setFocusable(true);

        mPopupDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit mirrors the trimmed popup text into danmuTv and the inline editor,
                // keeping the two in step.
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });
        Button popupSendDanmu = (Button)popupView.findViewById(R.id.popup_send_danmu);
        popupSendDanmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹幕内容
                String danmu = mPopupDanmu.getText().toString().trim();
                //弹幕时间
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                // Unlike the inline path, the text was trimmed before this check, so "abc " is
                // accepted here and sent as "abc".
                String s1 = stringFilter(danmu);
                if (!danmu.equals(s1))
                    Toast.makeText(VerticalPlayActivity.this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                else {
                    mMnVideoplayer.addDanmaku(true, danmu);
                    sendDanmu(danmu,time);
                }
            }
        });
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        mPopupWindow.setFocusable(true);
        // 设置弹出框可以触摸
        mPopupWindow.setTouchable(true);
        // 设置点击弹出框以外的区域可以使popupWindow消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any means brings back the bottom bar that was hidden when the popup
                // opened.
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        // 设置SoftInputMode
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // setSoftInputMode replaces the earlier value, so only ADJUST_RESIZE is in effect.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The keyboard is toggled before the popup is shown.
        showIm();
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 打开软键盘
     */
    private void showIm() {
        InputMethodManager m = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (m != null) {
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
            // HIDE_NOT_ALWAYS matters only in the hiding case.
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
