/*
 * Binds a mixed marketing feed in a ListView and runs the share flows that start from its rows.
 * CommBean posts are red packets, photos, videos or voice clips, and the other rows are carousels
 * of jokes, posters, posts, funny pictures, custom videos, ten-second videos and articles.
 * getItemViewType picks the row type from the item's class, and getView sends each type to its own
 * set…Data method. One MediaPlayer, one Timer and the flags isPlay, isPause and isOther serve
 * every voice row. Worker threads and timers post message codes to the handler, which updates the
 * dialogs and playback views on its looper. Video sharing downloads the file, may burn in a
 * watermark with VideoEditor, asks the media scanner to index the file and then opens the share
 * screen, feeding the byte count straight into the progress dialog.
 */
package com.dalvetor.weishangdaren.marketing;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangdaren.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weishangdaren.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.ImagePagerActivity;
import com.dalvetor.weishangdaren.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangdaren.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.UrlUtils;
import com.dalvetor.weishangdaren.community.widgets.ExpandTextView;
import com.dalvetor.weishangdaren.community.widgets.MultiImageView;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.weishangbao.marketingFragment;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.view.RotateTextView;
import com.lansosdk.box.DrawPadVideoExecute;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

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
 * Many fields below, such as type, name, portrait, view and rl_play, are overwritten on every
 * setData call. They only ever describe the post bound most recently, not any particular row.
 */
