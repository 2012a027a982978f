/*
 * Plays one training video with its bullet comments (danmaku) and lists more training videos below
 * it. onResume fetches the chosen video's details and a page of the list over HTTP, and the async
 * callbacks post Messages to mHandler, which applies them on the main thread. A fetched video's
 * comment list is handed to CommandAsync, and only the CREATE_XML_DONE message starts the player,
 * which adds the comment file when isDone is set. The list pages by the time field: an empty value
 * replaces the adapter contents, any other value appends, and each page's last check time becomes
 * the next cursor. Sharing downloads the video on a worker thread into the camera folder and then
 * passes the saved file to a share intent.
 */
package com.dalvetor.weishangyi.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.view.MyScrollView;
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
import java.util.ArrayList;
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

/**
 * Screen with the player, a comment input, share and contact actions, and a scrollable grid of
 * further videos; several views are bound by ButterKnife in onCreate.
 */
public class VideoPlayActivity extends Activity {

    /**
     * Message codes for mHandler. CREATE_XML_DONE and CREATE_XML_DOING are public because mHandler
     * is passed to CommandAsync in createXml, which can then post these codes.
     */
    public static final int CREATE_XML_DONE = 0;
    public static final int CREATE_XML_DOING = 1;
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int LOAD_VIDEO_SUCCESS = 3;
    public static final int NO_VIDEO_DATA = 4;
    public static final int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    private CommandAsync mTask;
    @BindView(R.id.mn_videoplayer)
    VideoPlayer mMnVideoplayer;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;
    private TrainVideoAdapter mTrainVideoAdapter;
    private Intent mIntent;
    private List<SingleVideoBean.DataBean> mVideoBeen;
    private SingleVideoBean.DataBean video;
    private File mSdDir;
    private String videoId;
    private boolean isSingle;
    /**
     * Paging cursor sent with getVideoList. The empty string marks a first page, which replaces
     * the grid; otherwise it holds the check time of the last item loaded so far.
     */
    private String time = "";
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a bare tap on the scroll view never
     * triggers a load.
     */
    private int index = 0;
    private String wxNum;
    /**
     * Local praise count. setVideo seeds it from the server and each addPraise event adds one,
     * whatever the request's result.
     */
    private int count;
    private SharedPreferences sp;
    private ProgressDialog mm_progressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Views must be bound before any listener below touches the fields.
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ToastUtil.showToast(VideoPlayActivity.this, "双击点赞哦");
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDanmuEt.setHint("");
                } else {
                    mDanmuEt.setHint("请输入要发送的弹幕");
                }
            }
        });
        mTrainVideoAdapter = new TrainVideoAdapter(this);
        mVideoPlaySc.setAdapter(mTrainVideoAdapter);
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                // A VIP video plays only when the stored isPay flag is 1; otherwise the pay dialog
                // opens and the current video keeps playing.
                if (videoBean.getVip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        // Comments of the old video are released before the new video's info is
                        // fetched, so they are not drawn over the next video.
                        mMnVideoplayer.releaseDanmaku();
                        videoId = videoBean.getVideo_id();
                        getVideoInfo(videoId);
                    } else {
                        PayDialog payDialog = new PayDialog(VideoPlayActivity.this);
                        payDialog.show();
                    }
                } else {
                    mMnVideoplayer.releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    getVideoInfo(videoId);
                }
            }
        });
        mSdDir = Environment.getExternalStorageDirectory();
        mIntent = getIntent();
        // Defaults to true, so the first resume reads a videoId extra unless the caller passes
        // false; with false, videoId stays null until a grid item is clicked.
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Loads the next page only when a drag ended at the bottom. For example, a
                        // child 2000 px tall with scrollY 1200 and view height 800 gives 2000 <=
                        // 2000, so getVideoList runs.
                        if (index > 0) {
                            index = 0;
                            View view = ((MyScrollView) v).getChildAt(0);
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getVideoList();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is enabled only at the top, so a downward drag inside scrolled
                // content does not start a refresh.
                if (mVideoPlaySv.getScrollY() > 0) {
                    mVideoRefresh.setEnabled(false);
                } else {
                    mVideoRefresh.setEnabled(true);
                }
            }
        });
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing the cursor makes the next LOAD_VIDEO_SUCCESS replace the adapter
                // contents instead of appending.
                time = "";
                getVideoList();
            }
        });
    }

    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On the first resume the video is fetched only for a single-video launch; later resumes
        // fetch videoId again, which rebuilds the comment file and restarts the player through
        // mHandler.
        if (isFirst) {
            isFirst = !isFirst;
            if (isSingle) {
                videoId = mIntent.getStringExtra("videoId");
                getVideoInfo(videoId);
            }
        } else {
            getVideoInfo(videoId);
        }

        // Runs on every resume. Because time keeps the last cursor, a later resume asks for the
        // page after the last one loaded instead of the first.
        getVideoList();
    }

    /**
     * Parses the response with Gson and forwards it to mHandler only when status is 200; any other
     * status posts nothing. A transport failure posts NO_VIDEO_DATA, which the handler uses only
     * to stop the refresh spinner.
     */
    private void getVideoInfo(String videoId) {
        String url = "https://api.video-service.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lqq", data);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(data, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                ToastUtil.showToast(VideoPlayActivity.this, "视频加载失败");
            }
        });
    }

    private void getVideoList() {
        String url = "https://api.video-service.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        // The list request always asks for type "1" and passes the current paging cursor.
        params.put("type", "1");
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }

    /**
     * Posts one comment for the current videoId at the given playback second; the UI changes run
     * through runOnUiThread.
     */
    private void sendDanmu(String danmu, int time) {
        String url = "https://api.video-service.example/api/train/video/send/message/";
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
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                           // The input is cleared only after the server reports status 200, so a
                           // rejected comment stays editable.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   ToastUtil.showToast(VideoPlayActivity.this, "弹幕发送成功");
                                   mDanmuEt.setText("");
                               }
                           });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(VideoPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * Sends the praise request; the result is only logged, and the shown count is already raised
     * by onMessageEvent.
     */
    private void addPraise() {
        String url = "https://api.video-service.example/api/train/video/add/praise/";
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

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * looper and may touch views. Each message first stops the refresh spinner, whichever request
     * it came from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoRefresh.isRefreshing()) {
                mVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case CREATE_XML_DONE:
                    // Only after this does initPlayer run; the null check skips it if the player
                    // was already destroyed in onDestroy.
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    if (mMnVideoplayer != null) {
                        initPlayer(video);
                    }
                    break;
                case CREATE_XML_DOING:
                    // Marks the comment file as not ready and stores the progress value sent in
                    // obj; createXml passes num back to the next CommandAsync.
                    isDone = false;
                    num = (int) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    break;
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean1 = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean1.getList_title());
                    // An empty cursor means a first page or a refresh, so the grid contents are
                    // replaced; otherwise the page is appended.
                    if (TextUtils.isEmpty(time)) {
                        mTrainVideoAdapter.setVideoBeen(videoBean1.getData());
                    } else {
                        mTrainVideoAdapter.addVideoBeen(videoBean1.getData());
                    }
                    // The cursor moves to the last item's check time. For a page of three items it
                    // becomes item 2's check time; an empty page leaves the cursor unchanged.
                    int length = videoBean1.getData().size();
                    if (length > 0) {
                        time = videoBean1.getData().get(length - 1).getCheck_time();
                    }
                    break;
                case ADD_PRAISE:
                    addPraise();
                    break;
                case SHOW_PROGRESS:
                    mm_progressDlg.show();
                    break;
                // Resets and closes the progress dialog, then shares the saved file through
                // NewShareAction with a fixed target activity class; a false result shows the
                // not-installed toast.
                case DOWNLOAD_SUCCESS:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VideoPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    NewShareAction share = new NewShareAction(getApplicationContext(), VideoPlayActivity.this);
                    boolean success = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!success) {
                        ToastUtil.showToast(VideoPlayActivity.this, "未安装微信");
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Applies a fetched video: it rebuilds the comment file, then updates the praise count,
     * contact ID and avatar.
     */
    private void setVideo(SingleVideoBean videoBean) {
        // An empty or null comment list is replaced by one placeholder with text "-1" and time -1,
        // so CommandAsync receives at least one entry.
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() <= 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        createXml(videoBean.getData());
        // video is set right after the task starts. Because this method and mHandler both run on
        // the main thread, a CREATE_XML_DONE message cannot be handled before this assignment.
        video = videoBean.getData();
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        Glide.with(VideoPlayActivity.this).load(videoBean.getPerson().getHead_portrait()).into(mHeadPic);
    }

    @OnClick({R.id.video_play_share, R.id.send_danmu, R.id.wx_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_play_share:
                shareVideo();
                break;
            case R.id.send_danmu:
                String danmu = mDanmuEt.getText().toString();
                // Playback position is in milliseconds and is truncated to whole seconds; for
                // example 65432 becomes 65.
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                String str = stringFilter(danmu);
                // Only text the filter leaves unchanged is sent. For example "hi!" filters to "hi"
                // and is rejected, and "hi there" loses its space and is rejected too.
                if (!danmu.equals(str)) {
                    Toast.makeText(VideoPlayActivity.this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                } else {
                    // The comment is drawn locally at once, before the server answers.
                    mMnVideoplayer.addDanmaku(true, danmu);
                    sendDanmu(danmu, time);
                }
                break;
            case R.id.wx_view:
                // Copies the contact ID that setVideo stored; before any video has loaded, wxNum
                // is still null.
                ClipBoradUtil.setInfo(VideoPlayActivity.this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(this, "微信号已复制");
                break;
        }
    }

    /**
     * Needs the static login flag and a loaded video. Without login it opens the login screen in
     * login mode and finishes this activity.
     */
    private void shareVideo() {
        if (MainActivity.isLogin) {
            if (video == null) {
                return;
            }
            // The dialog is built here on the main thread before the worker starts, because
            // loadVideo sets its max and progress.
            mm_progressDlg = new ProgressDialog(VideoPlayActivity.this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            // The download does blocking network I/O, so it runs on a plain thread instead of the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(video.getVideo_link());
                }
            }).start();
        } else {
            Intent intent = new Intent(VideoPlayActivity.this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs on the worker thread. It makes sure the cache and camera directories exist, asks
     * mHandler to show the dialog, and streams the URL into DCIM/Camera/<millis>.mp4 with a 1 KB
     * buffer. On success it posts DOWNLOAD_SUCCESS with the path, asks the media scanner to index
     * the file and deletes the cache directory; on any listed exception the partial file is
     * removed.
     */
    private void loadVideo(String videoUrl) {
        final String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file = new File(fileName);
        File camera = new File(cameraPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!camera.exists()) {
            camera.mkdirs();
        }
        // The dialog is shown through mHandler because this method is off the main thread.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        File videoFile = null;
        try {
            URL url = new URL(videoUrl);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            dataInputStream = new DataInputStream(url.openStream());
            // A millisecond timestamp gives each saved video a distinct name in the camera folder.
            String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
            videoFile = new File(dstPath);
            fileOutputStream = new FileOutputStream(videoFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            int count = 0;
            // 获取到文件的大小
            final int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);
            // read returns -1 at end of stream, which ends the loop; count grows by each chunk
            // size, so after 3000 bytes the bar shows 3000 of max.
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);
            }
            dataInputStream.close();
            fileOutputStream.close();
            // The path travels in obj so the handler can build the file URI for sharing.
            Message msg = new Message();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = dstPath;
            mHandler.sendMessage(msg);
            // The media scanner broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(videoFile);
            intent.setData(uri);
            sendBroadcast(intent);
            SDKFileUtils.deleteDir(new File(fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            onDownloadFailed(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onDownloadFailed(videoFile);
        } catch (IOException e) {
            e.printStackTrace();
            onDownloadFailed(videoFile);
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the worker thread. videoFile is still null when the failure happened before the
     * file was created, so the delete is skipped; the dialog is reset on the UI thread.
     */
    private void onDownloadFailed(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.setProgress(0);
                mm_progressDlg.cancel();
                ToastUtil.showToast(VideoPlayActivity.this, "视频下载失败");
            }
        });
    }

    /**
     * Starts CommandAsync with mHandler, the flag true, the last progress value num and the video
     * ID, passing the comment list as the task argument.
     */
    private void createXml(SingleVideoBean.DataBean video) {
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * Sets the source and starts playback, then sets up comments and adds the file
     * KSY/<currentPosition>.xml under external storage only when isDone; with currentPosition at 0
     * that is KSY/0.xml.
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        mMnVideoplayer.setIsNeedNetChangeListen(true);//设置是否需要网络变化监听（即手机网络切换为4G网络时提醒用户）
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        mMnVideoplayer.playVideo(videoBean.getVideo_link());
        mMnVideoplayer.initDanmaku();//初始化弹幕
        if (isDone) {
            mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");//首次加载视频添加弹幕
        }
        mMnVideoplayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the same link is played again and the comment file added again, so
                // the video loops.
                mMnVideoplayer.playVideo(videoBean.getVideo_link());
                if (isDone) {
                    mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");//播放完毕后重新播放并添加弹幕
                }
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });
        mMnVideoplayer.setOnNetChangeListener(new VideoPlayer.OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onMobile(MediaPlayer mediaPlayer) {
                Toast.makeText(VideoPlayActivity.this, "请注意,当前网络状态切换为3G/4G网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoAvailable(MediaPlayer mediaPlayer) {
                Toast.makeText(VideoPlayActivity.this, "当前网络不可用,检查网络设置", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Name of the comment file that initPlayer loads, and the progress and ready state reported by
     * CommandAsync through mHandler.
     */
    private int currentPosition = 0;
    private int num = 0;
    private boolean isDone = false;

    @Override
    public void onBackPressed() {
        // In full screen, back first returns to portrait; only a second press leaves the activity.
        if (mMnVideoplayer.isFullScreen()) {
            mMnVideoplayer.setOrientationPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after each restart, so the check keeps the subscriber from being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pauses playback whenever the activity leaves the foreground; onResume later fetches the
        // video again.
        mMnVideoplayer.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            // Nulling the field lets a late CREATE_XML_DONE message see the null and skip
            // initPlayer.
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles player events on the main thread: close the screen, show or hide the bottom bar, or
     * add a praise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅发布模式
    public void onMessageEvent(PlayEvent playEvent) {
        if (playEvent.getOperation().equals("close")) {
            finish();
        } else if (playEvent.getOperation().equals("showBottom")) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else if (playEvent.getOperation().equals("hideBottom")) {
            mBottomLayout.setVisibility(View.GONE);
        } else if (playEvent.getOperation().equals("addPraise")) {
            // The request is issued from mHandler, while the shown count goes up at once without
            // waiting for the server.
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count += 1;
            mVideoPlayPraise.setText(String.valueOf(count));
        }
    }

    //去除特殊字符
    private String stringFilter(String str) throws PatternSyntaxException {
        // The negated class matches any character other than ASCII letters, digits and the CJK
        // range U+4E00 to U+9FA5.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every match is removed, then outer whitespace is trimmed; for example "ok，好" becomes
        // "ok好".
        return m.replaceAll("").trim();
    }
}
