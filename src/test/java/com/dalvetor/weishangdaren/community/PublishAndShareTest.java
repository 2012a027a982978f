/*
 * Exercises HomePageActivity's header buttons on the community feed. These cover publishing with
 * its login and red-packet gates, and the picture flow through PhotoPickerActivity to
 * TextActivity. They also cover the intro web popup, the share text copied to the clipboard, and a
 * reload triggered by a broadcast. Each test restarts the Backend and logs in user 42 before
 * opening the feed and waiting for its six seed rows. Results are read from started intents, the
 * latest popup or dialog, toasts, preferences and the clipboard.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPickerActivity;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPickerTest;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.shows;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePageActivity's header buttons: publish popup (with its gates, a picture post), intro page, share poster, feed reload. */
@RunWith(RobolectricTestRunner.class)
public class PublishAndShareTest {

    @Before
    public void setUp() {
        // Stop then start gives fresh seed tables, and login writes uid 42 and entry 1001 before
        // any page opens.
        Backend.stop();
        Backend.start();
        login("42", "阿明");
    }

    private static HomePageActivity feed() {
        // Every test here acts on a loaded feed, so the page is opened and its six seed rows
        // awaited in one place; a test fails here if they never arrive.
        HomePageActivity a = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> shows(a, 6), 8000));
        return a;
    }

    private static PopupWindow popup() {
        // The application shadow tracks the most recent PopupWindow shown, so this returns
        // whichever popup the last click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void publishingNeedsALoginThenOpensTheChosenEditor() {
        // Cleared before the page opens, so the first tap on publish goes to the login screen
        // instead of the popup.
        MainActivity.isLogin = false;
        HomePageActivity a = feed();
        a.findViewById(R.id.iv_right_top2).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));

        // Set back without reopening the page, and the same button then shows the popup, so the
        // flag is read when the button is tapped.
        MainActivity.isLogin = true;
        a.findViewById(R.id.iv_right_top2).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.im_mission).performClick();
        assertEquals(TextActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The mission choice leaves commitType 5 in preferences for the editor that opens.
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(a).getString("commitType", ""));
    }

    @Test
    public void aPicturePostTakesThePickedPhotosToTheEditor() {
        // Registers the gallery provider under the media authority, so the picker lists its fixed
        // photos.
        Robolectric.setupContentProvider(PhotoPickerTest.Gallery.class, "media");
        HomePageActivity a = feed();
        a.findViewById(R.id.iv_right_top2).performClick();
        popup().getContentView().findViewById(R.id.im_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is built from the captured intent and given the feed as its caller.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        shadowOf(picker).setCallingActivity(a.getComponentName());
        GridView grid = picker.findViewById(R.id.gv_photos);
        grid.performItemClick(null, 1, 1); // a.jpg (0 is the camera tile)
        grid.performItemClick(null, 3, 3); // c.jpg
        // Done starts the editor with the picked paths, in the order they were picked.
        picker.findViewById(R.id.btn_done).performClick();

        Intent post = shadowOf(picker).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), post.getStringArrayListExtra("SELECTED_PHOTOS"));
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, post).setup().get();
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Going through the picture flow clears tuwenfirst, which reads as true when unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("tuwenfirst", true));
    }

    @Test
    public void someoneWhoNeverSentARedPacketIsAskedToSendOneFirst() {
        // Uid 9 has sent no red packet in the seed data, so the voice choice is blocked with a
        // toast and the gift-money dialog instead of opening an editor.
        login("9", "阿华");
        HomePageActivity a = feed();
        a.findViewById(R.id.iv_right_top2).performClick();
        popup().getContentView().findViewById(R.id.im_voice).performClick();
        assertEquals("亲，请先发红包才能发送内容哦~", ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof GiftMoneyDialog && shown.isShowing());
    }

    @Test
    public void theIntroOpensInAWebPopupAndTheShareCopiesTheInvitation() {
        HomePageActivity a = feed();
        a.findViewById(R.id.description_id_new).performClick();
        // The intro popup's content view is the WebView itself; the address it loads is built from
        // entry id 1001.
        WebView web = (WebView) popup().getContentView();
        assertEquals("https://h5.m.community.example/intro/1001", shadowOf(web).getLastLoadedUrl());

        a.findViewById(R.id.iv_right_share).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the community name, an invitation phrase and the entry's share
        // address joined with no separators.
        assertEquals("小美的好物社区一起来社区看看https://h5.m.community.example/entry/1001", cm.getText().toString());

        // a community without a share link set up
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("entry_id", "1002").commit();
        HomePageActivity other = HomePageFeedTest.open();
        // Entry 1002 has no share link and a single post in the seed data, so the new page waits
        // for one row.
        assertTrue(Wait.until(() -> shows(other, 1), 8000));
        other.findViewById(R.id.iv_right_share).performClick();
        assertEquals("请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedPostReloadsTheFeed() {
        HomePageActivity a = feed();
        // setUp discards the instance that start returned, so the table is reached through another
        // start call; the new post has the latest pub_time and is expected at row 0 after the
        // reload.
        Backend.start().table("community_posts").add(new java.util.LinkedHashMap<>(Backend.obj("msg_id", "999", "entry_id", "1001",
                "uid", "42", "name", "阿明", "portrait", "", "type", "1", "pub_time", "2026-12-18 11:00:00",
                "material", Backend.obj("content", "刚发的", "image", java.util.List.of(), "material", "", "picture", "", "desc", ""))));
        // The page's receiver for this action shows the success toast and reloads the feed.
        a.sendBroadcast(new Intent("android.fc.update.now"));
        // 300 ms of idle time lets the receiver run on the main looper before the toast is read.
        Wait.idle(300);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // getItem returns a CommBean, so the check reads the adapter's data rather than a rendered
        // view.
        assertTrue(Wait.until(() -> "刚发的".equals(((com.dalvetor.weishangdaren.bean.CommBean) HomePageFeedTest.rows(a).getItem(0)).getContent()), 8000));
    }
}
