/*
 * A community home-page screen that mixes profile editing, a popup menu for picking a post type, a
 * list adapter for feed rows, voice-clip playback animation and moderation calls made over HTTP.
 * The popup built by showPopurWindow greys out each post type whose code is absent from
 * acceptList, and it dims the window until the popup is dismissed. CommAdapter draws rows from
 * mlists and caches one inflated view per position. Its Handler shares TIME2, timer2, mAnimation,
 * tv_play and the play flags with isToPause to run and stop the playback animation. Gag,
 * onCompleted and showVideoDialog send moderation, profile and video-picking actions through
 * HttpUtil callbacks or Intents.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangyi.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangyi.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.community.widgets.ExpandTextView;
import com.dalvetor.weishangyi.community.widgets.SnsPopupWindow;
import com.dalvetor.weishangyi.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.view.RotateTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.apache.http.Header;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private TextView tv_autograph;

    private TextView tv_name;
    private TextView tv_weixin;

    private ImageView im_video;

    private ImageView im_picture;

    private ImageView im_mission;

    private ImageView im_voice;

    private ImageView colse_image;

    private Context context;

    private ImageView im_beautiful_letter;
    /**
     * Created anew by every showPopurWindow call; showVideoDialog dismisses it on each choice, so
     * showVideoDialog needs a popup to have been shown first.
     */
    private PopupWindow popWnd;
    private View popView;

    private ImageView im_red;

    private ImageView tv_play;
    private ImageView mAnimation;
    private AnimationDrawable animationDrawable;

    /**
     * Stays null until playback starts elsewhere; isToPause treats null as "nothing playing" and
     * returns at once.
     */
    private MediaPlayer mPlayer = null;
    //标记播放状态
    private boolean isPlay = false;

    private boolean isPause = false;
    private boolean isOther = true;

    /**
     * The Handler's PLAY_VOICE case increments TIME2 once per message to count elapsed playback
     * ticks, and the timer is cancelled when the count reaches the clip length; isToPause and the
     * handler both reset it to 0.
     */
    private Timer timer2;
    private int TIME2;

    /**
     * The request code passed to startActivityForResult when a local video is picked in
     * showVideoDialog.
     */
    private static int REQUEST_VIDEO_CODE = 121;
    private ProgressDialog mm_progressDlg;
    private int show;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private Message msg;

    private String Url;
    private CommAdapter adapter;
    private String content;
    private EditText editText;
    private RelativeLayout edittextbody;
    private LinearLayout ll_minMenu;
    private CommentConfig mCommentConfig;
    private RelativeLayout main_rl;
    /**
     * Raw list that backs CommAdapter; getCount and getItem read it directly, so changing it must
     * be followed by notifyDataSetChanged.
     */
    private List mlists = new ArrayList<>();
    /**
     * Holds the post-type codes the user may publish, as strings ("1" picture, "2" voice, "3"
     * video, "5" task, "8" letter, matching the adapter's TYPE constants); showPopurWindow checks
     * it with contains.
     */
    private List<String> acceptList = new ArrayList<>();

    /**
     * type 3 deletes the user's posts and bullet comments, 1 mutes for good, 2 mutes for one day
     */
    private void Gag(final int type, String moblie) {
        // Type 3 fires two independent requests, a POST to the community delete endpoint and a GET
        // to the bullet-screen delete endpoint. They run concurrently, so their toasts may appear
        // in either order. Any other type becomes a single mute POST that carries the type.
        // Failures on every path are silent.
        if (type == 3) {
            String Url = "https://api.weishang.example/api/community/delete/";
            RequestParams requestParamss = new RequestParams();
            requestParamss.put("mobile", moblie);
            HttpUtil.post(Url, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    Toast.makeText(HomePageActivity.this.getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
            // Both of these requests are built from the same mobile argument but report success
            // with separate toasts.
            String Url2 = "https://api.weishang.example/api/train/video/delete/bullet/screen";
            RequestParams requestParamssw = new RequestParams();
            requestParamssw.put("uid", sp.getString("userId", ""));
            HttpUtil.get(Url2, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Toast.makeText(HomePageActivity.this.getBaseContext(), "删除弹幕成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } else {
            String Url = "https://api.weishang.example/api/community/mute/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", moblie);
            requestParams.put("type", type);
            HttpUtil.post(Url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    // Only types 1 and 2 produce a toast; any other non-3 type still sends the
                    // mute request but shows nothing on success.
                    if (type == 1) {
                        Toast.makeText(HomePageActivity.this.getBaseContext(), "永久禁言成功", Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(HomePageActivity.this.getBaseContext(), "禁言一天成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Posting through runOnUiThread lets this be called from background threads, such as HTTP
     * callbacks, without touching views off the main thread.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * When isCommint is true, the alternate layout is inflated with no permission greying and no
     * letter button, and the isCommit flag is stored in preferences. Otherwise the regular layout
     * is inflated and each type missing from acceptList gets a grey icon. It relies on context,
     * main_rl and editor already being assigned, and it dims the window to 0.5 until
     * poponDismissListener restores it.
     */
    public void showPopurWindow(boolean isCommint) {
        if (isCommint) {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
            im_picture = (ImageView) popView.findViewById(R.id.im_picture);
            im_mission = (ImageView) popView.findViewById(R.id.im_mission);
            im_video = (ImageView) popView.findViewById(R.id.im_video);
            im_voice = (ImageView) popView.findViewById(R.id.im_voice);
        } else {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
            im_picture = (ImageView) popView.findViewById(R.id.im_picture);
            im_mission = (ImageView) popView.findViewById(R.id.im_mission);
            im_video = (ImageView) popView.findViewById(R.id.im_video);
            im_voice = (ImageView) popView.findViewById(R.id.im_voice);
            im_beautiful_letter = (ImageView) popView.findViewById(R.id.im_beautiful_letter);
            // Only the regular layout has the letter button, so only this branch registers it as a
            // click target.
            im_beautiful_letter.setOnClickListener(this);
            //没有权限的类型显示为灰色图标
            if (!acceptList.contains("1")) {
                im_picture.setImageDrawable(getResources().getDrawable(R.drawable.picture_hide));
            }
            if (!acceptList.contains("2")) {
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.voice_hide));
            }
            if (!acceptList.contains("3")) {
                im_video.setImageDrawable(getResources().getDrawable(R.drawable.video_hide));
            }
            if (!acceptList.contains("5")) {
                im_mission.setImageDrawable(getResources().getDrawable(R.drawable.task_hide));
            }
            if (!acceptList.contains("8")) {
                im_beautiful_letter.setImageDrawable(getResources().getDrawable(R.drawable.beautiful_lettle_copy));
            }
        }
        colse_image = (ImageView) popView.findViewById(R.id.close_popur);
        im_red = (ImageView) popView.findViewById(R.id.im_red);
        popWnd = new PopupWindow(context);
        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);
        // The flag is written after the popup is shown, and commit writes it to preferences
        // synchronously.
        if (isCommint) {
            editor.putBoolean("isCommit", true);
            editor.commit();
        }
        // All of these buttons route to this activity's onClick, which has to tell them apart by
        // view id.
        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }

    /**
     * Every one of the CircleContract update callbacks simply redraws the whole list; none of them
     * updates a single row.
     */
    @Override
    public void update2AddComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddFavort() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The config is stored even when hiding, so a later send can read which item the comment
     * targeted. VISIBLE clears and focuses the field and opens the keyboard, GONE closes the
     * keyboard, and INVISIBLE only changes visibility.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.setText("");
            editText.requestFocus();
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    /**
     * Holds the widget references of one inflated feed row so that setData can fill them without
     * repeating findViewById; getView attaches it to the row through setTag.
     */
    class VideoViewHolder {
        public ImageView portrait;//头像
        public ImageView im_vip;//vip
        public ImageView wool_glass;//毛玻璃效果
        public TextView content;
        public ImageView iv_top1;
        public ImageView iv_top2;
        public ExpandTextView name;
        public TextView duration;

        public String str;
        public LinearLayout ll_show;
        public TextView tv_show;
        public TextView tv_credit_values;

        public ImageView iv_via;
        private LinearLayout display_type;

        private LinearLayout ll_comment_praise;
        public LinearLayout comment_content;
        private LinearLayout show_ll_praise;
        private LinearLayout show_ll_comments;
        private LinearLayout display_Ad;
        private RotateTextView tv_income;
        private Button btn_goTask;
        public TextView task_record;
        public TextView red_record;
        public LinearLayout ll_red_logs;
        public LinearLayout ll_task_record;
        public GridView gridView;
        public LinearLayout tv_more_content;
        public TextView likes_num;
        public LinearLayout comment_show;
        private LinearLayout ll_likes;
        public TextView delete_own;
        public View v_show_comm;
        public TextView pub_time;
        public RelativeLayout rl_heart;

        /**
         * 点赞
         **/
        public RelativeLayout btn_good;
        public RelativeLayout btn_comment;
        public RelativeLayout btn_share;

        public RelativeLayout btn_rl;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        public SnsPopupWindow snsPopupWindow;
    }

    /**
     * Shows a hint view while the watched TextView is empty and hides it once the TextView has
     * text.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean isAdd;

        private TextView texthint;
        private TextView textView;
        private StringBuffer sb;

        public MyTextWatcher(TextView textView, TextView texthint) {
            this.textView = textView;
            this.texthint = texthint;
        }

        /**
         * isAdd becomes true only when exactly one character replaces the changed range, such as a
         * single typed key; a paste of 3 characters gives after == 3 and false. The flag is only
         * logged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The emptiness check reads textView rather than the Editable s, so the watcher only works
         * as intended when attached to that same textView.
         */
        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:" + isAdd);
            //文字为空时显示提示
            if (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter for the feed list: rows come from mlists, row views are cached by position, and
     * its Handler drives the voice-playback animation and reports download failures.
     */
    class CommAdapter extends BaseAdapter {
        private static final int FAIL = 200;
        private static final int PLAY_VOICE = 112;
        private Context context;
        private LayoutInflater layoutInflater;
        private VideoViewHolder holder;
        ImageView iv, iv_show, iv_c, iv_task;
        TextView tv_task_desc, tv_red_desc;
        /************************
         * 定义类别
         ***************************/
        private static final int TYPE_Picture = 1;
        /**
         * Post-type codes for feed items; the string forms of 1, 2, 3, 5 and 8 are the values that
         * acceptList holds for permitted types.
         */
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;

        int uid, type, status, admin, vip, praise_count, task, fuzzy, t_r_count, comment_count, enter;
        String content, name, portrait, red_desc, image, r_amount, msg_id, imageurl, pub_time, videoUrl;
        List<Integer> uidPraise;
        RelativeLayout rl_play, rl_play_c;
        private String playVideoUrl;
        private RelativeLayout rl_play_voice;
        private ImageView tv_voice_play;
        private ImageView animation_voice;
        String voiceUrl;
        View view;
        boolean isMain = true;
        boolean isTask = false;
        private AlbumGridViewAdapter gridImageAdapter;
        private LikesGridViewAdapter likesImageAdapter;
        private int indexPostion = -1;
        RelativeLayout rl_video_c, rl_video_z;
        ImageView ad_Image;
        private HashMap<Integer, View> map = new HashMap<Integer, View>();
        private HashMap<Integer, View> map_voice = new HashMap<Integer, View>();
        private HashMap<Integer, View> map_play = new HashMap<Integer, View>();
        private HashMap<Boolean, Integer> map_position = new HashMap<Boolean, Integer>();

        public CommAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return mlists.size();
        }

        @Override
        public Object getItem(int position) {
            return mlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cache from list position to the row view inflated for it; getView checks it before
         * inflating, so each position is inflated only once.
         */
        HashMap<Integer, View> lmap = new HashMap();

        /**
         * The convertView supplied by the list is ignored; the row comes from lmap or is freshly
         * inflated, so memory grows with the number of distinct positions shown. holder is an
         * adapter field that is reset on every call, and setData always refills the row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            holder = null;
            View wrap = null;
            Log.i("position", "" + position);
            Log.i("循环:", "" + mlists.size());
            //每个位置只创建一次视图，之后复用缓存的视图
            if (lmap.get(position) == null) {
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
                holder.wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);

                holder.ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
                holder.btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
                holder.gridView = (GridView) convertView.findViewById(R.id.myGrid);
                holder.red_record = (TextView) convertView.findViewById(R.id.red_record);
                holder.task_record = (TextView) convertView.findViewById(R.id.task_record);
                holder.display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
                holder.display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
                holder.tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
                holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
                holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
                holder.show_ll_praise = (LinearLayout) convertView.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = (LinearLayout) convertView.findViewById(R.id.show_ll_comments);
                holder.iv_via = (ImageView) convertView.findViewById(R.id.iv_via);
                holder.iv_top2 = (ImageView) convertView.findViewById(R.id.iv_top2);
                holder.iv_top1 = (ImageView) convertView.findViewById(R.id.iv_top1);

                holder.tv_income = (RotateTextView) convertView.findViewById(R.id.tv_income);
                // The income label is drawn rotated by 18 degrees.
                holder.tv_income.setDegrees(18);

                holder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);
                holder.comment_show = (LinearLayout) convertView.findViewById(R.id.comment_show);

                holder.ll_likes = (LinearLayout) convertView.findViewById(R.id.ll_likes);
                holder.delete_own = (TextView) convertView.findViewById(R.id.delete_own);
                holder.v_show_comm = convertView.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = (LinearLayout) convertView.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = (LinearLayout) convertView.findViewById(R.id.ll_task_record);


                holder.btn_share = (RelativeLayout) convertView.findViewById(R.id.btn_share);
                holder.btn_good = (RelativeLayout) convertView.findViewById(R.id.btn_good);
                holder.rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
                // The heart overlay starts INVISIBLE, so it still takes up layout space while
                // hidden.
                holder.rl_heart.setVisibility(View.INVISIBLE);
                holder.btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);

                // ll_minMenu is an activity field, so after a series of inflations it points to
                // the menu of the most recently inflated row.
                ll_minMenu = (LinearLayout) convertView.findViewById(R.id.ll_minMenu);
                convertView.setTag(holder);

                // The view is stored in both map and lmap under the same position; the else branch
                // reads it back from map.
                map.put(position, convertView);

                lmap.put(position, convertView);
            } else {
                // wrap is assigned here but not read afterwards.
                wrap = lmap.get(position);
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }

            setData(holder, position);

            return convertView;
        }

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PLAY_VOICE:

                        // Each PLAY_VOICE message advances TIME2 by one, and the new count is
                        // compared as a string with arg1, the clip length in ticks. For example,
                        // with arg1 = 5 the fifth message makes mins "5", which equals "5", so
                        // playback UI stops.
                        String mins = (++TIME2) + "";
                        Log.i("mins222---", mins + "");
                        int a = msg.arg1;

                        //播放时长到达后停止动画
                        if (mins.equals(a + "")) {
                            // Cancelling timer2 ends the ticks; TIME2 is reset so the next clip
                            // counts from 0, and the play button comes back in place of the
                            // animation.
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
                    // The shared progress dialog is dismissed before the download-failure toast
                    // appears, so mm_progressDlg must have been created before a FAIL message is
                    // sent.
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;

                }
            }

        };
    }

    /**
     * Releases the player and undoes the playback UI: it cancels the tick timer, resets TIME2,
     * stops the animation and shows the play button again. It assumes timer2, animationDrawable,
     * mAnimation and tv_play are set whenever mPlayer is non-null. mPlayer is not nulled and
     * isPlay, isOther and isPause are not reset here.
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
     * Sends the displayed name, WeChat account and signature, together with the user id from
     * preferences, as a profile update. A reply is only logged; a failed request shows a "save
     * failed, try again" toast.
     */
    @Override
    public void onCompleted() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("name", tv_name.getText());
        requestParams.put("wx_account", tv_weixin.getText());
        requestParams.put("signature", tv_autograph.getText());

        System.out.println("水电费水电费:" + requestParams.toString());

        HttpUtil.post("https://api.weishang.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("asda:" + new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(HomePageActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back ends this screen directly and clears isLoop first; the event counts as unhandled
     * (false). Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLoop = false;
            finish();
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    private boolean isLoop = true;

    /**
     * Changing the window alpha fades the whole activity; showPopurWindow passes 0.5 and
     * poponDismissListener passes 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity whenever the popup closes, whether by the close button or by an
     * outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest: 15dp at density
     * 1.5 gives 22.5 + 0.5 = 23px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, also rounding to nearest: 45px at density 1.5 gives 30 + 0.5, which
     * truncates to 30dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Offers three choices: record, local video and cancel. Whatever the choice, the post-type
     * popup is dismissed.
     */
    private void showVideoDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍摄", "本地视频", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            // The recorder activity is started without waiting for a result; only
                            // the "url" extra is passed with it.
                            Intent ii = new Intent(context, NewRecordVideoActivity.class);
                            ii.putExtra("url", "no use");

                            startActivity(ii);
                            popWnd.dismiss();

                        } else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, REQUEST_VIDEO_CODE);
                            popWnd.dismiss();
                        } else {
                            popWnd.dismiss();
                        }
                    }
                }).show();
    }
}
