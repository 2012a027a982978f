/*
 * Draws each danmaku item as a bubble: a rounded background, a round avatar on the left, and two
 * text lines beside it, with the name above the content. The item's obj must be a Map holding
 * "name" and "content" strings and a "bitmap" avatar. measure sizes the item from the two texts,
 * and drawBackground later lays everything out from that size plus left and top. All painting
 * happens in drawBackground, while drawText and drawStroke draw nothing.
 */
package com.dalvetor.weifenshenduokai.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * 自己绘制弹幕的样式
 */
public class MyCacheStuffer extends BaseCacheStuffer {

    private int NICK_COLOR = 0xFFF9BF32;
    private int TEXT_BG_COLOR = 0x66000000;
    /**
     * Converted from dp once in the constructor, so measure and drawBackground work from the same
     * pixel sizes.
     */
    private int AVATAR_DIAMETER, AVATAR_PADDING;
    private int TEXT_LEFT_PADDING, TEXT_RIGHT_PADDING;
    private int TEXT_SIZE;
    private int DANMU_PADDING_INNER=8;
    private int DANMU_RADIUS = 31;//圆角弧度
    private float DANMU_OFFSET = 6;//所有偏移

    public MyCacheStuffer(Context context) {
        AVATAR_DIAMETER = UtilDanMu.DensityUtil.dip2px(context,36);
        AVATAR_PADDING =UtilDanMu.DensityUtil.dip2px(context, 1);
        TEXT_LEFT_PADDING =UtilDanMu.DensityUtil.dip2px(context, 2);
        TEXT_RIGHT_PADDING =UtilDanMu.DensityUtil.dip2px(context, 8);
        TEXT_SIZE = UtilDanMu.DensityUtil.dip2px(context,13);
    }

    /**
     * The class holds no cache, so there is nothing to clear.
     */
    @Override
    public void clearCaches() {

    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // 自定义的，想知道什么可以在Map中设置什么
        Map<String, Object> map = (Map<String, Object>) danmaku.obj;
        String name = (String) map.get("name");
        String content = (String) map.get("content");

        paint.setTextSize(TEXT_SIZE);
        float nameWidth = paint.measureText(name);
        float contentWidth = paint.measureText(content);
        float maxWidth = Math.max(nameWidth, contentWidth);


        // Example: if dip2px gives 72, 2, 4 and 16 px and the wider text measures 120 px,
        // paintWidth is 72 + 120 + 4 + 4 + 16 = 216 and paintHeight is 72 + 4 = 76. The width
        // takes the wider of name and content because both lines share one column.
        danmaku.paintWidth = AVATAR_DIAMETER + maxWidth
                + AVATAR_PADDING * 2
                + TEXT_LEFT_PADDING
                + TEXT_RIGHT_PADDING;//一条弹幕的宽度。具体意义：头像直径+文字宽度取大的+两边的padding+左边距+右边距
        danmaku.paintHeight = AVATAR_DIAMETER + AVATAR_PADDING * 2;//一条弹幕的高度。意义：头像直径+padding
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        /**
         * 描边
         * 如果你不需要自定义背景，则不需要实现它。如果您需要更改描边，则尝试覆盖它
         */
    }

    /**
     * Left empty because both text lines are painted in drawBackground.
     */
    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        // 自定义的，与measure中的设置一致
        Map<String, Object> map = (Map<String, Object>) danmaku.obj;
        String name = (String) map.get("name");
        String content = (String) map.get("content");
        Bitmap bitmap = (Bitmap) map.get("bitmap");

        int length_c = content.length();
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE);
        Rect rect = new Rect();
        paint.getTextBounds(content, 0, length_c, rect);


        //绘制轮廓
        paint.setColor(TEXT_BG_COLOR);
        paint.setAntiAlias(true); //消除锯齿
        //头像的宽度+两边的padding+左边距+右边距+文字的宽度


        float bgLeft = AVATAR_DIAMETER/2 + left + AVATAR_PADDING;
        float bgTop = AVATAR_DIAMETER/2 + top + AVATAR_PADDING;
        float bgRight =  AVATAR_DIAMETER + left + AVATAR_PADDING*2 + TEXT_LEFT_PADDING + rect.width() + TEXT_RIGHT_PADDING;
        float bgBottom = AVATAR_DIAMETER + top + AVATAR_PADDING;
        Log.e("bgBottom",bgLeft + "," + bgTop + ","+ bgRight + ","+ bgBottom);
        // The bubble is inset by DANMU_PADDING_INNER from the measured box and shifted right by
        // DANMU_OFFSET. Vertically its top moves by 8 - 6 = +2 and its bottom by -8 + 6 = -2, so
        // it ends 2 px inside the box at top and bottom.
        RectF rectF = new RectF(
                left + DANMU_PADDING_INNER + DANMU_OFFSET ,
                top - DANMU_OFFSET + DANMU_PADDING_INNER,
                left + danmaku.paintWidth - DANMU_PADDING_INNER + DANMU_OFFSET,
                top + danmaku.paintHeight - DANMU_PADDING_INNER + DANMU_OFFSET);

        canvas.drawRoundRect(rectF,DANMU_RADIUS,DANMU_RADIUS,paint);



        //绘制圆形头像
        paint.setColor(Color.WHITE);
        // The white circle's radius is one AVATAR_PADDING larger than half the avatar, so it shows
        // as a ring around the square image drawn next. AVATAR_DIAMETER / 2 is integer division,
        // so 73 gives 36.
        float centerX = AVATAR_DIAMETER / 2 + left + AVATAR_PADDING;
        float centerY = AVATAR_DIAMETER / 2 + top + AVATAR_PADDING;
        float radius = AVATAR_DIAMETER / 2 + AVATAR_PADDING;
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制图片
        float avatorLeft = left + AVATAR_PADDING;
        float avatorTop = top + AVATAR_PADDING;
        float avatorRight = AVATAR_PADDING + left + AVATAR_DIAMETER;
        float avatorBottom = AVATAR_PADDING + top + AVATAR_DIAMETER;
        canvas.drawBitmap(bitmap, null, new RectF(avatorLeft, avatorTop, avatorRight, avatorBottom), paint);

        //绘制文本
        paint.setColor(NICK_COLOR);
        float nickLeft = AVATAR_DIAMETER + left + AVATAR_PADDING*2 + TEXT_LEFT_PADDING + DANMU_OFFSET;
        // rect comes from the content text only, and its height places both lines, each centred in
        // one half of the avatar. With diameter 72, padding 2 and height 20, the name baseline is
        // top + 20 + 2 + 8 = top + 30 and the content baseline is top + 2 + 36 + 20 + 8 - 4 = top
        // + 62.
        float nickTop = rect.height() + top + AVATAR_PADDING + (AVATAR_DIAMETER/2-rect.height())/2;
        canvas.drawText(name, nickLeft, nickTop, paint);
        paint.setColor(NICK_COLOR);
        float textLeft = nickLeft;
        float textTop = AVATAR_PADDING + top + AVATAR_DIAMETER/2 + rect.height() + (AVATAR_DIAMETER/2-rect.height())/2 - 4;
        canvas.drawText(content, textLeft, textTop, paint);

    }
}
