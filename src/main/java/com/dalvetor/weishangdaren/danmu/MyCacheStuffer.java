/*
 * Draws each danmaku as a custom bubble. measure sizes the bubble from the "name" and "content"
 * strings in the danmaku's obj map. drawBackground then paints everything: a translucent rounded
 * background, a white ring, the "bitmap" avatar, and the name and content text. drawText and
 * drawStroke are left empty because drawBackground does all the drawing. The map must hold String
 * "name", String "content" and Bitmap "bitmap". measure must run before drawBackground, because
 * the background rectangle reads the paintWidth and paintHeight it sets.
 */
package com.dalvetor.weishangdaren.danmu;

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

public class MyCacheStuffer extends BaseCacheStuffer{
	
	/**
	 * 布局参数
	 */
	private int NICK_COLOR = 0xfff9bf32;
	private int TEXT_BG_COLOR = 0x66000000;
	
	/**
	 * These three values are used as raw pixels, not converted from dp, so they do not scale with
	 * screen density the way the constructor-set sizes do.
	 */
	private int DANMU_PADDING_INNER = 8;
	private int DANMU_RADIUS = 31;
	
	private float DANMU_OFFSET=6f;
	
	private int AVATAR_DIAMETER;		//默认	直径36dp
	private int AVATAR_PADDING;			//默认	1dp
	private int TEXT_LEFT_PADDING;		//默认	2dp
	private int TEXT_RIGHT_PADDING;		//默认	8dp
	private int TEXT_SIZE;				//默认	13dp

	/**
	 * Converts the dp defaults to pixels for this Context's density, so every later size
	 * calculation works in pixels.
	 */
	public MyCacheStuffer(Context context){
	    AVATAR_DIAMETER = UtilDanMu.DensityUtil.dip2px(context,36);
	    AVATAR_PADDING = UtilDanMu.DensityUtil.dip2px(context,1);
	    TEXT_LEFT_PADDING = UtilDanMu.DensityUtil.dip2px(context,2);
	    TEXT_RIGHT_PADDING = UtilDanMu.DensityUtil.dip2px(context,8);
	    TEXT_SIZE = UtilDanMu.DensityUtil.dip2px(context,13);
	}

	@Override
	public void clearCaches() {
		//here do nothing
	}
	
	@Override
	public void measure(BaseDanmaku danmaku, TextPaint paint,boolean fromWorkerThread) {
	    /**
	     * 弹幕宽高由头像高度和昵称+弹幕文本宽度决定
	     */
	    Map<String, Object> map = (Map<String, Object>)danmaku.obj;
        String name = (String)map.get("name");
        String content = (String)map.get("content");
        // Uses the same text size as drawing, so the measured widths match what drawBackground
        // draws.
        paint.setTextSize(TEXT_SIZE);
        float  name_width = paint.measureText(name);
		float content_width = paint.measureText(content);
		// Name and content sit on two lines beside the avatar, so only the wider one sets the
		// width. For example, at density 2 with content 100px wide: 72 + 100 + 2×2 + 4 + 16 =
		// 196px wide, and 72 + 4 = 76px high.
		float contentWidth = Math.max(name_width,content_width);
        danmaku.paintWidth = AVATAR_DIAMETER + contentWidth + 2*AVATAR_PADDING + TEXT_LEFT_PADDING+TEXT_RIGHT_PADDING;
        danmaku.paintHeight = AVATAR_DIAMETER + 2*AVATAR_PADDING;
	}

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
		/**
		 * Rect(xmin,ymin,xmax,ymax)
		 * xmin=DANMU_PADDING_INNER+left+DANMU_OFFSET,
		 * ymin=DANMU_PADDING_INNER+top-DANMU_OFFSET,
		 * xmax=danmaku.paintWidth+left-DANMU_PADDING_INNER+DANMU_OFFSET,
		 * ymax=danmaku.paintHeight+top-DANMU_PADDING_INNER+DANMU_OFFSET)
		 */
		//获取数据
		Map<String, Object> map = (Map<String, Object>)danmaku.obj;
		String name = (String)map.get("name");

