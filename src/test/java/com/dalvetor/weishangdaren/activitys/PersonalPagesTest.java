/*
 * Checks MineActivity, HomeActivity and MyPagerActivity against the local Backend with user 7
 * stored and MainActivity.isLogin forced on. The pages fill from server replies, so shown text is
 * awaited with Wait.until; text reads a TextView and rows counts a ListView's wrapped adapter.
 * personalCentre holds the checks shared by the two centres, which differ only in the host their
 * profile request reaches. Some tests reshape the backend first, adding a post or overriding a
 * route with backend.on, to reach a given reply order or a failure.
 */
package com.dalvetor.weishangdaren.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.tabFragment.mine.MineVideoActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My community page (MineActivity) and the two personal centres (HomeActivity, MyPagerActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
        // The static login flag is forced on because the pages read it; the logout test checks
        // that it is cleared.
        MainActivity.isLogin = true;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(ListView lv) {
        // -1 means no adapter yet, unlike an empty list; the lists carry header views, so their
        // adapter is a HeaderViewListAdapter whose wrapped count excludes the headers.
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void minePageShowsTheProfileAndOwnPosts() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Name and tv_weixin both come from the profile reply and are awaited together.
        assertTrue(Wait.until(() -> "小美".equals(text(a, R.id.mine_name)) && "xiaomei07".equals(text(a, R.id.tv_weixin)), 8000));
        assertEquals("13800000007", text(a, R.id.mine_phone));
        assertEquals("每天分享好物", text(a, R.id.tv_autograph));
        ListView lv = a.findViewById(R.id.mine_lv);
        assertTrue(Wait.until(() -> rows(lv) == 5, 8000)); // user 7's five community posts
        // The own-posts request must ask for type "normal".
        assertEquals("normal", backend.last("/api/my/my_message_body/").param("type"));
        GridView grid = a.findViewById(R.id.mine_gv);
        assertTrue(Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 8000)); // three sides and a blank
        // Grid position 2 opens the video list for the page's user.
        grid.performItemClick(null, 2, 2); // 我的视频
        Intent videos = shadowOf(app).getNextStartedActivity();
        assertEquals(MineVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("7", videos.getStringExtra("uid"));
    }

    @Test
    public void loggingOutClearsTheUserAndOpensLogin() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        a.findViewById(R.id.logout_iv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出当前账号吗？", shadowOf(ask).getMessage().toString());
        // Confirming clears the stored user id, turns isLogin off and opens the login screen in
        // "login" mode.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(100);
        assertFalse(MainActivity.isLogin);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("userId", ""));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));
    }

    @Test
    public void leavingTheCropperWithBackChangesNothing() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        a.onActivityResult(MineActivity.REQ_CODE_CROPPhOTO, Activity.RESULT_CANCELED, null); // the system's back: no result intent
        Wait.idle(100);
        // A cancelled crop must send no picture upload request.
        assertEquals(null, backend.last("/api/entry/picture/"));
    }

    @Test
    public void minePageShowsAShortVoiceWithAWholeYuanTaskLog() {
        // A voice post (type 2) whose desc "0" is its length, with one task log paid 1 in 元; it
        // becomes a sixth row for user 7.
        backend.table("community_posts").add(Backend.obj("msg_id", "590", "entry_id", "1001", "uid", "7", "name", "小美", "type", "2",
                "portrait", "https://img.community.example/head/7.png", "pub_time", "2026-12-19 08:00:00",
                "material", Backend.obj("content", "语音", "image", "", "material", "https://media.community.example/v.amr", "picture", "", "desc", "0"),
                "task_logs", List.of(Backend.obj("currency", "元", "price", "1", "desc", "完成了任务", "name", "阿华", "uid", "9"))));
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.mine_lv);
        assertTrue(Wait.until(() -> rows(lv) == 6, 8000));
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv); // the newest: the voice
        assertEquals("0s", ((TextView) row.findViewById(R.id.desc_time)).getText().toString());
        // The task line joins the log's name and desc, then ￥, price and currency, then a dot:
        // name + desc + "￥1元.".
        assertEquals("阿华完成了任务￥1元.", ((TextView) row.findViewById(R.id.task_record)).getText().toString());
    }

    @Test
    public void anInterruptedPermissionRequestKeepsTheMinePage() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Request code 321 with empty arrays is a result that carries no answers; the page must
        // stay open.
        a.onRequestPermissionsResult(321, new String[0], new int[0]); // the request was cut short: no answers
        assertFalse(a.isFinishing());
    }

    /**
     * Shared by both centres: the profile fills the header, the profile request goes to the given
     * host with uid 7, and the first row after the header opens the web view.
     */
    private void personalCentre(Activity a, String host) {
        assertTrue(Wait.until(() -> "小美".equals(text(a, R.id.name)), 8000));
        assertEquals("13800000007", text(a, R.id.mobile));
        assertEquals(host, backend.last("/api/new/user/info/").host);
        assertEquals("7", backend.last("/api/new/user/info/").param("uid"));
        ListView lv = a.findViewById(R.id.lv_list);
        assertTrue(rows(lv) >= 1);
        // Position 0 is the header, so position 1 is the first side link.
        lv.performItemClick(null, 1, 1);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link's page is passed in the "posturl" extra.
        assertEquals("https://h5.m.app.example/order/", web.getStringExtra("posturl"));
    }

    @Test
    public void homeCentreListsTheSideLinks() {
        personalCentre(Robolectric.buildActivity(HomeActivity.class).setup().get(), "api.appserver.example");
    }

    @Test
    public void homeCentreKeepsTheNewNameAndIgnoresATapOnItsHeader() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(Wait.until(() -> "小美".equals(text(a, R.id.name)), 8000));
        ((ListView) a.findViewById(R.id.lv_list)).performItemClick(null, 0, 0); // the header: picture, name and phone
        assertNull(shadowOf(app).getNextStartedActivity());
        // rl_click makes the name editable; finishing with IME done sends the change request and
        // stores the new userName.
        a.findViewById(R.id.rl_click).performClick();
        EditText name = a.findViewById(R.id.name);
        name.setText("小美美");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Wait.until(() -> backend.last("/api/user/changeName/") != null, 5000));
        assertTrue(Wait.until(() -> "小美美".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("userName", "")), 5000));
    }

    @Test
    public void homeCentreShowsTheAppsAdsAlsoWhenTheProfileAnswersFirst() {
        // Holds the total_info answer until the profile request has been recorded, then one more
        // second, so the profile is always handled first.
        backend.on("api.appserver.example/api/oem/total_info/", call -> {
            while (backend.last("/api/new/user/info/") == null) {
                Thread.sleep(20);
            }
            Thread.sleep(1000); // a slow answer: the profile is shown before it
            return Backend.obj("status", 200, "data", List.of("https://h5.vendor-app.example", "https://h5.m.app.example"),
                    "msg", Backend.obj("name", "微商达人", "official_service", "weishang_kefu", "service_tel", "400-000-0000",
                            "wm_text", "微商达人", "wm_img", "https://img.app.example/main/wm.png", "pay_url", "/pay/member/",
                            "share_type", "1", "pay_type", "1",
                            "oem_ad", List.of(Backend.obj("icon", "https://img.app.example/main/ad1.png", "link", "https://h5.vendor-app.example/ad/1"))));
        });
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout ads = a.findViewById(R.id.ll_ad);
        // The reply carries one oem_ad entry, so the ad row must end with one child and be shown;
        // 10 s covers the delay above.
        assertTrue(Wait.until(() -> ads.getChildCount() == 1 && ads.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void olderPersonalCentreListsTheSideLinks() {
        personalCentre(Robolectric.buildActivity(MyPagerActivity.class).setup().get(), "api.service-host.example");
    }

    @Test
    public void olderPersonalCentreIgnoresATapOnItsHeader() {
        MyPagerActivity a = Robolectric.buildActivity(MyPagerActivity.class).setup().get();
        assertTrue(Wait.until(() -> "小美".equals(text(a, R.id.name)), 8000));
        ((ListView) a.findViewById(R.id.lv_list)).performItemClick(null, 0, 0); // the header: picture, name and phone
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aProfileEditTheServerFailsIsShownAsNotSaved() {
        // Every profile update on this route answers 500 with a plain-text body.
        backend.on("api.service.example/app/update/ui/", call -> new Backend.Reply(500, "text/plain", "busy".getBytes()));
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(Wait.until(() -> "xiaomei07".equals(text(a, R.id.tv_weixin)), 8000));
        a.findViewById(R.id.tv_weixin).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("xiaomei08");
        edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        assertTrue(Wait.until(() -> backend.last("/app/update/ui/") != null, 5000));
        // After the failure the page shows the old value again.
        assertTrue(Wait.until(() -> "xiaomei07".equals(text(a, R.id.tv_weixin)), 5000));
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takingAProfilePhotoHandsTheCameraAContentUri() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraStorage.restore();
        for (Class<? extends Activity> c : List.of(MineActivity.class, HomeActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // The head picture view has a different id on each page.
            a.findViewById(a instanceof MineActivity ? R.id.mine_head_pic : R.id.head).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
            Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
            Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera's output target must be a content URI.
            assertEquals("content", photo.getScheme());
            // Sending the capture result back opens the cropper, which must get the same URI in
            // the "iamge_uri" extra.
            shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
            assertEquals(photo, shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("iamge_uri")); // the cropper opens it through the content resolver
        }
    }
}
