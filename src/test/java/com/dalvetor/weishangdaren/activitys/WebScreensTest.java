package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
        MainActivity.isLogin = true;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    @Test
    public void statisticsPageSwitchesBetweenItsTwoTabs() {
        open(KSYCoreWebViewActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/ad/history/?vl=1"));
        Intent segment = shadowOf(app).getNextStartedActivity();
        assertEquals(KSYSegmentWebActivity.class.getName(), segment.getComponent().getClassName());
        KSYSegmentWebActivity a = open(KSYSegmentWebActivity.class, segment);
        assertEquals("数据统计", ((Button) a.findViewById(R.id.item_article)).getText().toString());
        assertEquals("https://h5.m.app.example/ad/history/?vl=1", loaded(a, R.id.webview));
        a.findViewById(R.id.item_coupon).performClick();
        assertEquals("https://h5.m.demo-site.example/ad/coupon/log/?vl=1", loaded(a, R.id.webview));
    }

    @Test
    public void gamePageLoadsWithTheUsersTopAd() {
        KSYGamesAdActivity a = open(KSYGamesAdActivity.class, new Intent().putExtra("url", "https://h5.m.app.example/games/show/3"));
        assertEquals("https://h5.m.app.example/games/show/3", loaded(a, R.id.webview));
        assertTrue(Wait.until(() -> backend.last("/api/user/top_ad/") != null && backend.last("/api/ad/models/") != null, 5000));
        assertEquals("api.adservice.example", backend.last("/api/user/top_ad/").host);
        assertEquals("7", backend.last("/api/ad/models/").param("uid"));
    }

    @Test
    public void cardEditorSharesThroughItsPage() {
        End_WebActivity a = open(End_WebActivity.class, new Intent().putExtra("url", "https://h5.m.app.example/card/cardedit/list/"));
        assertEquals("https://h5.m.app.example/card/cardedit/list/", loaded(a, R.id.webview));
        a.findViewById(R.id.btn_share).performClick();
        assertEquals("javascript:postShare()", loaded(a, R.id.webview));
    }

    @Test
    public void articleEditorSavesThroughItsPage() {
        KSYEditAriticleActivity a = open(KSYEditAriticleActivity.class, new Intent().putExtra("posturl", "https://h5.m.app.example/post/edit/9"));
        assertEquals("https://h5.m.app.example/post/edit/9", loaded(a, R.id.webview));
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
    public void oldLoginPageOpensLoginOrRegister() {
        Login login = open(Login.class, new Intent().putExtra("register", ""));
        assertEquals("https://h5.m.vendor-cloud.example/login/?vl=1", loaded(login, R.id.ksy_login));
        Login register = open(Login.class, new Intent().putExtra("register", "1"));
        assertEquals("https://h5.m.vendor-cloud.example/register/?vl=1", loaded(register, R.id.ksy_login));
    }
}
