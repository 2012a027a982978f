/*
 * Renders each danmaku as a card: a circular avatar on the left, a nickname line above a content
 * line, and a translucent rounded background behind them. measure sizes the item from the data map
 * in danmaku.obj. drawBackground then paints everything from the same map, reading the keys
 * "name", "content" and "bitmap". drawStroke and drawText stay empty, so all visible output comes
 * from drawBackground. Pixel sizes are fixed once in the constructor from dp values.
 */
package com.dalvetor.weishangyi.danmu;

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

public class MyCacheStuffer extends BaseCacheStuffer {

    /**
     * Colors are ARGB, so 0x66000000 is black at alpha 0x66 and the background card is
     * translucent.
     */
    private int NICK_COLOR = 0xFFF9BF32;
    private int TEXT_BG_COLOR = 0x66000000;
    /**
     * These are raw pixel offsets, unlike the fields set in the constructor, which are converted
     * from dp.
     */
    private int DANMU_PADDING_INNER = 8;
    private int DANMU_RADIUS = 31;
    private float DANMU_OFFSET = 6;

    // 头像直径
    private int AVATAR_DIAMETER;
    // 头像自带内边距
    private int AVATAR_PADDING;

    private int TEXT_LEFT_PADDING;
    private int TEXT_RIGHT_PADDING;
    private int TEXT_SIZE;


    /**
     * Each dp size is converted to pixels once through UtilDanMu.DensityUtil.dip2px, and every
     * later size calculation uses these pixel values.
     */
    public MyCacheStuffer(Context context) {
        AVATAR_DIAMETER = UtilDanMu.DensityUtil.dip2px(context, 36);
        AVATAR_PADDING = UtilDanMu.DensityUtil.dip2px(context, 1);
        TEXT_LEFT_PADDING = UtilDanMu.DensityUtil.dip2px(context, 2);
        TEXT_RIGHT_PADDING = UtilDanMu.DensityUtil.dip2px(context, 8);
        TEXT_SIZE = UtilDanMu.DensityUtil.dip2px(context, 13);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // danmaku.obj must be a Map with String values under "name" and "content"; any other type
        // fails the cast.
        Map<String, Object> data = (Map<String, Object>) danmaku.obj;

        String nickname = (String) data.get("name");
        String text = (String) data.get("content");


        // The text size is set before measuring so the widths match the size drawBackground draws
        // with.
        paint.setTextSize(TEXT_SIZE);
        float textWidth = paint.measureText(nickname);
        float contentWidth = paint.measureText(text);
        float max = Math.max(textWidth, contentWidth);


        // The width fits the wider of the two text lines beside the avatar. For example, with a
        // 72px avatar, 2px avatar padding, 4px and 16px text padding and a 150px widest line,
        // paintWidth = 72 + 150 + 4 + 4 + 16 = 246.
        danmaku.paintWidth = AVATAR_DIAMETER + max + AVATAR_PADDING * 2 + TEXT_LEFT_PADDING + TEXT_RIGHT_PADDING;
        // The height covers only the padded avatar, so both text lines must fit within it.
        danmaku.paintHeight = AVATAR_DIAMETER + AVATAR_PADDING * 2;

    }

    @Override
    public void clearCaches() {

    }


    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // don't draw to avoid override
    }

    // 绘制背景
    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        // Reads the same map as measure, plus the avatar Bitmap stored under "bitmap".
        Map<String, Object> data = (Map<String, Object>) danmaku.obj;
        String nickname = (String) data.get("name");
        String text = (String) data.get("content");
        Bitmap avatar = (Bitmap) data.get("bitmap");
        int length_c = text.length();

        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE);
        Rect bounds = new Rect();
        // The bounds of the content text alone set the vertical placement of both text lines
        // below.
        paint.getTextBounds(text, 0, length_c, bounds);
        paint.setColor(TEXT_BG_COLOR);
        paint.setAntiAlias(true);

        float startX = (left + AVATAR_DIAMETER / 2 + AVATAR_PADDING);
        float startY = (top + AVATAR_DIAMETER / 2 + AVATAR_PADDING);
        float stopX = (left + AVATAR_DIAMETER + AVATAR_PADDING * 2 + TEXT_LEFT_PADDING + (float) bounds.width() + TEXT_RIGHT_PADDING);
        float stopY = (top + AVATAR_DIAMETER + AVATAR_PADDING);

        Log.e("bgBottom", startX + "," + startY + "," + stopX + "," + stopY);


        // The card is inset by DANMU_PADDING_INNER and shifted right by DANMU_OFFSET. With 8 and
        // 6, its edges land at left+14, top+2, left+paintWidth-2 and top+paintHeight-2.
        canvas.drawRoundRect(new RectF(left + DANMU_PADDING_INNER + DANMU_OFFSET, top - DANMU_OFFSET + DANMU_PADDING_INNER, left + danmaku.paintWidth - DANMU_PADDING_INNER + DANMU_OFFSET, top + danmaku.paintHeight - DANMU_PADDING_INNER + DANMU_OFFSET), DANMU_RADIUS, DANMU_RADIUS, paint);

        // 绘制头像
        paint.setColor(Color.WHITE);
        // Paints a white disc centred on the avatar slot, with a radius one AVATAR_PADDING larger
        // than the avatar's.
        canvas.drawCircle(left + AVATAR_DIAMETER / 2 + AVATAR_PADDING, top + AVATAR_DIAMETER / 2 + AVATAR_PADDING, AVATAR_DIAMETER / 2 + AVATAR_PADDING, paint);
        float iconLeft = left + AVATAR_PADDING;
        float iconTop = top + AVATAR_PADDING;
        float iconRight = left + AVATAR_DIAMETER + AVATAR_PADDING;
        float iconBottom = top + AVATAR_DIAMETER + AVATAR_PADDING;
        // A null source rect scales the whole bitmap into the avatar square.
        canvas.drawBitmap(avatar, null, new RectF(iconLeft, iconTop, iconRight, iconBottom), paint);

        //  绘制昵称
        paint.setColor(NICK_COLOR);
        // The baseline is centred in the top half of the avatar height, and AVATAR_DIAMETER / 2 is
        // integer division. With a 72px diameter, 2px padding and 20px bounds height, y = top + 2
        // + 20 + 8 = top + 30.
        canvas.drawText(nickname, left + AVATAR_DIAMETER + AVATAR_PADDING * 2 + TEXT_LEFT_PADDING + DANMU_OFFSET, top + AVATAR_PADDING + (float) bounds.height() + (AVATAR_DIAMETER / 2 - bounds.height()) / 2, paint);

        paint.setColor(NICK_COLOR);
        // This uses the same centring, moved down by half the avatar and up 4px, so the content
        // sits in the lower half. With the numbers above, y = top + 2 + 36 + 20 + 8 - 4 = top +
        // 62.
        canvas.drawText(text, left + AVATAR_DIAMETER + AVATAR_PADDING * 2 + TEXT_LEFT_PADDING + DANMU_OFFSET, top + AVATAR_PADDING + AVATAR_DIAMETER / 2 + bounds.height() + (AVATAR_DIAMETER / 2 - bounds.height()) / 2 - 4, paint);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        // don't draw to avoid override
    }
}
