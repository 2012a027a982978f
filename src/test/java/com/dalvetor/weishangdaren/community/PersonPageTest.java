/*
 * Opens HomePageActivity as one user's page, using an intent with TYPE Myself, ifHead isHead and
 * the target uid, then checks what the page shows and what it sends. It reuses HomePageFeedTest's
 * login, open and row helpers and its counting thread pool, so each test starts from fresh seed
 * tables and has its calls drained afterwards. Tests switch between visitor and owner by logging
 * in with a different uid. Results are read from the users table, the last recorded requests,
 * toasts, dialogs and started intents. The manager case sets the manager preference directly
 * before the page opens.
 */
package com.dalvetor.weishangdaren.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.WeiShangTrain.RecordingActivity;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.tabFragment.IndexFragmentTest;
import com.dalvetor.weishangdaren.tabFragment.UserFragment;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPickerActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.dalvetor.weishangdaren.community.HomePageFeedTest.login;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.row;
import static com.dalvetor.weishangdaren.community.HomePageFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePageActivity as a person's page: header, own posts, editing, avatar, the notice, a manager's moderation. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {
    private Backend backend;
    /**
     * Open-call counter from HomePageFeedTest.oneAtATime, drained in tearDown.
     */
    private AtomicInteger calls;

    @Before
    public void setUp() throws Exception {
        Backend.stop();
        backend = Backend.start();
        login("42", "阿明");
        calls = HomePageFeedTest.oneAtATime();
    }

    @After
    public void tearDown() {
        HomePageFeedTest.settle(calls);
    }

    private static Intent page(String uid) {
        // Each person page in these tests is opened with the same three extras; only the uid
        // changes.
        return new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", uid);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Map<String, Object> user(String uid) {
        // Scans the live users table, so a put made here changes what the backend answers, and a
        // read sees its writes; it returns null for an unknown uid.
        for (Map<String, Object> u : backend.table("users")) {
            if (uid.equals(u.get("uid"))) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void aPostsAvatarOpensThePersonPageWhereAVisitorCopiesTheWeChatId() {
        // Set on the seed record before any page opens, so the person answer carries vip 1.
        user("7").put("vip", "1"); // a member: the page shows the V
        HomePageActivity feed = HomePageFeedTest.open();
        assertTrue(Wait.until(() -> HomePageFeedTest.shows(feed, 6), 8000));
        // Tapping the first post's avatar starts a new activity rather than changing this page;
        // the captured intent is then opened with the helper so that its header loads before its
        // feed.
        row(feed, 0).findViewById(R.id.portrait).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals("7", next.getStringExtra("Myself_uid"));

        HomePageActivity a = HomePageFeedTest.open(next);
        assertTrue(Wait.until(() -> "每天分享好物".equals(text(a, R.id.tv_autograph)), 8000));
        assertEquals("xiaomei07", text(a, R.id.tv_weixin));
        assertEquals("个人主页", text(a, R.id.text_main));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_addV).getVisibility());
        // Any positive count is accepted, then every row is checked to belong to the page's
        // person, so posts by anyone else must not appear.
        assertTrue(Wait.until(() -> rows(a) != null && rows(a).getCount() > 0, 8000));
        for (int i = 0; i < rows(a).getCount(); i++) {
            assertEquals("小美", ((TextView) row(a, i).findViewById(R.id.content)).getText().toString());
        }

        // For a visitor, this row copies the WeChat id to the clipboard instead of opening an
        // editor.
        a.findViewById(R.id.ll_edit_weixin).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaomei07", cm.getText().toString());
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerRenamesHimselfAndOpensTheNotice() {
        login("7", "小美");
        HomePageActivity a = HomePageFeedTest.open(page("7"));
        // Read without waiting, so the name has to be on screen as soon as open returns.
        assertEquals("小美", text(a, R.id.tv_name));
        // the new name is sent with the WeChat id the person/homepage answer shows
        assertTrue(Wait.until(() -> "xiaomei07".equals(text(a, R.id.tv_weixin)), 8000));
        // Only the owner gets this dialog, and its view is the EditText whose text is sent on
        // confirm.
        a.findViewById(R.id.tv_name).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("小美美");
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        assertTrue(Wait.until(() -> "小美美".equals(user("7").get("name")), 5000));
        assertEquals("xiaomei07", backend.last("/app/update/ui/").param("wx_account"));

        assertTrue(text(a, R.id.tv_dongtai).startsWith("阿华赞了你的"));
        // Tapping the notice asks the backend to delete the user's dynamic record, so the key
        // disappears from the seed user.
        a.findViewById(R.id.ll_dongtai).performClick();
        assertTrue(Wait.until(() -> !user("7").containsKey("dynamic"), 5000));
        assertEquals("7", backend.last("/api/del/community/dynamic_msg/").param("uid"));
    }

    @Test
    public void aRenameThatCannotBeSentSaysSo() {
        login("7", "小美");
        HomePageActivity a = HomePageFeedTest.open(page("7"));
        assertTrue(Wait.until(() -> "xiaomei07".equals(text(a, R.id.tv_weixin)), 8000));
        // Stopped only after the header has loaded, so the dialog still opens and it is the save
        // request that fails.
        Backend.stop();
        try {
            a.findViewById(R.id.tv_name).performClick();
            AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(edit).getView()).setText("小美美");
            edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
            assertTrue(Wait.until(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 8000));
        } finally {
            // Restarted in finally, so tearDown and later tests have a backend even when the toast
            // never comes.
            backend = Backend.start();
        }
        assertEquals("小美", user("7").get("name"));
    }

    @Test
    public void aVisitorWhoseIdEndsInTheOwnersCannotRenameHim() {
        // Uid 17 ends with the owner's 7 without being equal to it, so the test holds the page to
        // a full id match: no dialog may open.
        login("17", "阿十七");
        HomePageActivity a = HomePageFeedTest.open(page("7"));
        assertTrue(Wait.until(() -> "xiaomei07".equals(text(a, R.id.tv_weixin)), 8000));
        a.findViewById(R.id.tv_name).performClick();
        // Robolectric resets the latest dialog between tests, so this is null only if no alert
        // dialog was shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theOwnerPicksANewAvatarFromTheGallery() {
        login("7", "小美");
        HomePageActivity a = HomePageFeedTest.open(page("7"));
        // Waits for the page to store edit = 1 before tapping the logo.
        assertTrue(Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(a).getInt("edit", 0) == 1, 8000));
        a.findViewById(R.id.logo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        // receiveResult delivers the result to onActivityResult with the request code the activity
        // used, and the data carries a content Uri for the picked image.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        // The picked image goes to the crop screen before anything is uploaded.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is encoded to bytes and returned in the bitmap extra of the crop result.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Read before the upload so the wait below can tell when the stored portrait changes;
        // String.valueOf turns an unset value into "null".
        String before = String.valueOf(user("7").get("portrait"));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("bitmap", png.toByteArray()));
        assertTrue(Wait.until(() -> !before.equals(user("7").get("portrait")), 5000));
        // The upload sends the image as a PNG data URL in the base64 parameter.
        assertTrue(backend.last("/api/user/change_portrait/").param("base64").startsWith("data:image/png;base64,"));
        assertTrue(Wait.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void takingAPhotoHandsTheCameraAContentUri() {
        ShadowEnvironment.setExternalStoragePublicDirectory(CameraStorage.restore()); // DCIM stands apart from storage here
        login("7", "小美");
        HomePageActivity a = HomePageFeedTest.open(page("7"));
        assertTrue(Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(a).getInt("edit", 0) == 1, 8000));
        // Four screens can start the camera: the picker's camera tile, the recording screen's pick
        // button, the user tab's head and this page's logo. taps[i] pairs with screens[i], with
        // null for the picker because it is driven by an item click.
        Activity rec = Robolectric.buildActivity(RecordingActivity.class, new Intent().putExtra("courserId", "c3")).setup().get();
        UserFragment me = new UserFragment();
        Activity tab = IndexFragmentTest.host(me);
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        Activity[] screens = {picker, rec, tab, a};
        View[] taps = {null, rec.findViewById(R.id.iv_pick), me.getView().findViewById(R.id.head), a.findViewById(R.id.logo)};
        Intent capture = null;
        for (int i = 0; i < screens.length; i++) {
            if (i == 0) {
                ((GridView) picker.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0); // the camera tile
            } else {
                taps[i].performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
            }
            // Each screen's own next started-for-result intent is read. capture keeps the last
            // one, which belongs to this page, for the crop step below.
            capture = shadowOf(screens[i]).getNextStartedActivityForResult().intent;
            // Every entry point has to hand the camera a content Uri in EXTRA_OUTPUT.
            assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        }
        // the photo taken: the crop screen opens it through that Uri
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The crop intent has to carry that same Uri under the key iamge_uri.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getParcelableExtra("iamge_uri"));
    }

    @Test
    public void aManagerMutesAPersonAndDeletesTheirPosts() {
        // an earlier entry/info told the app that user 42 is an internal manager
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("manager", 1).commit();
        // Opened as user 42 viewing user 9. open has already waited for tv_operation to be filled,
        // so the phone number is read without polling.
        HomePageActivity a = HomePageFeedTest.open(page("9"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_admin).getVisibility());
        assertEquals("13800000009", text(a, R.id.tv_operation));
        a.findViewById(R.id.btn_one).performClick();
        // The backend records the one-day mute on the user as muted = 2, which is the value polled
        // for.
        assertTrue(Wait.until(() -> "2".equals(user("9").get("muted")), 5000));
        assertTrue(Wait.until(() -> "禁言一天成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // One tap removes both the person's posts and, as checked next, their bullet comments on
        // every training video.
        a.findViewById(R.id.btn_delect).performClick();
        assertTrue(Wait.until(() -> backend.table("community_posts").stream().noneMatch(p -> "9".equals(p.get("uid"))), 5000));
        // and their bullet comments on the training videos
        assertTrue(Wait.until(() -> backend.table("training_videos").stream().flatMap(v -> ((java.util.List<?>) v.get("content")).stream())
                .noneMatch(c -> "9".equals(((Map<?, ?>) c).get("uid"))), 5000));
        // The first video keeps exactly one comment, so only user 9's comments were removed.
        assertEquals(1, ((java.util.List<?>) backend.table("training_videos").get(0).get("content")).size());

        // a visitor without the right sees no manager buttons
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("manager", 0).commit();
        HomePageActivity other = HomePageFeedTest.open(page("9"));
        // Comparing against VISIBLE accepts either GONE or INVISIBLE.
        assertFalse(other.findViewById(R.id.ll_admin).getVisibility() == View.VISIBLE);
    }
}
