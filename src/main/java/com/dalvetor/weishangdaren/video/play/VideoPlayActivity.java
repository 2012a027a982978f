/*
 * Shows one training video with its scrolling comments (danmaku) and a paged list of more videos
 * below it. HTTP callbacks and a download thread post Messages to mHandler, which applies each
 * result on the main thread. Loading a video goes getVideoInfo, then GET_SINGLE_VIDEO_SUCCESS,
 * then setVideo, which starts CommandAsync to build the comment XML; its CREATE_XML_DONE message
 * then triggers initPlayer. Paging shares the time cursor, and comments and likes share videoId.
 * The share button downloads the file to the camera folder and hands it to a share intent.
 * PlayEvents from EventBus close the screen, toggle the bottom bar or add a like.
 */
package com.dalvetor.weishangdaren.video.play;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.view.MyScrollView;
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

public class VideoPlayActivity extends Activity {

    @BindView(R.id.mn_videoplayer)
    VideoPlayer mMnVideoplayer;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;

    /**
     * Created anew in each shareVideo call and null before the first one; the SHOW_PROGRESS and
     * DOWNLOAD_SUCCESS cases and onDownloadFailed dereference it, so they rely on shareVideo
     * having run.
     */
    private ProgressDialog mm_progressDlg;        //下载视频
    /**
     * Like counter shown in mVideoPlayPraise: set from the server in setVideo and raised by one
     * locally on each addPraise event.
     */
    private int count;
    /**
     * Replaced by each createXml call, so it holds only the latest comment task.
     */
    private CommandAsync mTask;

    /**
     * 弹幕xml文件生成完毕
     */
    public static final int CREATE_XML_DONE = 0;
    /**
     * 弹幕xml文件生成中
     */
    public static final int CREATE_XML_DOING = 1;
    /**
     * What codes for mHandler; NO_VIDEO_DATA has no case of its own, so its only effect is
     * stopping the refresh spinner.
     */
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int LOAD_VIDEO_SUCCESS = 3;
    public static final int NO_VIDEO_DATA = 4;
    public static final int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    /**
     * Paging cursor for getVideoList: empty means first page, otherwise the check_time of the last
     * item loaded.
     */
    private String time = "";
    private String videoId;
    /**
     * Counts ACTION_MOVE events during one touch, so a plain tap on the scroll view never triggers
     * loading more.
     */
    private int index = 0;
    /**
     * Not reassigned in this class, so the comment XML path built from it always ends in "0.xml".
     */
    private int currentPosition = 0;
    private List<SingleVideoBean.DataBean> mVideoBeen;
    private Intent mIntent;
    /**
     * Read from the intent, defaulting to true; only when true does the first onResume take
     * videoId from the intent.
     */
    private boolean isSingle;
    /**
     * Comment count reported by CommandAsync through CREATE_XML_DOING and passed into the next
     * CommandAsync.
     */
    private int num = 0;
    /**
     * Set true by CREATE_XML_DONE and false by CREATE_XML_DOING; initPlayer and the completion
     * listener load the XML only while it is true.
     */
    private boolean isDone = false;
    private TrainVideoAdapter mTrainVideoAdapter;
    /**
     * Data of the video now playing, set in setVideo; shareVideo returns early while it is null.
     */
    private SingleVideoBean.DataBean video;
    /**
     * Separates the first onResume, which may read the intent, from later ones, which reload the
     * current videoId.
     */
    private boolean isFirst = true;
    private String wxNum;
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    private SharedPreferences sp;

