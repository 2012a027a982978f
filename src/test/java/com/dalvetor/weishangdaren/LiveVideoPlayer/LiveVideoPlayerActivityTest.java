/*
 * Exercises LiveVideoPlayerActivity's show list WebView. Entering a room, either through the
 * page's JavaScript "client" interface or through a room link, makes the activity ask
 * /api/rtmp/stream/ for that mark and then start BrandPlayerActivity with the stream path, chat
 * URL and online count. setUp stores userId "5", which the stream request carries as uid. Links
 * off the show site are handed to the system as ACTION_VIEW, a room without a stream toasts, and a
 * failed request toasts and opens nothing.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.BrandPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoPlayerActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "5").commit();
    }

    /** The show list page calls client.intoRoom(url, lb_mark), as its JavaScript does. */
    private void intoRoom(LiveVideoPlayerActivity a, String mark) throws Exception {
        WebView web = a.findViewById(R.id.webView);
        // The show list URL must already be loaded, so the interface is used only after the page
        // has been opened.
        assertEquals("https://h5.app.example/v11/show/list/", shadowOf(web).getLastLoadedUrl());
        Object client = shadowOf(web).getJavascriptInterface("client");
        // The interface object's class is not visible here, so intoRoom is found and called by
        // reflection with the relative room path and the mark.
        client.getClass().getMethod("intoRoom", String.class, String.class).invoke(client, "/brand/show?lb=" + mark, mark);
    }

    @Test
    public void enteringARoomOpensItsLiveStream() throws Exception {
        LiveVideoPlayerActivity a = Robolectric.buildActivity(LiveVideoPlayerActivity.class).setup().get();
        intoRoom(a, "live1");
        ShadowActivity sa = shadowOf(a);
        assertTrue(Wait.until(() -> sa.peekNextStartedActivity() != null, 5000));
        Intent room = sa.getNextStartedActivity();
        assertEquals(BrandPlayerActivity.class.getName(), room.getComponent().getClassName());
        // The stream path and the online count of 12 come from the Backend's answer for "live1";
        // chat_url is the site origin joined to the relative path passed in.
        assertEquals("rtmp://stream.live-host.example/live/live1", room.getStringExtra("videoPath"));
        assertEquals("https://h5.app.example/brand/show?lb=live1", room.getStringExtra("chat_url"));
        assertEquals(12, room.getIntExtra("online", 0));
        assertEquals("5", backend.last("/api/rtmp/stream/").param("uid"));
    }

    @Test
    public void aRoomLinkWithFurtherParametersOpensThatRoom() {
        LiveVideoPlayerActivity a = Robolectric.buildActivity(LiveVideoPlayerActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // Calls the WebViewClient as a tapped link would; the extra from=list parameter must not
        // change the mark, as the mark sent to the server shows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.app.example/brand/show?lb=live1&from=list");
        ShadowActivity sa = shadowOf(a);
        assertTrue(Wait.until(() -> sa.peekNextStartedActivity() != null, 5000));
        Intent room = sa.getNextStartedActivity();
        assertEquals("rtmp://stream.live-host.example/live/live1", room.getStringExtra("videoPath"));
        assertEquals("live1", backend.last("/api/rtmp/stream/").param("mark"));
    }

    @Test
    public void aLinkOffTheShowSiteIsHandedToTheSystem() {
        LiveVideoPlayerActivity a = Robolectric.buildActivity(LiveVideoPlayerActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // A URL still on the show list stays in the WebView (false); an outside URL is taken over
        // (true) and opened with ACTION_VIEW.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.app.example/v11/show/list/?page=2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/x"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://outside.example/x", view.getDataString());
    }

    @Test
    public void aRoomWithoutAStreamSaysSoAndAFailedRequestAsksToCheckTheNetwork() throws Exception {
        LiveVideoPlayerActivity a = Robolectric.buildActivity(LiveVideoPlayerActivity.class).setup().get();
        intoRoom(a, "live9");
        // "live9" has no stream in the Backend, so the room is not opened and a toast says so.
        assertTrue(Wait.until(() -> "当前没有直播节目".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Backend.stop();
        try {
            intoRoom(a, "live1");
            // With the Backend stopped the request fails, so the test allows a longer wait than
            // elsewhere for the network toast and expects no activity started.
            assertTrue(Wait.until(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()), 8000));
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            // Restarts the Backend and stores the new instance, so later steps do not use the
            // stopped one.
            backend = Backend.start();
        }
    }
}
