/*
 * Feeds an AbsListView that mixes ten row kinds: getItemViewType picks the kind from each item's
 * class, and getView inflates that kind's layout and calls its bind method. Category rows host
 * horizontal RecyclerViews or a video pager with child adapters. Community posts get picture,
 * voice, video or red-packet content with praise and comment blocks. Playback flags, the selected
 * video, the watermark bitmap and a tap throttle are adapter-wide fields, not per row. Downloads,
 * watermarking and uploads run on worker threads or HTTP callbacks and report through handler,
 * which drives both progress dialogs, the voice countdown and failure toasts.
 */
package com.dalvetor.weifenshenduokai.marketing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.ImagePagerActivity;
import com.dalvetor.weifenshenduokai.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.UrlUtils;
import com.dalvetor.weifenshenduokai.community.widgets.ExpandTextView;
import com.dalvetor.weifenshenduokai.community.widgets.MultiImageView;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.helpDialog.ShowGridViewDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.weishangbao.marketingFragment;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.view.RotateTextView;
import com.lansosdk.box.DrawPadVideoExecute;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销版块的适配器
 */
public class MKAdapter extends BaseAdapter {
    /**
     * Row view types returned by getItemViewType. They must stay within 0 to 9, because
     * getViewTypeCount reports 10 and a ListView keeps one recycle bin per type index, so a value
     * of 10 or more cannot be stored.
     */
    public static final int COMMBEAN = 0;   //社交圈
    public static final int JOKEBEAN = 1;   //神段子
    public static final int VIDEOBEAN = 2;  //一键视频
    public static final int POSTERSBEAN = 3;//商品海报
    public static final int POSTBEAN = 4;   //支付广告
    public static final int FUNNYPICSBEAN = 5;   //有趣图文
    public static final int CUSTOMVIDEOSBEAN = 6;   //个性话视频
    public static final int FRIENDHEADVIEW = 7;   //好友头部
    public static final int SPEEDVIDEOBEAN = 8;  //十秒朋友圈
    public static final int MEIWENMEIPIANBEAN = 9;  //美文美句美图

    /**
     * Message codes handled by handler. Four of them are public, and handler itself is handed to
     * ItemTensencondAdapter, so code outside this class can also post them to open or close the
     * dialogs.
     */
    public static final int SHOW_PROGRESS_DIALOG = 220;
    public static final int SHOW_CIRCLEPROGRESS_DIALOG = 321321;
    public static final int DISMISS = 1001;
    public static final int GO_LOAD = 1006;
    /**
     * FAIL cancels both progress dialogs and shows a download-failed toast. PLAY_VOICE is the
     * once-a-second tick posted by the voice timer in isTOPlay.
     */
    private static final int FAIL = 200;
    private static final int PLAY_VOICE = 112;
    private static DrawPadVideoExecute vDrawPad;
    private Context context;
    /**
     * Scroll window read by autoOkPlay. Nothing in this class assigns firstVisible, visibleCount
     * or totalCount, so the list's owner must keep them current before each autoOkPlay call.
     */
    public int firstVisible; //当前第一个可见
    public int visibleCount; //可见数量，应该只是对可见的进行添加
    public int totalCount;
    /**
     * oldFirstVisible is the first visible position seen by the previous autoOkPlay call (-1
     * before any call), so the off-screen release check runs only after a scroll.
     * currentPlayPosition is the adapter position whose pager was last started, or -1 when none is
     * playing.
     */
    public int oldFirstVisible = -1;//控制播放索引
    public int currentPlayPosition = -1; //当前播放的视频
    /**
     * Raw list of mixed bean classes. getItemViewType sorts items by instanceof, and anything not
     * matched there falls to COMMBEAN, which setData casts to CommBean, so every other item must
     * be a CommBean.
     */
    private List mList = new ArrayList();
    /**
     * Scratch fields that setData overwrites for whichever community row was bound last. They
     * belong to no single row, which is why the click handlers in setData capture final locals
     * instead of reading these fields.
     */
    int type, uid, comment_count, praise_count, status, fuzzy, enter, admin, task, t_r_count, vip;
    String content, pub_time, portrait, msg_id, image, imageurl, videoUrl, name, r_amount, red_desc;
    private String prefix, suffix;
    private CircleMedium presenter;
    private ShowComments showComments;
    /**
     * Holds the content layout that setData inflated most recently, just before it is added to the
     * row's display_type container.
     */
    View view;
    List<Integer> uidPraise;
    boolean isMain = true;
    ImageView ad_Image, iv, iv_show, iv_task;
    TextView tv_red_desc, tv_task_desc;
    private PopupWindow popWnd;
    private int indexPostion = -1;

    private LayoutInflater layoutInflater;
    private RelativeLayout main_rl;
    private EditText editText;
    HashMap<Integer, View> lmap;
    private ProgressDialog mm_progressDlg;
    private ProgressDialog circleProgressDig;
    /**
     * Retry counter for the readiness probe in loadData. It is reset to 0 on success or after the
     * third failed probe. The download loop inside loadData declares a local count that shadows
     * this field.
     */
    private int count = 0;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Activity activity;
    private marketingFragment MFragment;
    /**
     * Local paths of pictures fetched by shareOnClick. The list is created on first use and later
     * shares append to it.
     */
    private ArrayList<String> picFilePaths;
    /**
     * Watermark bitmap reported by the one-key video pager adapter. When it is non-null, the share
     * click downloads and watermarks the selected video; otherwise it downloads the video
     * unchanged.
     */
    private Bitmap wm_img;

    public MKAdapter() {
    }

    /**
     * Stores the collaborators and builds the spinner dialog used by picture sharing and watermark
     * uploads. mm_progressDlg must be non-null because it is configured at once, and markFrag must
     * be a marketingFragment because of the cast. activity supplies the screen width and the UI
     * thread for share callbacks. The handler field is created as the object is built, so the
     * adapter must be constructed on a thread with a Looper, normally the main thread.
     */
    public MKAdapter(Context context, List mList, String replace, String prefix, String suffix,
                     ShowComments showComments, RelativeLayout main_rl, EditText editText, ProgressDialog
                             mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity,
                     Fragment markFrag) {
        this.activity = activity;
        this.context = context;
        this.MFragment = (marketingFragment) markFrag;
        this.mList = mList;
        this.replace = replace;
        this.prefix = prefix;
        this.suffix = suffix;
        this.presenter = presenter;
        this.showComments = showComments;
        this.main_rl = main_rl;
        this.editText = editText;
        this.mm_progressDlg = mm_progressDlg;
        // Touching outside no longer dismisses the download dialog, so it closes only through
        // code: the handler codes, or the direct dismiss at the end of videoOnClick.
        this.mm_progressDlg.setCanceledOnTouchOutside(false);

        // Spinner shown while pictures are fetched for a share or while the server applies a
        // watermark. It is closed by DISMISS or FAIL, or by the network-failure branch of
        // uploadWaterVideo.
        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);
        this.circleInterface = circleInterface;
        // Default preferences supply userId, userName, portrait, isPay, red_send and red_admin,
        // which decide what the clicks below allow.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        layoutInflater = LayoutInflater.from(this.context);
        lmap = new HashMap<>();
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, which is the ten
     * constants from 0 to 9.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Checks the item's class in a fixed order and falls back to COMMBEAN only when none matches.
     * For example, a FunnyPicsBean yields 5, so getView inflates item_marketing_recycler and binds
     * it with setFunnyPicData.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        Object object = mList.get(position);

