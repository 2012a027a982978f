/*
 * Opens NewStreamingBaseActivity the way LiveUtil does. A LiveUtil call on a plain host activity
 * starts an intent, open() takes that intent from the host's shadow and sets the room up with it,
 * and every room controller is kept in rooms so tearDown can pause, stop and destroy it. Logging
 * in means writing userId to the default SharedPreferences and setting the static
 * MainActivity.isLogin, which tearDown clears. The tests check the room's views, its toasts, the
 * intents it starts, and the Backend's recorded calls and its "rooms" and "live_room_msgs" tables.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.yunJob.CloudWorkListFragment;
import com.pili.pldroid.player.widget.PLVideoView;

import backend.Backend;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video live room as util/LiveUtil opens it: created (the page's createLiveRoom) or entered (/onlive/watch, the team live). */
@RunWith(RobolectricTestRunner.class)
public class NewStreamingBaseActivityTest {

    private Backend backend;
    private Activity host;
    /**
     * Controllers of every room a test opened; a test that destroys a room itself removes it from
     * here first, so tearDown never destroys it a second time.
     */
    private final List<ActivityController<NewStreamingBaseActivity>> rooms = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<NewStreamingBaseActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        // isLogin is static and outlives the test, so it is reset here or the next test would
        // start logged in.
        MainActivity.isLogin = false;
    }

    private void login(String uid) {
        // commit writes synchronously, so the id is in place before the next LiveUtil call or room
        // action runs.
        prefs().edit().putString("userId", uid).commit();
        MainActivity.isLogin = true;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host);
    }

    /** LiveUtil's answer starts the room from the host; the room is then run with that intent. */
    private NewStreamingBaseActivity open(Runnable liveUtilCall) {
        liveUtilCall.run();
        // The start can follow a Backend round trip, so the test waits for the intent instead of
        // expecting it at once.
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        ActivityController<NewStreamingBaseActivity> room =
                Robolectric.buildActivity(NewStreamingBaseActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        rooms.add(room);
        return room.get();
    }

    /**
     * Walks every item of the chat adapter as a LiveBean and returns true at the first item whose
     * content matches; an empty adapter gives false.
     */
    private boolean chatShows(NewStreamingBaseActivity a, String content) {
        ListView list = a.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((LiveBean) list.getAdapter().getItem(i)).getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the input and clicks speak, the same path a user's comment takes.
     */
    private void comment(NewStreamingBaseActivity a, String text) {
        ((EditText) a.findViewById(R.id.edit_text)).setText(text);
        a.findViewById(R.id.speak).performClick();
    }

    @Test
    public void theCreatorPushesTheCameraAndChats() throws Exception {
        login("20");
        // startLiveActivity(false) creates a new room rather than entering one.
        NewStreamingBaseActivity a = open(() -> new LiveUtil(host, host).startLiveActivity(false));
        // The room mark is read after open(), because creating the room is what stores it in the
        // preferences.
        String mark = prefs().getString("room_mark", "");
        assertEquals("1", backend.last("/api/3_3_0/create/live_room/").param("type"));
        TextView status = a.findViewById(R.id.text_live_status);
        assertTrue(Wait.until(() -> "直播live".equals(status.getText().toString()), 5000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cameraPreview_afl).getVisibility());
        // The stream id is "z1.live." followed by the room mark; for example a mark of "abc" gives
        // "z1.live.abc".
        assertEquals("z1.live." + mark, a.mJSONObject.getString("id"));
        assertEquals("20", room(mark).get("anchor"));

        comment(a, "开播啦");
        assertTrue(Wait.until(() -> chatShows(a, "开播啦"), 5000));
        // A comment is sent to praise_comment_share with type "2".
        assertEquals("2", backend.last("/api/new/live/praise_comment_share/").param("type"));

        // leaving ends the broadcast
        rooms.remove(0).pause().stop().destroy();
        assertTrue(Wait.until(() -> "".equals(room(mark).get("anchor")), 5000));
        assertEquals("1", backend.last("/api/new/over/live/").param("type"));
    }

    @Test
    public void aViewerPlaysTheRoomAndSeesItsChatAndOnlineCount() {
        login("5");
        // startIntoLiveActivity("r100", false) enters an existing room instead of creating one.
        NewStreamingBaseActivity a = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r100", false));
        PLVideoView video = a.findViewById(R.id.video_view);
        assertTrue(Wait.until(video::isPlaying, 5000));
        assertEquals("rtmp://play.liveapp.example/live/r100", video.getVideoPath());
        assertTrue(Wait.until(() -> chatShows(a, "欢迎来到直播间"), 5000));
        assertEquals("主播小王", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        // The room's online list holds user ids; the listener-count view must show its size.
        List<?> online = (List<?>) room("r100").get("online");
        assertTrue(online.contains("5"));
        assertEquals(String.valueOf(online.size()), ((TextView) a.findViewById(R.id.listen_num)).getText().toString());

        // Marks how many calls exist now, so the last check looks only at calls made after this
        // point.
        int sent = backend.calls.size();
        // Clicking speak with an empty input only toasts.
        a.findViewById(R.id.speak).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Logged out, a comment opens LoginAndRegisterActivity and no praise_comment_share request
        // goes out.
        MainActivity.isLogin = false;
        comment(a, "你好");
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.calls.subList(sent, backend.calls.size()).stream().noneMatch(c -> c.path.contains("praise_comment_share")));
    }

    @Test
    public void theHostMutesAListenerWhoIsThenRefused() {
        // One host opens two rooms as two users; login() switches the stored userId between steps,
        // and the listener's later comment is sent as whoever is logged in when it is sent.
        login("7");
        NewStreamingBaseActivity listener = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r100", false));
        comment(listener, "大家好");
        assertTrue(Wait.until(() -> chatShows(listener, "大家好"), 5000));

        // the room's owner long-presses the listener's head in the chat
        login("8");
        NewStreamingBaseActivity owner = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r100", false));
        ListView list = owner.findViewById(R.id.listView);
        assertTrue(Wait.until(() -> chatShows(owner, "大家好"), 5000));
        // The newest row is the listener's message, which the owner's room loaded from the server.
        int row = list.getAdapter().getCount() - 1;
        assertEquals("小美", ((LiveBean) list.getAdapter().getItem(row)).getName());
        // getView builds the row on its own so its head view can be long-pressed; the long press
        // opens the manage dialog, and tv_mute_long_time applies the permanent mute.
        list.getAdapter().getView(row, null, list).findViewById(R.id.user_head).performLongClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        manage.findViewById(R.id.tv_mute_long_time).performClick();
        assertTrue(Wait.until(() -> "已永久禁言".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Back as user 7, the comment must be refused with the muted toast and must not reach
        // live_room_msgs.
        login("7");
        comment(listener, "还想说");
        assertTrue(Wait.until(() -> "您已被禁言。".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(backend.table("live_room_msgs").stream().anyMatch(m -> "还想说".equals(m.get("content"))));
    }

    @Test
    public void aCompanysTeamLiveOpensItsOwnRoom() throws Exception {
        // The team live path: CloudWorkListFragment, opened with company_id 89, stores live_url
        // "c89" and yunjob_entryid "e89" once its data loads, and tapping rl_live_commu starts the
        // room.
        login("1");
        CloudWorkListFragment tab = new CloudWorkListFragment();
        Bundle args = new Bundle();
        args.putInt("company_id", 89);
        tab.setArguments(args);
        FragmentActivity team = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        team.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(Wait.until(() -> "c89".equals(prefs().getString("live_url", "")), 5000));
        assertEquals("e89", prefs().getString("yunjob_entryid", ""));

        team.findViewById(R.id.rl_live_commu).performClick();
        // The start is looked for on the application's shadow, not on the team activity's.
        assertTrue(Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewStreamingBaseActivity.class.getName(), intent.getComponent().getClassName());
        // The streams extra is a JSON array; its first entry's play URL ends in the company's
        // live_url, c89.
        assertEquals("rtmp://play.liveapp.example/live/c89", new JSONArray(intent.getStringExtra("streams")).getJSONObject(0).getString("play"));
    }

    @Test
    public void giftsNeedLoginAndPaymentClosesTheDialog() {
        // The userId is stored but isLogin stays false, so the user has an id and is still treated
        // as logged out.
        prefs().edit().putString("userId", "5").commit();
        NewStreamingBaseActivity room = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r100", false));
        // logged out: the gift button asks for a login
        room.findViewById(R.id.btn_send_red).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        MainActivity.isLogin = true;
        room.findViewById(R.id.btn_send_red).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftMoneyDialog);
        assertTrue(gift.isShowing());
        // AliPay's success broadcast for a live room closes it
        room.sendBroadcast(new Intent("android.live.success"));
        Wait.idle(200);
        assertFalse(gift.isShowing());
    }

    @Test
    public void shareShowsALoadingViewUntilTheSharePictureIsMade() {
        login("5");
        NewStreamingBaseActivity room = open(() -> new LiveUtil(host, host).startIntoLiveActivity("r100", false));
        // The loading view appears as soon as share is tapped and must be gone within 10 s, once
        // the share picture is made.
        room.findViewById(R.id.share_btn).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(Wait.until(() -> room.findViewById(R.id.rl_loading).getVisibility() == View.GONE, 10000));
    }

    /**
     * Returns the rooms row whose room_mark matches; when none matches, assertNull on the non-null
     * mark fails with a message naming the room.
     */
    private Map<String, Object> room(String mark) {
        for (Map<String, Object> r : backend.table("rooms")) {
            if (mark.equals(r.get("room_mark"))) {
                return r;
            }
        }
        assertNull("no room " + mark, mark);
        return null;
    }
}
