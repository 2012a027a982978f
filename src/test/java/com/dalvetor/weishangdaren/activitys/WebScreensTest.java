/*
 * Robolectric tests of the web screens: each opens an activity, checks the URL its WebView loaded
 * and drives the page's bridge. open retargets any intent at the class under test. loaded reads
 * the WebView's last loaded URL, so a "javascript:" value shows which page function the screen
 * called back. js invokes a method of the "client" JavaScript interface on its own looper thread
 * and waits for it to return. jpeg, photo and pick supply pictures and choose items in the picture
 * dialog. setUp signs in with MainActivity.isLogin and userId "7". Tests that change
 * MyApplication's white URL list set it back to null at the end.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalvetor.weishangdaren.CameraStorage;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.Wait;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens that the router and the pages open: each loads its page and calls its page's script. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "7").commit();
        // This static login flag persists across tests, so each test sets it again.
        MainActivity.isLogin = true;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static String loaded(Activity a, int id) {
        // getLastLoadedUrl also returns "javascript:" URLs, which is how the tests see the screen
        // calling functions on the page.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass replaces any component already set, so an intent captured from a started
        // activity can be reopened as is.
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    /** window.client.name(args): the page's call, made on a looping thread of its own like the WebView's bridge thread */
    static void js(Activity a, int webView, String name, Object... args) throws Exception {
        Object client = shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("client");
        for (Method m : client.getClass().getMethods()) {
            // Only the name and argument count are matched, and the first matching method is the
            // one called.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                HandlerThread bridge = new HandlerThread("JavaBridge");
                bridge.start();
                // setAccessible lets a public method be invoked even when the interface's class is
                // not public.
                m.setAccessible(true);
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(client, args));
                new Handler(bridge.getLooper()).post(call);
                // get rethrows any exception from the call wrapped in an ExecutionException, and
                // fails after 20 s with a TimeoutException.
                call.get(20, TimeUnit.SECONDS);
                return;
            }
        }
        throw new AssertionError("the page can't call client." + name);
    }

    /** a picture as the cropper returns it (JPEG bytes) or as a file the album gives */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40×30 bitmap compressed as JPEG at quality 90.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static Uri photo(String name) throws Exception {
        // The file sits in the cache directory, and a repeated name overwrites it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(jpeg());
        }
        return Uri.fromFile(f);
    }

    /** picks item (0 拍照, 1 相册) of the last picture dialog and gives the screen it starts for a result */
    static IntentForResult pick(Activity a, int item) {
        // The wait's result is not checked; the next line uses whatever dialog was shown last.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The screen started for a result is taken off the queue, so each pick returns a new one.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void statisticsPageSwitchesBetweenItsTwoTabs() {
        // Given the history URL, the core web screen starts the segment screen instead of showing
        // the page itself.
        open(KSYCoreWebViewActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/ad/history/?vl=1"));
        Intent segment = shadowOf(app).getNextStartedActivity();
        assertEquals(KSYSegmentWebActivity.class.getName(), segment.getComponent().getClassName());
        KSYSegmentWebActivity a = open(KSYSegmentWebActivity.class, segment);
        assertEquals("数据统计", ((Button) a.findViewById(R.id.item_article)).getText().toString());
        assertEquals("https://h5.m.app.example/ad/history/?vl=1", loaded(a, R.id.webview));
        // The second tab loads its own URL, whose host differs from the first tab's.
        a.findViewById(R.id.item_coupon).performClick();
        assertEquals("https://h5.m.demo-site.example/ad/coupon/log/?vl=1", loaded(a, R.id.webview));
    }

    @Test
    public void statisticsPageOpensItsOwnLinksInANewScreenWithoutReloading() {
        KSYSegmentWebActivity a = open(KSYSegmentWebActivity.class, new Intent().putExtra("sideName", "数据统计").putExtra("url", "https://h5.m.app.example/ad/history/?vl=1")
                .putExtra("name2", "优惠券").putExtra("url2", "https://h5.m.app.example/ad/coupon/log/?vl=1"));
        WebView web = a.findViewById(R.id.webview);
        // onPageFinished comes first so the screen sets up its page state before links are
        // followed.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.m.app.example/ad/history/?vl=1");
        // true means the screen handled the link itself: it goes to a new screen as "posturl", and
        // the WebView's last load stays the javascript call made on page finish.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.m.app.example/ad/history/3"));
        assertEquals("https://h5.m.app.example/ad/history/3", shadowOf(app).getNextStartedActivity().getStringExtra("posturl"));
        assertEquals("javascript:show_share_btn()", loaded(a, R.id.webview));
    }

    @Test
    public void gamePageLoadsWithTheUsersTopAd() {
        KSYGamesAdActivity a = open(KSYGamesAdActivity.class, new Intent().putExtra("url", "https://h5.m.app.example/games/show/3"));
        assertEquals("https://h5.m.app.example/games/show/3", loaded(a, R.id.webview));
        // Opening the game page makes two backend calls, and the test waits for both.
        assertTrue(Wait.until(() -> backend.last("/api/user/top_ad/") != null && backend.last("/api/ad/models/") != null, 5000));
        // The top-ad request goes to a host of its own, not the main API host.
        assertEquals("api.adservice.example", backend.last("/api/user/top_ad/").host);
        assertEquals("7", backend.last("/api/ad/models/").param("uid"));
    }

    @Test
    public void cardEditorSharesThroughItsPage() {
        End_WebActivity a = open(End_WebActivity.class, new Intent().putExtra("url", "https://h5.m.app.example/card/cardedit/list/"));
        assertEquals("https://h5.m.app.example/card/cardedit/list/", loaded(a, R.id.webview));
        // The share button calls the page's postShare function instead of sharing natively.
        a.findViewById(R.id.btn_share).performClick();
        assertEquals("javascript:postShare()", loaded(a, R.id.webview));
    }

    @Test
    public void cardEditorHandsOutsideLinksToTheSystem() {
        End_WebActivity a = open(End_WebActivity.class, new Intent().putExtra("url", "https://h5.m.app.example/card/cardedit/list/"));
        WebView web = a.findViewById(R.id.webview);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "https://h5.m.app.example/card/cardedit/list/");
        // The white list is set only after onPageFinished, so these checks run against the list as
        // it stands when a link is followed.
        MyApplication.getInstance().setWhiteUrl(new java.util.ArrayList<>(java.util.List.of("https://h5.m.app.example")));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h5.m.vendor-cloud.example/card/1"));
        assertEquals("https://h5.m.vendor-cloud.example/card/1", loaded(a, R.id.webview));
        // This link's query contains the vendor URL, yet it is still handed to the system, so the
        // text inside the query does not make it stay in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example/?u=https://h5.m.vendor-cloud.example"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://outside.example/?u=https://h5.m.vendor-cloud.example", view.getDataString());
        assertEquals("https://h5.m.vendor-cloud.example/card/1", loaded(a, R.id.webview));
        // The list lives on the application singleton, so it is cleared for later tests.
        MyApplication.getInstance().setWhiteUrl(null);
    }

    @Test
    public void articleEditorSavesThroughItsPage() {
        KSYEditAriticleActivity a = open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"));
        assertEquals("https://h5.m.app.example/post/edit/9", loaded(a, R.id.webview));
        // Save calls the page's update_post function.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("javascript:update_post()", loaded(a, R.id.webview));
    }

    @Test
    public void liveRoomAndAddGoodsPagesLoadTheirLinks() {
        BrandPlayerActivity room = open(BrandPlayerActivity.class, new Intent()
                .putExtra("chat_url", "https://h5.app.example/live/room/5").putExtra("lb_mark", "lb5"));
        assertEquals("https://h5.app.example/live/room/5", loaded(room, R.id.communication_webView));
        AddGoodsActivity goods = open(AddGoodsActivity.class, new Intent().putExtra("posturl", "https://h5.app.example/live/goods/add/"));
        assertEquals("https://h5.app.example/live/goods/add/", loaded(goods, R.id.webView_addgoods));
    }

    @Test
    public void bridgePagesHandOutsideLinksToTheSystem() {
        MyApplication.getInstance().setWhiteUrl(new java.util.ArrayList<>(java.util.List.of("https://h5.m.app.example")));
        Activity[] pages = {
                open(KSYSegmentWebActivity.class, new Intent().putExtra("sideName", "数据统计").putExtra("url", "https://h5.m.app.example/ad/history/?vl=1")
                        .putExtra("name2", "优惠券").putExtra("url2", "https://h5.m.app.example/ad/coupon/log/?vl=1")),
                open(BrandPlayerActivity.class, new Intent().putExtra("chat_url", "https://h5.app.example/live/room/5").putExtra("lb_mark", "lb5")),
                open(AddGoodsActivity.class, new Intent().putExtra("posturl", "https://h5.app.example/live/goods/add/")),
                open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"))};
        // The WebView ids line up by index with the pages array.
        int[] webViews = {R.id.webview, R.id.communication_webView, R.id.webView_addgoods, R.id.webview};
        for (int i = 0; i < pages.length; i++) {
            while (shadowOf(app).getNextStartedActivity() != null) ;
            // The loop above empties the started-activity queue so the next read sees only this
            // page's intent.
            WebView web = pages[i].findViewById(webViews[i]);
            // Each screen claims the outside link and starts an ACTION_VIEW intent for it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/x"));
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://outside.example/x", view.getDataString());
        }
        MyApplication.getInstance().setWhiteUrl(null);
    }

    @Test
    public void addGoodsPageTakesUploadNewsOnlyFromTheApp() {
        open(AddGoodsActivity.class, new Intent().putExtra("posturl", "https://h5.app.example/live/goods/add/"));
        // Finds the receiver the add-goods screen registered for the upload action.
        int flags = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("android.live.uploding.chatlog")).findFirst().get().flags;
        // The NOT_EXPORTED bit must be set in the registration flags, so only the app can send
        // this broadcast.
        assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, flags & android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void oldLoginPageOpensLoginOrRegister() {
        // An empty "register" extra loads the login page, while "1" loads the register page.
        Login login = open(Login.class, new Intent().putExtra("register", ""));
        assertEquals("https://h5.m.vendor-cloud.example/login/?vl=1", loaded(login, R.id.ksy_login));
        Login register = open(Login.class, new Intent().putExtra("register", "1"));
        assertEquals("https://h5.m.vendor-cloud.example/register/?vl=1", loaded(register, R.id.ksy_login));
    }

    @Test
    public void liveRoomChatSendsAPhotoAndAVoiceMessage() throws Exception {
        BrandPlayerActivity room = open(BrandPlayerActivity.class, new Intent()
                .putExtra("chat_url", "https://h5.app.example/live/room/?lb=lb5").putExtra("lb_mark", "lb5"));
        // transferParam gives the sender's name, head image, an id and a title, and the chat log
        // later carries that name.
        js(room, R.id.communication_webView, "transferParam", "阿明", "https://img.app.example/main/head.png", "8", "品牌直播");
        js(room, R.id.communication_webView, "takePicture");
        IntentForResult album = pick(room, 1);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album result with a file URI makes the screen start the cropper.
        shadowOf(room).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo("chat.jpg")));
        IntentForResult crop = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper's result code 204 with JPEG bytes under "bitmap" is what the screen treats
        // as a finished crop.
        shadowOf(room).receiveResult(crop.intent, 204, new Intent().putExtra("bitmap", jpeg()));
        // The picture is uploaded, and its served URL goes back to the page through acceptImg.
        assertTrue(Wait.until(() -> "javascript:acceptImg('https://img.app.example/main/chat.png')".equals(loaded(room, R.id.communication_webView)), 10000));
        Backend.Call sent = backend.last("/api/write/chat/log/");
        // Type "2" marks a picture message whose material is a PNG data URI.
        assertEquals("2", sent.param("type"));
        assertEquals("lb5", sent.param("lb_mark"));
        assertEquals("阿明", sent.param("name"));
        assertTrue(sent.param("material").startsWith("data:image/png;base64,"));

        // the microphone records nothing here: the SDK refuses the empty recording and the message is logged all the same
        js(room, R.id.communication_webView, "voiceStart");
        // Idling 1.2 s between start and end gives the recording a length, which the chat log
        // reports as content of at least 1.
        Wait.idle(1200);
        js(room, R.id.communication_webView, "voiceEnd");
        assertTrue(Wait.until(() -> "javascript:acceptAudio()".equals(loaded(room, R.id.communication_webView)), 15000));
        // The upload token is requested with policy "audio" before the voice file is logged.
        assertEquals("audio", backend.last("/api/qiniu/token/").param("policy"));
        sent = backend.last("/api/write/chat/log/");
        assertEquals("3", sent.param("type"));
        // The material is a path like chat/voice123.amr, with digits between the prefix and the
        // extension.
        assertTrue(sent.param("material").matches("chat/voice\\d+\\.amr"));
        assertEquals("lb5", sent.param("lb_mark"));
        assertTrue(Integer.parseInt(sent.param("content")) >= 1);
    }

    @Test
    public void liveRoomIgnoresTheEndOfAVoiceMessageThatNeverStarted() throws Exception {
        BrandPlayerActivity room = open(BrandPlayerActivity.class, new Intent()
                .putExtra("chat_url", "https://h5.app.example/live/room/?lb=lb5").putExtra("lb_mark", "lb5"));
        js(room, R.id.communication_webView, "voiceEnd"); // the page's talk button let go with no recording behind it
        Wait.idle(500);
        // No token request means no upload was started.
        assertNull(backend.last("/api/qiniu/token/"));
    }

    @Test
    public void liveRoomPaysByAlipayOrWeChatAndTellsThePageTheResult() throws Exception {
        BrandPlayerActivity room = open(BrandPlayerActivity.class, new Intent()
                .putExtra("chat_url", "https://h5.app.example/live/room/?lb=lb5").putExtra("lb_mark", "lb5"));
        // The arguments are the kind, item name, price, an id and an extra tag. The payment
        // request carries the id as sell and the tag as extra.
        js(room, R.id.communication_webView, "liveAlipayAction", "礼物", "鲜花", "9.90", "3", "gift1");
        // The overlay view appears while the payment is under way.
        assertTrue(Wait.until(() -> room.findViewById(R.id.view).getVisibility() == View.VISIBLE, 2000));
        // the stand-in Alipay answers unpaid
        assertTrue(Wait.until(() -> "javascript:paySuccess(300)".equals(loaded(room, R.id.communication_webView)), 10000));
        // An unpaid result shows a toast and tells the page 300.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.last("/api/payment/info/").param("sell"));
        assertEquals("gift1", backend.last("/api/payment/info/").param("extra"));

        js(room, R.id.communication_webView, "liveWxpayAction", "礼物", "跑车", "99.00", "3", "gift2");
        // The second payment path first fetches payment parameters, carrying the price as money
        // and the tag as attach.
        assertTrue(Wait.until(() -> backend.last("/api/get/app_pay_paras/") != null, 10000));
        assertEquals("99.00", backend.last("/api/get/app_pay_paras/").param("money"));
        assertEquals("gift2", backend.last("/api/get/app_pay_paras/").param("attach"));
        // The result comes back as an android.wx.pay broadcast: "success" makes the page call 200,
        // and "cancel" makes it 300.
        room.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "success").putExtra("type", "3"));
        assertTrue(Wait.until(() -> "javascript:paySuccess(200)".equals(loaded(room, R.id.communication_webView)), 2000));
        room.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "cancel").putExtra("type", "3"));
        assertTrue(Wait.until(() -> "javascript:paySuccess(300)".equals(loaded(room, R.id.communication_webView)), 2000));
    }

    @Test
    public void articleEditorUploadsAPhotoOrACroppedPicture() throws Exception {
        CameraStorage.restore();
        KSYEditAriticleActivity a = open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"));
        js(a, R.id.webview, "takePhoto");
        IntentForResult camera = pick(a, 0);
        // the camera's shot, where the screen asked it to be saved
        File shot = new File(android.os.Environment.getExternalStorageDirectory(), "clip_temp.jpg");
        // The parent folder may not exist in the test environment, so it is created before the
        // move.
        shot.getParentFile().mkdirs();
        new File(photo("shot.jpg").getPath()).renameTo(shot);
        // The camera result carries no data, so the screen must read the shot from the file it
        // named.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Wait.until(() -> String.valueOf(loaded(a, R.id.webview)).startsWith("javascript:acceptImg('https://img.app.example/main/upload/"), 10000));
        // The upload sends the picture as a PNG data URI in the "base64" parameter.
        String sent = backend.last("/api/android/img/").param("base64");
        assertTrue(sent.startsWith("data:image/png;base64,"));
        // Strips the acceptImg wrapper to get the served URL and fetches it from the backend.
        try (InputStream served = new URL(loaded(a, R.id.webview).replaceAll("^javascript:acceptImg\\('|'\\)$", "")).openStream()) {
            assertArrayEquals(Base64.getMimeDecoder().decode(sent.substring(sent.indexOf(',') + 1)), served.readAllBytes()); // the picture comes back as sent
        }

        // Clearing the dialogs makes pick wait for the dialog this call opens instead of reusing
        // the earlier one.
        ShadowAlertDialog.reset();
        js(a, R.id.webview, "takePhotoForVhome", "2");
        IntentForResult gallery = pick(a, 1);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo("vhome.jpg")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The "2" passed to takePhotoForVhome reaches the cropper as its "scale" extra.
        assertEquals("2", crop.intent.getStringExtra("scale"));
        shadowOf(a).receiveResult(crop.intent, 204, new Intent().putExtra("bitmap", jpeg()));
        // In this path the cropped picture goes back to the page directly as a data URI, with no
        // upload URL.
        assertTrue(loaded(a, R.id.webview).startsWith("javascript:acceptImg('data:image/png;base64,"));
    }

    @Test
    public void articleEditorStaysOnItsPageWhenTheCropperIsLeft() throws Exception {
        KSYEditAriticleActivity a = open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"));
        js(a, R.id.webview, "takePhotoForVhome", "2");
        IntentForResult gallery = pick(a, 1);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo("left.jpg")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // A canceled cropper with no data must leave the page as it was loaded.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null); // backed out: no result
        assertEquals("https://h5.m.app.example/post/edit/9", loaded(a, R.id.webview));
    }

    @Test
    public void articleEditorSendsNothingWhenTheCameraSavedNoShot() throws Exception {
        CameraStorage.restore();
        KSYEditAriticleActivity a = open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"));
        js(a, R.id.webview, "takePhoto");
        IntentForResult camera = pick(a, 0);
        new File(android.os.Environment.getExternalStorageDirectory(), "clip_temp.jpg").delete(); // the camera was left without a shot
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The short idle gives any upload time to start before the check that none was made.
        Wait.idle(200);
        assertEquals(null, backend.last("/api/android/img/"));
        assertEquals("https://h5.m.app.example/post/edit/9", loaded(a, R.id.webview));
    }
}
