/*
 * Binds a list of CommBean posts to feed rows and picks a content layout by each post's type:
 * pictures, voice, video, red packet, bounty task, or a linked card. The common parts of the row
 * are then filled in: earnings and bounty logs, the delete button, the blurred avatar, the likes
 * grid and the comments. getView keeps one inflated row per position and calls setData on every
 * request; setData wires click listeners that call the CircleMedium presenter, ShowComments,
 * NewShareAction and several activities. Voice playback is state shared by all rows: isTOPlay and
 * isToPause drive one MediaPlayer, a one-second Timer and a frame animation, and the Handler
 * counts timer ticks to reset the flags when a clip's length is reached. Share actions download on
 * background threads and report back through the same Handler or through runOnUiThread, which
 * closes the progress dialogs.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.ImagePagerActivity;
import com.dalvetor.weishangdaren.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangdaren.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.UrlUtils;
import com.dalvetor.weishangdaren.community.widgets.ExpandTextView;
import com.dalvetor.weishangdaren.community.widgets.MultiImageView;
import com.dalvetor.weishangdaren.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.ui.RoundImageview;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.TimeShowUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.view.RotateTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most actions check the static MainActivity.isLogin flag first. A logged-out user is sent to
 * LoginAndRegisterActivity with login_register set to login instead.
 */
public class CircleAdapter extends BaseAdapter {

    private Activity activity;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor stores the caller's list as given, so changes made to that list show up in
     * getCount and getItem. setData casts every element to CommBean.
     */
    private List mList = new ArrayList();
    /**
     * Copied from the row being bound in setData. Any non-zero value shows the wool_glass overlay
     * over the avatar.
     */
    int fuzzy;//--是否模糊
    /**
     * Copied from the row being bound. A value of 0 stops the avatar or overlay from opening the
     * poster's HomePageActivity page.
     */
    int enter;//--是否能进入个人相册
    /**
     * Used only for posts with two or more photos: each URL has replace swapped for prefix, and
     * then suffix is appended as a query part.
     */
    private String replace, prefix, suffix;//对应线上和线下图片链接的规则
    private CircleMedium presenter;
    /**
     * Default shared preferences. This class reads red_send, red_admin, userId, portrait and
     * userName from them, and the editor is handed to ShowGridViewDialog.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ShowComments showComments;
    private RelativeLayout main_rl;//--主布局
    private EditText editText;
    /**
     * Shown while a video is downloaded for sharing and closed by the Handler or the share
     * callback. The constructor calls a method on it, so it must not be null.
     */
    private ProgressDialog mm_progressDlg;
    /**
     * DISMISS, FAIL and PLAY_VOICE are the what codes that the Handler below switches on.
     */
    private static final int DISMISS = 1001;
    private static final int FAIL = 200;
    /**
     * These type codes match CommBean.getType() in the setData switch; any other value gets no
     * type-specific layout.
     */
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;
    private static final int TYPE_TASK = 5;
    private static final int TYPE_BEAUTIFUL_LETTLE = 8;
    /**
     * Spinner shown while a picture post is prepared for sharing; the Handler's DISMISS case
     * closes it.
     */
    private ProgressDialog circleProgressDig;
    /**
     * Overwritten with the praise uid list of each row as it is bound, so it holds the list of the
     * last row bound.
     */
    List<Integer> uidPraise;

    private CircleInterface circleInterface;
    private LikesGridViewAdapter likesImageAdapter;
    private AlbumGridViewAdapter gridImageAdapter;
    private PopupWindow popWnd;
    int t_r_count;//---红包个数----
    int admin;//---判断是否为管理员---
    ImageView ad_Image;//--广告图片---
    ImageView iv_task;//--赏金任务图片--
    ImageView iv_show;//--帮助展示的图片---
    /**
     * tv_red_desc and red_desc are reassigned for every red-packet row, so they refer to the last
     * one bound.
     */
    TextView tv_red_desc;//--红包描述---
    TextView tv_task_desc;//--赏金描述---
    String red_desc;//--红包描述内容---
    ImageView iv;
    private String playVideoUrl;

