/*
 * Plays one video on a portrait screen with a danmu (bullet comment) overlay, likes, comment
 * sending and download-then-share. Start-up is a chain. onCreate asks the server for the video by
 * id, the reply is parsed with Gson and posted to mHandler, and setVideo fills the header and like
 * count and starts a CommandAsync task with the danmu list. A CREATE_XML_DONE message then starts
 * playback with the XML file for that video. Background network callbacks and the download thread
 * post to mHandler instead of touching views. EventBus PlayEvent messages close the screen, show
 * or hide the bottom bar, or add a like.
 */
package com.dalvetor.weifenshenduokai.video.play;

import android.annotation.SuppressLint;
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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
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
    /**
     * Bound by ButterKnife in onCreate and set to null in onDestroy, which is why mHandler checks
     * it before starting playback.
     */
    @BindView(R.id.mn_videoplayer)
    VerticalVideoPlayer mMnVideoplayer;
    private Intent mIntent;
    private List<String> mVideoIds;
    private String videoId;
    /**
     * What-codes handled by mHandler; the two CREATE_XML codes belong to the danmu task, which is
     * given mHandler in createXml.
     */
    public final static int CREATE_XML_DONE = 0;
    public final static int CREATE_XML_DOING = 1;
    public final static int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    /**
     * Task started by createXml, which builds the danmu XML from the video's comment list.
     */
    private CommandAsync mTask;
    private int currentPosition = 0;
    /**
     * Value last carried by a CREATE_XML_DOING message; createXml passes it to each new
     * CommandAsync.
     */
    private int num = 0;
    private boolean isDone = false;
    private SharedPreferences sp;
    /**
     * Read with a default of true, so a missing extra means single mode; only when false are
     * mVideoIds and currentPosition read.
     */
    private boolean isSingle;
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    /**
     * External storage root; playback loads the danmu file from its KSY folder, named after the
     * video id.
     */
    private File mSdDir;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    private TextView mPopupPraise;
    private EditText mPopupDanmu;
    private PopupWindow mPopupWindow;
    @BindView(R.id.vertical_play_layout)
    RelativeLayout mLayout;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    /**
     * Data of the loaded video; null until the info request succeeds, and shareVideo returns early
     * while it is null.
     */
    private SingleVideoBean.DataBean video;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_XML_DOING://创建Xml未完成
                    isDone = false;
                    // msg.obj must hold an Integer here, or the unboxing cast throws.
                    num = (int) msg.obj;
                    break;
                case CREATE_XML_DONE://创建Xml完成
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    if (mMnVideoplayer != null) {
                        // Playback waits for this message so the XML file exists before addDanmu
                        // reads it.
                        initPlayer(video);
                    }
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    final String videoLink = videoBean.getData().getVideo_link();
                    // Reading metadata from a remote URL does network I/O, so it runs on a
                    // separate thread.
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
                case SHOW_PROGRESS://显示下载进度
                    // shareVideo builds mm_progressDlg before starting the download thread that
                    // posts this message, so it is set by the time this runs.
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS://视频下载成功
                    //保存成功
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VerticalPlayActivity.this, "视频已保存到本地");
                    //调用微信分享
                    String videoPath = (String) msg.obj;
                    NewShareAction shareAction = new NewShareAction(getApplicationContext(), VerticalPlayActivity.this);
                    // Hands the saved file to the share activity named in the string; a false
                    // result is reported to the user as the app not being installed.
                    boolean share = shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!share) {
                        ToastUtil.showToast(VerticalPlayActivity.this, "未安装微信");
                    }
                    break;
            }
        }
    };
    /**
     * Like count shown on screen; it starts from the server value and rises locally for each
     * addPraise event without waiting for the server.
     */
    private int count;

    private void setVideo(SingleVideoBean videoBean) {
        // An empty or missing comment list is replaced by one placeholder entry with text "-1" and
        // time -1, so the task is never given an empty list.
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() <= 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList= new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        createXml(videoBean.getData());
        // Set here for the handler's CREATE_XML_DONE case and for sharing.
        video = videoBean.getData();
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        // Both count and the label start from the same server praise value.
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        Glide.with(this)
                .load(videoBean.getPerson().getHead_portrait())
                .into(mHeadPic);
    }

    /**
     * Uploader's id that the wx_view button copies to the clipboard; set in setVideo.
     */
    private String wxNum;
    /**
     * Popup input text kept between popup openings, so reopening restores it; cleared after a
     * comment is sent.
     */
    private String danmuTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_play);
        ButterKnife.bind(this);
        mSdDir = Environment.getExternalStorageDirectory();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Tells the user that a double tap gives a like.
        ToastUtil.showToast(this, "双击点赞哦");
        mIntent = getIntent();
        isSingle = mIntent.getBooleanExtra("isSingle", true);//从哪单个还是播放列表

        if (!isSingle) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }
        videoId = mIntent.getStringExtra("videoId");
        // The video id extra is used whether or not the screen came from a list.
        getVideoInfo(videoId);
        // Focusing the small bottom field swaps it for the popup input, and the popup's dismiss
        // listener shows the bottom bar again.
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    createBottom();
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 根据id获取视频信息
     */
    private void getVideoInfo(String videoId) {
        String url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The body is parsed as SingleVideoBean; only status 200 continues, and any other
                // status ends here with no message to the user.
                String s = new String(bytes);
                Log.i("lqq", s);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(s, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    // The bean goes through mHandler because setVideo updates views.
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(VerticalPlayActivity.this, "视频加载失败");
            }
        });
    }

    /**
     * 发送弹幕
     */
    private void sendDanmu(String danmu, int time) {
        String url = "https://api.videoapp.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        // Time is the playback position in whole seconds, taken by the caller.
        params.put("time", time);
        params.put("text", danmu);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                Log.i("lxw", s);
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.getInt("status");
                    if (status == 200) {
                        // runOnUiThread keeps the view updates on the main thread, whichever
                        // thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送成功");
                                //清空输入框的值
                                mDanmuEt.setText("");
                                // Clearing danmuTv as well makes the next popup open empty.
                                danmuTv = "";
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * 视频的点赞
     */
    private void addPraise() {
        // Sends one like to the server; the on-screen count has already been raised by
        // onMessageEvent.
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                Log.i("lxw", s);
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.getInt("status");
                    if (status == 200) {
                        Log.i("lqq", "点赞成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed like is ignored, so the locally raised count stays.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @OnClick({R.id.video_play_share, R.id.send_danmu, R.id.wx_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_share:
                //获取分享的视频地址
                shareVideo();
                break;
            case R.id.send_danmu:
                //将弹幕绘制
                String danmu = mDanmuEt.getText().toString();
                // Milliseconds become whole seconds, for example 65432 ms gives 65.
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                // The filter drops every character outside ASCII letters, digits and the CJK
                // range, so any such character makes the strings differ: "hi!" becomes "hi" and is
                // rejected, and "abc " trims to "abc" and is rejected too. An empty input passes.
                String str = stringFilter(danmu);
                if (!danmu.equals(str)) {
                    Toast.makeText(this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                } else {
                    // The comment is drawn at once, before the server answers.
                    mMnVideoplayer.addDanmaku(true, danmu);
                    //发送到数据库存储
                    sendDanmu(danmu, time);
                }
                break;
            case R.id.wx_view:
                // 复制到剪切板
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(this, "微信号已复制");
                break;
        }
    }

    //分享功能
    private void shareVideo() {
        // Sharing needs a login; otherwise the login screen opens with the "login" mode and this
        // screen finishes.
        if (MainActivity.isLogin) {
            if (video == null) {
                return;
            }
            //下载并分享
            mm_progressDlg = new ProgressDialog(VerticalPlayActivity.this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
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

    private ProgressDialog mm_progressDlg;

    //下载视频
    private void loadVideo(String videoUrl) {
        // The cache folder is created if absent and deleted after a successful download.
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file2 = new File(fileName);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(cameraPath);
        if (!file3.exists()) {
            file3.mkdirs();
        }
        // Posted rather than called because this runs on the download thread.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(videoUrl);
            // Connections are opened several times: for the length, the content type, the stream
            // and the size used as the progress maximum.
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Object content = url.getContent();
            Log.i("content---", content.toString());
            String contentType = url.openConnection().getContentType();
            Log.i("content---", contentType.toString());
            dataInputStream = new DataInputStream(url.openStream());
            // The file goes to the camera folder under a millisecond timestamp name, such as
            // 1700000000000.mp4, so repeated downloads do not overwrite each other.
            String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
            File file = new File(dstPath);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int dlTotal = 0;
            int fileSize = url.openConnection().getContentLength();
            mm_progressDlg.setMax(fileSize);
            // Reads up to 1024 bytes a time; after three full reads dlTotal is 3072, measured
            // against the content length set as the maximum.
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                dlTotal += length;
                mm_progressDlg.setProgress(dlTotal);
            }
            dataInputStream.close();
            fileOutputStream.close();
            // The saved path travels in msg.obj to the DOWNLOAD_SUCCESS case, which starts the
            // share.
            Message msg2 = new Message();
            msg2.what = DOWNLOAD_SUCCESS;
            msg2.obj = dstPath;
            mHandler.sendMessage(msg2);
            //更新至系统相册
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent1.setData(uri);
            sendBroadcast(intent1);
            //下载后，删除缓存文件
            SDKFileUtils.deleteDir(new File(fileName));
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
            // On the exception paths the streams may still be open; closeQuietly closes them and
            // logs any close error instead of throwing.
            closeQuietly(dataInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The download runs on a worker thread, so the dialog and toast are handled through
     * runOnUiThread.
     */
    private void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.cancel();
                ToastUtil.showToast(VerticalPlayActivity.this, "视频下载失败");
            }
        });
    }

    /**
     * 生成弹幕
     */
    private void createXml(SingleVideoBean.DataBean video) {
        // The task gets mHandler for its progress and completion messages, plus the last reported
        // num and the video id.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        // The comment list is passed as a raw List to match the task's parameter type.
        mTask.execute((List) video.getContent());
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        // The video link is set as data source and played, then the danmu layer is set up and
        // loaded from the XML file named after the video id.
        mMnVideoplayer.setIsNeedNetChangeListen(true);
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        //播放网络视频
        mMnVideoplayer.playVideo(videoBean.getVideo_link());
        //初始化弹幕
        mMnVideoplayer.initDanmaku();
        //添加弹幕
        mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + videoBean.getVideo_id() + ".xml");

        //切换视频循环操作
        mMnVideoplayer.setOnCompletionListener(new VerticalVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMnVideoplayer.playVideo(videoBean.getVideo_link());
                mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + videoBean.getVideo_id() + ".xml");
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });

        // Wi-Fi needs no action; switching to mobile data or losing the network only shows a
        // toast.
        mMnVideoplayer.setOnNetChangeListener(new VerticalVideoPlayer.OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onMobile(MediaPlayer mediaPlayer) {
                Toast.makeText(VerticalPlayActivity.this, "请注意,当前网络状态切换为3G/4G网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoAvailable(MediaPlayer mediaPlayer) {
                Toast.makeText(VerticalPlayActivity.this, "当前网络不可用,检查网络设置", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so the check stops a second
        // register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);    // 注册EventBus
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pausing playback here stops it while the screen is hidden.
        mMnVideoplayer.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // The player is released and the field nulled, so mHandler skips initPlayer if the XML
        // finishes later.
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);    // 最后取消注册EventBus
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent event) {
        if (event.getOperation().equals("close")) {
            finish();
        } else if (event.getOperation().equals("showBottom")) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else if (event.getOperation().equals("hideBottom")) {
            mBottomLayout.setVisibility(View.GONE);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }else if (event.getOperation().equals("addPraise")) {
            // The like is counted and shown at once, and the ADD_PRAISE message sends it to the
            // server through addPraise; the popup label is updated only if the popup has been
            // built.
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count++;
            mVideoPlayPraise.setText(String.valueOf(count));
            if (mPopupPraise != null) {
                mPopupPraise.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 过滤特殊字符
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // Allows only ASCII letters, digits and CJK characters from U+4E00 to U+9FA5; everything
        // else, spaces included, is removed.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 获取视频宽高
     */
    private void setHeight(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (url != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(url, headers);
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
     * Builds the popup used to type and send comments, share, and show the like count, then
     * anchors it to the bottom of the screen and raises the keyboard.
     */
    private void createBottom() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.send_danmu_layout, null);
        TextView popupShare = (TextView) view.findViewById(R.id.popup_share);
        popupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //调用播放器分享
                shareVideo();
            }
        });
        //分享按钮 同时显示被点赞数
        mPopupPraise = (TextView) view.findViewById(R.id.popup_praise);
        // Shows the current local count, including likes added earlier on this screen.
        mPopupPraise.setText(String.valueOf(count));
        //弹幕输入框,
        mPopupDanmu = (EditText) view.findViewById(R.id.popup_danmu_et);
        //保存上一次输入的弹幕，重新获取输入的实时弹幕
        if (!TextUtils.isEmpty(danmuTv)) {
            mPopupDanmu.setText(danmuTv);
        }
        //设置输入后同步到界面上
        mPopupDanmu.requestFocus();        //设置弹幕输入框获取焦点
        mPopupDanmu.setFocusable(true);
        mPopupDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //界面上显示弹幕
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });
        Button popupSend = (Button) view.findViewById(R.id.popup_send_danmu);
        popupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将弹幕绘制
                String danmu = mPopupDanmu.getText().toString().trim();
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                String str = stringFilter(danmu);
                if (!danmu.equals(str)) {
                    Toast.makeText(VerticalPlayActivity.this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                } else {
                    mMnVideoplayer.addDanmaku(true, danmu);
                    //发送到数据库存储
                    sendDanmu(danmu, time);
                }
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup lets its input take the keyboard; outside touches dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing brings back the bottom bar that the focus listener hid.
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The later call sets the mode the popup uses, resizing for the keyboard.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showIm(); //弹出软键盘
        // A ColorDrawable built with no color is transparent; setting a background lets outside
        // touches dismiss the popup.
        ColorDrawable dw = new ColorDrawable();
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出软键盘
     */
    private void showIm() {
        // Toggles the soft keyboard so it appears together with the popup.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