    /**
     * Created with no looper argument in a field initializer, so it binds to the thread that
     * builds the activity, the main thread. Every handled case may therefore touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so failures such as NO_VIDEO_DATA also stop the
            // pull-to-refresh spinner.
            if (mVideoRefresh.isRefreshing()) {
                mVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                // Playback starts only here, after the XML exists, so initPlayer sees isDone as
                // true and attaches the comments.
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    if (mMnVideoplayer != null) {
                        initPlayer(video);
                    }
                    break;
                case CREATE_XML_DOING:
                    // msg.obj must be an Integer here; the unboxing cast throws on null.
                    isDone = false;
                    //接收到后台返回的弹幕数量
                    num = (int) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    break;
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean1 = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean1.getList_title());
                    // An empty cursor means a first load or a refresh, so the list is replaced;
                    // otherwise the new page is appended.
                    if (TextUtils.isEmpty(time)) {
                        mTrainVideoAdapter.setVideoBeen(videoBean1.getData());
                    } else {
                        mTrainVideoAdapter.addVideoBeen(videoBean1.getData());

                    }
                    // If a page returns 10 items, time becomes the 10th item's check_time for the
                    // next request. An empty page leaves time as it was, so the next scroll
                    // repeats the same request.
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
                case DOWNLOAD_SUCCESS:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VideoPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    final NewShareAction share = new NewShareAction(getApplicationContext(), VideoPlayActivity.this);
                    // Sends the file URI to one fixed share activity of another app, named by
                    // class; the boolean result is false when that share cannot be started.
                    final boolean success = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!success) {
                        ToastUtil.showToast(VideoPlayActivity.this, "未安装微信");
                    }

                    break;
            }

        }
    };

    /**
     * If the video has no comments, adds one placeholder entry with text "-1" and time -1, so
     * CommandAsync always gets a non-empty list. createXml is called before video is assigned.
     * This is safe because it runs inside handleMessage, and anything CommandAsync posts to
     * mHandler is handled only after this message returns.
     */
    private void setVideo(SingleVideoBean videoBean) {
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() <= 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean =
                    videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        createXml(videoBean.getData());
        video = videoBean.getData();
        // Assumes the response has a person object; a missing one throws here.
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        Glide.with(this).load(videoBean.getPerson().getHead_portrait()).into(mHeadPic);
    }

