/*
 * A ViewFlipper that cycles single-line notices every 3000 ms with custom in and out animations.
 * Each notice highlights, in red, a span whose start and length come from its CarouselBean.
 * addNotice replaces all existing children with one TextView per bean, in list order.
 */
package com.dalvetor.weishangyi.tabFragment.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.Bean.CarouselBean;

import java.util.List;

public class NoticeView extends ViewFlipper {
    private Context mContext;

    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. It sets the flip interval, a 5 dp padding on every side
     * converted with dp2px, and both animations.
     */
    private void init(Context context) {
        mContext = context;
        setFlipInterval(3000);
        setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_in));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_out));
    }

    public void addNotice(List<CarouselBean> notices) {
        // Clearing first makes each call replace the notices rather than add to them. An empty
        // list leaves the flipper with no children.
        removeAllViews();

        for (int i = 0; i < notices.size(); i++) {
            CarouselBean carouselBean=notices.get(i);
            String notice = carouselBean.getCarousel_message();
            int position=carouselBean.getNum_position();
            int length=carouselBean.getNum_length();
            final TextView textView = new TextView(mContext);
            // num_position counts from 1, so position 3 with length 4 colours indices 2 up to 6
            // exclusive. The range must lie inside the message, or setSpan throws
            // IndexOutOfBoundsException.
            SpannableStringBuilder style=new SpannableStringBuilder(notice);
            // highlight the 1-based range given by the bean
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), position-1,position-1+length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setSingleLine();
            textView.setText(style);
            textView.setTextSize(13);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The tag holds this notice's index in the input list.
            textView.setTag(i);
            addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The cast truncates toward zero. At density 1.5, 5 dp gives 7.5 pixels, which becomes 7.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                mContext.getResources().getDisplayMetrics());
    }
}
