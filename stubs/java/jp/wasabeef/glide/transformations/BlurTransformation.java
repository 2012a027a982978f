/* Stand-in for glide-transformations' BlurTransformation (jp.wasabeef.glide.transformations): Central serves only
   1.0.6 for Glide 3, which lacks the (Context, radius, sampling) constructor the code calls. A small working blur. */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** Scales the picture down by sampling, then blurs it with a box blur of the radius (run twice each way). */
public class BlurTransformation implements Transformation<Bitmap> {

    private final BitmapPool pool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blur(px, w, h, 1, w);
            blur(px, h, w, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        if (small != source) {
            small.recycle();
        }
        return BitmapResource.obtain(out, pool);
    }

    /** box blur along lines of length n (step between pixels), for each of the lines (step between lines) */
    private void blur(int[] px, int n, int lines, int step, int lineStep) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                px[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
