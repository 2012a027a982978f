package com.dalvetor.weishangdaren.community;

import android.app.Activity;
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
import com.dalvetor.weishangdaren.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangdaren.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.community.widgets.ExpandTextView;
import com.dalvetor.weishangdaren.community.widgets.SnsPopupWindow;
import com.dalvetor.weishangdaren.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.view.RotateTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.apache.http.Header;

public class HomePageActivity extends Activity implements CircleContract.View, View.OnClickListener, AlertdiagUtil.OnAlertDiagListener {
    private RelativeLayout main_rl;
    private ImageView im_picture;
    private ImageView im_beautiful_letter;
    private ImageView im_mission;
    private ImageView im_red;

    private ImageView im_video;
    private ImageView colse_image;

    private ImageView im_voice;

    private PopupWindow popWnd = null;
    private View popView = null;
    private Context context;

    private LinearLayout ll_minMenu;
    private CommentConfig mCommentConfig;
    private ImageView mAnimation;
    private List mlists = new ArrayList<>();
    private CommAdapter adapter;
    private EditText editText;
    private RelativeLayout edittextbody;
    private String content;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;//存储用户信息
    private TextView tv_name, tv_weixin, tv_autograph;
    private static int REQUEST_VIDEO_CODE = 0x79;
    private ProgressDialog mm_progressDlg;
    private String Url;

    private Message msg;


    private List<String> acceptList = new ArrayList<>();
    private Timer timer2;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mPlayer = null;
    private ImageView tv_play;
    private int show;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private int TIME2;





    private boolean isLoop = true;

    private void Gag(final int type, final String moblie) {
        if (type == 3) {
            String Url = "https://api.social-app.example/api/community/delete/";
            RequestParams requestParamss = new RequestParams();
            requestParamss.put("mobile", moblie);
            HttpUtil.post(Url, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
            String Url2 = "https://api.social-app.example/api/train/video/delete/bullet/screen";
            RequestParams requestParamssw = new RequestParams();
            requestParamssw.put("uid", sp.getString("userId", ""));
            HttpUtil.get(Url2, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Toast.makeText(getBaseContext(), "删除弹幕成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        } else {
            String Url = "https://api.social-app.example/api/community/mute/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", moblie);
            requestParams.put("type", type);
            HttpUtil.post(Url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    if (type == 1) {
                        Toast.makeText(getBaseContext(), "永久禁言成功", Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(getBaseContext(), "禁言一天成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        }
    }

    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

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
            im_beautiful_letter.setOnClickListener(this);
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


        // 创建PopupWindow实例
        popWnd = new PopupWindow(this.context);

        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景图片
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        // 点击popupwindow外让其消失
        popWnd.setOutsideTouchable(true);

        backgroundAlpha(0.5f);//0.0-1.0

        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);

        if (isCommint) {
            editor.putBoolean("isCommit", true);
            editor.commit();
        }
        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);//0.0-1.0
        }
    }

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
     * 更新昵称、微信号和签名
     */
    @Override
    public void onCompleted() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("name", tv_name.getText());
        requestParams.put("wx_account", tv_weixin.getText());
        requestParams.put("signature", tv_autograph.getText());
        System.out.println("水电费水电费:" + requestParams.toString());
        HttpUtil.post("https://api.social-app.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("asda:" + new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    class CommAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        boolean isMain = true;
        boolean isTask = false;
        private ImageView animation_voice;
        private RelativeLayout rl_play_voice;
        private ImageView tv_voice_play;
        private AlbumGridViewAdapter gridImageAdapter;
        private LikesGridViewAdapter likesImageAdapter;
        private static final int PLAY_VOICE = 0x70;
        int admin, uid, status, praise_count, comment_count, vip, t_r_count, task, type;
        String name, portrait, image, pub_time, content, msg_id, red_desc, r_amount, imageurl, voiceUrl, videoUrl;
        List<Integer> uidPraise;
        ImageView iv, iv_c, iv_show, iv_task;
        RelativeLayout rl_play, rl_play_c, rl_video_c, rl_video_z;
        TextView tv_red_desc, tv_task_desc;
        private int indexPostion = -1;

        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        private static final int FAIL = 200;
        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;


        private String playVideoUrl;
        int enter;

        int fuzzy;

        private VideoViewHolder holder;
        View view;

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    case PLAY_VOICE:
                        // 每次计时加一，达到语音时长时停止播放动画
                        String mins = ++TIME2 + "";
                        Log.i("mins222---", mins + "");
                        int arg = msg.arg1;
                        if ((mins + "").equals(arg + "")) {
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
                }
            }
        };
        HashMap<Integer, View> lmap = new HashMap<>();

        public CommAdapter(Context con) {
            this.context = con;
            //LayoutInflater的作用：加载布局
            layoutInflater = LayoutInflater.from(this.context);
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

        ImageView ad_Image;

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            holder = null;
            Log.i("position", position + "");
            Log.i("循环:", mlists.size() + "");
            //如果没有缓存view,重新设置
            if (lmap.get(position) == null) {
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();


                //头像
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
                //拒绝偷窥
                holder.wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) convertView.findViewById(R.id.name);
                //内容
                holder.content = (TextView) convertView.findViewById(R.id.content);
                //微积分
                holder.tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
                //发布时间
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                //点赞,评论布局
                holder.ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
                //放置评论
                holder.comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);

                //接任务按钮
                holder.btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);

                //视频或图片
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
                holder.rl_heart.setVisibility(View.INVISIBLE);

                holder.btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);

