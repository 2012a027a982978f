/*
 * Shows a pull-to-refresh list of videos fetched as JSON and plays at most one of them inline
 * through the shared PLMediaHelp player. It also lets a user with a stored pay flag of 1 ask the
 * server for a watermarked copy, download it into the camera folder and then open a share dialog.
 * getLists and ToPullUpdate fill the activity's lists field, which VideoListAdapter reads on every
 * call. getView uses the stored "firstVisibleItem" preference to pick the row that plays. The
 * download path goes from the one-key click through user_can_forward, uploadWaterVideo and a
 * worker thread in loadData, then back to the main thread through the GO_LOAD and LOADING
 * messages. Along the way it shares downloadUrl, name, the retry counter data and mm_progressDlg.
 */
package com.dalvetor.weishangdaren.forwardVideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the data that the inner adapter and its handler read directly: the list, the
 * progress dialog, the preferences and the fields filled from the watermark response. Because of
 * this, changes to these fields affect rendering and downloading at once.
 */
public class ForwardVideoActivity extends Activity {

    private Context mContext;
    private Activity activity;
    private RelativeLayout video_help_id, btn_back;
    private RefreshLayout swipeRefreshLayout;
    private MyListView listen;
    private VideoListAdapter adapter;
    private ProgressBar loading;
    /**
     * Message code that hides the spinner and opens OneKeyDialog with the downloadUrl and name
     * last received from the watermark request.
     */
    private static final int LOADING = 1000;
    private List<Thing> lists;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * type (1) is sent for a fresh first page, while mtype (2) goes with a video_id for load-more
     * paging in ToPullUpdate.
     */
    private static final int TYPE_OLD = 1;
    private int type = TYPE_OLD;
    private int mtype = 2;
    private ProgressDialog mm_progressDlg;
    private boolean isFirstIn = false;
    /**
     * Row whose video should play. getView reloads it from the "firstVisibleItem" preference
     * (default 0) on every call, and closeVideo sets it to -1.
     */
    private int indexPostion = -1;
    /**
     * Counts consecutive "not ready" probes in loadData across all downloads. It is reset only
     * when it reaches 4, so a new download may start counting where earlier retries stopped.
     */
    private int data = 0;
    private Button player;
    private String isGotTop;
    private int motion;
    /**
     * Both are set from the "yjzf" object of a successful watermark response and read later by the
     * LOADING case, so they hold the values of the latest response.
     */
    private String downloadUrl;
    private String name;
    private static final int GO_FORWARD_VIDEO = 1001;
    private static final int GO_LOAD = 1006;
    /**
     * Created while the activity is being built, so its messages run on the main thread. That is
     * how the download thread hands UI work back through downLoadSuccess.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    loading.setVisibility(View.GONE);
                    OneKeyDialog dialog = new OneKeyDialog(mContext, activity, downloadUrl, name);
                    dialog.show();
                    break;
                case GO_FORWARD_VIDEO:
                    ForwardVideoDialog forwardVideoDialog = new ForwardVideoDialog(mContext);
                    forwardVideoDialog.show();
                    break;
                case GO_LOAD:
                    // GO_LOAD arrives after the download finishes. It closes the progress dialog,
                    // and loading() then shows the spinner and delays the share dialog by one
                    // second.
                    mm_progressDlg.cancel();
                    loading();
                    break;
            }
        }
    };

    /**
     * Releases the shared player and drops "firstVisibleItem", so the next visit does not start
     * with a stale row marked for playback. commit writes synchronously before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        PLMediaHelp.release();
        editor.remove("firstVisibleItem");
        editor.commit();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Analytics session tracking and the shared player are paused and resumed together with
        // the activity.
        MobclickAgent.onResume(this);
        PLMediaHelp.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        PLMediaHelp.pause();
        super.onPause();
    }

    /**
     * Any non-null result intent moves the shared player to its "position" extra, whatever the
     * request code, and 0 is used when the extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            PLMediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
        }
    }

    /**
     * Order matters here: the preferences must exist before initDialog and getView use them. lists
     * is assigned before setAdapter, because getCount reads lists.size() as soon as the list view
     * asks for rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_video);
        mContext = this;
        activity = this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sp.edit();
        // Only posts a message on first launch. The dialog itself is shown later, when the main
        // loop handles it.
        initDialog();
        video_help_id = (RelativeLayout) findViewById(R.id.video_help_id);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        loading = (ProgressBar) findViewById(R.id.loading);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        listen = (MyListView) findViewById(R.id.listview);
        adapter = new VideoListAdapter(this);
        lists = getLists();
        listen.setAdapter(adapter);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video_help_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardVideoDialog forwardVideoDialog = new ForwardVideoDialog(mContext);
                forwardVideoDialog.show();
            }
        });
        // After a one-second delay, a refresh warns if the current list is empty, then swaps in a
        // new list from getLists. That list starts empty and fills when the request returns, so
        // the adapter at first shows no rows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        lists.clear();
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // Load-more runs only when the list has items, because ToPullUpdate reads the last item's
        // video_id. With an empty list, lists.get(-1) would throw.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("ToPullUpdate---", lists.size() + "");
                            ToPullUpdate();
                        }
                    }
                });
            }
        });
        initVariable();
    }

    /**
     * The dialog is horizontal and determinate. Its maximum is set later in loadData from the
     * probed content length.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * The spinner stays visible for one second, until LOADING hides it and opens the share dialog.
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }

    /**
     * Returns a new, empty list at once. The response callback fills that same list object later
     * and notifies the adapter. Callers must keep the returned reference for the items to appear.
     */
    public List<Thing> getLists() {
        final List<Thing> list = new ArrayList<>();
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.video-service.example/api/c_videos/list/";
        RequestParams params = new RequestParams();
        params.put("type", type);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                // The body is parsed only when "status" is 200. "info" is a JSON string that is
                // itself parsed again as an array of video objects.
                String data = new String(responseBody);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        // Every key is read with a getter that throws when the key is missing. A
                        // bad entry ends the loop with a JSONException, keeping the items already
                        // added and skipping the rest.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(j);
                            Thing thingList = new Thing();
                            thingList.setCategory_img(jsonObjectList.getString("category_img"));
                            thingList.setScreen(jsonObjectList.getString("screen"));
                            thingList.setCategory(jsonObjectList.getString("category"));
                            thingList.setName(jsonObjectList.getString("name"));
                            thingList.setDuration(jsonObjectList.getString("duration"));
                            thingList.setUrl(jsonObjectList.getString("url"));
                            thingList.setPub_time(jsonObjectList.getString("pub_time"));
                            // Every item starts with the same fixed watermark text. Only
                            // ModifyWaterDialog, which receives this list, has a chance to change
                            // it per item.
                            thingList.setEt_water("水印改写处");
                            thingList.setVideo_id(jsonObjectList.getInt("video_id"));
                            list.add(thingList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // Runs after both a good parse and a JSONException, so rows that were parsed
                // before an error are still shown.
                adapter.notifyDataSetChanged();
            }

            // On a network failure the list stays empty. The refresh and load-more handlers then
            // show their network toast the next time they run.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
        return list;
    }

