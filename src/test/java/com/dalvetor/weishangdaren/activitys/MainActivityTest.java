/*
 * Drives MainActivity under Robolectric against a local Backend that is started before each test
 * and stopped after it. Each test stores a user id through start, builds a fresh activity and then
 * checks what it leaves behind: default SharedPreferences, MainActivity's static fields, attached
 * tab fragments, broadcasts and the requests and rows the backend recorded. Network replies arrive
 * asynchronously, so expected effects are awaited with Wait.until and a timeout, while expected
 * absence of work is checked after Wait.idle. PhoneBook stands in for the contacts provider so the
 * contact scan reads three fixed rows.
 */
package com.dalvetor.weishangdaren.activitys;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ReadOnlyProvider;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.redRain.RedRainActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Local server the app's requests reach; tests edit its tables before a start and read its
     * tables and last recorded call per path afterwards.
     */
    private Backend backend;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // A fresh backend for every test; offline tests stop it themselves before starting the
        // activity.
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The flag is static on MainActivity, so it is set before each test instead of relying on
        // whatever an earlier test left in it.
        MainActivity.isRefreshDate = true;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The id is written with commit, not apply, so it is stored before the activity reads it
     * during setup, which runs create, start and resume; an empty id starts the activity as a
     * guest.
     */
    private MainActivity start(String userId) {
        prefs.edit().putString("userId", userId).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Tab switches commit fragment transactions asynchronously, so they are flushed first; without
     * this findFragmentByTag can miss a tab just opened.
     */
    private static Fragment tab(MainActivity a, String tag) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void guestStartsOnTheFirstTabAndSwitchesTabs() {
        MainActivity a = start("");
        // A guest's empty id is expected to be rewritten to "0".
        assertEquals("0", prefs.getString("userId", ""));
        assertFalse(MainActivity.isLogin);
        assertNotNull(tab(a, "index"));
        assertTrue(a.findViewById(R.id.llsale).isSelected());
        a.findViewById(R.id.llcommunicate).performClick();
        // Each web tab fragment receives its page address in the "url" argument.
        Bundle args = tab(a, "marketing").getArguments();
        assertEquals("https://h5.vendor-app.example/community/home/?vl=1", args.getString("url"));
        assertTrue(a.findViewById(R.id.llcommunicate).isSelected());
        assertFalse(a.findViewById(R.id.llsale).isSelected());
        a.findViewById(R.id.llkanhuo).performClick();
        assertEquals("https://h5.vendor-app.example/train/home/?vl=1", tab(a, "train").getArguments().getString("url"));
        a.findViewById(R.id.llmine).performClick();
        assertNotNull(tab(a, "mine"));
        // one tab carries the red dot, and opening that tab hides it
        int dot = prefs.getInt("redpointPosition", -1);
        int[] points = {R.id.iv_red_point0, R.id.iv_red_point1, R.id.iv_red_point2, R.id.iv_red_point3, R.id.iv_red_point4};
        // The stored position must index one of the five dots in points.
        assertTrue(dot >= 0 && dot < 5);
        // After the tabs above were opened, the stored dot must be VISIBLE only when it is index 3
        // and GONE otherwise; for example a stored 0 expects GONE.
        assertEquals(dot == 3 ? View.VISIBLE : View.GONE, a.findViewById(points[dot]).getVisibility());
    }

    @Test
    public void cloudJobTabAsksTheServerWhichPageToShow() {
        // User 7 and user 8 differ in the server's answer: user 7 gets the list fragment with
        // company_id 5 and is_owner 1, user 8 gets the yunjob fragment.
        MainActivity a = start("7");
        a.findViewById(R.id.lltrain).performClick();
        // The fragment depends on a server reply, so it is awaited rather than looked up at once.
        assertTrue(Wait.until(() -> tab(a, "yunjoblist") != null, 5000));
        assertEquals(5, tab(a, "yunjoblist").getArguments().getInt("company_id"));
        assertEquals(1, prefs.getInt("is_owner", 0));
        assertTrue(a.findViewById(R.id.lltrain).isSelected());
        MainActivity other = start("8");
        other.findViewById(R.id.lltrain).performClick();
        assertTrue(Wait.until(() -> tab(other, "yunjob") != null, 5000));
    }

    @Test
    public void signedInUserGetsProfileAndDefaultBookkeepingOnce() {
        // The record is changed before start so the profile reply already carries the paid flag.
        backend.table("users").stream().filter(u -> "7".equals(u.get("uid"))).forEach(u -> u.put("vip", "1")); // user 7 has paid
        start("7");
        assertTrue(MainActivity.isLogin);
        assertTrue(Wait.until(() -> "小美".equals(prefs.getString("userName", "")), 5000));
        assertEquals("13800000007", prefs.getString("mobile", ""));
        assertEquals(1, prefs.getInt("isPay", 0)); // as user 7's record says
        assertEquals(1, prefs.getInt("can_paste_link", 0));
        assertEquals("https://img.community.example/head/7.png", prefs.getString("portrait", ""));
        // Loading the profile is expected to send the "android.main.edit" broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.main.edit".equals(i.getAction())));
        // The default bookkeeping is created once: one server row, and isFirst set in the per-user
        // prefs file named account7.
        assertTrue(Wait.until(() -> backend.table("bookkeeping").size() == 1, 5000));
        assertTrue(Wait.until(() -> app.getSharedPreferences("account7", Context.MODE_PRIVATE).getBoolean("isFirst", false), 5000));
        start("7");
        // The second start has nothing to wait for, so the test idles and then checks that no
        // second row was added.
        Wait.idle(1500);
        assertEquals(1, backend.table("bookkeeping").size());
    }

    @Test
    public void aSignedInUserCanStartOffline() {
        // Stopped before start, so every request of the signed-in start fails.
        Backend.stop();
        start("7");
        Wait.idle(8000); // the client tries a few times before it reports the failure
        assertFalse(app.getSharedPreferences("account7", Context.MODE_PRIVATE).getBoolean("isFirst", false)); // the default bookkeeping is asked for again next time
    }

    @Test
    public void anUnpaidNewUsersTopAdEditOpensThePayDialog() {
        start("9"); // user 9 has neither paid nor sent a red packet
        assertTrue(Wait.until(() -> "阿华".equals(prefs.getString("userName", "")), 5000));
        assertEquals(0, prefs.getInt("red_send", -1));
        // A separate activity reads what MainActivity stored for this unpaid user; its top-ad edit
        // is expected to open the PayDialog.
        AdsListActivity ads = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        ads.findViewById(R.id.top_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void oemSettingsAndTheDeviceTokenAreTakenAtStart() {
        // The token is stored before start so the activity sends it; the devices table then holds
        // exactly one row carrying it.
        prefs.edit().putString("deviceToken", "token-7").commit();
        start("7");
        assertTrue(Wait.until(() -> "微商达人".equals(prefs.getString("app_name", "")), 5000));
        assertEquals("wx_app", prefs.getString("wx_app_id", ""));
        assertEquals("https://h5.vendor-app.example/pay/member/", prefs.getString("pay_url", ""));
        assertEquals("400-000-0000", prefs.getString("service_tel", ""));
        assertEquals(1, prefs.getInt("shareType", 0));
        // The static whiteUrl list is expected to hold the server's allowed hosts in reply order.
        assertEquals(Arrays.asList("https://h5.vendor-app.example", "https://h5.m.app.example"), MainActivity.whiteUrl);
        assertTrue(Wait.until(() -> backend.table("devices").size() == 1, 5000));
        assertEquals("token-7", backend.table("devices").get(0).get("deviceID"));
    }

    @Test
    public void deviceTokenAndStopServiceNewsIsTakenOnlyFromTheApp() {
        MainActivity a = start("");
        int flags = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == a.mborcast).findFirst().get().flags;
        // Masking keeps only the RECEIVER_NOT_EXPORTED bit, so other flags in the registration do
        // not affect the check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void headerCountsExpiryPromptAndRedRainSettingsAreLoaded() {
        start("7");
        // Both values arrive asynchronously, so one condition awaits the two-entry header list and
        // a count of 30 together.
        assertTrue(Wait.until(() -> MainActivity.index_top_msg.size() == 2 && prefs.getInt("count", 0) == 30, 5000));
        assertEquals("0", MainActivity.index_top_msg.get(1)); // nobody has opened user 7's page yet
        assertTrue(MainActivity.index_top_msg.get(0).endsWith("移动营销专家"));
        assertEquals("https://h5.vendor-app.example/red/end/", prefs.getString("end_url", ""));
        assertTrue(Wait.until(() -> backend.last("/api/remind/expire/") != null, 5000));
        // The expiry reminder request must carry the signed-in user's id.
        assertEquals("7", backend.last("/api/remind/expire/").param("uid"));
    }

    @Test
    public void aTappedPacketOfTheRainDrawsARewardFromThePoolLoadedAtStart() {
        start("7");
        // A count of 30 shows the start-up data the rain draws its rewards from has been stored.
        assertTrue(Wait.until(() -> prefs.getInt("count", 0) == 30, 5000));
        // Registers a 500 ms length for the rain sound so ShadowMediaPlayer can prepare that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://img.app.example/main/rain.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
        SurfaceView rain = Robolectric.buildActivity(RedRainActivity.class).setup().get().findViewById(R.id.bezier_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(rain).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder)); // the system makes the surface, Robolectric does not
        // the packets come after the count-down; with no canvas here they stay where they start, just above the top
        assertTrue(Wait.until(() -> {
            // Taps every 10 px across the width at y -1, where unmoved packets sit, and repeats
            // until a tap credits cash_num or coupon_num.
            for (int x = 0; x < rain.getWidth(); x += 10) {
                rain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, -1, 0));
            }
            return prefs.getInt("cash_num", 0) + prefs.getInt("coupon_num", 0) > 0;
        }, 15000));
        // The list must be bracketed, comma-separated 1s and 2s, such as [1,2,1]; which rewards
        // are drawn is not fixed.
        assertTrue(prefs.getString("red_rain_list", "").matches("\\[[12](,[12])*]"));
    }

    @Test
    public void offlineWarnsAndBackTwiceIsNeededToLeave() {
        MainActivity a = start("");
        // -1 is passed as the offline network state.
        a.onNetChange(-1);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        // A first back press only warns; the activity stays open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /** the phone book: three contacts, the first and the last carrying the fans' mark as their e-mail */
    public static class PhoneBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A path under /contacts returns the three id and name rows; any other query is
            // answered as the email lookup for one contact.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                people.addRow(new Object[]{1, "王芳"});
                people.addRow(new Object[]{2, "李雷"});
                people.addRow(new Object[]{3, "张伟"});
                return people;
            }
            MatrixCursor emails = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA1});
            // The selection's ending picks the contact: id 2 gets an ordinary address, ids 1 and 3
            // get the fans' mark, so only their names are expected to be kept.
            emails.addRow(new Object[]{selection.endsWith("=2") ? "lilei@mail.example" : "微商粉丝数据"});
            return emails;
        }
    }

    @Test
    public void contactsMarkedAsFansAreKeptOnceReadingContactsIsAllowed() {
        // Registered under the contacts authority, so the activity's queries reach PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        start("");
        assertEquals("", prefs.getString("PhoneName", "")); // not allowed: no scan
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Only after the grant does a fresh start run the scan.
        start("");
        assertTrue(Wait.until(() -> !prefs.getString("PhoneName", "").isEmpty(), 5000));
        // Only the marked contacts are kept, in provider order, as a JSON array of name objects.
        assertEquals("[{\"name\":\"王芳\"},{\"name\":\"张伟\"}]", prefs.getString("PhoneName", ""));
    }
}
