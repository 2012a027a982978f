/*
 * Fills feed rows: CommAdapter.setData takes the mlists element at a position, which is an
 * MtaskBean or a CommBean, and binds a VideoViewHolder with a per-type body, avatar, praise grid,
 * comments and delete control. Clicks open the image pager, the video page, red packet dialogs,
 * profile or task views of this same activity or a web view, or they post a homework review state
 * to the server. Voice playback state (mPlayer, isPlay, isPause, isOther, map_position) is shared
 * by all rows. Binding a task row with t_type 5 saves its msg id and t_r_count to preferences, and
 * the review buttons read them back.
 */
package com.dalvetor.weifenshenduokai.community;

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
import com.dalvetor.weifenshenduokai.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.bean.UnderTakingBean;
import com.dalvetor.weifenshenduokai.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.UrlUtils;
import com.dalvetor.weifenshenduokai.community.widgets.MultiImageView;
import com.dalvetor.weifenshenduokai.community.widgets.SnsPopupWindow;
import com.dalvetor.weifenshenduokai.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weifenshenduokai.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weifenshenduokai.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.helpDialog.ShowGridViewDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.TimeShowUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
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
 * Hosts the feed and acts as click listener, as the view side of CircleContract and as
 * alert-dialog listener. Its fields hold the preferences, the presenter, the progress dialog, the
 * voice playback state and the element list that the inner adapter binds from.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View,AlertdiagUtil.OnAlertDiagListener {

    /**
     * Static, so the collected paths outlive this activity instance. It is created lazily on a
     * worker thread in the go-task click and only appended to, so each share click adds the paths
     * returned by getMorePicWithBack to those already present.
     */
    private static ArrayList<String> picFilePaths;
    private SharedPreferences sp;
    /**
     * Binding writes the t_msg and r_count keys through this editor, each time followed by
     * commit(), which stores synchronously; the review clicks read keys of the same names through
     * the SharedPreferences field.
     */
    private SharedPreferences.Editor editor;
    private CirclePresenter presenter;
    private String start;
    private String end;
    private int show;
    /**
     * Shown just before a task video download starts, and handed to DownloadUtils.downloadProgress
     * together with the URL.
     */
    private ProgressDialog mm_progressDlg;
    private List<UnderTakingBean.Msg> list;
    /**
     * Cancelled by the video play clicks when they stop a voice that is still playing.
     */
    private Timer timer2;
    /**
     * The video play clicks restore these to the idle look: tv_play visible, mAnimation hidden.
     */
    private ImageView tv_play, mAnimation;
    /**
     * Reset to 0 by the video play clicks together with cancelling timer2.
     */
    private int TIME2;
    /**
     * Stopped by the video play clicks when they cut off voice playback.
     */
    private AnimationDrawable animationDrawable;
    private Context context;
    /**
     * The red-packet click on a main-feed post opens the send dialog only while this layout is
     * visible.
     */
    private LinearLayout descriptionLayout;
    /**
     * Holds the most recently opened send-packet dialog; each red-packet click that needs one
     * creates a new instance here.
     */
    private GiftMoneyDialog gift;
    /**
     * Passed unchanged to presenter.deleteMessage with every delete confirmation, for task and
     * main-feed rows alike.
     */
    private boolean isshow;
    /**
     * Text for tv_credit_values on task rows with t_type 5. It is set only when not empty;
     * otherwise the view keeps whatever text it had.
     */
    private String census;
    private String content;
    /**
     * Root layout handed to showComm.showNum for every row, together with that row's comment
     * views.
     */
    private RelativeLayout main_rl;
    /**
     * Picture rows rewrite each image URL with these three values: any occurrence of replace
     * becomes prefix, then suffix is appended after '?' or '&'.
     */
    private String prefix;
    /**
     * Admin flag checked for CommBean rows: when it is 1, the delete control appears on every
     * main-feed post. Task rows use each element's own admin value instead.
     */
    private int pro_Admin;
    private String replace;
    /**
     * Receives the comment list and the comment and praise views of each row through showNum, once
     * per bind.
     */
    private ShowComments showComm;
    private String suffix;
    /**
     * Raw list that mixes MtaskBean and CommBean elements, indexed by adapter position. setData
     * tells them apart by exact class and casts anything that is not exactly MtaskBean to
     * CommBean. Several click handlers read it again at click time, so they act on whatever
     * element sits at that position by then.
     */
    private List mlists = new ArrayList();
    /**
     * The only player for all voice rows. The video clicks stop and release it, and right after
     * isTOPlay returns, isPlay is set from whether it is non-null.
     */
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;   //语音对应的播放标记
    /**
     * True after a click paused the current voice or a video click stopped it. While true, the
     * next voice click on the same row, or on another row while isOther is false, calls isTOPlay
     * instead of isToPause.
     */
    private boolean isPause = false;
    /**
     * Cleared when the user pauses a row or a video click stops the voice. While false, a click on
     * a different row toggles pause and resume instead of switching straight to that row; the
     * resume path sets it back to true.
     */
    private boolean isOther = true;
    private String Myself_uid;
    /**
     * Keyed by Boolean, and passed unchanged to presenter.deleteMessage along with mlists.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();
    /**
     * Set to true by every click on a go-task button, whether or not a download or share follows.
     */
    private boolean isCommit=false;

    /**
     * Adapter whose binding logic lives in setData. Its plain fields are scratch values for the
     * row currently being bound and are overwritten on each call. Values that a click handler must
     * keep are copied into final locals first, as taskVideoUrl and tempHolder are.
     */
    class CommAdapter extends BaseAdapter {
        /**
         * Set from the task element's material on every voice click and then used as that click's
         * playback URL.
         */
        String voiceUrl;
        private ImageView animation_voice;
        private Context context;
        private RelativeLayout rl_play_voice;
        private LayoutInflater layoutInflater;
        RelativeLayout rl_play;
        RelativeLayout rl_play_c;
        RelativeLayout rl_video_z;
        RelativeLayout rl_video_c;

        /**
         * Row views by position for main-feed rows. setData calls getContext() on
         * map.get(position), so an entry must exist for every CommBean position before that row is
         * bound.
         */
        private HashMap<Integer, View> map = new HashMap<>();
        /**
         * Voice animation views by position, stored when a voice row is bound; binding the same
         * position again replaces the entry, and map_play below is kept the same way for the play
         * icons.
         */
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        /**
         * Holds one entry under the key true: the position of the last voice row clicked. It is
         * written at the end of every voice click and compared on the next one.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        /**
         * Replaced on each bind that has praise, built from either the first 13 praise images or
         * the full list.
         */
        private AlbumGridViewAdapter gridImageAdapter;
        View view;
        String name;
        String portrait;
        String content;
        String pub_time;
        /**
         * enter and fuzzy together decide whether the avatar or the blur overlay is clickable and
         * what a click does; see the branches after the second class check.
         */
        int enter;
        int fuzzy;
        int status;
        String imageurl;
        int uid;
        int type;
        String msg_id;
        int admin;
        String r_amount;
        int praise_count;
        int comment_count;
        int task;
        int t_r_count;
        List<Integer> uidPraise;
        private ImageView tv_voice_play;
        ImageView iv;
        ImageView iv_c;
        ImageView iv_task;
        TextView tv_red_desc;
        TextView tv_task_desc;
        String videoUrl;
        String red_desc;
        int vip;
        /**
         * Set from the post's material while a main-feed row is bound.
         */
        private String playVideoUrl;

        /**
         * Row views by position for task rows. The TaskSnsPopupWindow takes its context from
         * lmap.get(position), so an entry must exist before a task row is bound.
         */
        HashMap<Integer, View> lmap = new HashMap<>();

        /**
         * Passed as the last argument of showComm.showNum: isMain (true) for CommBean rows, isTask
         * (false) for MtaskBean rows.
         */
        boolean isMain = true;
        boolean isTask = false;
        /**
         * Holder of the row being bound, reassigned at the start of each setData call. Listeners
         * that need it after the call capture a local copy.
         */
        private VideoViewHolder holder;


        /**
         * Opens the profile page for an avatar tapped in the praise grid by mapping the grid
         * position straight into uidList. The grid shows at most the first 13 images of ims, so
         * this relies on uidList and the image list naming users in the same order.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the cell index in the grid; for example, tapping the third avatar
                // reads uidList.get(2).
                String Myself_uid = String.valueOf(uidList.get(position));
                //跳转到Myself对应的页面
                Intent intent = new Intent(context, HomePageActivity.class);
                // Starts this same activity again with TYPE set to Myself and the tapped user's
                // uid in Myself_uid.
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

        /**
         * Fills one row in several passes. The element-specific body and controls come first,
         * chosen by class and then by type. Praise, comments, the blur overlay and the VIP badge
         * follow, read again from the same element, and the shared avatar, text and time come
         * last. position must be a valid index into mlists, and circlePosition keeps it for
         * showNum.
         */
        private void setData(VideoViewHolder mHolder, final int position) {
            final int circlePosition = position;
            holder = mHolder;
            Log.e("positionmm", position + "");
            // Share starts hidden on each bind, since the holder's views may still show an earlier
            // row's state. Only CommBean picture and video rows make it visible again.
            if (mHolder.btn_share != null) {
                mHolder.btn_share.setVisibility(View.GONE);
            }
            //1、如果返回是MtaskBean类型的数据就做标记
            if (mlists.get(position).getClass().equals(MtaskBean.class)) {
                System.out.println("06700");
                final MtaskBean taskbean = (MtaskBean) mlists.get(position);
                // holder.str keeps the row's text. CommBean rows later attach it as the share
                // button's tag.
                holder.str = taskbean.getContent();
                admin = taskbean.getAdmin();
                Log.e("admin", "" + admin);
                task = taskbean.getTask();
                imageurl = taskbean.getImage();
                Log.e("imageurl--", imageurl + "," + "null" + position);
                // The task-record line is hidden for task rows; only CommBean rows fill it further
                // down.
                holder.ll_task_record.setVisibility(View.GONE);
                // t_type 5 takes name, portrait, content, status, counts, time and video from the
                // t_-prefixed fields, shows census and the go-task button, and draws the t_images
                // photo strip. Any other t_type uses the plain fields and hides both controls.
                if (taskbean.getT_type() == 5) {
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(census)) {
                        holder.tv_credit_values.setText(census);
                    }
                    holder.btn_goTask.setVisibility(View.VISIBLE);
                    name = taskbean.getT_name();
                    portrait = taskbean.getT_portrait();
                    content = taskbean.getT_content();
                    status = taskbean.getT_status();
                    final String t_msg_id = taskbean.getMsg_id();
                    // Saves this row's msg id and t_r_count. The review buttons later send t_msg
                    // and check r_count from preferences, so they use the values of whichever
                    // t_type 5 row was bound last.
                    editor.putString("t_msg", t_msg_id);
                    t_r_count = taskbean.getT_r_count();
                    editor.putInt("r_count", t_r_count);
                    System.out.println("34535:" + t_r_count);
                    editor.commit();
                    // Clears the body container before adding the photo strip, because it may
                    // still hold views from an earlier bind.
                    holder.display_type.removeAllViews();
                    final List<String> photos = taskbean.getT_images();
                    Log.i("photos", photos.toString());
                    // Inflated without a parent so it can be added to display_type a few steps
                    // later.
                    view = layoutInflater.inflate(R.layout.type_photos, null);

                    final MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                    // With no photos the strip stays in the layout but hidden. Tapping a photo
                    // opens ImagePagerActivity at the tapped index, sized from the tapped view's
                    // measured width and height.
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        multi.setList(photos);
                        multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int mposition) {
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                ImagePagerActivity.startImagePagerActivity(context, photos, mposition, imageSize);
                            }
                        });
                    } else {
                        multi.setVisibility(View.GONE);
                    }
                    holder.ll_red_logs.setVisibility(View.GONE);
                    // The type switch further down clears display_type again whenever type matches
                    // one of its cases, and that case's body then replaces this strip.
                    holder.display_type.addView(view);
                    enter = taskbean.getT_enter();
                    fuzzy = taskbean.getT_fuzzy();
                    r_amount = taskbean.getT_r_amount();
                    type = taskbean.getT_type();
                    praise_count = taskbean.getT_praise_count();
                    comment_count = taskbean.getT_comment_count();
                    pub_time = taskbean.getT_pub_time();
                    System.out.println("主任务的时间：" + pub_time);
                    // For t_type 5 the video URL comes from t_material, and for other rows from
                    // material; taskVideoUrl below fixes it for the go-task click.
                    videoUrl = taskbean.getT_material();

                    taskbean.getT_t_amount();
                    taskbean.getT_t_count();
                    taskbean.getT_r_amount();
                    taskbean.getT_r_count();
                } else {
                    holder.tv_credit_values.setVisibility(View.GONE);
                    holder.btn_goTask.setVisibility(View.GONE);
                    name = taskbean.getName();
                    portrait = taskbean.getPortrait();
                    content = taskbean.getContent();
                    enter = taskbean.getEnter();
                    fuzzy = taskbean.getFuzzy();
                    taskbean.getImage();
                    r_amount = taskbean.getR_amount();
                    type = taskbean.getType();
                    msg_id = taskbean.getMsg_id();
                    uid = taskbean.getUid();
                    praise_count = taskbean.getPraise_count();
                    comment_count = taskbean.getComment_count();
                    pub_time = taskbean.getPub_time();
                    status = taskbean.getStatus();
                    System.out.println("任务的时间：" + pub_time);
                    // For type 1 the images are only written to the log here; the switch below
                    // draws them.
                    if (type == 1) {
                        List<String> images = taskbean.getImages();
                        for (int y = 0; y < images.size(); y++) {
                            System.out.println("图片的地址：" + images.get(y));
                        }
                    }
                    videoUrl = taskbean.getMaterial();
                    taskbean.getT_amount();
                    taskbean.getT_count();
                    taskbean.getR_amount();
                    taskbean.getR_count();
                }
                // Copied into a final local because videoUrl is an adapter field that the next
                // bind overwrites; the go-task click must work on this row's video.
                final String taskVideoUrl = videoUrl;
                holder.btn_goTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the element at this position when clicked, so the type test uses
                        // the list content at click time, not at bind time.
                        final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                        isCommit=true;
                        final List<String> t_images = clickedTask.getT_images();
                            int type = clickedTask.getType();
                            // Types 2 and 3 download the video. Every other type hands the task
                            // text to ClipBoradUtil and prepares the task images for sharing.
                            if (type == 3 || type == 2) {
                                // With a null URL, the click does nothing beyond setting isCommit.
                                if (taskVideoUrl != null) {
                                    mm_progressDlg.show();
                                    // The download runs off the UI thread. A null file is reported
                                    // to the handler as FAIL and ends the thread. Otherwise a
                                    // MEDIA_SCANNER_SCAN_FILE broadcast with the file's Uri asks
                                    // the system media scanner to index the saved file.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            new DownloadUtils();
                                            File down_file = DownloadUtils.downloadProgress(taskVideoUrl, mm_progressDlg, context);
                                            if (down_file == null) {
                                                handler.sendEmptyMessage(FAIL);
                                                return;
                                            }
                                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                            Uri uri = Uri.fromFile(down_file);
                                            intent.setData(uri);
                                            context.sendBroadcast(intent);
                                        }
                                    }.start();
                                }
                            } else {
                                // The text is handed over before the image check, so it is passed
                                // along even when the click then only shows the missing-image
                                // toast.
                                ClipBoradUtil.setInfo(context, clickedTask.getT_content());
                                // An empty t_images list only shows a toast; the share thread
                                // starts only when at least one image exists.
                                if (t_images.size() == 0) {
                                    Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // showLogin() runs on the UI thread before the worker starts.
                                    showLogin();
                                    // getMorePicWithBack runs on a worker thread with the content
                                    // and the image list, and its result is appended to the static
                                    // picFilePaths.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            Log.i("AAA", "onClick: size===" + t_images.size());
                                            Log.i("AAA", "onClick: content===" + clickedTask.getT_content());
                                            NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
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
                String t_count = String.valueOf(taskbean.getT_count());
                // Position 0 gets only a status badge and no review buttons: status 1 shows
                // isgoing_task, 3 or 4 shows isover_task, and any other status leaves iv_via as it
                // was.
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
                    Log.i("status:", status + "");
                    // At other positions, status 1 shows pass_logo with the paid amount as ¥ plus
                    // getMoney(). Status 3 shows the two review buttons when task or admin is 1,
                    // and otherwise the ischecking badge. Status 4 shows unpass_logo.
                    if (status == 1) {
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.pass_logo);
                        holder.tv_income.setVisibility(View.VISIBLE);
                        holder.tv_income.setText("¥" + taskbean.getMoney());
                    } else if (status == 3) {
                        if (task == 1 || admin == 1) {
                            holder.iv_via.setVisibility(View.GONE);
                            holder.iv_top1.setVisibility(View.VISIBLE);
                            holder.iv_top2.setVisibility(View.VISIBLE);
                            // Reject button: sends state 4 for this homework. k_uid is the stored
                            // userId and t_msg comes from preferences; the submitter's portrait,
                            // uid, msg id and name are taken from the element at click time.
                            holder.iv_top1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                                    param.put("t_msg", HomePageActivity.this.sp.getString("t_msg", ""));
                                    param.put("k_uid", HomePageActivity.this.sp.getString("userId", ""));
                                    param.put("h_portrait", clickedTask.getPortrait());
                                    param.put("h_uid", clickedTask.getUid());
                                    param.put("hm_msg", clickedTask.getMsg_id());
                                    param.put("h_name", clickedTask.getName());
                                    param.put("state", 4);
                                    System.out.println("pa:" + param.toString());
                                    // The positive button carries the cancel label and only closes
                                    // the dialog. The negative button carries the reject label and
                                    // runs the request, so the label decides which call posts.
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核不通过", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            // If the JSON body has status 200, the element is
                                            // marked 4 and updateMessage() runs. Any other status
                                            // code gives no feedback. Unparsable JSON and HTTP
                                            // failure both show the retry toast.
                                            client.post("https://api.taskcloud.example/api/homework/state/", param, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    // The body is decoded with the platform default
                                                    // charset before JSON parsing.
                                                    String data = new String(bytes);
                                                    System.out.println("data0:" + data);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(data);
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
                                    // The dialog opens only when r_count is not 0. A missing key
                                    // counts as 10, so review works before any t_type 5 row has
                                    // been bound; a stored 0 shows the limit-reached toast
                                    // instead.
                                    int count = HomePageActivity.this.sp.getInt("r_count", 10);
                                    if (count != 0) {
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else {
                                        Toast.makeText(HomePageActivity.this.getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // Approve button: same request fields as reject but with state 1. The
                            // confirmation text says the single-person reward will be paid.
                            holder.iv_top2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
                                    param.put("k_uid", HomePageActivity.this.sp.getString("userId", ""));
                                    param.put("t_msg", HomePageActivity.this.sp.getString("t_msg", ""));
                                    param.put("h_portrait", clickedTask.getPortrait());
                                    param.put("h_uid", clickedTask.getUid());
                                    param.put("hm_msg", clickedTask.getMsg_id());
                                    param.put("h_name", clickedTask.getName());
                                    param.put("state", 1);
                                    System.out.println("pa:" + param.toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage(" 确定该作业“审核通过”吗？审核通过后，将向该用户支付单人赏金。");

                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核通过", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            client.post("https://api.taskcloud.example/api/homework/state/", param, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    System.out.println("tongguo");
                                                    String data = new String(bytes);
                                                    System.out.println("data0:" + data);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(data);
                                                        int status = jsonObject.getInt("status");
                                                        // Status 200 marks the element 1 and stores the
                                                        // response's money field, so after updateMessage()
                                                        // the status-1 branch above shows that amount. Any
                                                        // other status shows the server's msg text in a
                                                        // toast.
                                                        if (status == 200) {
                                                            clickedTask.setStatus(1);
                                                            clickedTask.setMoney(jsonObject.getString("money"));
                                                            updateMessage();
                                                        } else {
                                                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
                                    // Same r_count gate as the reject button: a stored 0 blocks
                                    // the dialog and a missing key counts as 10.
                                    int count = HomePageActivity.this.sp.getInt("r_count", 10);
                                    if (count != 0) {
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else {
                                        Toast.makeText(HomePageActivity.this.getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.ischecking);
                        }

                    } else if (status == 4) {
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.unpass_logo);
                    }
                }


                List<ReMark> listCms = taskbean.getComments();
                // red_record is hidden when the element has no red_logs; the red-packet case below
                // makes it visible again for its own rows.
                if (taskbean.getRed_logs() == null) {
                    holder.red_record.setVisibility(View.GONE);
                }
                //根据每个item的type类型，来加载不同的布局
                switch (type) {
                    // Picture rows: every URL is rewritten for thumbnails. First any occurrence of
                    // replace becomes prefix, then suffix is appended. For example, with suffix
                    // s=1, x.jpg becomes x.jpg?s=1 and x.jpg?v=2 becomes x.jpg?v=2&s=1.
                    case TYPE_Picture:
                        //图片
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_Picture", "" + position);
                        List<String> photos = taskbean.getImages();
                        System.out.println("我是图片：" + photos);
                        List<String> minPhoto = new ArrayList();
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
                            minPhoto.add(photoUrl);
                        }
                        Log.e("minPhotos", minPhoto.toString());
                        view = layoutInflater.inflate(R.layout.type_photos, null);

                        final MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            //图片如果只有一张则显示原图，否则显示最小图
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhoto);
                            }
                            // The pager always opens with the original photos list, even when the
                            // strip shows the rewritten thumbnails.
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int mposition) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, photos, mposition, imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    // Voice rows: the click handler is a small state machine over isPlay, isPause,
                    // isOther and the last clicked position in map_position.
                    case TYPE_VOICE:
                        //语音
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_VOICE", "" + position);
                        view = layoutInflater.inflate(R.layout.type_voice, null);
                        final TextView time = (TextView) view.findViewById(R.id.desc_time);

                        rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The URL is read from the captured element at click time, not
                                // from any adapter field.
                                voiceUrl = taskbean.getMaterial();
                                Log.e("voiceurl", voiceUrl + "," + position + "," + String.valueOf(taskbean));
                                // An empty material skips playback, but the position is still
                                // recorded at the end of the handler.
                                if (!voiceUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", isPlay + "");
                                    // When nothing has played yet, this row starts playing; isPlay
                                    // then reflects whether isTOPlay left a player in mPlayer.
                                    if (!isPlay) {
                                        isTOPlay(voiceUrl, position, taskbean, false);
                                        isPlay = mPlayer != null;
                                    } else {
                                        // map_position.get(true) is the previous click's position.
                                        // An earlier click wrote it at the end of its handler
                                        // before isPlay could become true.
                                        final int flag_position = map_position.get(true);
                                        Log.e("compare", flag_position + "," + position);
                                        // Same row as last time: toggle between pause and resume.
                                        // Pausing also clears isOther, so the next click on
                                        // another row goes through the toggle path below.
                                        if (flag_position == position) {
                                            Log.e("isPause--", isPause + "");
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;
                                            } else {
                                                isTOPlay(voiceUrl, position, taskbean, false);
                                                isPause = false;
                                            }
                                        } else {
                                            Log.e("other--", isOther + "");
                                            // Different row with isOther true: pause the current
                                            // one and start this row. For example, while A plays,
                                            // tapping B starts B. With isOther false, because A
                                            // was paused, tapping B plays B and sets isOther back
                                            // to true, or pauses if isPause is false.
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(voiceUrl, position, taskbean, false);
                                                isPause = false;
                                            } else {
                                                Log.e("isPausedd", isPause + "");
                                                if (!isPause) {
                                                    isToPause();
                                                    isPause = true;
                                                } else {
                                                    isTOPlay(voiceUrl, position, taskbean, false);
                                                    isPause = false;
                                                    isOther = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Recorded after every click, even when the URL was empty, so the
                                // next comparison is made against this row.
                                map_position.put(true, position);
                            }
                        });


                        // Duration text comes from desc. Empty gives 0s. A value longer than one
                        // character that starts with 0 keeps only its second character, so 05
                        // becomes 5s. Any other value is shown as it is, so 30 becomes 30s.
                        if (TextUtils.isEmpty(taskbean.getDesc())) {
                            time.setText("0s");
                        } else {
                            if (taskbean.getDesc().length() > 1 && taskbean.getDesc().substring(0, 1).equals("0")) {
                                String voice_time = taskbean.getDesc().substring(1, 2);
                                time.setText(voice_time + "s");
                            } else {
                                time.setText(taskbean.getDesc() + "s");
                            }
                        }
                        // Records this row's animation and play views by position; binding the
                        // same position again replaces them.
                        map_voice.put(position, animation_voice);
                        map_play.put(position, tv_voice_play);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    // Video rows for tasks show a thumbnail in one of two layouts. Both play
                    // buttons open the full-screen video page.
                    case TYPE_VIDEO:
                        //视频
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            // A URL containing w=480&h=360 shows rl_video_z; any other non-empty
                            // URL shows rl_video_c. With an empty URL, both keep the visibility
                            // they were inflated with.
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
                        // Both thumbnail views get the same image, so whichever layout is visible
                        // has it.
                        showImage.show(imageurl, iv, false, true, 0);
                        showImage.show(imageurl, iv_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A voice that is not paused is stopped before the video page
                                // opens: the player is stopped and released, timer2 cancelled,
                                // TIME2 reset, the animation stopped and the play icon shown.
                                // Setting isPause true and isOther false makes the next voice
                                // click call isTOPlay instead of isToPause.
                                if (!isPause) {
                                    //停止正在播放的语音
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
                                //播放视频（转到全屏视频页）
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);
                            }
                        });
                        // The copy layout's play button does exactly the same as rl_play, so the
                        // visible variant behaves the same.
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPause) {
                                    //停止正在播放的语音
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
                                //播放视频（转到全屏视频页）
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);
                            }
                        });

                        holder.display_type.addView(view);
                        break;

                    // Red-packet rows for tasks join the grab log into one sentence. Each entry is
                    // name, desc, ￥, price and currency, ended by ； and the last one by a period.
                    // For example, two entries give A got ￥5元；B got ￥2元.
                    case TYPE_RED:
