/*
 * Shows a pull-to-refresh list of server videos, auto-plays the row that is fully on screen, and
 * lets a logged-in user with the pay flag set download a video, stamp a text watermark on it and
 * pass it to a share action. getLists fills the first page and ToPullUpdate appends pages after
 * the last video_id. VideoListAdapter builds a new row for each position and records its holder by
 * position, so autoPlayVideo can reach that row's player. The one-key path runs user_can_forward,
 * then loadVideoAndAddWatermark on a worker thread, then demoAddPicture, and ends in
 * downLoadSuccess. Two Handlers carry worker results back to the main thread, and the list, the
 * progress dialog and the retry counter are fields that both sides touch.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo.fragment;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.forwardVideo.ModifyWaterDialog;
import com.dalvetor.weishangdaren.forwardVideo.MyListView;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.forwardVideo.Thing;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weishangdaren.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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
     * Horizontal progress dialog created in initVariable. The download loops and the editor's
     * progress listener write to it, and the FAIL and GO_LOAD messages cancel it, so it must exist
     * before any download starts.
     */
    private android.app.ProgressDialog mm_progressDlg;


    /**
     * Pausing the shared player stops playback when the host leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        PLMediaHelp.pause();
        Log.i("onPaase:", "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player rather than pausing it, because the row views that hold the player
        // are destroyed with the view hierarchy.
        PLMediaHelp.release();
        Log.i("onDestroyView:", "onDestroyView");
    }


    /**
     * Only hiding is handled here. Showing the fragment again does not resume playback in this
     * method, so a row plays again only when autoPlayVideo or a click loads it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PLMediaHelp.pause();
        }
    }

    /**
     * LOADING, FAIL and GO_LOAD are message codes for mHandler. The adapter declares its own FAIL
     * with the same value 200, so both handlers treat 200 as a failure.
     */
    private static final int TYPE_OLD = 1;
    private static final int GO_FORWARD_VIDEO = 1001;     //视频转发
    private static final int LOADING = 1000;
    private static final int FAIL = 200;
    private static final int GO_LOAD = 1006;   //视频下载好了。
    private SharedPreferences sp;
    /**
     * type (TYPE_OLD, 1) is sent by getLists and mtype (2) is sent by ToPullUpdate, so the first
     * page and later pages request different type values.
     */
    private int type = TYPE_OLD;
    private int mtype = 2;
    /**
     * Backing list for the adapter. The refresh handler swaps this reference for the list returned
     * by getLists, which its HTTP callback fills later, so code must read the field each time
     * rather than keep its own copy of the reference.
     */
    private List<Thing> lists;
    private int motion;
    private VideoListAdapter adapter;
    private Context mContext;
    /**
     * Holds the most recent loadData worker; each call overwrites it.
     */
    private Thread thread;
    private boolean isFirstIn = false;
    private String mobile_model;
    private MyListView listen;
    /**
     * Overlay that the adapter's handler shows on message 111, when one-key forwarding starts, and
     * hides on 1111 or FAIL.
     */
    private RelativeLayout one_loading;
    private RefreshLayout swipeRefreshLayout;
    private Activity activity;
    /**
     * Set from the yjzf object of a successful uploadWaterVideo response.
     */
    private String downloadUrl;
    private Button player;
    private VideoListAdapter.VideoViewHolder holder;
    /**
     * Read from the preference key firstVisibleItem in getView; closeVideo resets it to -1.
     */
    private int indexPostion = -1;
    private String name;
    private ProgressBar loading;
    /**
     * Retry counter for loadData. It is raised on each empty-looking response and reset to 0 on
     * success or after the third failure; loadVideoAndAddWatermark also resets it. It is shared by
     * all loadData calls and their threads.
     */
    private int data = 0;

    /**
     * Inflates the layout, wires the list to the adapter and starts the first fetch. lists must be
     * assigned before setAdapter because getCount reads it at once; getLists returns an empty
     * list, so the view starts empty and fills when the response arrives.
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
        lists = getLists();
        listen.setAdapter(adapter);
        // Pull-down refresh waits one second, then replaces the whole list with a fresh getLists
        // result. An empty current list only adds a network toast; the reload still runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(mContext, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        // The old list is cleared, then replaced by a new list that stays empty
                        // until its response lands. The getLists callback notifies the adapter
                        // again at that point.
                        lists.clear();
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        // The spinner stops right away, before the new data has arrived.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // Pull-up runs on the next UI pass. With an empty list there is no last video_id to page
        // from, so it shows the network toast instead of calling ToPullUpdate, which reads the
        // last element.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {

            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(mContext, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("ToPullUpdate---", lists.size() + "");
                            ToPullUpdate();
                        }
                    }
                });
            }
        });
        // Creates the progress dialog; this must happen before any download writes to it.
        initVariable();
        return view;
    }


    /**
     * Shows the spinner. One second later mHandler hides it and opens the help dialog.
     */
    public void load() {

        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }

    /**
     * Main-thread handler for fragment-level messages. FAIL shows a toast, LOADING finishes
     * load(), and GO_LOAD resets and closes the progress dialog after a save. The no-argument
     * Handler constructor binds it to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAIL:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;

                case LOADING:
                    loading.setVisibility(View.GONE);
                    // Builds an android.resource URI from the package name and a fixed resource
                    // number; the help dialog plays it.
                    String video = "android.resource://" + getActivity().getPackageName() + "/2131099658";
                    NewShareHelpDialog shareHelpDialog = new NewShareHelpDialog(mContext, video);
                    shareHelpDialog.show();
                    break;

                case GO_LOAD:
                    // Progress is reset before cancel, so the next time the dialog is shown it
                    // does not start from the previous download's value.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(mContext, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Requests the next page by sending mtype and the video_id of the last item, then appends each
     * returned entry to lists. It requires a non-empty list, which the load-more listener checks.
     * Both success and failure call setToLoading, so the layout can take another pull.
     */
    public void ToPullUpdate() {      //上拉更新
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        // Example: if the last row has video_id 57, the request carries type=2 and video_id=57.
        int video_id = lists.get(lists.size() - 1).getVideo_id();
        RequestParams params = new RequestParams();  //请求参数
        params.put("type", mtype);
        params.put("video_id", video_id);
        Log.e("video_id---", video_id + "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only status 200 is parsed. Any other status adds nothing but still notifies
                    // the adapter below. info holds a JSON array as a string, so it is parsed a
                    // second time.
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
                            // Each row gets the same initial watermark text. getView shows it in
                            // tv_watermark, and the one-key click turns that view into the
                            // watermark image.
                            othing.setEt_water("水印改写处");
                            othing.setVideo_id(jsonObjectList.getInt("video_id"));
                            lists.add(othing);
                        }
                    }

                } catch (JSONException e1) {
                    // A missing key or a malformed body ends parsing here; entries added before
                    // the bad one stay in lists.
                    e1.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // Runs after a successful parse and after a parse error alike.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                // Re-arms load-more even on failure, so the user can pull again.
                swipeRefreshLayout.setToLoading();
            }
        });
    }

    /**
     * Final step of a save. It tells mHandler to close the progress dialog, then on the UI thread
     * asks the media scanner to index the file and hands the video name and URI to NewShareAction.
     * It is called from worker threads, which is why the UI work goes through runOnUiThread.
     */
    public void downLoadSuccess(String videoName, Uri uri) {
        mHandler.sendEmptyMessage(GO_LOAD);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //把文件插入到系统图库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                NewShareAction share = new NewShareAction(mContext, activity);
                share.setShareStr(videoName);
                // The share target is passed as a fixed activity class name string.
                share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
            }
        });
    }

    /**
     * Horizontal style with determinate progress, so the values given to setMax and setProgress
     * show as a filling bar.
     */
    public void initVariable() {

        mm_progressDlg = new android.app.ProgressDialog(mContext);
        mm_progressDlg.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);

    }


    /**
     * Returns a new empty list at once and fills it asynchronously when the first-page response
     * arrives, then notifies the adapter. Callers store the result in lists, so items added later
     * appear in the list the adapter reads.
     */
    public List<Thing> getLists() {
        List<Thing> list = new ArrayList<>();
        //   1.获取服务器视频列表
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoapp.example/api/c_videos/list/";
        RequestParams params = new RequestParams();  //请求参数
        // Sends type (1) and no video_id, unlike ToPullUpdate.
        params.put("type", type);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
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
                            Thing thingList = new Thing();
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

                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // Notifies even when nothing was added, for example when the status is not 200.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
        return list;
    }

    /**
     * Maps each position to the row view that getView last inflated for it; each getView call
     * overwrites the entry.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();

    /**
     * Builds rows for lists and holds the forwarding and autoplay logic. getView inflates a new
     * row on every call and records the holder in map_second under its position, which
     * autoPlayVideo later uses to reach a visible row's player. Its handler does the UI side of
     * the work started on worker and timer threads.
     */
    public class VideoListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * Holder of the row getView built most recently. loadTime writes pub_time through it, so
         * loadTime must run inside getView after the holder for that position is set.
         */
        private VideoViewHolder holder;
        /**
         * Holder of the row autoPlayVideo last started. The fade-out listener reads it when the
         * animation ends, by which time it may point to a newer row.
         */
        private VideoViewHolder newHolder;

        private static final int CONTINUE = 100;
        private static final int FAIL = 200;


        private String head_login;
        private String screen_map;


        public VideoListAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);

        }

        /**
         * This constructor and the next one leave layoutInflater null; getView works only with an
         * adapter built by the single-argument constructor.
         */
        public VideoListAdapter(Context context, AttributeSet attrs) {
            this.context = context;
        }


        public VideoListAdapter(Context context, AttributeSet attrs,
                                int defStyle) {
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
            // The position doubles as the item id.
            return position;
        }

        /**
         * Inflates listview_forward on every call and ignores convertView, so each row gets its
         * own holder, with listeners bound to its position. The holder is stored in map_second,
         * and the view in lmap, before its fields are filled. loadTime then writes the relative
         * publish time into the same holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            indexPostion = sp.getInt("firstVisibleItem", 0);
            motion = position;
            Log.e("position------", position + "");
            // Clears the shared field before the new holder is assigned to it.
            holder = null;
            Log.i("mobile_model", mobile_model);
            View convertView1 = null;
            convertView1 = layoutInflater.inflate(R.layout.listview_forward, null);
            holder = new VideoViewHolder();
            holder.add_water = (LinearLayout) convertView1.findViewById(R.id.add_water);
            holder.one_key = (LinearLayout) convertView1.findViewById(R.id.one_key);
            holder.screen = (ImageView) convertView1.findViewById(R.id.screen);
            holder.category_img = (ImageView) convertView1.findViewById(R.id.category_img);
            holder.category = (TextView) convertView1.findViewById(R.id.category);
            holder.name = (TextView) convertView1.findViewById(R.id.name);
            holder.duration = (TextView) convertView1.findViewById(R.id.tv_duration);
            holder.mVideoViewLayout = (VideoSuperPlayer) convertView1.findViewById(R.id.video);
            holder.pub_time = (TextView) convertView1.findViewById(R.id.pub_time);
            holder.tv_watermark = (TextView) convertView1.findViewById(R.id.tv_watermark);
            // autoPlayVideo looks holders up here by list position, so this entry must exist for
            // every row that can be visible.
            map_second.put(position, holder);
            convertView1.setTag(holder);
            lmap.put(position, convertView1);

            Log.i("index_position", indexPostion + "," + position);
            holder.duration.setText(lists.get(position).getDuration());
            //水印改写

            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isLogin) {
                        ModifyWaterDialog modifyWaterDialog = new ModifyWaterDialog(context, lists, position);
                        modifyWaterDialog.show();
                        PLMediaHelp.release();

                        //关闭水印对话框，重新加载资源并播放
                        modifyWaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "register");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });


            // Shows the row's watermark text; the one-key click turns this same TextView into a
            // bitmap.
            holder.tv_watermark.setText(lists.get(position).getEt_water());
            lists.get(position).getEt_water();
            // Captured as final so the click renders this row's view, not whichever holder the
            // field points to at click time.
            final TextView rowWatermark = holder.tv_watermark;
            //一键转发
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MainActivity.isLogin) {
                        rowWatermark.setDrawingCacheEnabled(true);
                        // UNSPECIFIED specs and a layout at 0,0 size the view to its text, so the
                        // cache has the text's natural size; a 200x40 label gives a 200x40 bitmap.
                        rowWatermark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        rowWatermark.layout(0, 0, rowWatermark.getMeasuredWidth(), rowWatermark.getMeasuredHeight());
                        // Copying the cache keeps the image after destroyDrawingCache frees the
                        // cached bitmap on the next line.
                        Bitmap bitmap = Bitmap.createBitmap(rowWatermark.getDrawingCache());
                        rowWatermark.destroyDrawingCache();
                        // isPay defaults to 0 when it is absent, which leads to the pay dialog.
                        user_can_forward(sp.getInt("isPay", 0), bitmap, position);
                    } else {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "register");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });

            head_login = lists.get(position).getCategory_img();
            // The category image loads with placeholder 0, and the screen image below loads with
            // image6 as placeholder.
            showImage.show(head_login, holder.category_img, false, true, 0);
            screen_map = lists.get(position).getScreen();
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);  //ImageView不在播放位置 播放图片

            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());

            loadTime(position);

            return convertView1;
        }

        private HashMap<Integer, VideoViewHolder> map_position = new HashMap<>();
        /**
         * Position-to-holder map written in getView and read by autoPlayVideo to find the player
         * of a list position.
         */
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<>();

        /**
         * A can_forward of 1 shows the loading overlay through message 111 and starts a worker
         * that downloads and watermarks the video at position. Any other value opens PayDialog.
         * The URL is read on the calling thread before the worker starts.
         */
        public void user_can_forward(int can_forward, final Bitmap forward_water, final int position) {
            if (can_forward == 1) {
                handler.sendEmptyMessage(111);
                final String mInfo = lists.get(position).getUrl();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAndAddWatermark(forward_water, mInfo, position);
                        Log.e("down_mInfo", mInfo);
                    }
                }).start();
            } else {
                PayDialog payDialog = new PayDialog(context);
                payDialog.show();
            }
        }

        /**
         * Posts the watermark text, user id, video URL and id, share way, device and app mark to
         * the watermark endpoint. On status 200 it stores the yjzf download URL and name in
         * fields, then schedules loadData with info one second later.
         */
        public void uploadWaterVideo(String forward_water, final int position) {
            String url = "https://api.videoapp.example/api/video/watermark/";

            RequestParams params = new RequestParams();
            // userId defaults to an empty string when it is not stored.
            params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
            params.put("text", forward_water);
            params.put("vurl", lists.get(position).getUrl());
            params.put("vid", lists.get(position).getVideo_id());
            params.put("share_way", "一键分享");
            params.put("device","android");
            params.put("mark", MyApplication.getInstance().getMark());
            Log.i("params---",params.toString());
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("statusCode-------------------" + i);
                    String data = new String(bytes);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            String info = jsonObject.getString("info");
                            // getJSONObject throws if yjzf is missing, so control goes to the
                            // catch and the failure toast shows even though the status was 200.
                            JSONObject object = jsonObject.getJSONObject("yjzf");
                            downloadUrl = object.getString("download");
                            name = object.getString("name");
                            if (info != null) {
                                // Both branches schedule the same loadData call; whether info
                                // contains https changes only the log tag.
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
                                    // Timer runs the task on its own thread, so loadData starts
                                    // its worker off the main thread after a one-second delay.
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
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Downloads mInfo into DCIM/Camera on a new thread and gives up after three empty-looking
         * responses in a row. A response looks empty when its content length is negative or
         * exactly 30, or when the content's string form is empty. Each retry waits one second and
         * asks for the URL with a random _v query value added. The shared counter data decides
         * when to stop.
         */
        public void loadData(final int position, final String mInfo) {
            final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        URL url = new URL(mInfo);
                        int len = url.openConnection().getContentLength();
                        Log.e("lengths", len + "");
                        // Each openConnection call opens a separate connection, so the length
                        // check and the content check query the URL independently.
                        if (len < 0 || len == 30 || TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                            data++;
                            Log.e("data----a--", data + "");
                            // Example: the first two bad responses raise data to 1 and 2 and
                            // schedule retries; the third raises it to 3, posts FAIL and resets it
                            // to 0.
                            if (data == 3) {
                                handler.sendEmptyMessage(FAIL);
                                data = 0;
                            } else {
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Example: a URL ending in v.mp4 becomes v.mp4?_v=0.42.
                                        // The suffix is added to the URL this call received, so
                                        // each retry adds one more suffix.
                                        String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                        loadData(position, info);
                                        Log.e("down_info", info);
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            }
                        } else {
                            // 1111 hides the loading overlay and 220 shows the progress dialog
                            // before bytes start arriving.
                            handler.sendEmptyMessage(1111);
                            handler.sendEmptyMessage(220);
                            data = 0;
                            Log.i("content---", url.getContent().toString());
                            Log.i("content---", url.openConnection().getContentType().toString());
                            String s = url.openConnection().getContentType().toString();
                            // The file name is the last path segment of the URL plus the subtype
                            // of the content type; segment abc with type video/mp4 gives abc.mp4.
                            String filename = mInfo.substring(mInfo.lastIndexOf("/") + 1);


                            // fileIn throws if the name would leave the camera directory; this
                            // ends in FAIL through the IOException catch.
                            File wavFile = fileIn(cameraDir, filename + "." + s.substring(s.indexOf("/") + 1));
                            DataInputStream in = new DataInputStream(url.openStream());
                            FileOutputStream os = null;
                            try {
                            os = new FileOutputStream(wavFile);
                            byte[] buffer = new byte[1024];
                            int count = 0;
                            // The bar's maximum comes from yet another connection's reported
                            // length.
                            int max = url.openConnection().getContentLength();
                            mm_progressDlg.setMax(max);

                            int pro = 0;
                            while ((count = in.read(buffer)) > 0) {
                                os.write(buffer, 0, count);
                                pro = pro + count;
                                mm_progressDlg.setProgress(pro);
                                // When the running total equals the reported length,
                                // downLoadSuccess runs from inside the loop, before the finally
                                // block closes the streams. If the length is unknown or different,
                                // it is not called here.
                                if (pro == mm_progressDlg.getMax()) {
                                    downLoadSuccess(lists.get(position).getName(), Uri.fromFile(wavFile));
                                }

                            }
                            } finally {
                                FileUtils.closeQuietly(in);
                                FileUtils.closeQuietly(os);
                            }
                            //把文件插入到系统图库
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(wavFile);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // Both failure kinds post FAIL, which hides the overlay, cancels the
                        // dialog and shows a toast.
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
         * Joins prefix and name, and throws if the file's canonical parent is not the directory
         * the prefix names, so a name containing a separator or .. cannot put the file elsewhere.
         * Appending _ to a prefix that ends in a slash yields that directory as the parent.
         * Example: prefix /sdcard/DCIM/Camera/ accepts a.mp4, but rejects ../a.mp4 (its parent is
         * /sdcard/DCIM) and sub/a.mp4.
         */
        private File fileIn(String prefix, String name) throws IOException {
            File file = new File(prefix + name);
            File dir = new File(prefix + "_").getCanonicalFile().getParentFile();
            if (dir == null || !dir.equals(file.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + name);
            }
            return file;
        }

        /**
         * Runs on a worker thread. It makes sure the cache and camera directories exist, then
         * downloads the video into the cache directory. When the byte count matches the reported
         * length, or the length is unknown, it has demoAddPicture write a watermarked copy and
         * reports it through downLoadSuccess. Runs that get past the download delete the cache
         * directory at the end; URL and IO errors post FAIL.
         */
        private void loadVideoAndAddWatermark(Bitmap forward_water, final String mInfo, int position) {

            final String cacheDir = Common.CACHER_PATN;
            final String camera = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File file1 = new File(camera);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            // Hides the loading overlay, shows the progress dialog and clears the loadData retry
            // counter.
            handler.sendEmptyMessage(1111);
            handler.sendEmptyMessage(220);
            data = 0;
            DataInputStream in = null;
            FileOutputStream os = null;
                try {
                    URL url = new URL(mInfo);
                    int len = url.openConnection().getContentLength();
                    Log.e("lengths", len + "");

                    Log.i("content---", url.getContent().toString());
                    String s = url.openConnection().getContentType();
                    Log.i("content---", "" + s);
                    // The subtype extraction below needs a content type, so a missing one becomes
                    // an IOException that ends in FAIL.
                    if (s == null) {
                        throw new IOException("No content type: " + mInfo);
                    }
                    mInfo.substring(mInfo.lastIndexOf("/") + 1);


                    // The cache file name is only a dot and the subtype, for example .mp4 for
                    // video/mp4, so every run reuses the same name in the cache directory.
                    File wavFile = fileIn(cacheDir, "." + s.substring(s.indexOf("/") + 1));
                    in = new DataInputStream(url.openStream());
                    os = new FileOutputStream(wavFile);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    int max = url.openConnection().getContentLength();
                    mm_progressDlg.setMax(max);

                    int pro = 0;
                    while ((count = in.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                        pro = pro + count;
                        mm_progressDlg.setProgress(pro);
                    }
                    // Closed before editing, so the file is complete when the editor reads it; the
                    // finally block also covers the error paths.
                    in.close();
                    os.close();
                    // max below zero means no length was reported, so any finished read is
                    // accepted. Example: reported 5000000 and read 5000000 goes on to editing; a
                    // read of 4999000 skips editing but still broadcasts the cache file and
                    // deletes the cache directory.
                    if (max < 0 || pro == max) {

                        // 下载完成后给视频添加水印
                        VideoEditor mVideoEditor = new VideoEditor();
                        // The output name is the path from FileUtils.get_DCIM_Camera() plus the
                        // current time in milliseconds and .mp4, so repeated runs do not overwrite
                        // each other.
                        String video = FileUtils.get_DCIM_Camera() + System.currentTimeMillis() + ".mp4";

                        // The same dialog is reused for the editor's 0 to 100 percent progress.
                        mm_progressDlg.setProgress(0);
                        mm_progressDlg.setMax(100);

                        mVideoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                            @Override
                            public void onProgress(VideoEditor v, int percent) {
                                mm_progressDlg.setProgress(percent);
                            }
                        });

                        // ret 0 means success and any other value posts FAIL. demoAddPicture
                        // returns -1 without calling the editor when MediaInfo cannot read the
                        // source.
                        int ret = demoAddPicture(context, mVideoEditor, forward_water, wavFile.getAbsolutePath(), video);

                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + ret);

                        if (ret != 0) {
                            handler.sendEmptyMessage(FAIL);
                        } else {
                            downLoadSuccess(lists.get(position).getName(), Uri.fromFile(new File(video)));
                        }
                    }
                    //把文件插入到系统图库

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(wavFile);
                intent.setData(uri);
                context.sendBroadcast(intent);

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
                    FileUtils.closeQuietly(in);
                    FileUtils.closeQuietly(os);
                }
        }

        /**
         * Public fields that autoPlayVideo reads. No code here assigns them, so they must be set
         * before it is called.
         */
        public int visibleCount;                   //屏幕中可见的条目数量
        public int totalCount;                   //已加载的条目总数
        public int firstVisible;                  //当前第一个可见条目

        private int indexPostion2 = -1;
        /**
         * List position of the row autoPlayVideo last started, or -1; it is reset to -1 whenever
         * the player is not playing.
         */
        private int currentPlayPosition = -1;

        /**
         * 自动播放视频
         */
        public void autoPlayVideo(AbsListView view) {
            if (!PLMediaHelp.getInstance().isPlaying()) {
                currentPlayPosition = -1;
            }

            Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
            for (int i = 0; i < visibleCount; i++) {
                int newPlayPosition = firstVisible + i - 1;
                if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video) != null) {
                    RelativeLayout rl_play = ((RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play));
                    Rect rect = new Rect();
                    rl_play.getLocalVisibleRect(rect);
                    int videoheight3 = rl_play.getHeight();

                    Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                    // Fully visible means the local visible rect starts at 0 and ends at the
                    // view's full height. With height 600, a rect of 0..600 qualifies, while
                    // 0..450 (cut at the bottom) and 120..600 (cut at the top) do not. A height of
                    // 0 is excluded.
                    if (rect.top == 0 && rect.bottom == (videoheight3) && videoheight3 != 0) {
                        Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);

                        // A different position releases the current player and shows this row's
                        // player. Its cover image fades out over one second and is hidden at the
                        // end, and the URL for that position is loaded.
                        if (currentPlayPosition == -1 || currentPlayPosition != newPlayPosition) {
                            Log.e("videoTest", "autoPlayVideo: ok ");
                            PLMediaHelp.release();
                            // The holder comes from map_second by list position, so this row must
                            // have passed through getView.
                            newHolder = map_second.get(newPlayPosition);
                            newHolder.mVideoViewLayout.setVisibility(View.VISIBLE);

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
                            newHolder.mVideoViewLayout.loadAndPlay(PLMediaHelp.getInstance(), lists.get(newPlayPosition).getUrl(), 0, false, newHolder.screen);
                            newHolder.mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(newHolder.screen, newHolder.mVideoViewLayout, lists.get(newPlayPosition), newPlayPosition));

                            // Other visible rows get their cover images back, so video shows only
                            // in the playing row.
                            for (int j = 0; j < visibleCount; j++) {
                                if (j != i) {
                                    if (view.getChildAt(j).findViewById(R.id.screen) != null)
                                        ((ImageView) view.getChildAt(j).findViewById(R.id.screen)).setVisibility(View.VISIBLE);
                                }

                            }

                            currentPlayPosition = newPlayPosition;
                        } else {
                            // When the same row is still current, only its cover is hidden again.
                            if (currentPlayPosition == newPlayPosition) {
                                Log.i("videoTest", "autoPlayVideo: screen--gone");
                                newHolder.screen.setVisibility(View.GONE);
                            }

                        }
                        return;
                    }

                }
            }
            Log.e("videoTest", "======================releaseAllVideos=====================");

        }

        /**
         * Per-playback callback. Closing resets indexPostion, closes and releases the player, and
         * restores the cover. Finishing reloads the same position's URL with the fourth
         * loadAndPlay argument set to true.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

            ImageView screen;
            Thing info;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;

            public MyVideoPlayCallback(ImageView screen, VideoSuperPlayer videoSuperPlayer, Thing info, int position) {
                this.screen = screen;
                this.info = info;
                this.position = position;
                this.mSuperVideoPlayer = videoSuperPlayer;
            }


            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onPlayFinish() {
                // Reads the URL from lists at finish time, not from the captured info.
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, true, screen);
            }

            private void closeVideo() {
                indexPostion = -1;
                mSuperVideoPlayer.close();
                PLMediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }

        class VideoViewHolder {
            public ImageView screen;
            public ImageView mPlayBtnView;
            public ImageView category_img;
            public TextView category;
            public TextView name;
            public TextView duration;
            public VideoSuperPlayer mVideoViewLayout;
            public TextView pub_time;
            public TextView tv_watermark;
            public LinearLayout one_key;
            public LinearLayout add_water;

        }

        /**
         * Plays the row at position when clicked. It releases the current player, records
         * indexPostion2, shows and starts the row's player, attaches a MyVideoPlayCallback, and
         * refreshes the list; since getView inflates fresh rows, the refresh rebuilds every
         * visible row.
         */
        class MyOnclick implements View.OnClickListener {
            ImageView screen;
            VideoSuperPlayer mSuperVideoPlayer;
            ImageView mPlayBtnView;
            int position;

            public MyOnclick(ImageView screen, ImageView playBtnView, VideoSuperPlayer videoSuperPlayer, int position) {
                this.screen = screen;
                this.position = position;
                this.mSuperVideoPlayer = videoSuperPlayer;
                mPlayBtnView = playBtnView;
            }

            @Override
            public void onClick(View v) {
                PLMediaHelp.release();
                indexPostion2 = position;
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, false, screen);
                mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(screen, mSuperVideoPlayer, lists.get(position), position));
                notifyDataSetChanged();
            }
        }

        /**
         * Handles UI messages from worker and timer threads. 220 shows the progress dialog, 111
         * and 1111 show and hide the loading overlay, FAIL hides both and shows a toast, and 123
         * reruns autoplay after the watermark dialog closes. Unknown codes are ignored.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 220:
                        mm_progressDlg.show();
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


        /**
         * 加载时间
         *
         * @param position
         */
        public void loadTime(int position) {

            // Turns the row's pub_time, read as year-month-day hour:minute with any seconds
            // ignored, into a relative label. It compares each field with the current time, from
            // the largest unit down, and writes the result into the holder field, so it must run
            // from getView right after that holder is built.
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());

            int year = c.get(Calendar.YEAR);     //年
            // Calendar months count from 0, so 1 is added to match the 1-based month in pub_time.
            int month = (c.get(Calendar.MONTH)) + 1;  //月
            int day = c.get(Calendar.DAY_OF_MONTH);   //日
            int hour = c.get(Calendar.HOUR_OF_DAY);   //小时
            int minute = c.get(Calendar.MINUTE);    //分
            String time = lists.get(position).getPub_time();

            // A pub_time without a space throws ArrayIndexOutOfBoundsException out of getView, and
            // a part that is not a number throws NumberFormatException.
            String[] time_data = time.split(" ");
            String time_left = time_data[0];
            String time_right = time_data[1];
            String[] time_left1 = time_left.split("-");
            String[] time_right1 = time_right.split(":");
            int compare_year = Integer.parseInt(time_left1[0]);  //previous year
            int compare_month = Integer.parseInt(time_left1[1]);  //previous month
            int compare_day = Integer.parseInt(time_left1[2]); //previous day
            int compare_hour = Integer.parseInt(time_right1[0]);  //previous hour
            int compare_minute = Integer.parseInt(time_right1[1]);//previous minute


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
                            // Example on the same day: now 14:05, published 13:50. The hours
                            // differ by 1 and 50 > 5, so the label is 60-50+5 = 15 minutes ago; at
                            // 14:55 it would read one hour ago.
                            if ((hour - compare_hour) == 1) {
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
                        // Example: published yesterday at 22, now 9, gives 24-(22-9) = 11 hours
                        // ago. If the current hour is at or past 22, the label is one day ago.
                        if ((day - compare_day) == 1) {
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

                    // Within the same year, each month counts as 30 days. A month difference of 2
                    // with day 10 now and day 4 published gives 60+6 = 66 days; with day 4 now and
                    // day 10 published it gives 60-6 = 54.
                    if (day > compare_day) {

                        holder.pub_time.setText(((month - compare_month) * 30 + (day - compare_day)) + "天前");
                    } else if (day < compare_day) {
                        holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText(((month - compare_month) * 30) + "天前");
                    }
                }
            } else {
                if (compare_month == month) {
                    if (compare_day > day) {

                        // Same month in different years with an earlier day now: day 3 now and day
                        // 10 published gives 365-7 = 358 days.
                        holder.pub_time.setText((365 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else {
                    // months counts calendar months across years. A year difference of 1 with
                    // month 2 now and month 11 published gives 12-9 = 3, so the label is 90 days
                    // plus the day difference.
                    int months = (year - compare_year) * 12 + (month - compare_month);
                    if (months < 12) {
                        holder.pub_time.setText((months * 30 + (day - compare_day)) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                }

            }

        }
    }

    /**
     * Scales the watermark bitmap to a tenth of the video height, keeping its aspect ratio, and
     * saves it through BitmapUtil. The editor then overlays it 10 pixels from the left and bottom,
     * encoding at 1.2 times the source bit rate. Returns the editor's result, or -1 if MediaInfo
     * cannot prepare the source.
     */
    private static int demoAddPicture(Context ctx, VideoEditor v, Bitmap wm_img, String srcVideo, String dstVideo) {
        int ret = -1;
        MediaInfo info = new MediaInfo(srcVideo);  //拿到视频的基本信息。
        if (info.prepare()) {

            float rotateAngle = info.vRotateAngle;

            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();

            // 水印高度为视频高度的十分之一，宽度按图片比例缩放
            double imgViewHeight = info.vHeight * 0.1;
            // Example: a 200x40 watermark on a video with vHeight 720 gives height 72 and ratio
            // 0.2, so width 72/0.2 = 360.
            double ratio = (double) imgHeight / imgWidth;
            double imgViewWidth = imgViewHeight / ratio;

            Log.i("AAA", "demoAddPicture: imgWidth="+imgWidth+" imgHeight"+imgHeight+"  width="+imgViewWidth+" hight="+imgViewHeight);

            Bitmap newSavedBitmap = BitmapUtil.scaleImage(wm_img,(int) imgViewWidth,(int)imgViewHeight);

            int videoHeight;
            // For a 90 or 270 degree rotation, the coded width is the height seen on screen, so
            // the vertical offset is measured from it.
            if (rotateAngle != 90 && rotateAngle != 270) {
                videoHeight = info.vCodecHeight;
            } else { // 视频带旋转信息时，宽高互换
                videoHeight = info.vCodecWidth;
            }
            String savePath = BitmapUtil.saveWaterMark(newSavedBitmap);

            int wmX = (10);     //左边
            // Example: a coded height of 1280 with a watermark height of 72 puts the top edge at
            // 1280-72-10 = 1198.
            int wmY = videoHeight - (int)imgViewHeight - 10;          // 设置在下边
            Log.i("AAA", "demoAddPicture: wm_Y="+wmY+" info.w="+info.vWidth+" info.h="+info.vCodecHeight);

            // Example: a source bit rate of 2000000 is encoded at 2400000.
            ret = v.executeAddWaterMark(srcVideo, savePath, wmX, wmY,
                    dstVideo, (int) (info.vBitRate * 1.2f));

        }
        return ret;
    }
}
