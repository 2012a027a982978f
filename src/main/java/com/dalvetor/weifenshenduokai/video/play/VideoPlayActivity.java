/*
 * Plays one training video with a bullet-comment (danmaku) overlay, shows a paged list of further
 * videos under it, and lets the user send bullet comments, like the video, copy the poster's wx id
 * and share the video file. Every network callback and the background danmaku task report back
 * through the Message codes handled by mHandler. A loaded video passes through setVideo, which
 * starts createXml; the player only starts once the handler receives CREATE_XML_DONE. Shared state
 * includes the current videoId, the loaded video, the like count, the isDone flag and the time
 * cursor that pages the list. Sharing downloads the file on a worker thread, posts
 * DOWNLOAD_SUCCESS and then opens an external share activity.
 */
package com.dalvetor.weifenshenduokai.video.play;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.VideoBean;
import com.dalvetor.weifenshenduokai.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.view.MyScrollView;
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
 * Field views are bound by ButterKnife.bind in onCreate, so none of them may be used before that
 * call.
 */
public class VideoPlayActivity extends Activity {
    @BindView(R.id.mn_videoplayer)
    VideoPlayer mMnVideoplayer;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;



    /**
     * Root folder for the danmaku files; initPlayer reads "<root>/KSY/<currentPosition>.xml" from
     * it.
     */
    private File mSdDir;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    private TrainVideoAdapter mTrainVideoAdapter;//训练营需求页面的适配器
    private List<SingleVideoBean.DataBean> mVideoBeen;
    /**
     * Id of the video now shown; sendDanmu, addPraise and onResume all use it, and a list click
     * replaces it.
     */
    private String videoId;
    /**
     * Nothing in this class reassigns it, so the danmaku file read is always "<root>/KSY/0.xml".
     */
    private int currentPosition = 0;
    /**
     * Stays null until setVideo runs, so an earlier wx_view click copies null.
     */
    private String wxNum;
    /**
     * Local like count: set from the server in setVideo and raised by one on each "addPraise"
     * event.
     */
    private int count;
    /**
     * Created in shareVideo only; the SHOW_PROGRESS and DOWNLOAD_SUCCESS cases and
     * onDownloadFailed all rely on that having happened first.
     */
    private ProgressDialog mm_progressDlg;

    /**
     * Paging cursor for getVideoList: empty asks for the first page, otherwise it holds the
     * check_time of the last item loaded.
     */
    private String time = "";
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap without dragging never
     * triggers a page load.
     */
    private int index = 0;
    /**
     * Defaults to true when the intent has no "isSingle" extra, in which case onResume fetches the
     * intent's "videoId".
     */
    private boolean isSingle;
    private Intent mIntent;
    private SharedPreferences sp;
    private SingleVideoBean.DataBean video;
    private boolean isDone = false;//判断是否生成弹幕完成
    private boolean isFirst = true;//判断是否是第一次按下
    public static final int CREATE_XML_DOING = 1;//弹幕创建进行中
    public static final int CREATE_XML_DONE = 0;//弹幕创建完成
    private static  final int GET_SINGLE_VIDEO_SUCCESS= 2;//获取单个视频信息成功
    public static final int LOAD_VIDEO_SUCCESS = 3;//获取视频列表成功
    public  static  final int NO_VIDEO_DATA= 4;//没有视频列表数据
    public static final int ADD_PRAISE = 5;//增加点赞
    public static final int SHOW_PROGRESS = 6;//展示加载进度
    public static final int DOWNLOAD_SUCCESS = 7;//下载完成

