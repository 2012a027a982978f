/*
 * A popup row of three action buttons shown to the left of an anchor view, using one fixed 196dp
 * layout. The constructor loads three items in the same order the buttons report them. A tap
 * dismisses the popup and passes the item at index 0, 1 or 2 and that index to the listener, which
 * must be set first. showPopupWindow toggles between showing and hiding.
 */
package com.dalvetor.weifenshenduokai.community.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.ActionItem;
import com.dalvetor.weifenshenduokai.community.utils.DensityUtil;

import java.util.ArrayList;

/**
 *         微博操作弹出框
 */
public class TaskSnsPopupWindow extends PopupWindow implements View.OnClickListener {

	private LinearLayout linear_pra;
	private LinearLayout linear_comm;
	private LinearLayout linear_press;

	private OnItemClickListener mItemClickListener;
	/**
	 * Reused buffer that receives the anchor's screen x and y.
	 */
	private final int[] mLocation = new int[2];

	/**
	 * Indices 0–2 must stay aligned with the three buttons in onClick.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public TaskSnsPopupWindow(Context context) {

		// 设置布局的参数

		
			View view = LayoutInflater.from(context).inflate(
					R.layout.tsocial_sns_popupwindow, null);
			linear_pra = (LinearLayout) view.findViewById(R.id.linear_pra);
			linear_comm = (LinearLayout) view.findViewById(R.id.linear_comm);
			linear_press = (LinearLayout) view.findViewById(R.id.linear_press);

			linear_pra.setOnClickListener(this);
			linear_comm.setOnClickListener(this);
			linear_press.setOnClickListener(this);

			setContentView(view);
			setWidth(DensityUtil.dip2px(context, 196));
			setHeight(DensityUtil.dip2px(context, 34));

			setFocusable(true);
			setOutsideTouchable(true);
			// Transparent background (color 0) set after the window size and focus settings.
			update();

			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);

			setAnimationStyle(R.style.social_pop_anim);
			// Loads exactly the three items the buttons can report.
			mInitItemData();
		

	}

	/**
	 * 设置监听事件
	 * 
	 * @param onItemClickListener
	 */
	public void setmItemClickListener(OnItemClickListener onItemClickListener) {
		this.mItemClickListener = onItemClickListener;
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	/**
	 * A replacement list needs at least three items, or onClick's get(2) fails.
	 */
	public void setmActionItems(ArrayList<ActionItem> actionItems) {
		this.mActionItems = actionItems;
	}

	/**
	 * 下面是弹出框的逻辑代码, 动态加载条目
	 */
	private void mInitItemData() {
		// Order maps to linear_pra, linear_comm and linear_press, at indices 0–2.
		addAction(new ActionItem("赞"));
		addAction(new ActionItem("评论"));
		addAction(new ActionItem("踩"));

	}

	/**
	 * 监听actionItem的点击事件
	 */
	public interface OnItemClickListener {
		void onItemClick(ActionItem item, int position);
	}

	/**
	 * 显示弹出框
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		parent.getLocationOnScreen(mLocation);
		if (!this.isShowing()) {
			// The popup's right edge touches the anchor's left edge with no gap, and it is centred
			// vertically. Example: 196dp at density 2 is 392px. With the anchor at (600, 1000) and
			// 40px tall, and the popup 68px tall, x = 208 and y = 1000 − 14 = 986.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0]
					- this.getWidth(),
					mLocation[1] - (this.getHeight() - parent.getHeight()) / 2);
		} else {
			// A second call while showing hides the popup.
			this.dismiss();
		}

	}

	/**
	 * item的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Closes the popup before the listener is notified.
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

		default:
			break;
		}
	}

	/**
	 * 添加条目
	 * 
	 * @param action
	 */
	public void addAction(ActionItem action) {
		// Null is ignored; appended items take the next index.
		if (action != null) {
			mActionItems.add(action);
		}
	}
}
