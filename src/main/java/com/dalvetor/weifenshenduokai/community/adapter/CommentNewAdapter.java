/*
 * Builds the same comment rows as the CirclePresenter-based adapter, but routes row taps to
 * CommentDialog with CircleMedium and isNew set to true. Avatar taps save the commenter's uid as
 * "Myself_uid" and open HomePageActivity. Row taps are blocked with a toast while the preference
 * "red_send" is 0. Otherwise they open a "pouring" dialog that can reply to the comment or delete
 * it from the shared listCs.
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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.dialog.CommentDialog;
import com.dalvetor.weifenshenduokai.util.showImage;

import java.util.List;

public class CommentNewAdapter extends BaseAdapter {
	private List<ReMark> listCs;
	private ImageView show_iv_list;
	/**
	 * These widgets are rebound in every getView call, so after rendering they hold only the most
	 * recently built row.
	 */
	private TextView t_name, t_content, t_time, b_tv_reply;
	private Context context;
	/**
	 * Opaque bean that CommentDialog later casts to CommBean or MtaskBean, depending on terms.
	 */
	private Object object;
	private CircleMedium presenter;
	private PopupWindow popWnd;
	private boolean terms;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout rl_comm_list;
	private LinearLayout show_reply;

	/**
	 * Preferences and their editor are fetched once per adapter; the editor is shared by all
	 * avatar listeners.
	 */
	public CommentNewAdapter(Context context, List<ReMark> listCs,
			Object object, CircleMedium presenter, PopupWindow popWnd,
			boolean terms) {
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

		// The convertView argument is replaced by a newly inflated layout each time, so every
		// position gets a fresh row.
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
				// The uid is converted to a String because it is stored with putString under
				// "Myself_uid".
				String Myself_uid = String
						.valueOf(listCs.get(position).getUid());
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
				// A missing "red_send" reads as 0, which takes the toast branch.
				int send_red = sp.getInt("red_send", 0);
				if (send_red == 0) {
					Toast.makeText(context, "亲，请先发红包才能评论哦~",
							Toast.LENGTH_SHORT).show();
				} else {

					// The final true selects the CircleMedium constructor, so reply and delete go
					// to CircleMedium instead of a CirclePresenter.
					CommentDialog dialog = new CommentDialog(context, position,
							listCs, object, presenter, conditions, popWnd, terms,
							true);
					dialog.show();

				}

			}
		});

		// The reply line appears only when be_portrait is non-empty; be_name is shown but
		// be_portrait itself is not displayed here.
		if (TextUtils.isEmpty(listCs.get(position).getBe_portrait())) {
			show_reply.setVisibility(View.GONE);
		} else {
			b_tv_reply.setText(listCs.get(position).getBe_name());
			show_reply.setVisibility(View.VISIBLE);
		}

		return view;
	}

}
