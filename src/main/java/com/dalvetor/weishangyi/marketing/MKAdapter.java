/*
 * Binds a mixed marketing feed to a ListView. Each row is either a community post (CommBean) or a
 * horizontal carousel built from one of the SendCircleBean.RootBean subtypes, and getItemViewType
 * maps each row object's class to a view-type constant. getView inflates a layout the first time
 * it sees a row, stores a holder in the view's tag and hands the row to a set*Data method; on
 * reuse it only re-binds. Community posts can carry picture, voice, video or red-packet content,
 * plus log lines, praise avatars and comments. All voice rows share one MediaPlayer, one Timer and
 * the isPlay/isPause/isOther flags, and the main-thread handler receives timer ticks and dialog
 * messages. Video carousels download a clip on a worker thread, can stamp a watermark bitmap on
 * it, save it under DCIM/Camera, request a media scan and open a share intent; the shared fields
 * wm_img, videoHolderPosition and currentVideoName carry state from binding to those clicks.
 */
package com.dalvetor.weishangyi.marketing;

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

import com.dalvetor.weishangyi.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangyi.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weishangyi.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.ImagePagerActivity;
import com.dalvetor.weishangyi.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangyi.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.UrlUtils;
import com.dalvetor.weishangyi.community.widgets.ExpandTextView;
import com.dalvetor.weishangyi.community.widgets.MultiImageView;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.weishangbao.marketingFragment;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.view.RotateTextView;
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
 * Adapter for the marketing list. Many fields below are scratch state: they are rewritten on each
 * bind or click and read later by callbacks, so their values belong to whichever row or action
 * touched them last.
 */
public class MKAdapter extends BaseAdapter {


    /**
     * Message codes for handler. FAIL cancels both progress dialogs and shows a toast, DISMISS
     * cancels both dialogs, GO_LOAD resets and closes the download dialog, and PLAY_VOICE is the
     * one-second voice tick. The codes are distinct from one another, and handler ignores any code
     * not listed in its switch.
     */
    private static final int FAIL = 200;
    public static final int SHOW_PROGRESS_DIALOG = 220;
    public static final int DISMISS = 1001;
    public static final int GO_LOAD = 1006;
    public static final int SHOW_CIRCLEPROGRESS_DIALOG=321321;
    private static final int PLAY_VOICE = 112;


    /**
     * View-type codes returned by getItemViewType. They must stay in the range 0 to
     * getViewTypeCount() - 1, which is 0..9, because BaseAdapter uses them to pick recycled views.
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

    private static DrawPadVideoExecute vDrawPad;

    private Context context;
    /**
     * Raw list that mixes CommBean and RootBean subtype objects. Positions index straight into it,
     * and the same list is passed to presenter.deleteCircle, so removing items changes what every
     * position refers to.
     */
    private List mList = new ArrayList<>();
    /**
     * Pieces used to rewrite picture URLs into thumbnail URLs in setData: replace is swapped for
     * prefix, and suffix is appended as a query parameter.
     */
    private String replace, prefix, suffix;
    /**
     * Passed unchanged to showComments.showNewNum for each community row.
     */
    boolean isMain = true;
    /**
     * Retry counter for loadData's polling. Only the retry branch uses this field; the download
     * branch declares a local count with the same name.
     */
    private int count=0;


    /**
     * Per-bind scratch values copied from the CommBean that setData is binding. They hold the last
     * bound row's data, not the data of any particular visible row.
     */
    int uid;
    String name, image, red_desc, content, pub_time, portrait, msg_id, videoUrl;
    String imageurl, r_amount;
    List<Integer> uidPraise;
    int comment_count, praise_count, t_r_count, task, status, fuzzy;
    int type,vip;
    private MediaPlayer mPlayer = null;
    RelativeLayout rl_play;
    ImageView iv, ad_Image, iv_task,iv_show;
    View view;

    int admin;

    /**
     * Scroll state that the caller fills in before it calls autoOkPlay. currentPlayPosition is -1
     * while nothing is auto-playing, and oldFirstVisible is -1 until the first autoOkPlay call.
     */
    public int firstVisible;
    public int visibleCount;
    public int totalCount;
    public int oldFirstVisible = -1;
    public int currentPlayPosition = -1;

    private PopupWindow popWnd;
    TextView tv_task_desc, tv_red_desc;
    private Bitmap wm_img;

    private CircleMedium presenter;
    int enter;

    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;

    private LayoutInflater layoutInflater;

    private ShowComments showComments;

    private RelativeLayout main_rl;

    private EditText editText;

    private ProgressDialog mm_progressDlg;

    private ProgressDialog circleProgressDig;

    private CircleInterface circleInterface;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * Page index last selected in a video carousel. It is shared by every VIDEOBEAN row, so the
     * download click uses whichever carousel moved last.
     */
    private int videoHolderPosition = 0;

    /**
     * Name of the selected video. It is used as the share text after a download finishes.
     */
    private String currentVideoName;
    private String downloadUrl;

    private Activity activity;
    private String playVideoUrl;

    /**
     * Created on first use by the share worker thread, which then appends the local picture paths
     * returned by getMorePicWithBack.
     */
    private ArrayList<String> picFilePaths;

    HashMap<Integer, View> lmap;

    private int indexPostion = -1;
    /**
     * Content kinds of a CommBean, compared with getType() in setData. They are separate from the
     * view-type codes above: a voice post and a picture post both use the COMMBEAN layout.
     */
    private final static int TYPE_Picture = 1;
    private final static int TYPE_VOICE = 2;
    private final static int TYPE_VIDEO = 3;
    private final static int TYPE_RED = 4;

    /**
     * Debounce timestamp shared by goodOnClick, videoOnClick and shareOnClick. A click on any of
     * them within 700 ms of a click that passed on another is ignored.
     */
    private long mLasttime;

    private marketingFragment MFragment;


    private HashMap<Integer, View> map = new HashMap<>();
    /**
     * Voice-row views keyed by list position. setData stores the animation and play icons, and
     * isTOPlay looks them up by the position that was clicked. Each bind overwrites the entry for
     * its position, so an entry points at the view now showing that position.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    /**
     * Holds a single key, true, whose value is the position of the last clicked voice row. The
     * voice click handler compares the current row against it.
     */
    private HashMap<Boolean, Integer> map_position = new HashMap<>();

    /**
     * Voice playback state machine. isPlay means a player was started. isPause marks a paused row.
     * isOther decides whether a click on a different row replaces playback or only toggles pause.
     */
    private boolean isPlay = false;

    private boolean isPause = false;
    private boolean isOther = true;

    /**
     * TIME2 counts the seconds of the current voice playback, one per PLAY_VOICE tick; timer2
     * produces those ticks.
     */
    private int TIME2;
    private Timer timer2;

    /**
     * Leaves context, inflater, preferences and dialogs unset. getView and the click handlers rely
     * on the fields that only the full constructor sets.
     */
    public MKAdapter() {

    }

