/*
 * Shows a refreshable list of videos fetched from a web service, and lets a paid user download a
 * watermarked copy of a video into the camera folder before a forwarding dialog opens. getLists
 * and ToPullUpdate fill the shared lists field asynchronously, and each response ends with
 * notifyDataSetChanged so VideoListAdapter rebinds its rows. In getView, the adapter reads the
 * saved "firstVisibleItem" index and starts inline playback on a neighbouring row. Tapping one-key
 * forward follows a fixed path: user_can_forward, then uploadWaterVideo, then loadData on a
 * background thread, which writes the file and reports back through two Handlers to show the
 * dialog.
 */
package com.dalvetor.weifenshenduokai.forwardVideo;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.MediaHelp;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * @Description 转发视频
 */
public class ForwardVideoActivity extends Activity {

    private RelativeLayout video_help_id, btn_back;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private Button player;
    /**
     * Set from the "download" field of a successful watermark response and passed to OneKeyDialog
     * when the LOADING message arrives.
     */
    private String downloadUrl;//下载地址
    private String name;//视频名称
    private String isGotTop;
    private int motion;
    private RefreshLayout swipeRefreshLayout;
    private MyListView listen;
    private VideoListAdapter adapter;
    private List<Thing> lists;
    private ProgressDialog mm_progressDlg;
    private Context mContext;
    private Activity activity;
    /**
     * Sent as the list request's type to fetch the newest page, on first load and on
     * pull-to-refresh.
     */
    private int type = 1;//type---1,new数据
    /**
     * Sent with the last item's video_id when loading older items from the bottom of the list.
     */
    private int mtype = 2;//type---2,old数据,上拉更新
    private static final int GO_FORWARD_VIDEO = 1001;
    private static final int GO_LOAD = 1006;
    private static final int LOADING = 1000;
    private static final int TYPE_OLD = 1;
    private boolean isFirstIn = false;
    /**
     * Row index that should play inline, reread from preferences at the start of every getView
     * call; closeVideo sets it to -1.
     */
    private int indexPostion = -1;
    private ProgressBar loading;
    /**
     * Counts consecutive not-ready download probes across all rows; loadData resets it to 0 when
     * it reaches 4.
     */
    private int data = 0;
    private boolean isLoadMore = false;

    //每次退出后清除sp保存的当前position
    @Override
    protected void onDestroy() {
        // Frees the shared player, then drops the saved first visible index so the next visit
        // starts again from the preference default of 0.
        MediaHelp.release();
        editor.remove("firstVisibleItem");
        editor.commit();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Analytics session calls are paired with the player pause and resume so playback stops
        // while the screen is hidden.
        MobclickAgent.onResume(this);
        MediaHelp.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MediaHelp.pause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A returning activity may report a playback position in the "position" extra; the
            // shared player seeks there, and the seek is skipped when no Intent comes back.
            MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_video);
        mContext = this;
        activity = this;
        // The default preferences hold "firstVisibleItem", "isPay" and "userId", which the adapter
        // reads later.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sp.edit();
        // Only posts a message here; mHandler shows the help dialog after onCreate returns and the
        // layout exists.
        initDialog();// 初始化Dialog

