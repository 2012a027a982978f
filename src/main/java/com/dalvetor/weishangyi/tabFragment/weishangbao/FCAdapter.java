/*
 * Turns a mixed list of feed posts and friend-header rows into list rows, and handles what those
 * rows can trigger: voice playback with a once-a-second timer, opening, downloading and
 * watermarking videos, sharing pictures, red-packet and comment dialogs, likes posted to the
 * server, and relative publish times. getView inflates or recycles a row and, for posts, setData
 * fills a VideoViewHolder and attaches click listeners that call the action methods further down.
 * Many fields are scratch state shared by every row: the current holder, the player, the animation
 * views and the playback flags. So one voice clip plays at a time, and loadTime depends on holder
 * being set by the surrounding getView call. Timers and download threads report back through the
 * Handler, which shows, updates and closes the progress dialogs on the thread that built the
 * adapter.
 */
package com.dalvetor.weishangyi.tabFragment.weishangbao;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.dalvetor.weishangyi.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangyi.NewOneKeyVideo.NewRobGiftMoneyDialog;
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
import com.dalvetor.weishangyi.marketing.RecyclerPagerAdapter;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.view.RotateTextView;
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

/**
 * ListView reads getViewTypeCount once and keeps a separate recycle pool for each value returned
 * by getItemViewType, so the two methods must stay consistent whenever a row kind is added.
 */
public class FCAdapter extends BaseAdapter {
    /**
     * Row view type codes returned by getItemViewType. Both are below the 10 that getViewTypeCount
     * reports, which ListView requires of every type it is given.
     */
    public static final int COMMBEAN = 0;
    public static final int FRIENDHEADVIEW = 7;
    /**
     * Post content codes compared with CommBean.getType() in setData. Any other value skips that
     * switch, so display_type is neither cleared nor refilled for that row.
     */
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;
    /*播放语音*/
    private ImageView animation_voice;
    private RelativeLayout rl_play_voice;

    /**
     * Ticks counted by the PLAY_VOICE handler case since the current clip started. It is set back
     * to 0 whenever playback stops, pauses or reaches its length.
     */
    private ImageView tv_voice_play;
    private int TIME2;

    /**
     * Sends PLAY_VOICE once a second while a clip plays. isTOPlay creates it, and isToPause, the
     * video click and the handler cancel it.
     */
    private Timer timer2;
    /**
     * The single MediaPlayer shared by all voice rows. isTOPlay releases the previous instance
     * before creating a new one, so starting any clip ends the one before it.
     */
    private MediaPlayer mPlayer = null;
    private static final int PLAY_VOICE = 112;
    private AnimationDrawable animationDrawable;

    ImageView iv;
    /**
     * Animation and play icons of the voice row that is playing now. isTOPlay looks them up in
     * map_voice and map_play, and isToPause and the handler use them to restore the idle icon.
     */
    private ImageView mAnimation, tv_play;
    //视频地址
    private String playVideoUrl;
    /**
     * Time of the last accepted click. It is shared by goodOnClick, videoOnClick and shareOnClick,
     * so a click on any of them within 700 ms of another accepted one is ignored.
     */
    private long mLasttime;
    private ProgressDialog mm_progressDlg;
    /**
     * Message codes that the handler switches on. Worker threads and timers send these instead of
     * running the dialog steps themselves.
     */
    private static final int DISMISS = 1001;
    private static final int SHOW_PROGRESS_DIALOG = 220;
    private static final int FAIL = 200;
    private static final int GO_LOAD = 1006;
    /**
     * Created on first use inside shareOnClick's worker thread. Each share appends the paths
     * returned by getMorePicWithBack, and nothing in this class clears the list.
     */
    private ArrayList<String> picFilePaths;
    private String downloadUrl;
    /**
     * Number of failed readiness checks in loadData for the current download. At 3, failure is
     * reported and the counter goes back to 0.
     */
    private int count = 0;
    private PopupWindow popWnd;

    View view;
    RelativeLayout rl_play;
    ImageView iv_show;
    /**
     * Per-row scratch values that setData overwrites on every bind. They describe the row bound
     * most recently, not any particular row, so listeners read the bean they captured instead.
     */
    int uid, vip, type, admin, status, t_r_count, praise_count, comment_count, enter, fuzzy, task;
    List<Integer> uidPraise;
    String image, imageurl, name, portrait, content, pub_time, msg_id, r_amount, red_desc,
            videoUrl;
    TextView tv_red_desc, tv_task_desc;
    ImageView ad_Image, iv_task;

    /**
     * Assigned from the constructor argument, so the caller and the presenter work on the same
     * list. It holds CommBean posts and FriendHeadView rows; getItemViewType tells them apart by
     * instanceof, and setData casts every post row to CommBean.
     */
    private List mList = new ArrayList<>();
    /**
     * Used to rewrite picture URLs in setData: any occurrence of replace becomes prefix, and
     * suffix is appended as one more query parameter.
     */
    private String replace;
    private String prefix;
    private String suffix;
    private LayoutInflater layoutInflater;
    /**
     * Passed unchanged to showComments.showNewNum for every row.
     */
    boolean isMain = true;
    private CircleMedium presenter;
    private String currentVideoName;
    private EditText editText;
    private RelativeLayout main_rl;
    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;
    private ProgressDialog circleProgressDig;
    private Context context;
    private Activity activity;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Voice playback flags. isPlay turns true once a clip has been started. isPause means the clip
     * at map_position is paused. isOther decides whether a click on a different row stops the
     * current clip and starts the new one (true), or first pauses or resumes (false).
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private int indexPostion = -1;
    private HashMap<Integer, View> map = new HashMap<>();
    /**
     * Voice row views keyed by list position, stored on every bind of a TYPE_VOICE row so isTOPlay
     * can find the icons of the clicked position. A recycled row overwrites the entry for its new
     * position, while entries for earlier positions remain.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    /**
     * Holds one entry, under the key true: the position last clicked in a voice row. It is read to
     * tell whether a click hits the clip already in use.
     */
    private HashMap<Boolean, Integer> map_position = new HashMap<>();
    private ShowComments showComments;
    private int videoHolderPosition = 0;
    /**
     * Holder of the row being bound by the current getView call. loadTime writes the publish time
     * through this field, so it is only meaningful while setData runs.
     */
    private VideoViewHolder holder;
    private Thread thread;
    private CircleInterface circleInterface;
    private BoutiqueFriendCircleFragment MFragment;