    /**
     * Looks up all child views of listview_community once per inflated row and is used for every
     * post type, not only video. The constructor calls setDegrees on tv_income, so that view must
     * exist in the layout.
     */
    class VideoViewHolder {
        public ImageView portrait, im_vip, wool_glass;//头像
        public ExpandTextView name;
        public TextView content;
        public TextView pub_time;//发布时间
        public RelativeLayout btn_comment, btn_good, btn_share;
        public RelativeLayout btn_rl;
        public TextView duration;//视频时间
        public ImageView iv_top2, iv_top1, iv_via;//点赞头像
        public GridView gridView;//示例点赞头像等
        private LinearLayout show_ll_praise;
        private LinearLayout display_type;
        private LinearLayout display_Ad;
        private LinearLayout ll_comment_praise;
        public LinearLayout comment_content;
        public LinearLayout tv_more_content, ll_show;
        public LinearLayout comment_show;//--显示评论内容
        public TextView tv_show;//--点击全文
        public TextView red_record, task_record;//--显示收益记录,打赏记录
        private LinearLayout show_ll_comments;
        private LinearLayout ll_likes;
        public TextView delete_own;
        public LinearLayout ll_red_logs, ll_task_record;
        public View v_show_comm;

        public RelativeLayout rl_heart;
        public TextView tv_credit_values;//直播贡献值

        private Button btn_goTask;//赏金任务我要执行按钮
        public TextView likes_num;//大于示例数量时显示多少人点了赞
        private RotateTextView tv_income; //新闻-立即收益

