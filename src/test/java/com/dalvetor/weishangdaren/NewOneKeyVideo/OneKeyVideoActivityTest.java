/*
 * Drives OneKeyVideoActivity under Robolectric. It covers the video feed and its paging, the
 * watermark, and one-key forward, which saves a video and copies its name to the clipboard. It
 * also covers the video square opened with select 2, whose WebView bridge handles picking, paying
 * and links, and recreation of the screen. setUp starts Backend, marks the user logged in and
 * stores user id 5 with isPay 1, and tearDown clears the static login flag. feed counts through
 * the adapter wrapped by the list's header adapter, so its counts exclude the header. getItem and
 * getView on the list's own adapter put the header at position 0.
 */
package com.dalvetor.weishangdaren.NewOneKeyVideo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.NewOneKeyVideo.fragment.FragmentOneKey;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.forwardVideo.Thing;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;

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

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyVideoActivityTest {
    /**
     * Kept from setUp to read the last request sent to a path.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        MainActivity.isLogin = true;
        // isPay 1 holds for most tests. oneKeyForwardDrawsTheWatermarkOfTheTappedRow sets it to 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "5").putInt("isPay", 1).commit();
    }

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
    }

    /**
     * Unwraps the HeaderViewListAdapter so the count is videos only. It waits for that exact
     * count, so a feed that loads more or fewer fails the wait.
     */
    private ListView feed(OneKeyVideoActivity a, int count) {
        ListView list = a.findViewById(R.id.listview);
        assertTrue(Wait.until(() -> list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count, 5000));
        return list;
    }

    @Test
    public void theFeedLoadsOlderVideosWhenTheEndComesNear() {
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class).setup().get();
        feed(a, 4); // a page of three, and as the third from the end shows, the older ones
        // Reading the last list request shows that the paging request, not only the first page,
        // carried type 2 and video_id 7.
        assertEquals("2", backend.last("/api/c_videos/list/").param("type"));
        assertEquals("7", backend.last("/api/c_videos/list/").param("video_id"));
    }

    @Test
    public void oneKeyForwardPutsTheUsersWatermarkOnTheTappedVideo() throws InterruptedException {
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class).setup().get();
        ListView list = feed(a, 4); // the feed has settled (a page and the older ones)
        // getChildAt reads on-screen children, so this waits until the header and one or more rows
        // are laid out.
        assertTrue(Wait.until(() -> list.getChildCount() > 1, 3000));
        // Child 0 is the header, so child 1 is the first video row.
        list.getChildAt(1).findViewById(R.id.add_water).performClick();
        Dialog water = ShadowDialog.getLatestDialog();
        ((EditText) water.findViewById(R.id.et_water)).setText("小明的店");
        water.findViewById(R.id.modify_water).performClick();
        // The text is read back from the Thing at adapter position 2, the row tapped next, not
        // from the row whose button opened the dialog.
        assertEquals("小明的店", ((Thing) list.getAdapter().getItem(2)).getEt_water());

        list.getAdapter().getView(2, null, list).findViewById(R.id.one_key).performClick(); // the second video (the header comes first)
        // download, watermark and save run on a thread of their own, which sets the progress dialog that the looper
        // would show meanwhile: poll with the looper still, until the video is saved and the download cache is gone
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The download cache is gone once the run ends, so its absence is part of the finished
        // condition.
        File cache = new File(Common.CACHER_PATN);
        // Exactly one saved file in DCIM/Camera, and the cache removed.
        BooleanSupplier saved = () -> camera.listFiles() != null && camera.listFiles().length == 1 && !cache.exists();
        assertTrue(Wait.withLooperStill(saved, 10000));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ksy/images/watermark.png").isFile());
        // the share carries the tapped video's name
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is set after the save, so it gets its own wait.
        assertTrue(Wait.until(() -> cm.getText() != null, 5000));
        assertEquals("新品上架", cm.getText().toString());
    }

    @Test
    public void selectTwoOpensTheVideoSquare() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneKeyVideoActivity.class).putExtra("select", 2);
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class, i).setup().get();
        // select 2 opens the square: the personal icon shows and the one-key icon is hidden.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.iv_personal).getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.iv_one_key).getVisibility());
    }

    @Test
    public void aPickCancelledFromTheSquarePageReturnsBeforeTheUploadTabWasOpened() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneKeyVideoActivity.class).putExtra("select", 2);
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class, i).setup().get();
        WebView page = a.findViewById(R.id.web_view); // AddGroupFragment's page: its JS asks for a video
        ((BaseJsOperation) shadowOf(page).getJavascriptInterface("client")).uploadVideo();
        // The picker was started for a result. receiveResult then sends the cancel back with no
        // data.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null); // the user backs out of the picker
        // After the cancel the screen is still on the square tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_personal).getVisibility());
    }

    @Test
    public void theSquarePagesAlipayCallShowsThePayViewAndEndsUnpaid() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneKeyVideoActivity.class).putExtra("select", 2);
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class, i).setup().get();
        WebView page = a.findViewById(R.id.web_view); // AddGroupFragment's page
        ((BaseJsOperation) shadowOf(page).getJavascriptInterface("client")).zfbPayAction("会员", "一年会员", "99.00", "1", "vip");
        // The pay view must show within 2 seconds; the failure toast gets up to 10.
        assertTrue(Wait.until(() -> a.findViewById(R.id.alipay_view).getVisibility() == View.VISIBLE, 2000));
        assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000)); // Alipay answers unpaid
    }

    @Test
    public void theSquarePageHandsAnOutsideLinkToTheSystemAndLoadsItsOwnSiteInPlace() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneKeyVideoActivity.class).putExtra("select", 2);
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class, i).setup().get();
        WebView page = a.findViewById(R.id.web_view); // AddGroupFragment's page, which holds the "client" bridge
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the WebView does not load the outside URL itself.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://outside.example/x"));
        assertNotEquals("https://outside.example/x", shadowOf(page).getLastLoadedUrl()); // not in the bridge page
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the fragment starts it
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://outside.example/x", out.getDataString());
        // A URL on the host the page last loaded, so it counts as the square's own site.
        String own = "https://" + android.net.Uri.parse(shadowOf(page).getLastLoadedUrl()).getHost() + "/video/detail/";
        assertTrue(client.shouldOverrideUrlLoading(page, own));
        // The own-site URL is loaded in the same WebView, and no activity is started for it.
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenKeepsOneVideoList() {
        ActivityController<OneKeyVideoActivity> c = Robolectric.buildActivity(OneKeyVideoActivity.class).setup();
        c.recreate(); // a rotation: the fragment manager brings the list back
        // Exactly one FragmentOneKey after recreation; a second would mean the activity added one
        // on top of the restored fragment.
        assertEquals(1, c.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentOneKey).count());
    }

    @Test
    public void oneKeyForwardDrawsTheWatermarkOfTheTappedRow() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("isPay", 0).commit(); // no download
        OneKeyVideoActivity a = Robolectric.buildActivity(OneKeyVideoActivity.class).setup().get();
        ListView list = feed(a, 4);
        // Positions 1 and 2 are the first two videos, with position 0 as the header.
        View first = list.getAdapter().getView(1, null, list);
        View second = list.getAdapter().getView(2, null, list); // the row built last
        first.findViewById(R.id.one_key).performClick();
        // Only the tapped row's watermark view gets a width; the other row's stays 0.
        assertTrue(first.findViewById(R.id.tv_watermark).getWidth() > 0); // laid out to be drawn into the watermark
        assertEquals(0, second.findViewById(R.id.tv_watermark).getWidth());
    }
}
