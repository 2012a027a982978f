/*
 * Binds a feed of posts (CommBean items plus friend-header rows) into list rows and handles each
 * row's actions: picture, voice, video and red-packet content, likes, comments, deletion and
 * sharing. getView inflates or reuses a row, stores its VideoViewHolder in the field holder, then
 * calls setData, which fills the row and wires its listeners; loadTime writes through that same
 * field, so it only works while getView is binding. Voice playback shares one MediaPlayer, one
 * Timer and the isPlay/isPause/isOther flags across all rows, and a one-second tick stops the
 * animation when the post's duration is reached. Downloads and HTTP replies run off the main
 * thread and report back through the Handler's message codes or runOnUiThread. autoOkPlay reads
 * the owner's scroll state and starts inline video in the first fully visible pager row.
 */
package com.dalvetor.weifenshenduokai.tabFragment.weishangbao;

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
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.NewRobGiftMoneyDialog;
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
import com.dalvetor.weifenshenduokai.marketing.RecyclerPagerAdapter;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.view.RotateTextView;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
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

public class FCAdapter extends BaseAdapter{

    private PopupWindow popWnd;
    /**
     * Holds CommBean posts and SendCircleBean.RootBean.FriendHeadView headers. getItemViewType
     * sends every non-header object down the COMMBEAN path, where setData casts it to CommBean, so
     * any other item type throws ClassCastException.
     */
    private List mList = new ArrayList<>();
    private Context context;
    /**
     * Supplied by the caller and used for video download progress; the FAIL, DISMISS and GO_LOAD
     * messages cancel it.
     */
    private ProgressDialog mm_progressDlg;
    private Activity activity;
    private CircleMedium presenter;
    private ShowComments showComments;
    private RelativeLayout main_rl;
    private EditText editText;
    /**
     * Spinner owned by this adapter. It is shown while pictures are fetched for sharing and while
     * the watermark request runs, and the FAIL and DISMISS messages cancel it.
     */
    private ProgressDialog circleProgressDig;
    /**
     * Default shared preferences, read for userId, userName, portrait, red_send and red_admin;
     * editor is handed to ShowGridViewDialog.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Passed unchanged to showComments.showNewNum for every bound row.
     */
    boolean isMain = true;
    private CircleInterface circleInterface;
    private AlbumGridViewAdapter gridImageAdapter;
    private LayoutInflater layoutInflater;  //用于将xml布局转换为view对象
    int status;
    List<Integer> uidPraise;
    String msg_id;
    int uid;
    /**
     * type, pub_time, name, portrait, content and imageurl are overwritten by every setData call,
     * so they hold the values of the row bound last; the click listeners read captured final
     * locals instead.
     */
    int type;
    int praise_count;
    int comment_count;
    String pub_time;
    String name;
    String portrait;
    String content;
    String imageurl;
    String image;
    String videoUrl;
    ImageView ad_Image;
    ImageView iv_show;
    ImageView iv;
    ImageView iv_task;
    TextView tv_red_desc;
    TextView tv_task_desc;
    String red_desc;
    View view;
    int admin;
    int task;
    RelativeLayout rl_play;
    private ImageView tv_play;
    /**
     * Retry counter for loadData, shared across its polling threads. It is reset to 0 after the
     * third failed poll or on the first good one.
     */
    private int count = 0;
    /**
     * Seconds elapsed for the current voice clip. Each PLAY_VOICE tick increments it, and it
     * returns to 0 when the clip ends or is stopped.
     */
    private int TIME2;
    /**
     * Animation and play-icon views of the voice row now playing, looked up in isTOPlay; isToPause
     * and the PLAY_VOICE handler act on these same views.
     */
    private ImageView mAnimation;
    private AnimationDrawable animationDrawable;
    private int indexPostion = -1;
    private HashMap<Integer, View> map = new HashMap<>();
     HashMap<Integer,View> lmap;
    /**
     * Keyed by list position and filled when a voice row is bound, so isTOPlay can find the tapped
     * row's views. A reused row overwrites the entry for its new position and leaves its old key
     * in place.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    /**
     * Only the key true is used. It holds the position of the voice row tapped last and is written
     * after every tap, including taps on rows with an empty URL.
     */
    private HashMap<Boolean, Integer> map_position = new HashMap<>();
    private RelativeLayout rl_play_voice;
    private ImageView tv_voice_play;
    private ImageView animation_voice;
    /**
     * isPlay means a clip was started and has not reached its end; isPause means the last action
     * on a clip was a stop by tap; isOther false makes a tap on a different row toggle pause
     * instead of switching clips.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private String replace;
    private String prefix;
    private String suffix;
    private int videoHolderPosition = 0;
    private VideoViewHolder holder;
    private LikesGridViewAdapter likesImageAdapter;
    int vip;
    /**
     * Time of the last accepted like or share tap. goodOnClick, shareOnClick and videoOnClick all
     * use this one value, so a tap on any of them within 700 ms of an accepted tap on another is
     * ignored.
     */
    private long mLasttime;
    /**
     * Created lazily on the first picture share and appended to by every later share; nothing here
     * clears it.
     */
    private ArrayList<String> picFilePaths;
    /**
     * Message codes dispatched by handler; their values only need to differ from each other and
     * from PLAY_VOICE.
     */
    private static final int GO_LOAD = 1006;
    private static final int FAIL = 200;
    private Thread thread;
    private String downloadUrl;
    /**
     * Set from the watermark reply in uploadWaterVideo and used as the share text once loadData
     * finishes the download.
     */
    private String currentVideoName;  //当前视频名称
    private static final int SHOW_PROGRESS_DIALOG = 220;
    private static final int DISMISS = 1001;
    private String playVideoUrl;  //视频播放链接
    /**
     * One-second ticker for the current voice clip, created in isTOPlay and cancelled by
     * isToPause, by the clip-end tick, or by a tap on a video row.
     */
    private Timer timer2;
    /**
     * The constructor casts the fragment argument to this type, so the adapter only works with a
     * BoutiqueFriendCircleFragment.
     */
    private BoutiqueFriendCircleFragment MFragment;


