/*
 * Shows a three-entry action popup just left of an anchor view and reports taps, by fixed list
 * position, to an OnItemClickListener. The constructor inflates the layout and adds three
 * ActionItems in the order onClick indexes them, and showPopupWindow toggles visibility.
 */
package com.dalvetor.weishangyi.community.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ActionItem;
import com.dalvetor.weishangyi.community.utils.DensityUtil;

import java.util.ArrayList;

public class TaskSnsPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private final int[] mLocation = new int[2];

	private OnItemClickListener mItemClickListener;

	/**
	 * Positions 0, 1 and 2 correspond to linear_pra, linear_comm and linear_press in onClick, so a
	 * replacement list needs at least three items.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private LinearLayout linear_pra;
	private LinearLayout linear_comm;
	private LinearLayout linear_press;

	public TaskSnsPopupWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tsocial_sns_popupwindow, null);
		linear_pra = (LinearLayout) view.findViewById(R.id.linear_pra);
		linear_comm = (LinearLayout) view.findViewById(R.id.linear_comm);
		linear_press = (LinearLayout) view.findViewById(R.id.linear_press);
		linear_pra.setOnClickListener(this);
		linear_comm.setOnClickListener(this);
		linear_press.setOnClickListener(this);
		setContentView(view);
		// The popup is 196 dp wide by 34 dp tall, converted to pixels for this screen.
		setWidth(DensityUtil.dip2px(context, 196));
		setHeight(DensityUtil.dip2px(context, 34));
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.social_pop_anim);
		mInitItemData();

	}

	public void setmItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmActionItems(ArrayList<ActionItem> mActionItems) {
		this.mActionItems = mActionItems;
	}

	private void mInitItemData() {
		addAction(new ActionItem("赞"));
		addAction(new ActionItem("评论"));
		addAction(new ActionItem("踩"));
	}

	public void showPopupWindow(View parent) {
		parent.getLocationOnScreen(mLocation);
		if (!this.isShowing()) {
			// The popup's right edge meets the anchor's left edge with no gap, centred vertically.
			// For example, an anchor at (600, 300) that is 40 px tall, with a 392×68 px popup,
			// gives x = 208 and y = 300 − 14 = 286.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0]
					- this.getWidth(), mLocation[1]
					- (this.getHeight() - parent.getHeight()) / 2);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the callback runs; mItemClickListener must be set, or the
		// calls below throw.
		dismiss();
		switch (v.getId()) {
		case R.id.linear_pra:
			mItemClickListener.onItemClick(mActionItems.get(0), 0);
			break;
		case R.id.linear_comm:
			mItemClickListener.onItemClick(mActionItems.get(1), 1);
			break;
		case R.id.linear_press:
			mItemClickListener.onItemClick(mActionItems.get(2), 2);
			break;
		}
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(ActionItem item, int position);
	}

}
