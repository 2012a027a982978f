/*
 * Backs a feed list whose items are either CommBean posts or a friend header row; getItemViewType
 * tells the two apart. For a post, getView reuses a VideoViewHolder and setData fills it by post
 * type (pictures, voice, video or red packet). setData then adds red and task log summaries,
 * praise avatars, comments through ShowComments, a relative publish time and the click handlers.
 * Voice playback goes through isTOPlay and isToPause, which share one MediaPlayer, a one-second
 * timer and the isPlay/isPause/isOther flags. The Handler field receives timer ticks and progress
 * or failure messages from worker threads. Praising, deleting and commenting go through HTTP posts
 * or the CircleMedium presenter, and sharing downloads media on background threads before handing
 * the files to NewShareAction.
 */
package com.dalvetor.weishangdaren.tabFragment.weishangbao;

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

import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleUtil;
import com.dalvetor.weishangdaren.NewOneKeyVideo.NewRobGiftMoneyDialog;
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
import com.dalvetor.weishangdaren.marketing.RecyclerPagerAdapter;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.view.RotateTextView;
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
 * Many instance fields (type, name, portrait, content, pub_time, fuzzy, enter, vip, view, holder)
 * are overwritten each time a row is bound, so they describe whichever row was bound last.
 * Listeners that need per-row data capture locals or the row's bean instead of reading these
 * fields later.
 */
public class FCAdapter extends BaseAdapter {
    /**
     * Seconds counted so far for the current voice clip. Each PLAY_VOICE message increments it,
     * and it returns to 0 when the clip ends or is stopped.
     */
    private int TIME2;
    /**
     * Periodic timer created by isTOPlay that posts one PLAY_VOICE message per second. It is
     * cancelled by isToPause, by the handler when the clip length is reached, or by the video
     * click handler.
     */
    private Timer timer2;
    private static final int GO_LOAD = 1006;
    private static final int SHOW_PROGRESS_DIALOG = 220;
    /**
     * Frame animation shown on mAnimation while a voice clip plays. It is started in isTOPlay and
     * stopped when playback stops.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Playback flags read and written by the voice click handler. isPlay turns true once a clip is
     * started and false again when the handler sees it finish or loading fails. isPause marks a
     * clip the user stopped. isOther turns false after such a pause, so the next tap on a
     * different row resumes playback instead of stopping first.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private int videoHolderPosition = 0;
    /**
     * The single shared voice player. isTOPlay releases the previous instance before creating a
     * new one, so only one clip plays at a time.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Animation view of the row that is currently playing, looked up by position from map_voice in
     * isTOPlay.
     */
    private ImageView mAnimation;
    private static final int DISMISS = 1001;
    /**
     * View-type codes returned by getItemViewType. Both lie below the 10 that getViewTypeCount
     * reports, as BaseAdapter requires.
     */
    public static final int COMMBEAN = 0;
    public static final int FRIENDHEADVIEW = 7;

