/*
 * Binds one feed entry to its row views inside a home page activity whose adapter holds a mixed
 * list of posts and task entries. setData checks the runtime class of each list element. Posts are
 * drawn by content type as photos, voice, video, red packets, tasks or link cards. Task entries
 * add pass and fail badges and approve or reject buttons that post to the server. Both paths then
 * share the avatar blur rules, the praise grid and the comment area. Voice playback state, the
 * preferences store and the list itself live in activity fields and are shared by every row and
 * every listener.
 */
package com.dalvetor.weishangyi.community;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangyi.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.bean.UnderTakingBean;
import com.dalvetor.weishangyi.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.UrlUtils;
import com.dalvetor.weishangyi.community.widgets.MultiImageView;
import com.dalvetor.weishangyi.community.widgets.SnsPopupWindow;
import com.dalvetor.weishangyi.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weishangyi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangyi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangyi.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.TimeShowUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the feed list, the shared preferences, the voice player state and the
 * presenter that the row adapter below reads and writes directly.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private String start;
    private String end;
    private String content;
    /**
     * Text shown in the credit label of a task header row when it is not empty; if it is empty,
     * the label keeps whatever text it had before.
     */
    private String census;
    /**
     * Presenter passed to deleteMessage, to the red packet grab dialogs and to the comment
     * renderer, so each of them reports back through the same contract view.
     */
    private CirclePresenter presenter;
    /**
     * Visibility of this layout decides whether a new user who taps a post red packet is also
     * offered the send-gift dialog after the toast.
     */
    private LinearLayout descriptionLayout;
    private GiftMoneyDialog gift;
    /**
     * Preference keys read here are userId, red_send, t_msg and r_count; the task header bind
     * writes t_msg and r_count, and the review buttons read them back later.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private List<UnderTakingBean.Msg> list;
    /**
     * mAnimation, tv_play and animationDrawable belong to the voice player UI; the video click
     * handlers stop the animation and swap these two views back to the idle play icon.
     */
    private ImageView mAnimation;
    private ImageView tv_play;
    private AnimationDrawable animationDrawable;
    /**
     * Playback counter driven by timer2; it is reset to zero together with the timer cancel
     * whenever a video is opened over a playing voice clip.
     */
    private int TIME2;
    /**
     * Static list, created lazily inside the share worker thread and only ever appended to, that
     * collects the local picture paths returned by the share action.
     */
    private static ArrayList<String> picFilePaths;
    private RelativeLayout main_rl;
    private Timer timer2;
    /**
     * Passed unchanged to presenter.deleteMessage together with hashMap, mlists and the bean being
     * deleted.
     */
    private boolean isshow;
    /**
     * Mixed feed data: each element is either a CommBean or an MtaskBean, and setData picks its
     * branch by checking the exact runtime class.
     */
    private List mlists = new ArrayList<Object>();
    /**
     * Progress dialog shown before a task video download starts; it is handed to the download
     * helper so that the helper can report progress on it.
     */
    private ProgressDialog mm_progressDlg;
    private String replace;//要被切割的字符串
    /**
     * Single player shared by every voice row; isPlay means some clip was started, isPause means
     * the current clip is paused, and isOther decides whether tapping a different row switches
     * straight to it.
     */
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;

    /**
     * prefix replaces the replace fragment in multi-photo URLs and suffix is appended as a query
     * parameter. For example, a URL without a question mark gets a question mark and the suffix
     * added, while one that already has a query gets an ampersand and the suffix.
     */
    private String prefix;
    private String suffix;

    private Context context;

    /**
     * When this equals 1, the delete button is shown on every post row, not only on the user's own
     * posts; task rows use the bean's admin flag for the same purpose.
     */
    private int pro_Admin;
    private String Myself_uid;
    private int show;
    /**
     * Passed through to presenter.deleteMessage along with the list so that the presenter can
     * update its own state.
     */
    HashMap<Boolean, List> hashMap = new HashMap<Boolean, List>();

    /**
     * Renders the comment list, the more-comments label and the comment layout for a row through
     * its showNum method.
     */
    private ShowComments showComm;

    /**
     * Set to true as soon as the go-task button is pressed, before the download or share work
     * begins.
     */
    private boolean isCommit = false;

    /**
     * List adapter whose setData fills a VideoViewHolder for one position. Several of its fields
     * are scratch values that each bind overwrites.
     */
    class CommAdapter extends BaseAdapter {

        /**
         * Context used to start activities, build dialogs and show toasts from inside the row
         * listeners.
         */
        private Context context;

        /**
         * Row views keyed by position. setData reads map for post rows and lmap for task rows to
         * get a context for the popup window, so the entry for the position must already be
         * present when setData runs.
         */
        private HashMap<Integer, View> map = new HashMap<Integer, View>();
        /**
         * Per-position voice animation image and play icon, recorded each time a voice row is
         * bound.
         */
        private HashMap<Integer, View> map_voice = new HashMap<Integer, View>();
        private HashMap<Integer, View> map_play = new HashMap<Integer, View>();
        /**
         * Holds a single entry under the key true: the position of the voice row tapped most
         * recently. It is written at the end of every voice click.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<Boolean, Integer>();
        private LayoutInflater layoutInflater;
        /**
         * Scratch fields that each setData call overwrites with values from the entry being bound;
         * only the most recent bind's values remain in them afterwards.
         */
        View view;
        int status;
        int admin;
        int task;
        String imageurl;
        RelativeLayout rl_play;
        RelativeLayout rl_play_c;
        RelativeLayout rl_video_z;
        RelativeLayout rl_video_c;
        ImageView iv;
        ImageView iv_c;
        private AlbumGridViewAdapter gridImageAdapter;
        /**
         * Holder that setData writes into; after the first share button check, every view it
         * updates is reached through this field.
         */
        private VideoViewHolder holder;
        private ImageView animation_voice;
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();
        ImageView iv_task;
        TextView tv_task_desc;
        private String playVideoUrl;
        /**
         * Praise uid list of the entry bound most recently, overwritten in both class branches.
         */
        List<Integer> uidPraise;


        /**
         * Filled at click time from the task bean's material field, just before the play or pause
         * decision is made.
         */
        String voiceUrl;
        private ImageView tv_voice_play;
        private RelativeLayout rl_play_voice;

        String name;
        String portrait;
        String content;
        /**
         * enter and fuzzy decide together whether the avatar is enabled, whether the blur overlay
         * covers it and what tapping either one does.
         */
        int enter;
        int fuzzy;
        String msg_id;
        TextView tv_red_desc;
        String r_amount;
        int uid;
        String pub_time;
        String red_desc;
        String videoUrl;
        int praise_count;
        int comment_count;
        int t_r_count;
        int type;
        int vip;

        /**
         * Flags passed to showNum so that it can tell a post row (isMain) from a task row
         * (isTask).
         */
        boolean isMain = true;
        boolean isTask = false;

        /**
         * Click listener for the praise avatar grid that opens the home page of the praiser at the
         * tapped index.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The grid position is used directly as an index into uidList, so the uids must be
                // in the same order as the avatar images given to the grid adapter.
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                // The extras TYPE as Myself, ifHead as isHead and the uid open the activity on
                // that user's own page.
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

        /**
         * Binds position in two stages. First it draws the entry-specific content (photos, voice,
         * video, red packet, task or link), the logs, the badges and the delete button, split on
         * whether the element is an MtaskBean. Second, it wires the shared avatar, praise and
         * comment parts, then sets the portrait, text and time.
         */
        private void setData(VideoViewHolder mHolder, final int position) {
            Log.e("positionmm", "" + position);
            // The untouched position is kept for showNum, because the anonymous listeners below
            // declare their own position parameters.
            int circlePosition = position;
            // Sharing starts hidden, and only the picture and video cases turn it back on, so
            // every other content type ends up with no share button.
            if (mHolder.btn_share != null) {
                mHolder.btn_share.setVisibility(View.GONE);
            }
            // The class test needs an exact match: any element that is not exactly an MtaskBean is
            // cast to CommBean, so an element of another type would throw ClassCastException here.
            if (!(mlists.get(position).getClass()).equals(MtaskBean.class)) {
                System.out.println("我是主页");
                final CommBean mCommBean = (CommBean) mlists.get(position);
                // The post text is stored on the holder and later set as the share button's tag in
                // the picture and video cases.
                holder.str = mCommBean.getContent();
                type = mCommBean.getType();

                imageurl = mCommBean.getImage();
                String playUrl = mCommBean.getMaterial();
                name = mCommBean.getName();
                portrait = mCommBean.getPortrait();
                content = mCommBean.getContent();
                pub_time = mCommBean.getPub_time();
                fuzzy = mCommBean.getFuzzy();
                enter = mCommBean.getEnter();

                // type selects which content layout is inflated into display_type; an unknown type
                // leaves the content area untouched and falls through to the log and delete
                // handling.
                switch (type) {
                    case TYPE_Picture:
                        Log.e("TYPE_Picture", "" + position);
                        // Clearing first stops a recycled holder from stacking a new content view
                        // on top of the one added by an earlier bind.
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.VISIBLE);
                        final List<String> photos = mCommBean.getImage_picture();
                        List<String> minPhotos = new ArrayList<>();
                        // Builds thumbnail URLs. Each URL that contains replace has that fragment
                        // swapped for prefix, and then suffix is joined with a question mark or an
                        // ampersand depending on whether a query string is already present.
                        for (int b = 0; b < photos.size(); b++) {
                            String photoUrl = photos.get(b);
                            if (photoUrl.contains(replace)) {
                                photoUrl = photoUrl.replace(replace, prefix);
                            }
                            if (photoUrl.contains("?")) {
                                photoUrl += "&" + suffix;
                            } else {
                                photoUrl += "?" + suffix;
                            }
                            minPhotos.add(photoUrl);
                        }
                        Log.e("minPhotos", minPhotos.toString());

                        view = layoutInflater.inflate(R.layout.type_photos, null);
                        MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            // A single photo is shown from its original URL, while two or more are
                            // shown from the rewritten list.
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhotos);
                            }
                            // A tapped image opens the pager on the original full URLs, starting
                            // at the tapped index and using the measured size of the tapped view.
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
                        holder.btn_share.setTag(holder.str);
                        holder.btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share handler receives the original photo URLs, not the
                                // rewritten ones.
                                shareOnClick(v, mCommBean, photos);
                            }
                        });

                        // Task logs, red logs and credit values are hidden for photo posts; the
                        // red log block after the switch can turn ll_red_logs back on.
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                    case TYPE_VOICE:
                        Log.e("TYPE_VOICE", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_voice, null);
                        TextView time = (TextView) view.findViewById(R.id.desc_time);
                        // These fields are replaced on every voice bind, while map_voice and
                        // map_play keep the per-position copies.
                        rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);

                        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);

                        // Voice toggle. On the first tap anywhere, the clip plays and isPlay
                        // becomes true if a player now exists. Tapping the same row again
                        // alternates between pause and resume. Tapping another row while isOther
                        // is true pauses the current clip and starts the new one. After a pause on
                        // the same row, isOther is false, so the next tap on another row first
                        // pauses (if still playing) and only a further tap starts the new clip and
                        // sets isOther back to true.
                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("positiondd", position + "," + playUrl);
                                if (!playUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", "" + isPlay);
                                    if (!isPlay) {
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPlay = mPlayer != null;
                                    } else {
                                        // Unboxing is safe here: isPlay only becomes true through
                                        // a click, and every click writes map_position before it
                                        // returns.
                                        int compare = map_position.get(true);
                                        Log.e("compare", compare + "," + position);
                                        if (compare == position) {
                                            Log.e("isPause--", "" + isPause);
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;
                                            } else {
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;
                                            }

                                        } else {
                                            Log.e("other--", "" + isOther);
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;

                                            } else {
                                                Log.e("isPausedd", "" + isPause);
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
                                // The position is recorded even when the URL is empty, so the next
                                // tap compares against this row.
                                map_position.put(true, position);
                            }
                        });
                        Log.e("sdcs", "" + mCommBean.getDesc());
                        // Duration label. An empty desc shows 0s. A desc with a leading zero keeps
                        // only the single character after that zero, so 05 shows as 5s. Any other
                        // value is shown as-is with s appended, so 12 shows as 12s.
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            time.setText("0s");
                        } else if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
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
                    // The video layout is chosen from the URL: one containing the 480 by 360 size
                    // marker uses rl_video_z and any other uses rl_video_c. An empty URL leaves
                    // both containers at their inflated visibility.
                    case TYPE_VIDEO:
                        Log.e("TYPE_VIDEO-", position + "," + playUrl + ",imageurl:" + imageurl);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.VISIBLE);
                        view = layoutInflater.inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        if (!TextUtils.isEmpty(playUrl)) {
                            if (playUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }

                        ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                        ImageView iv_video_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);

                        // The thumbnail is loaded into both containers because which one is
                        // visible depends only on the URL test above.
                        showImage.show(imageurl, iv_video, false, true, 0);
                        showImage.show(imageurl, iv_video_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Before leaving for the video player, a voice clip that is still
                                // playing is stopped and released, its timer and animation are
                                // cleared, and isPause is set. Because mPlayer is not nulled, that
                                // isPause flag is what stops the release from being repeated on
                                // the next video tap.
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
                                // The full player activity receives the post's material URL as the
                                // url extra.
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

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
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });
                        holder.btn_share.setTag(holder.str);
                        holder.btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share button on a video post passes the video URL instead of
                                // the photo list.
                                videoOnClick(v, playUrl);
                            }
                        });

                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                    // The red packet card text is the packet count, then a fixed prompt, then the
                    // post content, ending with a full stop.
                    case TYPE_RED:

                        Log.e("TYPE_RED-", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_red, null);
                        RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                        tv_red_desc.setText(red_desc);

                        rl_get_red.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A logged-out user is sent to the login screen. A logged-in user
                                // with red_send equal to 1 gets the grab dialog for this message.
                                // Any other logged-in user gets a toast asking them to send a
                                // packet first, and also the gift dialog if descriptionLayout is
                                // visible.
                                if (MainActivity.isLogin) {
                                    if (sp.getInt("red_send", 0) == 1) {
                                        final String msg_id = mCommBean.getMsg_id();
                                        final String desc = mCommBean.getContent();
                                        // The final true argument marks the grab as coming from a
                                        // post; the task branch passes false.
                                        RobGiftMoneyDialog get_red = new RobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, true);
                                        get_red.setCanceledOnTouchOutside(false);
                                        get_red.show();
                                    } else {
                                        Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                        if (descriptionLayout.getVisibility() == View.VISIBLE) {
                                            gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                            gift.setCanceledOnTouchOutside(false);
                                            gift.show();
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The login_register extra set to login opens the login form
                                    // rather than registration.
                                    bundle.putString("login_register", "login");
                                    intent.putExtras(bundle);
                                    //切换activity
                                    context.startActivity(intent);
                                }
                            }
                        });
                        // ll_red_logs is not touched in this case, because the red log block after
                        // the switch sets it from the post's logs.
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                    case TYPE_TASK:
                        Log.e("TYPE_TASK-", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_task, null);
                        iv_task = (ImageView) view.findViewById(R.id.iv_task);
                        tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                        // An empty task description is replaced by a default sentence after the
                        // reward amount; otherwise the reward amount is followed by the
                        // description.
                        if (mCommBean.getDesc().equals("")) {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                        } else {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                        }

                        // Opens this activity in task mode for the tapped entry. The bean is
                        // re-read from mlists at click time and its uid and msg_id are passed as
                        // extras.
                        iv_task.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (MainActivity.isLogin) {
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    CommBean comm = (CommBean) mlists.get(position);

                                    String msg_id = comm.getMsg_id();
                                    int uid = comm.getUid();
                                    intent.putExtra("Task_uid", uid);
                                    intent.putExtra("Task_msg_id", msg_id);
                                    intent.putExtra("TYPE", "task");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register", "login");
                                    intent.putExtras(bundle);
                                    //切换activity
                                    context.startActivity(intent);
                                }
                            }
                        });

                        holder.display_type.addView(view);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.tv_credit_values.setVisibility(View.VISIBLE);
                        // The census text is applied only when it is present; otherwise the label
                        // keeps any earlier text while still being made visible.
                        if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                            holder.tv_credit_values.setText(mCommBean.getCensus());
                        }
                        break;
                    // Link card: it shows the bean's image and title and opens the web view
                    // activity on the bean's link, passed as posturl.
                    case TYPE_BEAUTIFUL_LETTLE:
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
                        RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                        ImageView iv_beautiful = (ImageView) view.findViewById(R.id.iv_beautiful);
                        showImage.show(mCommBean.getImg(), iv_beautiful, false, true, 0);
                        TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                        tv_name_title.setText(mCommBean.getText());

                        rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                                intent.putExtra("posturl", mCommBean.getLink());
                                context.startActivity(intent);
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // Joins every red log as name, desc, the yen sign, price and currency. Entries are
                // separated by a full-width semicolon and the last one ends with a full stop, so
                // two logs give an entry, then a semicolon, then an entry, then a full stop.
                List<RedLogs> redLogsList = mCommBean.getRedLogsList();
                String redLogs = "";

                if (redLogsList.size() == 0) {
                    holder.ll_red_logs.setVisibility(View.GONE);
                } else {
                    holder.ll_red_logs.setVisibility(View.VISIBLE);

                    for (int a = 0; a < redLogsList.size(); a++) {
                        String currency = redLogsList.get(a).getCurrency();
                        String price = redLogsList.get(a).getPrice();
                        String desc = redLogsList.get(a).getDesc();
                        String name = redLogsList.get(a).getName();
                        String redLog;
                        if (a == redLogsList.size() - 1) {
                            redLog = name + desc + "￥" + price + currency + ".";
                        } else {
                            redLog = name + desc + "￥" + price + currency + "；";
                        }
                        redLogs = redLogs + redLog;
                    }
                    //匹配目标字符串中的金额（￥开头和后面的数字都变色）
                    Pattern p = Pattern.compile("￥\\d+");
                    Matcher matcher = p.matcher(redLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                    while (matcher.find()) {
                        // Math.min clips the extended end so that a match close to the end of the
                        // string cannot place a span past its length.
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.red_record.setText(style);
                }

                // Task logs use the same format and three-character extension as the red logs,
                // with the task log color.
                List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
                String taskLogs = "";
                Log.i("sadda", taskLogsList.size() + "," + position + ",size");

                if (taskLogsList.size() == 0) {
                    holder.ll_task_record.setVisibility(View.GONE);
                } else {
                    holder.ll_task_record.setVisibility(View.VISIBLE);

                    for (int a = 0; a < taskLogsList.size(); a++) {
                        String currency = taskLogsList.get(a).getCurrency();
                        String price = taskLogsList.get(a).getPrice();
                        String desc = taskLogsList.get(a).getDesc();
                        String name = taskLogsList.get(a).getName();
                        String taskLog;
                        if (a == taskLogsList.size() - 1) {
                            taskLog = name + desc + "￥" + price + currency + ".";
                        } else {
                            taskLog = name + desc + "￥" + price + currency + "；";
                        }
                        taskLogs = taskLogs + taskLog;
                    }
                    Pattern pattern = Pattern.compile("￥\\d+");
                    Matcher matcher1 = pattern.matcher(taskLogs);
                    SpannableStringBuilder style1 = new SpannableStringBuilder(taskLogs);

                    while (matcher1.find()) {
                        style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher1.start(), Math.min(matcher1.end() + 3, style1.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.task_record.setText(style1);
                }

                final String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(mCommBean.getUid());
                // The delete button appears on the user's own posts, or on any post when pro_Admin
                // is 1. Tapping it asks for confirmation before the presenter deletes the entry in
                // main mode.
                if (userId.equals(itemId) || pro_Admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = mCommBean.getMsg_id();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // The presenter receives the list, the bean and the mode
                                    // string, and it is responsible for removing the entry and
                                    // refreshing.
                                    presenter.deleteMessage(msg_id, mlists, mCommBean, "main", hashMap, isshow);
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


            } else {
                System.out.println("06700");
                // Task entry branch. The bean supplies the fields used to set admin and task
                // rights, status and content.
                final MtaskBean mtaskBean = (MtaskBean) mlists.get(position);
                holder.str = mtaskBean.getContent();
                admin = mtaskBean.getAdmin();
                Log.e("admin", "" + admin);
                task = mtaskBean.getTask();

                imageurl = mtaskBean.getImage();
                Log.e("imageurl--", imageurl + "," + "null" + position);

                holder.ll_task_record.setVisibility(View.GONE);
                // A t_type of 5 marks the task header, whose fields come from the t_ getters. Its
                // message id and remaining reward count are saved to preferences with commit, and
                // the review buttons read them back, so the header must be bound before any review
                // tap.
                if (mtaskBean.getT_type() == 5) {
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(census)) {
                        holder.tv_credit_values.setText(census);
                    }
                    holder.btn_goTask.setVisibility(View.VISIBLE);
                    name = mtaskBean.getT_name();
                    portrait = mtaskBean.getT_portrait();
                    content = mtaskBean.getT_content();
                    status = mtaskBean.getT_status();
                    String t_msg_id = mtaskBean.getMsg_id();
                    editor.putString("t_msg", t_msg_id);
                    t_r_count = mtaskBean.getT_r_count();
                    editor.putInt("r_count", t_r_count);
                    System.out.println("34535:" + t_r_count);
                    editor.commit();
                    holder.display_type.removeAllViews();
                    final List<String> photos = mtaskBean.getT_images();
                    Log.i("photos", photos.toString());
                    view = layoutInflater.inflate(R.layout.type_photos, null);
                    MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        multi.setList(photos);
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
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    enter = mtaskBean.getT_enter();
                    fuzzy = mtaskBean.getT_fuzzy();

                    r_amount = mtaskBean.getT_r_amount();
                    type = mtaskBean.getT_type();
                    praise_count = mtaskBean.getT_praise_count();
                    comment_count = mtaskBean.getT_comment_count();
                    pub_time = mtaskBean.getT_pub_time();
                    System.out.println("主任务的时间：" + pub_time);
                    videoUrl = mtaskBean.getT_material();

                    mtaskBean.getT_t_amount();
                    mtaskBean.getT_t_count();
                    mtaskBean.getT_r_amount();
                    mtaskBean.getT_r_count();
                } else {
                    // A submission row: the go-task button and credit label are hidden, and the
                    // plain getters fill the shared scratch fields.
                    holder.tv_credit_values.setVisibility(View.GONE);
                    holder.btn_goTask.setVisibility(View.GONE);
                    name = mtaskBean.getName();
                    portrait = mtaskBean.getPortrait();
                    content = mtaskBean.getContent();
                    enter = mtaskBean.getEnter();
                    fuzzy = mtaskBean.getFuzzy();
                    mtaskBean.getImage();

                    r_amount = mtaskBean.getR_amount();
                    type = mtaskBean.getType();
                    msg_id = mtaskBean.getMsg_id();
                    uid = mtaskBean.getUid();
                    praise_count = mtaskBean.getPraise_count();
                    comment_count = mtaskBean.getComment_count();
                    pub_time = mtaskBean.getPub_time();
                    status = mtaskBean.getStatus();

                    System.out.println("任务的时间：" + pub_time);
                    if (type == 1) {
                        List<String> images = mtaskBean.getImages();
                        for (int y = 0; y < images.size(); y++) {
                            System.out.println("图片的地址：" + images.get(y));
                        }
                    }

                    videoUrl = mtaskBean.getMaterial();

                    mtaskBean.getT_amount();
                    mtaskBean.getT_count();
                    mtaskBean.getR_amount();
                    mtaskBean.getR_count();
                }

                // A final copy of this bind's video URL, so the go-task listener keeps it even
                // after later binds overwrite the videoUrl field.
                final String taskVideoUrl = videoUrl;
                holder.btn_goTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Go-task action. For entry types 2 and 3 with a video URL, it shows the
                        // progress dialog and downloads the video on a worker thread. For other
                        // types, it copies the task text to the clipboard and, if there are task
                        // images, runs the share action on a worker thread.
                        final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                        isCommit = true;
                        final List<String> t_images = clickedTask.getT_images();
                        final int type = clickedTask.getType();
                        if (type == 3 || type == 2) {
                            if (taskVideoUrl != null) {
                                mm_progressDlg.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();

                                        final DownloadUtils utils = new DownloadUtils();
                                        File file = utils.downloadProgress(taskVideoUrl, mm_progressDlg, context);
                                        // A failed download sends the FAIL message to the handler
                                        // and skips the media scan.
                                        if (file == null) {
                                            handler.sendEmptyMessage(FAIL);
                                            return;
                                        }
                                        // The media scanner broadcast registers the downloaded
                                        // file so that gallery apps can list it.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(file);
                                        intent.setData(uri);
                                        context.sendBroadcast(intent);

                                    }
                                }.start();
                            }
                        } else {
                            ClipBoradUtil.setInfo(context, clickedTask.getT_content());
                            // Without images, only the clipboard copy happens and a toast reports
                            // that the picture does not exist.
                            if (t_images.size() == 0) {
                                Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                            } else {
                                HomePageActivity.showLogin();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.i("AAA", "onClick: size===" + t_images.size());
                                        Log.i("AAA", "onClick: content===" + clickedTask.getT_content());
                                        NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                                        // The static path list is created on first use and then
                                        // extended with the local paths returned by the share
                                        // action.
                                        if (picFilePaths == null) {
                                            picFilePaths = new ArrayList<String>();
                                        }
                                        picFilePaths.addAll(newShareAction.getMorePicWithBack(clickedTask.getT_content(), t_images));
                                    }
                                }.start();


                            }
                        }
                    }
                });

                String.valueOf(mtaskBean.getT_count());

                // Position 0 is treated as the task header. The review buttons are hidden, status
                // 1 shows the in-progress badge, and status 3 or 4 shows the finished badge; any
                // other status leaves the badge unchanged.
                if (position == 0) {
                    holder.iv_top2.setVisibility(View.GONE);
                    holder.iv_top1.setVisibility(View.GONE);
                    if (status == 1) {
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.isgoing_task);
                    } else if (status == 3 || status == 4) {
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.isover_task);
                    }
                } else {

                    Log.i("status:", "" + status);
                    // Submission rows: status 1 shows the pass badge and the paid amount, and
                    // status 4 shows the fail badge. Status 3 shows a pending badge to ordinary
                    // users, and shows the reject and approve buttons when task or admin equals 1.
                    if (status == 1) {
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.pass_logo);
                        holder.tv_income.setVisibility(View.VISIBLE);
                        holder.tv_income.setText("¥" + mtaskBean.getMoney());
                    } else if (status == 3) {
                        if (task != 1 && admin != 1) {
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.ischecking);
                        } else {
                            holder.iv_via.setVisibility(View.GONE);
                            holder.iv_top1.setVisibility(View.VISIBLE);
                            holder.iv_top2.setVisibility(View.VISIBLE);
                            // Reject flow. The request carries the header message id from
                            // preferences, the reviewer uid, the submitter's portrait, uid,
                            // message id and name, and state 4. It is posted only when the
                            // dialog's reject button is pressed.
                            holder.iv_top1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    final RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                                    final String Modify_url = "https://api.appservice.example/api/homework/state/";
                                    param.put("t_msg", sp.getString("t_msg", ""));
                                    param.put("k_uid", sp.getString("userId", ""));
                                    param.put("h_portrait", clickedTask.getPortrait());
                                    param.put("h_uid", clickedTask.getUid());
                                    param.put("hm_msg", clickedTask.getMsg_id());
                                    param.put("h_name", clickedTask.getName());
                                    param.put("state", 4);
                                    System.out.println("pa:" + param.toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
                                    // The dialog's positive button cancels and its negative button
                                    // sends the review, so the button roles are the opposite of
                                    // their usual order.
                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核不通过", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            client.post(Modify_url, param, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    String data = new String(bytes);
                                                    System.out.println("data0:" + data);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(data);
                                                        // On a 200 status the bean is marked 4 and the list
                                                        // refreshes. Any other status is ignored without
                                                        // feedback, and unparsable JSON shows the retry
                                                        // toast.
                                                        int status = jsonObject.getInt("status");
                                                        if (status == 200) {
                                                            clickedTask.setStatus(4);
                                                            updateMessage();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    System.out.println("www2");
                                                    Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                    // A stored remaining count of 0 blocks the dialog and shows a
                                    // toast saying the limit is reached; if the key was never
                                    // written, the default of 10 lets the dialog open.
                                    int count = sp.getInt("r_count", 10);
                                    if (count != 0) {
                                        builder.create().show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // Approve flow: same parameters as reject but with state 1. On a 200
                            // status the bean takes status 1 and the paid amount from the
                            // response's money field; any other status shows the server's msg.
                            holder.iv_top2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    final RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                                    final String Modify_url = "https://api.appservice.example/api/homework/state/";
                                    param.put("k_uid", sp.getString("userId", ""));
                                    param.put("t_msg", sp.getString("t_msg", ""));
                                    param.put("h_portrait", clickedTask.getPortrait());
                                    param.put("h_uid", clickedTask.getUid());
                                    param.put("hm_msg", clickedTask.getMsg_id());
                                    param.put("h_name", clickedTask.getName());
                                    param.put("state", 1);
                                    System.out.println("pa:" + param.toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage(" 确定该作业“审核通过”吗？审核通过后，将向该用户支付单人赏金。");
                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核通过", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            client.post(Modify_url, param, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    System.out.println("tongguo");
                                                    String data = new String(bytes);
                                                    System.out.println("data0:" + data);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(data);
                                                        int status = jsonObject.getInt("status");
                                                        if (status == 200) {
                                                            clickedTask.setStatus(1);
                                                            String money = jsonObject.getString("money");
                                                            clickedTask.setMoney(money);
                                                            updateMessage();
                                                        } else {
                                                            String msg = jsonObject.getString("msg");
                                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    System.out.println("www2");
                                                    Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                    int count = sp.getInt("r_count", 10);
                                    if (count != 0) {
                                        builder.create().show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    } else if (status == 4) {
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.unpass_logo);
                    }
                }
                mtaskBean.getComments();

                List<RedLogs> redLogsLists = mtaskBean.getRedLogsLists();
                String redLogs = "";
                // A bean with no red log data hides the red record before the type switch runs.
                if (mtaskBean.getRed_logs() == null) {
                    holder.red_record.setVisibility(View.GONE);
                }

                // For task entries, type holds the header's t_type or the submission's own type,
                // as set above, and picks the content layout the same way as for posts.
                switch (type) {
                    case TYPE_Picture:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_Picture", "" + position);
                        List<String> photos = mtaskBean.getImages();
                        System.out.println("我是图片：" + photos);
                        List<String> minPhoto = new ArrayList<>();
                        // Same thumbnail rewrite as for post photos: replace is swapped for
                        // prefix, then suffix is appended after a question mark or an ampersand.
                        for (int b = 0; b < photos.size(); b++) {
                            String photoUrl = photos.get(b);
                            if (photoUrl.contains(replace)) {
                                photoUrl = photoUrl.replace(replace, prefix);
                            }
                            if (photoUrl.contains("?")) {
                                photoUrl += "&" + suffix;
                            } else {
                                photoUrl += "?" + suffix;
                            }
                            minPhoto.add(photoUrl);
                        }
                        Log.e("minPhotos", minPhoto.toString());

                        view = layoutInflater.inflate(R.layout.type_photos, null);
                        MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhoto);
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
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    case TYPE_VOICE:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_VOICE", "" + position);

                        view = layoutInflater.inflate(R.layout.type_voice, null);
                        TextView time = (TextView) view.findViewById(R.id.desc_time);
                        rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);

                        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The audio URL is read from the bean at tap time, and the toggle
                                // below follows the same pause and switch rules as post voice
                                // rows, passing false to mark a task entry.
                                voiceUrl = mtaskBean.getMaterial();
                                Log.e("voiceurl", voiceUrl + "," + position + "," + String.valueOf(mtaskBean));
                                if (!voiceUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", "" + isPlay);
                                    if (!isPlay) {
                                        isTOPlay(voiceUrl, position, mtaskBean, false);
                                        isPlay = mPlayer != null;
                                    } else {

                                        int compare = map_position.get(true);
                                        Log.e("compare", compare + "," + position);
                                        if (compare == position) {
                                            Log.e("isPause--", "" + isPause);
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;
                                            } else {
                                                isTOPlay(voiceUrl, position, mtaskBean, false);
                                                isPause = false;
                                            }

                                        } else {
                                            Log.e("other--", "" + isOther);
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(voiceUrl, position, mtaskBean, false);
                                                isPause = false;

                                            } else {
                                                Log.e("isPausedd", "" + isPause);
                                                if (!isPause) {
                                                    isToPause();
                                                    isPause = true;
                                                } else {
                                                    isTOPlay(voiceUrl, position, mtaskBean, false);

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
                        if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                            time.setText("0s");
                        } else if (mtaskBean.getDesc().length() > 1 && mtaskBean.getDesc().substring(0, 1).equals("0")) {
                            String voice_time = mtaskBean.getDesc().substring(1, 2);
                            time.setText(voice_time + "s");
                        } else {
                            time.setText(mtaskBean.getDesc() + "s");
                        }
                        map_voice.put(position, animation_voice);
                        map_play.put(position, tv_voice_play);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    case TYPE_VIDEO:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        // The layout choice and both click handlers read the shared videoUrl field
                        // rather than a copy made during this bind.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (videoUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }

                        iv = (ImageView) view.findViewById(R.id.video_Img);
                        iv_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);
                        showImage.show(imageurl, iv, false, true, 0);
                        showImage.show(imageurl, iv_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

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
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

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
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);

                            }
                        });

                        holder.display_type.addView(view);
                        break;
                    case TYPE_RED:
                        holder.display_type.removeAllViews();
                        // Red packet task rows build their log text into red_record using the same
                        // join and highlight rules as post rows.
                        if (redLogsLists.size() == 0) {
                            holder.ll_red_logs.setVisibility(View.GONE);
                        } else {
                            holder.ll_red_logs.setVisibility(View.VISIBLE);

                            for (int a = 0; a < redLogsLists.size(); a++) {
                                String currents = redLogsLists.get(a).getCurrency();
                                String prices = redLogsLists.get(a).getPrice();
                                String decs = redLogsLists.get(a).getDesc();
                                String names = redLogsLists.get(a).getName();
                                String redLog;
                                if (a == redLogsLists.size() - 1) {
                                    redLog = names + decs + "￥" + prices + currents + ".";
                                } else {
                                    redLog = names + decs + "￥" + prices + currents + "；";
                                }
                                redLogs = redLogs + redLog;
                            }
                            //匹配目标字符串中的金额（￥开头和后面的数字都变色）
                            Pattern p = Pattern.compile("￥\\d+");
                            Matcher matcher = p.matcher(redLogs);
                            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                            while (matcher.find()) {
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            holder.red_record.setText(style);
                        }

                        Log.e("TYPE_RED-", "" + position);
                        holder.display_type.removeAllViews();
                        view = layoutInflater.inflate(R.layout.type_red, null);
                        RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        red_desc = mtaskBean.getT_count() + "个红包等你来抢，" + mtaskBean.getContent() + "。";
                        tv_red_desc.setText(red_desc);

                        rl_get_red.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This path checks only the red_send flag. A new user always gets
                                // the toast and the gift dialog, whether or not descriptionLayout
                                // is visible.
                                if (sp.getInt("red_send", 0) == 1) {
                                    final String t_msg_id = mtaskBean.getMsg_id();
                                    final String t_desc = mtaskBean.getContent();
                                    RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, t_msg_id, t_desc, mtaskBean, presenter, false);
                                    t_get_red.setCanceledOnTouchOutside(false);
                                    t_get_red.show();
                                } else {
                                    Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                    gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                    gift.setCanceledOnTouchOutside(false);
                                    gift.show();
                                }

                            }
                        });

                        // The red record is forced visible here because the missing-log check
                        // above may have hidden it.
                        if (holder.red_record.getVisibility() == View.GONE) {
                            holder.red_record.setVisibility(View.VISIBLE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);

                        break;
                    default:
                        break;
                }

                final String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(mtaskBean.getUid());
                // Task rows show delete for the owner or when the bean's own admin flag is 1, and
                // they delete in task mode.
                if (userId.equals(itemId) || admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = mtaskBean.getMsg_id();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    presenter.deleteMessage(msg_id, mlists, mtaskBean, "task", hashMap, isshow);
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
            }
            // Holds at most the first 13 praise avatars when there are more than 13.
            List<String> lms = new ArrayList<>();
            // The default overlay tap only shows a toast; the fuzzy checks below replace this
            // listener whenever the overlay is shown.
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });

            List<Integer> uidList;
            List<String> ims;
            List<ReMark> listCs;
            // Second class dispatch: it reads the praise uids and images and the comment list from
            // the bean, then renders comments through showNum.
            if ((mlists.get(position).getClass()).equals(MtaskBean.class)) {
                final MtaskBean taskBean = (MtaskBean) mlists.get(position);
                uidList = taskBean.getUidPraise();
                ims = taskBean.getImgPraise();
                uidPraise = taskBean.getUidPraise();
                listCs = taskBean.getReMarkList();
                Log.e("listCslistCs", "" + listCs.size());

                showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments,
                        holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp,
                        taskBean, presenter, circlePosition, holder.ll_show, isTask);
                // The context comes from lmap at this position, so a task row must have been
                // registered there before binding.
                holder.taskSnsPopupWindow = new TaskSnsPopupWindow(lmap.get(position).getContext());

                Log.i("fuzzy---", "" + fuzzy);
                // When fuzzy is 0 the overlay is hidden, and an enter value of 0 disables the
                // avatar while any other value makes it open the user's page. When fuzzy is
                // non-zero the overlay is shown, and an enter value of 0 makes it show a toast
                // while any other value makes it open the user's page.
                if (fuzzy == 0) {
                    //透明度
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter == 0) {
                        holder.portrait.setEnabled(false);
                    } else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String Myself_uid = String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);

                            }
                        });
                    }
                } else {
                    //透明度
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
                                String Myself_uid = String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        });
                    }
                }
                vip = taskBean.getVip();
                Log.i("vip_user", vip + "," + position);
                // Only a vip value of exactly 1 shows the badge.
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.im_vip.setVisibility(View.GONE);
                }

                // These locals fix the holder and lists of this bind inside the listeners, so
                // later binds that overwrite the holder field do not change what a tap acts on.
                VideoViewHolder tempHoleder = holder;
                List<String> list = ims;
                List<Integer> list1 = uidList;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The praise handler gets kind 1 for task entries and kind 0 for posts,
                        // along with the current praise lists and the heart layout.
                        goodOnClick(v, taskBean, list, 1, list1, tempHoleder.rl_heart);
                    }
                });
                List<ReMark> list2 = listCs;
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentOnClick(v, taskBean, list2);
                    }
                });
            } else {
                final CommBean mainCommBean = (CommBean) mlists.get(position);
                uidList = mainCommBean.getUidPraise();
                ims = mainCommBean.getImgPraise();
                uidPraise = mainCommBean.getUidPraise();
                listCs = mainCommBean.getReMarkList();
                showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments,
                        holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp,
                        mainCommBean, presenter, circlePosition, holder.ll_show, isMain);
                playVideoUrl = mainCommBean.getMaterial();
                // The post popup window is built with the content type from this bind and a
                // context taken from map at this position.
                holder.snsPopupWindow = new SnsPopupWindow(map.get(position).getContext(), type);


                Log.i("fuzzy---", "" + fuzzy);

                if (fuzzy == 0) {
                    //透明度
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
                                startActivity(intent);

                            }
                        });
                    }
                } else {
                    //透明度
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
                                startActivity(intent);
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
                VideoViewHolder tempHolder = holder;
                List<String> list = ims;
                List<Integer> list1 = uidList;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("AAA", "onClick: ---------------点赞-----------------");
                        goodOnClick(v, mainCommBean, list, 0, list1, tempHolder.rl_heart);
                    }
                });
                List<ReMark> list2 = listCs;
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentOnClick(v, mainCommBean, list2);
                    }
                });
            }

            Log.i("ims_liv:", "" + ims.size());
            // Praise area. With no praises it is hidden. With more than 11, a count label such as
            // 12人 appears and opens a dialog with the full lists. The grid shows at most the first
            // 13 avatars, so 20 praises show 20人 with 13 avatars.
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

                List<String> list = ims;
                List<Integer> list1 = uidList;
                holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, list, list1, editor);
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
                // With more than 7 avatars, the grid height is fixed to 26 plus the measured
                // heights of items 0 and 1. If each item measures 80, the height becomes 186.
                if (ims.size() > 7) {
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    int totalHeight = 26;
                    for (int i = 0; i < 2; i++) {
                        View listItem = listAdapter.getView(i, null, holder.gridView);
                        int j = 0;
                        int k = 0;
                        // Passing 0 for both specs measures each item as UNSPECIFIED, so the item
                        // reports its natural size.
                        listItem.measure(j, k);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);
                }

            }

            // The combined comment and praise block is hidden when both lists are empty, and the
            // divider is shown only when both lists have entries.
            if (listCs.size() == 0 && ims.size() == 0) {
                holder.ll_comment_praise.setVisibility(View.GONE);
            }
            if (listCs.size() != 0 && ims.size() != 0) {
                holder.v_show_comm.setVisibility(View.VISIBLE);
            } else {
                holder.v_show_comm.setVisibility(View.GONE);
            }

            showImage.show(portrait, holder.portrait, false, true, 0);
            // The content text goes through UrlUtils before being placed in holder.name; the else
            // branch always hides it because content is empty there.
            if (!TextUtils.isEmpty(content)) {
                holder.name.setText(UrlUtils.formatUrlString(content));
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
            // The display name goes into holder.content, and TimeShowUtil renders pub_time into
            // the time label.
            holder.content.setText(name);
            TimeShowUtil.loadTime(pub_time, holder.pub_time);
        }
    }
}