//                        红包类型
                        holder.display_type.removeAllViews();
                        List<RedLogs> redLogsLists = taskbean.getRedLogsLists();
                        String redLogs = "";

                        // An empty log hides its block and leaves red_record text unchanged.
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
                                redLogs += redLog;
                            }
                            // Each ￥ followed by digits is coloured, with the span stretched three
                            // characters past the digits but never past the end. For ￥12.50元 the
                            // match is ￥12, and the span also covers .50.
                            Pattern p = Pattern.compile("￥\\d+");
                            Matcher matcher = p.matcher(redLogs);
                            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                            while (matcher.find()) {
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            holder.red_record.setText(style);
                        }

                        Log.e("TYPE_RED-", "" + position);
                        // The container is cleared again right before the red body is added.
                        holder.display_type.removeAllViews();
                        view = layoutInflater.inflate(R.layout.type_red, null);
                        final RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);

                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        // The description is the packet count from getT_count(), followed by the
                        // post content.
                        red_desc = taskbean.getT_count() + "个红包等你来抢，" + taskbean.getContent() + "。";
                        tv_red_desc.setText(red_desc);
                        rl_get_red.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // red_send 1 in preferences opens the grab dialog for this task
                                // element, with false as the last argument. Otherwise a toast asks
                                // new users to send a packet first, and the send dialog opens and
                                // is kept in gift.
                                if (sp.getInt("red_send", 0) == 1) {

                                    String t_msg_id = taskbean.getMsg_id();
                                    String t_desc = taskbean.getContent();
                                    RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, t_msg_id, t_desc, taskbean, presenter, false);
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

                        // Forced visible here because the red_logs null check above may have
                        // hidden it.
                        if (holder.red_record.getVisibility() == View.GONE) {
                            holder.red_record.setVisibility(View.VISIBLE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                }

                // The delete control shows for the author, when the stored userId equals the
                // element's uid, or when the element's admin is 1.
                String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(taskbean.getUid());
                if (userId.equals(itemId) || admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = taskbean.getMsg_id();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    // Hands the msg id, the list, the element, the tag task,
                                    // hashMap and isshow to presenter.deleteMessage after
                                    // confirmation.
                                    presenter.deleteMessage(msg_id, mlists, taskbean, "task", hashMap, isshow);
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
                //2、不是我们主任务的存储类型就是CommBean
                System.out.println("我是主页");
                // Main-feed element: the same scratch fields are filled from CommBean. playUrl
                // stays final because the click handlers below need this row's material after
                // later binds.
                final CommBean mCommBean = (CommBean) mlists.get(position);
                holder.str = mCommBean.getContent();

                type = mCommBean.getType();
                imageurl = mCommBean.getImage();
                final String playUrl = mCommBean.getMaterial();
                name = mCommBean.getName();
                portrait = mCommBean.getPortrait();
                content = mCommBean.getContent();
                pub_time = mCommBean.getPub_time();
                fuzzy = mCommBean.getFuzzy();
                enter = mCommBean.getEnter();

                //根据每个item的type类型，来加载不同的布局
                switch (type) {
                    // Picture post: same thumbnail rewriting and pager behaviour as task pictures.
                    // In addition, a visible share button passes the element and its original
                    // photo list to shareOnClick.
                    case TYPE_Picture:
//                    图片
                        Log.e("TYPE_Picture", "" + position);
                        holder.display_type.removeAllViews();
                        // Each main-feed case makes the body visible and hides display_Ad, because
                        // the holder's views may still show an earlier row's state.
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.VISIBLE);
                        final List<String> photos = mCommBean.getImage_picture();
                        List<String> minPhotos = new ArrayList();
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

                        final MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            //图片如果只有一张则显示原图，否则显示最小图
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhotos);
                            }
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int mposition) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, photos, mposition, imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        // The post text is attached as the share button's tag before its listener
                        // is set.
                        holder.btn_share.setTag(holder.str);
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
                    // Voice post: same click state machine as task voice rows, but the URL is this
                    // post's material and the last argument of isTOPlay is true.
                    case TYPE_VOICE:
