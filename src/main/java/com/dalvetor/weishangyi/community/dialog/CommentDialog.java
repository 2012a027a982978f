/*
 * Centered dialog with reply and delete actions for one comment in a shared ReMark list. The
 * constructor taking CircleMedium sets isNew so both actions call circleMedium; the one taking
 * CirclePresenter leaves isNew false and calls presenter. When the dialog is built, the comment
 * author's uid is resolved from itemPosition according to conditions, and delete is shown only
 * when it matches the stored "userId". Reply fills a CommentConfig and passes it to replyComments.
 * Delete removes the entry from the list, writes the list back onto the post bean and passes the
 * comment id to deleteComment. In "pouring" mode both actions also dismiss popWnd.
 */
package com.dalvetor.weishangyi.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;

import java.util.List;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView replyTv, deleteTv;

    private LinearLayout linear_delete;
    private Object object;
    private CircleMedium circleMedium;
    private CirclePresenter presenter;
    private String conditions;
    private PopupWindow popWnd;
    private boolean terms;
    /**
     * Its meaning depends on conditions: one-based (1 to 5) for "outside", zero-based for
     * "pouring".
     */
    private int itemPosition;
    /**
     * The caller's own list; deletion removes from it directly.
     */
    private List<ReMark> listRes;
    /**
     * These three fields describe the comment being replied to and are filled only when reply is
     * tapped.
     */
    private String b_name;
    private String b_portrait;
    private int b_comment_id;
    /**
     * Chooses the callee; only the constructor with the isNew parameter can make this true, and
     * that constructor sets circleMedium but not presenter.
     */
    private boolean isNew = false;
    private SharedPreferences sp;
    /**
     * Read before the entry is removed from listRes.
     */
    private int comment_id;


    /**
     * Assigned only in the delete path, from object according to terms.
     */
    private MtaskBean mTaskBean;
    private CommBean mCommBean;
    public CommentDialog(Context context, int position, List<ReMark> listRes, Object object, CircleMedium circleMedium, String conditions, PopupWindow popWnd, boolean terms,boolean isNew) {
        super(context, R.style.comment_dialog);
        this.mContext = context;
        this.itemPosition = position;
        this.listRes = listRes;
        this.object = object;
        this.circleMedium = circleMedium;
        this.conditions = conditions;
        this.popWnd = popWnd;
        this.terms = terms;
        this.isNew = isNew;
    }

    /**
     * isNew keeps its false default here and circleMedium stays unset, so actions go to presenter.
     */
    public CommentDialog(Context context, int position, List<ReMark> listRes, Object object, CirclePresenter presenter, String conditions, PopupWindow popWnd, boolean terms) {
        super(context, R.style.comment_dialog);
        this.mContext = context;
        this.itemPosition = position;
        this.listRes = listRes;
        this.object = object;
        this.presenter = presenter;
        this.conditions = conditions;
        this.popWnd = popWnd;
        this.terms = terms;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // Runs after setContentView so the window exists; initView needs the content set for
        // findViewById.
        initWindowParams();
        initView();
    }

    private void initWindowParams() {
        Window dialogWindow = this.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 65% of the display width; a 1080-pixel-wide display gives (int)(702.0) =
        // 702.
        lp.width = (int) (display.getWidth() * 0.65);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Set only in the branches below; for "outside", positions 1 to 5 map to list indexes 0 to
        // 4.
        String itemId = null;
        // Defaults to "" when no user id has been stored.
        String userId = sp.getString("userId", "");

        linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
        linear_delete.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        replyTv = (TextView) findViewById(R.id.replyTv);
        replyTv.setOnClickListener(this);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        deleteTv.setOnClickListener(this);
        // "outside" positions count from 1, "pouring" positions from 0
        if (conditions.equals("outside")) {
            // For example, itemPosition 3 reads listRes.get(2), the third comment.
            if (itemPosition == 1) {
                itemId = String.valueOf(listRes.get(0).getUid());
            } else if (itemPosition == 2) {
                itemId = String.valueOf(listRes.get(1).getUid());
            } else if (itemPosition == 3) {
                itemId = String.valueOf(listRes.get(2).getUid());
            } else if (itemPosition == 4) {
                itemId = String.valueOf(listRes.get(3).getUid());
            } else if (itemPosition == 5) {
                itemId = String.valueOf(listRes.get(4).getUid());
            }
        } else if (conditions.equals("pouring")) {
            itemId = String.valueOf(listRes.get(itemPosition).getUid());
        }
        Log.i("itemId", itemId);
        Log.i("userId", userId);
        // The comparison is done on strings, since the uid was converted with String.valueOf;
        // delete is offered only on the user's own comment.
        if (itemId.equals(userId)) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replyTv:
                // Uses the same position mapping as initView to pick the comment being replied to.
                if (conditions.equals("outside")) {
                    if (itemPosition == 1) {
                        b_name = listRes.get(0).getName();
                        b_portrait = listRes.get(0).getPortrait();
                        b_comment_id = listRes.get(0).getComment_id();
                    } else if (itemPosition == 2) {
                        b_name = listRes.get(1).getName();
                        b_portrait = listRes.get(1).getPortrait();
                        b_comment_id = listRes.get(1).getComment_id();
                    } else if (itemPosition == 3) {
                        b_name = listRes.get(2).getName();
                        b_portrait = listRes.get(2).getPortrait();
                        b_comment_id = listRes.get(2).getComment_id();
                    } else if (itemPosition == 4) {
                        b_name = listRes.get(3).getName();
                        b_portrait = listRes.get(3).getPortrait();
                        b_comment_id = listRes.get(3).getComment_id();
                    } else if (itemPosition == 5) {
                        b_name = listRes.get(4).getName();
                        b_portrait = listRes.get(4).getPortrait();
                        b_comment_id = listRes.get(4).getComment_id();
                    }
                } else if (conditions.equals("pouring")) {
                    b_name = listRes.get(itemPosition).getName();
                    b_portrait = listRes.get(itemPosition).getPortrait();
                    b_comment_id = listRes.get(itemPosition).getComment_id();

                    // Only in "pouring" mode is the popup closed; "outside" leaves popWnd
                    // untouched.
                    popWnd.dismiss();
                }
                Log.e("b_name", "" + b_name);
                Log.e("b_portrait", "" + b_portrait);
                Log.e("b_comment_id",b_comment_id+"");

                // The c_ fields describe the current user from preferences, and the r_ fields
                // describe the comment being answered.
                CommentConfig rConfig = new CommentConfig();
                rConfig.c_portrait = sp.getString("portrait", "");
                rConfig.c_name = sp.getString("userName", "");
                rConfig.c_lists = listRes;
                rConfig.type = "reply";
                rConfig.r_name = b_name;
                rConfig.r_portrait = b_portrait;
                rConfig.r_comment_id = b_comment_id;
                if (terms) {
                    CommBean mCommBean = (CommBean) object;
                    rConfig.setC_circleItem(mCommBean);
                    rConfig.todo = 0;
                } else {
                    MtaskBean mtaskBean = (MtaskBean) object;
                    rConfig.setM_circleItem(mtaskBean);
                    rConfig.todo = 1;
                }
                // Sends the request to circleMedium for the isNew constructor and to presenter
                // otherwise.
                if(isNew){
                    circleMedium.replyComments(rConfig);
                }else{
                    presenter.replyComments(rConfig);
                }
                this.dismiss();
                break;
            case R.id.deleteTv:
                // Each branch reads the id before remove, because removing shifts later entries
                // down; removing index 1 from three comments moves the old index 2 to index 1.
                if (conditions.equals("outside")) {
                    if (itemPosition == 1) {
                        comment_id = listRes.get(0).getComment_id();
                        listRes.remove(0);
                    } else if (itemPosition == 2) {
                        comment_id = listRes.get(1).getComment_id();
                        listRes.remove(1);
                    } else if (itemPosition == 3) {
                        comment_id = listRes.get(2).getComment_id();
                        listRes.remove(2);
                    } else if (itemPosition == 4) {
                        comment_id = listRes.get(3).getComment_id();
                        listRes.remove(3);
                    } else if (itemPosition == 5) {
                        comment_id = listRes.get(4).getComment_id();
                        listRes.remove(4);
                    }
                } else if (conditions.equals("pouring")) {
                    comment_id = listRes.get(itemPosition).getComment_id();
                    listRes.remove(itemPosition);

                    popWnd.dismiss();
                }
                // Writes the shortened list back onto the post bean so the bean and the adapter's
                // list agree.
                if (terms) {
                    mCommBean = (CommBean) object;
                    mCommBean.setReMarkList(listRes);
                } else {
                    mTaskBean = (MtaskBean) object;
                    mTaskBean.setReMarkList(listRes);
                }
                // The id goes to the same callee chosen for reply, and the dialog closes after the
                // call.
                if(isNew){
                    circleMedium.deleteComment(comment_id);
                }else{
                    presenter.deleteComment(comment_id);
                }
                this.dismiss();
                break;

        }
    }
}
