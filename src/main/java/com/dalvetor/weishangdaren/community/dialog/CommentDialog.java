/*
 * Shows a small centered menu for one comment, with a reply action and a delete action that is
 * visible only on the current user's own comment. The constructor picks the backend: the
 * nine-argument form with isNew true sends calls to CircleMedium, the eight-argument form to
 * CirclePresenter. The conditions string decides how itemPosition maps to a list index: "outside"
 * treats it as 1-based for the first five comments, "pouring" as a direct index. Reply builds a
 * CommentConfig from stored user data and the chosen comment. Delete removes the comment from the
 * shared list, writes the list back onto the article or task bean, then asks the backend to delete
 * it by id.
 */
package com.dalvetor.weishangdaren.community.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;

import java.util.List;

public class CommentDialog extends Dialog implements OnClickListener {
	private Context mContext;
	private LinearLayout linear_delete;
	private List<ReMark> listRes;
	private int itemPosition;
	private String b_name, b_portrait;
	private int b_comment_id, comment_id;
	private CommBean mCommBean; // 文章bean
	private MtaskBean mTaskBean; // Mtask bean
	/**判断不同评论类型*/
	private Object object;
	/**评论*/
	private CircleMedium circleMedium;
	private CirclePresenter presenter;

	private String conditions;

	private PopupWindow popWnd;

	private boolean terms;
	/**
	 * Stays false with the eight-argument constructor, which leaves circleMedium null and uses
	 * presenter.
	 */
	private boolean isNew = false;
	public CommentDialog(Context context, int position, List<ReMark> listRes, Object object, CircleMedium circleMedium, String conditions, PopupWindow popWnd, boolean terms, boolean isNew) {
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
	 * Leaves isNew false, so onClick routes every action to presenter.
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
		initWindowParams();
		initView();
	}

	private void initWindowParams() {
		Window dialogWindow = getWindow();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 65% of the screen width; for example, a 1080-pixel-wide display gives 702
		// pixels.
		lp.width = (int) (display.getWidth() * 0.65);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	private SharedPreferences sp;

	/**
	 * Delete is offered only when the chosen comment's uid, as a string, equals the stored
	 * "userId" preference.
	 */
	private void initView() {
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String itemId = null;
		String userId = sp.getString("userId", "");
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		linear_delete.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		TextView replyTv = (TextView) findViewById(R.id.replyTv);
		replyTv.setOnClickListener(this);
		TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
		deleteTv.setOnClickListener(this);
		if (conditions.equals("outside")) {
			// In "outside" mode itemPosition is 1-based: position 3 reads index 2. Values outside
			// 1 to 5 match no branch.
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
		}else if (conditions.equals("pouring")){
			itemId=String.valueOf(listRes.get(itemPosition).getUid());
		}
		Log.i("itemId",itemId);
		Log.i("userId",userId);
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
			// Picks the comment being answered with the same position-to-index mapping as
			// initView.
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
			}else if (conditions.equals("pouring")){
				b_name=listRes.get(itemPosition).getName();
				b_portrait=listRes.get(itemPosition).getPortrait();
				b_comment_id=listRes.get(itemPosition).getComment_id();
				// Only the "pouring" path dismisses the popup the comment list lives in.
				popWnd.dismiss();
			}
			Log.e("b_name", "" + b_name);
			Log.e("b_portrait", "" + b_portrait);
			Log.e("b_comment_id", "" + b_comment_id);
			// The config carries the current user's portrait and name from preferences plus the
			// replied comment's name, portrait and id; c_lists is the shared list itself.
			CommentConfig rConfig = new CommentConfig();
			rConfig.c_portrait = sp.getString("portrait", "");
			rConfig.c_name = sp.getString("userName", "");
			rConfig.c_lists = listRes;
			rConfig.type = "reply";
			rConfig.r_name = b_name;
			rConfig.r_portrait = b_portrait;
			rConfig.r_comment_id = b_comment_id;
			if (terms){
				CommBean mCommBean = (CommBean) object;
				rConfig.setC_circleItem(mCommBean);
				rConfig.todo = 0;
			}else {
				MtaskBean mtaskBean = (MtaskBean) object;
				rConfig.setM_circleItem(mtaskBean);
				rConfig.todo =1;
			}
			// isNew selects the backend set by the constructor that built this dialog.
			if (isNew){
				circleMedium.replyComments(rConfig);
			}else{
				presenter.replyComments(rConfig);
			}
			dismiss();
			break;
		case R.id.deleteTv:
			// The id is read before remove, because removing shifts later comments down one index.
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
			}else if (conditions.equals("pouring")){
				comment_id = listRes.get(itemPosition).getComment_id();
				listRes.remove(itemPosition);
				popWnd.dismiss();
			}

			// 删除评论，刷新list数据
			if (terms) {
				// Writes the shortened list back onto the owning bean, so the bean and the
				// adapters hold the same updated list.
				mCommBean = (CommBean) object;
				mCommBean.setReMarkList(listRes);
			} else {
				mTaskBean = (MtaskBean) object;
				mTaskBean.setReMarkList(listRes);
			}
			// The server-side delete is requested only after the local list and bean are already
			// updated.
			if (isNew){
				circleMedium.deleteComment(comment_id);
			}else {
				presenter.deleteComment(comment_id);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
