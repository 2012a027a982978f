/*
 * Builds a horizontal tag from a 10 dp white square dot and a white label on a translucent black
 * background, lets the subclass order the two through addChildren, and forwards clicks on the
 * whole tag with the TagInfo last given to setData.
 */
package com.dalvetor.weishangdaren.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片上的文字标签：一个圆点加一段文字，点击时交给TagViewListener；子类决定圆点在文字的哪一边
 */
public abstract class TagView extends LinearLayout {

    public interface TagViewListener {
        void onTagViewClicked(View view, TagInfo info);
    }

    protected final TextView textView;
    protected final View dot;
    private TagInfo info;
    private TagViewListener listener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels: at density 2 this is 20, giving padding of 20 left and right and 20/3 =
        // 6 top and bottom.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        dot = new View(context);
        dot.setBackgroundColor(Color.WHITE);
        dot.setLayoutParams(new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        textView.setPadding(size, size / 3, size, size / 3);
        // Called from this constructor after dot and textView exist, but before any subclass
        // constructor body runs, so overrides must use only these two views.
        addChildren();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // info is null here if setData was never called.
                    listener.onTagViewClicked(TagView.this, info);
                }
            }
        });
    }

    /** 按朝向放入圆点和文字 */
    protected abstract void addChildren();

    public void setData(TagInfo info) {
        this.info = info;
        // info must not be null, since its bname is read at once.
        textView.setText(info.bname);
    }

    public void setTagViewListener(TagViewListener listener) {
        this.listener = listener;
    }
}