public class MKAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds beans of mixed classes. The constructor replaces it with the caller's list by
     * reference, so presenter.deleteCircle(msg_id, mList, ...) changes the same list this adapter
     * reads.
     */
    private List mList = new ArrayList();//构造数组
    /**
     * firstVisible and visibleCount are read by autoOkPlay, but nothing in this class assigns
     * them. The owner must keep them current before it calls autoOkPlay.
     */
    public int firstVisible;
    public int visibleCount;
    public int totalCount;
    /**
     * Passed unchanged to showComments.showNewNum for every post row.
     */
    boolean isMain = true;

    /**
     * These view-type codes must stay within 0..9, because getViewTypeCount reports 10 types and
     * ListView keys its recycled views by these values.
     */
    public static final int COMMBEAN = 0;
    public static final int JOKEBEAN = 1;
    public static final int VIDEOBEAN = 2;
    public static final int POSTERSBEAN = 3;
    public static final int POSTBEAN = 4;
    public static final int FUNNYPICSBEAN = 5;
    public static final int CUSTOMVIDEOSBEAN = 6;
    public static final int FRIENDHEADVIEW = 7;
    public static final int SPEEDVIDEOBEAN = 8;
    public static final int MEIWENMEIPIANBEAN = 9;

    private ShowComments showComments;
    /**
     * Message codes for handler. Download threads send them so that dialogs and toasts are only
     * touched on the handler's looper.
     */
    public static final int SHOW_PROGRESS_DIALOG = 220;
    public static final int DISMISS = 1001;
    public static final int GO_LOAD = 1006;
    public static final int SHOW_CIRCLEPROGRESS_DIALOG = 321321;

    private static DrawPadVideoExecute vDrawPad;

    /**
     * Values of CommBean.getType() that setData switches on. A type outside 1..4 skips the media
     * section completely.
     */
    private static final int TYPE_Picture = 1;//多图
    private static final int TYPE_VOICE = 2;//语音
    private static final int TYPE_VIDEO = 3;//视频
    private static final int TYPE_RED = 4;//红包
    /**
     * Message code for a failed download. Its case cancels both the progress dialog and the
     * spinner, because either may be showing when it is sent.
     */
    private static final int FAIL = 200;//下载失败

    /**
     * The timer in isTOPlay sends this once per second. The handler counts the ticks in TIME2 and
     * stops the clip when the count reaches the length carried in arg1.
     */
    private static final int PLAY_VOICE = 112;

    private RelativeLayout main_rl;
    private EditText editText;
    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;
    private ProgressDialog mm_progressDlg;
    private CircleInterface circleInterface;
    private CircleMedium presenter;

    /**
     * Holds the latest worker thread started by loadData. Each retry replaces it.
     */
    private Thread thread;
    private String suffix;
    private String prefix;
    private String replace;
    private Activity activity;
    private marketingFragment MFragment;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LayoutInflater layoutInflater;

    int type;
    String imageurl;
    String name;
    String portrait;
    String content;
    String pub_time;
    String red_desc;
    String image;
    ImageView ad_Image;
    ImageView iv;
    ImageView iv_task;
    /**
     * Counts not-ready results from loadData across its chained retries. It goes back to 0 after a
     * good file or after the third failure.
     */
    private int count = 0;
    int fuzzy;
    int vip;
    int enter;
    private int indexPostion = -1;
    String msg_id;
    String videoUrl;
    int uid;
    int admin;
    String r_amount;
    /**
     * Set from the download field of the watermark response in uploadWaterVideo.
     */
    private String downloadUrl;
    int comment_count;
    int praise_count;
    int t_r_count;
    int task;
    int status;

    /**
     * map_voice and map_play keep, per list position, the animation image and play icon of the
     * voice row last bound there, so isTOPlay can swap them. map_position uses the single key true
     * to store the position of the last clicked voice row.
     */
    private HashMap<Integer, View> map = new HashMap<>();
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    private HashMap<Boolean, Integer> map_position = new HashMap<>();

    View view;
    RelativeLayout rl_play;
    private AnimationDrawable animationDrawable;
    ImageView iv_show;
    private RelativeLayout rl_play_voice;
    private ImageView mAnimation, animation_voice, tv_voice_play, tv_play;
    /**
     * These three flags are the playback state shared by all voice rows. isPlay means a player was
     * started, and isPause means the user stopped the current clip. isOther is cleared when a clip
     * is stopped on its own row and set again when playback ends, fails or resumes from the
     * other-row branch.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private Timer timer2;
    /**
     * The single player for voice clips. isTOPlay replaces it, and the PLAY_VOICE case and the
     * error listener set it back to null.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Number of PLAY_VOICE ticks for the clip now playing. It resets to 0 whenever playback stops.
     */
    private int TIME2;
    private ProgressDialog circleProgressDig;
    /**
     * Paths gathered by shareOnClick. The list is created on first use and is only ever appended
     * to.
     */
    private ArrayList<String> picFilePaths;
    private PopupWindow popWnd;
    List<Integer> uidPraise;
    TextView tv_red_desc;
    TextView tv_task_desc;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. Every dialog or view change coming from download threads and timers is
     * routed through it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_CIRCLEPROGRESS_DIALOG:
                    circleProgressDig.show();
                    break;
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;
                case PLAY_VOICE:
                    // TIME2 is incremented and compared with arg1 as text. For a clip whose desc
                    // is "5", the fifth tick produces "5", which matches "5" and ends playback.
                    String mins = (++TIME2) + "";
                    Log.i("mins222---", mins + "");
                    int d = msg.arg1;
                    if (mins.equals(d + "")) {
                        timer2.cancel();
                        // Releasing and nulling the player lets the next click build a fresh one.
                        // The flags reset so that a click on any row counts as a new start.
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
                case GO_LOAD:
                    // Reached once a download has been handed to the share screen. Progress goes
                    // back to 0 so the shared dialog is ready for the next download.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
                // Sent when a picture list is ready, and just before a download switches to the
                // byte-progress dialog.
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
            }
        }
    };

    /**
     * Leaves every collaborator null. Only the full constructor prepares the dialogs, preferences
     * and inflater that binding uses.
     */
    public MKAdapter() {
    }

    /**
     * mFragment is cast to marketingFragment without a check. mm_progressDlg must be non-null
     * because it is configured straight away.
     */
    public MKAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments, RelativeLayout main_rl,
                     EditText editText, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity, Fragment mFragment) {
        this.activity = activity;
        this.context = context;
        MFragment = (marketingFragment) mFragment;
        this.mList = mList;
        this.replace = replace;
        this.prefix = prefix;
        this.suffix = suffix;
        this.presenter = presenter;
        this.showComments = showComments;
        this.main_rl = main_rl;
        this.editText = editText;
        this.mm_progressDlg = mm_progressDlg;
        mm_progressDlg.setCanceledOnTouchOutside(false);
        // A second, spinner-style dialog for the share and watermark request steps. FAIL and
        // DISMISS close it together with mm_progressDlg.
        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);
        this.circleInterface = circleInterface;
        // Default preferences supply the user values read during binding and on clicks: userId,
        // userName, portrait, isPay, red_send and red_admin.
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = sp.edit();
        layoutInflater = LayoutInflater.from(this.context);
        lmap = new HashMap<>();
    }


    @Override
    public int getViewTypeCount() {// 决定布局类型的个数
        // Ten matches the type constants 0..9. Adding a row type means changing both this count
        // and getItemViewType.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {// 确定当前条目的类型
        super.getItemViewType(position);
        // Tests each carousel bean class in turn. Anything else, CommBean included, falls through
        // to COMMBEAN, and setData then casts it to CommBean.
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Only the COMMBEAN branch of getView assigns this field. loadTime writes the time label
     * through it, so loadTime must run while a post row is being bound.
     */
    private VideoViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("getView---position", position + "");
        // Cleared at the start of each call, so binding a carousel row never leaves a post holder
        // from an earlier call in place.
        holder = null;
        int type = getItemViewType(position);
        // New rows are inflated by type and tagged with their holder. Recycled rows read that
        // holder back and rebind it, so both branches must call the same set…Data method for each
        // type.
        if (convertView == null) {

            switch (type) {
                case COMMBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_community, null);
                    holder = new VideoViewHolder(convertView);
                    convertView.setTag(holder);
                    setData(holder, position);
                    break;
                case JOKEBEAN://笑话
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder jokesHolder = new RecyclerHolder(convertView);
                    convertView.setTag(jokesHolder);
                    setJokesData(jokesHolder, position);
                    break;
                case POSTERSBEAN://海报
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder posterHolder = new RecyclerHolder(convertView);
                    convertView.setTag(posterHolder);
                    setPosterData(posterHolder, position);
                    break;
                case VIDEOBEAN://视频
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recyclerpager, parent, false);
                    RecyclerPagerHolder videoHolder = new RecyclerPagerHolder(convertView);
                    convertView.setTag(videoHolder);
                    setVideoData(videoHolder, position);

                    break;
                case POSTBEAN://帖子
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder postHolder = new RecyclerHolder(convertView);
                    convertView.setTag(postHolder);
                    setPostData(postHolder, position);
                    break;
                case FUNNYPICSBEAN://搞笑图片
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder fPicHolder = new RecyclerHolder(convertView);
                    convertView.setTag(fPicHolder);
                    setFunnyPicData(fPicHolder, position);
                    break;
                case CUSTOMVIDEOSBEAN://自定义视频
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recyclerpager, parent, false);
                    RecyclerPagerHolder cvHolder = new RecyclerPagerHolder(convertView);
                    convertView.setTag(cvHolder);
                    setCvData(cvHolder, position);
                    break;
                case SPEEDVIDEOBEAN://十秒
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder tensecondsHolder = new RecyclerHolder(convertView);
                    convertView.setTag(tensecondsHolder);
                    setTensecondsData(tensecondsHolder, position);
                    break;
                case MEIWENMEIPIANBEAN://美文美篇
                    convertView = layoutInflater.inflate(R.layout.item_marketing_recycler, parent, false);
                    RecyclerHolder beingBeautifulHolder = new RecyclerHolder(convertView);
                    convertView.setTag(beingBeautifulHolder);
                    setBeingbuautifulData(beingBeautifulHolder, position);
                    break;
                // The friend header gets no holder and no data. A recycled header has no case in
                // the other branch and is returned as it is.
                case FRIENDHEADVIEW:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_friendhead, parent, false);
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

    /**
     * Shared by the six horizontal carousel row types. Only the logo drawable and the inner
     * adapter change between them.
     */
    class RecyclerHolder {
        public RecyclerView rv_recycler;
        public LinearLayout ll_bottom;
        public ImageView img_userImg;

        public RecyclerHolder(View view) {

            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        }
    }

    /**
     * Each bind builds a new horizontal LinearLayoutManager and ItemPosterAdapter, so a rebound
     * row starts its inner list from the beginning. The other carousel binders follow the same
     * pattern.
     */
    private void setPosterData(RecyclerHolder posterHolder, int position) {
        SendCircleBean.RootBean.PostersBean postersBean = (SendCircleBean.RootBean.PostersBean) mList.get(position);
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shangpinhaibao));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemPosterAdapter itemPosterAdapter = new ItemPosterAdapter(context, postersBean.getData());
        posterHolder.rv_recycler.setAdapter(itemPosterAdapter);

    }

    private void setPostData(RecyclerHolder postHolder, int position) {
        SendCircleBean.RootBean.PostsBean postsBean = (SendCircleBean.RootBean.PostsBean) mList.get(position);
        postHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_zhifuguanggao));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        postHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemPostAdapter itemPostAdapter = new ItemPostAdapter(context, postsBean.getData());
        postHolder.rv_recycler.setAdapter(itemPostAdapter);

    }

    private void setFunnyPicData(RecyclerHolder fPicHolder, int position) {
        SendCircleBean.RootBean.FunnyPicsBean fPicBean = (SendCircleBean.RootBean.FunnyPicsBean) mList.get(position);
        fPicHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_funpic));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fPicHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemFunnyPicAdapter itemFunnyPicAdapter = new ItemFunnyPicAdapter(context, fPicBean.getData());
        fPicHolder.rv_recycler.setAdapter(itemFunnyPicAdapter);

    }

    /**
     * Unlike the other carousels, this inner adapter is also given this adapter's handler.
     */
    private void setTensecondsData(RecyclerHolder tensencondHolder, int position) {
        SendCircleBean.RootBean.TenSeconds tenSecondsBean = (SendCircleBean.RootBean.TenSeconds) mList.get(position);
        tensencondHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_10spengyouqaun));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tensencondHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemTensencondAdapter itemtenAdapter = new ItemTensencondAdapter(context, tenSecondsBean.getData(),handler);
        tensencondHolder.rv_recycler.setAdapter(itemtenAdapter);

    }


    private void setBeingbuautifulData(RecyclerHolder posterHolder, int position) {
        SendCircleBean.RootBean.BeingBeautiful beautifuBean = (SendCircleBean.RootBean.BeingBeautiful) mList.get(position);
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_meiwenmeitu));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemBeingbeautifulAdapter beautifulrAdapter = new ItemBeingbeautifulAdapter(context, beautifuBean.getData());
        posterHolder.rv_recycler.setAdapter(beautifulrAdapter);

    }

    private void setJokesData(RecyclerHolder jkHolder, int position) {
        SendCircleBean.RootBean.JokesBean jokesBean = (SendCircleBean.RootBean.JokesBean) mList.get(position);
        jkHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shenduanzi));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jkHolder.rv_recycler.setLayoutManager(linearLayoutManager);
        ItemJokeAdapter itemJokeAdapter = new ItemJokeAdapter(context, jokesBean.getData());
        jkHolder.rv_recycler.setAdapter(itemJokeAdapter);
    }


    /**
     * Used by both video row types. The custom-video row styles btn_shareVideo, and the one-key
     * video row hides it and uses tv_video instead.
     */
    class RecyclerPagerHolder {
        public RecyclerViewPager rvp;
        public LinearLayout ll_bottom;
        public ImageView img_userImg;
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

    /**
     * Copies each custom-video entry's name, url, screen, video id and duration into a
     * VideosBean.DataBean. That lets RecyclerPagerAdapter take one element type for both video
     * rows, with CUSTOMVIDEOSBEAN passed as its mode.
     */
    private void setCvData(RecyclerPagerHolder cvHolder, int position) {
        Log.i("AAA", "setCvData: ok");
        SendCircleBean.RootBean.CustomVideosBean cvBean = (SendCircleBean.RootBean.CustomVideosBean) mList.get(position);
        cvHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_gexinghuavideo));
        final ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> dataBeen = new ArrayList<>();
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
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        cvHolder.rvp.setLayoutManager(layout);
        //修改RecycllerPager的间距，让两边的图片能露出一点点
        WindowManager manager = activity.getWindowManager();
        int windowWidth = manager.getDefaultDisplay().getWidth();//屏幕宽度
        Log.i("AAA", "setVideoData: windowWidth="+windowWidth);
        int width;
        // The side padding lets the neighbouring pages show at the edges. A 720 px screen gets 720
        // / 5 = 144 px per side, and a 1080 px screen gets (int)(1080 / 4.5) = 240 px.
        if (windowWidth <= 720) {
            width = windowWidth / 5;
        } else {
            width = (int) (windowWidth / 4.5);
        }
        if (width != 0) {
            cvHolder.rvp.setPadding(width, 0, width, 0);
        }
        final RecyclerPagerAdapter recyclerPagerAdapter = new RecyclerPagerAdapter(context, dataBeen, cvHolder.rvp, CUSTOMVIDEOSBEAN);
        cvHolder.rvp.setAdapter(recyclerPagerAdapter);
        // Opens on the second page. The title is that item's name, or the "see more" text when
        // there are fewer than two items.
        cvHolder.rvp.scrollToPosition(1);
        cvHolder.tv_videoName.setText(dataBeen.size() > 1 ? dataBeen.get(1).getName() : "查看更多+");
        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition, int newPosition) {
                // Any page past the last data item shows the "see more" text instead of a video
                // name.
                if (newPosition > dataBeen.size() - 1) {
                    cvHolder.tv_videoName.setText("查看更多+");
                } else {
                    cvHolder.tv_videoName.setText(dataBeen.get(newPosition).getName());
                }
            }
        });


        cvHolder.btn_shareVideo.setBackgroundResource(R.drawable.to_custom);
        // This button opens OneKeyVideoActivity with select = 2 and reports click type 5. It does
        // not download anything.
        cvHolder.btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OneKeyVideoActivity.class);
                intent.putExtra("select", 2);
                context.startActivity(intent);
                HttpUtil.sendClickCount(5);//自定义点击
            }
        });
    }


    //定义一个视频变量
    private String currentVideoName;
    /**
     * videoHolderPosition and currentVideoName hold the page last selected in any video row. The
     * one-key share reads them, so when two rows have been swiped, the latest swipe wins.
     */
    private int videoHolderPosition = 0;
    private String playVideoUrl;


    /**
     * Binds the one-key video pager with the same padding rule as setCvData. Its
     * RecyclerPagerAdapter in VIDEOBEAN mode reports the watermark bitmap and page changes back
     * into adapter fields.
     */
    private void setVideoData(final RecyclerPagerHolder videoHolder, int position) {
        final SendCircleBean.RootBean.VideosBean videosBean = (SendCircleBean.RootBean.VideosBean) mList.get(position);
        videoHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_onekeyvideo));
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        videoHolder.rvp.setLayoutManager(layout);
        //修改RecycllerPager的间距，让两边的图片能露出一点点
        WindowManager manager = activity.getWindowManager();
        Display defaultDisplay = manager.getDefaultDisplay();
        int windowWidth = defaultDisplay.getWidth();//手机屏幕宽度px
        /* 获取手机屏幕密度 */
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics are only logged; the padding is computed from windowWidth.
        defaultDisplay.getMetrics(dm);
        int width1 = dm.widthPixels;         // 屏幕宽度（像素）
        int height1 = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;          // 屏幕密度
        int densityDpi = dm.densityDpi;      // 屏幕密度dpi
        Log.i("AAA", "setVideoData: windowWidth="+windowWidth+"\nwidth="+width1+"\nheight="+height1+"\ndensity="+density+"\ndensityDpi="+densityDpi);
        int width; //两边预留长度px
        if (windowWidth <= 720) {
            width = windowWidth / 5;
        } else {
            width = (int) (windowWidth / 4.5);
        }
        if (width != 0) {
            videoHolder.rvp.setPadding(width, 0, width, 0);
        }

        final RecyclerPagerAdapter recyclerPagerAdapter = new RecyclerPagerAdapter(context, videosBean.getData(), videoHolder.rvp, VIDEOBEAN);
        videoHolder.rvp.setAdapter(recyclerPagerAdapter);
        videoHolder.rvp.scrollToPosition(1);
        // The watermark bitmap is kept in the adapter-wide wm_img, and the share click reads it
        // later to choose between the watermark and plain download.
        recyclerPagerAdapter.setOnWaterMarkChangeListener(new RecyclerPagerAdapter.onWaterMarkChangeListener() {
            @Override
            public void onWaterMarkChange(Bitmap wm_img) {
                MKAdapter.this.wm_img = wm_img;
            }
        });
        // Reads index 1 directly, so the video list is expected to hold at least two entries.
        videoHolder.tv_videoName.setText(videosBean.getData().get(1).getName());

        videoHolder.rvp.setHasFixedSize(true);
        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition, int newPosition) {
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

        videoHolder.tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three gates. A logged-out user goes to the login screen, and a
                // logged-in user without isPay == 1 sees PayDialog. Only a paid user on a real
                // video page, not the trailing "see more" page, starts a download on a new thread,
                // with a watermark whenever wm_img is set.
                if (MainActivity.isLogin) {
                    if (sp.getInt("isPay", 0) == 1) {//付费用户
                        if (videoHolderPosition <= videosBean.getData().size() - 1) {
                            if (wm_img != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadVideoAndAddWatermark(wm_img, videosBean.getData().get(videoHolderPosition).getUrl());
                                        Log.i("AAA", "onClick: +" + videosBean.getData().get(videoHolderPosition).getUrl());
                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadVideo(videosBean.getData().get(videoHolderPosition).getUrl());
                                        Log.i("AAA", "onClick: +" + videosBean.getData().get(videoHolderPosition).getUrl());
                                    }
                                }).start();
                            }
                            // Click type 1 is reported once the download thread has started, not
                            // when it finishes.
                            HttpUtil.sendClickCount(1);
                        }
                    } else {
                        new PayDialog(context).show();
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

    private Bitmap wm_img;


    /**
     * Likes are throttled by mLasttime. A tap within 700 ms of the last like, video share or
     * picture share is ignored, and a logged-out user is sent to the login screen.
     */
    public void goodOnClick(View v, final CommBean mCommBean, final List<String> lists, int control, final List<Integer> uidList, final VideoViewHolder holder) {
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700L) {
                mLasttime = System.currentTimeMillis();
                addFavort(lists, mCommBean, sp, uidList, holder);
            }

        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void CommentonClick(View v, final CommBean mCommBean, final List<ReMark> listCms) {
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

    //下载视频后分享
    public void videoOnClick(final View v, final String playUrl) {
        // Nothing happens when playUrl is null or when the click falls inside the 700 ms throttle.
        // Otherwise the download runs on a new thread, and the file is scanned and then shared on
        // the UI thread. The caption is the text in the clicked view's tag, which setData sets to
        // the post content.
        if (MainActivity.isLogin) {
            if (playUrl != null && System.currentTimeMillis() - mLasttime >= 700L) {
                mLasttime = System.currentTimeMillis();
                mm_progressDlg.show();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Log.e("playUrl", playUrl);
                        new DownloadUtils();
                        // Called statically with mm_progressDlg so the helper can show progress. A
                        // null result means the download failed, and FAIL closes the dialogs.
                        File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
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
                                NewShareAction shareAction = new NewShareAction(context, activity);
                                shareAction.setShareStr((String) v.getTag());
                                shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                mm_progressDlg.dismiss();
                            }
                        });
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
     * Timestamp shared by goodOnClick, videoOnClick and shareOnClick for the 700 ms throttle. It
     * starts at 0, so the first action always passes.
     */
    private long mLasttime;

    /**
     * Holds the views of one post row. tv_income is rotated 10 degrees, and rl_heart starts
     * invisible because it only appears during the like animation.
     */
    class VideoViewHolder { //所有布局初始化

        public RelativeLayout btn_rl;//布局容器
        public TextView duration;//视频时间
        public ImageView portrait;//头像
        public ImageView im_vip;//vip标志
        public ImageView wool_glass;//模糊头像遮罩
        public ExpandTextView name;//内容
        public TextView content;//名字
        public TextView tv_credit_values;
        public TextView pub_time;//时间
        private LinearLayout ll_comment_praise;//评论点赞区域
        public LinearLayout comment_content;//缩进文本内容
        private Button btn_goTask;
        public GridView gridView;//点赞头像
        public TextView red_record, task_record;

        private LinearLayout display_type, display_Ad;
        public LinearLayout tv_more_content, ll_show;
        public TextView tv_show;
        private LinearLayout show_ll_praise, show_ll_comments;
        public ImageView iv_via, iv_top2, iv_top1;
        private RotateTextView tv_income;
        public TextView likes_num;
        public LinearLayout comment_show;
        private LinearLayout ll_likes;
        public TextView delete_own;
        public View v_show_comm;
        public LinearLayout ll_red_logs, ll_task_record;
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

    HashMap<Integer, View> lmap;

    /**
     * Binds one CommBean post in this order: media section by type, red-packet and task logs,
     * delete button, avatar rules, VIP badge, liker avatars, comment area, text, relative time,
     * and the like and comment buttons. The media section is rebuilt on every bind with
     * removeAllViews and a fresh inflate.
     */
    private void setData(VideoViewHolder holder, final int position) {

        Log.e("positionmm", position + "");
        final int circlePosition = position;
        final CommBean mCommBean = (CommBean) mList.get(position);
        holder.btn_share.setVisibility(View.GONE);
        // These fields are shared by the whole adapter and overwritten on each bind. Click
        // listeners therefore capture the final locals mCommBean and playUrl instead of reading
        // these fields later.
        type = mCommBean.getType();//类型
        imageurl = mCommBean.getImage();
        final String playUrl = mCommBean.getMaterial();
        name = mCommBean.getName();//名字
        portrait = mCommBean.getPortrait();//头像
        content = mCommBean.getContent();//内容
        pub_time = mCommBean.getPub_time();//时间
        fuzzy = mCommBean.getFuzzy();
        enter = mCommBean.getEnter();

        switch (type) {
            case TYPE_RED:
                Log.e("TYPE_RED-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_red, null);
                RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // A post with t_count 5 and content "x" reads "5个红包等你来抢，x。".
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);
                rl_get_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Grabbing a red packet needs login and red_send == 1. The dialog receives
                        // the message id, the text, the post, the presenter and the circle
                        // interface.
                        if (MainActivity.isLogin) {
                            if (sp.getInt("red_send", 0) == 1) {
                                String msg_id = mCommBean.getMsg_id();
                                String desc = mCommBean.getContent();
                                NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, circleInterface);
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

            case TYPE_Picture:
                Log.e("TYPE_Picture", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                final List<String> photos = mCommBean.getImage_picture();
                List<String> minPhotos = new ArrayList<>();
                // Builds thumbnail URLs: any occurrence of replace becomes prefix, then suffix is
                // joined with "&" if the URL already has a query or with "?" if it has none. The
                // loop runs before the null check below, so photos must not be null here.
                for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                    String photoUrl = photos.get(photoIndex);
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
                    // A single photo is shown from its original URL, and two or more use the
                    // rewritten ones. Tapping any of them opens the pager with the original URLs.
                    if (photos.size() == 1) {                       //只有一张图时使用原图
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }

                    multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                        }
                    });

                } else {
                    multi.setVisibility(View.GONE);
                }

                // The tag carries the post text, which shareOnClick reads back as the caption.
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnClick(v, mCommBean, photos);
                        HttpUtil.sendClickCount(9);//一所有点击
                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);

                break;

            case TYPE_VIDEO:
                Log.e("TYPE_VIDEO-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                view = layoutInflater.inflate(R.layout.type_video, null);
                ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                showImage.show(imageurl, iv_video, false, true, 0);
                rl_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If a voice clip is playing and not paused, it is stopped and its timer,
                        // counter and animation are reset before the video player opens. The flags
                        // then record it as paused on its own row.
                        if (!isPause && mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.release();//释放资源
                            timer2.cancel();
                            TIME2 = 0;
                            animationDrawable.stop();
                            mAnimation.setVisibility(View.GONE);
                            tv_play.setVisibility(View.VISIBLE);
                            isPause = true;
                            isOther = false;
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
                        videoOnClick(v, playUrl);
                        // The click count is reported on its own thread here, while the picture
                        // share reports it directly.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.sendClickCount(9);//一所有点击
                            }
                        }).start();

                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);

                break;

            case TYPE_VOICE:
                Log.e("TYPE_VOICE", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("positiondd", position + "," + playUrl);
                        // If nothing is playing, this clip starts. If something was started and
                        // this row is the last clicked, the click toggles pause and resume. If
                        // another row was last clicked, isOther decides: true stops the old clip
                        // and starts this one, false toggles pause or resume. Every click then
                        // records this row in map_position.
                        if (!playUrl.isEmpty()) {
                            Log.e("isPlayfdfvd", isPlay + "");

                            if (!isPlay) {//播放
                                isTOPlay(playUrl, position, mCommBean, true);
                                // isTOPlay leaves mPlayer null only when setDataSource throws, so
                                // isPlay stays false after a failed start.
                                isPlay = mPlayer != null;
                            } else {
                                // The key is always present here, because isPlay only becomes true
                                // on a click that goes on to store this key below.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);

                                if (compare == position) {//暂停
                                    Log.e("isPause--", isPause + "");
                                    if (!isPause) {
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {//播放
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    }
                                } else {
                                    Log.e("other--", isOther + "");
                                    if (isOther) {
                                        isToPause();
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    } else {
                                        Log.e("isPausedd", isPause + "");
                                        if (!isPause) {//停止播放
                                            isToPause();
                                            isPause = true;
                                        } else {
                                            isTOPlay(playUrl, position, mCommBean, true);
                                            isPause = false;
                                            isOther = true;
                                        }
                                    }
                                }
                            }
                        }
                        map_position.put(true, position);
                    }
                });

                Log.e("sdcs", mCommBean.getDesc() + "");
                if (TextUtils.isEmpty(mCommBean.getDesc())) {
                    time.setText("0s");
                } else {
                    // desc holds the clip length in seconds. A leading zero is dropped by keeping
                    // only the second character, so "05" shows "5s", while "12" shows "12s".
                    if (mCommBean.getDesc().substring(0, 1).equals("0")) {
                        String voice_time = mCommBean.getDesc().substring(1, 2);
                        time.setText(voice_time + "s");
                    } else {
                        time.setText(mCommBean.getDesc() + "s");
                    }

                }

                // Registered by position, so isTOPlay can find the animation and play icon of the
                // clicked row.
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);

                break;
        }


        // All red-packet logs are joined into one line. Each entry is name + desc + "￥" + price +
        // currency, followed by "；", except the last, which ends with ".".
        List<RedLogs> redLogsList = mCommBean.getRedLogsList();

        String red_logs = "";
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            for (int j = 0; j < redLogsList.size(); j++) {
                String currency = redLogsList.get(j).getCurrency();
                String price = redLogsList.get(j).getPrice();
                String desc = redLogsList.get(j).getDesc();
                String name = redLogsList.get(j).getName();
                String red_log;
                if (j == redLogsList.size() - 1) {
                    red_log = name + desc + "￥" + price + currency + ".";
                } else {
                    red_log = name + desc + "￥" + price + currency + "；";
                }

                red_logs += red_log;
            }

            // Each "￥" followed by digits is coloured together with the next three characters,
            // capped at the end of the text. A match "￥12" at index 4 to 7 colours index 4 up to
            // 10, or up to the text length if that is shorter.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(red_logs);
            SpannableStringBuilder style = new SpannableStringBuilder(red_logs);

            //设置获取红包记录数字部分的颜色
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);

        }

        // Task logs use the same entry format and digit colouring as red-packet logs, only with
        // the task colour.
        List<TaskLogs> tasklogsList = mCommBean.getTaskLogsList();

        String task_logs = "";
        Log.i("sadda", tasklogsList.size() + "," + position + ",size");
        if (tasklogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);
        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            for (int j = 0; j < tasklogsList.size(); j++) {
                String currency = tasklogsList.get(j).getCurrency();
                String price = tasklogsList.get(j).getPrice();
                String desc = tasklogsList.get(j).getDesc();
                String name = tasklogsList.get(j).getName();
                String task_log;
                if (j == tasklogsList.size() - 1) {
                    task_log = name + desc + "￥" + price + currency + ".";
                } else {
                    task_log = name + desc + "￥" + price + currency + "；";
                }
                task_logs += task_log;
            }
            // Same pattern as above, run on the task text.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(task_logs);
            SpannableStringBuilder style = new SpannableStringBuilder(task_logs);
            //设置任务记录数字部分的颜色
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style);

        }

        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());

        // Delete is offered to the post's author, when userId equals the post uid as text, and to
        // any user with red_admin == 1. Confirming calls presenter.deleteCircle with the shared
        // list and this bean.
        if (userId.equals(itemId) || sp.getInt("red_admin", 0) == 1) {
            holder.delete_own.setVisibility(View.VISIBLE);
            holder.delete_own.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("delete---", userId + "," + itemId);
                    final String msg_id = mCommBean.getMsg_id();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确认删除吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.deleteCircle(msg_id, mList, mCommBean);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            holder.delete_own.setVisibility(View.GONE);
        }
        // lms collects at most 13 liker avatars for the grid. The overlay listener set next only
        // matters while wool_glass is visible, and the fuzzy branch below replaces it.
        final List<String> lms = new ArrayList<>();
        //如果头像没有点击权限
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        // The same object as mCommBean, read from the list a second time.
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCs = mainCommBean.getReMarkList();

        // showNewNum lays out this post's comments. It receives the main layout, the preferences,
        // the presenter and the row position.
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content,
                holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);

        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // With fuzzy == 0 the blur overlay is hidden and enter decides whether tapping the avatar
        // opens the author's home page. With fuzzy set, the overlay stays on top and takes the
        // tap: it shows a toast when enter == 0 and opens the home page otherwise.
        if (fuzzy == 0) {
            holder.wool_glass.setVisibility(View.GONE);
            if (enter == 0) {//不允许查看头像
                holder.portrait.setEnabled(false);
            } else {//允许查看头像
                holder.portrait.setEnabled(true);
                holder.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String Myself_uid = String.valueOf(mainCommBean.getUid());
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        intent.putExtra("Myself_uid", Myself_uid);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            holder.wool_glass.setVisibility(View.VISIBLE);
            if (enter == 0) {
                holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //模糊头像
                        Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String Myself_uid = String.valueOf(mainCommBean.getUid());
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        intent.putExtra("Myself_uid", Myself_uid);
                        context.startActivity(intent);
                    }
                });
            }

        }

        vip = mainCommBean.getVip();
        Log.i("vip_user", vip + "," + position);
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }

        // No liker avatars hides the praise block. More than 11 shows the tap-to-see-all total,
        // and more than 13 trims the grid to the first 13. ims and uidList are parallel lists, so
        // grid index i opens uidList.get(i).
        if (ims.size() == 0) {//点赞头像为空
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
            //最多展示13个点赞人头像
            if (ims.size() > 13) {
                for (int i = 0; i < 13; i++) {
                    lms.add(ims.get(i));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            holder.gridView.setAdapter(gridImageAdapter);
            //点赞人的头像点击监听
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

            // With more than 7 avatars, the grid height is fixed to two measured cells plus 26 px.
            // Two 60 px cells give 146 px.
            if (ims.size() > 7) {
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

        // The praise and comment container hides only when both lists are empty. The divider shows
        // only when both are non-empty.
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        if (listCs.size() == 0 || ims.size() == 0) {
            holder.v_show_comm.setVisibility(View.GONE);
        } else {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        }


        showImage.show(portrait, holder.portrait, false, true, 0);
        // The ExpandTextView in holder.name shows the post text, with URLs formatted, and
        // holder.content shows the author name.
        holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            holder.name.setText(UrlUtils.formatUrlString(content));
        }
        holder.content.setText(name);
        // loadTime writes through the holder field that getView set, which is the same object as
        // the holder passed to this method.
        loadTime(position, pub_time);

        final VideoViewHolder finalHolder = holder;

        //点赞
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the parallel avatar and uid lists so that addFavort can prepend the
                // current user to both.
                goodOnClick(v, mainCommBean, ims, 0, uidList, finalHolder);
            }
        });


        //评论
        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v, mainCommBean, listCs);
            }
        });


    }


    //朋友圈分享
    private void shareOnClick(View v, final CommBean mCommBean, List<String> photos) {
        // After the 700 ms throttle, the post text is copied to the clipboard and the spinner
        // shows. An empty image list closes the spinner with a toast. Otherwise a thread fetches
        // the pictures through getMorePicWithBack, using the caption from the view's tag, appends
        // the returned paths to picFilePaths and sends DISMISS.
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700L) {
                mLasttime = System.currentTimeMillis();
                Log.i("AAA", "onItemClick: circleAdapter");
                circleProgressDig.show();
                List<String> imgList = mCommBean.getImage_picture();
                ClipBoradUtil.setInfo(context, mCommBean.getContent());//将商品文案存到粘贴板中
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
     * Expects pub_time as date and time separated by a space, with "-" between date fields and ":"
     * between time fields. A value without a space or with fewer fields throws. It compares the
     * parts with the current local time, field by field, to pick a relative label.
     */
    public void loadTime(int position, String pub_time) {
        //xxxx-xx-xx xx:xx:xx
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        Log.i("time--", pub_time);
        String time = pub_time;
        String[] time_data = time.split(" ");
        String[] time_left;
        String[] time_right;
        String left = time_data[0];
        String right = time_data[1];
        time_left = left.split("-");
        time_right = right.split(":");
        int compare_year = Integer.parseInt(time_left[0]);
        int compare_month = Integer.parseInt(time_left[1]);
        int compare_day = Integer.parseInt(time_left[2]);
        int compare_hour = Integer.parseInt(time_right[0]);
        int compare_minute = Integer.parseInt(time_right[1]);

        if (year == compare_year) {//年份相同
            // Within the same hour the label is the minute difference, so 10:05 against 10:20
            // gives "15分钟前", and equal minutes give "刚刚".
            if (month == compare_month) {//月份相同
                if (day == compare_day) {//天数相同
                    if (hour == compare_hour) {//小时相同
                        if (minute == compare_minute) {
                            holder.pub_time.setText("刚刚");
                        } else {
                            int compare = minute - compare_minute;
                            holder.pub_time.setText(compare + "分钟前");
                        }
                    } else {
                        int hours = hour - compare_hour;
                        // One hour apart but under sixty minutes: posted 10:50, now 11:10 gives 60
                        // - 50 + 10 = 20 minutes. Otherwise the whole-hour difference is shown.
                        if (hours == 1) {//相差一个小时
                            if (compare_minute > minute) {//不足一小时
                                int mis = 60 - compare_minute;
                                holder.pub_time.setText(mis + minute + "分钟前");
                            } else {
                                holder.pub_time.setText("1小时前");
                            }
                        } else {
                            holder.pub_time.setText(hours + "小时前");
                        }
                    }
                } else {//天数不同
                    int days = day - compare_day;
                    // One day apart but under 24 hours: posted 22:00, now 08:00 gives 24 - (22 -
                    // 8) = 10 hours.
                    if (days == 1) {//相差一天
                        if (compare_hour > hour) {//不足24小时
                            int hours = compare_hour - hour;
                            holder.pub_time.setText(24 - hours + "小时前");
                        } else {
                            holder.pub_time.setText("一天前");
                        }
                    } else {
                        holder.pub_time.setText(days + "天前");
                    }
                }
            } else {//月份不相同
                // Different months count 30 days each. Posted on day 20 of month 3, now day 10 of
                // month 5, gives (5 - 3) * 30 - (20 - 10) = 50 days.
                if (day > compare_day) {//天数大则天数乘以30
                    holder.pub_time.setText((month - compare_month) * 30 + (day - compare_day) + "天前");
                } else if (day < compare_day) {//天数小则乘以30减去天数差
                    holder.pub_time.setText((month - compare_month) * 30 - (compare_day - day) + "天前");
                } else {//天数相同则乘以30
                    holder.pub_time.setText((month - compare_month) * 30 + "天前");
                }
            }
        } else {//年份不相同
            // Different years count 12 months per year. Posted on day 25 of month 11 last year,
            // now day 5 of month 1, gives (12 * 1 - 11 + 1) * 30 + (5 - 25) = 40 days.
            holder.pub_time.setText((12 * (year - compare_year) - compare_month + month) * 30 + (day - compare_day) + "天前");
        }
    }


    /**
     * Builds a new player for the URL and starts it once asynchronous preparation finishes. The
     * error listener only acts if the failing player is still the current one. It then swaps the
     * row's play icon for the frame animation and starts a timer that sends PLAY_VOICE every
     * second, after a one-second delay. whereFrom true reads the clip length from a CommBean and
     * false from an MtaskBean, and an empty desc counts as 6 seconds.
     */
    public void isTOPlay(final String playUrl, final int position, final Object object, final boolean whereFrom) {//播放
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
            // This row's views must already be registered in map_voice and map_play for this
            // position, which setData does for voice posts.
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
                        CommBean mCommBean = (CommBean) object;
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            // desc must parse as an integer. "05" gives 5, which matches the "5"
                            // string the handler builds from its counter.
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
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
            // Only setDataSource throws IOException in this block, so the animation and timer have
            // not started when the player is released.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Stops and releases the player, cancels the tick timer and restores the play icon. It leaves
     * mPlayer and the flags as they are, so callers set those themselves.
     */
    public void isToPause() {//停止播放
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

    //滑动停止后播放视频
    public int oldFirstVisible = -1;
    /**
     * currentPlayPosition is the row index, offset by one, of the pager now playing, or -1 when
     * none is. oldFirstVisible holds firstVisible from the previous call.
     */
    public int currentPlayPosition = -1;

    /**
     * Runs only while the owning fragment reports isShowFragment. If the first visible row changed
     * since the last call, a playing pager that is no longer among the children is released. It
     * then starts playback in the first pager row whose play area is fully on screen, unless that
     * row is already the current one, and stops at that first match.
     */
    public void autoOkPlay(AbsListView view) {

        if (!MFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay:  ------排除");
        } else {

            Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
            if (oldFirstVisible == -1 || oldFirstVisible == firstVisible) {
            } else {

                // Turns the stored index back into a child index. With currentPlayPosition 3 and
                // firstVisible 2 this gives child 3 + 1 - 2 = 2, and a value outside
                // 0..childCount-1 means the row has scrolled away.
                int first = currentPlayPosition + 1 - firstVisible;
                if (first < 0 || first >= view.getChildCount()) {
                    PLMediaHelp.release();
                    currentPlayPosition = -1;
                }

            }
            oldFirstVisible = firstVisible;
            for (int i = 0; i < visibleCount; i++) {
                // Row indices are one below list positions, so the first list row maps to -1.
                int newPlayPosition = firstVisible + i - 1;
                if (view != null) {
                    if (view.getChildAt(i) != null) {
                        if (view.getChildAt(i).findViewById(R.id.rvp_recyclerPager) != null) {
                            RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                            Rect rect = new Rect();
                            rl_play.getLocalVisibleRect(rect);
                            int videoHeight = rl_play.getHeight();
                            Log.e("videoTest", "i=" + i + "===videoheight3:" + videoHeight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                            // Fully visible means the local visible rect runs from 0 to the view's
                            // full height. A clipped view, or one not yet measured (height 0), is
                            // skipped.
                            if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {//当期view在屏幕中
                                Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                                if ((currentPlayPosition == -1) || (currentPlayPosition != newPlayPosition)) {
                                    Log.e("videoTest", "autoPlayVideo: ok ");
                                    RecyclerViewPager rvp = (RecyclerViewPager) view.getChildAt(i).findViewById(R.id.rvp_recyclerPager);
                                    RecyclerPagerAdapter adapter = (RecyclerPagerAdapter) rvp.getAdapter();
                                    adapter.startPlay();
                                    currentPlayPosition = newPlayPosition;
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a like as a comment of type 1 with empty content and an empty comment_id, taking the
     * user from preferences. On status 200 it prepends the user's portrait and uid to the two
     * parallel lists, stores them back on the bean, asks the circle interface to refresh and plays
     * the heart animation. Any other status shows the server's msg in a toast.
     */
    public void addFavort(final List<String> lists, final CommBean mCommBean, final SharedPreferences sp, final List<Integer> uidList, final VideoViewHolder holder) {
        String url = "https://api.service.example/api/comment/message/";
        RequestParams rp = new RequestParams();
        rp.put("type", 1);
        rp.put("uid", sp.getString("userId", ""));
        rp.put("msg_id", mCommBean.getMsg_id());
        rp.put("content", "");
        rp.put("comment_id", "");
        rp.put("name", sp.getString("userName", ""));
        rp.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    Log.i("f_status", jsonObject.getInt("status") + "");
                    if (jsonObject.getInt("status") == 200) {
                        //点赞成功刷新数据
                        lists.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(lists);
                        // userId must be numeric here, because the uid list holds integers while
                        // preferences store the id as text.
                        uidList.add(0, Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);
                        CircleUtil.ToUpdateAdapter(circleInterface);


                        holder.rl_heart.setVisibility(View.VISIBLE);
                        // The heart fades from alpha 1.0 to 0.2 while moving up 50 px, both over
                        // 500 ms. The listener hides it again when the set ends.
                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);//里面是开始和结束的alpha值
                        alpha.setDuration(500);//设置时间

                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);//里面是x，y轴的开始坐标和结束坐标
                        translateAnimation.setDuration(500);//设置时间
                        AnimationSet animation = new AnimationSet(true);
                        animation.addAnimation(alpha);
                        animation.addAnimation(translateAnimation);
                        animation.setDuration(500);//设置时间
                        //动画的监听
                        animation.setAnimationListener(new Animation.AnimationListener() {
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
                        holder.rl_heart.startAnimation(animation);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns an unstarted 500 ms animator that moves the view's Y from its current value to y2.
     * The caller must start it.
     */
    public Animator moveToY(View view, float y2) {//点赞动画
        float y1 = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", y1, y2);
        animator.setDuration(500);  //动画时长
        return animator;          //返回ObjectAnimator对象
    }


    /**
     * Sends the watermark text and the selected video's url and id, with fixed share-way and
     * device values and the app's mark. On status 200 it stores the download URL and name from the
     * yjzf object and then fetches the info URL through loadData. Other statuses and unreadable
     * JSON send FAIL, and a network failure only closes the spinner.
     */
    public void uploadWaterVideo(final String forward_water, final int position, SendCircleBean.RootBean.VideosBean data) {
        final List<SendCircleBean.RootBean.VideosBean.DataBean> dataList = data.getData();
        String url = "https://api.service.example/api/video/watermark/";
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
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String info = jsonObject.getString("info");
                        JSONObject yjzf = jsonObject.getJSONObject("yjzf");
                        downloadUrl = yjzf.getString("download");
                        name = yjzf.getString("name");
                        if (info != null) {
                            Timer mTimer = new Timer();
                            TimerTask mTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            // Waits one second on a Timer thread before fetching. loadData then
                            // starts its own worker thread.
                            mTimer.schedule(mTimerTask, 1000);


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
     * On a new thread, first checks whether the file at mInfo is ready. A negative content length,
     * a length of exactly 30 or empty content counts as not ready. A ready file is streamed into
     * DCIM/Camera, with mm_progressDlg driven by the byte count.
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
                    if (len < 0 || len == 30 || TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                        //当文件无效的时候重新再下载，只下载三遍，如果三遍都无效下载失败
                        count++;
                        Log.e("count----a--", count + "");
                        // The retries chain through the count field: the first and second
                        // not-ready results schedule another try after one second, and the third
                        // sends FAIL and resets the counter.
                        if (count == 3) {
                            handler.sendEmptyMessage(FAIL);
                            count = 0;
                        } else {
                            Timer mTimer = new Timer();
                            TimerTask mTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Each retry appends another "?_v=" and a random float to the
                                    // URL it was given.
                                    String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            mTimer.schedule(mTimerTask, 1000);
                        }

                    } else {
                        // Closes the spinner and shows the byte-progress dialog before any bytes
                        // are read.
                        handler.sendEmptyMessage(DISMISS);
                        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                        count = 0;
                        Log.i("content---", url.getContent().toString());
                        Log.i("content---", url.openConnection().getContentType().toString());
                        String contentType = url.openConnection().getContentType().toString();
                        // The file name is the URL's last path segment plus the content-type
                        // subtype, so a segment "clip" with "video/mp4" becomes "clip.mp4".
                        // fileInDir rejects names that resolve outside the folder.
                        String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                        dataInputStream = new DataInputStream(url.openStream());
                        final File file = fileInDir(fileName, name + "." + contentType.substring(contentType.indexOf("/") + 1));
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int length;
                        // This local count shadows the retry counter field and tracks the bytes
                        // written.
                        int count = 0;
                        int size = url.openConnection().getContentLength();
                        mm_progressDlg.setMax(size);//设置进度条的最大值
                        mm_progressDlg.setProgress(0);//进度条归零
                        while ((length = dataInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                            count += length;
                            mm_progressDlg.setProgress(count);//将下载数量赋值给进度条进行显示
                            // The share starts only when the bytes written equal the maximum set
                            // from the reported length. It runs on the UI thread, and GO_LOAD then
                            // closes the dialog.
                            if (count == mm_progressDlg.getMax()) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                // 下载完成后分享
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final NewShareAction shareAction = new NewShareAction(context, activity);
                                        shareAction.setShareStr(currentVideoName);
                                        shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);

                                    }
                                });
                                handler.sendEmptyMessage(GO_LOAD);

                            }

                        }

                        // After the loop the streams are closed and the file is scanned again, so
                        // the media index sees the complete file even if sharing has already
                        // started.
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
                    FileUtils.closeQuietly(dataInputStream);
                    FileUtils.closeQuietly(fileOutputStream);
                }
            }
        };
        thread.start();

    }

    /**
     * On the UI thread, asks the media scanner to index the file, opens the share screen with str
     * as the caption and sends GO_LOAD to close the progress dialog.
     */
    public void downLoadSuccess(final String str, final Uri uri) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);

                final NewShareAction shareAction = new NewShareAction(context, activity);
                shareAction.setShareStr(str);
                shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                handler.sendEmptyMessage(GO_LOAD);
            }
        });
    }

    /**
     * Runs on the calling thread, which setVideoData creates. It makes sure the cache folder and
     * DCIM/Camera exist, downloads into the cache folder, and once every byte is in, writes a
     * watermarked copy to DCIM/Camera under a timestamp name and shares it. Afterwards it scans
     * the cached source and deletes the whole cache folder, and any IO error sends FAIL.
     */
    private void loadVideoAndAddWatermark(final Bitmap forward_water, final String mInfo) {

        final String fileName = Common.CACHER_PATN;
        final String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file1 = new File(fileName);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        File file2 = new File(fileName2);
        if (!file2.exists()) {
            file2.mkdirs();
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
            final File file = fileInDir(fileName, name + "." + contentType.substring(contentType.indexOf("/") + 1));
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);//设置进度条的最大值

            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);//将下载数量赋值给进度条进行显示
                // When the byte count reaches the maximum, the same dialog is reused for the edit,
                // reset to a range of 0..100 and fed by the editor's percent callback.
                if (count == mm_progressDlg.getMax()) {//进度100%时
                    //开始添加水印
                    VideoEditor videoEditor = new VideoEditor();
                    final String dstPath = fileName2 + System.currentTimeMillis() + ".mp4";
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.setMax(100);
                    videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            mm_progressDlg.setProgress(percent);//显示处理进度
                        }
                    });
                    if (forward_water != null) {
                        int end = demoAddPicture(context, videoEditor, forward_water, file.getAbsolutePath(), dstPath);
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        // demoAddPicture returns 0 on success. Any other value sends FAIL and
                        // leaves the loop without sharing.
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
            // Deletes the whole cache folder, the downloaded source included, now that the
            // watermarked copy sits in DCIM/Camera.
            SDKFileUtils.deleteDir(new File(fileName));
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
            FileUtils.closeQuietly(dataInputStream);
            FileUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Downloads like loadVideoAndAddWatermark but writes straight to DCIM/Camera under a timestamp
     * name. It shares that file once the byte count reaches the maximum, and still creates and
     * then deletes the cache folder.
     */
    private void loadVideo(final String mInfo) {

        final String fileName = Common.CACHER_PATN;
        final String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file1 = new File(fileName);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        File file2 = new File(fileName2);
        if (!file2.exists()) {
            file2.mkdirs();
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
            final String dstPath = fileName2 + System.currentTimeMillis() + ".mp4";
            final File file = new File(dstPath);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);//设置进度条的最大值

            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);//将下载数量赋值给进度条进行显示
                if (count == mm_progressDlg.getMax()) {//进度100%时
                    new VideoEditor();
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
            FileUtils.closeQuietly(dataInputStream);
            FileUtils.closeQuietly(fileOutputStream);
        }
    }


    /**
     * Joins dir and childName, then compares canonical paths. The result must start with dir's
     * canonical path plus a separator, so a name such as "../x" that resolves above dir throws
     * IOException. dir must end with a separator for the joined path to land inside it.
     */
    private static File fileInDir(String dir, String childName) throws IOException {
        File file = new File(dir + childName);
        String basePath = new File(dir).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + childName);
        }
        return file;
    }

    /**
     * Scales the watermark to a tenth of the video height, keeping its aspect ratio, and saves it
     * as an image. It then burns the image in 10 px from the left and 10 px above the bottom, at
     * 1.2 times the source bitrate. It returns -1 when the video info can't be prepared, and the
     * editor's result otherwise.
     */
    private int demoAddPicture(Context ctx,
                               VideoEditor dp, Bitmap wm_img, String srcVideo, String dstVideo) {
        int result = -1;
        MediaInfo info = new MediaInfo(srcVideo);
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;
            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();

            // A vHeight of 720 gives a watermark height of 72. A 200 x 100 bitmap has a
            // height-to-width ratio of 0.5, so its scaled width is 72 / 0.5 = 144.
            double height = info.vHeight * 0.1;
            double i = imgHeight / (imgWidth + 0.0);
            double width = height / i;
            Log.i("AAA", "demoAddPicture: imgWidth=" + imgWidth + " imgHeight" + imgHeight + "  width=" + width + " hight=" + height);
            Bitmap map_scale = BitmapUtil.scaleImage(wm_img, (int) width, (int) height);
            // When the video is rotated 90 or 270 degrees, the codec width is the height on
            // screen. The watermark's y is that height minus the watermark height minus 10, so
            // 1280 - 72 - 10 = 1198.
            int resultWidth;
            if (vRotateAngle == 90
                    || vRotateAngle == 270) {
                resultWidth = info.vCodecWidth;
            } else {
                resultWidth = info.vCodecHeight;
            }

            String imagePath = BitmapUtil.saveWaterMark(map_scale);

            int watermarkx = 10; //水印X坐标
            int watermarky = resultWidth - (int) (height) - 10;//位于视频左下角，在y坐标上减去水印高度

            Log.i("AAA", "demoAddPicture: wm_Y=" + watermarky + " info.w=" + info.vWidth + " info.h=" + info.vCodecHeight);
            result = dp.executeAddWaterMark(srcVideo, imagePath, watermarkx, watermarky, dstVideo, (int) (info.vBitRate * 1.2f));

        }

        return result;
    }

    /**
     * Maps the tapped grid index straight to uidList and opens that user's home page. This relies
     * on the grid showing avatars in uidList order, at most the first 13.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<Integer> uidList;

        public ItemClickListener(List<Integer> uidList) {
            this.uidList = uidList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.i("onItemClick", view.toString());
            final String Myself_uid = String.valueOf(uidList.get(i));
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("TYPE", "Myself");
            intent.putExtra("ifHead", "isHead");
            intent.putExtra("Myself_uid", Myself_uid);
            context.startActivity(intent);
        }
    }

}
