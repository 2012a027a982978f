// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator; no registry serves it): a small
// working tab strip with only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** A line under the selected title. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private int position;
    private int count = 1;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position, int totalCount) {
        this.position = position;
        this.count = Math.max(totalCount, 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each title gets an even share of the width here, not its measured bounds as in
        // MagicIndicator, and MODE_WRAP_CONTENT draws like MODE_MATCH_EDGE.
        float cell = getWidth() / (float) count;
        float left = cell * position;
        float right = left + cell;
        if (mode == MODE_EXACTLY && lineWidth > 0) {
            left = left + (cell - lineWidth) / 2;
            right = left + lineWidth;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
