/*
 * A three-button action popup shown to the left of an anchor view and toggled by showPopupWindow.
 * The three action items added at construction match the buttons by index. A click closes the
 * popup and hands the matching item and index to the caller's listener.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.ActionItem;
import com.dalvetor.weishangdaren.community.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 微社区用的popupwindow
 *
 */
public class TaskSnsPopupWindow extends PopupWindow  implements View.OnClickListener{

    private OnItemClickListener mItemClickListener;

    /**
     * Filled by getLocationOnScreen on each show.
     */
    private final int[] mLocation = new int[2];
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private LinearLayout linear_pra,linear_comm,linear_press;
    public TaskSnsPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.tsocial_sns_popupwindow, null);
        linear_pra = (LinearLayout) view.findViewById(R.id.linear_pra);
        linear_comm = (LinearLayout) view.findViewById(R.id.linear_comm);
        linear_press = (LinearLayout) view.findViewById(R.id.linear_press);
        linear_pra.setOnClickListener(this);
        linear_comm.setOnClickListener(this);
        linear_press.setOnClickListener(this);


        setContentView(view);
        // 196 dp wide and 34 dp high, converted to pixels for the current screen density.
        setWidth(DensityUtil.dip2px(context,196));

        setHeight(DensityUtil.dip2px(context, 34));

        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.social_pop_anim);

        mInitItemData();
    }
    public void setmItemClickListener(
            OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    /**
     * The new list needs at least three items in button order, since onClick reads indices 0 to 2
     * directly.
     */
    public void setmActionItems(ArrayList<ActionItem> mActionItems) {
        this.mActionItems = mActionItems;
    }



    /**

     * 实例化item数据
     */
    private void mInitItemData() {
        addAction(new ActionItem("赞"));
        addAction(new ActionItem("评论"));
        addAction(new ActionItem("踩"));
    }


    /**
     * 获取点击item
     */
    public  interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    /**
     * 显示popupWindow
     *
     *
     */
    public void showPopupWindow(View parent) {
        //位置不能放在创建部分，因为每次位置都不一样
        parent.getLocationOnScreen(mLocation);
        // No gap is left here: an anchor at x 500 and a popup 196 px wide put the popup at x 304,
        // flush with the anchor's left edge. The y value centres it vertically; for example,
        // anchor y 300, anchor height 60 and popup height 100 give 280. A call while showing
        // dismisses instead.
        if (!this.isShowing()) {
            showAtLocation(parent,Gravity.NO_GRAVITY,(mLocation[0]-getWidth()),mLocation[1]-(getHeight()
                    -parent.getHeight())/2);
        } else {
            this.dismiss();
        }

    }

    @Override
    public void onClick(View v) {

        // The popup is closed before the listener is called, and the listener must already be set
        // or the call throws.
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
     * 给Item添加选项
     */
    public void addAction(ActionItem action) {
        // Null is skipped so that indices 0 to 2 stay matched to the three buttons.
        if (action != null) {
            mActionItems.add(action);
        }
    }

}
