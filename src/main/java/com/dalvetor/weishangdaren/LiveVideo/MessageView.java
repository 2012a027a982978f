/*
 * Builds a horizontal row in code: a 17dp square image on the left and white 15sp text to its
 * right, with a 7dp left and a 10dp bottom margin. The fields are protected and left empty, so
 * callers or subclasses fill image1 and text1 after construction.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.util.Common;

public class MessageView extends LinearLayout {

    protected ImageView image1;
    protected TextView text1;
    private final Context context;
    private LinearLayout layout;

    public MessageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Its own params ask for full width and height, with 10dp side margins converted through
        // Common.dip2px.
        layoutparams.setMargins(Common.dip2px(context, 10), Common.dip2px(context, 0),
                Common.dip2px(context, 10), Common.dip2px(context, 0));
        this.setLayoutParams(layoutparams);

        text1=new TextView(context);
        text1.setTextColor(Color.WHITE);
        text1.setTextSize(15);
        image1=new ImageView(context);
        LayoutParams layoutparams2 = new LayoutParams(calculateDpToPx(17), calculateDpToPx(17));
        layoutparams2.setMargins(0, 0, 0, 0);
        LayoutParams layoutparams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams3.setMargins(calculateDpToPx(7), 0, 0, calculateDpToPx(10));
        this.addView(image1,layoutparams2);
        this.addView(text1,layoutparams3);

    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 17dp gives 17 * 1.5 + 0.5 = 26.
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }
}
