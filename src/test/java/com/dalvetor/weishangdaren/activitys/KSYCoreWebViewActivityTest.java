/*
 * Tests the in-app web screen, which loads the posturl extra into its WebView and acts on the
 * address and on the page's JavaScript calls. It routes some addresses to native screens, hands
 * links off the white list to the system, asks the backend for share settings and ads, picks,
 * crops and uploads pictures for forms, turns a pasted link into an article page, and passes pay
 * results back to the page. setUp starts the Backend and stores a logged-in user 7; tearDown stops
 * the backend. open() builds the screen for one address; next() and loaded() read the activity the
 * app started and the URL the WebView loaded last, which is where the screen's calls into the page
 * appear.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.accounting.AccountActivity;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.homepage.FetchArticleDialog;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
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

@RunWith(RobolectricTestRunner.class)
public class KSYCoreWebViewActivityTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
        // isLogin is static; the guest test sets it to false after setUp.
        MainActivity.isLogin = true;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private KSYCoreWebViewActivity open(String url) {
        Intent intent = new Intent(app, KSYCoreWebViewActivity.class).putExtra("posturl", url);
        return Robolectric.buildActivity(KSYCoreWebViewActivity.class, intent).setup().get();
    }

    private Intent next() {
        // Read from the application's shadow, so activities started by any screen in the test
        // appear in the order they were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPageLoadsAndOffersSharingWhenTheServerHasAShareConfig() {
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/news/list/");
        // The address reaches the WebView unchanged.
        assertEquals("https://h5.m.demo-service.example/news/list/", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        // The share button appears only after the share settings answer comes back.
        assertTrue(Wait.until(() -> a.findViewById(R.id.btn_share).getVisibility() == View.VISIBLE, 5000));
        assertEquals("https://h5.m.demo-service.example/news/list/", backend.last("/api/get/share_conf/").param("url"));
    }

    @Test
    public void routerOpensNativeScreens() {
        KSYCoreWebViewActivity a = open("https://h5.m.app.example/account/?vl=1");
        // An account address opens AccountActivity and finishes the web screen.
        assertEquals(AccountActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        open("https://h5.m.app.example/train/goToVideos");
        assertEquals(AllVideoActivity.class.getName(), next().getComponent().getClassName());
        open("https://h5.m.app.example/user/shop/?id=3");
        Intent shop = next();
        // A shop address opens BrandActivity with the whole address as chat_url and isShowShop
        // set.
        assertEquals(BrandActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://h5.m.app.example/user/shop/?id=3", shop.getStringExtra("chat_url"));
        assertTrue(shop.getBooleanExtra("isShowShop", false));
    }

    @Test
    public void guestsAreSentToLoginAndAnEmptyLinkIsRefused() {
        MainActivity.isLogin = false;
        // A guest opening an account address is sent to LoginAndRegisterActivity in login mode.
        open("https://h5.m.app.example/account/?vl=1");
        Intent login = next();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));
        open("");
        // An empty address shows the unstable-network toast.
        assertEquals("网络不稳定，请升级网络", ShadowToast.getTextOfLatestToast());
    }

    private static String loaded(KSYCoreWebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aLinkOffTheWhiteListIsHandedToTheSystem() {
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/news/list/");
        // For this test only the app's own host is on the white list.
        MyApplication.getInstance().setWhiteUrl(new ArrayList<>(List.of("https://h5.m.app.example")));
        WebView web = a.findViewById(R.id.webview);
        // True means the WebView does not load the link; the screen starts a view intent with it
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/x"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://outside.example/x", view.getDataString());
        // The page still shows the first address.
        assertEquals("https://h5.m.demo-service.example/news/list/", loaded(a));
        // MyApplication is shared by all tests, so the white list is cleared again.
        MyApplication.getInstance().setWhiteUrl(null);
    }

    @Test
    public void aPictureForTheFormIsCroppedOrPickedThenUploaded() throws Exception {
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/form/edit/");
        // WebScreensTest.js calls the named bridge method on the given WebView, as the page's
        // script would.
        WebScreensTest.js(a, R.id.webview, "vhomePickPhotoAction"); // the vhome page's own picker
        // The vhome picker hands the system an ACTION_GET_CONTENT request wrapped as EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) WebScreensTest.pick(a, 1).intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Clears the recorded dialogs so the next pick sees the new dialog and not the first one.
        ShadowAlertDialog.reset();
        WebScreensTest.js(a, R.id.webview, "takePhotoForVhome", "1");
        IntentForResult gallery = WebScreensTest.pick(a, 1);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(WebScreensTest.photo("form.jpg")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Code 204 with JPEG bytes under bitmap is the cropper's answer on save, as
        // ComposerScreensTest checks.
        shadowOf(a).receiveResult(crop.intent, 204, new Intent().putExtra("bitmap", WebScreensTest.jpeg()));
        // the picture goes to the upload stand-in, and the page gets the address that serves it
        assertTrue(Wait.until(() -> uploaded(1).equals(loaded(a)), 15000));
        assertEquals("KSY_IMAGE", backend.last("/api/create/token/").param("policy"));

        // or the page's own album (MediaPicker)
        ((WebView) a.findViewById(R.id.webview)).loadUrl("about:blank");
        // The page was blanked just before, so loaded() can match only the call for the second
        // file.
        WebScreensTest.js(a, R.id.webview, "KsytakePhoto");
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(List.of(WebScreensTest.photo("album.jpg").getPath()));
        // The album answers with its paths under media_picker_paths.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("media_picker_paths", paths));
        assertTrue(Wait.until(() -> uploaded(2).equals(loaded(a)), 15000));
        // The album picture is uploaded with a token of policy KSY_AUDIO.
        assertEquals("KSY_AUDIO", backend.last("/api/create/token/").param("policy"));
    }

    /** The page's call with the address of the n-th file on the upload stand-in ("" before it is there). */
    private String uploaded(int n) {
        List<Map<String, Object>> files = backend.table("uploads");
        // Empty until the n-th upload exists. For example, with one row in uploads, uploaded(1) is
        // the acceptImg call for that row's key and uploaded(2) is "".
        return files.size() < n ? "" : "javascript:acceptImg('https://files.uploads.example/" + files.get(n - 1).get("key") + "')";
    }

    @Test
    public void aPastedLinkBecomesAnArticleUnlessTheClipboardIsEmpty() {
        // With can_paste_link 0 the paste button only opens PayDialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("can_paste_link", 0).commit();
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/news/list/");
        a.findViewById(R.id.paste_id).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("can_paste_link", 1).commit();
        a.findViewById(R.id.paste_id).performClick();
        // Pasting is allowed, but the clipboard is empty, so FetchArticleDialog shows and the
        // failure is logged with reason 3.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof FetchArticleDialog, 5000));
        assertTrue(Wait.until(() -> backend.last("/api/record/fetch/fail/") != null, 10000));
        assertEquals("3", backend.last("/api/record/fetch/fail/").param("reason"));

        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text has words around the link; only the link is sent to the fetch call.
        clip.setPrimaryClip(ClipData.newPlainText("", "快看 https://h5.m.app.example/article/1"));
        a.findViewById(R.id.paste_id).performClick();
        // The article page can take a while to arrive, so the wait is long; its address must
        // follow the pattern index/number?vl=1.
        assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        String article = next().getStringExtra("posturl");
        assertTrue(article, article.matches("https://h5\\.m\\.vendor-cloud\\.example/index/\\d+\\?vl=1"));
        Backend.Call fetched = backend.last("/api/url/fetch/");
        assertEquals("https://h5.m.app.example/article/1", fetched.param("url"));
        assertTrue(fetched.param("content").contains("春季新品"));
        // The fetch call carries the link, the fetched content and the current user.
        assertEquals("7", fetched.param("user_id"));
    }

    @Test
    public void aCopiedPostLinkTheServerDoesNotKnowShowsTheFailureDialog() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("can_paste_link", 1).commit();
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/news/list/");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "https://m.demo-site.example/post/999?from=timeline&isappinstalled=0"));
        a.findViewById(R.id.paste_id).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof FetchArticleDialog, 10000));
        // A post link goes to the post id lookup with its whole address.
        assertEquals("https://m.demo-site.example/post/999?from=timeline&isappinstalled=0", backend.last("/api/post/id/").param("url"));
        assertTrue(Wait.until(() -> backend.last("/api/record/fetch/fail/") != null, 10000));
        // The server does not know the post, so the failure is logged with reason 2.
        assertEquals("2", backend.last("/api/record/fetch/fail/").param("reason"));
    }

    @Test
    public void aUserWithNoAdsOpensOneArticleAfterAnother() {
        // User 9 has no ads in the seed data.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "9").commit();
        KSYCoreWebViewActivity first = open("https://h5.m.vendor-cloud.example/index/1?vl=1");
        // his empty list of ads comes back and is kept for the next page
        assertTrue(Wait.until(() -> ((LinearLayout) first.findViewById(R.id.bottom_id_layout)).getChildCount() == 1, 5000));
        // The ads request names the user by uid.
        assertEquals("9", backend.last("/api/ad/models/").param("uid"));
        KSYCoreWebViewActivity second = open("https://h5.m.vendor-cloud.example/index/2?vl=1");
        // No wait here: the second page must build its bar at setup from the list the first page
        // kept.
        assertEquals(1, ((LinearLayout) second.findViewById(R.id.bottom_id_layout)).getChildCount());
    }

    @Test
    public void aPageWithItsOwnQueryIsLookedUpWholeForSharing() {
        open("https://h5.m.demo-service.example/news/list/?type=1&page=2");
        assertTrue(Wait.until(() -> backend.last("/api/get/share_conf/") != null, 5000));
        // The share lookup sends the whole address, query included.
        assertEquals("https://h5.m.demo-service.example/news/list/?type=1&page=2", backend.last("/api/get/share_conf/").param("url"));
    }

    @Test
    public void backingOutOfTheCameraTheCropperOrTheArticleEditorKeepsThePage() {
        // The preferences hold a camera address and path, as if a photo had been started earlier.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("web_card_camera_uri", "file:///sdcard/DCIM/Camera/new.jpg")
                .putString("tempPhotoPath", "/sdcard/DCIM/Camera/new.jpg").commit();
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/form/edit/");
        a.onActivityResult(KSYCoreWebViewActivity.REQ_CODE_CAMERA, Activity.RESULT_CANCELED, null); // no photo was taken
        // A cancelled camera starts no cropper.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.onActivityResult(KSYCoreWebViewActivity.REQ_CODE_CROPPhOTO, Activity.RESULT_CANCELED, null); // the system's back: no result intent
        a.onActivityResult(1, Activity.RESULT_CANCELED, null); // the same, from the article editor
        // Cancelled results with a null intent from the cropper and the article editor leave the
        // screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aUserWithNoTopAdSharesAnArticleWithAnEmptyTopAd() {
        // The top-ad call answers with status 300, so the user has no top ad.
        backend.on("api.demo-service.example/api/user/top_ad/", call -> Backend.obj("status", 300, "msg", "没有顶部广告"));
        KSYCoreWebViewActivity a = open("https://h5.m.vendor-cloud.example/index/1?vl=1");
        assertTrue(Wait.until(() -> ((LinearLayout) a.findViewById(R.id.bottom_id_layout)).getChildCount() == 1, 5000));
        assertTrue(Wait.until(() -> backend.last("/api/user/top_ad/") != null, 5000));
        // A short idle lets the top-ad answer be handled before sharing.
        Wait.idle(300);
        a.findViewById(R.id.btn_share_ad).performClick();
        // The share script goes into the second WebView, webview_index.
        String script = shadowOf((WebView) a.findViewById(R.id.webview_index)).getLastLoadedUrl();
        // The third argument, the top ad, is the empty string, and the last is 0.
        assertTrue(script, script.matches("javascript:postShare\\(-?\\d+,-?\\d+,'',0\\)"));
        a.hideLoading(); // the share is done: its 4-second timeout would toast into a later test
        // Runs the main looper so whatever hideLoading posted is done before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWeChatPayResultIsPassedToThePage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wx_pay_type", "3").commit();
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/pay/member/");
        a.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "success"));
        // A success broadcast makes the page call paySuccess(200) and shows a toast.
        assertTrue(Wait.until(() -> "javascript:paySuccess(200)".equals(loaded(a)), 2000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        a.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "cancel"));
        // A cancel broadcast calls paySuccess(300) instead.
        assertTrue(Wait.until(() -> "javascript:paySuccess(300)".equals(loaded(a)), 2000));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }
}
