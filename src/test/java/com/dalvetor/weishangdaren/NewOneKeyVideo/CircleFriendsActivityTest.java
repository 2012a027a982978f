/*
 * Drives CircleFriendsActivity under Robolectric against Backend: tests edit its tables before
 * building the activity and read its recorded requests afterwards. Each test starts Backend, marks
 * MainActivity as logged in, stores a user id and name in default preferences, then builds the
 * activity. It then waits through feed for the list to fill and picks a post's row by its author
 * with row. The tables live in Backend rather than in the test, so a test that must undo an edit
 * restores it itself.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import org.junit.After;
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

import java.io.IOException;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleFriendsActivityTest {
    /**
     * Kept from setUp so tests can read the last request sent to a path with last and the rows of
     * a table with table.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // A static flag outlives the test, so tearDown sets it back to false.
        MainActivity.isLogin = true;
        // Every media source reports a duration of 100 ms and no preparation delay, so voice posts
        // can be prepared without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // commit writes synchronously, so the user id and name are stored before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "7").putString("userName", "小美").commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    /**
     * At least two laid-out children means the header and one or more posts. It fails the test
     * after 5 seconds otherwise.
     */
    private ListView feed(CircleFriendsActivity a) {
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list.getChildCount() >= 2, 5000));
        return list;
    }

    /** The row of the post by name, as the list's adapter makes it. */
    private static View row(ListView list, String name) {
        // Builds each row anew with a null convertView, so rows not laid out on screen are found
        // too. Each call returns new views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView n = v.findViewById(R.id.content); // the author (the post text is in R.id.name)
            // A view without the author TextView is skipped. contains lets part of the author text
            // match.
            if (n != null && n.getText().toString().contains(name)) {
                return v;
            }
        }
        // An AssertionError marks the test as failed rather than errored when no row matches.
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void commentsOnAPostOfTheCircle() {
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        ListView list = feed(a);
        // The comment button opens the input bar that the next line checks.
        row(list, "李老师").findViewById(R.id.btn_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) a.findViewById(R.id.circleEt)).setText("学习了");
        a.findViewById(R.id.sendIv).performClick();
        // The request may arrive after the click returns, so the check polls for up to 5 seconds
        // until the typed content is there.
        assertTrue(Wait.until(() -> backend.last("/api/comment/message/") != null
                && "学习了".equals(backend.last("/api/comment/message/").param("content")), 5000));
        // 6001 is the id of the first post in the circle table, so the comment went to the tapped
        // post.
        assertEquals("6001", backend.last("/api/comment/message/").param("msg_id"));
        // Sending hides the input bar again.
        assertEquals(View.GONE, a.findViewById(R.id.editTextBodyLl).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void repliesToAnotherOnesComment() {
        // This is the live list held by Backend, so a reply the app appends later shows up in it.
        List<Object> comments = (List<Object>) backend.table("circle").get(0).get("comments"); // 李老师's post 6001
        // A comment by another user, uid 9 with comment_id 61, added before the activity loads, so
        // the post shows it in its comment list.
        comments.add(Backend.obj("content", "不错", "pub_time", "2026-12-18 10:00:00", "be_name", "", "uid", 9, "be_uid", 0, "be_portrait", "",
                "portrait", "https://img.community.example/head/9.png", "comment_id", 61, "name", "阿华"));
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        ListView list = feed(a);
        // Stored after setup() so it is in place for the clicks that follow.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("red_send", 1).commit();
        // Tapping the comment list opens a dialog. Its reply button targets that comment's author.
        row(list, "李老师").findViewById(R.id.rl_comm_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.replyTv).performClick();
        ((EditText) a.findViewById(R.id.circleEt)).setText("谢谢");
        a.findViewById(R.id.sendIv).performClick();
        // A size of 2 shows the reply landed after the existing comment.
        assertTrue(Wait.until(() -> comments.size() == 2, 5000));
        // The reply names the earlier commenter as be_name.
        assertEquals("阿华", ((Map<?, ?>) comments.get(1)).get("be_name"));
    }

    @Test
    public void theCirclesOwnerMayDeleteOthersPosts() {
        // Switches the signed-in user to 1002 before the build, so the rows are drawn for that
        // user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "1002").commit();
        backend.table("circle").get(1).put("trample_count", 6); // 王老师's post, trampled: blurred
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        ListView list = feed(a);
        // row builds a fresh view on each poll, so every check sees the latest row data.
        assertTrue(Wait.until(() -> row(list, "王老师").findViewById(R.id.delete_own).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, row(list, "王老师").findViewById(R.id.wool_glass).getVisibility());
        // The other post has no trample_count set here and stays unblurred. The blur therefore
        // follows the post's data, not its position.
        assertEquals(View.GONE, row(list, "李老师").findViewById(R.id.wool_glass).getVisibility());
    }

    @Test
    public void switchingTabsShowsEachPostOnce() {
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        ListView list = feed(a);
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 3, 5000)); // the header and two posts
        // Switches to the jokes tab, which shows a RecyclerView with id list.
        a.findViewById(R.id.rl_speech).performClick();
        assertTrue(Wait.until(() -> a.findViewById(R.id.list) != null
                && ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.list)).getAdapter() != null, 5000)); // the jokes
        a.findViewById(R.id.rl_circle_friends).performClick();
        // The circle tab must come back as a new ListView, not the one held in list, with its
        // posts loaded.
        assertTrue(Wait.until(() -> {
            ListView again = a.findViewById(R.id.listview);
            return again != null && again != list && again.getAdapter() != null && again.getAdapter().getCount() > 1;
        }, 5000));
        // Gives a late second load time to land, so a doubled list would show in the count below.
        Wait.idle(300);
        // Still three after returning to the tab, so no post is listed twice.
        assertEquals(3, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void grabsARedPacketOnceOnly() {
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        ListView list = feed(a);
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("red_send", 1).commit();
        // Opens the red packet dialog for this post, and rob_gift grabs it.
        row(list, "王老师").findViewById(R.id.rl_get_red).performClick();
        Dialog red = ShadowDialog.getLatestDialog();
        red.findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> "成功抢到1.00元，已存入你的钱包".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The same grab again must end with the other toast, not a second success.
        row(list, "王老师").findViewById(R.id.rl_get_red).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
        assertTrue(Wait.until(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVoicePostWhoseAddressFailsCanBeTappedAgain() {
        String voice = "https://img.videoapp.example/voice/6001.mp3";
        Map<String, Object> post = backend.table("circle").get(0); // 李老师's post, as a voice clip
        // Type 2 turns the post into a voice clip whose URL is in material.
        post.put("type", 2);
        ((Map<String, Object>) post.get("material")).put("material", voice);
        ((Map<String, Object>) post.get("material")).put("desc", "3");
        // setDataSource throws IOException for this URL, so playback fails at its first step.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new IOException("unreachable"));
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
        View voiceRow = row(feed(a), "李老师");
        // Two taps on the same row: the second must still be handled after the first failed,
        // leaving voice_play visible.
        voiceRow.findViewById(R.id.rl_play_voice).performClick();
        voiceRow.findViewById(R.id.rl_play_voice).performClick();
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.voice_play).getVisibility());
    }

    @Test
    public void theJokesTabListsJokes() {
        // select 1 opens the activity on the jokes tab.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CircleFriendsActivity.class).putExtra("select", 1);
        CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class, i).setup().get();
        assertEquals("段子", ((TextView) a.findViewById(R.id.tv_secondTitle)).getText().toString());
        android.support.v7.widget.RecyclerView jokes = a.findViewById(R.id.list);
        assertTrue(Wait.until(() -> jokes.getAdapter() != null && jokes.getAdapter().getItemCount() == 2, 5000));
        // The jokes request carried type 1.
        assertEquals("1", backend.last("/api/get/jokes/").param("type"));
    }

    @Test
    public void aPostMissingAFieldLeavesTheOthersListed() {
        Map<String, Object> post = backend.table("circle").get(0);
        // remove returns the old value, which is kept so it can be put back.
        Object vip = post.remove("vip"); // 李老师's post comes without its vip flag
        try {
            CircleFriendsActivity a = Robolectric.buildActivity(CircleFriendsActivity.class).setup().get();
            ListView list = feed(a);
            assertEquals(2, list.getAdapter().getCount()); // the header and 王老师's post
            row(list, "王老师");
        } finally {
            post.put("vip", vip); // the table outlives the test
        }
    }
}
