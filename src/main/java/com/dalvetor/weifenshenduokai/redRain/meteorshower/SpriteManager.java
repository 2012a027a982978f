/*
 * Runs the explosion sprites that appear when falling items are tapped. init starts a background
 * thread that builds three explosion bitmaps, each scaled to 200 px wide, and stores them in
 * ACache. addBoom creates a sprite at a tap point and falls back to those cached copies when a
 * bitmap is missing or recycled. draw and cleanData are called each frame. stop sets the shared
 * isOver flag and frees every bitmap and sprite, and the loader thread also frees them if it
 * finishes after stop.
 */
package com.dalvetor.weifenshenduokai.redRain.meteorshower;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.redRain.util.GetBitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;

public class SpriteManager {
	/**
	 * Written by stop and read by the loader thread and addBoom, so the thread can clean up after
	 * itself if stop is called while it is still loading.
	 */
	private volatile boolean isOver;
	private WeakReference<Context> contextRef;
	private Context mContext;
	private ArrayList<BaseSpite> sprites = new ArrayList<BaseSpite>();
	/**
	 * Source images loaded from the preference values, before scaling.
	 */
	private volatile Bitmap boomBmp1, boomBmp2, boomBmp3;
	/**
	 * Scaled 200 px wide images given to sprites; volatile because the loader thread writes them
	 * while addBoom reads them.
	 */
	private volatile Bitmap boomBmp_1, boomBmp_2, boomBmp_3;
	/**
	 * Static and overwritten by every getInstance call, so the most recent caller's size applies
	 * to all later sprites.
	 */
	private static int pWidth;
	private static int pHeight;
	private Random random;
	private Paint paint;
	private SharedPreferences sp;

	private ACache mCache;

	private static class SingleTonHolder {
		private static final SpriteManager INSTANCE = new SpriteManager();
	}

	private SpriteManager() {
	}

	/**
	 * Each call replaces the shared size before returning the one instance.
	 */
	public static SpriteManager getInstance(int pwidth, int pheight) {
		pWidth = pwidth;
		pHeight = pheight;
		return SingleTonHolder.INSTANCE;
	}

