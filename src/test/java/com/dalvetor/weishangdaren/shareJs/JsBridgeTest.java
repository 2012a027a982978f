package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.MainActivity;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages' bridge "client": each call is made from the page's script (see Page). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private Backend backend;
    private Activity host;
    private WebView webView;

    @Before
    public void setUp() {
        backend = Backend.start();
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putString("userName", "阿明").commit();
        MainActivity.isLogin = true;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(host);
        webView = new WebView(host);
        View alipay = new View(host);
        alipay.setId(R.id.alipay_view);
        alipay.setVisibility(View.GONE);
        layout.addView(webView);
        layout.addView(alipay);
        host.setContentView(layout);
    }

    private Page page(Object client) {
        webView.addJavascriptInterface(client, "client");
        return new Page(host, webView);
    }

    /** The screens the host started, oldest first (Robolectric hands out the newest first). */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            names.add(0, i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction());
        }
        return names;
    }

    @Test
    public void pageSharesOpenAScreenAskForLoginOrOnlyKeepTheLink() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7"));
        page.call("shareDirectAritcle", "https://h5.m.adcloud.example/index/7", "标题", "描述", "https://img.adcloud.example/a.png");
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(shareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("描述", share.getStringExtra("descption"));

        page.call("meipianShare", "https://img.service.example/bg/1.png", "https://h5.service.example/bf/bf1",
                "https://img.service.example/first.png", "我的美篇", "2026-12-18", "第一段");
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 8000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());

        MainActivity.isLogin = false;
        page.call("anywhereShare", "好物", "https://img.adcloud.example/bg.png", "https://h5.m.adcloud.example/x", "200", "10", "10");
        assertTrue(started().get(0).endsWith("LoginAndRegisterActivity"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void goodsShareFetchesItsPosterData() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/goods"));
        page.call("goodsFxShare", "https://h5.shareapp.example/goods/5", "42", "mark1");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null, 8000));
        assertEquals("https://h5.shareapp.example/goods/5", backend.last("/api/share/fx_goods/").param("url"));
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().startsWith("好物推荐："));
    }

    @Test
    public void payCallsKeepTheOrderAndShowThePayViews() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/pay"));
        page.call("zfbPayAction", "会员", "一年会员", "99.00", "1", "vip");
        Wait.idle(200);
        assertEquals("99.00", PreferenceManager.getDefaultSharedPreferences(host).getString("ali_price", ""));
        assertEquals(View.VISIBLE, host.findViewById(R.id.alipay_view).getVisibility());
        page.call("wxpayAction", "会员", "一年会员", "99.00", "1", "vip");
        assertEquals("vip", PreferenceManager.getDefaultSharedPreferences(host).getString("wx_attach", ""));
        page.call("toastPayDialog");
        Wait.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void pageOpensNativeScreens() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("intoWebView", "https://h5.shareapp.example/a");
        page.call("intoIndiana", "/indiana/1", "m");
        page.call("IntoTaskInterface", "9");
        page.call("intoCourseRoom", "3", "4");
        page.call("signAction");
        page.call("loginAndRegistAction");
        page.call("top_edit");
        Wait.idle(100);
        List<String> names = started();
        assertTrue(names.toString(), names.get(0).endsWith("KSYCoreWebViewActivity"));
        assertTrue(names.toString(), names.get(1).endsWith("KSYCoreWebViewActivity"));
        assertTrue(names.toString(), names.get(2).endsWith("HomePageActivity"));
        assertTrue(names.toString(), names.get(3).endsWith("ShowTrainActivity"));
        assertTrue(names.toString(), names.get(4).endsWith("LinePathActivity"));
        assertTrue(names.toString(), names.get(5).endsWith("LoginAndRegisterActivity"));
        assertTrue(names.toString(), names.get(6).endsWith("EditTopAdActivity"));
    }

    @Test
    public void pageAsksForAPicture() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("KsytakePhoto");
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.tk.mediapicker.ui.activity.AlbumActivity", album.intent.getComponent().getClassName());
        assertEquals(4, album.requestCode);
    }

    @Test
    public void pageDownloadsAPictureOrAWatermarkedVideo() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("downloadPictureWithVideoShare", "https://img.shareapp.example/p.png");
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        assertTrue(started().contains(Intent.ACTION_CHOOSER));

        page.call("downLoadVideo", "https://img.shareapp.example/v.mp4", "我的水印"); // no video address kept
        assertTrue(Wait.until(() -> "视频地址为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("我的水印", backend.last("/api/customer/videowm/").param("text"));
    }

    @Test
    public void pageReadsTheVersionAndTheUserAndCopiesText() {
        Page page = page(new BaseJsOperation(host, host, webView, "https://h5.shareapp.example/"));
        page.call("getUserName");
        Wait.idle(100);
        assertEquals("javascript:setUserName(\"阿明\")", shadowOf(webView).getLastLoadedUrl());
        page.call("getVersion");
        Wait.idle(100);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:setVersion("));
        page.call("setInfoToClipBorad", "复制这段");
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这段", cm.getText().toString());
    }

    @Test
    public void adPagesOpenTheAdEditorOrTheTopAdRights() {
        Page page = page(new mJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7"));
        page.call("clickAd", "501");
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertTrue(edit.getComponent().getClassName().endsWith("KSYEditUserAdActivity"));
        assertEquals("501", edit.getStringExtra("adID"));
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("top_ad_edit", 0).putInt("is_member", 1).commit();
        page.call("tip_authentic");
        assertEquals("您的广告已被企业主锁定", ShadowToast.getTextOfLatestToast());
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("top_ad_edit", 1).commit();
        page.call("tip_authentic");
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("EditTopAdActivity"));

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
        page.call("savePostSucAction", "77");
        Wait.idle(100);
        assertEquals("77", shadowOf(host).getResultIntent().getStringExtra("postadId"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void communityAndIndianaPagesOpenTheirScreens() {
        Page page = page(new webFragmentJsOperation(host, host, webView, "https://h5.m.appservice.example/"));
        page.call("enterCommunity", "12");
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("HomePageActivity"));
        assertEquals("12", PreferenceManager.getDefaultSharedPreferences(host).getString("entry_id", ""));
        page.call("enterPersionalCommunity", "13");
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
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Paomadeng"));
        for (Object client : new Object[]{new NewJsOperation(host, host, webView, "https://h5.shareapp.example/"),
                new AdListWebJsOperation(host, host, webView, "https://h5.m.adcloud.example/index/7")}) {
            webView.removeJavascriptInterface("client");
            page(client).call("getUserName");
            Wait.idle(100);
            assertEquals("javascript:setUserName(\"阿明\")", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
