/*
 * Robolectric tests that open the audio live room the way LiveUtil does. A plain host Activity
 * runs a LiveUtil call, and the intent it starts is captured and used to build LiveAudioActivity.
 * Assertions then read the screen, toasts, preferences, and the calls and tables of a local
 * Backend. setUp starts the Backend and the host before each test; tearDown destroys any room and
 * clears the static login flag that login() sets.
 */
package com.dalvetor.weishangdaren.LiveAudio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.ui.CropImageActivity;
import com.dalvetor.weishangdaren.util.LiveUtil;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio live room, entered and created through util/LiveUtil as the web pages and the JS bridge do. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioActivityTest {

    private Backend backend;
    private Activity host;
    /**
     * Set by open() or directly by a test, and otherwise null, which is how tearDown knows whether
     * a room activity needs winding down.
     */
    private ActivityController<LiveAudioActivity> room;

    @Before
    public void setUp() {
        backend = Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (room != null) {
            // pause, stop and destroy in lifecycle order, so the room's own teardown runs before
            // the next test starts.
            room.pause().stop().destroy();
        }
        // isLogin is static, so it must be reset here or a logged-in state would leak into the
        // next test.
        MainActivity.isLogin = false;
    }

    private void login(String uid) {
        // commit writes synchronously; the display name is derived from the id, so login("5")
        // stores userName u5.
        prefs().edit().putString("userId", uid).putString("userName", "u" + uid).commit();
        MainActivity.isLogin = true;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host);
    }

    /** LiveUtil's answer starts the room from the host; the room is then run with that intent. */
    private LiveAudioActivity open(Runnable liveUtilCall, int messages) {
        liveUtilCall.run();
        // LiveUtil starts the room only after its backend answer, so the test polls up to 5000 ms;
        // peek leaves the intent queued for the get below.
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveAudioActivity.class.getName(), intent.getComponent().getClassName());
        room = Robolectric.buildActivity(LiveAudioActivity.class, intent).setup();
        LiveAudioActivity a = room.get();
        ListView list = a.findViewById(R.id.listView);
        // messages is the minimum number of chat rows to wait for; 0 waits only for the adapter to
        // be set.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= messages, 5000));
        return a;
    }

    @Test
    public void listenerEntersAndSeesTheRoomAndItsChat() {
        login("5");
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r200", true), 3);
        Backend.Call enter = backend.last("/api/3_3_0/enter/live_room/");
        // The enter request must carry type 2, and the entered mark is kept in preferences as
        // on_stage_room_mark.
        assertEquals("2", enter.param("type"));
        assertEquals("r200", prefs().getString("on_stage_room_mark", ""));
        assertEquals("微商语音课堂", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("主播小王", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        // the online count is the room's: the users who entered it
        java.util.List<?> online = (java.util.List<?>) room("r200").get("online");
        // The listen count on screen must equal the size of the room's online list, which now
        // includes user 5.
        assertTrue(online.contains("5"));
        assertEquals(String.valueOf(online.size()), ((TextView) a.findViewById(R.id.listen_num)).getText().toString());
        // a listener has no teacher controls
        assertEquals(View.GONE, a.findViewById(R.id.rl_teacher_show).getVisibility());
        // The chat poll asks for the same room mark that was entered.
        assertEquals("r200", backend.last("/api/new/live/current_msg/").param("room_mark"));
    }

    @Test
    public void teacherCreatesARoomGoesOnAirAndStops() {
        login("8");
        // startLiveActivity creates a new room, so no chat rows are awaited.
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startLiveActivity(true), 0);
        String mark = prefs().getString("room_mark", "");
        // Only the prefix of the generated mark is checked, because the rest is chosen by the
        // backend.
        assertTrue(mark.startsWith("r3"));
        assertTrue(prefs().getBoolean("isLiveCreateRoom", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_teacher_show).getVisibility());

        // Clicking rl_stop puts the teacher on air: rl_start becomes visible, a success toast
        // shows, and the room's anchor becomes user 8.
        a.findViewById(R.id.rl_stop).performClick();
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_start).getVisibility() == View.VISIBLE, 5000));
        assertEquals("开启成功，请直播授课", ShadowToast.getTextOfLatestToast());
        assertEquals("8", room(mark).get("anchor"));

        // Clicking rl_start ends the broadcast: the over/live call carries type 2 and the anchor
        // is cleared to an empty string.
        a.findViewById(R.id.rl_start).performClick();
        assertTrue(Wait.until(() -> a.findViewById(R.id.rl_stop).getVisibility() == View.VISIBLE, 5000));
        assertEquals("2", backend.last("/api/new/over/live/").param("type"));
        assertEquals("", room(mark).get("anchor"));

        // someone else is on air: the start is refused
        room(mark).put("anchor", "9");
        // With anchor 9 written straight into the backend record, going on air is refused with the
        // teacher-busy toast, and rl_start stays hidden.
        a.findViewById(R.id.rl_stop).performClick();
        assertTrue(Wait.until(() -> "导师正在授课中".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, a.findViewById(R.id.rl_start).getVisibility());
    }

    @Test
    public void commentNeedsLoginAndTextThenShowsInTheChat() {
        login("5");
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r200", true), 3);
        ListView list = a.findViewById(R.id.listView);
        EditText edit = a.findViewById(R.id.edit_text);

        // Dropping the login after entering makes a tap on the field open the login screen, with
        // login_register set to login.
        MainActivity.isLogin = false;
        edit.performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));

        MainActivity.isLogin = true;
        // Sending with empty text only shows the empty-comment toast.
        a.findViewById(R.id.speak).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        // Setting 203 characters checks the field's cap before the real comment replaces the text.
        edit.setText("好".repeat(203));
        assertEquals(200, edit.length()); // the field stops at 200 characters
        // The row count is taken before sending, so the later wait looks for exactly one new row.
        int before = list.getAdapter().getCount();
        edit.setText("老师讲得好");
        a.findViewById(R.id.speak).performClick();
        // The send happens off the test's flow, so the test polls until a praise_comment_share
        // call with this content is recorded.
        assertTrue(Wait.until(() -> backend.last("/api/new/live/praise_comment_share/") != null
                && "老师讲得好".equals(backend.last("/api/new/live/praise_comment_share/").param("content")), 5000));
        assertEquals("2", backend.last("/api/new/live/praise_comment_share/").param("type"));
        // the next poll brings it into the chat
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == before + 1, 8000));
    }

    @Test
    public void theChatLoadsWhenTheFirstRequestFails() {
        login("5");
        // The start intent is captured while the backend is up, so that only the room's own first
        // requests meet the stopped server.
        new LiveUtil(host, host).startIntoLiveActivity("r200", true);
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Backend.stop();
        try {
            room = Robolectric.buildActivity(LiveAudioActivity.class, intent).setup();
            // the room's first message request has failed
            assertTrue(Wait.until(() -> (Boolean) org.robolectric.util.ReflectionHelpers.getField(room.get(), "flg"), 5000));
        } finally {
            // Restarted in finally, so a failed assertion does not leave the rest of the test
            // without a backend.
            Backend.start();
        }
        ListView list = room.get().findViewById(R.id.listView);
        // With the server back, the room's later polls still fill the chat to at least 3 rows
        // within 8000 ms.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 8000));
    }

    @Test
    public void aMutedListenerCannotComment() {
        login("9");
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r200", true), 3);
        // As user 9, tapping the comment field shows the muted toast instead of opening input.
        a.findViewById(R.id.edit_text).performClick();
        assertEquals("您已被禁言。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListenerWhoSentARedPacketGrabsTheHostsOnce() {
        login("6");
        // user 6's own red packet in the room (its payment is out of reach here: the record stands for it)
        backend.table("live_room_msgs").add(Backend.obj("room_mark", "r200", "type", 3, "uid", 6, "live_id", "l60", "content", "我的红包",
                "redpack_id", "rp6", "name", "听众小张", "portrait", "", "stamp", 2600, "count", 1, "is_vip", 0, "t_amount", "1.00"));
        // Five rows are awaited now that the extra red-packet message is in the room's chat table.
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r200", true), 5);
        // The room marks this user as a sender by setting send_red to 1 in preferences.
        assertTrue(Wait.until(() -> prefs().getInt("send_red", 0) == 1, 5000));
        ListView list = a.findViewById(R.id.listView);
        int row = 0;
        // Walks rows until the one whose redpack_id is rp1; that row must exist, or getItem runs
        // past the end.
        while (!"rp1".equals(((LiveBean) list.getAdapter().getItem(row)).getRedpack_id())) {
            row++;
        }
        // The same packet is grabbed twice: the first toast reports 1.00 credited, the second
        // reports that it was already grabbed.
        for (String toast : new String[]{"成功抢到1.00元，已存入你的钱包", "你已经抢过这个红包了"}) {
            // The row view is rebuilt from the adapter each round and its left red-packet area
            // clicked, which opens a dialog whose rob_gift button grabs.
            list.getAdapter().getView(row, null, list).findViewById(R.id.rl_red_audio_left).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rob_gift).performClick();
            assertTrue(Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
        }
    }

    @Test
    public void backingOutOfTheCropScreenChangesNothing() {
        login("5");
        LiveAudioActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r200", true), 3);
        // A gallery image first starts the crop screen.
        a.readLocalImage(Uri.parse("file:///sdcard/DCIM/room.jpg"), "isGallery");
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // the crop screen closed with back: no result data
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // The room stays open and no /api/create/token/ call is made after the cancelled crop.
        assertTrue(!a.isFinishing());
        assertNull(backend.last("/api/create/token/"));
    }

    @Test
    public void anUnknownRoomOrNoServerOpensNothing() {
        login("5");
        // An unknown mark gets the room-does-not-exist toast and starts nothing.
        new LiveUtil(host, host).startIntoLiveActivity("nope", true);
        assertTrue(Wait.until(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(host).getNextStartedActivity());

        // With the server stopped, the same call for r200 shows the network toast and starts
        // nothing; finally restarts the backend.
        Backend.stop();
        try {
            new LiveUtil(host, host).startIntoLiveActivity("r200", true);
            assertTrue(Wait.until(() -> "请检查网络。".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            Backend.start();
        }
    }

    private Map<String, Object> room(String mark) {
        // Linear scan of the backend's rooms table by room_mark. The returned map is the live
        // record, so put() on it changes the backend's room, as the teacher test does.
        for (Map<String, Object> r : backend.table("rooms")) {
            if (mark.equals(r.get("room_mark"))) {
                return r;
            }
        }
        // assertNotNull on null always fails, so a missing room ends the test with its mark in the
        // message, and the return below is never reached.
        assertNotNull("room " + mark, null);
        return null;
    }
}
