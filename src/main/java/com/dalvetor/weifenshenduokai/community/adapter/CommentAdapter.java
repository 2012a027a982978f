/*
 * Fills a list with one row per ReMark comment: avatar, name, text, time, and a reply-to name when
 * the comment carries a be_portrait. Tapping the avatar stores that commenter's uid under
 * "Myself_uid" in the default shared preferences, then opens HomePageActivity. Tapping the row
 * opens a CommentDialog in "pouring" mode, but only when the stored "red_send" value is non-zero.
 * The list, bean object, CirclePresenter, popup and terms flag go unchanged to the dialog, which
 * may remove entries from this same list.
 */
package com.dalvetor.weifenshenduokai.community.adapter;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.dialog.CommentDialog;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<ReMark> listCs;
	private ImageView show_iv_list;
	/**
	 * Each getView call overwrites these view fields, so they always point at the last row built;
	 * the click listeners use position and listCs instead.
	 */
	private TextView t_name, t_content, t_time, b_tv_reply;
	private Context context;
	/**
	 * Passed on untouched to CommentDialog, which casts it to CommBean when terms is true and to
	 * MtaskBean when it is false.
	 */
	private Object object;
	private CirclePresenter presenter;
	private PopupWindow popWnd;
	private boolean terms;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout rl_comm_list;
	private LinearLayout show_reply;

	/**
	 * One editor is created here and reused by every avatar click of every row.
	 */
	public CommentAdapter(Context context, List<ReMark> listCs, Object object,
			CirclePresenter presenter, PopupWindow popWnd, boolean terms) {
		super();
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
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		// A new row is inflated on every call and the recycled view argument is not reused, so no
		// row keeps state from an earlier position.
		view = View.inflate(context, R.layout.comment_item, null);
		show_iv_list = (ImageView) view.findViewById(R.id.show_iv_list);
		b_tv_reply = (TextView) view.findViewById(R.id.b_tv_reply);
		show_reply = (LinearLayout) view.findViewById(R.id.show_reply);
		t_name = (TextView) view.findViewById(R.id.list_name);
		t_content = (TextView) view.findViewById(R.id.list_content);
		t_time = (TextView) view.findViewById(R.id.tv_time);
		rl_comm_list = (RelativeLayout) view.findViewById(R.id.rl_comm_list);
		// /头像
		showImage.show(listCs.get(position).getPortrait(), show_iv_list, false,
				true, 0);

		t_name.setText(listCs.get(position).getName());
		t_content.setText(listCs.get(position).getContent());
		t_time.setText(listCs.get(position).getPub_time());

		show_iv_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String Myself_uid = String
						.valueOf(listCs.get(position).getUid());
				// commit writes the uid synchronously, so it is in preferences before
				// HomePageActivity is started on the next lines.
				editor.putString("Myself_uid", Myself_uid);
				editor.commit();
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("TYPE", "Myself");
				intent.putExtra("ifHead", "isHead");
				context.startActivity(intent);

			}
		});

		rl_comm_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String conditions = "pouring";
				// Because red_send defaults to 0 when absent, a user with no stored value gets the
				// toast instead of the dialog.
				int send_red = sp.getInt("red_send", 0);
				if (send_red == 0) {
					Toast.makeText(context, "亲，请先发红包才能评论哦~",
							Toast.LENGTH_SHORT).show();
				} else {

					// In "pouring" mode the dialog reads listCs.get(position) directly, so the
					// adapter position must still match the list index when the row is tapped.
					CommentDialog dialog = new CommentDialog(context, position,
							listCs, object, presenter, conditions, popWnd, terms);
					dialog.show();

				}

			}
		});

		// A non-empty be_portrait marks the comment as a reply; for example, an empty or null
		// portrait hides the whole reply block and leaves be_name unused.
		if (TextUtils.isEmpty(listCs.get(position).getBe_portrait())) {
			show_reply.setVisibility(View.GONE);
		} else {
			b_tv_reply.setText(listCs.get(position).getBe_name());
			show_reply.setVisibility(View.VISIBLE);
		}

		return view;
	}

}
