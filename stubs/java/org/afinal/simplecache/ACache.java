// Stand-in for ASimpleCache's org.afinal.simplecache.ACache (no registry serves it): a small working disk cache.
// Each key is a file in the cache folder; a value saved with a lifetime (seconds) is dropped once it has expired.
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Unlike ASimpleCache, this stub sets no size or count limit and evicts nothing, so files stay
 * until they expire and are read, or are removed or cleared.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static ACache get(Context context, String cacheName) {
        // A new instance is built on each call here, whereas ASimpleCache keeps one instance per
        // cache folder in a map.
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private File timeFile(String key) {
        return new File(dir, key.hashCode() + ".time");
    }

    private void write(String key, byte[] data, int saveTime) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            out.write(data);
            out.close();
            // The expiry goes into a separate .time file here, not into a date header at the front
            // of the stored value as in ASimpleCache.
            if (saveTime > 0) {
                long expiry = System.currentTimeMillis() + saveTime * 1000L;
                FileOutputStream t = new FileOutputStream(timeFile(key));
                t.write(String.valueOf(expiry).getBytes(StandardCharsets.UTF_8));
                t.close();
            } else {
                timeFile(key).delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            File t = timeFile(key);
            if (t.exists() && Long.parseLong(new String(readAll(t), StandardCharsets.UTF_8).trim()) < System.currentTimeMillis()) {
                remove(key);
                return null;
            }
            return readAll(f);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    public void put(String key, String value, int saveTime) {
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString(), 0);
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString(), 0);
    }

    public void put(String key, JSONArray value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, Bitmap value) {
        put(key, value, 0);
    }

    public void put(String key, Bitmap value, int saveTime) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray(), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public JSONObject getAsJSONObject(String key) {
        try {
            String s = getAsString(key);
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try {
            String s = getAsString(key);
            return s == null ? null : new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public boolean remove(String key) {
        timeFile(key).delete();
        return file(key).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
