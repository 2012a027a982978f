/*
 * Turns a numeric timestamp string into a relative label on a TextView: under a minute, minutes,
 * hours, days, then a yyyy-MM-dd date from 30 days on.
 */
package com.dalvetor.weishangdaren.util;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布时间显示：刚刚、几分钟前、几小时前、几天前，更早显示日期
 */
public class TimeShowUtil {

    public static void loadTime(String stamp, TextView textView) {
        long time;
        try {
            time = Long.parseLong(stamp.trim());
        } catch (Exception e) {
            // Text that does not parse as a whole number is shown unchanged.
            textView.setText(stamp);
            return;
        }
        // Values below 1e11 are taken as seconds: 1500000000 is scaled to milliseconds, while
        // millisecond stamps are already above the threshold.
        if (time < 100000000000L) {
            time = time * 1000; // 秒
        }
        // A stamp in the future gives a negative diff and shows as 刚刚. A diff of 7300 s falls in
        // the hour band and shows 2小时前.
        long diff = (System.currentTimeMillis() - time) / 1000;
        String text;
        if (diff < 60) {
            text = "刚刚";
        } else if (diff < 60 * 60) {
            text = diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            text = diff / (60 * 60) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60) {
            text = diff / (24 * 60 * 60) + "天前";
        } else {
            text = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
        textView.setText(text);
    }
}
