/*
 * Renders up to five comments of a post as inline rows and puts the rest of a longer list in a
 * centered popup. showNum and showNewNum do the same work for two presenter types (CirclePresenter
 * and CircleMedium). Each one picks how many row builders to run from the list size. Each builder
 * inflates one row layout, fills it from one fixed list index, wires a row tap to the red-packet
 * check and an avatar tap to HomePageActivity, then appends the row. The overflow popup dims the
 * host window while open, and its dismiss listener restores full opacity.
 */
package com.dalvetor.weishangdaren.community.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
 * 这个类用来显示评论（最多直接显示五条，其余在弹窗中显示）。
 * */

public class ShowCommentsCopy{
    /**
     * Default shared preferences and their editor, opened in the constructor; the red-packet check
     * reads the SharedPreferences passed into each call, not this instance.
     */
    private SharedPreferences prefrence;
    private SharedPreferences.Editor editor;
    private Activity activity;
    private Context context;
    /**
     * The most recently opened overflow popup. It stays null until a "more" tap first opens one,
     * and a new tap replaces it. sendRed and sendNewRed pass whatever it holds at that moment into
     * CommentDialog.
     */
    private PopupWindow popWnd;
    /**
     * Adapters for the overflow popup's list, one per presenter type, recreated on every popup
     * open.
     */
    private CommentAdapter commentAdapter;
    private CommentNewAdapter commentNewAdapter;
    /**
     * Root views of the five inline rows, one per slot. Every rebind replaces them with freshly
     * inflated rows, so they only ever point at the latest row built for each slot.
     */
    View two_show_content,one_show_content,three_show_content,four_show_content,five_show_content;
    /**
     * Per-slot child views (avatar, reply marker, names, content, time). They are reassigned on
     * each rebind in the same way as the row roots, so they do not keep state between rebinds.
     */
    private ImageView iv1,iv2,iv3,iv4,iv5;
    private LinearLayout
            show_reply1,
            show_reply2,
            show_reply3,
            show_reply4,
            show_reply5;
    private android.widget.TextView b_name1, b_name2, b_name3, b_name4, b_name5;
    private TextView pub_time1,pub_time2,pub_time3,pub_time4,pub_time5;
    private TextView com_tv1,com_tv2,com_tv3,com_tv4,com_tv5;
    private TextView tv_name1,tv_name2,tv_name3,tv_name4,tv_name5;

    /**
     * The activity is used only to change its window alpha in backgroundAlpha. The context is used
     * for inflation, toasts, drawables and starting activities.
     */
    public ShowCommentsCopy(Activity activity, Context context) {
        prefrence = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefrence.edit();
        this.activity = activity;
        this.context = context;
    }

