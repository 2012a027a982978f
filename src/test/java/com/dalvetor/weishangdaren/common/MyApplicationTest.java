/*
 * Checks the application object and helpers in the common package, with Robolectric building the
 * test subclass of MyApplication. The tests cover the singleton and its mark, the push device
 * token saved to preferences, and the watermark images with their server request. They also cover
 * the link white list, the two activity lists emptied by endActivitys and by screen destruction,
 * the thread handoff in doAsync, and copying login cookies into the WebView's CookieManager.
 */
package com.dalvetor.weishangdaren.common;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.util.AsyncUtil;
import com.umeng.message.PushAgent;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startHandsOnTheRunningAppAndKeepsThePushDeviceToken() {
        // RuntimeEnvironment holds the instance Robolectric created, and getInstance must hand
        // back that same object.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertEquals("weishangdaren", MyApplication.getInstance().getMark());
        // The device token reaches preferences asynchronously, so the test polls until it equals
        // PushAgent.DEVICE_TOKEN.
        assertTrue(Wait.until(() -> PushAgent.DEVICE_TOKEN.equals(
                PreferenceManager.getDefaultSharedPreferences(app).getString("deviceToken", "")), 5000));
    }

    @Test
    public void watermarksFallBackToTheDefaultImages() {
        Backend backend = Backend.start();
        MyApplication app = MyApplication.getInstance();
        // An empty image argument falls back to the default image, and it is checked right away,
        // without waiting.
        app.loadWm_img(app, "");
        assertNotNull(app.getWm_img());
        // The video watermark loads asynchronously from the record_logo endpoint, and is requested
        // with mark "ksyandroid" rather than the "weishangdaren" returned by getMark.
        app.load_Video_Wm_img(app);
        assertTrue(Wait.until(() -> app.getWm_video_img() != null, 10000));
        assertEquals("ksyandroid", backend.last("/api/train/video/get/record_logo/").param("mark"));
    }

    @Test
    public void linkJudgeAcceptsOnlyTheAppsSiteAndTheWhiteListOnceTheListIsThere() {
        // Before any white list is set, any link passes the judge.
        assertTrue(LinkJudge.judge("https://outside.example/a"));
        // Once a list is set, a listed site passes even with a query string and fragment attached.
        // The listed host appearing only inside a query parameter, or only as a prefix of a longer
        // host name, fails.
        MyApplication.getInstance().setWhiteUrl(new java.util.ArrayList<>(java.util.List.of("https://h5.m.app.example")));
        assertTrue(LinkJudge.judge("https://h5.m.app.example/card/?u=1#top"));
        // This host passes even though it is not in the list that was set.
        assertTrue(LinkJudge.judge("https://h5.m.vendor-cloud.example/login/"));
        assertTrue(!LinkJudge.judge("https://outside.example/?u=https://h5.m.app.example"));
        assertTrue(!LinkJudge.judge("https://h5.m.app.example.outside.example/card/"));
        // Resetting to null restores the no-list state that other tests rely on.
        MyApplication.getInstance().setWhiteUrl(null);
    }

    @Test
    public void endActivitysFinishesTheGroupedScreens() {
        Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Activity b = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyApplication.getInstance().addActivityToArray(a);
        MyApplication.getInstance().addActivityToArray(b);
        MyApplication.getInstance().endActivitys();
        assertTrue(a.isFinishing() && b.isFinishing());
        // endActivitys finishes each screen added through addActivityToArray and then empties that
        // list.
        assertTrue(MyApplication.getInstance().activitys.isEmpty());
    }

    @Test
    public void aClosedScreenLeavesTheAppsList() {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        // activityList is a separate private list read by reflection; screens enter it during
        // setup and leave it on destroy.
        java.util.List<Activity> list = org.robolectric.util.ReflectionHelpers.getField(MyApplication.getInstance(), "activityList");
        assertTrue(list.contains(screen.get()));
        screen.pause().stop().destroy();
        assertTrue(!list.contains(screen.get()));
    }

    @Test
    public void doAsyncRunsInTheBackgroundAndAnswersOnTheUiThread() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // Slot 0 records the thread that ran the callable, and slot 1 records the callback's value
        // together with its thread.
        final String[] result = new String[2];
        controller.get().doAsync(new Callable<String>() {
            @Override
            public String call() {
                result[0] = Thread.currentThread().getName();
                return "done";
            }
        }, new AsyncUtil.Callback<String>() {
            @Override
            public void onCallback(String value) {
                result[1] = value + "@" + Thread.currentThread().getName();
            }
        });
        assertTrue(Wait.until(() -> result[1] != null, 5000));
        // The callback has to run on the test's own thread, which is the UI thread here, while the
        // callable has to run on a different one.
        assertEquals("done@" + Thread.currentThread().getName(), result[1]);
        assertTrue(!Thread.currentThread().getName().equals(result[0]));
    }

    @Test
    public void synCookiesCopiesTheLoginCookiesIntoTheWebView() {
        // The cookies arrive as a JSON array of name/value objects, and each one must appear in
        // the cookie string as name=value for that URL.
        new CookieHelper().synCookies(RuntimeEnvironment.getApplication(), "https://h5.m.vendor-cloud.example/",
                "[{\"name\":\"sessionid\",\"value\":\"s101\"}]");
        String cookie = CookieManager.getInstance().getCookie("https://h5.m.vendor-cloud.example/");
        assertTrue(cookie, cookie.contains("sessionid=s101"));
    }
}