		String content = (String)map.get("content");
		Bitmap avatar = (Bitmap)map.get("bitmap");
		int length_c = content.length();
		Paint paint = new Paint();
		paint.setTextSize(TEXT_SIZE);
		Rect content_rect = new Rect();
		// Tight ink bounds of the content text; its height drives the vertical centring of both
		// text lines below.
		paint.getTextBounds(content,0,length_c,content_rect);

		//绘制圆角矩形，矩形背景颜色是黑色半透明
		paint.setColor(TEXT_BG_COLOR);
		paint.setAntiAlias(true);

		float bgLeft = AVATAR_DIAMETER/2+left + AVATAR_PADDING;
		float bgTop = AVATAR_DIAMETER/2 + top + AVATAR_PADDING;
		float bgRight =AVATAR_DIAMETER + left + 2*AVATAR_PADDING + TEXT_LEFT_PADDING+content_rect.width()+TEXT_RIGHT_PADDING;
		float bgBottom =AVATAR_DIAMETER + top + AVATAR_PADDING;
		Log.e("bgBottom",bgLeft+","+bgTop+","+bgRight+","+bgBottom);

        // The background is the measured box inset by DANMU_PADDING_INNER on every side. Both x
        // edges shift right by DANMU_OFFSET, the top edge moves up by it and the bottom edge moves
        // down by it.
        canvas.drawRoundRect(new RectF(DANMU_PADDING_INNER+left+DANMU_OFFSET,DANMU_PADDING_INNER+top-DANMU_OFFSET, danmaku.paintWidth+left-DANMU_PADDING_INNER+DANMU_OFFSET, danmaku.paintHeight+top-DANMU_PADDING_INNER+DANMU_OFFSET),DANMU_RADIUS,DANMU_RADIUS,paint);

		//设置圆形头像背景
		paint.setColor(Color.WHITE);
		float paintX =AVATAR_DIAMETER/2+left+AVATAR_PADDING;
		float paintY = AVATAR_DIAMETER/2+top+AVATAR_PADDING;
		// The radius is half the avatar plus AVATAR_PADDING, so a white ring of that width shows
		// around the bitmap drawn next. AVATAR_DIAMETER/2 is integer division.
		float paintRadius = AVATAR_DIAMETER/2+AVATAR_PADDING;
		canvas.drawCircle(paintX, paintY, paintRadius, paint);

		//头像
		float avatorLeft = left+AVATAR_PADDING;
		float avatorTop =top+AVATAR_PADDING;
		float avatorRight = AVATAR_PADDING+left+AVATAR_DIAMETER;
		float avatorBottom = AVATAR_PADDING+top+AVATAR_DIAMETER;
		// A null source rect scales the whole bitmap into the square, whatever its own size.
		canvas.drawBitmap(avatar, null, new RectF(avatorLeft, avatorTop,avatorRight, avatorBottom), paint);

		//用户名文字 上下居中
		paint.setColor(NICK_COLOR);

		// Adds DANMU_OFFSET so the text follows the background's rightward shift.
		float nameLeft = AVATAR_DIAMETER+left+2*AVATAR_PADDING+TEXT_LEFT_PADDING+DANMU_OFFSET;

		// Centres the name baseline in the avatar's upper half. With diameter 72, padding 2 and
		// text height 20: top + 2 + 20 + (36 − 20)/2 = top + 30.
		float nameBottom = AVATAR_PADDING+top+content_rect.height()+(AVATAR_DIAMETER/2-content_rect.height())/2;
		canvas.drawText(name, nameLeft, nameBottom, paint);

		//评论文字：上下居中
		//设置画笔颜色
		paint.setColor(NICK_COLOR);
		float contentLeft = nameLeft;

		// Same centring in the lower half, offset by another half diameter and then raised 4px.
		// With the numbers above this gives top + 2 + 36 + 20 + 8 − 4 = top + 62.
		float contentBottom =AVATAR_PADDING+top+AVATAR_DIAMETER/2+content_rect.height()+(AVATAR_DIAMETER/2-content_rect.height())/2-4;
		canvas.drawText(content, contentLeft, contentBottom, paint);

	}
	@Override
	public void drawStroke(BaseDanmaku damaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
	}
	
	@Override
	public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint,boolean fromWorkerThread) {
		// drawBackground已实现所有的绘制，这里可以为空
	}
	
}
