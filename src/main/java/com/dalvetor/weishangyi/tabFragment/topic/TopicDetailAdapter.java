/*
 * Renders a topic's detail page as a list whose rows each come from a map keyed by a row-type code
 * from 1 to 11, covering the author header, title, text, images, gift and follow-up counts, gift
 * items, and text, voice and red-packet follow-ups. getView builds a fresh ViewHolder, inflates
 * the layout for each key and finds its child views (initView, initCommonView), then binds data
 * and click handlers (initViewData). Likes go through an HTTP POST. Deletes, gift animations and
 * red-packet checks are handed to the hosting TopicDetailActivity. Voice playback state (one
 * MediaPlayer, a one-second Timer and a main-thread Handler) is shared across all rows, so only
 * one voice clip plays at a time.
 */
package com.dalvetor.weishangyi.tabFragment.topic;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.tabFragment.Bean.TopicFollowBean;
import com.dalvetor.weishangyi.tabFragment.Bean.TopicGiftBean;
import com.dalvetor.weishangyi.tabFragment.Bean.TopicImageBean;
import com.dalvetor.weishangyi.tabFragment.Bean.TopicTextBean;
import com.dalvetor.weishangyi.tabFragment.Bean.TopicUserBean;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.TimeShowUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.util.showImage;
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

/**
 * The context passed in must be a TopicDetailActivity, because the delete, gift and red-packet
 * handlers cast it to that type.
 */
public class TopicDetailAdapter extends BaseAdapter {
    private String TAG = "TopicDetailAdapter";
    private Context context;
    /**
     * Each element is one row; its key picks the layout and its value is the bean or String for
     * that row type, cast in initViewData.
     */
    private List<Map<Integer, Object>> list;
    /**
     * Records the last view built for each position; getView overwrites the entry every time that
     * position is bound again.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Overwritten with a new holder on every getView call, so it only refers to the most recently
     * bound row.
     */
    ViewHolder vh = null;
    private AnimationDrawable animationDrawable;
    /**
     * Playback state shared by all voice rows; playVoice replaces it and stopPlayer or the handler
     * tear it down.
     */
    private MediaPlayer mPlayer;
    private Timer timer2;
    /**
     * Seconds elapsed in the current clip, incremented by the handler on each timer tick and reset
     * to 0 whenever playback stops.
     */
    private int TIME2;
    private String topicId;
    /**
     * Auto-unboxed in delete, where a value of 1 shows the delete control on every follow-up; it
     * must be non-null.
     */
    private Integer admin;
    /**
     * The holder and row view of the clip that started last; they are used to reset its play icon
     * and animation when another clip starts or the clip ends.
     */
    private ViewHolder lastVh;
    private View lastView;
    /**
     * Duration string of the current clip; the handler parses it as whole seconds to know when to
     * stop.
     */
    private String voiceTime;
    // position of the last clicked voice item
    private int positions = -1;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The preferences opened here supply the logged-in "userId" and the "topic_redWard_right" flag
     * read by the click handlers.
     */
    public TopicDetailAdapter(Context context, List<Map<Integer, Object>> list, String topicId, Integer admin) {
        this.context = context;
        this.list = list;
        this.topicId = topicId;
        this.admin = admin;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers must index list
     * themselves.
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
     * Builds a new holder and, for row keys 1 to 11, a freshly inflated layout on every call, so
     * views handed in through convertView are not reused for those rows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<Integer, Object> map = list.get(position);
        vh = new ViewHolder();
        View view = initView(map, vh, convertView);
        // Stored before binding, so the map already holds the view that initViewData fills in.
        lmap.put(position, view);
        initViewData(map, vh, view, position);

        return view;
    }