    //type=1 图片；type=2 语音；type=3 视频；type=4 红包
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;

    private static final int PLAY_VOICE = 112;

    /**
     * View type ids returned by getItemViewType. ListView requires each to be below
     * getViewTypeCount, which returns 10.
     */
    public static final int COMMBEAN = 0;
    public static final int FRIENDHEADVIEW = 7;

    /**
     * Scroll state written from outside by the owning list and read by autoOkPlay. oldFirstVisible
     * stays -1 until the first autoOkPlay pass.
     */
    public int firstVisible;
    public int visibleCount;
    public int totalCount;
    public int oldFirstVisible = -1;



    /**
     * List position of the row whose inline video is playing, or -1 when none is.
     */
    public int currentPlayPosition = -1;


    /**
     * Leaves the list empty and context, dialogs and collaborators unset.
     */
    public FCAdapter() {
    }

    /**
     * Requires a non-null mm_progressDlg, which is configured at once, and a fragment of type
     * BoutiqueFriendCircleFragment. The list is kept by reference, so later changes by the caller
     * show up after notifyDataSetChanged.
     */
    public FCAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments,
                     RelativeLayout main_rl, EditText editText, ProgressDialog mm_progressDlg, CircleMedium presenter,
                     CircleInterface circleInterface, Activity activity, Fragment mFragment) {
        this.activity=activity;
        this.context = context;
        this.MFragment = (BoutiqueFriendCircleFragment) mFragment;
        this.mList = mList;
        this.replace = replace;
        this.prefix = prefix;
        this.suffix = suffix;
        this.presenter = presenter;
        this.showComments = showComments;
        this.main_rl = main_rl;
        this.editText = editText;
        this.mm_progressDlg = mm_progressDlg;
        this.mm_progressDlg.setCanceledOnTouchOutside(false);
        // Builds the adapter's own spinner dialog. It cannot be dismissed by an outside touch, so
        // only the handler's FAIL and DISMISS cases, the empty-image branch and the watermark
        // failure close it.
        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);
        this.circleInterface = circleInterface;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        layoutInflater = LayoutInflater.from(this.context);   //转化xml布局文件为view
        lmap = new HashMap<>();
    }

    /**
     * Must exceed the largest id returned by getItemViewType (7), or ListView would fail when
     * recycling views.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * FriendHeadView entries map to FRIENDHEADVIEW (7) and every other item maps to COMMBEAN (0);
     * the value from super is overwritten.
     */
    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        Object obj = mList.get(position);
        if (obj instanceof SendCircleBean.RootBean.FriendHeadView) {
            type = 7;
        } else {
            type = 0;
        }
        return type;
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
        // The position doubles as the id, so ids are not stable across inserts or deletes.
        return position;
    }

    /**
     * Builds one list row. For COMMBEAN it inflates or reuses a post row and its VideoViewHolder
     * and binds it through setData; for FRIENDHEADVIEW it inflates or reuses the header and
     * rebinds its button, which opens CircleFriendsActivity with select 0.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i("getView---position", position + "");

        // Cleared first so a header row leaves holder null. loadTime writes through this field, so
        // it must point at the row that setData is binding.
        holder = null;
        int type = getItemViewType(position);
        //defind   convertView
        if (convertView == null) {
            switch (type) {
                case COMMBEAN:
                    convertView = layoutInflater.inflate(R.layout.item_marketing_community, null);
                    holder = new VideoViewHolder(convertView);
                    // The tag lets the reuse branch recover the holder without repeating the
                    // findViewById calls.
                    convertView.setTag(holder);
                    setData(holder, position);
                    break;
                case FRIENDHEADVIEW:
                    // Inflated against the parent with attachToRoot false, so the header keeps its
                    // layout params; the post row above is inflated with a null parent.
                    convertView = layoutInflater.inflate(R.layout.item_marketing_friendhead,viewGroup,false);
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select",0);
                            context.startActivity(intent);

                        }
                    });



                    break;
            }
        } else {
            // ListView only passes back a convertView created for the same view type, so the tag
            // here is always the VideoViewHolder set on first inflation.
            switch (type) {
                case COMMBEAN:
                    holder = (VideoViewHolder) convertView.getTag();
                    setData(holder, position);
                    break;
                case FRIENDHEADVIEW:
                    // The header's listener is rebound on reuse with the same target, so recycled
                    // headers behave like new ones.
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select",0);
                            context.startActivity(intent);

                        }
                    });
                    break;
            }
        }
        return convertView;

    }

    /**
     * Read from the post in setData: fuzzy non-zero shows the blur overlay over the avatar, and
     * enter 0 blocks opening the poster's home page.
     */
    int fuzzy;
    int enter;
    int t_r_count;
    String r_amount;


    /**
     * Fills a post row. It first swaps in the content view for the post type, then builds the
     * red-packet and task log lines, the delete button, likes grid, comment area, avatar, VIP
     * mark, text and relative time, and last wires the like and comment buttons. Every listener
     * captures the final locals of this call, so later binds of other rows do not change what it
     * acts on.
     */
    private void setData(final VideoViewHolder holder, final int position) {
        Log.e("positionmm",position+"");

        final int circlePosition = position;
        final CommBean mainCommBean = (CommBean) mList.get(position);
        // Hidden by default; only the picture and video cases show it again, so voice and
        // red-packet rows never offer sharing.
        holder.btn_share.setVisibility(View.GONE);
        type = mainCommBean.getType();
        imageurl = mainCommBean.getImage();
        final String playUrl = (mainCommBean.getMaterial());
        name = (mainCommBean.getName());
        portrait = (mainCommBean.getPortrait());
        content = (mainCommBean.getContent());
        pub_time = (mainCommBean.getPub_time());
        fuzzy = mainCommBean.getFuzzy();
        enter = mainCommBean.getEnter();

        // Types 1 to 4 each rebuild display_type. A type outside that range matches no case and
        // leaves display_type with what the reused row showed before.
        switch (type) {
            case TYPE_Picture:
                Log.e("TYPE_Picture", position + "");
                // Rows are recycled, so without this the previous post's content view would stay
                // and the new one would be appended below it.
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                final List<String> photos = mainCommBean.getImage_picture();
                List<String> minPhotos = new ArrayList<>();
                // Builds resized URLs: the replace text becomes prefix, then suffix is added with
                // '?' or '&'. Example: suffix "w=200" turns "…/a.jpg" into "…/a.jpg?w=200", and
                // "…/a.jpg?v=1" into "…/a.jpg?v=1&w=200".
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
                Log.e("minPhotos",minPhotos.toString());
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                //	多张图片加载
                if (photos != null && photos.size() > 0) {
                    //设置显示
                    multi.setVisibility(View.VISIBLE);
                    // A single picture uses the unaltered URL; only grids of two or more use the
                    // rewritten minPhotos.
                    if (photos.size() == 1) {
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }
                    multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) { //position 表示选中的哪一张图片
                            // The full-screen viewer gets the unaltered photos list and the tapped
                            // index, and is sized from the tapped tile's measured size.
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                        }
                    });
                } else {
                    multi.setVisibility(View.GONE);
                }
                //分享图片
                holder.btn_share.setTag(mainCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        shareOnClick(v, mainCommBean, photos);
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
                    // These fields now point at this row's views and are overwritten by the next
                    // voice row bound; playback finds its views through map_voice and map_play
                    // instead.
                    rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                    tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                    animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                    rl_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("positiondd", position + "," + playUrl);
                            // An empty URL does nothing, but map_position below is still updated
                            // to this row.
                            if (!playUrl.isEmpty()) {
                                Log.e("isPlayfdfvd",isPlay+"");
                                // First tap starts this clip. Later taps on the same row alternate
                                // stop and restart through isPause. A tap on another row stops the
                                // current clip and starts this one while isOther is true; after a
                                // pause made isOther false, it toggles like a same-row tap and the
                                // restart branch sets isOther back to true.
                                if (!isPlay) {
                                    isTOPlay(playUrl, position,mainCommBean,true);
                                    isPlay = true;
                                } else {
                                    // Safe to unbox only because isPlay becomes true after a first
                                    // tap, and every tap writes map_position before the next one.
                                    int compare = map_position.get(true);
                                    Log.e("compare",compare+","+position);
                                    if (compare == position) {
                                        Log.e("isPause--",isPause+"");
                                        if (!isPause) {
                                            isToPause();
                                            isPause = true;
                                            isOther = false;
                                        } else {
                                            isTOPlay(playUrl, position,mainCommBean,true);
                                            isPause = false;
                                        }
                                    } else {
                                        Log.e("other--",isOther+"");
                                        if (isOther) {
                                            isToPause();
                                            isTOPlay(playUrl, position,mainCommBean,true);
                                            isPause = false;
                                        } else {
                                            Log.e("isPausedd",isPause+"");
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                            } else {
                                                isTOPlay(playUrl, position,mainCommBean,true);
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
                    Log.e("sdcs", "" + mainCommBean.getDesc());
                    // Shows the duration from desc. Example: empty gives "0s", "05" gives "5s"
                    // (only the second character is kept), "12" gives "12s".
                    if (TextUtils.isEmpty(mainCommBean.getDesc())) {
                        time.setText("0s");
                    } else if (mainCommBean.getDesc().length() > 1 && mainCommBean.getDesc().substring(0, 1).equals("0")) {
                        String voice_time = mainCommBean.getDesc().substring(1, 2);
                        time.setText(voice_time + "s");
                    } else {
                        time.setText(mainCommBean.getDesc() + "s");
                    }
                    // Registered under this position so isTOPlay can swap the play icon for the
                    // animation when this row plays.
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
                    ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                    rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                    showImage.show(imageurl, iv_video, false, true,0);
                    rl_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Before opening the player, a voice clip that is running is stopped
                            // and its row reset. The flags are left as after a tap pause, so the
                            // next voice tap follows the paused path.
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
                            Log.e("urlkl",playUrl);
                            Intent intent = new Intent(context, PlayVideosActivity.class);
                            intent.putExtra("url", playUrl);
                            context.startActivity(intent);
                        }
                    });
                    //分享视频
                    holder.btn_share.setTag(mainCommBean.getContent());
                    holder.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // videoOnClick downloads and shares the clip; the click-count report
                            // runs on its own thread so the network call stays off the main
                            // thread.
                            videoOnClick(v,playUrl);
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
                    // Builds the prompt from the packet count and the post text.
                    red_desc = mainCommBean.getT_count() + "个红包等你来抢，" + mainCommBean.getContent() + "。";
                    tv_red_desc.setText(red_desc);
                    rl_get_red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logged-out users go to the login screen. Logged-in users can only
                            // open the grab dialog once the red_send preference is 1; otherwise
                            // they get a toast.
                            if (MainActivity.isLogin) {
                                int red_send = sp.getInt("red_send", 0);
                                if (red_send == 1) {
                                    String msg_id = mainCommBean.getMsg_id();
                                    String desc = mainCommBean.getContent();
                                    NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context,msg_id,desc, mainCommBean, presenter, circleInterface);
                                    get_red.setCanceledOnTouchOutside(false);
                                    get_red.show();
                                } else {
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
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                break;
        }

        String red_logs;
        String red_str = "";
        String currency;
        String price;
        String desc;
        String name;
        // Joins all red-packet log entries into one line, each as name + desc + "￥" + price +
        // currency, with "；" between entries and "." after the last one.
        List<RedLogs> redLogsList = (mainCommBean.getRedLogsList());
        int a;
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            for (a = 0; a < redLogsList.size(); a++) {
                currency = redLogsList.get(a).getCurrency();
                price = redLogsList.get(a).getPrice();
                desc = redLogsList.get(a).getDesc();
                name = redLogsList.get(a).getName();
                if (a == redLogsList.size() - 1) {
                    red_logs = name + desc + "￥" + price + currency + ".";
                } else {
                    red_logs = name + desc + "￥" + price + currency + "；";
                }
                red_str = red_str + red_logs;
            }
            // Matches the currency sign and the whole digits of each price.
            Pattern p = Pattern.compile("￥\\d+"); // 匹配的模式
            Matcher matcher = p.matcher(red_str);
            SpannableStringBuilder style = new SpannableStringBuilder(red_str);
            while (matcher.find()) {
                // Each highlight runs three characters past the digits, clipped to the text end,
                // so "￥12.50" is colored fully: the match ends after "12" and +3 covers ".50".
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)),
                        matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
            holder.red_record.setText(style);
        }

        String logs;
        String task_str = "";
        // Same join and highlight as the red-packet logs, using the task-log color.
        List<TaskLogs> taskLogsList = (mainCommBean.getTaskLogsList());
        Log.i("sadda", taskLogsList.size() + "," + position + ",size");
        if (taskLogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);
        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            for (a = 0; a < taskLogsList.size(); a++) {
                currency = taskLogsList.get(a).getCurrency();
                price = taskLogsList.get(a).getPrice();
                desc = taskLogsList.get(a).getDesc();
                name = taskLogsList.get(a).getName();
                if (a == taskLogsList.size() - 1) {
                    logs = name + desc + "￥" + price + currency + ".";
                } else {
                    logs = name + desc + "￥" + price + currency + "；";
                }
                task_str = task_str + logs;
            }
            Pattern pattern = Pattern.compile("￥\\d+"); // 匹配的模式
            Matcher matcher1 = pattern.matcher(task_str);
            SpannableStringBuilder style1 = new SpannableStringBuilder(task_str);
            while (matcher1.find()) {
                style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)),
                        matcher1.start(), Math.min(matcher1.end() + 3, style1.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
            holder.task_record.setText(style1);
        }


        //删除单个圈子中内容
        String userId = sp.getString("userId", "");
        final String itemId = String.valueOf((mainCommBean.getUid()));
        if (userId.equals(itemId) || (sp.getInt("red_admin", 0) == 1)) {
            holder.delete_own.setVisibility(View.VISIBLE);
            holder.delete_own.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("delete---", userId + "," + itemId);
                    final String msg_id = mainCommBean.getMsg_id();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确认删除吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The presenter receives the list and the post so it can remove the
                            // item; dismissal follows the call.
                            presenter.deleteCircle(msg_id, mList, mainCommBean);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } else {
            holder.delete_own.setVisibility(View.GONE);
        }


        // Rebuilt on every bind, so the capped avatar list never carries entries from an earlier
        // post.
        final List<String> lms = new ArrayList<>();
        // Default tap handler for the blur overlay; when fuzzy is non-zero it is replaced further
        // down.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });

        // The same object as mainCommBean, fetched again from the list.
        final CommBean mainComm = (CommBean) mList.get(position);
        final List<Integer> uidList = mainComm.getUidPraise();
        final List<String> ims = mainComm.getImgPraise();
         uidPraise = mainComm.getUidPraise();
        final List<ReMark> listCs = mainComm.getReMarkList();

        //显示或者收布局
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
                main_rl, holder.tv_more_content, holder.tv_show, sp, mainComm, presenter, circlePosition, holder.ll_show, isMain);
        playVideoUrl = mainComm.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // fuzzy 0 hides the overlay and makes the avatar itself the tap target. Otherwise the
        // overlay covers the avatar and takes taps. In both cases enter 0 blocks the home page:
        // the avatar is disabled, or the overlay only shows a toast.
        if (fuzzy == 0) {
            holder.wool_glass.setVisibility(View.GONE);
            if (enter == 0) {
                holder.portrait.setEnabled(false);
            } else {
                holder.portrait.setEnabled(true);
                holder.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String Myself_uid = String.valueOf(mainComm.getUid());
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
                        String Myself_uid = String.valueOf(mainComm.getUid());
                        Intent intent = new Intent(context, HomePageActivity.class);
                        intent.putExtra("TYPE", "Myself");
                        intent.putExtra("ifHead", "isHead");
                        intent.putExtra("Myself_uid", Myself_uid);
                        context.startActivity(intent);
                    }
                });
            }
        }

        vip = mainComm.getVip();
        Log.i("vip_user", vip + "," + position);
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }
        //点赞数量超过11个时显示点赞人数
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
            //每一次重新加载内容
            // 点赞模块
            if (ims.size() > 13) {
                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }

            holder.gridView.setAdapter(gridImageAdapter);

            //设置点击事件
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
            // With more than 7 likes the grid height is set to 26 px plus the measured heights of
            // the first two items. Example: items 60 px tall give 26 + 60 + 60 = 146. With 7 or
            // fewer the grid keeps its current height.
            if (ims.size() > 7) {
                ListAdapter listAdapter = holder.gridView.getAdapter();
                //防止显示不全
                int fixHeight = 26;
                int totalHeight = fixHeight;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    //这里计算控件行高
                    listItem.measure(0, 0);
                    //这里计算所有子项的高度
                    totalHeight += listItem.getMeasuredHeight();
                }
                //重新设置GridView的高度
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }

        // Collapses the whole comment and like block when both are empty. The like branch above
        // makes it visible when there are likes; showNewNum handles the comment side.
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }

        // The divider between likes and comments shows only when both are present.
        if (listCs.size() != 0 && ims.size() != 0) {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        } else {
            holder.v_show_comm.setVisibility(View.GONE);
        }

        showImage.show(portrait, holder.portrait, false, true,0);


        // The post text goes into the expandable view held in holder.name, with URLs formatted;
        // holder.content receives the poster's name.
        if (!TextUtils.isEmpty(content)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(UrlUtils.formatUrlString(content));
        } else {
            // Reached only when content is empty, so this always sets GONE.
            holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        // this.name picks the field set from the post, because the local String name declared
        // above shadows it and holds the last log entry's name.
        holder.content.setText(this.name);


        //为每个item设置加载时间
        loadTime(position, pub_time);

        //点赞设置点击事件
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goodOnClick(v, mainCommBean, ims,0,uidList,holder);
            }
        });

        //添加评论内容
        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v, mainCommBean, listCs);
            }
        });

    }


    /**
     * Logged-in taps accepted by the 700 ms gate send a like; otherwise the login screen opens.
     * Example: taps at 1000 and 1500 ms keep only the first; one at 1800 ms is accepted, since
     * rejected taps do not move mLasttime.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists,int control,List<Integer> uidList,VideoViewHolder holder){
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
                mLasttime = System.currentTimeMillis();
                addFavort(lists,mCommBean,sp,uidList,holder);
            }
        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void CommentonClick(View v, CommBean mCommBean, List<ReMark> listCms){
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
     * 视频分享
     *
     * @param v
     */
    public void videoOnClick(final View v, final String playUrl) {
        // Needs login and a non-null URL; a null URL or a tap within 700 ms of the last accepted
        // one does nothing. The progress dialog is shown on the main thread before the download
        // thread starts and is dismissed on the main thread after sharing.
        if (MainActivity.isLogin) {
            if (playUrl != null) {
                if (System.currentTimeMillis() - mLasttime >= 700) {
                    mLasttime = System.currentTimeMillis();
                    mm_progressDlg.show();
                    //下载视频存储到本地相册，然后分享出去
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.e("playUrl", playUrl);
                            DownloadUtils download = new DownloadUtils();
                            // Blocks until the file is downloaded. null means failure and is
                            // reported through FAIL, which cancels both dialogs and shows a toast.
                            final File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                            if (file == null) {
                                handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            // Asks the media scanner to index the file so it appears in the
                            // gallery before it is shared.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            // The share intent and the dialog dismissal need the main thread, so
                            // they are posted back to the activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NewShareAction newShareAction = new NewShareAction(context,activity);
                                    // The share text comes from the tag set to the post content in
                                    // setData.
                                    newShareAction.setShareStr((String) v.getTag());
                                    newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    mm_progressDlg.dismiss();
                                }
                            });
                        }
                    }.start();
                }
            }
        }
        else{
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle= new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 图片分享
     *
     * @param v
     * @param mCommBean
     * @param photos
     */

    private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {
        // Needs login and the 700 ms gate. It copies the post text to the clipboard first; an
        // empty image list dismisses the spinner with a toast, and otherwise the pictures are
        // fetched on a background thread and DISMISS closes the dialogs.
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
                mLasttime = System.currentTimeMillis();

                Log.i("AAA", "onItemClick: circleAdapter");
                circleProgressDig.show();
                final List<String> imgList = mCommBean.getImage_picture();
                //将分享的文字复制到粘贴板
                ClipBoradUtil.setInfo(context, mCommBean.getContent());
                if (imgList.size() == 0) {
                    circleProgressDig.dismiss();
                    Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    final String str = (String) v.getTag();
                    final NewShareAction newShareAction = new NewShareAction(context,activity);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (picFilePaths == null) {
                                picFilePaths = new ArrayList<String>();
                            }
                            // getMorePicWithBack runs on this background thread; its results are
                            // appended to the shared picFilePaths list.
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

    //更新时间
    public void loadTime(int position, String pub_time) {
        // pub_time must look like "y-M-d h:m…": a space splits date from time, '-' splits the date
        // and ':' splits the time. A missing part throws ArrayIndexOutOfBoundsException and a
        // non-numeric one NumberFormatException.
        String time = pub_time;
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the stored month.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Log.i("time--", time);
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

        // Compares year, then month, then day, then hour. The first level that differs picks the
        // unit, and months count as 30 days.
        if (year == compare_year) {
            if (month == compare_month) {
                if (day == compare_day) {
                    if (hour == compare_hour) {
                        if (minute == compare_minute) {
                            holder.pub_time.setText("刚刚");
                        } else {
                            // Same hour: posted at minute 12 and now minute 40 gives "28分钟前".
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
                    holder.pub_time.setText((month - compare_month) * 30 + (day - compare_day) + "天前");
                } else if (day < compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                } else {
                    holder.pub_time.setText((month - compare_month) * 30 + "天前");
                }
            }
        } else {
            // Different year: month gap = 12 × year gap − posted month + current month. Example:
            // year gap 1, months 12 and 1, days 30 and 2 gives (12 − 12 + 1) × 30 + (2 − 30) = 2
            // days.
            holder.pub_time.setText(((12 * (year - compare_year) - compare_month + month) * 30 + (day - compare_day)) + "天前");
        }
    }

    /**
     * Starts voice playback of playUrl for a row already bound with voice views at position, and
     * starts a one-second ticker. whereFrom true means object is a CommBean, false means an
     * MtaskBean; its desc sets the clip length in seconds.
     */
    public void isTOPlay(final String playUrl, final int position, final Object object, final boolean whereFrom) {
        try {
            // Only one MediaPlayer exists at a time; the previous one is released before the new
            // one is built.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(playUrl);
            // Playback starts only after asynchronous preparation, so the UI thread is not blocked
            // while the stream loads.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
            // The maps must hold views for this position, which setData adds when it binds a voice
            // row there.
            mAnimation = (ImageView) map_voice.get(position);
            tv_play = (ImageView) map_play.get(position);
            tv_play.setVisibility(View.GONE);
            mAnimation.setVisibility(View.VISIBLE);
            mAnimation.setImageResource(R.drawable.voice_fc_animation);
            // The cast depends on voice_fc_animation being an animation-list drawable.
            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
            animationDrawable.start();
            /** 定时器*/
            timer2 = new Timer();
            // The first tick runs at once, then every 1000 ms. With a 5-second clip, TIME2 reaches
            // 5 on the fifth tick, about four seconds after the start.
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;
                    if (whereFrom) {
                        CommBean mCommBean = (CommBean)object;
                        if(TextUtils.isEmpty(mCommBean.getDesc())) {
                            // An empty desc counts as 6 seconds for the timer, although the row
                            // label shows "0s".
                            message.arg1 = 6;
                        }else{
                            // Parses the whole desc, so "05" gives 5; a non-numeric desc throws
                            // NumberFormatException on the timer thread.
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
                        }
                    } else {

                        MtaskBean mtaskBean = (MtaskBean)object;
                        if(TextUtils.isEmpty(mtaskBean.getDesc())) {
                            message.arg1 = 6;
                        }else{
                            message.arg1 = Integer.parseInt(mtaskBean.getDesc());
                        }
                    }
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isPlay = false;
                    isPause = false;
                    isOther = true;
                }
            });
            Toast.makeText(context, "语音加载失败", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Stops the clip and restores the play icon. It requires that isTOPlay ran before, since it
     * uses the player, timer and views set there.
     */
    public void isToPause() {
        mPlayer.stop();
        mPlayer.release();
        timer2.cancel();
        TIME2 = 0;
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);
    }

    /**
     * Decides which inline video plays after a scroll, using the firstVisible and visibleCount set
     * by the owner. It does nothing unless the fragment is showing.
     */
    public void autoOkPlay(AbsListView view) {
        if (!BoutiqueFriendCircleFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay:  ------排除");
        } else {
            Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
            //正在播放的条目滑出可见范围时释放播放器
            if (oldFirstVisible != -1 && oldFirstVisible != firstVisible) {
                int playIndex = currentPlayPosition + 1 - firstVisible;
                if (playIndex < 0 || playIndex >= view.getChildCount()) {
                    PLMediaHelp.release();
                    currentPlayPosition = -1;
                }
            }
            oldFirstVisible = firstVisible;
            // Child i maps to list position firstVisible + i − 1. Only children containing the
            // pager are checked, and the first one whose rl_play is fully on screen wins.
            for (int i = 0; i < visibleCount; i++) {
                int newPlayPosition = firstVisible + i - 1;
                if (view != null && view.getChildAt(i) != null
                        && view.getChildAt(i).findViewById(R.id.rvp_recyclerPager) != null) {
                    RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
                    Rect rect = new Rect();
                    rl_play.getLocalVisibleRect(rect);
                    int videoheight3 = rl_play.getHeight();
                    Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top
                            + "===rect.bottom:" + rect.bottom);
                    //视频区域完全可见时开始播放
                    if (rect.top == 0 && rect.bottom == videoheight3 && videoheight3 != 0) {
                        Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                        // Returns without restarting if the fully visible row is already the one
                        // playing.
                        if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition) {
                            return;
                        }
                        Log.e("videoTest", "autoPlayVideo: ok ");
                        RecyclerViewPager rvp = (RecyclerViewPager) view.getChildAt(i).findViewById(R.id.rvp_recyclerPager);
                        RecyclerPagerAdapter adapter = (RecyclerPagerAdapter) rvp.getAdapter();
                        adapter.startPlay();
                        currentPlayPosition = newPlayPosition;
                        return;
                    }
                }
            }
        }
    }

    private MediaPlayer mPlayer = null;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the adapter.
     * Background threads and timer tasks use it to reach that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_VOICE: //语音播放
                    // TIME2 is incremented and compared as text with the clip length in arg1.
                    // Example: arg1 5 matches on the fifth tick, which stops the animation and
                    // resets the flags so the next tap starts a fresh clip.
                    String mins = ++TIME2 + "";
                    Log.i("mins222---", mins + "");
                    int a = msg.arg1;
                    if (mins.equals("" + a)) {  //指定时间到，暂停语音
                        timer2.cancel();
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
                // Cancels both dialogs whichever one the failed operation showed.
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;

                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;

                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;
                // Resets progress to 0 before cancelling the download dialog and confirms the save
                // with a toast.
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Caches the title, avatar, name, recycler and bottom bar of a row layout holding a
     * RecyclerView.
     */
    class RecyclerHolder {

        public ImageView img_userImg;
        public TextView tv_userName;
        public TextView tv_title;
        public RecyclerView rv_recycler;
        public LinearLayout ll_bottom;

        public RecyclerHolder(View itemView) {
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            img_userImg = (ImageView) itemView.findViewById(R.id.img_userImg);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            rv_recycler = (RecyclerView) itemView.findViewById(R.id.rv_recycler);
            ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        }
    }


    /**
     * Caches the views of a row layout built around a RecyclerViewPager, including its video name,
     * share button and wm_tempShow text.
     */
    class RecyclerPagerHolder {

        public TextView tv_title;
        public ImageView img_userImg;
        public TextView tv_userName;
        public RecyclerViewPager rvp;
        public LinearLayout ll_bottom;
        public TextView tv_videoName;
        public Button btn_shareVideo;
        public TextView wm_tempShow;

        public RecyclerPagerHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            tv_userName = (TextView) view.findViewById(R.id.tv_user_name);
            rvp = (RecyclerViewPager) view.findViewById(R.id.rvp_recyclerPager);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            btn_shareVideo = (Button) view.findViewById(R.id.btn_shareVideo);
            wm_tempShow = (TextView)view.findViewById(R.id.wm_tempShow);
        }

    }
    /**
     * Caches every view of item_marketing_community that setData touches, so recycled rows skip
     * repeated lookups.
     */
    class VideoViewHolder {
        public TextView duration;

        public RelativeLayout btn_rl;

        public ImageView portrait;
        public ImageView im_vip;
        public ExpandTextView name;
        public TextView content;
        public ImageView wool_glass;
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
        private LinearLayout show_ll_praise;
        private LinearLayout show_ll_comments;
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
        public RelativeLayout btn_share;
        public RelativeLayout btn_good;
        public RelativeLayout btn_comment;
        public ImageView img_heart;
        public RelativeLayout rl_heart;

        public VideoViewHolder(View convertView) {
            //用展示头像，和用户名的布局填充
            portrait = (ImageView) convertView.findViewById(R.id.portrait);
            im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
            wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
            name = (ExpandTextView) convertView.findViewById(R.id.name);
            content = (TextView) convertView.findViewById(R.id.content);
            tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
            pub_time = (TextView) convertView.findViewById(R.id.pub_time);
            //用于评论和点赞布局填充
            ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
            comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
            btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
            gridView = (GridView) convertView.findViewById(R.id.myGrid);
            red_record = (TextView) convertView.findViewById(R.id.red_record);
            task_record = (TextView) convertView.findViewById(R.id.task_record);
            //用于展示内容的布局填充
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
            // The income label is drawn rotated by 10 degrees.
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
            // The heart overlay starts hidden; it is shown only while the like animation runs.
            rl_heart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 添加喜欢
     *
     * @param ims
     * @param mCommBean
     * @param sp
     */
    public void addFavort(final List<String> ims, final CommBean mCommBean, final SharedPreferences sp, final List<Integer> uidPraise, final VideoViewHolder holder) {
        // Sends a like (type 1) for the post with the stored user id, name and portrait. On status
        // 200 it puts the user's portrait and uid at the front of the like lists, refreshes
        // through CircleUtil and plays the heart animation; other statuses show the server
        // message.
        final String url = "https://api.sharehub.example/api/comment/message/";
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
                    int status = jsonObject.getInt("status");
                    Log.i("f_status", status + "");
                    if (status == 200) {
                        // Putting the user at index 0 keeps the portrait and uid lists in the same
                        // order, which ItemClickListener relies on.
                        ims.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(ims);
                        // Requires a numeric stored userId; only JSONException is caught here.
                        uidPraise.add(0, Integer.parseInt((sp.getString("userId", ""))));
                        mCommBean.setUidPraise(uidPraise);
                        CircleUtil.ToUpdateAdapter(circleInterface);
                        holder.rl_heart.setVisibility(View.VISIBLE);
                        // The heart fades from 1.0 to 0.2 alpha while moving up 50 px, both over
                        // 500 ms, then hides itself when the set ends.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.2f);
                        alphaAnimation.setDuration(500);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -50f);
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

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns an animator that moves the view's Y from its current value to endY over 500 ms; the
     * caller must start it.
     */
    public Animator moveToY(View view, float endY) {
        float curY = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y",
                new float[]{curY, endY});
        animator.setDuration(500);
        return animator;
    }
    /**
     * 视频分享至好友
     *
     * @param forward_water 水印
     * @param position
     */
    public void uploadWaterVideo(String forward_water, final int position, SendCircleBean.RootBean.VideosBean data) {
        // Asks the server to prepare a copy of the chosen video with the given watermark text.
        // position indexes data.getData(), so it must be in range. On status 200, loadData is
        // scheduled one second later with the returned info URL; other statuses and bad JSON send
        // FAIL.
        List<SendCircleBean.RootBean.VideosBean.DataBean> dataList = data.getData();
        String url = "https://api.sharehub.example/api/video/watermark/";
        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("text", forward_water);
        params.put("vurl", dataList.get(position).getUrl());
        params.put("vid", dataList.get(position).getVideo_id());
        params.put("share_way", "一键分享");
        params.put("device", "android");
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("params---", params.toString());
        // Stays up until loadData sends DISMISS or FAIL, or until the request itself fails.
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
                        final String info = jsonObject.getString("info");
                        JSONObject object = jsonObject.getJSONObject("yjzf");
                        downloadUrl = object.getString("download");
                        // The file name from the reply overwrites the shared name field and
                        // becomes the share text.
                        name = object.getString("name");
                        currentVideoName = name;

                        if (info != null) {
                            // The first poll waits one second after the reply.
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
                // Network failure closes only the spinner, with a toast; no FAIL message is sent.
                circleProgressDig.dismiss();
                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Polls the prepared file on a background thread until it is ready, then saves it under
     * DCIM/Camera and shares it. A poll fails when the content length is negative or exactly 30,
     * or when the content text is empty; after three failures FAIL is sent.
     */
    public void loadData(final int position, final String mInfo) {
        final String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(mInfo);
                    int len = url.openConnection().getContentLength();
                    Log.e("lengths", len + "");
                    if ((len < 0) || (len == 30) || (TextUtils.isEmpty(readContentString(url)))) {
                        // Uses the shared field, so overlapping downloads share one retry count.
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
                                    // Each retry appends a random "?_v=" query so a cached reply
                                    // is not reused, then polls again after one second.
                                    String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            timer.schedule(timerTask, 1000);
                        }

                    } else {
                        //取消分享视频的进度条
                        handler.sendEmptyMessage(DISMISS);
                        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                        count = 0;
                        Log.i("content---", readContentString(url));
                        Log.i("content---", url.openConnection().getContentType().toString());
                        String contentType = url.openConnection().getContentType().toString();
                        // The file name is the URL's last path segment plus the subtype of the
                        // content type. Example: ".../abc" with "video/mp4" is saved as "abc.mp4".
                        String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                        // resolveInDir throws IOException for a name that resolves outside the
                        // camera folder; that ends in FAIL through the catch below.
                        final File file = resolveInDir(fileName, name + "." + contentType.substring(contentType.indexOf("/") + 1));
                        DataInputStream dataInputStream = new DataInputStream(url.openStream());
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length;
                            // Byte counter local to this loop; it shadows the retry field count.
                            int count = 0;
                            int size = url.openConnection().getContentLength();
                            mm_progressDlg.setMax(size);
                            mm_progressDlg.setProgress(0);
                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                                count += length;
                                mm_progressDlg.setProgress(count);
                                // Share and GO_LOAD fire only when the bytes read equal the
                                // reported content length exactly; a transfer that stops short
                                // never reaches them.
                                if (count == mm_progressDlg.getMax()) {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    final Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    context.sendBroadcast(intent);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NewShareAction newShareAction = new NewShareAction(context,activity);
                                            newShareAction.setShareStr(currentVideoName);
                                            newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                        }
                                    });

                                    downLoadSuccess();
                                }
                            }
                        } finally {
                            // The nested finally closes the output stream even if closing the
                            // input stream throws.
                            try {
                                dataInputStream.close();
                            } finally {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                        }
                        //更新系统相册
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
        };
        thread.start();
    }

    /**
     * Opens a new connection and returns toString() of whatever getContent yields, closing that
     * object first if it is Closeable. An empty result is one of loadData's retry conditions.
     */
    private static String readContentString(URL url) throws IOException {
        Object content = url.openConnection().getContent();
        try {
            return content.toString();
        } finally {
            if (content instanceof Closeable) {
                ((Closeable) content).close();
            }
        }
    }

    /**
     * Posts GO_LOAD so the dialog reset and toast run on the handler's thread.
     */
    public void downLoadSuccess() {
        handler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * 视频和水印的合成
     *
     * @param forward_water
     * @param mInfo
     */
    private void loadVideoAndAddWatermark(final Bitmap forward_water, final String mInfo) {
        // Downloads mInfo into the cache folder and, once all bytes are in, writes a watermarked
        // copy to DCIM/Camera. It does blocking network and file work on the calling thread, so it
        // must not run on the main thread.
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(cameraPath).exists()) {
            new File(cameraPath).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            final File file = resolveInDir(fileName, name + "." + contentType.substring(contentType.indexOf("/") + 1));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            // The bar's maximum leaves 10% for the watermark step. Example: size 1,000,000 gives
            // max 1,100,000; the download reaches 1,000,000 and the bar is then set to the
            // maximum.
            mm_progressDlg.setMax(size + (int) (size * 0.1));
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);
                // True only when the byte count equals the full content length, which is when the
                // watermark step runs.
                if (count == mm_progressDlg.getMax() - (int) (size * 0.1)) {
                    VideoEditor editor = new VideoEditor();
                    String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
                    if (forward_water != null) {
                        int end = demoAddPicture(context, editor, forward_water, file.getAbsolutePath(), dstPath);
                        mm_progressDlg.setProgress(mm_progressDlg.getMax());
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        // A non-zero result from the editor sends FAIL and leaves the loop,
                        // skipping the success message.
                        if (end != 0) {
                            handler.sendEmptyMessage(FAIL);
                            break;
                        }
                    }
                    downLoadSuccess();
                }
            }
            dataInputStream.close();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            // The cache file is scanned and then the whole cache folder, including that file, is
            // deleted.
            SDKFileUtils.deleteDir(new File(fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载视频，不加水印
     *
     * @param mInfo
     */
    private void loadVideo(final String mInfo) {
        // Same download as loadVideoAndAddWatermark without the watermark step: the bar's maximum
        // is the content length, and GO_LOAD is sent once it is reached.
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(cameraPath).exists()) {
            new File(cameraPath).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            final File file = resolveInDir(fileName, name + "." + contentType.substring(contentType.indexOf("/") + 1));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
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
                    VideoEditor editor = new VideoEditor();
                    String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
                    downLoadSuccess();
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
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Joins dir and childName by plain concatenation, so dir must end with a separator. It throws
     * IOException if the canonical path is not inside dir; for example "../x.mp4" resolves to the
     * parent folder and is rejected.
     */
    private static File resolveInDir(String dir, String childName) throws IOException {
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
     * Scales the watermark to 30% of the video width, keeps its aspect ratio and places it 10 px
     * from the bottom-left corner. It returns the editor's result, or -1 if the media info cannot
     * be read.
     */
    private static int demoAddPicture(Context ctx, VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {
        MediaInfo info = new MediaInfo(srcVideo);
        int ret = -1;
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;
            // Example: a 720-wide video and a 400×100 image give width 216 and height 216 / 4 =
            // 54.
            double width = info.vWidth * 0.3;

            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();
            double aspectRatio = (double) imgWidth/imgHeight;
            double hight = width/aspectRatio;
            Log.i("AAA", "demoAddPicture: imgWidth=" +imgWidth+" imgHeight"+imgHeight +"  width=" +width+" hight=" +hight);
            Bitmap bitmap = BitmapUtil.scaleImage(wm_img, (int) width, (int) hight);

            int vHeight;
            // For 90° and 270° rotation the codec width is the displayed height, so it is used to
            // place the mark at the bottom.
            if (vRotateAngle == 90 || vRotateAngle == 270)
                    vHeight = info.vCodecWidth;
            else
                    vHeight = info.vCodecHeight;

            String imagePath = BitmapUtil.saveWaterMark(bitmap);

            // Example: a height of 1280 and a mark 54 high give Y = 1280 − 54 − 10 = 1216.
            int wm_X = 10;
            int wm_Y = vHeight - (int) hight - 10;
            Log.i("AAA", "demoAddPicture: wm_Y=" +wm_Y +" info.w=" +info.vWidth +" info.h=" +info.vCodecHeight);
            // The output bitrate is set to 1.2 times the source bitrate.
            ret = editor.executeAddWaterMark(srcVideo, imagePath, wm_X, wm_Y, dstVideo, (int) (info.vBitRate * 1.2f));
        }
        return ret;
    }



    /**
     * Opens the home page of the user whose avatar was tapped in the like grid, indexing uidList
     * by the tapped position.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<Integer> uidList;
        public ItemClickListener(List<Integer> uidList) {
            this.uidList=uidList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Log.i("onItemClick", view.toString());
            // Works because the grid shows at most the first 13 portraits, and uidList has the
            // same order and at least as many entries.
            String Myself_uid = String.valueOf(uidList.get(position));
            Intent intent = new Intent(context,HomePageActivity.class);
            intent.putExtra("TYPE", "Myself");
            intent.putExtra("ifHead", "isHead");
            intent.putExtra("Myself_uid", Myself_uid);
            context.startActivity(intent);
        }
    }

}