    private boolean isLoadMore = false;

    /**
     * Pages by sending the last loaded video_id with mtype. Parsed items are appended straight to
     * lists, so it must not run while lists is empty.
     */
    public void ToPullUpdate() {
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.video-service.example/api/c_videos/list/";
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
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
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
                            lists.add(othing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // setToLoading is called in both callbacks, so the refresh layout receives the
                // same call however the request ends.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
                swipeRefreshLayout.setToLoading();
            }
        });
        isLoadMore = false;
    }

    /**
     * Called from the download thread. Sending GO_LOAD moves the dialog changes onto the main
     * thread.
     */
    public void downLoadSuccess() {
        mHandler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * Uses its own "forwardVideo" preferences file. The flag is cleared right after the message is
     * queued, so the help dialog is shown only once per install.
     */
    public void initDialog() {
        SharedPreferences perPreferences = getSharedPreferences("forwardVideo", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = GO_FORWARD_VIDEO;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    /**
     * Sends the same GO_LOAD message as downLoadSuccess.
     */
    public void down() {
        mHandler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * Reads the activity's lists field on every call instead of keeping its own copy. The holder
     * field is shared with loadTime, so loadTime always writes into the row bound last.
     */
    class VideoListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        private VideoViewHolder holder;

        public VideoListAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        public VideoListAdapter(Context context, AttributeSet attrs) {
            this.context = context;
        }

        public VideoListAdapter(Context context, AttributeSet attrs, int defStyle) {
            this.context = context;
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
         * Decides playback from indexPostion, the row stored in preferences. With indexPostion 5,
         * drawing position 6 matches position-1 and plays row 5. Drawing position 3 matches
         * position+2 and plays row 4. Every match releases the shared player first, so only one
         * row plays. A check that does not match hides the current row's player and shows its
         * thumbnail.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i("map_position", String.valueOf(map_position.get(true)));
            // Read again on every call, so a value set by closeVideo lasts only until the next
            // getView.
            indexPostion = sp.getInt("firstVisibleItem", 0);
            motion = position;
            Log.e("position------", position + "");
            // Cleared and reassigned on every call, because loadTime reads this field to know
            // which row's pub_time view to fill.
            holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_forward, null);
                holder = new VideoViewHolder();
                holder.add_water = (LinearLayout) convertView.findViewById(R.id.add_water);
                holder.one_key = (LinearLayout) convertView.findViewById(R.id.one_key);
                holder.screen = (ImageView) convertView.findViewById(R.id.screen);
                holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                holder.tv_watermark = (TextView) convertView.findViewById(R.id.tv_watermark);
                // Freshly inflated holders are keyed by the position they were first built for. A
                // recycled view is stored in map_position under its new position, and its old
                // map_second entry stays in place.
                map_second.put(position, holder);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
                map_position.put(position, holder);
            }
            Log.e("index---", indexPostion + "," + position);
            // For positions above 3, recycling has usually started, so map_position is tried first
            // and map_second is the fallback.
            if (position > 3) {
                if (indexPostion == position - 1) {
                    PLMediaHelp.release();
                    newHolder = map_position.containsKey(indexPostion) ? map_position.get(indexPostion) : map_second.get(indexPostion);
                    newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    newHolder.screen.setVisibility(View.GONE);
                    newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(indexPostion).getUrl(), 0, false, newHolder.screen);
                    newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(indexPostion), indexPostion));
                } else {
                    holder.mVideoViewLayout.setVisibility(View.GONE);
                    holder.screen.setVisibility(View.VISIBLE);
                    holder.mVideoViewLayout.close();
                }
                // This branch plays indexPostion-1, the row one below the one being drawn.
                // Example: indexPostion 7 with position 5 plays row 6, which is looked up in
                // map_position.
                if (indexPostion == position + 2) {
                    newHolder = map_position.get(indexPostion - 1);
                    PLMediaHelp.release();
                    newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    newHolder.screen.setVisibility(View.GONE);
                    newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(indexPostion - 1).getUrl(), 0, false, newHolder.screen);
                    newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(indexPostion - 1), indexPostion - 1));
                } else {
                    holder.mVideoViewLayout.setVisibility(View.GONE);
                    holder.screen.setVisibility(View.VISIBLE);
                    holder.mVideoViewLayout.close();
                }
            } else {
                // For positions 0 to 3, the row indexPostion is looked up only in map_second,
                // because those holders were inflated rather than recycled.
                if (indexPostion == position - 1) {
                    PLMediaHelp.release();
                    newHolder = map_second.get(indexPostion);
                    newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    newHolder.screen.setVisibility(View.GONE);
                    newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(indexPostion).getUrl(), 0, false, newHolder.screen);
                    newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(indexPostion), indexPostion));
                } else {
                    holder.mVideoViewLayout.setVisibility(View.GONE);
                    holder.screen.setVisibility(View.VISIBLE);
                    holder.mVideoViewLayout.close();
                }
                if (indexPostion == position + 2) {
                    Log.i("indvav", indexPostion + "," + position);
                    // When position is 0 or 1, indexPostion-1 is row 1 or 2, whose holders were
                    // built on the first pass and are kept in map_second. Other positions use
                    // map_position.
                    if (position == 0 || position == 1) {
                        newHolder = map_second.get(indexPostion - 1);
                    } else {
                        newHolder = map_position.get(indexPostion - 1);
                    }
                    PLMediaHelp.release();
                    newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    newHolder.screen.setVisibility(View.GONE);
                    newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(indexPostion - 1).getUrl(), 0, false, newHolder.screen);
                    newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(indexPostion - 1), indexPostion - 1));
                } else {
                    holder.mVideoViewLayout.setVisibility(View.GONE);
                    holder.screen.setVisibility(View.VISIBLE);
                    holder.mVideoViewLayout.close();
                }
            }
            // The dialog receives the shared list and the final position captured when the row was
            // bound.
            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyWaterDialog modifyWaterDialog = new ModifyWaterDialog(context, lists, position);
                    modifyWaterDialog.show();
                }
            });
            holder.tv_watermark.setText(lists.get(position).getEt_water());
            // Captured at bind time, so a one-key click sends the watermark text as it was when
            // this row was last drawn.
            final String forward_water = lists.get(position).getEt_water();
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing "isPay" preference counts as 0, which sends the user to PayDialog
                    // rather than to the upload.
                    int isPay = sp.getInt("isPay", 0);
                    user_can_forward(isPay, forward_water, position);
                }
            });
            // head_login and screen_map are adapter fields used here only as temporary holders for
            // the two image URLs.
            head_login = lists.get(position).getCategory_img();
            showImage.show(head_login, holder.category_img, false, true, 0);
            screen_map = lists.get(position).getScreen();
            // The thumbnail falls back to R.drawable.image6, while the category image passes 0 as
            // its fallback.
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);
            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());
            // Must run after holder is set above, because loadTime writes into holder.pub_time.
            loadTime(position);
            return convertView;
        }

        /**
         * Two position-to-holder maps that getView fills. map_position receives recycled holders
         * and map_second receives newly inflated ones, and playback looks rows up in them.
         */
        private HashMap<Integer, VideoViewHolder> map_position = new HashMap<>();
        private VideoViewHolder newHolder;
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<>();
        private static final int CONTINUE = 100;
        private static final int FAIL = 200;
        /**
         * Runs on the main thread. CONTINUE reads the watermark text again from the list at
         * msg.arg1 and repeats the upload, which produces a new loadData attempt. FAIL closes the
         * progress dialog and shows a toast.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CONTINUE:
                        final int itemPosition = msg.arg1;
                        final String water_forward = lists.get(itemPosition).getEt_water();
                        uploadWaterVideo(water_forward, itemPosition);
                        break;
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        /**
         * Only the stored value 1 starts the upload. Any other value shows the pay dialog.
         */
        public void user_can_forward(int isPay, String forward_water, int position) {
            if (isPay == 1) {
                uploadWaterVideo(forward_water, position);
            } else {
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
            }
        }

        /**
         * Posts the user id (empty string when none is stored), the watermark text, the video URL
         * and id, fixed share-way and device values, and the application mark. On status 200,
         * "yjzf" gives the share data, and "info" is the file URL passed to loadData.
         */
        public void uploadWaterVideo(String forward_water, final int position) {
            AsyncHttpClient mclient = new AsyncHttpClient();
            String url = "https://api.video-service.example/api/video/watermark/";
            RequestParams params = new RequestParams();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("uid", sharedPreferences.getString("userId", ""));
            params.put("text", forward_water);
            params.put("vurl", lists.get(position).getUrl());
            params.put("vid", lists.get(position).getVideo_id());
            params.put("share_way", "一键分享");
            params.put("device", "android");
            params.put("mark", MyApplication.getInstance().getMark());
            mclient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------------------" + statusCode);
                    String data = new String(responseBody);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            String info = jsonObject.getString("info");
                            // A response without "yjzf" throws here before loadData is reached.
                            // The user then sees the failure toast, and nothing is downloaded.
                            JSONObject yjzf = jsonObject.getJSONObject("yjzf");
                            downloadUrl = yjzf.getString("download");
                            name = yjzf.getString("name");
                            Log.i("download---", downloadUrl);
                            Log.i("name---", name);
                            if (info != null) {
                                // Both branches pass the same string to loadData. The check only
                                // changes which log tag is written.
                                if (info.contains("https")) {
                                    String mInfo = info;
                                    loadData(position, mInfo);
                                    Log.e("down_mInfo", mInfo);
                                } else {
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForwardVideoActivity.this, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // A network failure only shows a toast. The progress dialog has not been
                    // opened yet at this point.
                    Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Shows the progress dialog on the main thread, then probes and downloads on a new thread.
         * A "not ready" probe retries through CONTINUE once a second. Example: probes 1, 2 and 3
         * each schedule a retry, and probe 4 sends FAIL and resets the counter.
         */
        public void loadData(final int position, final String mInfo) {
            mm_progressDlg.show();
            final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        int count = 0;
                        int len;
                        URL url = new URL(mInfo);
                        URLConnection connection = url.openConnection();
                        len = connection.getContentLength();
                        String text;
                        Log.e("len", len + "");
                        // Not ready means an unknown length (negative), a length of exactly 30, or
                        // empty content text. Short-circuiting means contentText runs only for
                        // other lengths, and text is assigned in every case where the else branch
                        // later reads it.
                        if (len < 0 || len == 30 || TextUtils.isEmpty(text = contentText(connection))) {
                            data++;
                            Log.e("data----a--", data + "");
                            if (data == 4) {
                                handler.sendEmptyMessage(FAIL);
                                data = 0;
                            } else {
                                // Each retry uses a one-shot Timer that cancels itself after
                                // posting CONTINUE with the row position in arg1.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {//设置1秒之后执行TimeTask的内容
                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.arg1 = position;
                                        message.what = CONTINUE;
                                        handler.sendMessage(message);
                                        timer.cancel();
                                    }
                                }, 1000);
                            }
                        } else {
                            Log.i("content---", text);
                            // The file name is the URL's last path segment, and the extension is
                            // the content-type subtype. Example: ".../abc" served as "video/mp4"
                            // becomes cameraDir + "abc.mp4". A type without "/" gives indexOf -1,
                            // so the whole type string becomes the extension.
                            String contentType = connection.getContentType().toString();
                            Log.i("content---", contentType);
                            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                            // The download opens a new stream from the URL, separate from the
                            // probe connection used for the length and type.
                            DataInputStream dataInputStream = new DataInputStream(url.openStream());
                            File file = new File(cameraDir + name + "." + contentType.substring(contentType.indexOf("/") + 1));
                            // Refuses to write unless the file's canonical path lies under the
                            // camera directory. On refusal it closes the input stream and reports
                            // FAIL.
                            if (!isInsideFolder(new File(cameraDir), file)) {
                                dataInputStream.close();
                                handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            Log.i("file---", file + "");
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int length;
                                // The maximum is the probed content length. downLoadSuccess fires
                                // only when the running byte count equals that maximum exactly.
                                mm_progressDlg.setMax(len);
                                while ((length = dataInputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, length);
                                    count += length;
                                    mm_progressDlg.setProgress(count);
                                    if (count == mm_progressDlg.getMax()) {
                                        downLoadSuccess();
                                    }
                                }
                            } finally {
                                dataInputStream.close();
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                            // Asks the media scanner to index the new file, after its stream has
                            // been closed, so the gallery can list it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL);
                    }
                }
            }.start();
        }

        /**
         * Asks the connection for its content object, closes it first if it is Closeable, then
         * returns its toString(). No body bytes are read here.
         */
        private String contentText(URLConnection connection) throws IOException {
            Object content = connection.getContent();
            if (content instanceof Closeable) {
                ((Closeable) content).close();
            }
            return content.toString();
        }

        /**
         * Compares canonical paths, so ".." and links are resolved before the check. The trailing
         * separator stops a sibling such as ".../Camera2/x" from passing the prefix test for
         * ".../Camera".
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        private String head_login;

        /**
         * Expects pub_time as "year-month-day hour:minute" with a space between date and time.
         * Other shapes throw while splitting or parsing. Calendar.MONTH is zero-based, hence the
         * +1. Within one day the label is in minutes or hours. Example: now 10:05 and published
         * 09:50 give 60 - 50 + 5 = 15 minutes.
         */
        public void loadTime(int position) {
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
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
            if (year == compare_year) {
                if (month == compare_month) {
                    if (day == compare_day) {
                        if (hour == compare_hour) {
                            if (minute == compare_minute) {
                                holder.pub_time.setText("刚刚");
                            } else {
                                holder.pub_time.setText((minute - compare_minute) + "分钟前");
                            }
                        } else {
                            if (hour - compare_hour == 1) {
                                if (compare_minute > minute) {
                                    holder.pub_time.setText((60 - compare_minute + minute) + "分钟前");
                                } else {
                                    holder.pub_time.setText("1小时前");
                                }
                            } else {
                                holder.pub_time.setText((hour - compare_hour) + "小时前");
                            }
                        }
                    } else {
                        // A one-day gap where the published hour is later than the current hour
                        // counts in hours. Example: now hour 8 and published hour 22 give 24 - (22
                        // - 8) = 10 hours.
                        if (day - compare_day == 1) {
                            if (compare_hour > hour) {
                                holder.pub_time.setText((24 - (compare_hour - hour)) + "小时前");
                            } else {
                                holder.pub_time.setText("一天前");
                            }
                        } else {
                            holder.pub_time.setText((day - compare_day) + "天前");
                        }
                    }
                } else {
                    // Months are counted as 30 days each. Example: now month 3 day 10 and
                    // published month 1 day 25 give 2 * 30 - 15 = 45 days.
                    if (day > compare_day) {
                        holder.pub_time.setText((month - compare_month) * 30 + (day - compare_day) + "天前");
                    } else if (day < compare_day) {
                        holder.pub_time.setText((month - compare_month) * 30 - (compare_day - day) + "天前");
                    } else {
                        holder.pub_time.setText((month - compare_month) * 30 + "天前");
                    }
                }
            } else {
                // Across years, the same month with a later published day gives 365 minus the day
                // gap, for example days 5 and 20 give 350. One year apart with a later published
                // month counts months: now month 2 day 10 and published month 11 day 4 give (2 +
                // 12 - 11) * 30 + 6 = 96 days.
                if (compare_month == month) {
                    if (compare_day > day) {
                        holder.pub_time.setText(365 - (compare_day - day) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else if (year - compare_year == 1 && compare_month > month) {
                    holder.pub_time.setText((month + 12 - compare_month) * 30 + (day - compare_day) + "天前");
                } else {
                    holder.pub_time.setText((year - compare_year) + "年前");
                }
            }
        }

        private String screen_map;

        /**
         * Caches a row's child views so that recycled rows skip findViewById. It is stored as the
         * convert view's tag.
         */
        class VideoViewHolder {
            public ImageView screen;
            public ImageView category_img;
            public TextView category;
            public TextView name;
            public TextView duration;
            public LinearLayout add_water;
            public TextView tv_watermark;
            public LinearLayout one_key;
            public VideoSuperPlayer mVideoViewLayout;
            public RelativeLayout relativeLayout;
            public TextView pub_time;
        }

        /**
         * Bound to one row's thumbnail, player and list position when that row starts playing.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
            ImageView screen;
            Thing info;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;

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
                // Reloads the same row's URL from position 0 when playback ends. It reads the URL
                // from the list again rather than from the stored Thing.
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, true, screen);
            }

            /**
             * Sets indexPostion to -1, releases the shared player and shows the thumbnail again.
             * getView reloads indexPostion from preferences, so this lasts only until the next
             * bind.
             */
            private void closeVideo() {
                indexPostion = -1;
                mSuperVideoPlayer.close();
                PLMediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }
    }
}