    /**
     * Inflates the layout for the row's type key and fills the holder fields specific to that
     * layout; it returns the last view inflated, or v unchanged if no key matched.
     */
    public View initView(Map<Integer, Object> map, ViewHolder vh, View v) {
        // Rows are expected to hold one entry; with several, only the view inflated for the last
        // one is returned.
        for (Map.Entry<Integer, Object> entry : map.entrySet()) {
            switch (entry.getKey()) {
                case 1:
                    v = View.inflate(context, R.layout.topic_detail_user_info, null);
                    break;
                case 2:
                    v = View.inflate(context, R.layout.topic_detail_title, null);
                    break;
                case 3:
                    v = View.inflate(context, R.layout.topic_detail_text, null);
                    break;
                case 4:
                    v = View.inflate(context, R.layout.topic_detail_image, null);
                    break;
                case 5:
                    v = View.inflate(context, R.layout.topic_detail_image2, null);
                    break;
                case 6:
                    v = View.inflate(context, R.layout.topic_detail_gift_count, null);
                    break;
                case 7:
                    v = View.inflate(context, R.layout.topic_detail_gift_item, null);
                    vh.gift_img = (ImageView) v.findViewById(R.id.gift_img);
                    vh.gift_name = (TextView) v.findViewById(R.id.gift_name);
                    vh.price = (TextView) v.findViewById(R.id.price);
                    vh.gift_layout = (RelativeLayout) v.findViewById(R.id.gift_layout);
                    break;
                case 8:
                    v = View.inflate(context, R.layout.topic_detail_followup_count, null);
                    break;
                case 9:
                    v = View.inflate(context, R.layout.topic_detail_followup_item_text, null);
                    vh.text = (TextView) v.findViewById(R.id.text);
                    vh.delete_layout = (RelativeLayout) v.findViewById(R.id.delete_layout);
                    vh.delete_layout.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    v = View.inflate(context, R.layout.topic_detail_followup_voice, null);
                    vh.topic_time = (TextView) v.findViewById(R.id.topic_time);
                    vh.voice_play_layout = (RelativeLayout) v.findViewById(R.id.voice_play_layout);
                    vh.voice_play = (ImageView) v.findViewById(R.id.voice_play);
                    vh.animation_voice = (ImageView) v.findViewById(R.id.animation_voice);
                    vh.delete_layout = (RelativeLayout) v.findViewById(R.id.delete_layout);
                    vh.delete_layout.setVisibility(View.VISIBLE);
                    break;
                case 11://红包
                    v = View.inflate(context, R.layout.topic_detail_followup_item_hongbao, null);
                    vh.rl_get_red = (RelativeLayout) v.findViewById(R.id.rl_get_red);
                    vh.tv_red_desc = (TextView) v.findViewById(R.id.tv_red_desc);
                    vh.red_record = (TextView) v.findViewById(R.id.red_record);
                    vh.ll_red_logs = (LinearLayout) v.findViewById(R.id.ll_red_logs);
                    break;
            }
            // Runs after the switch so the type-specific lookups above and the shared lookups are
            // made on the same inflated view.
            initCommonView(v, vh, entry.getKey());
        }
        return v;
    }

    /**
     * Looks up child ids that several layouts share, grouped by type key; keys with no case here
     * leave the holder untouched.
     */
    public void initCommonView(View v, ViewHolder vh, int key) {
        switch (key) {
            case 1:
                vh.user_head_img = (CircleImageView) v.findViewById(R.id.user_head_img);
                vh.vip = (ImageView) v.findViewById(R.id.vip);
                vh.user_name = (TextView) v.findViewById(R.id.user_name);
                vh.user_time = (TextView) v.findViewById(R.id.user_time);
                break;
            case 3:
            case 2:
            case 6:
            case 8:
                vh.text = (TextView) v.findViewById(R.id.text);
                break;
            case 4:
            case 5:
                vh.img_layout = (RelativeLayout) v.findViewById(R.id.img_layout);
                vh.user_img = (ImageView) v.findViewById(R.id.user_img);
                break;
            case 7:
            case 9:
            // Keys 7, 9, 10 and 11 fall through to one block because the gift and follow-up
            // layouts all share the same author, like and time views.
            case 10:

            case 11:

                vh.user_head_img = (CircleImageView) v.findViewById(R.id.user_head_img);

                vh.user_name = (TextView) v.findViewById(R.id.user_name);
                vh.like = (ImageView) v.findViewById(R.id.like);
                vh.like_num = (TextView) v.findViewById(R.id.like_num);
                vh.vip = (ImageView) v.findViewById(R.id.vip);
                vh.detail_time = (TextView) v.findViewById(R.id.detail_time);

                vh.like2 = (ImageView) v.findViewById(R.id.like2);
                vh.like_real_layout = (RelativeLayout) v.findViewById(R.id.like_real_layout);
                break;
        }
    }