    /**
     * Scroll state for autoOkPlay. firstVisible and visibleCount are set from outside before each
     * call. oldFirstVisible and currentPlayPosition carry over between calls, and -1 means none
     * yet.
     */
    public int firstVisible;
    public int visibleCount;
    public int oldFirstVisible = -1;
    public int currentPlayPosition = -1;
    public int totalCount;
    HashMap<Integer, View> lmap;

    /**
     * Leaves context, layoutInflater, the dialogs and the preferences unset. mList keeps its empty
     * default, so getCount returns 0 and getView is never asked for a row.
     */
    public FCAdapter() {
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the adapter. Timer and download threads send messages here to change views
     * and dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One tick per second, compared as text with the clip length carried in arg1.
                // Because the timer's first tick fires immediately, with arg1 of 5 the fifth tick
                // comes about four seconds after the click. The timer is then cancelled, the row
                // goes back to its play icon and all three flags are reset; the MediaPlayer itself
                // is not touched here.
                case PLAY_VOICE:
                    TIME2++;
                    String mins = TIME2 + "";
                    Log.i("mins222---", "" + mins);
                    int a = msg.arg1;
                    if (mins.equals(a + "")) {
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
                // Cancels both dialogs because the caller may have shown either one:
                // circleProgressDig for the share and watermark request, mm_progressDlg for byte
                // progress.
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;
                // Last step of a finished download. The bar is reset to 0 so the shared dialog
                // starts empty next time, then it is closed and a toast says the video was saved
                // locally.
                case GO_LOAD:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "视频已保存到本地", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Stores references to the caller's list, views, dialog and presenter as they are. MFragment
     * must be a BoutiqueFriendCircleFragment, otherwise the cast throws ClassCastException.
     * mm_progressDlg must be non-null because it is configured right away.
     */
    public FCAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments, RelativeLayout main_rl, EditText editText, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity, Fragment MFragment) {
        this.activity = activity;
        this.context = context;
        this.MFragment = (BoutiqueFriendCircleFragment) MFragment;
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
        // A second, spinner-style dialog owned by the adapter. It covers the picture share and the
        // watermark request, while mm_progressDlg shows byte counts.
        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);

        this.circleInterface = circleInterface;
        // Preferences read throughout for the logged-in user's id, name and portrait and the
        // red_send and red_admin switches. The editor is handed to ShowGridViewDialog.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        layoutInflater = LayoutInflater.from((this.context));
        lmap = new HashMap<>();
    }