//                    语音
                        Log.e("TYPE_VOICE", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);

                        view = layoutInflater.inflate(R.layout.type_voice, null);
                        final TextView time = (TextView) view.findViewById(R.id.desc_time);

                        rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                        animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("positiondd", position + "," + playUrl);
                                // playUrl is the captured material, so the test and the playback
                                // both use this row's value even after other rows are bound.
                                if (!playUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", isPlay + "");
                                    if (!isPlay) {
                                        isTOPlay(playUrl, position, mCommBean, true);
                                        isPlay = mPlayer != null;
                                    } else {
                                        final int flag_position = map_position.get(true);
                                        Log.e("compare", flag_position + "," + position);
                                        if (flag_position == position) {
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


                        Log.e("sdcs", "" + mCommBean.getDesc());
                        // Same duration rule as task voice rows: empty gives 0s, and a leading 0
                        // keeps only the second character.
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
                        map_voice.put(position, animation_voice);
                        map_play.put(position, tv_voice_play);
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);

                        break;
                    // Video post: same layout choice and voice-stop logic as task video rows. The
                    // URL comes from the final playUrl, and the share button calls videoOnClick
                    // with it.
                    case TYPE_VIDEO:
//                    视频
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


                        final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                        final ImageView iv_video_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);
                        showImage.show(imageurl, iv_video, false, true, 0);
                        showImage.show(imageurl, iv_video_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPause) {
                                    //停止正在播放的语音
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
                                //播放视频（转到全屏视频页）
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isPause) {
                                    //停止正在播放的语音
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
                                //播放视频（转到全屏视频页）
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });

                        holder.btn_share.setTag(holder.str);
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
                    // Red-packet post: a logged-out user is sent to the login screen. A logged-in
                    // user with red_send 1 gets the grab dialog, with true as the last argument.
                    // Otherwise a toast shows, and the send dialog opens only while
                    // descriptionLayout is visible.
                    case TYPE_RED:
                        //红包类型
                        Log.e("TYPE_RED-", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);

                        view = layoutInflater.inflate(R.layout.type_red, null);
                        final RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);

                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                        tv_red_desc.setText(red_desc);
                        rl_get_red.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MainActivity.isLogin) {
                                    if (sp.getInt("red_send", 0) == 1) {
                                        String msg_id = mCommBean.getMsg_id();
                                        String desc = mCommBean.getContent();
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
                    // Task post: the description states the reward from getT_amount(), with a
                    // default line when desc is the empty string. Tapping the icon opens this
                    // activity in task mode, or the login screen when logged out.
                    case TYPE_TASK://任务类型
                        Log.e("TYPE_TASK-", "" + position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);

                        view = layoutInflater.inflate(R.layout.type_task, null);
                        iv_task = (ImageView) view.findViewById(R.id.iv_task);
                        tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);

                        if (mCommBean.getDesc().equals("")) {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                        } else {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                        }
                        iv_task.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MainActivity.isLogin) {
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    // Reads the element again at click time and passes its uid and
                                    // msg id as Task_uid and Task_msg_id.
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
                                    context.startActivity(intent);
                                }
                            }
                        });
                        holder.display_type.addView(view);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        // The credit view is shown for task posts and gets the post's census only
                        // when that is not empty.
                        holder.tv_credit_values.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                            holder.tv_credit_values.setText(mCommBean.getCensus());
                        }
                        break;
                    // Link card: image and text come from the post. A tap opens
                    // KSYCoreWebViewActivity with the post's link as posturl.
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
                            public void onClick(View v) {
                                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                                intent.putExtra("posturl", mCommBean.getLink());
                                context.startActivity(intent);
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                }


                //显示红包任务记录
                List<RedLogs> redLogsList1 = mCommBean.getRedLogsList();
                String redLogs = "";

                if (redLogsList1.size() == 0) {
                    holder.ll_red_logs.setVisibility(View.GONE);
                } else {
                    holder.ll_red_logs.setVisibility(View.VISIBLE);
                    for (int a = 0; a < redLogsList1.size(); a++) {
                        String currency = redLogsList1.get(a).getCurrency();
                        String price = redLogsList1.get(a).getPrice();
                        String desc = redLogsList1.get(a).getDesc();
                        String name = redLogsList1.get(a).getName();
                        String redLog;
                        if (a == redLogsList1.size() - 1) {
                            redLog = name + desc + "￥" + price + currency + ".";
                        } else {
                            redLog = name + desc + "￥" + price + currency + "；";
                        }
                        redLogs += redLog;
                    }
                    Pattern p = Pattern.compile("￥\\d+");
                    Matcher matcher = p.matcher(redLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                    while (matcher.find()) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.red_record.setText(style);
                }

                //显示任务任务记录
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
                    Pattern p = Pattern.compile("￥\\d+");
                    Matcher matcher = p.matcher(taskLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                    while (matcher.find()) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.task_record.setText(style);
                }

                // Delete for main-feed posts: shown for the author or when pro_Admin is 1. A
                // confirmed delete is tagged main for presenter.deleteMessage.
                String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(mCommBean.getUid());
                if (userId.equals(itemId) || pro_Admin == 1) {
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
                                public void onClick(DialogInterface dialog, int i) {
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

            }
            // Filled with the first 13 praise images when there are more than 13.
            final List<String> lms = new ArrayList<>();
            // Default handler for the blur overlay. It is replaced below whenever fuzzy is not 0.
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });


            List<ReMark> listCs;
            final List<String> ims;
            final List<Integer> uidList;
            // Second pass over the same element: praise lists, comments, popup, blur overlay, VIP
            // badge and the like and comment buttons.
            if (mlists.get(position).getClass().equals(MtaskBean.class)) {
                final MtaskBean taskBean = (MtaskBean) mlists.get(position);
                uidList = taskBean.getUidPraise();
                ims = taskBean.getImgPraise();
                uidPraise = taskBean.getUidPraise();
                listCs = taskBean.getReMarkList();
                Log.e("listCslistCs", listCs.size() + "");
                // showNum receives the comment list, this row's comment views, root layout,
                // preferences, element, presenter and position; isTask marks the row kind.
                showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, taskBean, presenter, circlePosition, holder.ll_show, isTask);
                // The popup takes its context from this position's view in lmap.
                holder.taskSnsPopupWindow = new TaskSnsPopupWindow(lmap.get(position).getContext());
                Log.i("fuzzy---", "" + fuzzy);
                // fuzzy 0 hides the overlay. Then enter 0 disables the avatar, and any other enter
                // makes it open the poster's profile. A nonzero fuzzy shows the overlay, which
                // only toasts when enter is 0 and otherwise opens the profile.
                if (fuzzy == 0) {
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter == 0) {
                        holder.portrait.setEnabled(false);
                    } else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter == 0) {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                // The VIP badge appears only for vip 1, and any other value hides it.
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.im_vip.setVisibility(View.GONE);
                }


                // Local copy because holder is reassigned on the next bind. Without it, the like
                // click would pass another row's rl_heart.
                final VideoViewHolder tempHoleder = holder;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fourth argument is 1 for task elements and 0 for main-feed posts;
                        // the click also gets the praise images and uids.
                        goodOnClick(v, taskBean, ims, 1, uidList, tempHoleder.rl_heart);
                    }
                });
                final List<ReMark> list2 = listCs;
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
                // Same call as for task rows, but with isMain as the last argument.
                showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, circlePosition, holder.ll_show, isMain);
                playVideoUrl = mainCommBean.getMaterial();
                // The popup is built from the context of this position's view in map, and from the
                // post type.
                holder.snsPopupWindow = new SnsPopupWindow(map.get(position).getContext(), type);
                Log.i("fuzzy---", "" + fuzzy);
                if (fuzzy == 0) {
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter == 0) {
                        holder.portrait.setEnabled(false);
                    } else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter == 0) {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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


                // Same local-copy reason as tempHoleder above, so the like click gets this row's
                // rl_heart.
                final VideoViewHolder tempHolder = holder;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("AAA", "onClick: ---------------点赞-----------------");
                        goodOnClick(v, mainCommBean, ims, 0, uidList, tempHolder.rl_heart);
                    }
                });
                final List<ReMark> list2 = listCs;
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentOnClick(v, mainCommBean, list2);
                    }
                });

            }
            // Praise block: it is hidden when no one has praised. Otherwise the counter row
            // appears above 11 praises; for example, 12 shows 12人. Tapping the counter lists all
            // praisers in ShowGridViewDialog.
            Log.i("ims_liv:", ims.size() + "");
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
                    public void onClick(View v) {
                        // The dialog gets the full image and uid lists, not the 13-item cut used
                        // by the grid.
                        ShowGridViewDialog dialog = new ShowGridViewDialog(context, ims, uidList, editor);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                });

                // The grid shows at most 13 avatars. With 20 praises it shows ims 0 to 12 through
                // lms, and with 9 it shows all of ims.
                if (ims.size() > 13) {
                    for (int d = 0; d < 13; d++) {
                        lms.add(ims.get(d));
                    }
                    gridImageAdapter = new AlbumGridViewAdapter(context, lms);
                } else {
                    gridImageAdapter = new AlbumGridViewAdapter(context, ims);
                }
                holder.gridView.setAdapter(gridImageAdapter);
                // Grid taps go through ItemClickListener with the full uidList, indexed by the
                // tapped cell.
                holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
                // Above 7 avatars the grid is sized to two rows: 26 plus the measured heights of
                // items 0 and 1. With 60 px cells that gives 26 + 60 + 60 = 146 px. With 7 or
                // fewer avatars the height is left unchanged.
                if (ims.size() > 7) {
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    int totalHeight = 26;
                    // 只按前两行头像计算网格高度
                    for (int i = 0; i < 2; i++) {
                        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each cell
                        // reports its natural height.
                        View listItem = listAdapter.getView(i, null, holder.gridView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height =  totalHeight;
                    holder.gridView.setLayoutParams(params);
                }
            }
            // Both lists empty hides the whole comment and praise area.
            if (listCs.size() == 0 && ims.size() == 0) {
                holder.ll_comment_praise.setVisibility(View.GONE);
            }
            // The divider between comments and praise shows only when both have entries.
            if (listCs.size() != 0 && ims.size() != 0) {
                holder.v_show_comm.setVisibility(View.VISIBLE);
            } else {
                holder.v_show_comm.setVisibility(View.GONE);
            }
            // Common fields last, using whatever scratch values the branch above set. The content
            // text, with URLs formatted by UrlUtils, goes into the view named name.
            showImage.show(portrait, holder.portrait, false, true, 0);
            if (!TextUtils.isEmpty(content)) {
                holder.name.setText(UrlUtils.formatUrlString(content));
                holder.name.setVisibility(View.VISIBLE);
            } else {
                // Reached only when content is empty, so this hides the view.
                holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
            // The poster name goes into the view named content.
            holder.content.setText(name);
            // Hands the raw pub_time string and the time view to TimeShowUtil.loadTime.
            TimeShowUtil.loadTime(pub_time, holder.pub_time);
        }

    }
}
