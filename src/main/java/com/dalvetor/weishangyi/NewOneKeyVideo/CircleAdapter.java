/*
 * Binds a list of community feed posts (CommBean items) to list rows and builds each row's middle
 * area from the post's type: pictures, a voice clip, a video, a red packet, a reward task or a
 * linked card. Each row also shows red-packet and task logs, likes, comments, the avatar and a
 * delete control. getView creates a row for a position or reuses the one made before, then calls
 * setData, which reads the bean, writes several fields shared by all rows and wires click handlers
 * that pass work to the presenter, dialogs or other activities. Voice playback runs through
 * isTOPlay and isToPause, which share one MediaPlayer, a one-second Timer and the
 * isPlay/isPause/isOther flags across all rows. The Handler counts timer ticks and resets that
 * state when a clip's length is reached; sharing downloads on worker threads and reports back
 * through the same Handler.
 */
package com.dalvetor.weishangyi.NewOneKeyVideo;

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
import com.dalvetor.weishangyi.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.ImagePagerActivity;
import com.dalvetor.weishangyi.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangyi.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.UrlUtils;
import com.dalvetor.weishangyi.community.widgets.ExpandTextView;
import com.dalvetor.weishangyi.community.widgets.MultiImageView;
import com.dalvetor.weishangyi.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.ui.RoundImageview;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.TimeShowUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.view.RotateTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleAdapter extends BaseAdapter {
    /**
     * Image URL of the post last bound by setData; the video case draws its preview image from it.
     */
    String imageurl;
    /**
     * Holder of the row most recently built or reused by getView; set to null at the start of each
     * getView call before being reassigned.
     */
    private VideoViewHolder holder;
    private Context context;
    private Activity activity;
    /**
     * Posts backing the adapter; each element is cast to CommBean. The constructor replaces this
     * empty default with the caller's list object, and the same list is handed to the presenter
     * when a post is deleted.
     */
    private List mList = new ArrayList();
    /**
     * Liker user ids of the post last bound; overwritten on every setData call.
     */
    List<Integer> uidPraise;
    int admin;
    /**
     * Seconds elapsed in the current voice clip. It goes up by one per PLAY_VOICE message and is
     * reset to 0 when the clip reaches its length, is paused, or a video is opened.
     */
    private int TIME2;
    String videoUrl;
    /**
     * Fills one row from the post at position. The switch on type replaces the contents of
     * display_type with a freshly inflated layout for that type. The shared sections are then
     * refreshed: red and task logs, delete button, likes grid, comments, avatar overlay, VIP badge
     * and texts. Fields such as type, name, content, fuzzy and enter are written here and read
     * again later in the same call. Because getView hands back the same row view for a position,
     * the visibilities set here decide what that row shows on each pass.
     */
    private void setData(VideoViewHolder holder, final int position) {
        Log.e("positionmm",position+"");
        final int circlePosition = position;
        final CommBean mCommBean = (CommBean) mList.get(position);
        // The share button starts hidden; only the picture and video cases make it visible again.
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

        // A type that matches none of the cases leaves display_type and the per-type visibilities
        // as they were.
        switch (type) {
            case TYPE_Picture:
                Log.e("TYPE_Picture", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                holder.btn_share.setVisibility(View.VISIBLE);
                final List<String> photos = mCommBean.getImage_picture();
                final List<String> minPhotos = new ArrayList<String>();
                // Derives a display URL for each photo. Every occurrence of replace becomes
                // prefix, then suffix is appended as an extra query part, joined with & if the URL
                // already has a ? and with ? otherwise. For example, with suffix w=200, a.jpg
                // becomes a.jpg?w=200 and a.jpg?v=1 becomes a.jpg?v=1&w=200.
                for (int i = 0; i < photos.size(); i++) {
                    String photoUrl = photos.get(i);
                    if (photoUrl.contains(replace)) {
                        photoUrl = photoUrl.replace(replace, prefix);
                    }
                    if (photoUrl.contains("?")){
                        photoUrl = photoUrl + "&" +suffix;
                    }else {
                        photoUrl = photoUrl + "?" + suffix;
                    }
                    minPhotos.add(photoUrl);
                }
                Log.e("minPhotos", String.valueOf(minPhotos.size())+",");
                view = layoutInflater.inflate(R.layout.type_photos, null);
                MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                if (photos != null && photos.size() > 0) {
                    multi.setVisibility(View.VISIBLE);
                    // A single photo is shown from its unmodified URL; two or more use the derived
                    // URLs in minPhotos.
                    if (photos.size() == 1) {
                        multi.setList(photos);
                    } else {
                        multi.setList(minPhotos);
                    }
                    // Tapping a thumbnail opens the full-screen pager at the tapped index, using
                    // the unmodified photo URLs and the thumbnail's measured size.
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
                // The post text is stored as the share button's tag; shareOnClick reads it back
                // through v.getTag() as the text to share.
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

            case TYPE_VOICE:
                Log.e("TYPE_VOICE", position + "");
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);

                view = layoutInflater.inflate(R.layout.type_voice, null);
                TextView time = (TextView) view.findViewById(R.id.desc_time);
                // These are fields, so they end up holding the views of the last voice row bound.
                // The per-position maps filled below keep each row's own animation and play icon
                // for isTOPlay.
                rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                // Toggles voice playback using the shared flags. With nothing playing, it starts
                // this clip and sets isPlay only if a player was created. Otherwise map_position
                // holds the last tapped row. Tapping the same row alternates between stop and
                // restart. Tapping another row either stops the current clip and starts this one
                // (isOther true), or alternates by isPause and sets isOther back to true after a
                // restart. An empty URL changes nothing except the recorded position.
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
                                // map_position uses the single key true to hold the position of
                                // the most recently tapped voice row. That entry is written at the
                                // end of every tap, so it exists whenever isPlay is true.
                                int compare = map_position.get(true);
                                Log.e("compare", compare + "," + position);
                                if (compare == position) {
                                    Log.e("isPause--", "" + isPause);

                                    // Same row as last time: a stop is recorded in isPause, and
                                    // the next tap starts the clip again through isTOPlay.
                                    if (!isPause) {
                                        isToPause();
                                        isPause = true;
                                        isOther = false;
                                    } else {
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPause = false;
                                    }
                                } else { // 入操作的不是一个条目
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
                        // Recorded even when the URL is empty, so the next tap on any voice row
                        // compares against this one.
                        map_position.put(true, position);
                    }
                });
                Log.e("sdcs", "" + mCommBean.getDesc());
                // desc holds the clip length in seconds. A value longer than one character that
                // starts with 0 shows only its second character, so 05 shows 5s. Any other value
                // is shown as is, so 12 shows 12s, and an empty value shows 0s.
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
                // Registers this row's animation and play icon under its position so isTOPlay can
                // find them; a later bind of the same position overwrites the entries.
                map_voice.put(position, animation_voice);
                map_play.put(position, tv_voice_play);
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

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

                        // Before the video screen opens, a voice clip not marked as paused is
                        // released, its timer and animation stopped and its play icon restored.
                        // The flags are set as after a stop, so the clip's sound does not continue
                        // behind the video.
                        if (!isPause) {
                            if (mPlayer != null) {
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
                        // The video itself plays in PlayVideosActivity, which receives the URL in
                        // the url extra.
                        Intent intent = new Intent(context, PlayVideosActivity.class);
                        intent.putExtra("url", playUrl);
                        context.startActivity(intent);
                    }

                });
                holder.btn_share.setTag(mCommBean.getContent());
                holder.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing a video goes through videoOnClick, which reads the post text
                        // back from this button's tag.
                        videoOnClick(v,playUrl);
                    }
                });
                holder.ll_task_record.setVisibility(View.GONE);
                holder.ll_red_logs.setVisibility(View.GONE);
                holder.display_type.addView(view);
                holder.tv_credit_values.setVisibility(View.GONE);
                break;

            case TYPE_RED:
                Log.e("TYPE_RED-", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_red, null);
                RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                // The banner combines the packet count with the post text; for example, t_count 3
                // and text Hi give 3个红包等你来抢，Hi。
                red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                tv_red_desc.setText(red_desc);
                rl_get_red.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Grabbing needs a logged-in user whose red_send preference is 1.
                        // Logged-out users are sent to the login screen with login_register set to
                        // login, and users who have never sent a packet only get a toast.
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

            case TYPE_TASK:
                Log.e("TYPE_TASK-", "" + position);
                holder.display_type.removeAllViews();
                holder.display_type.setVisibility(View.VISIBLE);
                holder.display_Ad.setVisibility(View.GONE);
                view = layoutInflater.inflate(R.layout.type_task, null);
                iv_task = (ImageView) view.findViewById(R.id.iv_task);
                tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                // An empty desc gets a default line after the amount; otherwise desc follows the
                // amount, so amount 5 and desc X give 悬赏5元，X.
                if (mCommBean.getDesc().equals("")) {
                    tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                }else {
                    tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                }
                iv_task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.isLogin) {
                            Intent intent = new Intent(context, HomePageActivity.class);
                            // The bean is fetched from mList again when tapped, so the opened task
                            // matches whatever the list holds at that position at that moment.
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
                // The credit line is shown only in the task case, and its text is set only when
                // census is non-empty.
                holder.tv_credit_values.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                    holder.tv_credit_values.setText(mCommBean.getCensus());
                }
                break;
                case TYPE_BEAUTIFUL_LETTLE:
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
                    RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                    RoundImageview iv_beautiful = (RoundImageview) view.findViewById(R.id.iv_beautiful);
                    TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                        tv_name_title.setText(mCommBean.getText());
                    // The card image loads through Glide, showing a thumbnail at one tenth of full
                    // size first. Tapping the card opens the web view activity on the post's link,
                    // passed in the posturl extra.
                    Glide.with(context).load(mCommBean.getImg()).centerCrop().thumbnail(0.1f).into(iv_beautiful);
                    rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context,KSYCoreWebViewActivity.class);
                            intent.putExtra("posturl",mCommBean.getLink());
                            context.startActivity(intent);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);

                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
        }
        //红包记录
        final List<RedLogs> redLogsList = mCommBean.getRedLogsList();
        // Each red log becomes name, desc, ￥, price and currency, followed by ； between entries
        // and . after the last one. For example, two entries give A抢了￥5元；B抢了￥3元.
        String logs = "";
        String redLogs = "";
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            for (int i = 0; i < redLogsList.size(); i++) {
                String currency = redLogsList.get(i).getCurrency();
                String price = redLogsList.get(i).getPrice();
                String desc = redLogsList.get(i).getDesc();
                String name = redLogsList.get(i).getName();
                if (i == redLogsList.size() - 1) {
                    logs = name + desc + "￥" + price + currency + ".";
                } else {
                    logs = name + desc + "￥" + price + currency + "；";
                }

                redLogs += logs;
            }
            // Colours each ￥ plus its leading digits, then up to three more characters, clipped to
            // the text length. For example, in ￥5.20元 the match is ￥5 and the span covers ￥5.20.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher m = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);

            while (m.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), m.start(), Math.min(m.end() + 3, style.length()),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }

        //悬赏记录
        List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
        // Built and highlighted the same way as the red logs, from the task log list and in the
        // task_logs colour.
        String taskLogs = "";
        String logs_task = "";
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
                if (i == taskLogsList.size() - 1) {
                    logs_task = name + desc + "￥" + price + currency + ".";
                } else {
                    logs_task = name + desc + "￥" + price + currency + "；";
                }
                taskLogs += logs_task;
            }
            Pattern pattern = Pattern.compile("￥\\d+");
            Matcher matcher = pattern.matcher(taskLogs);
            SpannableStringBuilder builder = new SpannableStringBuilder(taskLogs);

            while (matcher.find()) {
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, builder.length()),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.task_record.setText(builder);
        }

        // Delete is offered when the stored userId equals the post's uid as text, or when the
        // red_admin preference is 1.
        final String userId = sp.getString("userId", "");
        final String itemId = String.valueOf(mCommBean.getUid());
        if (userId.equals(itemId) || sp.getInt("red_admin", 0)==1) {
            holder.delete_own.setVisibility(View.VISIBLE);
            holder.delete_own.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("delete---", userId + "," + itemId);
                    final String msg_id = mCommBean.getMsg_id();
                    AlertDialog.Builder alb = new AlertDialog.Builder(context);
                    alb.setMessage("确认删除吗？");
                    // The presenter is asked to delete only after the confirm button is pressed;
                    // cancel just closes the dialog.
                    alb.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            presenter.deleteCircle(msg_id, mList, mCommBean);
                            arg0.dismiss();

                        }
                    });
                    alb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertdialog = alb.create();
                    alertdialog.show();
                }
            });
        } else {
            holder.delete_own.setVisibility(View.GONE);
        }

        // Collects the first 13 liker avatars when there are more than 13.
        List<String> lms = new ArrayList<>();
        // Default tap on the blur overlay; replaced below when fuzzy is non-zero.
        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        // Same element as mCommBean above, fetched again for the likes, comments and avatar
        // sections.
        final CommBean mainCommBean = (CommBean) mList.get(position);
        final List<Integer> uidList = mainCommBean.getUidPraise();
        final List<String> ims = mainCommBean.getImgPraise();
        uidPraise = mainCommBean.getUidPraise();
        final List<ReMark> listCs = mainCommBean.getReMarkList();
        // showComments builds the comment list and sets its visibility, given this row's
        // containers, the preferences, the presenter, the row position and isMain.
        showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content
                , holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);

        playVideoUrl = mainCommBean.getMaterial();

        Log.i("fuzzy---", fuzzy + "");
        // With fuzzy 0 the avatar shows normally; any other value covers it with the blur overlay.
        // With enter 0 the poster's home page cannot be opened: the avatar is disabled, or the
        // overlay shows a toast. Any other enter value opens the home page with TYPE set to Myself
        // from the avatar or the overlay.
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
        // Only vip equal to 1 shows the badge.
        if (vip == 1) {
            holder.im_vip.setVisibility(View.VISIBLE);
        } else {
            holder.im_vip.setVisibility(View.GONE);
        }


        // With no likes only the likes strip is hidden; the enclosing like/comment container is
        // handled after this block.
        if(ims.size() == 0){    //无赞
            holder.show_ll_praise.setVisibility(View.GONE);

        }else {
            // Any like reopens the like/comment container for this row, even if an earlier bind
            // hid it.
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            if (ims.size()>11){
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            }else {
                holder.ll_likes.setVisibility(View.GONE);
            }

            // The listener is attached whenever there are likes, but ll_likes is visible only
            // above 11, so the full list dialog can be opened only then.
            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShowGridViewDialog showGridViewDialog =new ShowGridViewDialog(context,ims,uidList,editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    showGridViewDialog.show();

                }
            });

            // 最多展示13个赞的头像
            if (ims.size()>13){
                for (int i = 0; i < 13; i++) {
                    lms.add(ims.get(i));
                }
                // A new grid adapter is created on every bind of the row.
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            }else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }

            holder.gridView.setAdapter(gridImageAdapter);
            // A grid tap uses its index to look up uidList, so avatars and ids must be in the same
            // order.
            holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

            // With more than 7 likes the grid gets an explicit height of 26 plus the measured
            // heights of its first two cells; for example, cells 40 high give 106. With 7 or fewer
            // the height is not changed here.
            if (ims.size()>7){
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    // MeasureSpec 0 is UNSPECIFIED, so each cell reports its natural size.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }

        }


        // The container is hidden only when there are neither comments nor likes.
        if(listCs.size() == 0 && ims.size() == 0){    //无赞，无评论
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        // The divider between likes and comments shows only when both are present.
        if(listCs.size() == 0 || ims.size() == 0){    //无点赞或评论
            holder.v_show_comm.setVisibility(View.GONE);
        }else{
            holder.v_show_comm.setVisibility(View.VISIBLE);
        }

        showImage.show(portrait, holder.portrait, false, true, 0);
        // The ExpandTextView held in the name field shows the post text after UrlUtils formatting,
        // while the TextView held in content shows the poster's name.
        if (!TextUtils.isEmpty(content)) {
            holder.name.setText(UrlUtils.formatUrlString(content));
        } else {
            holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        holder.content.setText(name);
        // TimeShowUtil formats pub_time into the time label.
        TimeShowUtil.loadTime(pub_time, holder.pub_time);
        // Final copy of the holder parameter, so the anonymous listener can capture this row's
        // heart view.
        final VideoViewHolder tempHoler = holder;
        holder.btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodOnClick(v, mainCommBean, ims,0,uidList,tempHoler.rl_heart);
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
     * Values of CommBean.getType() that setData handles.
     */
    private static final int TYPE_Picture = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RED = 4;
    private static final int TYPE_TASK = 5;//悬赏
    private static final int TYPE_BEAUTIFUL_LETTLE = 8;//美女小卖

    int type;

    String name;

    private RelativeLayout main_rl;

    String content;
    String red_desc;
    String pub_time;
    String portrait;
    /**
     * Passed unchanged to showComments.showNewNum on every bind.
     */
    boolean isMain = true;
    int uid, fuzzy, enter, vip;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    String r_amount;
    String msg_id;

    private LayoutInflater layoutInflater;
    private CircleMedium presenter;
    RelativeLayout rl_play;
    private RelativeLayout rl_play_voice;
    private ImageView animation_voice;
    private AnimationDrawable animationDrawable;
    private ImageView tv_voice_play;
    private ImageView tv_play, mAnimation;
    private String playVideoUrl;//视频地址
    private ProgressDialog mm_progressDlg;
    private ProgressDialog circleProgressDig;
    private int indexPostion = -1;
    /**
     * Both map and lmap map a position to its row view and are filled together in getView; lmap is
     * checked to decide whether to inflate, and map supplies the cached row.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    /**
     * Per-position voice animation views and play icons, filled by setData and read by isTOPlay.
     */
    private HashMap<Integer, View> map_voice = new HashMap<Integer, View>();
    private HashMap<Integer, View> map_play = new HashMap<Integer, View>();
    private HashMap<Boolean, Integer> map_position = new HashMap<Boolean, Integer>();
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    /**
     * Shared voice state for all rows. isPlay is set once a clip has been started and cleared when
     * a clip reaches its length. isPause records that the last action on a row was a stop. isOther
     * starts true and decides, when a different row is tapped, between switching clips and
     * toggling.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;

    private AlbumGridViewAdapter gridImageAdapter;
    private LikesGridViewAdapter likesImageAdapter;
    private ShowComments showComments;
    View view;
    /**
     * Photo URL rewriting: occurrences of replace become prefix, and suffix is appended as a query
     * part.
     */
    private String replace,prefix,suffix;
    ImageView ad_Image;
    private CircleInterface circleInterface;

    /**
     * Leaves every collaborator null and the list empty, so getCount returns 0 and no rows are
     * bound.
     */
    public CircleAdapter() {
    }

    /**
     * Stores the collaborators, sets up the spinner dialog used while sharing pictures, and opens
     * the default shared preferences. progressDig is configured right away, so it must not be
     * null; videoOnClick shows it during downloads, and the FAIL and DISMISS messages cancel it.
     */
    public CircleAdapter(Context context, List mList, String replace,String prefix,String suffix, ShowComments showComments, RelativeLayout main_rl, EditText editText, ProgressDialog progressDig, CircleMedium presenter, CircleInterface circleInterface,Activity activity) {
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
        this.mm_progressDlg = progressDig;  //分享
        mm_progressDlg.setCanceledOnTouchOutside(false);
        circleProgressDig =new ProgressDialog(context);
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

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        holder = null;
        Log.i("getView_position", position + "");
        System.out.println("循环:" + mList.size());
        if (lmap.get(position) == null) {
            convertView = layoutInflater.inflate(R.layout.listview_community, null);
            // The holder looks up the child views once and is kept as the row's tag for later
            // calls.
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

    private EditText editText;
    ImageView iv;
    TextView tv_red_desc;
    TextView tv_task_desc;
    ImageView iv_task;

    String image;
    int task;

    ImageView iv_show;

    private final static int PLAY_VOICE = 112;

    int comment_count;
    int praise_count;
    int t_r_count;
    int status;


    private long mLasttime;

    /**
     * Keeps references to one row's child views, found once when the row is inflated; tv_income is
     * drawn rotated by 10 degrees.
     */
    class VideoViewHolder {
        public ImageView portrait, im_vip, wool_glass;
        public TextView pub_time, duration, red_record, tv_show, likes_num, task_record,delete_own;
        public LinearLayout comment_content, tv_more_content, ll_show, comment_show, ll_red_logs, ll_task_record;
        private LinearLayout show_ll_praise, show_ll_comments, ll_likes, display_type, display_Ad, ll_comment_praise;
        public ImageView iv_top1, iv_top2, iv_via;
        public RelativeLayout btn_share, btn_rl, btn_good,btn_comment,rl_heart;
        public ExpandTextView name;
        public TextView content;
        public TextView tv_credit_values;
        public GridView gridView;
        private RotateTextView tv_income;
        private Button btn_goTask;
        public View v_show_comm;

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
            rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
            btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);
        }
    }

    /**
     * Likes a post through the presenter when the user is logged in; otherwise the user is sent to
     * the login screen. mLasttime is shared by every row, so a tap on another row inside the
     * window is dropped as well. v and control are not read.
     */
    public void goodOnClick(View v, CommBean mCommBean, List<String> lists,int control,List<Integer> uidList,RelativeLayout rl_heart) {

        if (MainActivity.isLogin) {
            // ignore repeated taps within 700 ms
            if (System.currentTimeMillis() - mLasttime < 700L) {
                return;
            }
            mLasttime = System.currentTimeMillis();

            presenter.addFavort(lists, mCommBean, sp,uidList, rl_heart);

        } else {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            context.startActivity(intent);

        }

    }
    public void CommentonClick(View v, CommBean mCommBean,List<ReMark> listCms) {

        if (MainActivity.isLogin) {
            int send_red = sp.getInt("red_send",0);
            if (send_red == 0) {
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            } else {
                CommentConfig config = new CommentConfig();
                config.c_portrait = sp.getString("portrait", "");
                config.c_name = sp.getString("userName", "");
                config.c_lists = listCms;
                config.setC_circleItem(mCommBean);
                //评论信息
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
     * Downloads the video on a worker thread, passing mm_progressDlg to the download, then shares
     * the file on the UI thread. The share text comes from the view's tag and the target is a
     * fixed share component. A null file posts FAIL, which cancels the dialog and shows a retry
     * toast; a null URL does nothing.
     */
    public void videoOnClick(final View v, final String playUrl) {
        if (MainActivity.isLogin) {

            if (playUrl != null) {
                mm_progressDlg.show();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Log.e("playUrldd", playUrl);
                        DownloadUtils downloadUtils = new DownloadUtils();
                        final File file = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                        if (file == null) {
                            handler.sendEmptyMessage(FAIL);
                            return;
                        }

                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to index the downloaded
                        // file so that other apps can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        final Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        // The share call and the dialog dismissal touch UI objects, so they run on
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AAA", "run: 0");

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


    private ArrayList<String> picFilePaths;
    /**
     * Copies the post text to the clipboard, then on a worker thread passes the tag text and photo
     * URLs to getMorePicWithBack. DISMISS is posted to close both progress dialogs after that call
     * returns. With no images, the spinner is closed and a toast is shown instead.
     */
    private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {
        if (MainActivity.isLogin) {
            Log.i("AAA", "onItemClick: circleAdapter");
            circleProgressDig.show();
            List<String> imgList = mCommBean.getImage_picture();
            // The copy happens before the image check, so the text reaches the clipboard even when
            // the toast reports no image.
            ClipBoradUtil.setInfo(context,mCommBean.getContent());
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
                        if (picFilePaths==null) {
                            picFilePaths = new ArrayList<>();
                        }
                        newShareAction.getMorePicWithBack(str,photos);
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
     * Opens the home page of the liker whose avatar was tapped, taking the uid at the same index
     * in uidList.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<Integer> uidList;
        public ItemClickListener(List<Integer> uidList) {
            this.uidList = uidList;
        }
        /**
         * 九宫格点击事件
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("onItemClick", view + "");
            String Myself_uid = String.valueOf(uidList.get(position));
            Intent intent = new Intent(context, HomePageActivity.class);
            intent.putExtra("TYPE","Myself");
            intent.putExtra("ifHead", "isHead");
            intent.putExtra("Myself_uid",Myself_uid);
            context.startActivity(intent);
        }

    }
    /**
     * Shared fade-and-rise animation: over 500 ms, alpha falls from 1 to 0.2 while the view moves
     * up 50 pixels. Being static, one instance is shared by every user of it.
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
     * Handler message codes; PLAY_VOICE is declared with the other fields.
     */
    private static final int DISMISS = 1001;
    private static final int FAIL = 200;

    /**
     * Runs on the looper of the thread that created the adapter. For PLAY_VOICE, each message adds
     * one second; when TIME2 reaches the clip length in arg1, the timer is cancelled, the
     * animation stops, the play icon returns and the flags go back to nothing playing. For
     * example, with arg1 5, ticks at 0, 1, 2, 3 and 4 s bring TIME2 to 5 and end the clip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PLAY_VOICE:
                    int TotalTime = msg.arg1;
                    TIME2++;
                    String mins = "" + TIME2;
                    Log.i("mins222---", "" + mins);
                    // Both sides are plain decimal strings, so this matches comparing the two
                    // ints.
                    if (mins.equals("" + TotalTime)) {
                        timer2.cancel();
                        TIME2 = 0;
                        // Read again from mAnimation, the animation view of the clip most recently
                        // started.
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
                    Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                    break;
                case DISMISS:
                    mm_progressDlg.cancel();
                    circleProgressDig.cancel();
                    break;

            }
        }
    };

    private Timer timer2;
    private PopupWindow popWnd;
    private MediaPlayer mPlayer = null;

    /**
     * Starts a voice clip. A new MediaPlayer on playUrl is prepared asynchronously and starts once
     * ready; the row's play icon is swapped for the animated voice drawable, and a Timer ticks
     * every second starting now. The row's views come from map_voice and map_play, so the position
     * must already have been bound. whereFrom true means object is a CommBean, false a MtaskBean.
     */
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
            // The player releases itself when finished; the animation and flags are reset
            // separately by the handler's tick count.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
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
            // A fresh Timer for each clip; isToPause, the video tap and the handler's end check
            // cancel it.
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = PLAY_VOICE;

                    // Each tick reports the clip length in seconds from the bean's desc, or 6 when
                    // desc is empty.
                    if (whereFrom) {
                        CommBean mCommBean = (CommBean) object;
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            message.arg1 = 6;
                        } else {
                            // desc must parse as an integer here; for example, 05 gives 5.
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
     * Stops the current clip by releasing the player, so a later restart goes through isTOPlay and
     * plays from the beginning. It also cancels the tick timer, resets the elapsed count and
     * restores the play icon. It returns at once if no player has been created.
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
}
