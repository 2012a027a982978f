/*
 * A ViewFlipper that cycles single-line notices every 3 seconds, each sliding in and out with its
 * own animation. addNotice replaces all children with one TextView per CarouselBean and colours
 * part of each message using the bean's position and length fields.
 */
package com.dalvetor.weifenshenduokai.tabFragment.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.CarouselBean;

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

    private void init(Context context) {
        this.mContext = context;
        setFlipInterval(3000); // 间隔3s
        // Padding of 5dp on each side, converted to pixels for the screen density through dp2px.
        setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_in));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_out));
    }

    /**
     * Any views already present are removed first, so each call fully replaces the notices shown.
     */
    public void addNotice(List<CarouselBean> notices) {
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            CarouselBean carouselBean = notices.get(i);
            String notice = carouselBean.getCarousel_message();
            int position=carouselBean.getNum_position();
            int length=carouselBean.getNum_length();
            TextView textView = new TextView(mContext);
            SpannableStringBuilder style=new SpannableStringBuilder(notice);
            // num_position counts from 1, hence the minus one. For example, position 3 and length
            // 2 colour the characters at indices 2 and 3, because the span end 4 is exclusive.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)),position-1,position-1+length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setSingleLine(); // 设置单行
            textView.setText(style);
            textView.setTextSize(13);
            textView.setEllipsize(TextUtils.TruncateAt.END); // 设置超出部分用省略号
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The tag holds the notice's index in the given list.
            textView.setTag(i);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * The int cast truncates. For example, 5dp at density 1.5 gives 7.5, which becomes 7 pixels.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }
}
