/*
 * Copies text into a SpannableStringBuilder and marks each match of Android's web URL pattern with
 * a URLSpan, so a TextView with link movement can open it.
 */
package com.dalvetor.weishangdaren.community.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 把文字中的网址变成可点的链接
 */
public class UrlUtils {

    public static CharSequence formatUrlString(String contentStr) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Null or empty input gives an empty builder, never null.
        if (TextUtils.isEmpty(contentStr)) {
            return sp;
        }
        sp.append(contentStr);
        Matcher matcher = Patterns.WEB_URL.matcher(contentStr);
        while (matcher.find()) {
            sp.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
