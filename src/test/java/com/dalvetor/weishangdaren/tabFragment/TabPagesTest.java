/*
 * Robolectric tests for the tab fragments built as a row of titles over a two-page ViewPager
 * (ShopFragment, MarketingFragment, YunJobFragment), and for ShopVPFragment, the web page inside
 * the shop tab. The title helper finds a tab label by its exact text, so clicks go through the
 * real title views. The web helper reads a page's WebView, so the shadow's last loaded URL shows
 * what the page opened. One test runs the whole MainActivity: it opens the mine tab and calls the
 * page's JavaScript bridge. It then answers the gallery and crop requests until the image reaches
 * the page as a javascript: URL.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.Wait;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs that are a title strip over two pages: shop, marketing, cloud work. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    @Before
    public void setUp() {
        // The handle is not kept, since these tests never inspect the recorded calls.
        Backend.start();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text equals text
     * exactly, or null if none does, which the assertNotNull calls rely on. Trailing spaces count,
     * which is why one caller passes "精选朋友圈 " with a space.
     */
    static TextView title(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = title(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Needs the page to have a view; callers wait for getView() to be non-null first where the
     * page may not exist yet.
     */
    private static WebView web(Fragment page) {
        return (WebView) page.getView().findViewById(R.id.web_view);
    }

    @Test
    public void shopTabShowsShopHomeAndEarningsPages() {
        ShopFragment f = new ShopFragment();
        IndexFragmentTest.host(f);
        ViewPager vp = (ViewPager) f.getView().findViewById(R.id.shop_vp);
        // The pager adapter must hold exactly two pages.
        assertEquals(2, vp.getAdapter().getCount());
        // The waits check home.getView(), so the test relies on getItem(0) returning the fragment
        // the pager actually shows.
        Fragment home = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        // Waits up to 5000 ms for the page's view and for its WebView to have loaded the shop list
        // URL.
        assertTrue(Wait.until(() -> home.getView() != null
                && "https://h5.shop.example/spgs/list2/?vl=1".equals(shadowOf(web(home)).getLastLoadedUrl()), 5000));

        // The title click must switch the pager at once: currentItem is checked right after with
        // no wait.
        title(f.getView(), "我的收益").performClick();
        assertEquals(1, vp.getCurrentItem());
        Fragment earnings = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        assertTrue(Wait.until(() -> earnings.getView() != null
                && "https://h5.shop.example/spgs/count/?vl=1".equals(shadowOf(web(earnings)).getLastLoadedUrl()), 5000));
    }

    @Test
    public void shopTabShowsItsPagesAgainWhenItsViewIsRecreated() {
        ShopFragment f = new ShopFragment();
        android.support.v4.app.FragmentActivity a = IndexFragmentTest.host(f);
        ViewPager first = (ViewPager) f.getView().findViewById(R.id.shop_vp);
        // A child count of 2 means both page views are attached to the pager.
        assertTrue(Wait.until(() -> first.getChildCount() == 2, 5000));
        // Detach and attach give the fragment a new view, so the pager is looked up again; the old
        // reference belongs to the destroyed view.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        ViewPager vp = (ViewPager) f.getView().findViewById(R.id.shop_vp);
        assertTrue(Wait.until(() -> vp.getChildCount() == 2, 5000)); // both pages sit in the new pager
    }

    @Test
    public void marketingAndCloudWorkTabsSwitchPagesByTitle() {
        MarketingFragment m = new MarketingFragment();
        IndexFragmentTest.host(m);
        ViewPager mvp = (ViewPager) m.getView().findViewById(R.id.market_vp);
        // The first title must exist; clicking the second one then selects page 1.
        assertNotNull(title(m.getView(), "营销工具"));
        title(m.getView(), "精选朋友圈 ").performClick();
        assertEquals(1, mvp.getCurrentItem());

        YunJobFragment y = new YunJobFragment();
        IndexFragmentTest.host(y);
        ViewPager yvp = (ViewPager) y.getView().findViewById(R.id.yunjob_vp);
        // Two pages here as well; clicking the second title selects page 1, and the first title
        // stays findable.
        assertEquals(2, yvp.getAdapter().getCount());
        title(y.getView(), "云工作介绍").performClick();
        assertEquals(1, yvp.getCurrentItem());
        assertNotNull(title(y.getView(), "企业列表"));
    }

    @Test
    public void shopPageHandsOutsideLinksToTheSystem() {
        ShopVPFragment page = new ShopVPFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The page's start URL comes from the "url" argument.
        args.putString("url", "https://h5.m.vendor-cloud.example/spgs/list2/?vl=1");
        page.setArguments(args);
        Activity a = IndexFragmentTest.host(page);
        WebView web = web(page);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Both URLs make shouldOverrideUrlLoading return true. The same-host link is loaded into
        // the WebView itself and starts no activity. The other host's link goes out as an
        // ACTION_VIEW intent, and the WebView keeps its last URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h5.m.vendor-cloud.example/spgs/count/?vl=1"));
        assertEquals("https://h5.m.vendor-cloud.example/spgs/count/?vl=1", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example/x"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://outside.example/x", view.getDataString());
        assertEquals("https://h5.m.vendor-cloud.example/spgs/count/?vl=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shopPagePhotoPickedThroughMainActivityReachesThePage() throws Exception {
        // Written with commit before the activity is built, so its setup reads an empty userId.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("userId", "").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click queues the tab switch; executePendingTransactions runs it so the fragment
        // tagged "mine" and its pager exist on the next line.
        a.findViewById(R.id.llmine).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        ViewPager vp = (ViewPager) a.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.shop_vp);
        Fragment home = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0);
        Fragment earnings = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        // Both pages need views, because the end of the test checks that only the home page
        // reacts.
        assertTrue(Wait.until(() -> home.getView() != null && earnings.getView() != null, 10000));

        // the shop page asks for a picture through its JS bridge, as its JavaScript does
        Object client = shadowOf(web(home)).getJavascriptInterface("client");
        // The dialog showing before the bridge call, so the wait can tell when a new one appears.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        // Called reflectively because the shadow returns the bridge only as an Object; the "1"
        // passed here comes back as the crop intent's scale extra.
        client.getClass().getMethod("takePhotoForVhome", String.class).invoke(client, "1");
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        ShadowActivity sa = shadowOf(a);
        // The gallery request is taken from the activity's for-result queue and answered with
        // RESULT_OK and a content URI, as a picker would return it.
        Intent gallery = sa.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/7");
        sa.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI must go on to KSYCropPhotoActivity under ShopVPFragment.IMAGE_URI, with
        // scale "1".
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(ShopVPFragment.IMAGE_URI));
        assertEquals("1", crop.getStringExtra("scale"));
        ShadowActivity.IntentForResult extra = sa.getNextStartedActivityForResult();
        // The queue must now be empty; if it is not, the message shows the extra intent and its
        // request code.
        assertNull(extra == null ? null : extra.intent + " " + extra.requestCode, extra); // the hidden earnings page leaves it alone

        // An 8x8 PNG is encoded so the crop result carries real image bytes under "bitmap".
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("bitmap", png.toByteArray()));
        // The home page receives the image as a javascript:acceptImg call with a base64 PNG data
        // URL, while the earnings page still shows its count URL.
        assertTrue(shadowOf(web(home)).getLastLoadedUrl().startsWith("javascript:acceptImg('data:image/png;base64,"));
        assertEquals("https://h5.shop.example/spgs/count/?vl=1", shadowOf(web(earnings)).getLastLoadedUrl());
    }
}
