/*
 * Plays one video chosen by id, shows and sends its danmaku, counts likes, copies the poster's
 * wxNum and saves the video to the gallery before sharing it. onCreate requests the video record
 * over HTTP, and the callback posts GET_SINGLE_VIDEO_SUCCESS to mHandler, so setVideo fills the
 * views on the main thread and starts CommandAsync to write the danmaku XML. When mHandler gets
 * CREATE_XML_DONE, initPlayer plays the link and loads the XML from external storage under
 * KSY/<video_id>.xml. PlayEvent messages arriving through EventBus close the screen, toggle the
 * bottom bar or add a like. Sharing downloads on a worker thread and reports back through
 * mHandler, which drives the shared progress dialog.
 */
package com.dalvetor.weishangdaren.video.play;

import android.app.ActionBar;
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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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
     * Message codes that mHandler switches on; the public ones can be posted by code that is
     * handed mHandler, such as the CommandAsync built in createXml.
     */
    public static final int CREATE_XML_DONE = 0;
    public static final int CREATE_XML_DOING = 1;
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    /**
     * Replaced by a new task each time createXml runs.
     */
    private CommandAsync mTask;
    private SharedPreferences sp;
    private Intent mIntent;
    /**
     * Filled only when the intent sets isSingle to false; the extra defaults to true, so a missing
     * flag means single mode.
     */
    private List<String> mVideoIds;
    private boolean isSingle;
    private int currentPosition = 0;

    /**
     * The loaded video record; null until the first response arrives, which is why shareVideo
     * returns early on null.
     */
    private SingleVideoBean.DataBean video;
    /**
     * Created anew on each share in shareVideo, then shown, advanced and cancelled by loadVideo
     * and mHandler.
     */
    private ProgressDialog mm_progressDlg;

    @BindView(R.id.vertical_play_layout)
    RelativeLayout mLayout;
    @BindView(R.id.mn_videoplayer)
    VerticalVideoPlayer mMnVideoplayer;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView((R.id.video_play_praise))
    TextView mVideoPlayPraise;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    /**
     * Popup views, rebuilt each time createBottom runs; mPopupPraise mirrors count while the popup
     * exists.
     */
    private TextView mPopupPraise;
    private EditText mPopupDanmu;
    private PopupWindow mPopupWindow;

    /**
     * Taken from the person in the last response; it stays null if the wx_view click comes before
     * loading finishes.
     */
    private String wxNum;
    private String videoId;
    private File mSdDir;
    /**
     * Local like count, seeded from the server's praise value and raised by one on each addPraise
     * event, whatever the server replies.
     */
    private int count;
    /**
     * Draft danmaku text shared by the popup editor and mDanmuEt; cleared after a successful send.
     */
    private String danmuTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_play);
        ButterKnife.bind(this);
        // Root that initPlayer uses to build the danmaku XML path.
        mSdDir = Environment.getExternalStorageDirectory();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ToastUtil.showToast(VerticalPlayActivity.this, "双击点赞哦");
        mIntent = getIntent();
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        if (isSingle == false) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }
        videoId = mIntent.getStringExtra("videoId");
        // Only starts the request; views are filled later, when mHandler handles
        // GET_SINGLE_VIDEO_SUCCESS.
        getVideoInfo(videoId);

        // Focusing the bottom field swaps the bottom bar for the popup editor; the popup's dismiss
        // listener shows the bar again.
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    createBottom();
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    private void setVideo(SingleVideoBean videoBean) {
        // With no danmaku content from the server, a single placeholder entry (text "-1", time -1)
        // is inserted, so the XML task always gets a non-empty list.
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() <= 0) {
            List<SingleVideoBean.DataBean.ContentBean> contentBeanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            contentBeanList.add(contentBean);
            videoBean.getData().setContent(contentBeanList);
        }
        // mHandler messages are queued for the main thread, which is running this method, so video
        // below is assigned before CREATE_XML_DONE can reach initPlayer.
        createXml(videoBean.getData());


        video = videoBean.getData();
        wxNum = videoBean.getPerson().getWx_id();
        // Seeds the like counter that onMessageEvent increments.
        count = videoBean.getData().getPraise();
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        Glide.with(this).load(videoBean.getPerson().getHead_portrait()).into(mHeadPic);
    }

    /**
     * The body is parsed with Gson inside the callback; only status 200 is forwarded through
     * mHandler, other statuses are dropped without notice, and a transport failure shows a toast.
     */
    private void getVideoInfo(String videoId) {
        String url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("lqq", s);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(s, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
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

    /**
     * time is whole seconds into playback. On status 200 the UI thread clears both input fields
     * and the draft and closes the popup; any other status does nothing, and unparsable JSON is
     * only logged.
     */
    private void sendDanmu(String danmuStr, int time) {
        String url = "https://api.videoapp.example/api/train/video/send/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        requestParams.put("time", time);
        requestParams.put("text", danmuStr);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i("lxw", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送成功");
                                mDanmuEt.setText("");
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(VerticalPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * Only tells the server; the shown count was already raised in onMessageEvent and a failure is
     * ignored, so the local count can drift from the server's.
     */
    private void addPraise() {
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i("lxw", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        Log.i("lqq", "点赞成功");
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

    @OnClick({R.id.video_play_share, R.id.send_danmu, R.id.wx_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_play_share:
                shareVideo();
                break;
            case R.id.send_danmu:
                String danmuStr = mDanmuEt.getText().toString();
                // Milliseconds cut to whole seconds, e.g. 12,750 ms gives 12.
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;

                String danmuString = stringFilter(danmuStr);
                if (!danmuStr.equals(danmuString)) {
                    Toast.makeText(VerticalPlayActivity.this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();

                } else {
                    // Shown on screen at once, before the server confirms the send.
                    mMnVideoplayer.addDanmaku(true, danmuStr);
                    sendDanmu(danmuStr, time);
                }
                break;
            case R.id.wx_view:
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(this, "微信号已复制");
                break;
        }
    }

    private void shareVideo() {
        // Login is read from the static flag on MainActivity; a logged-out user is sent to the
        // login screen with a "login" extra, and this screen closes.
        if (MainActivity.isLogin) {
            if (video == null) {
                return;
            }
            // Built here on the main thread but shown only when loadVideo posts SHOW_PROGRESS.
            mm_progressDlg = new ProgressDialog(this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);

            // The download runs off the main thread, because Android rejects network I/O on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(video.getVideo_link());
                }
            }).start();
        } else {
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    private void loadVideo(String url) {
        // The cache folder is made if missing and deleted as a whole after a successful download;
        // the file itself goes to DCIM/Camera so the gallery lists it.
        String srcFolder = Common.CACHER_PATN;
        String cameraFolder = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(srcFolder).exists()) {
            new File(srcFolder).mkdirs();
        }
        if (!new File(cameraFolder).exists()) {
            new File(cameraFolder).mkdirs();
        }

        // The dialog is shown through mHandler, because this method runs on the worker thread.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        DataInputStream fis = null;
        FileOutputStream fos = null;
        try {
            URL url1 = new URL(url);
            URLConnection con = url1.openConnection();
            int fileLength = con.getContentLength();
            Log.e("lengths", fileLength + "");
            Log.i("content---", url1.getContent().toString());
            Log.i("content---", url1.openConnection().getContentType().toString());
            fis = new DataInputStream(url1.openStream());
            // Naming by the current time in milliseconds keeps repeated shares from overwriting
            // one another.
            String dstPath = cameraFolder + System.currentTimeMillis() + ".mp4";
            File outFile = new File(dstPath);
            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];

            int len;
            int totalLength = 0;
            // The dialog maximum comes from the Content-Length of another connection;
            // getContentLength returns -1 when the server sends no length.
            int fileTotalLength = url1.openConnection().getContentLength();
            mm_progressDlg.setMax(fileTotalLength);

            // Copies in 1 KB chunks and raises the progress value by the bytes read after each
            // chunk.
            while ((len = fis.read(buffer)) > 0) { //文件下载
                fos.write(buffer, 0, len);
                totalLength += len;
                mm_progressDlg.setProgress(totalLength);
            }
            //最后关闭文件
            fis.close();
            fos.close();
            // The saved path travels to mHandler, which closes the dialog and opens the share.
            Message message = new Message();
            message.what = DOWNLOAD_SUCCESS;
            message.obj = dstPath;
            mHandler.sendMessage(message);
            // 通知媒体库扫描新文件
            Intent blurContinueIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(outFile);
            blurContinueIntent.setData(uri);
            sendBroadcast(blurContinueIntent);

            SDKFileUtils.deleteDir(new File(srcFolder));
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
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Posts to the UI thread, because loadVideo calls it from the worker thread.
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
     * num holds the last value from a CREATE_XML_DOING message and is passed into the next
     * CommandAsync; isDone records whether the last XML signal was done.
     */
    private int num = 0;
    private boolean isDone = false;
    /**
     * Created on the main thread, so every case runs there; background callbacks hand results in
     * through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // onDestroy nulls the player, so an XML completion that arrives after the
                    // screen closes does not start playback.
                    if (mMnVideoplayer != null) {
                        initPlayer(video);
                    }
                    break;
                case CREATE_XML_DOING:
                    isDone = false;
                    // msg.obj must hold an Integer here, or the unboxing cast fails.
                    num = (int) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    final String videoLink = videoBean.getData().getVideo_link();
                    // Reading metadata from a remote link blocks, so it runs on its own thread;
                    // setHeight only logs the result.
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
                    // Posted from the download thread, so the dialog is shown on the UI thread.
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VerticalPlayActivity.this, "视频已保存到本地");

                    String dstPath = (String) msg.obj;
                    NewShareAction newShareAction = new NewShareAction(getApplicationContext(), VerticalPlayActivity.this);
                    // A false result from shareVideoWithAndroid is reported as the messenger not
                    // being installed.
                    boolean flag = newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(dstPath)));
                    if (!flag) {
                        ToastUtil.showToast(VerticalPlayActivity.this, "未安装微信");
                    }

                    break;
            }
        }
    };

    private void createXml(SingleVideoBean.DataBean video) {
        // Hands the task mHandler for its progress and done messages, along with num and the video
        // id that names the XML file.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * Initialises danmaku after playback starts, then loads the XML from the path createXml's task
     * was given an id for. On completion it restarts the same link and reloads the same danmaku
     * file, so the video loops.
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        mMnVideoplayer.setIsNeedNetChangeListen(true);
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        mMnVideoplayer.playVideo(videoBean.getVideo_link());
        mMnVideoplayer.initDanmaku();
        mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + videoBean.getVideo_id() + ".xml");
        mMnVideoplayer.setOnCompletionListener(new VerticalVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMnVideoplayer.playVideo(videoBean.getVideo_link());
                mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + videoBean.getVideo_id() + ".xml");
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });
        // Toasts warn on a switch to mobile data or loss of network; the wifi case does nothing.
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
        // onStart runs on every return to the foreground, and EventBus throws on a second register
        // of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Playback is paused here; onResume does not restart it.
        mMnVideoplayer.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed and then nulled, which the CREATE_XML_DONE case checks.
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. On "addPraise" the server call goes through mHandler, while
     * both counters update at once from count.
     */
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
        } else if (event.getOperation().equals("addPraise")) {
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count++;
            mVideoPlayPraise.setText(String.valueOf(count));
            if (mPopupPraise != null) {
                mPopupPraise.setText(String.valueOf(count));
            }
        }
    }

    /**
     * @param str
     * @return 过滤特殊字符
     * @throws PatternSyntaxException
     * @Desc: 去掉特殊字符
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // The pattern already removes whitespace, so trim changes nothing: "ab c!" becomes "abc".
        return m.replaceAll("").trim();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Reads width and height of the remote video with a browser User-Agent header and only logs
     * them. A null path skips setDataSource, and any failure is caught and logged.
     */
    private void setHeight(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(path, headers);
            }
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Log.i("qiqi", "width = " + width + ", height = " + height);

        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try { mmr.release(); } catch (Exception e) { } // release() throws IOException on newer SDKs
        }
    }


    /**
     * Builds a fresh popup on each focus of the bottom field, with share, like count and a danmaku
     * editor kept in step with mDanmuEt through danmuTv.
     */
    private void createBottom() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.send_danmu_layout, null);
        TextView popupShare = (TextView) contentView.findViewById(R.id.popup_share);
        popupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        mPopupPraise = (TextView) contentView.findViewById(R.id.popup_praise);
        mPopupPraise.setText(String.valueOf(count));

        mPopupDanmu = (EditText) contentView.findViewById(R.id.popup_danmu_et);
        // Restores any unsent draft from an earlier popup.
        if (!TextUtils.isEmpty(danmuTv)) {
            mPopupDanmu.setText(danmuTv);
        }
        mPopupDanmu.requestFocus();
        mPopupDanmu.setFocusable(true); //设置采集点击焦点
        mPopupDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit copies the trimmed text into the hidden bottom field, so both inputs
                // hold the same draft.
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });

        Button popupSend = (Button) contentView.findViewById(R.id.popup_send_danmu);
        popupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before filtering, unlike the bottom field, so spaces only at the ends do
                // not get the text rejected.
                String danmuStr = mPopupDanmu.getText().toString().trim();
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;

                String danmuString = stringFilter(danmuStr);
                if (!danmuStr.equals(danmuString)) {
                    Toast.makeText(VerticalPlayActivity.this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();

                } else {
                    mMnVideoplayer.addDanmaku(true, danmuStr);
                    sendDanmu(danmuStr, time);
                }
            }
        });

        // Full width, as tall as its content, and placed at the bottom of the root layout below.
        mPopupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Touching outside closes the popup, and the dismiss listener then brings back the bottom
        // bar.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        // Each setSoftInputMode call replaces the previous value, so adjust-resize is the mode
        // that applies.
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        showIm();

        // Older Android versions only dismiss on outside touches when a background is set.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * toggleSoftInput shows the keyboard if hidden and hides it if shown, so calling it while the
     * keyboard is already up would close it.
     */
    private void showIm() { // 切换软键盘的显示状态
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null){
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