	/**
	 * init must run before addBoom, because it creates the ACache, paint and preferences that
	 * addBoom and the loader use.
	 */
	public void init(final Context context) {
		this.mContext = context.getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		mCache = ACache.get(context);
		isOver = false;
		contextRef = new WeakReference<Context>(context);

		new Thread() {
			@Override
			public void run() {
				super.run();
				// The preference strings are the touch_style values that GetRainDataUtil stores;
				// an empty value skips straight to the bundled drawable.
				if (!TextUtils.isEmpty(sp.getString("cash_money", ""))) {
					boomBmp1 = GetBitmapUtil.getBitmap(sp.getString(
							"cash_money", ""));
					// If the fetch yields nothing, or scaling fails because the source was
					// recycled, the bundled resource is used instead.
					if (boomBmp1 == null) {
						boomBmp_1 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.cash_money), 200);
					} else {
						if (boomBmp1 != null && !boomBmp1.isRecycled()) {
							boomBmp_1 = scaleBmp(boomBmp1, 200);
							if (boomBmp_1 == null) {
								boomBmp_1 = scaleBmp(
										BitmapFactory.decodeResource(
												context.getResources(),
												R.drawable.cash_money), 200);
							}
						}
					}
					if (boomBmp_1 != null && !boomBmp_1.isRecycled()) {
						mCache.put("boomBmp_cash", boomBmp_1);
					}
				} else {
					// The same fallback applies when no preference value exists; only this image
					// reaches ACache under the key that addBoom reads.
					if (boomBmp_1 == null) {
						boomBmp_1 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.cash_money), 200);
						mCache.put("boomBmp_cash", boomBmp_1);
					}
				}
				if (!TextUtils.isEmpty(sp.getString("coupon", ""))) {
					boomBmp2 = GetBitmapUtil.getBitmap(sp.getString("coupon",
							""));
					if (boomBmp2 == null) {
						boomBmp_2 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.coupon), 200);
					} else {
						if (boomBmp2 != null && !boomBmp2.isRecycled()) {
							boomBmp_2 = scaleBmp(boomBmp2, 200);
							if (boomBmp_2 == null) {
								boomBmp_2 = scaleBmp(
										BitmapFactory.decodeResource(
												context.getResources(),
												R.drawable.coupon), 200);
							}
						}
					}
					if (boomBmp_2 != null && !boomBmp_2.isRecycled()) {
						mCache.put("boomBmp_coupon", boomBmp_2);
					}
				} else {
					if (boomBmp_2 == null) {
						boomBmp_2 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.coupon), 200);
						mCache.put("boomBmp_coupon", boomBmp_2);
					}
				}
				if (!TextUtils.isEmpty(sp.getString("no_red", ""))) {
					boomBmp3 = GetBitmapUtil.getBitmap(sp
							.getString("no_red", ""));
					if (boomBmp3 == null) {
						boomBmp_3 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.no_red), 200);
					} else {
						if (boomBmp3 != null && !boomBmp3.isRecycled()) {
							boomBmp_3 = scaleBmp(boomBmp3, 200);
							if (boomBmp_3 == null) {
								boomBmp_3 = scaleBmp(
										BitmapFactory.decodeResource(
												context.getResources(),
												R.drawable.no_red), 200);
							}
						}
					}
					if (boomBmp_3 != null && !boomBmp_3.isRecycled()) {
						mCache.put("boomBmp_on_red", boomBmp_3);
					}
				} else {
					if (boomBmp_3 == null) {
						boomBmp_3 = scaleBmp(
								BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.no_red), 200);
						mCache.put("boomBmp_on_red", boomBmp_3);
					}
				}
				// If stop ran while this thread was loading, the bitmaps it just created are freed
				// here.
				if (isOver) {
					recycle();
				}
			}
		}.start();

		random = new Random();
		paint = new Paint();

	}

	/**
	 * Ignored after stop. Before the loader finishes, the scaled fields may still be null, so they
	 * are read back from ACache first.
	 */
	public synchronized void addBoom(int x, int y, int type) {
		if (!isOver) {
			BoomSprite boomSprite = new BoomSprite();
			if (boomBmp_1 == null) {
				boomBmp_1 = mCache.getAsBitmap("boomBmp_cash");
			}
			if (boomBmp_2 == null) {
				boomBmp_2 = mCache.getAsBitmap("boomBmp_coupon");
			}
			if (boomBmp_3 == null) {
				boomBmp_3 = mCache.getAsBitmap("boomBmp_on_red");
			}

			if (boomBmp_1 != null && boomBmp_1.isRecycled()) {
				boomBmp_1 = mCache.getAsBitmap("boomBmp_cash");
			}
			if (boomBmp_2 != null && boomBmp_2.isRecycled()) {
				boomBmp_2 = mCache.getAsBitmap("boomBmp_coupon");
			}
			if (boomBmp_3 != null && boomBmp_3.isRecycled()) {
				boomBmp_3 = mCache.getAsBitmap("boomBmp_on_red");
			}

			// Type 1 picks the cash image, 2 the coupon image, and any other value the no_red
			// image.
			if (type == 1) {
				boomSprite.init(boomBmp_1, paint, pWidth, pHeight, 0);
			} else if (type == 2) {
				boomSprite.init(boomBmp_2, paint, pWidth, pHeight, 0);
			} else {
				boomSprite.init(boomBmp_3, paint, pWidth, pHeight, 0);
			}
			boomSprite.setPosition(x, y);
			sprites.add(boomSprite);
		}
	}

	/**
	 * Synchronized with addBoom and cleanData, so the list cannot change while it is being drawn.
	 */
	public synchronized void draw(Canvas canvas) {
		int size = sprites.size();
		for (int i = 0; i < size; i++) {
			sprites.get(i).draw(canvas);
		}
	}

	public synchronized void cleanData() {
		// Finished sprites are gathered first and removed afterwards, because removing during the
		// index loop would skip elements.
		List<BaseSpite> olds = new ArrayList<BaseSpite>();
		for (int i = 0, size = sprites.size(); i < size; i++) {
			if (sprites.get(i).isOver) {
				olds.add(sprites.get(i));
			}
		}
		for (int i = 0, size = olds.size(); i < size; i++) {
			olds.get(i).recycle();
			sprites.remove(olds.get(i));
		}
	}

	public void stop() {
		// The flag is set before recycling, so any later addBoom call is ignored.
		isOver = true;
		recycle();
	}

	public synchronized void recycle() {
		Log.d("recycle_read", "recycle");
		recycleBmp(boomBmp1);
		recycleBmp(boomBmp2);
		recycleBmp(boomBmp3);
		recycleBmp(boomBmp_1);
		recycleBmp(boomBmp_2);
		recycleBmp(boomBmp_3);

		for (int i = 0, size = sprites.size(); i < size; i++) {
			sprites.get(i).recycle();
		}
		sprites.clear();
	}

	/**
	 * Returns a value in [start, end); end must be greater than start, or nextInt throws.
	 */
	private int getRdmInt(int start, int end) {
		return random.nextInt(end - start) + start;
	}

	/**
	 * 按目标宽度等比缩放bitmap，并回收原图
	 */
	private synchronized Bitmap scaleBmp(Bitmap srcBmp, int targetWidth) {
		// Example: a 400×600 source becomes 200×(600×200/400)=200×300. The source is recycled only
		// when a new object is returned, which keeps an already 200 px wide image alive.
		if (srcBmp.isRecycled()) {
			return null;
		}
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();
		height = height * targetWidth / width;
		Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, targetWidth, height,
				false);
		if (newBmp != srcBmp) {
			srcBmp.recycle();
		}
		return newBmp;
	}

	/**
	 * Recycled bitmaps are skipped, which matters because scaleBmp has usually recycled the source
	 * fields already.
	 */
	private void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}
}