        video_help_id = (RelativeLayout) findViewById(R.id.video_help_id);// 一键转发帮助视频
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);// 左上返回键
        loading = (ProgressBar) findViewById(R.id.loading);// 加载
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);// 刷新布局

        listen = (MyListView) findViewById(R.id.listview);// ListView
        adapter = new VideoListAdapter(this);// listview适配器
        // getLists returns an empty list at once and fills it when the response arrives, so the
        // adapter must already be set up before the response comes back.
        lists = getLists();//初始化lists数据源
        listen.setAdapter(adapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        video_help_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ForwardVideoDialog(mContext).show();
            }
        });

        //刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 1-second delay keeps the refresh spinner visible before the list is
                // reloaded.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list at refresh time is taken to mean the earlier load failed,
                        // so a network warning is shown before reloading anyway.
                        if (lists.size() == 0) {
                            Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        // The field is replaced with the new, still-empty list from getLists;
                        // getCount and getItem read the field, so the adapter follows the
                        // replacement.
                        lists.clear();
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        //获取数据后，需要执行notifyDataSetChanged()
                        swipeRefreshLayout.setRefreshing(false);
                        //刷新完成调用此方法
                    }
                }, 1000L);
                //延时1秒后执行接下来的过程
            }
        });

        //上拉更多事件
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // ToPullUpdate reads the last item's video_id, so it must not run on an
                        // empty list.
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
        // 初始化变量
        initVariable();
    }

    /**
     * @Description 初始化变量
     */
    public void initVariable() {
        // A horizontal, determinate bar, so loadData can set its max to the content length and its
        // progress to the bytes written.
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * @Description 本地加载数据
     */
    public void loading() {
        // Shows the spinner and, one second later, the LOADING message hides it and opens the
        // forwarding dialog.
        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }

    /**
     * Runs on the main thread; it carries both the first-run help dialog and the last steps after
     * a download finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_FORWARD_VIDEO:
                    new ForwardVideoDialog(mContext).show();
                    break;
                // Uses downloadUrl and name saved by the latest successful watermark response.
                case LOADING:
                    loading.setVisibility(View.GONE);
                    new OneKeyDialog(mContext, activity, downloadUrl, name).show();
                    break;
                // Posted from the download thread once the last byte is written, so the progress
                // dialog closes on the UI thread.
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    loading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Description 视频列表适配器
     */
    class VideoListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * The holder for the row currently being bound; loadTime writes into it, so loadTime must
         * run after getView has set it.
         */
        private VideoViewHolder holder;
        private VideoViewHolder newHolder;
        private String screen_map, head_login;
        private static final int CONTINUE = 100;
        private static final int FAIL = 200;
        /**
         * Holders of recycled rows, keyed by the position each was last rebound to.
         */
        private HashMap<Integer, VideoViewHolder> map_position = new HashMap<Integer, VideoViewHolder>();
        /**
         * Holders of freshly inflated rows, keyed by the position they were inflated for; used
         * when a recycled entry for that position is missing.
         */
        private HashMap<Integer, VideoViewHolder> map_second = new HashMap<Integer, VideoViewHolder>();

        private Context context;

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

        class VideoViewHolder {
            public TextView category;
            public TextView name, duration;
            public ImageView screen, category_img;
            public TextView pub_time;
            public LinearLayout add_water;
            public LinearLayout one_key;
            public RelativeLayout relativeLayout;
            public TextView tv_watermark;
            public VideoSuperPlayer mVideoViewLayout;

        }

        /**
         * Binds one row, then decides whether it or a neighbouring row should play inline,
         * comparing the saved first visible index with this position. If the index equals position
         * - 1, the row at that index starts playing; if it equals position + 2, the row at index -
         * 1 plays. For example, with a saved index of 5, binding position 6 plays row 5, and
         * binding position 3 plays row 4. When a check does not match, the row being bound has its
         * player closed and its screenshot shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i("map_position", String.valueOf(map_position.get(true)) + "");
            indexPostion = sp.getInt("firstVisibleItem", 0);
            motion = position;
            Log.e("position------", position + "");
            // Cleared so a holder from an earlier call is never reused for this row.
            holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_forward, null);
                holder = new VideoViewHolder();

                holder.add_water = (LinearLayout) convertView.findViewById(R.id.add_water);//添加水印
                holder.one_key = (LinearLayout) convertView.findViewById(R.id.one_key);//一键转发
                holder.screen = (ImageView) convertView.findViewById(R.id.screen);//视频截图
                holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);//头像
                holder.category = (TextView) convertView.findViewById(R.id.category);//团体
                holder.name = (TextView) convertView.findViewById(R.id.name);//视频名称
                holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);//视频
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);//最后修改时间
                holder.tv_watermark = (TextView) convertView.findViewById(R.id.tv_watermark);//水印

                map_second.put(position, holder);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
                map_position.put(position, holder);
            }

            Log.e("index---", indexPostion + "," + position);
            // Rows past the first four look up the playing holder in map_position first, because
            // by then most rows come from recycled views.
            if (position > 3) {
                if (indexPostion == position - 1) {
                    MediaHelp.release();//必须释放
                    // MediaHelp.release runs before every new loadAndPlay, so only one row holds
                    // the shared player at a time.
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

                // Index equals position + 2, so the row to play is index - 1 (position + 1), taken
                // only from map_position.
                if (indexPostion == position + 2) {
                    newHolder = map_position.get(indexPostion - 1);
                    MediaHelp.release();//必须释放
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
                // In the first four rows the playing holder comes from map_second, because these
                // rows are normally freshly inflated.
                if (indexPostion == position - 1) {
                    MediaHelp.release();//必须释放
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
                    // Positions 0 and 1 are bound from fresh inflations, so their next row (index
                    // - 1) is taken from map_second; later positions use map_position.
                    if (position == 0 || position == 1) {
                        newHolder = map_second.get(indexPostion - 1);
                    } else {
                        newHolder = map_position.get(indexPostion - 1);
                    }
                    MediaHelp.release();//必须释放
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

            //添加视频水印
            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the whole list and this row's position.
                    new ModifyWaterDialog(context, lists, position).show();
                }
            });

            //获取自定义水印名称数据
            holder.tv_watermark.setText(lists.get(position).getEt_water());//修改水印
            // The watermark text is captured when the row is bound, while the pay flag is read
            // from preferences only at click time.
            final String forward_water = lists.get(position).getEt_water();//一键转发
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    user_can_forward(sp.getInt("isPay", 0), forward_water, position);
                }
            });

            // Both images load through showImage; only the screenshot passes a placeholder
            // drawable, while the avatar passes 0.
            head_login = lists.get(position).getCategory_img();//获取头像
            showImage.show(head_login, holder.category_img, false, true, 0);

            screen_map = lists.get(position).getScreen();//获取截图
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);

            holder.category.setText(lists.get(position).getCategory());//获取团体
            holder.name.setText(lists.get(position).getName());//获取视频名称

            //获取最后跟新时间
            loadTime(position);
            return convertView;
        }

        /**
         * @Description 已付费用户可一键转发，否则弹出支付框
         */
        public void user_can_forward(int isPay, String forward_water, int position) {
            // Only a stored isPay of exactly 1 allows forwarding; any other value, including a
            // missing key (default 0), opens the pay dialog.
            if (isPay == 1) {
                uploadWaterVideo(forward_water, position);
            } else {
                new PayDialog(context).show();
            }
        }

        /**
         * @Description 上传水印视频
         */
        public void uploadWaterVideo(String forward_water, final int position) {
            // 创建AsyncHttpClient对象
            AsyncHttpClient mclient = new AsyncHttpClient();
            // Posts the user id, watermark text, video URL and id, share method, device type and
            // app mark; on status 200 the server's "info" value is used as the file to download.
            String url = "https://api.videoshare.example/api/video/watermark/";
            // 创建RequestParams对象，并设置所提交的参数
            RequestParams params = new RequestParams();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            params.put("uid", sp.getString("userId", ""));//用户id
            params.put("text", forward_water);//水印文字
            params.put("vurl", lists.get(position).getUrl());//视频地址
            params.put("vid", lists.get(position).getVideo_id());//视频id
            params.put("share_way", "一键分享");//分享方式
            params.put("device", "android");//设备类型
            // The mark value comes from the application singleton and is sent unchanged.
            params.put("mark", MyApplication.getInstance().getMark());
            // 请求服务端
            mclient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    //请求成功
                    System.out.println("statusCode-------------------" + statusCode);
                    String data = new String(responseBody);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        // Any status other than 200 ends here silently, with no dialog and no
                        // toast.
                        if (status == 200) {
                            String info = jsonObject.getString("info");
                            JSONObject object = jsonObject.getJSONObject("yjzf");
                            // These fields are stored on the activity so the LOADING message can
                            // open the forwarding dialog once the file has downloaded.
                            downloadUrl = object.getString("download");
                            name = object.getString("name");
                            Log.i("download---", downloadUrl);
                            Log.i("name---", name);
                            // Both branches pass the same value to loadData.
                            if (info != null) {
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
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable e) {
                    //请求失败
                    Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * @Description 加载数据
         */
        public void loadData(final int position, final String mInfo) {
            // Shown on the UI thread before the worker starts, so the worker only updates max and
            // progress.
            mm_progressDlg.show();
            // Every download goes into the camera folder on external storage, so the media scanner
            // can add it to the gallery.
            final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            new Thread() {
                public void run() {
                    try {
                        super.run();
                        // Probes the file before downloading: a content length below 0 or exactly
                        // 30, or an empty content string, counts as not ready and goes to the
                        // retry branch.
                        URL url = new URL(mInfo);
                        URLConnection connection = url.openConnection();
                        int len = connection.getContentLength();
                        String text;
                        Log.e("len", len + "");
                        if (len >= 0 && len != 30 && !TextUtils.isEmpty(text = contentText(connection))) {
                            Log.i("content---", text);
                            String content = connection.getContentType().toString();
                            Log.i("content---", content);
                            // The file name is the last path segment of the URL plus the subtype
                            // of the content type. For example, a URL ending in "/clip" served as
                            // "video/mp4" becomes cameraDir + "clip.mp4".
                            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                            File file = new File(cameraDir + name + "." + content.substring(content.indexOf("/") + 1));
                            // A name built from the URL could point outside the camera folder
                            // through "..", so anything that does not resolve inside it is
                            // reported as FAIL.
                            if (!isInsideFolder(new File(cameraDir), file)) {
                                VideoListAdapter.this.handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            // The body is read through a second stream opened with
                            // url.openStream(), not through the connection used for the probe.
                            DataInputStream dataInputStream = new DataInputStream(url.openStream());
                            Log.i("file---", file + "");
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(file);

                                byte[] buffer = new byte[1024];
                                int length;
                                int count = 0;
                                // The progress max is the reported content length, and each
                                // 1024-byte read advances progress by the number of bytes read.
                                mm_progressDlg.setMax(len);//将长度设为进度条最大值
                                while ((length = dataInputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, length);//写入文件
                                    count += length;
                                    mm_progressDlg.setProgress(count);
                                    // Success is signalled only when the running byte count equals
                                    // the reported length exactly; downLoadSuccess then posts
                                    // GO_LOAD to the activity handler.
                                    if (count == mm_progressDlg.getMax()) downLoadSuccess();
                                }
                            } finally {
                                dataInputStream.close();
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                            //通知媒体库扫描新文件
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The broadcast tells the media scanner about the new file so it
                            // appears in the gallery.
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        } else {
                            // Retry counter: the first three not-ready probes each schedule a
                            // CONTINUE one second later, and the fourth sends FAIL and resets the
                            // counter. For example, counts 1, 2 and 3 retry, and 4 fails.
                            data++;
                            Log.e("data----a--", data + "");
                            if (data == 4) {
                                VideoListAdapter.this.handler.sendEmptyMessage(FAIL);
                                data = 0;
                            } else {
                                // The one-shot Timer cancels itself after posting, and the handler
                                // then repeats the whole watermark request for the same row.
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        msg.arg1 = position;
                                        msg.what = CONTINUE;
                                        VideoListAdapter.this.handler.sendMessage(msg);
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(task, 1000);
                            }
                        }
                    } catch (MalformedURLException e) {
                        // Both a malformed URL and any I/O error close the progress dialog and
                        // show the failure toast through the FAIL message.
                        e.printStackTrace();
                        VideoListAdapter.this.handler.sendEmptyMessage(FAIL);
                    } catch (IOException e) {
                        e.printStackTrace();
                        VideoListAdapter.this.handler.sendEmptyMessage(FAIL);
                    }

                }
            }.start();

        }

        /**
         * Reads the probe's content object and returns its text for the emptiness check; Closeable
         * content is closed first.
         */
        private String contentText(URLConnection connection) throws IOException {
            Object content = connection.getContent();
            if (content instanceof Closeable) {
                ((Closeable) content).close();
            }
            return content.toString();
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved before the
         * check.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling folder from matching. For example,
            // ".../Camera2/x" does not start with ".../Camera/", but it would start with
            // ".../Camera".
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        }

        /**
         * Created on the main thread, so the download worker uses it to return to the UI for
         * retries and failures.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Reads the row's current watermark text again and repeats the full upload
                    // request, rather than only the download.
                    case CONTINUE:
                        int itemPosition = msg.arg1;
                        String water_forward = lists.get(itemPosition).getEt_water();
                        uploadWaterVideo(water_forward, itemPosition);
                        break;
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * @Description 加载最后更新时间
         */
        public void loadTime(int position) {
            // Turns pub_time in "year-month-day hour:minute:second" form into a relative label.
            // Months count as 30 days and a year as 365 days, and seconds are ignored.
            Calendar c = Calendar.getInstance();//取当前时间
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            String time = lists.get(position).getPub_time();//2016-05-27 11:16:18
            String time_data[] = time.split(" ");//空格隔开年月日，时分秒
            String left = time_data[0];//年月日
            String right = time_data[1];//时分秒
            String time_left[] = left.split("-");//"-"分割年月日
            String time_right[] = right.split(":");//":"分割时分秒
            //将字符串变成int形式
            int compare_year = Integer.parseInt(time_left[0]);
            int compare_month = Integer.parseInt(time_left[1]);
            int compare_day = Integer.parseInt(time_left[2]);
            int compare_hour = Integer.parseInt(time_right[0]);
            int compare_minute = Integer.parseInt(time_right[1]);
            //开始比较大小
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
                            // One hour apart: if published at minute 50 and the time now is minute
                            // 10 of the next hour, 60 - 50 + 10 gives 20 minutes.
                            if ((hour - compare_hour) == 1) {
                                if (compare_minute > minute) {
                                    holder.pub_time.setText(((60 - compare_minute + minute) + "分钟前"));
                                } else {
                                    holder.pub_time.setText(("1小时前"));
                                }
                            } else {
                                holder.pub_time.setText((hour - compare_hour) + "小时前");
                            }
                        }

                    } else {
                        if ((day - compare_day) == 1) {
                            // Published yesterday at hour 22 and now hour 3: 24 - (22 - 3) gives 5
                            // hours.
                            if (compare_hour > hour) {
                                holder.pub_time.setText(24 - (compare_hour - hour) + "小时前");
                            } else {
                                holder.pub_time.setText("一天前");
                            }
                        } else {
                            holder.pub_time.setText((day - compare_day) + "天前");
                        }
                    }
                } else {
                    if (day > compare_day) {
                        // Month gap times 30 plus the day gap. For example, month 1 day 5 to month
                        // 3 day 20 gives 60 + 15 = 75 days.
                        holder.pub_time.setText((((month - compare_month) * 30) + (day - compare_day)) + "天前");
                    } else if (day < compare_day) {
                        // Month 1 day 20 to month 3 day 5 gives (3 - 1) * 30 - (20 - 5) = 45 days.
                        holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText(((month - compare_month) * 30) + "天前");
                    }
                }
            } else {
                if (compare_month == month) {
                    if (compare_day > day) {
                        // Same month in an earlier year, with a later day of the month: counts
                        // back from 365. For example, day 20 then and day 10 now gives 355 days.
                        holder.pub_time.setText(365 - (compare_day - day) + "天前");
                    } else {
                        holder.pub_time.setText((year - compare_year) + "年前");
                    }
                } else if (year - compare_year == 1 && compare_month > month) {
                    // Across a single year boundary: month 12 day 20 to month 1 day 10 gives (1 +
                    // 12 - 12) * 30 + (10 - 20) = 20 days.
                    holder.pub_time.setText(((month + 12 - compare_month) * 30 + (day - compare_day)) + "天前");
                } else {
                    holder.pub_time.setText((year - compare_year) + "年前");
                }


            }
        }

        /**
         * Attached to each row that starts inline playback; it stores that row's screenshot view,
         * player and list position.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
            ImageView screen;
            Thing info;
            int position;
            VideoSuperPlayer mSuperVideoPlayer;

            public MyVideoPlayCallback(ImageView screen, VideoSuperPlayer player, Thing info, int position) {
                this.screen = screen;
                this.info = info;
                this.position = position;
                this.mSuperVideoPlayer = player;
            }

            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onPlayFinish() {
                // When playback finishes, the player reloads the URL stored at this position in
                // the current list, starting from 0.
                mSuperVideoPlayer.loadAndPlay(PLMediaHelp.getInstance(), lists.get(position).getUrl(), 0, true, screen);
            }

            //释放
            private void closeVideo() {
                // Resets the tracked row, frees the shared player and shows the screenshot again;
                // the next getView reloads the index from preferences.
                indexPostion = -1;
                mSuperVideoPlayer.close();
                MediaHelp.release();
                screen.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Description 获取更新列表数据
     */
    public List<Thing> getLists() {
        // The list is returned before any data arrives; the response callback appends to this same
        // object and then notifies the adapter.
        final List<Thing> list = new ArrayList<Thing>();
        Log.e("uploadMainInfo", "uploadMainInfo");
        //创建AsyncHttpClient对象
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoshare.example/api/c_videos/list/";
        //创建RequestParams对象，并设置所提交的参数
        RequestParams params = new RequestParams();
        // Only the type is sent, so the server returns its newest page.
        params.put("type", type);
        //请求服务端
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //请求成功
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
                        // Every listed key is required; a missing or mistyped one throws
                        // JSONException, which stops the loop and keeps the items already added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                            Thing thingList = new Thing();
                            thingList.setCategory_img(jsonObjectList.getString("category_img"));
                            thingList.setScreen(jsonObjectList.getString("screen"));
                            thingList.setCategory(jsonObjectList.getString("category"));
                            thingList.setName(jsonObjectList.getString("name"));
                            thingList.setDuration(jsonObjectList.getString("duration"));
                            thingList.setUrl(jsonObjectList.getString("url"));
                            thingList.setPub_time(jsonObjectList.getString("pub_time"));
                            // The watermark text is not taken from the server; every item starts
                            // with the same local placeholder, which the user can edit.
                            thingList.setEt_water("水印改写处");
                            thingList.setVideo_id(jsonObjectList.getInt("video_id"));
                            list.add(thingList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                // Runs after any outcome of a successful HTTP response, including non-200 statuses
                // and parse errors.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                //请求失败
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
        return list;
    }

    /**
     * @Description 获取最底部数据
     */
    public void ToPullUpdate() {
        Log.e("uploadMainInfo", "uploadMainInfo");

        //创建AsyncHttpClient对象
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.videoshare.example/api/c_videos/list/";
        // The last item's id is the cursor that tells the server where the older page begins.
        int video_id = lists.get(lists.size() - 1).getVideo_id();
        //创建RequestParams对象，并设置所提交的参数
        RequestParams params = new RequestParams();
        // Type 2 asks for items older than video_id, and the results are appended to the current
        // list rather than replacing it.
        params.put("type", mtype);
        params.put("video_id", video_id);
        Log.e("video_id---", video_id + "");
        //请求服务端
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //请求成功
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
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(i);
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
                // Both success and failure call setToLoading, so the load-more footer is always
                // finished.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setToLoading();// 加载更多完成调用此方法
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                //请求失败
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
                swipeRefreshLayout.setToLoading();// 加载更多完成调用此方法
            }
        });
        // Reset as soon as the request is sent, not when it completes.
        isLoadMore = false;
    }

    /**
     * @Description 下载成功后关闭进度框并开始加载
     */
    public void downLoadSuccess() {
        // Has the same effect as down(): both post GO_LOAD.
        mHandler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * @Description 当是第一次时使弹出Dialog
     */
    public void initDialog() {
        // The first-run flag lives in its own private preferences file, apart from the default
        // preferences used elsewhere.
        SharedPreferences perPreferences = getSharedPreferences("forwardVideo", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // The help dialog is shown at most once: the flag is written as false right after the
            // message is posted.
            Message message = Message.obtain();
            message.what = GO_FORWARD_VIDEO;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }

    }

    /**
     * @Description 关闭进度框并开始加载
     */
    public void down() {
        // Closes the progress dialog and starts the one-second loading step, like downLoadSuccess.
        mHandler.sendEmptyMessage(GO_LOAD);
    }
}
