/*
 * Renders up to five comments under a feed item as inflated row views. When there are more than
 * five, it opens a dimmed popup list holding every comment. There are two parallel paths: showNum
 * with the ifShow builders and sendRed serves a CirclePresenter, while showNewNum with the
 * ifShowNew builders and sendNewRed serves a CircleMedium and also saves the tapped feed position
 * to default preferences through putItemPosition. Each row builder fills one inflated row from a
 * single ReMark, sends a row tap to the red-packet gate and an avatar tap to HomePageActivity. The
 * gate opens a CommentDialog only when the caller's preferences hold a nonzero red_send, and it
 * passes along the popup currently stored in popWnd.
 */
package com.dalvetor.weishangdaren.community.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.adapter.CommentAdapter;
import com.dalvetor.weishangdaren.community.adapter.CommentNewAdapter;
import com.dalvetor.weishangdaren.community.dialog.CommentDialog;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

/**
 * One instance holds one activity, context and preference editor. The row fields below are
 * overwritten by every build, so one instance can serve many feed items, but its fields only
 * reflect the rows built most recently.
 */
public class ShowComments {
    /**
     * A new popup is stored here on each overflow tap, and sendRed and sendNewRed hand this field
     * to every CommentDialog they open afterwards. It stays null until the overflow popup has been
     * opened at least once on this instance.
     */
    private PopupWindow popWnd;
    /**
     * Adapter for the popup list on the CircleMedium path, replaced by a new one on each overflow
     * tap.
     */
    private CommentNewAdapter commentNewAdapter;
    /**
     * Adapter for the popup list on the CirclePresenter path, replaced by a new one on each
     * overflow tap.
     */
    private CommentAdapter commentAdapter;
    /**
     * Used only by backgroundAlpha to change window opacity, so it must be the activity whose
     * window hosts the popup.
     */
    private Activity activity;
    /**
     * Used for inflating rows and the popup, for toasts and dialogs, and for starting
     * HomePageActivity.
     */
    private Context context;
    /**
     * The default preferences of the context and one editor created from them serve only
     * putItemPosition. They are separate from the sp argument the show methods receive, which is
     * what sendRed and sendNewRed read red_send from.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefrence;

    /**
     * Both arguments are stored as given. The preferences bound here are the default ones for
     * context, so item_position always lands in that default preference file.
     */
    public ShowComments(Activity activity, Context context) {
        prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created once and reused by every putItemPosition call on this instance.
        editor = prefrence.edit();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Root view of each inflated comment row, one field per slot. A later build of the same slot
     * replaces the reference, while the view already added to its container stays where it is.
     */
    View one_show_content, two_show_content, three_show_content, four_show_content, five_show_content;
    /**
     * Per-slot view references from the latest build only. The click listeners read the ReMark
     * list and index directly, not these fields, so overwriting the fields does not change how
     * earlier rows behave.
     */
    private LinearLayout show_reply1, show_reply2, show_reply3, show_reply4, show_reply5;
    private ImageView iv1, iv2, iv3, iv4, iv5;
    private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_name5;
    private TextView com_tv1, com_tv2, com_tv3, com_tv4, com_tv5;
    private TextView b_name1, b_name2, b_name3, b_name4, b_name5;
    private TextView pub_time1, pub_time2, pub_time3, pub_time4, pub_time5;

    /**
     * 把评论数据展示
     */
    public void showNum(final List<ReMark> listCs, LinearLayout ll_comment_praise, LinearLayout show_ll_comments, LinearLayout comment_show, final RelativeLayout rl_main, LinearLayout tv_more_content, TextView tv_show, SharedPreferences sp, Object object, CirclePresenter presenter, int position, LinearLayout ll_show, boolean terms) {
        // An empty list only hides the comments container; ll_comment_praise and tv_more_content
        // keep whatever visibility they already had.
        if (listCs.size() == 0) {
            show_ll_comments.setVisibility(View.GONE);
        } else if (listCs.size() == 1) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            // Clearing first stops rows from an earlier call on the same container from piling up
            // beneath the new ones.
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 2) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowTwo(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 3) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowThree(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 4) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowThree(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowFour(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() >= 5) {
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowThree(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowFour(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowFive(listCs, comment_show, object, presenter, position, terms, sp);
            // More than five: the more row is shown with the number of comments that did not fit
            // inline.
            if (listCs.size() > 5) {
                tv_more_content.setVisibility(View.VISIBLE);
                // The subtraction runs before the string join, so a list of 8 gives 8 - 5 = 3 and
                // the label reads 3人.
                tv_show.setText(listCs.size() - 5 + "人");
                // The listener is attached only in this branch. Each tap builds a fresh popup and
                // adapter over the whole list, including the five comments already shown inline.
                ll_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inflated with a null parent because the popup hosts it rather than a
                        // view tree; the popup's own WRAP_CONTENT width and height set below
                        // decide its size.
                        View popCommView = LayoutInflater.from(context).inflate(R.layout.popurcomments, null);
                        ListView mListView = (ListView) popCommView.findViewById(R.id.lv_comment);
                        TextView close_comm = (TextView) popCommView.findViewById(R.id.close_comm);
                        // The new popup replaces popWnd, so every CommentDialog opened after this
                        // tap receives this popup.
                        popWnd = new PopupWindow(context);
                        popWnd.setContentView(popCommView);
                        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable is set because, on older Android versions, a
                        // PopupWindow without one does not close on outside touches even with
                        // setOutsideTouchable.
                        popWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_add));
                        popWnd.setOutsideTouchable(true);//点击外部可关闭
                        popWnd.setFocusable(true);//设置popWindow可获得焦点
                        // With Gravity.CENTER and zero offsets, the popup is centred in the
                        // window; rl_main only supplies the window token.
                        popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
                        // Dims the activity window to half opacity while the popup is up. The
                        // dismiss listener set next restores full opacity however the popup
                        // closes: an outside tap, back, or the close button.
                        backgroundAlpha(0.5f);
                        popWnd.setOnDismissListener(new poponDismissListener());
                        // A new adapter per tap binds the whole list, not just the items past
                        // index 4, together with the target object, presenter, this popup and the
                        // terms flag.
                        commentAdapter = new CommentAdapter(context, listCs, object, presenter, popWnd, terms);
                        mListView.setAdapter(commentAdapter);
                        close_comm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing through dismiss fires poponDismissListener, so the
                                // window opacity returns to 1.0.
                                popWnd.dismiss();
                            }
                        });
                    }
                });
            } else if (listCs.size() == 5) {
                // Exactly five: every comment already fits inline, so the more row is hidden.
                tv_more_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same size rules as showNum. Rows come from the ifShowNew builders, which save
     * the feed position before running the red-packet gate, and the popup uses CommentNewAdapter
     * with a CircleMedium.
     */
    public void showNewNum(final List<ReMark> listCs, LinearLayout ll_comment_praise, LinearLayout show_ll_comments, LinearLayout comment_show, final RelativeLayout rl_main, LinearLayout tv_more_content, TextView tv_show, SharedPreferences sp, Object object, CircleMedium presenter, int position, LinearLayout ll_show, boolean terms) {
        // As in showNum, an empty list hides only the comments container and leaves the other two
        // rows untouched.
        if (listCs.size() == 0) {
            show_ll_comments.setVisibility(View.GONE);
        } else if (listCs.size() == 1) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            // Clearing before each rebuild keeps one set of rows per call in comment_show.
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 2) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewTwo(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 3) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewThree(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() == 4) {
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewThree(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewFour(listCs, comment_show, object, presenter, position, terms, sp);
        } else if (listCs.size() >= 5) {
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            // Five or more always yields five inline rows from items 0 to 4, appended in slot
            // order.
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewTwo(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewThree(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewFour(listCs, comment_show, object, presenter, position, terms, sp);
            ifShowNewFive(listCs, comment_show, object, presenter, position, terms, sp);
            if (listCs.size() > 5) {
                tv_more_content.setVisibility(View.VISIBLE);
                // Same count as in showNum: a list of 7 shows 2人.
                tv_show.setText(listCs.size() - 5 + "人");
                ll_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The feed position is stored first, so item_position already holds it
                        // while the popup and its adapter are in use.
                        putItemPosition(position);
                        View popCommView = LayoutInflater.from(context).inflate(R.layout.popurcomments, null);
                        ListView mListView = (ListView) popCommView.findViewById(R.id.lv_comment);
                        TextView close_comm = (TextView) popCommView.findViewById(R.id.close_comm);
                        // This popup replaces popWnd, so later dialogs from sendNewRed and sendRed
                        // both receive it.
                        popWnd = new PopupWindow(context);
                        popWnd.setContentView(popCommView);
                        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_add));
                        popWnd.setOutsideTouchable(true);//点击外部可关闭
                        popWnd.setFocusable(true);//设置popWindow可获得焦点
                        popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
                        // Dimming and the dismiss listener pair up exactly as in showNum, so
                        // opacity returns to 1.0 on every dismissal.
                        backgroundAlpha(0.5f);
                        popWnd.setOnDismissListener(new poponDismissListener());
                        // CommentNewAdapter takes the CircleMedium in place of a CirclePresenter;
                        // otherwise the popup is set up exactly as in showNum.
                        commentNewAdapter = new CommentNewAdapter(context, listCs, object, presenter, popWnd, terms);
                        mListView.setAdapter(commentNewAdapter);
                        close_comm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWnd.dismiss();
                            }
                        });
                    }
                });
            } else if (listCs.size() == 5) {
                // Exactly five: all comments are inline and the more row is hidden.
                tv_more_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示第一条评论
     */
    public void ifShowOne(List<ReMark> lists, LinearLayout show_comment, Object object, CirclePresenter presenter, int position, boolean terms, SharedPreferences sp) {
        // Inflated with a null parent, so the XML root's layout attributes are dropped and
        // show_comment applies its default params on addView at the end.
        one_show_content = LayoutInflater.from(context).inflate(R.layout.one_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) one_show_content.findViewById(R.id.rl_comm_list);
        // Reply container for this row; further down it is shown or hidden depending on the
        // comment's be_portrait.
        show_reply1 = (LinearLayout) one_show_content.findViewById(R.id.show_reply);
        iv1 = (ImageView) one_show_content.findViewById(R.id.show_iv);
        b_name1 = (TextView) one_show_content.findViewById(R.id.b_tv_reply);
        tv_name1 = (TextView) one_show_content.findViewById(R.id.content);
        com_tv1 = (TextView) one_show_content.findViewById(R.id.name);
        pub_time1 = (TextView) one_show_content.findViewById(R.id.tv_position);
        // Reads item 0 directly, so lists must hold at least one entry or get throws
        // IndexOutOfBoundsException.
        showImage.show(lists.get(0).getPortrait(), iv1, false, true, 0);
        tv_name1.setText(lists.get(0).getName());
        com_tv1.setText(lists.get(0).getContent());
        pub_time1.setText(lists.get(0).getPub_time());
        // A row tap goes through sendRed as item 1. Each slot passes its list index plus one (1 to
        // 5), and every builder passes the condition outside.
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRed(sp, 1, lists, object, presenter, "outside", terms);
            }
        });
        // An avatar tap opens HomePageActivity. It passes this comment's uid, converted with
        // String.valueOf, under Myself_uid, together with the fixed extras TYPE Myself and ifHead
        // isHead.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(0).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        // TextUtils.isEmpty treats null and the empty string alike, so the reply container appears
        // only when be_portrait has text, and it then shows be_name.
        if (TextUtils.isEmpty(lists.get(0).getBe_portrait())) {
            show_reply1.setVisibility(View.GONE);
        } else {
            b_name1.setText(lists.get(0).getBe_name());
            show_reply1.setVisibility(View.VISIBLE);
        }
        // Rows are appended, so the slot builders must run in order 1 to 5 to keep the list order
        // on screen.
        show_comment.addView(one_show_content);
    }

    /**
     * 展示第二条评论
     */
    public void ifShowTwo(List<ReMark> lists, LinearLayout show_comment, Object object, CirclePresenter presenter, int position, boolean terms, SharedPreferences sp) {
        // Same steps as ifShowOne, but for item 1 with its own layout, and the row's tap target
        // has the id rl_comm_two; the list must hold at least two entries.
        two_show_content = LayoutInflater.from(context).inflate(R.layout.two_show_content, null);
        RelativeLayout rl_comm_two = (RelativeLayout) two_show_content.findViewById(R.id.rl_comm_two);
        show_reply2 = (LinearLayout) two_show_content.findViewById(R.id.show_reply);
        b_name2 = (TextView) two_show_content.findViewById(R.id.b_tv_reply);
        iv2 = (ImageView) two_show_content.findViewById(R.id.show_iv);
        tv_name2 = (TextView) two_show_content.findViewById(R.id.content);
        com_tv2 = (TextView) two_show_content.findViewById(R.id.name);
        pub_time2 = (TextView) two_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(1).getPortrait(), iv2, false, true, 0);
        tv_name2.setText(lists.get(1).getName());
        com_tv2.setText(lists.get(1).getContent());
        pub_time2.setText(lists.get(1).getPub_time());
        rl_comm_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 2, one more than the list index 1 read above.
                sendRed(sp, 2, lists, object, presenter, "outside", terms);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(1).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        // Reply container is shown only when be_portrait has text, exactly as in slot one.
        if (TextUtils.isEmpty(lists.get(1).getBe_portrait())) {
            show_reply2.setVisibility(View.GONE);
        } else {
            b_name2.setText(lists.get(1).getBe_name());
            show_reply2.setVisibility(View.VISIBLE);
        }
        show_comment.addView(two_show_content);
    }

    /**
     * 展示第三条评论
     */
    public void ifShowThree(List<ReMark> lists, LinearLayout show_comment, Object object, CirclePresenter presenter, int position, boolean terms, SharedPreferences sp) {
        // Same steps as ifShowOne for item 2 with its own layout; the list must hold at least
        // three entries.
        three_show_content = LayoutInflater.from(context).inflate(R.layout.three_show_content, null);
        RelativeLayout rl_comm_three = (RelativeLayout) three_show_content.findViewById(R.id.rl_comm_list);
        show_reply3 = (LinearLayout) three_show_content.findViewById(R.id.show_reply);
        b_name3 = (TextView) three_show_content.findViewById(R.id.b_tv_reply);
        iv3 = (ImageView) three_show_content.findViewById(R.id.show_iv);
        tv_name3 = (TextView) three_show_content.findViewById(R.id.content);
        com_tv3 = (TextView) three_show_content.findViewById(R.id.name);
        pub_time3 = (TextView) three_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(2).getPortrait(), iv3, false, true, 0);
        tv_name3.setText(lists.get(2).getName());
        com_tv3.setText(lists.get(2).getContent());
        pub_time3.setText(lists.get(2).getPub_time());
        rl_comm_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 3 for list index 2.
                sendRed(sp, 3, lists, object, presenter, "outside", terms);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(2).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(2).getBe_portrait())) {
            show_reply3.setVisibility(View.GONE);
        } else {
            b_name3.setText(lists.get(2).getBe_name());
            show_reply3.setVisibility(View.VISIBLE);
        }
        show_comment.addView(three_show_content);
    }

    /**
     * 展示第四条评论
     */
    public void ifShowFour(List<ReMark> lists, LinearLayout show_comment, Object object, CirclePresenter presenter, int position, boolean terms, SharedPreferences sp) {
        // Same steps as ifShowOne for item 3 with its own layout; the list must hold at least four
        // entries.
        four_show_content = LayoutInflater.from(context).inflate(R.layout.four_show_content, null);
        RelativeLayout rl_comm_four = (RelativeLayout) four_show_content.findViewById(R.id.rl_comm_list);
        show_reply4 = (LinearLayout) four_show_content.findViewById(R.id.show_reply);
        b_name4 = (TextView) four_show_content.findViewById(R.id.b_tv_reply);
        iv4 = (ImageView) four_show_content.findViewById(R.id.show_iv);
        tv_name4 = (TextView) four_show_content.findViewById(R.id.content);
        com_tv4 = (TextView) four_show_content.findViewById(R.id.name);
        pub_time4 = (TextView) four_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(3).getPortrait(), iv4, false, true, 0);
        tv_name4.setText(lists.get(3).getName());
        com_tv4.setText(lists.get(3).getContent());
        pub_time4.setText(lists.get(3).getPub_time());
        rl_comm_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 4 for list index 3.
                sendRed(sp, 4, lists, object, presenter, "outside", terms);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(3).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(3).getBe_portrait())) {
            show_reply4.setVisibility(View.GONE);
        } else {
            b_name4.setText(lists.get(3).getBe_name());
            show_reply4.setVisibility(View.VISIBLE);
        }
        show_comment.addView(four_show_content);
    }

    /**
     * 展示第五条评论
     */
    public void ifShowFive(List<ReMark> lists, LinearLayout show_comment, Object object, CirclePresenter presenter, int position, boolean terms, SharedPreferences sp) {
        // Same steps as ifShowOne for item 4 with its own layout; the list must hold at least five
        // entries, which showNum only guarantees in its five-or-more branch.
        five_show_content = LayoutInflater.from(context).inflate(R.layout.five_show_content, null);
        RelativeLayout rl_comm_five = (RelativeLayout) five_show_content.findViewById(R.id.rl_comm_list);
        // In this layout the reply container has the id l_show_reply rather than show_reply.
        show_reply5 = (LinearLayout) five_show_content.findViewById(R.id.l_show_reply);
        b_name5 = (TextView) five_show_content.findViewById(R.id.b_tv_reply);
        iv5 = (ImageView) five_show_content.findViewById(R.id.show_iv);
        tv_name5 = (TextView) five_show_content.findViewById(R.id.content);
        com_tv5 = (TextView) five_show_content.findViewById(R.id.name);
        pub_time5 = (TextView) five_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(4).getPortrait(), iv5, false, true, 0);
        tv_name5.setText(lists.get(4).getName());
        com_tv5.setText(lists.get(4).getContent());
        pub_time5.setText(lists.get(4).getPub_time());
        rl_comm_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 5 for list index 4.
                sendRed(sp, 5, lists, object, presenter, "outside", terms);
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(4).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(4).getBe_portrait())) {
            show_reply5.setVisibility(View.GONE);
        } else {
            // Logs be_name at error level before binding it, only when be_portrait has text.
            Log.e("b_name5", lists.get(4).getBe_name());
            b_name5.setText(lists.get(4).getBe_name());
            show_reply5.setVisibility(View.VISIBLE);
        }
        show_comment.addView(five_show_content);
    }

    /**
     * 展示第一条评论
     */
    public void ifShowNewOne(List<ReMark> lists, LinearLayout show_comment, Object object, CircleMedium presenter, int position, boolean terms, SharedPreferences sp) {
        // Builds slot one for the CircleMedium path. The views and data match ifShowOne; only the
        // row tap differs, saving the feed position and calling sendNewRed.
        one_show_content = LayoutInflater.from(context).inflate(R.layout.one_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) one_show_content.findViewById(R.id.rl_comm_list);
        show_reply1 = (LinearLayout) one_show_content.findViewById(R.id.show_reply);
        iv1 = (ImageView) one_show_content.findViewById(R.id.show_iv);
        b_name1 = (TextView) one_show_content.findViewById(R.id.b_tv_reply);
        tv_name1 = (TextView) one_show_content.findViewById(R.id.content);
        com_tv1 = (TextView) one_show_content.findViewById(R.id.name);
        pub_time1 = (TextView) one_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(0).getPortrait(), iv1, false, true, 0);
        tv_name1.setText(lists.get(0).getName());
        com_tv1.setText(lists.get(0).getContent());
        pub_time1.setText(lists.get(0).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the feed position, stores it as item_position, then runs the red-packet
                // gate through sendNewRed as item 1.
                Log.e("ifShowNewOne", position + "");
                // Stored before the gate, so the position is saved whether or not the dialog
                // opens.
                putItemPosition(position);
                sendNewRed(sp, 1, lists, object, presenter, "outside", terms);
            }
        });
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(0).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        // Reply container appears only when be_portrait is neither null nor empty.
        if (TextUtils.isEmpty(lists.get(0).getBe_portrait())) {
            show_reply1.setVisibility(View.GONE);
        } else {
            b_name1.setText(lists.get(0).getBe_name());
            show_reply1.setVisibility(View.VISIBLE);
        }
        show_comment.addView(one_show_content);
    }

    /**
     * 展示第二条评论
     */
    public void ifShowNewTwo(List<ReMark> lists, LinearLayout show_comment, Object object, CircleMedium presenter, int position, boolean terms, SharedPreferences sp) {
        // Same as ifShowNewOne for item 1, with the rl_comm_two tap target; the list must hold at
        // least two entries.
        two_show_content = LayoutInflater.from(context).inflate(R.layout.two_show_content, null);
        RelativeLayout rl_comm_two = (RelativeLayout) two_show_content.findViewById(R.id.rl_comm_two);
        show_reply2 = (LinearLayout) two_show_content.findViewById(R.id.show_reply);
        b_name2 = (TextView) two_show_content.findViewById(R.id.b_tv_reply);
        iv2 = (ImageView) two_show_content.findViewById(R.id.show_iv);
        tv_name2 = (TextView) two_show_content.findViewById(R.id.content);
        com_tv2 = (TextView) two_show_content.findViewById(R.id.name);
        pub_time2 = (TextView) two_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(1).getPortrait(), iv2, false, true, 0);
        tv_name2.setText(lists.get(1).getName());
        com_tv2.setText(lists.get(1).getContent());
        pub_time2.setText(lists.get(1).getPub_time());
        rl_comm_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved before sendNewRed, as in every ifShowNew builder.
                putItemPosition(position);
                sendNewRed(sp, 2, lists, object, presenter, "outside", terms);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras match the other slots; their order in the intent does not matter.
                String Myself_uid = String.valueOf(lists.get(1).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("Myself_uid", Myself_uid);
                intent.putExtra("ifHead", "isHead");
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(1).getBe_portrait())) {
            show_reply2.setVisibility(View.GONE);
        } else {
            b_name2.setText(lists.get(1).getBe_name());
            show_reply2.setVisibility(View.VISIBLE);
        }
        show_comment.addView(two_show_content);
    }

    /**
     * 展示第三条评论
     */
    public void ifShowNewThree(List<ReMark> lists, LinearLayout show_comment, Object object, CircleMedium presenter, int position, boolean terms, SharedPreferences sp) {
        // Same as ifShowNewOne for item 2; the list must hold at least three entries.
        three_show_content = LayoutInflater.from(context).inflate(R.layout.three_show_content, null);
        RelativeLayout rl_comm_three = (RelativeLayout) three_show_content.findViewById(R.id.rl_comm_list);
        show_reply3 = (LinearLayout) three_show_content.findViewById(R.id.show_reply);
        b_name3 = (TextView) three_show_content.findViewById(R.id.b_tv_reply);
        iv3 = (ImageView) three_show_content.findViewById(R.id.show_iv);
        tv_name3 = (TextView) three_show_content.findViewById(R.id.content);
        com_tv3 = (TextView) three_show_content.findViewById(R.id.name);
        pub_time3 = (TextView) three_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(2).getPortrait(), iv3, false, true, 0);
        tv_name3.setText(lists.get(2).getName());
        com_tv3.setText(lists.get(2).getContent());
        pub_time3.setText(lists.get(2).getPub_time());
        rl_comm_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feed position first, then the gate as slot 3.
                putItemPosition(position);
                sendNewRed(sp, 3, lists, object, presenter, "outside", terms);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(2).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("Myself_uid", Myself_uid);
                intent.putExtra("ifHead", "isHead");
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(2).getBe_portrait())) {
            show_reply3.setVisibility(View.GONE);
        } else {
            b_name3.setText(lists.get(2).getBe_name());
            show_reply3.setVisibility(View.VISIBLE);
        }
        show_comment.addView(three_show_content);
    }

    /**
     * 展示第四条评论
     */
    public void ifShowNewFour(List<ReMark> lists, LinearLayout show_comment, Object object, CircleMedium presenter, int position, boolean terms, SharedPreferences sp) {
        // Same as ifShowNewOne for item 3; the list must hold at least four entries.
        four_show_content = LayoutInflater.from(context).inflate(R.layout.four_show_content, null);
        RelativeLayout rl_comm_four = (RelativeLayout) four_show_content.findViewById(R.id.rl_comm_list);
        show_reply4 = (LinearLayout) four_show_content.findViewById(R.id.show_reply);
        b_name4 = (TextView) four_show_content.findViewById(R.id.b_tv_reply);
        iv4 = (ImageView) four_show_content.findViewById(R.id.show_iv);
        tv_name4 = (TextView) four_show_content.findViewById(R.id.content);
        com_tv4 = (TextView) four_show_content.findViewById(R.id.name);
        pub_time4 = (TextView) four_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(3).getPortrait(), iv4, false, true, 0);
        tv_name4.setText(lists.get(3).getName());
        com_tv4.setText(lists.get(3).getContent());
        pub_time4.setText(lists.get(3).getPub_time());
        rl_comm_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feed position first, then the gate as slot 4.
                putItemPosition(position);
                sendNewRed(sp, 4, lists, object, presenter, "outside", terms);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(3).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("Myself_uid", Myself_uid);
                intent.putExtra("ifHead", "isHead");
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(3).getBe_portrait())) {
            show_reply4.setVisibility(View.GONE);
        } else {
            b_name4.setText(lists.get(3).getBe_name());
            show_reply4.setVisibility(View.VISIBLE);
        }
        show_comment.addView(four_show_content);
    }

    /**
     * 展示第五条评论
     */
    public void ifShowNewFive(List<ReMark> lists, LinearLayout show_comment, Object object, CircleMedium presenter, int position, boolean terms, SharedPreferences sp) {
        // Same as ifShowNewOne for item 4, using the l_show_reply container id of this layout; the
        // list must hold at least five entries.
        five_show_content = LayoutInflater.from(context).inflate(R.layout.five_show_content, null);
        RelativeLayout rl_comm_five = (RelativeLayout) five_show_content.findViewById(R.id.rl_comm_list);
        show_reply5 = (LinearLayout) five_show_content.findViewById(R.id.l_show_reply);
        b_name5 = (TextView) five_show_content.findViewById(R.id.b_tv_reply);
        iv5 = (ImageView) five_show_content.findViewById(R.id.show_iv);
        tv_name5 = (TextView) five_show_content.findViewById(R.id.content);
        com_tv5 = (TextView) five_show_content.findViewById(R.id.name);
        pub_time5 = (TextView) five_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(4).getPortrait(), iv5, false, true, 0);
        tv_name5.setText(lists.get(4).getName());
        com_tv5.setText(lists.get(4).getContent());
        pub_time5.setText(lists.get(4).getPub_time());
        rl_comm_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feed position first, then the gate as slot 5.
                putItemPosition(position);
                sendNewRed(sp, 5, lists, object, presenter, "outside", terms);
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(4).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(4).getBe_portrait())) {
            show_reply5.setVisibility(View.GONE);
        } else {
            // Logs be_name at error level only in the branch where be_portrait has text.
            Log.e("b_name5", lists.get(4).getBe_name());
            b_name5.setText(lists.get(4).getBe_name());
            show_reply5.setVisibility(View.VISIBLE);
        }
        show_comment.addView(five_show_content);
    }

    /**
     * A non-static inner class, so it can call backgroundAlpha on its enclosing instance. Both
     * show methods attach one to every popup they build.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the 0.5 dimming applied when the popup was shown.
            backgroundAlpha(1.0f);
        }
    }

    /**
     * 设置透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The window's own attributes are changed and then written back with setAttributes, which
        // fades the whole activity window. The only values used here are 0.5 and 1.0.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Reads red_send from the sp argument, with 0 as the default, so a missing key counts as not
     * sent. Any nonzero value, negatives included, opens the dialog instead of the toast.
     */
    public void sendRed(SharedPreferences sp, int itemPosition, List<ReMark> lists, Object object, CirclePresenter presenter, String conditions, boolean terms) {
        int send_red = sp.getInt("red_send", 0);
        if (send_red == 0) {
            // Short toast asking the user to send a red packet before commenting; no dialog is
            // created in this branch.
            Toast.makeText(context, "亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog receives the 1-based slot number, the whole list, the target object, the
            // presenter, the condition string, the current popWnd and terms. popWnd is null here
            // if no overflow popup has been opened yet.
            CommentDialog dialog = new CommentDialog(context, itemPosition, lists, object, presenter, conditions, popWnd, terms);
            dialog.show();
        }
    }

    /**
     * Same gate as sendRed, reading red_send from the caller's sp with 0 meaning not sent.
     */
    public void sendNewRed(SharedPreferences sp, int itemPosition, List<ReMark> lists, Object object, CircleMedium presenter, String conditions, boolean terms) {
        int send_red = sp.getInt("red_send", 0);
        if (send_red == 0) {
            Toast.makeText(context, "亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
        } else {
            // The extra true argument and the CircleMedium type select a separate CommentDialog
            // constructor overload; popWnd is handed over the same way as in sendRed.
            CommentDialog dialog = new CommentDialog(context, itemPosition, lists, object, presenter, conditions, popWnd, terms, true);
            dialog.show();
        }
    }

    /**
     * Either branch ends with item_position holding position, because an editor applies its
     * removals before its puts. commit writes synchronously on the calling thread, which for every
     * caller in this class is a click handler.
     */
    public void putItemPosition(int position) {
        if (prefrence.contains("item_position")) {
            editor.remove("item_position");
            editor.putInt("item_position", position);
            // The same editor from the constructor is committed on every call.
            editor.commit();
        } else {
            editor.putInt("item_position", position);
            editor.commit();
        }
    }
}