        if (object instanceof SendCircleBean.RootBean.JokesBean) {
            return JOKEBEAN;
        } else if (object instanceof SendCircleBean.RootBean.PostersBean) {
            return POSTERSBEAN;
        } else if (object instanceof SendCircleBean.RootBean.VideosBean) {
            return VIDEOBEAN;
        } else if (object instanceof SendCircleBean.RootBean.PostsBean) {
            return POSTBEAN;
        } else if (object instanceof SendCircleBean.RootBean.FunnyPicsBean) {
            return FUNNYPICSBEAN;
        } else if (object instanceof SendCircleBean.RootBean.CustomVideosBean) {
            return CUSTOMVIDEOSBEAN;
        } else if (object instanceof SendCircleBean.RootBean.FriendHeadView) {
            return FRIENDHEADVIEW;
        } else if (object instanceof SendCircleBean.RootBean.TenSeconds) {
            return SPEEDVIDEOBEAN;
        } else if (object instanceof SendCircleBean.RootBean.BeingBeautiful) {
            return MEIWENMEIPIANBEAN;
        } else {
            return COMMBEAN;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    /**
     * Holder of the community row currently being bound. getView clears it at every call and sets
     * it only for COMMBEAN rows, and loadTime writes through it, so it refers to the right row
     * only while setData runs.
     */
    private VideoViewHolder holder;

    /**
     * On first use, inflates the layout for the row kind, stores a new holder in the view tag and
     * binds it. For a recycled view it reads the holder back from the tag and binds it again, so
     * the view always shows the new position's data. Each kind has its own layout and holder
     * class; getViewTypeCount keeps recycled views of different kinds apart, so the casts on the
     * tag match.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i("getView---position", position + "");
        holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case COMMBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_community, null);
                    holder = new VideoViewHolder(convertView);
                    convertView.setTag(holder);
                    setData(holder, position);
                    break;
                case JOKEBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder jkHolder = new RecyclerHolder(convertView);
                    convertView.setTag(jkHolder);
                    setJokesData(jkHolder, position);
                    break;
                case POSTERSBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder pteHolder = new RecyclerHolder(convertView);
                    convertView.setTag(pteHolder);
                    setPosterData(pteHolder, position);
                    break;
                case VIDEOBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recyclerpager, viewGroup, false);
                    RecyclerPagerHolder videoHolder = new RecyclerPagerHolder(convertView);
                    convertView.setTag(videoHolder);
                    setVideoData(videoHolder, position);
                    break;
                case POSTBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder postHolder = new RecyclerHolder(convertView);
                    convertView.setTag(postHolder);
                    setPostData(postHolder, position);
                    break;
                case FUNNYPICSBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder fPicHolder = new RecyclerHolder(convertView);
                    convertView.setTag(fPicHolder);
                    setFunnyPicData(fPicHolder, position);
                    break;
                case CUSTOMVIDEOSBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recyclerpager, viewGroup, false);
                    RecyclerPagerHolder cvHolder = new RecyclerPagerHolder(convertView);
                    convertView.setTag(cvHolder);
                    setCvData(cvHolder, position);
                    break;
                // Friend-header rows use a fixed layout with no holder and no bound data, so the
                // recycled branch below has no case for them and returns the view unchanged.
                case FRIENDHEADVIEW:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_friendhead, viewGroup, false);
                    break;
                case SPEEDVIDEOBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder tensecondsHolder = new RecyclerHolder(convertView);
                    convertView.setTag(tensecondsHolder);
                    setTensecondsData(tensecondsHolder, position);
                    break;
                case MEIWENMEIPIANBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, viewGroup, false);
                    RecyclerHolder beingBeautifulHolder = new RecyclerHolder(convertView);
                    convertView.setTag(beingBeautifulHolder);
                    setBeingbuautifulData(beingBeautifulHolder, position);
                    break;

            }
        } else {
            switch (type) {
                case COMMBEAN:
                    holder = (VideoViewHolder) convertView.getTag();
                    setData(holder, position);
                    break;
                case JOKEBEAN:
                    RecyclerHolder jkHolder = (RecyclerHolder) convertView.getTag();
                    setJokesData(jkHolder, position);
                    break;
                case VIDEOBEAN:
                    RecyclerPagerHolder videoHolder = (RecyclerPagerHolder) convertView.getTag();
                    setVideoData(videoHolder, position);
                    break;
                case POSTERSBEAN:
                    RecyclerHolder pteHolder = (RecyclerHolder) convertView.getTag();
                    setPosterData(pteHolder, position);
                    break;
                case POSTBEAN:
                    RecyclerHolder postHolder = (RecyclerHolder) convertView.getTag();
                    setPostData(postHolder, position);
                    break;
                case FUNNYPICSBEAN:
                    RecyclerHolder fPicHolder = (RecyclerHolder) convertView.getTag();
                    setFunnyPicData(fPicHolder, position);
                    break;
                case CUSTOMVIDEOSBEAN:
                    RecyclerPagerHolder cvHolder = (RecyclerPagerHolder) convertView.getTag();
                    setCvData(cvHolder, position);
                    break;
                case SPEEDVIDEOBEAN:
                    RecyclerHolder tenHolder = (RecyclerHolder) convertView.getTag();
                    setTensecondsData(tenHolder, position);
                    break;
                case MEIWENMEIPIANBEAN:
                    RecyclerHolder beautifulHolder = (RecyclerHolder) convertView.getTag();
                    setBeingbuautifulData(beautifulHolder, position);
                    break;
            }
        }
        return convertView;
    }

    //个性化视频的数据绑定
    private void setCvData(final RecyclerPagerHolder cvHolder, final int position) {
        Log.i("AAA", "setCvData: ok");
        SendCircleBean.RootBean.CustomVideosBean cvBean = (SendCircleBean.RootBean.CustomVideosBean) mList.get
                (position);

        //设置用户头像
        cvHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_gexinghuavideo));

        // Copies each custom-video entry into a VideosBean.DataBean so the same
        // RecyclerPagerAdapter used for one-key videos can show it. Only name, url, screen,
        // video_id and duration are carried over.
        ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> dataBeen = new ArrayList<>();
        for (int i = 0; i < cvBean.getData().size(); i++) {
            SendCircleBean.RootBean.CustomVideosBean.DataBean oldData = cvBean.getData().get(i);
            SendCircleBean.RootBean.VideosBean.DataBean newData = new SendCircleBean.RootBean.VideosBean.DataBean();
            newData.setName(oldData.getName());
            newData.setUrl(oldData.getUrl());
            newData.setScreen(oldData.getScreen());
            newData.setVideo_id(oldData.getVideo_id());
            newData.setDuration(oldData.getDuration());
            dataBeen.add(newData);
        }

        LinearLayoutManager layout = new
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        cvHolder.rvp.setLayoutManager(layout);

        // Side padding lets the neighbouring pages peek in. Screens up to 720 px wide get a fifth
        // of the width; wider screens get width / 4.5, truncated. For example, 720 gives 144 px
        // per side and 1080 gives 240 px.
        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        Log.i("AAA", "setVideoData: windowWidth=" + windowWidth);
        if (windowWidth <= 720) {
            windowWidth = windowWidth / 5;
        } else {
            windowWidth = (int) (windowWidth / 4.5);
        }

        if (windowWidth != 0) {
            cvHolder.rvp.setPadding(windowWidth, 0, windowWidth, 0);
        }

        RecyclerPagerAdapter recyclerPagerAdapter = new RecyclerPagerAdapter(context, dataBeen, cvHolder.rvp, CUSTOMVIDEOSBEAN);
        cvHolder.rvp.setAdapter(recyclerPagerAdapter);
        // The pager opens on index 1. The label set next therefore shows entry 1 when there are at
        // least two entries, and the more label otherwise.
        cvHolder.rvp.scrollToPosition(1);

        //设置初始状态视频名
        cvHolder.tv_videoName.setText(dataBeen.size() > 1 ? dataBeen.get(1).getName() : "查看更多+");

        // Updates the label whenever the pager settles on a page. A page index past the last data
        // entry shows the more label instead of a video name.
        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition, int newPosition) {
                //设置视频描述
                if (newPosition > dataBeen.size() - 1) {
                    cvHolder.tv_videoName.setText("查看更多+");
                } else {
                    cvHolder.tv_videoName.setText(dataBeen.get(newPosition).getName());
                }
            }
        });

        cvHolder.btn_shareVideo.setBackgroundResource(R.drawable.to_custom);
        // Opens OneKeyVideoActivity with select set to 2 and reports click code 5. Unlike the
        // one-key row, this button has no login or payment check.
        cvHolder.btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OneKeyVideoActivity.class);
                intent.putExtra("select", 2);
                context.startActivity(intent);
                HttpUtil.sendClickCount(5);
            }
        });
    }

    //有趣图文的数据绑定
    private void setFunnyPicData(RecyclerHolder fPicHolder, final int position) {
        SendCircleBean.RootBean.FunnyPicsBean fPicBean = (SendCircleBean.RootBean.FunnyPicsBean) mList.get(position);

        //设置用户头像
        fPicHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_funpic));

        // Each bind creates a new horizontal layout manager and child adapter over this bean's
        // data, so a recycled row never keeps the previous item's list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fPicHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemFunnyPicAdapter itemFunnyPicAdapter = new ItemFunnyPicAdapter(context, fPicBean.getData());
        fPicHolder.rv_recycler.setAdapter(itemFunnyPicAdapter);
    }

    //支付广告的数据绑定
    private void setPostData(RecyclerHolder postHolder, int position) {
        // Same pattern as the other category rows: set the logo, attach a horizontal list, then
        // hand this bean's entries to a dedicated child adapter.
        SendCircleBean.RootBean.PostsBean postsBean = (SendCircleBean.RootBean.PostsBean) mList.get(position);

        //设置用户头像
        postHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_zhifuguanggao));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        postHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemPostAdapter itemPostAdapter = new ItemPostAdapter(context, postsBean.getData());
        postHolder.rv_recycler.setAdapter(itemPostAdapter);

    }


    //一键视频的数据绑定
    private void setVideoData(final RecyclerPagerHolder videoHolder, final int position) {
        SendCircleBean.RootBean.VideosBean videosBean = (SendCircleBean.RootBean.VideosBean) mList.get(position);

        //设置用户头像
        videoHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_onekeyvideo));

        final LinearLayoutManager layout = new
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        videoHolder.rvp.setLayoutManager(layout);

        // Only windowWidth decides the padding. The DisplayMetrics values read below are logged
        // and used for nothing else.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int windowWidth = defaultDisplay.getWidth();

        DisplayMetrics metric = new DisplayMetrics();
        defaultDisplay.getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

        Log.i("AAA", "setVideoData: windowWidth=" + windowWidth + "\nwidth=" + width
                + "\nheight=" + height + "\ndensity=" + density + "\ndensityDpi=" + densityDpi);

        // Same peek padding as setCvData. For example, a 1440 px wide screen gets 1440 / 4.5 = 320
        // px on each side.
        if (windowWidth <= 720) {
            windowWidth = windowWidth / 5;
        } else {
            windowWidth = (int) (windowWidth / 4.5);
        }

        if (windowWidth != 0) {
            videoHolder.rvp.setPadding(windowWidth, 0, windowWidth, 0);
        }

        final RecyclerPagerAdapter recyclerPagerAdapter = new RecyclerPagerAdapter(context, videosBean.getData(),
                videoHolder.rvp, VIDEOBEAN);
        videoHolder.rvp.setAdapter(recyclerPagerAdapter);
        // The pager starts on index 1, and the label set just below reads data entry 1 without a
        // size check, so this bean needs at least two entries.
        videoHolder.rvp.scrollToPosition(1);

        //设置回调，当底片发生变化时
        recyclerPagerAdapter.setOnWaterMarkChangeListener(new RecyclerPagerAdapter.onWaterMarkChangeListener() {
            // Stores the newest watermark bitmap in the adapter-wide wm_img field. Every one-key
            // row writes the same field, so the last report wins.
            @Override
            public void onWaterMarkChange(Bitmap wm_img) {
                //获取底片
                MKAdapter.this.wm_img = wm_img;
            }
        });

        //设置初始状态视频名
        videoHolder.tv_videoName.setText(videosBean.getData().get(1).getName());

        videoHolder.rvp.setHasFixedSize(true);
        // Records the selected page in videoHolderPosition and its name in currentVideoName. The
        // click handler and the share text of later downloads read these fields. A page past the
        // last entry updates only the position, which makes the click below skip the download.
        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition, int newPosition) {
                //设置视频描述
                if (newPosition > videosBean.getData().size() - 1) {
                    videoHolder.tv_videoName.setText("查看更多");
                    videoHolderPosition = newPosition;
                } else {
                    currentVideoName = videosBean.getData().get(newPosition).getName();
                    Log.i("AAA", "selectChange: " + currentVideoName);
                    videoHolder.tv_videoName.setText(currentVideoName);
                    videoHolderPosition = newPosition;
                }
            }
        });

        videoHolder.tv_video.setBackgroundResource(R.drawable.onekeysendfriend);
        videoHolder.btn_shareVideo.setVisibility(View.GONE);
        // Checks run in order. A user who is not logged in goes to the login screen. A logged-in
        // user whose isPay is not 1 gets PayDialog. Otherwise, when the selected page is a real
        // entry, a worker thread downloads that video, with a watermark when wm_img is set, and
        // click code 1 is reported.
        videoHolder.tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否登录
                if (MainActivity.isLogin) {
                    if (sp.getInt("isPay", 0) == 1) {
                        //如果videoHolderPosition <= videosBean.getData().size() - 1 的话，
                        // 可以点击一键发圈
                        if (videoHolderPosition <= videosBean.getData().size() - 1) {
                            //加水印
                            if (wm_img != null) {
                                // The download runs off the UI thread because it reads the network
                                // and writes files. Progress and results come back through handler
                                // and through runOnUiThread in downLoadSuccess.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadVideoAndAddWatermark(wm_img, videosBean.getData().get(videoHolderPosition)
                                                .getUrl());
                                        Log.i("AAA", "onClick: +" + videosBean.getData().get
                                                (videoHolderPosition).getUrl());
                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadVideo(videosBean.getData().get(videoHolderPosition).getUrl());
                                        Log.i("AAA", "onClick: +" + videosBean.getData().get
                                                (videoHolderPosition).getUrl());
                                    }
                                }).start();
                            }
                            // The click is counted as soon as the worker starts, whether or not
                            // the download later succeeds.
                            HttpUtil.sendClickCount(1);
                        }
                    } else {
                        //没有购买VIP的dialog
                        PayDialog payDialog = new PayDialog(context);
                        payDialog.show();
                    }
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Index of the selected page in the one-key pager, shared by every one-key row. Only
     * selectChange changes it, so until the first page change it stays 0 even though the pager
     * opens on index 1.
     */
    private int videoHolderPosition = 0;

    //十秒朋友圈
    private void setTensecondsData(RecyclerHolder tensencondHolder, int position) {
        SendCircleBean.RootBean.TenSeconds tenSecondsBean = (SendCircleBean.RootBean.TenSeconds) mList.get(position);

        //设置用户头像
        tensencondHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_10spengyouqaun));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tensencondHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        // Of the child adapters built in this class, this one alone receives the adapter's
        // handler, which lets its items post the public message codes.
        ItemTensencondAdapter itemtenAdapter = new ItemTensencondAdapter(context, tenSecondsBean.getData(), handler);
        tensencondHolder.rv_recycler.setAdapter(itemtenAdapter);
    }

    //美文美句
    private void setBeingbuautifulData(RecyclerHolder posterHolder, int position) {
        SendCircleBean.RootBean.BeingBeautiful beautifuBean = (SendCircleBean.RootBean.BeingBeautiful) mList.get
                (position);

        //设置用户头像
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_meiwenmeitu));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemBeingbeautifulAdapter beautifulrAdapter = new ItemBeingbeautifulAdapter(context, beautifuBean.getData());
        posterHolder.rv_recycler.setAdapter(beautifulrAdapter);
    }

    //商品海报的数据绑定
    private void setPosterData(RecyclerHolder posterHolder, int position) {
        SendCircleBean.RootBean.PostersBean postersBean = (SendCircleBean.RootBean.PostersBean) mList.get(position);

        //设置用户头像
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shangpinhaibao));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemPosterAdapter itemPosterAdapter = new ItemPosterAdapter(context, postersBean.getData());
        posterHolder.rv_recycler.setAdapter(itemPosterAdapter);

    }

    //神段子的数据绑定
    private void setJokesData(RecyclerHolder jkHolder, int position) {
        SendCircleBean.RootBean.JokesBean jokesBean = (SendCircleBean.RootBean.JokesBean) mList.get(position);

        //设置用户头像
        jkHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shenduanzi));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jkHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemJokeAdapter itemJokeAdapter = new ItemJokeAdapter(context, jokesBean.getData());
        jkHolder.rv_recycler.setAdapter(itemJokeAdapter);

    }

    /**
     * Views shared by every category row that shows a horizontal RecyclerView: the category logo,
     * the list and a bottom bar.
     */
    class RecyclerHolder {
        public ImageView img_userImg;
        public RecyclerView rv_recycler;
        public LinearLayout ll_bottom;

        public RecyclerHolder(View view) {
            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        }
    }

    /**
     * Views for the pager-based video rows. tv_videoName shows the selected video's name.
     * setVideoData hides btn_shareVideo and uses tv_video, while setCvData restyles and uses
     * btn_shareVideo.
     */
    class RecyclerPagerHolder {
        public ImageView img_userImg;
        public RecyclerViewPager rvp;
        public LinearLayout ll_bottom;
        public TextView tv_videoName;
        public TextView btn_shareVideo;
        public TextView tv_video;
        public TextView wm_tempShow;

        public RecyclerPagerHolder(View view) {
            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            rvp = (RecyclerViewPager) view.findViewById(R.id.rvp_recyclerPager);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            btn_shareVideo = (TextView) view.findViewById(R.id.btn_shareVideo);
            tv_video = (TextView) view.findViewById(R.id.tv_video);
            wm_tempShow = (TextView) view.findViewById(R.id.wm_tempShow);
        }
    }

    //社交圈展示的ViewHolder
    class VideoViewHolder {
        /**
         * Views of one community post row: the header (portrait, VIP badge, blur overlay, text and
         * name), the display_type container that receives the per-type content layout, the
         * red-packet and task logs, the praise grid and comment list, and the share, praise and
         * comment buttons.
         */
        public RelativeLayout btn_rl;
        public TextView duration;
        public ImageView portrait;
        public ImageView im_vip;
        public ImageView wool_glass;
        public ExpandTextView name;
        public TextView content;
        public TextView tv_credit_values;
        public TextView pub_time;
        private LinearLayout ll_comment_praise;
        public LinearLayout comment_content;
        private Button btn_goTask;
        public GridView gridView;
        public TextView red_record;
        public TextView task_record;
        private LinearLayout display_type;
        private LinearLayout display_Ad;
        public LinearLayout tv_more_content;
        public LinearLayout ll_show;
        public TextView tv_show;
        private LinearLayout show_ll_praise, show_ll_comments;
        public ImageView iv_via;
        public ImageView iv_top2;
        public ImageView iv_top1;
        private RotateTextView tv_income;
        public TextView likes_num;
        public LinearLayout comment_show;
        private LinearLayout ll_likes;
        public TextView delete_own;
        public View v_show_comm;
        public LinearLayout ll_red_logs;
        public LinearLayout ll_task_record;
        public RelativeLayout btn_share, btn_good, btn_comment;
        public ImageView img_heart;
        public RelativeLayout rl_heart;

        public VideoViewHolder(View convertView) {
            portrait = (ImageView) convertView.findViewById(R.id.portrait);
            im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
            wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
            name = (ExpandTextView) convertView.findViewById(R.id.name);
            content = (TextView) convertView.findViewById(R.id.content);
            tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
            pub_time = (TextView) convertView.findViewById(R.id.pub_time);
            ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
            comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
            btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
            gridView = (GridView) convertView.findViewById(R.id.myGrid);
            red_record = (TextView) convertView.findViewById(R.id.red_record);
            task_record = (TextView) convertView.findViewById(R.id.task_record);
            display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
            display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
            tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
            ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
            tv_show = (TextView) convertView.findViewById(R.id.tv_show);
            show_ll_praise = (LinearLayout) convertView.findViewById(R.id.show_ll_praise);
            show_ll_comments = (LinearLayout) convertView.findViewById(R.id.show_ll_comments);
            iv_via = (ImageView) convertView.findViewById(R.id.iv_via);
            iv_top2 = (ImageView) convertView.findViewById(R.id.iv_top2);
            iv_top1 = (ImageView) convertView.findViewById(R.id.iv_top1);

            // The income label is rotated by 10 degrees once, when the holder is created. The
            // heart overlay starts invisible and appears only during the praise animation in
            // addFavort.
            tv_income = (RotateTextView) convertView.findViewById(R.id.tv_income);
            tv_income.setDegrees(10);

            likes_num = (TextView) convertView.findViewById(R.id.likes_num);
            comment_show = (LinearLayout) convertView.findViewById(R.id.comment_show);
            ll_likes = (LinearLayout) convertView.findViewById(R.id.ll_likes);
            delete_own = (TextView) convertView.findViewById(R.id.delete_own);
            v_show_comm = convertView.findViewById(R.id.v_show_comm);
            ll_red_logs = (LinearLayout) convertView.findViewById(R.id.ll_red_logs);
            ll_task_record = (LinearLayout) convertView.findViewById(R.id.ll_task_record);
            btn_share = (RelativeLayout) convertView.findViewById(R.id.btn_share);
            btn_good = (RelativeLayout) convertView.findViewById(R.id.btn_good);
            btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);
            img_heart = (ImageView) convertView.findViewById(R.id.img_heart);
            rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
            rl_heart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passed to red-packet dialogs, and used by addFavort to ask the list's owner to refresh after
     * a praise.
     */
    private CircleInterface circleInterface;

    /**
     * 为播放按钮、赞、评论图标绑定click监听事件
     */
    private void setData(final VideoViewHolder holder, final int position) {
        Log.e("positionmm", position + "");
        // The listeners created below capture final locals such as circlePosition, playUrl and
        // mainCommBean, because the adapter fields filled next are overwritten by the next row
        // that binds.
        final int circlePosition = position;
        CommBean mCommBean;
        mCommBean = (CommBean) mList.get(position);
        holder.btn_share.setVisibility(View.GONE);
        final CommBean mainCommBean = mCommBean;
        type = mCommBean.getType();
        imageurl = mCommBean.getImage();
        final String playUrl = mCommBean.getMaterial();
        name = mCommBean.getName();
        portrait = mCommBean.getPortrait();
        content = mCommBean.getContent();
        pub_time = mCommBean.getPub_time();
        fuzzy = mCommBean.getFuzzy();
        enter = mCommBean.getEnter();

        // Every branch first clears display_type, so a recycled row does not keep the previous
        // post's content, and then adds the layout inflated for this post's type.
        switch (type) {
            case TYPE_Picture://图片显示
                Log.e("TYPE_Picture", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                final List<String> photos = mCommBean.getImage_picture();
                List<String> minPhotos = new ArrayList<>();
                // Builds thumbnail URLs. The replace part becomes prefix, then suffix is appended
                // after a question mark, or after an ampersand when a query already exists. For
                // example, a.jpg becomes a.jpg? followed by suffix, and a.jpg?w=1 becomes
                // a.jpg?w=1& followed by suffix.
                for (int b = 0; b < photos.size(); b++) {
                    String photoUrl = photos.get(b);
                    if (photoUrl.contains(replace)) {
                        photoUrl = photoUrl.replace(replace, prefix);
                    }
                    if (photoUrl.contains("?")) {
                        photoUrl = photoUrl + "&" + suffix;
                    } else {
                        photoUrl = photoUrl + "?" + suffix;
                    }
                    minPhotos.add(photoUrl);
                }
                Log.e("minPhotos", minPhotos.toString());
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                if (photos != null && photos.size() > 0) {
                    multi.setVisibility(View.VISIBLE);
                    // A single photo is shown from its original URL, several photos from the
                    // rewritten thumbnails. Tapping any of them opens ImagePagerActivity on the
                    // full-size originals at that index.
                    if (photos.size() == 1) {
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }
                    multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view
                                    .getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);

                        }
                    });

                } else {
                    multi.setVisibility(View.GONE);
                }
                // The post text is stored in the share button's tag. shareOnClick reads it back as
                // the text for the picture share.
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnClick(v, mCommBean, photos);
                        HttpUtil.sendClickCount(9);
                    }
                });
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            case TYPE_VOICE://语音
                Log.e("TYPE_VOICE", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                // These view fields always point at the voice row bound last. map_voice and
                // map_play, filled further down, keep each position's animation and play icon so
                // isTOPlay can find the views of the row that was tapped.
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tap state machine over isPlay, isPause, isOther and the last tapped
                        // position kept in map_position. If nothing is playing, the clip starts. A
                        // tap on the same row as last time pauses, or plays again from the start.
                        // A tap on another row either stops the current clip and plays this one,
                        // when isOther is set, or toggles just as for the same row.
                        int compare;
                        Log.i("positiondd", position + "," + playUrl);
                        if (!playUrl.isEmpty()) {
                            Log.e("isPlayfdfvd", isPlay + "");
                            if (!isPlay) {
                                isTOPlay(playUrl, position, mainCommBean, true);
                                // isPlay becomes true only when isTOPlay still holds a player.
                                // When setDataSource fails, that player is released and nulled.
                                isPlay = mPlayer != null;
                            } else {
                                compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                if (compare == position) {
                                    Log.e("isPause--", isPause + "");
                                    if (!isPause) {
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {
                                        isTOPlay(playUrl, position, mainCommBean, true);
                                        isPause = false;

                                    }
                                } else {
                                    Log.e("other--", isOther + "");
                                    if (isOther) {
                                        isToPause();
                                        isTOPlay(playUrl, position, mainCommBean, true);
                                        isPause = false;
                                    } else {
                                        Log.e("isPausedd", isPause + "");
                                        if (!isPause) {
                                            isToPause();
                                            isPause = true;
                                        } else {
                                            isTOPlay(playUrl, position, mainCommBean, true);
                                            isPause = false;
                                            isOther = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Recorded after every tap, even one with an empty playUrl, so the next
                        // tap is compared against this row.
                        map_position.put(true, position);
                    }
                });
                Log.e("sdcs", mCommBean.getDesc() + "");
                // Builds the duration label from desc. An empty desc gives 0s; a leading zero
                // keeps only the second character, so 05 gives 5s; anything else is shown whole,
                // so 12 gives 12s.
                if (TextUtils.isEmpty(mCommBean.getDesc())) {
                    time.setText("0" + "s");

                } else if (mCommBean.getDesc().substring(0, 1).equals("0")) {
                    String voice_time = mCommBean.getDesc().substring(1, 2);
                    time.setText(voice_time + "s");
                } else {
                    time.setText(mCommBean.getDesc() + "s");
                }
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            case TYPE_VIDEO://视频
                Log.e("TYPE_VIDEO-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                view = layoutInflater.inflate(R.layout.type_video, null);
                final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                showImage.show(imageurl, iv_video, false, true, 0);
                rl_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the player screen opens, a voice clip that is playing and not
                        // paused is stopped and its icons restored, and the pause flags are set as
                        // if the user had paused it.
                        if (!isPause) {
                            if (mPlayer != null) {
                                mPlayer.stop();
                                mPlayer.release();
                                timer2.cancel();
                                TIME2 = 0;
                                animationDrawable.stop();
                                mAnimation.setVisibility(View.GONE);
                                tv_play.setVisibility(View.VISIBLE);

                                isPause = true;
                                isOther = false;
                            }
                        }
                        Log.e("urlkl", playUrl);
                        Intent intent = new Intent(context, PlayVideosActivity.class);
                        intent.putExtra("url", playUrl);
                        context.startActivity(intent);
                    }
                });
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // videoOnClick downloads and shares the video file. Unlike the picture
                        // share, the share count here is sent from a separate thread.
                        videoOnClick(v, playUrl);

                        //分享统计
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.sendClickCount(9);
                            }
                        }).start();

                    }
                });
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            case TYPE_RED://红包
                Log.e("TYPE_RED-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_red, null);
                RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // The card text is built from the packet count, a fixed phrase and the post
                // content when the row binds.
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);
                rl_get_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.isLogin) {
                            // Opening the grab dialog requires login and red_send equal to 1. A
                            // user who has never sent a packet gets a toast instead of the dialog.
                            int send_red = sp.getInt("red_send", 0);
                            if (send_red == 1) {
                                String msg_id = mCommBean.getMsg_id();
                                String desc = mCommBean.getContent();
                                NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context, msg_id, desc,
                                        mCommBean, presenter, circleInterface);
                                get_red.setCanceledOnTouchOutside(false);
                                get_red.show();
                            } else {
                                Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_register", "login");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
                holder.ll_task_record.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
        }
        String redLogs = "";
        final List<RedLogs> redLogsList = mCommBean.getRedLogsList();
        // Red-packet log entries are joined as name + desc + ￥ + price + currency. Entries are
        // separated by a full-width semicolon, and the last one ends with a period.
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);

            for (int index = 0; index < redLogsList.size(); index++) {
                String red;
                String currency = redLogsList.get(index).getCurrency();
                String price = redLogsList.get(index).getPrice();
                String desc = redLogsList.get(index).getDesc();
                String name = redLogsList.get(index).getName();
                if (index == redLogsList.size() - 1) {
                    red = name + desc + "￥" + price + currency + ".";
                } else {
                    red = name + desc + "￥" + price + currency + "；";
                }
                redLogs += red;
            }
            // Colours each amount. The pattern matches ￥ with the integer digits, and the span
            // then runs three characters further, capped at the text length. For a price of 12.50
            // the match is ￥12, and the extra three characters take in .50. With a shorter price,
            // the currency or separator that follows is coloured instead.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher
                        .start(), Math.min(matcher.end() + 3, style.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }
        // The task log is built and coloured the same way as the red-packet log, using the
        // task_logs colour.
        String taskLogs = "";
        final List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
        Log.i("sadda", taskLogsList.size() + "," + position + ",size");
        if (taskLogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);
        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            for (int index = 0; index < taskLogsList.size(); index++) {
                String task;
                String currency = taskLogsList.get(index).getCurrency();
                String price = taskLogsList.get(index).getPrice();
                String desc = taskLogsList.get(index).getDesc();
                String name = taskLogsList.get(index).getName();
                if (index == taskLogsList.size() - 1) {
                    task = name + desc + "￥" + price + currency + ".";
                } else {
                    task = name + desc + "￥" + price + currency + "；";
                }
                taskLogs += task;
            }
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(taskLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher
                        .start(), Math.min(matcher.end() + 3, style.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style);
        }
        // Delete is offered only when the stored userId equals the post's uid, or when red_admin
        // is 1. Confirming passes the whole list and this bean to presenter.deleteCircle.
        final String userId = sp.getString("userId", "");
        String itemId = String.valueOf(mCommBean.getUid());
        //只有本人或管理员显示删除按钮
        if (!userId.equals(itemId) && sp.getInt("red_admin", 0) != 1) {
            holder.delete_own.setVisibility(View.GONE);
        } else {
            holder.delete_own.setVisibility(View.VISIBLE);
            holder.delete_own.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("delete---", userId + "," + itemId);
                    final String msg_id = mCommBean.getMsg_id();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确认删除吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            presenter.deleteCircle(msg_id, mList, mCommBean);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        List<String> lms;
        lms = new ArrayList<>();
        // This default listener stays in effect only while fuzzy is 0. In that case the overlay is
        // hidden, and the fuzzy branch below replaces the listener otherwise.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        // tcb is the same list item as mCommBean. uidList and ims are its praise lists, and
        // ItemClickListener assumes that face i in ims belongs to uid i in uidList.
        final CommBean tcb = (CommBean) mList.get(position);
        final List<Integer> uidList = tcb.getUidPraise();
        final List<String> ims = tcb.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        List<ReMark> listCs = mainCommBean.getReMarkList();

        // The comment block is drawn by showComments from this row's views, preferences, presenter
        // and position. isMain is only ever assigned true in this class.
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
                main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder
                        .ll_show, isMain);
        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // When fuzzy is set, the blur overlay covers the portrait and takes over its click. In
        // both branches, enter equal to 0 blocks opening the profile, either by disabling the
        // portrait or by showing a toast from the overlay.
        if (fuzzy == 0) {//没开启马赛克
            holder.wool_glass.setVisibility(View.GONE);

            if (enter == 0) {
                holder.portrait.setEnabled(false);
            } else {
                holder.portrait.setEnabled(true);
                holder.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String Myself_uid = String.valueOf(mainCommBean.getUid());
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        intent.putExtra("Myself_uid", Myself_uid);
                        context.startActivity(intent);
                    }
                });
            }
        } else {        //开启了马赛克
            holder.wool_glass.setVisibility(View.VISIBLE);
            if (enter == 0) {
                holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String Myself_uid = String.valueOf(mainCommBean.getUid());
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        intent.putExtra("Myself_uid", Myself_uid);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // A vip value of exactly 1 shows the badge; any other value hides it, so a recycled row
        // drops an earlier badge.
        vip = mainCommBean.getVip();
        Log.i("vip_user", vip + "," + position);
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }

        // The praise block is hidden when there are no praises. Above 11 praisers a count link
        // appears that opens every face in a dialog, and above 13 the grid shows only the first
        // 13. For example, 20 praises show a count of 20, a grid of 13 faces and the link.
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);

        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            if (ims.size() > 11) {
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            } else {
                holder.ll_likes.setVisibility(View.GONE);
            }
            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, ims, uidList, editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    showGridViewDialog.show();
                }
            });

            if (ims.size() > 13) {

                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);

            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            holder.gridView.setAdapter(gridImageAdapter);
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

            //根据条目的多少来调整GridView的高度，按两个条目的高度计算
            if (ims.size() > 7) {
                // With more than 7 faces, the grid height is fixed to 26 px plus the measured
                // heights of items 0 and 1. measure(0, 0) asks each item for its unconstrained
                // size. For example, two 40 px items give 106 px.
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }
        // The outer praise and comment container hides only when both lists are empty. The divider
        // between the two shows only when both lists have entries.
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        if (listCs.size() != 0 && ims.size() != 0) {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        } else {
            holder.v_show_comm.setVisibility(View.GONE);
        }
        // The fields are crossed relative to their names. holder.name shows the post text, passed
        // through UrlUtils.formatUrlString and hidden when empty, while holder.content shows the
        // poster's name.
        showImage.show(portrait, holder.portrait, false, true, 0);
        holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            holder.name.setText(UrlUtils.formatUrlString(content));
        }
        holder.content.setText(name);
        // loadTime writes through the holder field, which getView set to this row's holder before
        // calling setData.
        loadTime(position, pub_time);

        /** 点赞的点击监听 **/
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            // ims and uidList are passed along so that a successful praise can insert the user at
            // the front of both lists.
            @Override
            public void onClick(View v) {
                goodOnClick(v, mainCommBean, ims, 0, uidList, holder);
            }
        });
        //评论的点击监听
        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v, mainCommBean, listCs);
            }
        });
    }


    /**
     * Requires login, otherwise it opens the login screen with login_register set to login.
     * Praise, video share and picture share all update mLasttime, so a tap within 700 ms of the
     * last accepted tap on any of them is dropped. For example, with taps at 0 and 500 ms only the
     * first sends a request.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList,
                            VideoViewHolder holder) {
        if (MainActivity.isLogin) {
            if ((System.currentTimeMillis() - mLasttime) < 700) {
                return;
            }
            mLasttime = System.currentTimeMillis();
            addFavort(lists, mCommBean, sp, uidList, holder);
        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void CommentonClick(View v, CommBean mCommBean, List<ReMark> listCms) {
        if (MainActivity.isLogin) {
            int send_red = sp.getInt("red_send", 0);
            if (send_red == 0) {
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            } else {
                CommentConfig config = new CommentConfig();
                config.c_portrait = sp.getString("portrait", "");
                config.c_name = sp.getString("userName", "");
                config.c_lists = listCms;
                config.setC_circleItem(mCommBean);
                config.todo = 0;
                config.type = "public";
                presenter.showEditTextBody(config);
                editText.setText("");
            }
        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Downloads, then shares. It shows mm_progressDlg and downloads on a worker thread through
     * DownloadUtils, posting FAIL when no file comes back. Otherwise it asks the media scanner to
     * index the file and, on the UI thread, shares it with the text stored in the button's tag and
     * closes the dialog. A null playUrl returns before the throttle is updated.
     */
    public void videoOnClick(View v, String playUrl) {
        if (MainActivity.isLogin) {
            if (playUrl == null) return;
            if ((System.currentTimeMillis() - mLasttime) < 700) {
                return;
            }
            mLasttime = System.currentTimeMillis();
            mm_progressDlg.show();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Log.e("playUrl", playUrl);
                    DownloadUtils downloadUtils = new DownloadUtils();
                    File file = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                    if (file == null) {
                        handler.sendEmptyMessage(FAIL);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    final Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NewShareAction newShareAction = new NewShareAction(context, activity);
                            newShareAction.setShareStr((String) v.getTag());
                            newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                            mm_progressDlg.dismiss();
                        }
                    });
                }
            }.start();
        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Picture share. The post text is copied to the clipboard before anything else. A post with no
     * pictures closes the spinner and shows a toast. Otherwise a worker thread fetches the
     * pictures through getMorePicWithBack with the tag text, appends the returned paths to
     * picFilePaths, and posts DISMISS to close the spinner.
     */
    private void shareOnClick(final View v, CommBean mCommBean, final List<String> photos) {
        if (MainActivity.isLogin) {
            if ((System.currentTimeMillis() - mLasttime) < 700) {
                return;
            }
            mLasttime = System.currentTimeMillis();
            Log.i("AAA", "onItemClick: circleAdapter");

            circleProgressDig.show();
            List<String> imgList = mCommBean.getImage_picture();
            ClipBoradUtil.setInfo(context, mCommBean.getContent());
            if (imgList.size() == 0) {
                circleProgressDig.dismiss();
                Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
            } else {
                final String str = (String) v.getTag();
                final NewShareAction newShareAction = new NewShareAction(context, activity);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (picFilePaths == null) {
                            picFilePaths = new ArrayList<>();
                        }
                        picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));

                        handler.sendEmptyMessage(DISMISS);
                    }
                }.start();
            }
        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Turns pub_time into a relative label by comparing calendar fields with the current time.
     * pub_time must read year-month-day, one space, then hour:minute, or the split and parseInt
     * calls throw. Months are counted as 30 days. Across years the result is (12 × yearDiff −
     * pubMonth + month) × 30 + dayDiff days.
     */
    public void loadTime(final int position, String pub_time) {
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        Log.i("time--", pub_time);
        String time = pub_time;
        // time_data[0] holds the date part and time_data[1] the clock part; any seconds after the
        // minute field are ignored.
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
                    } else if ((hour - compare_hour) == 1) {
                        // The post is one clock hour back. A post at minute 50 seen at minute 10
                        // gives (60 − 50) + 10 = 20 minutes; when the post's minute is not later
                        // than the current one, the label says one hour.
                        if (compare_minute > minute) {
                            holder.pub_time.setText((60 - compare_minute) + minute + "分钟前");
                        } else {
                            holder.pub_time.setText("1小时前");
                        }
                    } else {
                        holder.pub_time.setText((hour - compare_hour) + "小时前");
                    }
                } else if ((day - compare_day) == 1) {
                    // The post is from the previous day. A post at hour 22 seen at hour 3 gives 24
                    // − (22 − 3) = 5 hours; when the post's hour is not later than now, the label
                    // says one day.
                    if (compare_hour > hour) {
                        holder.pub_time.setText((24 - (compare_hour - hour)) + "小时前");
                    } else {
                        holder.pub_time.setText("一天前");
                    }
                } else {
                    holder.pub_time.setText((day - compare_day) + "天前");
                }
            } else {
                // The post is from an earlier month of the same year. Two months apart, with day
                // 10 now and day 15 at posting, gives 2 × 30 − 5 = 55 days.
                if (day > compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 + (day - compare_day)) + "天前");
                } else if (day < compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                } else {
                    holder.pub_time.setText((month - compare_month) * 30 + "天前");
                }

            }
        } else {
            holder.pub_time.setText(((12 * (year - compare_year) - compare_month + month) * 30 + (day - compare_day)) + "天前");
        }
    }

    /**
     * Values of CommBean.getType that setData switches on: 1 is pictures, 2 voice, 3 video and 4
     * red packet.
     */
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;
    /**
     * Voice flags shared by all rows. isPlay means a clip was started and has not finished.
     * isPause means the last toggle paused it. isOther means the next tap on a different row
     * should stop the current clip and play the new one.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private ImageView tv_play, animation_voice, tv_voice_play;
    private ImageView mAnimation;
    private AnimationDrawable animationDrawable;
    private Timer timer2;
    RelativeLayout rl_play;
    private RelativeLayout rl_play_voice;
    /**
     * Player for the clip started most recently. A natural end or an error nulls it; isToPause
     * stops and releases it.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Seconds counted for the current clip. handler ends playback when the count reaches the clip
     * length and then resets it.
     */
    private int TIME2;
    private HashMap<Integer, View> map = new HashMap<>();
    /**
     * Views filled as voice rows bind, keyed by position: the wave animation and the play icon.
     * map_position stores the last tapped position under the single key true.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    private HashMap<Boolean, Integer> map_position = new HashMap<>();

    /**
     * Prepares the clip asynchronously and starts it once prepared, swapping the row's play icon
     * for the animated wave. The position must have been bound as a voice row so both maps hold
     * its views. A timer then posts PLAY_VOICE every second, after a one-second delay, with the
     * clip length in arg1. That length comes from CommBean when whereFrom is true, from MtaskBean
     * otherwise, and is 6 when desc is empty.
     */
    public void isTOPlay(String playUrl, int position, Object object, final boolean whereFrom) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(playUrl);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The error listener resets state only when the failing player is still the
                    // current one, so an old player's error cannot clear a newer clip.
                    if (mp == mPlayer) {
                        isToPause();
                        mPlayer = null;
                        isPlay = false;
                        isOther = true;
                        isPause = false;
                    }
                    return true;
                }
            });
            mPlayer.prepareAsync();
            mAnimation = (ImageView) map_voice.get(position);
            tv_play = (ImageView) map_play.get(position);
            tv_play.setVisibility(View.GONE);
            mAnimation.setVisibility(View.VISIBLE);
            mAnimation.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
            animationDrawable.start();
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;
                    if (whereFrom) {
                        CommBean mCommBean2 = (CommBean) object;
                        if (TextUtils.isEmpty(mCommBean2.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            message.arg1 = Integer.parseInt(mCommBean2.getDesc());
                        }
                    } else {
                        MtaskBean mtaskBean = (MtaskBean) object;
                        if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            message.arg1 = Integer.parseInt(mtaskBean.getDesc());
                        }
                    }

                    handler.sendMessage(message);
                }
            }, 1000, 1000);

        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Stops and releases the current player, cancels the tick timer, resets the second counter and
     * restores the play icon. It returns early when there is no player. It relies on timer2,
     * animationDrawable, mAnimation and tv_play as set by the last isTOPlay call.
     */
    public void isToPause() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.release();
        timer2.cancel();
        TIME2 = 0;
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);
    }

    /**
     * Built with the default Handler constructor, so it runs on the looper of the thread that
     * constructed the adapter. Worker threads in this class post these codes to open, close or
     * fail the dialogs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;
                case PLAY_VOICE:
                    TIME2++;
                    String mins2 = TIME2 + "";
                    Log.i("mins222---", mins2 + "");
                    int time = msg.arg1;
                    // TIME2 is compared with arg1 as text. With a desc of 8 the clip is finished
                    // on the eighth tick, about eight seconds after it started. The player is
                    // released and all flags reset, so the next tap starts fresh.
                    if (mins2.equals(time + "")) {
                        timer2.cancel();
                        mPlayer.release();
                        mPlayer = null;
                        TIME2 = 0;
                        animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                        animationDrawable.stop();
                        tv_play.setVisibility(View.VISIBLE);
                        mAnimation.setVisibility(View.GONE);
                        isPlay = false;
                        isOther = true;
                        isPause = false;
                    }
                    break;
                // DISMISS and FAIL both cancel both dialogs, so either one can end a picture
                // share, an upload or a download.
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case SHOW_CIRCLEPROGRESS_DIALOG:
                    circleProgressDig.show();
                    break;
                // Resets the download dialog's progress and closes it after a video has been
                // handed to the share action.
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Starts the first fully visible video pager and remembers its position, but only while
     * marketingFragment.isShowFragment is true. After a scroll, a playing row that has left the
     * visible children is released through PLMediaHelp. The method then walks the visible children
     * and calls startPlay on the pager adapter of the first child whose rl_play area is fully
     * visible, unless that row is already playing.
     */
    public void autoOkPlay(AbsListView view) {
        if (!marketingFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay:  ------排除");
            return;
        } else {
            Log.e("videoTest", ("firstVisiblePos  =  " + firstVisible) + "visibleItemCount =  " + visibleCount);
            if (oldFirstVisible != -1 && oldFirstVisible != firstVisible) {
                // Converts the playing position back to a child index. For example, firstVisible 3
                // and currentPlayPosition 5 give index 3; with three children or fewer that row is
                // off screen and gets released.
                final int i = (currentPlayPosition + 1) - firstVisible;
                if (i < 0 || i >= view.getChildCount()) {//说明当前播放的视频 已经超出了可视范围
                    PLMediaHelp.release();
                    currentPlayPosition = -1;
                }
            }
            oldFirstVisible = firstVisible;

            for (int i = 0; i < visibleCount; i++) {
                // Child i maps to adapter position firstVisible + i − 1. For example, with
                // firstVisible 4, child 0 is adapter position 3.
                final int j = firstVisible + i - 1;//当前position
                if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id
                        .rvp_recyclerPager) != null) {
                    final RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i)
                            .findViewById(R.id.rl_play);
                    Rect rect = new Rect();
                    // getLocalVisibleRect fills in the visible part in the view's own coordinates.
                    // A top of 0 and a bottom equal to the height mean neither edge is clipped; a
                    // height of 0 means the view has not been laid out yet.
                    rl_play.getLocalVisibleRect(rect);
                    int videoHeight = rl_play.getHeight();//实时高度
                    Log.e("videoTest", "i=" + i + "===videoheight3:" + videoHeight + "" + "===rect.top:" + rect
                            .top + "" + "" + "===rect.bottom:" + rect.bottom);
                    //完全可见时才播放
                    if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {
                        Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + j);
                        // A row that is already playing ends the scan without restarting, and
                        // starting a new row also ends it, so at most one pager is started per
                        // call.
                        if (currentPlayPosition != -1 && currentPlayPosition == j) {
                            return;
                        }
                        Log.e("videoTest", ("autoPlayVideo: ok "));
                        RecyclerViewPager rvp = (RecyclerViewPager) view.getChildAt(i).findViewById
                                (R.id.rvp_recyclerPager);
                        RecyclerPagerAdapter adapter = (RecyclerPagerAdapter) rvp.getAdapter();
                        adapter.startPlay();
                        currentPlayPosition = j;
                        return;
                    }
                }
            }
        }
    }

    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;

    /**
     * 为GridView的item绑定click事件
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Opens the profile of the praiser whose face was tapped. Grid position i must match
         * uidList entry i. This holds because the grid shows ims in order, at most its first 13,
         * and addFavort prepends to both lists together.
         */
        private List<Integer> uidList;

        public ItemClickListener(List<Integer> uidList) {
            this.uidList = uidList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Log.i("onItemClick", view.toString());
            String Myself_uid = String.valueOf(uidList.get(position));
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("TYPE", "Myself");
            intent.putExtra("ifHead", "isHead");
            intent.putExtra("Myself_uid", Myself_uid);
            context.startActivity(intent);
        }
    }

    /**
     * Time of the last accepted praise, video share or picture share tap, used by the 700 ms
     * throttle in all three.
     */
    private long mLasttime;

    /**
     * 提交点赞，成功后更新点赞列表并播放心形动画
     */

    public void addFavort(final List<String> lists, final CommBean mCommBean, SharedPreferences sp, List<Integer>
            uidList, final VideoViewHolder holder) {
        String url = "https://api.appserver.example/api/comment/message/";
        // A praise is sent as comment type 1 with empty content and comment_id, together with the
        // user's id, name and portrait from preferences.
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 1);
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("msg_id", mCommBean.getMsg_id());
        requestParams.put("content", "");
        requestParams.put("comment_id", "");
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));

        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    Log.i("f_status", jsonObject.getInt("status") + "");
                    // A status of 200 means the praise was stored. Any other status shows the
                    // server's msg as a toast and leaves the lists unchanged.
                    if (jsonObject.getInt("status") == 200) {
                        List<String> imgPraise = lists;
                        // Inserts the user's portrait at index 0 of the list passed in, which is
                        // ims from setData, and sets it back on the bean. uidList gets the userId
                        // at index 0 the same way, so both lists stay aligned. userId must parse
                        // as an int.
                        imgPraise.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(imgPraise);
                        uidList.add(0, Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);
                        // Asks the list's owner to refresh so the new face shows. The heart then
                        // fades from full to 0.2 alpha while rising 50 px over 500 ms, and it is
                        // hidden again when the animation ends.
                        CircleUtil.ToUpdateAdapter(circleInterface);
                        holder.rl_heart.setVisibility(View.VISIBLE);

                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                        alphaAnimation.setDuration(500);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
                        translateAnimation.setDuration(500);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.addAnimation(translateAnimation);

                        animationSet.setDuration(500);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.rl_heart.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        holder.rl_heart.setVisibility(View.VISIBLE);
                        holder.rl_heart.startAnimation(animationSet);

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the stack trace is printed and a toast shown; the praise lists
            // are left unchanged.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String replace;


    /**
     * Y属性动画
     */
    public Animator moveToY(View view, float finalY) {
        float curY = view.getY();
        // Returns an animator that has not been started, moving the view from its current Y to
        // finalY over 500 ms; the caller must start it.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "Y", curY, finalY);
        oa.setDuration(500);
        return oa;
    }

    private String downloadUrl;
    private String playVideoUrl;
    /**
     * Name of the selected one-key video, set in selectChange and used as the share text when a
     * downloaded video is shared.
     */
    private String currentVideoName;

    /**
     * Worker started by the most recent loadData call; each call replaces it.
     */
    private Thread thread;

    /**
     * Asks the server to watermark the video at position with the text forward_water, showing the
     * spinner meanwhile. On status 200 it stores yjzf.download and yjzf.name, then starts loadData
     * on a Timer thread one second later with the returned info URL. Any other status, or a JSON
     * error, posts FAIL; a network failure closes the spinner and shows a toast.
     */
    public void uploadWaterVideo(String forward_water, final int position, SendCircleBean.RootBean.VideosBean data) {
        final List<SendCircleBean.RootBean.VideosBean.DataBean> dataList = data.getData();
        String url = "https://api.appserver.example/api/video/watermark/";

        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("text", forward_water);
        params.put("vurl", dataList.get(position).getUrl());
        params.put("vid", dataList.get(position).getVideo_id());
        params.put("share_way", "一键分享");
        params.put("device", "android");
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("params---", params.toString());
        circleProgressDig.show();
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.d("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        final String info = jsonObject.getString("info");
                        JSONObject object = jsonObject.getJSONObject("yjzf");
                        downloadUrl = object.getString("download");
                        name = object.getString("name");
                        if (info != null) {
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
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                circleProgressDig.dismiss();
                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Polls the file at mInfo until it is ready, then downloads it to DCIM/Camera and shares it. A
     * probe fails when the length is negative, exactly 30, or the content's text is empty. A
     * failed probe retries one second later with a random _v query added to the URL. The third
     * failure in a row posts FAIL and resets count, so two failures followed by a good probe still
     * download.
     */
    public void loadData(final int position, final String mInfo) {

        final String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                DataInputStream dataInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(mInfo);
                    int len = url.openConnection().getContentLength();
                    Log.e("lengths", len + "");
                    //文件未就绪时隔一秒重试，最多三次
                    if (len < 0 || len == 30 || TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                        count++;
                        Log.e("count----a--", count + "");
                        if (count == 3) {
                            handler.sendEmptyMessage(FAIL);
                            count = 0;
                        } else {
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    String info = mInfo + "?_v=" + String
                                            .valueOf(new Random().nextFloat());
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            timer.schedule(timerTask, 1000);
                        }
                    } else {
                        // On success, DISMISS closes the upload spinner first and
                        // SHOW_PROGRESS_DIALOG then opens the download dialog, in that order on
                        // the handler.
                        handler.sendEmptyMessage(DISMISS);
                        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                        count = 0;
                        Log.i("content---", url.getContent().toString());
                        Log.i("content---", url.openConnection().getContentType().toString());
                        String contentType = url.openConnection().getContentType().toString();
                        // The file name is the last path segment of mInfo plus the subtype of the
                        // content type. For example, an info URL ending in /abc with type
                        // video/mp4 is saved as abc.mp4. fileInDir rejects names that would
                        // resolve outside the folder.
                        String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                        final File file = fileInDir(fileName, name + "." + contentType.substring(contentType.indexOf
                                ("/") + 1));
                        dataInputStream = new DataInputStream(url.openStream());
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int read;
                        // Local byte counter that shadows the retry field count.
                        int count = 0;
                        int size = url.openConnection().getContentLength();
                        // The progress maximum is the reported content length. The scan, share and
                        // GO_LOAD steps run inside the loop at the moment the bytes read equal
                        // that maximum, which is the final chunk of a complete download.
                        mm_progressDlg.setMax(size);
                        mm_progressDlg.setProgress(0);
                        while ((read = dataInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, read);
                            count += read;
                            mm_progressDlg.setProgress(count);
                            if (count == mm_progressDlg.getMax()) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NewShareAction newShareAction = new NewShareAction(context, activity);
                                        newShareAction.setShareStr(currentVideoName);
                                        newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    }
                                });
                                handler.sendEmptyMessage(GO_LOAD);
                            }
                        }
                        // After the loop the streams are closed and the scan broadcast is sent
                        // again for the finished file.
                        dataInputStream.close();
                        fileOutputStream.close();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the streams whether or not the try block reached
                    // its own close calls.
                    closeQuietly(dataInputStream);
                    closeQuietly(fileOutputStream);
                }
            }
        };
        thread.start();


    }

    /**
     * Runs on the UI thread. It announces uri to the media scanner, shares the file with str as
     * its text, and posts GO_LOAD to close the download dialog. loadVideo and
     * loadVideoAndAddWatermark call it from their worker threads.
     */
    public void downLoadSuccess(final String str, final Uri uri) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);

                NewShareAction newShareAction = new NewShareAction(context, activity);
                newShareAction.setShareStr(str);
                newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                handler.sendEmptyMessage(GO_LOAD);
            }
        });
    }

    /**
     * 底片和视频下载合成下载本地
     *
     * @param forward_water 水印底片
     * @param mInfo         视频地址
     */
    private void loadVideoAndAddWatermark(final Bitmap forward_water, final String mInfo) {
        // The raw download goes into this work folder, and the result into DCIM/Camera; both
        // folders are created when missing. It is called on a worker thread from the share click
        // in setVideoData, so it blocks on network, file and encoding work.
        final String fileName = Common.CACHER_PATN;
        final String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(cameraPath).exists()) {
            new File(cameraPath).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Each call to openConnection opens a separate connection: for the length, the content
            // type and the progress maximum. The stream itself comes from openStream.
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", "" + len);
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            final File file = fileInDir(fileName, name + "." + contentType.substring(contentType.indexOf
                    ("/") + 1));
            dataInputStream = new DataInputStream(url.openStream());
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);
            while ((read = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
                count += read;
                mm_progressDlg.setProgress(count);
                // Once all bytes are read, the dialog switches to a 0 to 100 scale driven by the
                // editor's percent. With a watermark, the video is encoded into DCIM/Camera under
                // the current time in milliseconds with an .mp4 extension. A non-zero result posts
                // FAIL and leaves the loop; otherwise downLoadSuccess shares the output with
                // currentVideoName.
                if (count == mm_progressDlg.getMax()) {

                    VideoEditor videoEditor = new VideoEditor();
                    String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.setMax(100);
                    videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            mm_progressDlg.setProgress(percent);

                        }
                    });

                    if (forward_water != null) {
                        int end = demoAddPicture(context, videoEditor, forward_water, file.getAbsolutePath(), dstPath);
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        if (end != 0) {
                            handler.sendEmptyMessage(FAIL);
                            break;
                        }
                    }

                    Uri uri = Uri.fromFile(new File(dstPath));
                    downLoadSuccess(currentVideoName, uri);
                }
            }
            dataInputStream.close();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            // The work folder holding the raw download is deleted after the final scan broadcast.
            SDKFileUtils.deleteDir(new File(fileName));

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
            closeQuietly(dataInputStream);
            closeQuietly(fileOutputStream);
        }

    }

    /**
     * 下载视频到本地
     */
    private void loadVideo(final String mInfo) {

        // Same flow as loadVideoAndAddWatermark without the editor step. The stream is written
        // straight to DCIM/Camera under the current time in milliseconds with an .mp4 extension,
        // and downLoadSuccess shares it once the byte count reaches the reported length. The work
        // folder is still created here and deleted at the end.
        final String fileName = Common.CACHER_PATN;
        final String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(cameraPath).exists()) {
            new File(cameraPath).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            dataInputStream = new DataInputStream(url.openStream());
            String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
            final File file = new File(dstPath);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);
            while ((read = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
                count += read;
                mm_progressDlg.setProgress(count);

                if (count == mm_progressDlg.getMax()) {

                    VideoEditor videoEditor = new VideoEditor();
                    Uri uri = Uri.fromFile(new File(dstPath));
                    downLoadSuccess(currentVideoName, uri);
                }
            }
            dataInputStream.close();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            SDKFileUtils.deleteDir(new File(fileName));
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
            closeQuietly(dataInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * 在目录内生成文件，文件名不能指向目录之外
     */
    private static File fileInDir(String dir, String childName) throws IOException {
        // Both paths are resolved canonically, so .. segments and symbolic links are followed
        // before the comparison. The trailing separator on the base keeps a sibling such as
        // Camera2 from passing as inside Camera. For example, a child of ../x.mp4 resolves to the
        // parent folder and throws IOException. dir + childName is plain concatenation, so dir
        // must end with a separator, as the DCIM/Camera path does.
        String basePath = new File(dir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File target = new File(dir + childName);
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + childName);
        }
        return target;
    }

    /**
     * Lets the finally blocks pass streams that may be null or already closed. An IOException
     * thrown by close is printed and not rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频加水印
     */
    private int demoAddPicture(Context ctx, VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {
        // Returns -1 when MediaInfo cannot read the source; otherwise it returns the editor's
        // result, which loadVideoAndAddWatermark treats as a failure when it is non-zero.
        int ret = -1;

        MediaInfo info = new MediaInfo(srcVideo);
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;

            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();

            //水印高度取视频高度的十分之一，宽度按比例缩放
            double height = (double) info.vHeight * 0.1;
            // The height is a tenth of the video height, and the width keeps the bitmap's aspect
            // ratio. For example, a video 1280 px tall and a 400 × 100 bitmap give rate 0.25,
            // height 128 and width 512.
            double rate = (double) imgHeight / (double) imgWidth;
            double width = height / rate;
            Log.i("AAA", "demoAddPicture: imgWidth=" + imgWidth + " imgHeight" + imgHeight + "  width=" + width + " hight=" + height);
            Bitmap bmp2 = BitmapUtil.scaleImage(wm_img, (int) width, (int) height);
            //水印放在左下角
            int wm_X = 10;
            int wm_Y;
            // For a 90 or 270 degree rotation the codec width is taken as the vertical extent
            // instead of the codec height. Without rotation, a codec height of 1280 and a mark 128
            // px high give Y = 1280 − 128 − 10 = 1142, leaving a 10 px margin below as well as on
            // the left.
            if (vRotateAngle == 90 || vRotateAngle == 270) {
                wm_Y = info.vCodecWidth - (int) height - 10;
            } else {
                wm_Y = info.vCodecHeight - (int) height - 10;
            }
            // The scaled bitmap is saved to a file because executeAddWaterMark takes an image
            // path. The output bitrate is set to 1.2 times the source bitrate.
            String imagePath = BitmapUtil.saveWaterMark(bmp2);
            Log.i("AAA", "demoAddPicture: wm_Y=" + wm_Y + " info.w=" + info.vWidth + " info.h=" + info.vCodecHeight);
            ret = editor.executeAddWaterMark(srcVideo, imagePath, wm_X, wm_Y, dstVideo,
                    (int) ((float) info.vBitRate * 1.2f));
        }
        return ret;
    }


}
