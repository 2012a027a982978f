/*
 * Shows a pull-to-refresh list of videos fetched as JSON and auto-plays the first row whose player
 * area is fully on screen. Logged-in users who have paid can also download a video with a text
 * watermark burned in and share the result. Pages arrive through getLists and ToPullUpdate into
 * the shared lists field, and VideoListAdapter binds a freshly inflated row for each position. A
 * download click renders the row's watermark text to a bitmap, and user_can_forward starts a
 * worker thread. That thread runs loadVideoAndAddWatermark and demoAddPicture, then
 * downLoadSuccess, and UI changes from worker threads go through the two Handlers. initVariable
 * must run, as it does at the end of onCreateView, before any download touches mm_progressDlg.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo.fragment;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.forwardVideo.ModifyWaterDialog;
import com.dalvetor.weishangyi.forwardVideo.MyListView;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.forwardVideo.Thing;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangyi.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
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

    /**
     * Sent as the "type" parameter of the first-page request in getLists.
     */
    private static final int TYPE_OLD = 1;
    /**
     * The "what" codes handled by mHandler: LOADING opens the help dialog, GO_LOAD closes the
     * progress dialog after a save, and FAIL shows a failure toast.
     */
    private static final int LOADING = 1000;
    private static final int GO_FORWARD_VIDEO = 1001;
    private static final int GO_LOAD = 1006;
    private static final int FAIL = 200;
    /**
     * The list backing the adapter. A refresh replaces it with a new list, and load-more appends
     * to it in place, so the adapter must always read this field rather than keep its own copy.
     */
    private List<Thing> lists;
    private VideoListAdapter adapter;
    private int type = TYPE_OLD;
    private String mobile_model;

    private VideoListAdapter.VideoViewHolder holder;
    private SharedPreferences sp;

    private int motion;
    private boolean isFirstIn = false;

    private Context mContext;
    private RefreshLayout swipeRefreshLayout;
    private MyListView listen;
    private Button player;
    /**
     * Sent as the "type" parameter of load-more requests, while the first page uses type (1).
     */
    private int mtype = 2;
    private Activity activity;
    private RelativeLayout one_loading;
    private ProgressBar loading;
    /**
     * Created on the thread that constructs the fragment, so handleMessage runs there; worker
     * threads send GO_LOAD or FAIL here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    loading.setVisibility(View.GONE);
                    // Builds an android.resource URI from the package name and a fixed resource
                    // number, and passes it to the help dialog.
                    String uri = "android.resource://" + getActivity().getPackageName() + "/2131099658";
                    NewShareHelpDialog newShareHelpDialog = new NewShareHelpDialog(mContext, uri);
                    newShareHelpDialog.show();
                    break;
                case GO_LOAD:
                    // Resets the bar to 0 before cancelling, so the next download starts from an
                    // empty bar.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(mContext, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
                case FAIL:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 进度框
     */
    private ProgressDialog mm_progressDlg;
    /**
     * Holds the most recent download thread started by loadData; each call overwrites it.
     */
    private Thread thread;
    /**
     * downloadUrl and name are filled from the "yjzf" object of a successful watermark response in
     * uploadWaterVideo.
     */
    private String downloadUrl;
    /**
     * Retry counter shared by loadData attempts. It counts up to three failed probes and is reset
     * to 0 on failure, on a successful probe, and at the start of loadVideoAndAddWatermark.
     */
    private int data = 0;
    private String name;

    /**
     * Position of the item being watermarked. user_can_forward sets it before the worker starts,
     * and loadVideoAndAddWatermark later reads it to pick the share text.
     */
    private int positin = 0;
    /**
     * Set from the "firstVisibleItem" preference on every getView, and reset to -1 when a video is
     * closed.
     */
    private int indexPostion = -1;
    /**
     * Maps a position to the row view last inflated for it. getView overwrites the entry on each
     * bind, and nothing in this class removes entries.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player whenever the fragment pauses, so audio doesn't continue in the
        // background.
        PLMediaHelp.pause();
        Log.i("onPaase:", "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player once the row views holding its surfaces are destroyed.
        PLMediaHelp.release();
        Log.i("onDestroyView:", "onDestroyView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding pauses playback; becoming visible again does not resume it here.
        super.onHiddenChanged(hidden);
        if (hidden) {
            PLMediaHelp.pause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_key_fragment, container, false);
        mContext = getActivity();
        activity = getActivity();
        mobile_model = Build.MODEL;
        // The default preferences supply "firstVisibleItem" for getView and "isPay" for the
        // download gate.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        one_loading = (RelativeLayout) view.findViewById(R.id.one_loading);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        listen = (MyListView) view.findViewById(R.id.listview);

        // The adapter reads the lists field on every getCount and getView, so assigning lists on
        // the next line is enough for the ListView to see the data.
        adapter = new VideoListAdapter(mContext);
        // getLists returns an empty list at once, and its HTTP callback fills that same object and
        // notifies the adapter when the response arrives.
        lists = getLists();
        listen.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before replacing the data, so the refresh spinner stays visible
                // at least that long.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tests the list as it was before this refresh: an empty list means the
                        // previous fetch produced no items, which is reported as a network fault.
                        if (lists.size() == 0) {
                            Toast.makeText(mContext, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        // The old items are cleared and the field is pointed at a new empty list
                        // that fills asynchronously, so the rows disappear until the response
                        // arrives.
                        lists.clear();
                        lists = getLists();

                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // Load-more is triggered by the RefreshLayout when the user scrolls past the end.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        {
                            // ToPullUpdate reads the last item's video_id as its cursor, so it
                            // must not run on an empty list.
                            if (lists.size() == 0) {
                                Toast.makeText(mContext, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            } else {
                                Log.e("ToPullUpdate---", lists.size() + "");
                                ToPullUpdate();
                            }
                        }
                    }
                });
            }
        });
        // Must come before any click can start a download, because the handlers and download
        // threads call methods on mm_progressDlg.
        initVariable();
        return view;
    }

    /**
     * Shows the spinner, then one second later the LOADING message hides it and opens the help
     * dialog.
     */
    public void load() {
        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }

    /**
     * Requests the next page, using the last loaded video_id as the cursor and mtype as the type.
     * For example, if the last item has video_id 57, the request is type=2&video_id=57, and the
     * returned items are appended in place.
     */
    public void ToPullUpdate() {
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        // Throws on an empty list; the load-more listener only calls this method when lists is
        // non-empty.
        int video_id = lists.get(lists.size() - 1).getVideo_id();
        RequestParams params = new RequestParams();
        params.put("type", mtype);
        params.put("video_id", video_id);
        Log.e("video_id---", video_id + "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only status 200 is parsed. Any other status leaves lists unchanged, but the
                    // adapter is still notified and the loading state is still ended below.
                    if (jsonObject.getInt("status") == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(j);

                            Thing othing = new Thing();
                            othing.setCategory_img(jsonObjectList.getString("category_img"));
                            othing.setScreen(jsonObjectList.getString("screen"));
                            othing.setCategory(jsonObjectList.getString("category"));
                            othing.setName(jsonObjectList.getString("name"));
                            othing.setDuration(jsonObjectList.getString("duration"));
                            othing.setUrl(jsonObjectList.getString("url"));
                            othing.setPub_time(jsonObjectList.getString("pub_time"));
                            // Every item starts with the same default watermark text. The row
                            // displays it in tv_watermark, and that text is what gets burned into
                            // the video.
                            othing.setEt_water("水印改写处");
                            othing.setVideo_id(jsonObjectList.getInt("video_id"));
                            lists.add(othing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                adapter.notifyDataSetChanged();
                // Called on both the success and failure paths, so the load-more state is always
                // ended after a request.
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();

            }
        });
    }

    /**
     * Can be called from a worker thread. GO_LOAD closes the progress dialog through the handler,
     * while the media scan and the share intent run on the UI thread through runOnUiThread.
     */
    public void downLoadSuccess(final String shareStr, final Uri fromFile) {
        mHandler.sendEmptyMessage(GO_LOAD);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(fromFile);
                mContext.sendBroadcast(intent);
                NewShareAction newShareAction = new NewShareAction(mContext, activity);
                newShareAction.setShareStr(shareStr);
                // A fixed activity class name is passed to the share helper as the share target,
                // with the saved file's URI.
                String appName = "com.tencent.mm.ui.tools.ShareImgUI";
                newShareAction.shareVideoWithAndroid(appName, fromFile);
            }
        });
    }

    /***
     * 实例化进度框参数
     */
    public void initVariable() {
        // A determinate horizontal bar; each download sets its own max before reporting progress.
        mm_progressDlg = new ProgressDialog(mContext);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Returns its list before the request finishes. The callback later adds items to that returned
     * object, whatever field refers to it by then.
     */
    public List<Thing> getLists() {
        final List<Thing> list = new ArrayList<>();
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        RequestParams params = new RequestParams();
        params.put("type", type);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(j);

                            Thing othing = new Thing();
                            othing.setCategory_img(jsonObjectList.getString("category_img"));
                            othing.setScreen(jsonObjectList.getString("screen"));
                            othing.setCategory(jsonObjectList.getString("category"));
                            othing.setName(jsonObjectList.getString("name"));
                            othing.setDuration(jsonObjectList.getString("duration"));
                            othing.setUrl(jsonObjectList.getString("url"));
                            othing.setPub_time(jsonObjectList.getString("pub_time"));
                            othing.setEt_water("水印改写处");
                            othing.setVideo_id(jsonObjectList.getInt("video_id"));
                            list.add(othing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // The returned list is what lists refers to after onCreateView or a refresh, so
                // notifying here makes the new rows appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");

            }
        });
        return list;
    }

    /**
     * Inflates a new row on every getView and records each row's holder by position in map_second,
     * which is how autoPlayVideo finds the player for a list index.
     */
    public class VideoListAdapter extends BaseAdapter {
        /**
         * autoPlayVideo reads firstVisible and visibleCount to decide which children to examine.
         */
        public int firstVisible;
        public int visibleCount;
        public int totalCount;
        private int indexPostion2 = -1;
        private static final int CONTINUE = 100;
        private static final int FAIL = 200;
        private String head_login;
        private String screen_map;
        private Context context;
        private LayoutInflater layoutInflater;
        private VideoViewHolder holder;
        private VideoViewHolder newHolder;
        /**
         * -1 means no row is known to be playing; autoPlayVideo also resets it to -1 whenever the
         * player is not playing.
         */
        private int currentPlayPosition = -1;
        private HashMap<Integer, VideoViewHolder> map_position = new HashMap<Integer, VideoViewHolder>();

        public VideoListAdapter(Context context, AttributeSet attrs, int defStyle) {
            super();
            this.context = context;
        }

        public VideoListAdapter(Context context, AttributeSet attrs) {
            super();
            this.context = context;
        }

        /**
         * Only this constructor sets layoutInflater, which getView needs; the fragment builds the
         * adapter through this one.
         */
        public VideoListAdapter(Context context) {
            super();
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Position to holder of the row most recently inflated for that position, overwritten on
         * each getView.
         */
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<Integer, VideoViewHolder>();


        /**
         * Worker threads send these codes so UI changes run on the main thread: 220 shows the
         * progress dialog, 123 runs autoPlayVideo, 111 shows the loading overlay, 1111 hides it,
         * and FAIL hides both and shows a toast.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 220:
                        mm_progressDlg.show();
                        break;
                    case 123:
                        autoPlayVideo(listen);
                        break;
                    case 111:
                        one_loading.setVisibility(View.VISIBLE);
                        break;
                    case 1111:
                        one_loading.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        one_loading.setVisibility(View.GONE);
                        mm_progressDlg.cancel();
                        Toast.makeText(context,"下载失败，请重新下载！",Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        /**
         * 自动播放第一条完整可见的视频
         */
        public void autoPlayVideo(final AbsListView view) {
            // If playback has stopped, the current row is forgotten, so the same row can be
            // started again.
            if (!PLMediaHelp.getInstance().isPlaying()) {
                currentPlayPosition = -1;
            }
            int newPlayPosition = -1;
            Log.e("videoTest", "firstVisiblePos  =  "  + firstVisible + "visibleItemCount =  " + visibleCount);
            // Examines the visible children from top to bottom and plays the first one whose play
            // area is fully on screen, then returns.
            for (int i = 0; i < visibleCount; i++) {
                // Child i is mapped to list index firstVisible + i - 1. For example, with
                // firstVisible 3, child 0 is index 2 and child 1 is index 3.
                newPlayPosition = firstVisible + i - 1;
                // Children without a video view are skipped.
                if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video) != null) {
                    RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                    Rect rect = new Rect();
                    rl_play.getLocalVisibleRect(rect);
                    int videoheight3 = rl_play.getHeight();
                    Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                    // A fully visible area has a local visible rect starting at 0 and ending at
                    // its full height. With a height of 600, a rect of 0..600 plays, while
                    // 120..600 (clipped at the top) does not; a height of 0 means the row is not
                    // laid out yet.
                    if (rect.top == 0 && rect.bottom == videoheight3 && videoheight3 != 0) {
                        Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                        //如果可见视频位置刚好是当前播放的，不重复播
                        if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition) {
                            if (currentPlayPosition == newPlayPosition) {
                                Log.i("videoTest", "autoPlayVideo: screen--gone");
                                newHolder.screen.setVisibility(View.GONE);
                            }
                            return;
                        }
                        Log.e("videoTest", "autoPlayVideo: ok ");
                        // The shared player is released before a new row is bound to it, so only
                        // one video plays at a time.
                        PLMediaHelp.release();
                        // Looks up the holder by list index, so it gets the row most recently
                        // inflated for that position.
                        newHolder = map_second.get(newPlayPosition);
                        newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);

                        // Fades the cover image from opaque to transparent over one second, then
                        // hides it when the animation ends.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(1000);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                        newHolder.screen.startAnimation(alphaAnimation);
                        // Starts the item's URL from offset 0 on the shared player instance, with
                        // the cover image passed along.
                        newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);

                        // The callback replays the video when it finishes and restores the cover
                        // when it is closed.
                        newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(newPlayPosition), newPlayPosition));

                        // Every other visible row gets its cover image shown again, so only the
                        // playing row shows video.
                        for (int j = 0; j < visibleCount; j++) {
                            if (j != i && view.getChildAt(j).findViewById(R.id.screen) != null) {
                                ((ImageView) view.getChildAt(j).findViewById(R.id.screen)).setVisibility(View.VISIBLE);
                            }
                        }
                        currentPlayPosition = newPlayPosition;// 记录当前播放视频的position
                        return;
                    }
                }
            }
            // Reached when no examined row is fully visible; the current playback state is left as
            // it is.
            Log.e("videoTest", "======================releaseAllVideos=====================");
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Re-read from preferences on every bind.
            indexPostion = sp.getInt("firstVisibleItem", 0);
            motion = position;
            Log.e("position------", position + "");
            holder = null;
            Log.i("mobile_model", mobile_model);
            // convertView is ignored and a new row is inflated on every call, so no two positions
            // ever share a holder. The cost is one inflation per bind.
            convertView = layoutInflater.inflate(R.layout.listview_forward, null);
            holder = new VideoViewHolder();

            holder.add_water = (LinearLayout) convertView.findViewById(R.id.add_water);
            holder.one_key = (LinearLayout) convertView.findViewById(R.id.one_key);
            holder.screen = (ImageView) convertView.findViewById(R.id.screen);
            holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
            holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
            holder.tv_watermark = (TextView) convertView.findViewById(R.id.tv_watermark);
            // Registers this row's holder so autoPlayVideo can find the player for this position.
            map_second.put(position, holder);
            convertView.setTag(holder);
            lmap.put(position, convertView);
            Log.i("index_position", indexPostion + "," + position);
            holder.duration.setText(lists.get(position).getDuration());
            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gated on a static login flag; a user who is not logged in is sent to the
                    // login screen with "register" as the mode.
                    if (MainActivity.isLogin) {


                        // The dialog gets the shared list and this position.
                        ModifyWaterDialog modifyWaterDialog = new ModifyWaterDialog(context, lists, position);
                        modifyWaterDialog.show();
                        // Playback is released while the dialog is open.
                        PLMediaHelp.release();
                        modifyWaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {


                                Log.i("AAA", "onDismiss: ------dialog");
                                // After dismissal, a worker thread waits 300 ms and then sends
                                // 123, so autoPlayVideo runs on the main thread after that delay.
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

                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "register");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });

            // Shows the item's current watermark text, which is the text later rendered into the
            // bitmap.
            holder.tv_watermark.setText(lists.get(position).getEt_water());
            lists.get(position).getEt_water();
            // The click listener captures this final copy because the holder field is overwritten
            // by later getView calls.
            final VideoViewHolder itemHolder = holder;
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {
                        // The watermark view is measured unconstrained and laid out at its
                        // measured size, so its drawing cache holds exactly the text. The bitmap
                        // is created from that cache before destroyDrawingCache runs.
                        itemHolder.tv_watermark.setDrawingCacheEnabled(true);

                        itemHolder.tv_watermark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        itemHolder.tv_watermark.layout(0, 0, itemHolder.tv_watermark.getMeasuredWidth(), itemHolder.tv_watermark.getMeasuredHeight());
                        Bitmap forward_water = Bitmap.createBitmap(itemHolder.tv_watermark.getDrawingCache());
                        itemHolder.tv_watermark.destroyDrawingCache();
                        // A missing "isPay" preference defaults to 0, which takes the pay-dialog
                        // path.
                        user_can_forward(sp.getInt("isPay", 0), forward_water, position);
                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "register");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            // Loads the category image and the cover image for this item; the cover falls back to
            // a drawable.
            head_login = lists.get(position).getCategory_img();
            showImage.show(head_login, holder.category_img, false, true, 0);
            screen_map = lists.get(position).getScreen();
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);
            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());
            // loadTime writes into the holder field, so it must run after that field is set to
            // this row's holder in this same call.
            loadTime(position);
            return convertView;
        }

        /**
         * An isPay value of exactly 1 starts the download. It shows the overlay, records positin,
         * and runs the download and watermark work on a new thread; any other value opens the pay
         * dialog.
         */
        public void user_can_forward(int isPay, Bitmap forward_water, final int position) {

            if (isPay == 1) {
                handler.sendEmptyMessage(111);
                // The URL is read on the main thread before the worker starts, so the worker does
                // not index lists itself.
                final String mInfo = lists.get(position).getUrl();
                positin = position;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAndAddWatermark(forward_water, mInfo);
                        Log.e("down_mInfo", mInfo);
                    }
                }).start();
            } else {
                new PayDialog(context).show();
            }


        }

        /**
         * Posts the watermark text, user id, and video URL and id to the server. On status 200 it
         * stores the download URL and name, then after one second calls loadData with the returned
         * "info" string. Both branches below schedule that same call.
         */
        public void uploadWaterVideo(String forward_water, final int position) {
            String url = "https://api.videoapp.example/api/video/watermark/";
            RequestParams params = new RequestParams();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // An empty user id is sent when none is stored.
            String userId = sp.getString("userId", "");
            params.put("uid", userId);
            params.put("text", forward_water);
            params.put("vurl", lists.get(position).getUrl());
            params.put("vid", lists.get(position).getVideo_id());
            params.put("share_way", "一键分享");
            params.put("device", "android");
            params.put("mark", MyApplication.getInstance().getMark());
            Log.i("params---", params.toString());
            // A JSON error shows a failure toast; a network failure shows the network toast
            // instead.
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------------------" + statusCode);
                    String data = new String(responseBody);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("status") == 200) {
                            final String info = jsonObject.getString("info");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("yjzf");
                            downloadUrl = jsonObject1.getString("download");
                            name = jsonObject1.getString("name");

                            if (info != null) {

                                if (info.contains("https")) {
                                    final String mInfo = info;
                                    // A new Timer is created per call, and its task runs loadData
                                    // on the Timer's own thread after 1000 ms.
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
                        }
                    } catch (JSONException e) {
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
         * Downloads mInfo into DCIM/Camera on a new thread. It first probes the content length and
         * retries up to three times while the content looks unavailable, then streams the file
         * while updating the progress dialog.
         */
        public void loadData(final int position, final String mInfo) {
            String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    URL url;
                    try {
                        url = new URL(mInfo);
                        int lengths = url.openConnection().getContentLength();
                        Log.e("lengths", lengths + "");
                        // 内容不可用时最多重试三次
                        if (lengths < 0 || lengths == 30 || TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                            data++;
                            Log.e("data----a--", data + "");
                            if (data == 3) {
                                handler.sendEmptyMessage(FAIL);
                                data = 0;
                            } else {
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {

                                        // Each retry appends a random "?_v=" query to the URL it
                                        // was given, so every attempt requests a distinct URL.
                                        String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                        loadData(position, info);
                                        Log.e("down_info", info);
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            }

                            return;
                        }
                        // The probe succeeded: the overlay is hidden, the progress dialog is
                        // shown, and the retry counter is reset.
                        handler.sendEmptyMessage(1111);
                        handler.sendEmptyMessage(220);
                        data = 0;
                        int len;
                        Log.i("content---", url.getContent().toString());
                        Log.i("content---", url.openConnection().getContentType().toString());
                        String contentType = url.openConnection().getContentType().toString();
                        // The file name is the text after the last '/' plus an extension taken
                        // from the content type. For example, ".../abc123" with "video/mp4" is
                        // saved as DCIM/Camera/abc123.mp4.
                        String minfo = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                        DataInputStream dis = new DataInputStream(url.openStream());
                        File file = new File(cameraDir + minfo + "." + extensionOf(contentType));
                        FileOutputStream fileOutputStream = null;
                        try {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int sum = 0;
                        // The max comes from a separate connection, and the progress dialog is
                        // updated directly from this worker thread.
                        int max = url.openConnection().getContentLength();
                        mm_progressDlg.setMax(max);
                        while ((len = dis.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                            sum += len;
                            mm_progressDlg.setProgress(sum);
                            // Sharing fires only when the running byte count equals max exactly; a
                            // download that ends short never reaches downLoadSuccess.
                            if (sum == mm_progressDlg.getMax()) {

                                downLoadSuccess(lists.get(position).getName(), Uri.fromFile(file));
                            }
                        }
                        } finally {
                            // Both streams are closed in finally, so a failed read still releases
                            // them.
                            closeQuietly(dis);
                            closeQuietly(fileOutputStream);
                        }
                        // A media scan is broadcast for the file after the loop, whether or not
                        // the byte count matched.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);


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
         * Takes everything after the first '/' of the content type. For example, "video/mp4" gives
         * "mp4", and a type with no '/' is returned whole because indexOf gives -1.
         */
        private String extensionOf(String contentType) throws IOException {
            String ext = contentType.substring(contentType.indexOf("/") + 1);
            // Rejects any remaining separators or "..", so the extension cannot move the file out
            // of the directory in the built path. For example, "video/../x" leaves "../x", which
            // throws.
            if (ext.contains("/") || ext.contains("\\") || ext.contains("..")) {
                throw new IOException("Invalid content type: " + contentType);
            }
            return ext;
        }

        /**
         * Runs on a worker thread. It creates the cache and camera folders, downloads mInfo to a
         * temporary file, burns forward_water into a copy saved in the camera folder, shares that
         * copy, and finally deletes the cache folder.
         */
        private void loadVideoAndAddWatermark(Bitmap forward_water, String mInfo) {
            String cacheDir = Common.CACHER_PATN;
            String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            if (!new File(cacheDir).exists())
                new File(cacheDir).mkdirs();
            if (!new File(cameraPath).exists())
                new File(cameraPath).mkdirs();

            // The overlay is hidden and the progress dialog shown through the handler, because
            // this method runs off the main thread.
            handler.sendEmptyMessage(1111);
            handler.sendEmptyMessage(220);
            // Resets the retry counter that loadData also uses.
            data = 0;
            URL url;
            DataInputStream dis = null;
            FileOutputStream fileOutputStream = null;
            try {
                url = new URL(mInfo);
                int lengths = url.openConnection().getContentLength();
                Log.e("lengths", lengths + "");
                int len;

                // getContent opens the connection, so an unreachable URL throws here and ends in
                // FAIL.
                Log.i("content---", url.getContent().toString());
                String contentType = url.openConnection().getContentType();
                Log.i("content---", "" + contentType);
                // A missing content type stops the download before extensionOf would run on null.
                if (contentType == null) {
                    throw new IOException("No content type: " + mInfo);
                }
                mInfo.substring(mInfo.lastIndexOf("/") + 1);
                dis = new DataInputStream(url.openStream());
                // The temporary path is the cacheDir string followed directly by "." and the
                // extension. With a trailing separator on cacheDir, the file lands inside the
                // folder that is deleted at the end.
                File file = new File(cacheDir + "." + extensionOf(contentType));
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int sum = 0;
                int max = url.openConnection().getContentLength();
                mm_progressDlg.setMax(max);
                while ((len = dis.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                    sum += len;
                    mm_progressDlg.setProgress(sum);
                }
                // Closed explicitly so the file is complete before the editor reads it; the
                // closeQuietly calls in finally repeat the close for the error paths.
                dis.close();
                fileOutputStream.close();
                // Continues when the length is unknown (negative) or every byte arrived. For
                // example, with max 5000000 and sum 4999000, there is no watermark and no FAIL,
                // but the scan and cleanup below still run.
                if (max < 0 || sum == max) {

                    // 下载完成后添加水印，进度条改为显示水印处理进度
                    VideoEditor editor = new VideoEditor();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The output is named by the current time in milliseconds, with .mp4, in the
                    // camera folder from FileUtils.
                    String dstPath = FileUtils.get_DCIM_Camera() + currentTimeMillis + ".mp4";

                    // The same dialog is reused as a 0 to 100 percent bar fed by the editor's
                    // progress listener.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.setMax(100);
                    editor.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            mm_progressDlg.setProgress(percent);
                        }
                    });
                    // demoAddPicture returns -1 when the source cannot be probed, and otherwise
                    // the editor's result; only 0 is treated as success here.
                    int end = demoAddPicture(context, editor, forward_water, file.getAbsolutePath(), dstPath);
                    Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                    if (end != 0) {
                        handler.sendEmptyMessage(FAIL);
                    } else {
                        // The share text comes from the item at positin, recorded when the user
                        // clicked.
                        downLoadSuccess(lists.get(positin).getName(),Uri.fromFile(new File(dstPath)));
                    }
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);

                // Deletes the whole cache folder, including the temporary download, also after a
                // failed watermark.
                SDKFileUtils.deleteDir(new File(cacheDir));

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } catch (IOException e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(FAIL);
            } finally {
                closeQuietly(dis);
                closeQuietly(fileOutputStream);
            }
        }

        /**
         * Accepts null and logs close errors instead of throwing, so it can be used inside finally
         * blocks.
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

        class VideoViewHolder {
            public ImageView screen, category_img, mPlayBtnView;
            public TextView category, name, duration, pub_time, tv_watermark;
            public LinearLayout add_water, one_key;
            public VideoSuperPlayer mVideoViewLayout;
        }

        /**
         * Turns pub_time into a relative label on the holder field. It expects a date and a time
         * separated by a space, with '-' in the date and ':' in the time; any other shape throws
         * while splitting or parsing. Months are counted as 30 days and a year as 365.
         */
        public void loadTime(int position) {
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to compare it with the month in the
            // text.
            int month = c.get(Calendar.MONTH) + 1;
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
            // Each branch compares from the largest unit down; the first unit that differs decides
            // the label.
            if (year == compare_year) {
                if (month == compare_month) {
                    if (day == compare_day) {
                        if (hour == compare_hour) {
                            if (minute == compare_minute) {//如果分钟也相等
                                holder.pub_time.setText("刚刚");
                            } else {
                                // Same hour: the label is the minute difference. For example,
                                // 10:42 against 10:30 shows 12 minutes.
                                holder.pub_time.setText((minute - compare_minute) + "分钟前");
                            }
                        } else if (hour - compare_hour == 1) {
                            if (compare_minute > minute) {
                                holder.pub_time.setText(60 - compare_minute + minute + "分钟前");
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
                    // Different month in the same year, at 30 days per month. For example, now
                    // month 3 day 5 against month 1 day 20 gives 2 * 30 - 15 = 45 days.
                    if (day > compare_day) {
                        holder.pub_time.setText((month - compare_month) * 30 + (day - compare_day) + "天前");
                    } else if (day < compare_day) {
                        holder.pub_time.setText((month - compare_month) * 30 - (compare_day - day) + "天前");
                    } else {
                        holder.pub_time.setText((month - compare_month) * 30 + "天前");
                    }
                }
            } else {//如果是上一年
                // Previous year in the same month: a later published day gives 365 minus the day
                // gap, and otherwise the label is counted in years.
                if (compare_month == month) { //如果是上一年的同一个月
                    if (compare_day > day) { //如果上一年的同一个月比当前的日子大
                        holder.pub_time.setText(365 - (compare_day - day) + "天前");
                    } else {

                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else {
                    // Month distance across years. For example, now month 2 day 10 against the
                    // previous year's month 11 day 25 gives 3 months, so 3 * 30 + (10 - 25) = 75
                    // days.
                    int months = (year - compare_year) * 12 + (month - compare_month);
                    if (months < 12) {
                        holder.pub_time.setText(months * 30 + (day - compare_day) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                }
            }
        }

        /**
         * Binds one row's player, cover image, and list position to playback events from
         * VideoSuperPlayer.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
            VideoSuperPlayer mSuperVideoPlayer;
            ImageView screen;
            Thing info;
            int position;

            public MyVideoPlayCallback(ImageView screen, VideoSuperPlayer mSuperVideoPlayer, Thing info, int position) {
                this.screen = screen;
                this.info = info;
                this.position = position;
                this.mSuperVideoPlayer = mSuperVideoPlayer;
            }

            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onPlayFinish() {

                // When a video finishes, the same URL is reloaded from offset 0 with the flag
                // true, so the row keeps replaying.
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, true, screen);
            }

            /**
             * Resets the fragment's indexPostion, closes and releases the player, and swaps the
             * cover back in for the player view.
             */
            private void closeVideo() {
                indexPostion = -1;
                mSuperVideoPlayer.close();
                PLMediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);

            }
        }

        /**
         * Click-to-play handler for one position: it releases any playback, records indexPostion2,
         * shows this row's player, and plays its URL with a callback attached.
         */
        class MyOnclick implements View.OnClickListener {
            VideoSuperPlayer mSuperVideoPlayer;
            int position;
            ImageView screen, mPlayBtnView;

            public MyOnclick(ImageView screen, ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
                this.screen = screen;
                this.position = position;
                this.mSuperVideoPlayer = mSuperVideoPlayer;
                this.mPlayBtnView = mPlayBtnView;
            }

            @Override
            public void onClick(View v) {
                PLMediaHelp.release();
                indexPostion2 = position;
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, false, screen);
                mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(screen, mSuperVideoPlayer, lists.get(position), position));

                // Because getView ignores convertView, this rebuilds every visible row.
                notifyDataSetChanged();
            }
        }
    }



    /**
     * Probes the source video, scales the watermark bitmap to 10% of the video height while
     * keeping its aspect ratio, and places it 10 px from the left and bottom edges. It then
     * re-encodes at 1.2 times the source bitrate and returns the editor's result, or -1 if probing
     * fails.
     */
    private static int demoAddPicture(final Context ctx, VideoEditor editor,Bitmap wm_img, String srcVideo, String dstVideo) {

        int ret = -1;
        MediaInfo info = new MediaInfo(srcVideo);
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;
            int imgWidth=wm_img.getWidth();
            int imgHeight=wm_img.getHeight();
            // 水印高度为视频高度的十分之一，宽度按原比例缩放
            double x=(double) imgHeight/imgWidth;
            // For example, a 200x50 bitmap gives x = 0.25; with a video height of 720, the
            // watermark becomes 72 high and 72 / 0.25 = 288 wide.
            double width= (info.vHeight*0.1)/x;
            double height= info.vHeight*0.1;
            Log.i("AAA", "demoAddPicture: "+"imgWidth="+imgWidth+" imgHeight"+imgHeight+"  width="+width+" hight="+height);

            Bitmap bitmap = BitmapUtil.scaleImage(wm_img, (int) width, (int) height);
            int wm_X;
            int wm_Y;
            // For 90 or 270 degree rotation, the coded width is used as the vertical extent of the
            // frame.
            if (vRotateAngle == 90 || vRotateAngle == 270) {
                wm_Y = info.vCodecWidth;
            } else {
                wm_Y = info.vCodecHeight;
            }
            String path = BitmapUtil.saveWaterMark(bitmap);
            wm_X=10;
            // The watermark sits 10 px above the bottom edge: a frame height of 720 with a 72 px
            // watermark gives y = 720 - 72 - 10 = 638.
            wm_Y=wm_Y-(int)height-10;
            Log.i("AAA", "demoAddPicture: "+"wm_Y="+wm_Y+" info.w="+info.vWidth+" info.h="+info.vCodecHeight);
            // The output bitrate is 20% above the source; for example, 2000000 becomes 2400000.
            int bit = (int) (info.vBitRate * 1.2f);
            // Writes dstVideo with the saved watermark image at (wm_X, wm_Y); a return of 0 is
            // what the caller treats as success.
            ret = editor.executeAddWaterMark(srcVideo, path, wm_X, wm_Y, dstVideo, bit);
        }
        return ret;
    }
}