    /**
     * Casts fragment to marketingFragment, so any other Fragment type throws ClassCastException.
     * mm_progressDlg must be non-null because it is configured here. circleProgressDig is an
     * indeterminate spinner that touches outside it cannot dismiss, and the shared default
     * preferences supply login, payment and user fields to the handlers below.
     */
    public MKAdapter(Context context, List mList, String replace, String prefix, String suffix,
                     ShowComments showComments, RelativeLayout main_rl,
                     EditText editText, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity, Fragment fragment) {
        this.activity = activity;
        this.context = context;

        this.MFragment = (marketingFragment) fragment;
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

        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);
        this.circleInterface = circleInterface;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        layoutInflater = LayoutInflater.from(this.context);
        lmap=new HashMap<Integer, View>();
    }

    /**
     * Ten types, matching the constants COMMBEAN through MEIWENMEIPIANBEAN.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }


    /**
     * Decides the type by class with an instanceof chain. Any object that matches none of the
     * RootBean subtypes falls through to COMMBEAN and is later cast to CommBean in setData. The
     * result of the super call is discarded.
     */
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        Object object = mList.get(position);
        if(object instanceof SendCircleBean.RootBean.JokesBean){
            return JOKEBEAN;
        }else if(object instanceof SendCircleBean.RootBean.PostersBean){
            return POSTERSBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.VideosBean){
            return VIDEOBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.PostsBean){
            return POSTBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.FunnyPicsBean){
            return FUNNYPICSBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.CustomVideosBean){
            return CUSTOMVIDEOSBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.FriendHeadView){
            return FRIENDHEADVIEW;
        }
        else if(object instanceof SendCircleBean.RootBean.TenSeconds){
            return SPEEDVIDEOBEAN;
        }
        else if(object instanceof SendCircleBean.RootBean.BeingBeautiful){
            return MEIWENMEIPIANBEAN;
        }
        return COMMBEAN;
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
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Set only when a COMMBEAN row is bound. loadTime writes the publish time through this field
     * rather than through a parameter.
     */
    private VideoViewHolder holder = null;

    /**
     * The first branch inflates a layout and stores a holder in the tag; the second casts the tag
     * back and re-binds. The casts in the second branch rely on ListView passing back only a
     * convertView of the same view type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i("getView---position", position + "");
        int type = getItemViewType(position);
        // Cleared on each call, so after a carousel row is bound the field stays null until the
        // next community row.
        holder=null;
        if(convertView==null){
                switch (type) {
                    case COMMBEAN:
                        // Inflated with a null parent, unlike the other types, which pass
                        // viewGroup with attachToRoot false.
                        convertView=layoutInflater.inflate(R.layout.item_marketing_community, null);

                        holder = new VideoViewHolder(convertView);

                        convertView.setTag(holder);
                        setData(holder,position);
                        break;

                    case JOKEBEAN: {
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);

                        final RecyclerHolder jkHolder=new RecyclerHolder(convertView);
                        convertView.setTag(jkHolder);
                        setJokesData(jkHolder,position);

                    }
                    break;
                    case VIDEOBEAN: {
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recyclerpager,viewGroup,false);
                        final RecyclerPagerHolder videoHolder=new RecyclerPagerHolder(convertView);
                        convertView.setTag(videoHolder);
                        setVideoData(videoHolder,position);

                    }
                    break;
                    case POSTERSBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);
                        final RecyclerHolder posterHolder=new RecyclerHolder(convertView);
                        convertView.setTag(posterHolder);
                        setPosterData(posterHolder,position);
                    }
                    break;
                    case POSTBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);
                        final RecyclerHolder postHolder=new RecyclerHolder(convertView);
                        convertView.setTag(postHolder);
                        setPostData(postHolder,position);
                    }
                    break;
                    case FUNNYPICSBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);
                        final RecyclerHolder fPicHolder=new RecyclerHolder(convertView);
                        convertView.setTag(fPicHolder);
                        setFunnyPicData(fPicHolder,position);
                    }
                    break;
                    case CUSTOMVIDEOSBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recyclerpager,viewGroup,false);

                        final RecyclerPagerHolder cvHolder=new RecyclerPagerHolder(convertView);
                        convertView.setTag(cvHolder);

                        setCvData(cvHolder,position);
                    }
                    break;
                    // The friend header is a static layout. It gets no holder or tag, and the
                    // reuse branch below has no case for it, so a recycled header is returned
                    // unchanged.
                    case FRIENDHEADVIEW:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_friendhead,viewGroup,false);
                    }
                    break;
                    case SPEEDVIDEOBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);
                        final RecyclerHolder tensecondsHolder=new RecyclerHolder(convertView);
                        convertView.setTag(tensecondsHolder);
                        setTensecondsData(tensecondsHolder,position);
                    }
                    break;
                    case MEIWENMEIPIANBEAN:{
                        convertView=layoutInflater.inflate(R.layout.item_marketing_recycler,viewGroup,false);
                        final RecyclerHolder beingBeautifulHolder=new RecyclerHolder(convertView);
                        convertView.setTag(beingBeautifulHolder);
                        setBeingbuautifulData(beingBeautifulHolder,position);
                    }
                    break;

                }

        }else{
            switch (type) {
                case COMMBEAN: {
                    holder = (VideoViewHolder) convertView.getTag();
                    setData(holder,position);
                }
                break;
                case JOKEBEAN: {
                    final RecyclerHolder jkHolder=(RecyclerHolder) convertView.getTag();
                    setJokesData(jkHolder,position);


                }
                break;
                case VIDEOBEAN: {
                    final RecyclerPagerHolder videoHolder=(RecyclerPagerHolder)convertView.getTag();
                    setVideoData(videoHolder,position);

                }
                break;
                case POSTERSBEAN:{
                    final RecyclerHolder pteHolder=(RecyclerHolder)convertView.getTag();
                    setPosterData(pteHolder,position);
                }
                break;
                case POSTBEAN:{
                    final RecyclerHolder postHolder=(RecyclerHolder)convertView.getTag();
                    setPostData(postHolder,position);
                }
                break;
                case FUNNYPICSBEAN:{
                    final RecyclerHolder fPicHolder=(RecyclerHolder)convertView.getTag();
                    setFunnyPicData(fPicHolder,position);
                }break;
                case CUSTOMVIDEOSBEAN:{
                    final RecyclerPagerHolder cvHolder=(RecyclerPagerHolder)convertView.getTag();
                    setCvData(cvHolder,position);
                }
                break;
                case SPEEDVIDEOBEAN:{
                    final RecyclerHolder tenHolder=(RecyclerHolder)convertView.getTag();
                    setTensecondsData(tenHolder,position);
                }
                break;
                case MEIWENMEIPIANBEAN:{
                    final RecyclerHolder beautifulHolder=(RecyclerHolder) convertView.getTag();
                    setBeingbuautifulData(beautifulHolder,position);
                }
                break;

            }
        }
        return convertView;
    }

    /**
     * Copies each CustomVideosBean entry into a VideosBean.DataBean, because RecyclerPagerAdapter
     * takes that element type. The copy keeps name, url, screen, video_id and duration. A new
     * layout manager and a new adapter are created on every bind, including reuse.
     */
    private void setCvData(final RecyclerPagerHolder cvHolder, int position) {
        Log.i("AAA", "setCvData: ok");
        SendCircleBean.RootBean.CustomVideosBean cvBean=(SendCircleBean.RootBean.CustomVideosBean) mList.get(position);
        cvHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_gexinghuavideo));
        final ArrayList<SendCircleBean.RootBean.VideosBean.DataBean> dataBeen=new ArrayList<>();
        for (int i = 0; i < cvBean.getData().size(); i++) {
            SendCircleBean.RootBean.CustomVideosBean.DataBean oldData=cvBean.getData().get(i);
            SendCircleBean.RootBean.VideosBean.DataBean newData=new SendCircleBean.RootBean.VideosBean.DataBean();

            newData.setName(oldData.getName());
            newData.setUrl(oldData.getUrl());
            newData.setScreen(oldData.getScreen());
            newData.setVideo_id(oldData.getVideo_id());
            newData.setDuration(oldData.getDuration());

            dataBeen.add(newData);
        }

        LinearLayoutManager layout=new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        cvHolder.rvp.setLayoutManager(layout);

        // Side padding lets the neighbouring pages show. For example, a 720 px wide window gets
        // 720/5 = 144 px on each side, and a 1080 px window gets (int)(1080/4.5) = 240 px.
        int windowWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        Log.i("AAA", "setVideoData: windowWidth="+windowWidth);
        if (windowWidth<=720) {
            windowWidth=(int) (windowWidth/5);
        } else {
            windowWidth=(int) (windowWidth/4.5);
        }
        if (windowWidth!=0)cvHolder.rvp.setPadding(windowWidth,0,windowWidth,0);

        final RecyclerPagerAdapter recyclerPagerAdapter=new RecyclerPagerAdapter(context,dataBeen,cvHolder.rvp,CUSTOMVIDEOSBEAN);
        cvHolder.rvp.setAdapter(recyclerPagerAdapter);
        // Starts on page 1. The title shows that page's name when at least two entries exist, and
        // otherwise shows the "see more" label.
        cvHolder.rvp.scrollToPosition(1);
        cvHolder.tv_videoName.setText(dataBeen.size() > 1 ? dataBeen.get(1).getName() : "查看更多+");

        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition, int newPosition) {
                // Any index past the last data entry shows the "see more" label instead of a name.
                if (newPosition>dataBeen.size()-1){
                    cvHolder.tv_videoName.setText("查看更多+");
                }else {
                    cvHolder.tv_videoName.setText(dataBeen.get(newPosition).getName());
                }
            }
        });
        cvHolder.btn_shareVideo.setBackgroundResource(R.drawable.to_custom);
        // Opens OneKeyVideoActivity with the extra select = 2 and reports click-count code 5.
        cvHolder.btn_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, OneKeyVideoActivity.class);
                intent.putExtra("select",2);
                context.startActivity(intent);
                HttpUtil.sendClickCount(5);
            }
        });
    }

    /**
     * Same pattern as the other carousels: a new horizontal LinearLayoutManager and a new
     * ItemFunnyPicAdapter over the bean's data on each bind.
     */
    private void setFunnyPicData(final RecyclerHolder fPicHolder, int position) {
        final SendCircleBean.RootBean.FunnyPicsBean fPicBean=(SendCircleBean.RootBean.FunnyPicsBean)mList.get(position);
        fPicHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_funpic));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fPicHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        ItemFunnyPicAdapter itemFunnyPicAdapter=new ItemFunnyPicAdapter(context,fPicBean.getData());
        fPicHolder.rv_recycler.setAdapter(itemFunnyPicAdapter);
    }

    private void setPostData(final RecyclerHolder postHolder, int position) {
        final SendCircleBean.RootBean.PostsBean postsBean=(SendCircleBean.RootBean.PostsBean)mList.get(position);
        postHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_zhifuguanggao));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        postHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        final ItemPostAdapter itemPostAdapter=new ItemPostAdapter(context,postsBean.getData());
        postHolder.rv_recycler.setAdapter(itemPostAdapter);

    }

    /**
     * Binds a one-key-video carousel. The carousel reports the watermark bitmap and the selected
     * page back through listeners, and the send button reads those results when it downloads.
     */
    private void setVideoData(final RecyclerPagerHolder videoHolder, int position) {
        final SendCircleBean.RootBean.VideosBean videosBean=(SendCircleBean.RootBean.VideosBean)mList.get(position);
        videoHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_onekeyvideo));
        LinearLayoutManager layout=new LinearLayoutManager(context);

        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoHolder.rvp.setLayoutManager(layout);

        //获取宽度
        Display defaultDisplay =activity.getWindowManager().getDefaultDisplay();
        // The window width drives the side padding. The DisplayMetrics values below are only
        // logged.
        int windowWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics metric = new DisplayMetrics();
        defaultDisplay.getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI

        Log.i("AAA", "setVideoData: windowWidth="+windowWidth+"\nwidth="+width+"\nheight="+height+"\ndensity="+density+"\ndensityDpi="+ densityDpi);
        if (windowWidth<=720) {
            windowWidth=(int) (windowWidth/5);
        } else {
            windowWidth=(int) (windowWidth/4.5);
        }
        if (windowWidth!=0)videoHolder.rvp.setPadding(windowWidth,0,windowWidth,0);

        final RecyclerPagerAdapter recyclerPagerAdapter=new RecyclerPagerAdapter(context,videosBean.getData(),videoHolder.rvp,VIDEOBEAN);
        videoHolder.rvp.setAdapter(recyclerPagerAdapter);
        videoHolder.rvp.scrollToPosition(1);
        //set水印监听
        recyclerPagerAdapter.setOnWaterMarkChangeListener(new RecyclerPagerAdapter.onWaterMarkChangeListener() {
            @Override
            public void onWaterMarkChange(Bitmap wm_img) {
                MKAdapter.this.wm_img=wm_img;
            }
        });

        // Reads entry 1 with no size check, unlike setCvData, so the data list must hold at least
        // two entries.
        videoHolder.tv_videoName.setText(videosBean.getData().get(1).getName());


        videoHolder.rvp.setHasFixedSize(true);

        // Records the selected page for the send click. Past the data range, the position is
        // stored but currentVideoName keeps its previous value.
        recyclerPagerAdapter.setOnSelectChange(new RecyclerPagerAdapter.OnSelectChange() {
            @Override
            public void selectChange(int oldPosition,int newPosition) {
                if (newPosition>videosBean.getData().size()-1){
                    videoHolder.tv_videoName.setText("查看更多");
                    videoHolderPosition=newPosition;
                }else {
                    currentVideoName=videosBean.getData().get(newPosition).getName();
                    Log.i("AAA", "selectChange: "+currentVideoName);
                    videoHolder.tv_videoName.setText(currentVideoName);
                    videoHolderPosition=newPosition;
                }

            }

        });

        videoHolder.tv_video.setBackgroundResource(R.drawable.onekeysendfriend);
        videoHolder.btn_shareVideo.setVisibility(View.GONE);
        // Order of checks: not logged in opens the login screen; isPay other than 1 opens
        // PayDialog; a selected page past the data range does nothing. Otherwise the download runs
        // on a new thread, with the watermark when wm_img is set and plain when it is not, and
        // click-count code 1 is reported.
        videoHolder.tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isLogin){

                    if (sp.getInt("isPay", 0)==1 ){
                    if (videoHolderPosition<=videosBean.getData().size()-1){
                        if (wm_img!=null){
                            // The worker reads videoHolderPosition when it runs, not when the
                            // click happens, so a page change in between changes which URL is
                            // downloaded.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadVideoAndAddWatermark(wm_img,videosBean.getData().get(videoHolderPosition).getUrl());
                                    Log.i("AAA", "onClick: +"+videosBean.getData().get(videoHolderPosition).getUrl());
                                }
                            }).start();
                        }else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadVideo(videosBean.getData().get(videoHolderPosition).getUrl());
                                    Log.i("AAA", "onClick: +"+videosBean.getData().get(videoHolderPosition).getUrl());
                                }
                            }).start();
                        }
                        HttpUtil.sendClickCount(1);
                    }
                }else{
                        new PayDialog(context).show();
                    }
                }else{
                    Intent intent=new Intent(MKAdapter.this.context,LoginAndRegisterActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("login_register","login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * The ten-second adapter is the only carousel adapter here that is given this adapter's
     * handler.
     */
    private void setTensecondsData(final RecyclerHolder tensencondHolder, int position) {
        final SendCircleBean.RootBean.TenSeconds tenSecondsBean=(SendCircleBean.RootBean.TenSeconds)mList.get(position);
        tensencondHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_10spengyouqaun));

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tensencondHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        ItemTensencondAdapter itemtenAdapter=new ItemTensencondAdapter(context,tenSecondsBean.getData(),handler);
        tensencondHolder.rv_recycler.setAdapter(itemtenAdapter);

    }

    private void setBeingbuautifulData(final RecyclerHolder posterHolder, int position) {
        final SendCircleBean.RootBean.BeingBeautiful beautifuBean=(SendCircleBean.RootBean.BeingBeautiful)mList.get(position);
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_meiwenmeitu));

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        ItemBeingbeautifulAdapter beautifulrAdapter=new ItemBeingbeautifulAdapter(context,beautifuBean.getData());
        posterHolder.rv_recycler.setAdapter(beautifulrAdapter);
    }

    private void setPosterData(final RecyclerHolder posterHolder, int position) {
        final SendCircleBean.RootBean.PostersBean postersBean=(SendCircleBean.RootBean.PostersBean) mList.get(position);
        posterHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shangpinhaibao));

       LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        posterHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        ItemPosterAdapter itemPosterAdapter=new ItemPosterAdapter(context,postersBean.getData());
        posterHolder.rv_recycler.setAdapter(itemPosterAdapter);
    }
    private void setJokesData(final RecyclerHolder jkHolder, int position) {
        final SendCircleBean.RootBean.JokesBean jokesBean=(SendCircleBean.RootBean.JokesBean) mList.get(position);
        jkHolder.img_userImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_shenduanzi));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jkHolder.rv_recycler.setLayoutManager(linearLayoutManager);

        ItemJokeAdapter itemJokeAdapter=new ItemJokeAdapter(context,jokesBean.getData());
        jkHolder.rv_recycler.setAdapter(itemJokeAdapter);
    }

    /**
     * Binds a community post. It first fills the shared scratch fields, then builds the content
     * area from getType(), then the red and task log lines, the delete button, the blur overlay
     * and profile links, the VIP badge, the praise grid, comments, the publish time and the praise
     * and comment buttons.
     */
    private void setData(final VideoViewHolder holder, final int position) {
        Log.e("positionmm", position + "");
       final int circlePosition=position;
        final CommBean mCommBean=(CommBean)mList.get(position);
        // Hidden by default. Only the picture and video cases make the share button visible again.
        holder.btn_share.setVisibility(View.GONE);
        type = mCommBean.getType();
        imageurl = mCommBean.getImage();
        final String playUrl = mCommBean.getMaterial();
        name = mCommBean.getName();
        portrait = mCommBean.getPortrait();
        content = mCommBean.getContent();
        pub_time = mCommBean.getPub_time();
        fuzzy = mCommBean.getFuzzy();
        enter = mCommBean.getEnter();
        switch (type) {
            case TYPE_Picture:
                Log.e("TYPE_Picture", position + "");
                // A recycled row still holds the previous post's content view, so it is cleared
                // before the new content view is added.
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                // Builds thumbnail URLs. If the URL contains replace, that text is swapped for
                // prefix; suffix is then appended with & when a query already exists and with ?
                // when it does not. For example, "img/p.jpg?w=1" becomes "img/p.jpg?w=1&" +
                // suffix.
                final List<String> photos = mCommBean.getImage_picture();
                List<String> minPhotos = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    String url = photos.get(i);
                    if (url.contains(replace)) {
                        url = url.replace(replace, prefix);
                    }
                    if (url.contains("?")) {
                        url = url + "&" + suffix;
                    } else {
                        url = url + "?" + suffix;
                    }
                    minPhotos.add(url);
                }
                Log.e("minPhotos", minPhotos.toString());
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                if (photos != null && photos.size() > 0) {
                    multi.setVisibility(View.VISIBLE);
                    // A single photo is shown from its original URL; two or more use the thumbnail
                    // URLs. A tap always opens the pager on the original photos at the tapped
                    // index.
                    if (photos.size() == 1) {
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
                // The post text travels in the button tag. videoOnClick reads it back from the tag
                // as share text, and shareOnClick passes it to getMorePicWithBack.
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
            case TYPE_VOICE:
                Log.e("TYPE_VOICE", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);

                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                // These views are assigned to fields and registered in map_voice and map_play
                // under this position, which is how isTOPlay finds the icons of the clicked row.
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);

                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);

                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("positiondd", position + "," + playUrl);

                        if (!playUrl.isEmpty()) {
                            Log.e("isPlayfdfvd", isPlay + "");
                            // Nothing playing: start this row, and mark isPlay only if a player
                            // object now exists.
                            if (!isPlay) {
                                isTOPlay(playUrl, position, mCommBean, true);
                                isPlay = mPlayer != null;
                            } else {
                                // The last clicked position is always recorded below, so the key
                                // is present whenever isPlay is true.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                // Same row clicked again: alternate between stopping playback and
                                // starting it over, and clear isOther so the next different-row
                                // click only toggles.
                                if (compare == position) {
                                    Log.e("isPause--", isPause + "");
                                    if (!isPause) {
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    }
                                } else {
                                    Log.e("other--", isOther + "");
                                    // Different row while isOther is true: stop the current
                                    // playback and start the clicked row. With isOther false, the
                                    // click toggles pause, and resuming sets isOther back to true.
                                    if (isOther) {
                                        isToPause();
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    } else {
                                        Log.e("isPausedd", isPause + "");
                                        if (!isPause) {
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
                // Duration label from desc. An empty desc shows "0s". A leading '0' keeps only the
                // second character, so "05" shows "5s"; such a desc needs at least two characters.
                // Any other desc is shown as is, for example "12s".
                if (TextUtils.isEmpty(mCommBean.getDesc())) {

                    time.setText("0" + "s");
                } else if ((mCommBean.getDesc().substring(0, 1)).equals("0")) {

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
            case TYPE_VIDEO:
                Log.e("TYPE_VIDEO-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                view = layoutInflater.inflate(R.layout.type_video, null);
                final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                // Tapping the video first stops any voice playback that is not paused, with the
                // same steps as isToPause, then opens PlayVideosActivity with the post's material
                // URL.
                rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                showImage.show(imageurl, iv_video, false, true, 0);
                rl_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPause && mPlayer != null) {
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
                        // Downloads and shares the clip, and sends click-count code 9 on a
                        // separate thread.
                        videoOnClick(v, playUrl);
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
            case TYPE_RED:
                Log.e("TYPE_RED-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);

                view = layoutInflater.inflate(R.layout.type_red, null);
                RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // Builds the label from the packet count and the post content.
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);
                rl_get_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启动抢红包
                        if (MainActivity.isLogin) {
                            // Grabbing a red packet needs a login and red_send == 1. Other values
                            // only show a toast asking new users to send a packet first. The grab
                            // dialog cannot be dismissed by touching outside it.
                            if(sp.getInt("red_send",0) == 1){
                                String msg_id = mCommBean.getMsg_id();
                                String desc = mCommBean.getContent();
                                NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, circleInterface);
                                get_red.setCanceledOnTouchOutside(false);
                                get_red.show();
                            }else {
                                Toast.makeText(context,"亲，新用户请先发红包，以后就都能抢红包了哦~",Toast.LENGTH_SHORT).show();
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
                // The log sections after this switch set ll_red_logs and ll_task_record visibility
                // again from their list sizes, so those settings win.
                holder.ll_task_record.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        List<RedLogs> redLogsList = mCommBean.getRedLogsList();
        String red_logs = "";
        // Joins the entries as name + desc + "￥" + price + currency, separated by "；", with "."
        // after the last one.
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);

        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            for (int i = 0; i < redLogsList.size(); i++) {
                String currency = redLogsList.get(i).getCurrency();
                String price = redLogsList.get(i).getPrice();
                String desc = redLogsList.get(i).getDesc();
                String name = redLogsList.get(i).getName();
                String red;
                if (i == redLogsList.size() - 1) {
                    red = name + desc + "￥" + price + currency + ".";
                } else {
                    red = name + desc + "￥" + price + currency + "；";

                }
                red_logs = red_logs + red;
            }

            // Colours each match of ￥ followed by digits, together with the next three characters,
            // clamped to the text end. For "A￥5元." (length 5) the match is 1..3, and 3 + 3 = 6 is
            // clamped to 5, so "￥5元." is coloured. A price like 5.50 matches only "￥5", and the
            // extra three characters cover ".50".
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(red_logs);
            SpannableStringBuilder style = new SpannableStringBuilder(red_logs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }

        // Same joining and colouring as the red logs, using the task_logs colour.
        List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
        String task_logs = "";
        Log.i("sadda", taskLogsList.size() + "," + position + ",size");
        if (taskLogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);

        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            for (int i = 0; i < taskLogsList.size(); i++) {
                String currency = taskLogsList.get(i).getCurrency();
                String price = taskLogsList.get(i).getPrice();
                String desc = taskLogsList.get(i).getDesc();
                String name = taskLogsList.get(i).getName();
                String task;
                if (i == taskLogsList.size() - 1) {
                    task = name + desc + "￥" + price + currency + ".";
                } else {
                    task = name + desc + "￥" + price + currency + "；";
                }
                task_logs = task_logs + task;
            }
            Pattern pattern = Pattern.compile("￥\\d+");
            Matcher matcher1 = pattern.matcher(task_logs);
            SpannableStringBuilder style1 = new SpannableStringBuilder(task_logs);
            while (matcher1.find()) {
                style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher1.start(), Math.min(matcher1.end() + 3, style1.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style1);
        }
        // The delete button appears when the post's uid equals the stored userId or red_admin is
        // 1. Confirming calls presenter.deleteCircle with the msg_id, the shared list and the
        // bean.
        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());
        //判断是否是自己的信息
        if (userId.equals(itemId) || sp.getInt("red_admin", 0) == 1) {//red_admin为1时也显示删除按钮
            holder.delete_own.setVisibility(View.VISIBLE);
            holder.delete_own.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除自己的信息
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
                    builder.create().show();
                }
            });

        } else {
            holder.delete_own.setVisibility(View.GONE);
        }
        // Filled only when there are more than 13 praise avatars; it then holds the first 13.
        final List<String> lms = new ArrayList<>();
        // Default blurred-avatar toast. When fuzzy is non-zero, a listener set below replaces this
        // one.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Toast.makeText(context,"头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCs = mainCommBean.getReMarkList();

        //展示newNum 图标
        showComments.showNewNum(listCs,holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content,holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);
        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");

        // fuzzy 0 hides the blur overlay, and the portrait opens the poster's HomePageActivity
        // only when enter is non-zero. A non-zero fuzzy shows the overlay, whose tap either shows
        // a toast (enter 0) or opens the profile.
        if (fuzzy == 0) {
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
        } else {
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

            vip = mainCommBean.getVip();
            Log.i("vip_user",vip+","+position);
            if (vip == 1){
                holder.im_vip.setVisibility(View.VISIBLE);
            }else{
                holder.im_vip.setVisibility(View.GONE);
            }

        // Praise block. With no avatars it is hidden. With more than 11 a "N people" link is
        // shown, which opens a dialog with every avatar. With more than 13 the grid holds the
        // first 13. With more than 7 the grid height is fixed to the measured height of two cells
        // plus 26 px.
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);
        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            if (ims.size() > 11)
            {
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            } else {
                holder.ll_likes.setVisibility(View.GONE);
            }
            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowGridViewDialog showGridViewDialog=new ShowGridViewDialog(context,ims,uidList,editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除dialogTitle
                    showGridViewDialog.show();
                }
            });
            if (ims.size()>13){
                for (int i = 0; i < 13; i++) {
                    lms.add(ims.get(i));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            holder.gridView.setAdapter(gridImageAdapter);

            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
            if (ims.size()>7){
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight=26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    listItem.measure(0,0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }

        // The comment and praise container is hidden when both lists are empty. The divider
        // between them shows only when both have content.
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        if (listCs.size() != 0 && ims.size() != 0) {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        } else {
            holder.v_show_comm.setVisibility(View.GONE);
        }

        showImage.show(portrait, holder.portrait, false, true, 0);

        // The ExpandTextView called name shows the post text, formatted by UrlUtils, and is hidden
        // when that text is empty. The TextView called content shows the poster's name.
        holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            holder.name.setText(UrlUtils.formatUrlString(content));
        }

        holder.content.setText(name);
        loadTime(position, pub_time);

        // Passes the same ims and uidList instances that feed the grid, so a successful praise in
        // addFavort inserts into the lists this row displays.
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodOnClick(v,mainCommBean,ims,0,uidList,holder);
            }
        });

        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v,mainCommBean,listCs);
            }
        });

    }

    /**
     * Caches the community row's views. The constructor also tilts the income label by 10 degrees
     * and hides the heart overlay with INVISIBLE, so its space stays in the layout.
     */
    class VideoViewHolder {
        public RelativeLayout btn_rl;
        public TextView duration;
        public ImageView wool_glass;
        public ExpandTextView name;
        public TextView content;
        public ImageView portrait;
        public ImageView im_vip;
        public TextView tv_credit_values;
        public TextView pub_time;
        private LinearLayout ll_comment_praise;
        public LinearLayout comment_content;
        private Button btn_goTask;

        public GridView gridView;
        public TextView task_record, red_record;
        private LinearLayout display_type;
        private LinearLayout display_Ad;

        public LinearLayout tv_more_content,ll_show;
        public TextView tv_show;
        private LinearLayout show_ll_praise;
        private LinearLayout show_ll_comments;

        public ImageView iv_via, iv_top2, iv_top1;
        private RotateTextView tv_income;
        public LinearLayout comment_show;

        public TextView likes_num;
        private LinearLayout ll_likes;

        public View v_show_comm;

        public TextView delete_own;

        public LinearLayout ll_red_logs, ll_task_record;
        public RelativeLayout btn_share;
        public RelativeLayout btn_good;
        public RelativeLayout btn_comment;
        public ImageView img_heart;
        public RelativeLayout rl_heart;

        public VideoViewHolder(View convertView) {
            portrait = (ImageView) convertView.findViewById(R.id.portrait);
            im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
            wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
            name = (ExpandTextView) convertView.findViewById(R.id.name);
            content = (TextView) convertView.findViewById(R.id.content);
            tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
            pub_time = (TextView) convertView.findViewById(R.id.pub_time);//发表时间
            ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);

            comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);

            btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
            gridView = (GridView) convertView.findViewById(R.id.myGrid);
            red_record = (TextView) convertView.findViewById(R.id.red_record);//红包记录
            task_record = (TextView) convertView.findViewById(R.id.task_record);//任务记录
            display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
            display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
            tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
            ll_show = (LinearLayout)convertView.findViewById(R.id.ll_show);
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

   /**
    * Requires a login; otherwise opens the login screen. The shared 700 ms debounce keeps rapid
    * repeat taps from posting duplicate praise requests.
    */
   public  void goodOnClick(View v,CommBean mCommBean,List<String> lists,int control,List<Integer> uidList,VideoViewHolder holder) {
        if (MainActivity.isLogin) {
                    // 700毫秒内的重复点击不处理
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    addFavort(lists,mCommBean,sp,uidList,holder);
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
            int send_red=sp.getInt("red_send",0);
            if (send_red==0){
                Toast.makeText(context,"亲，只要发过一次红包就可以随时评论了",Toast.LENGTH_SHORT).show();
            }else {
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
     * Does nothing for a null URL. Otherwise it shows the download dialog and downloads on a
     * worker thread; a null file posts FAIL. On success it requests a media scan, then on the UI
     * thread shares the file with the button tag as text and closes the dialog.
     */
    public void videoOnClick(final View v, final String playUrl) {
        if (MainActivity.isLogin) {
            if (playUrl != null) {
                if (System.currentTimeMillis() - mLasttime < 700) {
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
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //发送广播通知更新图库，这样系统相册才可以找到这个文件
                        final Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewShareAction shareAction = new NewShareAction(context, activity);
                                shareAction.setShareStr((String) v.getTag());//文字内容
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
     * The post text is copied to the clipboard before the image check. With no images the spinner
     * closes and a toast is shown. Otherwise a worker thread collects local picture paths and
     * posts DISMISS to close the spinner.
     */
    private void shareOnClick(View v, CommBean mCommBean, List<String> photos) {
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime < 700) {
                return;
            }
            mLasttime = System.currentTimeMillis();
            Log.i("AAA", "onItemClick: circleAdapter");
            circleProgressDig.show();
            List<String> imgList = mCommBean.getImage_picture();
            ClipBoradUtil.setInfo(context, mCommBean.getContent());
            if (imgList.size() == 0) {//如果图片不存在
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
                            picFilePaths = new ArrayList<String>();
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
     * Created without an explicit Looper, so it binds to the thread that constructs the adapter.
     * Timer threads and download threads post here to reach the UI.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;
                case SHOW_CIRCLEPROGRESS_DIALOG:
                    circleProgressDig.show();
                    break;
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case PLAY_VOICE:

                    // TIME2 is increased once per tick and compared, as decimal text, with the
                    // duration in arg1. With desc "5" the fifth tick matches. That tick cancels
                    // the timer, releases and clears the player, restores the play icon and resets
                    // the three flags.
                    String mins = (++TIME2) + "";
                    Log.i("mins222---", mins + "");
                    if (mins.equals(msg.arg1 + "")) {
                        //播放完成后关闭音效，清空，停止handle请求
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
            }
        }
    };

    /**
     * pub_time must look like "y-m-d h:m...", split at a space, '-' and ':'. Missing parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. Each
     * branch compares one calendar field against the current time.
     */
    public void loadTime(final int position, String pub_time) {
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);//获取年份
        int month = c.get(Calendar.MONTH) + 1;//获取月份
        int day = c.get(Calendar.DATE);//获取日
        int hour = c.get(Calendar.HOUR_OF_DAY);//小时
        int minute = c.get(Calendar.MINUTE);//分钟

        Log.i("time--", pub_time);
        String time = pub_time;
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
                            holder.pub_time.setText(minute - compare_minute + "分钟前");
                        }
                    } else {
                        // Across an hour boundary, a post at minute 50 viewed at minute 5 of the
                        // next hour shows 60 - 50 + 5 = 15 minutes.
                        if (hour - compare_hour == 1) {
                            if (compare_minute > minute) {
                                holder.pub_time.setText((60 - compare_minute + minute) + "分钟前");
                            } else {
                                holder.pub_time.setText("1小时前");
                            }
                        } else {
                            holder.pub_time.setText(hour - compare_hour + "小时前");
                        }


                    }

                } else {
                    // Across a day boundary, a post at hour 22 viewed at hour 3 the next day shows
                    // 24 - (22 - 3) = 5 hours.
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
                // Months count as 30 days. Posted on day 28 and viewed on day 2 of the next month
                // gives 1*30 - (28 - 2) = 4 days.
                if (day > compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 + (day - compare_day)) + "天前");
                } else {
                    if (day < compare_day) {
                        holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                    } else {
                        holder.pub_time.setText((month - compare_month) * 30 + "天前");
                    }
                }
            }
        } else {
            // Across years the month gap is 12 * yearDiff - compareMonth + month. Posted in month
            // 11 on day 5 and viewed a year later in month 1 on day 10 gives (12 - 11 + 1) * 30 +
            // 5 = 65 days.
            holder.pub_time.setText(((12 * (year - compare_year) - compare_month + month) * 30 + (day - compare_day)) + "天前");

        }
    }

    /**
     * Views of the voice row that is playing now. isToPause and the PLAY_VOICE case restore these
     * when playback stops.
     */
    private ImageView animation_voice;
    private RelativeLayout rl_play_voice;
    private AnimationDrawable animationDrawable;
    private ImageView mAnimation;//正在播放的view
    private ImageView tv_play;
    private ImageView tv_voice_play;
    //点击语音播放
    public void isTOPlay(String playUrl, final int position, final Object object, final boolean whereFrom) {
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
                    // Acts only if the failing player is still the current one, so an error from a
                    // stale player leaves newer playback alone. Returning true marks the error as
                    // handled, so MediaPlayer does not go on to call a completion listener.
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
            //准备播放语音
            mPlayer.prepareAsync();
            //动画图片的显示
            mAnimation = (ImageView) map_voice.get(position);
            tv_play = (ImageView) map_play.get(position);
            tv_play.setVisibility(View.GONE);
            mAnimation.setVisibility(View.VISIBLE);
            //播放动画
            mAnimation.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
            animationDrawable.start();

            timer2 = new Timer();
            // Ticks every 1000 ms after a 1000 ms delay, posting PLAY_VOICE with the duration in
            // arg1. An empty desc means 6 seconds; otherwise desc is parsed as an integer on each
            // tick, so "05" gives 5.
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;
                    if (whereFrom) {
                        CommBean mCommBean=(CommBean)object;
                        //判断语音时长，不存在为六秒
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            message.arg1 = 6;//六秒
                        } else {
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
                        }

                    } else {
                        MtaskBean mtaskBean=(MtaskBean)object;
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
            // If setDataSource fails with an IOException, the player is released and cleared, so a
            // caller that checks mPlayer != null sees that playback did not start.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }


    /**
     * Does nothing without a player. It stops and releases the player, cancels the tick timer,
     * resets TIME2 and swaps the animation back to the play icon. mPlayer keeps pointing at the
     * released player; callers such as the error listener clear it themselves.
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
     * Maps a tapped grid cell to the uid at the same index. This works because addFavort inserts
     * the avatar and the uid at index 0 together, which keeps the two lists aligned. The tap opens
     * that user's HomePageActivity.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<Integer> uidList;

        public ItemClickListener(List<Integer> uidList) {
            this.uidList = uidList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
     * Skipped while the fragment is not shown. Stored play positions are one less than the list
     * position: newPlayPosition = firstVisible + i - 1. When firstVisible changes, the playing
     * row's child index is currentPlayPosition + 1 - firstVisible. For example, playing 4 with
     * firstVisible 5 gives index 0, which is still on screen; if the index falls off screen,
     * PLMediaHelp is released.
     */
    public void autoOkPlay(AbsListView view) {
        if (!marketingFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay: " + " ------排除");
            return;
        }
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        if (oldFirstVisible != -1 && oldFirstVisible != firstVisible) {
            int i = currentPlayPosition + 1 - firstVisible;

            if (i < 0 || i >= view.getChildCount()) {
                PLMediaHelp.release();
                currentPlayPosition = -1;
            }
        }
        oldFirstVisible = firstVisible;

        // Scans the visible children for the first carousel whose rl_play is fully visible: its
        // visible rect spans 0 to its full height, and that height is non-zero. It starts that
        // carousel's adapter unless the carousel is already playing, then stops scanning.
        for (int i = 0; i < visibleCount; i++) {
            final int newPlayPosition = firstVisible + i -1;
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.rvp_recyclerPager) != null) {
                RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                Rect rect = new Rect();
                rl_play.getLocalVisibleRect(rect);
                int videoHeight = rl_play.getHeight();
                Log.e("videoTest", "i=" + i + "===" + "videoheight3:" + videoHeight + "===" + "rect.top:" + rect.top + "===" + "rect.bottom:" + rect.bottom);

                if (rect.top == 0 && rect.bottom == videoHeight && videoHeight != 0) {
                    Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                    if (currentPlayPosition == -1 || currentPlayPosition != newPlayPosition) {
                        Log.e("videoTest", "autoPlayVideo: " + "ok ");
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

    /**
     * Sends the praise with type 1, the stored uid, name and portrait, and empty content and
     * comment_id. On status 200 it prepends the user's portrait and uid to the row's lists, which
     * needs a numeric stored userId, and asks CircleUtil to refresh the list. Any other status
     * shows the server's msg.
     */
    public void addFavort(final List<String> lists, final CommBean mCommBean, final SharedPreferences sp, final List<Integer> uidList, final VideoViewHolder holder) {
        String url = "https://api.server.example/api/comment/message/";
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", mCommBean.getMsg_id());
        params.put("content", "");
        params.put("comment_id", "");
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    Log.i("f_status", jsonObject.getInt("status") + "");
                    if (jsonObject.getInt("status") == 200) {
                        lists.add(0,sp.getString("portrait", ""));
                        mCommBean.setImgPraise(lists);
                        uidList.add(0,Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);
                        CircleUtil.ToUpdateAdapter(circleInterface);
                        //点赞成功后展示心形动画
                        holder.rl_heart.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation=new AlphaAnimation(1F,0.2F);
                        alphaAnimation.setDuration(500);
                        TranslateAnimation yTranslate=new TranslateAnimation(0,0,0,-50);
                        yTranslate.setDuration(500);
                        AnimationSet animationSet=new AnimationSet(true);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.addAnimation(yTranslate);
                        animationSet.setDuration(500);

                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder. rl_heart.setVisibility(View.INVISIBLE);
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

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

        /**
         * Returns an animator that has not been started; it moves the view's Y from its current
         * value to endY over 500 ms. The caller must start it.
         */
        public Animator moveToY( View view, float endY)
    {
        float curY = view.getY();
         ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", curY, endY);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Asks the server to watermark the entry at position with the given text. The request also
     * carries the uid, the video's url and id, share_way, device and the app mark. On status 200
     * it stores the download URL and name in fields and, after one second, calls loadData with
     * info.
     */
    public void uploadWaterVideo(final String forward_water, final int position, SendCircleBean.RootBean.VideosBean data) {
        List<SendCircleBean.RootBean.VideosBean.DataBean> dataList=data.getData();

        String url = "https://api.server.example/api/video/watermark/";
        RequestParams params=new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("text", forward_water);
        params.put("vurl",dataList.get(position).getUrl());//videoUrl
        params.put("vid",dataList.get(position).getVideo_id());//videoId
        params.put("share_way","一键分享");
        params.put("device","android");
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
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("status") == 200) {

                        final String info = json.getString("info");
                        JSONObject object = json.getJSONObject("yjzf");
                        downloadUrl = object.getString("download");
                        name = object.getString("name");

                        if (info != null) {
                            //加载定时器来延时执行请求
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            timer.schedule(timerTask, 1 * 1000);
                        }
                    } else {
                        // A non-200 status or a JSON parsing error both go through FAIL, which
                        // cancels the dialogs and shows the download-failed toast.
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
     * Polls info on a new worker thread, kept in the thread field. A response with content length
     * of at least 0, not equal to 30 and with non-empty content is downloaded into DCIM/Camera.
     * Any other response is retried after one second with a random _v query added, and the third
     * failed retry posts FAIL and resets the retry count.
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
                    if (len>=0 && len!=30 && !TextUtils.isEmpty(url.openConnection().getContent().toString())){
                        handler.sendEmptyMessage(DISMISS);
                        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                        count=0;
                    Log.i("content---", url.getContent().toString());
                    Log.i("content---", url.openConnection().getContentType().toString());
                    String contentType = url.openConnection().getContentType().toString();
                    String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                    dataInputStream = new DataInputStream(url.openStream());
                    // The file name is the last URL path segment plus the content type's subtype.
                    // For example, a path ending "abc" served as "video/mp4" is saved as
                    // "abc.mp4".
                    File file = new File(fileName + name + "." + contentType.substring(contentType.indexOf("/") + 1));
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int length;
                    int count = 0;
                    int size = url.openConnection().getContentLength();
                    mm_progressDlg.setMax(size);
                    mm_progressDlg.setProgress(0);
                    while ((length = dataInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                        count += length;

                        mm_progressDlg.setProgress(count);


                        // Progress max is the content length. When the bytes written reach it, the
                        // file is scanned, shared on the UI thread with currentVideoName as text,
                        // and GO_LOAD closes the dialog.
                        if (count == mm_progressDlg.getMax()) {

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //发送广播通知更新图库，这样系统相册才可以找到这个文件
                            final Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NewShareAction shareAction = new NewShareAction(context, activity);
                                    shareAction.setShareStr(currentVideoName);
                                    shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                }
                            });

                            handler.sendEmptyMessage(GO_LOAD);

                        }

                    }
                    dataInputStream.close();
                    fileOutputStream.close();

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //发送广播通知更新图库，这样系统相册才可以找到这个文件
                    final Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }else {
                        count++;
                        Log.e("count----a--",count+"");
                        if (count == 3) {
                            handler.sendEmptyMessage(FAIL);
                            count = 0;
                        } else {
                            //加载定时器来延时执行请求
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    String info=mInfo + "?_v="+String.valueOf(new Random().nextFloat());
                                    loadData(position,info);
                                    Log.e("down_info",info);
                                }
                            };
                            timer.schedule(timerTask, 1 * 1000);
                        }

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(dataInputStream);
                    closeQuietly(fileOutputStream);
                }
            }

        };
        thread.start();
    }

    /**
     * Runs on the UI thread: requests a media scan of uri, opens the share intent with str as its
     * text, then posts GO_LOAD, which resets the progress bar, closes it and shows the saved
     * toast.
     */
    public void downLoadSuccess(final String str, final Uri uri) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //发送广播通知更新图库，这样系统相册才可以找到这个文件

                intent.setData(uri);
                context.sendBroadcast(intent);
                NewShareAction shareAction = new NewShareAction(context, activity);
                shareAction.setShareStr(str);
                shareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                handler.sendEmptyMessage(GO_LOAD);
            }
        });
    }

    /**
     * Returns -1 when MediaInfo cannot prepare the source; otherwise it returns the editor's
     * result, which the caller treats as success only when it is 0. The mark is 10% of the video
     * height, with its width kept at the bitmap's aspect ratio: a 1280 px high video and a 300x100
     * bitmap give 128 x 384. The mark is placed 10 px from the left and from the bottom. The
     * output bit rate is 1.2 times the source's.
     */
    private int demoAddPicture(final Context ctx, final VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {
        int result = -1;
        double width;
        double hight;
        float vRotateAngle;
        int vHeight;
        MediaInfo info = new MediaInfo(srcVideo);
        if (info.prepare()) {
            vRotateAngle = info.vRotateAngle;

            int imgWidth=wm_img.getWidth();
            int imgHeight=wm_img.getHeight();

            //水印高度为视频高度的十分之一，宽度按图片比例计算
            hight=info.vHeight * 0.1;
            double aspectRatio=(double)imgHeight/imgWidth;
            width=hight/aspectRatio;

            Log.i("AAA", "demoAddPicture: imgWidth="+imgWidth+" imgHeight"+imgHeight+"  width="+width+" hight="+hight);
            Bitmap bitmap=BitmapUtil.scaleImage(wm_img,(int)width,(int)hight);
            // For 90 or 270 degree rotation, the codec width is used as the frame height when
            // placing the mark from the bottom.
            if (vRotateAngle ==90 || vRotateAngle == 270){
                vHeight = info.vCodecWidth;
            }else{
                vHeight = info.vCodecHeight;
            }
            String imagePath = BitmapUtil.saveWaterMark(bitmap);
            int wm_X=10,wm_Y=(vHeight-(int)hight-10);
            Log.i("AAA", "demoAddPicture: wm_Y="+wm_Y+" info.w="+info.vWidth+" info.h="+info.vCodecHeight);
            result = editor.executeAddWaterMark(srcVideo, imagePath,wm_X,wm_Y, dstVideo, (int)(info.vBitRate * 1.2f));
        }
        return result;
    }

    /**
     * Runs on the worker thread started by the send click. It downloads into the cache folder, and
     * once the byte count equals the content length it watermarks into DCIM/Camera/<millis>.mp4
     * and shares the result. If the server reports no length (-1), the count never matches, so
     * nothing is watermarked or shared.
     */
    private void loadVideoAndAddWatermark(Bitmap forward_water, String info) {
        final String fileName = Common.CACHER_PATN;
        final String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(fileName2).exists()) {
            new File(fileName2).mkdirs();
        }
        // Code 1111 has no case in handler, so that message has no effect. SHOW_PROGRESS_DIALOG
        // then opens the download dialog.
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(info);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = info.substring(info.lastIndexOf("/") + 1);
            dataInputStream = new DataInputStream(url.openStream());
            final File file = new File(fileName + name + "." + contentType.substring(contentType.indexOf("/") + 1));
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);

            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);

                if (count == mm_progressDlg.getMax()) {
                    //下载完成后加水印并保存到相册目录
                    VideoEditor editor_add_wm = new VideoEditor();
                    final String dstPath2 = fileName2 + System.currentTimeMillis() + ".mp4";
                    // The same dialog is reused for editing progress: it is reset to 0 with a max
                    // of 100 and driven by the editor's percent callback.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.setMax(100);//下载100%
                    editor_add_wm.setOnProgessListener(new onVideoEditorProgressListener() {
                        @Override
                        public void onProgress(VideoEditor v, int percent) {
                            mm_progressDlg.setProgress(percent);
                        }
                    });
                    //水印处理
                    if (forward_water != null) {
                        int end = demoAddPicture(context, editor_add_wm, forward_water, file.getAbsolutePath(), dstPath2);
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        if (end != 0) {
                            handler.sendEmptyMessage(FAIL);
                            // A failed watermark posts FAIL and leaves the read loop. The streams
                            // are still closed, the scan is still requested and the cache folder
                            // is still deleted below.
                            break;
                        }
                    }
                    final Uri uri = Uri.fromFile(new File(dstPath2));
                    downLoadSuccess(currentVideoName, uri);
                }
            }

            dataInputStream.close();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            //处理完成后清理文件夹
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
            closeQuietly(dataInputStream);
            closeQuietly(fileOutputStream);
        }
    }
    /**
     * Same flow as loadVideoAndAddWatermark without the editing step. The download is written
     * directly to DCIM/Camera/<millis>.mp4, and that file is shared once the byte count equals the
     * content length.
     */
    private void loadVideo(String info) {
        final String fileName = Common.CACHER_PATN;
        final String fileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(fileName2).exists()) {
            new File(fileName2).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(info);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = info.substring(info.lastIndexOf("/") + 1);
            dataInputStream = new DataInputStream(url.openStream());
            final String dstPath = fileName2 + System.currentTimeMillis() + ".mp4";
            final File file = new File(dstPath);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);

            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);

                if (count == mm_progressDlg.getMax()) {
                    VideoEditor editor_add_wm = new VideoEditor();
                    final Uri uri = Uri.fromFile(new File(dstPath));
                    downLoadSuccess(currentVideoName, uri);
                }
            }

            dataInputStream.close();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            //处理完成后清理文件夹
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
            closeQuietly(dataInputStream);
            closeQuietly(fileOutputStream);
        }
    }
    /**
     * Lets the finally blocks close streams that may be null or already closed without throwing;
     * an IOException is only printed.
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
     * Holds the most recent loadData worker; each call replaces it.
     */
    private Thread thread;

    /**
     * Holder for the single-recycler carousel layouts: a logo, a horizontal RecyclerView and a
     * bottom bar.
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
     * Holder for the paged video carousel: a logo, the RecyclerViewPager, the selected video's
     * title, and the share and send buttons.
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
}
