/*
 * Provides static helpers for the red-rain screens. One fetches the red-rain configuration over
 * HTTP and persists it, writing the three burst image strings under the preference keys that
 * SpriteManager.init reads and the item list to ACache. The others scale a font size to the screen
 * height and measure a view's natural height or width.
 */
package com.dalvetor.weishangdaren.redRain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRainDataUtil {

    /**
     * Returns immediately; all results are stored later in the response callback. Every field is
     * read before anything is written, so a missing field throws JSONException and nothing from
     * that response is saved.
     */
    public static void getRedRainData(final ACache mCache, final SharedPreferences.Editor editor){
        String url = "https://api.redrain.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    // Any other status leaves the previously stored values unchanged.
                    if (object.getInt("status") == 200) {
                        JSONObject jsonObject = object.getJSONObject("red_rain_conf");
                        int count = jsonObject.getInt("count");
                        String style = jsonObject.getString("style");
                        JSONObject touchStyle = jsonObject.getJSONObject("touch_style");
                        // touch_style entries "1", "2" and "3" map to the cash, coupon and no_red
                        // images, which match addBoom's type numbers.
                        String cash_money = touchStyle.getString("1");
                        String coupon = touchStyle.getString("2");
                        String no_red = touchStyle.getString("3");
                        String back_music = jsonObject.getString("back_music");
                        int duration = jsonObject.getInt("duration");
                        String lose_sound = jsonObject.getString("lose_sound");
                        String win_sound = jsonObject.getString("win_sound");
                        String back_img_2 = jsonObject.getString("back_img_2");
                        String back_img_3 = jsonObject.getString("back_img_3");
                        String back_img_1 = jsonObject.getString("back_img_1");
                        String end_url = jsonObject.getString("end_url");
                        JSONArray jsonArray = object.getJSONArray("red_rain_list");
                        mCache.put("redRainList_array",jsonArray);
                        editor.putString("style", style);
                        editor.putString("cash_money", cash_money);
                        editor.putString("coupon", coupon);
                        editor.putString("no_red", no_red);
                        editor.putInt("count", count);
                        editor.putString("back_music", back_music);
                        editor.putInt("duration", duration);
                        editor.putString("lose_sound", lose_sound);
                        editor.putString("win_sound", win_sound);
                        editor.putString("back_img_2", back_img_2);
                        editor.putString("back_img_3", back_img_3);
                        editor.putString("back_img_1", back_img_1);
                        editor.putString("end_url", end_url);
                        // isWrite marks that a full configuration has been saved at least once.
                        editor.putBoolean("isWrite",true);
                        // commit writes synchronously and returns only after the preferences are
                        // stored.
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request is only logged, so earlier saved values stay in use.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Scales against a 1280-pixel-tall reference screen, truncating the result: textSize 30 on a
     * 1920-pixel-high display gives 30*1920/1280 = 45.
     */
    public static int getFontSize(Context context, int textSize){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return (int)((float) textSize * screenHeight/1280f);
    }

    /**
     * isHeight chooses between measured height and width; a null view gives 0. UNSPECIFIED mode is
     * 0, so both measure arguments equal 0 and the view is measured with no constraint on either
     * axis, reporting its natural size.
     */
    public static int getViewHeight(View view,boolean isHeight) {
        int result = 0;
        if (view != null) {
            if(isHeight){
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(h, 0);
                result = view.getMeasuredHeight();
            }else{
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(0, w);
                result = view.getMeasuredWidth();
            }

        }
        return result;
    }
}
