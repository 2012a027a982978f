/*
 * Shows a centred reply/delete menu for one comment in a shared ReMark list. onCreate sizes the
 * window to 65% of the screen width, then initView shows the delete option only when the comment's
 * uid equals the stored "userId". Reply builds a CommentConfig of type "reply" and sends it to
 * CircleMedium when isNew is set, or to CirclePresenter otherwise. Delete removes the comment from
 * the list, writes the list back into the CommBean or MtaskBean, and asks the same collaborator to
 * delete it by comment_id. conditions decides how itemPosition maps to a list index.
 */
package com.dalvetor.weifenshenduokai.community.dialog;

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

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;

import java.util.List;

public class CommentDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shared with the calling adapter; a delete removes an entry from this same list object.
	 */
	private List<ReMark> listRes;
	private Context mContext;
	private String b_name, b_portrait;
	/**
	 * itemPosition is a direct index in "pouring" mode and one-based in "outside" mode;
	 * b_comment_id and comment_id hold the ids chosen for reply and delete.
	 */
	private int b_comment_id, itemPosition, comment_id;
	private CommBean mCommBean;
	private MtaskBean mTaskBean;
	private Object object;
	private CirclePresenter presenter;
	private String conditions;
	private PopupWindow popWnd;
	private boolean terms;
	private SharedPreferences sp;
	private LinearLayout linear_delete;
	private CircleMedium circleMedium;
	/**
	 * Only the nine-argument constructor sets this; the eight-argument one leaves it false, so
	 * calls go to presenter.
	 */
	private boolean isNew = false;

	/**
	 * Sets circleMedium and leaves presenter unset, so this form relies on isNew being true.
	 */
	public CommentDialog(Context context, int position, List<ReMark> listRes,
			Object object, CircleMedium circleMedium, String conditions,
			PopupWindow popWnd, boolean terms, boolean isNew) {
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

	public CommentDialog(Context context, int position, List<ReMark> listRes,
			Object object, CirclePresenter presenter, String conditions,
			PopupWindow popWnd, boolean terms) {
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

		// Window parameters are applied after setContentView, once the dialog window exists.
		initWindowParams();
		initView();
	}

	/** 初始化窗口参数 */
	private void initWindowParams() {
		Window dialogWindow = getWindow();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a display 1080 pixels wide gives a dialog 702 pixels wide; the height stays
		// as the style sets it.
		lp.width = (int) (d.getWidth() * 0.65); // 宽度为屏幕的65%

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Stays null unless one of the branches below assigns it.
		String itemId = null;
		String userId = sp.getString("userId", "");
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		linear_delete.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		// 点击回复
		TextView replyTv = (TextView) findViewById(R.id.replyTv);
		replyTv.setOnClickListener(this);

		// 点击删除
		TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
		deleteTv.setOnClickListener(this);

		if (conditions.equals("outside")) {

			// "outside" positions are one-based: itemPosition 3 reads listRes.get(2), and only
			// positions 1 to 5 are mapped.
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
			// "pouring" uses the adapter position unchanged as the list index.
			itemId = String.valueOf(listRes.get(itemPosition).getUid());
		}

		Log.i("itemId", itemId);
		Log.i("userId", userId);

		// Both ids are compared as strings; a missing "userId" reads as "" and so matches no
		// numeric uid.
		if (itemId.equals(userId)) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.replyTv: // 回复
			// The same one-based mapping as in initView picks the comment being replied to.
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

				// Only the "pouring" path closes the popup window; the "outside" path leaves it
				// open.
				popWnd.dismiss();
			}

			Log.e("b_name", "" + b_name);
			Log.e("b_portrait", "" + b_portrait);
			Log.e("b_comment_id", b_comment_id + "");

			CommentConfig rConfig = new CommentConfig();
			// The replier's own avatar and name come from preferences, while the r_ fields
			// describe the comment being answered.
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
			// Exactly one collaborator gets the config, chosen by isNew.
			if (isNew) {
				circleMedium.replyComments(rConfig);
			} else {
				presenter.replyComments(rConfig);
			}
			dismiss();

			break;
		case R.id.deleteTv: // 删除

			// The id is read before remove, because removing shifts later entries down one index.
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

			// The shortened list is written back into the bean, so the bean and the adapter see
			// the same comments.
			if (terms) {
				mCommBean = (CommBean) object;
				mCommBean.setReMarkList(listRes);
			} else {
				mTaskBean = (MtaskBean) object;
				mTaskBean.setReMarkList(listRes);
			}
			// The local list is updated before the delete request is sent, and the dialog closes
			// without waiting for a result.
			if (isNew) {
				circleMedium.deleteComment(comment_id);
			} else {
				presenter.deleteComment(comment_id);
			}
			dismiss();

			break;

		default:
			break;
		}
	}

}
