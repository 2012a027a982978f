/*
 * Drives AdsListActivity, which reads the clipboard when it opens. An adcloud post or index link,
 * or a marketing page link that the server fetches, turns into an article in the WebView with the
 * user's last ad added to bot_ad_layout beneath it; an empty clipboard asks for a template. setUp
 * logs in user 42 with top_ad_edit, article_edit and can_paste_link all at 0, so a test that needs
 * one of these rights turns it on in the preferences midway. setUp also stamps the Backend's ads
 * so the picture ad is the latest. The last two tests cover ArticleListActivity's hot list:
 * paging, pull to refresh and returning the tapped article.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

import android.app.Activity;
import android.content.ClipData;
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

import backend.Backend;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsListActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "42").putInt("top_ad_edit", 0).putInt("article_edit", 0).putInt("can_paste_link", 0).commit();
        for (Map<String, Object> ad : backend.table("ads")) { // the user's last saved ad is the picture ad (type 1)
            // The picture ad (type "1") gets an updated stamp far above every other ad's 0, so it
            // is the user's latest ad.
            ad.put("updated", "1".equals(ad.get("advertising_type")) ? Long.MAX_VALUE / 2 : 0L);
        }
    }

    /** The last request to path on host, or null. */
    private Backend.Call last(String host, String path) {
        // The loop keeps overwriting found, so the last matching call wins; unlike backend.last
        // this also matches the host, and it returns null when nothing matches.
        Backend.Call found = null;
        for (Backend.Call c : backend.calls) {
            if (c.host.equals(host) && c.path.equals(path)) {
                found = c;
            }
        }
        return found;
    }

    private static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The activity takes its link from this primary clip when it opens.
        cm.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Opens the screen with an article link on the clipboard and waits for the article to show. */
    private AdsListActivity openWithArticle() {
        // The link is surrounded by other text; the screen picks out the post URL and shows it as
        // index/7?vl=1.
        copy("看看这篇文章 https://m.adcloud.example/post/7");
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(Wait.until(() -> "https://h5.m.adcloud.example/index/7?vl=1".equals(shadowOf(web).getLastLoadedUrl()), 8000));
        return a;
    }

    @Test
    public void pastedPostLinkOpensTheArticleWithTheLastAd() {
        AdsListActivity a = openWithArticle();
        assertEquals("https://m.adcloud.example/post/7", backend.last("/api/post/id/").param("url"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_layout).getVisibility());
        // One child in bot_ad_layout means the last ad was added under the article.
        assertTrue(Wait.until(() -> ((LinearLayout) a.findViewById(R.id.bot_ad_layout)).getChildCount() == 1, 5000));
        assertEquals("42", backend.last("/api/last/ads/").param("uid"));
    }

    @Test
    public void aPastedArticleLinkIsFetchedAndOpensWithTheAd() {
        // This link is neither an adcloud post nor an index link, so its page content goes to
        // /api/url/fetch/, which creates an article; that article is shown with &hidead=1
        // appended.
        copy("https://h5.m.example/ads/1/"); // a marketing post card's link
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(Wait.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("&hidead=1"), 10000));
        Backend.Call fetched = backend.last("/api/url/fetch/");
        assertEquals("https://h5.m.example/ads/1/", fetched.param("url"));
        assertTrue(fetched.param("content").contains("新品上市广告"));
        List<Map<String, Object>> articles = backend.table("articles");
        // The newest row of the articles table is the one this fetch created.
        Object id = articles.get(articles.size() - 1).get("post_id");
        assertEquals("https://h5.m.adcloud.example/index/" + id + "?vl=1&hidead=1", shadowOf(web).getLastLoadedUrl());
        // its pictures: the preload page has the server fetch them
        assertEquals("https://api.adcloud.example/api/post/image/fetch/?post_id=" + id,
                shadowOf((WebView) a.findViewById(R.id.preloadweb)).getLastLoadedUrl());
        assertTrue(Wait.until(() -> ((LinearLayout) a.findViewById(R.id.bot_ad_layout)).getChildCount() == 1, 5000));
        // and the app uploads each picture under the key that the fetch gave it
        Object key = ((List<Map<String, Object>>) articles.get(articles.size() - 1).get("urls")).get(0).get("filename");
        assertTrue(Wait.until(() -> backend.table("uploads").stream().anyMatch(f -> key.equals(f.get("key"))), 10000));
    }

    @Test
    public void aPostLinkNamingNoArticleFailsTheFetch() {
        // Post 404 names no article, so the fetch fails with a toast.
        copy("https://m.adcloud.example/post/404");
        Robolectric.buildActivity(AdsListActivity.class).setup();
        assertTrue(Wait.until(() -> "抓取失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void aLinkToAMissingPageFailsTheFetchAndEndsTheLoading() {
        // A missing page must both toast the fetch failure and hide the loading view, so the
        // screen does not stay stuck loading.
        copy("https://h5.m.example/ads/999/");
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        assertTrue(Wait.until(() -> "抓取失败".equals(ShadowToast.getTextOfLatestToast())
                && a.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 8000));
    }

    @Test
    public void editingAPastedIndexLinkOpensTheEditedArticle() {
        copy("https://h5.m.adcloud.example/index/9");
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(Wait.until(() -> "https://h5.m.adcloud.example/index/9".equals(shadowOf(web).getLastLoadedUrl()), 5000));
        // The right is turned on after the screen opens, and the click below still opens the
        // editor, so the right is checked when the button is tapped.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("article_edit", 1).commit();
        a.findViewById(R.id.edit_article).performClick();
        // The editor's result carries the new post id, 12, and the WebView reloads index/12
        // straight away.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("postadId", "12"));
        assertEquals("https://h5.m.adcloud.example/index/12", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyClipboardAsksForATemplate() {
        copy("");
        Robolectric.buildActivity(AdsListActivity.class).setup();
        assertTrue(ShadowToast.showedToast("请选择广告模板即可在任意文章内植入你的广告")); // a late answer of an earlier test may toast after it
    }

    @Test
    public void choosingATemplateShowsItsAdUnderTheArticle() {
        AdsListActivity a = openWithArticle();
        // The last models call so far; the wait below compares by reference, so it passes only
        // when a new request has been made.
        Backend.Call before = last("api.adcloud.example", "/api/new/ad/models/");
        a.findViewById(R.id.one_rel_layout).performClick();
        assertTrue(Wait.until(() -> last("api.adcloud.example", "/api/new/ad/models/") != before, 8000));
        assertEquals("1", last("api.adcloud.example", "/api/new/ad/models/").param("type"));
        assertTrue(Wait.until(() -> last("api.adcloud.example", "/api/new/ad/top/") != null, 5000));

        // Logged out, tapping a template opens the login screen and finishes this one.
        MainActivity.isLogin = false;
        a.findViewById(R.id.one_rel_layout).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("LoginAndRegisterActivity"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void editIconsOpenTheAdEditorsWhenAllowed() {
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        // With top_ad_edit at 0 the top edit icon shows PayDialog; once it is 1, the same tap
        // opens TopAdDialog.
        a.findViewById(R.id.top_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("top_ad_edit", 1).commit();
        a.findViewById(R.id.top_edit).performClick();
        // The other three icons open their editors with no right set in this test.
        a.findViewById(R.id.one_edit).performClick();
        a.findViewById(R.id.eight_edit).performClick();
        a.findViewById(R.id.ten_edit).performClick();
        // Robolectric hands out the newest first
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("VoiceAdDialog"));
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("CarAdDialog"));
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("TuwenAdDialog"));
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("TopAdDialog"));
    }

    @Test
    public void publishAsksTheLoadedPageToShare() {
        AdsListActivity a = openWithArticle();
        WebView web = a.findViewById(R.id.webView);
        a.findViewById(R.id.share_ad).performClick();
        // Sharing before the page has finished loading only toasts.
        assertEquals("请等待页面加载完毕", ShadowToast.getTextOfLatestToast());
        // The shadow WebView never finishes a page by itself, so onPageFinished is called
        // directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(Wait.until(() -> backend.last("/api/last/ads/") != null, 5000));
        // The idle lets the last-ad answer be applied before share reads it.
        Wait.idle(300);
        a.findViewById(R.id.share_ad).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:postShare(501,1,")); // last ad 501 of type 1, then the top ad
        // The loading view stays visible while the page handles the share call.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void editArticleNeedsTheRightToEdit() {
        AdsListActivity a = openWithArticle();
        // With article_edit at 0 the tap shows PayDialog; at 1 it opens the editor on
        // post/edit/7?vl=1, built from the article id 7.
        a.findViewById(R.id.edit_article).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("article_edit", 1).commit();
        a.findViewById(R.id.edit_article).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertTrue(edit.getComponent().getClassName().endsWith("KSYEditAriticleActivity"));
        assertEquals("https://h5.m.adcloud.example/post/edit/7?vl=1", edit.getStringExtra("posturl"));
    }

    @Test
    public void pasteButtonFetchesTheClipboardLinkWhenAllowed() {
        // An empty clipboard means nothing loads at open, so only the paste button can bring in an
        // article.
        copy("");
        AdsListActivity a = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        a.findViewById(R.id.paste_id).performClick();
        PasteDialog paste = (PasteDialog) ShadowDialog.getLatestDialog();
        paste.findViewById(R.id.paste_button).performClick();
        // With can_paste_link at 0, pasting leads to PayDialog; the idle lets it appear.
        Wait.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);

        // Once the right is on and a link is on the clipboard, pasting loads that index page.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("can_paste_link", 1).commit();
        copy("https://h5.m.adcloud.example/index/9");
        a.findViewById(R.id.paste_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paste_button).performClick();
        WebView web = a.findViewById(R.id.webView);
        assertTrue(Wait.until(() -> "https://h5.m.adcloud.example/index/9".equals(shadowOf(web).getLastLoadedUrl()), 5000));
    }

    @Test
    public void hotArticlesPulledToRefreshLoadPageTwoAgain() throws Exception {
        ArticleListActivity a = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        android.widget.ListView list = a.findViewById(R.id.article_list);
        // Four items are three rows plus the load-more footer; tapping the footer adds the next
        // three, giving seven.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 4, 5000));
        View more = list.getAdapter().getView(3, null, list).findViewById(R.id.add_text_to_load);
        more.performClick();
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 7, 8000));
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read by reflection and onRefresh is called as a pull would.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(a.findViewById(R.id.swipe_container))).onRefresh();
        list.scrollListBy(list.getChildAt(0).getHeight()); // scrolled while the refresh waits
        // The refresh brings the list back to page one's four items, so the next tap on the footer
        // loads page two again, not page three.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 4, 8000));
        more.performClick();
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 7, 8000));
    }

    @Test
    public void hotArticleListReturnsTheTappedArticle() {
        ArticleListActivity a = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        android.widget.ListView list = a.findViewById(R.id.article_list);
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 4, 5000)); // 3 rows and the footer
        // Tapping the second row returns its article URL as the result and finishes the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("https://h5.m.content-host.example/post/9002", shadowOf(a).getResultIntent().getStringExtra("url"));
        assertTrue(a.isFinishing());
    }
}
