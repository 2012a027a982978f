/*
 * Stacks two text views: the content, capped at six lines, and a toggle below it that is shown
 * only when the content runs longer. Tapping the toggle switches between unlimited lines and the
 * cap and swaps its label.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 正文，超过几行时折起，点“全文”展开
 */
public class ExpandTextView extends LinearLayout {
    private static final int MAX_LINES = 6;
    private TextView contentText;
    private TextView textPlus;
    private boolean isExpand = false;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setMaxLines(MAX_LINES);
        textPlus = new TextView(context);
        textPlus.setText("全文");
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpand = !isExpand;
                contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
                textPlus.setText(isExpand ? "收起" : "全文");
            }
        });
        addView(contentText);
        addView(textPlus);
    }

    public void setText(final CharSequence content) {
        contentText.setText(content);
        // The line count is known only after layout, so the check is posted to run after the
        // pending layout pass; before then, getLineCount can return 0.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                textPlus.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
            }
        });
    }
}
