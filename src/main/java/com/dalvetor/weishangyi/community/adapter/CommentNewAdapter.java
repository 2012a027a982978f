/*
 * Shows a post's ReMark comments in a list, with the same row layout and tap handling as
 * CommentAdapter but holding a CircleMedium instead of a CirclePresenter. Row taps build
 * CommentDialog through its isNew constructor with true, so that dialog's reply and delete actions
 * go to CircleMedium. Portrait taps store the commenter uid under "Myself_uid" and open
 * HomePageActivity. Row taps open the dialog only when "red_send" is nonzero.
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

import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.dialog.CommentDialog;
import com.dalvetor.weishangyi.util.showImage;

import java.util.List;

public class CommentNewAdapter extends BaseAdapter {
    /**
     * Shared with the dialog by reference; a delete there shrinks this list, and getCount reflects
     * it.
     */
    private List<ReMark> listCs;
    private Context context;
    /**
     * Each row's views are reassigned here on every getView call, so these point at the last row
     * built; listeners use listCs and the final position instead.
     */
    private ImageView show_iv_list;
    private TextView b_tv_reply;
    private LinearLayout show_reply;
    private TextView t_name;
    private TextView t_content;
    private TextView t_time;
    /**
     * The post the comments belong to, a CommBean when terms is true or an MtaskBean when false,
     * as CommentDialog casts it.
     */
    private Object object;
    /**
     * Handed to CommentDialog, which calls its replyComments or deleteComment.
     */
    private CircleMedium presenter;
    private PopupWindow popWnd;
    private boolean terms;
    private RelativeLayout rl_comm_list;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public CommentNewAdapter(Context context, List<ReMark> listCs, Object object, CircleMedium presenter, PopupWindow popWnd, boolean terms) {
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
        // Position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View conView, ViewGroup viewGroup) {
        // A new row is inflated per call; the recycled conView is never used.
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
                // Stored synchronously with commit() so the preference is written before
                // startActivity runs.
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
                // In "pouring" mode the dialog treats i as a direct zero-based index into the
                // list.
                String conditions = "pouring";
                // Absent "red_send" defaults to 0, which blocks the dialog and shows the toast.
                int send_red = sp.getInt("red_send",0);
                if(send_red==0){
                    Toast.makeText(context,"亲，请先发红包才能评论哦~",Toast.LENGTH_SHORT).show();
                }else{
                    // The trailing true sets isNew in the dialog, routing its actions to
                    // CircleMedium rather than CirclePresenter.
                    CommentDialog dialog = new CommentDialog(context, i,listCs,object,presenter,conditions,popWnd,terms,true);
                    dialog.show();
                }

            }
        });
        // be_portrait decides visibility (null or empty hides it), while be_name supplies the
        // text; for example, be_portrait "a.png" with be_name "Wang" shows "Wang".
        if(TextUtils.isEmpty(listCs.get(i).getBe_portrait())){
            show_reply.setVisibility(View.GONE);
        }else{
            b_tv_reply.setText(listCs.get(i).getBe_name());
            show_reply.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