    /**
     * Casts each entry value to the type expected for its key and binds it to the holder fields
     * that initView and initCommonView set up for that same key.
     */
    public void initViewData(Map<Integer, Object> map, ViewHolder vh, View convertView, int position) {
        for (Map.Entry<Integer, Object> entry : map.entrySet()) {
            switch (entry.getKey()) {
                case 1:
                    // The author header uses vh.user_time, while follow-up rows show their time
                    // through detail_time in setTopData.
                    TopicUserBean bean = (TopicUserBean) entry.getValue();
                    showImage.show(bean.avatar, vh.user_head_img, false, true, R.drawable.kongbai);
                    isVip(vh.vip, bean.vip);
                    vh.user_name.setText(bean.name + "");
                    TimeShowUtil.loadTime(bean.time + "", vh.user_time);

                    // Both the avatar and the VIP badge open the author's home page.
                    toPersonPage(vh.user_head_img, bean.link);
                    toPersonPage(vh.vip, bean.link);
                    break;
                case 3:
                    TopicTextBean bean1 = (TopicTextBean) entry.getValue();
                    setText(bean1.align, vh.text, bean1.text);
                    break;
                case 2:
                    String text = (String) entry.getValue();
                    vh.text.setText(text);
                    break;
                case 4:
                    TopicImageBean bean2 = (TopicImageBean) entry.getValue();
                    setImg(bean2.align, vh.img_layout);
                    Glide.with(context).load(bean2.link).into(vh.user_img);
                    break;
                case 5:
                    TopicImageBean bean3 = (TopicImageBean) entry.getValue();
                    setImg(bean3.align, vh.img_layout);
                    Glide.with(context).load(bean3.link).into(vh.user_img);
                    break;

                case 6:
                    // For example, a value of 12 shows "12人  送礼物"; String concatenation means any
                    // value type works here.
                    vh.text.setText(entry.getValue() + "人  送礼物");
                    break;

                case 7:
                    TopicGiftBean b = (TopicGiftBean) entry.getValue();
                    setTopData(b.vip, b.praise, b.praised, b.avatar, b.name, b.time,
                            vh.user_head_img, vh.like_num, vh.user_name,
                            vh.vip, vh.like, vh.detail_time);
                    Glide.with(context).load(b.gImg).into(vh.gift_img);
                    vh.gift_name.setText("" + b.gName);
                    vh.price.setText("价值" + b.amount + "元");

                    toPersonPage(vh.user_head_img, b.link);
                    toPersonPage(vh.vip, b.link);
                    // The praised flag passed in only reflects data from the last load; toLike
                    // also checks the view tag that like sets after a successful request.
                    toLike(vh.like_real_layout, b.id, vh.like, vh.like2, vh.like_num, b.praised);
                    showGiftAnimation(vh.gift_layout, b.gImg);

                    break;
                case 8:
                    String count = (String) entry.getValue();
                    vh.text.setText(count + "人 跟帖");
                    break;
                case 9:
                    TopicFollowBean.InfoBean.FInfoBean info = (TopicFollowBean.InfoBean.FInfoBean) entry.getValue();
                    setTopData(info.getVip(), info.getPraise(), info.getPraised(), info.getAvatar(), info.getName(), info.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    vh.text.setText("" + info.getText());

                    toPersonPage(vh.user_head_img, info.getUserLink());
                    toPersonPage(vh.vip, info.getUserLink());
                    toLike(vh.like_real_layout, info.getId(), vh.like, vh.like2, vh.like_num, info.getPraised());

                    // The user link is used both to decide whether the current user may delete the
                    // row and, as the follow-up id, to call the activity's delete.
                    delete(vh.delete_layout, info.getUserLink(), position, info.getId());
                    break;
                case 10:
                    TopicFollowBean.InfoBean.FInfoBean in = (TopicFollowBean.InfoBean.FInfoBean) entry.getValue();
                    setTopData(in.getVip(), in.getPraise(), in.getPraised(), in.getAvatar(), in.getName(), in.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);
                    vh.topic_time.setText("" + in.getDuration());

                    toPersonPage(vh.user_head_img, in.getUserLink());
                    toPersonPage(vh.vip, in.getUserLink());
                    toLike(vh.like_real_layout, in.getId(), vh.like, vh.like2, vh.like_num, in.getPraised());
                    // The whole row view is passed so the handler can later find the animation and
                    // play icons again through lastView.
                    voicePlay(convertView, vh.voice_play_layout, in.getLink(), position, vh, in.getDuration());

                    delete(vh.delete_layout, in.getUserLink(), position, in.getId());
                    break;
                case 11:
                    TopicFollowBean.InfoBean.FInfoBean f = (TopicFollowBean.InfoBean.FInfoBean) entry.getValue();
                    setTopData(f.getVip(), f.getPraise(), f.getPraised(), f.getAvatar(), f.getName(), f.getTime(),
                            vh.user_head_img, vh.like_num, vh.user_name, vh.vip, vh.like, vh.detail_time);

                    // The red-packet count comes first, then a fixed prompt, then the follow-up's
                    // desc.
                    vh.tv_red_desc.setText(f.getCount() + "个红包等你来抢，红包来了~" + f.getDesc());

                    // Fills red_record and shows or hides the log block depending on whether any
                    // grab records exist.
                    initHongbaoLog(f, vh.red_record, vh);

                    toPersonPage(vh.user_head_img, f.getUserLink());
                    toPersonPage(vh.vip, f.getUserLink());
                    toLike(vh.like_real_layout, f.getId(), vh.like, vh.like2, vh.like_num, f.getPraised());
                    redWar(vh.rl_get_red, f.getId(), f.getDesc(), position);

                    break;
            }
        }
    }

    /**
     * Shows the delete control to admins (admin == 1) or to the follow-up's author, and asks for
     * confirmation before the activity deletes the item.
     */
    public void delete(View view, String id, final int position, final String followID) {
        if (admin == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            // The characters from index 20 of the user link are compared with the stored userId; a
            // link shorter than 20 characters makes substring throw.
            if (TextUtils.equals(id.substring(20), sp.getString("userId", ""))) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("确定删除？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity receives the row position, the follow-up id and this
                        // adapter's topic id, and carries out the removal.
                        TopicDetailActivity activity = (TopicDetailActivity) context;
                        activity.deleteData(position, followID, topicId);
                    }
                }).show();
            }
        });
    }

    /**
     * Opens HomePageActivity for the user whose uid is the link text from index 20 onward, the
     * same slice that delete compares.
     */
    public void toPersonPage(View view, final String id) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adIntent = new Intent(context, HomePageActivity.class);
                adIntent.putExtra("TYPE", "Myself");
                adIntent.putExtra("ifHead", "isHead");
                // The substring is taken at click time, so a link that is too short only fails
                // when the view is tapped.
                adIntent.putExtra("Myself_uid", id.substring(20));
                context.startActivity(adIntent);
            }
        });
    }

    /**
     * Only the exact string "1" shows the badge; null, empty or any other value hides it.
     */
    public void isVip(ImageView view, String vip) {
        if (TextUtils.equals(vip, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    //红包记录
    public void initHongbaoLog(TopicFollowBean.InfoBean.FInfoBean f, TextView view, ViewHolder vh) {
        // Builds one string from all grab records, then colours the price parts; with no records
        // the whole log block is hidden.
        String redLogs = "";
        if (f.getLog() != null && f.getLog().size() > 0) {
            vh.ll_red_logs.setVisibility(View.VISIBLE);
            for (int i = 0; i < f.getLog().size(); i++) {
                String currency = f.getLog().get(i).getCurrency();
                String price = f.getLog().get(i).getPrice();
                String desc = f.getLog().get(i).getDesc();
                String name = f.getLog().get(i).getName();

                String redLog;
                // Entries are separated by a full-width "；" and the last one ends with ".", for
                // example "A抢到￥3元；B抢到￥5元." for two records.
                if (i == f.getLog().size() - 1) {
                    redLog = name + desc + "￥" + price + currency + ".";
                } else {
                    redLog = name + desc + "￥" + price + currency + "；";
                }
                redLogs = redLogs + redLog;
            }
            // Matches the yuan sign followed by the integer digits of each price.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                // The span runs three characters past each match so text right after the digits is
                // also coloured; for "￥12.50元" the match "￥12" is extended to cover ".50".
                // Math.min keeps the end inside the string when a match is near the end.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            view.setText(style);
        } else {
            vh.ll_red_logs.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the author row shared by gift and follow-up items: VIP badge, avatar, like count, like
     * icon, name and time.
     */
    public void setTopData(String isVip, String praise, String praised, String avatar, String name, String time,
                           CircleImageView circle, TextView likeNum, TextView userName, ImageView vip, ImageView like, TextView timeView) {
        isVip(vip, isVip);
        Glide.with(context).load(avatar).into(circle);
        // A null, empty or "0" praise count shows blank text, which like() later reads as 0 when
        // it increments the count.
        if (!TextUtils.isEmpty(praise)) {
            if (!TextUtils.equals(praise, "0")) {
                likeNum.setText("" + praise);
            } else {
                likeNum.setText("");
            }
        } else {
            likeNum.setText("");
        }

        // A praised value of "1" shows the filled like icon; anything else, null included, shows
        // the empty one.
        if (TextUtils.equals("1", praised)) {
            like.setImageResource(R.drawable.icon_topic_like2);
        } else {
            like.setImageResource(R.drawable.icon_topic_like);
        }
        userName.setText("" + name);
        TimeShowUtil.loadTime(time, timeView);
    }

    /**
     * Sets the text and maps align to gravity; null or unrecognised values fall back to left.
     */
    public void setText(String style, TextView view, String text) {
        view.setText("" + text);
        if (TextUtils.equals("left", style)) {
            view.setGravity(Gravity.LEFT);
        } else if (TextUtils.equals("right", style)) {
            view.setGravity(Gravity.RIGHT);
        } else if (TextUtils.equals("center", style)) {
            view.setGravity(Gravity.CENTER);
        } else {
            view.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Every align value, null included, gives the image container centre gravity.
     */
    public void setImg(String style, RelativeLayout layout) {
        if (TextUtils.equals("left", style)) {
            layout.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals("right", style)) {
            layout.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals("center", style)) {
            layout.setGravity(Gravity.CENTER);
        } else {
            layout.setGravity(Gravity.CENTER);
        }
    }

    /**
     * A tap needs a logged-in user; otherwise it opens the login screen instead of sending a like.
     */
    public void toLike(RelativeLayout layout, final String followID, final ImageView view,
                       final ImageView view2, final TextView likeNum, final String isPraised) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.isLogin) {
                    // isPraised is fixed when the row is bound, so the view tag set by a
                    // successful like is what blocks a second like before the list is rebuilt.
                    if (TextUtils.equals(isPraised, "1")||"1".equals(view.getTag(R.id.like))) {
                        ToastUtil.showToast(context, "已经赞过了");
                    } else {
                        like(followID, view, view2, likeNum);
                    }
                } else {
                    toLogin();
                }
            }
        });

    }

    /**
     * Posts the like; on a 200 status it updates the icon, count and animation in place without
     * reloading the list.
     */
    public void like(String followID, final ImageView view, final ImageView view2, final TextView likeNum) {
        String url = "https://api.topic-service.example/app/praise/followup/";
        RequestParams params = new RequestParams();
        // An empty uid is sent when no "userId" is stored.
        params.put("uid", sp.getString("userId", ""));
        params.put("topicID", topicId);
        params.put("followID", followID);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    // Any other status shows the server's "msg" text; an unparsable body only
                    // prints the JSONException.
                    if (object.getInt("status") == 200) {
                        view2.setVisibility(View.VISIBLE);
                        view.setImageResource(R.drawable.icon_topic_like2);
                        int num = 0;
                        // Blank text counts as 0, so a count of 0 shown as blank becomes "1" after
                        // the first like.
                        if (!TextUtils.isEmpty(likeNum.getText())) {
                            num = Integer.parseInt(likeNum.getText() + "");
                        }
                        likeNum.setText((num + 1) + "");
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.y_top_out);
                        animation.setRepeatCount(0);
                        view2.startAnimation(animation);
                        view.setClickable(false);
                        // Read back by toLike to refuse repeat likes on this view.
                        view.setTag(R.id.like, "1");
                    } else {
                        ToastUtil.showToast(context, object.getString("msg") + "");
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

    /**
     * The click hands the gift image URL to the activity, which plays the animation.
     */
    public void showGiftAnimation(View view, final String url) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity activity = (TopicDetailActivity) context;
                activity.startAnimationFromAdapter(url);
            }
        });
    }

    /**
     * Toggles playback for one voice row; the row position is stored as the view tag and compared
     * with positions to tell a repeat tap from a new row.
     */
    public void voicePlay(final View convertView, final View view, final String url, final int position, final ViewHolder vh, final String duration) {
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();
                // A tap on a different row always starts that row's clip; playVoice stops any clip
                // already playing.
                if (positions != p) {
                    playVoice(convertView, duration, url, vh);
                } else {
                    // On a repeat tap, a clip that is playing is stopped and its icons are reset;
                    // if it has finished or was released, the clip starts again.
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                            if (timer2 != null) {
                                timer2.cancel();

                            }
                            TIME2 = 0;
                            if (lastVh != null) {
                                animationDrawable = (AnimationDrawable) lastVh.animation_voice.getDrawable();
                                animationDrawable.stop();
                                lastVh.voice_play.setVisibility(View.VISIBLE);
                                lastVh.animation_voice.setVisibility(View.GONE);
                            }
                        } else {
                            playVoice(convertView, duration, url, vh);
                        }
                    } else {
                        playVoice(convertView, duration, url, vh);
                    }
                }
                // Updated after every tap, so the next tap on this row is treated as a repeat.
                positions = position;
            }
        });
    }

    /**
     * Stops any current clip and resets its row's icons, then prepares the new URL asynchronously
     * and starts the row's animation and the one-second tick timer.
     */
    public void playVoice(final View convertView, String duration, final String url, final ViewHolder vh) {
        // The old holder is only reset while a player still exists; after a clip ends on its own,
        // the handler has already reset its icons.
        if (mPlayer != null) {
            stopPlayer();
            if (lastVh != null) {
                animationDrawable = (AnimationDrawable) lastVh.animation_voice.getDrawable();
                animationDrawable.stop();
                lastVh.voice_play.setVisibility(View.VISIBLE);
                lastVh.animation_voice.setVisibility(View.GONE);
            }
        }
        // Recorded before preparing so the handler and the next playVoice call act on this row.
        lastVh = vh;
        lastView = convertView;
        mPlayer = new MediaPlayer();
        voiceTime = duration;
        try {
            mPlayer.setDataSource(url);
            // Playback starts only once asynchronous preparation completes; the timer started
            // below is already counting by then.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors from a player that has already been replaced are ignored, so they
                    // cannot stop the newer clip.
                    if (mp == mPlayer) {
                        stopPlayer();
                        animationDrawable.stop();
                        vh.voice_play.setVisibility(View.VISIBLE);
                        vh.animation_voice.setVisibility(View.GONE);
                        ToastUtil.showToast(context, "语音加载失败");
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not then call
                    // an OnCompletionListener.
                    return true;
                }
            });
            // prepareAsync returns straight away, so the row switches to the animation before any
            // audio plays.
            mPlayer.prepareAsync();
            vh.voice_play.setVisibility(View.GONE);
            vh.animation_voice.setVisibility(View.VISIBLE);
            vh.animation_voice.setImageResource(R.drawable.voice_fc_animation);
            animationDrawable = (AnimationDrawable) vh.animation_voice.getDrawable();
            animationDrawable.start();
            // Fires first after one second and then every second; each tick posts message 3 so the
            // count and the UI change run on the handler's thread.
            timer2 = new Timer();
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);

        } catch (IOException e) {
            // Only setDataSource can raise IOException here, so the animation and timer below are
            // never started for a URL it rejects.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
            ToastUtil.showToast(context, "语音加载失败");
        }
    }

    /**
     * Cancels the timer, resets the second count and releases the player; it does not touch the
     * row icons.
     */
    public void stopPlayer() {
        if (timer2 != null) {
            timer2.cancel();
        }
        TIME2 = 0;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    // counts playback seconds and stops the player once the voice duration is reached
    private Handler handler = new Handler() {
        // The Handler is created without a Looper argument, so it is tied to the Looper of the
        // thread that builds the adapter.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    TIME2++;
                    // The int sum is made before the String concatenation, so this is just TIME2
                    // in decimal, for example "5".
                    String mins = 0 + TIME2 + "";

                    // The duration must be a whole number of seconds in decimal form for parsing
                    // to succeed.
                    int voiceSeconds = Integer.parseInt(voiceTime);
                    // With a duration of "5", ticks at 1 to 4 seconds do nothing and the fifth
                    // tick, with TIME2 equal to 5, stops the clip.
                    if (TextUtils.equals(voiceSeconds + "", mins)) {
                        timer2.cancel();
                        TIME2 = 0;
                        // The icons are looked up again from lastView rather than through lastVh;
                        // both refer to the row that started the clip.
                        ImageView animation_voice = (ImageView) lastView.findViewById(R.id.animation_voice);
                        ImageView voice_play = (ImageView) lastView.findViewById(R.id.voice_play);

                        animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
                        animationDrawable.stop();
                        voice_play.setVisibility(View.VISIBLE);
                        animation_voice.setVisibility(View.GONE);
                        try {
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Opens the login and register screen with "login_register" set to "login" so it shows the
     * login form.
     */
    public void toLogin() {
        Intent i = new Intent(context, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Opens the grab dialog for a red-packet follow-up only for logged-in users whose stored
     * "topic_redWard_right" is "1".
     */
    public void redWar(View view, final String followID, final String content, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.isLogin) {
                    // The static position is set before either branch, so the activity knows which
                    // row was tapped whatever happens next.
                    TopicDetailActivity.position = position;
                    // A missing preference reads as "0" and takes the permission-check branch.
                    if (sp.getString("topic_redWard_right", "0").equals("1")) {
                        new RobGiftMoneyDialog(context, followID, content).show();
                    } else {
                        // Asks CommUtils to check the user's rights for this topic, with the
                        // activity as the callback target, and shows a hint to send a red packet
                        // first.
                        CommUtils.CheckAuthorityForString(context, (TopicDetailActivity) context, topicId);
                        Toast.makeText(context, "亲，请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    toLogin();
                }
            }
        });
    }

    /**
     * Only the fields for the row's layout are filled by initView and initCommonView; the rest
     * stay null for that row.
     */
    class ViewHolder {
        TextView topic_time, user_name, like_num, user_time, text, detail_time;
        RelativeLayout delete_layout, like_real_layout;
        LinearLayout ll_red_logs;
        RelativeLayout img_layout, voice_play_layout, rl_get_red;
        CircleImageView user_head_img;

        ImageView vip, user_img, like, like2, animation_voice, voice_play, gift_img;

        RelativeLayout gift_layout;
        TextView gift_name, price, tv_red_desc, red_record;
    }
}
