/*
 * Binds a list of ReMark comments to comment_item rows, each showing avatar, name, text, time and,
 * for a reply, the name of the person answered. Tapping the avatar opens HomePageActivity for that
 * commenter. Tapping the row opens CommentDialog for reply or delete, but only once the preference
 * red_send is non-zero. The target object, CirclePresenter, PopupWindow and terms flag are passed
 * through unchanged to every dialog, so the dialog acts on the same article or task and the same
 * list this adapter displays.
 */
package com.dalvetor.weishangdaren.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.dialog.CommentDialog;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.util.showImage;

import java.util.List;

/**
 * 圈子文章评论Adapter
 */
public class CommentAdapter extends BaseAdapter {

    private List<ReMark> listCs;
    private Context context;
    private ImageView show_iv_list;
    private TextView t_name, b_tv_reply, t_content, t_time;
    private LinearLayout show_reply;
    private RelativeLayout rl_comm_list;
    /**
     * The article or task the comments belong to; CommentDialog casts it to CommBean when terms is
     * true, otherwise to MtaskBean.
     */
    private Object object;
    private CirclePresenter presenter;
    private PopupWindow popWnd;
    private boolean terms;

    /**
     * The list is kept by reference. CommentDialog removes deleted comments from this same list,
     * so the adapter's data shrinks with it. Preferences are opened once here and
     * read by every row's click handlers.
     */
    public CommentAdapter(Context context, List<ReMark> listCs, Object object, CirclePresenter presenter, PopupWindow popWnd, boolean terms) {
        this.listCs = listCs;
        this.context = context;
        this.object = object;
        this.presenter = presenter;
        this.popWnd = popWnd;
        this.terms = terms;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return listCs.size();
    }

    @Override
    public Object getItem(int i) {
        return listCs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when a comment before this one is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored. The row-view
        // fields only ever point at the latest row, so the listeners below rely on position,
        // listCs and sp instead.
        View circle_comment_list = View.inflate(context, R.layout.comment_item, null);
        show_iv_list = (ImageView) circle_comment_list.findViewById(R.id.show_iv_list);
        b_tv_reply = (TextView) circle_comment_list.findViewById(R.id.b_tv_reply);
        show_reply = (LinearLayout) circle_comment_list.findViewById(R.id.show_reply);
        t_name = (TextView) circle_comment_list.findViewById(R.id.list_name);
        t_content = (TextView) circle_comment_list.findViewById(R.id.list_content);
        t_time = (TextView) circle_comment_list.findViewById(R.id.tv_time);
        rl_comm_list = (RelativeLayout) circle_comment_list.findViewById(R.id.rl_comm_list);

        // The remaining arguments to showImage.show are passed as fixed values for every row.
        showImage.show(listCs.get(position).getPortrait(), show_iv_list, false, true, 0);
        t_name.setText(listCs.get(position).getName());
        t_content.setText(listCs.get(position).getContent());
        t_time.setText(listCs.get(position).getPub_time());

        //头像跳转到个人页面
        show_iv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped commenter's uid goes to HomePageActivity as the Myself_uid extra.
                String Myself_uid = String.valueOf(listCs.get(position).getUid());
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        });

        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "pouring" tells CommentDialog to use position as a direct index into listCs,
                // unlike the 1-based "outside" mode.
                String conditions = "pouring";
                // A missing key reads as 0, so a user who never sent a red envelope only gets the
                // toast and no dialog.
                int send_red = sp.getInt("red_send", 0);
                if (send_red == 0) {
                    Toast.makeText(context, "亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog gets the same listCs reference, so a delete there removes the
                    // entry from this adapter's data too.
                    CommentDialog dialog = new CommentDialog(context, position, listCs, object, presenter, conditions, popWnd, terms);
                    dialog.show();
                }
            }
        });

        // Whether a comment is a reply is decided by Be_portrait being empty, even though only
        // Be_name is shown; a reply with a name but no portrait shows no reply block.
        if (TextUtils.isEmpty(listCs.get(position).getBe_portrait())) {
            show_reply.setVisibility(View.GONE);
        } else {
            b_tv_reply.setText(listCs.get(position).getBe_name());
            show_reply.setVisibility(View.VISIBLE);
        }
        return circle_comment_list;
    }

    /**
     * 读取 red_send（是否发过红包）
     */
    private SharedPreferences sp;
}
