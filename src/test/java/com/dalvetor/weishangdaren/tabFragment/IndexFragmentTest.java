/*
 * Robolectric tests for IndexFragment's home tab, run against a fresh Backend that setUp starts.
 * Each test hosts the fragment in a bare FragmentActivity through host. It then polls with
 * Wait.until until MyApplication's tile list holds 12 links before using the view. Assertions
 * check two things: the requests the backend recorded (backend.last, backend.calls) and the
 * intents the host was asked to start. The reload tests check that the list size stays at 12
 * rather than growing. The test that overrides a reply restarts the backend in finally, so later
 * tests get a fresh server.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.HomePageFeedTest;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    /**
     * Handle returned by Backend.start; the assertions read recorded calls through it, and a test
     * that stops the server reassigns it.
     */
    private Backend backend;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Started before every test so each hosted fragment has a server to call.
        backend = Backend.start();
        // the tiles, the carousel and the ads are asked for at once
        HomePageFeedTest.oneAtATime();
    }

    /**
     * Reused by the other test classes in this document. The fragment goes into
     * android.R.id.content of a fully set-up activity, and commitNow runs the transaction
     * synchronously. So f.getView() is already non-null when this returns, which callers rely on
     * at once.
     */
    public static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    @Test
    public void tilesLoadAndOpenTheirLinks() {
        IndexFragment f = new IndexFragment();
        FragmentActivity a = host(f);
        // The tile count is read from the application object, so the test waits on shared state
        // rather than on the fragment's views.
        assertTrue(Wait.until(() -> MyApplication.getInstance().getHomeImageLinks().size() == 12, 8000));
        // The entries request must carry a mark parameter and an os parameter of "2".
        assertNotNull(backend.last("/api/oem/entries/").param("mark"));
        assertEquals("2", backend.last("/api/oem/entries/").param("os"));

        // a relative link gets the app's url in front, an absolute one opens as it is
        f.getView().findViewById(R.id.image1).performClick();
        // getNextStartedActivity hands back each started intent once, so every click below is
        // matched with its own intent.
        Intent first = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), first.getComponent().getClassName());
        // The expected posturl is built from getUrl() at test time, so it follows whatever base
        // URL the application holds.
        assertEquals(MyApplication.getInstance().getUrl() + "/tile/1/", first.getStringExtra("posturl"));
        f.getView().findViewById(R.id.image12).performClick();
        assertEquals("https://h5.tabs.example/tile/12/", shadowOf(a).getNextStartedActivity().getStringExtra("posturl"));
    }

    @Test
    public void aNetworkChangeReloadsTilesAndCarouselOnce() {
        IndexFragment f = new IndexFragment();
        host(f);
        assertTrue(Wait.until(() -> MyApplication.getInstance().getHomeImageLinks().size() == 12, 8000));
        // Call count before the reload, so the skip(calls) streams below only look at requests
        // sent afterwards.
        int calls = backend.calls.size();
        // The three reload methods are called directly. The waits below expect both a carousel
        // request and an entries request among the new calls.
        f.reslGetHomePager();
        f.rlgetOem();
        f.underTalking();
        assertTrue(Wait.until(() -> backend.calls.stream().skip(calls)
                .anyMatch(c -> c.path.equals("/app/oem/activity_3_5_info7/")), 8000));
        assertTrue(Wait.until(() -> backend.calls.stream().skip(calls)
                .anyMatch(c -> c.path.equals("/api/oem/entries/")), 8000));
        // the reload replaces the tiles, it doesn't add a second set
        assertTrue(Wait.until(() -> MyApplication.getInstance().getHomeImageLinks().size() == 12, 8000));
        // The wait above can pass while a second answer is still on its way. Idling 300 ms and
        // then asserting exactly 12 catches a list that grows to 24.
        Wait.idle(300);
        assertEquals(12, MyApplication.getInstance().getHomeImageLinks().size());
    }

    @Test
    public void aRecreatedViewShowsTheTilesOnce() {
        IndexFragment f = new IndexFragment();
        FragmentActivity a = host(f);
        assertTrue(Wait.until(() -> MyApplication.getInstance().getHomeImageLinks().size() == 12, 8000));
        int calls = backend.calls.size();
        // the view goes and comes back (a back stack does this), and the tiles are fetched again
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertTrue(Wait.until(() -> backend.calls.stream().skip(calls)
                .anyMatch(c -> c.path.equals("/api/oem/entries/")), 8000));
        Wait.idle(500);
        // Still exactly 12 after the idle, and image12 on the new view must open the absolute
        // link, so the click handlers are bound to the reloaded tiles.
        assertEquals(12, MyApplication.getInstance().getHomeImageLinks().size());
        f.getView().findViewById(R.id.image12).performClick();
        assertEquals("https://h5.tabs.example/tile/12/", shadowOf(a).getNextStartedActivity().getStringExtra("posturl"));
    }

    @Test
    public void aTileTappedWithoutEntriesOpensNothing() {
        // A status 500 reply for entries means no tiles arrive; the wait below only needs the
        // request to be recorded, not to succeed.
        backend.on("api.app.example/api/oem/entries/", call -> Backend.obj("status", 500, "msg", "失败"));
        try {
            IndexFragment f = new IndexFragment();
            FragmentActivity a = host(f);
            assertTrue(Wait.until(() -> backend.last("/api/oem/entries/") != null, 8000));
            Wait.idle(300);
            f.getView().findViewById(R.id.image1).performClick();
            // No started intent means the tap on image1 with no loaded entries opened nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Restarted in finally so later tests get a fresh server even when an assertion fails.
            Backend.stop();
            backend = Backend.start();
        }
    }
}
