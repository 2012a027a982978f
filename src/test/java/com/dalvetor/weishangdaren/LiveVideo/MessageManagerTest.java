/*
 * Drives MessageManager against the Backend on its own, without any activity. Posts go out through
 * sendMeeage, message pages come back through a MessageListener, and audience heads come back
 * through an AudienceListener; the listener's type picks the constructor. The send helper waits
 * until the server has recorded each post before the next one goes out, so the three posts arrive
 * in a known order before the read. Tests that stop the Backend or replace one of its answers
 * start it again in a finally block, so the next test is not left with a stopped or altered
 * server.
 */
package com.dalvetor.weishangdaren.LiveVideo;

import android.app.Application;

import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video room's chat and audience (MessageManager, as StreamingBaseActivity drives it). */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sentMessagesComeBackInTheChatAndOlderPagesGoBack() {
        Backend backend = Backend.start();
        // The nanoTime suffix gives a room name that no other test posts to, so the read below
        // sees only the three posts made here.
        String room = "lb" + System.nanoTime();
        MessageManager sender = new MessageManager(app);
        // Arguments in order: room, sender id, type, content, two text slots left empty, head URL
        // and name.
        send(backend, () -> sender.sendMeeage(room, "8", 1, "大家好", "", "", "https://img.livechat.example/h/8.png", "主播"));
        // This post has type 2, an empty content slot and its text in the next slot; the
        // assertions below show it never comes back in the room's messages.
        send(backend, () -> sender.sendMeeage(room, "5", 2, "", "送出鲜花", "", "https://img.livechat.example/h/5.png", "小李"));
        send(backend, () -> sender.sendMeeage(room, "5", 1, "老师好", "", "", "https://img.livechat.example/h/5.png", "小李"));

        List<LiveVideoMessage> got = new ArrayList<>();
        // Stamp 0 with an empty last argument is the first load of the room; the cast to
        // MessageListener selects the constructor that reports message pages.
        new MessageManager(app, (MessageManager.MessageListener) got::add).requestMeeage(room, 0, "");
        assertTrue(Wait.until(() -> got.size() == 1, 5000));
        // the message without content was refused by the server, the two others are shown in order
        List<LiveVideoMessage.MSG> msgs = got.get(0).getMsg();
        assertEquals(2, msgs.size());
        assertEquals("主播", msgs.get(0).getName());
        assertEquals("大家好", msgs.get(0).getContent());
        // The second row is the type-1 greeting, so nothing from the type-2 post sits between the
        // two shown messages.
        assertEquals(1, msgs.get(1).get_type());
        assertEquals("老师好", msgs.get(1).getContent());

        // pulling down asks for those before the oldest stamp shown
        got.clear();
        // Passing the stamp of msgs.get(1) with "1" asks for the messages before it; only the
        // first post is earlier, so the page holds exactly one row, the first greeting.
        new MessageManager(app, (MessageManager.MessageListener) got::add).requestMeeage(room, msgs.get(1).getStamp(), "1");
        assertTrue(Wait.until(() -> got.size() == 1, 5000));
        assertEquals(1, got.get(0).getMsg().size());
        assertEquals("大家好", got.get(0).getMsg().get(0).getContent());
    }

    /**
     * Counts the Backend's recorded calls, runs the post, then waits up to 5 s for at least one
     * more call and fails the test if none comes.
     */
    private static void send(Backend backend, Runnable post) {
        int before = backend.calls.size();
        post.run();
        assertTrue(Wait.until(() -> backend.calls.size() > before, 5000));
    }

    @Test
    public void audienceHeadsAndCount() {
        // The return value is not needed; the test relies on the answer a freshly started Backend
        // gives for room "lb1", which is two heads and a count of two.
        Backend.start();
        List<AudienceBean> got = new ArrayList<>();
        new MessageManager(app, (MessageManager.AudienceListener) got::add).getHeadImage("lb1", 0, "");
        assertTrue(Wait.until(() -> got.size() == 1, 5000));
        assertEquals(2, got.get(0).getInfo().size());
        assertTrue(got.get(0).getInfo().get(0).getHeadimgurl().endsWith(".png"));
        assertEquals(2, got.get(0).getData().getCount());
    }

    @Test
    public void theNextAudiencePollAsksAfterTheLastStampAsTheServerGaveIt() {
        Backend backend = Backend.start();
        // a head stamped with an ordinary time in seconds
        backend.on("api.livechat.example/api/lb/room/info/", call -> Backend.obj("status", 200, "data", Backend.obj("count", 1),
                "info", List.of(Backend.obj("headimgurl", "https://img.livechat.example/h/5.png", "stamp", 1500000123L))));
        try {
            List<AudienceBean> got = new ArrayList<>();
            MessageManager poll = new MessageManager(app, (MessageManager.AudienceListener) got::add);
            poll.getHeadImage("lb1", 0, "");
            assertTrue(Wait.until(() -> got.size() == 1, 5000));
            // Feeds the stamp from the first answer back as the next poll's stamp; the check below
            // expects the same digits on the wire, so any rescaling or rounding of the stamp would
            // fail.
            poll.getHeadImage("lb1", got.get(0).getInfo().get(0).getStamp(), "");
            assertTrue(Wait.until(() -> got.size() == 2, 5000));
            assertEquals("1500000123", backend.last("/api/lb/room/info/").param("stamp"));
        } finally {
            // Stopping and starting again clears the one-head answer registered above before any
            // later test runs.
            Backend.stop();
            Backend.start();
        }
    }

    @Test
    public void nothingArrivesWhenTheServerIsDown() {
        // With the Backend stopped the request fails; the 1.5 s idle gives a late callback time to
        // arrive, and the list must still be empty, so a failure delivers nothing to the listener.
        Backend.stop();
        try {
            List<LiveVideoMessage> got = new ArrayList<>();
            new MessageManager(app, (MessageManager.MessageListener) got::add).requestMeeage("lb1", 0, "");
            Wait.idle(1500);
            assertTrue(got.isEmpty());
        } finally {
            Backend.start();
        }
    }
}