    /**
     * The handler has no explicit Looper, so it binds to the thread that builds the activity, and
     * every case below runs on that UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs before the switch for every message, NO_VIDEO_DATA included, which has no
            // case of its own, so failed requests still stop the pull-to-refresh spinner.
            if (mVideoRefresh.isRefreshing() == true)
                mVideoRefresh.setRefreshing(false);
            switch (msg.what) {
                case CREATE_XML_DOING:
                    isDone = false;
                    // The value received is passed on as num to the next CommandAsync made in
                    // createXml.
                    num = (int) msg.obj;
                    break;
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // The player is set to null in onDestroy, and a late message must not start it
                    // after that.
                    if (mMnVideoplayer != null)
                        initPlayer(video);
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    break;
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean1 = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean1.getList_title());
                    // An empty cursor means first load or pull-to-refresh, so the list is
                    // replaced; otherwise the page is appended under the current items.
                    if (TextUtils.isEmpty(time))
                        mTrainVideoAdapter.setVideoBeen(videoBean1.getData());
                    else
                        mTrainVideoAdapter.addVideoBeen(videoBean1.getData());
                    // The cursor moves to the last item's check_time; on an empty page it stays
                    // the same, so the next load at the bottom sends the same cursor again.
                    int length = videoBean1.getData().size();
                    if (length > 0)
                        time = videoBean1.getData().get(length - 1).getCheck_time();
                    break;

                case ADD_PRAISE:
                    addPraise();
                    break;
                case SHOW_PROGRESS:{
                    // Posted from loadVideo's worker thread so that the dialog is shown from this
                    // UI thread.
                    mm_progressDlg.show();
                    break;
                }
                case DOWNLOAD_SUCCESS:{


                    // Progress resets to zero before the dialog is dismissed; shareVideo builds a
                    // new dialog for each share.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(VideoPlayActivity.this,"视频已保存到本地");
                    String path = (String) msg.obj;
                    NewShareAction share = new NewShareAction(getApplicationContext(), VideoPlayActivity.this);
                    // A false return means the share activity named here could not be opened, and
                    // the user is told the app is not installed.
                    boolean flag = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI",Uri.fromFile((new File(path))));
                    if(!flag){
                        ToastUtil.showToast(VideoPlayActivity.this,"未安装微信");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread from GET_SINGLE_VIDEO_SUCCESS and starts the danmaku task before it
     * stores the video. That order holds because the task's result arrives as a handler message,
     * which cannot be handled until this method has returned.
     */
    private void setVideo(SingleVideoBean singleVideoBean){
        // A null or empty comment list becomes a single placeholder with text "-1" and time -1, so
        // createXml never gets an empty list.
        if (singleVideoBean.getData().getContent() == null || singleVideoBean.getData().getContent().size()<=0){
            List<SingleVideoBean.DataBean.ContentBean> contentBeen = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = singleVideoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            contentBeen.add(contentBean);
            singleVideoBean.getData().setContent(contentBeen);
        }
        createXml(singleVideoBean.getData());
        video = singleVideoBean.getData();
        wxNum = singleVideoBean.getPerson().getWx_id();
        count = singleVideoBean.getData().getPraise();
        mVideoPlayPraise.setText(String.valueOf(singleVideoBean.getData().getPraise()));
        Glide.with(this).load(singleVideoBean.getPerson().getHead_portrait()).into(mHeadPic);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ToastUtil.showToast(this,"双击点赞哦");
        //获取焦点时提示更改
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    mDanmuEt.setHint("");
                else
                    mDanmuEt.setHint("请输入要发送的弹幕");
            }
        });
        mTrainVideoAdapter = new TrainVideoAdapter(this);
        //视频点击事件
        mVideoPlaySc.setAdapter(mTrainVideoAdapter);
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Videos with vip == 1 open only if the "isPay" preference equals 1; otherwise the
                // pay dialog is shown and the current video keeps playing.
                VideoBean.DataBean videoBean = (VideoBean.DataBean) adapterView.getItemAtPosition(position);
                if (videoBean.getVip() ==1){
                    if (sp.getInt("isPay",0) == 1){
                        // The old video's danmaku is released before getVideoInfo loads the new
                        // one, which creates its own danmaku again through initPlayer.
                        mMnVideoplayer.releaseDanmaku();
                        videoId = videoBean.getVideo_id();
                        getVideoInfo(videoId);
                    }else {
                        new PayDialog(VideoPlayActivity.this).show();
                    }
                }else {
                    mMnVideoplayer.releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    getVideoInfo(videoId);
                }
            }
        });


        mSdDir = Environment.getExternalStorageDirectory();//弹幕xml文件所在的根目录
        mIntent = getIntent();
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        //判断ScrollView滑动到底端
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On finger lift after at least one move, the list is at its bottom when the
                // content height is no greater than scrollY plus the view height. For example,
                // 2000 <= 1200 + 800 loads the next page, but a scrollY of 1100 does not.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View contentView = ((MyScrollView) view).getChildAt(0);
                            if (contentView.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                                getVideoList();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Returning false lets the scroll view handle the touch as usual.
                return false;
            }
        });
        //判断是否可以进行上下滑动
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh only works while the scroll view is at the top, so scrolling
                // back up inside the list does not refresh it.
                if (mVideoPlaySv.getScrollY() > 0)
                    mVideoRefresh.setEnabled(false);
                else
                    mVideoRefresh.setEnabled(true);
            }
        });
        //下拉刷新
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the LOAD_VIDEO_SUCCESS case replace the list instead
                // of appending to it.
                time = "";
                getVideoList();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
        if (isFirst) {
            isFirst = !isFirst;
            if (isSingle) {
                videoId = mIntent.getStringExtra("videoId");
                getVideoInfo(videoId);
            }
        } else {
            getVideoInfo(videoId);
        }
        getVideoList();
    }
    //获取视频信息
    private void getVideoInfo(String id) {
        String url = "https://api.videohub.example/api/train/video/get/video/";
        RequestParams params = new RequestParams();
        params.put("video_id", id);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lqq", result);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(result, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message msg = new Message();
                    msg.what = GET_SINGLE_VIDEO_SUCCESS;
                    msg.obj = videoBean;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                ToastUtil.showToast(VideoPlayActivity.this, "视频加载失败");
            }
        });
    }
    //获取视频列表
    private void getVideoList() {
        String url = "https://api.videohub.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(result, VideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message msg = new Message();
                    msg.what = LOAD_VIDEO_SUCCESS;
                    msg.obj = videoBean;
                    mHandler.sendMessage(msg);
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
    //发送弹幕
    private void sendDanmu(final String danmu, final int time) {
        String url = "https://api.videohub.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
// 大多数点击控件里涉及到更新UI操作都必须放在主线程（UI线程）中执行,否则会抛出异常
                    if (status == 200) {
                        // Only a 200 status clears the input field; other statuses and JSON errors
                        // leave the text in place.
                        VideoPlayActivity.this.runOnUiThread(new Runnable() {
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
    //添加点赞
    private void addPraise() {
        String url = "https://api.videohub.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 200)
                        Log.i("lqq","点赞成功");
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
     * ButterKnife binds all three ids to this handler, which the switch tells apart by view id.
     */
    @OnClick({R.id.video_play_share, R.id.send_danmu, R.id.wx_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_play_share:
               shareVideo();
                break;
            case R.id.send_danmu:
                String s = mDanmuEt.getText().toString();
                // Milliseconds are cut down to whole seconds, so 75400 ms gives 75.
                int time = mMnVideoplayer.getVideoCurrentPosition() / 1000;
                String stringNew = stringFilter(s);
                // Text that changes under stringFilter is refused. "hi!" and "hi there" both lose
                // characters, the second its space, so both are refused, while an empty field
                // passes and is sent as an empty comment.
                if(!s.equals(stringNew)){
                    Toast.makeText(this, "暂不支持此弹幕类型！", Toast.LENGTH_SHORT).show();
                }else {
                    mMnVideoplayer.addDanmaku(true,s);
                    sendDanmu(s,time);
                }
                break;
            case R.id.wx_view:
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(this, "微信号已复制");
                break;
        }
    }

    /**
     * 分享视频：下载视频保存到本地，再调用到微信进行分享
     */
    private void shareVideo() {
        if (MainActivity.isLogin) {
            if (video == null)
                return;
            mm_progressDlg = new ProgressDialog(VideoPlayActivity.this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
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
         * 视频下载
         * @param path  视频网络地址
         */
        private void loadVideo(final String path){

            final String CACHER_PATN = Common.CACHER_PATN;
            String phoneCameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            // The cache folder is created here and deleted again after a successful download.
            if(!(new File(CACHER_PATN).exists()))
                new File(CACHER_PATN).mkdirs();
            if(!(new File(phoneCameraPath).exists()))
                new File(phoneCameraPath).mkdirs();

            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            DataInputStream dis = null;
            FileOutputStream fos = null;
            File file = null;
            try {
                URL url=new URL(path);
                int length= url.openConnection().getContentLength();
                Log.e("lengths",length+"");
                Log.i("content---",url.getContent().toString());
                Log.i("content---",url.openConnection().getContentType().toString());
                dis =new DataInputStream(url.openStream());
                String fid=phoneCameraPath+System.currentTimeMillis()+".mp4";   //保存到camera文件夹

                file =new File(fid);

                fos =new FileOutputStream(file);

                byte[] buffer=new byte[1024];

                int length2=0;  //每次下载的流
                int total=0;     //下载的总流
                int currentTotal =url.openConnection().getContentLength(); //总流
                mm_progressDlg.setMax(currentTotal);
                while((length2 = dis.read(buffer))>0){

                    fos.write(buffer, 0, length2);

                    total= total+length2;       //下载流的累加
                    mm_progressDlg.setProgress(total);
                }
                dis.close();
                fos.close();
                Message msg = new Message();
                msg.what = DOWNLOAD_SUCCESS;
                msg.obj = fid;
                mHandler.sendMessage(msg);
                //添加视频到相册
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scannerIntent.setData(uri);
                sendBroadcast(scannerIntent);

                //删除原文件夹
                SDKFileUtils.deleteDir(new File(CACHER_PATN));

            } catch (MalformedURLException e) {

                // Each failure path deletes the partial file and dismisses the dialog through
                // onDownloadFailed.
                e.printStackTrace();
                onDownloadFailed(file);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
                onDownloadFailed(file);

            } catch (IOException e) {

                e.printStackTrace();
                onDownloadFailed(file);

            } finally {
                // The streams may already be closed on success, and a second close of these
                // streams has no effect.
                try {
                    if (dis != null)
                        dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * file is null if the failure came before it was created; the dialog work is moved to the UI
     * thread because the caller is the download thread.
     */
    private void onDownloadFailed(File file) {
        if (file != null && file.exists())
            file.delete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.setProgress(0);
                mm_progressDlg.cancel();
                ToastUtil.showToast(VideoPlayActivity.this, "视频下载失败");
            }
        });
    }



    private CommandAsync mTask;
    /**
     * Last value reported by CREATE_XML_DOING, passed on to the next CommandAsync.
     */
    private int num = 0;

    /**
     * A new CommandAsync is built on every call, since an AsyncTask instance can be executed only
     * once; it receives the handler, which takes its CREATE_XML_DOING and CREATE_XML_DONE
     * messages.
     */
    private void createXml(SingleVideoBean.DataBean video) {

        mTask = new CommandAsync(mHandler, true, num,video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * The only caller is the CREATE_XML_DONE case, where isDone has just been set to true, so the
     * danmaku file is loaded each time.
     */
    private void initPlayer(final SingleVideoBean.DataBean videoBean) {
        mMnVideoplayer.setIsNeedNetChangeListen(true);
        mMnVideoplayer.setDataSource(videoBean.getVideo_link());
        mMnVideoplayer.playVideo(videoBean.getVideo_link());
        mMnVideoplayer.initDanmaku();
        if (isDone)
            mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");
        // 视频播放完成事件监听
        mMnVideoplayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成后重新播放当前视频
                mMnVideoplayer.playVideo(videoBean.getVideo_link());
                if (isDone)
                    mMnVideoplayer.addDanmu(mSdDir + "/KSY/" + currentPosition + ".xml");
                Log.i("lqq", "当前视频播放完成，开始播放下一个视频");
            }
        });
        // 视频播放网络状态切换回调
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

    @Override
    public void onBackPressed() {
        if (mMnVideoplayer.isFullScreen()) {
            mMnVideoplayer.setOrientationPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check prevents registering twice;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mMnVideoplayer.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        if (mMnVideoplayer != null) {
            mMnVideoplayer.destroyVideo();
            mMnVideoplayer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent playEvent) {
        if (playEvent.getOperation().equals("close"))
            finish();
        else if (playEvent.getOperation().equals("showBottom"))
            mBottomLayout.setVisibility(View.VISIBLE);
        else if (playEvent.getOperation().equals("hideBottom"))
            mBottomLayout.setVisibility(View.GONE);
        else if (playEvent.getOperation().equals("addPraise")) {
            mHandler.sendEmptyMessage(ADD_PRAISE);
            count++;
            mVideoPlayPraise.setText(String.valueOf(count));
        }
    }

    //去掉特殊字符
    private String stringFilter(String str)throws PatternSyntaxException {
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";   //正则表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
