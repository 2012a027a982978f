/*
 * Renders a topic detail screen as a list adapter in which each row is a map whose integer key
 * picks the row kind and whose value holds that row's data. getView inflates a fresh layout for
 * each row through initView, which binds widgets into a ViewHolder with help from initCommonView.
 * initViewData then casts the map value to the matching bean and fills the widgets and click
 * handlers. Likes post straight to the server, while deletes, gift animations and red-packet grabs
 * call back into the hosting TopicDetailActivity, so the context must be that activity. Voice
 * playback keeps one MediaPlayer, a one-second Timer and a Handler as adapter-wide state, so only
 * one follow-up plays at a time.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicFollowBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicGiftBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicImageBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicTextBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicUserBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.TimeShowUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
1、用户信息
2、帖子标题
3、帖子文字
4、帖子图片
5、帖子图片（topic_detail_image2）
6、礼物数量
7、礼物
8、跟帖数量
9、文字跟帖
10、语音跟帖
11、红包跟帖*/
public class TopicDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load images, read resources and start activities; the delete, gift and
     * red-packet handlers cast it to TopicDetailActivity.
     */
    private Context context;
    /**
     * Row data: each map's key selects the row kind (1 to 11, as listed above the class) and its
     * value is the bean or string shown in that row.
     */
    private List<Map<Integer, Object>> list;
    private String TAG = "TopicDetailAdapter";
    /**
     * Keeps the most recent view built for each adapter position, overwritten on every getView
     * call.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Reassigned to a new holder on each getView call, so it only refers to the row built last.
     */
    ViewHolder vh=null;
    /**
     * Single player shared by all voice rows; null when nothing is loaded. Released by stopPlayer,
     * by the tap-to-stop path in voicePlay and by the handler when the tick count reaches the clip
     * length.
     */
    private MediaPlayer mPlayer;
    /**
     * Speaker animation of the row currently playing, started in playVoice and stopped when
     * playback ends or is replaced.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Holder and row view of the voice follow-up started most recently; used to reset the previous
     * row's icons when another clip starts and, through lastView, when the timer ends playback.
     */
    private ViewHolder lastVh;
    private View lastView;
    /**
     * Clip length of the playing clip, compared by the handler with the seconds elapsed; it must
     * parse as an int.
     */
    private String voiceTime;
    /**
     * Adapter position of the last tapped voice row, -1 before any tap; a tap on the same row
     * toggles playback, a tap on another row starts a new clip.
     */
    private int positions=-1;
    /**
     * Ticks once a second while a clip plays; TIME2 counts the ticks handled so far and is reset
     * to 0 whenever playback stops.
     */
    private Timer timer2;
    private int TIME2;
    /**
     * Default preferences, read for the stored userId and the topic_redWard_right flag.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String topicId;
    /**
     * 1 lets the current user delete every follow-up; any other value limits deletion to the
     * user's own. Must not be null, as delete unboxes it.
     */
    private Integer admin;

    public TopicDetailAdapter(Context context, List<Map<Integer, Object>> list,String topicId,Integer admin) {
        this.context = context;
        this.list = list;
        this.topicId = topicId;
        this.admin = admin;

        sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = sp.edit();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than the row map; callers that need the data must read
     * list directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new row on every call: a fresh ViewHolder, a freshly inflated layout from initView,
     * then data binding. The passed convertView is replaced whenever the map holds a known key, so
     * each row kind gets its own layout regardless of what view is recycled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<Integer, Object> map = list.get(position);

         vh = new ViewHolder();
        convertView = initView(map, vh, convertView);
        lmap.put(position, convertView);
        initViewData(map, vh, convertView, position);
        return convertView;
    }

    /**
     * For each entry in the row map, inflates the layout for its key, binds the widgets specific
     * to that kind, then lets initCommonView bind the shared ones. The view from the last matching
     * entry is returned; a map with no key from 1 to 11 returns the incoming convertView
     * unchanged.
     */
    public View initView(Map<Integer, Object> map, ViewHolder vh, View convertView) {
        for (Map.Entry<Integer, Object> m : map.entrySet()) {
            switch (m.getKey()) {
                case 1:
                    convertView = View.inflate(context, R.layout.topic_detail_user_info, null);
                    break;
                case 2:
                    convertView = View.inflate(context, R.layout.topic_detail_title, null);
                    break;
                case 3:
                    convertView = View.inflate(context, R.layout.topic_detail_text, null);
                    break;
                case 4:
                    convertView = View.inflate(context, R.layout.topic_detail_image, null);
                    break;
                case 5:
                    convertView = View.inflate(context, R.layout.topic_detail_image2, null);
                    break;
                case 6:
                    convertView = View.inflate(context, R.layout.topic_detail_gift_count, null);
                    break;
                case 7:
                    convertView = View.inflate(context, R.layout.topic_detail_gift_item, null);
                    vh.gift_img = (ImageView) convertView.findViewById(R.id.gift_img);
                    vh.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
                    vh.price = (TextView) convertView.findViewById(R.id.price);
                    vh.gift_layout = (RelativeLayout) convertView.findViewById(R.id.gift_layout);
                    break;
                case 8:
                    convertView = View.inflate(context, R.layout.topic_detail_followup_count, null);
                    break;
                case 9:
                    convertView = View.inflate(context, R.layout.topic_detail_followup_item_text, null);
                    vh.text = (TextView) convertView.findViewById(R.id.text);
                    vh.delete_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
                    // Made visible here, but delete later hides it again unless the viewer is an
                    // admin or the author.
                    vh.delete_layout.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    convertView = View.inflate(context, R.layout.topic_detail_followup_voice, null);
                    vh.topic_time = (TextView) convertView.findViewById(R.id.topic_time);
                    vh.voice_play_layout = (RelativeLayout) convertView.findViewById(R.id.voice_play_layout);
                    vh.voice_play = (ImageView) convertView.findViewById(R.id.voice_play);
                    vh.animation_voice = (ImageView) convertView.findViewById(R.id.animation_voice);
                    vh.delete_layout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
                    vh.delete_layout.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    convertView = View.inflate(context, R.layout.topic_detail_followup_item_hongbao, null);
                    vh.rl_get_red = (RelativeLayout) convertView.findViewById(R.id.rl_get_red);
                    vh.tv_red_desc = (TextView) convertView.findViewById(R.id.tv_red_desc);
                    vh.red_record = (TextView) convertView.findViewById(R.id.red_record);
                    vh.ll_red_logs = (LinearLayout) convertView.findViewById(R.id.ll_red_logs);
                    break;
            }
            initCommonView(convertView, vh, m.getKey());
        }


        return convertView;
    }

    /**
     * Binds widgets that several row kinds share by looking them up in the view just inflated;
     * unmatched types leave the holder untouched. Kinds 7, 9, 10 and 11 share one header with
     * avatar, name, VIP badge, time and like controls.
     */
    public void initCommonView(View convertView, ViewHolder vh, int type) {
        switch (type) {
            case 1://用户信息
                vh.user_head_img = (CircleImageView) convertView.findViewById(R.id.user_head_img);
                vh.vip = (ImageView) convertView.findViewById(R.id.vip);
                vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
                vh.user_time = (TextView) convertView.findViewById(R.id.user_time);
                break;
            case 2://标题
            case 3://文字
            case 6://送礼数量
            case 8://追帖数量
                vh.text = (TextView) convertView.findViewById(R.id.text);
                break;
            case 4://图片
            case 5:
                vh.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
                vh.user_img = (ImageView) convertView.findViewById(R.id.user_img);
                break;
            case 7://送礼的用户
            case 9://文字追帖
            case 10://语音追帖
            case 11://红包追帖
                vh.user_head_img = (CircleImageView) convertView.findViewById(R.id.user_head_img);
                vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
                vh.like = (ImageView) convertView.findViewById(R.id.like);
                vh.like_num = (TextView) convertView.findViewById(R.id.like_num);
                vh.vip = (ImageView) convertView.findViewById(R.id.vip);
                vh.detail_time = (TextView) convertView.findViewById(R.id.detail_time);

                vh.like2 = (ImageView) convertView.findViewById(R.id.like2);
                vh.like_real_layout = (RelativeLayout) convertView.findViewById(R.id.like_real_layout);
                break;


        }
    }


    /**
     * Casts each entry's value to the type its key implies and fills the widgets bound by
     * initView: keys 2 and 8 expect a String, key 6 any object printed as a count, 1 a
     * TopicUserBean, 3 a TopicTextBean, 4 and 5 a TopicImageBean, 7 a TopicGiftBean and 9 to 11 an
     * FInfoBean. A value of another type throws ClassCastException.
     */
    public void initViewData(Map<Integer, Object> map, ViewHolder vh, View convertView, int position) {

        for (Map.Entry<Integer, Object> m : map.entrySet()) {
            switch (m.getKey()) {
                case 1:
                    TopicUserBean b = (TopicUserBean) m.getValue();
                    showImage.show(b.avatar,vh.user_head_img,false,true, R.drawable.kongbai);
                    isVip(vh.vip, b.vip);
                    // Concatenating with an empty string shows "null" instead of throwing when
                    // name is null.
                    vh.user_name.setText("" + b.name);
                    TimeShowUtil.loadTime("" + b.time, vh.user_time);
                    toPersonPage(vh.user_head_img,b.link);
                    toPersonPage(vh.vip,b.link);
                    break;
                case 2:
                    String text = (String) m.getValue();
                    vh.text.setText(text);
                    break;
                case 3:
                    TopicTextBean tt = (TopicTextBean) m.getValue();
                    setText(tt.align, vh.text, tt.text);
                    break;
                case 4:
                    TopicImageBean ti = (TopicImageBean) m.getValue();
                    setImg(ti.align, vh.img_layout);
                    Glide.with(context).load(ti.link).into(vh.user_img);
                    break;
                case 5:
                    TopicImageBean ad = (TopicImageBean) m.getValue();
                    setImg(ad.align, vh.img_layout);
                    Glide.with(context).load(ad.link).into(vh.user_img);
                    break;
                case 6:
                    // Example: a value of 12 shows "12人  送礼物".
                    vh.text.setText(m.getValue() + "人  送礼物");
                    break;
                case 7:
                    TopicGiftBean tgb = (TopicGiftBean) m.getValue();
                    setTopData(tgb.vip, tgb.praise, tgb.praised, tgb.avatar, tgb.name, tgb.time,
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    Glide.with(context).load(tgb.gImg).into(vh.gift_img);
                    vh.gift_name.setText(""+tgb.gName);
                    vh.price.setText("价值" + tgb.amount + "元");
                    toPersonPage(vh.user_head_img,tgb.link);
                    toPersonPage(vh.vip,tgb.link);
                    toLike(vh.like_real_layout, tgb.id, vh.like, vh.like2, vh.like_num,tgb.praised);
                    // Tapping the gift asks the activity to play the gift's image animation.
                    showGiftAnimation(vh.gift_layout, tgb.gImg);
                    break;
                case 8:
                    String count = (String) m.getValue();
                    vh.text.setText(count + "人 跟帖");
                    break;
                case 9:
                    TopicFollowBean.InfoBean.FInfoBean fib = (TopicFollowBean.InfoBean.FInfoBean) m.getValue();
                    setTopData(fib.getVip(), fib.getPraise(), fib.getPraised(), fib.getAvatar(), fib.getName(), fib.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    vh.text.setText(""+fib.getText());
                    toPersonPage(vh.user_head_img,fib.getUserLink());
                    toPersonPage(vh.vip,fib.getUserLink());
                    toLike(vh.like_real_layout, fib.getId(), vh.like, vh.like2, vh.like_num,fib.getPraised());
                    // Passes the author's link so delete can compare the id taken from it with the
                    // logged-in user.
                    delete(vh.delete_layout,fib.getUserLink(),position,fib.getId());
                    break;
                case 10:
                    TopicFollowBean.InfoBean.FInfoBean fibv = (TopicFollowBean.InfoBean.FInfoBean) m.getValue();
                    setTopData(fibv.getVip(), fibv.getPraise(), fibv.getPraised(), fibv.getAvatar(), fibv.getName(), fibv.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    vh.topic_time.setText(""+fibv.getDuration());
                    toPersonPage(vh.user_head_img,fibv.getUserLink());
                    toPersonPage(vh.vip,fibv.getUserLink());
                    toLike(vh.like_real_layout, fibv.getId(), vh.like, vh.like2, vh.like_num,fibv.getPraised());
                    // Wires tap-to-play for this clip; the row view and holder are captured so
                    // playback can reset this row's icons later.
                    voicePlay(convertView, vh.voice_play_layout, fibv.getLink(), position,vh,fibv.getDuration());
                    delete(vh.delete_layout,fibv.getUserLink(),position,fibv.getId());
                    break;
                case 11:
                    final TopicFollowBean.InfoBean.FInfoBean fibh = (TopicFollowBean.InfoBean.FInfoBean) m.getValue();
                    setTopData(fibh.getVip(), fibh.getPraise(), fibh.getPraised(), fibh.getAvatar(), fibh.getName(), fibh.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    vh.tv_red_desc.setText(fibh.getCount()+"个红包等你来抢，红包来了~"+fibh.getDesc());
                    initHongbaoLog(fibh,vh.red_record,vh);
                    toPersonPage(vh.user_head_img,fibh.getUserLink());
                    toPersonPage(vh.vip,fibh.getUserLink());
                    toLike(vh.like_real_layout, fibh.getId(), vh.like, vh.like2, vh.like_num,fibh.getPraised());
                    // The red-packet area opens the grab dialog for this follow-up id, with the
                    // packet's description as its message.
                    redWar(vh.rl_get_red,fibh.getId(),fibh.getDesc(),position);
                    break;
            }
        }
    }

    //管理员或本人可删除
    public void delete(View v, final String id, final int position, final String followID){
        // Admins see the control on every follow-up. Otherwise it shows only when the part of the
        // author link after its first 20 characters equals the stored userId, so the link must be
        // at least 20 characters long.
        if (admin==1){
            v.setVisibility(View.VISIBLE);
        }else{
            String substring = id.substring(20);
            if (TextUtils.equals(substring,sp.getString("userId",""))){
                v.setVisibility(View.VISIBLE);
            }else{
                v.setVisibility(View.GONE);
            }
        }

        // Confirming runs the deletion in the activity, passing the row position, follow-up id and
        // topic id; the adapter itself does not remove the row from list.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("确定删除？")
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 删除
                                TopicDetailActivity activity = (TopicDetailActivity) context;
                                activity.deleteData(position,followID,topicId);
                            }
                        }).show();
            }
        });
    }



 /**
  * Opens the profile screen of the user behind the link; the uid extra is the link with its first
  * 20 characters removed, the same rule delete uses.
  */
 public void toPersonPage(View v,final String id){
     v.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Intent adIntent = new Intent(context, HomePageActivity.class);
             adIntent.putExtra("TYPE", "Myself");
             adIntent.putExtra("ifHead", "isHead");
             adIntent.putExtra("Myself_uid", id.substring(20));
             context.startActivity(adIntent);
         }
     });
 }

    /**
     * Shows the badge only for the exact string "1"; null or any other value hides it.
     */
    public void isVip(ImageView view, String vip) {
        if (TextUtils.equals(vip, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    //初始化 红包领取记录
    public void initHongbaoLog(TopicFollowBean.InfoBean.FInfoBean fibh,TextView record,ViewHolder vh){
        // Joins every grab-log entry into one line of name, description, ￥, price and currency,
        // separating entries with "；" and ending the last with ".", then colours each amount. With
        // a null or empty log the log area is hidden.
        String content = "";
        if(fibh.getLog()!=null&&fibh.getLog().size()>0){
            vh.ll_red_logs.setVisibility(View.VISIBLE);
        for (int a=0;a<fibh.getLog().size();a++){
            String price = fibh.getLog().get(a).getPrice();
            String currency = fibh.getLog().get(a).getCurrency();
            String desc = fibh.getLog().get(a).getDesc();
            String name = fibh.getLog().get(a).getName();
            String text = "";
            if (a==(fibh.getLog().size()-1)){
                text = name+desc+"￥"+price+currency+".";
            }else{
                text = name+desc+"￥"+price+currency+"；";
            }
            content = content+text;
        }

            // The red span covers the ￥ and its leading digits plus three more characters, capped
            // at the text length. Example: for name "A", desc "B", price "12.50" and currency "C"
            // the text is "AB￥12.50C.", the match is "￥12" and the span also covers ".50".
            Pattern p = Pattern.compile("￥\\d+");
            Matcher m = p.matcher(content);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            while(m.find()){
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), m.start(), Math.min(m.end()+3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            record.setText(style);
        }else{
            vh.ll_red_logs.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the shared header of gift and follow-up rows. A like count that is empty or "0" is
     * shown as empty text, which like() later reads back as zero; praised equal to "1" selects the
     * filled like icon.
     */
    public void setTopData(final String isVip, String praise, String praised, String avatar, String name, String time,
                           CircleImageView circle, TextView likeNum,
                           TextView user_name, ImageView vip, ImageView like, TextView detailTime) {
        isVip(vip, isVip);
        Glide.with(context).load(avatar).into(circle);
        if (TextUtils.isEmpty(praise)||TextUtils.equals(praise,"0")){
            likeNum.setText("");
        }else{
            likeNum.setText(""+praise);
        }
        if (TextUtils.equals("1", praised)) {
    //已经点赞了
            like.setImageResource(R.drawable.icon_topic_like2);
        } else {
    //没有点赞
            like.setImageResource(R.drawable.icon_topic_like);
        }
        user_name.setText(""+name);
        TimeShowUtil.loadTime(time, detailTime);

    }

    //设置文字显示位置
    public void setText(String align, TextView textView, String text) {
        // An unrecognised or null align falls back to left gravity, the same as "left".
        textView.setText(""+text);
        if (TextUtils.equals("left", align)) {
            textView.setGravity(Gravity.LEFT);
        } else if (TextUtils.equals("right", align)) {
            textView.setGravity(Gravity.RIGHT);
        } else if (TextUtils.equals("center", align)) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
    }

    //设置图片显示位置
    public void setImg(String align, RelativeLayout imageView) {
        // Every branch sets CENTER, so images are centred whatever align holds.
        if (TextUtils.equals("left", align)) {
            imageView.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals("right", align)) {
            imageView.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals("center", align)) {
            imageView.setGravity(Gravity.CENTER);
        } else {
            imageView.setGravity(Gravity.CENTER);
        }
    }

    public void toLike(final RelativeLayout Rlayout, final String followID, final ImageView like,
                        final ImageView like2, final TextView likeNum, final String isPraised) {
        // Like taps need a login and otherwise open the login screen. A row counts as already
        // liked when the server flag isPraised is "1" or when a successful like on this view set
        // the like icon's tag to "1"; otherwise the like request is sent.
        Rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.isLogin) {
                    if (TextUtils.equals(isPraised,"1")||"1".equals(like.getTag(R.id.like))){
                        ToastUtil.showToast(context,"已经赞过了");
                    }else{
                        like(followID, like, like2, likeNum);
                    }
                } else {
                    toLogin();
                }
            }
        });
    }

    //点赞
    public void like(String followID, final ImageView like, final ImageView like2, final TextView textView) {
        // Posts the current user, topic and follow-up ids. On status 200 it switches to the filled
        // icon, adds one to the shown count and animates like2; any other status shows the
        // server's msg. Example: a shown count of "3" becomes "4", and empty text counts as 0 and
        // becomes "1". Unparseable JSON is only logged.
        String url = "https://api.app.example/app/praise/followup/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("topicID", topicId);
        params.put("followID", followID);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("status") == 200) {
                        like2.setVisibility(View.VISIBLE);
                        like.setImageResource(R.drawable.icon_topic_like2);
                        int num = 0;
                        //获取点赞数量
                        if (!TextUtils.isEmpty(textView.getText())) {
                            num = Integer.parseInt("" + textView.getText());
                        }
                        textView.setText("" + (num + 1));
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.y_top_out);
                        a.setRepeatCount(0);
                        like2.startAnimation(a);
                        like.setClickable(false);
                        // The tag keeps toLike from sending a second like for this view, since the
                        // isPraised captured by its listener still holds the old value.
                        like.setTag(R.id.like, "1");
                    } else {
                        ToastUtil.showToast(context, "" + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(context, "网络不好请重试");
            }
        });
    }

    //礼物动画
    public void showGiftAnimation(View view, final String url) {
        // The context must be TopicDetailActivity; the click hands the gift image url to it for
        // the animation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity activity = (TopicDetailActivity) context;
                activity.startAnimationFromAdapter(url);
            }
        });
    }

    //语音播放
    public void voicePlay(final View convertView,View layoutPlay, final String url, final int position, final ViewHolder vh, final String duration) {
        // The row's position is stored as the view tag and compared with positions on each tap. On
        // the same row, a playing clip is stopped and its icons reset, while a stopped or released
        // clip starts again from the beginning. On another row, playVoice replaces whatever is
        // playing. positions is updated after every tap.
        layoutPlay.setTag(position);
        layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                if (positions!=p){
                    playVoice(convertView,duration,url,vh);
                }else{
                    if (mPlayer!=null){
                        if (mPlayer.isPlaying()){
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                            if (timer2!=null){
                                timer2.cancel();
                            }
                            // Resetting the counter lets the next clip be timed from zero.
                            TIME2 = 0;
                            if (lastVh!=null){
                                animationDrawable = (AnimationDrawable) lastVh.animation_voice
                                        .getDrawable();
                                animationDrawable.stop();
                                lastVh.voice_play.setVisibility(View.VISIBLE);
                                lastVh.animation_voice.setVisibility(View.GONE);
                            }
                        }else{
                            playVoice(convertView,duration,url,vh);
                        }
                    }else{
                        playVoice(convertView,duration,url,vh);
                    }
                }

                positions = position;
            }
        });

    }


    public void playVoice(View convertView,String duration,final String url,ViewHolder vh){
        // Stops any current clip and restores the previous row's play icon before the new one
        // starts, so only one row animates at a time.
        if (mPlayer!=null){
            stopPlayer();

            if (lastVh!=null){
                animationDrawable = (AnimationDrawable) lastVh.animation_voice
                        .getDrawable();
                animationDrawable.stop();
                lastVh.voice_play.setVisibility(View.VISIBLE);
                lastVh.animation_voice.setVisibility(View.GONE);
            }
        }
        // Remembered so the next playVoice call or the handler's timeout can reset this row.
        lastVh = vh;
        lastView = convertView;
        mPlayer = new MediaPlayer();
        voiceTime = duration;
        try {
            mPlayer.setDataSource(url);
            // Playback starts only once asynchronous preparation completes, while the icon
            // animation below starts right away.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors from a player that has since been replaced are ignored, so they
                    // cannot stop the current clip.
                    if (mp == mPlayer) {
                        stopPlayer();
                        animationDrawable.stop();
                        vh.voice_play.setVisibility(View.VISIBLE);
                        vh.animation_voice.setVisibility(View.GONE);
                        ToastUtil.showToast(context, "语音加载失败");
                    }
                    return true;
                }
            });
            mPlayer.prepareAsync();
            vh.voice_play.setVisibility(View.GONE);
            vh.animation_voice.setVisibility(View.VISIBLE);
            vh.animation_voice
                    .setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) vh.animation_voice
                    .getDrawable();
            animationDrawable.start();
            // Sends message 3 every second, starting one second after the call; the handler counts
            // these ticks to find the end of the clip.
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }, 1000, 1000);

        } catch (IOException e) {
            // Only setDataSource throws here, so the row's icons have not been switched and no
            // timer exists yet; the new player is released and cleared.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
            ToastUtil.showToast(context, "语音加载失败");
        }

    }

    /**
     * Cancels the tick timer, resets the elapsed count and releases the player if one exists; row
     * icons are left to the caller.
     */
    public void stopPlayer(){
        if (timer2!=null){
            timer2.cancel();
        }
        TIME2 = 0;
        if (mPlayer!=null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * adapter; Timer ticks are posted here so that UI changes happen on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // mins is the tick number as a string. When it equals voiceTime parsed as an
                    // int, the clip is treated as finished: the timer stops, lastView's icons are
                    // reset and the player is released. Example: a voiceTime of "5" matches on the
                    // fifth tick, about five seconds after playVoice. A voiceTime that is not an
                    // integer throws NumberFormatException here.
                    String mins = TIME2 + 1 + "";
                    TIME2++;
                    int a =Integer.parseInt(voiceTime);
                    if (TextUtils.equals(a+"",mins)){
                        timer2.cancel();
                        TIME2 = 0;
                        ImageView animation_voice = (ImageView) lastView.findViewById(R.id.animation_voice);
                        ImageView voice_play = (ImageView) lastView.findViewById(R.id.voice_play);
                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        voice_play.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);

                        // The player may already be null if an error released it, so failures here
                        // are only logged.
                        try{
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer=null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Opens the login/register screen in login mode.
     */
    public void toLogin() {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void redWar(View view,final String followId,final String content,final int position){
        // Without a login, the tap opens the login screen. With a login, the row position is
        // stored in TopicDetailActivity.position, and the grab dialog opens only when the
        // preference topic_redWard_right is "1". Otherwise CommUtils.CheckAuthorityForString is
        // called for the topic and a hint toast is shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.isLogin){
                    TopicDetailActivity.position = position;
                    if (sp.getString("topic_redWard_right","0").equals("1")){
                        RobGiftMoneyDialog mDialog = new RobGiftMoneyDialog(context, followId,content);
                        mDialog.show();
                    }else{
                        CommUtils.CheckAuthorityForString(context, (TopicDetailActivity) context,topicId);
                        Toast.makeText(context, "亲，请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    toLogin();
                }
            }
        });
    }

    /**
     * Holds widgets for every row kind; each row fills only the fields its layouts contain, and
     * the rest stay null.
     */
    class ViewHolder {
        RelativeLayout img_layout, voice_play_layout, like_real_layout, gift_layout,delete_layout;
        CircleImageView user_head_img;
        TextView  text, user_name, user_time,
                topic_time, like_num,detail_time,gift_name,price;
        ImageView vip, user_img, voice_play, animation_voice,gift_img,
                like, like2;
        RelativeLayout rl_get_red;//领取红包
        TextView tv_red_desc;//红包祝福语
        TextView red_record;//红包记录
        LinearLayout ll_red_logs;
    }

}
