/*
 * Exercises the topic detail screen and the review queue against the Backend fake, with
 * MainActivity.isLogin set before every test. open commits a user id and name to shared
 * preferences and builds a TopicDetailActivity for topic "801". The user chosen therefore decides
 * whether a follow-up is sent, refused, liked or deletable. topic reads a row of the fake's
 * "topics" table by id, so tests can inspect what a call stored or change a fixture before a
 * screen loads it. followUp and voiceFollowUp find rows by building each adapter view afresh. The
 * voice tests register clips on ShadowMediaPlayer, so playback and loading times are controlled by
 * the test.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
    private Backend backend;

    @Before
    public void setUp() {
        // A fresh Backend is started before each test and kept in this field, so assertions can
        // read its calls and tables.
        backend = Backend.start();
        MainActivity.isLogin = true;
    }

    private static Map<String, Object> topic(Backend b, String id) {
        // The id is compared as a String. findFirst().get() throws NoSuchElementException when no
        // row matches.
        return b.table("topics").stream().filter(t -> id.equals(t.get("id"))).findFirst().get();
    }

    private TopicDetailActivity open(String uid) {
        // commit writes synchronously, so the activity built on the next lines already reads this
        // user id and name.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", uid).putString("userName", "王小二").commit();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "801");
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(TopicDetailActivity.class, in).setup().get();
    }

    @Test
    public void detailShowsTheTopicAndPostsATextFollowUp() {
        TopicDetailActivity a = open("7"); // 小美 has sent a red packet (send 1)
        ListView list = a.findViewById(R.id.topic_layout);
        // author, title, text, one image, the follow-up count and two follow-ups
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 7, 8000));
        // Row count after the first load; a successful follow-up must add exactly one row to it.
        int rows = list.getAdapter().getCount();

        ((EditText) a.findViewById(R.id.edit_text)).setText("恭喜开单");
        a.findViewById(R.id.btn_send).performClick();
        assertTrue(Wait.until(() -> "跟帖成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // A text follow-up is sent with type "2".
        assertEquals("2", backend.last("/topic/publish/followup/").param("type"));
        // The new follow-up is expected at index 0 of the stored follows, ahead of the existing
        // ones.
        Map<?, ?> stored = (Map<?, ?>) ((List<?>) topic(backend, "801").get("follows")).get(0);
        assertEquals("恭喜开单", stored.get("text"));
        assertEquals("小美", stored.get("name"));
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == rows + 1, 8000));
    }

    @Test
    public void followUpNeedsTextAndTheRightToSend() {
        TopicDetailActivity a = open("7");
        // The result of this wait is not asserted. It and the short idle only let the detail and
        // follow-up loads settle before the tap.
        Wait.until(() -> backend.last("/app/topic/follows/") != null, 8000);
        Wait.idle(300);
        // The edit text is still empty, so the prompt toast is asserted at once, with no waiting.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        // Gives the click debouncer time before the next activity is tapped.
        Wait.idle(100);

        // without a user the topic grants no sending right (privilege.send == 0)
        TopicDetailActivity b = open("");
        // A detail request with an empty uid shows that the second activity, opened without a
        // user, has loaded.
        Wait.until(() -> "".equals(backend.last("/app/topic/detail/").param("uid")), 8000);
        Wait.idle(500);
        ((EditText) b.findViewById(R.id.edit_text)).setText("hi");
        b.findViewById(R.id.btn_send).performClick();
        // Text is present but the user has no send right, so the refusal toast appears
        // synchronously.
        assertEquals("亲，请先发红包才能发送内容哦~", ShadowToast.getTextOfLatestToast());
        Wait.idle(100); // lets ButterKnife's click debouncer take clicks again
    }

    @Test
    public void aUserWithNoRedPacketIsRefusedAndTheOwnerFollowsUp() {
        TopicDetailActivity a = open("1002"); // send 0 on its record
        // Waiting for a follows request that carries this uid tells it apart from requests made by
        // earlier activities.
        Wait.until(() -> "1002".equals(backend.last("/app/topic/follows/").param("uid")), 8000);
        ((EditText) a.findViewById(R.id.edit_text)).setText("我也想说");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("亲，请先发红包才能发送内容哦~", ShadowToast.getTextOfLatestToast());
        Wait.idle(100);

        // A second activity in the same test, built after the owner's id has been written to
        // preferences.
        TopicDetailActivity owner = open("1001"); // topic 801 is 1001's
        Wait.until(() -> "1001".equals(backend.last("/app/topic/follows/").param("uid")), 8000);
        ((EditText) owner.findViewById(R.id.edit_text)).setText("谢谢支持");
        owner.findViewById(R.id.btn_send).performClick();
        assertTrue(Wait.until(() -> "跟帖成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The owner's follow-up succeeds, and the publish request carries the owner's uid.
        assertEquals("1001", backend.last("/topic/publish/followup/").param("uid"));
    }

    /** The row of a follow-up whose text is given. */
    private static android.view.View followUp(ListView list, String text) {
        // Each row is built with getView and a null convertView, so this inspects fresh views
        // rather than on-screen children. It returns null when nothing matches, which lets callers
        // wait both for a row to appear and for it to disappear.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View t = row.findViewById(R.id.text);
            // Requiring the like layout restricts the match to follow-up rows, even when another
            // row has a text view with the same text.
            if (row.findViewById(R.id.like_real_layout) != null && t != null && text.equals(((android.widget.TextView) t).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The row of the first voice follow-up. */
    private static android.view.View voiceFollowUp(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Returns the first row that has a voice play layout, or null.
            if (row.findViewById(R.id.voice_play_layout) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aFollowUpIsLikedAndItsAuthorDeletesIt() {
        TopicDetailActivity a = open("1002");
        ListView list = a.findViewById(R.id.topic_layout);
        assertTrue(Wait.until(() -> list.getAdapter() != null && followUp(list, "加油") != null, 8000));
        // The row is looked up again because each call builds a new view; the like click is made
        // on that fresh row.
        followUp(list, "加油").findViewById(R.id.like_real_layout).performClick();
        assertTrue(Wait.until(() -> backend.last("/app/praise/followup/") != null, 8000));
        // The like is sent with follow-up id "9001" as followID.
        assertEquals("9001", backend.last("/app/praise/followup/").param("followID"));

        // the author (uid 1002, read from the user link) may delete it
        android.view.View delete = followUp(list, "加油").findViewById(R.id.delete_layout);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation; the positive button of the latest AlertDialog confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> backend.last("/app/delete/followup/") != null, 8000));
        assertEquals("9001", backend.last("/app/delete/followup/").param("followID"));
        // After the delete, no row with that text is built any more.
        assertTrue(Wait.until(() -> followUp(list, "加油") == null, 8000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVoiceFollowUpPlaysForItsWholeDuration() {
        // The follow-up at index 1 of the stored follows is the voice one. Its duration is set to
        // "2", and put returns the old value so it can be restored.
        Map<String, Object> voice = ((List<Map<String, Object>>) topic(backend, "801").get("follows")).get(1);
        Object duration = voice.put("duration", "2");
        // Registers this source with the shadow player as a 2000 ms clip that prepares with no
        // delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("https://media.tabs.example/a/9002.amr"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        try {
            TopicDetailActivity a = open("1002");
            ListView list = a.findViewById(R.id.topic_layout);
            assertTrue(Wait.until(() -> list.getAdapter() != null && voiceFollowUp(list) != null, 8000));
            android.view.View row = voiceFollowUp(list);
            row.findViewById(R.id.voice_play_layout).performClick();
            android.view.View playing = row.findViewById(R.id.animation_voice);
            assertEquals(android.view.View.VISIBLE, playing.getVisibility());
            // a two-second clip still plays after more than one second
            Wait.idle(1400);
            assertEquals(android.view.View.VISIBLE, playing.getVisibility());
            // The animation must disappear within a further 3000 ms, once the clip has ended.
            assertTrue(Wait.until(() -> playing.getVisibility() == android.view.View.GONE, 3000));
        } finally {
            // Puts back the original duration even when an assertion above fails.
            voice.put("duration", duration);
        }
    }

    @Test
    public void aTapOnAVoiceFollowUpGoesOnWhileTheClipLoads() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("https://media.tabs.example/a/9002.amr"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 500)); // half a second to load
        // A lambda can capture only effectively final locals, so the create listener stores the
        // player in a one-element array.
        android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ListView list = open("1002").findViewById(R.id.topic_layout);
        assertTrue(Wait.until(() -> list.getAdapter() != null && voiceFollowUp(list) != null, 8000));
        long t = android.os.SystemClock.uptimeMillis();
        voiceFollowUp(list).findViewById(R.id.voice_play_layout).performClick();
        // The click returned in less than the 500 ms preparation delay, so the tap did not block
        // on loading.
        assertTrue(android.os.SystemClock.uptimeMillis() - t < 500); // the tap did not wait for the clip
        // The player recorded by the create listener must eventually be playing.
        assertTrue(Wait.until(() -> player[0].isPlaying(), 5000));
    }

    @Test
    public void theLoadMoreRowOfTheReviewQueueOpensNoTopic() {
        TopicReviewActivity a = Robolectric.buildActivity(TopicReviewActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        // the pending topics and the "load more" footer
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        // The footer is the last adapter position.
        int footer = list.getAdapter().getCount() - 1;

        // A plain click on the footer must start no activity.
        list.performItemClick(null, footer, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The long-click listener is called directly with the footer position and must answer only
        // with a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, footer, 0);
        assertEquals("没东西还点什么", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoryWhoseTextBreaksAfterItsFirstCharacterShowsInTheReviewQueue() {
        // The text starts with a single character and a line break. With the long body appended,
        // the first_line view is expected to show the part between the first two line breaks.
        StringBuilder text = new StringBuilder("还\n在审核中\n");
        for (int i = 0; i < 20; i++) {
            text.append("这是一段很长的故事正文");
        }
        ((Map<String, Object>) topic(backend, "802").get("content")).put("text", text.toString());
        TopicReviewActivity a = Robolectric.buildActivity(TopicReviewActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        // Three rows means two pending topics and the footer. The check reads the first on-screen
        // child rather than a freshly built row.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.first_line) != null
                && "在审核中".equals(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.first_line)).getText().toString()), 8000));
    }

    @Test
    public void reviewQueueApprovesATopicOntoTheStoryList() {
        TopicReviewActivity a = Robolectric.buildActivity(TopicReviewActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        // two pending topics (and the "load more" footer)
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 8000));

        // A long click on position 0 opens a confirmation dialog whose positive button approves
        // the topic.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // Approval is sent with status "1".
        assertEquals("1", backend.last("/app/audit/topic/").param("status"));
        // Topic 802 now has stored status 1, which shows position 0 was topic 802.
        assertEquals(1L, ((Number) topic(backend, "802").get("status")).longValue());
        // The approved topic leaves the queue, so the count drops from 3 to 2.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // Position 0 is now the remaining pending topic, and its id is passed as the topicId
        // extra.
        assertEquals("803", shadowOf(a).getNextStartedActivity().getStringExtra("topicId"));
    }
}