    private File mSdDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // Default preferences; their "isPay" int decides whether VIP videos in the list may be
        // opened.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        ToastUtil.showToast(this,"双击点赞哦");
        // Clears the hint while the comment box has focus and restores it when focus leaves.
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
                // VIP items (vip == 1) open only when "isPay" is 1, otherwise a PayDialog is
                // shown. Non-VIP items always open. Opening releases the current comment layer and
                // fetches the new video, which then plays through GET_SINGLE_VIDEO_SUCCESS.
                if(videoBean.getVip()==1){
                      if (sp.getInt("isPay",0)==1){
                          mMnVideoplayer.releaseDanmaku();
                          videoId = videoBean.getVideo_id();
                          getVideoInfo(videoId);

                      }else{
                          PayDialog dialog = new PayDialog(VideoPlayActivity.this);
                          dialog.show();
                      }
                }else{
                    mMnVideoplayer.releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    getVideoInfo(videoId);
                }

            }
        });
        // Root of the "/KSY/" folder that initPlayer loads comment XML from.
        mSdDir = Environment.getExternalStorageDirectory();
        mIntent = getIntent();
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        // Loads more when a drag ends at the bottom, where the child's height is at most scrollY
        // plus the viewport height. With a child of 2000, a viewport of 800 and scrollY of 1200,
        // 2000 <= 2000 triggers getVideoList. Returning false lets the scroll view still handle
        // the touch.
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            MyScrollView scrollView = (MyScrollView) v;
                            View view = scrollView.getChildAt(0);
                            if ((view.getMeasuredHeight()) <= scrollView.getScrollY() + scrollView.getHeight()) {
                                getVideoList();
                            }

                        }
                        break;

                }
                return false;
            }
        });
        // Pull-to-refresh is enabled only at scrollY 0, so dragging down inside scrolled content
        // scrolls the list instead of refreshing.
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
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
                // Resetting the cursor makes LOAD_VIDEO_SUCCESS replace the list instead of
                // appending.
                time = "";
                getVideoList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
        // On the first resume, videoId comes from the intent only if isSingle is set; otherwise it
        // stays null until a list item is clicked. Each later resume refetches the same video,
        // which rebuilds the comments and restarts the player.
        if (isFirst) {
            isFirst = !isFirst;
            if (isSingle) {
                videoId = mIntent.getStringExtra("videoId");
                getVideoInfo(videoId);
            }
        } else {
            getVideoInfo(videoId);
        }
        // Runs on every resume with the current cursor, so after the first page a later resume
        // appends the next page.
        getVideoList();
    }

    /**
     * 获取视频数据源
     */
    private void getVideoInfo(String videoId) {
        // Parses the body into a SingleVideoBean and forwards it only when status is 200; other
        // statuses do nothing. A transport failure posts NO_VIDEO_DATA and shows a toast.
        String url = "https://api.videoapp.example/api/train/video/get/video/";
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

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        // type is fixed at "1" and time is the paging cursor; a non-200 status or a failure posts
        // NO_VIDEO_DATA.
        String url = "https://api.videoapp.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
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
     * time is whole seconds into the video, as computed in onClick. On status 200 the input box is
     * cleared on the UI thread; the local on-screen comment is already shown.
     */
    private void sendDanmu(String danmu, int time) {
        String url = "https://api.videoapp.example/api/train/video/send/message/";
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
                    final int status = new JSONObject(data).getInt("status");
                    if (status == 200) {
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
     * 点赞
     */
    private void addPraise() {
        // The server result is only logged; the on-screen count was already raised in
        // onMessageEvent and is not rolled back on failure.
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                try {
                    final int status = new JSONObject(data).getInt("status");
                    if (status == 200) {
                        //点赞成功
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
     * Bound by ButterKnife to the send, contact-copy and share views.
     */
    @OnClick({R.id.send_danmu, R.id.wx_view, R.id.video_play_share})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.video_play_share:
                //分享
                shareVideo();
                break;
            // Copies wxNum from the last loaded video's person; it is null until setVideo has run.
            case R.id.wx_view:
                //复制微信号
                ClipBoradUtil.setInfo(VideoPlayActivity.this,wxNum);
                Log.i("wxNum",String.valueOf(wxNum));

                ToastUtil.showToast(this,"微信号已复制");
                break;
            case R.id.send_danmu:
                // 发送弹幕
                final String danmu = mDanmuEt.getText().toString();
                // Converts milliseconds to whole seconds, dropping the fraction: 65300 ms gives
                // 65.
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                String str = stringFilter(danmu);
                // Rejects input that filtering would change. "hi!" becomes "hi" and is rejected,
                // and so is "hello world", because the space is removed. Empty input equals its
                // filtered form and is not rejected here.
                if (!danmu.equals(str)) { // 过滤掉非中英数字之外的特殊字符
                    Toast.makeText(this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                } else { // 开启弹幕显示

                    // Shown on screen right away, before the server has accepted it.
                    mMnVideoplayer.addDanmaku(true, danmu);// 界面显示即时弹幕

                    // 提交弹幕到后台

                    sendDanmu(danmu, time);


                }
                break;
        }
    }

    /**
     * 1. 下载视频到本地
     * 2. 分享
     */
    private void shareVideo() {
        // Without a login, opens the login screen with login_register set to "login" and finishes
        // this activity.
        if (MainActivity.isLogin) {
            if (video == null) {
                return;
            }
            mm_progressDlg = new ProgressDialog(this);       //加载进度条
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            // loadVideo does blocking network and file I/O, so it runs on a new thread and reports
            // through mHandler and runOnUiThread.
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

    /**
     * 获取视频资源并且保存
     *
     * @param mInfo 视频地址
     */
    private void loadVideo(String mInfo) {
        // Creates the cache folder and the DCIM/Camera folder if they are missing, then names the
        // file by the current millis with ".mp4".
        String cacherPath = Common.CACHER_PATN; //存放缓存文件的路径
        String filePathActual = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";   //存放最终文件的路径
        //判断文件夹是否存在，不存在就创建
        File cacheFile = new File(cacherPath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        File filePath2 = new File(filePathActual);
        if (!filePath2.exists()) {
            filePath2.mkdirs();
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        DataInputStream in = null;
        FileOutputStream out = null;
        File file = null;
        try {
            URL url = new URL(mInfo);
            // Each openConnection call and getContent open a separate connection, so the URL is
            // requested several times before the download stream. getContentLength gives -1 when
            // the length is unknown.
            int mm_length = url.openConnection().getContentLength();
            Log.e("lengths", mm_length + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            in = new DataInputStream(url.openStream());
            //用时间戳来命名文件
            long videoName = System.currentTimeMillis();
            //存放到DCIM/Camera文件夹
            String videoPath = filePathActual + videoName + ".mp4";
            file = new File(videoPath);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            int byteread = 0;
            int mmm_max = url.openConnection().getContentLength();
            // Max is the content length and progress is the running byte total: after three full
            // 1024-byte reads it is 3072.
            mm_progressDlg.setMax(mmm_max);                          //成生一个滚动条
            // read returns -1 at end of stream, which ends the loop.
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
                count += byteread;
                mm_progressDlg.setProgress(count);
            }
            in.close();
            out.close();
            //视频下载成功
            Message msg = new Message();
            // Posted before the media scan and the cache cleanup; the handler shares this path.
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = videoPath;
            mHandler.sendMessage(msg);
            // 文件下载完毕以后，更新媒体库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast makes the new file visible to the gallery and other media apps.
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            //文件下载完毕 之后，删除cacher文件夹里的所有文件
            SDKFileUtils.deleteDir(new File(cacherPath));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Each failure deletes the partial file, when one was created, and closes the dialog.
            onDownloadFailed(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onDownloadFailed(file);
        } catch (IOException e) {
            e.printStackTrace();
            onDownloadFailed(file);
        } finally {
            // Closes both streams again on every path, covering failures where the explicit close
            // calls were skipped.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Called from the download thread, so the dialog and toast work is posted to the UI thread.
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
     * 生成xml文件
     */
    private void createXml(SingleVideoBean.DataBean video) {
        // Passes the handler, a true flag, the current num and the video id; the comment list is
        // the task's execute argument.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * 初始化视频播放器
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        // Sets the source, starts playback and prepares the comment layer, then loads the XML file
        // only when generation has finished.
        mMnVideoplayer.setIsNeedNetChangeListen(true);//开启网络状态监听
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        mMnVideoplayer.playVideo(videoBean.getVideo_link());
        mMnVideoplayer.initDanmaku();
        if (isDone) {
            // With mSdDir of /storage/emulated/0 and currentPosition 0, this loads
            // /storage/emulated/0/KSY/0.xml.
            mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");

        }
        // On completion, replays the same link and reloads the comment XML, so the video loops.
        mMnVideoplayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //播放完成后重新播放
                mMnVideoplayer.playVideo(videoBean.getVideo_link());
                if (isDone) {
                    mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");
                }
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });
        // Warns with a toast on switching to mobile data or losing the network; Wi-Fi needs no
        // action.
        mMnVideoplayer.setOnNetChangeListener(new VideoPlayer.OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mp) {
            }

            @Override
            public void onMobile(MediaPlayer mp) {
                // 当前网络环境为3G/4G网络时调用
                Toast.makeText(VideoPlayActivity.this, "请注意,当前网络状态切换为3G/4G网络", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoAvailable(MediaPlayer mp) {
                // 当前网络不可用时候调用
                Toast.makeText(VideoPlayActivity.this, "当前网络不可用,检查网络设置", Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * In full screen, Back only returns to portrait; it leaves the activity only when already in
     * portrait.
     */
    @Override
    public void onBackPressed() {
        //全屏状态下，先恢复竖屏
        if (mMnVideoplayer.isFullScreen()) {
            mMnVideoplayer.setOrientationPortrait();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every restart, but unregister happens only in onDestroy. The
        // check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //统计时长
        // Pauses playback when leaving; onResume refetches the video instead of resuming it.
        mMnVideoplayer.pauseVideo();
    }



    @Override
    protected void onDestroy() {
        // Nulled after destroyVideo, so the CREATE_XML_DONE null check skips initPlayer for a late
        // message.
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * getOperation must not be null. "addPraise" posts ADD_PRAISE, which sends the request, and
     * raises the visible count at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent playEvent) {
        if (playEvent.getOperation().equals("close")) {
            finish();
        } else if (playEvent.getOperation().equals("showBottom")) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else if (playEvent.getOperation().equals("hideBottom")) {
            mBottomLayout.setVisibility(View.GONE);
        } else if (playEvent.getOperation().equals("addPraise")) {
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count++;
            mVideoPlayPraise.setText(String.valueOf(count));

        }
    }

    /**
     * 过滤掉特殊字符，保留中英文数字
     *
     * @param str 原始字符串
     * @return 过滤后的字符串
     * @throws PatternSyntaxException 正则表达式语法错误
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // The negated class matches anything that is not an ASCII letter, a digit or a CJK
        // ideograph in U+4E00 to U+9FA5; matches are removed and the result is trimmed.
        String regEx = "[^a-zA-Z0-9\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
