/*
 * Drives a community feed screen. CommAdapter turns each entry of mlists into a row, and a popup
 * offers post types whose icons are dimmed by acceptList. Presenter callbacks from
 * CircleContract.View refresh that adapter or show and hide the comment bar. Gag sends moderation
 * requests that mute or delete a member, and onCompleted posts the profile fields from the three
 * text views. Voice playback is shared state: a timer feeds PLAY_VOICE messages to the adapter's
 * handler, which counts TIME2 up to the clip length and then resets mAnimation, tv_play and the
 * play flags, and isToPause can cut that short.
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
import com.dalvetor.weifenshenduokai.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.community.widgets.ExpandTextView;
import com.dalvetor.weifenshenduokai.community.widgets.SnsPopupWindow;
import com.dalvetor.weifenshenduokai.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.view.RotateTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.apache.http.Header;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View ,AlertdiagUtil.OnAlertDiagListener{
    private CommAdapter adapter;
    /**
     * Untyped list that CommAdapter reads through getCount and getItem, so the row count always
     * follows its size and any change needs notifyDataSetChanged to show.
     */
    private List mlists=new ArrayList();
    private ProgressDialog mm_progressDlg;
    /**
     * Request code sent with the GET_CONTENT video picker started from showVideoDialog.
     */
    private static int REQUEST_VIDEO_CODE =121;
    private String Url;
    private String content;
    /**
     * Holds string codes for the post types on offer. showPopurWindow checks "1", "2", "3", "5"
     * and "8", and each code that is absent swaps that option to its hidden icon; an empty list
     * dims all five.
     */
    private List<String> acceptList = new ArrayList<>();

    private ImageView im_video;
    private ImageView im_voice;
    private ImageView tv_play;
    /**
     * Seconds of voice playback counted so far; the handler increments it per PLAY_VOICE message
     * and resets it to 0 at the clip's end, as isToPause does too.
     */
    private int TIME2;
    private Timer timer2;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mPlayer = null;
    private ImageView mAnimation;
    /**
     * isPlay, isPause and isOther are put back to false, false and true by the handler when a clip
     * finishes.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    /**
     * Cleared by the back key before the activity finishes.
     */
    private boolean isLoop = true;
    private ImageView im_beautiful_letter;

    private int show;
    private LinearLayout ll_minMenu;


    private RelativeLayout main_rl;
    private Message msg;

    /**
     * sp supplies "userId" for requests; editor writes the "isCommit" flag set by showPopurWindow.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Type 3 deletes the member with this mobile number and then fires a second request to the
     * bullet-screen delete endpoint; any other type posts a mute with the type value. Per the
     * existing comment, 1 is permanent and 2 is one day. Every request is asynchronous, success
     * shows a toast, and onFailure does nothing, so failures go unreported.
     */
    private void Gag(final int type, String moblie) {
        if (type==3) {
            // 删除用户 mobile
            String Url="https://api.community-app.example/api/community/delete/";
            RequestParams requestParamss = new RequestParams();
            requestParamss.put("mobile",moblie);
            // The delete request and the bullet-screen request below are started back to back, not
            // chained, so they may finish in either order or only one may succeed.
            HttpUtil.post(Url, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:"+new String(bytes));
                    Toast.makeText(getBaseContext(), "删除成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
            // 并删除弹幕
            String Url2="https://api.community-app.example/api/train/video/delete/bullet/screen";
            RequestParams requestParamssw = new RequestParams();
            requestParamssw.put("uid",sp.getString("userId",""));
            HttpUtil.get(Url2, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Toast.makeText(getBaseContext(), "删除弹幕成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } else {
            // 禁言 type: 1 永远 2 一天  moblie
            String Url="https://api.community-app.example/api/community/mute/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile",moblie);
            requestParams.put("type",type);
            HttpUtil.post(Url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:"+new String(bytes));
                    // Only types 1 and 2 give a toast; for example Gag(4, m) still posts type=4
                    // but shows nothing on success.
                    if(type==1){
                        Toast.makeText(getBaseContext(), "永久禁言成功",Toast.LENGTH_SHORT).show();
                    }else if(type==2){
                        Toast.makeText(getBaseContext(), "禁言一天成功",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    /**
     * Builds rows from listview_community for each mlists entry. Rows are cached by position in
     * lmap and map and reused only for that same position; the convertView the ListView hands back
     * is not reused.
     */
    class CommAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * PLAY_VOICE and FAIL are the message codes the handler below reacts to.
         */
        private static final int PLAY_VOICE = 0x70;
        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;
        private static final int FAIL = 0xC8;

        String content;
        int uid;
        String msg_id;
        String name;
        String portrait;
        String image;
        String videoUrl, voiceUrl;
        String pub_time;
        String r_amount;
        String red_desc;
        int status;
        int admin;
        int vip;
        int task;
        int type;
        int praise_count, comment_count, t_r_count, fuzzy;
        int enter;
        List<Integer> uidPraise;
        boolean isMain = true;
        boolean isTask = false;
        String imageurl;
        View view;
        RelativeLayout rl_play, rl_play_c, rl_video_z, rl_video_c;
        private RelativeLayout rl_play_voice;
        ImageView iv, iv_task, iv_c, ad_Image;
        TextView tv_task_desc, tv_red_desc;
        ImageView iv_show;
        private ImageView animation_voice;

        private VideoViewHolder holder;
        private ImageView tv_voice_play;
        private String playVideoUrl;
        private int indexPostion = -1;
        private HashMap<Integer,View> map = new HashMap<Integer,View>();
        private HashMap<Integer,View> map_voice = new HashMap<Integer,View>();
        private HashMap<Integer,View> map_play = new HashMap<Integer,View>();
        private HashMap<Boolean,Integer> map_position = new HashMap<Boolean,Integer>();
        private AlbumGridViewAdapter gridImageAdapter;
        private LikesGridViewAdapter likesImageAdapter;

        public CommAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Count always matches mlists, so the adapter has no rows when the list is empty.
         */
        public int getCount() {
            return mlists.size();
        }
        public Object getItem(int position) {
            return mlists.get(position);
        }

        /**
         * Ids are positions, so an id stays with a slot, not with an item, if the list is
         * reordered.
         */
        public long getItemId(int position) {
            return position;
        }

        HashMap<Integer,View> lmap = new HashMap<Integer, View>();
        /**
         * The first request for a position inflates a row, fills a VideoViewHolder with its
         * children, tags the row with it and stores it in both maps. Later requests for that
         * position take the stored row and read the holder back from its tag. Nothing here removes
         * cache entries, so one row is kept for each position seen.
         */
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Cleared on each call so the holder field always belongs to the row being bound now.
            holder = null;
            View headerView = null;
            Log.i("position",""+position);
            Log.i("循环:",""+mlists.size());
            // item views are cached per position instead of being recycled
            if(lmap.get(position)==null) {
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
                // Draws the income label tilted by 18 degrees.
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
                    // The heart overlay starts hidden in every new row.
                    holder.rl_heart.setVisibility(View.INVISIBLE);
                    holder.btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);
                    // Activity-level field overwritten by each newly inflated row, so it ends up
                    // pointing at the last inflated row's menu.
                    ll_minMenu = (LinearLayout) convertView.findViewById(R.id.ll_minMenu);
                // The tag lets the cached branch get the holder back without calling findViewById
                // again.
                convertView.setTag(holder);
                map.put(position, convertView);
                lmap.put(position, convertView);
            } else {
                headerView = lmap.get(position);
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }

            // Runs on both branches, so cached rows are still rebound with current data each time
            // they are shown.
            setData(holder, position);

            return convertView;
        }
        /**
         * Created with the default constructor, so it is bound to the looper of the thread that
         * builds the adapter.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAY_VOICE:
                        // counts playback seconds until the voice length in arg1 is reached
                        String mins = "" + (++TIME2);
                        Log.i("mins222---", "" + mins);
                        int s = msg.arg1;
                        if (mins.equals("" + s)) {
                            timer2.cancel();
                            TIME2 = 0;
                            // mAnimation's drawable must be an AnimationDrawable, or the cast
                            // throws.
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
                        // Expects mm_progressDlg to have been created before a FAIL message is
                        // sent.
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        };
    }


    @Override
    public void update2AddComment() {
        // The cached rows are rebound by setData during the refresh, so new comments appear
        // without re-inflating.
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
     * Stores the config for the pending comment, then shows or hides the comment bar. VISIBLE
     * clears the box, focuses it and opens the keyboard, while GONE closes the keyboard. INVISIBLE
     * only changes visibility and leaves the keyboard as it is.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);

        if(View.VISIBLE==visibility){
            editText.setText("");
            editText.requestFocus();

            CommonUtils.showSoftInput(editText.getContext(), editText);
        }else if(View.GONE==visibility){

            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    private RelativeLayout edittextbody;
    private EditText editText;
    private CommentConfig mCommentConfig;

    /**
     * Does nothing if no player was ever created. Otherwise it releases the player, stops the tick
     * timer, zeroes the counter and swaps the animation for the play icon. It needs timer2,
     * animationDrawable, mAnimation and tv_play to be set whenever mPlayer is.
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
     * Posts the stored "userId" with the current text of the name, WeChat account and signature
     * views. Success only prints the response; failure shows a retry toast.
     */
    @Override
    public void onCompleted() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid",sp.getString("userId",""));
        requestParams.put("name",tv_name.getText());
        requestParams.put("wx_account",tv_weixin.getText());
        requestParams.put("signature",tv_autograph.getText());
        System.out.println("水电费水电费:" + requestParams.toString());
        HttpUtil.post("https://api.community-app.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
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
     * Back clears isLoop and finishes the activity, returning false. Every other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            isLoop = false;
            this.finish();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Caches a row's child views, found once in getView and read back through the row's tag.
     */
    class VideoViewHolder {
        public ImageView portrait,wool_glass,im_vip,iv_via,iv_top1,iv_top2;
        private RotateTextView tv_income;

        public ExpandTextView name;
        public TextView content, tv_credit_values,duration, pub_time,likes_num,delete_own,task_record,red_record;
        public RelativeLayout btn_good,btn_share,btn_comment,btn_rl;
        public LinearLayout comment_show, ll_red_logs,ll_task_record;
        private LinearLayout ll_likes, show_ll_praise, show_ll_comments;
        public TextView tv_show;
        public GridView gridView;
        public SnsPopupWindow snsPopupWindow;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        private LinearLayout ll_comment_praise,display_type,display_Ad;
        public LinearLayout comment_content,tv_more_content,ll_show;
        public String str;
        public RelativeLayout rl_heart;
        private Button btn_goTask;
        public View v_show_comm;
    }

    private ImageView colse_image,im_picture,im_mission,im_red;
    private View popView;
    private PopupWindow popWnd;
    private TextView tv_weixin;
    private TextView tv_name;
    private TextView tv_autograph;
    private Context context;

    /**
     * Posts the toast to the UI thread so it can be called from network callbacks. It uses the
     * context field, which must already be set.
     */
    void showToast(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * true inflates popuplayout_iscommit, which has no beautiful-letter option and ignores
     * acceptList, and records "isCommit" as true. false inflates the full layout and dims icons
     * per acceptList. Both cases wire close, picture, mission, red, video and voice to this
     * activity's onClick, and the window stays dimmed until dismissed.
     */
    public void showPopurWindow(boolean isCommint){
        if (isCommint){
            popView=LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
            im_picture=(ImageView)popView.findViewById(R.id.im_picture);
            im_mission=(ImageView)popView.findViewById(R.id.im_mission);
            im_video=(ImageView)popView.findViewById(R.id.im_video);
            im_voice=(ImageView)popView.findViewById(R.id.im_voice);

        }else {
            popView=LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
            im_picture=(ImageView)popView.findViewById(R.id.im_picture);
            im_mission=(ImageView)popView.findViewById(R.id.im_mission);
            im_video=(ImageView)popView.findViewById(R.id.im_video);
            im_voice=(ImageView)popView.findViewById(R.id.im_voice);
            im_beautiful_letter= (ImageView) popView.findViewById(R.id.im_beautiful_letter);
            im_beautiful_letter.setOnClickListener(this);
            // For example, acceptList ["1", "3"] keeps the picture and video icons and replaces
            // the voice, mission and beautiful-letter icons.
            if(!acceptList.contains("1")){
                im_picture.setImageDrawable(getResources().getDrawable(R.drawable.picture_hide));
            }
            if(!acceptList.contains("2")){
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.voice_hide));
            }
            if(!acceptList.contains("3")){
                im_video.setImageDrawable(getResources().getDrawable(R.drawable.video_hide));
            }
            if(!acceptList.contains("5")){
                im_mission.setImageDrawable(getResources().getDrawable(R.drawable.task_hide));
            }
            if(!acceptList.contains("8")){
                im_beautiful_letter.setImageDrawable(getResources().getDrawable(R.drawable.beautiful_lettle_copy));
            }
        }
        colse_image=(ImageView) popView.findViewById(R.id.close_popur);
        im_red= (ImageView) popView.findViewById(R.id.im_red);

        // Built from the context field and shown centred on main_rl, so both must be ready before
        // this is called.
        popWnd = new PopupWindow(context);
        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        // Dims the whole window to half alpha; poponDismissListener restores it.
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);

        if (isCommint){
            editor.putBoolean("isCommit", true);
            // commit() writes to disk before returning.
            editor.commit();
        }

        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }
    /**
     * Restores full window alpha however the popup is closed, whether by the close icon, an
     * outside touch or a dismiss call.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }

    }

    /**
     * Sets the alpha of the whole activity window, from 0 (clear) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds to nearest for positive values:
     * 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 5px at density 1.5 gives 3.33 + 0.5, which
     * truncates to 3dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void showVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍摄", "本地视频", "取消"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //拍摄
                    Intent ii = new Intent(HomePageActivity.this.context, NewRecordVideoActivity.class);
                    ii.putExtra("url","no use");
                    startActivity(ii);
                    popWnd.dismiss();
                } else if (which == 1) {
                    //本地视频
                    Intent ii = new Intent();
                    ii.setType("video/*");//选择视频
                    ii.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(ii, REQUEST_VIDEO_CODE);
                    popWnd.dismiss();

                } else {
                    //取消
                    popWnd.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the hint view while the watched text is empty and hides it otherwise.
     */
    private class MyTextWatcher implements TextWatcher {
        private TextView texthint;
        private TextView textView;
        private boolean isAdd;
        private StringBuffer sb;

        public MyTextWatcher(TextView textView, TextView texthint) {
            this.textView = textView;
            this.texthint = texthint;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // isAdd is true only when the change inserts exactly one character over the range, as
            // in typing; pasting or deleting makes it false. It is only printed afterwards.
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:" + isAdd);
            // Checks textView's current text, not the Editable s passed in, so the hint tracks
            // textView even if the watcher is attached to another field.
            if (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }

        }
    }
}
