/*
 * Parses a danmaku XML stream into a Danmakus collection for the danmaku view. Each d element's p
 * attribute gives the time in ms, type, size and colour, and its text is the message. An exception
 * ends parsing but keeps the items already added.
 */
package com.dalvetor.weishangdaren.video.play;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 解析CommandAsync写出的弹幕xml：&lt;i&gt;&lt;d p="毫秒,类型,字号,颜色"&gt;文字&lt;/d&gt;&lt;/i&gt;
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        // Only an InputStream source is parsed; anything else yields an empty collection.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    // For example p="1500,1,25,16777215" gives time 1500, type 1, size 25 and
                    // colour 16777215. Fewer than four values throws and ends parsing.
                    String[] p = parser.getAttributeValue(null, "p").split(",");
                    // nextText also moves the parser onto the end tag, so the next() below
                    // advances past the element.
                    String text = parser.nextText();
                    long time = Long.parseLong(p[0]);
                    // Entries with a negative time are skipped.
                    if (time < 0) {
                        event = parser.next();
                        continue;
                    }
                    BaseDanmaku item = new BaseDanmaku(Integer.parseInt(p[1]));
                    item.time = time;
                    // The size is scaled by the display density minus 0.6: size 25 at density 2.0
                    // gives 35.
                    item.textSize = Float.parseFloat(p[2]) * (mDispDensity - 0.6f);
                    // Forces full alpha onto the RGB value, so 16777215 becomes opaque white,
                    // 0xFFFFFFFF.
                    item.textColor = (int) (0xff000000L | Long.parseLong(p[3])) ;
                    // With alpha forced on, a 24-bit colour compares at or below Color.BLACK only
                    // when its RGB is 0. Black text gets a white shadow and all other colours get
                    // a black one.
                    item.textShadowColor = item.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
                    item.text = text;
                    result.addItem(item);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