        public VideoViewHolder(View convertView) {
            portrait = (ImageView) convertView.findViewById(R.id.portrait);
            im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
            wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
            name = (ExpandTextView) convertView.findViewById(R.id.name);
            content = (TextView) convertView.findViewById(R.id.content);
            tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);//直播贡献值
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
            rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
            btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);
        }
    }

    /**
     * Point at the views of whichever voice row was bound or played last. isTOPlay reassigns
     * tv_play from map_play, and isToPause and the Handler act on whatever these hold at that
     * moment.
     */
    private ImageView tv_play, tv_voice_play;
    private RelativeLayout rl_play_voice;
    RelativeLayout rl_play;

    /**
     * Passed on to showComments.showNewNum with each row.
     */
    boolean isMain = true;

    public CircleAdapter() {

    }

    /**
     * Keeps the collaborators and builds a non-cancellable spinner for picture sharing, the
     * preferences and their editor, and an inflater. activity is used for runOnUiThread and
     * NewShareAction; context serves dialogs, intents and resources.
     */
    public CircleAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments, RelativeLayout main_rl, EditText editText, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity) {
        this.activity = activity;
        this.context = context;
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

        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);

        this.circleInterface = circleInterface;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the id, so ids move when items are inserted into or removed from
     * mList.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private long mLasttime;
    /**
     * Built once for the class: it fades from full to 0.2 alpha while moving up 50 pixels over 500
     * ms. The true argument makes the two child animations share one interpolator.
     */
    public static final AnimationSet animationSet;

    static {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
        translateAnimation.setDuration(500);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
    }

    /**
     * Reassigned on every getView call; setData takes it as a parameter.
     */
    private VideoViewHolder holder = null;
    /**
     * Keyed by position and filled together with map. getView checks lmap for a cached row but
     * reads the row from map.
     */
    HashMap<Integer, View> lmap = new HashMap<>();

    /**
     * Ignores the recycled convertView the list passes in. The first request for a position
     * inflates a new row and stores it in both maps; later requests take the stored row and its
     * holder from the tag. setData runs on every call, so text, visibility and listeners are
     * rebound each time the list asks.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        holder = null;
        Log.i("getView_position", position + "");
        System.out.println("循环:" + mList.size());

        if (lmap.get(position) == null) {

            convertView = layoutInflater.inflate(R.layout.listview_community, null);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
            map.put(position, convertView);
            lmap.put(position, convertView);
        } else {
            convertView = map.get(position);
            holder = (VideoViewHolder) convertView.getTag();
        }

        setData(holder, position);

        return convertView;
    }

    private HashMap<Integer, View> map = new HashMap<>();
    /**
     * Filled by setData's voice case with that row's animation image and play icon, keyed by
     * position, so isTOPlay can find them later by position.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    /**
     * Only the key true is used. Its value is the position of the voice row clicked most recently.
     */
    private HashMap<Boolean, Integer> map_position = new HashMap<>();
    private int indexPostion = -1;
    private Timer timer2;
    /**
     * Number of one-second ticks counted for the clip now playing. It is reset to 0 whenever
     * playback stops.
     */
    private int TIME2;
    private static final int PLAY_VOICE = 112;
    private AnimationDrawable animationDrawable;
    private ImageView animation_voice;
    private ImageView mAnimation;

    private ArrayList<String> picFilePaths;


    /**
     * Binds one row in two stages. The switch first fills display_type with a type-specific layout
     * and its listeners; the common parts are then set for every type. Each case clears
     * display_type first because a cached row may still hold the layout from an earlier bind. An
     * unknown type skips that clearing and runs only the common part.
     */
    private void setData(final VideoViewHolder holder, final int position) {
        Log.e("positionmm", position + "");
        final String playUrl;
        final CommBean mCommBean = (CommBean) mList.get(position);

        // Hidden by default; only the picture and video cases show it again.
        holder.btn_share.setVisibility(View.GONE);

        // These are adapter fields overwritten for each row. The click listeners below read the
        // final locals and mCommBean, so each listener keeps the values of its own row.
        type = mCommBean.getType();
        imageurl = mCommBean.getImage();
        playUrl = mCommBean.getMaterial();
        name = mCommBean.getName();
        portrait = mCommBean.getPortrait();
        content = mCommBean.getContent();
        pub_time = mCommBean.getPub_time();
        fuzzy = mCommBean.getFuzzy();
        enter = mCommBean.getEnter();


        switch (type) {
            case TYPE_Picture: {
                Log.e("TYPE_Picture", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);

                List<String> photos = mCommBean.getImage_picture();

                List<String> minPhotos = new ArrayList<>();

                // Each URL has replace swapped for prefix, and then suffix is joined with ? or
                // with & if the URL already has a query. For example, with suffix w=200, a.jpg
                // becomes a.jpg?w=200 and a.jpg?v=1 becomes a.jpg?v=1&w=200.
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
                Log.e("minPhotos", minPhotos.size() + ",");
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                if (photos == null || photos.size() <= 0) {
                    multi.setVisibility(View.GONE);
                } else {
                    multi.setVisibility(View.VISIBLE);
                    // A single photo is shown from its original URL; two or more photos use the
                    // rewritten list.
                    if (photos.size() == 1) {
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }

                    // The pager gets the original URLs, not the rewritten ones. It starts at the
                    // tapped index and uses the tapped view's measured size.
                    multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                        }
                    });
                }

                // shareOnClick reads the post text back from this tag when sharing.
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnClick(v, mCommBean, photos);
                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            }
            case TYPE_VOICE: {//--------------语音--------------------------
                Log.e("TYPE_VOICE", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                // 获取语音模板
                view = layoutInflater.inflate(R.layout.type_voice, null);
                final TextView time = (TextView) view.findViewById(R.id.desc_time);
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                // Toggle logic shared by all voice rows. With nothing playing, the click starts
                // this clip. Otherwise map_position holds the row clicked last. A click on that
                // same row stops or restarts the clip according to isPause. A click on another row
                // either stops the running clip and starts this one (when isOther is true), or
                // stops or starts by isPause. The position is recorded afterwards in every branch,
                // even when playUrl is empty.
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("positiondd", position + "," + playUrl);
                        if (!playUrl.isEmpty()) {

                            Log.e("isPlayfdfvd", isPlay + "");
                            if (!isPlay) {//开始播放音乐
                                isTOPlay(playUrl, position, mCommBean, true);
                                // isTOPlay sets mPlayer to null when setDataSource throws, so
                                // isPlay stays false after a failed start.
                                isPlay = mPlayer != null;

                            } else {
                                // The unboxing has an entry to read, because isPlay only becomes
                                // true inside this listener, which always stores a position before
                                // returning.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                if (compare == position) {
                                    Log.e("isPause--", isPause + "");
                                    if (!isPause) {//暂停播放音乐
                                        // isToPause releases the player instead of pausing it, so
                                        // the restart in the else branch plays the clip from the
                                        // beginning on a new MediaPlayer.
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {//开始播放音乐
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    }
                                } else {
                                    Log.e("other--", isOther + "");
                                    if (isOther) {//停止之前的音乐，开始自己的
                                        isToPause();
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    } else {
                                        Log.e("isPausedd", isPause + "");
                                        if (!isPause) {//暂停别人的音乐
                                            isToPause();
                                            isPause = true;
                                        } else {//开始播放音乐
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
                Log.e("sdcs", "" + mCommBean.getDesc());
                // desc holds the clip length in seconds. Empty shows 0s; a leading zero is dropped
                // by taking the second character, so 05 shows 5s; any other text is shown as is,
                // so 12 shows 12s.
                if (TextUtils.isEmpty(mCommBean.getDesc())) {
                    time.setText("0s");
                } else {
                    if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
                        String voice_time = mCommBean.getDesc().substring(1, 2);
                        time.setText(voice_time + "s");
                    } else {
                        time.setText(mCommBean.getDesc() + "s");
                    }
                }
                // These entries let isTOPlay and the Handler reach this row's icon and animation
                // after binding has moved on to other rows.
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            }
            case TYPE_VIDEO: {
                Log.e("TYPE_VIDEO-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                // 获取视频模板
                view = layoutInflater.inflate(R.layout.type_video, null);
                final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                showImage.show(imageurl, iv_video, false, true, 0);
                rl_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the video screen opens, this stops a voice clip that may still be
                        // running and resets its icon, timer and flags. Nothing is stopped when
                        // isPause already marks the clip as stopped.
                        if (!isPause) {
                            if (mPlayer != null) {//如果点击播放视频按钮时还有音乐在播放，先停止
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
                // videoOnClick reads the post text from this tag and downloads the captured
                // playUrl.
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        videoOnClick(v, playUrl);
                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            }
            case TYPE_RED: {
                Log.e("TYPE_RED-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                // 获取抢红包模板
                view = layoutInflater.inflate(R.layout.type_red, null);
                final RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // Example: a count of 5 with content X gives 5个红包等你来抢，X。
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);

                rl_get_red.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (MainActivity.isLogin) {
                            // A red_send value of 1 marks a user who has sent a red packet before.
                            // Only such a user may open the grab dialog; anyone else gets a toast.
                            if (sp.getInt("red_send", 0) == 1) {

                                String msg_id = mCommBean.getMsg_id();
                                String desc = mCommBean.getContent();
                                //TODO----------抢红包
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
            }
            case TYPE_TASK: {
                Log.e("TYPE_TASK-", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                // 获取赏金任务模板
                view = layoutInflater.inflate(R.layout.type_task, null);
                iv_task = (ImageView) view.findViewById(R.id.iv_task);
                tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                // An empty desc gets a default line after the reward amount; otherwise the amount
                // is followed by the desc text.
                if (mCommBean.getDesc().equals("")) {
                    tv_task_desc.setText("悬赏" + (mCommBean.getT_amount()) + "元，简单几步就能赚钱，快来交作业。");
                } else {
                    String desc_task = mCommBean.getDesc();
                    tv_task_desc.setText("悬赏" + (mCommBean.getT_amount()) + "元，" + desc_task);
                }
                iv_task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.isLogin) {
                            Intent intent = new Intent(context, HomePageActivity.class);
                            // Reads the item from mList at click time rather than using the
                            // captured mCommBean, then passes its uid and msg_id to
                            // HomePageActivity as a task.
                            CommBean comm = (CommBean) mList.get(position);
                            String msg_id = comm.getMsg_id();
                            int uid = comm.getUid();
                            intent.putExtra("Task_uid", uid);
                            intent.putExtra("Task_msg_id", msg_id);
                            intent.putExtra("TYPE", "task");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_register", "login");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

                holder.display_type.addView(view);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.tv_credit_values.setVisibility(View.VISIBLE);
                // The credit value view is shown for task posts, but its text is only set when
                // census is non-empty.
                if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                    holder.tv_credit_values.setText(mCommBean.getCensus());//贡献值
                }
                break;
            }
            case TYPE_BEAUTIFUL_LETTLE: {
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);

                view = layoutInflater.inflate(R.layout.type_beautiful_little, null);

                RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                RoundImageview iv_beautiful = (RoundImageview) view.findViewById(R.id.iv_beautiful);
                TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);

                tv_name_title.setText(mCommBean.getText());
                // Glide first shows a thumbnail at one tenth of the size, then the full image,
                // center-cropped into the round view.
                Glide.with(context).load(mCommBean.getImg()).centerCrop().thumbnail(0.1f).into(iv_beautiful);

                rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl",mCommBean.getLink());
                        context.startActivity(intent);
                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
        //----------是否显示收益记录----------
        final List<RedLogs> redLogsList = mCommBean.getRedLogsList();
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            String redLogs = "";
            String currency, price, desc, name;
            for (int a = 0; a < redLogsList.size(); a++) {
                currency = redLogsList.get(a).getCurrency();
                price = redLogsList.get(a).getPrice();
                desc = redLogsList.get(a).getDesc();
                name = redLogsList.get(a).getName();
                String redLog;
                if (a == redLogsList.size() - 1) {
                    redLog = name + desc + "￥" + price + currency + ".";
                } else {
                    redLog = name + desc + "￥" + price + currency + "；";
                }
                redLogs = redLogs + redLog;
            }
            //---利用正则改变指定位置的字体颜色
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                // The end is clamped to the text length, so a match near the end of the text
                // cannot reach past it.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }

        //----------是否显示赏金任务记录----------
        final List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
        String taskLogs = "";
        Log.i("sadda", taskLogsList.size() + "," + position + ",size");
        if (taskLogsList.size() == 0) {
            holder.ll_task_record.setVisibility(View.GONE);
        } else {
            holder.ll_task_record.setVisibility(View.VISIBLE);
            String currency, price, desc, name;
            for (int a = 0; a < taskLogsList.size(); a++) {
                currency = taskLogsList.get(a).getCurrency();
                price = taskLogsList.get(a).getPrice();
                desc = taskLogsList.get(a).getDesc();
                name = taskLogsList.get(a).getName();
                String taskLog;
                if (a == taskLogsList.size() - 1) {
                    taskLog = name + desc + "￥" + price + currency + ".";
                } else {
                    taskLog = name + desc + "￥" + price + currency + "；";
                }
                taskLogs = taskLogs + taskLog;
            }
            //---利用正则改变指定位置的字体颜色
            Pattern pattern = Pattern.compile("￥\\d+");
            Matcher matcher = pattern.matcher(taskLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style);
        }
        //---------赏金任务结束----------

        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());
        //------是否可以删除-----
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
                        public void onClick(DialogInterface dialog, int i) {
                            // The presenter gets the whole list together with the item, so it can
                            // act on both the server and the list shown.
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


        //-----是否模糊-----
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });

        // This is the same object as mCommBean. The likes, comments and avatar code below use it.
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();//控件显示点赞图片的集合
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCms = mainCommBean.getReMarkList();
        // ShowComments fills the comment section of the row and decides how the more and full-text
        // controls look, using the preferences and the presenter.
        showComments.showNewNum(listCms, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, position, holder.ll_show, isMain);

        // 获取视频URL地址
        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // The four cases: fuzzy 0 with enter 0 gives a disabled avatar; fuzzy 0 with enter set
        // makes the avatar open the poster's page; fuzzy set with enter 0 shows the overlay with a
        // toast; fuzzy set with enter set makes the overlay open the poster's page.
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
        // Only a vip value of 1 shows the badge; every other value hides it.
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }


        final VideoViewHolder tempHoler = holder;
        // ims holds praise avatar URLs and uidList the matching user ids. Both are read by index,
        // so the two lists must line up.
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);
        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            //---判断是否显示点赞人数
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
            //---最多显示13个点赞头像
            List<String> lms = new ArrayList<>();
            if (ims.size() > 13) {
                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            holder.gridView.setAdapter(gridImageAdapter);
            // A tapped grid cell opens the profile of uidList at the same index.
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
            //---动态设置gridview的高度
            if (ims.size() > 7) {
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 0;
                for (int i = 0, len = 2; i < len; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight + 26;
                holder.gridView.setLayoutParams(params);
            }
        }


        // With no comments and no likes the whole comment and praise block is hidden. Otherwise
        // its visibility is left to ShowComments and the likes branch above.
        if (listCms.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }

        //---是否显示点赞与评论的分割线---
        if (listCms.size() != 0 && ims.size() != 0) {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        } else {
            holder.v_show_comm.setVisibility(View.GONE);
        }

        showImage.show(portrait, holder.portrait, false, true, 0);

        // With content present, links in it are formatted by UrlUtils; empty content hides the
        // text view.
        if (!TextUtils.isEmpty(content)) {
            holder.name.setText(UrlUtils.formatUrlString(content));
        } else {
            holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }

        // The view field called content shows the poster's name, while the ExpandTextView field
        // called name above shows the post text.
        holder.content.setText(name);
        TimeShowUtil.loadTime(pub_time, holder.pub_time);

        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the holder's heart view, so the presenter can animate the like on this
                // row.
                goodOnClick(v, mainCommBean, ims, 0, uidList, tempHoler.rl_heart);
            }
        });

        holder.btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentonClick(v, mainCommBean, listCms);
            }
        });
    }

    /**
     * mLasttime is shared by all rows, so a tap on any row within 700 ms of the last accepted tap
     * is ignored. Example: taps at 0, 500 and 800 ms send requests at 0 and 800. The presenter
     * updates lists, uidList and the heart view.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {

        if (MainActivity.isLogin) {
            if (System.currentTimeMillis() - mLasttime >= 700) {
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mCommBean, sp, uidList, rl_heart);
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
     * A logged-in user whose red_send preference is 0 only gets a toast. Otherwise a CommentConfig
     * with the user's portrait, name, the post and its comment list is passed to
     * presenter.showEditTextBody.
     */
    public void CommentonClick(View v, CommBean mCommBean, List<ReMark> listCms) {

        if (MainActivity.isLogin) {

            int send_red = sp.getInt("red_send", 0);
            if (send_red == 0) {
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            } else {
                CommentConfig config = null;
                config = new CommentConfig();

                config.c_portrait = sp.getString("portrait", "");
                config.c_name = sp.getString("userName", "");
                config.c_lists = listCms;
                config.setC_circleItem(mCommBean);
                config.todo = 0;
                config.type = "public";

                presenter.showEditTextBody(config);
                // Clears text left over from an earlier comment, after the presenter has shown the
                // input body.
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
     * Nothing happens for a logged-in user when playUrl is null. Otherwise the progress dialog is
     * shown and the video is downloaded on a new thread. A null file sends FAIL to the Handler; a
     * saved file is announced to the media scanner and then shared on the UI thread with the post
     * text from the view's tag.
     */
    public void videoOnClick(View v, final String playUrl) {

        if (MainActivity.isLogin) {
            if (playUrl != null) {
                //利用NewShareAction分享视频
                mm_progressDlg.show();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Log.e("playUrldd", playUrl);
                        DownloadUtils downloadUtils = new DownloadUtils();
                        // DownloadUtils receives the dialog so it can report progress while the
                        // file downloads.
                        File file = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                        if (file == null) {
                            handler.sendEmptyMessage(FAIL);
                            return;
                        }
                        // The media scanner broadcast makes the saved file visible in the gallery
                        // before it is shared.
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        final Uri uri = Uri.fromFile(file);
                        intentBc.setData(uri);
                        context.sendBroadcast(intentBc);
                        // NewShareAction and the dialog are UI objects, so this part runs on the
                        // activity's main thread. The dialog is dismissed only after the share
                        // call returns.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AAA", "run: 0");
                                NewShareAction newShareAction = new NewShareAction(context, activity);
                                newShareAction.setShareStr((String) v.getTag());
                                // Shares to a fixed component class name given as a string, using
                                // a file Uri.
                                newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                //---关闭提示器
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
     * Copies the post text to the clipboard first, whether or not any images exist. With no images
     * the spinner is closed and a toast is shown; otherwise NewShareAction gathers the photos on a
     * background thread and DISMISS closes the dialogs.
     */
    private void shareOnClick(View v, CommBean mCommBean, final List<String> photos) {

        if (MainActivity.isLogin) {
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
                        if (picFilePaths == null) picFilePaths = new ArrayList<>();
                        newShareAction.getMorePicWithBack(str, photos);
                        // The message goes to the Handler, so both dialogs are cancelled on the
                        // thread that owns it rather than on this worker thread.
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
     * Opens the profile of the user at the tapped index. uidList must have at least as many
     * entries as the grid has cells, or get throws IndexOutOfBoundsException.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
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
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. It receives messages from the download thread, the share thread and timer2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAIL://下载失败
                    // Download failure: the progress dialog is closed and the user is asked to
                    // retry.
                    mm_progressDlg.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;

                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;


                case PLAY_VOICE://播放语音
                    // Each tick raises TIME2, and the result is compared as text with the clip
                    // length in arg1. For arg1 5, the fifth tick matches, about four seconds after
                    // start, because the timer's first run has no delay. The match stops the timer
                    // and animation, shows the play icon and resets the flags so the next click
                    // starts fresh.
                    String mins = ++TIME2 + "";
                    Log.i("mins222---", "" + mins);
                    String mins2 = msg.arg1 + "";
                    if (mins.equals(mins2)) {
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

                default:
                    break;
            }

        }
    };
    /**
     * Scratch fields filled for the row being bound; they hold the values of the last row passed
     * to setData.
     */
    String videoUrl;
    String imageurl;
    String portrait;
    String pub_time;
    String name;
    String content;
    String msg_id;
    int praise_count;
    int type;
    int comment_count;
    String r_amount;//---红包金钱
    String image;//--广告条
    int status;
    int vip;

    int uid;
    /**
     * Each type case inflates its layout into this field before adding it to display_type, so it
     * refers to the last layout inflated.
     */
    View view;//将所有类型的view统一以成员变量
    int task;

    /**
     * Starts a clip on a new MediaPlayer, which begins playing once prepareAsync finishes. It
     * swaps the row's play icon for the frame animation and starts a one-second timer whose ticks
     * the Handler counts. object is a CommBean when whereFrom is true and an MtaskBean otherwise.
     * The row's views come from map_voice and map_play, so the voice row at that position must
     * have been bound first.
     */
    public void isTOPlay(String playUrl, int position, final Object object, final boolean whereFrom) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(playUrl);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player releases itself at the end of the clip, while the Handler's tick
                    // count separately restores the icon and flags.
                    mp.release();
                }
            });
            mPlayer.prepareAsync();
            //播放动画
            mAnimation = (ImageView) map_voice.get(position);
            tv_play = (ImageView) map_play.get(position);
            tv_play.setVisibility(View.GONE);
            mAnimation.setVisibility(View.VISIBLE);
            mAnimation.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
            animationDrawable.start();
            //定时播放时间

            timer2 = new Timer();

            // The tick message carries the clip length in arg1. An empty desc means 6 seconds.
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
                            // desc must be a whole number of seconds here; for example, 05 gives
                            // 5. Any other text makes parseInt throw NumberFormatException on the
                            // timer thread.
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
            }, 0, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Stops rather than pauses: it releases the player, cancels the timer, zeroes the tick count
     * and restores the play icon. With no player it returns at once; otherwise it expects timer2,
     * animationDrawable, mAnimation and tv_play to have been set by an earlier isTOPlay.
     */
    public void isToPause() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        timer2.cancel();
        TIME2 = 0;
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);
    }

    /**
     * isPlay is true once a click has started a clip and is cleared when the Handler sees the clip
     * end. isPause marks that the last clip was stopped by a click. isOther decides whether a
     * click on a different row replaces the running clip or only toggles.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private MediaPlayer mPlayer = null;
}