    /**
     * Binds one CommBean row into holder. It first copies post fields into the shared instance
     * fields, then switches on type to inflate type-specific content into display_type. After that
     * it fills the red and task logs, the delete button, the avatar blur, the VIP mark, praises,
     * comments, the publish time and the action buttons. Precondition: mList.get(position) is a
     * CommBean; getView calls this only for COMMBEAN rows.
     */
    private void setData(VideoViewHolder holder, int position) {
        Log.e("positionmm", position + "");
        int circlePosition = position;
        CommBean mCommBean = (CommBean) mList.get(position);
        // Hidden by default. Only the picture and video cases show it again, so a recycled row
        // that last showed a picture does not keep the button for a voice or red-packet post.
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
        // Types other than 1 to 4 fall to default, which leaves display_type as it was and keeps
        // the share button hidden.
        switch (type) {
            case TYPE_Picture:
                Log.e("TYPE_Picture", "" + position);
                // The holder is recycled, so the content the previous post inflated must be
                // removed first; otherwise the layouts would stack inside display_type.
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                // Builds thumbnail URLs. The substring replace becomes prefix, then suffix is
                // appended as a query parameter. For example, "p/a.jpg" becomes "p/a.jpg?" plus
                // suffix, and "p/a.jpg?x=1" becomes "p/a.jpg?x=1&" plus suffix.
                final List<String> photos = mCommBean.getImage_picture();
                List<String> minPhotos = new ArrayList<>();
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
                    // A single photo is shown from its original URL, while several photos use the
                    // thumbnail URLs. The click handler passes the original photos list to
                    // ImagePagerActivity in both cases.
                    if (photos.size() == 1) {
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }
                    multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The tapped cell's measured size goes to the pager together with the
                            // tapped index.
                            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                        }
                    });
                } else {
                    multi.setVisibility(View.GONE);
                }
                // The tag carries the post text; shareOnClick reads it back through v.getTag() as
                // the text to share.
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnClick(v, mCommBean, photos);
                        HttpUtil.sendClickCount(9);//主题社区分享按钮的点击次数
                    }
                });

                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

            // Voice post: inflates the voice layout, wires the play and pause toggle, shows the
            // clip length and registers the row's animation and play-icon views under its
            // position.
            case TYPE_VOICE:
                Log.e("TYPE_VOICE", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                // These views are stored in instance fields, so the fields end up holding the last
                // voice row bound. Playback therefore finds each row's views through map_voice and
                // map_play, keyed by position.
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                rl_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("positiondd", position + "," + playUrl);
                        if (!playUrl.isEmpty()) { //只有在有音频url的情况下才能播放
                            Log.e("isPlayfdfvd", "" + isPlay);
                            // Example trace. Tap row 3: it plays and isPlay becomes true. Tap row
                            // 3 again: isToPause runs, isPause becomes true and isOther false. Tap
                            // row 5: isOther is false and isPause true, so row 5 plays and isOther
                            // returns to true. Tap row 7: isOther is true, so row 5 stops and row
                            // 7 starts.
                            if (!isPlay) {
                                isTOPlay(playUrl, position, mCommBean, true);
                                isPlay = true;
                            } else {
                                // The entry exists here because every tap, including the one that
                                // set isPlay, stores its position under the key true at the end of
                                // this handler.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                if (compare == position) {
                                    Log.e("isPause--", "" + isPause);
                                    if (isPause == false) {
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
                                        if (isPause == false) {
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
                        // Records the tapped position even when playUrl is empty, so the next tap
                        // compares against this row.
                        map_position.put(true, position);
                    }
                });

                Log.e("sdcs", "" + mCommBean.getDesc());
                // Length label from desc. An empty desc shows "0s". A desc longer than one
                // character that starts with "0" keeps only its second character, so "05" shows
                // "5s". Anything else is shown as it is, so "12" shows "12s".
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
                // Entries are keyed by list position. When a recycled row is bound to a new
                // position, the new key points to the same views as the old one.
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

            // Video post: shows the cover image, opens PlayVideosActivity on tap, and downloads
            // then shares the video through the share button.
            case TYPE_VIDEO:
                Log.e("TYPE_VIDEO-", "" + position);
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
                                               public void onClick(View view) {
                                                   // If a voice clip is still playing (isPause false
                                                   // and a player exists), it is stopped first: the
                                                   // timer is cancelled, the animation is hidden and
                                                   // the play icon is restored before the video screen
                                                   // opens.
                                                   if (isPause == false) {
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
                                           }
                );

                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // videoOnClick does the download and share. The click counter is sent on
                        // its own thread so that the request does not run on the main thread.
                        videoOnClick(v, playUrl);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.sendClickCount(9);//主题社区分享按钮的点击次数
                            }
                        }).start();
                    }
                });
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

            // Red-packet post: shows the packet count and the post text, and opens the grab dialog
            // when the user is allowed to grab.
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
                        // A user who is not logged in is sent to LoginAndRegisterActivity with
                        // login_register set to "login". The praise, comment and share handlers
                        // use the same pattern.
                        if (MainActivity.isLogin) {
                            // A red_send preference of 1 lets the user open the grab dialog. Any
                            // other value, including the default 0, only shows a toast.
                            int send_red = sp.getInt("red_send", 0);
                            if (send_red == 1) {
                                final String msg_id = mCommBean.getMsg_id();
                                final String desc = mCommBean.getContent();
                                //红包等你来抢
                                final NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, circleInterface);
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

            default:
                break;
        }
        // These log blocks set ll_red_logs and ll_task_record visibility from the data, after
        // every case above has run. Each entry becomes name + desc + "￥" + price + currency;
        // entries are joined with "；" and the last one ends with ".".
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
                redLogs += redLog;
            }
            // Colors each "￥" followed by digits plus the next three characters. Math.min clamps
            // the end to the text length; for a final "￥12元." the end would be one past the text,
            // so it stops at the last character.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }

        // Same construction as the red log, using the task log list and the task_logs color.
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
                taskLogs += taskLog;
            }
            Pattern pattern = Pattern.compile("￥\\d+");
            Matcher matcher1 = pattern.matcher(taskLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
            while (matcher1.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher1.start(), Math.min(matcher1.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(style);
        }

        // The delete button appears when the stored userId equals the post's uid as a string, or
        // when the red_admin preference is 1.
        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());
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
                            //删除朋友圈论坛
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
        // Holds the first 13 praise avatars when there are more than 13, so the grid shows at most
        // 13.
        final List<String> lms = new ArrayList<>();

        // Default handler for the blur overlay. The fuzzy branch below either hides the overlay or
        // replaces this handler.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCs = mainCommBean.getReMarkList();
        // ShowComments renders the comment list and its expand controls into the holder's views.
        // It receives the row position and the isMain flag.
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show,sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);
        playVideoUrl = mainCommBean.getMaterial();
        Log.i("fuzzy---", fuzzy + "");
        // With fuzzy 0 the overlay is hidden and enter decides whether tapping the avatar opens
        // the poster's home page. Otherwise the overlay sits on top, and its click shows a toast
        // (enter 0) or opens the home page.
        if (fuzzy == 0) {
            holder.wool_glass.setVisibility(View.GONE);
            if (enter == 0) {
                // Disabling the avatar, rather than clearing its listener, also stops a listener
                // left over from a recycled row from firing.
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

        // No praises hides the avatar area. Otherwise the avatar area is shown, and the "N人"
        // counter appears only when there are more than 11 praises.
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
                    // The dialog gets the full avatar and uid lists, not the 13-item preview.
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
            // lms is a prefix of ims and uidList is in the same order, so a grid cell index maps
            // to the matching uid.
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

            // With more than 7 avatars the grid height is fixed to two measured item heights plus
            // 26. For example, items measuring 40 px give 26 + 80 = 106 px.
            if (ims.size() > 7) {
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each item reports its
                    // natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }

        // The comment and praise container is hidden only when both lists are empty, while the
        // divider is shown only when both are non-empty.
        if(listCs.size() == 0){
            if(ims.size() == 0){
                holder.ll_comment_praise.setVisibility(View.GONE);
            }
        }
        if(listCs.size() == 0 || ims.size() == 0){
            holder.v_show_comm.setVisibility(View.GONE);
        }else{
            holder.v_show_comm.setVisibility(View.VISIBLE);
        }

        showImage.show(portrait, holder.portrait, false, true, 0);

        // The ExpandTextView in holder.name shows the post content with URLs formatted, and
        // holder.content shows the poster's name.
        if (!TextUtils.isEmpty(content)) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(UrlUtils.formatUrlString(content));
        } else {
            holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        holder.content.setText(name);

        //------------时间处理-----------------
        loadTime(position, pub_time);

        // loadTime, called just before this, writes into this.holder, which getView sets to this
        // row's holder before calling setData.
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's praise lists are passed in directly, so a successful praise updates
                // them in place.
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
     * Scroll state for autoOkPlay, set from outside. oldFirstVisible -1 means no earlier scroll
     * was seen, and currentPlayPosition -1 means nothing is playing.
     */
    public int firstVisible;
    public int visibleCount;
    public int totalCount;
    public int oldFirstVisible = -1;
    public int currentPlayPosition = -1;
    /**
     * URL rewrite strings for thumbnails: replace is swapped for prefix and suffix is appended as
     * a query parameter.
     */
    private String replace;
    private String prefix;
    private String suffix;

    /**
     * Requires login. The 700 ms guard shares mLasttime with shareOnClick and videoOnClick, so any
     * two of these taps within 700 ms drop the second one.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, VideoViewHolder holder) {
        if (MainActivity.isLogin) {
            // 避免重复点击
            if (System.currentTimeMillis() - mLasttime < 700) {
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
     * Returns early on a null URL or a tap within 700 ms. Otherwise it shows mm_progressDlg and
     * downloads on a worker thread with DownloadUtils, which is given the dialog. A null file
     * posts FAIL. On success it broadcasts a media scan and shares on the UI thread, because
     * NewShareAction and the dialog dismissal touch views.
     */
    public void videoOnClick(View v, String playUrl) {
        if (MainActivity.isLogin) {
            if (playUrl == null) {
                return;
            }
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
                    File downLoadsFile = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                    if (downLoadsFile == null) {
                        handler.sendEmptyMessage(FAIL);
                        return;
                    }

                    // 通知媒体库扫描新下载的视频
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(downLoadsFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NewShareAction newShareAction = new NewShareAction(context, activity);
                            // The share text is the tag set on the share button during binding,
                            // which is the post content.
                            newShareAction.setShareStr(((String) v.getTag()));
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
     * Used for runOnUiThread from download threads and as the host for NewShareAction.
     */
    private Activity activity;

    /**
     * Leaves every field the full constructor sets unset (context, sp, layoutInflater, the
     * dialogs), so getView needs the full constructor.
     */
    public FCAdapter() {
    }

    /**
     * After login and the 700 ms guard, it shows the spinner and copies the post text to the
     * clipboard. A post without images dismisses the spinner and shows a toast. Otherwise a worker
     * thread gathers the image files through getMorePicWithBack into picFilePaths and posts
     * DISMISS to close the spinner.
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
            if (imgList.size() == 0) {//如果是文字
                circleProgressDig.dismiss();
                Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
            } else {
                final String str = (String) v.getTag();
                final NewShareAction newShareAction = new NewShareAction(context, activity);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The list is created on first use and each share appends to it.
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
     * Post type codes stored in CommBean.getType and matched by the switch in setData.
     */
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;
    ImageView iv_show;
    RelativeLayout rl_play;
    private PopupWindow popWnd;
    private String downloadUrl;
    private ProgressDialog circleProgressDig;
    /**
     * Message code for a failed download. The handler cancels both progress dialogs and shows a
     * retry toast.
     */
    private static final int FAIL = 200;
    /**
     * Timestamp of the last accepted praise, share or video-share tap, read by the 700 ms guards.
     */
    private long mLasttime;
    TextView tv_task_desc;
    TextView tv_red_desc;
    String red_desc;
    ImageView iv_task;

    private Thread thread;
    ImageView ad_Image;
    private CircleMedium presenter;
    private CircleInterface circleInterface;

    View view;
    /**
     * Raw list holding both CommBean posts and FriendHeadView header objects. The constructor
     * replaces it with the caller's list, keeping the reference.
     */
    private List mList = new ArrayList();
    String imageurl;

    boolean isMain = true;
    private ImageView tv_play;
    private ImageView animation_voice;
    private RelativeLayout rl_play_voice;
    private ImageView tv_voice_play;
    private int count = 0;
    private ArrayList<String> picFilePaths;
    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;
    private static final int PLAY_VOICE = 112;

    /**
     * The fragment must be a BoutiqueFriendCircleFragment or the cast throws. pg_dialog must be
     * non-null because it is configured here. The caller's list is kept by reference, so changes
     * made through the presenter show up after the list is refreshed. The spinner dialog used for
     * image sharing and watermark requests is created here.
     */
    public FCAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments, RelativeLayout main_rl, EditText editText, ProgressDialog pg_dialog, CircleMedium presenter, CircleInterface circleInterface, Activity activity, Fragment fragment) {
        this.activity = activity;
        this.context = context;
        MFragment = (BoutiqueFriendCircleFragment) fragment;
        this.mList = mList;
        this.replace = replace;
        this.prefix = prefix;
        this.suffix = suffix;
        this.presenter = presenter;
        this.showComments = showComments;
        this.main_rl = main_rl;
        this.editText = editText;
        this.mm_progressDlg = pg_dialog;
        mm_progressDlg.setCanceledOnTouchOutside(false);
        circleProgressDig = new ProgressDialog(context);
        circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressDig.setCanceledOnTouchOutside(false);
        circleProgressDig.setIndeterminate(false);

        this.circleInterface = circleInterface;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        layoutInflater = LayoutInflater.from(context);
        lmap = new HashMap<>();
    }

    /**
     * ListView keeps one recycle pool per type. This count only has to exceed the largest code
     * returned, which is 7.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        Object o = mList.get(position);
        // Header objects get FRIENDHEADVIEW. Every other element is treated as a post and later
        // cast to CommBean.
        if (o instanceof SendCircleBean.RootBean.FriendHeadView) {
            return FRIENDHEADVIEW;
        }
        return COMMBEAN;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable across list changes.
        return i;
    }

    /**
     * Without a convertView it inflates by type: posts get a new VideoViewHolder stored as the
     * view's tag, and headers get their jump button wired. With a convertView, ListView hands back
     * a view of the same type (the adapter reports view types), so the tag cast for posts matches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Log.i("getView---position", "" + position);
        // Reset before binding because loadTime writes to this.holder; the post branch assigns the
        // current row's holder before calling setData.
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
                case FRIENDHEADVIEW:
                    // The header is inflated with its parent so its layout params apply, but it is
                    // not attached, because ListView adds it itself.
                    convertView = layoutInflater.inflate(R.layout.item_marketing_friendhead, viewGroup, false);
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select", 0);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        } else {
            switch (type) {
                case COMMBEAN:
                    holder = (VideoViewHolder) convertView.getTag();
                    setData(holder, position);
                    break;
                case FRIENDHEADVIEW:
                    ImageView tv_jumpToFriend = (ImageView) convertView.findViewById(R.id.tv_jumpToFriend);
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_total);
                    tv_jumpToFriend.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleFriendsActivity.class);
                            intent.putExtra("select", 0);
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        }

        return convertView;
    }

    /**
     * Per-row values copied from the bean during setData. They are overwritten on every bind.
     */
    List<Integer> uidPraise;
    String name;
    int type;
    String portrait;
    String content;
    String pub_time;
    int t_r_count;
    String r_amount;
    int comment_count;
    int praise_count;
    int task;
    int uid;
    int vip;
    private String playVideoUrl;
    private ShowComments showComments;
    private RelativeLayout main_rl;
    private EditText editText;
    private ProgressDialog mm_progressDlg;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holder of the row being bound. setData's helpers such as loadTime write into it.
     */
    private VideoViewHolder holder;
    int fuzzy;//0不模糊，1模糊
    int enter;//0不可进入，1可进入

    /**
     * Caches the views of one post layout so a recycled row skips the findViewById lookups.
     */
    class VideoViewHolder {
        public ImageView portrait;
        public ImageView im_vip;
        public ImageView wool_glass;
        public ExpandTextView name;//名字+内容，加*全文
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
        private LinearLayout show_ll_praise;//点赞的头像和评论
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
            // -270 + 280 gives a rotation of 10 degrees.
            tv_income.setDegrees(-270 + 280);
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
            // Starts invisible; addFavort shows it for the heart animation and hides it again when
            // the animation ends.
            rl_heart.setVisibility(View.INVISIBLE);
        }
    }

    String msg_id;
    ImageView iv;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Created empty in the constructor.
     */
    HashMap<Integer, View> lmap;

    /**
     * Returns a 500 ms animator on the view's Y property, from its current Y to endY. The caller
     * has to start it.
     */
    public Animator moveToY(View view, float endY) {
        // View curentPos 表示需要移动的控件（当前坐标）
        // endY 需要移动到目标处的坐标
        float currentPosY = view.getY();
        ObjectAnimator mMoveAnimatior = ObjectAnimator.ofFloat(view, "Y", currentPosY, endY);
        mMoveAnimatior.setDuration(500);

        return mMoveAnimatior;
    }

    /**
     * Posts a watermark request carrying the user id, the watermark text, and the URL and id of
     * the video at position in data. On status 200 it keeps the download URL and the video name,
     * then schedules loadData on the returned info URL one second later. Any other status or a
     * JSON error posts FAIL, and a network failure closes the spinner and shows a toast.
     */
    public void uploadWaterVideo(String forward_water, final int position, final SendCircleBean.RootBean.VideosBean data) {
        final List<SendCircleBean.RootBean.VideosBean.DataBean> dataList = data.getData();
        String poUrl = "https://api.backend.example/api/video/watermark/";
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
        HttpUtil.post(poUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.d("data------", data);

                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String info = jsonObject.getString("info");
                        JSONObject object = jsonObject.getJSONObject("yjzf");
                        downloadUrl = object.getString("download");
                        name = object.getString("name");
                        // loadData uses this as the share text once the file is complete.
                        currentVideoName = name;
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
     * Polls the info URL on a new thread until the file looks ready, then streams it into
     * DCIM/Camera and shares it. It counts as not ready when the content length is negative,
     * exactly 30, or the content string is empty.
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
                    if (len < 0 || len == 30 || TextUtils.isEmpty(readContentString(url))) {
                        // The count field tracks failed attempts across rescheduled calls.
                        // Example: attempts 1 and 2 each schedule a retry after one second, and
                        // attempt 3 posts FAIL and resets count to 0.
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
                                    // A random "_v" query value makes each retry request a
                                    // different URL.
                                    String info = mInfo + "?_v=" + String.valueOf(new Random().nextFloat());
                                    loadData(position, info);
                                    Log.e("down_info", info);
                                }
                            };
                            timer.schedule(timerTask, 1000);
                        }

                        return;
                    }
                    // DISMISS closes both dialogs, and then SHOW_PROGRESS_DIALOG reopens
                    // mm_progressDlg for the byte download. The handler processes them in that
                    // order.
                    handler.sendEmptyMessage(DISMISS);
                    handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                    count = 0;
                    Log.i("content---", readContentString(url));
                    Log.i("content---", url.openConnection().getContentType().toString());
                    String contentType = url.openConnection().getContentType().toString();
                    // Names the file after the last URL segment, with the content type's subtype
                    // as extension. A URL ending in "/abc" with type "video/mp4" gives
                    // DCIM/Camera/abc.mp4.
                    String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                    final File file = new File(fileName + name + "." + contentType.substring(contentType.lastIndexOf("/") + 1));
                    DataInputStream dataInputStream = new DataInputStream(url.openStream());
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buffer = new byte[1024];
                        int length;
                        // This local count shadows the retry counter field and counts bytes
                        // written.
                        int count = 0;
                        int size = url.openConnection().getContentLength();
                        mm_progressDlg.setMax(size);
                        mm_progressDlg.setProgress(0);
                        while ((length = dataInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, length);
                            count += length;
                            mm_progressDlg.setProgress(count);
                            // Fires only when the bytes written equal the reported content length.
                            // It then scans the file, shares it under currentVideoName on the UI
                            // thread, and posts GO_LOAD through downLoadSuccess.
                            if (count == mm_progressDlg.getMax()) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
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
                        try {
                            dataInputStream.close();
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);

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
     * Opens a new connection and returns the toString of whatever getContent yields, closing it
     * when it is Closeable. loadData treats an empty result as not ready.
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
     * Posts GO_LOAD so the toast and the dialog reset run on the handler's thread; worker threads
     * call this.
     */
    public void downLoadSuccess() {
        handler.sendEmptyMessage(GO_LOAD);

    }

    /**
     * Caches the title, user, recycler and bottom-bar views of a row layout that contains a
     * RecyclerView.
     */
    class RecyclerHolder {
        public TextView tv_title;

        public ImageView img_userImg;
        public TextView tv_userName;
        public RecyclerView rv_recycler;
        public LinearLayout ll_bottom;

        public RecyclerHolder(View view) {
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            this.tv_userName = (TextView) view.findViewById(R.id.tv_user_name);
            this.rv_recycler = (RecyclerView) view.findViewById(R.id.rv_recycler);
            this.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        }
    }

    /**
     * Caches the views of a row layout that contains a RecyclerViewPager, a share-video button and
     * a watermark preview text.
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
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.img_userImg = (ImageView) view.findViewById(R.id.img_userImg);
            this.tv_userName = (TextView) view.findViewById(R.id.tv_user_name);
            this.rvp = (RecyclerViewPager) view.findViewById(R.id.rvp_recyclerPager);
            this.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            this.tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);

            this.btn_shareVideo = (Button) view.findViewById(R.id.btn_shareVideo);
            this.wm_tempShow = (TextView) view.findViewById(R.id.wm_tempShow);
        }
    }

    private int indexPostion = -1;

    /**
     * Runs only while the fragment reports itself shown. If the first visible item changed, it
     * computes the playing item's index among the visible children and releases the player once
     * that index falls outside them. Example: playing 3 and first visible 4 gives 3 + 1 - 4 = 0,
     * which is kept; first visible 5 gives -1, which releases.
     */
    public void autoOkPlay(AbsListView lv) {
        if (!BoutiqueFriendCircleFragment.isShowFragment) {
            Log.i("AAA", "autoOkPlay:  ------排除");
            return;
        }
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        if (oldFirstVisible != -1 && oldFirstVisible != firstVisible) {
            //代表firstVisiblePos滑动了
            //得到当前被播放的item当前的位置
            int currentPlayerVisibilePos = currentPlayPosition + 1 - firstVisible;//currentPlayPosition加一,列表上方多出一条数据

            if (currentPlayerVisibilePos < 0 || currentPlayerVisibilePos >= lv.getChildCount()) {
                PLMediaHelp.release();
                currentPlayPosition = -1;
            }
        }

        oldFirstVisible = firstVisible;
        for (int i = 0; i < visibleCount; i++) {
            // The -1 matches the +1 offset above, so this value is comparable with
            // currentPlayPosition.
            int newPlayPosition = firstVisible + i - 1;
            if (lv != null && lv.getChildAt(i) != null) {
                // Children without the pager are header or other rows, so they are skipped.
                if (lv.getChildAt(i).findViewById(R.id.rvp_recyclerPager) == null) {
                    //适配item顶部和头部布局
                    continue;
                }

                RelativeLayout rl_play = (RelativeLayout) lv.getChildAt(i).findViewById(R.id.rl_play);
                Rect rect = new Rect();
                rl_play.getLocalVisibleRect(rect);
                int videoheight3 = rl_play.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);

                // A local visible rect whose top is 0 and whose bottom equals a non-zero height
                // means the play area is fully on screen.
                if (rect.top == 0 && rect.bottom == videoheight3 && videoheight3 != 0) {
                    Log.e("videoTest", "autoPlayVideo:" + currentPlayPosition + " " + newPlayPosition);
                    if (currentPlayPosition == -1 || currentPlayPosition != newPlayPosition) {
                        Log.e("videoTest", "autoPlayVideo: ok ");
                        RecyclerViewPager rvp = (RecyclerViewPager) lv.getChildAt(i).findViewById(R.id.rvp_recyclerPager);
                        RecyclerPagerAdapter adapter = (RecyclerPagerAdapter) rvp.getAdapter();
                        adapter.startPlay();
                        currentPlayPosition = newPlayPosition;
                        // Returning here means each call starts at most one item: the first fully
                        // visible one.
                        return;
                    } else {
                        //当前播放没变
                        return;
                    }
                }
            }
        }
    }

    /**
     * 下载视频文件并添加水印
     */
    private void loadVideoAndAddWatermark(final Bitmap forward_water, final String mInfo) {
        // Does its network and file I/O on the calling thread, so Android requires a worker thread
        // here. The progress max is the size plus 10 percent, and the extra part stands for the
        // watermark step. Example: 1,000,000 bytes gives a max of 1,100,000, and the watermark
        // runs when count reaches 1,000,000.
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File mFilePath = new File(fileName);
        if (!mFilePath.exists()){
            mFilePath.mkdirs();
        }
        if (!new File(cameraPath).exists()){
            new File(cameraPath).mkdirs();
        }
        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);//显示
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");

            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            final File file = new File(fileName + name + "." + contentType.substring(contentType.lastIndexOf("/") + 1));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = 0;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax((int) (size * 0.1) + size);
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);
                if (count == mm_progressDlg.getMax() - (int)(size*0.1)) {
                    VideoEditor editor = new VideoEditor();
                    final String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
                    // Without a watermark bitmap the edit is skipped and success is still
                    // reported.
                    if (forward_water != null) {
                        int end = demoAddPicture(context, editor, forward_water, file.getAbsolutePath(), dstPath);
                        mm_progressDlg.setProgress(mm_progressDlg.getMax());
                        Log.i("AAA", "loadVideoAndAddWatermark: ---------" + end);
                        // demoAddPicture returns 0 on success. Any other value posts FAIL and
                        // leaves the loop, and the streams are then closed.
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
            // Deletes the cache directory holding the raw download; the watermarked copy written
            // under DCIM/Camera stays. Exceptions in this method are only logged.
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
     * 下载视频文件不添加水印
     */
    private void loadVideo(final String mInfo) {
        // Same download steps as the watermark variant, without editing. The progress max is the
        // plain size, and success is posted when count reaches it.
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File mFilePath = new File(fileName);
        if (!mFilePath.exists()){
            mFilePath.mkdirs();
        }
        if (!new File(cameraPath).exists()){
            new File(cameraPath).mkdirs();
        }

        handler.sendEmptyMessage(1111);
        handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);//显示
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");

            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            String contentType = url.openConnection().getContentType().toString();
            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            final File file = new File(fileName + name + "." + contentType.substring(contentType.lastIndexOf("/") + 1));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = 0;
            int count = 0;
            int size = url.openConnection().getContentLength();
            mm_progressDlg.setMax(size);
            while ((length = dataInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
                count += length;
                mm_progressDlg.setProgress(count);
                if (count == mm_progressDlg.getMax()) {
                    VideoEditor editor = new VideoEditor();
                    final String dstPath = cameraPath + System.currentTimeMillis() + ".mp4";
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

    // 将水印图片缩放到视频宽度的30%，叠加在视频左下角
    private static int demoAddPicture(Context ctx, VideoEditor editor, Bitmap wm_img, String srcVideo, String dstVideo) {
        // Returns -1 when MediaInfo cannot prepare the source. Example: a 720-wide video gives a
        // watermark width of 216. A 400x100 image has aspect 4, so its height is 54. With a codec
        // height of 1280 the watermark goes to x 10, y 1280 - 54 - 10 = 1216. The output bitrate
        // is 1.2 times the source.
        MediaInfo info = new MediaInfo(srcVideo);
        if (info.prepare()) {
            float vRotateAngle = info.vRotateAngle;
            double width = info.vWidth * 0.3;
            int imgWidth = wm_img.getWidth();
            int imgHeight = wm_img.getHeight();
            double aspectRatio = (double) imgWidth / imgHeight;
            double hight = width / aspectRatio;
            Log.i("AAA", "demoAddPicture: imgWidth=" + imgWidth + " imgHeight" + imgHeight + "  width=" + width + " hight=" + hight);
            Bitmap bitmap = BitmapUtil.scaleImage(wm_img, (int) width, (int) hight);
            int vHeight;
            // For 90 or 270 degree rotation the displayed height is the codec width, so that value
            // is used to place the watermark.
            if (vRotateAngle != 90 && vRotateAngle != 270) {
                vHeight = info.vCodecHeight;
            } else {
                vHeight = info.vCodecWidth;
            }
            String imagePath = BitmapUtil.saveWaterMark(bitmap);
            int wm_X = 10;
            int wm_Y = vHeight - (int) hight - 10;
            Log.i("AAA", "demoAddPicture: wm_Y=" + wm_Y + " info.w=" + info.vWidth + " info.h=" + info.vCodecHeight);
            return editor.executeAddWaterMark(srcVideo, imagePath, wm_X, wm_Y, dstVideo, (int) (info.vBitRate * 1.2f));
        } else {
            return -1;
        }
    }

    /**
     * 点赞
     */
    public void addFavort(final List<String> lists, final CommBean mCommBean, SharedPreferences sp, final List<Integer> uidList, final VideoViewHolder holder) {
        // Sends a praise as a type 1 comment with empty content. On status 200 the user's avatar
        // and uid are prepended to the row's praise lists, which are the same objects the row
        // shows. The lists are stored back on the bean and the adapter refresh runs through
        // CircleUtil. The heart then fades from 1 to 0.2 while rising 50 px over 500 ms, and hides
        // when done.
        String url = "https://api.backend.example/api/comment/message/";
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
                    int f_status = jsonObject.getInt("status");
                    Log.i("f_status", f_status + "");
                    if (f_status == 200) {
                        lists.add(0, sp.getString("portrait", ""));
                        mCommBean.setImgPraise(lists);
                        uidList.add(0, Integer.parseInt(sp.getString("userId", "")));
                        mCommBean.setUidPraise(uidList);
                        CircleUtil.ToUpdateAdapter(circleInterface);
                        //点赞心形动画！
                        holder.rl_heart.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                        alphaAnimation.setDuration(500);
                        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -50);
                        translate.setDuration(500);
                        AnimationSet as = new AnimationSet(true);
                        as.addAnimation(alphaAnimation);
                        as.addAnimation(translate);
                        as.setDuration(500);
                        as.setAnimationListener(new Animation.AnimationListener() {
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
                        holder.rl_heart.startAnimation(as);
                    } else {
                        // On any other status the server's msg text is shown.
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
     * Precondition: pub_time holds a date and a time separated by a space, with "-" and ":"
     * fields, or the split or parse throws. Example: 10:50 then 11:05 gives 60 - 50 + 5 = 15 分钟前.
     * Day 22:00 then next day 09:00 gives 24 - 13 = 11 小时前. Month 3 day 20 then month 5 day 10
     * gives 60 - 10 = 50 天前, with every month counted as 30 days. The result is written to
     * this.holder.
     */
    public void loadTime(int position, String pub_time) {
        Calendar c = Calendar.getInstance();
        Log.i("Calendar", c.toString());
        int year = c.get(Calendar.YEAR);
        //取得月份（月份从0开始）
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Log.i("time--", pub_time);
        String[] time_data = pub_time.split(" ");
        String left = time_data[0];
        String right = time_data[1];
        String[] time_left = left.split("-");
        String[] time_right = right.split(":");
        int compare_year = Integer.parseInt(time_left[0]);
        int compare_month = Integer.parseInt(time_left[1]);
        int compare_day = Integer.parseInt(time_left[2]);
        int compare_hour = Integer.parseInt(time_right[0]);
        int compare_minute = Integer.parseInt(time_right[1]);

        if (year == compare_year ) {  //年相等时
            if(month == compare_month){
                if(day == compare_day){ //日相等时
                    if(hour == compare_hour){ //时相等时
                        if(minute == compare_minute){ //分相等时
                            holder.pub_time.setText("刚刚");
                        }else {
                            if(minute - compare_minute == 1){
                                holder.pub_time.setText(1 + "分钟前");
                            }else {//正常情况
                                holder.pub_time.setText(minute - compare_minute + "分钟前");
                            }
                        }
                    }else {//时不相等
                        if(hour - compare_hour ==1){
                            if (compare_minute>minute){
                                holder.pub_time.setText(60-compare_minute+minute + "分钟前");
                            }else {
                                holder.pub_time.setText(1 + "小时前");
                            }
                        }else {
                            holder.pub_time.setText(hour - compare_hour + "小时前");
                        }
                    }
                }else {//日相差次日或者更多
                    if(day - compare_day == 1){//日相差一日
                        if(compare_hour>hour){
                            holder.pub_time.setText(24-(compare_hour - hour) + "小时前");
                        }else {
                            holder.pub_time.setText("一天前");
                        }
                    }else {
                        holder.pub_time.setText(day - compare_day + "天前");
                    }
                }

            }else {//月相差
                if(day>compare_day){
                    holder.pub_time.setText(((month - compare_month)*30) + (day - compare_day) + "天前");
                }else if(day< compare_day){
                    holder.pub_time.setText(((month - compare_month)*30) -(compare_day - day) + "天前");
                }else {//日相等
                    holder.pub_time.setText(((month - compare_month)*30)+"天前");
                }
            }

        } else {//年相差
            // Across years the month gap is 12 * (year difference) - compare_month + month.
            // Example: December 25 of the previous year, now January 5, gives (12 - 12 + 1) * 30 +
            // (5 - 25) = 10 天前.
            holder.pub_time.setText(((12 * (year - compare_year) - compare_month + month)*30) + (day - compare_day) + "天前");
        }
    }

    /**
     * Releases any previous player, prepares the URL asynchronously and starts playback once
     * prepared. It swaps the row's play icon for the animation, looked up by position in the maps
     * setData fills. The timer fires at once and then every second, sending PLAY_VOICE with arg1
     * set to the clip length from desc (6 when empty). whereFrom selects whether object is cast to
     * CommBean or MtaskBean.
     */
    public void isTOPlay(final String playUrl, final int position, final Object object, final boolean whereFrom) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(playUrl);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start(); //开始播放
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
                    if (whereFrom) {//whereFrom == true，使用的是CommBean
                        CommBean mCommBean = (CommBean) object;
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            // The desc is parsed as whole seconds, so "05" gives 5. Example: "3"
                            // sends ticks at 0, 1 and 2 seconds, and the third tick stops
                            // playback.
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
                        }
                    } else {//whereFrom == false，使用的是MtaskBean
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
            // A failed setDataSource releases the player and resets the three flags through the
            // handler, so the next tap starts fresh.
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
     * Precondition: isTOPlay has run, so the player, timer and animation exist. It stops and
     * releases the player, cancels the tick timer, resets the second count and restores the play
     * icon.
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

    private HashMap<Integer, View> map = new HashMap<>();
    /**
     * Voice animation and play-icon views keyed by list position, filled during setData and read
     * by isTOPlay.
     */
    private HashMap<Integer, View> map_voice = new HashMap<>();
    private HashMap<Integer, View> map_play = new HashMap<>();
    /**
     * Uses the single key true to hold the last tapped voice row.
     */
    private HashMap<Boolean, Integer> map_position = new HashMap<>();


    /**
     * Binds to the Looper of the thread that constructs the adapter. Worker threads and timers
     * post here so dialog and view changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    mm_progressDlg.show();
                    break;
                case PLAY_VOICE:
                    TIME2++;
                    String mins = TIME2 + "";
                    Log.i("mins222---", mins + "");
                    int a = msg.arg1;
                    // Comparing the two numbers as strings amounts to checking whether the elapsed
                    // seconds have reached the clip length. When they have, the timer, the
                    // animation and all three flags are reset.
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
                case FAIL:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;
                // The success path of the downloads: the progress is reset, the dialog closed, and
                // the saved-video toast shown.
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
     * Fragment passed to the constructor, kept after its cast.
     */
    private BoutiqueFriendCircleFragment MFragment;
    private String currentVideoName;

    /**
     * Opens the home page of the praiser whose avatar was tapped, using the grid position as the
     * index into the uid list kept in the same order.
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
}