    /**
     * 这个是显示评论的方法。
     * **/
    public void showNum(final List<ReMark> listCs, LinearLayout ll_comment_praise,
                               LinearLayout show_ll_comments, LinearLayout comment_show,
                               RelativeLayout rl_main, final LinearLayout tv_more_content,
                               final TextView tv_show,
                               final SharedPreferences sp,final Object object,
                               final CirclePresenter presenter, int position, LinearLayout ll_show
            , final boolean terms) {
        // The size branches call the row builders in order, and only as many as the list has
        // entries, because each builder reads a fixed index (0 to 4). For example, 3 comments run
        // ifShowOne, ifShowTwo and ifShowThree, and ifShowFour is never reached. With 0 comments
        // only show_ll_comments is hidden; ll_comment_praise and tv_more_content keep whatever
        // visibility they had before.
        if (listCs.size()==0){
            show_ll_comments.setVisibility(View.GONE);
        }else if (listCs.size() == 1){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            // Clearing the container first keeps a rebind of the same container from stacking the
            // new rows under the old ones, since each builder appends with addView.
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 2){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowTwo(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 3){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowThree(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 4){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowThree(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowFour(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() >=5){
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowThree(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowFour(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowFive(listCs, comment_show,object,presenter,position,terms,sp);
            if (listCs.size() > 5) {
                tv_more_content.setVisibility(View.VISIBLE);
                // The label counts only the comments not shown inline. For example, 8 comments
                // give 8 - 5 = 3, shown as "3人".
                tv_show.setText((listCs.size() - 5) + "人");
                // The listener is built at bind time but does all of its work on tap. It captures
                // listCs, object, presenter and terms from this call.
                ll_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup layout is inflated without a parent and supplies the list view
                        // and the close button.
                        View popCommView = LayoutInflater.from(context).inflate(R.layout.popurcomments, null);
                        ListView mListView = (ListView) popCommView.findViewById(R.id.lv_comment);
                        TextView close_comm = (TextView) popCommView.findViewById(R.id.close_comm);
                        // A new PopupWindow is created on every tap and stored in popWnd,
                        // replacing the reference to any earlier one.
                        popWnd = new PopupWindow(context);
                        popWnd.setContentView(popCommView);
                        popWnd.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
                        // A background drawable, outside-touchable and focusable are set together
                        // so the popup can be dismissed by an outside touch or the back key. Each
                        // such dismissal also runs the dismiss listener.
                        popWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_add));
                        popWnd.setOutsideTouchable(true);
                        popWnd.setFocusable(true);
                        // rl_main only serves as the anchor that supplies the window token;
                        // Gravity.CENTER with zero offsets centers the popup in the window.
                        popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
                        // The host window is dimmed to half opacity here. poponDismissListener
                        // sets it back to 1 however the popup closes.
                        backgroundAlpha(0.5f);
                        popWnd.setOnDismissListener(new poponDismissListener());
                        // The adapter receives the whole list, including the five comments already
                        // shown inline, plus the popup itself.
                        commentAdapter = new CommentAdapter(context,listCs,object,presenter,popWnd,terms);
                        mListView.setAdapter(commentAdapter);
                        // The close button only dismisses the popup. Restoring the background is
                        // left to the dismiss listener.
                        close_comm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWnd.dismiss();
                            }
                        });

                    }
                });
            }else if (listCs.size()==5){
                tv_more_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 这个是显示评论的方法（CircleMedium 版本）。
     * **/
    public void showNewNum(final List<ReMark> listCs, LinearLayout ll_comment_praise,
                               LinearLayout show_ll_comments, LinearLayout comment_show,
                               NestedScrollView rl_main, final LinearLayout tv_more_content,
                               final TextView tv_show,
                               final SharedPreferences sp,final Object object,
                               final CircleMedium presenter, int position, LinearLayout ll_show
            , final boolean terms) {
        // Same flow as showNum, except the rows come from the ifShowNew builders. The overflow tap
        // calls sendNewRed and fills CommentNewAdapter with the CircleMedium presenter, and the
        // popup is anchored to a NestedScrollView.
        if (listCs.size()==0){
            show_ll_comments.setVisibility(View.GONE);
        }else if (listCs.size() == 1){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 2){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewTwo(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 3){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewThree(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() == 4){
            tv_more_content.setVisibility(View.GONE);
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewThree(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewFour(listCs, comment_show,object,presenter,position,terms,sp);
        }else if (listCs.size() >=5){
            ll_comment_praise.setVisibility(View.VISIBLE);
            show_ll_comments.setVisibility(View.VISIBLE);
            comment_show.removeAllViews();
            ifShowNewOne(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewTwo(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewThree(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewFour(listCs, comment_show,object,presenter,position,terms,sp);
            ifShowNewFive(listCs, comment_show,object,presenter,position,terms,sp);
            // With more than five comments, the hidden count is shown as in showNum (for example,
            // 6 comments give "1人"). The popup is built the same way on tap.
            if (listCs.size() > 5) {
                tv_more_content.setVisibility(View.VISIBLE);
                tv_show.setText((listCs.size() - 5) + "人");
                ll_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View popCommView = LayoutInflater.from(context).inflate(R.layout.popurcomments, null);
                        ListView mListView = (ListView) popCommView.findViewById(R.id.lv_comment);
                        TextView close_comm = (TextView) popCommView.findViewById(R.id.close_comm);
                        popWnd = new PopupWindow(context);
                        popWnd.setContentView(popCommView);
                        popWnd.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
                        popWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_add));
                        popWnd.setOutsideTouchable(true);
                        popWnd.setFocusable(true);
                        popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
                        backgroundAlpha(0.5f);
                        popWnd.setOnDismissListener(new poponDismissListener());
                        // Receives the full list, the CircleMedium presenter and the popup it is
                        // shown in.
                        commentNewAdapter = new CommentNewAdapter(context,listCs, object, presenter, popWnd,terms);
                        mListView.setAdapter(commentNewAdapter);
                        close_comm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWnd.dismiss();
                            }
                        });

                    }
                });
            }else if (listCs.size()==5){
                // Exactly five comments all fit inline, so the "more" strip is hidden.
                tv_more_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the first inline row from lists.get(0), so the list must hold at least one entry.
     * Each call inflates a new row and appends it to show_comment, so the caller must clear the
     * container first. The position parameter is passed through but not read here.
     */
    public void ifShowOne(final List<ReMark> lists, LinearLayout show_comment,
                          final Object object, final CirclePresenter presenter, final int position,
                          final boolean terms, final SharedPreferences sp){
        // The row is inflated with no parent. Its layout params are assigned when addView attaches
        // it at the end of this method.
        one_show_content = LayoutInflater.from(context).inflate(R.layout.one_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) one_show_content.findViewById(R.id.rl_comm_list);
        show_reply1 = (LinearLayout) one_show_content.findViewById(R.id.show_reply);
        iv1 = (ImageView) one_show_content.findViewById(R.id.show_iv);
        b_name1 = (android.widget.TextView) one_show_content.findViewById(R.id.b_tv_reply);
        tv_name1 = (TextView) one_show_content.findViewById(R.id.content);
        com_tv1 = (TextView) one_show_content.findViewById(R.id.name);
        pub_time1 = (TextView) one_show_content.findViewById(R.id.tv_position);
        // The portrait is handed to the project's showImage helper together with the avatar view
        // and the fixed flag arguments used in every builder.
        showImage.show(lists.get(0).getPortrait(), iv1, false, true, 0);
        // The view with id content receives the commenter's name, and the view with id name
        // receives the comment text. This mapping is the same in every builder.
        tv_name1.setText(lists.get(0).getName());
        com_tv1.setText(lists.get(0).getContent());
        pub_time1.setText(lists.get(0).getPub_time());
        // Tapping the row body runs the red-packet check with a one-based slot number (1 here) and
        // the condition "outside".
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRed(sp, 1, lists,object,presenter,"outside",terms);
            }
        });
        // Tapping the avatar opens HomePageActivity for the commenter. The uid is sent as a String
        // extra, along with the TYPE and ifHead markers.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the uid into the text the Myself_uid extra carries,
                // whatever numeric or object type getUid returns.
                String Myself_uid = String.valueOf(lists.get(0).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });
        // Whether the reply marker shows depends on be_portrait being non-empty, while the
        // marker's text comes from be_name. A comment with an empty or null be_portrait therefore
        // shows no reply target, even if be_name is set.
        if (TextUtils.isEmpty(lists.get(0).getBe_portrait())){
            show_reply1.setVisibility(View.GONE);
        }else{
            b_name1.setText(lists.get(0).getBe_name());
            show_reply1.setVisibility(View.VISIBLE);
        }
        // The row is appended last, after its views and listeners are ready. Because of this
        // order, calling the builders from one to five lays the rows out in list order.
        show_comment.addView(one_show_content);
    }

    /**
     * Second row, read from lists.get(1), so the list needs at least two entries. Its layout's
     * clickable container uses the id rl_comm_two instead of rl_comm_list.
     */
    public void ifShowTwo(final List<ReMark> lists, LinearLayout show_comment,
                          final Object object, final CirclePresenter presenter, final int position,
                          final boolean terms, final SharedPreferences sp){
        two_show_content = LayoutInflater.from(context).inflate(R.layout.two_show_content, null);
        RelativeLayout rl_comm_two = (RelativeLayout) two_show_content.findViewById(R.id.rl_comm_two);
        show_reply2 = (LinearLayout) two_show_content.findViewById(R.id.show_reply);
        b_name2 = (android.widget.TextView) two_show_content.findViewById(R.id.b_tv_reply);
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
                // Slot number 2 matches index 1 of the list.
                sendRed(sp, 2, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(1).getBe_portrait())){
            show_reply2.setVisibility(View.GONE);
        }else{
            b_name2.setText(lists.get(1).getBe_name());
            show_reply2.setVisibility(View.VISIBLE);
        }
        show_comment.addView(two_show_content);
    }

    /**
     * Third row, read from lists.get(2); the list needs at least three entries.
     */
    public void ifShowThree(final List<ReMark> lists, LinearLayout show_comment,
                            final Object object, final CirclePresenter presenter, final int position,
                            final boolean terms, final SharedPreferences sp){
        three_show_content = LayoutInflater.from(context).inflate(R.layout.three_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) three_show_content.findViewById(R.id.rl_comm_list);
        show_reply3 = (LinearLayout) three_show_content.findViewById(R.id.show_reply);
        b_name3 = (android.widget.TextView) three_show_content.findViewById(R.id.b_tv_reply);
        iv3 = (ImageView) three_show_content.findViewById(R.id.show_iv);
        tv_name3 = (TextView) three_show_content.findViewById(R.id.content);
        com_tv3 = (TextView) three_show_content.findViewById(R.id.name);
        pub_time3 = (TextView) three_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(2).getPortrait(), iv3, false, true, 0);
        tv_name3.setText(lists.get(2).getName());
        com_tv3.setText(lists.get(2).getContent());
        pub_time3.setText(lists.get(2).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 3 matches index 2.
                sendRed(sp, 3, lists,object,presenter,"outside",terms);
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
     * Fourth row, read from lists.get(3); the list needs at least four entries.
     */
    public void ifShowFour(final List<ReMark> lists, LinearLayout show_comment,
                           final Object object, final CirclePresenter presenter, final int position,
                           final boolean terms, final SharedPreferences sp){
        four_show_content = LayoutInflater.from(context).inflate(R.layout.four_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) four_show_content.findViewById(R.id.rl_comm_list);
        show_reply4 = (LinearLayout) four_show_content.findViewById(R.id.show_reply);
        b_name4 = (android.widget.TextView) four_show_content.findViewById(R.id.b_tv_reply);
        iv4 = (ImageView) four_show_content.findViewById(R.id.show_iv);
        tv_name4 = (TextView) four_show_content.findViewById(R.id.content);
        com_tv4 = (TextView) four_show_content.findViewById(R.id.name);
        pub_time4 = (TextView) four_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(3).getPortrait(), iv4, false, true, 0);
        tv_name4.setText(lists.get(3).getName());
        com_tv4.setText(lists.get(3).getContent());
        pub_time4.setText(lists.get(3).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot number 4 matches index 3.
                sendRed(sp, 4, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(3).getBe_portrait())){
            show_reply4.setVisibility(View.GONE);
        }else{
            b_name4.setText(lists.get(3).getBe_name());
            show_reply4.setVisibility(View.VISIBLE);
        }
        show_comment.addView(four_show_content);
    }

    /**
     * Fifth row, read from lists.get(4); the list needs at least five entries. Its layout names
     * the reply container and reply text l_show_reply and m_tv_reply, not show_reply and
     * b_tv_reply.
     */
    public void ifShowFive(final List<ReMark> lists, LinearLayout show_comment,
                           final Object object, final CirclePresenter presenter, final int position,
                           final boolean terms, final SharedPreferences sp){
        five_show_content = LayoutInflater.from(context).inflate(R.layout.five_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) five_show_content.findViewById(R.id.rl_comm_list);
        // Ids differ from the other four rows, so a change to five_show_content must keep these
        // two ids in step.
        show_reply5 = (LinearLayout) five_show_content.findViewById(R.id.l_show_reply);
        b_name5 = (android.widget.TextView) five_show_content.findViewById(R.id.m_tv_reply);
        iv5 = (ImageView) five_show_content.findViewById(R.id.show_iv);
        tv_name5 = (TextView) five_show_content.findViewById(R.id.content);
        com_tv5 = (TextView) five_show_content.findViewById(R.id.name);
        pub_time5 = (TextView) five_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(4).getPortrait(), iv5, false, true, 0);
        tv_name5.setText(lists.get(4).getName());
        com_tv5.setText(lists.get(4).getContent());
        pub_time5.setText(lists.get(4).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRed(sp, 5, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(4).getBe_portrait())){
            show_reply5.setVisibility(View.GONE);
        }else{
            // The reply target's name is written to the error log before it is displayed.
            Log.e("b_name5",lists.get(4).getBe_name());
            b_name5.setText(lists.get(4).getBe_name());
            show_reply5.setVisibility(View.VISIBLE);
        }
        show_comment.addView(five_show_content);
    }

    /**
     * CircleMedium version of the first row. It is identical to ifShowOne except that a row tap
     * goes through sendNewRed, so the dialog gets the CircleMedium presenter.
     */
    public void ifShowNewOne(final List<ReMark> lists, LinearLayout show_comment,
                          final Object object, final CircleMedium presenter, final int position,
                          final boolean terms, final SharedPreferences sp){
        one_show_content = LayoutInflater.from(context).inflate(R.layout.one_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) one_show_content.findViewById(R.id.rl_comm_list);
        show_reply1 = (LinearLayout) one_show_content.findViewById(R.id.show_reply);
        iv1 = (ImageView) one_show_content.findViewById(R.id.show_iv);
        b_name1 = (android.widget.TextView) one_show_content.findViewById(R.id.b_tv_reply);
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
                // One-based slot 1 with condition "outside", as in the CirclePresenter builders.
                sendNewRed(sp, 1, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(0).getBe_portrait())){
            show_reply1.setVisibility(View.GONE);
        }else{
            b_name1.setText(lists.get(0).getBe_name());
            show_reply1.setVisibility(View.VISIBLE);
        }
        show_comment.addView(one_show_content);
    }

    /**
     * CircleMedium version of the second row, read from lists.get(1); it uses the rl_comm_two
     * container id.
     */
    public void ifShowNewTwo(final List<ReMark> lists, LinearLayout show_comment,
                            final Object object, final CircleMedium presenter, final int position,
                            final boolean terms, final SharedPreferences sp){
        two_show_content = LayoutInflater.from(context).inflate(R.layout.two_show_content, null);
        RelativeLayout rl_comm_two = (RelativeLayout) two_show_content.findViewById(R.id.rl_comm_two);
        show_reply2 = (LinearLayout) two_show_content.findViewById(R.id.show_reply);
        b_name2 = (android.widget.TextView) two_show_content.findViewById(R.id.b_tv_reply);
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
                sendNewRed(sp, 2, lists,object,presenter,"outside",terms);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Myself_uid = String.valueOf(lists.get(1).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                // The extras are the same as in the other builders; only the order of the putExtra
                // calls differs, and that has no effect on the Intent.
                intent.putExtra("Myself_uid", Myself_uid);
                intent.putExtra("ifHead", "isHead");
                context.startActivity(intent);
            }
        });
        if (TextUtils.isEmpty(lists.get(1).getBe_portrait())){
            show_reply2.setVisibility(View.GONE);
        }else{
            b_name2.setText(lists.get(1).getBe_name());
            show_reply2.setVisibility(View.VISIBLE);
        }
        show_comment.addView(two_show_content);
    }

    /**
     * CircleMedium version of the third row, read from lists.get(2).
     */
    public void ifShowNewThree(final List<ReMark> lists, LinearLayout show_comment,
                            final Object object, final CircleMedium presenter, final int position,
                            final boolean terms, final SharedPreferences sp){
        three_show_content = LayoutInflater.from(context).inflate(R.layout.three_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) three_show_content.findViewById(R.id.rl_comm_list);
        show_reply3 = (LinearLayout) three_show_content.findViewById(R.id.show_reply);
        b_name3 = (android.widget.TextView) three_show_content.findViewById(R.id.b_tv_reply);
        iv3 = (ImageView) three_show_content.findViewById(R.id.show_iv);
        tv_name3 = (TextView) three_show_content.findViewById(R.id.content);
        com_tv3 = (TextView) three_show_content.findViewById(R.id.name);
        pub_time3 = (TextView) three_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(2).getPortrait(), iv3, false, true, 0);
        tv_name3.setText(lists.get(2).getName());
        com_tv3.setText(lists.get(2).getContent());
        pub_time3.setText(lists.get(2).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNewRed(sp, 3, lists,object,presenter,"outside",terms);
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
     * CircleMedium version of the fourth row, read from lists.get(3).
     */
    public void ifShowNewFour(final List<ReMark> lists, LinearLayout show_comment,
                           final Object object, final CircleMedium presenter, final int position,
                           final boolean terms, final SharedPreferences sp){
        four_show_content = LayoutInflater.from(context).inflate(R.layout.four_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) four_show_content.findViewById(R.id.rl_comm_list);
        show_reply4 = (LinearLayout) four_show_content.findViewById(R.id.show_reply);
        b_name4 = (android.widget.TextView) four_show_content.findViewById(R.id.b_tv_reply);
        iv4 = (ImageView) four_show_content.findViewById(R.id.show_iv);
        tv_name4 = (TextView) four_show_content.findViewById(R.id.content);
        com_tv4 = (TextView) four_show_content.findViewById(R.id.name);
        pub_time4 = (TextView) four_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(3).getPortrait(), iv4, false, true, 0);
        tv_name4.setText(lists.get(3).getName());
        com_tv4.setText(lists.get(3).getContent());
        pub_time4.setText(lists.get(3).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNewRed(sp, 4, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(3).getBe_portrait())){
            show_reply4.setVisibility(View.GONE);
        }else{
            b_name4.setText(lists.get(3).getBe_name());
            show_reply4.setVisibility(View.VISIBLE);
        }
        show_comment.addView(four_show_content);
    }

    /**
     * CircleMedium version of the fifth row, read from lists.get(4). It uses the same distinct
     * reply ids as ifShowFive.
     */
    public void ifShowNewFive(final List<ReMark> lists, LinearLayout show_comment,
                              final Object object, final CircleMedium presenter, final int position,
                              final boolean terms, final SharedPreferences sp){
        five_show_content = LayoutInflater.from(context).inflate(R.layout.five_show_content, null);
        RelativeLayout rl_comm_list = (RelativeLayout) five_show_content.findViewById(R.id.rl_comm_list);
        // Same l_show_reply and m_tv_reply ids as ifShowFive.
        show_reply5 = (LinearLayout) five_show_content.findViewById(R.id.l_show_reply);
        b_name5 = (android.widget.TextView) five_show_content.findViewById(R.id.m_tv_reply);
        iv5 = (ImageView) five_show_content.findViewById(R.id.show_iv);
        tv_name5 = (TextView) five_show_content.findViewById(R.id.content);
        com_tv5 = (TextView) five_show_content.findViewById(R.id.name);
        pub_time5 = (TextView) five_show_content.findViewById(R.id.tv_position);
        showImage.show(lists.get(4).getPortrait(), iv5, false, true, 0);
        tv_name5.setText(lists.get(4).getName());
        com_tv5.setText(lists.get(4).getContent());
        pub_time5.setText(lists.get(4).getPub_time());
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNewRed(sp, 5, lists,object,presenter,"outside",terms);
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
        if (TextUtils.isEmpty(lists.get(4).getBe_portrait())){
            show_reply5.setVisibility(View.GONE);
        }else{
            Log.e("b_name5",lists.get(4).getBe_name());
            b_name5.setText(lists.get(4).getBe_name());
            show_reply5.setVisibility(View.VISIBLE);
        }
        show_comment.addView(five_show_content);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so everything behind the popup fades
        // together. The value 0.5 dims it and 1 restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The modified attributes only take effect once they are written back with setAttributes.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 判断是否已发红包，已发则弹出评论框。
     */
    public void sendRed(SharedPreferences sp, int itemPosition,
                        List<ReMark> lists,Object object,
                        CirclePresenter presenter,String conditions, boolean terms) {
        // The gate reads the int key red_send from the SharedPreferences the caller supplies. A
        // missing key falls back to 0 and counts as not sent, and any non-zero value opens the
        // dialog.
        int send_red = sp.getInt("red_send", 0);
        if (send_red == 0){
            // Shows a short toast asking the user to send a red packet before commenting, and
            // returns without opening a dialog.
            Toast.makeText(context,"亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog receives the one-based slot, the full list, the bound object and
            // presenter, the condition string and the current popWnd (null if no overflow popup
            // has been opened yet).
            CommentDialog dialog = new CommentDialog(
                    context, itemPosition,lists,object,presenter,conditions,popWnd,terms);
            dialog.show();
        }
    }

    /**
     * 判断是否已发红包，已发则弹出评论框。
     */
    public void sendNewRed(SharedPreferences sp, int itemPosition,
                        List<ReMark> lists,Object object,
                        CircleMedium presenter,String conditions, boolean terms) {
        // Same red_send gate as sendRed, for rows bound through the CircleMedium presenter.
        int send_red = sp.getInt("red_send", 0);
        if (send_red == 0){
            Toast.makeText(context,"亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
        }else{
            // Uses the CommentDialog constructor that takes CircleMedium and an extra trailing
            // true argument; the other arguments are the same as in sendRed.
            CommentDialog dialog = new CommentDialog(
                    context, itemPosition,lists,object,presenter,conditions,popWnd,terms,true);
            dialog.show();
        }
    }

    /**
     * 当 popwindow 消隐的时候屏幕重现
     * */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Runs on every dismissal (close button, outside touch or back key) and returns the window
         * alpha to 1, undoing the 0.5 dimming applied when the popup opened.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
