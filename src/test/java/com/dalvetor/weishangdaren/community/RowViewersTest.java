/*
 * Opens the feed as user 42 against a restarted Backend and checks what tapping parts of
 * particular rows starts, using the activity intents Robolectric records. The picture viewer is
 * then built from its recorded intent to check which picture it opens at. The pay test sends the
 * android.wx.pay broadcast with a status extra to the open feed and checks the toast and the
 * red_send preference the feed's receiver writes.
 */
package com.dalvetor.weishangdaren.community;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.row;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows' own viewers (pictures, video, article) and the WeChat pay result that a post waits for. */
@RunWith(RobolectricTestRunner.class)
public class RowViewersTest {

    @Before
    public void setUp() {
        Backend.stop();
        Backend.start();
        login("42", "阿明");
    }

    @Test
    public void picturesVideoAndArticleRowsOpenTheirViewers() {
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        // Row 0's multiImagView wraps a group of picture views; child 1 is the second picture, so
        // the viewer must read 2/2.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) row(a, 0).findViewById(R.id.multiImagView)).getChildAt(0);
        pictures.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // next viewer started.
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the viewer is built from
        // the intent here to read its position label.
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_position)).getText().toString());

        row(a, 2).findViewById(R.id.rl_play_video).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideosActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.community.example/clip.mp4", video.getStringExtra("url"));

        row(a, 5).findViewById(R.id.rl_beau_lettle).performClick();
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://h5.m.community.example/article/6", article.getStringExtra("posturl"));
    }

    @Test
    public void aPaidTaskIsAnnouncedAndUnlocksPosting() {
        HomePageActivity a = HomePageFeedTest.open();
        // Set after open so the receiver reads values this test controls; red_send starts at 0 so
        // its change to 1 shows.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("wx_pay_type", "6").putInt("red_send", 0).commit();
        a.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "cancel"));
        // Broadcasts are delivered on the main looper; idling lets the receiver run before the
        // toast is read.
        Wait.idle(200);
        assertEquals("支付失败请重试", ShadowToast.getTextOfLatestToast());
        a.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "success"));
        Wait.idle(200);
        // showedToast searches every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("任务发布成功"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("red_send", 0));
    }
}
