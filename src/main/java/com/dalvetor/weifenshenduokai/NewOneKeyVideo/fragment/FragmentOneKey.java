/*
 * Shows a pull-to-refresh list of videos fetched as JSON pages and autoplays the row whose player
 * area is fully on screen. It also lets a logged-in, paying user turn a row's watermark text into
 * a bitmap, stamp it onto the downloaded video, save the result and pass it to a share action.
 * getLists and ToPullUpdate fill the shared `lists` field asynchronously, and the inner adapter
 * reads it by position. A download click runs user_can_forward, then a worker thread with
 * loadVideoAndAddWatermark and demoAddPicture, then downLoadSuccess, which ends at mHandler.
 * onCreateView must run first, because it sets the context, preferences, views and progress dialog
 * that every later step uses.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.forwardVideo.ModifyWaterDialog;
import com.dalvetor.weifenshenduokai.forwardVideo.MyListView;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.forwardVideo.Thing;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weifenshenduokai.helpDialog.NewShareHelpDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.FileUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOneKey extends Fragment {

    private static final int TYPE_OLD = 1;
    /**
     * Category value sent when the first page is requested. Load-more requests send mtype instead,
     * so the two requests can ask for different categories.
     */
    private int type = 1;
    private RelativeLayout one_loading;
    private Context mContext;
    private SharedPreferences sp;
    private ProgressBar loading;
    private ProgressDialog mm_progressDlg;
    private String mobile_model;
    private RefreshLayout swipeRefreshLayout;
    private MyListView listen;
    private VideoListAdapter adapter;
    /**
     * Message codes for mHandler, which worker threads use to change the UI. FAIL is also the
     * literal case 200 in the adapter's own handler.
     */
    private static final int LOADING = 1000;
    private static final int FAIL = 200;
    private static final int GO_FORWARD_VIDEO = 1001;
    private static final int GO_LOAD = 1006;
    private List<Thing> lists;
    private Activity activity;
    private int mtype=2;
    private String name;
    private String downloadUrl;
    private Thread thread;
    private Button player;

    private boolean isFirstIn = false;
    private int motion;
    /**
     * Read from the "firstVisibleItem" preference on every getView call, and reset to -1 when a
     * playing video is closed.
     */
    private int indexPostion = -1;//开始播放的位置
    /**
     * Counts consecutive failed availability checks in loadData. It goes back to 0 when a download
     * starts or after the third failure reports FAIL.
     */
    private int data = 0;

    /**
     * The player is shared through PLMediaHelp rather than owned by a row, so it has to be paused
     * explicitly when the fragment stops being in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        PLMediaHelp.pause();
        Log.i("onPaase:","onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PLMediaHelp.release();
        Log.i("onDestroyView:","onDestroyView");

    }

    /**
     * A fragment hidden by a show/hide transaction gets no onPause, so playback is paused here as
     * well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            PLMediaHelp.pause();
        }
    }

    /**
     * mContext, sp and the views are assigned before the adapter is created, because the adapter
     * and the listeners below read them when they run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_key_fragment, container, false);
        mContext = getActivity();
        activity = getActivity();
        mobile_model = Build.MODEL;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        one_loading = (RelativeLayout) view.findViewById(R.id.one_loading);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        listen = (MyListView) view.findViewById(R.id.listview);
        adapter = new VideoListAdapter(mContext);
        // getLists returns an empty list at once and fills it when the request answers. The
        // adapter reads the `lists` field on each call, so it shows the items after the callback
        // calls notifyDataSetChanged.
        lists = getLists();
        listen.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is delayed by one second, then the spinner is stopped with
                // setRefreshing(false) whatever the outcome.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This checks the old list before it is replaced. An empty old list means
                        // the previous fetch produced nothing, so the user is warned.
                        if(lists.size() == 0){
                            Toast.makeText(mContext,"网络故障，请检查网络!!!" , Toast.LENGTH_LONG).show();
                        }
                        lists.clear();
                        // The field now points at a new, still empty list. Rows vanish until that
                        // request's onSuccess adds items and notifies the adapter.
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // ToPullUpdate reads the last element as its cursor, so it must not run on
                        // an empty list; lists.get(-1) would throw.
                        if(lists.size() == 0){
                            Toast.makeText(mContext,"网络故障，请检查网络!!!" , Toast.LENGTH_LONG).show();
                        }
                        else {
                            Log.e("ToPullUpdate---", lists.size() + "");
                            ToPullUpdate();
                        }
                    }
                });
            }
        });
        // Must come after mContext is set, because the dialog is built from it.
        initVariable();
        return view;
    }

    /**
     * Shows the spinner; one second later the LOADING case hides it and opens the help dialog.
     */
    public void load() {
        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }

    //上拉加载更多
    public void ToPullUpdate() {
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        // Throws on an empty list; the load listener in onCreateView guards against that.
        int video_id = lists.get(lists.size()-1).getVideo_id();
        RequestParams params = new RequestParams();
        params.put("type", mtype);
        params.put("video_id", video_id);
        Log.e("video_id---",""+video_id);
        client.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only status 200 appends items. Any other status, or a JSON error, leaves the
                    // list unchanged but still reaches the notify and setToLoading calls below.
                    if(status ==200){
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList",videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                            Thing othing= new Thing();
                            othing.setCategory_img(jsonObjectList.getString("category_img"));
                            othing.setScreen(jsonObjectList.getString("screen"));
                            othing.setCategory(jsonObjectList.getString("category"));
                            othing.setName(jsonObjectList.getString("name"));
                            othing.setDuration(jsonObjectList.getString("duration"));
                            othing.setUrl(jsonObjectList.getString("url"));
                            othing.setPub_time(jsonObjectList.getString("pub_time"));
                            // Every item starts with the same fixed watermark text. getView puts
                            // it into tv_watermark, and the one-key click renders it into the
                            // watermark bitmap.
                            othing.setEt_water("水印改写处");
                            othing.setVideo_id(jsonObjectList.getInt("video_id"));
                            lists.add(othing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException","JSONException");
                }
                // Both branches call setToLoading, so the load-more state is handed back to
                // RefreshLayout the same way whether or not a page was added.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------","onFailure");
                Toast.makeText(mContext,"请检查网络",Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
            }
        });
    }
    //下载成功
    public void downLoadSuccess(String videoName, final Uri uri) {
        mHandler.sendEmptyMessage(GO_LOAD);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The media scan broadcast makes the saved file visible to the gallery and to the
                // share target before it is shared.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(uri);
                mContext.sendBroadcast(scanIntent);
                NewShareAction mNewShareAction = new NewShareAction(mContext,activity);
                mNewShareAction.setShareStr(videoName);
                // The share is aimed at one specific activity class by its full name and carries
                // the video title as share text.
                mNewShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
            }
        });
    }

    /**
     * Makes the dialog determinate and horizontal. Max and progress are set later by the download
     * code, which first uses byte counts and then 0 to 100 for editing.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(mContext);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. Worker
     * threads send codes here so that views and dialogs are only touched in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    loading.setVisibility(View.GONE);
                    // Builds an android.resource URI from the package name and the drawable id, so
                    // the help dialog can load a bundled image.
                    String uri = "android.resource://" + getActivity().getPackageName() + "/" + R.drawable.onkey_help1;
                    new NewShareHelpDialog(mContext, uri).show();
                    break;
                case FAIL:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                // Progress is reset before the dialog is cancelled, so it does not show a full bar
                // when it next opens.
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(mContext, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    };
    private VideoListAdapter.VideoViewHolder holder;
    /**
     * Set by user_can_forward and read after watermarking to name the shared video. Only one
     * pending download is tracked, so a second tap before the first finishes changes the name
     * used.
     */
    private int positin = 0;
    /**
     * Maps each position to the last view getView inflated for it.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();

    /***
     * 请求视频网络数据
     */

    public List<Thing> getLists() {
        final List<Thing> list = new ArrayList<>();
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        RequestParams params = new RequestParams();
        params.put("type", type);
        client.get(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if(status ==200){
                      String videoList = jsonObject.getString("info");
                        Log.d("videoList",videoList);
                      JSONArray jsonArray = new JSONArray(videoList);
                        for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                            Thing thingList= new Thing();
                            thingList.setCategory_img(jsonObjectList.getString("category_img"));
                            thingList.setScreen(jsonObjectList.getString("screen"));
                            thingList.setCategory(jsonObjectList.getString("category"));
                            thingList.setName(jsonObjectList.getString("name"));
                            thingList.setDuration(jsonObjectList.getString("duration"));
                            thingList.setUrl(jsonObjectList.getString("url"));
                            thingList.setPub_time(jsonObjectList.getString("pub_time"));
                            thingList.setEt_water("水印改写处");
                            thingList.setVideo_id(jsonObjectList.getInt("video_id"));
                            list.add(thingList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException","JSONException");
                }
                // Runs even after a JSON error, so the list redraws with whatever was parsed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------","onFailure");
            }
        });
        return list;
    }

    //视频加水印
    private static int demoAddPicture(Context ctx,VideoEditor mVideoEditor,Bitmap wm_img,String srcVideo,String dstVideo) {
        int result = -1;
        MediaInfo mi=new MediaInfo(srcVideo);
        if (mi.prepare()) {
            float vRotateAngle=mi.vRotateAngle;//视频旋转角度
            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();
            double height = mi.vHeight*0.1 ;
            double width = (height)/((double)imgHeight/(double)imgWidth);
            Log.i("AAA", "demoAddPicture: imgWidth="+imgWidth +" imgHeight"+imgHeight+"  width="+width+" hight="+height);
            Bitmap bp=BitmapUtil.scaleImage(wm_img,(int)width,(int) height);
            int wm_X = 10;
            int wm_Y = 0;
            // For a 90 or 270 degree rotation the stored frame is sideways, so the bottom edge
            // comes from the codec width. Example: a 1280x720 codec frame rotated 90 gives Y =
            // 1280 - 72 - 10 = 1198; unrotated it gives 720 - 72 - 10 = 638.
            if(vRotateAngle==90||vRotateAngle==270){
                wm_Y = mi.vCodecWidth - (int) height -10;
            }else {
                wm_Y = mi.vCodecHeight - (int) height -10;
            }
            // The editor takes the watermark as a file path, so the scaled bitmap is written out
            // first.
            String path=BitmapUtil.saveWaterMark(bp);
            Log.i("AAA", "demoAddPicture: wm_Y="+wm_Y+" info.w="+mi.vWidth+" info.h="+mi.vCodecHeight);
            // Re-encodes at 1.2 times the source bitrate. For example, 2,000,000 becomes
            // 2,400,000.
            int bitrate = (int)(1.2f*(float) mi.vBitRate);
             result = mVideoEditor.executeAddWaterMark(srcVideo,path, wm_X, wm_Y, dstVideo,bitrate);
        }
        return result;
    }

    /**
     * An inner class, so it reads the fragment's lists, sp, mm_progressDlg and one_loading
     * directly. Each getView inflates a new row and records its holder by position, and
     * autoPlayVideo and the click handlers find a row's player through those records.
     */
    public class VideoListAdapter extends BaseAdapter {
        /**
         * autoPlayVideo reads firstVisible and visibleCount, but nothing in the adapter assigns
         * them, so whatever drives playback must update them before calling it.
         */
        public int firstVisible;//属于屏幕上可见的第一条
        public int visibleCount;//屏幕可见的条目的数量
        public int totalCount;
        private static final int FAIL = 200;
        private static final int CONTINUE = 100;
        private String screen_map;
        private String head_login;
        private VideoListAdapter.VideoViewHolder holder;
        private int indexPostion2 = -1;
        /**
         * Position of the row currently playing, or -1 when nothing is.
         */
        private int currentPlayPosition = -1;
        private HashMap<Integer, VideoViewHolder> map_position = new HashMap<>();
        /**
         * Position-to-holder map, overwritten each time getView builds a row. autoPlayVideo looks
         * up the row to play here.
         */
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<>();
        private LayoutInflater layoutInflater;
        private Context context;
        /**
         * Holder of the row autoPlayVideo last started. The fade listener reads it when the
         * animation ends.
         */
        private VideoListAdapter.VideoViewHolder newHolder;

        /**
         * This constructor and the next only store the context, leaving layoutInflater null.
         * getView inflates through it, so only the one-argument constructor gives a working
         * adapter.
         */
        public VideoListAdapter(Context context, AttributeSet attrs) {
            this.context = context;
        }

        public VideoListAdapter(Context context, AttributeSet attrs, int defStyle) {
            this.context = context;
        }

        public VideoListAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Walks the visible children in order and acts on the first one whose rl_play is fully
         * visible. Its local visible rect must start at 0 and end at its nonzero height. It then
         * returns, so at most one row is started per call.
         */
        public void autoPlayVideo(AbsListView view) {
            // 获取可见范围内的所有视频view,用数组保存,判断每个view的Rect是否是完整显示的,并取出符合条件的一个item;
            if (!PLMediaHelp.getInstance().isPlaying()) {
                currentPlayPosition = -1;
            }

            Log.e("videoTest","firstVisiblePos  =  "+ firstVisible+"visibleItemCount =  "+visibleCount);
            for (int i = 0; i < visibleCount; i++) {
                // Child index i maps to list position firstVisible + i - 1. For example,
                // firstVisible 3 and child 1 give position 3.
                int newPlayPosition = firstVisible + i-1;
                if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.video) == null) {
                    continue;
                }
                RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                Rect rect = new Rect();
                rl_play.getLocalVisibleRect(rect);
                int videoheight3 =rl_play.getHeight();
                Log.e("videoTest","i="+i+"===videoheight3:"+videoheight3+ "===rect.top:"+rect.top+"===rect.bottom:"+rect.bottom);
                if ((rect.top == 0) && (rect.bottom == videoheight3)&&(videoheight3 != 0)) {
                    Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                } else {
                    continue;
                }
                // A new position releases the player and starts that row. The same position only
                // hides its cover, so a refresh at one spot does not restart playback.
                if (currentPlayPosition == -1 || currentPlayPosition != newPlayPosition) {// 有时view会在同一个位置刷新,面板不重置,则不释放播放器
                    Log.e("videoTest","autoPlayVideo: ok ");
                    PLMediaHelp.release();
                    newHolder = map_second.get(newPlayPosition);
                    newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);

                    // The cover image fades from opaque to clear over one second and is then set
                    // to GONE, uncovering the player underneath.
                    AlphaAnimation alapaAnimation = new AlphaAnimation(1, 0);
                    alapaAnimation.setDuration(1 * 1000);
                    alapaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newHolder.screen.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    newHolder.screen.startAnimation(alapaAnimation);
                    newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                    newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(newPlayPosition), newPlayPosition));
                    // The covers of every other visible row are shown again, so only the playing
                    // row has its cover hidden.
                    for (int k = 0; k < visibleCount; k++) {
                        if ((k != i) && (view.getChildAt(k).findViewById(R.id.screen) != null)) {
                            ((ImageView) view.getChildAt(k).findViewById(R.id.screen)).setVisibility(View.VISIBLE);
                        }
                    }
                    currentPlayPosition = newPlayPosition;

                } else if (currentPlayPosition == newPlayPosition) {
                    Log.i("videoTest", "autoPlayVideo: screen--gone");
                    newHolder.screen.setVisibility(View.GONE);                }
                // Returning after the first fully visible row means the log below runs only when
                // no visible row qualified.
                return;
            }
            Log.e("videoTest","======================releaseAllVideos=====================");
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Bound to the thread that creates the adapter, so worker threads post UI changes here.
         * Code 220 shows the progress dialog, 1111 hides the loading overlay, 111 shows it, 200
         * hides it, cancels the dialog and toasts a failure, and 123 reruns autoPlayVideo on the
         * list.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 220:
                        mm_progressDlg.show();
                        break;
                    case 1111:
                        one_loading.setVisibility(View.GONE);
                        break;
                    case 111:
                        one_loading.setVisibility(View.VISIBLE);
                        break;
                    case 200:
                        one_loading.setVisibility(View.GONE);
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    case 123:
                        autoPlayVideo(listen);
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            indexPostion = sp.getInt("firstVisibleItem",0);
            motion = position;
            Log.e("position------", "" + position);
            // holder is an adapter field, and loadTime writes into holder.pub_time. loadTime must
            // therefore run in the same getView call, after holder is set for this row.
            holder = null;
            Log.i("mobile_model", mobile_model);
            View view = layoutInflater.inflate(R.layout.listview_forward, null);
            holder = new VideoListAdapter.VideoViewHolder();
            holder.add_water= (LinearLayout) view.findViewById(R.id.add_water);
            holder.one_key= (LinearLayout) view.findViewById(R.id.one_key);
            holder.screen = (ImageView) view.findViewById(R.id.screen);
            holder.category_img = (ImageView) view.findViewById(R.id.category_img);
            holder.category = (TextView) view.findViewById(R.id.category);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.duration = (TextView) view.findViewById(R.id.tv_duration);
            holder.mVideoViewLayout = (VideoSuperPlayer) view.findViewById(R.id.video);
            holder.pub_time = (TextView) view.findViewById(R.id.pub_time);
            holder.tv_watermark = (TextView) view.findViewById(R.id.tv_watermark);
            map_second.put(position, holder);// 保存item数据结构里面保存,响应事件,注意   和数据的对应
            view.setTag(holder);
            lmap.put(position,view);
            Log.i("index_position",indexPostion+","+position);

            holder.duration.setText(lists.get(position).getDuration());
            // For a logged-in user this opens the dialog on the shared list and this position and
            // releases the player. After the dialog closes, a short thread waits 300 ms and then
            // sends code 123 to restart autoplay on the UI thread.
            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {
                        ModifyWaterDialog dialog = new ModifyWaterDialog(context,lists,position);
                        dialog.show();
                        PLMediaHelp.release();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Log.i("AAA", "onDismiss: ------dialog");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        handler.sendEmptyMessage(123);
                                    }
                                }).start();
                            }
                        });
                    }else {
                        Intent intent = new Intent(context,LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register","register");//注册页面
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });
            holder.tv_watermark.setText(lists.get(position).getEt_water());
            final String forward_water = lists.get(position).getEt_water();
            // 行的 holder，点击时取本行的水印
            final VideoViewHolder rowHolder = holder;
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {
                        // The text view is measured with UNSPECIFIED specs so it takes its text's
                        // natural size, laid out at 0,0 and drawn into its cache. The cache is
                        // copied with createBitmap because destroyDrawingCache frees the original.
                        rowHolder.tv_watermark.setDrawingCacheEnabled(true);
                        rowHolder.tv_watermark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        rowHolder.tv_watermark.layout(0, 0, rowHolder.tv_watermark.getMeasuredWidth(), rowHolder.tv_watermark.getMeasuredHeight());
                        Bitmap bitmap = Bitmap.createBitmap(rowHolder.tv_watermark.getDrawingCache());
                        rowHolder.tv_watermark.destroyDrawingCache();
                        // isPay defaults to 0 when unset, which leads to the pay dialog instead of
                        // a download.
                        user_can_forward(sp.getInt("isPay", 0),bitmap,position);
                    }else {
                        Intent intent = new Intent(context,LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register","register");//注册页面
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            head_login = lists.get(position).getCategory_img();
                    /*设置listview每条痕迹的头像*/
            showImage.show(head_login, holder.category_img, false, true, 0);
            screen_map = lists.get(position).getScreen();
            showImage.show(screen_map, holder.screen, false, true,R.drawable.image6);
            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());
            loadTime(position);
            return view;
        }

        /**
         * Only isPay == 1 starts work: it shows the overlay, remembers the position in positin,
         * and runs download plus watermark on a new thread, because that work does network and
         * file I/O. Any other value shows PayDialog.
         */
        public void user_can_forward(int isPay,Bitmap forward_water, int position) {
            if (isPay == 1) {
                handler.sendEmptyMessage(111);
                final String mInfo = lists.get(position).getUrl();
                positin = position;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAndAddWatermark(forward_water, mInfo);
                        Log.e("down_mInfo",mInfo);
                    }
                }).start();
            } else {
                new PayDialog(context).show();
            }
        }

        /*上传当前用户添加水印流水*/
        public void uploadWaterVideo(final String forward_water, final int position) {
            String url = "https://api.videoapp.example/api/video/watermark/";
            RequestParams params = new RequestParams();
            params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
            params.put("text", forward_water);
            params.put("vurl", lists.get(position).getUrl());
            params.put("vid", lists.get(position).getVideo_id());
            params.put("share_way", "一键分享");
            params.put("device", "android");
            params.put("mark", MyApplication.getInstance().getMark());
            Log.i("params---",params.toString());
            HttpUtil.post(url,params,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------------------" + statusCode);
                    String data = new String(responseBody);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            final String info = jsonObject.getString("info");
                            JSONObject object=jsonObject.getJSONObject("yjzf");
                            downloadUrl=object.getString("download");
                            name=object.getString("name");
                            // A missing "yjzf" object or "download" key throws JSONException,
                            // which skips the download and shows the failure toast.
                            if (info!=null){

                                    if (info.contains("https")) {
                                        final String mInfo = info;
                                        Timer timer = new Timer();
                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                loadData(position, mInfo);
                                                Log.e("down_mInfo", mInfo);
                                            }
                                        };
                                        timer.schedule(timerTask, 1000);
                                    } else {
                                        Timer timer = new Timer();
                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                loadData(position, info);
                                                Log.e("down_info", info);
                                            }
                                        };
                                        timer.schedule(timerTask, 1000);
                                    }

                                }
                   }   } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Runs on a new thread. If the URL reports a usable length and content, it downloads the
         * file into DCIM/Camera. Otherwise it retries after one second with a random "_v" query
         * value, up to three failed checks in a row, then sends FAIL.
         */
        public void loadData(int position,final String mInfo){
            final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String mInfo2 = mInfo;
                        URL url = new URL(mInfo2);
                        int len = url.openConnection().getContentLength();
                        Log.e("lengths",len+"");
                        // A length below 0, a length of exactly 30 or empty content all go to the
                        // retry branch. Each check opens its own connection.
                        if (len >=0 && len!=30 && !TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                            handler.sendEmptyMessage(1111);
                            handler.sendEmptyMessage(220);
                                data = 0;
                            Log.i("content---", url.getContent().toString());
                            Log.i("content---", url.openConnection().getContentType().toString());
                            String contentType = url.openConnection().getContentType().toString();
                            // The file name is the last path segment plus the content subtype. For
                            // example, ".../abc" served as "video/mp4" becomes "abc.mp4".
                            String idex = mInfo2.substring(mInfo2.lastIndexOf("/") + 1);
                            DataInputStream dataInputStream = new DataInputStream(url.openStream());
                            File file = resolveInFolder(cameraDir, idex + "." + contentType.substring(contentType.indexOf("/") + 1));
                            FileOutputStream fileOutputStream = null;
                            try {
                            fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length;
                            int count = 0;
                            int size = url.openConnection().getContentLength();    //获取文件大小

                            // Progress counts bytes, and downLoadSuccess fires once the running
                            // count equals the reported size.
                            mm_progressDlg.setMax(size);

                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                                count += length;   //累加每次读取的大小
                                mm_progressDlg.setProgress(count);
                                if (count == mm_progressDlg.getMax()) {
                                    downLoadSuccess(lists.get(position).getName(), Uri.fromFile(file));
                                }
                            }
                            } finally {
                                closeQuietly(dataInputStream);
                                closeQuietly(fileOutputStream);
                            }
                            // Scans the finished file so it appears in the gallery.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            scanIntent.setData(uri);
                            context.sendBroadcast(scanIntent);
                        } else {
                            data++;
                            Log.e("data----a--",data+"");
                            if (data == 3) {
                                handler.sendEmptyMessage(FAIL);
                                data = 0;
                            } else {
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Random random = new Random();
                                        String rand = String.valueOf(random.nextFloat());
                                        String info = mInfo + "?_v=" + rand;
                                        loadData(position,info);
                                        Log.e("down_info", info);
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL);
                    }
                }
            };
            thread.start();
        }

        /**
         * Rejects any name that would leave the prefix folder once resolved. For example, prefix
         * "/sdcard/DCIM/Camera/" with "abc.mp4" passes, while "../abc.mp4" resolves to the parent
         * folder and throws IOException, which callers turn into FAIL. The prefix must end with a
         * separator, because the expected folder is taken as the parent of prefix + "x".
         */
        private File resolveInFolder(String prefix, String suffix) throws IOException {
            File file = new File(prefix + suffix);
            File expectedDir = new File(prefix + "x").getCanonicalFile().getParentFile();
            File actualDir = file.getCanonicalFile().getParentFile();
            if (expectedDir == null || !expectedDir.equals(actualDir)) {
                throw new IOException("Invalid file name: " + suffix);
            }
            return file;
        }

        /*进行视频水印拼接操作，进而下载本地*/
        private void loadVideoAndAddWatermark(Bitmap forward_water, final  String mInfo) {
            String cacheDir = Common.CACHER_PATN;
            String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            if (!new File(cacheDir).exists()) {
                new File(cacheDir).mkdirs();
            }
            if (!new File(cameraPath).exists()) {
                new File(cameraPath).mkdirs();
            }
            // The overlay is hidden and the dialog shown before any network call, so the dialog
            // tracks the whole job.
            handler.sendEmptyMessage(1111);
            handler.sendEmptyMessage(220);
            data=0;
            DataInputStream dataInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(mInfo);
                int len = url.openConnection().getContentLength();
                Log.e("lengths",len+"");
                Log.i("content---", url.getContent().toString());
                String contentType = url.openConnection().getContentType();
                Log.i("content---", "" + contentType);
                // A null content type would break the substring below, so it is turned into an
                // IOException and reported as FAIL.
                if (contentType == null) {
                    throw new IOException("No content type: " + mInfo);
                }
                String idex = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                dataInputStream = new DataInputStream(url.openStream());
                // The cache file is named only by the subtype, for example ".mp4", so each
                // download overwrites the previous one in that folder.
                File file = resolveInFolder(cacheDir, "." + contentType.substring(contentType.indexOf("/") + 1));
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                int count = 0;
                int size = url.openConnection().getContentLength();    //获取文件大小
                mm_progressDlg.setMax(size);
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    count += length;   //累加每次读取的大小
                    mm_progressDlg.setProgress(count);
                }

                // Both streams are closed before editing so the whole file is on disk. The finally
                // block closes them again to cover the exception paths.
                dataInputStream.close();
                fileOutputStream.close();
                // A size below 0 means the server gave no length, so the download is accepted as
                // is. A known size must match the byte count; if it does not, editing is skipped
                // and no success or failure message is sent.
                if (size < 0 || count == size) {
                    VideoEditor mVideoEditor=new VideoEditor();
                    String fileName_water= FileUtils.get_DCIM_Camera()+System.currentTimeMillis()+".mp4";
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.setMax(100);
                    mVideoEditor.setOnProgessListener(new onVideoEditorProgressListener(){

                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            mm_progressDlg.setProgress(percent);
                        }
                    });
                    // The editor's result decides the outcome: 0 shares the stamped file under the
                    // title at positin, and anything else sends FAIL.
                    int end=demoAddPicture(context,mVideoEditor,forward_water,file.getAbsolutePath(),fileName_water);
                    Log.i("AAA", "loadVideoAndAddWatermark: ---------"+end);
                    if (end != 0) {
                        handler.sendEmptyMessage(FAIL);
                    } else {
                        downLoadSuccess(lists.get(positin).getName(), Uri.fromFile(new File(fileName_water)));
                    }
                }
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scanIntent.setData(uri);
                context.sendBroadcast(scanIntent);
                // Deletes the whole cache folder, including the downloaded source. The mkdirs
                // check at the start recreates it on the next call.
                SDKFileUtils.deleteDir(new File(cacheDir));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } finally {
                closeQuietly(dataInputStream);
                closeQuietly(fileOutputStream);
            }
        }

        /**
         * Accepts null, so it can close streams that were never opened when an exception came
         * first.
         */
        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Turns pub_time, expected as "year-month-day hour:minute...", into a relative label. A
         * string without a space, '-' or ':' parts throws. Months count as 30 days and years as
         * 365. Examples: 14:05 seen at 14:20 gives 15 minutes. 13:50 seen at 14:10 gives 60 - 50 +
         * 10 = 20 minutes. 22:00 yesterday seen at 03:00 gives 24 - (22 - 3) = 5 hours.
         */
        public void loadTime(int position) {
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
            int month = (c.get(Calendar.MONTH) + 1);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            String time = lists.get(position).getPub_time();
            String[] time_data = time.split(" ");
            String left = time_data[0];
            String right = time_data[1];
            String[] time_left = left.split("-");
            String[] time_right = right.split(":");
            int compare_year = Integer.parseInt(time_left[0]);
            int compare_month = Integer.parseInt(time_left[1]);
            int compare_day = Integer.parseInt(time_left[2]);
            int compare_hour = Integer.parseInt(time_right[0]);
            int compare_minute = Integer.parseInt(time_right[1]);
            // Within a year, a month gap is worked out in days. For example, the 20th of March
            // seen on the 10th of May gives 2 * 30 - (20 - 10) = 50 days.
            if (year == compare_year) {
                if (month == compare_month) {
                    if (day == compare_day) {
                        if (hour == compare_hour) {
                            if (minute == compare_minute) {
                                holder.pub_time.setText("刚刚");
                            }
                            else {
                                holder.pub_time.setText((minute - compare_minute) + "分钟前");
                            }
                        } else if (hour - compare_hour == 1) {
                            if (compare_minute > minute) {
                                holder.pub_time.setText((60 - compare_minute + minute) + "分钟前");
                            } else {
                                holder.pub_time.setText("1小时前");
                            }

                        } else {
                            holder.pub_time.setText((hour - compare_hour) + "小时前");
                        }
                    } else if (day - compare_day == 1) {
                        if (compare_hour > hour) {
                            holder.pub_time.setText((24 - (compare_hour - hour)) + "小时前");
                        } else {
                            holder.pub_time.setText("一天前");
                        }
                    } else {
                        holder.pub_time.setText((day - compare_day) + "天前");
                    }
                } else {
                    if (day > compare_day) {
                        holder.pub_time.setText(((month - compare_month) * 30 + (day - compare_day)) + "天前");
                    } else {
                        if (day < compare_day) {
                            holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                        } else {
                            holder.pub_time.setText(((month - compare_month) * 30) + "天前");
                        }
                    }
                }
            } else {
                // Across years, the same month with an earlier day counts back from 365 days.
                // Otherwise months are counted in total. For example, November 25 of the previous
                // year seen on February 5 gives 12 + (2 - 11) = 3 months, so 3 * 30 + (5 - 25) =
                // 70 days.
                if (compare_month == month) {
                    if (compare_day > day) {
                        holder.pub_time.setText((365 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else {
                    int months = (year - compare_year) * 12 + (month - compare_month);
                    if (months < 12) {
                        holder.pub_time.setText((months * 30 + (day - compare_day)) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                }
            }
        }

        /**
         * One row's views, filled by getView and kept in map_second so autoPlayVideo can reach a
         * row's player and cover.
         */
        class VideoViewHolder {
            public ImageView category_img;
            public TextView category;
            public TextView name;
            public ImageView screen;
            public TextView duration;
            public TextView pub_time;
            public VideoSuperPlayer mVideoViewLayout;
            public ImageView mPlayBtnView;
            public TextView tv_watermark;
            public LinearLayout add_water;
            public  LinearLayout one_key;
        }

        /**
         * Ties the player's events back to one row. When a video finishes, it reloads the same URL
         * with the flag set to true. When the video is closed, it resets indexPostion, releases
         * the shared player, shows the cover and hides the player.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
            ImageView screen;
            Thing info;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;

            public MyVideoPlayCallback(ImageView screen, VideoSuperPlayer superVideoPlayer, Thing info, int
                    position) {
                this.screen = screen;
                this.info = info;
                this.position = position;
                this.mSuperVideoPlayer = superVideoPlayer;
            }

            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onPlayFinish() {
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(this.position).getUrl(), 0,
                        true, screen);
            }

            private void closeVideo() {
                indexPostion = -1;
                mSuperVideoPlayer.close();
                PLMediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }

        /**
         * Manual play for a row: releases whatever is playing, records the position in
         * indexPostion2, shows this row's player, starts it and attaches a callback.
         * notifyDataSetChanged then makes the list call getView again, and getView inflates fresh
         * rows.
         */
        class MyOnclick implements View.OnClickListener {
            ImageView screen;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;
            ImageView mPlayBtnView;

            public MyOnclick(ImageView screen, ImageView mPlayBtnView, VideoSuperPlayer superVideoPlayer, int
                    position) {
                this.screen = screen;
                this.position = position;
                this.mSuperVideoPlayer = superVideoPlayer;
                this.mPlayBtnView = mPlayBtnView;
            }

            @Override
            public void onClick(View v) {
                PLMediaHelp.release();
                indexPostion2 = this.position;
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(this.position).getUrl(), 0,
                        false, screen);
                mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(screen, mSuperVideoPlayer, lists
                        .get(this.position), this.position));
                notifyDataSetChanged();
            }
        }
    }

}
