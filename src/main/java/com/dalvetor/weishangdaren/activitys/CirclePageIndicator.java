/*
 * Draws one circle for each adapter page of a ViewPager, filling the current page in white and
 * outlining the others in light gray. setViewPager registers this view as the pager's page-change
 * listener. onPageSelected then records the page and redraws. Each pager callback is also
 * forwarded to the optional listener from setOnPageChangeListener. The pager must be attached
 * before setCurrentItem or setViewPager with a position is called.
 */
package com.dalvetor.weishangdaren.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager下方的圆点指示器：每页一个圆点，当前页的圆点实心
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp converted to pixels, for example 8 px at density 2.
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager is used without a null check, so setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only redraws, because onDraw rereads the page count from the adapter.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager that has an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float gap = mRadius * 3;
        // Centres the row of dots. With count 3 and radius 8 px the gap is 24 px, so on a 200 px
        // wide view the centres fall at 76, 100 and 124.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // One Paint is shared by all circles, so style and colour are set again for every
            // circle.
            mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, y, mRadius, mPaint);
        }
    }
}
