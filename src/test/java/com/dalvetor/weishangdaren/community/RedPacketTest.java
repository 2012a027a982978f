/*
 * Drives the feed, the topic page and the red-packet dialogs under Robolectric against a Backend
 * restarted before each test, logged in as user 42 unless newcomersGift switches to user 77. Each
 * test taps a row's red-packet control and then polls with Wait.until for the effect, either in
 * the backend's posts, tables and recorded calls or in the latest toast and view state. The
 * helpers imported from HomePageFeedTest read rows and posts, so these tests depend on the row
 * order that feed produces. Tests that change the locale or stop the backend undo it in a finally
 * block.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.of;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.post;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.row;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Red packets on the feed: grab one, send one (GiftMoneyDialog), and the red-packet rain schedule. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Set in setUp; a test that stops the backend must store the restarted instance back here, as
     * the unreachable-server test does.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Stops any backend still running from an earlier test before starting the one this test
        // uses.
        Backend.stop();
        backend = Backend.start();
        // newcomersGift later replaces this login with user 77.
        login("42", "阿明");
        // the sounds are raw resources: tell the player stand-in they are short clips
        for (int raw : new int[]{R.raw.redrain, R.raw.no_red, R.raw.repeatred1}) {
            // Registers each sound's android.resource URI with ShadowMediaPlayer as 500 ms long,
            // because the shadow player fails to prepare a source that has no registered media
            // info.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @Test
    public void grabbingARedPacketOnceIsRecordedAndASecondGrabIsRefused() {
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        // Row 3 carries a red packet; tapped by user 42 it opens the grab dialog, not the send
        // form.
        row(a, 3).findViewById(R.id.rl_get_red).performClick();
        Dialog rob = ShadowDialog.getLatestDialog();
        assertTrue(rob instanceof RobGiftMoneyDialog);
        rob.findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> of(post(backend, "504"), "red_logs").size() == 2, 5000));
        assertTrue(Wait.until(() -> "成功抢到0.20元，已存入你的钱包".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The same user taps the same packet again, so the expected toast is the refusal and the
        // backend log must not grow.
        row(a, 3).findViewById(R.id.rl_get_red).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, of(post(backend, "504"), "red_logs").size());
    }

    @Test
    public void aTopicsRedPacketIsGrabbedFromItsFollowUpAndShowsInItsLog() {
        // The preference is written before the activity is built, so it is already there when the
        // page is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("topic_redWard_right", "1").commit();
        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("topicId", "801")).setup().get();
        ListView list = a.findViewById(R.id.topic_layout);
        // Follow-ups load asynchronously; redRow stays -1 until a row with the red-packet control
        // exists.
        assertTrue(Wait.until(() -> redRow(list) >= 0, 8000));
        // getView with a null convertView inflates a fresh row bound to that position, so the
        // click works even though the row is not attached to the list.
        list.getAdapter().getView(redRow(list), null, list).findViewById(R.id.rl_get_red).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> "成功抢到1.50元，已存入你的钱包".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("topic", backend.last("/api/get/red/pack/").param("action"));
        // Reads the third follow-up (index 2) of the first topic in the backend; one grab must
        // have added exactly one log entry.
        Map<?, ?> follow = (Map<?, ?>) ((List<?>) backend.table("topics").get(0).get("follows")).get(2);
        assertEquals(1, ((List<?>) follow.get("log")).size());
        // The row is inflated again on every poll, so its text reflects the adapter's data after
        // the grab.
        assertTrue(Wait.until(() -> ((TextView) list.getAdapter().getView(redRow(list), null, list).findViewById(R.id.red_record))
                .getText().toString().equals("阿明抢到了￥1.50元."), 5000));
    }

    /** The row of the topic's red packet follow-up, or -1. */
    private static int redRow(ListView list) {
        // Inflates each position in turn and returns the first whose layout has rl_get_red; the
        // null-adapter check lets this be polled before the list has an adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.rl_get_red) != null) {
                return i;
            }
        }
        return -1;
    }

    /** A newcomer (user 77) taps a red packet on the feed and is given the form to send one first. */
    private static GiftMoneyDialog newcomersGift() {
        // Overrides setUp's login; the cast at the end throws ClassCastException if the tap opened
        // any dialog other than the send form.
        login("77", "新人");
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        row(a, 3).findViewById(R.id.rl_get_red).performClick();
        return (GiftMoneyDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewcomerIsAskedToSendARedPacketAndPaysItByWeChat() {
        // payType is written before newcomersGift opens the form, so the value is in place however
        // early the dialog reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("payType", 2).commit();
        GiftMoneyDialog gift = newcomersGift();
        assertEquals("亲，新用户请先发红包，以后就都能抢红包了哦~", ShadowToast.getTextOfLatestToast());
        gift.findViewById(R.id.plus).performClick(); // 3.00 元
        gift.findViewById(R.id.minus2).performClick(); // 19 个
        // After the first press the count is 19; nine more presses reach 10, and the tenth is
        // refused with the toast checked below.
        for (int i = 0; i < 10; i++) {
            gift.findViewById(R.id.minus2).performClick(); // stops at 10
        }
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        assertEquals("10", ((TextView) gift.findViewById(R.id.number2)).getText().toString());
        gift.findViewById(R.id.send_gift).performClick();
        // Sending creates a pay order whose amount and count must match the form's 3.00 and 10.
        assertTrue(Wait.until(() -> !backend.table("pay_orders").isEmpty(), 5000));
        Map<String, Object> order = backend.table("pay_orders").get(0);
        assertEquals("3.00", order.get("t_amount"));
        assertEquals("10", order.get("t_count"));
        assertEquals("1001", order.get("entry_id"));
    }

    @Test
    public void aWeChatRedPacketPaymentThatCannotReachTheServerSaysItFailed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("payType", 2).commit();
        GiftMoneyDialog gift = newcomersGift();
        // The backend is stopped only after the form is open, so only the send request fails to
        // connect.
        Backend.stop();
        try {
            gift.findViewById(R.id.send_gift).performClick();
            assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        } finally {
            // Restarts in finally and stores the new instance, so the server is running again even
            // when the wait fails.
            backend = Backend.start();
        }
    }

    @Test
    public void theRedPacketFormClosesOnADeviceThatWritesADecimalComma() {
        GiftMoneyDialog gift = newcomersGift();
        // Keeps the default locale; GERMANY formats decimals with a comma, the case the close
        // button has to cope with.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            gift.findViewById(R.id.close).performClick();
        } finally {
            // Restoring in finally keeps the comma locale from reaching other tests in the same
            // JVM.
            Locale.setDefault(locale);
        }
        assertTrue(!gift.isShowing());
    }

    @Test
    public void theRainScheduleCountsDownThenStartsTheRain() {
        // Stored before the feed opens; with entry_id 1002 the feed shows the rain countdown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("entry_id", "1002").commit();
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_waitRed).getVisibility() == View.VISIBLE, 8000));
        // The countdown text must parse as an integer from 1 to 8.
        int wait = Integer.parseInt(((TextView) a.findViewById(R.id.tv_waitTimer)).getText().toString());
        assertTrue(wait > 0 && wait <= 8);
        // the red posts show only while it rains
        assertTrue(Wait.until(() -> shows(a, 1), 8000));
        // The 12-second limit gives the countdown time to run out; after that the waiting view
        // must be gone.
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_beaginRed).getVisibility() == View.VISIBLE, 12000));
        assertEquals(View.GONE, a.findViewById(R.id.rl_waitRed).getVisibility());
        assertTrue(Wait.until(() -> shows(a, 2), 5000));
    }

    @Test
    public void theFeedFetchedAgainWhileWaitingShowsEachPostOnceWhenItRains() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("entry_id", "1002").commit();
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 1), 8000));
        // Counts the feed fetches so far, so the wait below can detect the extra fetch the
        // broadcast triggers.
        long fetched = backend.calls.stream().filter(c -> c.path.equals("/api/get/messages/")).count();
        a.sendBroadcast(new Intent("android.fc.update.now")); // a post was sent meanwhile: the feed is fetched again
        assertTrue(Wait.until(() -> backend.calls.stream().filter(c -> c.path.equals("/api/get/messages/")).count() > fetched, 5000));
        // Idles so the second fetch's result is applied before the rain starts.
        Wait.idle(1000);
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_beaginRed).getVisibility() == View.VISIBLE, 12000));
        Wait.idle(500);
        // Checked once, without polling, after the feed has settled.
        assertTrue(shows(a, 2));
    }
}