    /**
     * Only types 0 and 7 are ever returned, but each must be less than this count, so 10 leaves
     * room for both.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The base call's result is not used. The row type depends only on whether the item is a
        // FriendHeadView.
        super.getItemViewType(position);
        Object object = mList.get(position);
        return object instanceof SendCircleBean.RootBean.FriendHeadView ? FRIENDHEADVIEW : COMMBEAN;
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
        // Item ids are positions, so an id changes whenever items are inserted or removed ahead of
        // it.
        return position;
    }

    /**
     * Inflates a new row or reuses convertView, according to the item's type. Post rows are then
     * filled by setData, and header rows only get their button listener.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Log.i("getView---position", "" + position);
        // Cleared before each bind so a header row never leaves behind the holder of an earlier
        // post. Only post rows assign it.
        holder = null;
        int type = getItemViewType(position);
        // ListView hands back a convertView only from the pool of the same view type. A recycled
        // post row therefore always carries a VideoViewHolder tag, and a recycled header row has
        // no tag.
        if (convertView == null) {
            switch (type) {
                case COMMBEAN: {
                    // inflate布局
                    convertView = layoutInflater.inflate(R.layout.item_marketing_community, null);
                    holder = new VideoViewHolder(convertView);
                    // 设置标签
                    convertView.setTag(holder);
                    setData(holder, position);
                }
                break;
                case FRIENDHEADVIEW: {
                    convertView = layoutInflater.inflate(R.layout.item_marketing_friendhead, parent, false);
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);

                    // Opens the friends screen with select 0. The listener is set again when the
                    // row is recycled because header rows keep no holder.
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //jump to friend
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select", 0);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case COMMBEAN:
                    // The holder stored in setTag at inflation gives direct access to the row's
                    // views, so no findViewById is needed on reuse.
                    holder = (VideoViewHolder) convertView.getTag();
                    setData(holder, position);
                    break;
                case FRIENDHEADVIEW: {
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //jump to friend
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select", 0);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Fills one post row. First it rebuilds the type-specific area inside display_type; then it
     * refreshes the red-packet and task logs, delete button, blur overlay, VIP badge, praise grid,
     * comments, texts and publish time, and sets the like and comment listeners. Each section sets
     * both its shown and its hidden state because the holder may come from a row that showed a
     * different post.
     */
    private void setData(VideoViewHolder holder, int position) {
        Log.e("positionmm", "" + position);
        int circlePosition = position;
        final CommBean mCommBean = (CommBean) mList.get(position);
        // Hidden first and shown again only by the picture and video cases, so voice and
        // red-packet rows never keep a share button from a recycled row.
        holder.btn_share.setVisibility(View.GONE);
        // These fields are overwritten for this row. loadTime and the checks below read fuzzy,
        // enter and pub_time from them, so they must be set before those steps.
        type = mCommBean.getType();
        imageurl = mCommBean.getImage();
        final String playUrl = mCommBean.getMaterial();
        name = mCommBean.getName();
        portrait = mCommBean.getPortrait();
        content = mCommBean.getContent();
        pub_time = mCommBean.getPub_time();
        fuzzy = mCommBean.getFuzzy();
        enter = mCommBean.getEnter();
        //初始化每一个item
        switch (type) {
            case TYPE_Picture: {
                Log.e("TYPE_Picture", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                final List<String> photos = mCommBean.getImage_picture();
                final List<String> minPhotos = new ArrayList<>();
                // Builds the thumbnail URL list. With suffix s, a URL "x/pic.jpg" becomes
                // "x/pic.jpg?s", and "x/pic.jpg?w=1" becomes "x/pic.jpg?w=1&s", after replace has
                // been swapped for prefix.
                for (int b = 0; b < photos.size(); b++) {
                    String photoUrl = photos.get(b);
                    if (photoUrl.contains(replace)) {
                        photoUrl = photoUrl.replace(replace, prefix);
                    }
                    if (photoUrl.contains("?")) {
                        photoUrl += ("&" + suffix);
                    } else {
                        photoUrl += ("?" + suffix);
                    }
                    minPhotos.add(photoUrl);
                }
                Log.e("minPhotos", minPhotos.toString());
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                // One photo is shown from its original URL and several from the rewritten
                // thumbnails. The full-screen pager always gets the originals, and position
                // indexes the same order in both lists.
                if (photos != null && photos.size() > 0) {
                    multi.setVisibility(View.VISIBLE);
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
                // The tag carries the post text. shareOnClick reads it back from the clicked view
                // to use as the share text.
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
            }

            break;
            case TYPE_VOICE: {
                Log.e("TYPE_VOICE", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                // These are fields, so after binding they point at the views of the last voice row
                // bound. The click listener therefore finds icons through map_voice and map_play
                // by position, not through these fields.
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("positiondd", position + "," + playUrl);
                        // The first click on any row starts its clip. Later clicks on the same
                        // position alternate between pause and resume, and resume restarts from
                        // the beginning because isTOPlay builds a new player. A click on another
                        // row plays the new clip at once while isOther is true. After a pause
                        // followed by a resume, isOther is false, so the next click elsewhere only
                        // pauses, and a second click there starts it.
                        if (!playUrl.isEmpty()) {
                            Log.e("isPlayfdfvd", "" + isPlay);
                            if (!isPlay) {
                                /*第一次播放*/
                                isTOPlay(playUrl, position,mCommBean,true);
                                isPlay = true;
                            } else {
                                // The key true is always present here, because isPlay becomes true
                                // only inside this listener, and the put at its end runs in the
                                // same click.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                if (compare == position) {
                                    Log.e("isPause--", "" + isPause);

                                    if (!isPause) {
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {
                                        isTOPlay(playUrl, position,mCommBean,true);
                                        isPause = false;

                                    }
                                } else {
                                    Log.e("other--", "" + isOther);
                                    if (isOther) {
                                        isToPause();
                                        isTOPlay(playUrl, position,mCommBean,true);
                                        isPause = false;
                                    } else {
                                        Log.e("isPausedd", "" + isPause);
                                        if (!isPause) {
                                            isToPause();
                                            isPause = true;
                                        } else {
                                            isTOPlay(playUrl, position,mCommBean,true);
                                            isPause = false;
                                            isOther = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Stored even when playUrl is empty, so the next click compares against
                        // this row.
                        map_position.put(true, position);
                    }
                });
                Log.e("sdcs", "" + mCommBean.getDesc());
                // Shows the clip length from desc. Empty gives "0s", "05" gives "5s" because a
                // leading zero is dropped when there are two or more characters, and "12" gives
                // "12s".
                if (TextUtils.isEmpty(mCommBean.getDesc())) {
                    time.setText("0s");
                } else if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
                    String voice_time = mCommBean.getDesc().substring(1, 2);
                    time.setText(voice_time + "s");
                } else {
                    time.setText(mCommBean.getDesc() + "s");
                }
                // Stored by position so that isTOPlay, called from any voice row's listener, can
                // find this row's icons.
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
            }

            break;
            case TYPE_VIDEO: {
                Log.e("TYPE_VIDEO-", "" + position);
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
                        // A voice clip that is playing, not paused, is stopped before the video
                        // screen opens. These are isToPause's steps, followed by the same flag
                        // changes a pause makes.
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
                        videoOnClick(v, playUrl);
                        // Here the click counter call runs on its own thread, whereas the picture
                        // share calls it directly in the click handler.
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
            }

            break;
            case TYPE_RED: {
                Log.e("TYPE_RED-", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_red, null);
                RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // The label is built from the packet count and the post content: "N red packets
                // waiting to be grabbed, <content>."
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);
                rl_get_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Not logged in leads to the login screen. A logged-in user with red_send
                        // set to 1 gets the grab dialog, and anyone else gets a toast saying new
                        // users must send a red packet first.
                        if (MainActivity.isLogin) {
                            int red_send = sp.getInt("red_send", 0);
                            if (red_send == 1) {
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
            }
            break;

            default:
                break;

        }

        // Joins every log entry as name, desc, "￥", price and currency, with "；" between entries
        // and "." after the last. The section is shown only when there is at least one entry.
        List<RedLogs> redLogsList = mCommBean.getRedLogsList();
        String redLogs = "";
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            String msg;
            String currency;
            String price;
            String desc;
            String name;
            for (int a = 0; a < redLogsList.size(); a++) {
                currency = redLogsList.get(a).getCurrency();
                price = redLogsList.get(a).getPrice();
                desc = redLogsList.get(a).getDesc();
                name = redLogsList.get(a).getName();
                if (a == redLogsList.size() - 1) {
                    msg = name + desc + "￥" + price + currency + ".";
                } else {
                    msg = name + desc + "￥" + price + currency + "；";
                }
                redLogs += msg;
            }
            // Colours each "￥" plus its leading digits and the next three characters, capped at
            // the end of the text. For a price of "1.50" the match is "￥1", and the three extra
            // characters cover ".50".
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }
        // Same formatting and colouring as the red-packet log above, using the task_logs colour
        // and task_record.
        List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
        String taskLogs = "";
        Log.i("sadda", taskLogsList.size() + "," + position + ",size");
        if (taskLogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);
        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            String msg;
            String currency;
            String price;
            String desc;
            String name;
            for (int a = 0; a < taskLogsList.size(); a++) {
                currency = taskLogsList.get(a).getCurrency();
                price = taskLogsList.get(a).getPrice();
                desc = taskLogsList.get(a).getDesc();
                name = taskLogsList.get(a).getName();
                if (a == taskLogsList.size() - 1) {
                    msg = name + desc + "￥" + price + currency + ".";
                } else {
                    msg = name + desc + "￥" + price + currency + "；";
                }
                taskLogs += msg;
            }
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(taskLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style);
        }
        //开关删除属于自己的评论
        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());
        // The delete button appears for the author of the post, or for anyone whose red_admin
        // preference is 1. The actual removal is left to presenter.deleteCircle after the user
        // confirms.
        if (userId.equals(itemId) || sp.getInt("red_admin", 0) == 1) {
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
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.deleteCircle(msg_id, mList, mCommBean);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            holder.delete_own.setVisibility(View.GONE);
        }
        // Filled only when there are more than 13 praise portraits, with the first 13. A fresh
        // list is made on each bind so recycled rows never share it.
        final List<String> lms = new ArrayList<>();
        // Default toast for the blur overlay. It is replaced below when the post is blurred, and
        // the overlay is hidden otherwise.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });

        // The same element as mCommBean. uidList and ims are the bean's own lists, so addFavort's
        // inserts show up here and in ItemClickListener without copying.
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCs = mainCommBean.getReMarkList();
        //getListData
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);

        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // fuzzy 0 hides the blur overlay; the portrait then opens the author's home page, or is
        // disabled when enter is 0. A non-zero fuzzy shows the overlay, whose click either toasts
        // that the avatar is blurred from too many dislikes (enter 0) or opens the home page.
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
        Log.i("vip_user", vip + "," + position);
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }
        //评论和点赞
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);
        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            // With 12 likes the count row shows "12人" (12 people). With 11 or fewer it is hidden,
            // and the grid alone shows them.
            if (ims.size() > 11) {
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            } else {
                holder.ll_likes.setVisibility(View.GONE);
            }

            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(
                            context, ims, uidList, editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    showGridViewDialog.show();
                }
            });

            // The grid shows at most 13 portraits, and the full list stays available through the
            // count row's dialog.
            if (ims.size() > 13) {
                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            // 显示用户头像
            holder.gridView.setAdapter(gridImageAdapter);
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
            // Above 7 portraits the grid height is set to 26 pixels plus the measured heights of
            // items 0 and 1. measure(0, 0) uses unspecified specs, so each item reports its
            // natural size.
            if (ims.size() > 7) {
                // 获取listview的adapter
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    // 计算子项View 的宽高
                    listItem.measure(0, 0);
                    // 累加前两个子项的高度
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }
        //隐藏集合
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        // The praise-and-comment block is hidden only when both lists are empty. The divider
        // between them is shown only when both are non-empty.
        if (listCs.size() == 0 || ims.size() == 0) {
            holder.v_show_comm.setVisibility(View.GONE);
        } else {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        }
        showImage.show(portrait, holder.portrait, false, true,0);

        // The ExpandTextView field called name receives the post text, and the TextView called
        // content receives the poster's name.
        if (!TextUtils.isEmpty(content)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(UrlUtils.formatUrlString(content));
        } else {
            holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        holder.content.setText(name);

        //时间
        loadTime(position, pub_time);
        // holder here is setData's parameter, which shadows the field, so each listener keeps the
        // row it was bound with.
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodOnClick(v, mainCommBean, ims, 0, uidList, holder);
            }
        });

        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v, mainCommBean, listCs);
            }
        });

    }

    /**
     * Logged-in users reach addFavort, subject to the 700 ms window shared with the other click
     * handlers; others are sent to the login screen with login_register set to login.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, VideoViewHolder holder) {

        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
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
     * Downloads the video on a worker thread and then shares it. Nothing happens when playUrl is
     * null or the click falls within 700 ms of the last accepted one.
     */
    public void videoOnClick(final View v, final String playUrl) {
        if (MainActivity.isLogin) {
            if (playUrl != null) {
                if (System.currentTimeMillis() - mLasttime >= 700) {
                    mLasttime = System.currentTimeMillis();
                    // Shown on the click thread before the worker starts. It is closed by FAIL on
                    // failure or by the UI-thread runnable after sharing.
                    mm_progressDlg.show();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.e("playUrl", playUrl);
                            DownloadUtils du = new DownloadUtils();
                            // downloadProgress runs on this worker thread and is given the dialog.
                            // A null file counts as failure and is reported through FAIL, which
                            // closes both dialogs.
                            final File file = du.downloadProgress(playUrl, mm_progressDlg, context);
                            if (file == null) {
                                handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            // A media scanner broadcast, so the downloaded file appears in the
                            // device's galleries.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            // Sharing starts a UI flow, so it is posted to the main thread. The
                            // share text is the post content kept in the button's tag, and the
                            // string is a fixed activity class name passed on to
                            // shareVideoWithAndroid.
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
     * Copies the post text to the clipboard and then, on a worker thread, asks NewShareAction to
     * collect the post's pictures. A post without pictures gets a toast instead, and the spinner
     * is closed either way.
     */
    private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {
        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
                mLasttime = System.currentTimeMillis();
                Log.i("AAA", "onItemClick: circleAdapter");
                circleProgressDig.show();
                final List<String> imgList = mCommBean.getImage_picture();
                // Copied before the picture check, so the text reaches the clipboard even when
                // there are no pictures to share.
                ClipBoradUtil.setInfo(context, mCommBean.getContent());
                if (imgList.size() == 0) {
                    circleProgressDig.dismiss();
                    Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    // Read on the click thread before the worker starts.
                    final String str = (String) v.getTag();
                    final NewShareAction newShareAction = new NewShareAction(context, activity);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (picFilePaths == null) {
                                picFilePaths = new ArrayList<>();
                            }
                            // getMorePicWithBack runs off the UI thread. DISMISS then closes both
                            // dialogs through the handler.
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
     * Turns pub_time into a relative label such as "刚刚" (just now), "N分钟前" (minutes ago), "N小时前"
     * (hours ago), "一天前" (one day ago) or "N天前" (days ago), and writes it into the current holder.
     * pub_time must hold a date with "-" separators, a space, and a time with ":" separators;
     * otherwise the split or parseInt throws.
     */
    public void loadTime(int position, String pub_time) {
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        Log.i("time--", pub_time);
        // Only year, month, day, hour and minute are read, so any seconds part is ignored.
        String[] time_data = pub_time.split(" ");
        String left;
        left = time_data[0];
        String right;
        right = time_data[1];
        String[] time_left = left.split("-");
        String[] time_right = right.split(":");
        int compare_year = Integer.parseInt(time_left[0]);
        int compare_month = Integer.parseInt(time_left[1]);
        int compare_day = Integer.parseInt(time_left[2]);
        int compare_hour = Integer.parseInt(time_right[0]);
        int compare_minute = Integer.parseInt(time_right[1]);
        // Same day and hour gives the minute difference. One hour apart with the old minute later
        // gives the minutes across the hour boundary: posted at 50 and now at 5 gives (60 - 50) +
        // 5 = 15 minutes ago.
        if (year == compare_year) {
            if (month == compare_month) {
                if (day == compare_day) {
                    if (hour == compare_hour) {
                        if (minute == compare_minute) {
                            holder.pub_time.setText("刚刚");
                        } else {
                            holder.pub_time.setText((minute - compare_minute) + "分钟前");
                        }
                    } else if (hour - compare_hour == 1) {
                        if (compare_minute > minute) {
                            holder.pub_time.setText((60 - compare_minute) + minute + "分钟前");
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
                // Months count as 30 days each. A month difference of 2, with today day 10 and the
                // post on day 25, gives 2 × 30 - 15 = 45 days ago.
                if (day > compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 + (day - compare_day)) + "天前");
                } else if (day < compare_day) {
                    holder.pub_time.setText(((month - compare_month) * 30 - (compare_day - day)) + "天前");
                } else {
                    holder.pub_time.setText((month - compare_month) * 30 + "天前");
                }
            }
        } else {
            // Across years: (12 × years - old month + current month) × 30 + day difference. One
            // year apart, old month 12, current month 1 and days 20 then 5 give (12 - 12 + 1) × 30
            // - 15 = 15 days ago.
            holder.pub_time.setText((((12 * (year - compare_year) - compare_month) + (month)) * 30 + (day - compare_day)) + "天前");
        }
    }

    /**
     * Starts the clip at playUrl for the voice row at position, swaps that row to its animated
     * icon and starts the tick timer. o supplies the length in seconds through getDesc and is read
     * as a CommBean when whereFrom is true, or as an MtaskBean otherwise; every call in this class
     * passes true.
     */
    public void isTOPlay(String playUrl, final int position, final Object o, final boolean whereFrom) {
        try {
            // Releases the player of any earlier clip, so a new clip always starts in a fresh
            // MediaPlayer.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            // setDataSource may throw IOException, which is handled by the catch below.
            mPlayer.setDataSource(playUrl);

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once and the clip starts in onPrepared. The icon and the
            // timer below start immediately, so the tick count runs from the click, not from the
            // first sound.
            mPlayer.prepareAsync();
            // The views come from the maps filled in setData, so the position must have been bound
            // as a voice row at least once.
            mAnimation = (ImageView) map_voice.get(position);
            tv_play = (ImageView) map_play.get(position);
            tv_play.setVisibility(View.GONE);
            mAnimation.setVisibility(View.VISIBLE);
            mAnimation.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
            animationDrawable.start();
            // A new Timer each time. The previous one has been cancelled by isToPause or the
            // handler on the paths that reach here while a clip plays.
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;
                    // An empty desc means a 6-tick length. Otherwise desc is parsed as a whole
                    // number of seconds, so "05" becomes 5.
                    if (whereFrom) {
                        CommBean mCommBean = (CommBean) o;
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
                        }
                    } else {
                        MtaskBean mtaskBean = (MtaskBean) o;
                        if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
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
            // The flags are reset through the handler, so the change lands after the calling click
            // listener has finished setting isPlay to true; otherwise that later assignment would
            // win.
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
     * Stops and releases the player, cancels the timer and shows the play icon again. It assumes
     * isTOPlay has already set mPlayer, timer2, animationDrawable, mAnimation and tv_play. The
     * flags are left to the caller.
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
     * 自动播放视频
     */
    public void autoOkPlay(AbsListView view) {
        if (!BoutiqueFriendCircleFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay:  ------排除");
            return;
        }
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);

        if (oldFirstVisible != -1 && oldFirstVisible != firstVisible) {
            //当前播放的条目滑出可见范围时释放播放器
            int i = currentPlayPosition + 1 - firstVisible;
            // currentPlayPosition + 1 - firstVisible turns the stored position back into a child
            // index, the inverse of newPlayPosition below. Outside 0 to childCount - 1, the row is
            // off screen, so PLMediaHelp.release() runs and the position is cleared.
            if (i < 0 || i >= view.getChildCount()) {
                PLMediaHelp.release();
                currentPlayPosition = -1;
            }
        }
        oldFirstVisible = firstVisible;
        for (int i = 0; i < visibleCount; i++) {
            // Child i is stored as position firstVisible + i - 1, so with firstVisible 3 the first
            // visible child counts as position 2.
            int newPlayPosition = firstVisible + i - 1;
            // Rows without an rvp_recyclerPager have no video to auto-play and are skipped.
            if (view == null
                    || view.getChildAt(i) == null
                    || view.getChildAt(i).findViewById(R.id.rvp_recyclerPager) == null)
                continue;

            RelativeLayout rl_play = (RelativeLayout) view.getChildAt(i).findViewById(R.id.rl_play);
            Rect rect = new Rect();
            rl_play.getLocalVisibleRect(rect);

            int videoheight3 = rl_play.getHeight();
            Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
            // Fully visible means the local visible rect spans the whole of rl_play. A
            // 300-pixel-high area must give top 0 and bottom 300, and a zero height never counts.
            if (rect.top == 0 && rect.bottom == videoheight3 && videoheight3 != 0) {
                Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                // The loop stops at the first fully visible video row. It restarts playback only
                // when that row differs from the one already playing.
                if (currentPlayPosition != -1 && currentPlayPosition == newPlayPosition)
                    break;
                else {
                    Log.e("videoTest", "autoPlayVideo: ok ");
                    RecyclerViewPager rvp = (RecyclerViewPager) view
                            .getChildAt(i)
                            .findViewById(R.id.rvp_recyclerPager);
                    RecyclerPagerAdapter adapter = (RecyclerPagerAdapter) rvp.getAdapter();

                    // The row's own pager adapter starts playback, and the position is stored so
                    // the next scroll can compare against it.
                    adapter.startPlay();
                    currentPlayPosition = newPlayPosition;
                    break;
                }
            }
        }
    }


    /**
     * Posts a like of type 1 for the current user on the post's msg_id. On status 200 it updates
     * the local lists, refreshes the list and floats a heart over the row. Any other status shows
     * the server's msg as a toast, and a network failure shows a generic error toast.
     */
    public void addFavort(final List<String> lists, final CommBean mCommBean, SharedPreferences sp, final List<Integer> uidList, final VideoViewHolder holder) {
        String url = "https://api.service.example/api/comment/message/";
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    Log.i("f_status", jsonObject.getInt("status") + "");
                    // The portrait and the user id are both inserted at index 0, so lists and
                    // uidList stay aligned, and a grid tap at position n still opens the user
                    // whose portrait sits at n.
                    if (jsonObject.getInt("status") == 200) {
                        lists.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(lists);
                        uidList.add(0, Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);
                        // Refreshes the list through the shared interface so the praise grid is
                        // rebuilt from the updated bean lists.
                        CircleUtil.ToUpdateAdapter(circleInterface);
                        holder.rl_heart.setVisibility(View.VISIBLE);
                        // The heart fades from full to 0.2 opacity while rising 50 pixels over 500
                        // ms. It is hidden again when the animation ends.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                        alphaAnimation.setDuration(500);
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /***
     * 上下移动动画
     */
    public Animator moveToY(View view, float endY) {
        float curY = view.getY();

        // Animates the view's Y property from its current value to endY over 500 ms. The animator
        // is returned unstarted, so the caller starts it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", curY, endY);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Asks the server to watermark the video at index position of data with the text
     * forward_water. On status 200 it remembers the download URL and name, then starts loadData on
     * the returned info URL after one second. A non-200 status or bad JSON sends FAIL.
     */
    public void uploadWaterVideo(final String forward_water, final int position, final SendCircleBean.RootBean.VideosBean data) {

        final List<SendCircleBean.RootBean.VideosBean.DataBean> dataList = data.getData();

        String url = "https://api.service.example/api/video/watermark/";
        final RequestParams params = new RequestParams();

        // The user id is read from the default preferences again rather than from sp; both name
        // the same preference file.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("text", forward_water);
        // position indexes the video list inside data, not a row of this adapter, and must be
        // within its bounds.
        params.put("vurl", dataList.get(position).getUrl());
        params.put("vid", dataList.get(position).getVideo_id());
        params.put("share_way", "一键分享");
        params.put("device", "android");
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("params---", params.toString());

        // The spinner stays up until loadData sends DISMISS or FAIL, or until onFailure below
        // closes it.
        circleProgressDig.show();
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.d("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {//请求成功
                        String info = jsonObject.getString("info");
                        JSONObject object = jsonObject.getJSONObject("yjzf");
                        // name is also a row scratch field, so the returned name is copied into
                        // currentVideoName, which loadData later uses as the share text.
                        downloadUrl = object.getString("download");
                        name = object.getString("name");
                        currentVideoName = name;
                        // The delay runs on a new Timer thread, and loadData itself then starts a
                        // further worker thread.
                        if (info != null) {
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }

                            };
                            timer.schedule(task, 1000);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                circleProgressDig.dismiss();
                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Polls mInfo until it looks ready, retrying up to three attempts one second apart, and then
     * downloads it into the camera folder with byte progress. When the byte count equals the
     * content length, the file is shared, and GO_LOAD closes the dialog.
     */
    public void loadData(final int position, final String mInfo) {
        // The download folder under external storage; the file name comes from localFileName.
        final String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(mInfo);
                    int len = url.openConnection().getContentLength();
                    Log.e("lengths", len + "");
                    // A negative length, a length of exactly 30, or empty content counts as not
                    // ready yet.
                    if (len < 0 || len == 30 || TextUtils.isEmpty(readContentString(url))) {
                        // count is a field, so it carries across the chained retries: failures 1
                        // and 2 schedule another try, and the third sends FAIL and resets it.
                        count++;
                        Log.e("count----a--", count + "");
                        if (count == 3) {
                            handler.sendEmptyMessage(FAIL);
                            count = 0;
                        } else {
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // A random float query parameter makes each retry URL
                                    // different from the one before.
                                    String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            timer.schedule(task, 1000);
                        }
                    } else {
                        // Handled in order on the handler thread: both dialogs are cancelled
                        // first, then mm_progressDlg is shown for byte progress.
                        handler.sendEmptyMessage(DISMISS);
                        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                        count = 0;
                        Log.i("content---", "" + readContentString(url));
                        Log.i("content---", "" + url.openConnection().getContentType().toString());
                        String mSize = url.openConnection().getContentType().toString();
                        // The last path segment of mInfo, with the content type's subtype as
                        // extension, becomes the local file name.
                        String mName = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                        final File file = new File(fileName + localFileName(mName, mSize));
                        DataInputStream dataInputStream = new DataInputStream(url.openStream());
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length;
                            // This count is a local byte counter that shadows the retry counter
                            // field.
                            int count = 0;
                            int total = url.openConnection().getContentLength();
                            // The maximum is a fresh content-length request, and the loop below
                            // compares the running total with it.
                            mm_progressDlg.setMax(total);
                            mm_progressDlg.setProgress(0);
                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                                count = count + length;
                                mm_progressDlg.setProgress(count);
                                // Sharing happens only when the running total exactly equals the
                                // maximum, that is, once the last expected byte has been written.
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
                        // A second scan broadcast, sent after both streams are closed.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        final Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                } catch (MalformedURLException e) {
                    // Any URL or I/O failure, including an invalid file name from localFileName,
                    // ends in FAIL, which closes both dialogs with a retry toast.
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
     * Fetches the URL's content object through a new connection and returns its toString, closing
     * the object afterwards when it is Closeable. loadData only checks whether that string is
     * empty.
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
     * Posts GO_LOAD so the dialog reset and toast run on the handler's thread, even when called
     * from a worker.
     */
    public void downLoadSuccess() {
        handler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * Joins the base name and the content type's subtype: "clip" with "video/mp4" gives
     * "clip.mp4". Names with a slash, a backslash or the platform separator, and the names "." and
     * "..", throw IOException so the file cannot leave its folder.
     */
    private static String localFileName(String mName, String mSize) throws IOException {
        String name = mName + "." + mSize.substring(mSize.indexOf("/") + 1);
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(File.separatorChar) >= 0
                || name.equals(".") || name.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return name;
    }

    /**
     * Downloads mInfo into the cache folder, watermarks it with forward_water into a new
     * timestamped mp4 in the camera folder, and then deletes the cache folder. The network work
     * runs on the calling thread, so the caller must not be the main thread.
     */
    private void loadVideoAndAddWatermark(final Bitmap forward_water, final String mInfo) {

        final String fileName = Common.CACHER_PATN;
        final String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File pathImage = new File(fileName);
        if (!pathImage.exists()) {
            pathImage.mkdirs();
        }
        File pathFile = new File(cameraPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // 1111 matches no case in the handler. SHOW_PROGRESS_DIALOG then shows the byte progress
        // dialog.
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        // 下载视频并添加水印
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", "" + url.getContent().toString());
            Log.i("content---", "" + url.openConnection().getContentType().toString());
            String mSize = url.openConnection().getContentType().toString();
            String mName = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            // The download first goes into the cache folder, which is created above if missing and
            // removed at the end.
            final File file = new File(fileName + localFileName(mName, mSize));
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();
            // A tenth of the size is kept in reserve for the watermark step. For 1,000,000 bytes
            // the maximum becomes 1,100,000, and the bar stops at 1,000,000 until the watermark is
            // done.
            int size2 = (int) (size * 0.1);

            mm_progressDlg.setMax(size + size2);
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count = count + length;
                mm_progressDlg.setProgress(count);
                // Reached when the running total equals the full download size. The watermark runs
                // once here, before the loop reads the end of the stream.
                if (count == mm_progressDlg.getMax() - size2) {
                    VideoEditor editor = new VideoEditor();
                    String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
                    if (forward_water != null) {
                        // A non-zero exit code from demoAddPicture sends FAIL and leaves the loop,
                        // so downLoadSuccess is skipped. A null bitmap skips the watermark and
                        // goes straight to success.
                        int end = demoAddPicture(context, editor, forward_water, file.getAbsolutePath(), dstPath);
                        mm_progressDlg.setProgress(mm_progressDlg.getMax());
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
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
            final Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            // Deletes the whole cache folder, including the downloaded source, once the scan
            // broadcast has been sent.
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
     * The same download into the cache folder as loadVideoAndAddWatermark, with no watermark step.
     * The progress maximum is the plain content length, and success is posted when the total
     * matches it.
     */
    private void loadVideo(final String mInfo) {

        final String fileName = Common.CACHER_PATN;
        final String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File pathImage = new File(fileName);
        if (!pathImage.exists()) {
            pathImage.mkdirs();
        }
        File pathFile = new File(cameraPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", "" + url.getContent().toString());
            Log.i("content---", "" + url.openConnection().getContentType().toString());
            String mSize = url.openConnection().getContentType().toString();
            String mName = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            final File file = new File(fileName + localFileName(mName, mSize));
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size = url.openConnection().getContentLength();

            mm_progressDlg.setMax(size);
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count = count + length;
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
            final Uri uri = Uri.fromFile(file);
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
     * 对图片当做水印，进行视频添加修改处理
     */
    private static int demoAddPicture(Context ctx, VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {

        // Scales wm_img to 30% of the video width, keeping its aspect ratio, and overlays it 10
        // pixels from the left and bottom edges of srcVideo, writing dstVideo at 1.2 times the
        // source bitrate. It returns the editor's exit code, or -1 when the media info cannot be
        // prepared.
        MediaInfo info = new MediaInfo(srcVideo);
        int exitcode = -1;
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;

            double width = info.vWidth * 0.3d;//水印宽度占视频宽度的3/10
            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();

            // Example: a 720-pixel-wide video gives a mark width of 216; a 400 × 100 image has
            // ratio 4, so the mark is 54 high.
            double aspectRatio = imgWidth / (double) imgHeight;
            double hight = width / aspectRatio;

            Log.i("AAA", "demoAddPicture: imgWidth=" + imgWidth + " imgHeight" + imgHeight + "  width=" + width + " hight=" + hight);
            wm_img = BitmapUtil.scaleImage(wm_img, (int) width, (int) hight);

            int vHeight = 0, x = 10, y = 0;

            // For a video rotated 90 or 270 degrees, the displayed height is the codec width, so
            // the bottom edge is measured on that axis.
            if (vRotateAngle == 90 || vRotateAngle == 270) {
                vHeight = info.vCodecWidth;
            } else {
                vHeight = info.vCodecHeight;
            }

            String path = BitmapUtil.saveWaterMark(wm_img);

            // The mark's top edge is placed 10 pixels above the bottom: with a height of 1280 and
            // a mark of 54 it sits at y = 1216.
            y = vHeight - (int) hight - 10;
            Log.i("AAA", "demoAddPicture: wm_Y=" + y + " info.w=" + info.vWidth + " info.h=" + info.vCodecHeight);
            exitcode = editor.executeAddWaterMark(srcVideo, path, x, y, dstVideo, (int) (info.vBitRate * 1.2f));

        }
        // Callers treat any value other than 0 as failure.
        return exitcode;
    }

    /**
     * Holds the title, user and recycler views of a row that shows its items in a RecyclerView,
     * each looked up once by id.
     */
    class RecyclerHolder {
        public TextView tv_title, tv_userName;
        public ImageView img_userImg;
        public RecyclerView rv_recycler;
        public LinearLayout ll_bottom;

        public RecyclerHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            tv_userName = (TextView) view.findViewById(R.id.tv_user_name);
            rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        }
    }

    /**
     * Holds the views of a row that pages through videos with a RecyclerViewPager, the view
     * autoOkPlay looks for under rvp_recyclerPager.
     */
    class RecyclerPagerHolder {
        public TextView tv_title, tv_userName, tv_videoName;
        public Button btn_shareVideo;
        public TextView wm_tempShow;
        public ImageView img_userImg;
        public RecyclerViewPager rvp;
        public LinearLayout ll_bottom;

        public RecyclerPagerHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            tv_userName = (TextView) view.findViewById(R.id.tv_user_name);
            rvp = (RecyclerViewPager) view.findViewById(R.id.rvp_recyclerPager);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            btn_shareVideo = (Button) view.findViewById(R.id.btn_shareVideo);
            wm_tempShow = (TextView) view.findViewById(R.id.wm_tempShow);
        }
    }

    /**
     * Looks up the views of a post row once per inflated row. setData reaches them through the
     * holder stored as the row's tag.
     */
    class VideoViewHolder {
        public TextView duration, pub_time, content, tv_credit_values,
                red_record, task_record, likes_num, delete_own;
        public TextView tv_show;
        public ExpandTextView name;
        public ImageView portrait, wool_glass;
        public LinearLayout comment_content, tv_more_content, ll_show;
        private LinearLayout ll_comment_praise;
        public RelativeLayout btn_good, btn_comment, btn_share;
        public RelativeLayout btn_rl;

        private LinearLayout display_type, display_Ad, show_ll_praise, show_ll_comments;
        public LinearLayout comment_show;
        private Button btn_goTask;

        public ImageView iv_via, iv_top2, iv_top1, im_vip;
        private RotateTextView tv_income;
        public GridView gridView;
        public RelativeLayout rl_heart;
        public ImageView img_heart;
        public View v_show_comm;
        private LinearLayout ll_likes;
        public LinearLayout ll_red_logs, ll_task_record;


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
            // INVISIBLE keeps the heart's layout space, and it shows only during addFavort's
            // animation.
            rl_heart.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Opens the home page of the user whose portrait was tapped in the praise grid, looking the id
     * up by grid position.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<Integer> uidList;

        public ItemClickListener(List<Integer> uidList) {
            this.uidList = uidList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Log.i("onItemClick", view.toString());
            // Depends on the grid's portraits and uidList sharing one order; addFavort keeps that
            // by inserting at index 0 in both lists.
            String Myself_uid = String.valueOf(uidList.get(position));
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("TYPE", "Myself");
            intent.putExtra("ifHead", "isHead");
            intent.putExtra("Myself_uid", Myself_uid);
            context.startActivity(intent);
        }
    }
}
