/*
 * Shows a small action popup to the left of an anchor view and reports taps on its entries to an
 * OnItemClickListener. The constructor picks one of two layouts by type_pop and fills mActionItems
 * in the same order that onClick indexes them, so each view id maps to a fixed list position.
 * showPopupWindow toggles the window, and each tap dismisses it before the callback runs.
 */
package com.dalvetor.weishangyi.community.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.ActionItem;
import com.dalvetor.weishangyi.community.utils.DensityUtil;

import java.util.ArrayList;

public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];

    private OnItemClickListener mItemClickListener;

    /**
     * Positions 0–3 must match the ids handled in onClick. If setmActionItems replaces the list
     * with fewer entries, a tap on a higher position throws.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private LinearLayout linear_pra;
    private LinearLayout linear_comm;
    /**
     * Only one pair of these fields is set: linear_pra and linear_comm for type_pop 4 or 5,
     * m_linear_pra and m_linear_comm otherwise.
     */
    private LinearLayout m_linear_pra;
    private LinearLayout m_linear_comm;

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmActionItems(ArrayList<ActionItem> mActionItems) {
        this.mActionItems = mActionItems;
    }

    public SnsPopupWindow(Context context, int type_pop) {

        // Type 4 or 5 gets the two-entry layout, 136 dp wide. Every other value gets the
        // four-entry layout, 260 dp wide. Both are 34 dp tall.
        if (type_pop == 4 || type_pop == 5) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.msocial_sns_popupwindow, null);
            linear_pra = (LinearLayout) view.findViewById(R.id.linear_pra);
            linear_comm = (LinearLayout) view.findViewById(R.id.linear_comm);
            linear_pra.setOnClickListener(this);
            linear_comm.setOnClickListener(this);
            setContentView(view);
            setWidth(DensityUtil.dip2px(context, 136));
            setHeight(DensityUtil.dip2px(context, 34));
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // Color 0 is fully transparent, so only the inflated layout is visible.
            ColorDrawable dw = new ColorDrawable(0);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.social_pop_anim);
            mInitItemData();

        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.social_sns_popupwindow, null);
            m_linear_pra = (LinearLayout) view.findViewById(R.id.linear_pra);
            m_linear_comm = (LinearLayout) view.findViewById(R.id.linear_comm);
            LinearLayout linear_hold = (LinearLayout) view.findViewById(R.id.linear_hold);
            LinearLayout linear_press = (LinearLayout) view.findViewById(R.id.linear_press);
            m_linear_pra.setOnClickListener(this);
            m_linear_comm.setOnClickListener(this);
            linear_hold.setOnClickListener(this);
            linear_press.setOnClickListener(this);
            setContentView(view);
            setWidth(DensityUtil.dip2px(context, 260));
            setHeight(DensityUtil.dip2px(context, 34));
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            ColorDrawable dw = new ColorDrawable(0);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.social_pop_anim);
            initItemData();
        }

    }

    private void initItemData() {
        addAction(new ActionItem("点赞"));
        addAction(new ActionItem("评论"));
        addAction(new ActionItem("踩"));
        addAction(new ActionItem("保存"));
    }

    private void mInitItemData() {
        addAction(new ActionItem("赞"));
        addAction(new ActionItem("评论"));
    }

    public void showPopupWindow(View parent) {
        // mLocation is refreshed on every call, even when the call only closes the popup.
        parent.getLocationOnScreen(mLocation);
        if (!this.isShowing()) {
            Log.i("showPopupWindow", mLocation[0] + "," + this.getWidth());
            // x puts the popup's right edge 26 px left of the anchor, and y centres the popup
            // vertically on the anchor. For example, an anchor at (700, 400) that is 50 px tall,
            // with a 520×68 px popup, gives x = 700 − 520 − 26 = 154 and y = 400 − (68 − 50)/2 =
            // 391.
            this.showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0]
                            - this.getWidth() - 26,
                    mLocation[1] - (this.getHeight() - parent.getHeight()) / 2);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first, so the popup closes whichever entry was tapped. The listener must
        // already be set, or the calls below throw NullPointerException.
        dismiss();
        switch (v.getId()) {
            // Both layouts use the ids linear_pra and linear_comm, so positions 0 and 1 work in
            // either one; linear_hold and linear_press exist only in the four-entry layout.
            case R.id.linear_pra:
                mItemClickListener.onItemClick(mActionItems.get(0), 0);
                break;
            case R.id.linear_comm:
                mItemClickListener.onItemClick(mActionItems.get(1), 1);
                break;
            case R.id.linear_hold:
                mItemClickListener.onItemClick(mActionItems.get(2), 2);
                break;
            case R.id.linear_press:
                mItemClickListener.onItemClick(mActionItems.get(3), 3);
                break;
        }
    }

    public void addAction(ActionItem action) {
        // Null items are ignored, so they never shift the positions used by onClick.
        if (action != null) {
            mActionItems.add(action);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(ActionItem actionItem, int position);
    }

}