                ll_minMenu = (LinearLayout) convertView.findViewById(R.id.ll_minMenu);


                convertView.setTag(holder);
                //缓存view
                map.put(position, convertView);

                lmap.put(position, convertView);
            } else {
                View view = lmap.get(position);//取出缓存的view
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            setData(holder, position);


            return convertView;
        }

    }

    class VideoViewHolder {
        //头像
        public ImageView portrait;
        public ImageView im_vip;
        public ImageView wool_glass;
        public ExpandTextView name;
        //内容
        public TextView content;
        //微积分
        public TextView tv_credit_values;
        //发布时间
        public TextView pub_time;
        public TextView duration;
        //点赞,评论布局
        public RelativeLayout btn_comment;
        public RelativeLayout btn_good, rl_heart;
        public RelativeLayout btn_share;
        public ImageView iv_top1, iv_top2;
        //点赞,评论列表布局
        private LinearLayout ll_comment_praise;
        //放置评论
        public LinearLayout comment_show;
        public LinearLayout comment_content;
        //接任务按钮
        private Button btn_goTask;
        private LinearLayout show_ll_praise, show_ll_comments;
        //视频或图片
        public GridView gridView;
        public String str;
        private RotateTextView tv_income;
        public TextView red_record, tv_show, likes_num, delete_own;
        public TextView task_record;
        private LinearLayout display_type;
        private LinearLayout display_Ad;
        public LinearLayout ll_show;
        public SnsPopupWindow snsPopupWindow;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        public LinearLayout tv_more_content;
        public ImageView iv_via;
        private LinearLayout ll_likes;
        public View v_show_comm;
        public LinearLayout ll_red_logs, ll_task_record;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLoop = false;
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void showVideoDialog() {
        new android.app.AlertDialog.Builder(this)
                .setItems(new String[]{"拍摄", "本地视频", "取消"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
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

    private class MyTextWatcher implements TextWatcher {


        private TextView textView;
        private TextView texthint;
        private StringBuffer sb;
        private boolean isAdd;

        public MyTextWatcher(TextView textView, TextView texthint) {
            this.textView = textView;
            this.texthint = texthint;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (after == 1) {
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            System.out.println("is:" + isAdd);
            if (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }

        }
    }


}
