package com.dalvetor.weishangdaren.activitys;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.accounting.AccountActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPageLoadsAndOffersSharingWhenTheServerHasAShareConfig() {
        KSYCoreWebViewActivity a = open("https://h5.m.demo-service.example/news/list/");
        assertEquals("https://h5.m.demo-service.example/news/list/", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Wait.until(() -> a.findViewById(R.id.btn_share).getVisibility() == View.VISIBLE, 5000));
        assertEquals("https://h5.m.demo-service.example/news/list/", backend.last("/api/get/share_conf/").param("url"));
    }

    @Test
    public void routerOpensNativeScreens() {
        KSYCoreWebViewActivity a = open("https://h5.m.app.example/account/?vl=1");
        assertEquals(AccountActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        open("https://h5.m.app.example/train/goToVideos");
        assertEquals(AllVideoActivity.class.getName(), next().getComponent().getClassName());
        open("https://h5.m.app.example/user/shop/?id=3");
        Intent shop = next();
        assertEquals(BrandActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://h5.m.app.example/user/shop/?id=3", shop.getStringExtra("chat_url"));
        assertTrue(shop.getBooleanExtra("isShowShop", false));
    }

    @Test
    public void guestsAreSentToLoginAndAnEmptyLinkIsRefused() {
        MainActivity.isLogin = false;
        open("https://h5.m.app.example/account/?vl=1");
        Intent login = next();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));
        open("");
        assertEquals("网络不稳定，请升级网络", ShadowToast.getTextOfLatestToast());
    }
}
