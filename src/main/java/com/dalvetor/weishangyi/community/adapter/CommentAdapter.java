/*
 * Adapter that shows a post's ReMark comments, one freshly inflated row each, with portrait, name,
 * text, time and an optional "replied to" name. Tapping a portrait stores that commenter's uid
 * under "Myself_uid" in the default shared preferences, then opens HomePageActivity. Tapping a row
 * opens CommentDialog in "pouring" mode, but only when the preference "red_send" is nonzero;
 * otherwise a toast is shown. The list, post object, CirclePresenter, popup and terms flag are
 * passed through unchanged to the dialog. The dialog can remove entries from this same list.
 */
package com.dalvetor.weishangyi.community.adapter;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.dialog.CommentDialog;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals made by CommentDialog change what getCount and getView see.
     */
    private List<ReMark> listCs;
    private Context context;
    /**
     * These view fields are overwritten on every getView call and hold only the most recently
     * built row; the click listeners read data through listCs and the captured position instead.
     */
    private ImageView show_iv_list;
    private TextView b_tv_reply;
    private LinearLayout show_reply;
    private TextView t_name;
    private TextView t_content;
    private TextView t_time;
    /**
     * Cast by CommentDialog to CommBean when terms is true and to MtaskBean when it is false.
     */
    private Object object;
    private CirclePresenter presenter;
    private PopupWindow popWnd;
    private boolean terms;
    private RelativeLayout rl_comm_list;

    private SharedPreferences sp;
    /**
     * One editor shared by all rows; portrait clicks write through it.
     */
    private SharedPreferences.Editor editor;

    public CommentAdapter(Context context, List<ReMark> listCs, Object object, CirclePresenter presenter, PopupWindow popWnd, boolean terms) {
        this.listCs = listCs;
        this.context = context;
        this.object = object;
        this.presenter = presenter;
        this.popWnd = popWnd;
        this.terms = terms;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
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
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View conView, ViewGroup viewGroup) {
        // conView is ignored, so every call inflates a new row rather than reusing a recycled one.
        View view = View.inflate(context, R.layout.comment_item, null);
        show_iv_list = (ImageView) view.findViewById(R.id.show_iv_list);
        b_tv_reply = (TextView) view.findViewById(R.id.b_tv_reply);
        show_reply = (LinearLayout) view.findViewById(R.id.show_reply);
        t_name = (TextView) view.findViewById(R.id.list_name);
        t_content = (TextView) view.findViewById(R.id.list_content);
        t_time = (TextView) view.findViewById(R.id.tv_time);
        rl_comm_list = (RelativeLayout) view.findViewById(R.id.rl_comm_list);
        showImage.show(listCs.get(i).getPortrait(), show_iv_list, false, true, 0);
        t_name.setText(listCs.get(i).getName());
        t_content.setText(listCs.get(i).getContent());
        t_time.setText(listCs.get(i).getPub_time());
        show_iv_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the uid is stored before the activity is
                // started.
                String Myself_uid = String.valueOf(listCs.get(i).getUid());
                editor.putString("Myself_uid",Myself_uid);
                editor.commit();
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE","Myself");
                intent.putExtra("ifHead","isHead");
                context.startActivity(intent);
            }
        });
        rl_comm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "pouring" tells CommentDialog that i is a zero-based index straight into listCs.
                String conditions = "pouring";
                // A missing key reads as 0, so a user with no stored "red_send" value gets the
                // toast and no dialog.
                int send_red = sp.getInt("red_send",0);
                if(send_red==0){
                    Toast.makeText(context,"亲，请先发红包才能评论哦~",Toast.LENGTH_SHORT).show();
                }else{
                    CommentDialog dialog = new CommentDialog(context, i,listCs,object,presenter,conditions,popWnd,terms);
                    dialog.show();
                }

            }
        });
        // Whether the reply line shows depends on be_portrait, being null or "" hides it, while
        // the text shown is be_name; for example, be_portrait "x.jpg" with be_name "Li" shows the
        // line with "Li".
        if(TextUtils.isEmpty(listCs.get(i).getBe_portrait())){
            show_reply.setVisibility(View.GONE);
        }else{
            b_tv_reply.setText(listCs.get(i).getBe_name());
            show_reply.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
