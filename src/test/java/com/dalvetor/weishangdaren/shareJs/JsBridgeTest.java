/*
 * Robolectric tests for the page bridge classes. Each test registers one bridge object under
 * "client" on a WebView in a bare Activity, then calls its annotated methods through Page, which
 * runs each call on its own looper thread and waits for it to finish. Effects are read from
 * started intents, dialogs, toasts, default shared preferences, the last javascript: URL loaded
 * into the WebView and the backend's recorded requests. setUp signs in a user with id 42 before
 * each test, and some tests then change that state.
 */
package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.helpDialog.NewShareHelpDialog;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.shareActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages' bridge "client": each call is made from the page's script (see Page). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * The request recorder that the tests query with last(path).param(...), calls and table(...).
     */
    private Backend backend;
    private Activity host;
    private WebView webView;

    @Before
    public void setUp() {
        // Backend.start returns the instance whose recorded requests the tests inspect.
        backend = Backend.start();
        // The getUserName checks expect this name in the setUserName callback, and exitInWeb is
        // expected to reset this userId to "0".
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putString("userName", "阿明").commit();
        // isLogin is a static flag, so it outlives a test that sets it to false. Setting it here
        // puts every test back in the logged-in state.
        MainActivity.isLogin = true;
        // A plain Activity serves as host. The layout set next supplies the webview and the
        // alipay_view that the pay test checks.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.activity_ksyedit_ariticle); // a bridge host's screen: its page and the pay view
        webView = host.findViewById(R.id.webview);
    }

    private Page page(Object client) {
        // Page looks up the bridge under this same name. Tests that switch bridges remove the old
        // "client" before the next one is registered.
        webView.addJavascriptInterface(client, "client");
        // Each Page starts its own HandlerThread for the calls it makes.
        return new Page(host, webView);
    }

    /** The screens the host started, oldest first (Robolectric hands out the newest first). */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains every queued started intent. Robolectric returns the newest first, so inserting
        // at index 0 leaves the list oldest first.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as the share chooser, are listed by their action.
            names.add(0, i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction());
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                // Keeps the share that a chooser wraps. Without this, nextShare could not find a
                // chooser that an earlier started() call had already drained.
                lastChooser = i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        return names;
    }

    /** Waits for the system share sheet the host opens and gives the share it carries. */
    private Intent nextShare() {
        // Polls for up to 10 seconds. The lastChooser check covers a chooser that was drained
        // before this call. Calling started() here also discards any other queued screens.
        assertTrue(Wait.until(() -> started().contains(Intent.ACTION_CHOOSER) || lastChooser != null, 10000));
        Intent share = lastChooser;
        // Cleared so that the next nextShare waits for a new chooser.
        lastChooser = null;
        return share;
    }

    private Intent lastChooser;

    @Test
    public void pagePostersAndScreenshotsAreSavedAndShared() throws InterruptedException {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.m.adcloud.example/vhome/3"));
        // Page picks the method by name and argument count, so this 4-argument call and the
        // 5-argument call below reach different shareAritcle overloads: one shows the help dialog,
        // the other some dialog that is only checked to be showing.
        page.call("shareAritcle", "https://h5.m.adcloud.example/vhome/3", "日记", "今天", "https://img.adcloud.example/a.png?w=1");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NewShareHelpDialog, 8000));
        ShadowDialog.getLatestDialog().dismiss();
        page.call("shareAritcle", "https://h5.m.adcloud.example/index/7", "广告", "文章", "https://img.adcloud.example/a.png", "3");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().isShowing(), 8000));
        // The last three numbers are passed as strings, as a page would pass them. The result is a
        // chooser around a single ACTION_SEND.
        page.call("anywhereShareNotDialog", "好物", "https://img.adcloud.example/bg.png", "https://h5.m.adcloud.example/x", "200", "10", "10");
        assertEquals(Intent.ACTION_SEND, nextShare().getAction());
        // A JSON array of two image URLs gives a chooser around ACTION_SEND_MULTIPLE.
        page.call("share_morepicture", "两张图", "[\"https://img.adcloud.example/1.png\",\"https://img.adcloud.example/2.png\"]",
                "https://h5.m.adcloud.example/x", "200", "10", "10");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, nextShare().getAction());
        page.call("screenShot", "https://h5.m.adcloud.example/x", "标题", "描述", "0", "0", "50", "50");
        assertEquals(Intent.ACTION_SEND, nextShare().getAction());
        // ShotWholeScreen is only checked to complete without throwing.
        page.call("ShotWholeScreen");
        page.call("useVideoShare", "https://img.shareapp.example/v.mp4");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewShareHelpDialog);
        page.call("shareUrl", "https://h5.m.adcloud.example/y", "标题", "描述", "https://img.adcloud.example/y.png"); // only kept
    }

    @Test
    public void pageSharesOpenAScreenAskForLoginOrOnlyKeepTheLink() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7"));
        // shareDirectAritcle opens the share screen directly, with its description under the
        // "descption" key.
        page.call("shareDirectAritcle", "https://h5.m.adcloud.example/index/7", "标题", "描述", "https://img.adcloud.example/a.png");
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(shareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("描述", share.getStringExtra("descption"));

        page.call("meipianShare", "https://img.service.example/bg/1.png", "https://h5.service.example/bf/bf1",
                "https://img.service.example/first.png", "我的美篇", "2026-12-18", "第一段");
        // The chooser is opened after some delay, so the test polls for up to 8 seconds.
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());

        MainActivity.isLogin = false;
        // With isLogin false, the share first opens the login screen and finishes the host. get(0)
        // is the oldest screen started.
        page.call("anywhereShare", "好物", "https://img.adcloud.example/bg.png", "https://h5.m.adcloud.example/x", "200", "10", "10");
        assertTrue(started().get(0).endsWith("LoginAndRegisterActivity"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void goodsShareFetchesItsPosterData() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/goods"));
        page.call("goodsFxShare", "https://h5.shareapp.example/goods/5", "42", "mark1");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null, 8000));
        // The goods page url is sent to the poster-data endpoint as the "url" parameter.
        assertEquals("https://h5.shareapp.example/goods/5", backend.last("/api/share/fx_goods/").param("url"));
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The fetched poster text is put on the clipboard with a fixed prefix.
        assertTrue(cm.getText().toString().startsWith("好物推荐："));
    }

    @Test
    public void payCallsKeepTheOrderAndShowThePayViews() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/pay"));
        page.call("zfbPayAction", "会员", "一年会员", "99.00", "1", "vip");
        Wait.idle(200);
        // The pay call stores its price under ali_price and shows the pay view.
        assertEquals("99.00", PreferenceManager.getDefaultSharedPreferences(host).getString("ali_price", ""));
        assertEquals(View.VISIBLE, host.findViewById(R.id.alipay_view).getVisibility());
        // The backend's pay answer is unpaid, so a failure toast appears. The page is then called
        // back with paySuccess(300), as the next line checks.
        assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000)); // Alipay answers unpaid
        assertEquals("javascript:paySuccess(300)", shadowOf(webView).getLastLoadedUrl());
        page.call("wxpayAction", "会员", "一年会员", "99.00", "1", "vip");
        // The other pay call keeps its attach value, "vip", under wx_attach.
        assertEquals("vip", PreferenceManager.getDefaultSharedPreferences(host).getString("wx_attach", ""));
        page.call("alipay", "会员", "半年会员", "59.00");
        page.call("alipay", "会员", "月会员", "9.90", "https://h5.shareapp.example/paid", "2");
        page.call("zfbPayActionForMarket", "goods", "NO123", "https://h5.shareapp.example/ok", "https://h5.shareapp.example/err");
        Wait.idle(200);
        // The two alipay overloads (3 and 5 arguments) both run. 9.90 is left because the later
        // call overwrote 59.00.
        assertEquals("9.90", PreferenceManager.getDefaultSharedPreferences(host).getString("ali_price", ""));
        // The market pay call stores its order number under Market_order.
        assertEquals("NO123", PreferenceManager.getDefaultSharedPreferences(host).getString("Market_order", ""));
        page.call("toastPayDialog");
        Wait.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // tip_authentic on this bridge shows a dialog.
        page.call("tip_authentic");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageOpensNativeScreens() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        // Each call below starts one screen, except goIntoFinish, which starts none on this host.
        // So 14 calls give the 13 names in the expected list, in call order.
        page.call("intoWebView", "https://h5.shareapp.example/a");
        page.call("intoIndiana", "/indiana/1", "m");
        page.call("IntoTaskInterface", "9");
        page.call("intoCourseRoom", "3", "4");
        page.call("signAction");
        page.call("loginAndRegistAction");
        page.call("enterCommunity", "21");
        page.call("intoModifyCourseRoom", "5");
        page.call("openOneMinuteActivity");
        page.call("openTenSecondTemplateActivity");
        page.call("videoToPlay", "v1", "1");
        page.call("videoToPlay", "v2", "2");
        page.call("goIntoFinish"); // only a KSYCoreWebViewActivity host finishes
        page.call("top_edit");
        Wait.idle(100);
        // In order: intoWebView, intoIndiana, IntoTaskInterface, intoCourseRoom, signAction,
        // loginAndRegistAction, enterCommunity, intoModifyCourseRoom, the two open calls,
        // videoToPlay with "1", videoToPlay with "2", and top_edit.
        String[] expected = {"KSYCoreWebViewActivity", "KSYCoreWebViewActivity", "HomePageActivity", "ShowTrainActivity",
                "LinePathActivity", "LoginAndRegisterActivity", "HomePageActivity", "RecordingActivity", "OneMinuteVideoActivity",
                "TenSecondTemplateActivity", "PLVerticalPlayActivity", "PLVideoPlayActivity", "EditTopAdActivity"};
        List<String> names = started();
        assertEquals(names.toString(), expected.length, names.size());
        for (int i = 0; i < expected.length; i++) {
            // getShortClassName may return a relative ".Name" or a full class name. Matching on
            // "." plus the name accepts both forms.
            assertTrue(names.toString(), names.get(i).endsWith("." + expected[i]));
        }
        // enterCommunity also stores its id under entry_id.
        assertEquals("21", PreferenceManager.getDefaultSharedPreferences(host).getString("entry_id", ""));

        page.call("toThirdPlatform", "weixin://"); // WeChat is not installed
        // The chat app is not registered with the package manager, so the third-platform call ends
        // in an install prompt toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        page.call("createLiveRoom");
        page.call("liveAudio");
        page.call("intoLive", "room1");
        page.call("intoAudioRoom", "room2");
        // The room requests are asynchronous, so the test waits up to 5 seconds for the enter
        // request that carries room2's mark.
        assertTrue(Wait.until(() -> backend.calls.stream().anyMatch(c -> c.path.equals("/api/3_3_0/enter/live_room/")
                && "room2".equals(c.param("room_mark"))), 5000));
        // At least one of the create calls sends type "2".
        assertTrue(backend.calls.stream().anyMatch(c -> c.path.equals("/api/3_3_0/create/live_room/") && "2".equals(c.param("type"))));
        page.call("exitInWeb");
        // exitInWeb clears the stored user id to "0" and finishes the host.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(host).getString("userId", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void pageAsksForAPicture() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("KsytakePhoto");
        // KsytakePhoto opens the album picker for a result, with request code 4.
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.tk.mediapicker.ui.activity.AlbumActivity", album.intent.getComponent().getClassName());
        assertEquals(4, album.requestCode);
        for (String[] call : new String[][]{{"takePhoto"}, {"takePhotoNOperssion"}, {"takePhotoForVhome", "1"}, {"takePhotoForVhome", "1", "300", "200"}}) {
            // The latest dialog is reset before each call, so a dialog left by the previous call
            // cannot satisfy the check.
            ShadowDialog.reset();
            // The cast to Object[] makes the remaining strings arrive as separate varargs instead
            // of one array argument.
            page.call(call[0], (Object[]) java.util.Arrays.copyOfRange(call, 1, call.length));
            Wait.idle(100);
            assertTrue(call[0], org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // takePhotoForVhome stores its first argument, "1" in both calls, under proportion.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(host).getString("proportion", ""));
    }

    @Test
    public void pageDownloadsAPictureOrAWatermarkedVideo() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("downloadPictureWithVideoShare", "https://img.shareapp.example/p.png");
        // Downloading the picture reports that it was saved to the album, then opens a chooser.
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        assertTrue(started().contains(Intent.ACTION_CHOOSER));

        page.call("downloadPic", "https://img.shareapp.example/p2.png", "https://h5.shareapp.example/p2");
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        page.call("downloadVideoAction", "https://img.shareapp.example/clip.png");
        Wait.idle(100);
        // downloadVideoAction reports the save to the page through statusTips, even for a .png
        // address.
        assertEquals("javascript:statusTips('已经保存到相册')", shadowOf(webView).getLastLoadedUrl());
        page.call("uploadVideo");
        // uploadVideo asks for a result with request code 10.
        assertEquals(10, shadowOf(host).getNextStartedActivityForResult().requestCode);

        page.call("downLoadVideo", "https://img.shareapp.example/v.mp4", "我的水印"); // no video address kept
        assertTrue(Wait.until(() -> "视频地址为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The watermark text reaches the backend, and the failure toast follows because no
        // downLoad_url is stored.
        assertEquals("我的水印", backend.last("/api/customer/videowm/").param("text"));
    }

    @Test
    public void pageVideoDownloadsSaveTheFile() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        // The camera folder is created first so that the video can be written into it.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        page.call("downloadVideoAction", "https://img.shareapp.example/clip.mp4");
        Wait.idle(100);
        assertEquals("javascript:statusTips('已经保存到相册')", shadowOf(webView).getLastLoadedUrl());
        // For the address ending in clip.mp4, the saved file is named clip.mp4.mp4, and its length
        // must equal the backend's MP4 bytes.
        assertEquals(Backend.mp4().length, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4.mp4").length());

        // Storing downLoad_url is what lets downLoadVideo go past the empty-address toast seen in
        // the previous test.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("downLoad_url", "https://img.shareapp.example/v.mp4").commit();
        page.call("downLoadVideo", "https://img.shareapp.example/v.mp4", "我的水印");
        // the watermarked copy is saved and handed to the gallery's scanner
        assertTrue(Wait.until(() -> shadowOf(host.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && Backend.mp4().length == new File(i.getData().getPath()).length() && i.getData().getPath().endsWith("/1.mp4.mp4")), 8000));
        // The backend records the watermark job's source address in its "watermarked" table.
        assertEquals("https://img.shareapp.example/v.mp4", backend.table("watermarked").get(0).get("vurl"));
    }

    @Test
    public void pageReadsTheVersionAndTheUserAndCopiesText() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("getUserName");
        Wait.idle(100);
        // The name from setUp comes back to the page as a setUserName call with a quoted argument.
        assertEquals("javascript:setUserName(\"阿明\")", shadowOf(webView).getLastLoadedUrl());
        page.call("getVersion");
        Wait.idle(100);
        // Only the callback's prefix is checked, since the version value depends on the build.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:setVersion("));
        page.call("setInfoToClipBorad", "复制这段");
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这段", cm.getText().toString());
    }

    @Test
    public void adPagesOpenTheAdEditorOrTheTopAdRights() {
        // The ad bridge's clickAd opens the ad editor with the ad id under adID.
        Page page = page(new mJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7"));
        page.call("clickAd", "501");
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertTrue(edit.getComponent().getClassName().endsWith("KSYEditUserAdActivity"));
        assertEquals("501", edit.getStringExtra("adID"));
        // With top_ad_edit 0 and is_member 1, tip_authentic shows the locked-ad toast. With
        // top_ad_edit 1, it opens the top-ad editor.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("top_ad_edit", 0).putInt("is_member", 1).commit();
        page.call("tip_authentic");
        assertEquals("您的广告已被企业主锁定", ShadowToast.getTextOfLatestToast());
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("top_ad_edit", 1).commit();
        page.call("tip_authentic");
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("EditTopAdActivity"));

        page.call("loginAndRegistAction");
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("LoginAndRegisterActivity"));

        // Drops the previous bridge before the next one is registered under the same name.
        webView.removeJavascriptInterface("client");
        page = page(new KSYGameAdJsOperation(host, host, webView, "https://h5.m.adcloud.example/games/show/1"));
        page.call("clickAd", "502");
        assertEquals("502", shadowOf(host).getNextStartedActivity().getStringExtra("adID"));
        webView.removeJavascriptInterface("client");
        page = page(new KSYSegmentWebJsOperation(host, host, webView, "https://h5.m.adcloud.example/segment/1"));
        page.call("clickAd", "503");
        assertEquals("503", shadowOf(host).getNextStartedActivity().getStringExtra("adID"));
    }

    @Test
    public void editedArticleIsReturnedToItsHost() {
        Page page = page(new KSYEditAriticleJsOperation(host, host, webView, "https://h5.m.adcloud.example/post/edit/7"));
        // Both photo calls on the edit bridge end with an alert dialog showing.
        page.call("takePhoto");
        page.call("takeEditPhoto");
        Wait.idle(100);
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        page.call("savePostSucAction", "77");
        Wait.idle(100);
        // savePostSucAction sets the host's result with the post id under postadId and finishes
        // the host.
        assertEquals("77", shadowOf(host).getResultIntent().getStringExtra("postadId"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void communityAndIndianaPagesOpenTheirScreens() {
        Page page = page(new webFragmentJsOperation(host, host, webView, "https://h5.m.appservice.example/"));
        page.call("enterCommunity", "12");
        // enterCommunity on this bridge also stores its id under entry_id, as the base bridge
        // does.
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("HomePageActivity"));
        assertEquals("12", PreferenceManager.getDefaultSharedPreferences(host).getString("entry_id", ""));
        page.call("enterPersionalCommunity", "13");
        // The personal community id is passed to the started screen as person_id.
        assertEquals("13", shadowOf(host).getNextStartedActivity().getStringExtra("person_id"));
        webView.removeJavascriptInterface("client");
        page = page(new KanHuoFragmentJsOperation(host, host, webView, "https://h5.m.appservice.example/"));
        page.call("intoIndiana", "/indiana/2", "1");
        assertEquals("https://h5.m.appservice.example/indiana/2", shadowOf(host).getNextStartedActivity().getStringExtra("posturl"));
    }

    @Test
    public void plainBridgesAnswerTheBaseCalls() {
        Page page = page(new WebJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("test");
        // The plain bridge's test call shows a toast containing this marker text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Paomadeng"));
        // Each of these bridges must answer getUserName with the same callback that the base
        // bridge gives.
        for (Object client : new Object[]{new NewJsOperation(host, host, webView, "https://h5.shareapp.example/"),
                new AdListWebJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7")}) {
            webView.removeJavascriptInterface("client");
            page(client).call("getUserName");
            Wait.idle(100);
            assertEquals("javascript:setUserName(\"阿明\")", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
